/*
 * Inflates a list row on first use and stores itself in the row's tag. For a recycled row whose
 * tag holds a holder with the same layout id, it returns that holder instead. Child views are
 * found by id once per row and cached in a SparseArray.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：首次加载布局并把自己存到convertView的tag里，之后复用；子View按id缓存
 */
public class ViewHolder {

	private SparseArray<View> views;
	private View convertView;
	private int layoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.views = new SparseArray<View>();
		this.layoutId = layoutId;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * 取得一行的ViewHolder：convertView为空或是别的布局时重新加载
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A row inflated for another layout, or tagged with something else, is not reused, so
		// adapters that mix layouts get a fresh row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)
				|| ((ViewHolder) convertView.getTag()).layoutId != layoutId) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		return (ViewHolder) convertView.getTag();
	}

	/** 按id取子View（缓存） */
	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// A missing id caches null, so later calls repeat findViewById for it.
			views.put(viewId, view);
		}
		return view;
	}

	public View findViewById(int viewId) {
		return getView(viewId);
	}

	public View getConvertView() {
		return convertView;
	}
}
