/*
 * Shows a confirm dialog for ending a friend relationship. OK sends an empty message with
 * Constants.MY_CONFIRM_DIALOG to the handler passed in; either button then closes the dialog.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * 解除好友关系确认：点确定后向 handler 发送 Constants.MY_CONFIRM_DIALOG
 */
public class MyConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static so the theme can be passed to the Dialog super constructor, which cannot read
	 * instance fields.
	 */
	private static int style = R.style.dialog_activity;

	private Handler mHandler;
	private Button btn_ok;
	private Button btn_cancel;

	public MyConfirmDialog(Context context, Handler handler) {
		super(context, style);
		mHandler = handler;
		setContentView(R.layout.dialog_myconfirm);
		TextView tv_content = (TextView) findViewById(R.id.tv_dialog_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_content.setText("确定要解除好友关系吗？");
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Cancel, or OK with a null handler, only dismisses. A touch outside the dialog also
		// cancels it.
		if (v == btn_ok && mHandler != null) {
			mHandler.sendEmptyMessage(Constants.MY_CONFIRM_DIALOG);
		}
		dismiss();
	}
}
