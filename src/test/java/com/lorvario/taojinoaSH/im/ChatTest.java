/*
 * Exercises one-to-one chat end to end. ImTests.start logs the app in, a second account connects
 * as an ImTests.Peer, and the chat page is opened from the friends list. Text and pictures sent
 * from the page are read by the peer off its socket, and the peer's reply must appear in the
 * page's message list. The third test has another peer push a finished upload while the first chat
 * is open, then counts the stored rows for that file. The first peer is kept in a field so
 * tearDown closes its socket even after a failed assertion.
 */
package com.lorvario.taojinoaSH.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 与好友聊天：从“好友”页点开陈静，发文字给她，她的回复出现在聊天页；再从相册发一张图片，她收到文件通知。 */
@RunWith(AppTestRunner.class)
public class ChatTest {
	private ImTests.Peer chen;

	@After
	public void tearDown() throws Exception {
		// The field stays null if start or the Peer constructor threw before assignment.
		if (chen != null) {
			chen.close();
		}
	}

	@Test
	public void textToFriendAndReply() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		// 交流页的“好友”页里点开陈静
		MessageIntoActivity chat = ImTests.openFriendChat(main, chen.uid);
		assertEquals("陈静", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());

		// 空消息不发
		chat.findViewById(R.id.send_message_button).performClick();
		assertEquals("您尚未输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// 发文字：陈静收到
		EditText input = (EditText) chat.findViewById(R.id.send_message_edittext);
		input.setText("J12晚上一起吃饭吗");
		chat.findViewById(R.id.send_message_button).performClick();
		// A successful send clears the input box.
		assertEquals("", input.getText().toString());
		Map<String, String> got = chen.await("MESSAGE");
		assertEquals("J12晚上一起吃饭吗", got.get("msg"));
		// 陈静回复：出现在聊天页
		chen.say(got.get("fromuid"), "J12好的七点见");
		final ListView messages = (ListView) chat.findViewById(R.id.message_content_listView);
		// The reply is matched against the last adapter item, so it must be appended at the end of
		// the list.
		assertTrue("收到回复", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = messages.getAdapter();
				return a != null && a.getCount() > 0
						&& "J12好的七点见".equals(((ChatMsgEntity) a.getItem(a.getCount() - 1)).getMessage());
			}
		}));

		// 从相册选一张图片发出：聊天页多一行图片，陈静收到文件
		File jpg = new File(chat.getCacheDir(), "j12.jpg");
		// A real 40x30 JPEG is written into the cache directory, so the picked Uri points at a
		// decodable image file.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "jpg", jpg);
		chat.findViewById(R.id.ll_sendpic).performClick();
		Intent pick = StandIns.awaitNextActivity(chat);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult hands the gallery result straight back to the chat page, as if the user
		// had picked this file.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		ChatMsgEntity last = (ChatMsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
		// The appended row must have message type 2, the value this test expects for a sent
		// picture.
		assertEquals(2, last.getMessageType());
		Map<String, String> file = chen.await("GET_OFFLINE_FILE");
		// The peer's GET_OFFLINE_FILE must carry the same file name the row stores, which need not
		// equal the local file name.
		assertEquals(last.getFileName(), file.get("filename"));
	}

	@Test
	public void pictureWithChineseNameReachesFriend() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		MessageIntoActivity chat = ImTests.openFriendChat(main, chen.uid);
		// 文件名带中文：上传的各条命令都按 GB2312 发，陈静收到的文件名不乱
		File jpg = new File(chat.getCacheDir(), "J12照片.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		chat.findViewById(R.id.ll_sendpic).performClick();
		Intent pick = StandIns.awaitNextActivity(chat);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		ListAdapter a = ((ListView) chat.findViewById(R.id.message_content_listView)).getAdapter();
		ChatMsgEntity last = (ChatMsgEntity) a.getItem(a.getCount() - 1);
		// endsWith is used because the stored name only has to end with the original name. The
		// Chinese characters must survive both the row and the trip to the peer.
		assertTrue(last.getFileName().endsWith("J12照片.jpg"));
		assertEquals(last.getFileName(), chen.await("GET_OFFLINE_FILE").get("filename"));
	}

	@Test
	public void fileFromAnotherUserIsSavedOnceWhileChatOpen() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		ImTests.openFriendChat(main, chen.uid);
		// 正与陈静聊天时，王强发来一个文件：与王强的聊天记录里只多一行
		final ImTests.Peer wang = new ImTests.Peer("13800000003");
		try {
			File txt = new File(main.getCacheDir(), "j12.txt");
			FileOutputStream out = new FileOutputStream(txt);
			out.write("J12".getBytes());
			out.close();
			// The upload-finished command is built by hand as type 2 UPLOAD_OVER. It names the
			// local file and is addressed to the app's own uid through IMGlobalEnv.FromUid.
			CommandEntity over = new CommandEntity();
			over.setType(2);
			over.setCommand("UPLOAD_OVER");
			over.setFilePath(txt.getPath());
			over.setFileName("FIL_j12.txt");
			over.setChatid(IMGlobalEnv.FromUid);
			wang.out.doTask(over);
			assertTrue("收到文件", StandIns.await(200, new StandIns.Condition() {
				public boolean holds() {
					return fileRows(wang.uid, "FIL_j12.txt") > 0;
				}
			}));
			// Once the first row appears, the pause gives any second delivery time to be stored.
			// This makes the count of exactly 1 meaningful.
			Thread.sleep(500);
			assertEquals(1, fileRows(wang.uid, "FIL_j12.txt"));
		} finally {
			// This peer is closed here because tearDown only closes the field's peer.
			wang.close();
		}
	}

	/** 与 uid 的聊天记录里名为 fileName 的文件有几行 */
	private static int fileRows(String uid, String fileName) {
		// Loads up to 50 stored messages between the logged-in IM user and uid, and counts those
		// whose file name equals fileName. Messages without a file name never match, because
		// equals is called on fileName.
		int rows = 0;
		for (ChatMsgEntity m : ImClient.getInstance(RuntimeEnvironment.getApplication()).getImMessageService()
				.loadDefaultChatMsg(ICallApplication.IM_USERNAME, uid, 50)) {
			if (fileName.equals(m.getFileName())) {
				rows++;
			}
		}
		return rows;
	}
}
