/*
 * Presents a menu of apply types, and each row opens the form screen for that type. The screen
 * registers itself in ICallApplication.activitiesList when it is created, and one click listener
 * serves the back button and every row. The positive and dimission rows open the same
 * ApplyPostActivity and are told apart only by the "type" extra. Every click, back included, ends
 * by closing this chooser.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class ApplyTypeSelectedActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private RelativeLayout ll_apply_leave,ll_apply_reimbursement,ll_apply_overtime
	,ll_apply_vehicles,ll_apply_item,ll_apply_meeting_room,ll_apply_custom
		,ll_apply_license,ll_apply_outside,ll_apply_positive,ll_apply_dimission,ll_apply_spent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_type_selected);
		// Adds this screen to the application-wide activitiesList.
		ICallApplication.activitiesList.add(this);
		findView();
	}
	
	private void findView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("申请类型选择");
		ll_apply_leave=(RelativeLayout) findViewById(R.id.ll_apply_leave);//请假
		ll_apply_reimbursement=(RelativeLayout) findViewById(R.id.ll_apply_reimbursement);//报销
		ll_apply_overtime=(RelativeLayout) findViewById(R.id.ll_apply_overtime);//加班
		ll_apply_vehicles=(RelativeLayout) findViewById(R.id.ll_apply_vehicles);//车辆
		ll_apply_item=(RelativeLayout) findViewById(R.id.ll_apply_item);//物品
		ll_apply_meeting_room=(RelativeLayout) findViewById(R.id.ll_apply_meeting_room);//会议室
		ll_apply_custom=(RelativeLayout) findViewById(R.id.ll_apply_custom);//客户
		ll_apply_license=(RelativeLayout) findViewById(R.id.ll_apply_license);//证照
		ll_apply_outside=(RelativeLayout) findViewById(R.id.ll_apply_outside);//外出
		ll_apply_positive=(RelativeLayout) findViewById(R.id.ll_apply_positive);//转正
		ll_apply_dimission=(RelativeLayout) findViewById(R.id.ll_apply_dimission);//离职
		ll_apply_spent=(RelativeLayout) findViewById(R.id.ll_apply_spent);//备用金
		// The back button and all twelve rows share this activity's onClick.
		ll_back.setOnClickListener(this);
		ll_apply_leave.setOnClickListener(this);
		ll_apply_reimbursement.setOnClickListener(this);
		ll_apply_overtime.setOnClickListener(this);
		ll_apply_vehicles.setOnClickListener(this);
		ll_apply_item.setOnClickListener(this);
		ll_apply_meeting_room.setOnClickListener(this);
		ll_apply_custom.setOnClickListener(this);
		ll_apply_license.setOnClickListener(this);
		ll_apply_outside.setOnClickListener(this);
		ll_apply_positive.setOnClickListener(this);
		ll_apply_dimission.setOnClickListener(this);
		ll_apply_spent.setOnClickListener(this);
	}
	/**
	 * The checks are separate ifs, but a click comes from a single view, so at most one form is
	 * started.
	 */
	@Override
	public void onClick(View view) {
		if(view == ll_back){
			finish();
		}
		if(view == ll_apply_leave){
			Intent intent=new Intent();
			intent.setClass(this, ApplyLeaveActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_reimbursement){
			Intent intent = new Intent();
			intent.setClass(this, ApplyReimbursementActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_spent){
			Intent intent = new Intent();
			intent.setClass(this, ApplyNoneySpentActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_overtime){
			Intent intent = new Intent();
			intent.setClass(this, ApplyOverTimeActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_vehicles){
			Intent intent = new Intent();
			intent.setClass(this, ApplyVehiclesActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_item){
			Intent intent =new Intent();
			intent.setClass(this, ApplyItemActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_meeting_room){
			Intent intent =new Intent();
			intent.setClass(this, ApplyMeetingRoomActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_custom){
			Intent intent = new Intent();
			intent.setClass(this, ApplyCustomActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_license){
			Intent intent = new Intent();
			intent.setClass(this, ApplyLicenseActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_outside){
			Intent intent = new Intent();
			intent.setClass(this, ApplyOutsideActivity.class);
			startActivity(intent);
		}
		if(view == ll_apply_positive){
			Intent intent = new Intent();
			intent.setClass(this, ApplyPostActivity.class);
			// "11" selects the positive variant of ApplyPostActivity, which the dimission row also
			// opens with "9".
			intent.putExtra("type", "11");
			startActivity(intent);
		}
		if(view == ll_apply_dimission){
			Intent intent = new Intent();
			intent.setClass(this, ApplyPostActivity.class);
			intent.putExtra("type", "9");
			startActivity(intent);
		}
		// Runs for every click, so the chooser is gone once a form is open, and pressing back in
		// the form skips past it.
		finish();
	}
}
