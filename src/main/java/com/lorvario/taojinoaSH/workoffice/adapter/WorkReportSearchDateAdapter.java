/*
 * Feeds a list of DateWeek entries, where each my_date_item row shows the entry's date text and
 * week text. The two TextViews are cached in a ViewHolder tag on the first inflate and reused when
 * a view is recycled. setList replaces the backing list and triggers a redraw.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;

import java.util.List;

/**
 * 按日期查询的一周日期列表Adapter：日期与星期
 */
public class WorkReportSearchDateAdapter extends BaseAdapter {

	private Context mContext;
	private List<DateWeek> mList;

	public WorkReportSearchDateAdapter(Context context, List<DateWeek> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Stores the reference without copying it. The list must not be null, since getCount reads its
	 * size.
	 */
	public void setList(List<DateWeek> list) {
		this.mList = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_date_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps text from the position
		// it showed before.
		holder.tv_date.setText(mList.get(position).getDate());
		holder.tv_week.setText(mList.get(position).getWeek());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_date, tv_week;
	}
}
