/*
 * Shows a two-option dialog from the dialog_message_main layout and forwards the chosen option to
 * the caller's Handler. Listeners are attached in onCreate, and each click closes the dialog
 * before any message is posted.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Two-choice dialog. The choice reaches the caller only as the what codes DIALOG_MY_MESSAGE or
 * DIALOG_OTHER_MESSAGE.
 */
public class MessageMainDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context context;
	private Handler mHandler;
	
	private RelativeLayout rl_dialog;
	private TextView btn_my_message;
	private TextView btn_other_message;
	
	public MessageMainDialog(Context context,Handler handler) {
		super(context, style);
		this.context = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message_main);
		
		btn_my_message = (TextView) findViewById(R.id.btn_my_message);
		btn_other_message = (TextView) findViewById(R.id.btn_other_message);
		
		btn_my_message.setOnClickListener(this);
		btn_other_message.setOnClickListener(this);
		
		rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
		rl_dialog.setOnClickListener(this);
	}
	
	@Override
	public void dismiss() {
		if(this != null){
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first and the message sent afterwards; sendEmptyMessage only
		// queues the message, so the receiver runs after this click handler returns.
		if(v == btn_my_message){
			this.dismiss();
			
			mHandler.sendEmptyMessage(Constants.DIALOG_MY_MESSAGE);
		}else if(v == btn_other_message){
			this.dismiss();
			
			mHandler.sendEmptyMessage(Constants.DIALOG_OTHER_MESSAGE);
		}else {
			this.dismiss();
		}
	}

	
}
