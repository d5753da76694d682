/*
 * Fills a list of performance groups: each PerformanceItemBean row shows its title plus a nested
 * ListView of its child entries, which a fresh MyPerformanceItemListAdapter renders. The static
 * MyPerformanceItemActivity.positionid is shared with the inner adapter and decides how the title
 * is written. A group with no children hides the nested list and shows a fixed no-data message
 * instead.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.achievement.MyPerformanceItemActivity;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceItemBean;

import java.util.List;

public class MyPerformanceItemAdapter extends BaseAdapter{
	/**
	 * Stored as passed in, so getCount and getView read the caller's list directly.
	 */
	private List<PerformanceItemBean> list;
	private Context context;
	public MyPerformanceItemAdapter( List<PerformanceItemBean> list, Context context) {
		super();
		
		this.context = context;
		this.list = list;
		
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
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_performancelistitem_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_perftielet_item = (TextView) convertView.findViewById(R.id.tv_perftielet_item);
			holder.tv_perftielet_item1 = (TextView) convertView.findViewById(R.id.tv_perftielet_item1);
			holder.lv_perfcon_item=(ListView)convertView.findViewById(R.id.lv_perfcon_item);
			holder.tv_nodata = (TextView) convertView.findViewById(R.id.tv_nodata);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Category 2 shows getOther in the second text view; every other category appends the
		// child count instead, e.g. title "A" with 3 children reads "A(3)".
		if (MyPerformanceItemActivity.positionid==2) {
			holder.tv_perftielet_item1.setVisibility(View.VISIBLE);
			holder.tv_perftielet_item.setText(list.get(position).getTiltes());
			holder.tv_perftielet_item1.setText(list.get(position).getOther());
		}else {
			holder.tv_perftielet_item.setText(list.get(position).getTiltes()+"("+list.get(position).getList().size()+")");	
		}
		
		if (list.get(position).getList().size()>0) {
			holder.tv_nodata.setVisibility(View.GONE);
			holder.lv_perfcon_item.setVisibility(View.VISIBLE);
			// A new inner adapter is built on every bind, over this group's child list.
			MyPerformanceItemListAdapter adapter = new MyPerformanceItemListAdapter(list.get(position).getList(), context);
			holder.lv_perfcon_item.setAdapter(adapter);
		}else {
			holder.tv_nodata.setVisibility(View.VISIBLE);
			holder.lv_perfcon_item.setVisibility(View.GONE);
			// Message reads "no data available".
			holder.tv_nodata.setText("暂无数据!");
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_perftielet_item,tv_perftielet_item1,tv_nodata;
		ListView lv_perfcon_item;
		
	}

}
