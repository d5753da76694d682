/*
 * Collects the contact details for the second step of an enterprise account application, checks
 * that a name and a well-formed email are present, and posts them with the seven company fields
 * the earlier step left in ICallApplication.applyinfo. The server reply arrives on mhandler under
 * Constants.CHECK_COMPANY. When errcode is "0", a full-size completion dialog opens and a
 * one-second tick starts in runnable. Tapping the dialog, or the thirtieth tick, finishes every
 * activity in ICallApplication.applyActivity, which onCreate adds this screen to. Any other
 * errcode shows errmsg as a toast.
 */
package com.lorvario.taojinoaSH.workoffice.enterprise_apply;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 企业申请2
 */
public class EnterpriseApply2Activity extends BaseActivity {

	/**
	 * Counts the one-second ticks of runnable since the completion dialog opened; the flow closes
	 * when it reaches 30.
	 */
	private int recLen = 0;
	private TextView title;
	private EditText et_person_name;// 联系人姓名
	private TextView tv_person_phone;// 联系人手机号
	private EditText et_person_email;// 联系人邮箱
	private EditText et_person_web;// 联系人网址
	private EditText et_person_qq;// QQ号码
	private EditText et_person_weixin;// 微信号
	private Button btn_completet;// 完成按钮
	private Dialog dialog;// 弹出框
	private String applyphone;// 申请人手机号码

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The ternary turns the company-account reply into case 1 and every other message code
			// into 0, which no case handles, so other messages are ignored.
			switch (msg.what == Constants.CHECK_COMPANY ? 1 : 0) {
			// 认证企业账号
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getString throws if either key is absent; the catch below only prints the
					// trace, so neither a dialog nor a toast appears.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						View view = LayoutInflater.from(EnterpriseApply2Activity.this).inflate(R.layout.dialog_enterprise_apply_complete, null);
						dialog = new Dialog(EnterpriseApply2Activity.this, R.style.mydialog);
						dialog.setContentView(view);
						// setParams resizes the dialog window's attributes object in place, so no
						// setAttributes call follows.
						ViewGroup.LayoutParams lay = dialog.getWindow().getAttributes();
						setParams(lay);
						dialog.setCanceledOnTouchOutside(true);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Finishing all registered apply screens closes the whole
								// application flow, this screen included, since onCreate added it
								// to the list.
								for (BaseActivity activity : ICallApplication.applyActivity) {
									if (activity != null) {

										activity.finish();
									}
								}
								dialog.cancel();

							}
						});
						dialog.show();

						// Starts the auto-close countdown; runnable reposts itself each second
						// while the dialog is showing.
						handler.postDelayed(runnable, 1000);// 打开定时器，执行操作
					} else {

						Toast.makeText(EnterpriseApply2Activity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}

		}

	};

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen++;
			// After 30 ticks, about 30 seconds, the flow closes on its own, the same as a tap on
			// the dialog.
			if (30 == recLen) {
				for (BaseActivity activity : ICallApplication.applyActivity) {
					if (activity != null) {

						activity.finish();
					}
				}
				dialog.cancel();
				return;
			}
			// Once the dialog is gone, for example after an outside touch, the tick is not
			// reposted and the countdown stops.
			if (dialog.isShowing()) {
				handler.postDelayed(this, 1000);

			}

		}
	};

	/**
	 * Makes the dialog the full screen width and the screen height minus the top of the visible
	 * frame; e.g. a 1920-pixel-high display whose frame starts at 72 gives a height of 1848.
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_apply2);
		initview();
		// Registers this screen so the completion handlers can finish it together with the first
		// step.
		ICallApplication.applyActivity.add(this);
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("企业申请（2/2）");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);

		if (StringUtils.isEmpty(ICallApplication.OA_USERNAME)) {
			tv_person_phone.setText(ICallApplication.AUTH_USERNAME);
		} else {

			// Shows at most the last 11 characters of the OA user name; e.g. a 13-character name
			// keeps characters 2 to 12, and a shorter name is shown whole because Math.max clamps
			// the start to 0.
			tv_person_phone.setText(StringUtils.substring(ICallApplication.OA_USERNAME, Math.max(0, ICallApplication.OA_USERNAME.length() - 11), ICallApplication.OA_USERNAME.length()));
		}
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_person_email = (EditText) findViewById(R.id.et_person_email);
		et_person_web = (EditText) findViewById(R.id.et_person_web);
		et_person_qq = (EditText) findViewById(R.id.et_person_qq);
		et_person_weixin = (EditText) findViewById(R.id.et_person_weixin);
		btn_completet = (Button) findViewById(R.id.btn_completet);
		btn_completet.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				// Checks name, then email presence, then email format, in that order; only the
				// first failure is toasted and no request is sent.
				if ("".equals(et_person_name.getText().toString())) {
					Toast.makeText(EnterpriseApply2Activity.this, "您尚未输入姓名", Toast.LENGTH_SHORT).show();
				} else {

					String email = et_person_email.getText().toString();
					if ("".equals(et_person_email.getText().toString())) {
						Toast.makeText(EnterpriseApply2Activity.this, "您尚未输入负责人邮箱", Toast.LENGTH_SHORT).show();
					} else if (!Utils.checkEmail(email)) {
						Toast.makeText(EnterpriseApply2Activity.this, "您输入的邮箱格式不正确", Toast.LENGTH_SHORT).show();
					} else {

						Map<String, Object> reqParamMap = new HashMap<String, Object>();
						reqParamMap.put("action", "companyApply");
						reqParamMap.put("method", "applyCompanyAccount");
						reqParamMap.put("username", ICallApplication.OA_USERNAME);
						reqParamMap.put("key", ICallApplication.OA_KEY);
						HashMap<String, String> temp = new HashMap<String, String>();
						// applyinfo is read by indexes 0 to 6, so the earlier step must have
						// stored at least seven entries in this order, or get throws.
						temp.put("registrationNumber", ICallApplication.applyinfo.get(0));
						temp.put("companyName", ICallApplication.applyinfo.get(1));
						temp.put("companyType", ICallApplication.applyinfo.get(2));
						temp.put("businessPlace", ICallApplication.applyinfo.get(3));
						temp.put("artificialPerson", ICallApplication.applyinfo.get(4));
						temp.put("registeredCapital", ICallApplication.applyinfo.get(5));
						temp.put("establishTime", ICallApplication.applyinfo.get(6));
						temp.put("realName", et_person_name.getText().toString());
						// The applicant number sent is the displayed one, so it is whichever of
						// the trimmed OA name or the auth name initview chose.
						temp.put("applyUser", tv_person_phone.getText().toString());
						temp.put("email", et_person_email.getText().toString());
						temp.put("webSiteURL", et_person_web.getText().toString());
						temp.put("qq", et_person_qq.getText().toString());
						temp.put("wechart", et_person_weixin.getText().toString());
						// The field map is nested as a JSON object under "param" inside the outer
						// request that carries action, method, username and key.
						reqParamMap.put("param", new JSONObject(temp));
						JSONObject jsonObject = new JSONObject(reqParamMap);
						HttpRequestUtil.OAPostMethod(jsonObject.toString(), Constants.CHECK_COMPANY, mhandler);

					}
				}
			}
		});
	}

	/**
	 * Returns an empty string when the whole input matches the email pattern, because the anchors
	 * allow only a full-string match; otherwise the input comes back unchanged except for
	 * trimming, e.g. " abc " gives "abc".
	 */
	public static String stringFilter(String input) throws PatternSyntaxException {
		// 整串符合邮箱格式时替换为空串
		String regEx = "^\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(input);
		return m.replaceAll("").trim();
	}
}
