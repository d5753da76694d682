/*
 * Checks the call log under the dial pad. It verifies that outgoing calls are grouped by number,
 * that a number matches a phone-book contact's name, that typing digits filters the groups and
 * that the details page lists each call. The `call` helper places one full point-to-point call
 * through the keypad and the call screen. Three calls to two numbers should give two groups, with
 * counts 2 and 1. The main activity's pause and resume are driven through its `Instrumentation`,
 * so it sees what it would when a call screen covered it and then closed.
 */
package com.lorvario.taojinoaSH.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.call.CallingOutActivity;

/** 通话记录：拨出的电话按号码归组列在拨号盘下，点详情看这个号码的每一通。 */
@RunWith(AppTestRunner.class)
public class CallLogTest {

	/** 手机通讯录（联系人提供者）：一位联系人 */
	static final Object[][] PHONE_CONTACTS = {
			{ 1, "陈静", "138 0000 0005", 1 } };

	/** 界面的 Instrumentation，用来让主界面像被通话界面盖住再回来那样暂停、恢复 */
	private static Instrumentation instrumentation(Activity activity) throws Exception {
		// Reads `Activity`'s private `mInstrumentation` field by reflection; this relies on that
		// field name in the framework the tests run on.
		java.lang.reflect.Field f = Activity.class.getDeclaredField("mInstrumentation");
		f.setAccessible(true);
		return (Instrumentation) f.get(activity);
	}

	/** 从拨号盘点对点呼出 number，接通后挂断，回到主界面 */
	private void call(MainActivity main, View root, String number) throws Exception {
		// Index `c - '0'` turns the character '5' into key 5; any non-digit character would index
		// outside this array.
		int[] keys = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
				R.id.key_8, R.id.key_9 };
		((TextView) root.findViewById(R.id.dial_number)).setText("");
		for (char c : number.toCharArray()) {
			root.findViewById(keys[c - '0']).performClick();
		}
		root.findViewById(R.id.btn_dial).performClick();
		// Picks the point-to-point option in the call-type dialog that the dial button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_dianduidian).performClick();
		Intent intent = StandIns.awaitNextActivity(main);
		// The main activity is paused before the call screen is built, the same order as when one
		// screen replaces another.
		instrumentation(main).callActivityOnPause(main);
		final CallingOutActivity out = Robolectric.buildActivity(CallingOutActivity.class, intent).setup().get();
		final TextView state = (TextView) out.findViewById(R.id.call_state);
		// Advancing the looper clock two seconds lets delayed connect work run before the timer
		// text is polled.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return state.getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));
		out.findViewById(R.id.key_hand_up).performClick();
		// Draining the looper lets posted work from hang-up finish before the main activity
		// resumes and reloads the log.
		shadowOf(Looper.getMainLooper()).idle();
		instrumentation(main).callActivityOnResume(main);
	}

	@Test
	public void callsAreGroupedPerNumberWithDetails() throws Exception {
		StandIns.phoneBook(PHONE_CONTACTS);
		MainActivity main = StandIns.login("13800000004");
		((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 2 of the tab strip is the dial tab; after the looper is idle, its fragment is
		// found by the tag `maintab2`.
		View root = main.getSupportFragmentManager().findFragmentByTag("maintab2").getView();
		// Calls go to ...05, then ...07, then ...05 again, so the expected groups are ...05 with
		// two calls, listed first as the most recent, and ...07 with one.
		call(main, root, "13800000005");
		call(main, root, "02150000007");
		call(main, root, "13800000005");
		// 长按删除键清空号码，再回到这个界面时重新读出通话记录：按号码归组，最近的号码在前
		root.findViewById(R.id.btn_del).performLongClick();
		instrumentation(main).callActivityOnPause(main);
		// This pause and resume pair makes the screen read the call log again after the field was
		// cleared.
		instrumentation(main).callActivityOnResume(main);
		final ListView list = (ListView) root.findViewById(R.id.lv_maincall_calllog);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}));
		View row = list.getAdapter().getView(0, null, list);
		// The name comes from the phone-book entry whose number, stored with spaces as "138 0000
		// 0005", matches the called number.
		assertEquals("陈静", ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
		// Each row shows the number followed by its call count in parentheses.
		assertEquals("13800000005(2)", ((TextView) row.findViewById(R.id.tv_contact_phone)).getText().toString());
		assertEquals("02150000007(1)",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_contact_phone)).getText().toString());
		// 输入号码前几位只留匹配的组
		root.findViewById(R.id.key_0).performClick();
		// After 0 is typed, only the group whose number begins with 0, 02150000007, is left.
		assertEquals(1, list.getAdapter().getCount());
		((TextView) root.findViewById(R.id.dial_number)).setText("");

		// 详情：这个号码的两通呼出
		row.findViewById(R.id.btn_log_details).performClick();
		Intent intent = StandIns.awaitNextActivity(main);
		assertEquals(CalllogDetailsActivity.class.getName(), intent.getComponent().getClassName());
		CalllogDetailsActivity details = Robolectric.buildActivity(CalllogDetailsActivity.class, intent).setup().get();
		ListView records = (ListView) details.findViewById(R.id.lv_records);
		// The details page lists the two separate outgoing calls to ...05, each with its time
		// shown.
		assertEquals(2, records.getAdapter().getCount());
		View record = records.getAdapter().getView(0, null, records);
		assertEquals("13800000005", ((TextView) record.findViewById(R.id.tv_contact_phone)).getText().toString());
		assertEquals(View.VISIBLE, record.findViewById(R.id.tv_contact_time).getVisibility());
	}
}
