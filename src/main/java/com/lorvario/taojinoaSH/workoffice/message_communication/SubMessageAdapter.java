package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SubMessageBean;

import java.util.ArrayList;

/**
 * 我下属的短信列表Adapter：每个下属一行，姓名、最后一条短信、时间、未读数
 */
public class SubMessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SubMessageBean> mList;

	public SubMessageAdapter(Context context, ArrayList<SubMessageBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setList(ArrayList<SubMessageBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sub, null);
			holder.tv_sub_name = (TextView) convertView.findViewById(R.id.tv_sub_name);
			holder.tv_sub_message = (TextView) convertView.findViewById(R.id.tv_sub_message);
			holder.tv_sub_time = (TextView) convertView.findViewById(R.id.tv_sub_time);
			holder.tv_sub_unread = (TextView) convertView.findViewById(R.id.tv_sub_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubMessageBean bean = mList.get(position);
		holder.tv_sub_name.setText(bean.getName());
		holder.tv_sub_message.setText(bean.getLastMessage());
		holder.tv_sub_time.setText(bean.getTime());
		if (bean.getUnRead() > 0) {
			holder.tv_sub_unread.setVisibility(View.VISIBLE);
			holder.tv_sub_unread.setText(bean.getUnRead() > 99 ? "99+" : bean.getUnRead() + "");
		} else {
			holder.tv_sub_unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_sub_name, tv_sub_message, tv_sub_time, tv_sub_unread;
	}
}
