/*
 * Stand-in for doubango's org.doubango.ngn.sip.NgnAVSession: an audio/video call session of the SIP
 * stand-in. No media flows. An outgoing call raises INPROGRESS at once, RINGING after 0.3 s and
 * CONNECTED after 1 s (the far end always answers); hang-up raises TERMWAIT then TERMINATED. An
 * incoming call (NgnSipService.raiseIncomingCall) raises INCOMING and connects on acceptCall().
 * Each ended call is added to the history service; an outgoing one that connected is billed
 * (NgnSipService.bill). The video previews are plain views.
 */
package org.doubango.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;
import org.doubango.ngn.media.NgnCameraProducer;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnHistoryAVCallEvent;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.services.impl.NgnHistoryService;
import org.doubango.ngn.services.impl.NgnSipService;

public class NgnAVSession extends NgnInviteSession {
	/** 呼出后多久振铃、多久接通（毫秒） */
	private static final long RINGING_DELAY = 300;
	private static final long CONNECTED_DELAY = 1000;

	private static final Map<Long, NgnAVSession> sSessions = new HashMap<Long, NgnAVSession>();
	private static long sNextId = 1;

	private final long mId;
	private final NgnMediaType mMediaType;
	private final boolean mOutgoing;
	private String mRemotePartyUri;
	private int mRefCount = 1;
	private boolean mConnected = false;
	private boolean mMicrophoneMute = false;
	private boolean mSpeakerOn = false;
	private boolean mSendingVideo = false;
	private boolean mProducerFlipped = false;
	private int mRotation = 0;
	private Context mContext;
	private NgnHistoryAVCallEvent mHistoryEvent;

	private NgnAVSession(NgnMediaType mediaType, boolean outgoing) {
		synchronized (sSessions) {
			mId = sNextId++;
			sSessions.put(mId, this);
		}
		mMediaType = mediaType;
		mOutgoing = outgoing;
	}

	/** 进程重启（见 NgnEngine.checkProcess） */
	public static void reset() {
		synchronized (sSessions) {
			sSessions.clear();
		}
	}

