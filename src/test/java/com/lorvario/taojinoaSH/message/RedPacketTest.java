/*
 * Drives a red-packet exchange from start to finish between two accounts that ImTests.start logs
 * in one after the other. The sender's SendRedPacActivity is built directly with the receiver's
 * userId extra. It refuses an empty amount, accepts once an amount and a note are entered, and
 * then refuses a second packet sent right away. The receiver then opens RedPacketAssistant from
 * the main screen and opens the first row's dialog, and the detail activity that follows must show
 * the amount, the note and a single opener. Later steps read data that earlier steps left on the
 * server, so the order of steps matters.
 */
package com.lorvario.taojinoaSH.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;

/** 红包：刘洋给陈静发红包（空金额、一分钟内再发都被拒绝）；陈静在“红包消息”里拆开并看到详情。 */
@RunWith(AppTestRunner.class)
public class RedPacketTest {

	@Test
	public void sendThenReceiverOpensIt() throws Exception {
		ImTests.start("13800000004");
		// 名片“更多”里的“发红包”带上对方的 userId（陈静 1005）
		Intent intent = new Intent().putExtra("f_userId", "1005");
		// setup() drives the activity through create, start and resume, so its click handlers are
		// live before the first click.
		SendRedPacActivity send = Robolectric.buildActivity(SendRedPacActivity.class, intent).setup().get();
		send.findViewById(R.id.btn_ensure_money).performClick();
		assertEquals("您尚未输入所要发送的金额", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.et_send_money)).setText("8.8");
		((EditText) send.findViewById(R.id.et_send_description)).setText("J20恭喜");
		// The amount label follows the amount field as it is typed, so "8.8" shows as "8.8元"
		// before anything is sent.
		assertEquals("8.8元", ((TextView) send.findViewById(R.id.tv_send_money)).getText().toString());
		send.findViewById(R.id.btn_ensure_money).performClick();
		// The send is answered by the server, so the test polls for the success toast instead of
		// reading the latest toast at once; the screen must then be finishing.
		assertTrue(StandIns.await(StandIns.toast("红包已发送")));
		assertTrue(send.isFinishing());
		// 一分钟内不能再发
		SendRedPacActivity again = Robolectric.buildActivity(SendRedPacActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.et_send_money)).setText("1");
		// A new screen for the same receiver, right after a successful send, is refused with the
		// too-frequent toast; only the toast text is checked.
		again.findViewById(R.id.btn_ensure_money).performClick();
		assertEquals("请勿频繁发红包哦", ShadowToast.getTextOfLatestToast());

		// 陈静登录，在交流页打开“红包消息”
		MainActivity main = ImTests.start("13800000005");
		main.findViewById(R.id.ll_red_packet_assistant).performClick();
		// Robolectric records started activities without launching them, so the assistant is built
		// from the intent the click started.
		RedPacketAssistant assistant = Robolectric.buildActivity(RedPacketAssistant.class,
				StandIns.awaitNextActivity(main)).setup().get();
		final ListView list = (ListView) assistant.findViewById(R.id.lv_red_packet);
		// The list is filled after setup, so the test waits until an adapter is set and holds at
		// least one row.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}));
		// Row 0 must be the packet sent above, still unopened, so its state label reads as the
		// claim action.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("刘洋", ((TextView) row.findViewById(R.id.tv_red_message_name)).getText().toString());
		assertEquals("领取红包", ((TextView) row.findViewById(R.id.tv_red_state)).getText().toString());
		// 点开红包，拆开
		row.findViewById(R.id.ll_red_packet_message).performClick();
		// Clicking the row shows a dialog; getLatestDialog returns the most recently shown one,
		// which carries the sender's name and the open button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("刘洋的红包", ((TextView) dialog.findViewById(R.id.tv_red_from_name)).getText().toString());
		dialog.findViewById(R.id.btn_open_red).performClick();
		// Opening the packet starts RedInfoActivity, which the test then builds from that intent.
		Intent info = StandIns.awaitNextActivity(assistant);
		assertEquals(RedInfoActivity.class.getName(), info.getComponent().getClassName());
		final RedInfoActivity detail = Robolectric.buildActivity(RedInfoActivity.class, info).setup().get();
		final ListView got = (ListView) detail.findViewById(R.id.lv_red_get_list);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return got.getAdapter() != null;
			}
		}));
		// The amount and note labels are read only after the opener list's adapter is set.
		assertEquals("8.8", ((TextView) detail.findViewById(R.id.tv_red_money)).getText().toString());
		assertEquals("J20恭喜", ((TextView) detail.findViewById(R.id.tv_red_desp)).getText().toString());
		// Exactly one opener is listed: the receiving account that just opened the packet.
		assertEquals(1, got.getAdapter().getCount());
		View opener = got.getAdapter().getView(0, null, got);
		assertEquals("陈静", ((TextView) opener.findViewById(R.id.tv_red_name_item)).getText().toString());
	}

}
