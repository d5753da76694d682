/*
 * Feeds a list view with meeting rooms, one row each, showing number, name, current user and a
 * status badge. The caller hands over the list through setList, and getCount, getItem and getView
 * all read that same reference. Each row's state text is matched against the display strings of
 * EnumCarsInfo to choose the badge background and text color.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

import java.util.List;

public class MRListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference as given; setList does not call notifyDataSetChanged, so rows change only
	 * when a refresh or relayout runs.
	 */
	private List<MeetingRoomList> mAllMeetingRoomList;

	public MRListAdapter(Context c) {
		mContext = c;
	}

	public void setList(List<MeetingRoomList> list) {
		mAllMeetingRoomList = list;
	}

	public int getCount() {
		// A null list and an empty list both give 0, so the view asks getItem for no row before a
		// list is set.
		return mAllMeetingRoomList != null && mAllMeetingRoomList.size() > 0 ? mAllMeetingRoomList.size() : 0;
	}

	public MeetingRoomList getItem(int arg0) {
		return mAllMeetingRoomList.get(arg0);
	}

	public long getItemId(int arg0) {
		// The position doubles as the id, so an id follows the row slot, not the room, when the
		// list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up children only for a fresh row; a recycled row brings its holder
		// back through the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meetingroom_base_activity, null);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_car_state = (LinearLayout) convertView.findViewById(R.id.id_ll_car_state_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_number.setText(getItem(position).getNumber());
		holder.tv_name.setText(getItem(position).getName());
		// An empty or null user name clears the field rather than skipping it, so a recycled row
		// does not keep the previous room's user.
		if (!TextUtils.isEmpty(getItem(position).getUserName())) {
			holder.tv_user.setText(getItem(position).getUserName());
		} else {
			holder.tv_user.setText("");
		}
		// Only FREE and APPROVAL get a drawable badge with white text; the other states set the
		// background to 0 and use the dark text color, again so a recycled row loses an old badge.
		// For example, a row that showed FREE and is reused for an INUSE room gets its background
		// removed and black_face_third text.
		if (getItem(position).getState().equals(EnumCarsInfo.FREE.getStr())) {
			holder.tv_status.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
			holder.tv_status.setText(EnumCarsInfo.FREE.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if (getItem(position).getState().equals(EnumCarsInfo.APPROVAL.getStr())) {
			holder.tv_status.setBackgroundResource(R.drawable.todayreport_biaoti_unread);
			holder.tv_status.setText(EnumCarsInfo.APPROVAL.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if (getItem(position).getState().equals(EnumCarsInfo.SCHEDULED.getStr())) {
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.SCHEDULED.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black_face_third));
		} else if (getItem(position).getState().equals(EnumCarsInfo.INUSE.getStr())) {
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.INUSE.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black_face_third));
		} else if (getItem(position).getState().equals(EnumCarsInfo.NOTRETURNED.getStr())) {
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.NOTRETURNED.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black_face_third));
		} else {
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.ALL.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black_face_third));
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one is stored on each row with
	 * setTag.
	 */
	public static class ViewHolder {
		public TextView tv_number, tv_name, tv_user, tv_status;
		public LinearLayout ll_car_state;
	}
}
