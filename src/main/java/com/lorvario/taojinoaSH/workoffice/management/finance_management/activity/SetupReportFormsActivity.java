/*
 * Sets or changes a report query password, kept as an MD5 hash in the private preferences file
 * finance_main under the key passwd_. submitPassword compares the two new entries. When a hash is
 * already stored, it first requires the hash of the old entry to match that hash. On success it
 * saves the new hash and closes the screen.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 设置报表查询密码
 */
public class SetupReportFormsActivity extends BaseActivity {
	
	private ClickImpl impl;
	
	private LinearLayout ll_back;
	private TextView title_name;
	
	private EditText et1,et2,et3;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}
	
	private void initData() {
		impl = new ClickImpl();
	}

	private void initView() {
		setContentView(R.layout.activity_finance_setup_password);
		initToolBar();
		
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		button = (Button) findViewById(R.id.btn_submit);
		button.setOnClickListener(impl);
	}
	
	private void initToolBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置报表查询密码");
	}
	
	private void submitPassword() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"finance_main", Activity.MODE_PRIVATE);

		String old = et1.getText().toString();
		String new1 = et2.getText().toString();
		String new2 = et3.getText().toString();

		// 已经存在，则判断
		String originPassword = mySharedPreferences.getString("passwd_", "");
		// With no stored hash, the old-password field is not checked, so first-time setup needs
		// only two matching new entries.
		if (TextUtils.isEmpty(originPassword)) {
			if (new1.equals(new2)) {
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// Only the hash is written, so later changes compare the MD5 of the typed old
				// password against this value; commit writes synchronously before finish runs.
				editor.putString("passwd_", MD5.getMD5(new1));
				editor.commit();
				Toast.makeText(SetupReportFormsActivity.this,
						"密码设置成功!请牢记密码！", Toast.LENGTH_SHORT).show();
				SetupReportFormsActivity.this.finish();
			} else {
				Toast.makeText(SetupReportFormsActivity.this, "两次输入的密码不一致！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The old password is checked before the two new entries are compared, so a wrong old
			// password is reported even when the new entries also differ.
			if (MD5.getMD5(old).equals(originPassword)) {
				if (new1.equals(new2)) {
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("passwd_", MD5.getMD5(new1));
					editor.commit();
					Toast.makeText(SetupReportFormsActivity.this,
							"密码设置成功!请牢记密码！", Toast.LENGTH_SHORT).show();
					SetupReportFormsActivity.this.finish();
				} else {
					Toast.makeText(SetupReportFormsActivity.this, "两次输入的密码不一致！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SetupReportFormsActivity.this, "原密码不正确！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class ClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The submit button and the back row share this listener and are told apart by view
			// identity.
			if (v == button) {
				submitPassword();
			} else if (v == ll_back) {
				SetupReportFormsActivity.this.finish();
			}
		}
	}
}
