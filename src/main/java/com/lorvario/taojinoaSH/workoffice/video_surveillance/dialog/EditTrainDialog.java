/*
 * Opens the edit/delete menu from dialog_edit_surveillance over a tappable backdrop. The chosen
 * action code is posted to the caller's Handler, and then the dialog closes. Views are bound in
 * onCreate, which runs when the dialog is first shown, so listeners exist only after that point.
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
 * Uses the same layout and message codes as EditDialog (DIALOG_EDIT, DIALOG_DELETE), so a handler
 * receiving these cannot tell which of the two dialogs sent them.
 */
public class EditTrainDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * A static theme shared by all instances and applied through the Dialog constructor.
	 */
	private static int style = R.style.dialog_activity;
	private Context mContext;

	private RelativeLayout rl_whole;
	private LinearLayout ll_edit_train;
	private LinearLayout ll_delete_train;
	private Handler mHandler;

	/**
	 * No null check is made on handler, so callers must pass a live Handler if the menu items will
	 * be tapped.
	 */
	public EditTrainDialog(Context context, Handler handler) {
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
		// The clicked view is matched by identity against the fields bound in onCreate. A click
		// from any other view falls through all three branches and does nothing.
		if (view == ll_edit_train) {
			mHandler.sendEmptyMessage(Constants.DIALOG_EDIT);
			dismiss();
		} else if (view == ll_delete_train) {
			mHandler.sendEmptyMessage(Constants.DIALOG_DELETE);
			dismiss();
		} else if (view == rl_whole) {
			// The backdrop only closes the dialog and sends no message, so the handler never
			// learns that the menu was cancelled.
			dismiss();
		}
	}
}
