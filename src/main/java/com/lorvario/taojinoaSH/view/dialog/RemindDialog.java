/*
 * Shows a reminder whose title, body and action-button texts the caller passes to the constructor
 * and onCreate copies into the dialog_remind layout. Tapping the button sends REMIND_GOTO to the
 * caller's Handler and closes the dialog; tapping the iv_cancel image only closes it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

//提醒详情对话框

public class RemindDialog extends Dialog implements View.OnClickListener{

	private static int style = R.style.dialog_activity;
	
	private Context mContext;
	
	private Handler handler;
	
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_remind;
	private ImageView iv_cancel;

	private String title;
	private String content;
	private String button;
	/**
	 * The texts are held until onCreate, so they must be supplied here; there is no setter to
	 * change them once the dialog is created.
	 */
	public RemindDialog(Context context,Handler handler,String title,String content,String button) {
		super(context,style);
		mContext = context;
		this.handler = handler;
		this.title = title;
		this.content = content;
		this.button = button;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_remind = (Button) findViewById(R.id.btn_remind);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		
		tv_title.setText(title);
		tv_content.setText(content);
		btn_remind.setText(button);
		
		btn_remind.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v == iv_cancel){
			this.dismiss();
		}else if(v == btn_remind){
			handler.sendEmptyMessage(Constants.REMIND_GOTO);
			this.dismiss();
		}
	}
}
