/*
 * Confirmation screen shown after a site link is saved. It reads the site link and name from the
 * per-user preference keys that HaveWeizhanActivity writes on success. The preview text and the
 * share button both open QuickSeeActivity with the same extras, so they behave the same.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/**
 * 创建成功
 */
public class CreateSucActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private String bs_web;
	private String name;
	private TextView tv_quick_see;
	private Button btn_share;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_success);

		// The keys end in the username, so each account has its own site; the values are read once
		// here and are not refreshed while the activity lives.
		bs_web = SharedPreferenceUtil.getInstance(this).getString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME);
		name = SharedPreferenceUtil.getInstance(this).getString("icall_cwName_" + ICallApplication.CONTACTS_USERNAME);
		initview();
	};

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("已有网站创建");
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_quick_see = (TextView) findViewById(R.id.tv_quick_see);
		tv_quick_see.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quick_see://快速预览
			Intent intent = new Intent();
			intent.setClass(this, QuickSeeActivity.class);
			intent.putExtra("id", bs_web);
			intent.putExtra("name", name);
			// ismy set to true makes QuickSeeActivity show its edit action, which leads back to
			// HaveWeizhanActivity.
			intent.putExtra("ismy", true);
			startActivity(intent);
			break;
		case R.id.btn_share://立即分享
			Intent intent1 = new Intent();
			intent1.setClass(this, QuickSeeActivity.class);
			intent1.putExtra("id", bs_web);
			intent1.putExtra("name", name);
			intent1.putExtra("ismy", true);
			startActivity(intent1);
			break;
		}
	}
}
