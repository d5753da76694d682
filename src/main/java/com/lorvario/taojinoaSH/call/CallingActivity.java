/*
 * Shows an outgoing-call screen while the app waits for a call back on the SIM line, and dials the
 * number directly if no call back arrives. onCreate logs the call, registers a phone-state
 * receiver and starts a one-second countdown. It then fills the views, requests the number's area
 * and shows a tips dialog for two seconds. The receiver sets isCallBack when the phone rings; when
 * the countdown reaches zero the receiver is unregistered and, if no ring was seen,
 * CallPhoneRunnable dials after two more seconds. A PhoneStateListener answers a ringing call if
 * the preference allows, and closes the screen once the call goes off-hook or ends after ringing.
 */
package com.lorvario.taojinoaSH.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class CallingActivity extends BaseActivity implements View.OnClickListener {
    private Button key_hand_up;
    private TextView call_name, call_number, tv_area, tv_call_back;
    private String phoneNumber;
    /**
     * isIncall turns true on the first ringing report and lets a later idle state close the
     * screen. isRegister records whether myPhoneReceiver is registered, so it is unregistered at
     * most once.
     */
    private boolean isIncall = false, isRegister = false;
    private MyPhoneStateChangeLis phoneStateChangeLis;
    private MyPhoneReceiver myPhoneReceiver;
    private Handler mHandler;
    private TelephonyManager telManager;
    private ITelephony mITelephony;
    public static long sessionid = -1;
    private Timer timer;

    /**
     * Countdown value sent as the message code each second: 10 at the start and 0 after about ten
     * seconds, which triggers the fallback check in mhandler.
     */
    private int jishi = 10;
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the tick with code 0 acts; codes 10 down to 1 pass through unused.
            if (msg.what == 0) {
                // Stops listening for the call back before deciding, so a ring after this point no
                // longer sets isCallBack.
                if (isRegister)
                    unregisterIt();
                // isCallBack is set by MyPhoneReceiver when a ring was seen during the countdown.
                if (!isCallBack) {
                    tv_call_back
                            .setText("\u56e0\u7f51\u7edc\u539f\u56e0\u6b63\u5728\u4e3a\u60a8\u4ecesim\u5361\u8def\u7531\u547c\u53eb\u5bf9\u65b9");
                    // 回拨未到达时改由sim卡直接拨打对方
                    mhandler.postDelayed(new CallPhoneRunnable(
                            CallingActivity.this, phoneNumber), 2000);
                }
                // Ends the countdown, so no more ticks are sent after zero.
                timer.cancel();
            }
        }

    };
    private CallTipsDialog callTipsDialog;
    private CircularImage img_headpic;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Handles the area lookup result, the profile query result and the 100101 timeout posted by
     * initTimer's task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ICallApplication.GET_AREA) {
                String result = (String) msg.obj;
                try {
                    // The area is shown only when retmsg contains OK and city is non-empty; a
                    // parse error is swallowed and leaves the area text unchanged.
                    if (Utils.getXmlContent(result, "retmsg").contains("OK")) {
                        if (Utils.getXmlContent(result, "city") != null
                                && !Utils.getXmlContent(result, "city").equals(
                                        "")) {
                            tv_area.setText(Utils
                                    .getXmlContent(result, "city").trim());
                        }

                    }
                } catch (Exception e) {
                }
            } else if (msg.what == ICallApplication.QUERY_INFO) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The head picture loads only for errcode "0", with headImg appended to a
                    // fixed image base path; any error keeps the current picture.
                    if (jsonObject.getString("errcode").equals("0")) {
                        JSONObject jObject = jsonObject.getJSONObject("value");
                        String url = jObject.getString("headImg");
                        Utils.displayImage(img_headpic,
                                "http://app.example/images" + url);
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == 100101) {
                // Arrives two seconds after onCreate, closing the tips dialog and releasing the
                // one-shot timer.
                if (callTipsDialog != null) {
                    callTipsDialog.dismiss();
                }
                cancelTimer();
            }
        }
    };

    /**
     * 添加日志
     */
    private void addCalllog(String number) {
        // The history entry uses the number as both user and host, e.g. 12345 becomes
        // sip:12345@12345. It is stored as an outgoing call with the raw number as display name.
        NgnHistoryAVCallEvent call = new NgnHistoryAVCallEvent(false, "sip:"
                + number + "@" + number);
        call.setDisplayName(number);
        call.setStatus(NgnHistoryEvent.StatusType.Outgoing);
        MyEngine.getInstance().getCallHistoryService().addCallHistory(call);
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {

        // One-shot timer: the task runs once after 2000 ms on the timer thread and only posts
        // 100101, so the dialog is dismissed on the main thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(100101);
            }
        };
        mTimer.schedule(mTimerTask, 2000);
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Both fields are nulled after cancelling, so the second call, from the 100101 message or
        // from onDestroy, does nothing.
        if (mTimer != null) {
            mTimer.cancel();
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
        // The launching intent must carry a "phonenumber" extra. It drives the log entry, views,
        // area lookup and fallback dial.
        phoneNumber = getIntent().getExtras().getString("phonenumber");
        addCalllog(phoneNumber);

        // The receiver is registered before click starts the countdown, so a ring at any point in
        // the ten-second window sets isCallBack.
        registerIt();
        click();
        // initViews creates callTipsDialog, so it must run before the show call below.
        initViews();
        initDialLayout();
        ICallApplication.isCalllogResume = true;
        // The area result comes back through handler and writes tv_area, which initViews has
        // already bound.
        HttpRequestUtil.GetArea(CallingActivity.this, phoneNumber, handler);

        autoAnswer();
        if (callTipsDialog != null)
            callTipsDialog.show();
        initTimer();

    }

    /**
     * Reads the hidden ITelephony by reflection; the listener uses it only below API 9. A failure
     * is printed and leaves mITelephony unset. Then it registers MyPhoneStateChangeLis for
     * call-state changes.
     */
    public void autoAnswer() {
        mHandler = new Handler();
        // 初始化电话设备
        telManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 通过反射获取ITelephony
            Method method1;
            method1 = TelephonyManager.class.getDeclaredMethod("getITelephony");
            method1.setAccessible(true);
            mITelephony = (ITelephony) method1.invoke(telManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        phoneStateChangeLis = new MyPhoneStateChangeLis();// 电话状态监听
        telManager.listen(phoneStateChangeLis,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * 初始化界面信息
     */
    private void initViews() {
        call_name = (TextView) findViewById(R.id.call_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        // Contact names are keyed by the formatted number; a missing or empty name shows a fixed
        // placeholder.
        String name = ICallApplication.CONTACTS.get(Utils
                .formatTelNum(phoneNumber));
        if (name != null && !name.equals("")) {
            call_name.setText(name);
        } else {
            call_name.setText("未知");
        }
        call_number = (TextView) findViewById(R.id.call_number);
        call_number.setText(Utils.formatTelNum(phoneNumber));
        tv_call_back = (TextView) findViewById(R.id.tv_call_back);
        tv_call_back.setText("正在接通中,请稍候...");
        img_headpic = (CircularImage) findViewById(R.id.call_headpic);
        // The dialog is built once; onCreate shows it and the 100101 message dismisses it.
        if (callTipsDialog == null)
            callTipsDialog = new CallTipsDialog(CallingActivity.this);
    }

    /**
     * 初始化拨号键盘上的控件
     */
    private void initDialLayout() {
        key_hand_up = (Button) findViewById(R.id.key_dial);
        key_hand_up.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.key_dial:// 挂断按钮
            // Finishing leads to onDestroy, which stops the timers, the listener and any pending
            // fallback dial.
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
        // Stops call-state callbacks, so the listener can no longer answer or finish after the
        // screen is gone.
        if (telManager != null)
            telManager.listen(phoneStateChangeLis, PhoneStateListener.LISTEN_NONE);
        if (timer != null)
            timer.cancel();
        // Drops pending ticks and any delayed CallPhoneRunnable, so leaving within the two-second
        // delay also cancels the fallback dial.
        mhandler.removeCallbacksAndMessages(null);
        // The isRegister check avoids a second unregister, because unregisterReceiver throws for a
        // receiver that is not registered.
        if (isRegister)
            unregisterIt();
        cancelTimer();
        if (callTipsDialog != null)
            callTipsDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 接听电话
     */
    public synchronized void answerRingingCall2() {
        try {
            // Imitates a headset hook press and release as ordered broadcasts, then sends a
            // headset-plug broadcast with state 0 to registered receivers only. Exceptions are
            // printed and ignored.
            Log.d("callsky", "answerRingingCall2");
            Intent buttonDown = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            buttonDown.putExtra("android.intent.extra.KEY_EVENT",
                    downEvent);
            sendOrderedBroadcast(buttonDown,
                    "android.permission.CALL_PRIVILEGED");
            Intent buttonUp = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_HEADSETHOOK);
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

    /**
     * 电话状态监听
     */
    @SuppressWarnings("deprecation")
    class MyPhoneStateChangeLis extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle report before any ringing, such as the state delivered on registration,
                // leaves the screen open because isIncall is still false.
                if (isIncall)
                    finish(); // 拨号结束退出
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                System.out.println("CALL_STATE_RINGING");
                // Marks that a call rang, so the next idle state ends this screen.
                isIncall = true;

                if (SharedPreferenceUtil.getInstance(CallingActivity.this)
                        .getBoolean("icall_call_back", true)) { // 设置中是否打开拨号自动接听

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Below API 9 the reflected ITelephony silences and answers;
                                // otherwise answerRingingCall2 sends the headset events.
                                if (Build.VERSION.SDK_INT < 9) {
                                    mITelephony.silenceRinger();
                                    mITelephony.answerRingingCall();
                                } else {
                                    answerRingingCall2();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();

                                // A RemoteException from ITelephony falls back to sending the hook
                                // press and release directly.
                                Intent buttonDown = new Intent(
                                        "android.intent.action.MEDIA_BUTTON");
                                KeyEvent downEvent = new KeyEvent(
                                        KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_HEADSETHOOK);
                                buttonDown
                                        .putExtra(
                                                "android.intent.extra.KEY_EVENT",
                                                downEvent);
                                sendOrderedBroadcast(buttonDown,
                                        "android.permission.CALL_PRIVILEGED");

                                Intent buttonUp = new Intent(
                                        "android.intent.action.MEDIA_BUTTON");
                                KeyEvent upEvent = new KeyEvent(
                                        KeyEvent.ACTION_UP,
                                        KeyEvent.KEYCODE_HEADSETHOOK);
                                buttonUp
                                        .putExtra(
                                                "android.intent.extra.KEY_EVENT",
                                                upEvent);
                                sendOrderedBroadcast(buttonUp,
                                        "android.permission.CALL_PRIVILEGED");
                            }
                        }
                    }, 0);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Any off-hook state closes this screen, whether it is the answered call back or
                // the direct SIM call.
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps Back from closing this screen; the hang-up
        // button and call-state changes do that instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyPhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {// 广播电话状态变化
                String phonenumber = intent.getStringExtra("incoming_number");// 电话号码
                TelephonyManager tManager = (TelephonyManager) context
                        .getSystemService(TELEPHONY_SERVICE);
                // Reads the current state from TelephonyManager rather than from the intent. Only
                // ringing changes anything, by setting isCallBack; off-hook and idle are just
                // logged.
                switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("RegisterActivity", "[Broadcast]等待接电话="
                            + phonenumber);
                    isCallBack = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("RegisterActivity", "[Broadcast]通话中=" + phonenumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("RegisterActivity", "[Broadcast]电话挂断="
                            + phonenumber);

                    break;
                }

            }
        }
    }

    public void registerIt() {
        // Marks the receiver as registered, so the countdown and onDestroy unregister it once.
        isRegister = true;
        myPhoneReceiver = new MyPhoneReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(myPhoneReceiver, intentFilter);
    }

    public void unregisterIt() {
        isRegister = false;
        unregisterReceiver(myPhoneReceiver);
    }

    /**
     * Turns true once a ring is seen while the receiver is registered; nothing here sets it back
     * to false.
     */
    private boolean isCallBack = false;

    /**
     * The task fires at once and then every 1000 ms, sending jishi and then decrementing it. Codes
     * 10, 9, …, 0 arrive about 0 to 10 seconds after the start.
     */
    public void click() {
        jishi = 10;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mhandler.sendEmptyMessage(jishi--);

            }
        }, 0, 1000);
    }

}
