/*
 * Popup menu with scan, add-friend and create-group entries. Each tap posts 1108, 1109 or 1110 as
 * an empty message to the caller's Handler and closes the dialog, while a tap on ll_main just
 * closes it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;

public class CommuniateAddChooseDialog extends Dialog implements View.OnClickListener{
	private static int style = R.style.dialog_activity;
	private LinearLayout ll_main;
	private Context mContext;
	private LinearLayout ll_scanner;//扫一扫
	private LinearLayout ll_add_friend;//添加好友
	private LinearLayout ll_create_group;//创建群组
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_communicate_add_choose);
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		ll_main.setOnClickListener(this);
		ll_scanner=(LinearLayout) findViewById(R.id.ll_scanner);
		ll_scanner.setOnClickListener(this);
		ll_add_friend=(LinearLayout) findViewById(R.id.ll_add_friend);
		ll_add_friend.setOnClickListener(this);
		ll_create_group=(LinearLayout) findViewById(R.id.ll_create_group);
		ll_create_group.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		// Dispatches on view id, not on the fields; any other id falls to default and leaves the
		// dialog open. The message is sent before dismiss, so the choice still reaches the
		// Handler.
		switch (v.getId()) {
		case R.id.ll_main://关闭对话框
			dismiss();
			break;
		case R.id.ll_scanner://扫一扫
			mHandler.sendEmptyMessage(1108);
			dismiss();
			break;
		case R.id.ll_add_friend://添加好友
			mHandler.sendEmptyMessage(1109);
			dismiss();
			break;
		case R.id.ll_create_group://创建群组
			mHandler.sendEmptyMessage(1110);
			dismiss();
			break;
		default:
			break;
		}
	}



	public CommuniateAddChooseDialog(Context context,Handler handler) {
		super(context, style);
		mContext = context;
		mHandler = handler;
	}

}
