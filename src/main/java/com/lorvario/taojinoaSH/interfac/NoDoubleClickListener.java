/*
 * Ignores a click unless more than MIN_CLICK_DELAY_TIME ms have passed since the last accepted
 * click; subclasses put their action in onNoDoubleClick.
 */
package com.lorvario.taojinoaSH.interfac;

import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足一秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	/** 两次有效点击的最小间隔（毫秒） */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// The test is strictly greater, so a click exactly 1000 ms after the last accepted one is
		// dropped, and a dropped click leaves lastClickTime unchanged.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
