/*
 * Entry screen for the company micro-site. One button opens HaveWeizhanActivity to register an
 * existing website, and the other opens ChooseCategoryActivity for users without one. Neither
 * choice finishes this screen, so going back returns here.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.ChooseCategoryActivity;

public class CompanyZhanActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private Button btn_have_web;
	private Button btn_no_web;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_weizhan);
		initview();
	};

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("企业微站");

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_have_web = (Button) findViewById(R.id.btn_have_web);
		btn_have_web.setOnClickListener(this);
		btn_no_web = (Button) findViewById(R.id.btn_no_web);
		btn_no_web.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only these two buttons use this listener, and any other id falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_have_web://已有网站
			startActivity(new Intent(this,HaveWeizhanActivity.class));
			break;
		case R.id.btn_no_web://无网站
			startActivity(new Intent(this,ChooseCategoryActivity.class));
			break;
		}
	}
}
