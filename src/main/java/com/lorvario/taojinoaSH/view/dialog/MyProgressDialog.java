/*
 * A ProgressDialog that shows its own layout with one text line, either the default or a
 * constructor-supplied message, and stays up when the user touches outside it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class MyProgressDialog extends ProgressDialog {
	private static int style = R.style.dialog;
	private TextView define_progress_msg;
	private String message = "正在加载...";
	
	public MyProgressDialog(Context context){
		super(context, style);
		// 点击其他区域不消失
	    setCanceledOnTouchOutside(false);
	}
	
	public MyProgressDialog(Context context,String msg){
		super(context, style);
		message = msg;
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Takes effect only once onCreate has found the text view; if called before the dialog is
	 * first shown, the text is dropped and the constructor message is shown instead.
	 */
	public void setProgressMessage(String msg){
		if(define_progress_msg != null){
			define_progress_msg.setText(msg);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogressdialog);
		define_progress_msg = (TextView) findViewById(R.id.define_progress_msg);
		define_progress_msg.setText(message);
	}

	public void dismiss() {
		if(this != null){
			if(super.isShowing()){
				super.dismiss();
			}
		}
	}
	
}
