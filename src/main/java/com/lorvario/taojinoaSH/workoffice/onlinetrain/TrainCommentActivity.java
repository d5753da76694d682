/*
 * Lets the user write a comment on one course and post it to the OA server. The course id comes
 * from the "trainId" intent extra, the button rejects empty text, and commentTrain sends the
 * course id, the logged-in user id and the text. The handler shows the server's message, closing
 * the screen on success and staying open on failure so the text can be resent.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TrainCommentActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_back;
	private EditText et_comment_train;
	private Button bt_comment_train;
	
	private TextView title;//标题
	
	private MyProgressDialog myProgressDialog;
	
	private Context context;
	
		/**
		 * Read from the intent in initView and parsed only when a comment is sent.
		 */
		private String trainId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_comment);
		context = this;
		
		initView();
	}

	private void initView() {
		
		Intent intent = getIntent();
		trainId = intent.getStringExtra("trainId");
		
		title = (TextView) findViewById(R.id.title_name);
		title.setText("评论课程");
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		
		et_comment_train	=(EditText)findViewById(R.id.et_comment_train);
		bt_comment_train	=(Button)findViewById(R.id.bt_comment_train);
		bt_comment_train.setOnClickListener(this);
		
	}
	

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_comment_train://点击回复
			
			String commentContent = et_comment_train.getText().toString();//获取填写的评论内容
			// isEmpty rejects only zero-length text; a comment of spaces alone is still sent.
			if(TextUtils.isEmpty(commentContent)){
				 Toast.makeText(context, "您尚未输入评论内容", Toast.LENGTH_SHORT).show();
				 
			}else{
				 
				 commentTrain(commentContent);
			}
			
			
			
			break;
		default:
			break;
		}
	}
	
	
	//提交评论
	private void commentTrain( String content ) {
		
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "trainComment");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Both ids go out as JSON numbers; Long.valueOf throws NumberFormatException if either is
		// null or not numeric, after the progress dialog is already showing.
		paramMap.put("trainId", Long.valueOf(trainId));
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramMap.put("content", content);
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.COMMENTTRAIN, handler);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.COMMENTTRAIN) {
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// On success the screen closes so the same comment cannot be sent twice; on an
					// error code the text stays for another try.
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable reply may still mean the comment was stored, so the message
					// says the result is unknown and the screen stays open.
					Toast.makeText(context, "服务器返回数据异常，评论状态未知", Toast.LENGTH_SHORT).show();
				}

			}

		}
	};
	
	
}
