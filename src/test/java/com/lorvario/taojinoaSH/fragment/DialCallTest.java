/*
 * Drives the dial tab of the main screen. The `dial` helper types a number on the keypad, presses
 * dial, picks a call type in the dialog and returns the next started intent. A point-to-point call
 * opens `CallingOutActivity` with type "1", connects and hangs up, leaving a history entry under
 * the number with 86 in front. For an account with no balance, an empty number is refused before
 * any dialog, and a callback is refused by the server, so no screen starts.
 */
package com.lorvario.taojinoaSH.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.doubango.ngn.model.NgnHistoryEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
import com.valriren.smartphone.util.MyEngine;

/** 拨号盘：输入号码，选点对点呼出并接通、挂断；选回拨由服务器回呼。 */
@RunWith(AppTestRunner.class)
public class DialCallTest {

	/** 打开通话标签，用数字键输入号码，点拨号，在呼叫方式对话框里点 choice */
	private Intent dial(MainActivity main, String number, int choice) throws Exception {
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_main_tabs);
		// Child 2 of the tab strip is the call tab; the idle lets the fragment transaction commit
		// so the tag lookup finds it.
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getSupportFragmentManager().findFragmentByTag("maintab2").getView();
		int[] keys = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
				R.id.key_8, R.id.key_9 };
		// Only digits work: `c - '0'` indexes the key array, and any other character would go out
		// of range.
		for (char c : number.toCharArray()) {
			root.findViewById(keys[c - '0']).performClick();
		}
		// The display field must echo exactly the typed digits.
		assertEquals(number, ((TextView) root.findViewById(R.id.dial_number)).getText().toString());
		root.findViewById(R.id.btn_dial).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("没有弹出呼叫方式", dialog);
		dialog.findViewById(choice).performClick();
		// Returns null when no activity is started, as after a refused callback.
		return StandIns.awaitNextActivity(main);
	}

	@Test
	public void pointToPointCallConnectsAndHangsUp() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		Intent intent = dial(main, "13800000002", R.id.img_dianduidian);
		assertEquals(CallingOutActivity.class.getName(), intent.getComponent().getClassName());
		// The `type` extra is "1" for the point-to-point choice.
		assertEquals("1", intent.getStringExtra("type"));
		final CallingOutActivity out = Robolectric.buildActivity(CallingOutActivity.class, intent).setup().get();
		final TextView state = (TextView) out.findViewById(R.id.call_state);
		assertEquals("13800000002", ((TextView) out.findViewById(R.id.call_number)).getText().toString());
		// SIP 替身一秒后接通，界面开始计时
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue("未接通：" + state.getText(), StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return state.getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));
		out.findViewById(R.id.key_hand_up).performClick();
		assertTrue(out.isFinishing());
		// 点对点是软电话打软电话：号码前加 86
		shadowOf(Looper.getMainLooper()).idle();
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// For example, 13800000002 is logged as 8613800000002.
		assertEquals("8613800000002", history.get(history.size() - 1).getDisplayName());
	}

	@Test
	public void callbackIsRefusedWithoutCredit() throws Exception {
		MainActivity main = StandIns.login("13800000003");
		// 没输号码时拨号被拒，不弹呼叫方式
		((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This dialog reference is kept so that an unchanged latest dialog afterwards shows that
		// no call-type dialog opened.
		Dialog before = ShadowDialog.getLatestDialog();
		main.getSupportFragmentManager().findFragmentByTag("maintab2").getView().findViewById(R.id.btn_dial).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());
		// 回拨由服务器从账户余额扣费：没有余额（充值一律未到账）时服务器拒绝，显示它的提示，不进入等待回呼界面
		assertEquals(null, dial(main, "02150000009", R.id.img_huibo));
		assertEquals("您的账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
	}
}
