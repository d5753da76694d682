/*
 * Approval screen. onCreate inflates the layout and then findView sets the title and registers
 * this activity as the click listener on the back area, the chooser text and the submit button.
 * onClick tells them apart by reference. Back and submit both call finish, and the chooser opens
 * PersonalListActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

public class ThingsCheckActivity extends BaseActivity implements
		View.OnClickListener {

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.things_shenhe);
		// findView must follow setContentView, because its lookups search the layout that call
		// installs.
		findView();
	}

	private LinearLayout ll_back;
	private TextView title_name, tev_report_check_choose;
	private Button btn_report_check_tijiao;

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("审批");
		ll_back.setOnClickListener(this);
		tev_report_check_choose = (TextView) findViewById(R.id.tev_report_check_choose);
		tev_report_check_choose.setOnClickListener(this);
		btn_report_check_tijiao = (Button) findViewById(R.id.btn_report_check_tijiao);
		btn_report_check_tijiao.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared by reference against the stored fields, so each registered
		// view matches exactly one branch.
		if (v == ll_back) {
			finish();
		}
		if (v == tev_report_check_choose) {
			Intent intent = new Intent();
			intent.setClass(this, PersonalListActivity.class);
			startActivity(intent);
		}
		if (v == btn_report_check_tijiao) {
			finish();
		}
	}

}
