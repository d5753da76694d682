/*
 * Binds the account to a new phone number in two steps: a verification code is requested for that
 * number, then the code is submitted with the current credentials. Both steps require the two
 * new-number fields to be non-empty and equal, and both send the number with "86" in front. The
 * code request is an xUtils GET whose success body is forwarded to handler as a CODE message; the
 * bind request goes through HttpRequestUtil.BindAccount, and the handler expects its reply as
 * BIND_ACCOUNT. A code that was sent starts a 60-second countdown on btn_code through a Timer and
 * mhandler. A successful bind saves the new number with the current password, opens the login
 * screen and finishes every registered activity.
 */
package com.lorvario.taojinoaSH.more.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountFragment extends Fragment implements View.OnClickListener
{
	
	private TextView title;
	private RelativeLayout rl_title;
	private ImageView img_back;
	private TextView tv_account;
	private EditText et_new_account;
	private EditText et_confirm_account;
	private EditText et_code;
	private Button btn_code;
	private Button btn_ok;
	private MyProgressDialog myProgressDialog;
	/**
	 * Seconds left in the resend countdown; click resets it to 60 and the timer thread counts it
	 * down.
	 */
	private int jishi = 60;
	private Timer timer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_bind_account, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) 
	{
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("绑定账号");
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});
		tv_account = (TextView) v.findViewById(R.id.tv_account);
		tv_account.setText(ICallApplication.CONTACTS_USERNAME);
		et_new_account = (EditText) v.findViewById(R.id.et_new_account);
		et_confirm_account = (EditText) v.findViewById(R.id.et_confirm_account);
		et_code = (EditText) v.findViewById(R.id.et_code);
		btn_code = (Button) v.findViewById(R.id.btn_code);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_code.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);
	}
	
	/**
	 * Uses the same checks as the bind button, so a code is requested only for a number that was
	 * typed twice the same way.
	 */
	private void getCode(){
		String uname = et_new_account.getText().toString();
		if(TextUtils.isEmpty(uname)){
			Toast.makeText(getActivity(),  getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
		}else if (!uname.equals(et_confirm_account.getText().toString())) {
			Toast.makeText(getActivity(),  "您两次输入的手机号码不同，请重新尝试", Toast.LENGTH_SHORT).show();
		}else{
			myProgressDialog = new MyProgressDialog(getActivity());
			myProgressDialog.show();
			// The server expects the number with the "86" country prefix, e.g. "13812345678" is
			// sent as "8613812345678".
			GetCode("86" + uname);
		}
	}
	private void GetCode(String userName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://server.example/TJsyh/internal/internal/getCode.jhtml", params, new RequestCallBack<String>() {

			// Transport failures are reported here directly and never reach the handler.
			public void onFailure(HttpException arg0, String arg1) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
			}

			// The raw body is passed on untouched; parsing it and checking errcode happen in the
			// handler.
			public void onSuccess(ResponseInfo<String> arg0) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				Message msg = new Message();
				msg.what = ICallApplication.CODE;
				msg.obj = arg0.result;
				handler.sendMessage(msg);
				}
		});
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			// The dialog is closed before the detach check, so it does not stay on screen when the
			// fragment is gone.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			
			if (msg.what == ICallApplication.BIND_ACCOUNT) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) 
					{
							// The new number becomes the saved login name, while the password is
							// the current one, unchanged by the bind.
							SharedPreferenceUtil.getInstance(getActivity().getApplicationContext()).putString("login_username", et_new_account.getText().toString(),true);
							SharedPreferenceUtil.getInstance(getActivity().getApplicationContext()).putString("login_password", ICallApplication.CONTACTS_PASSWORD,true);
							// Login is started before the loop finishes every registered activity,
							// including the host, so the app is left with a screen to show.
							getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
							for (BaseActivity ac : ICallApplication.activities) 
							{
								ac.finish();	
							}
							// finish only schedules destruction, so getActivity still returns the
							// activity for this toast.
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							
					} else
					{
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == ICallApplication.CODE){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) 
					{
							Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
							click();//点击之后1分钟内不能再次获得验证码
							
					} else 
					{
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			// msg.what carries the seconds left; 0 ends the countdown by re-enabling the button,
			// restoring its background and label and stopping the timer.
			if (msg.what == 0) {
				btn_code.setEnabled(true);
				btn_code.setBackgroundResource(R.drawable.btn_login_selector3);
				btn_code.setText("发送验证码");
				timer.cancel();
			}else{
				btn_code.setText(msg.what + "秒");
			}
		};
	};
	
	public void click(){
		jishi = 60;
		btn_code.setEnabled(false);
		timer = new Timer();
		// The first run has no delay and later runs are 1000 ms apart. The button shows 60秒 at
		// once and counts down to 1秒, and the message with 0 arrives about 60 seconds after the
		// start.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer's own thread, so the button is updated only through mhandler.
				// The post-decrement sends the current value and then lowers it: 60 is sent and
				// jishi becomes 59.
				mhandler.sendEmptyMessage(jishi--);
				
			}
		}, 0, 1000);
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.btn_ok:
			String uname = et_new_account.getText().toString();
			if(TextUtils.isEmpty(uname)){
				Toast.makeText(getActivity(),  getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
			}else if (!uname.equals(et_confirm_account.getText().toString())) {
				Toast.makeText(getActivity(),  "您两次输入的手机号码不同，请重新尝试", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(et_code.getText().toString())){
					Toast.makeText(getActivity(),  "您尚未输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					myProgressDialog = new MyProgressDialog(getActivity());
					myProgressDialog.show();
					// Unlike the balance request, the current password goes here as stored, not as
					// an MD5 digest; the typed code and the prefixed new number follow it.
					HttpRequestUtil.BindAccount(getActivity(), ICallApplication.CONTACTS_USERNAME, ICallApplication.CONTACTS_PASSWORD, et_code.getText().toString(), "86" + uname, handler);
				}
			}
			
			
			break;
		case R.id.btn_code:
			getCode();
			break;
		}
	}

}
