package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 
 * 手机查看表情和其他的选择
 * 表情页(每页一个表情网格)由调用者建好后传入
 */
public class EmotionPageViewAdapter extends PagerAdapter {

	protected List<View> views;

	public EmotionPageViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pages are built once by the caller. Here they are only attached, and
		// isViewFromObject matches by identity.
		container.addView(views.get(position));
		return views.get(position);
	}
}
