/*
 * Shows address search suggestions, one row per result with its name and district. setList swaps
 * the list and also redraws the view. Rows are recycled through a ViewHolder kept in each row's
 * tag.
 */
package com.lorvario.taojinoaSH.party.map_select_address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.party.map_select_address.bean.SearchAddressInfo;

import java.util.List;

/**
 * 地点搜索的输入提示列表：每行显示地名和所在区域
 */
public class SelectMapAddressAdapter extends BaseAdapter {

	private List<SearchAddressInfo> list;
	private Context context;

	public SelectMapAddressAdapter(List<SearchAddressInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * 更新提示列表并刷新
	 */
	public void setList(List<SearchAddressInfo> list) {
		// setList replaces the reference rather than copying items, so a null list is allowed and
		// shows nothing.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null counts as empty. getItem and getView index the list directly and rely on positions
		// below this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// findViewById runs only when a new row is inflated; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_map_address, null);
			holder = new ViewHolder();
			holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tv_address_district = (TextView) convertView.findViewById(R.id.tv_address_district);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAddressInfo bean = list.get(position);
		holder.tv_address_name.setText(bean.getName());
		holder.tv_address_district.setText(bean.getDistrict());
		return convertView;
	}

	class ViewHolder {
		TextView tv_address_name;
		TextView tv_address_district;
	}
}
