package com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget;

/**
 * WheelView的监听方法
 */
public interface OnWheelScrollListener {
	/**
	 * 当滚动开始时回调这个方法
	 * 
	 * @param wheel
	 *            The wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当滚动结束时回调这个方法
	 * 
	 * @param wheel
	 *            The wheel view
	 * */
	void onScrollingFinished(WheelView wheel);
}
