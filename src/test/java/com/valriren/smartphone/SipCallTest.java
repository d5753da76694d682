/*
 * Checks the softphone path through the doubango NGN engine. The test starts the engine and
 * registers account 1001 at the host named by the standin.host property. It then makes a voice
 * call to 1002, hangs up, and reads the call history. Registration and invite events arrive as
 * broadcasts, and the receiver registered in setUp turns each one into a string in events. After
 * each step the test compares that ordered list, clearing it between steps.
 */
package com.valriren.smartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvario.taojinoaSH.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorvario.taojinoaSH.StandIns;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

/** 软电话：向 SIP 替身注册，呼出并接通，挂断后通话记录里有这通电话。 */
@RunWith(AppTestRunner.class)
public class SipCallTest {
	private Context context;
	/** 收到的注册、呼叫事件，如 "REGISTRATION_OK"、"TERMWAIT Terminating dialog" */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Any broadcast that is not a registration event is read as an invite event, which holds
	 * because the filter admits only these two actions; invite events add their phrase after the
	 * type name.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(intent.getAction())) {
				NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				events.add(args.getEventType().name());
			} else {
				NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				events.add(args.getEventType().name() + " " + args.getPhrase());
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
		// 和 ICallService 一样收听注册事件与呼叫事件
		IntentFilter filter = new IntentFilter(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
		filter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		context.registerReceiver(receiver, filter);
	}

	@After
	public void tearDown() {
		// Unregistering keeps the receiver from outliving the test.
		context.unregisterReceiver(receiver);
	}

	/** 等到收到某个事件 */
	private void awaitEvent(final String event) throws InterruptedException {
		// The failure message lists every event received, so a wrong order or an error phrase is
		// visible.
		assertTrue("未收到 " + event + "，收到的是 " + events, StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return events.contains(event);
			}
		}));
	}

	@Test
	public void registerCallHangUpAndFindInHistory() throws Exception {
		String host = System.getProperty("standin.host");
		// 注册：和 ICallService.registervos 一样先启动引擎，再用话机账号注册
		if (!Engine.getInstance().isStarted()) {
			// The engine is a singleton, so it is started only when it is not already running.
			Engine.getInstance().start();
		}
		assertTrue(MyEngine.getInstance().getRegisterService().register("1001", "123456", host, "5060", context));
		awaitEvent("REGISTRATION_OK");
		// The whole list is compared, so any extra or repeated event fails the test.
		assertEquals("[REGISTRATION_INPROGRESS, REGISTRATION_OK]", events.toString());
		assertTrue(Engine.getInstance().getSipService().isRegistered());
		INgnConfigurationService config = Engine.getInstance().getConfigurationService();
		assertEquals("sip:1001@" + host, config.getString(NgnConfigurationEntry.IDENTITY_IMPU, ""));
		assertEquals(host, config.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, ""));

		// 呼出：正在呼叫，0.3秒后振铃，1秒后接通
		MyEngine.getInstance().getCallHistoryService().clearCallHistory();
		// History and events are cleared so the checks below see only this call.
		events.clear();
		PhoneCallService callService = MyEngine.getInstance().getPhoneCallService();
		long sessionId = callService.makeVoiceCall("1002");
		assertTrue(sessionId != -1);
		assertEquals(NgnMediaType.Audio, callService.isAudioOrVideoCall(sessionId));
		// Advancing the main looper by 2 seconds covers the 0.3 s ringing and 1 s connect delays.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		awaitEvent("CONNECTED Call Connected");
		assertEquals("[INPROGRESS Call In Progress, RINGING Ringing, CONNECTED Call Connected]", events.toString());

		// 挂断：先 "Terminating dialog"，再结束
		events.clear();
		// hangUpCall must return true for the session id that makeVoiceCall returned.
		assertTrue(callService.hangUpCall(sessionId));
		awaitEvent("TERMINATED Call Terminated");
		assertEquals("[TERMWAIT Terminating dialog, TERMINATED Call Terminated]", events.toString());

		// 通话记录：一条打给1002的呼出语音通话
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// Exactly one entry is expected, since history was cleared before the call.
		assertEquals(1, history.size());
		NgnHistoryEvent call = history.get(0);
		assertEquals("1002", call.getDisplayName());
		assertEquals(NgnHistoryEvent.StatusType.Outgoing, call.getStatus());
		assertEquals(NgnMediaType.Audio, call.getMediaType());
		// A finished call must not end before it started.
		assertTrue(call.getEndTime() >= call.getStartTime());
	}
}
