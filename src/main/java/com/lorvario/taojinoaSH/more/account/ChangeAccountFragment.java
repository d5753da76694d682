/*
 * Lets a signed-in user switch to another account. The submit button checks the two fields, shows
 * a progress dialog and POSTs the credentials to the login service. The HTTP success callback
 * hands the raw response to the fragment's Handler, which parses the JSON. On errcode "0" it stops
 * the old account's push, services, IM client and SIP registration, finishes each activity in
 * ICallApplication.activities, replaces the per-service credentials kept in ICallApplication
 * statics, saves them through SharedPreferenceUtil and starts WelcomeActivity. The
 * myProgressDialog field is the state shared by the click path and the callbacks: login() creates
 * it and whichever callback handles the result dismisses it.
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
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.tim.sdk.android.TIMPushManager;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.taojinim.ImClient;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountFragment extends Fragment implements View.OnClickListener {
	private Button btn_ok;
	private EditText et_account, et_password;
	private RelativeLayout rl_title;
	private ImageView img_back;
	/**
	 * Stays null until the first valid submit, so every dismiss is guarded by a null check; each
	 * submit replaces it with a new dialog.
	 */
	private MyProgressDialog myProgressDialog;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_change_account, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("切换账号");

		// The back row leaves this screen by popping the fragment back stack, so the hosting
		// activity stays open.
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChangeAccountFragment.this.getFragmentManager()
								.popBackStack();
					}
				});

		et_account = (EditText) v.findViewById(R.id.et_account);
		et_password = (EditText) v.findViewById(R.id.et_password);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: an empty account is reported first, then an empty password. For
	 * example, account "abc" with an empty password shows only the password toast and sends no
	 * request. A request goes out only when both fields are non-empty.
	 */
	private void login() {
		String uname = et_account.getText().toString();
		String upass = et_password.getText().toString();
		if (TextUtils.isEmpty(uname)) {
			Toast.makeText(getActivity(), this.getString(R.string.login_not_uname),
					Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(upass)) {
				Toast.makeText(getActivity(), this.getString(R.string.login_not_password),
						Toast.LENGTH_SHORT).show();

			} else {
				myProgressDialog = new MyProgressDialog(getActivity());
				myProgressDialog.show();
				Login(uname, upass);
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment;
	 * onSuccess only posts a LOGIN message here, so all parsing, teardown and UI work run in
	 * handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss comes before the message type is checked, so any message delivered here
			// closes the dialog.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.LOGIN) {
				// A detached fragment returns null from getActivity(), and every later step needs
				// the activity, so nothing is done in that case.
				if (getActivity() == null) {
					return;
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is absent, which lands
					// in the catch below with the generic failure toast; the code compares errcode
					// as the string "0".
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// 先关掉原账号的推送、ICall服务、IM连接和软电话注册，重新登录时以新账号启动
						TIMPushManager.destroy(getActivity());
						getActivity().stopService(new Intent(getActivity(), ICallService.class));
						getActivity().stopService(new Intent(getActivity(), NativeService.class));
						ImClient.getInstance(getActivity()).stopClient();
						// unRegister is called only while the SIP service reports a registration.
						if (Engine.getInstance().getSipService().isRegistered()) {
							MyEngine.getInstance().getRegisterService().unRegister();
						}
						for (BaseActivity ac : ICallApplication.activities) {
							ac.finish();
						}
						// "value" is an array with one object per service account, each tagged
						// with a numeric "type".
						JSONArray jsonArr = js.optJSONArray("value");
						int nSize = jsonArr.length();
						// All eight credential statics are blanked first, so a service missing
						// from the response ends up with empty strings instead of keeping the
						// previous account's values.
						ICallApplication.OA_USERNAME = "";
						ICallApplication.OA_PASSWORD = "";
						ICallApplication.CONTACTS_USERNAME = "";
						ICallApplication.CONTACTS_PASSWORD = "";
						ICallApplication.CALL_USERNAME = "";
						ICallApplication.CALL_PASSWORD = "";
						ICallApplication.IM_USERNAME = "";
						ICallApplication.IM_PASSWORD = "";
						// Each entry goes to the slot named by its type: 0 is OA, 1 contacts, 2
						// call and 3 IM. Entries with no type or a null type, or with any other
						// number, are skipped. If two entries share a type, the later one
						// overwrites the earlier one.
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							if (!jsonObj.isNull("type")) {
								switch (jsonObj.optInt("type")) {
								case 0:
									ICallApplication.OA_USERNAME = jsonObj
											.optString("account");
									ICallApplication.OA_PASSWORD = jsonObj
											.optString("password");
									break;
								case 1:
									ICallApplication.CONTACTS_USERNAME = jsonObj
											.optString("account");
									ICallApplication.CONTACTS_PASSWORD = jsonObj
											.optString("password");
									break;
								case 2:
									ICallApplication.CALL_USERNAME = jsonObj
											.optString("account");
									ICallApplication.CALL_PASSWORD = jsonObj
											.optString("password");
									break;
								case 3:
									// The account is trimmed right after it is read. For example,
									// a 13-character account gives substring(2, 13). An account of
									// 11 characters or fewer is kept whole, because Math.max holds
									// the start index at 0.
									ICallApplication.IM_USERNAME = jsonObj
											.optString("account");
									// keep only the last 11 characters of the IM account
									ICallApplication.IM_USERNAME = StringUtils
											.substring(
													ICallApplication.IM_USERNAME,
													Math.max(0, ICallApplication.IM_USERNAME
															.length() - 11),
													ICallApplication.IM_USERNAME
															.length());
									ICallApplication.IM_PASSWORD = jsonObj
											.optString("password");
									break;
								}
							}
						}
						// The umbrella login credentials come from the form fields as entered, not
						// from the response.
						ICallApplication.AUTH_USERNAME = et_account.getText()
								.toString();
						ICallApplication.AUTH_PASSWORD = et_password.getText()
								.toString();
						// Ten values are stored under keys named like the statics, plus
						// login_username and login_password, and commit() is called once after the
						// last put.
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("OA_USERNAME",
										ICallApplication.OA_USERNAME);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("OA_PASSWORD",
										ICallApplication.OA_PASSWORD);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString(
										"CONTACTS_USERNAME",
										ICallApplication.CONTACTS_USERNAME);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString(
										"CONTACTS_PASSWORD",
										ICallApplication.CONTACTS_PASSWORD);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString(
										"CALL_USERNAME",
										ICallApplication.CALL_USERNAME);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString(
										"CALL_PASSWORD",
										ICallApplication.CALL_PASSWORD);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("IM_USERNAME",
										ICallApplication.IM_USERNAME);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("IM_PASSWORD",
										ICallApplication.IM_PASSWORD);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("login_username",
										ICallApplication.AUTH_USERNAME);
						SharedPreferenceUtil
								.getInstance(getActivity())
								.putString("login_password",
										ICallApplication.AUTH_PASSWORD);
						SharedPreferenceUtil.getInstance(getActivity())
								.commit();
						// WelcomeActivity is started only after the new credentials are in both
						// the statics and the preferences.
						getActivity().startActivity(
								new Intent(getActivity(), WelcomeActivity.class));

					} else {
						// A non-zero errcode shows the server's errmsg and changes nothing, so the
						// current session stays as it was.
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing field gives the same generic message as a
					// network failure.
					Toast.makeText(
							getActivity(),
							"非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Sends the username, the password as entered and device=android as query parameters on a
	 * POST. The call returns at once and the result arrives through the callback.
	 */
	private void Login(String userName, String password) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("device", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://login-service.example/userscheduling/internal/user/login.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The failure path dismisses the dialog itself and shows its toast
						// directly, without going through the Handler.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(
								getActivity(),
								"非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Success does not dismiss the dialog here; handleMessage does that first,
						// before anything else.
						Message msg = new Message();
						msg.what = ICallApplication.LOGIN;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}
}
