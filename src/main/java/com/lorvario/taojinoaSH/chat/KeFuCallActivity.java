/*
 * Screen shown while waiting for a service callback to a given number, with a fallback to a direct
 * SIM call. onCreate logs an outgoing call, registers a PHONE_STATE receiver, starts a 10-second
 * countdown, fills the views, requests the area for the number, listens to call state and shows a
 * tips dialog that a 2-second timer dismisses. When a call rings and the "icall_call_back"
 * preference is on (it defaults to true), the listener answers it automatically. The screen closes
 * once a call goes off-hook, or returns to idle after ringing. If the countdown reaches zero and
 * the receiver never saw ringing, the number is dialled directly. onDestroy removes the listener,
 * timers, receiver and dialog.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.CallTipsDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.smartphone.util.MyEngine;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.doubango.ngn.model.NgnHistoryAVCallEvent;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.json.JSONObject;

public class KeFuCallActivity extends BaseActivity implements View.OnClickListener {
	private String phoneNumber;
	private TextView call_name, call_number, tv_area;
	private CircularImage img_headpic;
	private Button key_hand_up;
	private TextView tv_call_back;
	public static long sessionid = -1;
	private CallTipsDialog callTipsDialog;
	private ITelephony mITelephony;
	private Handler mHandler;
	private TelephonyManager telManager;
	private MyPhoneStateChangeLis phoneStateChangeLis;

	private MyPhoneReceiver myPhoneReceiver;

	private boolean isIncall = false;
	private boolean isRegister = false;
	private Timer timer;
	private int jishi = 10;
	private boolean isCallBack = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Area replies are XML, and the city is shown only when retmsg contains "OK". Profile
			// replies are JSON, where errcode "0" gives a headImg path appended to a fixed base.
			// Parse errors are swallowed and the views keep their text.
			if (msg.what == ICallApplication.GET_AREA) {
				String result = (String) msg.obj;

				try {

					if (Utils.getXmlContent(result, "retmsg").contains("OK")) {
						if (Utils.getXmlContent(result, "city") != null
								&& !Utils.getXmlContent(result, "city").equals(
										"")) {
							tv_area.setText(Utils.getXmlContent(result, "city")
									.trim());
						}
					}
				} catch (Exception e) {

				}
			} else if (msg.what == ICallApplication.QUERY_INFO) {
				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.getString("errcode").equals("0")) {
						String url = jsonObject.getJSONObject("value")
								.getString("headImg");
						Utils.displayImage(img_headpic,
								"http://files.example/images" + url);
					}
				} catch (Exception e) {

				}
			} else if (msg.what == 100101) {
				// Message 100101 comes from initTimer's task about 2 s after onCreate.
				if (callTipsDialog != null)
					callTipsDialog.dismiss();
				cancelTimer();
			}

		}
	};

	/**
	 * 记录一条呼出通话记录
	 * 
	 */
	private void addCalllog(String phoneNo) {

		// The number serves as both user and host of the SIP address; for example, 123 becomes
		// "sip:123@123", recorded as outgoing in the engine's call history.
		NgnHistoryAVCallEvent event = new NgnHistoryAVCallEvent(false, "sip:"
				+ phoneNo + "@" + phoneNo);
		event.setDisplayName(phoneNo);
		event.setStatus(NgnHistoryEvent.StatusType.Outgoing);
		MyEngine.getInstance().getCallHistoryService()
				.addCallHistory(event);
	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	private void initTimer() {
		mTimer = new Timer();
		// The task runs on the Timer thread, so it only posts 100101 and leaves the dialog to the
		// main-thread handler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(100101);
			}
		};
		mTimer.schedule(mTimerTask, 2000);// 2000毫秒后执行
	}

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// Both fields are set to null, so a second call (the handler, then onDestroy) does
			// nothing.
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_out);
		// The intent must carry a "phonenumber" extra.
		phoneNumber = getIntent().getExtras().getString("phonenumber");
		addCalllog(phoneNumber);

		// The receiver and countdown start before the views exist; the handler acts only on tick
		// 0, by which time tv_call_back has been found.
		registerIt();
		click();
		initViews();
		initDialLayout();
		ICallApplication.isCalllogResume = true;
		HttpRequestUtil.GetArea(this, phoneNumber, handler);
		autoAnswer();
		if (callTipsDialog != null) {
			callTipsDialog.show();
		}
		initTimer();
	}

	public void autoAnswer() {
		mHandler = new Handler();
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getITelephony is reached by reflection; if that fails, mITelephony stays null and
			// the state listener is still registered.
			Method getItelMethod = TelephonyManager.class.getDeclaredMethod(
					"getITelephony", (Class[]) null);
			getItelMethod.setAccessible(true);
			mITelephony = (ITelephony) getItelMethod.invoke(telManager,
					(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneStateChangeLis = new MyPhoneStateChangeLis();
		telManager.listen(phoneStateChangeLis, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void initViews() {
		call_name = (TextView) findViewById(R.id.call_name);
		tv_area = (TextView) findViewById(R.id.tv_area);
		String name = ICallApplication.CONTACTS.get(Utils.formatTelNum(
				phoneNumber));
		if (name != null && !name.equals("")) {
			call_name.setText(name);
		} else {
			call_name.setText("未知");
		}
		// The label ends as the fixed service-centre text, whatever the contact lookup above
		// found.
		call_name.setText("客服中心");
		call_number = (TextView) findViewById(R.id.call_number);
		call_number.setText(Utils.formatTelNum(phoneNumber));
		call_number.setVisibility(View.VISIBLE);
		tv_call_back = (TextView) findViewById(R.id.tv_call_back);
		tv_call_back.setText("正在接通中,请稍候...");
		img_headpic = (CircularImage) findViewById(R.id.call_headpic);
		if (callTipsDialog == null) {
			callTipsDialog = new CallTipsDialog(this);
		}
	}

	private void initDialLayout() {
		key_hand_up = (Button) findViewById(R.id.key_dial);
		key_hand_up.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_dial:
			// The hang-up button only closes this screen.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (telManager != null) {
			telManager.listen(phoneStateChangeLis,
					PhoneStateListener.LISTEN_NONE);
		}
		// Stops the countdown if the screen closes early, and drops its queued ticks and a pending
		// SIM call.
		if (timer != null) {
			timer.cancel();
		}
		mhandler.removeCallbacksAndMessages(null);
		if (isRegister) {
			unregisterIt();
		}
		cancelTimer();
		if (callTipsDialog != null) {
			callTipsDialog.dismiss();
		}
		super.onDestroy();
	}

	// 模拟耳机按键接听来电
	public synchronized void answerRingingCall2() {
		try {
			Log.d("callsky", "answerRingingCall2");

			// Sends a headset hook press and release as ordered broadcasts, then a headset-plug
			// broadcast with state 0, to answer the ringing call.
			Intent buttonDown = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			buttonDown.putExtra("android.intent.extra.KEY_EVENT",
					downEvent);
			sendOrderedBroadcast(buttonDown,
					"android.permission.CALL_PRIVILEGED");

			Intent buttonUp = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			buttonUp.putExtra("android.intent.extra.KEY_EVENT",
					upEvent);
			sendOrderedBroadcast(buttonUp,
					"android.permission.CALL_PRIVILEGED");

			Intent headsetPlug = new Intent("android.intent.action.HEADSET_PLUG");
			headsetPlug.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headsetPlug.putExtra("state", 0);
			headsetPlug.putExtra("microphone", 1);
			headsetPlug.putExtra("name", "Headset");
			sendOrderedBroadcast(headsetPlug,
					"android.permission.CALL_PRIVILEGED");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				) {
			// Returning false ignores Back, so the screen closes only through the button or a
			// call-state change.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	class MyPhoneStateChangeLis extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Idle closes the screen only after ringing has been seen, so an idle state before
				// any call leaves it open.
				if (isIncall) {
					finish();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Any off-hook state closes the screen at once, whether the call was answered here
				// or elsewhere.
				finish();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				isIncall = true;
				if (SharedPreferenceUtil.getInstance(KeFuCallActivity.this)
						.getBoolean("icall_call_back", true)) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								// Below API 9 the call is silenced and answered through
								// ITelephony; otherwise headset broadcasts are used. A
								// RemoteException from the first path falls back to key
								// broadcasts.
								if (Build.VERSION.SDK_INT < 9) {
									mITelephony.silenceRinger();
									mITelephony.answerRingingCall();

								} else {
									answerRingingCall2();

								}

							} catch (RemoteException e) {
								e.printStackTrace();

								Intent buttonDown = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								buttonDown.putExtra(Intent.EXTRA_KEY_EVENT,
										new KeyEvent(KeyEvent.ACTION_DOWN,
												KeyEvent.KEYCODE_HEADSETHOOK));
								sendOrderedBroadcast(buttonDown,
										"android.permission.CALL_PRIVILEGED");

								Intent buttonUp = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								buttonUp.putExtra(Intent.EXTRA_KEY_EVENT,
										new KeyEvent(KeyEvent.ACTION_UP,
												KeyEvent.KEYCODE_HEADSETHOOK));
								sendOrderedBroadcast(buttonUp,
										"android.permission.CALL_PRIVILEGED");

							}
						}
					}, 0);
				}
				break;
			default:
				break;
			}
		}
	}

	public void registerIt() {
		isRegister = true;

		myPhoneReceiver = new MyPhoneReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		// The highest priority puts this receiver ahead of other ordered receivers for
		// PHONE_STATE.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myPhoneReceiver, intentFilter);
	}

	public void unregisterIt() {
		isRegister = false;
		unregisterReceiver(myPhoneReceiver);
	}

	class MyPhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.PHONE_STATE".equals(action)) {
				String phoneNumber = intent.getStringExtra("incoming_number");
				TelephonyManager telephony = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int state = telephony.getCallState();
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("RegisterActivity", "[Broadcast]等待接电话="
							+ phoneNumber);
					// Only ringing is recorded; isCallBack is never reset, so one ring at any
					// point before zero cancels the SIM fallback.
					isCallBack = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("RegisterActivity", "[Broadcast]通话中=" + phoneNumber);
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("RegisterActivity", "[Broadcast]电话挂断="
							+ phoneNumber);
					break;
				default:
					break;
				}
			}
		}
	}

	public void click() {
		jishi = 10;
		timer = new Timer();
		// The first tick runs at once and one follows each second, posting 10, 9, … down to 0, so
		// 0 arrives about 10 s after onCreate.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mhandler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	// 倒计时结束仍未收到回拨时，改用sim卡直接呼叫
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// At zero the receiver is dropped, so later calls no longer set isCallBack. Without a
			// callback, the SIM call starts 2 s after the notice is shown, unless onDestroy clears
			// this handler first.
			if (msg.what == 0) {
				if (isRegister) {
					unregisterIt();
				}
				if (!isCallBack) {
					tv_call_back.setText("因网络原因正在为您从sim卡路由呼叫对方");
					mhandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// ACTION_CALL dials the number directly, which needs the CALL_PHONE
							// permission.
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + phoneNumber));
							KeFuCallActivity.this.startActivity(intent);

						}
					}, 2000);
				}
				// Stops the ticks once zero has been handled.
				timer.cancel();

			}
		}
	};
}
