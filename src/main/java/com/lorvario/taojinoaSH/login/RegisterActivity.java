/*
 * Runs a phone-number registration screen. On creation the activity fetches an RSA public key. It
 * then requests an SMS verification code for the entered number and submits username, password and
 * code to the server. Results from the xUtils callbacks and from HttpRequestUtil arrive as
 * Messages on handler, which stores the key, reacts to the code and registration replies, or fills
 * in an automatically retrieved code. A successful code request starts a 60-second countdown on
 * get_code and registers a phone-state receiver, which the countdown's end or onDestroy removes
 * again.
 */
package com.lorvario.taojinoaSH.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.rsa.Base64Utils;
import com.lorvario.taojinoaSH.rsa.RSAInUtils;
import com.lorvario.taojinoaSH.utils.DESUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 服务条款
     */
    private TextView register_terms;

    /**
     * 已有账号登录
     */
    private TextView exist_login;
    /* 用户名 */
    private EditText register_username;
    /* 验证码 */
    private EditText register_code;
    /* 密码 */
    private EditText register_password;
    /* 再次输入密码 */
    private EditText register_password_confirm;
    /* 获取验证码 */
    private Button get_code;
    /* 注册 */
    private Button register;
    /* 就是一个进度条 */
    private MyProgressDialog myProgressDialog;
    /* 输入法管理 */
    private InputMethodManager manager;
    /* 服务条款checkbox */
    private CheckBox cb_service;

    /* 定时器*/
    private Timer timer;
    /* 获取验证码的倒计时秒数 */
    private int jishi = 60;
    /** 电话广播接收器是否已注册 */
    private boolean isRegister = false;
    /**
     * Message code by which handler recognises the public-key reply; passed to
     * HttpRequestUtil.OAGetMethod as the what value.
     */
    private int GET_PVKEY = 201;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onTouchEvent, which uses it to hide the soft keyboard.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_register);
        // getPVKey runs right after binding views so that the key is normally stored before the
        // user can request a code; GetCode reads it from Constants.RSA_PUBLIC_KEY.
        initViews();
        //获取RSA公钥
        getPVKey();
    }

    /**
     * Binds the layout widgets, underlines the two link texts and routes the four clickable views
     * to onClick. It also recolours get_code as the username field fills or empties.
     */
    private void initViews() {
        register_terms = (TextView) findViewById(R.id.register_terms);
        exist_login = (TextView) findViewById(R.id.exist_login);
        register_username = (EditText) findViewById(R.id.register_username);
        register_code = (EditText) findViewById(R.id.register_code);
        register_password = (EditText) findViewById(R.id.register_password);
        register_password_confirm = (EditText) findViewById(R.id.register_password_confirm);
        get_code = (Button) findViewById(R.id.get_code);
        register = (Button) findViewById(R.id.register);

        // 服务条款和已有账号登录是有下划线的
        register_terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        exist_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        cb_service = (CheckBox) findViewById(R.id.checkBox_service);

        register_terms.setOnClickListener(this);
        exist_login.setOnClickListener(this);
        get_code.setOnClickListener(this);
        register.setOnClickListener(this);

        // 即时监听用户名输入框是否有值，如果有值获取验证码按钮变成亮橙色，否则变成灰色
        register_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the edited span, so the colour depends only on
                // whether any text remains: typing "1" gives orange, deleting back to "" gives
                // grey. Only the colour changes; getCode does the real emptiness check.
                String fff = register_username.getText().toString();
                if (!TextUtils.isEmpty(fff)) {
                    get_code.setBackgroundColor(Color.parseColor("#FF8400"));
                } else {
                    get_code.setBackgroundColor(Color.parseColor("#d9d9d9"));
                }
            }
        });

    }

    /**
     * 处理公钥、注册、验证码等网络请求的回调结果
     */
    private Handler handler = new Handler() {
        // Created on the main thread, so every branch runs there. msg.obj must be the raw response
        // string; for REGISTER, CODE and AUTO_CODE it must be a JSON object with errcode and
        // errmsg, where errcode "0" means success. A non-JSON body or a missing field throws
        // JSONException, which is only printed, so the user sees no message.
        public void handleMessage(Message msg) {
            // Stored globally rather than in a field so that GetCode can use it for encrypting the
            // phone number.
            if (msg.what == GET_PVKEY){
            	Constants.RSA_PUBLIC_KEY = (String) msg.obj;
			}
			else if (msg.what == ICallApplication.REGISTER) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Credentials come from the fields as they read when the reply arrives,
                        // not from the request parameters. They are kept both in the application
                        // statics and in preferences under login_username and login_password.
                        ICallApplication.AUTH_USERNAME = register_username.getText().toString();
                        ICallApplication.AUTH_PASSWORD = register_password.getText().toString();
                        mSharedPreferences.putString("login_username", ICallApplication.AUTH_USERNAME);
                        mSharedPreferences.putString("login_password", ICallApplication.AUTH_PASSWORD);
                        mSharedPreferences.commit();
                        Toast.makeText(RegisterActivity.this, "恭喜您，注册成功", Toast.LENGTH_SHORT).show();
                        // finish removes the registration screen, so going back from the welcome
                        // screen does not return here.
                        startActivity(new Intent(RegisterActivity.this, WelcomeActivity.class));
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == ICallApplication.CODE) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        // The phone receiver is registered only after the server confirms the code
                        // was sent. click then disables get_code and starts the countdown whose
                        // end unregisters the receiver.
                        registerIt();
                        Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        click();
                    } else {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what == ICallApplication.AUTO_CODE) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        try {
							// On success errmsg carries the DES-encrypted code instead of a
							// message. A decryption failure is only printed and leaves the field
							// unchanged.
							register_code.setText(DESUtil.decrypt(message));
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Requests the RSA public key with an empty first argument; the reply is passed to handler
     * with GET_PVKEY as its code.
     */
    private void getPVKey() {
    	String reqUrl = "http://oa.service.example/userscheduling/internal/rsa/getPVKey.jhtml";
		HttpRequestUtil.OAGetMethod("", reqUrl, GET_PVKEY, handler);
	}
    /**
     * Checks run in order: password mismatch first, then empty username, confirmation or code.
     * register is only called from onClick after every field was found non-empty, so in practice
     * only the mismatch check can fail here. Only when both checks pass is a progress dialog shown
     * and the request sent.
     */
    private void register() {
        String uname = register_username.getText().toString();
        String upass = register_password.getText().toString();
        String upass_confirm = register_password_confirm.getText().toString();
        String code = register_code.getText().toString();
        if (!upass.equals(upass_confirm)) {
            Toast.makeText(this, getString(R.string.register_not_same), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upass_confirm) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.register_not_none), Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog replaces the field on each request; the callbacks dismiss whichever
            // dialog the field holds when they finish.
            myProgressDialog = new MyProgressDialog(RegisterActivity.this);
            myProgressDialog.show();
            RegisterTravel(uname,upass,code);
        }
    }
    /**
     * Sends username, password and code to the regist endpoint. Both outcomes dismiss the progress
     * dialog. A failure shows a toast directly; a success forwards the body to handler as
     * REGISTER, so JSON parsing and navigation happen in one place.
     */
    private void RegisterTravel(String userName, String password,String code) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", userName);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("code", code);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
        		"http://oa.service.example/userscheduling/internal/user/regist.jhtml",
                params,
                new RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException exception, String message){
                        if (myProgressDialog != null){
                            myProgressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"网络异常，连接失败，请重新尝试",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo){
                        if (myProgressDialog != null){
                            myProgressDialog.dismiss();
                        }

                        // The result string is passed on unparsed; handler's REGISTER branch
                        // expects it to be JSON.
                        Message msg = new Message();
                        msg.what = ICallApplication.REGISTER;
                        msg.obj = responseInfo.result;
                        handler.sendMessage(msg);
                    }
                }
        );
    }
    /**
     * 获取验证码点击事件
     */
    private void getCode() {
        // Rejects an empty number and any number whose length is not exactly 11 characters; for
        // example, "1380013800" has 10 and is refused. Digits are not checked, so any 11-character
        // text passes.
        String uname = register_username.getText().toString();
        if (TextUtils.isEmpty(uname)) {
            Toast.makeText(this, getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
        } else if (uname.length()!= 11) {
            Toast.makeText(this, "您输入的手机号码不存在，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            myProgressDialog = new MyProgressDialog(RegisterActivity.this);
            myProgressDialog.show();
            GetCode(uname);
        }
    }

    /**
     * Appends a fixed suffix to the number, RSA-encrypts the bytes with the key from Constants and
     * Base64-encodes the result as the username parameter. It then sends a GET to the getCode
     * endpoint, and the reply reaches handler as CODE.
     */
    private void GetCode(String userName){
    	RequestParams params = new RequestParams();
    	try {
    		String phone = new StringBuilder(userName).append("_lorvario").toString();
			byte[] data = phone.getBytes();
			// Any exception from encryption or encoding sends control to the catch branch, so the
			// parameter is added exactly once either way.
			byte[] encodedData = RSAInUtils.encryptByPublicKey(data, Constants.RSA_PUBLIC_KEY);
			String enData= Base64Utils.encode(encodedData);
			params.addQueryStringParameter("username", enData);
		} catch (Exception e1) {
			// 加密失败时直接发送明文手机号
			params.addQueryStringParameter("username", userName);
			System.out.println("qlb:加密错误");
		}
        
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
        		"http://oa.service.example/userscheduling/internal/user/getCode.jhtml",
                params,
                new RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException exception, String message){
                        if (myProgressDialog != null){
                            myProgressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"获取验证码请求失败！",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo){
                        if (myProgressDialog != null){
                            myProgressDialog.dismiss();
                        }
                        // Forwarded to handler's CODE branch, which uses errcode to decide whether
                        // to start the countdown.
                        Message msg = new Message();
                        msg.what = ICallApplication.CODE;
                        msg.obj = responseInfo.result;
                        handler.sendMessage(msg);
                    }
                }
        );
    }
    
    /**
     * 计时器
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what holds the remaining seconds. A value of 0 ends the countdown: it re-enables
            // get_code, drops the phone receiver if one is registered, restores the label and
            // cancels the timer.
            if (msg.what == 0) {
                get_code.setEnabled(true);
                if(isRegister)
                	unregisterIt();
                get_code.setText(getString(R.string.register_get_code));
                timer.cancel();
            } else {
                // Any other value becomes the label; for example, 42 shows as "42秒".
                get_code.setText(msg.what + "秒");
            }
        }
    };


    /**
     * Resets to 60, disables get_code and schedules a task with no delay and a 1000 ms period. The
     * task posts jishi before decrementing it, so the messages run 60, 59, … down to 0. The label
     * therefore shows 60秒 at once, and the zero message arrives about 60 seconds later.
     */
    public void click() {
        jishi = 60;
        get_code.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread and only posts the value; mhandler changes
                // the views on the main thread.
                mhandler.sendEmptyMessage(jishi--);
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The register branch checks each field and then the terms
        // checkbox, shows one toast for the first problem found, and calls register only if all
        // pass.
        switch (v.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.register:
                // 进行校验用户输入的信息，如果不正确就提示
                if (TextUtils.isEmpty(register_username.getText().toString())) {
                    Toast.makeText(this, "您尚未输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(register_code.getText().toString())) {
                    Toast.makeText(this, "您尚未输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(register_password.getText().toString())) {
                    Toast.makeText(this, "您尚未输入密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(register_password_confirm.getText().toString())) {
                    Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                } else if (!cb_service.isChecked()) {
                    Toast.makeText(this, "您尚未读服务条款", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
                break;
            case R.id.register_terms:
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.exist_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }


    //电话广播接收器
    class MyPhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to phone-state broadcasts. The current state is read from
            // TelephonyManager, not from the intent.
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = telephony.getCallState();
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // When a call ends, waits 3000 ms. If the code field is still empty, it
                        // requests the code automatically, sending the number with a fixed prefix
                        // and DES-encrypted, and passes handler along for the reply.
                        Log.i("RegisterActivity", "[Broadcast]电话挂断=" + phoneNumber);
                        // 挂断3秒后验证码仍为空则自动获取
                        new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The field is read after the wait, so a code already entered
								// during those 3 seconds prevents the request.
								if (TextUtils.isEmpty(register_code.getText().toString())){
		                            try {
		                            	HttpRequestUtil.AutoCode(RegisterActivity.this, DESUtil.encrypt("86"+register_username.getText().toString()), handler);
									} catch (Exception e) {
										e.printStackTrace();
									}
		                            
		                        }	
							}
        		}, 3000);
                        
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://等待接电话
                        Log.i("RegisterActivity", "[Broadcast]等待接电话=" + phoneNumber);
                        // Only a ringing call from this exact number triggers an immediate
                        // request; other callers are just logged.
                        if("010000000000".equals(phoneNumber))
                        {
                        	try {
                            	HttpRequestUtil.AutoCode(RegisterActivity.this, DESUtil.encrypt("86"+register_username.getText().toString()), handler);
							} catch (Exception e) {
								e.printStackTrace();
							}
                        }
                     
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.i("RegisterActivity", "[Broadcast]通话中=" + phoneNumber);
                        break;
                }

            }
        }
    }
    /**
     * Holds the receiver that registerIt registered, so that unregisterIt removes that same
     * instance; isRegister tracks whether it is currently registered.
     */
    private MyPhoneReceiver myPhoneReceiver;

    /**
     * Called from handler's CODE branch once a code was sent; creates a fresh receiver instance on
     * each call.
     */
    public void registerIt() {
    	isRegister = true;
        Log.i("RegisterActivity", "registerIt");
        myPhoneReceiver = new MyPhoneReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The highest priority asks to receive the phone-state broadcast ahead of other receivers
        // of the same action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myPhoneReceiver, intentFilter);
    }

    /**
     * Callers in mhandler and onDestroy check isRegister first, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    public void unregisterIt() {
    	isRegister = false;
        Log.i("RegisterActivity", "unregisterIt");
        unregisterReceiver(myPhoneReceiver);
    }

    @Override
    protected void onDestroy() {
        // Without this, the timer thread would keep posting countdown messages to mhandler after
        // the activity is gone. timer stays null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }

        // Removes a receiver that is still registered because the countdown had not yet reached
        // zero.
        if (isRegister) {
            unregisterIt();
        }

        super.onDestroy();
    }

    // 当点击其他区域输入法隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a view reach the activity here. On such a down event, the
        // keyboard is hidden from the focused view's window.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
