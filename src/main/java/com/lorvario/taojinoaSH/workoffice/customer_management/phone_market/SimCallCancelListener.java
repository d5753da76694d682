/*
 * Handles the cancel button of the redial call-state dialog: it closes the dialog without
 * recording a result, so the row keeps its state and mIsReDial stays set.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.view.View;

/**
 * 取消
 * @类名 SimCallCancelListener
 */
class SimCallCancelListener implements View.OnClickListener{
	
	final PhoneMarketInfoActivity.SimCallRunnable runnable;

	SimCallCancelListener(PhoneMarketInfoActivity.SimCallRunnable r) {
		runnable = r;
	}

	@Override
	public void onClick(View v) {
		PhoneMarketInfoActivity.getDialog(runnable.activity).cancel();
	}
}
