/*
 * Checks that a system notice added on the server after login shows at the top of the system
 * message list. The notice goes into the server table before the row is clicked, so SystemMessages
 * must load it when it is set up and place it ahead of at least one other entry.
 */
package com.lorvario.taojinoaSH.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;

import standin.backend.Backend;

/** 系统消息：从交流页的“系统消息”一行打开列表，最新发布的通知排在最前。 */
@RunWith(AppTestRunner.class)
public class SystemMessagesTest {

	@Test
	public void newestSystemMessageIsListedFirst() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		// 后台发布一条新的系统通知
		Backend.table("systemMessage", "id").add(new JSONObject().put("title", "J19系统升级通知")
				.put("content", "今晚22点系统升级").put("time", "2026-12-16 08:00:00"));
		// The notice is already on the server here, so only a load made when the screen opens can
		// pick it up.
		main.findViewById(R.id.ll_system_message).performClick();
		Intent next = StandIns.awaitNextActivity(main);
		assertEquals(SystemMessages.class.getName(), next.getComponent().getClassName());
		SystemMessages screen = Robolectric.buildActivity(SystemMessages.class, next).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.list_system_message);
		// Waiting for at least two rows means row 0 being the new notice shows ordering, not a
		// list with a single entry.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
			}
		}));
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("J19系统升级通知", ((TextView) row.findViewById(R.id.tv_system_title)).getText().toString());
		assertEquals("今晚22点系统升级", ((TextView) row.findViewById(R.id.tv_system_content)).getText().toString());
	}
}
