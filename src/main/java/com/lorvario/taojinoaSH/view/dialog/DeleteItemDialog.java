/*
 * Asks the user to confirm a delete: OK sends DELETE_ITEM to the given Handler, and a press on
 * either button dismisses the dialog. Unlike ConfirmDialog, the caller wires no buttons and only
 * handles the message; with a null handler, OK just closes.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 删除条目确认：点确定后向 handler 发送 DELETE_ITEM
 */
public class DeleteItemDialog extends Dialog implements View.OnClickListener {
	/** 确定删除时发送的消息号 */
	public static final int DELETE_ITEM = 1122;

	private static int style = R.style.dialog_activity;

	private Handler mHandler;
	private Button btn_ok;
	private Button btn_cancel;

	public DeleteItemDialog(Context context, String content, Handler handler) {
		super(context, style);
		mHandler = handler;
		setContentView(R.layout.dialog_delete_item);
		TextView tv_content = (TextView) findViewById(R.id.tv_dialog_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_content.setText(content);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok && mHandler != null) {
			mHandler.sendEmptyMessage(DELETE_ITEM);
		}
		// Dismissing comes after the send, so the message is already queued when the dialog
		// closes; a touch outside closes it without sending anything.
		dismiss();
	}
}
