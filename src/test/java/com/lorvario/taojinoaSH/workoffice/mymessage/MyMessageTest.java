/*
 * Drives the my-messages screens under Robolectric. The one test inserts a row into the local
 * message database through MessageInfoSQLite and checks that the inbox lists it. It then flips the
 * system-message reminder switch and reopens the settings screen to see the saved state. The three
 * static helpers read that same database and are also called from other test classes. open calls
 * awaitStored before it builds the inbox, so the message is already in the database when the list
 * first loads.
 */
package com.lorvario.taojinoaSH.workoffice.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;

/** 我的消息：收到的 OA 消息按模块列出；提醒设置的开关存到服务器，再次打开时照样显示。 */
@RunWith(AppTestRunner.class)
public class MyMessageTest {

	@Test
	public void pushedMessageListedAndReminderSwitchSaved() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// 收到一条工作汇报消息（模块 70），像推送接收器那样存入本地消息库
		new MessageInfoSQLite(RuntimeEnvironment.getApplication()).insert("70", "2026-12-16 08:00", "王强提交了工作日报-测试J73", "", "12");
		// The inbox is built only after the insert, so its first load sees the new row; the count
		// of 1 assumes the database held no other message for this run.
		final MyMessageBaseActivity inbox = Robolectric.buildActivity(MyMessageBaseActivity.class).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.lv_allmessage);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so its text can be read without
		// the list being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王强提交了工作日报-测试J73", ((TextView) row.findViewById(R.id.tv_message_info)).getText().toString());

		// 齿轮：提醒设置，关掉系统消息
		inbox.findViewById(R.id.btn_set_gear).performClick();
		// The gear click only records a started intent; the test builds MessageRemindSetActivity
		// from that intent itself.
		Intent set = StandIns.awaitNextActivity(inbox);
		MessageRemindSetActivity remind = Robolectric.buildActivity(MessageRemindSetActivity.class, set).setup().get();
		final View xt = remind.findViewById(R.id.iv_system_messagereceive);
		// The switch icon is set only once the settings have loaded, so the test polls until the
		// background was created from icon_set_turnon instead of reading it at once.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return xt.getBackground() != null && shadowOf(xt.getBackground()).getCreatedFromResId() == R.drawable.icon_set_turnon;
			}
		}));
		// A single click is expected both to toggle the switch and to save it, and the success
		// toast is the sign that the save reply came back.
		xt.performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "设置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// 再次打开：系统消息为关，其余仍开
		MessageRemindSetActivity again = Robolectric.buildActivity(MessageRemindSetActivity.class).setup().get();
		// The fresh activity is built without the earlier intent, so it must read the setting
		// back: system shows off while the untouched notice switch stays on.
		final View xt2 = again.findViewById(R.id.iv_system_messagereceive);
		final View notice = again.findViewById(R.id.iv_notice_messagereceive);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return xt2.getBackground() != null && shadowOf(xt2.getBackground()).getCreatedFromResId() == R.drawable.icon_set_turnoff;
			}
		}));
		// The notice switch is read without polling, right after the wait above saw this screen
		// apply its loaded state.
		assertEquals(R.drawable.icon_set_turnon, shadowOf(notice.getBackground()).getCreatedFromResId());
	}

	/** 等本机最新的一条 OA 消息是 body、指向 urlParam：同样的正文本机先前也可能收到过 */
	public static void awaitNewest(final String body, final String urlParam) throws Exception {
		// Each poll opens a new cursor from select() and checks only the last row, so an older
		// copy of the same body does not count; msgbody and urlParam must both match.
		assertTrue("最新的消息不是：" + body, StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				Cursor c = new MessageInfoSQLite(RuntimeEnvironment.getApplication()).select();
				boolean last = c.moveToLast() && body.equals(c.getString(c.getColumnIndex("msgbody")))
						&& urlParam.equals(c.getString(c.getColumnIndex("urlParam")));
				// The cursor is closed on every poll so repeated checks do not leave cursors open.
				c.close();
				return last;
			}
		}));
	}

	/** 等推送来的消息 body 存入本地消息库（它不必是最新的一条） */
	public static void awaitStored(final String body) throws Exception {
		assertTrue("没有收到推送：" + body, StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				Cursor c = new MessageInfoSQLite(RuntimeEnvironment.getApplication()).select();
				boolean found = false;
				// Scans every row and ORs the matches, so the message's position does not matter
				// and duplicate bodies are harmless.
				while (c.moveToNext()) {
					found |= body.equals(c.getString(c.getColumnIndex("msgbody")));
				}
				c.close();
				return found;
			}
		}));
	}

	/** 等推送来的消息 body 存入本地消息库，在我的消息里 type 一行看到它，点开这一类再点开它：返回打开的界面的 Intent */
	public static Intent open(String type, final String body) throws Exception {
		// Waiting first means the inbox built next already holds the message in its first load.
		awaitStored(body);
		MyMessageBaseActivity inbox = Robolectric.buildActivity(MyMessageBaseActivity.class).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.lv_allmessage);
		// Rows are matched by their type text. A matching row whose info text is not body fails
		// the assert instead of moving on to another row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (type.equals(((TextView) row.findViewById(R.id.tv_message_type)).getText().toString())) {
				assertEquals(body, ((TextView) row.findViewById(R.id.tv_message_info)).getText().toString());
				row.performClick();
				// next yields the SingleMessageInfoActivity that the row click started.
				SingleMessageInfoActivity single = StandIns.next(inbox, SingleMessageInfoActivity.class);
				ListView messages = (ListView) single.findViewById(R.id.lv_message);
				// Inside the category the message is matched by body text. Clicking it records the
				// next started activity, whose intent is returned for the caller to check.
				for (int j = 0; j < messages.getAdapter().getCount(); j++) {
					View m = messages.getAdapter().getView(j, null, messages);
					if (body.equals(((TextView) m.findViewById(R.id.tv_message_info)).getText().toString())) {
						m.performClick();
						return shadowOf(single).getNextStartedActivity();
					}
				}
			}
		}
		// Reached when no type row matched, or when the opened category held no row with body.
		throw new AssertionError("我的消息里没有：" + type + " " + body);
	}
}
