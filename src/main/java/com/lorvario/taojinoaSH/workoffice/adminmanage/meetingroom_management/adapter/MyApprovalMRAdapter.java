/*
 * Feeds a list view with reviewed meeting-room applications, one row per MeetingRoomList, showing
 * the applicant's avatar and name, apply time, room, content, begin and end, review state and
 * reviewer. setList stores the caller's list, and getCount, getItem and getView read it. Rows are
 * built once and then refilled through a holder kept on each recycled view.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;

import java.util.List;

/**
 * 已审核
 */
public class MyApprovalMRAdapter extends BaseAdapter {
	private List<MeetingRoomList> mDataList;
	private Context mContext;

	public MyApprovalMRAdapter(Context c) {
		mContext = c;
	}

	public void setList(List<MeetingRoomList> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as 0 rows, so getItem is not reached before
		// setList.
		return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
	}

	@Override
	public MeetingRoomList getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child lookups run only when a row is first inflated; reused rows get the holder back
		// from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_cars_examine_and_approve, null);
			holder.mHead = (ImageView) convertView.findViewById(R.id.iv_apply_process_headpic);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_apply_process_username);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_apply_process_time);
			holder.mMRName = (TextView) convertView.findViewById(R.id.tv_apply_process_type);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_apply_process_content);
			holder.mBeginTime = (TextView) convertView.findViewById(R.id.tv_apply_process_start_time);
			holder.mEndTime = (TextView) convertView.findViewById(R.id.tv_apply_process_end_time);
			holder.mStaus = (TextView) convertView.findViewById(R.id.id_my_approval_cars_staus);
			holder.mApprover = (TextView) convertView.findViewById(R.id.id_my_approval_cars_approver);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The avatar address is a fixed server prefix with the item's head path joined straight
		// onto it, with no separator added.
		Utils.displayImage(holder.mHead, "http://oa-server.example/oa" + getItem(position).getHead());
		holder.mName.setText(getItem(position).getName());
		holder.mTime.setText(getItem(position).getApplyTime());
		holder.mMRName.setText(getItem(position).getMeetRoom());
		holder.mContent.setText(getItem(position).getContent());
		// Times are shown as received text; the row pairs getBegin with getEnd, not with getStart,
		// and labels them with the Chinese words for start and end.
		holder.mBeginTime.setText("开始:" + getItem(position).getBegin());
		holder.mEndTime.setText("结束:" + getItem(position).getEnd());
		holder.mStaus.setText(getItem(position).getExamineState());
		holder.mApprover.setText(getItem(position).getExamineUser());
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	private class Holder {
		ImageView mHead;
		TextView mName, mTime, mContent, mBeginTime, mEndTime, mStaus, mApprover, mMRName;
	}
}
