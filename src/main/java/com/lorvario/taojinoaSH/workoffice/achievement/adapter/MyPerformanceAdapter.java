/*
 * Adapter for the performance grid. Each cell gets an icon, name and description from a
 * PerformanceBean, and recycled cells are reused through a ViewHolder stored in the view tag.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceBean;

import java.util.List;

/**
 * 我的业绩九宫格：每格显示图标、业绩名称和说明
 */
public class MyPerformanceAdapter extends BaseAdapter {
	private List<PerformanceBean> list;
	private Context context;

	public MyPerformanceAdapter(List<PerformanceBean> list, Context context) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the inflater applies no layout params from the item
			// layout root.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_performanceitem, null);
			holder = new ViewHolder();
			holder.iv_perfpic = (ImageView) convertView.findViewById(R.id.iv_perfpic);
			holder.tv_perfname_item = (TextView) convertView.findViewById(R.id.tv_perfname_item);
			holder.tv_perfcontent = (TextView) convertView.findViewById(R.id.tv_perfcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Integer.parseInt throws NumberFormatException if the stored icon text is null or not a
		// decimal number.
		PerformanceBean bean = list.get(position);
		// 图标保存的是drawable资源id的十进制文本
		holder.iv_perfpic.setImageResource(Integer.parseInt(bean.getImagepic()));
		holder.tv_perfname_item.setText(bean.getName());
		holder.tv_perfcontent.setText(bean.getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_perfpic;
		TextView tv_perfname_item;
		TextView tv_perfcontent;
	}
}
