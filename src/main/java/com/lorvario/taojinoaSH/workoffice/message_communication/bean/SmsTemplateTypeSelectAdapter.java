package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

import java.util.List;

/**
 * 短信模板类型选择对话框的列表Adapter
 */
public class SmsTemplateTypeSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<SmsTemplateType> mList;

	public SmsTemplateTypeSelectAdapter(Context context, List<SmsTemplateType> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_type_select_item, null);
		}
		TextView tv_notice_type = (TextView) convertView.findViewById(R.id.tv_notice_type);
		tv_notice_type.setText(mList.get(position).getTypeName());
		return convertView;
	}
}
