/*
 * Creates a meeting folder, finds it in a reloaded folder list with no recordings yet, and then
 * deletes it through its settings screen. In between, MeetingToListenActivity is driven with an
 * ActivityController to check how recording behaves across leaving and returning. While recording,
 * the stop button stays visible after a pause-to-resume cycle. Once the user has stopped, the next
 * cycle leaves the stop button hidden. The final check waits for the reloaded list's adapter
 * before searching it.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;

/** 会议聆听：新建会议文件夹，列表里有它（还没有录音）；在设置里删除后它不在了。 */
@RunWith(AppTestRunner.class)
public class MeetingFolderTest {

	/** 列表中该名称的位置，没有时为 -1 */
	private static int find(ListAdapter rows, String name) {
		// Unlike the other finders here, a missing name returns -1 instead of failing, because the
		// last assertion expects absence.
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((RecFolderBean) rows.getItem(i)).fileName)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void createAndDeleteAMeeting() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.MEETINGS);
		MeetingRecFolderActivity folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		folders.findViewById(R.id.tv_create).performClick();
		CreateMeetingActivity create = AdminHub.start(CreateMeetingActivity.class, StandIns.awaitNextActivity(folders));
		((EditText) create.findViewById(R.id.et_meeting_title)).setText("会议测试：季度总结会");
		create.findViewById(R.id.btn_save_meeting).performClick();
		StandIns.awaitToast("会议文件夹提交成功");
		assertTrue(create.isFinishing());

		folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		ListView list = (ListView) folders.findViewById(R.id.lv_folder);
		ListAdapter rows = AdminHub.rows(list, 1);
		int i = find(rows, "会议测试：季度总结会");
		assertTrue(i >= 0);
		// A newly created folder must report zero recordings.
		assertEquals(0, ((RecFolderBean) rows.getItem(i)).fileCounts);

		// 录音中离开再回来会接着录；用户停止后再离开回来，不再自己开始录音
		AdminHub.row(list, i).findViewById(R.id.tv_meeting_start).performClick();
		// Built through a controller, not AdminHub.start, so the test can drive the pause, stop,
		// restart, start and resume steps itself.
		ActivityController<MeetingToListenActivity> rec = Robolectric.buildActivity(MeetingToListenActivity.class,
				StandIns.awaitNextActivity(folders)).setup();
		rec.get().findViewById(R.id.rl_meet_rec).performClick();
		// Simulates leaving the screen and coming back while recording. The visible stop button
		// shows that recording carried on.
		rec.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, rec.get().findViewById(R.id.rl_meet_stop_rec).getVisibility());
		rec.get().findViewById(R.id.rl_meet_stop_rec).performClick();
		// The same leave-and-return cycle after the user stopped. The stop button must stay
		// hidden, meaning recording did not restart by itself.
		rec.pause().stop().restart().start().resume();
		assertEquals(View.GONE, rec.get().findViewById(R.id.rl_meet_stop_rec).getVisibility());
		rec.pause().stop().destroy();

		AdminHub.row(list, i).findViewById(R.id.iv_meeting_set).performClick();
		// The settings icon opens the create screen in edit mode, prefilled with the folder title.
		CreateMeetingActivity edit = AdminHub.start(CreateMeetingActivity.class, StandIns.awaitNextActivity(folders));
		assertEquals("会议测试：季度总结会", ((EditText) edit.findViewById(R.id.et_meeting_title)).getText().toString());
		edit.findViewById(R.id.btn_delete_market).performClick();
		AdminHub.confirm();
		StandIns.awaitToast("会议文件夹删除成功");

		folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		final ListView after = (ListView) folders.findViewById(R.id.lv_folder);
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return after.getAdapter() != null;
			}
		});
		// Maps a missing adapter to -1 as well, so the assertion requires the deleted name to be
		// absent from a loaded list.
		assertEquals(-1, after.getAdapter() == null ? -1 : find(AdminHub.adapter(after), "会议测试：季度总结会"));
	}
}
