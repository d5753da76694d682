/*
 * Asks a question with OK, cancel and a third caller-labelled button, and reports the choice
 * through the caller's Handler. The constructor fixes both what codes, the button label, the text
 * and optionally an obj; onCreate copies the texts onto the layout and wires the three buttons. OK
 * and the custom button each send a Message with their own what code and the same shared obj, then
 * close; cancel or a touch outside closes without sending anything.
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
 * 确定、取消和中间的自定义按钮
 * 确定和中间的按钮各有自己的ID，即msg.what,客户端可以根据这个来区分
 */
public class OKCancelDefineDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	
	private Context mContext;
	
	private Handler mHandler;
	
	private LinearLayout ll_dialog_cancel;
	private LinearLayout ll_dialog_ok;
	private LinearLayout ll_dialog_define;
	
	private TextView tv_content;
	private TextView tv_dialog_define;
	//dialog收到各个按钮的msg ID
	private int mMsgOKId;
	private int mMsgDefineId;
	private String mDefineText;
	
	
	//对话框内容显示
	private String mMsgContent;
	//msg对象
	private Object mMsgObj;
	
	/**
	 * 带消息id和消息内容参数的构造方法，发送消息时未发送对象，Obj=null
	 * @param context
	 * @param handler
	 * @param msgOKId
	 * @param msgDefineId
	 * @param defineText
	 * @param content
	 */
	public OKCancelDefineDialog(Context context,Handler handler,int msgOKId,int msgDefineId,String defineText,String content){
		super(context,style);
		mContext = context;
		mHandler = handler;
		mMsgOKId = msgOKId;
		mMsgDefineId = msgDefineId;
		mDefineText = defineText;
		mMsgContent = content;
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 带消息id、消息内容和消息对象参数的构造方法，发送消息时的obj=obj
	 * @param context
	 * @param handler
	 * @param msgOkId
	 * @param defineId
	 * @param defineText
	 * @param content
	 * @param obj
	 */
	public OKCancelDefineDialog(Context context,Handler handler,int msgOkId,int defineId,String defineText,String content,Object obj){
		super(context,style);
		mContext = context;
		mHandler = handler;
		mMsgOKId = msgOkId;
		mMsgDefineId = defineId;
		mDefineText = defineText;
		mMsgContent = content;
		mMsgObj = obj;
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 设置对象
	 * @param obj
	 */
	public void setMsgObject(Object obj){
		mMsgObj = obj;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok_cancel_define);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_dialog_define = (TextView) findViewById(R.id.tv_dialog_define);
		ll_dialog_cancel = (LinearLayout) findViewById(R.id.ll_dialog_cancel);
		ll_dialog_ok = (LinearLayout) findViewById(R.id.ll_dialog_ok);
		ll_dialog_define = (LinearLayout) findViewById(R.id.ll_dialog_define);
		
		tv_content.setText(mMsgContent);
		tv_dialog_define.setText(mDefineText);
		
		ll_dialog_cancel.setOnClickListener(this);
		ll_dialog_ok.setOnClickListener(this);
		ll_dialog_define.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_dialog_cancel){
			this.dismiss();
		}else if(v == ll_dialog_ok){
			// The message goes out before dismiss; for example, with msgOKId 5 and the first
			// constructor, the Handler receives what 5 and obj null.
			Message msg = new Message();
			msg.what = mMsgOKId;
			msg.obj = mMsgObj;
			mHandler.sendMessage(msg);
			this.dismiss();
		}else if(v == ll_dialog_define){
			Message msg = new Message();
			msg.what = mMsgDefineId;
			msg.obj = mMsgObj;
			mHandler.sendMessage(msg);
			this.dismiss();
		}
	}
}
