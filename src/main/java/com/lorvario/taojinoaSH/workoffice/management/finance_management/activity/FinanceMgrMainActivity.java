/*
 * Builds the finance management menu screen and sends each button press to the matching finance
 * screen. onCreate loads the layout and toolbar, then attaches a single shared click listener to
 * the back control and the five buttons. The report button opens a password dialog instead of
 * starting a screen. The approval, receivable/payable and documents buttons first set the shared
 * ICallApplication.finance value to 1. Every other button press starts an activity, passing extras
 * where needed.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog.EnterPasswordDialogFragment;

public class FinanceMgrMainActivity extends BaseActivity{

	private LinearLayout 	ll_back;
	
	private TextView 		title_name;
	
	private Button 			btn_caiwushenpi,btn_danju,btn_jinxiaocun,btn_yingshouyingfu,btn_baobiao;

	private FunctionImpl 	impl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run before setupClickListener. The listener setup dereferences the views
		// that initView looks up, so swapping the calls would throw NullPointerException.
		initView();
		setupClickListener();
	}
	private void setupClickListener() {
		impl = new FunctionImpl();
		ll_back.setOnClickListener(impl);
		btn_caiwushenpi.setOnClickListener(impl);
		btn_jinxiaocun.setOnClickListener(impl);
		btn_yingshouyingfu.setOnClickListener(impl);
		btn_baobiao.setOnClickListener(impl);
		btn_danju.setOnClickListener(impl);
	}
	private void initView() {
		// The layout must be set before the findViewById calls below and in initToolbar, otherwise
		// they return null.
		super.setContentView(R.layout.activity_finance_management_main);
		initToolbar();
		btn_caiwushenpi = (Button) super.findViewById(R.id.btn_caiwushenpi);
		btn_jinxiaocun = (Button) super.findViewById(R.id.btn_jinxiaocun);
		btn_yingshouyingfu = (Button) super.findViewById(R.id.btn_yingshouyingfu);
		btn_baobiao = (Button) super.findViewById(R.id.btn_baobiao);
		btn_danju = (Button) super.findViewById(R.id.btn_danju);
	}
	private void initToolbar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("财务管理");
	}
	private class FunctionImpl implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			// One listener serves all six views and tells them apart by reference equality against
			// the stored fields.
			if(view == ll_back){
				finish();
			}else if(view == btn_baobiao){
				// The report screen is never started from here. The password dialog is shown under
				// the fragment tag "password" instead.
				EnterPasswordDialogFragment df = EnterPasswordDialogFragment.getInstance();
				df.show(getSupportFragmentManager().beginTransaction(), "password");
			}else{
				// The approval, receivable/payable and documents branches set
				// ICallApplication.finance to 1 before starting. The inventory branch leaves it
				// unchanged. FinanceShenpiActivity sets it back to -1 when its back control is
				// pressed.
				Intent intent = new Intent();
				if(view == btn_caiwushenpi){
					ICallApplication.finance = 1;
					intent.setClass(FinanceMgrMainActivity.this, FinanceShenpiActivity.class);					
				}else if(view == btn_jinxiaocun){
					intent.setClass(FinanceMgrMainActivity.this, JinXiaoCunMgrActivity.class);
					intent.putExtra("titleNameStr", "进销存管理");
				}else if(view == btn_yingshouyingfu){
					ICallApplication.finance = 1;
					intent.setClass(FinanceMgrMainActivity.this, GetAndPayMainActivity.class);
				}else if(view == btn_danju){
					ICallApplication.finance = 1;
					// The documents screen is the shared CommonFileActivity. Here it is configured
					// entirely by extras: folder 16, title, upload and send buttons, context menu,
					// and the defaultActionName and defaultFunctionName values.
					intent.setClass(FinanceMgrMainActivity.this, CommonFileActivity.class);
					intent.putExtra("folderId", 16);
					intent.putExtra("titleNameStr", "单据模板");
					intent.putExtra("showUploadBtn", true);
					intent.putExtra("showItemSendBtn", true);
					intent.putExtra("hasContextMenu", true);
					intent.putExtra("defaultActionName", "finance");
					intent.putExtra("defaultFunctionName", "findFinance");
				}else{
					intent.setClass(FinanceMgrMainActivity.this, NotOpenedActvity.class);
				}
				startActivity(intent);
			}
		}
	}
}
