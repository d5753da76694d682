/*
 * Shows MeetingRoomInfo entries as a single-choice list: each row gives the room number and name,
 * and a check image shows only on the row at index selectItem. setList replaces the list and the
 * selected index together and then redraws, so a caller changes the mark by passing a new index.
 * An index of -1, or any index outside the list, leaves every row unmarked.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.MeetingRoomInfo;

import java.util.List;

public class MeetingRoomTypeSelectedAdapter extends BaseAdapter{
	private Context mContext;
	private List<MeetingRoomInfo> mNoticeClassifications;
	/**
	 * Holds the position of the marked row. The -1 default is always overwritten by the
	 * constructor.
	 */
	private int selectItem = -1;
	
	public MeetingRoomTypeSelectedAdapter(Context mContext,
			List<MeetingRoomInfo> mNoticeClassifications,int selectItem) {
		this.mContext = mContext;
		this.mNoticeClassifications = mNoticeClassifications;
		this.selectItem=selectItem;
	}
	
	public void setList(List<MeetingRoomInfo> mNoticeClassifications,int selectItem){
		this.mNoticeClassifications = mNoticeClassifications;
		this.selectItem=selectItem;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mNoticeClassifications.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeClassifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// A holder is built only for a freshly inflated row. The line after this block reads
			// it back from the tag for new and recycled rows alike.
			Holder mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cars_classification_item, null);
			mHolder.tv_notice_classification_name = (TextView) convertView
					.findViewById(R.id.tv_notice_classification_name);
			mHolder.tv_car_type = (TextView) convertView
					.findViewById(R.id.tv_car_type);
			mHolder.iv_notice_classification_selected = (ImageView) convertView
					.findViewById(R.id.iv_notice_classification_selected);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		// Room number goes into the first text view and room name into the second.
		MeetingRoomInfo bean = mNoticeClassifications.get(position);
		mHolder.tv_notice_classification_name.setText(bean.getRoom_number());
		mHolder.tv_car_type.setText(bean.getRoom_name());
		// Both branches set the visibility because a recycled row may still show the mark from
		// another position.
		if (selectItem == position) {
			mHolder.iv_notice_classification_selected.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv_notice_classification_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tv_notice_classification_name;
		TextView tv_car_type;
		ImageView iv_notice_classification_selected;
	}
}
