/*
 * Binds video monitoring records into rows that show a title, user name, company and picture.
 * getView inflates a row only when no recycled view is passed in; otherwise it takes the
 * ViewHolder from the view's tag. setList replaces the backing list and tells the attached list
 * view to redraw. The list passed in must be non-null for getCount to work.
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
import com.lorvario.taojinoaSH.workoffice.bean.VideoMonitoringBean;

import java.util.List;

public class SurveillanceMyHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoMonitoringBean> mMeetingRoomInfo;

	public SurveillanceMyHistoryAdapter(Context cxt,
			List<VideoMonitoringBean> mRoomInfo) {
		super();
		mContext = cxt;
		mMeetingRoomInfo = mRoomInfo;
	}
	
	/**
	 * Assigns the new list by reference and redraws. Calling it again with the same list after
	 * changing that list's contents also refreshes the rows.
	 */
	public void setList(List<VideoMonitoringBean> mRoomInfo){
		mMeetingRoomInfo = mRoomInfo;
		notifyDataSetChanged();
	}

	// 获得Item数量
	@Override
	public int getCount() {
		return mMeetingRoomInfo.size();
	}

	// 获得Item
	@Override
	public Object getItem(int position) {
		return mMeetingRoomInfo.get(position);
	}

	// 获得Item ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得View
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_surveillance_mine_history, null);

			holder = new ViewHolder();
			holder.tv_item_hostory_name = (TextView) view
					.findViewById(R.id.tv_item_hostory_name);
			holder.tv_item_hostory_title = (TextView) view
					.findViewById(R.id.tv_item_hostory_title);
			holder.tv_item_hostory_company = (TextView) view
					.findViewById(R.id.tv_item_hostory_company);
			holder.tv_hostory_pinglun = (TextView) view
					.findViewById(R.id.tv_hostory_pinglun);
			holder.tv_hostory_shoucang = (TextView) view
					.findViewById(R.id.tv_hostory_shoucang);
			holder.tv_item_hostory_name = (TextView) view
					.findViewById(R.id.tv_item_hostory_name);
			holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			holder.tv_item_hostory_alive = (TextView) view
					.findViewById(R.id.tv_item_hostory_alive);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each field is read fresh from the current list by position, so a recycled row always
		// shows the item now at that position.
		holder.tv_item_hostory_title.setText(mMeetingRoomInfo.get(position)
				.getTitle());
		holder.tv_item_hostory_name.setText(mMeetingRoomInfo.get(position)
				.getUsername());
		holder.tv_item_hostory_company.setText(mMeetingRoomInfo.get(position)
				.getComapny());
		// getImages supplies a drawable resource id, as setImageResource expects.
		holder.iv_pic.setImageResource(mMeetingRoomInfo.get(position)
				.getImages());

		return view;
	}

	/**
	 * A static nested holder: its fields are looked up once per inflated row and reused whenever
	 * that row is recycled.
	 */
	public static class ViewHolder {
		// 在线
		TextView tv_item_hostory_alive;
		TextView tv_item_hostory_name;
		TextView tv_hostory_pinglun;
		TextView tv_hostory_zan;
		TextView tv_hostory_shoucang;
		// 标题
		TextView tv_item_hostory_title;
		TextView tv_item_hostory_company;
		ImageView iv_pic;

	}

}
