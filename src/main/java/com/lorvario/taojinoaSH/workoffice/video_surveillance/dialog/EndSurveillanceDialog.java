/*
 * Confirmation dialog for ending a live broadcast, built on the delete dialog's layout with its
 * title replaced. Cancel only closes it, while confirm closes it and then sends message 1110 to
 * the caller's Handler.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class EndSurveillanceDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static int style = R.style.dialog_activity;
	private Context mContext;

	private TextView tv_title;
	private LinearLayout ll_dialog_notice_cancel;
	private LinearLayout ll_dialog_notice_confirm;
	private Handler mHandler;

	public EndSurveillanceDialog(Context context, Handler handler) {
		super(context, style);
		mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_train);// 与删除共用一个Dialog

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		// The title is overwritten in code, since the shared layout's own title text belongs to
		// the delete confirmation.
		tv_title.setText("结束该直播");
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
	public void onClick(View view) {
		if (view == ll_dialog_notice_cancel) {
			this.dismiss();
		}

		// This is a separate if rather than an else-if. Cancel and confirm are different views, so
		// at most one branch runs per click.
		if (view == ll_dialog_notice_confirm) {
			this.dismiss();
			// The message is sent after dismiss, so the dialog is already closing when the handler
			// receives 1110. mHandler must be non-null here.
			mHandler.sendEmptyMessage(1110);
		}
	}
}
