/*
 * Checks that a meeting room in use can be returned from its detail screen. The same detail intent
 * is started twice. The first time, the HTTP proxy port is set to 1 and the return must fail with
 * a timeout toast. The second time, the return goes through and the screen finishes. A freshly
 * started room list then shows the room free again.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

/** 会议室管理：会议室列表与状态，网络不通时归还提示失败，归还自己在用的会议室后它又空闲。 */
@RunWith(AppTestRunner.class)
public class MeetingRoomTest {

	/**
	 * Linear scan by room number. A missing room fails the test instead of returning an index.
	 */
	private static int find(ListAdapter rows, String number) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (number.equals(((MeetingRoomList) rows.getItem(i)).getNumber())) {
				return i;
			}
		}
		throw new AssertionError("列表里没有 " + number);
	}

	@Test
	public void returnTheRoomInUse() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.ROOMS);
		MeetingRoomMainActivity main = AdminHub.start(MeetingRoomMainActivity.class, open);
		ListView list = (ListView) main.findViewById(R.id.lv_meetingroom_all);
		ListAdapter rows = AdminHub.rows(list, 3);
		int i = find(rows, "A-302");
		assertEquals("使用中", ((MeetingRoomList) rows.getItem(i)).getState());

		// The header count is added because ListView positions include headers while adapter
		// indexes do not.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		// Kept so that the offline and the online detail screens are both started from the same
		// intent.
		Intent shown = StandIns.awaitNextActivity(main);
		// 网络不通时确认归还：提示失败
		final MRStateDetialsActivity offline = AdminHub.start(MRStateDetialsActivity.class, shown);
		// Waits for the loaded state before clicking return, so the click acts on a filled screen.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "使用中".equals(((TextView) offline.findViewById(R.id.id_tv_meet_room_state)).getText().toString());
			}
		});
		// Sets the JVM-wide proxy port to 1 so the return request cannot connect. The finally
		// block restores the previous value before the online attempt.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			offline.findViewById(R.id.id_ll_meet_room_detail_submit_layout).performClick();
			AdminHub.confirm();
			StandIns.awaitToast("网络连接超时.");
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		// A new detail activity, because the offline attempt's screen stays in its failed state.
		final MRStateDetialsActivity detail = AdminHub.start(MRStateDetialsActivity.class, shown);
		final TextView state = (TextView) detail.findViewById(R.id.id_tv_meet_room_state);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "使用中".equals(state.getText().toString());
			}
		}));
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.id_tv_meet_room_user)).getText().toString());
		assertEquals("技术方案评审", ((TextView) detail.findViewById(R.id.id_tv_meet_room_theme)).getText().toString());

		detail.findViewById(R.id.id_ll_meet_room_detail_submit_layout).performClick();
		AdminHub.confirm();
		StandIns.awaitToast("会议室已归还");
		// A successful return finishes the detail screen, which the earlier failure did not.
		assertTrue(detail.isFinishing());

		main = AdminHub.start(MeetingRoomMainActivity.class, open);
		rows = AdminHub.rows((ListView) main.findViewById(R.id.lv_meetingroom_all), 3);
		assertEquals("空闲", ((MeetingRoomList) rows.getItem(find(rows, "A-302"))).getState());
	}
}
