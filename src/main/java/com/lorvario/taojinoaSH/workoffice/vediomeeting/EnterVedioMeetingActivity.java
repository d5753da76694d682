/*
 * Lets the user join a video meeting by room name and password. A tap on join checks both fields,
 * shows a progress dialog and sends a joinRoom JSON request through
 * ICallApplication.wsVideoMeetingSend. Replies arrive later through mHandler, which is placed in
 * the shared ICallApplication.wsHandler slot on every resume and removed on destroy. A matching
 * joinRoom reply turns errcode -1 or -2 into a toast, and an existingParticipants reply opens
 * CurrentVedioMeetingRoomActivity with the room and password.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 参加视频会议
 *
 */
public class EnterVedioMeetingActivity extends BaseActivity implements OnClickListener {

    private LinearLayout ll_back;
    private TextView title;
    private Button btn_join;
    private EditText ed_room,ed_room_pass;

    /**
     * Created on the first valid join attempt and reused after that; closed by the next echo
     * message.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * handles messages from the video meeting websocket
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Only WS_GOT_ECHO messages are handled, and msg.obj is read as the reply's JSON text;
            // any other what value is ignored.
            if (msg.what == Constants.WS_GOT_ECHO) {
                    final String result = (String) msg.obj;
                    
                    // The dialog closes on every echo, before the reply is parsed, even when the
                    // reply is not about this join.
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }

                    // optString returns "" for a missing key, so a reply with no id matches
                    // neither branch; text that is not JSON only logs a stack trace.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String id = jsonObject.optString("id");
                        String name = jsonObject.optString("name");
                        String errcode = jsonObject.optString("errcode");

                        // The reply's name is compared with the room field's current untrimmed
                        // text, not with the name that was sent.
                        if ("joinRoom".equals(id) && name.equals(ed_room.getText().toString())) {

                            // A matching joinRoom reply with any other errcode gives the user no
                            // feedback.
                            if ("-1".equals(errcode)) {
                                Toast.makeText(context, "会议室不存在", Toast.LENGTH_SHORT).show();
                            } else if ("-2".equals(errcode)) {
                                Toast.makeText(context, "会议室密码错误", Toast.LENGTH_SHORT).show();
                            }

                        } else if ("existingParticipants".equals(id)) {
                            // This branch does not check the room name, so any
                            // existingParticipants reply opens the room screen with whatever the
                            // fields hold now.
                            Intent intent = new Intent(context, CurrentVedioMeetingRoomActivity.class);
                            intent.putExtra("room", ed_room.getText().toString());
                            intent.putExtra("roomPass", ed_room_pass.getText().toString());
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_vedio_meeting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wsHandler holds one handler at a time, so the activity that resumed last receives the
        // socket replies.
        ICallApplication.wsHandler = mHandler;
    }

    @Override
    protected void onDestroy() {
        // The slot is cleared only if it still holds this handler, so a handler set by a later
        // screen is left in place.
        if (ICallApplication.wsHandler == mHandler) {
            ICallApplication.wsHandler = null;
        }
        // Drops queued messages so none reach this handler after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("参加会议");
        btn_join = (Button) findViewById(R.id.btn_join);
        btn_join.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ed_room = (EditText) findViewById(R.id.ed_room);
        ed_room_pass = (EditText) findViewById(R.id.ed_room_pass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                EnterVedioMeetingActivity.this.finish();
                break;

            case R.id.btn_join:
                String room = ed_room.getText().toString().trim();
                String roomPass = ed_room_pass.getText().toString().trim();

                // After trim, input made only of spaces counts as empty; the room is checked
                // first, so at most one toast is shown.
                if (StringUtils.isEmpty(room)) {
                    Toast.makeText(context, "会议室名称为空，请输入会议室名称", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(roomPass)) {
                    Toast.makeText(context, "会议室密码为空，请输入会议室密码", Toast.LENGTH_SHORT).show();
                } else {
                    if (myProgressDialog == null) {
                        myProgressDialog = new MyProgressDialog(this);
                    }
                    myProgressDialog.show();
                    // For room "r1" and password "123" the request is
                    // {"id":"joinRoom","name":OA_USERNAME,"room":"r1","roomPass":"123"}.
                    Map<String, Object> reqParamMap = new HashMap<String, Object>();
                    reqParamMap.put("id", "joinRoom");
                    reqParamMap.put("name", ICallApplication.OA_USERNAME);
                    reqParamMap.put("room", room);
                    reqParamMap.put("roomPass", roomPass);

                    JSONObject jsonObj = new JSONObject(reqParamMap);
                    // The send does not wait for an answer; the result comes back only through
                    // mHandler.
                    ICallApplication.wsVideoMeetingSend(jsonObj.toString());
                }
                break;
            default:
                break;
        }
    }


}
