/*
 * Feeds an eight-row ListView that shows one employee's details. Each row position has its own
 * view type and layout. Rows 1 and 2 cache their TextViews in holders and are filled from the
 * EmployeeDetailBean on every getView. Rows 3 and 4 show fixed layouts. Rows 5 to 8 each hold a
 * nested ListView with its own adapter, set up once when the row is inflated.
 */
package com.lorvario.taojinoaSH.workoffice.organization.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.organization.bean.EmployeeDetailBean;

public class EmployeeDetailAdapter extends BaseAdapter {

	/**
	 * Used both as the view-type count and as the row count, so the list always has exactly eight
	 * rows, one per type.
	 */
	private int TYPE_COUNT = 8;
	private final int TYPE_VIEW_1 = 0;
	private final int TYPE_VIEW_2 = 1;
	private final int TYPE_VIEW_3 = 2;
	private final int TYPE_VIEW_4 = 3;
	private final int TYPE_VIEW_5 = 4;
	private final int TYPE_VIEW_6 = 5;
	private final int TYPE_VIEW_7 = 6;
	private final int TYPE_VIEW_8 = 7;

	private EmployeeDetailBean mDetailBean;
	private Context mContext;
	
	private EmployeeDetail678Adapter mDetail678Adapter;
	private EmployeeDetails5Adapter mDetails5Adapter;
	
	public EmployeeDetailAdapter(Context context,EmployeeDetailBean bean) {
		mContext = context;
		mDetailBean = bean;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Position maps directly to type (0 to TYPE_VIEW_1 … 6 to TYPE_VIEW_7); position 7 and
		// anything higher fall to TYPE_VIEW_8.
		if (position == 0) {
			type = TYPE_VIEW_1;
		} else if (position == 1) {
			type = TYPE_VIEW_2;
		} else if (position == 2) {
			type = TYPE_VIEW_3;
		} else if (position == 3) {
			type = TYPE_VIEW_4;
		} else if (position == 4) {
			type = TYPE_VIEW_5;
		} else if (position == 5) {
			type = TYPE_VIEW_6;
		} else if (position == 6) {
			type = TYPE_VIEW_7;
		} else {
			type = TYPE_VIEW_8;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Rows draw their data from mDetailBean, not from per-row items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BasicHolder basicHolder = null;
		ContactHolder contactHolder = null;
		int type = getItemViewType(position);
		// Because getItemViewType and getViewTypeCount agree, a recycled convertView always has
		// the same type as the row asking for it, so inflation happens only for fresh rows.
		if (convertView == null) {
			switch (type) {
			case TYPE_VIEW_1:
				convertView = View.inflate(mContext,
						R.layout.item_basic_info_employee_organization, null);
				basicHolder = new BasicHolder();
				basicHolder.mJobNumber = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_basic_job_number);
				basicHolder.mGender = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_basic_gender);
				basicHolder.mBirthday = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_basic_birthday);
				convertView.setTag(basicHolder);
				break;
			case TYPE_VIEW_2:
				convertView = View.inflate(mContext,R.layout.item_contact_info_employee_organization, null);
				contactHolder = new ContactHolder();
				contactHolder.mTelePhone_1 = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_contact_phone_1);
				contactHolder.mTelePhone_2 = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_contact_phone_2);
				contactHolder.mE_Mail = (TextView) convertView.findViewById(R.id.id_tv_organization_detail_contact_e_mail);
				convertView.setTag(contactHolder);
				break;
			// Rows 3 and 4 inflate static layouts; nothing is bound to them later.
			case TYPE_VIEW_3:
				convertView = View.inflate(mContext,R.layout.item_hr_info_employee_organization, null);
				break;
			case TYPE_VIEW_4:
				convertView = View.inflate(mContext,R.layout.item_contract_info_employee_organization, null);
				break;
			// Rows 5 to 8 share one layout holding a nested ListView. Row 5 uses
			// EmployeeDetails5Adapter, while rows 6, 7 and 8 use EmployeeDetail678Adapter with
			// setType 5, 6 and 7.
			case TYPE_VIEW_5:
				convertView = View.inflate(mContext,R.layout.item_5678listview_employee_detail_organization, null);
				ListView type_5_LV = (ListView) convertView.findViewById(R.id.id_lv_employee_detail_organization_5678);
				mDetails5Adapter = new EmployeeDetails5Adapter(mContext);
				type_5_LV.setAdapter(mDetails5Adapter);
				break;
			case TYPE_VIEW_6:
				convertView = View.inflate(mContext,R.layout.item_5678listview_employee_detail_organization, null);
				ListView type_6_LV = (ListView) convertView.findViewById(R.id.id_lv_employee_detail_organization_5678);
				// The field is overwritten by rows 6, 7 and 8, so it refers to whichever of those
				// adapters was created last.
				mDetail678Adapter = new EmployeeDetail678Adapter(mContext);
				mDetail678Adapter.setType(5);
				type_6_LV.setAdapter(mDetail678Adapter);
				break;
			case TYPE_VIEW_7:
				convertView = View.inflate(mContext,R.layout.item_5678listview_employee_detail_organization, null);
				ListView type_7_LV = (ListView) convertView.findViewById(R.id.id_lv_employee_detail_organization_5678);
				mDetail678Adapter = new EmployeeDetail678Adapter(mContext);
				mDetail678Adapter.setType(6);
				type_7_LV.setAdapter(mDetail678Adapter);
				break;
			case TYPE_VIEW_8:
				convertView = View.inflate(mContext,R.layout.item_5678listview_employee_detail_organization, null);
				ListView type_8_LV = (ListView) convertView.findViewById(R.id.id_lv_employee_detail_organization_5678);
				mDetail678Adapter = new EmployeeDetail678Adapter(mContext);
				mDetail678Adapter.setType(7);
				type_8_LV.setAdapter(mDetail678Adapter);
				break;
			}
		} else {
			// Only rows 1 and 2 keep a holder. Other recycled rows are returned as they are, their
			// nested adapters having been attached at inflation.
			switch (type) {
			case TYPE_VIEW_1:
				basicHolder = (BasicHolder) convertView.getTag();
				break;
			case TYPE_VIEW_2:
				contactHolder = (ContactHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_VIEW_1:
			// equals is called on getSex, so it must not be null. "0" shows 男 and any other value,
			// such as "1", shows 女.
			if (mDetailBean.getSex().equals("0")) {
				basicHolder.mGender.setText("男");
			} else {
				basicHolder.mGender.setText("女");
			}
			basicHolder.mJobNumber.setText(mDetailBean.getSn());
			basicHolder.mBirthday.setText(mDetailBean.getBirthday());
			break;
		case TYPE_VIEW_2:
			contactHolder.mTelePhone_1.setText(mDetailBean.getPhone1());
			contactHolder.mTelePhone_2.setText(mDetailBean.getPhone2());
			contactHolder.mE_Mail.setText(mDetailBean.getEmail());
			break;
		case TYPE_VIEW_3:
			break;
		}
		return convertView;
	}

	/**
	 * Caches the basic-info TextViews in the row's tag so a recycled row 1 avoids repeated
	 * findViewById calls.
	 */
	class BasicHolder {
		TextView mJobNumber;
		TextView mGender;
		TextView mBirthday;
	}

	/**
	 * Same caching for the contact row's phone and e-mail TextViews.
	 */
	class ContactHolder {
		TextView mTelePhone_1;
		TextView mTelePhone_2;
		TextView mE_Mail;
	}
}
