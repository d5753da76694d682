/*
 * Lets the user type a reply to one task and post it to the server. initView takes the task id
 * from the launching intent's "missionId" extra and wires the back and reply controls. A reply
 * click with an empty field only shows a toast; otherwise replyMission builds a nested JSON
 * request and hands it to HttpRequestUtil together with this screen's handler. The handler parses
 * the answer for REPLY_MISSION, shows the server's errmsg and closes the screen only when errcode
 * is "0".
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 回复任务
 * 
 */

public class ReplyActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_back;
	private Button bt_reply;
	private EditText et_reply_content;
	private TextView title;
	private String missionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		initView();
	}

	private void initView() {
		// Read once at setup and reused by every later reply request from this screen.
		missionId=getIntent().getStringExtra("missionId");//任务Id
		title=(TextView) findViewById(R.id.title_name);
		title.setText("回复任务");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		bt_reply = (Button) findViewById(R.id.bt_reply);
		bt_reply.setOnClickListener(this);
		et_reply_content = (EditText) findViewById(R.id.et_reply_content);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_reply:
			// The text is not trimmed, so only a fully empty field is rejected, and text made only
			// of spaces is still sent.
			if(TextUtils.isEmpty(et_reply_content.getText().toString())){
				Toast.makeText(this, "您尚未输入回复内容", Toast.LENGTH_SHORT).show();
				return;
			}
			replyMission();
			break;
		}
	}

	private void replyMission() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "missionReply");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username",ICallApplication.OA_USERNAME);
		// Task-specific fields go into their own map, which becomes a JSONObject under "param", so
		// the body nests them inside the outer object that carries action, method, key and
		// username.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId",ICallApplication.oaloginID);
		paramMap.put("missionId",missionId);
		paramMap.put("content",et_reply_content.getText().toString());
		paramsMap.put("param",new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// REPLY_MISSION is passed here and checked again as msg.what in the handler, which links
		// the response to this request.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.REPLY_MISSION,
				handler);
	}
	
	/**
	 * Built with no looper argument, so it runs on the thread that created the activity and can
	 * show toasts and call finish.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.REPLY_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message=js.getString("errmsg");
					// Only errcode "0" closes the screen; any other code leaves the typed text in
					// place so the user can retry.
					if (errorCode.equals("0")) {
						Toast.makeText(ReplyActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(ReplyActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

}
