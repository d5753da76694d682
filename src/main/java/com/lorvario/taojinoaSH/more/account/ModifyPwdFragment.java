/*
 * Changes the signed-in user's password. onClick checks the three fields and shows a dialog, then
 * passes ICallApplication.AUTH_USERNAME, the MD5 of the old password and the new password to
 * ModifyPwd, which sends them as a GET. Successful responses reach the Handler as MODIFY_PWD
 * messages. On errcode "0" the Handler empties the saved login_password, starts LoginActivity and
 * finishes each activity in ICallApplication.activities, so the user signs in again. Any other
 * errcode only shows the server message, and network or parse failures show their own toasts.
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
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdFragment extends Fragment implements View.OnClickListener {
	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private RelativeLayout rl_title;
	private ImageView img_back;
	private Button btn_ok;
	private MyProgressDialog myProgressDialog;
	/**
	 * The old and new passwords as read at click time; onClick fills them before checking the
	 * fields.
	 */
	private String old_pwd, new_pwd;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modify_pwd, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("修改密码");

		// Back pops the fragment back stack rather than finishing the activity.
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ModifyPwdFragment.this.getFragmentManager().popBackStack();
					}
				});

		et_old_pwd = (EditText) v.findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) v.findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) v.findViewById(R.id.et_confirm_pwd);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);
	}

	/**
	 * The three values are sent as query parameters on a GET, and the reply comes back through the
	 * callback.
	 */
	private void ModifyPwd(String userName, String oldpass, String newpass) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password", oldpass);
		params.addQueryStringParameter("newpass", newpass);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://login-service.example/userscheduling/internal/user/modifyPassword.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the dialog is dismissed and a send-failed toast is shown
						// directly, without the Handler.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(
								getActivity(),
								"修改密码请求发送失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg = new Message();
						msg.what = ICallApplication.MODIFY_PWD;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes for any delivered message, before its type is checked.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.MODIFY_PWD) {
				// If the fragment has been detached, getActivity() is null and the result is
				// dropped.
				if (getActivity() == null) {
					return;
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Emptying the saved login_password means the old password is no longer
						// stored on the device once the change succeeds.
						SharedPreferenceUtil.getInstance(getActivity().getApplicationContext()).putString(
								"login_password", "", true);
						// LoginActivity is started while the current activity is still available
						// through getActivity(), and only then is the tracked list finished.
						getActivity().startActivity(
								new Intent(getActivity(), LoginActivity.class));
						for (BaseActivity ac : ICallApplication.activities) {
							ac.finish();
						}
						// Success and failure both show the server's errmsg; only the success
						// branch also logs the user out.
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing errcode or errmsg shows a parse-failure toast.
					Toast.makeText(getActivity(), "修改密码结果解析失败，请稍后确认",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			old_pwd = et_old_pwd.getText().toString();
			new_pwd = et_new_pwd.getText().toString();
			// The checks run in order: old password, new password, confirmation, then match. For
			// example, new "b" with confirm "c" shows the mismatch toast and sends nothing.
			if (TextUtils.isEmpty(et_old_pwd.getText().toString())) {
				Toast.makeText(getActivity(), "您尚未输入原始密码", Toast.LENGTH_SHORT)
						.show();

			} else if (TextUtils.isEmpty(et_new_pwd.getText().toString())) {
				Toast.makeText(getActivity(), "您尚未输入新密码", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(et_confirm_pwd.getText().toString())) {
				Toast.makeText(getActivity(), "请重新输入新密码", Toast.LENGTH_SHORT)
						.show();
			} else if (!et_new_pwd.getText().toString()
					.equals(et_confirm_pwd.getText().toString())) {
				Toast.makeText(getActivity(), "您两次输入的密码不同，请重新尝试",
						Toast.LENGTH_SHORT).show();
			} else {

				myProgressDialog = new MyProgressDialog(getActivity());
				myProgressDialog.show();
				// Only the old password is passed through MD5.getMD5; the new password goes to
				// ModifyPwd as typed.
				String up = MD5.getMD5(old_pwd);
				ModifyPwd(ICallApplication.AUTH_USERNAME, up, new_pwd);
			}
			break;
		default:
			break;
		}
	}
}
