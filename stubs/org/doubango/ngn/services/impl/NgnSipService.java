/*
 * Stand-in for doubango's SIP service: no SIP traffic and no telephony network. Registration takes
 * the identity and proxy from the configuration service and raises the registration events the app
 * listens for; call sessions (NgnAVSession) raise their invite events through it.
 *
 * Setting (system property) read when a registration succeeds:
 *   sip.standin.incoming        a number: about one second after registering, that number calls in
 *                               (once per value and process)
 *   sip.standin.incoming.video  "true": that incoming call is a video call
 *
 * A call placed through it that connects is billed when it ends: the soft-switch's billing (the
 * backend stand-in, when it runs in this process) is handed the registered identity, the number
 * called and the talk time (setBilling).
 */
package org.doubango.ngn.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnSipStack;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnUriUtils;

public class NgnSipService implements INgnSipService {
	private static final String TAG = "NgnSipService";
	public static final String PROP_INCOMING = "sip.standin.incoming";
	public static final String PROP_INCOMING_VIDEO = "sip.standin.incoming.video";
	/** 注册成功后多久来电（毫秒） */
	private static final long INCOMING_DELAY = 1000;

	private static final NgnSipService sInstance = new NgnSipService();

	/** 替身内部：软交换的计费（后台替身在同一进程时登记） */
	public interface Billing {
		/** 本机身份 caller 呼出的 callee 接通，从 start 通话到 end（毫秒） */
		void billed(String caller, String callee, long start, long end);
	}

	private static Billing sBilling;

	private final NgnSipStack mSipStack = new NgnSipStack();
	private Handler mHandler;
	private boolean mRegistered = false;
	private String mRealm = "";
	private String mIdentity = "";
	private String mLastIncoming = null;

	public static NgnSipService getInstance() {
		return sInstance;
	}

	public boolean isRegistered() {
		NgnEngine.checkProcess();
		synchronized (this) {
			return mRegistered;
		}
	}

	/** 进程重启（见 NgnEngine.checkProcess） */
	public synchronized void reset() {
		mRegistered = false;
		mRealm = "";
		mLastIncoming = null;
		mHandler = null;
	}

	public NgnSipStack getSipStack() {
		return mSipStack;
	}

	/**
	 * 按配置中的身份与代理注册：用户名、代理地址齐全则注册成功，否则失败。
	 */
	public boolean register(Context context) {
		NgnEngine.checkProcess();
		NgnEngine.setContext(context);
		NgnConfigurationService config = NgnConfigurationService.getInstance();
		final String impi = config.getString(NgnConfigurationEntry.IDENTITY_IMPI, "");
		final String impu = config.getString(NgnConfigurationEntry.IDENTITY_IMPU, "");
		final String host = config.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "");
		final int port = config.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 0);
		String realm = config.getString(NgnConfigurationEntry.NETWORK_REALM, "");
		if (realm.startsWith("sip:")) {
			realm = realm.substring(4);
		}
		final String fRealm = realm;
		Log.i(TAG, "register " + impu + " via " + host + ":" + port);
		sendRegistrationEvent(NgnRegistrationEventTypes.REGISTRATION_INPROGRESS, (short) 100, "Trying");
		post(new Runnable() {
			public void run() {
				if (impi.length() == 0 || host.length() == 0 || "null".equals(host) || port <= 0) {
					synchronized (NgnSipService.this) {
						mRegistered = false;
					}
					broadcastRegistration(NgnRegistrationEventTypes.REGISTRATION_NOK, (short) 403, "Forbidden");
					return;
				}
				synchronized (NgnSipService.this) {
					mRegistered = true;
					mRealm = fRealm;
					mIdentity = impi;
				}
				broadcastRegistration(NgnRegistrationEventTypes.REGISTRATION_OK, (short) 200, "OK");
				raiseIncomingFromSetting();
			}
		}, 0);
		return true;
	}

	public boolean unRegister() {
		boolean wasRegistered;
		synchronized (this) {
			wasRegistered = mRegistered;
		}
		if (!wasRegistered) {
			return false;
		}
		sendRegistrationEvent(NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS, (short) 100, "Trying");
		post(new Runnable() {
			public void run() {
				synchronized (NgnSipService.this) {
					mRegistered = false;
				}
				broadcastRegistration(NgnRegistrationEventTypes.UNREGISTRATION_OK, (short) 200, "OK");
			}
		}, 0);
		return true;
	}

	/** 协议栈停止：注册随之失效，不发事件 */
	public synchronized void stopStack() {
		mRegistered = false;
	}

	public synchronized String getRealm() {
		return mRealm;
	}

	/**
	 * 模拟一通来电：number 为主叫号码，video 为视频来电。返回会话。
	 */
	public NgnAVSession raiseIncomingCall(String number, boolean video) {
		String uri = number.startsWith("sip:") || number.startsWith("tel:") ? number
				: "sip:" + number + "@" + getRealm();
		return NgnAVSession.createIncomingSession(mSipStack, video ? NgnMediaType.AudioVideo : NgnMediaType.Audio, uri);
	}

	public static void setBilling(Billing billing) {
		sBilling = billing;
	}

	/** 替身内部：呼出并接通的电话结束时记话单 */
	public void bill(String remoteUri, long start, long end) {
		Billing billing = sBilling;
		if (billing != null) {
			String caller;
			synchronized (this) {
				caller = mIdentity;
			}
			billing.billed(caller, NgnUriUtils.getDisplayName(remoteUri), start, end);
		}
	}

	private void raiseIncomingFromSetting() {
		final String number = System.getProperty(PROP_INCOMING);
		if (number == null || number.trim().length() == 0 || number.equals(mLastIncoming)) {
			return;
		}
		mLastIncoming = number;
		final boolean video = "true".equalsIgnoreCase(System.getProperty(PROP_INCOMING_VIDEO));
		post(new Runnable() {
			public void run() {
				if (isRegistered()) {
					raiseIncomingCall(number.trim(), video);
				}
			}
		}, INCOMING_DELAY);
	}

	private void sendRegistrationEvent(final NgnRegistrationEventTypes type, final short code, final String phrase) {
		post(new Runnable() {
			public void run() {
				broadcastRegistration(type, code, phrase);
			}
		}, 0);
	}

	private void broadcastRegistration(NgnRegistrationEventTypes type, short code, String phrase) {
		Intent intent = new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
		intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, (Parcelable) new NgnRegistrationEventArgs(0, type, code, phrase));
		broadcast(intent);
	}

	/** 把事件交给主线程依次处理 */
	public synchronized void post(Runnable runnable, long delayMillis) {
		if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.postDelayed(runnable, delayMillis);
	}

	/** 在应用内发送事件广播 */
	public void broadcast(Intent intent) {
		Context context = NgnEngine.getContext();
		if (context == null) {
			Log.w(TAG, "no context, event dropped: " + intent.getAction());
			return;
		}
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
