package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvario.taojinoaSH.R;

import java.util.List;

/**
 * 表情页切换监听:记下当前页(getface据此取表情),并点亮对应的圆点
 */
public class EmotionPageListener implements ViewPager.OnPageChangeListener {

	/** 当前选择表情页,新建监听时表情页回到第一页 */
	public static int currentPage = 0;
	private List<View> dots;

	public EmotionPageListener(List<View> dots) {
		this.dots = dots;
		currentPage = 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps currentPage in step with the pager so getface reads the right id array. It also
		// lights the matching one of the two dots.
		currentPage = arg0;
		for (int i = 0; i < dots.size(); i++) {
			if (arg0 == i) {
				dots.get(i).setBackgroundResource(R.drawable.shape_corner_press);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.shape_corner_nor);
			}
		}
	}
}
