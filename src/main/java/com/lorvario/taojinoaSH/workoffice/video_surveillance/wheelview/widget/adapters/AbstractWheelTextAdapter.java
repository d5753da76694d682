/*
 * Builds wheel row views from text: subclasses report the item count and each item's text, and
 * getItem builds or reuses a row, finds its TextView and fills it. The two resource fields choose
 * how the row is made and where its text goes. A row is either a bare TextView or an inflated
 * layout, and the text view is either the row itself or found by ID. Observers registered through
 * the adapter interface are kept in a list here.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.wheelview.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器基类：子类给出项目数与每项文字，本类负责生成项目视图
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/** 项目布局，0时直接用TextView */
	protected int itemResourceId;
	/** 项目布局中显示文字的TextView的ID，0时项目布局本身就是TextView */
	protected int itemTextResourceId;
	private List<DataSetObserver> datasetObservers;

	/**
	 * Fetches the LayoutInflater once; getView uses it for every row built from a layout.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 返回第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0 to getItemsCount()-1 return null; with 5 items, index 5 or -1 gives
		// null.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				// A null text becomes an empty string, so a reused row never keeps its old text.
				textView.setText(text == null ? "" : text);
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private TextView getTextView(View view, int textResource) {
		// Resource 0 returns the view itself only if it is a TextView; otherwise null comes back,
		// and callers then skip setting text.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != 0) {
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == 0) {
			return new TextView(context);
		}
		// attachToRoot is false, so the row gets the parent's layout params without being added to
		// it.
		return inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on first registration; unregistering before that does nothing.
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
