/*
 * Creates a video meeting room over the application's websocket and then joins it. Tapping create
 * shows a progress dialog and sends a createRoom JSON request through
 * ICallApplication.wsVideoMeetingSend. mHandler is stored in the static ICallApplication.wsHandler
 * and parses WS_GOT_ECHO messages whose obj is a JSON string. A createRoom reply with errcode "0"
 * triggers a joinRoom request with the same room and password. An existingParticipants reply opens
 * CurrentVedioMeetingRoomActivity.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 新建视频会议
 *
 */
public class CreateVedioMeetingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title;
    private Button bt_create;
    private EditText ed_name;
    private EditText ed_password;

    /**
     * This is null until the first create tap, so every dismiss below checks for null first.
     */
    private MyProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vedio_meeting);
        initView();
        // Storing mHandler in a static field makes it reachable from outside this activity, and it
        // replaces any handler stored there before.
        ICallApplication.wsHandler = mHandler;// 消息处理器
    }

    @Override
    protected void onDestroy() {
        // The shared field is cleared only while it still holds this handler, so a handler that a
        // later screen installed is left in place.
        if (ICallApplication.wsHandler == mHandler)
            ICallApplication.wsHandler = null;
        // Dropping the queued messages keeps handleMessage from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("发起会议");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        bt_create = (Button) findViewById(R.id.bt_create);
        bt_create.setOnClickListener(this);

        ed_name = (EditText) findViewById(R.id.ed_name);// 会议名称
        ed_password = (EditText) findViewById(R.id.ed_password);// 会议密码

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.WS_GOT_ECHO) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns "" for a missing key instead of null, so the equals checks
                    // below never throw on absent fields.
                    String id = jsonObject.optString("id");
                    String name = jsonObject.optString("name");
                    String errcode = jsonObject.optString("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    // A reply is accepted only when its id matches and its name equals the room
                    // field's current text, which is read again at the time the reply arrives.
                    // Replies for other rooms are ignored.
                    if ("createRoom".equals(id) && name.equals(ed_name.getText().toString())) {// 创建会议室返回
                        // On success the dialog stays open while the join request goes out. The
                        // request reuses the room and password currently in the fields.
                        if ("0".equals(errcode)) {
                            Toast.makeText(context, "会议室创建成功，正在进入会议室", Toast.LENGTH_SHORT).show();
                            // 加入房间
                            Map<String, Object> reqParamMap = new HashMap<String, Object>();
                            reqParamMap.put("id", "joinRoom");
                            reqParamMap.put("name", ICallApplication.OA_USERNAME);
                            reqParamMap.put("room", ed_name.getText().toString());
                            reqParamMap.put("roomPass", ed_password.getText().toString());

                            JSONObject jsonObj = new JSONObject(reqParamMap);
                            // Unlike createRoom, this join request is sent on the handler's thread
                            // rather than from a new thread.
                            ICallApplication.wsVideoMeetingSend(jsonObj.toString());
                        } else {
                            if (myProgressDialog != null)
                                myProgressDialog.dismiss();
                            // If the server sends no error text, a fixed failure message is shown
                            // instead.
                            if (StringUtils.isEmpty(errmsg))
                                errmsg = "会议室创建失败";
                            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } else if ("joinRoom".equals(id) && name.equals(ed_name.getText().toString())) {// 加入会议室返回
                        if (myProgressDialog != null)
                            myProgressDialog.dismiss();
                        // "-1" means no such room and "-2" means a wrong password, and both close
                        // this screen. Any other errcode only dismisses the dialog.
                        if ("-1".equals(errcode)) {
                            Toast.makeText(context, "会议室不存在", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("-2".equals(errcode)) {
                            Toast.makeText(context, "会议室密码错误", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("existingParticipants".equals(id)) {// 跳转到会议室
                        Intent intent = new Intent(context, CurrentVedioMeetingRoomActivity.class);
                        intent.putExtra("room", ed_name.getText().toString());
                        intent.putExtra("roomPass", ed_password.getText().toString());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_back:// 返回键
                finish();
                break;
            case R.id.bt_create:// 创建会议
                // Each tap starts a new thread and sends another createRoom request.
                // The dialog is created once and reused across taps.
                if (myProgressDialog == null)
                    myProgressDialog = new MyProgressDialog(context);
                myProgressDialog.show();
                // The request is sent from a new thread, and the fields are read inside run, so
                // the values sent are whatever the fields hold when the thread runs.
                new Thread(new Runnable() {
                    public void run() {

                        // The createRoom request has the same four keys as joinRoom, with the OA
                        // username as name.
                        Map<String, Object> reqParamMap = new HashMap<String, Object>();
                        reqParamMap.put("id", "createRoom");
                        reqParamMap.put("name", ICallApplication.OA_USERNAME);
                        reqParamMap.put("room", ed_name.getText().toString());
                        reqParamMap.put("roomPass", ed_password.getText().toString());

                        JSONObject jsonObj = new JSONObject(reqParamMap);
                        ICallApplication.wsVideoMeetingSend(jsonObj.toString());
                    }
                }).start();
                break;
        }

    }

}
