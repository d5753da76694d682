/*
 * Feeds one page of an emoticon grid, where each cell is an ImageView showing the drawable whose
 * resource id sits at that index of resIds. getItem and getItemId both return the position itself,
 * not the resource id.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 *
 * 点击表情到输入框
 * 一页表情网格,每格显示一个表情图片
 */
public class EmotionGridAdapter extends BaseAdapter {

	/**
	 * Drawable resource ids in cell order; it must not be null, because getCount reads its length.
	 */
	private int[] resIds;
	private Context context;

	public EmotionGridAdapter(int[] resIds, Context context) {
		this.resIds = resIds;
		this.context = context;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
		// Recycled image views keep the padding and scale type they were given when first created.
		if (convertView == null) {
			imageview = new ImageView(context);
			imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageview.setPadding(1, 1, 1, 1);
		} else {
			imageview = (ImageView) convertView;
		}
		// The image is set on every call, new or recycled, so a reused view never keeps the
		// previous cell's emoticon.
		imageview.setImageResource(resIds[position]);
		return imageview;
	}

}
