/*
 * Shows a three-option menu from the dialog_messagecomm layout and reports the picked option to
 * the caller's Handler as an empty message whose what code names the option. The layout views are
 * looked up and wired in onCreate, so clicks reach onClick only after the dialog has been shown,
 * and every click closes the dialog.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener{

	private static int style = R.style.dialog_activity;
	
	private Context mContext;
	
	private Handler mHandler;
	
	private LinearLayout ll_write;
	
	private LinearLayout ll_drafts;
	
	private LinearLayout ll_template;
	
	private LinearLayout ll_main;
	
	/**
	 * The Handler is kept as given and used on the click path, so it must be non-null by the time
	 * an option is tapped.
	 */
	public MessageDialog(Context context,Handler handler) {
		super(context,style);
		mContext = context;
		mHandler = handler;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_messagecomm);
		
		ll_write = (LinearLayout) findViewById(R.id.ll_write);
		ll_write.setOnClickListener(this);
		ll_drafts = (LinearLayout) findViewById(R.id.ll_drafts);
		ll_drafts.setOnClickListener(this);
		ll_template = (LinearLayout) findViewById(R.id.ll_template);
		ll_template.setOnClickListener(this);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_main.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_write){
			//写短信
			mHandler.sendEmptyMessage(Constants.OA_WRITE_SMS);
			this.dismiss();
		}else if(v == ll_drafts){
			//草稿箱
			mHandler.sendEmptyMessage(Constants.OA_DRAFT_SMS);
			this.dismiss();
		}else if(v == ll_template){
			//短信模板
			mHandler.sendEmptyMessage(Constants.OA_TEMPLATE_SMS);
			this.dismiss();
		}else {
			this.dismiss();
		}
	}
}
