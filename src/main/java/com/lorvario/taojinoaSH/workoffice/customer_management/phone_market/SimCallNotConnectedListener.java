/*
 * Handles the not-connected button of the redial call-state dialog: it closes the dialog, marks
 * the called row fail, sends that state to the server, refreshes the list and clears the redial
 * flag without dialing again.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.view.View;

/**
 * 重拨(没接通)
 * @类名 SimCallNotConnectedListener
 */
class SimCallNotConnectedListener implements
		View.OnClickListener {
	
	final PhoneMarketInfoActivity.SimCallRunnable runnable;

	SimCallNotConnectedListener(PhoneMarketInfoActivity.SimCallRunnable r) {
		runnable = r;
	}

	@Override
	public void onClick(View v) {
		PhoneMarketInfoActivity.getDialog(runnable.activity).cancel();
		runnable.activity.mCurMarketInfo.setState("fail");
		PhoneMarketInfoActivity.changePhoneStatus(runnable.activity);
		PhoneMarketInfoActivity.getMarketInfoAdapter(runnable.activity).notifyDataSetChanged();
		PhoneMarketInfoActivity.setReDial(runnable.activity, false);
	}
}
