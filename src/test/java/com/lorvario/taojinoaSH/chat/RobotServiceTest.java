/*
 * Exercises the robot customer-service screen and the service call screens. One test asks
 * questions and follows a related-question link to an answer page, then checks the page against
 * the `Backend` `wenda` table. Three tests check that timers from a call screen already hung up
 * and destroyed do nothing later. Each advances the main looper clock past the delay, then checks
 * the next call's state, the number of online queries or the intents started. Helpers send a
 * question, wait for a row count and search a view tree for a text.
 */
package com.lorvario.taojinoaSH.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnInviteSession;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.call.VoiceCallActivity;
import com.lorvario.taojinoaSH.im.ImTests;

import standin.backend.Backend;

/** 机器人客服：从办公页“客服”选在线客服进入；问候语，提问后列出相关问题，点开看答案页；问不到时回一句说明。客服电话：关掉的呼叫界面不再挂断或拨号；等对方上线时挂断，不再查询对方是否在线。 */
@RunWith(AppTestRunner.class)
public class RobotServiceTest {

	@Test
	public void robotAnswersQuestions() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		StandIns.openWorkTile(main, R.id.ll_kefu);
		// Opens the service tile on the work tab and picks the IM option in the dialog it shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_im_customer_service).performClick();
		RootActivity robot = StandIns.next(main, RootActivity.class);
		final ListView list = (ListView) robot.findViewById(R.id.root_listView);
		// At least two rows must appear, and the second holds the greeting.
		assertTrue("问候语", StandIns.await(rows(list, 2)));
		assertTrue(((RootMessage) list.getAdapter().getItem(1)).getContent().startsWith("您好"));

		// 提问：回复里列出相关的问题
		ask(robot, "怎样创建群组");
		// Each question adds its own row and a reply row, so the count goes 2, then 4, then 6, and
		// the replies sit at index 3 and then 5.
		assertTrue("相关问题", StandIns.await(200, rows(list, 4)));
		RootMessage reply = (RootMessage) list.getAdapter().getItem(3);
		assertTrue(reply.getMap().containsValue("如何创建群组"));
		// The reply map goes from question id to question text; the loop keeps the id whose text
		// matches, the last one if several do.
		String id = null;
		for (java.util.Map.Entry<String, String> e : reply.getMap().entrySet()) {
			if ("如何创建群组".equals(e.getValue())) {
				id = e.getKey();
			}
		}
		// 点这个问题：打开答案页
		View row = list.getAdapter().getView(3, null, list);
		TextView question = find(row, "如何创建群组");
		assertNotNull(question);
		question.performClick();
		ChatWebShowActivity answer = StandIns.next(robot, ChatWebShowActivity.class);
		assertEquals("如何创建群组", ((TextView) answer.findViewById(R.id.title_name)).getText().toString());
		String url = shadowOf((WebView) answer.findViewById(R.id.chat_web_show)).getLastLoadedUrl();
		// The answer page loads a URL that ends with the id of the chosen question.
		assertTrue(url.endsWith("getAutoAnswerByIds.jhtml?id=" + id));
		assertTrue(Backend.table("wenda", "id").get(id).optString("answer").contains("创建群组"));

