/*
 * Entry screen for project management. It shows a title and, when bt_know is tapped, opens
 * ProjectManagementBaseActivity; the back button finishes it.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 项目管理：入口
 */
public class ProjectManagementGuideActivity extends BaseActivity implements View.OnClickListener
{
	private TextView title;
	private LinearLayout ll_back;
	private Button bt_know;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_management_guide);
		initView();
	}

	private void initView()
	{
		title = (TextView) findViewById(R.id.title_name);
		title.setText("项目管理");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		bt_know = (Button) findViewById(R.id.bt_know);
		bt_know.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				finish();
				break;
			case R.id.bt_know:
				Intent intent = new Intent();
				// This screen is not finished when the next one starts, so pressing back there
				// returns here.
				intent.setClass(this, ProjectManagementBaseActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
