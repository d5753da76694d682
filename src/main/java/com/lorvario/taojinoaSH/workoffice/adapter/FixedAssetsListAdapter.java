/*
 * Lists fixed asset categories, one row per FixedAssetsInfo with the category name and its count
 * in parentheses. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.FixedAssetsInfo;

import java.util.List;

/**
 * 固定资产类别列表Adapter：类别名称与数量
 */
public class FixedAssetsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FixedAssetsInfo> mList;

	public FixedAssetsListAdapter(Context context, List<FixedAssetsInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so callers change it in place and then call
		// notifyDataSetChanged.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_thingstype, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FixedAssetsInfo info = mList.get(position);
		holder.tv_name.setText(info.getFix_name());
		// For example, a number of 12 is shown as (12).
		holder.tv_number.setText("(" + info.getNumber() + ")");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_number;
	}
}