		// 问不到的问题：机器人说明没有答案
		ask(robot, "明天天气");
		assertTrue("没有答案", StandIns.await(200, rows(list, 6)));
		// A question with no match still adds a reply row, at index 5, saying nothing was found.
		assertTrue(((RootMessage) list.getAdapter().getItem(5)).getContent().contains("没有找到"));
	}

	/** 语音客服：未接通就挂断，随即再拨一通；前一个界面的一分钟超时不去挂断这通已接通的电话 */
	@Test
	public void earlierVoiceScreenDoesNotHangUpNextCall() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		StandIns.openWorkTile(main, R.id.ll_kefu);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_voice_customer_service).performClick();
		ActivityController<VoiceCallActivity> first = Robolectric.buildActivity(VoiceCallActivity.class,
				StandIns.awaitNextActivity(main)).setup();
		// The first call is hung up before it connects, and its screen is then destroyed.
		first.get().findViewById(R.id.key_hand_up).performClick();
		first.pause().stop().destroy();
		// Timeline: 20 seconds pass after the first screen closes, the second call is placed, and
		// 50 more seconds pass, 70 in all, beyond the first screen's one-minute timeout.
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
		StandIns.openWorkTile(main, R.id.ll_kefu);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_voice_customer_service).performClick();
		StandIns.next(main, VoiceCallActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
		// `sessionid` is a static field, so it now refers to the second call, which must still be
		// INCALL.
		NgnAVSession call = NgnAVSession.getSession(VoiceCallActivity.sessionid);
		assertTrue("新的通话被挂断", call != null && call.getState() == NgnInviteSession.InviteState.INCALL);
	}

	/** 等对方上线的呼叫（886 开头）：对方不在线，十秒后再查；其间挂断，就不再查询，也不会在对方上线时拨出 */
	@Test
	public void hangUpStopsWaitingForCalleeOnline() throws Exception {
		StandIns.login("13800000001");
		// A one-element array lets the anonymous handler count queries.
		final int[] asked = { 0 };
		Backend.on("interfaces!isOnlineOfAccount.do", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				asked[0]++;
				// Every query answers offline, so the screen keeps waiting and would query again
				// ten seconds later.
				return Backend.ok(new JSONObject().put("isOnline", "0"));
			}
		});
		ActivityController<VoiceCallActivity> call = Robolectric.buildActivity(VoiceCallActivity.class,
				new Intent().putExtra("phonenumber", "88613800000002")).setup();
		assertTrue("没有查询对方是否在线", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return asked[0] == 1;
			}
		}));
		// The real sleep and idle let the first query's reply be handled before hang-up.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		call.get().findViewById(R.id.key_hand_up).performClick();
		call.pause().stop().destroy();
		// Fifteen seconds passes the ten-second retry point, and `await` then waits 40 more;
		// `assertFalse` expects the wait to end without a second query.
		shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
		assertFalse("挂断后仍在查询对方是否在线", StandIns.await(40, new StandIns.Condition() {
			public boolean holds() {
				return asked[0] > 1;
			}
		}));
	}

	/** 客服回拨：倒计时到零仍没有回拨，两秒后改从 SIM 卡呼叫；这两秒里挂断，就不再拨号 */
	@Test
	public void hangUpBeforeSimFallbackDialsNothing() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		ActivityController<KeFuCallActivity> kefu = Robolectric.buildActivity(KeFuCallActivity.class,
				new Intent().putExtra("phonenumber", "4008001234")).setup();
		final TextView tip = (TextView) kefu.get().findViewById(R.id.tv_call_back);
		// Polls up to 300 for the tip text that appears once the countdown has reached zero.
		assertTrue("倒计时", StandIns.await(300, new StandIns.Condition() {
			public boolean holds() {
				return tip.getText().toString().startsWith("因网络原因");
			}
		}));
		// Clicking `key_dial` and destroying the screen both happen inside the two-second window
		// before the SIM fallback.
		kefu.get().findViewById(R.id.key_dial).performClick();
		kefu.pause().stop().destroy();
		// Three seconds covers the two-second fallback delay.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// Drains every intent recorded by the application's shadow; none may be an `ACTION_CALL`.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null;) {
			assertFalse("挂断后仍拨号", Intent.ACTION_CALL.equals(i.getAction()));
		}
	}

	private static void ask(RootActivity robot, String text) {
		((EditText) robot.findViewById(R.id.root_input_message)).setText(text);
		// Sending adds the question row and, later, the robot's reply row.
		robot.findViewById(R.id.root_bt_voice).performClick();
	}

	private static StandIns.Condition rows(final ListView list, final int n) {
		return new StandIns.Condition() {
			public boolean holds() {
				// The count uses `>=`, so extra rows do not make a wait fail.
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		};
	}

	/** 在视图树里找文字为 text 的 TextView */
	private static TextView find(View v, String text) {
		// Depth-first search in child order; returns the first match, or null when no `TextView`
		// has the text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
