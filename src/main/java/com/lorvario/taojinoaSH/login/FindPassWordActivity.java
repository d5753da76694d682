/*
 * Lets a user ask the server to recover a password for the name typed into the field. A button
 * click checks a resubmission flag, rejects an empty name, shows a progress dialog and sends a GET
 * request carrying the name. Either HTTP callback dismisses the dialog; on success the raw body
 * goes to the UI-thread handler, which parses the JSON and shows errmsg or a success toast. On
 * errcode "0" the handler also sets the flag and posts a Runnable that clears it 60000 ms later.
 * onDestroy empties the handler's queue, so a pending reset is dropped with the activity.
 */
package com.lorvario.taojinoaSH.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title ;
	private EditText forget_username  ;
	private Button find_password ;
	/**
	 * True for 60 seconds after a successful request; onClick reads it to refuse repeat
	 * submissions, and only the delayed Runnable posted by the handler sets it back to false.
	 */
	private boolean isReSend = false ;
	/**
	 * A new dialog is created for each request, and whichever one is current gets dismissed by the
	 * HTTP callbacks and again by the handler.
	 */
	private MyProgressDialog myProgressDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initViews() ;
	}

	@Override
	protected void onDestroy() {
		// Removes queued response messages and the pending isReSend reset, so none of them run
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null) ;
		super.onDestroy();
	}
	
	private void initViews () {
		title = (TextView) findViewById(R.id.title_name) ;
		title.setText("找回密码") ;
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish() ;
			}
			
		}) ;
		
		forget_username = (EditText) findViewById(R.id.forget_username) ;
		find_password = (Button) findViewById(R.id.find_password) ;
		find_password.setOnClickListener(this) ;
	}
	
	/**
	 * This is the entry point used by the button. An empty field only shows a toast and sends
	 * nothing; otherwise the dialog is shown before the asynchronous request starts.
	 */
	private void FindUserPassword () {
		String uname = forget_username.getText().toString() ; 
		if (TextUtils.isEmpty(uname)){
			Toast.makeText(this, getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show() ;	
		} else {
			myProgressDialog = new MyProgressDialog(this) ;
			myProgressDialog.show() ;
			FindUserPassword(uname) ;
		}
	}
	
	/**
	 * The name is sent as the username query parameter, and the outcome arrives later on one of
	 * the two callbacks below.
	 */
	private void FindUserPassword ( String userName ) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName) ;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET ,"http://oa.server.example/userscheduling/internal/user/findPassword.jhtml" , params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				Toast.makeText(getApplicationContext(), "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show() ;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				// Parsing is left to the handler, which receives the body as msg.obj under the
				// FIND_PASSWORD code.
				Message msg = new Message();
				msg.what = ICallApplication.FIND_PASSWORD;
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}
			
		});
	}
	
	private void FindPassword () {
		String uname = forget_username.getText().toString() ; 
		if (TextUtils.isEmpty(uname)){
			Toast.makeText(this, getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show() ;	
		} else {
			myProgressDialog = new MyProgressDialog(this) ;
			myProgressDialog.show() ;
			FindPassword("86"+ uname) ;
		}
	}
	
	private void FindPassword ( String userName ) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName) ;
		params.addQueryStringParameter("key", ICallApplication.key) ;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET ,"http://zcsj.server.example/TJsyh/internal/internal/findPassword.jhtml" , params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show() ;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				Message msg = new Message();
				msg.what = ICallApplication.FIND_PASSWORD;
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}
			
		});
	}

	/**
	 * Created on the UI thread, so handleMessage and the postDelayed reset run there, and only
	 * FIND_PASSWORD messages are acted on. A body that is not JSON, or one that lacks errcode or
	 * errmsg, falls into the JSONException branch and gets the generic toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog!=null) {
				myProgressDialog.dismiss() ;
			}
			if (msg.what == ICallApplication.FIND_PASSWORD) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Block resubmission for 60 seconds
						isReSend = true ;
						postDelayed(new Runnable(){

							@Override
							public void run() {
								isReSend = false ;
							}
						}, 60000) ;
						Toast.makeText(FindPassWordActivity.this, getString(R.string.find_password_success) , Toast.LENGTH_SHORT).show() ;
					} else {
						Toast.makeText(FindPassWordActivity.this, message, Toast.LENGTH_SHORT).show() ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FindPassWordActivity.this, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
	};
	@Override
	public void onClick(View v ) {
		switch( v.getId() ) {
		case R.id.find_password:
			// While the 60-second window is open, a click shows a warning and sends no request.
			if (isReSend) {
				Toast.makeText(this, "请勿重复提交", Toast.LENGTH_SHORT).show();
			} else {
				FindUserPassword() ;
			}
			break ;
		}
	}

}
