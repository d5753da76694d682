/*
 * A ViewPager that catches the IllegalArgumentException its own touch interception can throw, logs
 * it, and reports the event as not intercepted.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：页面里的 PhotoView 缩放时多点触控会让 ViewPager 抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，避免闪退。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false lets the event go on to the child page, such as a zoomed PhotoView.
			return false;
		}
	}

}
