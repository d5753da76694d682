/*
 * The menu sits over a full-screen backdrop themed by the dialog_activity style. Views are bound
 * in onCreate, and onClick tells them apart by comparing the clicked view against the stored
 * fields.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Edit or delete menu that reports the choice through the Handler: DIALOG_EDIT for edit and
 * DIALOG_DELETE for delete. Tapping the backdrop only dismisses.
 */
public class EditDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * A single static value shared by every instance, passed to the Dialog constructor to theme
	 * the window.
	 */
	private static int style = R.style.dialog_activity;
	private Context mContext;

	private RelativeLayout rl_whole;
	private LinearLayout ll_edit_train;
	private LinearLayout ll_delete_train;
	private Handler mHandler;

	/**
	 * handler must be non-null before edit or delete is tapped, because onClick sends to it
	 * without a check.
	 */
	public EditDialog(Context context, Handler handler) {
		super(context, style);
		mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_surveillance);

		rl_whole = (RelativeLayout) this.findViewById(R.id.rl_whole);
		rl_whole.setOnClickListener(this);
		ll_edit_train = (LinearLayout) this.findViewById(R.id.ll_edit_train);
		ll_edit_train.setOnClickListener(this);
		ll_delete_train = (LinearLayout) this
				.findViewById(R.id.ll_delete_train);
		ll_delete_train.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Reference comparison works because these fields hold the exact views registered as
		// listeners in onCreate. A tap on a menu item is consumed by that item, so it does not
		// also reach the backdrop.
		if (view == ll_edit_train) {
			// sendEmptyMessage only queues the message. On a shared main thread the receiver runs
			// after dismiss has been called.
			mHandler.sendEmptyMessage(Constants.DIALOG_EDIT);
			dismiss();
		} else if (view == ll_delete_train) {
			mHandler.sendEmptyMessage(Constants.DIALOG_DELETE);
			dismiss();
		} else if (view == rl_whole) {
			dismiss();
		}
	}
}
