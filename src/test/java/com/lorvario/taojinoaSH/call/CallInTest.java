/*
 * Drives an incoming call from ringing to the call log under Robolectric. A system property names
 * the calling number, and `StandIns.start()` then brings up the phone side. After login, the test
 * waits for `CallInActivity` to be started and builds it from that intent. It then checks the
 * caller's nickname lookup, the switch of layouts on answer, the running timer and the history
 * entry written after hang-up.
 */
package com.lorvario.taojinoaSH.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.doubango.ngn.model.NgnHistoryEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.valriren.smartphone.util.MyEngine;

/** 来电：登录后软电话注册，李娜打进来，来电界面显示她的昵称；接听后计时，挂断后通话记录里是一通已接来电。 */
@RunWith(AppTestRunner.class)
public class CallInTest {

	@Test
	public void incomingCallIsShownAnsweredAndLogged() throws Exception {
		// The same number must come back as the intent's `incomingnumber` extra and as the display
		// name of the last history entry.
		System.setProperty("sip.standin.incoming", "13800000002");
		StandIns.start();
		// 应用从欢迎页启动（它初始化图片加载器），再登录
		Robolectric.buildActivity(WelcomeActivity.class).create();
		StandIns.login("13800000001");
		// 注册约一秒后来电，ICallService 打开来电界面
		Intent started = StandIns.awaitStarted(5, CallInActivity.class);
		assertNotNull("没有打开来电界面", started);
		assertEquals("13800000002", started.getStringExtra("incomingnumber"));

		// `setup()` runs the activity through create, start and resume, so its views exist and the
		// nickname lookup has begun before the first check.
		CallInActivity in = Robolectric.buildActivity(CallInActivity.class, started).setup().get();
		final TextView name = (TextView) in.findViewById(R.id.answer_name);
		final TextView number = (TextView) in.findViewById(R.id.answer_number);
		// Before the call is answered, the number field shows a ringing text rather than the
		// digits.
		assertEquals("来电中...", number.getText().toString());
		// 主叫是应用用户：服务器给出昵称
		assertTrue("昵称：" + name.getText(), StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "李娜".equals(name.getText().toString());
			}
		}));

		// 接听：接听/挂断按钮收起，显示通话按钮，接通后计时
		in.findViewById(R.id.btn_a_accept).performClick();
		assertEquals(View.GONE, in.findViewById(R.id.ll_accept_or_hangup).getVisibility());
		assertEquals(View.VISIBLE, in.findViewById(R.id.call_layout).getVisibility());
		// The timer text is two-digit minutes and seconds, for example 00:03; the longer wait of
		// 60 covers the time the call takes to connect.
		assertTrue("计时：" + number.getText(), StandIns.await(60, new StandIns.Condition() {
			public boolean holds() {
				return number.getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));

		in.findViewById(R.id.key_hand_up).performClick();
		assertTrue(in.isFinishing());
		// Hang-up finishes the screen at once; draining the main looper lets posted work finish
		// before the history is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// The newest entry is the last in the list; an empty history would throw here instead of
		// failing an assertion.
		NgnHistoryEvent last = history.get(history.size() - 1);
		assertEquals("13800000002", last.getDisplayName());
		assertEquals(NgnHistoryEvent.StatusType.Incoming, last.getStatus());
	}
}
