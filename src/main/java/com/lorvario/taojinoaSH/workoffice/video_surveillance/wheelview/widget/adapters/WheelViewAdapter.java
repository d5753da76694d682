package com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 接口实现的适配器
 * <code>WheelViewAdapter establishes the contract between the Wheel view and item views source.</code>
 * 
 */
public interface WheelViewAdapter {

	/**
	 * 返回这个adapter的项目总数
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取一个指定项目的视图
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View 的新视图。
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取在WheelView中显示项目的空视图。
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return empty item View for the wheel items
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 为适配器内容注册一个观察者，这个观察者将会被调起
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 解除已经注册过的观察者
	 * @param observer the object to unregister
	 * @see #registerDataSetObserver
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
