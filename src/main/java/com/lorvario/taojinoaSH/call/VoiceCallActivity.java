/*
 * Runs an outgoing voice call screen on top of the engine's phone call service. onCreate registers
 * a receiver for invite events, shows the current mute and speaker state, then calls makeCall.
 * makeCall picks what to dial from the number's prefix, arms a timeout that hangs up if nothing
 * connects, and starts a listener that auto-answers an incoming phone call. Invite events then
 * drive the status text, the elapsed-time timer and the transfer to a human agent. The static
 * sessionid is shared by every engine call here and is re-read from the service whenever a call
 * with it throws.
 */
package com.lorvario.taojinoaSH.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Logger;
import com.lorvario.taojinoaSH.utils.Ring4TV;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.taojinim.util.AudioRecorder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.json.JSONObject;

/**
 * Handles the hang-up, speaker, mute and human-agent buttons through onClick. Every engine call
 * that throws is retried once with the session id the service reports.
 */
public class VoiceCallActivity extends BaseActivity implements
        View.OnClickListener {

    private Button key_hand_up;
    private Button key_speaker;
    private Button key_mute;
    private boolean board_flag = false;
    private ImageView iv_turn_human;

    /**
     * Number from the launching intent. Its prefix selects the dialling path in makeCall, and it
     * is replaced with a fixed number when transferring to a human agent.
     */
    private String phoneNumber;
    /**
     * Set in onResume and cleared in onDestroy. The TimeThread loop runs only while it is true.
     */
    private boolean isCallPage = false;
    /**
     * Set only by the CONNECTED invite event. The timeout posted in makeCall hangs up only while
     * this is still false.
     */
    private boolean isConnected = false;
    private TextView call_state;// 呼叫状态

    /**
     * Set when the agent button is tapped. The next "Request cancelled" or "Terminating dialog"
     * event clears it and redials, so the hang-up it causes is not treated as the end of the call.
     */
    private boolean isTurnHuman = false;// 是否点击转人工第一个请求
    /**
     * Becomes true once the phone rings. After that, the phone-state listener closes the screen
     * when the phone returns to idle.
     */
    private boolean isIncall = false;

    private ITelephony mITelephony;
    private TelephonyManager telManager;
    private MyPhoneStateChangeLis phoneStateChangeLis;

    /**
     * Created in autoAnswer, which must run before the phone-state listener can post the answer
     * step on it.
     */
    private Handler mHandler;
    private boolean isSpeaker = true;
    private String realNumber;
    /**
     * Count of offline replies to the online-state query. It is never reset, so the retry limit
     * spans the whole screen lifetime.
     */
    private int times = 0;

    /**
     * Static, so it keeps the last call's id across instances. onCreate may read a stale value
     * before makeCall assigns a new one, which is why each use falls back to getmSessionid.
     */
    public static long sessionid = -1;
    private AudioRecorder recorder;
    private boolean isRecord = true;
    private Button btn_record;
    private CircularImage img_headpic;
    TimeThread timeThread;

    /**
     * Stops the elapsed-time ticks when the screen is no longer visible. The call itself is left
     * running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    // 计时器
    Timer mTimer = null;
    /**
     * Timer thread and task behind the elapsed-time display. stopTimer nulls both so that
     * startTimer builds fresh ones.
     */
    TimerTask mTimerTask = null;
    /**
     * Wall-clock time of the CONNECTED event. Each tick shows the time elapsed since then.
     */
    private long mCurrentTime;
    private static final int CALL_TIME_MSG = 100;
    /**
     * Created on the main thread, so ticks posted from the Timer thread are handled here, where
     * the TextView can be updated.
     */
    private Handler handlerTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALL_TIME_MSG:
                    long callingtime = System.currentTimeMillis() - mCurrentTime;
                    call_state
                            .setText(TimeFormat(callingtime));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Schedules a tick after 1 s and then every 1 s. A TimerTask can be scheduled only once, so
     * stopTimer must run before this is called again; otherwise schedule throws
     * IllegalStateException.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = CALL_TIME_MSG;
                    handlerTimer.sendMessage(message);
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    /**
     * Cancels the timer and the task and drops both references, so the next startTimer starts
     * again from a new task.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Formats elapsed milliseconds. Above one hour it prefixes whole hours: 3,725,000 ms gives
     * 3725000 / 3600000 = 1, then mm:ss of that instant, which is 1:02:05 when the default zone's
     * offset is a whole number of hours.
     */
    private String TimeFormat(long callingtime) {// 时间格式转换
        SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");
        return callingtime > 3600000 ? callingtime / 3600000 + ":"
                + msdf.format(new Date(callingtime)) : msdf
                .format(new Date(callingtime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_call);

        key_hand_up = (Button) findViewById(R.id.key_hand_up);
        key_speaker = (Button) findViewById(R.id.key_speaker);
        key_mute = (Button) findViewById(R.id.key_mute);
        iv_turn_human = (ImageView) findViewById(R.id.iv_turn_human);
        call_state = (TextView) findViewById(R.id.call_state);
        key_hand_up.setOnClickListener(this);
        key_speaker.setOnClickListener(this);
        key_mute.setOnClickListener(this);
        iv_turn_human.setOnClickListener(this);

        // The launching intent must carry a "phonenumber" extra. Without extras, getExtras returns
        // null and this line throws.
        Bundle bundle = getIntent().getExtras();
        phoneNumber = bundle.getString("phonenumber");

        // 注册并更新UI
        IntentFilter intentFilter = new IntentFilter(
                NgnInviteEventArgs.ACTION_INVITE_EVENT);

        // Registered before makeCall so that the first invite events of the new call reach the
        // receiver. onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
        // Application-wide flag set on every entry to this screen.
        ICallApplication.isCalllogResume = true;
        // Shows the mute state for the stored session. If that session is gone, the id is
        // refreshed from the service and the query is retried once. If the retry also fails, the
        // button keeps its layout background.
        try {
            boolean isMic = MyEngine.getInstance().getPhoneCallService()
                    .isMicrophoneMute(sessionid);

            if (isMic) {
                key_mute.setBackgroundResource(R.drawable.call_mute_h);
            } else {
                key_mute.setBackgroundResource(R.drawable.call_mute);
            }
        } catch (Exception e) {
            System.err.println("sessionid is " + sessionid);
            try {
                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .getmSessionid();
                boolean isMic = MyEngine.getInstance().getPhoneCallService()
                        .isMicrophoneMute(sessionid);
                if (isMic) {
                    key_mute.setBackgroundResource(R.drawable.call_mute_h);
                } else {
                    key_mute.setBackgroundResource(R.drawable.call_mute);
                }
            } catch (Exception e2) {
                System.err.println("sessionid is " + sessionid + " but is wraning");
            }

        }

        // Same query-then-refresh pattern for the speaker state.
        try {
            boolean isSpeaker = MyEngine.getInstance().getPhoneCallService()
                    .isSpeakerPhoneOn(sessionid);

            if (isSpeaker) {
                key_speaker.setBackgroundResource(R.drawable.call_speaker_h);
            } else {
                key_speaker.setBackgroundResource(R.drawable.call_speaker);
            }
        } catch (Exception e) {
            System.err.println("sessionid is " + sessionid);
            try {
                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .getmSessionid();
                boolean isSpeaker = MyEngine.getInstance().getPhoneCallService()
                        .isSpeakerPhoneOn(sessionid);
                if (isSpeaker) {
                    key_speaker.setBackgroundResource(R.drawable.call_speaker_h);
                } else {
                    key_speaker.setBackgroundResource(R.drawable.call_speaker);
                }
            } catch (Exception e2) {
                System.err.println("sessionid is " + sessionid + " but is wraning");
            }

        }

        makeCall();// 进行拨打电话

    }

    /**
     * Obtains ITelephony and starts listening for phone call state changes. If reflection fails,
     * mITelephony stays null, but the listener is still registered.
     */
    public void autoAnswer() {
        mHandler = new Handler();
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 通过反射获取隐藏的 ITelephony 接口
            Method method = TelephonyManager.class
                    .getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            mITelephony = (ITelephony) method.invoke(telManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is detached in onDestroy with LISTEN_NONE, and only when telManager was set
        // here.
        phoneStateChangeLis = new MyPhoneStateChangeLis();
        telManager.listen(phoneStateChangeLis,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Background loop that sends the elapsed time as a formatted string in msg.obj to the given
     * handler once per second while isCallPage holds.
     */
    class TimeThread extends Thread {
        private Handler handler;
        private SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");

        public TimeThread(Handler handler) {
            this.handler = handler;
        }

        /**
         * Removes this object from the handler's queue. It does not end the run loop, which stops
         * only when isCallPage becomes false.
         */
        public void stopThread() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {

            long firsttime = System.currentTimeMillis();
            // An interrupted sleep is ignored, so the loop keeps running until isCallPage turns
            // false.
            while (isCallPage) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                long callingtime = System.currentTimeMillis() - firsttime;
                Message msg = new Message();
                msg.obj = TimeFormat(callingtime);
                handler.sendMessage(msg);
            }
        }

        private Object TimeFormat(long callingtime) {// 时间格式转换
            return callingtime > 3600000 ? callingtime / 3600000 + ":"
                    + msdf.format(new Date(callingtime)) : msdf
                    .format(new Date(callingtime));
        }
    }

    /**
     * Prefixes are tested in this order: "86", "6686", "886", then the rest. realNumber is the
     * number without its prefix and is used for the area lookup and the online-state query.
     * Example: "8612345" dials as given and sets realNumber to "12345".
     */
    private void makeCall() {
        if (phoneNumber.startsWith("86")) {

            sessionid = MyEngine.getInstance().getPhoneCallService()
                    .makeVoiceCall(phoneNumber);
            Ring4TV.startRing(this, R.raw.p2p_iscalling);
            realNumber = phoneNumber.substring(2);
        } else if (phoneNumber.startsWith("6686")) {
            // Reads the "icall_auto_show" preference, which defaults to true. When it is true the
            // number is dialled as given; when false, "6686999" plus the digits after "6686" is
            // dialled instead. Either way, the status text tells the user to wait for a call.
            if (SharedPreferenceUtil.getInstance(VoiceCallActivity.this).getBoolean("icall_auto_show", true)) {

                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .makeVoiceCall(phoneNumber);
            } else {
                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .makeVoiceCall("6686999" + phoneNumber.substring(4));
            }
            realNumber = phoneNumber.substring(4);
            call_state.setText("正在接通中...请耐心等待来电");
        } else if (phoneNumber.startsWith("886")) {
            // No call is placed yet. Ringback plays while the online state of "86" + realNumber is
            // queried, and the handler dials only once the reply reports the peer online.
            Ring4TV.startRing(this, R.raw.p2p_iscalling);
            realNumber = phoneNumber.substring(3);
            HttpRequestUtil.GetOnlineState(this, "86" + realNumber, handler);
        } else {
            // Other numbers are dialled as given, or with "999" prepended when "icall_auto_show"
            // is false.
            if (SharedPreferenceUtil.getInstance(VoiceCallActivity.this).getBoolean("icall_auto_show", true)) {

                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .makeVoiceCall(phoneNumber);
            } else {
                sessionid = MyEngine.getInstance().getPhoneCallService()
                        .makeVoiceCall("999" + phoneNumber);
            }
            realNumber = phoneNumber;
        }
        // The reply comes back to handler as GET_AREA.
        HttpRequestUtil.GetArea(this, realNumber, handler);

        // Runs on every makeCall, including the redial to the human agent.
        autoAnswer();//自动接听电话

        // Turns the speaker on for the current sessionid 3 s after dialling. Failures are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MyEngine.getInstance().getPhoneCallService()
                            .setSpeakerPhone(sessionid, true);
                } catch (Exception e) {

                }
            }
        }, 3000);
        // This local variable shadows the field times, so the timeout length does not touch the
        // online-state retry count. "6686" numbers wait 30 s and all others wait 60 s.
        int times = 30000;
        if (!phoneNumber.startsWith("6686")) {
            times = 60000;
        }
        // For "886" numbers this window includes the online-state polling: up to 6 retries 10 s
        // apart. The 60 s hang-up can therefore fire before polling gives up. It is posted on
        // mHandle, so onDestroy drops it and it cannot hang up a later call's sessionid.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing once CONNECTED has been received. Otherwise it hangs up with the
                // stored id, retries once with the service's id, and closes the screen.
                if (!isConnected) {
                    try {
                        MyEngine.getInstance().getPhoneCallService()
                                .hangUpCall(sessionid);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        sessionid = MyEngine.getInstance().getPhoneCallService()
                                .getmSessionid();
                        try {
                            MyEngine.getInstance().getPhoneCallService()
                                    .hangUpCall(sessionid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
            }
        }, times);

    }

    /**
     * Receives the HTTP replies requested with this handler: area lookup, user info, and online
     * state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The area reply is XML. It is inspected only when its "retmsg" element contains "OK",
            // and any parse failure is swallowed.
            if (msg.what == (ICallApplication.GET_AREA)) {
                String result = (String) msg.obj;

                try {
                    if (Utils.getXmlContent(result, "retmsg").contains("OK")) {
                        if (Utils.getXmlContent(result, "city") != null) {
                            Utils.getXmlContent(result, "city").equals("");
                        }
                    }

                } catch (Exception e) {

                }
            } else if (msg.what == ICallApplication.QUERY_INFO) {
                // The user-info reply is JSON. On errcode "0", the value's "headImg" path is
                // appended to a fixed server base and loaded into img_headpic.
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errcode").equals("0")) {
                        JSONObject jsonObject2 = jsonObject
                                .getJSONObject("value");
                        String url = jsonObject2.getString("headImg");
                        Utils.displayImage(img_headpic, "http://server.example/TJsyh" + url);


                    }

                } catch (Exception e) {

                }
            } else if (msg.what == ICallApplication.GET_ONLINE_STATE && !isFinishing()) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only errcode "0" is accepted; the isOnline check is a substring match, so
                    // any isOnline containing "1" is accepted. A reply that arrives after hang-up
                    // is dropped, so no call goes out without this screen.
                    if (jsonObject.getString("errcode").equals("0")) {
                        JSONObject jsonObject2 = jsonObject
                                .getJSONObject("value");
                        String isOnline = jsonObject2.getString("isOnline");
                        if (isOnline.contains("1")) {

                            // Dials with the "86" prefix restored now that the peer is reported
                            // online.
                            sessionid = MyEngine.getInstance()
                                    .getPhoneCallService()
                                    .makeVoiceCall("86" + realNumber);

                        } else {
                            // Offline replies increment the field times. Replies 1 to 6 schedule
                            // another query 10 s later, and the 7th closes the screen. Nothing
                            // resets the count. The query is posted on mHandle, so onDestroy drops
                            // it once the screen is gone.
                            times = times + 1;
                            if (times < 7) {
                                mHandle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpRequestUtil.GetOnlineState(VoiceCallActivity.this, "86" + realNumber, handler);
                                    }
                                }, 10000);
                            } else {
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        // Each engine call reads or changes the state through sessionid. If it throws, the id is
        // refreshed with getmSessionid and the same step is retried once.
        switch (v.getId()) {

            // Toggles the speaker: it reads the current state, sets the opposite, and switches the
            // button background to match.
            case R.id.key_speaker:
                // 免提

                try {
                    boolean isSpeaker = MyEngine.getInstance()
                            .getPhoneCallService().isSpeakerPhoneOn(sessionid);
                    if (isSpeaker) {
                        MyEngine.getInstance().getPhoneCallService()
                                .setSpeakerPhone(sessionid, false);
                        key_speaker
                                .setBackgroundResource(R.drawable.call_speaker);
                    } else {
                        MyEngine.getInstance().getPhoneCallService()
                                .setSpeakerPhone(sessionid, true);
                        key_speaker
                                .setBackgroundResource(R.drawable.call_speaker_h);
                    }

                } catch (Exception e) {
                    System.err.println("sessionid is " + sessionid);
                    try {
                        sessionid = MyEngine.getInstance()
                                .getPhoneCallService().getmSessionid();
                        System.err.println("sessionid is " + sessionid);
                        boolean isSpeaker = MyEngine.getInstance()
                                .getPhoneCallService().isSpeakerPhoneOn(sessionid);
                        if (isSpeaker) {
                            MyEngine.getInstance().getPhoneCallService()
                                    .setSpeakerPhone(sessionid, false);
                            key_speaker
                                    .setBackgroundResource(R.drawable.call_speaker);
                        } else {
                            MyEngine.getInstance().getPhoneCallService()
                                    .setSpeakerPhone(sessionid, true);
                            key_speaker
                                    .setBackgroundResource(R.drawable.call_speaker_h);
                        }
                    } catch (Exception e1) {
                        System.err.println("sessionid is " + sessionid + " but is wraning");
                    }

                }
                break;
            // Hangs up, retrying once with the service's id. The screen closes even if both
            // attempts fail.
            case R.id.key_hand_up:
                // 挂断
                try {
                    MyEngine.getInstance().getPhoneCallService()
                            .hangUpCall(sessionid);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    sessionid = MyEngine.getInstance().getPhoneCallService()
                            .getmSessionid();
                    try {
                        MyEngine.getInstance().getPhoneCallService()
                                .hangUpCall(sessionid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                finish();
                break;
            // Toggles the microphone mute in the same read-then-invert way as the speaker button.
            case R.id.key_mute:
                // 禁音
                try {
                    boolean isMic = MyEngine.getInstance()
                            .getPhoneCallService().isMicrophoneMute(sessionid);

                    if (isMic) {
                        MyEngine.getInstance().getPhoneCallService()
                                .setSMute(sessionid, false);
                        key_mute.setBackgroundResource(R.drawable.call_mute);
                    } else {
                        MyEngine.getInstance().getPhoneCallService()
                                .setSMute(sessionid, true);
                        key_mute.setBackgroundResource(R.drawable.call_mute_h);

                    }
                } catch (Exception e) {
                    System.err.println("sessionid is " + sessionid);
                    try {
                        sessionid = MyEngine.getInstance()
                                .getPhoneCallService().getmSessionid();
                        boolean isMic = MyEngine.getInstance()
                                .getPhoneCallService().isMicrophoneMute(sessionid);
                        if (isMic) {
                            MyEngine.getInstance().getPhoneCallService()
                                    .setSMute(sessionid, false);
                            key_mute.setBackgroundResource(R.drawable.call_mute);
                        } else {
                            MyEngine.getInstance().getPhoneCallService()
                                    .setSMute(sessionid, true);
                            key_mute.setBackgroundResource(R.drawable.call_mute_h);

                        }
                    } catch (Exception e2) {
                        System.err.println("sessionid is " + sessionid + " but is wraning");
                    }

                }
                break;

            // Hangs up the current call without closing the screen. The resulting TERMWAIT event
            // sees isTurnHuman and redials the fixed agent number through makeCall.
            case R.id.iv_turn_human:// 转人工服务
                try {
                    Logger.d("转接人工", "转接人工");
                    // Set before hanging up so that the flag is already true when the termination
                    // event arrives. The icon is hidden so the transfer can be requested only once
                    // per tap.
                    isTurnHuman = true;
                    iv_turn_human.setVisibility(View.GONE);

                    MyEngine.getInstance().getPhoneCallService()
                            .hangUpCall(sessionid);

                } catch (Exception e1) {
                    e1.printStackTrace();
                    sessionid = MyEngine.getInstance().getPhoneCallService()
                            .getmSessionid();

                    try {
                        MyEngine.getInstance().getPhoneCallService()
                                .hangUpCall(sessionid);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

        }

    }

    @Override
    protected void onResume() {
        // Lets TimeThread loop while the screen is in front.
        isCallPage = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ringback is stopped, the pending timeout hang-up is dropped, and both the phone-state
        // listener and the invite receiver are detached before the superclass teardown.
        Ring4TV.stopRing();
        mHandle.removeCallbacksAndMessages(null);
        // Ends any TimeThread loop on its next check.
        isCallPage = false;
        if (telManager != null) {
            telManager.listen(phoneStateChangeLis, PhoneStateListener.LISTEN_NONE);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);// 销毁
        }
        // Stops the recorder if one is still held. A failure to stop is only logged.
        if (recorder != null) {
            try {
                recorder.stop();
                recorder = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    // 广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
                System.out.println("join invite_event broadcast!");
                // The event arguments travel as a parcelable extra. The phrase is the termination
                // reason used by the TERMWAIT branches below.
                NgnInviteEventArgs _args = intent
                        .getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                // 获得挂断的原因
                String terminateInfo = _args.getPhrase();
                System.out.println("terminateInfo:::" + terminateInfo);
                try {

                    System.out.println("args.getEventType() "
                            + _args.getEventType());
                    // Any exception thrown inside the switch is caught and logged, so a bad event
                    // cannot crash the receiver.
                    switch (_args.getEventType()) {

                        case RINGING:
                            call_state.setText("正在响铃");
                            break;
                        // Stops the ringback, marks the call connected so the pending timeout does
                        // nothing, and starts the one-second elapsed-time ticks.
                        case CONNECTED:
                            System.out.println("CONNECTED");
                            Ring4TV.stopRing();
                            isConnected = true;
                            mCurrentTime = System.currentTimeMillis();

                            startTimer();

                            break;
                        case TERMWAIT:
                            // Chooses the status text from the termination phrase. Only "Request
                            // cancelled" and "Terminating dialog" can trigger the agent redial,
                            // and only while isTurnHuman is set.
                            if ("Address Incomplete".equals(terminateInfo)) {// 号码无法识别
                                call_state.setText("无法识别的号码");

                            } else if ("Call Terminated".equals(terminateInfo)) {// 通话结束
                                stopTimer();
                                call_state.setText("通话结束");

                            } else if ("Request cancelled".equals(terminateInfo)) {// 对方请求取消
                                stopTimer();

                                // Clearing the flag before makeCall means that the next
                                // termination of the agent call does not trigger another redial.
                                if (isTurnHuman) {
                                    isTurnHuman = false;
                                    call_state.setText("正在转人工客服，请稍候...");
                                    phoneNumber = "051000000000";
                                    makeCall();
                                }
                            } else if ("Decline".equals(terminateInfo)
                                    || "Call Cancelled".equals(terminateInfo)) {// 拒绝

                                call_state.setText("被叫挂掉");

                            } else if ("Terminating dialog".equals(terminateInfo)) {// 正在关闭对话，如果是转人工则重新拨打人工客服
                                stopTimer();

                                if (isTurnHuman) {

                                    isTurnHuman = false;
                                    call_state.setText("正在转人工客服，请稍候...");
                                    phoneNumber = "051000000000";
                                    makeCall();
                                }
                            } else if ("Not Found".equals(terminateInfo)
                                    || "Temporarily Unavailable"
                                    .equals(terminateInfo)) {

                                if (handler.hasMessages(100)) {
                                    handler.removeMessages(100);
                                }
                                // "6686" numbers keep the screen open showing that the call cannot
                                // be connected. All other numbers close the screen.
                                if (!phoneNumber.startsWith("6686")) {
                                    finish();
                                } else {
                                    call_state.setText("无法接通");
                                }

                            } else {
                                call_state.setText("未知错误：" + terminateInfo);
                            }
                            break;
                        // Stops the ringback and the timer. Only "6686" numbers hang up and close
                        // here; other numbers leave the screen open.
                        case TERMINATED:
                            Ring4TV.stopRing();
                            stopTimer();
                            if (phoneNumber.startsWith("6686")) {
                                try {
                                    System.err.println("Line 310 here. will finish the activity.");
                                    MyEngine.getInstance().getPhoneCallService()
                                            .hangUpCall(sessionid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Main-thread handler for the timeout, the online-state retries and the record task. onDestroy
     * clears everything queued on it.
     */
    private Handler mHandle = new Handler();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");
    /**
     * Starts the recorder when posted. stopRecord removes any pending post of it from mHandle.
     */
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            try {
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Watches the phone's own call state. A ringing phone call is answered automatically, and the
     * screen closes when the phone goes off-hook, or goes idle after having rung.
     */
    class MyPhoneStateChangeLis extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // IDLE closes the screen only after a RINGING has been seen, so the idle state
                // reported when the listener is first registered does not end the screen.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isIncall) {
                        VoiceCallActivity.this.finish();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isIncall = true;
                    // Auto-answer runs only while the "icall_call_back" preference is true, which
                    // is the default. The answer step is posted with a 0 ms delay on mHandler.
                    if (SharedPreferenceUtil.getInstance(VoiceCallActivity.this).getBoolean("icall_call_back", true)) {

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Below SDK 9, the ringer is silenced and the call answered
                                    // through ITelephony. Newer versions use simulated headset
                                    // button broadcasts.
                                    if (Build.VERSION.SDK_INT < 9) {
                                        mITelephony.silenceRinger();
                                        mITelephony.answerRingingCall();
                                    } else {
                                        answerRingingCall2();
                                    }

                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    // If ITelephony throws RemoteException, the headset hook is
                                    // pressed and released through ordered media-button broadcasts
                                    // instead.
                                    Intent meidaButtonIntent = new Intent(
                                            Intent.ACTION_MEDIA_BUTTON);
                                    KeyEvent keyEvent = new KeyEvent(
                                            KeyEvent.ACTION_DOWN,
                                            KeyEvent.KEYCODE_HEADSETHOOK);
                                    meidaButtonIntent.putExtra(
                                            Intent.EXTRA_KEY_EVENT, keyEvent);
                                    sendOrderedBroadcast(
                                            meidaButtonIntent,
                                            "android.permission.CALL_PRIVILEGED");

                                    meidaButtonIntent = new Intent(
                                            Intent.ACTION_MEDIA_BUTTON);
                                    keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                                            KeyEvent.KEYCODE_HEADSETHOOK);
                                    meidaButtonIntent.putExtra(
                                            Intent.EXTRA_KEY_EVENT, keyEvent);
                                    sendOrderedBroadcast(
                                            meidaButtonIntent,
                                            "android.permission.CALL_PRIVILEGED");
                                }
                            }
                        }, 0);

                    }
                    break;
                // Once the phone goes off-hook, for example after the auto-answer, this screen
                // closes.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VoiceCallActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Routes call audio to the speaker or the earpiece. Below SDK 5 it uses setRouting. Newer
     * versions call setSpeakerphoneOn, briefly switching to MODE_IN_CALL and back to MODE_NORMAL
     * when the application asks for that.
     */
    private void setSpeakerphoneOn(boolean flag) {
        AudioManager audioManager = NgnApplication.getAudioManager();
        if (NgnApplication.getSDKVersion() < 5) {
            audioManager.setRouting(
                    AudioManager.MODE_IN_CALL,
                    flag ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
        } else {
            if (NgnApplication.useSetModeToHackSpeaker()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(flag);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(flag);
            }
        }
    }

    /**
     * Answers a ringing call by broadcasting a headset hook press, first down then up. It then
     * sends a headset-plug event with state 0 to registered receivers only. Every broadcast
     * requires receivers to hold CALL_PRIVILEGED, and any exception is only logged.
     */
    public synchronized void answerRingingCall2() {
        try {
            Log.d("callsky", "answerRingingCall2");
            Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            sendOrderedBroadcast(meidaButtonIntent,
                    "android.permission.CALL_PRIVILEGED");
            meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            sendOrderedBroadcast(meidaButtonIntent,
                    "android.permission.CALL_PRIVILEGED");
            Intent i2 = new Intent(Intent.ACTION_HEADSET_PLUG);
            i2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            i2.putExtra("state", 0);
            i2.putExtra("microphone", 1);
            i2.putExtra("name", "Headset");
            sendOrderedBroadcast(i2, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is not passed to the superclass, so pressing it does not close the screen during a
     * call. Other keys behave as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requires recorder to be non-null. It stops the recorder, drops it, and removes any queued
     * start of recording.
     */
    public void stopRecord() {
        Toast.makeText(this, "停止录音", Toast.LENGTH_SHORT).show();
        try {
            recorder.stop();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandle.removeCallbacks(recordThread);
    }

    /**
     * Text watcher whose three callbacks are all empty.
     */
    class MyInputNumTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
