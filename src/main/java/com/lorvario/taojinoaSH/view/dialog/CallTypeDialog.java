/*
 * Offers three call modes as image buttons. It reports the one tapped to the caller's Handler as
 * an empty message, 1001, 1002 or 1003, and then closes itself. The Handler passed in must not be
 * null, since onClick uses it without a check.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;

// 提示选择呼叫方式的对话框
public class CallTypeDialog extends Dialog implements View.OnClickListener{
	private static int style = R.style.dialog_activity;
	private Context mContext;
	private Handler mHandler;
	
	private ImageView img_dianduidian;
	private ImageView img_zhibo;
	private ImageView img_huibo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_type);
		img_dianduidian = (ImageView) findViewById(R.id.img_dianduidian);
		img_zhibo = (ImageView) findViewById(R.id.img_zhibo);
		img_huibo = (ImageView) findViewById(R.id.img_huibo);
		
		img_dianduidian.setOnClickListener(this);
		img_zhibo.setOnClickListener(this);
		img_huibo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each tap sends its code before dismiss, so the caller gets the choice after the dialog
		// is gone; what each code means is decided by the receiving Handler.
		if(v==img_dianduidian){
			mHandler.sendEmptyMessage(1001);
			//	点对点拨打
			dismiss();
		}
		if(v==img_zhibo){
			mHandler.sendEmptyMessage(1002);
			//	直拨
			dismiss();
		}
		if(v==img_huibo){
			mHandler.sendEmptyMessage(1003);
			//  回拨
			dismiss();
		}
		
	}


	public CallTypeDialog(Context context,Handler handler) {
		super(context, style);
		mContext = context;
		mHandler = handler;
	}

}
