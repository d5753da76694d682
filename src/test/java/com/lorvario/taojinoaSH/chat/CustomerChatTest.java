/*
 * Covers the hand-over from the robot service screen to a human agent over IM. An `ImTests.Peer`
 * acts as the agent's client: it receives the customer's message and sends replies and commands.
 * Meanwhile the test polls the chat list and the `Backend` table `customerAssess`. The flow runs
 * twice, once ended by the agent and once by the customer. The first rating must be stored under
 * the agent's talk id; the second must carry the agent's uid and a different talk id.
 */
package com.lorvario.taojinoaSH.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.util.IMGlobalEnv;

import standin.backend.Backend;

/** 转人工：机器人客服页点“转人工”，在线客服王强接入；顾客的问题送到客服，客服的回答出现在对话里；客服结束后顾客评价（满意，评价送到 IM 服务器）并回到主界面；再次转人工、顾客自己结束时，评价记在这次的客服名下。 */
@RunWith(AppTestRunner.class)
public class CustomerChatTest {
	/**
	 * Kept in a field so that `tearDown` closes the agent connection even when an assertion fails
	 * midway.
	 */
	private ImTests.Peer agent;

	@After
	public void tearDown() throws Exception {
		// Null when the test failed before the peer was created.
		if (agent != null) {
			agent.close();
		}
	}

	@Test
	public void agentTakesOverFromRobot() throws Exception {
		ImTests.start("13800000004");
		agent = new ImTests.Peer("13800000003");
		RootActivity robot = Robolectric.buildActivity(RootActivity.class).setup().get();
		// The button on the robot screen asks for a human agent; `StandIns.next` returns the chat
		// activity this starts.
		robot.findViewById(R.id.btn_person_save).performClick();
		CustomerChatActivity chat = StandIns.next(robot, CustomerChatActivity.class);
		final ListView list = (ListView) chat.findViewById(R.id.message_content_listView);
		// The longer wait of 200 allows for the IM round trip; the condition looks only at the
		// newest message.
		assertTrue("客服接入", StandIns.await(200, last(list, "客服王强为您服务，请问有什么可以帮您？")));
		// Once an agent is connected, the same button is labelled to end the session.
		assertEquals("结束", ((TextView) chat.findViewById(R.id.btn_person_save)).getText().toString());

		// 顾客提问，客服收到并回答
		((EditText) chat.findViewById(R.id.input_message)).setText("J18发票怎么开");
		// With text in the input, clicking `bt_voice` sends it, and the agent receives a MESSAGE
		// carrying `msg` and `fromuid`.
		chat.findViewById(R.id.bt_voice).performClick();
		Map<String, String> q = agent.await("MESSAGE");
		assertEquals("J18发票怎么开", q.get("msg"));
		// The sender uid is the app's `IMGlobalEnv.FromUid`, and the agent replies to that uid.
		assertEquals(IMGlobalEnv.FromUid, q.get("fromuid"));
		agent.say(q.get("fromuid"), "J18在办公-财务里申请");
		assertTrue("客服的回答", StandIns.await(200, last(list, "J18在办公-财务里申请")));

		// 客服结束会话：顾客看到满意度评价，确定后回到主界面
		agent.command(6, "CUSTOMER_TALKING_END", "touid", q.get("fromuid"), "talkid", "J18会话");
		assertTrue("满意度评价", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof SatisfactionDialog;
			}
		}));
		Dialog rate = ShadowDialog.getLatestDialog();
		// Choosing satisfied and then OK sends the rating and starts the main activity.
		rate.findViewById(R.id.btn_satisfy).performClick();
		rate.findViewById(R.id.btn_ok).performClick();
		Intent home = StandIns.awaitNextActivity(chat);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The rating is written asynchronously, so the table is polled until a row with this
		// talkid appears.
		assertTrue("评价", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return Backend.table("customerAssess", "id").find("talkid", "J18会话") != null;
			}
		}));
		// A satisfied rating is stored as `ulbesatisfied` "0".
		assertEquals("0", Backend.table("customerAssess", "id").find("talkid", "J18会话").optString("ulbesatisfied"));

		// 再次转人工，这回顾客自己点“结束”并评价：评价记在这次接入的客服名下，不记在上一次会话上
		robot = Robolectric.buildActivity(RootActivity.class).setup().get();
		robot.findViewById(R.id.btn_person_save).performClick();
		chat = StandIns.next(robot, CustomerChatActivity.class);
		assertTrue("客服再次接入", StandIns.await(200, last((ListView) chat.findViewById(R.id.message_content_listView),
				"客服王强为您服务，请问有什么可以帮您？")));
		// A customer-ended session shows the dialog at once, so no polling is needed before
		// reading it.
		chat.findViewById(R.id.btn_person_save).performClick();
		rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof SatisfactionDialog);
		rate.findViewById(R.id.btn_satisfy).performClick();
		rate.findViewById(R.id.btn_ok).performClick();
		assertTrue("再次评价", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Two rows means one from the agent-ended talk and one from this session.
				return Backend.table("customerAssess", "id").all().size() == 2;
			}
		}));
		JSONObject second = Backend.table("customerAssess", "id").all().get(1);
		assertEquals(agent.uid, second.optString("agent"));
		assertFalse("J18会话".equals(second.optString("talkid")));
	}

	/**
	 * Returns a condition that holds when the adapter's last `ChatMsgEntity` has exactly this
	 * text; a null adapter or an empty list gives false instead of throwing.
	 */
	private static StandIns.Condition last(final ListView list, final String text) {
		return new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				return a != null && a.getCount() > 0 && text.equals(((ChatMsgEntity) a.getItem(a.getCount() - 1)).getMessage());
			}
		};
	}
}
