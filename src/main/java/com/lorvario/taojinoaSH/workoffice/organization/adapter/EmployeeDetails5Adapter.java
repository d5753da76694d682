package com.lorvario.taojinoaSH.workoffice.organization.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvario.taojinoaSH.R;

/**
 * 员工详情第5栏"工作经历"：一条记录（任职时间、任职公司、职位、离职原因、工作描述）
 */
public class EmployeeDetails5Adapter extends BaseAdapter {

	private Context mContext;

	public EmployeeDetails5Adapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_5_employee_detail_organization, null);
		}
		return convertView;
	}
}
