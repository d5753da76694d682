/*
 * Handles the close button of the group-call state dialog: it only cancels the dialog, so the row
 * stays ready and no next call is posted.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.view.View;

/**
 * 联系方式(取消)
 * @类名 SimCallDismissListener
 */
class SimCallDismissListener implements View.OnClickListener {
	
	final PhoneMarketInfoActivity.SimCallRunnable runnable;

	SimCallDismissListener(PhoneMarketInfoActivity.SimCallRunnable r) {
		runnable = r;
	}

	@Override
	public void onClick(View v) {
		PhoneMarketInfoActivity.getDialog(runnable.activity).cancel();
	}
}
