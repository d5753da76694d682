/*
 * Shows the dialog_payroll layout with two clickable regions, ll_top and ll_down, and a click on
 * either only closes the dialog. The Handler is stored but never sent a message, so nothing here
 * reports which region was tapped.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;

/**
 * 工资查询对话框
 */
public class PayrollDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context mContext;
	private Handler mHandler;
	
	private LinearLayout ll_top;
	private LinearLayout ll_down;
	
	public PayrollDialog(Context context,Handler handler)
	{
		super(context,style);
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payroll);
		ll_top = (LinearLayout)findViewById(R.id.ll_top);
		ll_top.setOnClickListener(this);
		ll_down = (LinearLayout)findViewById(R.id.ll_down);
		ll_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; both cases dismiss, and default is not reached because only
		// these two views get this listener.
		switch (v.getId()) {
		case R.id.ll_top:
			this.dismiss();
			break;
		case R.id.ll_down:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
