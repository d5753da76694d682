/*
 * First step of deleting a task. It reuses the project delete layout and only relabels its option.
 * A tap opens ConfirmDeleteTaskDialog with an inner handler. That handler forwards only a
 * confirmed 1001 to the caller's handler and closes this dialog on either 1001 or 1002.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 删除任务的弹窗
 * 
 */
@SuppressLint("HandlerLeak")
public class DeleteTaskDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context mContext;
	private Handler mHandler;
	private TextView tv_delete_project;

	public DeleteTaskDialog(Context context,Handler han) {
		super(context, style);
		mContext = context;
		mHandler=han;
	}
	
	/**
	 * The inner handler filters codes, so a 1002 (cancel) never reaches the caller.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1001){
				mHandler.sendEmptyMessage(1001);
				dismiss();
			}else if(msg.what==1002){
				dismiss();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_deleteproject);
		tv_delete_project=(TextView) this.findViewById(R.id.tv_delete_project);
		// Needed because the dialog_deleteproject layout is shared with the project dialog, and
		// the label must name the task instead.
		tv_delete_project.setText("删除此任务");
		tv_delete_project.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_project:
			// A new confirmation dialog is created on every tap.
			ConfirmDeleteTaskDialog deletesure=new ConfirmDeleteTaskDialog(mContext,handler);
			deletesure.show();
			break;

		default:
			break;
		}
		
	}
}
