/*
 * Binds MeetingRoomInfo entries to list rows that show a room number, a name, a user and a status
 * area. The adapter keeps a reference to the list, and setList swaps in a new one. getView reuses
 * rows through a ViewHolder stored in the view's tag. It then picks one of three status displays
 * by comparing the room's status string.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.MeetingRoomInfo;

import java.util.List;

public class MeetingRoomBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<MeetingRoomInfo> mMeetingRoomInfo;

	public MeetingRoomBaseAdapter(Context mContext,
			List<MeetingRoomInfo> mMeetingRoomInfo) {
		this.mContext = mContext;
		this.mMeetingRoomInfo = mMeetingRoomInfo;
	}

	/**
	 * Stores the caller's list by reference, so later changes to it appear on the next redraw.
	 * notifyDataSetChanged makes the list view rebind its visible rows.
	 */
	public void setList(List<MeetingRoomInfo> mMeetingRoomInfo) {
		this.mMeetingRoomInfo = mMeetingRoomInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null: the constructor and setList store whatever they get, and this
		// dereferences it directly.
		return mMeetingRoomInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mMeetingRoomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a room after setList reorders or
		// replaces the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates the layout and looks up all six child views once.
		// Recycled rows skip inflation and lookups by reading the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_meetingroom_base_activity, null);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);	
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);	
			holder.ll_status_free = (LinearLayout) convertView.findViewById(R.id.ll_status_free);	
			holder.ll_status_waiting = (LinearLayout) convertView.findViewById(R.id.ll_status_waiting);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_number.setText(mMeetingRoomInfo.get(position).getRoom_number());
		holder.tv_name.setText(mMeetingRoomInfo.get(position).getRoom_name());
		holder.tv_user.setText(mMeetingRoomInfo.get(position).getRoom_user());
		// Exactly one of the three status views ends up visible. Every branch sets all three
		// because a recycled row may still show the previous room's state. "空闲" (free) shows the
		// free panel, "待审批" (pending approval) shows the waiting panel, and any other text appears
		// as-is in tv_status. getRoom_status must not be null, since equals is called on it.
		if(mMeetingRoomInfo.get(position).getRoom_status().equals("空闲")){
			holder.ll_status_free.setVisibility(View.VISIBLE);
			holder.ll_status_waiting.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.GONE);
		}else if(mMeetingRoomInfo.get(position).getRoom_status().equals("待审批")){
			holder.ll_status_free.setVisibility(View.GONE);
			holder.ll_status_waiting.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.ll_status_free.setVisibility(View.GONE);
			holder.ll_status_waiting.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText(mMeetingRoomInfo.get(position).getRoom_status());
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public static class ViewHolder {
		public TextView tv_number;
		public TextView tv_name;
		public TextView tv_user;
		public TextView tv_status;
		public LinearLayout ll_status_free;
		public LinearLayout ll_status_waiting;
	}
}
