/*
 * Entry menu for licence management. findView sets the title and wires the back row and the two
 * menu rows to onClick. onClick finishes the screen on back, or opens ZhengzhaoListActivity or
 * ElectronicMarkBaseActivity. The screen holds no data and does nothing on resume beyond the base
 * class.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 证照管理界面 Activity
 */
public class ZhengzhaoManageActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private RelativeLayout rel_zhengzhaolist;
	private RelativeLayout rel_dianziyinzhang_manage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhao_manage);

		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("证照管理");
		ll_back.setOnClickListener(this);

		rel_zhengzhaolist = (RelativeLayout) findViewById(R.id.rel_zhengzhaolist);
		rel_dianziyinzhang_manage = (RelativeLayout) findViewById(R.id.rel_dianziyinzhang_manage);

		rel_zhengzhaolist.setOnClickListener(this);
		rel_dianziyinzhang_manage.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each check compares against one fixed view, so a click matches at most one branch; the back
	 * branch does not return, but the later checks then fail.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back)// 返回键，关闭当前页面
			this.finish();
		Intent intent = null;
		if (v == rel_zhengzhaolist) {// 证照管理、证照列表
			intent = new Intent();
			intent.setClass(this, ZhengzhaoListActivity.class);
			this.startActivity(intent);
		}
		if (v == rel_dianziyinzhang_manage) {// 证照管理、电子印章管理
			intent = new Intent();
			intent.setClass(this, ElectronicMarkBaseActivity.class);
			this.startActivity(intent);
		}
	}

}
