package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;

import java.util.List;

/**
 * 某个下属的短信线程列表Adapter：收信人、最后一条内容、时间
 */
public class SubMessageDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<SMSDetailsBean> mList;

	public SubMessageDetailsAdapter(Context context, List<SMSDetailsBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setList(List<SMSDetailsBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_info_list, null);
			holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SMSDetailsBean bean = mList.get(position);
		// 收信人：有姓名显示姓名，否则显示号码
		String name = "";
		List<SMSPhonesBean> phones = bean.getPhones();
		if (phones != null) {
			for (int i = 0; i < phones.size(); i++) {
				String one = phones.get(i).getPname();
				if (one == null || one.length() == 0) {
					one = phones.get(i).getPphone();
				}
				name += (i == 0 ? "" : ",") + one;
			}
		}
		if (name.length() == 0) {
			name = bean.getPhone();
		}
		holder.tv_message_name.setText(name);
		holder.tv_message_content.setText(bean.getContent());
		holder.tv_message_time.setText(bean.getCreateTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_message_name, tv_message_content, tv_message_time;
	}
}
