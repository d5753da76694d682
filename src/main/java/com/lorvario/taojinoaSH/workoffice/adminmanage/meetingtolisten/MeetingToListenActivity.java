/*
 * Runs a meeting-recording screen. Tapping the record panel resets the seconds counter, starts a
 * one-second Timer and starts a RecordService, which records audio and posts speech-recognition
 * results back through mHandler. The handler shows the elapsed time from the shared count. It also
 * appends each new recognition result to the on-screen text and to mMeetingRecText, keyed by the
 * current recording file name. The stop panel stops the timer and recorder and writes that text to
 * a .txt file in the folder named by the RecFolder extra; onStop stops them without writing.
 * onPause saves count and sets mIsContinueRec so that onResume restarts recording.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hanvon.utils.StringUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lorvario.speechRecognize.RecordService;
import com.lorvario.speechRecognize.RecordServiceImpl;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作用：会议聆听界面
 */

public class MeetingToListenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_meet_shijian;
    private TextView tv_meeting_hanzi;

    private RelativeLayout rl_meet_setting;//设置界面
    private ImageView image_meet_shezhi;

    private RelativeLayout rl_meet_rec;//录音准备
    private RelativeLayout rl_meet_stop_rec;//停止录音
    private RelativeLayout rl_meet_wallet;//钱包
    private ImageView image_meet_wallet;//从钱包跳转到流水界面
    private ImageView image_meet_xiaohongdian;//小红点显示
    private EditText edt_meet_rec_text;//语音转文字
    //添加喇叭，语音转文字时不显示，不转文字的话，显示
    private ImageView iv_meet_laba;
    /**
     * Assigned only in initView, and only when external storage is mounted; otherwise it stays
     * null.
     */
    private File mRecAudioPath;

    /**
     * Incremented on the Timer thread and read on the main thread through mHandler, hence
     * volatile. Because it is static, every instance shares it, and onResume reloads it from
     * preferences.
     */
    private static volatile int count = 0;// 录音时间（秒）
    /**
     * The first tick comes 1000 ms after scheduling and each later tick every period ms, so count
     * is elapsed seconds.
     */
    private static int delay = 1000;// 延迟时间(ms)
    private static int period = 1000;
    /**
     * What the TimerTask posts on each tick so that the time label is updated on the main thread.
     */
    private static final int UPDATE_TEXTVIEW = 0;
    private static final int STOP_REC = 101;
    /**
     * Both are nulled on cancel and rebuilt in startTimer, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * When set, notified in stopRec before the recorder stops.
     */
    private RecordListener listener;
    /**
     * True only between a pause during recording and the next press of the stop panel.
     */
    private boolean mIsContinueRec = false;

    // 以下为科大讯飞新增加属性
    private SpeechRecognizer mIat;
    /**
     * Handed to RecordServiceImpl in onCreate.
     */
    private Toast mToast;
    private RecordService mAudioRecorder; // 录音处理类

    /**
     * 录音文件夹bean类
     */

    private RecFolderBean mRecFolderBean;
    /**
     * Maps a recording file name without its extension to the text recognized for it; startRec
     * seeds each entry with an empty string.
     */
    private HashMap<String, String> mMeetingRecText = new HashMap<String, String>(); // 会议键值对，名称--内容
    /**
     * onCreate appends the folder's fileId and "/", so file names are concatenated onto it
     * directly.
     */
    private String mRecFolderPath = Constants.MeetingRecSavePath; // 录音文件保存路径

    // 当前语音转文字的文本缓存
    private String mRecText = "";
    // 当前录音文件名（不含扩展名）
    private String mCurRecFileName = "";

    // 添加屏幕常亮
    PowerManager mPowerManager;
    /**
     * Held only while recording; acquired in setNoWakeLock, released in releaseNoWakeLock.
     */
    PowerManager.WakeLock mWakeLock;
    /**
     * Used only as the wake lock's tag.
     */
    private static String TAG = "TimerDemo";

    // 这里只实现语音转写功能，StartRec在开始录音，StopRec在结束录音
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    // This runs on the main thread, so views can be changed here even though the
                    // tick came from the Timer thread.
                    tv_meet_shijian.setText(setdata(count));
                    // 判断当前录音文件是否存在，若存在，则再保存本地识别的语音内容，然后重新开启录音和识别
                    String recPath = mAudioRecorder.getTrueFilePath();
                    File file = new File(recPath);
                    // While the recorder's file exists, each tick rewrites the text file for the
                    // current name and calls startRec again, which replaces mCurRecFileName with
                    // the recorder's new file name.
                    if(file.exists()){
                        // 保存本地识别的语音内容
                        Utils.writeSDFile(mRecFolderPath + mCurRecFileName + ".txt", mMeetingRecText.get(mCurRecFileName));
                        // 开始录音并语音识别
                        startRec();
                    }
                    break;
                // 识别返回信息
                case Constants.REC_OGNIZER_RESULT:
                    // 返回结果,在这里将结果显示到编辑框中
                    if (!"。".equals(mAudioRecorder.getIdentifyResult())) {
                        // Results that are only a full stop never reach this point.
                        String viocetext = mAudioRecorder.getIdentifyResult();

                        // 避免出现语音重复的可能性
                        if (!mRecText.equals(viocetext)) {
                            // Recognition can resend a growing result. If it extends the previous
                            // one, only the new tail is added; for example "hello" followed by
                            // "hello world" appends "\n world". An identical result adds nothing,
                            // and an unrelated one is appended whole.
                            if (StringUtil.isEmpty(mRecText) || !viocetext.startsWith(mRecText)) {
                                // 与之前语音转写结果无相关性
                                String result = "\n" + viocetext;
                                edt_meet_rec_text.getText().append(result);
                                String recText = mMeetingRecText.get(mCurRecFileName);
                                recText += result;
                                mMeetingRecText.put(mCurRecFileName, recText);
                            } else {
                                // 与之前语音转写结果有相关性
                                String result = "\n" + viocetext.substring(mRecText.length(), viocetext.length());
                                edt_meet_rec_text.getText().append(result);
                                String recText = mMeetingRecText.get(mCurRecFileName);
                                recText += result;
                                mMeetingRecText.put(mCurRecFileName, recText);
                            }
                        }
                        // Updated even for a duplicate, so the next result is compared with the
                        // latest one.
                        mRecText = viocetext;
                    }
                    break;
                default:

                    break;
            }
        }

    };

    /**
     * 初始化语音识别
     */
    private void initKD() {
        // Must run before RecordServiceImpl is built in onCreate, which takes mIat.
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
    }
    /**
     * 初始化监听器，
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A nonzero code means the recognizer failed to initialize; it is only reported by a
            // toast.
            if (code != 0) {
                Toast.makeText(context, "wrong", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 开始录音及识别程序
     */
    private void startRec() {
        // 开始识别
        if (mAudioRecorder != null){
            // The save path is set before start, so the new file lands in the meeting folder.
            mAudioRecorder.setRecSavePath(mRecFolderPath);
            mAudioRecorder.start();
            // The file name is read after start, when the recorder has chosen it.
            mCurRecFileName = mAudioRecorder.getFileName();
            // For example, "abc.wav" becomes "abc". A name with no dot keeps its full text and
            // gets no map entry.
            int pos = mCurRecFileName.lastIndexOf(".");
            if(pos > -1){
                mCurRecFileName = mCurRecFileName.substring(0, pos);
                // 初始化mMeetingRecText
                mMeetingRecText.put(mCurRecFileName, "");
            }
        }
    }

    /**
     * 停止录音及识别程序
     */
    private void stopRec() {
        // 停止录音
        if (listener != null) {
            listener.recordEnd();
        }
        // 取消讯飞
        if(mAudioRecorder != null)
            mAudioRecorder.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the current count when no value was saved.
        count = mSharedPreferences.getInt("MEETING_REC_COUNT", count);
        // mIsContinueRec is set in onPause while recording and cleared when the user stops, so
        // only an interrupted recording restarts recording and the timer.
        if(mIsContinueRec){
            // Cleared so that the first result after resuming is compared with nothing and
            // appended whole.
            mRecText = "";
            rl_meet_stop_rec.setVisibility(View.VISIBLE);
            rl_meet_rec.setVisibility(View.GONE);
            rl_meet_setting.setVisibility(View.GONE);
            rl_meet_wallet.setVisibility(View.GONE);
            tv_meeting_hanzi.setText("正在录音");
            edt_meet_rec_text.setVisibility(View.VISIBLE);//录音显示语音转文字
            iv_meet_laba.setVisibility(View.GONE);//语音转文字时不显示喇叭图片，不转文字时显示

            // Same sequence as the record click: timer, then recorder, then screen lock.
            startTimer();
            startRec();
            setNoWakeLock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled on every pause, but count is kept so that onResume can carry on
        // from it.
        pauseTimer();
        // The stop panel is visible only while recording, so only an active recording is marked
        // for continuing.
        if(rl_meet_stop_rec.getVisibility() == View.VISIBLE) {
            mIsContinueRec = true;
            mSharedPreferences.putInt("MEETING_REC_COUNT", count, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
        // The recorder and screen lock are released here, but the text file is written only by the
        // stop panel.
        stopRec();
        releaseNoWakeLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断录音保存路径是否存在，不存在则创建
        File folder = new File("/LorvarioOA/Meeting/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // 设置你申请的应用appid
        // 讯飞初始化
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_meeting_to_listen);
        initView();
        Intent intent = getIntent();
        if(intent.hasExtra("RecFolder")){
            mRecFolderBean = (RecFolderBean) intent.getSerializableExtra("RecFolder");
        }
        // Needs the RecFolder extra; the bean's fileId names the subfolder that holds this
        // meeting's recordings and text.
        mRecFolderPath += mRecFolderBean.fileId+"/"; // 得到录音文件夹路径
        // 判断路径是否存在
        File fold = new File(mRecFolderPath);
        if (!fold.exists()) {
            fold.mkdirs();
        }
        // 科大讯飞实例化
        initKD();
        // Toast工具
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Built last, from the recognizer, the toast and mHandler, so recognition results return
        // to mHandler.
        mAudioRecorder = new RecordServiceImpl(mIat, mToast, mHandler);

    }
    private void setNoWakeLock(){
        // 释放之前仍持有的锁，避免重复获取后无法释放
        if(mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
       /* 获取PowerManager对象 */
        mPowerManager= (PowerManager) getSystemService(Context.POWER_SERVICE);

        /* 通过PowerManager对象获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag */
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
    }
    private void releaseNoWakeLock(){
        if(mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }
    // 转换时间格式
    public String setdata(int miss) {
        // 3725 seconds gives hh 3725/3600 = 1 ("01"), mm 125/60 = 2 ("02") and ss 125%60 = 5
        // ("05"), so "01:02:05". Hours above 99 show more than two digits.
        String hh = miss / (60 * 60) > 9 ? miss / (60 * 60) + "" : "0" + miss / (60 * 60);
        String mm = (miss % (60 * 60)) / 60 > 9 ? (miss % (60 * 60)) / 60 + "" : "0" + (miss % (60 * 60)) / 60;
        String ss = (miss % (60 * 60)) % 60 > 9 ? (miss % (60 * 60)) % 60 + "" : "0" + (miss % (60 * 60)) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * 所有的初始化方法
     */
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title_name);
        tv_meet_shijian = (TextView) findViewById(R.id.tv_meet_shijian);
        tv_meeting_hanzi = (TextView) findViewById(R.id.tv_meeting_hanzi);
        image_meet_shezhi = (ImageView) findViewById(R.id.image_meet_shezhi);
        image_meet_wallet = (ImageView) findViewById(R.id.image_meet_wallet);
        image_meet_xiaohongdian = (ImageView) findViewById(R.id.image_meet_xiaohongdian);
        iv_back.setOnClickListener(this);
        tv_meet_shijian.setOnClickListener(this);
        tv_meeting_hanzi.setOnClickListener(this);
        image_meet_shezhi.setOnClickListener(this);
        image_meet_wallet.setOnClickListener(this);
        rl_meet_setting = (RelativeLayout) findViewById(R.id.rl_meet_setting);
        rl_meet_rec = (RelativeLayout) findViewById(R.id.rl_meet_rec);
        rl_meet_stop_rec = (RelativeLayout) findViewById(R.id.rl_meet_stop_rec);
        rl_meet_wallet = (RelativeLayout) findViewById(R.id.rl_meet_wallet);
        rl_meet_stop_rec.setOnClickListener(this);
        rl_meet_rec.setOnClickListener(this);

        edt_meet_rec_text = (EditText) findViewById(R.id.edt_meet_rec_text);
        iv_meet_laba= (ImageView)findViewById(R.id.iv_meet_laba);//喇叭
        // Lets the recognized text scroll as it grows.
        edt_meet_rec_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 设置光标在最下面
        edt_meet_rec_text.setSelection(edt_meet_rec_text.getText().length(), edt_meet_rec_text.getText().length());
        tv_title.setText("会议聆听");
        tv_meet_shijian.setText("00:00:00");


        // The folder is created only when external storage is mounted; otherwise a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mRecAudioPath = new File(Constants.PROJECT_SAVE_ROOT + "Meeting");
            if (!mRecAudioPath.exists())
                mRecAudioPath.mkdirs();
        } else {
            Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == rl_meet_rec) {//开始录音
            // Restarts the elapsed time from zero for a new recording.
            count = 0;
            mRecText = "";
            edt_meet_rec_text.setText(mRecText);
            rl_meet_stop_rec.setVisibility(View.VISIBLE);
            rl_meet_rec.setVisibility(View.GONE);
            rl_meet_setting.setVisibility(View.GONE);
            rl_meet_wallet.setVisibility(View.GONE);
            tv_meeting_hanzi.setText("正在录音");
            edt_meet_rec_text.setVisibility(View.VISIBLE);//录音显示语音转文字
            iv_meet_laba.setVisibility(View.GONE);//语音转文字时不显示喇叭图片，不转文字时显示

            // Timer, recorder and wake lock start in this order; onResume repeats it.
            startTimer();

            // 开始识别
            startRec();
            setNoWakeLock();
        } else if (v == rl_meet_stop_rec) {// 停止录音
            edt_meet_rec_text.setVisibility(View.GONE);
            iv_meet_laba.setVisibility(View.VISIBLE);

            // stopTimer resets count to 0, so the label set a few lines below shows "00:00:00".
            stopTimer();
            // Cleared so that a later onResume does not restart recording.
            mIsContinueRec = false;
            rl_meet_stop_rec.setVisibility(View.GONE);
            rl_meet_rec.setVisibility(View.VISIBLE);
            rl_meet_setting.setVisibility(View.VISIBLE);
            rl_meet_wallet.setVisibility(View.VISIBLE);
            // The red dot marks a new recording until the wallet icon is tapped.
            image_meet_xiaohongdian.setVisibility(View.VISIBLE);
            tv_meeting_hanzi.setText("录音准备中");
            tv_meet_shijian.setText(setdata(count));

            // The recorder is stopped before its text is written under the current file name.
            stopRec();
            // 保存本地识别的语音内容
            Utils.writeSDFile(mRecFolderPath + mCurRecFileName + ".txt", mMeetingRecText.get(mCurRecFileName));
            releaseNoWakeLock();
        } else if (v == image_meet_shezhi) {// 文件夹设置界面
            Intent intent = new Intent(context, MeetingToListenSettingsActivity.class);
            startActivity(intent);
        } else if (v == image_meet_wallet) {// 钱包（需要带上所保存的文件夹路径）
            image_meet_xiaohongdian.setVisibility(View.GONE);
            Intent intent = new Intent(context, MeetingToListionWalletActivity.class);
            // The wallet screen receives both the folder path and the folder bean.
            intent.putExtra("RecFolderPath", mRecFolderPath);
            Bundle bundle = new Bundle();
            bundle.putSerializable("RecFolder", mRecFolderBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void startTimer() {
        // 开始计时
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            // Each tick posts UPDATE_TEXTVIEW and then increments count.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendMessage(UPDATE_TEXTVIEW);
                    count++;
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Unlike stopTimer, this keeps count so that a resumed recording continues its time.
     */
    private void pauseTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception ex) {

        }
    }

    private void stopTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception ex) {

        }
        // Reset after the timer is cancelled, so no tick can increment it again.
        count = 0;
    }

    public void sendMessage(int id) {
        if (mHandler != null) {
            // Message.obtain reuses a pooled message targeted at mHandler.
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 监听录音是否结束
     */
    public interface RecordListener {
        public void recordEnd();
    }
}
