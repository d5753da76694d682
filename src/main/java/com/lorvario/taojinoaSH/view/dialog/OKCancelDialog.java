/*
 * Shows a message with OK and cancel buttons and turns an OK tap into one Message for the caller's
 * Handler. The what code, text and optional obj are fixed at construction and applied in onCreate;
 * cancel or a touch outside closes the dialog without any message, so the receiver only ever hears
 * about confirmation.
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

/**
 * 公共的提示对话框，带有确定取消按钮.
 */
public class OKCancelDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	
	private Context mContext;
	
	private Handler mHandler;
	
	private LinearLayout ll_dialog_cancel;
	private LinearLayout ll_dialog_ok;
	
	private TextView tv_content;
	//dialog收到确定按钮的msg ID
	private int mMsgOKId;
	
	
	//对话框内容显示
	private String mMsgContent;
	//msg对象
	private Object mMsgObj;
	
	/**
	 * 带消息id和消息内容参数的构造方法，发送消息时未发送对象，Obj=null
	 * @param context
	 * @param handler
	 * @param msgOkId
	 * @param content
	 */
	public OKCancelDialog(Context context,Handler handler,int msgOkId,String content){
		super(context,style);
		mContext = context;
		mHandler = handler;
		mMsgOKId = msgOkId;
		mMsgContent = content;
		// Touching outside cancels the dialog without reaching onClick, so it behaves like the
		// cancel button.
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 带消息id、消息内容和消息对象参数的构造方法，发送消息时的obj=obj
	 * @param context
	 * @param handler
	 * @param msgOkId
	 * @param content
	 * @param obj
	 */
	public OKCancelDialog(Context context,Handler handler,int msgOkId,String content,Object obj){
		super(context,style);
		mContext = context;
		mHandler = handler;
		mMsgOKId = msgOkId;
		mMsgContent = content;
		mMsgObj = obj;
		setCanceledOnTouchOutside(true);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok_cancel);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_dialog_cancel = (LinearLayout) findViewById(R.id.ll_dialog_cancel);
		ll_dialog_ok = (LinearLayout) findViewById(R.id.ll_dialog_ok);
		
		tv_content.setText(mMsgContent);
		
		ll_dialog_cancel.setOnClickListener(this);
		ll_dialog_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_dialog_cancel){
			this.dismiss();
		}else if(v == ll_dialog_ok){
			// A new Message is built per tap and sent before dismiss; with the four-argument
			// constructor obj stays null, so the receiver must not rely on it in that case.
			Message msg = new Message();
			msg.what = mMsgOKId;
			msg.obj = mMsgObj;
			mHandler.sendMessage(msg);
			this.dismiss();
		}
	}

}
