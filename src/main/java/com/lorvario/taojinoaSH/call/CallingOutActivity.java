/*
 * Places an outgoing VoIP call through MyEngine's phone-call service and shows its progress.
 * onCreate reads the number, shows the contact name, registers the invite-event receiver and
 * dials. The receiver updates the state text for this session and, on connect, starts a one-second
 * Timer that posts to the main-thread handler to show elapsed time. Every exit path goes through
 * endCall, which runs only once and returns isConnected to the caller.
 */
package com.lorvario.taojinoaSH.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.valriren.smartphone.util.MyEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;

/**
 * 网络电话呼出界面。
 * Intent参数：phoneNumber（或 phonenumber）号码；type "1" 点对点（号码前加 86 走软电话对软电话），
 * "2" 直拨，"20" 电话营销群呼（结束时以 RESULT_OK 返回 isConnected）。
 */
public class CallingOutActivity extends BaseActivity implements View.OnClickListener {

	private static final int CALL_TIME_MSG = 100;

	private TextView call_name, call_number, call_state;
	private Button key_hand_up, key_speaker, key_mute;
	private String phoneNumber;
	private String type;
	/**
	 * Stays -1 until makeVoiceCall returns. A -1 result or an exception counts as a failed dial.
	 */
	private long sessionid = -1;
	/**
	 * Set true on the first CONNECTED event and never reset, so TERMINATED and endCall can tell
	 * whether the call was ever answered.
	 */
	private boolean isConnected = false;
	/**
	 * Guards endCall so the result is set and finish is called once, for example when hang-up is
	 * tapped and the delayed close after TERMINATED also fires.
	 */
	private boolean isFinishing = false;
	private long mCurrentTime;
	private Timer mTimer;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CALL_TIME_MSG) {
				// Runs on the main thread, where the Handler was created, so the Timer thread can
				// update call_state only through this message.
				call_state.setText(TimeFormat(System.currentTimeMillis() - mCurrentTime));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_out2);

		// Both extra keys are accepted; "phoneNumber" wins when both are present.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		if (phoneNumber == null) {
			phoneNumber = getIntent().getStringExtra("phonenumber");
		}
		type = getIntent().getStringExtra("type");

		call_name = (TextView) findViewById(R.id.call_name);
		call_number = (TextView) findViewById(R.id.call_number);
		call_state = (TextView) findViewById(R.id.call_state);
		key_hand_up = (Button) findViewById(R.id.key_hand_up);
		key_speaker = (Button) findViewById(R.id.key_speaker);
		key_mute = (Button) findViewById(R.id.key_mute);
		key_hand_up.setOnClickListener(this);
		key_speaker.setOnClickListener(this);
		key_mute.setOnClickListener(this);

		// An empty number still sets a result and finishes. The receiver is not registered on this
		// path, which onDestroy tolerates.
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			call_state.setText("号码为空");
			endCall();
			return;
		}
		phoneNumber = phoneNumber.trim();
		String name = ICallApplication.CONTACTS.get(Utils.formatTelNum(phoneNumber));
		if (name != null && !name.equals("")) {
			call_name.setText(name);
		} else {
			call_name.setText("未知");
		}
		call_number.setText(Utils.formatTelNum(phoneNumber));
		call_state.setText("正在呼叫...");
		ICallApplication.isCalllogResume = true;

		// 先注册广播再拨号，以免漏掉事件
		registerReceiver(receiver, new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT));

		// 点对点：软电话对软电话，号码前加86；其他按原号码直拨
		String dialNumber = phoneNumber;
		// Numbers that already start with 86 are not prefixed again. For example, 12345 becomes
		// 8612345 for type "1" and stays 12345 for type "2".
		if ("1".equals(type) && !phoneNumber.startsWith("86")) {
			dialNumber = "86" + phoneNumber;
		}
		try {
			sessionid = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(dialNumber);
		} catch (Exception e) {
			e.printStackTrace();
			sessionid = -1;
		}
		if (sessionid == -1) {
			call_state.setText("呼叫失败");
			endCall();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_hand_up:// 挂断
			try {
				MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			endCall();
			break;
		case R.id.key_speaker:// 免提
			try {
				// Speaker and mute are toggled from the state the engine reports, not a local
				// flag, so the icon follows the engine.
				boolean isSpeaker = !MyEngine.getInstance().getPhoneCallService().isSpeakerPhoneOn(sessionid);
				MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid, isSpeaker);
				key_speaker.setBackgroundResource(isSpeaker ? R.drawable.call_speaker_h : R.drawable.call_speaker);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.key_mute:// 静音
			try {
				boolean isMute = !MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionid);
				MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, isMute);
				key_mute.setBackgroundResource(isMute ? R.drawable.call_mute_h : R.drawable.call_mute);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(intent.getAction())) {
				return;
			}
			NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			// 其他会话的事件不处理
			if (args == null || args.getSessionId() != sessionid) {
				return;
			}
			switch (args.getEventType()) {
			case INPROGRESS:
				call_state.setText("正在呼叫...");
				break;
			case RINGING:
				call_state.setText("正在响铃");
				break;
			case CONNECTED:
				isConnected = true;
				mCurrentTime = System.currentTimeMillis();
				call_state.setText(TimeFormat(0));
				startTimer();
				break;
			case TERMWAIT:
				// TERMWAIT stops the counter and shows the end text, but closing is left to
				// TERMINATED.
				stopTimer();
				call_state.setText("通话结束");
				break;
			case TERMINATED:
				stopTimer();
				// A "Busy Here" phrase takes priority; otherwise the text depends on whether
				// CONNECTED was ever seen.
				if ("Busy Here".equals(args.getPhrase())) {
					call_state.setText("对方忙");
				} else if (!isConnected) {
					call_state.setText("无法接通");
				} else {
					call_state.setText("通话结束");
				}
				// 稍候再关闭，让用户看到结果
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						endCall();
					}
				}, 1000);
				break;
			default:
				break;
			}
		}
	};

	private void startTimer() {
		// Cancelling the old timer first stops a repeated CONNECTED event from running two timers.
		stopTimer();
		mTimer = new Timer();
		// The task runs on the Timer's own thread, so it only sends a message and leaves the view
		// update to the handler.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(CALL_TIME_MSG);
			}
		}, 1000, 1000);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 结束界面；电话营销群呼时把是否接通返回给调用方
	 */
	private void endCall() {
		if (isFinishing) {
			return;
		}
		isFinishing = true;
		// The result is RESULT_OK for every call type and carries whether the call ever connected.
		Intent data = new Intent();
		data.putExtra("isConnected", isConnected);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 通话时长，如 75000 得 "01:15"，超过一小时前面加小时
	 */
	private String TimeFormat(long callingtime) {
		// The elapsed milliseconds are formatted as a UTC date, so mm:ss counts from zero. Above
		// one hour the whole hours are put in front: 3,725,000 ms gives "1" + ":" + "02:05" =
		// "1:02:05".
		SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");
		msdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return callingtime > 3600000 ? callingtime / 3600000 + ":"
				+ msdf.format(new Date(callingtime)) : msdf.format(new Date(callingtime));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不关闭通话界面，须挂断
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		// unregisterReceiver throws if onCreate returned before registering, so the exception is
		// ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
