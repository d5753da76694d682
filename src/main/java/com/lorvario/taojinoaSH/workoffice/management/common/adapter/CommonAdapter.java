/*
 * Base for list adapters: it keeps its own list of rows and answers the count, item and id lookups
 * from it, leaving only getView to subclasses. setList copies the rows given; the Refresh variants
 * also call notifyDataSetChanged.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：保存数据列表，子类只需实现getView（配合ViewHolder使用）
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Public and mutable; direct edits show only after notifyDataSetChanged.
	 */
	public List<T> list = new ArrayList<T>();

	public CommonAdapter(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** 用新数据替换列表（复制一份，调用者之后改动自己的列表不影响显示） */
	public void setList(List<T> ls) {
		// Copies into a new list, so a null argument yields an empty list, never a null one.
		list = new ArrayList<T>();
		if (ls != null) {
			list.addAll(ls);
		}
	}

	/** 用新数据替换列表并刷新 */
	public void setListAndRefresh(List<T> ls) {
		setList(ls);
		notifyDataSetChanged();
	}

	/** 在列表末尾追加数据并刷新（加载更多） */
	public void addListAndRefresh(List<T> ls) {
		if (ls != null) {
			list.addAll(ls);
		}
		notifyDataSetChanged();
	}

	/** 清空列表并刷新 */
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
