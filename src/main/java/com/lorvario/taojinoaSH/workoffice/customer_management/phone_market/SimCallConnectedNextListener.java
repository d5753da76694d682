/*
 * Handles the connected button of the group-call state dialog: it closes the dialog, marks the
 * called row done, reports it and refreshes the list, then moves on.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.view.View;

/**
 * 群呼(已经接通),继续下一个
 * @类名 SimCallConnectedNextListener
 */
class SimCallConnectedNextListener implements
		View.OnClickListener {
	
	final PhoneMarketInfoActivity.SimCallRunnable runnable;

	SimCallConnectedNextListener(PhoneMarketInfoActivity.SimCallRunnable r) {
		runnable = r;
	}

	@Override
	public void onClick(View v) {
		PhoneMarketInfoActivity.getDialog(runnable.activity).cancel();
		runnable.activity.mCurMarketInfo.setState("done");
		PhoneMarketInfoActivity.changePhoneStatus(runnable.activity);
		PhoneMarketInfoActivity.getMarketInfoAdapter(runnable.activity).notifyDataSetChanged();

		// While group calling is on, the next call is posted; if it was stopped meanwhile, calling
		// ends here, and a redial only has its flag cleared.
		if (!PhoneMarketInfoActivity.isReDial(runnable.activity) && PhoneMarketInfoActivity.isCalling(runnable.activity)) {
			PhoneMarketInfoActivity.makeCall(runnable.activity);
		} else if (PhoneMarketInfoActivity.isReDial(runnable.activity)) {
			PhoneMarketInfoActivity.setReDial(runnable.activity, false);
		}

	}
}
