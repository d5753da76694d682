/*
 * Binds a list of Person to rows inflated from a contact layout that show only the name. The list
 * is held by reference, so changes appear once the owner notifies the view. Each row is inflated
 * once and then reused, and the name is looked up and set again on every bind.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Bean.Person;

import java.util.List;

/**
 * 会议室底部横向滑动的与会人员列表Adapter：头像与姓名
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Person> mList;

	public HorizontalListViewAdapter(Context context, List<Person> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_contact, null);
		}
		// findViewById runs on every bind because this adapter keeps no holder.
		TextView tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
		tv_contact_name.setText(mList.get(position).getName());
		return convertView;
	}
}