	public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
		NgnEngine.checkProcess();
		return new NgnAVSession(mediaType, true);
	}

	/** 替身内部：由 NgnSipService.raiseIncomingCall 建立来电会话并发出 INCOMING */
	public static NgnAVSession createIncomingSession(NgnSipStack sipStack, NgnMediaType mediaType, String remoteUri) {
		final NgnAVSession session = new NgnAVSession(mediaType, false);
		session.mRemotePartyUri = remoteUri;
		session.newHistoryEvent();
		session.changeState(InviteState.INCOMING, NgnInviteEventTypes.INCOMING, "Incoming call");
		return session;
	}

	public static NgnAVSession getSession(long id) {
		NgnEngine.checkProcess();
		synchronized (sSessions) {
			return sSessions.get(id);
		}
	}

	/** 引用计数减到0时从会话表移除 */
	public static void releaseSession(NgnAVSession session) {
		if (session == null) {
			return;
		}
		synchronized (sSessions) {
			session.mRefCount--;
			if (session.mRefCount <= 0) {
				sSessions.remove(session.mId);
			}
		}
	}

	public long getId() {
		return mId;
	}

	public NgnMediaType getMediaType() {
		return mMediaType;
	}

	public String getRemotePartyUri() {
		return mRemotePartyUri;
	}

	public void setRemotePartyUri(String uri) {
		mRemotePartyUri = uri;
	}

	public void incRef() {
		synchronized (sSessions) {
			mRefCount++;
		}
	}

	public void decRef() {
		releaseSession(this);
	}

	public boolean makeCall(String remoteUri) {
		if (remoteUri == null || mState != InviteState.NONE) {
			return false;
		}
		mRemotePartyUri = remoteUri;
		newHistoryEvent();
		if (!NgnSipService.getInstance().isRegistered()) {
			mHistoryEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
			terminate("Service Unavailable");
			return false;
		}
		changeState(InviteState.INPROGRESS, NgnInviteEventTypes.INPROGRESS, "Call In Progress");
		NgnSipService.getInstance().post(new Runnable() {
			public void run() {
				if (mState == InviteState.INPROGRESS) {
					applyState(InviteState.REMOTE_RINGING, NgnInviteEventTypes.RINGING, "Ringing");
				}
			}
		}, RINGING_DELAY);
		NgnSipService.getInstance().post(new Runnable() {
			public void run() {
				if (mState == InviteState.INPROGRESS || mState == InviteState.REMOTE_RINGING) {
					connect();
				}
			}
		}, CONNECTED_DELAY);
		return true;
	}

	public boolean acceptCall() {
		if (mOutgoing || mState != InviteState.INCOMING) {
			return false;
		}
		NgnSipService.getInstance().post(new Runnable() {
			public void run() {
				if (mState == InviteState.INCOMING) {
					connect();
				}
			}
		}, 0);
		return true;
	}

	public boolean hangUpCall() {
		if (mState == InviteState.TERMINATING || mState == InviteState.TERMINATED) {
			return false;
		}
		terminate("Call Terminated");
		return true;
	}

	/**
	 * Reports whether the digit would be accepted (in a call and within 0–15) but sends nothing;
	 * doubango's version sends the DTMF digit over the call session.
	 */
	public boolean sendDTMF(int digit) {
		return mState == InviteState.INCALL && digit >= 0 && digit <= 15;
	}

	/**
	 * Only stores the flag that isMicrophoneMute returns; doubango's version also mutes the
	 * outgoing audio.
	 */
	public void setMicrophoneMute(boolean mute) {
		mMicrophoneMute = mute;
	}

	public boolean isMicrophoneMute() {
		return mMicrophoneMute;
	}

	/**
	 * Only stores the flag that isSpeakerOn returns; no audio route changes, whereas doubango's
	 * version turns the device speakerphone on or off.
	 */
	public void setSpeakerphoneOn(boolean speakerOn) {
		mSpeakerOn = speakerOn;
	}

	public boolean isSpeakerOn() {
		return mSpeakerOn;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	public void setProducerFlipped(boolean flipped) {
		mProducerFlipped = flipped;
	}

	public void setSendingVideo(boolean sending) {
		mSendingVideo = sending;
	}

	/** 对方画面（替身无视频，给一块深色视图） */
	public View startVideoConsumerPreview() {
		if (mContext == null) {
			return null;
		}
		View view = new View(mContext);
		view.setBackgroundColor(Color.rgb(0x20, 0x20, 0x30));
		return view;
	}

	/** 本地预览（替身无摄像头，给一块灰色视图） */
	public View startVideoProducerPreview() {
		if (mContext == null) {
			return null;
		}
		View view = new View(mContext);
		view.setBackgroundColor(Color.rgb(0x70, 0x70, 0x70));
		return view;
	}

	public boolean toggleCamera() {
		NgnCameraProducer.toggleCamera();
		return true;
	}

	/**
	 * Does nothing here; doubango's version pushes a blank video frame through the video producer.
	 */
	public void pushBlankPacket() {
	}

	/** 按摄像头朝向补偿旋转角度 */
	public int compensCamRotation(boolean preview) {
		// The preview argument is ignored and the result is fixed at 270 for a front camera and 90
		// otherwise; doubango's version also takes the screen orientation into account.
		return NgnCameraProducer.isFrontFacingCameraEnabled() ? 270 : 90;
	}

	private void newHistoryEvent() {
		mHistoryEvent = new NgnHistoryAVCallEvent(mMediaType == NgnMediaType.AudioVideo
				|| mMediaType == NgnMediaType.Video, mRemotePartyUri);
		mHistoryEvent.setStatus(mOutgoing ? NgnHistoryEvent.StatusType.Outgoing : NgnHistoryEvent.StatusType.Missed);
	}

	private void connect() {
		mConnected = true;
		if (mHistoryEvent != null) {
			mHistoryEvent.setStartTime(System.currentTimeMillis());
			if (!mOutgoing) {
				mHistoryEvent.setStatus(NgnHistoryEvent.StatusType.Incoming);
			}
		}
		applyState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, "Call Connected");
	}

	/** 先 TERMWAIT 再 TERMINATED，然后记入通话记录 */
	private void terminate(final String phrase) {
		changeState(InviteState.TERMINATING, NgnInviteEventTypes.TERMWAIT, "Terminating dialog");
		NgnSipService.getInstance().post(new Runnable() {
			public void run() {
				applyState(InviteState.TERMINATED, NgnInviteEventTypes.TERMINATED, phrase);
				if (mHistoryEvent != null) {
					mHistoryEvent.setEndTime(mConnected ? System.currentTimeMillis() : mHistoryEvent.getStartTime());
					NgnHistoryService.getInstance().addEvent(mHistoryEvent);
					if (mOutgoing && mConnected) {
						NgnSipService.getInstance().bill(mRemotePartyUri, mHistoryEvent.getStartTime(), mHistoryEvent.getEndTime());
					}
					mHistoryEvent = null;
				}
			}
		}, 0);
	}

	/** 状态立即改变，事件随后在主线程送出 */
	private void changeState(InviteState state, final NgnInviteEventTypes type, final String phrase) {
		mState = state;
		NgnSipService.getInstance().post(new Runnable() {
			public void run() {
				sendEvent(type, phrase);
			}
		}, 0);
	}

	/** 在主线程上改变状态并立即送出事件 */
	private void applyState(InviteState state, NgnInviteEventTypes type, String phrase) {
		mState = state;
		sendEvent(type, phrase);
	}

	private void sendEvent(NgnInviteEventTypes type, String phrase) {
		Intent intent = new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, (Parcelable) new NgnInviteEventArgs(mId, type, mMediaType, phrase));
		NgnSipService.getInstance().broadcast(intent);
	}
}
