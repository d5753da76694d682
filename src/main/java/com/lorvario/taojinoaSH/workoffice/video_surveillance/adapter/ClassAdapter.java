/*
 * Binds a list of ClassBean to rows showing a category name and count. A holder kept in each row's
 * tag lets recycled rows skip the two view lookups. It reads the list the caller passed, so the
 * caller must call notifyDataSetChanged after changing that list.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.bean.ClassBean;

import java.util.ArrayList;

/**
 * 直播分类列表Adapter：分类名称与直播数
 */
public class ClassAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ClassBean> mList;

	public ClassAdapter(Context context, ArrayList<ClassBean> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_surveillance_class, null);
			holder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			holder.tv_courseNumber = (TextView) convertView.findViewById(R.id.tv_courseNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassBean bean = mList.get(position);
		holder.tv_courseName.setText(bean.getTrainTypeName());
		// The count is a String, so setText treats it as text; an int passed here would be taken
		// as a resource id.
		holder.tv_courseNumber.setText(bean.getTrainTypeNumber());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_courseName, tv_courseNumber;
	}
}
