/*
 * Second-step confirmation before deleting a task. It works like the project version but inflates
 * dialog_delete_task. A tap on confirm sends 1001 and a tap on cancel sends 1002 to the caller's
 * handler, and the dialog closes right after either message.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;

/**
 * 二次确认删除任务的弹窗
 * 
 */
public class ConfirmDeleteTaskDialog extends Dialog implements View.OnClickListener {

	/**
	 * One shared static theme for all instances.
	 */
	private static int style = R.style.dialog_activity;
	private LinearLayout ll_dialog_notice_confirm;
	private LinearLayout ll_dialog_notice_cancel;
	private Context mContext;
	private Handler handler;

	public ConfirmDeleteTaskDialog(Context context,Handler han) {
		super(context, style);
		mContext = context;
		handler=han;
	}

	/**
	 * Runs on the first show, so the layout and listeners exist only after show.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_delete_task);
		ll_dialog_notice_cancel = (LinearLayout) this
				.findViewById(R.id.ll_dialog_notice_cancel);
		ll_dialog_notice_confirm = (LinearLayout) this
				.findViewById(R.id.ll_dialog_notice_confirm);
		ll_dialog_notice_cancel.setOnClickListener(this);
		ll_dialog_notice_confirm.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so only the two wired areas do anything. The message is
		// sent before dismiss, so the caller gets it even though the dialog then closes.
		if (v == ll_dialog_notice_cancel) {
			handler.sendEmptyMessage(1002);
			dismiss();
		} else if (v == ll_dialog_notice_confirm) {
			handler.sendEmptyMessage(1001);
			dismiss();
		}
	}
}
