/*
 * Asks the server to recover the password for an entered username. onClick checks the isReSend
 * flag, FindUserPassword() checks the field and shows a dialog, and FindUserPassword(String) sends
 * a GET carrying the username. Successful responses reach the Handler as FIND_PASSWORD messages.
 * On errcode "0" the Handler shows a success toast and sets isReSend for one minute, so clicks in
 * that window only get a warning toast. FindPassword() and FindPassword(String) build a similar
 * request against the registration service and report through the same Handler.
 */
package com.lorvario.taojinoaSH.more.account;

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
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdFragment extends Fragment implements View.OnClickListener {
	private EditText forget_username;
	private Button find_password;
	private RelativeLayout rl_title;
	private ImageView img_back;
	private MyProgressDialog myProgressDialog;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_find_password, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("找回密码");

		// Back pops the fragment back stack instead of finishing the activity.
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						FindPwdFragment.this.getFragmentManager().popBackStack();
					}
				});
		forget_username = (EditText) v.findViewById(R.id.forget_username);
		find_password = (Button) v.findViewById(R.id.find_password);
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("找回密码");
		find_password.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);

	}

	/**
	 * The no-argument overload checks the input, and the String overload performs the request; an
	 * empty username shows a prompt and sends nothing.
	 */
	private void FindUserPassword() {
		String uname = forget_username.getText().toString();
		if (TextUtils.isEmpty(uname)) {
			Toast.makeText(getActivity(),
					this.getString(R.string.register_input_phone), Toast.LENGTH_SHORT)
					.show();
		} else {
			myProgressDialog = new MyProgressDialog(getActivity());
			myProgressDialog.show();
			FindUserPassword(uname);
		}
	}

	/**
	 * Only the username is sent, as a query parameter on a GET.
	 */
	private void FindUserPassword(String userName) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("username", userName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://login-service.example/userscheduling/internal/user/findPassword.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
						// The dialog is dismissed here and again at the top of handleMessage.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg = new Message();
						msg.what = ICallApplication.FIND_PASSWORD;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * Unlike FindUserPassword(), this path adds the prefix to the username before sending, and the
	 * request also carries ICallApplication.key.
	 */
	private void FindPassword() {
		String uname = forget_username.getText().toString();
		if (TextUtils.isEmpty(uname)) {
			Toast.makeText(getActivity(),
					this.getString(R.string.register_input_phone), Toast.LENGTH_SHORT)
					.show();
		} else {
			// prepend the country code
			uname = "86" + uname;
			myProgressDialog = new MyProgressDialog(getActivity());
			myProgressDialog.show();
			FindPassword(uname);
		}
	}

	private void FindPassword(String userName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://register-service.example/TJsyh/internal/internal/findPassword.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						if (getActivity() == null) {
							return;
						}
						// This failure path shows a shorter error toast than
						// FindUserPassword(String).
						Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg = new Message();
						msg.what = ICallApplication.FIND_PASSWORD;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any delivered message closes the dialog before its type is checked.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.FIND_PASSWORD) {
				// If the fragment has been detached, nothing is shown.
				if (getActivity() == null) {
					return;
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// A missing errcode or errmsg throws JSONException, which here only prints a
					// stack trace and shows no toast.
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// The cooldown starts only after a successful reply. Server errors and
						// network failures leave isReSend false, so the user can retry at once.
						isReSend = true;
						// allow another request after one minute
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isReSend = false;
							}
						}, 1 * 60 * 1000);
						Toast.makeText(
								getActivity(),
								getString(R.string.find_password_success),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Cooldown flag: onClick reads it, and the Handler sets it true and clears it 60,000 ms (1 *
	 * 60 * 1000) later through a delayed Runnable.
	 */
	private boolean isReSend = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password:
			// While the cooldown is active a click only shows a "do not resubmit" toast and sends
			// no request.
			if (isReSend) {
				Toast.makeText(getActivity(), "请勿重复提交", Toast.LENGTH_SHORT)
						.show();
			} else {
				FindUserPassword();
			}
			break;
		}
	}
}
