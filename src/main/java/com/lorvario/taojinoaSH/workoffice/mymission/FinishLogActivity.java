/*
 * Lets the user type a completion log for a task and submits it to the OA server to mark the task
 * finished. The task id comes from the "missionId" extra, and onClick refuses empty text.
 * modifyMission builds a nested JSON request, and HttpRequestUtil posts it. The reply returns to
 * handler tagged with Constants.FINISH_MISSION, and the screen closes only when the server's
 * errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishLogActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title;
    private Button bt_reject;
    private EditText et_reject_content;
    private TextView tv_reject_end;
    //任务id
    private String missionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_log);
        initView();
    }

    private void initView() {
        // Read before the views are set up so that modifyMission can send it later.
        missionId=getIntent().getStringExtra("missionId");

        title= (TextView) findViewById(R.id.title_name);
        title.setText("完成日志");
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        bt_reject= (Button) findViewById(R.id.bt_reject);
        bt_reject.setOnClickListener(this);
        et_reject_content= (EditText) findViewById(R.id.et_reject_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_reject:
                // Only completely empty input is rejected; text made only of spaces is sent.
                if (TextUtils.isEmpty(et_reject_content.getText().toString())){
                    Toast.makeText(this, "您尚未输入完成日志", Toast.LENGTH_SHORT).show();
                }else {
                    modifyMission();
                }
                break;
        }

    }

    private void modifyMission() {
        // The outer fields name the action, method and user, and the task-specific fields go
        // nested under "param".
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "project");
        paramsMap.put("method", "finish");
        paramsMap.put("key", ICallApplication.key);
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("missionId", missionId); // 任务id
        paramMap.put("content", et_reject_content.getText().toString());// 完成日志
        // The result is shaped like
        // {"action":"project","method":"finish","key":...,"username":...,"param":{"missionId":...,"content":...}}.
        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject paramsJson = new JSONObject(paramsMap);
        // The same constant serves as the request tag and as the msg.what of the reply.
        HttpRequestUtil.OAPostMethod(paramsJson.toString(),
                Constants.FINISH_MISSION, handler);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.FINISH_MISSION) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    // getString throws if either field is missing; the catch below only logs, so
                    // the user sees no message.
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) { // 返回成功
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
}
