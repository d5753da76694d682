/*
 * Shows a small popup with edit and delete choices and reports the choice to the Handler given to
 * the constructor. Edit sends message 1108, delete sends 1109, and a tap on the surrounding layout
 * only closes the dialog. Views are found and wired in onCreate, so clicks can only arrive after
 * the dialog has been shown.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.R;

public class EditTrainDialog extends Dialog implements View.OnClickListener{

	/**
	 * Static, so every instance uses the same theme; it is handed to the Dialog constructor.
	 */
	private static int style = R.style.dialog_activity;
	private Context mContext;
	private RelativeLayout rl_whole;
	private LinearLayout ll_edit_train;
	private LinearLayout ll_delete_train;
	private Handler mHandler;
	
	public EditTrainDialog(Context context,Handler handler) {
		super(context,style);
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_train);
		rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);
		rl_whole.setOnClickListener(this);
		ll_edit_train = (LinearLayout) findViewById(R.id.ll_edit_train);
		ll_edit_train.setOnClickListener(this);
		ll_delete_train = (LinearLayout) findViewById(R.id.ll_delete_train);
		ll_delete_train.setOnClickListener(this);
	}
	
	
	
	
	@Override
	public void onClick(View v) {

		// Compares against the exact view objects found in onCreate, by reference.
		if (v == ll_edit_train){
			// 编辑培训
			mHandler.sendEmptyMessage(1108);
			// sendEmptyMessage only queues the message, so dismissing right after is fine; the
			// handler processes 1108 later on its own looper.
			dismiss();
		}
		else if (v == ll_delete_train){
			// 删除培训
			mHandler.sendEmptyMessage(1109);
			dismiss();
		}
		else if (v == rl_whole){
			// The two option rows have their own listeners and take their own taps, so this branch
			// is reached for taps elsewhere in the layout.
			dismiss();
		}
	}
}
