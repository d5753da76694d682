/*
 * First step of deleting a project. It shows one delete option, and tapping it opens a
 * ConfirmDeleteProjectDialog wired to this dialog's own inner handler. If that confirms with 1001,
 * the inner handler passes 1001 on to the caller's handler and closes this dialog. A 1002 (cancel)
 * only closes this dialog, so the caller hears only about confirmed deletes.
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
 * 删除项目的弹窗
 * 
 */
@SuppressLint("HandlerLeak")
public class DeleteProjectDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context mContext;
	private Handler mHandler;
	private TextView tv_delete_project;

	public DeleteProjectDialog(Context context,Handler han) {
		super(context, style);
		mContext = context;
		mHandler=han;
	}
	
	/**
	 * Created with no looper argument, so it is bound to the thread that builds the dialog,
	 * usually the UI thread, where dismiss may be called.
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
		tv_delete_project.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_project:
			// Each tap builds a new confirmation dialog, so repeated taps can stack several of
			// them.
			ConfirmDeleteProjectDialog deletesure=new ConfirmDeleteProjectDialog(mContext,handler);
			deletesure.show();
			break;

		default:
			break;
		}
		
	}
}
