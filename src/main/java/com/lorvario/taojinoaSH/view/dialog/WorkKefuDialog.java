/*
 * Offers two customer-service choices. Any click closes the dialog first. The instant-message
 * choice then sends the caller's Handler an empty SHOOT_CARD message. The voice choice opens
 * VoiceCallActivity with a fixed "phonenumber" extra, starting it through the context cast to
 * BaseActivity.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.VoiceCallActivity;

public class WorkKefuDialog extends Dialog implements
		View.OnClickListener {
	private static int  style=R.style.dialog_activity;
	
//	拍卡消息handler消息id
	public static int SHOOT_CARD = 1;
//	补卡消息handler消息id
	public static int WRITE_CARD = 2;

	private Context context;
	private LinearLayout ll_im_customer_service;
	private LinearLayout ll_voice_customer_service;
	private Handler mHandler;

	/**
	 * The context must be a BaseActivity, because onClick casts it on every click.
	 */
	public WorkKefuDialog(Context context, Handler mHandler) {
		super(context,style);
		this.context = context;
		this.mHandler = mHandler;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_work_kwfu);
		
		ll_im_customer_service = (LinearLayout)findViewById(R.id.ll_im_customer_service);
		ll_voice_customer_service = (LinearLayout)findViewById(R.id.ll_voice_customer_service);
		ll_im_customer_service.setOnClickListener(this);
		ll_voice_customer_service.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The cast happens before any branch, so a context that is not a BaseActivity throws on
		// any click.
		BaseActivity mBaseActivity = (BaseActivity) context;
		dismiss();
		if(v == ll_im_customer_service){
			// An empty message carries only the id; the caller's Handler decides what follows.
			mHandler.sendEmptyMessage(SHOOT_CARD);
		} else if(v == ll_voice_customer_service){
			dismiss();
			Intent intent = new Intent(context, VoiceCallActivity.class);
			// VoiceCallActivity reads the number to call from the "phonenumber" extra.
			intent.putExtra("phonenumber", "012345678900");
			mBaseActivity.startActivity(intent);
		}
		
	}


}
