/*
 * Feeds a ListView with contacts, showing each one's name and E.164 number in a recycled row. The
 * adapter keeps the caller's list by reference, so changes to it appear after the caller calls
 * notifyDataSetChanged.
 */
package com.lorvario.taojinoaSH.mutilcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.util.List;

/**
 * 多方通话中手动输入添加的号码列表，点击一行即移除（由界面处理）
 */
public class AddContactAdapter extends BaseAdapter {

	private Context context;
	private List<ContactBean> list;

	public AddContactAdapter(Context context, List<ContactBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly and are only
		// called for positions below this count.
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
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.call_number_listitem, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_call_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_call_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_number.setText(bean.getE164());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_number;
	}
}
