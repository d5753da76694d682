/*
 * Runs three video call flows against the SIP engine reached through MyEngine. They cover an
 * incoming call brought on at login by system properties, an outgoing call started from a friend
 * chat, and an outgoing call ended by a TERMINATED invite event. Each call screen is built by hand
 * with Robolectric from the intent the previous screen started. After each hang-up the main looper
 * is idled, and the newest call history entry is checked for display name, direction and
 * AudioVideo media type. The tests share process-wide system properties, so the outgoing tests
 * clear the incoming one first.
 */
package com.lorvario.taojinoaSH.im.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.taojinim.bean.FriendsInfor;

/** 视频电话：来电由 ICallService 打开来电界面，接听后进入视频通话；从聊天里呼出。都显示本地画面并计时，挂断后记入通话记录。呼出因对方找不到而结束时呼叫界面关闭。 */
@RunWith(AppTestRunner.class)
public class VideoCallTest {

	@Test
	public void incomingVideoCallIsAcceptedAndShowsPreview() throws Exception {
		// With both properties set, logging in as this account is expected to start
		// VideoCallActivity for a video call from the number given.
		System.setProperty("sip.standin.incoming", "13800000003");
		System.setProperty("sip.standin.incoming.video", "true");
		StandIns.login("13800000002");
		Intent intent = StandIns.awaitStarted(5, VideoCallActivity.class);
		// A null intent means no VideoCallActivity was started while waiting.
		assertNotNull("没有打开视频来电界面", intent);
		assertEquals("callin", intent.getStringExtra("type"));
		// The screen is built from the recorded intent, so the "callin" extra selects the incoming
		// layout checked below.
		VideoCallActivity in = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
		assertEquals("视频呼入中", ((TextView) in.findViewById(R.id.tv_calling)).getText().toString());
		assertEquals("13800000003", ((TextView) in.findViewById(R.id.tv_number)).getText().toString());
		assertEquals(View.VISIBLE, in.findViewById(R.id.ll_call_in).getVisibility());

		// 接听：进入视频通话界面
		in.findViewById(R.id.btn_accept).performClick();
		// Accepting must start VideoCallingActivity, which is then built from that intent.
		Intent calling = StandIns.awaitNextActivity(in);
		assertEquals(VideoCallingActivity.class.getName(), calling.getComponent().getClassName());
		final VideoCallingActivity video = Robolectric.buildActivity(VideoCallingActivity.class, calling).setup().get();
		final TextView time = (TextView) video.findViewById(R.id.tv_time);
		assertTrue("计时：" + time.getText(), StandIns.await(60, new StandIns.Condition() {
			public boolean holds() {
				// The timer has started once its text has the mm:ss shape, for example "00:03";
				// anything else keeps the wait going.
				return time.getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));
		// A single child in small_screen is the local preview.
		assertEquals(1, ((FrameLayout) video.findViewById(R.id.small_screen)).getChildCount());

		video.findViewById(R.id.btn_handup).performClick();
		assertTrue(video.isFinishing());
		// Hang-up finishes the screen at once; idling the looper lets the call history entry be
		// written before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// The last entry in the list is taken as the newest call.
		NgnHistoryEvent last = history.get(history.size() - 1);
		assertEquals("13800000003", last.getDisplayName());
		assertEquals(NgnHistoryEvent.StatusType.Incoming, last.getStatus());
		assertEquals(NgnMediaType.AudioVideo, last.getMediaType());
		// Cleared so the other tests do not get an incoming call at login.
		System.clearProperty("sip.standin.incoming");
		System.clearProperty("sip.standin.incoming.video");
	}

	@Test
	public void videoCallFromChatConnectsAndHangsUp() throws Exception {
		// Cleared in case the incoming test left the property set.
		System.clearProperty("sip.standin.incoming");
		MainActivity main = ImTests.start("13800000001");
		// 和李娜的聊天里点“视频电话”
		MessageIntoActivity chat = ImTests.openFriendChat(main, "1002");
		chat.findViewById(R.id.ll_videocall).performClick();
		Intent intent = StandIns.awaitNextActivity(chat);
		assertEquals(VideoCallingActivity.class.getName(), intent.getComponent().getClassName());
		final VideoCallingActivity video = Robolectric.buildActivity(VideoCallingActivity.class, intent).setup().get();
		assertEquals("李娜", ((TextView) video.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000002", ((TextView) video.findViewById(R.id.tv_number)).getText().toString());
		// 对方一秒后接听：计时并显示本地画面
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The two seconds idled just above let the far end's answer, which comes after one second,
		// be handled before the timer is read.
		final TextView time = (TextView) video.findViewById(R.id.tv_time);
		assertTrue("计时：" + time.getText(), StandIns.await(60, new StandIns.Condition() {
			public boolean holds() {
				return time.getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));
		assertEquals(1, ((FrameLayout) video.findViewById(R.id.small_screen)).getChildCount());

		video.findViewById(R.id.btn_handup).performClick();
		assertTrue(video.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		NgnHistoryEvent last = history.get(history.size() - 1);
		// The outgoing entry carries "86" before the dialed number, unlike the incoming entry,
		// which shows the bare number.
		assertEquals("8613800000002", last.getDisplayName());
		assertEquals(NgnHistoryEvent.StatusType.Outgoing, last.getStatus());
		assertEquals(NgnMediaType.AudioVideo, last.getMediaType());
	}

	/** 呼出的视频电话因对方找不到（SIP 的 Not Found）而结束：呼叫界面关闭 */
	@Test
	public void calloutScreenClosesWhenCalleeIsNotFound() throws Exception {
		System.clearProperty("sip.standin.incoming");
		StandIns.login("13800000001");
		FriendsInfor friend = new FriendsInfor();
		friend.setPhoneNumber("13800000002");
		friend.setRealName("李娜");
		// The intent mirrors what the chat screen would pass for a "callout", with a friend
		// holding only a phone number and a real name.
		VideoCallActivity out = Robolectric.buildActivity(VideoCallActivity.class,
				new Intent().putExtra("type", "callout").putExtra("friendsInfor", friend)).setup().get();
		// The invite broadcast uses VideoCallActivity.sessionid so the event matches the session
		// this screen opened, and its phrase is "Not Found".
		out.sendBroadcast(new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT).putExtra(NgnEventArgs.EXTRA_EMBEDDED,
				(Parcelable) new NgnInviteEventArgs(VideoCallActivity.sessionid, NgnInviteEventTypes.TERMINATED,
						NgnMediaType.AudioVideo, "Not Found")));
		// Idling delivers the broadcast to the activity's receiver before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("通话已结束，呼叫界面仍开着", out.isFinishing());
	}
}
