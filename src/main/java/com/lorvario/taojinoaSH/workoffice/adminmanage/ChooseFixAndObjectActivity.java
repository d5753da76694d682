/*
 * Offers two choices and is reached from the btn_gudingzichan button of both administration menus.
 * btn_object opens ThingsGetUsedActivity, btn_fixed opens FixedAssetsMainActivity, and the back
 * row finishes the activity. Unlike the other screens here it extends plain Activity rather than
 * BaseActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets.FixedAssetsMainActivity;

public class ChooseFixAndObjectActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	/** 按钮 */
	private Button btn_object;
	private Button btn_fixed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_fix_or_object);
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);

		title_name.setText("物品与资产");
		ll_back.setOnClickListener(this);

		btn_object = (Button) findViewById(R.id.btn_object);
		btn_fixed = (Button) findViewById(R.id.btn_fixed);
		btn_object.setOnClickListener(this);
		btn_fixed.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Separate if checks compare the clicked view by reference with each stored field; only
		// the back row and the two buttons are registered, so each click matches exactly one
		// branch.
		if (view == ll_back) {
			finish();
		}
		/** 物品领用 */
		if (view == btn_object) {
			Intent intent = new Intent();
			intent.setClass(this, ThingsGetUsedActivity.class);
			startActivity(intent);
		}
		/** 固定资产 */
		if (view == btn_fixed) {
			Intent intent = new Intent();
			intent.setClass(this, FixedAssetsMainActivity.class);
			startActivity(intent);
		}
	}

}
