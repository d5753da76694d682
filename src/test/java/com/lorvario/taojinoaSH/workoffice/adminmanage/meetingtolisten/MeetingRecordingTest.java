/*
 * Puts a recording and its text in a new meeting's local folder, uploads them from the wallet
 * screen and checks the round trip with the server. The folder path is built from
 * Constants.MeetingRecSavePath and the meeting's fileId, so the meeting must be created and listed
 * first. After the upload, the meeting list must show one recording and the size of the bytes
 * written. Reopening the wallet after the local text is deleted must show the recording as synced
 * and write the text file back from the server.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecordBean;

/** 会议聆听：会议里录好的录音和文字上传到服务器，会议列表计数并记大小，再打开时录音已同步、文字从服务器取回。 */
@RunWith(AppTestRunner.class)
public class MeetingRecordingTest {

	/** 会议列表里该会议（含服务器上的录音数） */
	private static RecFolderBean folder(ListView list, String name) throws InterruptedException {
		// Goes through AdminHub.rows for the folder list and fails with an AssertionError when the
		// meeting is absent.
		ListAdapter rows = AdminHub.rows(list, 1);
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((RecFolderBean) rows.getItem(i)).fileName)) {
				return (RecFolderBean) rows.getItem(i);
			}
		}
		throw new AssertionError("会议列表里没有 " + name);
	}

	/**
	 * Reads the adapter directly without AdminHub.rows, and returns -1 when the name is missing.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < AdminHub.adapter(list).getCount(); i++) {
			if (name.equals(((RecFolderBean) AdminHub.adapter(list).getItem(i)).fileName)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void uploadARecordingWithItsText() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.MEETINGS);
		MeetingRecFolderActivity folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		folders.findViewById(R.id.tv_create).performClick();
		CreateMeetingActivity create = AdminHub.start(CreateMeetingActivity.class, StandIns.awaitNextActivity(folders));
		((EditText) create.findViewById(R.id.et_meeting_title)).setText("录音测试：周例会");
		create.findViewById(R.id.btn_save_meeting).performClick();
		StandIns.awaitToast("会议文件夹提交成功");

		folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		ListView list = (ListView) folders.findViewById(R.id.lv_folder);
		RecFolderBean meeting = folder(list, "录音测试：周例会");
		// 录音界面录下的文件和听写的文字，存在会议的目录里
		File dir = new File(Constants.MeetingRecSavePath + meeting.fileId + "/");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "20261216093000.amr"));
		// 2048 zero bytes. The server-side size checked later, "2048", is this byte count.
		out.write(new byte[2048]);
		out.close();
		// The text shares the recording's base name with a .txt extension, which pairs it with the
		// .amr file.
		Utils.writeSDFile(dir.getPath() + "/20261216093000.txt", "今天讨论新版本的发布计划");

		AdminHub.row(list, position(list, "录音测试：周例会")).findViewById(R.id.tv_meeting_view).performClick();
		// Kept so that the wallet can be started again later from the same intent.
		Intent walletIntent = StandIns.awaitNextActivity(folders);
		final MeetingToListionWalletActivity wallet = AdminHub.start(MeetingToListionWalletActivity.class, walletIntent);
		// The update button must become visible, since there is an unuploaded file to send.
		AdminHub.visible(wallet.findViewById(R.id.tv_update));
		final ListView records = (ListView) wallet.findViewById(R.id.listView1);
		assertEquals("未上传", ((RecordBean) AdminHub.rows(records, 1).getItem(0)).status);
		wallet.findViewById(R.id.tv_update).performClick();
		// Upload is done once the first record reads synced and the update button has gone, with
		// nothing left to send.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已同步".equals(((RecordBean) AdminHub.adapter(records).getItem(0)).status)
						&& wallet.findViewById(R.id.tv_update).getVisibility() == View.GONE;
			}
		}));

		// 会议列表里的录音数和大小来自服务器
		folders = AdminHub.start(MeetingRecFolderActivity.class, open);
		meeting = folder((ListView) folders.findViewById(R.id.lv_folder), "录音测试：周例会");
		// Count and size come from the reloaded list: one file of 2048 bytes.
		assertEquals(1, meeting.fileCounts);
		assertEquals("2048", meeting.fileSize);
		// 本机文字删掉后再打开，录音是已同步的，文字从服务器写回
		new File(dir, "20261216093000.txt").delete();
		MeetingToListionWalletActivity again = AdminHub.start(MeetingToListionWalletActivity.class, walletIntent);
		final ListView records2 = (ListView) again.findViewById(R.id.listView1);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return AdminHub.adapter(records2).getCount() == 1 && "已同步".equals(((RecordBean) AdminHub.adapter(records2).getItem(0)).status);
			}
		}));
		// Reads the restored file. trim() allows surrounding whitespace in what was written back.
		assertEquals("今天讨论新版本的发布计划", Utils.readSDFile(dir.getPath() + "/20261216093000.txt").trim());
	}
}
