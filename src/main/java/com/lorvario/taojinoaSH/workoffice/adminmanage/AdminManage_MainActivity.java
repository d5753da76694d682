/*
 * Shows the administration menu as a fixed layout with nine buttons and a back row, and turns each
 * button press into the start of another screen. onCreate sets the layout and calls findView.
 * findView looks up the views and sets the title. It registers this activity as the one click
 * listener for the back row and all nine buttons. It also calls updateHasRead with the key "90" on
 * a new MessageInfoSQLite. onClick tells the sources apart by comparing references with the stored
 * fields: the back row finishes the activity, and three of the buttons lead to NotOpenedActvity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.CarsMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.MeetingRoomMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.system_management.SystemManagementBaseActivity;

public class AdminManage_MainActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;

	/**
	 * layout
	 */
	private LinearLayout lel_lingdaoricheng;
	private LinearLayout lel_zhengzhaoguanli;
	private LinearLayout lel_zhiduguanli;
	private LinearLayout lel_wupinlingyong;
	private LinearLayout lel_cheliangguanli;
	private LinearLayout lel_huiyishiguanli;
	private LinearLayout lel_gudingzichan;
	private LinearLayout lel_huiyilingting;
	private LinearLayout lel_wenjuandiaocha;
	private LinearLayout lel_wendangguanli;

	/**
	 * button
	 */
	private Button btn_lingdaoricheng;
	private Button btn_zhengzhaoguanli;
	private Button btn_zhiduguanli;
	private Button btn_cheliangguanli;
	private Button btn_huiyishiguanli;
	private Button btn_gudingzichan;
	private Button btn_huiyilingting;
	private Button btn_wendangguanli;
	private Button btn_wenjuandiaocha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before findView runs, because findViewById searches it;
		// called earlier, every lookup would return null and the first setText call would throw.
		setContentView(R.layout.adminmanager_base_activity_fornine);
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("行政管理");
		ll_back.setOnClickListener(this);
		lel_lingdaoricheng = (LinearLayout) findViewById(R.id.lel_lingdaoricheng);
		lel_zhengzhaoguanli = (LinearLayout) findViewById(R.id.lel_zhengzhaoguanli);
		lel_zhiduguanli = (LinearLayout) findViewById(R.id.lel_zhiduguanli);
		lel_wupinlingyong = (LinearLayout) findViewById(R.id.lel_wupinlingyong);
		lel_cheliangguanli = (LinearLayout) findViewById(R.id.lel_cheliangguanli);
		lel_huiyishiguanli = (LinearLayout) findViewById(R.id.lel_huiyishiguanli);
		lel_gudingzichan = (LinearLayout) findViewById(R.id.lel_gudingzichan);
		lel_huiyilingting = (LinearLayout) findViewById(R.id.lel_huiyilingting);
		lel_wenjuandiaocha = (LinearLayout) findViewById(R.id.lel_wenjuandiaocha);
		lel_wendangguanli = (LinearLayout) findViewById(R.id.lel_wendangguanli);

		btn_lingdaoricheng = (Button) findViewById(R.id.btn_lingdaoricheng);
		btn_zhengzhaoguanli = (Button) findViewById(R.id.btn_zhengzhaoguanli);
		btn_zhiduguanli = (Button) findViewById(R.id.btn_zhiduguanli);
		btn_cheliangguanli = (Button) findViewById(R.id.btn_cheliangguanli);
		btn_huiyishiguanli = (Button) findViewById(R.id.btn_huiyishiguanli);
		btn_gudingzichan = (Button) findViewById(R.id.btn_gudingzichan);
		btn_huiyilingting = (Button) findViewById(R.id.btn_huiyilingting);
		btn_wendangguanli = (Button) findViewById(R.id.btn_wendangguanli);
		btn_wenjuandiaocha = (Button) findViewById(R.id.btn_wenjuandiaocha);

		// All nine buttons share one listener, so a new button needs both a setOnClickListener
		// call here and a matching branch in onClick, or its presses do nothing.
		btn_lingdaoricheng.setOnClickListener(this);
		btn_zhengzhaoguanli.setOnClickListener(this);
		btn_zhiduguanli.setOnClickListener(this);
		btn_cheliangguanli.setOnClickListener(this);
		btn_huiyishiguanli.setOnClickListener(this);
		btn_gudingzichan.setOnClickListener(this);
		btn_huiyilingting.setOnClickListener(this);
		btn_wendangguanli.setOnClickListener(this);
		btn_wenjuandiaocha.setOnClickListener(this);
		// This sits in findView, which only onCreate calls, so the read flag is updated each time
		// the activity is created, including recreation after a configuration change, and not on
		// every return to the screen.
		MessageInfoSQLite msgSqlite = new MessageInfoSQLite(this);
		msgSqlite.updateHasRead("90", this);// 置为已读
	}

	/**
	 * Only forwards to the base class; nothing here refreshes the screen when it comes back into
	 * view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View view) {
		// The checks are separate if statements rather than else-if, but a clicked view equals at
		// most one field, so at most one branch acts; after finish() the remaining checks simply
		// fail.
		if (view == ll_back) {
			finish();
		}
		/** 领导日程 */
		if (view == btn_lingdaoricheng) {
			// Each branch builds an explicit intent with no extras, so the target screen gets no
			// data from this menu.
			Intent intent = new Intent();
			intent.setClass(this, LeaderRichengActivity.class);
			startActivity(intent);
		}
		/** 证照管理 */
		if (view == btn_zhengzhaoguanli) {
			Intent intent = new Intent();
			intent.setClass(this, ZhengzhaoManageActivity.class);
			startActivity(intent);
		}
		/** 制度管理***** */
		if (view == btn_zhiduguanli) {
			Intent intent = new Intent();
			intent.setClass(this, SystemManagementBaseActivity.class);
			startActivity(intent);
		}
		/** 固定资产 */
		if (view == btn_gudingzichan) {
			Intent intent = new Intent();
			intent.setClass(this, ChooseFixAndObjectActivity.class);
			startActivity(intent);
		}
		/** 会议室管理 */
		if (view == btn_huiyishiguanli) {
			Intent intent = new Intent();
			intent.setClass(this, MeetingRoomMainActivity.class);
			startActivity(intent);
		}
		/** 车辆管理 */
		if (view == btn_cheliangguanli) {
			Intent intent = new Intent();
			intent.setClass(this, CarsMainActivity.class);
			startActivity(intent);
		}
		/** 文档管理 */
		if (view == btn_wendangguanli) {
			Intent intent = new Intent();
			// This button and the next two all start the same NotOpenedActvity screen.
			intent.setClass(this, NotOpenedActvity.class);
			startActivity(intent);

		}
		/***** 问卷调查 */
		if (view == btn_wenjuandiaocha) {
			Intent intent = new Intent();
			intent.setClass(this, NotOpenedActvity.class);
			startActivity(intent);
		}
		/***** 会议聆听 */
		if (view == btn_huiyilingting) {
			Intent intent = new Intent();
			intent.setClass(this, NotOpenedActvity.class);
			startActivity(intent);

		}

	}

}
