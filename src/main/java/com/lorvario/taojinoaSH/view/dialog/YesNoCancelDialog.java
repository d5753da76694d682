/*
 * Shows a text with yes, no and cancel choices, and reports the choice to a caller-supplied
 * Handler. Yes and no each send a Message whose what is the id given at construction and whose obj
 * is mMsgObj, then close the dialog. Cancel, and a touch outside the dialog, only close it and
 * send nothing. The caller therefore tells the choices apart by the two ids alone; passing the
 * same id for both makes yes and no indistinguishable.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class YesNoCancelDialog extends Dialog implements
		View.OnClickListener {
	private static int  style=R.style.dialog_activity;

	private TextView tv_content;

	private Context mContext;
	private Handler mHandler;
	private LinearLayout ll_dialog_cancel;
	private LinearLayout ll_dialog_yes;
	private LinearLayout ll_dialog_no;

	/**
	 * Chosen by the caller; the Handler receives mMsgYesId for yes and mMsgNoId for no.
	 */
	private int mMsgYesId;
	private int mMsgNoId;
	private String mMsgContent;
	
	/**
	 * Stays null with the five-argument constructor unless setMsgObject is called.
	 */
	private Object mMsgObj;

	public YesNoCancelDialog(Context context, Handler mHandler, int mMsgYesId,
			int mMsgNoId, String mMsgContent) {
		super(context,style);
		this.mContext = context;
		this.mHandler = mHandler;
		this.mMsgYesId = mMsgYesId;
		this.mMsgNoId = mMsgNoId;
		this.mMsgContent = mMsgContent;
		// A touch outside closes the dialog like cancel, without a message.
		this.setCanceledOnTouchOutside(true);
	}
	
	public YesNoCancelDialog(Context context, Handler mHandler, int mMsgYesId,
			int mMsgNoId, String mMsgContent, Object mMsgObj) {
		super(context,style);
		this.mContext = context;
		this.mHandler = mHandler;
		this.mMsgYesId = mMsgYesId;
		this.mMsgNoId = mMsgNoId;
		this.mMsgContent = mMsgContent;
		this.mMsgObj = mMsgObj;
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * The object is read at click time, so a value set any time before the click is the one
	 * delivered.
	 */
	public void setMsgObject(Object mMsgObj){
		this.mMsgObj = mMsgObj;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_yes_no_cancel);
		
		tv_content = (TextView)findViewById(R.id.tv_content);
		ll_dialog_cancel = (LinearLayout)findViewById(R.id.ll_dialog_cancel);
		ll_dialog_yes = (LinearLayout)findViewById(R.id.ll_dialog_yes);
		ll_dialog_no = (LinearLayout)findViewById(R.id.ll_dialog_no);
		
		tv_content.setText(mMsgContent);
		
		ll_dialog_cancel.setOnClickListener(this);
		ll_dialog_yes.setOnClickListener(this);
		ll_dialog_no.setOnClickListener(this);
		
		
	}

	
	@Override
	public void onClick(View v) {
		if(v == ll_dialog_cancel){
			dismiss();
		} else if(v == ll_dialog_yes){
			// The message is sent before dismiss, so the Handler gets it even though the dialog
			// closes right after.
			Message msg = new Message();
			msg.what = mMsgYesId;
			msg.obj = mMsgObj;
			mHandler.sendMessage(msg);
			dismiss();
		} else if(v == ll_dialog_no){
			Message msg = new Message();
			msg.what = mMsgNoId;
			msg.obj = mMsgObj;
			mHandler.sendMessage(msg);
			dismiss();
		}
	}

}
