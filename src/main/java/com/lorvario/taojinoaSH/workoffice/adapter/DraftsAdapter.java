package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;

import java.util.List;

/**
 * 短信草稿箱列表Adapter：收件人、内容、时间
 */
public class DraftsAdapter extends BaseAdapter {

	private Context mContext;
	private List<SMSDetailsBean> mList;

	public DraftsAdapter(Context context, List<SMSDetailsBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_draft, null);
			holder.tv_draft_phone = (TextView) convertView.findViewById(R.id.tv_draft_phone);
			holder.tv_draft_content = (TextView) convertView.findViewById(R.id.tv_draft_content);
			holder.tv_draft_time = (TextView) convertView.findViewById(R.id.tv_draft_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SMSDetailsBean bean = mList.get(position);
		// 收件人：有姓名显示姓名，否则显示号码
		String names = "";
		if (bean.getPhones() != null) {
			for (int i = 0; i < bean.getPhones().size(); i++) {
				String name = bean.getPhones().get(i).getPname();
				if (name == null || name.length() == 0) {
					name = bean.getPhones().get(i).getPphone();
				}
				names += (i == 0 ? "" : "、") + name;
			}
		}
		holder.tv_draft_phone.setText(names.length() > 0 ? names : bean.getPhone());
		holder.tv_draft_content.setText(bean.getContent());
		holder.tv_draft_time.setText(bean.getCreateTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_draft_phone, tv_draft_content, tv_draft_time;
	}
}
