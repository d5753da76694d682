/*
 * Signs a user in and stores the per-service accounts returned by the server. Saved credentials
 * prefill the fields. A login click first starts the push connection if needed, then checks both
 * fields, saves them and POSTs username, password and a device tag under a progress dialog. The
 * response string goes to the UI-thread handler, which parses the JSON and resets the account
 * globals in ICallApplication. It then fills them from the value array by type, writes them and
 * the login pair to preferences, and commits. Finally it opens MainActivity and finishes. Request
 * or parse failures only show a toast. The two links open registration and password recovery, and
 * touching outside a field hides the keyboard.
 */
package com.lorvario.taojinoaSH.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.tim.sdk.android.TIMPushManager;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private TextView now_register ;
	private TextView forget_pwd ;
	
	private EditText login_username ;
	private EditText login_password ;
	private Button login ;
	
	private MyProgressDialog myProgressDialog ;
	
	/**
	 * Fetched in onCreate and used by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager manager ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE) ;
		setContentView(R.layout.activity_login);
		initViews();
	}
	private void initViews() {
		now_register = (TextView) findViewById( R.id.now_register );
		forget_pwd = (TextView) findViewById( R.id.forget_password );
		login_username = (EditText) findViewById( R.id.login_username );
		login_password = (EditText) findViewById( R.id.login_password );
		login = (Button) findViewById(R.id.login) ;
		
		now_register.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG);
		forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// These keys are written by login() before the request and again after a successful
		// response, so the last pair entered reappears here.
		login_username.setText(mSharedPreferences.getString("login_username")) ;
		login_password.setText(mSharedPreferences.getString("login_password")) ;
		now_register.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		login.setOnClickListener(this) ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key also brings up the home screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		// The event still reaches the superclass, so the default back handling runs as well after
		// the home screen is started.
		return super.onKeyDown(keyCode, event);
	}

	private void login () {
		String uname = login_username.getText().toString() ; 
		String upass = login_password.getText().toString() ;
		if (TextUtils.isEmpty(uname)){
			Toast.makeText(this, getString(R.string.login_not_uname), Toast.LENGTH_SHORT).show() ;	
		} else if (TextUtils.isEmpty(upass)) {
			Toast.makeText(this, getString(R.string.login_not_password), Toast.LENGTH_SHORT).show() ;	
		} else {
			// The globals and preferences hold the typed pair before the request is even sent, so
			// they keep it even when the login then fails. The password goes through the
			// three-argument putString overload of the preferences helper.
			ICallApplication.AUTH_USERNAME = uname ;
			ICallApplication.AUTH_PASSWORD = upass ;
			mSharedPreferences.putString("login_username", ICallApplication.AUTH_USERNAME) ;
			mSharedPreferences.putString("login_password", ICallApplication.AUTH_PASSWORD, true) ;
			myProgressDialog = new MyProgressDialog(this) ;
			myProgressDialog.show() ;
			Login ( uname , upass) ;
		}
	}
	
	private void Login ( String userName , String password ) {
		RequestParams params = new RequestParams();  
	    params.addQueryStringParameter("username", userName) ; 
	    params.addQueryStringParameter("password", password) ; 
	    params.addQueryStringParameter("device", "android") ;
	    HttpUtils http = new HttpUtils(); 
	    // The limits are 10000 ms to connect and 30000 ms to wait for data; exceeding either ends
	    // in onFailure.
	    http.configTimeout(10000) ;
	    http.configSoTimeout(30000) ;
	    http.send(HttpRequest.HttpMethod.POST ,"http://oa.server.example/userscheduling/internal/user/login.jhtml", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				Toast.makeText(getApplicationContext(), "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show() ;
			}

			// Unlike onFailure, this callback leaves the dialog up; the handler dismisses it
			// before parsing.
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message msg = new Message();
				msg.what = ICallApplication.LOGIN;
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Runs on the UI thread and handles only LOGIN messages. A body that is not JSON, or one
	 * missing errcode or errmsg, lands in the JSONException branch with the generic toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == ICallApplication.LOGIN){
				if (myProgressDialog!=null) {
					myProgressDialog.dismiss() ;
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Each element is an account record, and its integer type selects which
						// service's credentials it fills.
						JSONArray jsonArr = js.optJSONArray("value");
						// jsonArr的Size
						int nSize = jsonArr.length();
						// Clearing these first means a service with no entry in this response ends
						// up empty rather than keeping an earlier login's account. The E164 and IM
						// address fields are not cleared here.
						ICallApplication.OA_USERNAME = "" ;
						ICallApplication.OA_PASSWORD = "" ;
						ICallApplication.CONTACTS_USERNAME = "" ;
						ICallApplication.CONTACTS_PASSWORD = "" ;
						ICallApplication.CALL_USERNAME = "" ;
						ICallApplication.CALL_PASSWORD = "" ;
						ICallApplication.IM_USERNAME = "" ;
						ICallApplication.IM_PASSWORD = "" ;
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							// Entries without a type, or with a type other than 0 to 3, are
							// skipped. If two entries share a type, the later one overwrites the
							// earlier.
							if (!jsonObj.isNull("type")) {
								switch (jsonObj.optInt("type")) {
								case 0:
									ICallApplication.OA_USERNAME = jsonObj.optString("account") ;
									ICallApplication.OA_PASSWORD = jsonObj.optString("password") ;
									break;
								case 1:
									ICallApplication.CONTACTS_USERNAME = jsonObj.optString("account") ;
									ICallApplication.CONTACTS_PASSWORD = jsonObj.optString("password") ;
									break;
								case 2:
									ICallApplication.CALL_USERNAME = jsonObj.optString("account") ;
									ICallApplication.CALL_PASSWORD = jsonObj.optString("password") ;
									ICallApplication.CALL_E164_IP = jsonObj.optString("e164Ip") ;
									ICallApplication.CALL_E164_PORT = jsonObj.optString("e164Port") ;
									break;
								case 3:
									// Example: a 13-character account gives start max(0, 13-11) =
									// 2, so characters 2 to 12 are kept. An 8-character account
									// gives max(0, -3) = 0, so it is kept whole.
									ICallApplication.IM_USERNAME = jsonObj.optString("account") ;
									// Keep only the last 11 characters of the IM account
									ICallApplication.IM_USERNAME = StringUtils.substring(ICallApplication.IM_USERNAME
											, Math.max(0, ICallApplication.IM_USERNAME.length()-11) 
											, ICallApplication.IM_USERNAME.length()) ;
									ICallApplication.IM_PASSWORD = jsonObj.optString("password") ;
									ICallApplication.IM_IP = jsonObj.optString("imIp") ;
									ICallApplication.IM_PORT = jsonObj.optString("imPort") ;
									break;
								default:
									break;
								}
							}
						}
						// Re-read from the fields rather than taken from login(), so the values
						// saved are whatever the fields hold when the response arrives.
						ICallApplication.AUTH_USERNAME = login_username.getText().toString() ; 
						ICallApplication.AUTH_PASSWORD = login_password.getText().toString() ;
						mSharedPreferences.putString("OA_USERNAME", ICallApplication.OA_USERNAME) ;
						mSharedPreferences.putString("OA_PASSWORD", ICallApplication.OA_PASSWORD) ;
						mSharedPreferences.putString("CONTACTS_USERNAME", ICallApplication.CONTACTS_USERNAME) ;
						mSharedPreferences.putString("CONTACTS_PASSWORD", ICallApplication.CONTACTS_PASSWORD) ;
						mSharedPreferences.putString("CALL_USERNAME", ICallApplication.CALL_USERNAME) ;
						mSharedPreferences.putString("CALL_PASSWORD", ICallApplication.CALL_PASSWORD) ;
						
						mSharedPreferences.putString("CALL_E164_IP", ICallApplication.CALL_E164_IP) ;
						mSharedPreferences.putString("CALL_E164_PORT", ICallApplication.CALL_E164_PORT) ;
						mSharedPreferences.putString("IM_USERNAME", ICallApplication.IM_USERNAME) ;
						mSharedPreferences.putString("IM_PASSWORD", ICallApplication.IM_PASSWORD) ;
						mSharedPreferences.putString("IM_IP", ICallApplication.IM_IP) ;
						mSharedPreferences.putString("IM_PORT", ICallApplication.IM_PORT) ;
						mSharedPreferences.putString("login_username", ICallApplication.AUTH_USERNAME) ;
						mSharedPreferences.putString("login_password", ICallApplication.AUTH_PASSWORD) ;
						mSharedPreferences.commit();
						Intent intent = new Intent(LoginActivity.this , MainActivity.class) ;
						startActivity(intent) ;
						// Finishing takes the login screen off the back stack, so pressing back in
						// MainActivity does not return here.
						LoginActivity.this.finish() ;
					} else {
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show() ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.login:
			// The push connection is started before field validation, so it runs even when a field
			// is empty. Host and port come from system properties, with fallback defaults.
			if (!TIMPushManager.isConnected(context)) {
				TIMPushManager.connect(context, System.getProperty("standin.host", "203.0.113.10"), Integer.getInteger("standin.tim.port", 8083)) ;
			}
			login() ;
			break ;
		case R.id.now_register:
			startActivity(new Intent(this , RegisterActivity.class)) ;
			break ;
		case R.id.forget_password:
			startActivity(new Intent(this , FindPassWordActivity.class)) ;
			break ;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The keyboard is hidden only on ACTION_DOWN, and only when a view has focus and a window
		// token; the event still goes on to the superclass.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
