/*
 * Keeps ViewPager behavior unchanged apart from its constructors, and declares ViewSwitchListener,
 * a callback that receives the view switched to and its position.
 */
package com.lorvario.taojinoaSH.view.viewflow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右滑动切换的视图组，切换时通知 ViewSwitchListener（如 FlowIndicator）
 */
public class ViewFlow extends ViewPager {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 视图切换的回调
	 */
	public static interface ViewSwitchListener {
		/**
		 * @param view 切换到的视图
		 * @param position 切换到的位置
		 */
		void onSwitched(View view, int position);
	}
}
