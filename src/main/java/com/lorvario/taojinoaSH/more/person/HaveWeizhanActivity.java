/*
 * Form for registering an existing website as the company micro-site. It prefills name and link
 * from per-user preferences, requires both to be non-empty, and sends them with the username and
 * MD5 password through HttpRequestUtil.CreateWeiZhan. The reply reaches handler as a message. On
 * errcode "0" the handler records the site type as external along with the entered link and name,
 * then opens CreateSucActivity and closes the form. QuickSeeActivity's edit action also returns
 * here, and the prefill then shows the saved values.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

import org.json.JSONObject;

public class HaveWeizhanActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private EditText et_web_name;
	private EditText et_web_lianjie;
	private Button btn_create_web;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_weizhan);
		initview();

		// Any failure while reading the preferences is only logged, and the fields stay as they
		// are.
		try {
			String bs_web = SharedPreferenceUtil.getInstance(this).getString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME);
			String cwName = SharedPreferenceUtil.getInstance(this).getString("icall_cwName_" + ICallApplication.CONTACTS_USERNAME);
			et_web_name.setText(cwName);
			et_web_lianjie.setText(bs_web);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("已有网站创建");

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_web_name = (EditText) findViewById(R.id.et_web_name);
		et_web_lianjie = (EditText) findViewById(R.id.et_web_lianjie);
		btn_create_web = (Button) findViewById(R.id.btn_create_web);
		btn_create_web.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_web:
			// Checks run in order, name first and then link; the first empty field shows a toast
			// and no request is sent.
			if (et_web_name.getText().toString().equals("")) {
				Toast.makeText(HaveWeizhanActivity.this, "请输入网站名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (et_web_lianjie.getText().toString().equals("")) {
				Toast.makeText(HaveWeizhanActivity.this, "请输入网站连接", Toast.LENGTH_SHORT).show();
				return;
			}
			HttpRequestUtil.CreateWeiZhan(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), et_web_name.getText().toString(), et_web_lianjie.getText().toString(), handler);
			break;
		}
	}

	/**
	 * Acts only on CREATE_COMPANY_WEIZHAN replies; parse errors are logged and the user sees no
	 * message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.CREATE_COMPANY_WEIZHAN) {
				String result = (String) msg.obj;
				System.out.println(result);
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Link and name are read from the fields when the reply arrives, not when
						// the request was sent, so any edits made while it was pending are what
						// get stored.
						SharedPreferenceUtil.getInstance(HaveWeizhanActivity.this).putString("icall_cw_type_" + ICallApplication.CONTACTS_USERNAME,"external",true);
						SharedPreferenceUtil.getInstance(HaveWeizhanActivity.this).putString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME,et_web_lianjie.getText().toString(),true);
						SharedPreferenceUtil.getInstance(HaveWeizhanActivity.this).putString("icall_cwName_" + ICallApplication.CONTACTS_USERNAME,et_web_name.getText().toString(),true);
						startActivity(new Intent(HaveWeizhanActivity.this, CreateSucActivity.class));
						finish();
					} else {
						Toast.makeText(HaveWeizhanActivity.this, errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
}
