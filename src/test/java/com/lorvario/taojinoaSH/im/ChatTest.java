package com.lorvario.taojinoaSH.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.valriren.taojinim.bean.ChatMsgEntity;

/** J12 与好友聊天：从“好友”页点开陈静，发文字给她；她的回复出现在聊天页。 */
@RunWith(AppTestRunner.class)
public class ChatTest {
	private ImTests.Peer chen;

	@After
	public void tearDown() throws Exception {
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
		assertEquals("", input.getText().toString());
		Map<String, String> got = chen.await("MESSAGE");
		assertEquals("J12晚上一起吃饭吗", got.get("msg"));
		// 陈静回复：出现在聊天页
		chen.say(got.get("fromuid"), "J12好的七点见");
		final ListView messages = (ListView) chat.findViewById(R.id.message_content_listView);
		assertTrue("收到回复", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = messages.getAdapter();
				return a != null && a.getCount() > 0
						&& "J12好的七点见".equals(((ChatMsgEntity) a.getItem(a.getCount() - 1)).getMessage());
			}
		}));
	}
}
