/*
 * Shows a list of plain strings, one item_simple_one_text row each, and getItem returns the string
 * itself at that position.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

import java.util.List;

/**
 * 文字选项列表Adapter（证照类型选择等）
 */
public class TypeSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public TypeSelectAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. The TextView is found again on every bind because
		// no holder is cached, and its text is always overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_one_text, null);
		}
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(mList.get(position));
		return convertView;
	}
}
