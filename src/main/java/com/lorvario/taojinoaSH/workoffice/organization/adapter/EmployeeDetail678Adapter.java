package com.lorvario.taojinoaSH.workoffice.organization.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 员工详情第6、7、8栏：教育经历（type 5）、证书（type 6）、资质（type 7），各一条记录
 */
public class EmployeeDetail678Adapter extends BaseAdapter {

	private Context mContext;
	private int mType;

	public EmployeeDetail678Adapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置栏目：5教育经历，6证书，7资质
	 */
	public void setType(int type) {
		mType = type;
		notifyDataSetChanged();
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
			convertView = View.inflate(mContext, R.layout.item_678_employee_detail_organization, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_678_title);
		if (mType == 5) {
			title.setText(R.string.oa_organization_employee_info_title_education_experience);
		} else if (mType == 6) {
			title.setText(R.string.oa_organization_employee_info_title_certificate);
		} else {
			title.setText(R.string.oa_organization_employee_info_title_qualification);
		}
		return convertView;
	}
}
