/*
 * Feeds an expandable list in which each group is one day of attendance (a RecordValue) and its
 * children are that day's legwork sign records. Group rows show the avatar and name taken from the
 * day's first record, plus the day string. Child rows show a 1-based sequence number, sign time,
 * memo, address, GPS address, record id and photo. Both row types cache their views in holders on
 * the view tag and read directly from the shared list, which setList replaces and refreshes.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.RecordValue;

import java.util.List;

// 指定员工某日考勤记录
public class SpecifyEmployeeSignedAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * One entry per day; each entry's legwork list holds that day's sign records in the order they
	 * are shown.
	 */
	private List<RecordValue> mValueList;

	public SpecifyEmployeeSignedAdapter(Context mContext, List<RecordValue> mValueList) {
		super();
		this.mContext = mContext;
		this.mValueList = mValueList;
	}

	/**
	 * Swaps the list and refreshes at once, so groups and children are recounted from the new
	 * data.
	 */
	public void setList(List<RecordValue> mValueList){
		this.mValueList = mValueList;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the raw legwork record; positions come from the expandable list and stay within
		// the counts reported below.
		return mValueList.get(groupPosition).getLegwork().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = View.inflate(mContext, R.layout.item_field_my_attendance_sign_record, null);
			holder.mEmployeeID = (TextView) convertView.findViewById(R.id.tv_time_shaft_id);
			holder.mEmployeeSignTime = (TextView) convertView.findViewById(R.id.item_time);
			holder.mEmployeeWords = (TextView) convertView.findViewById(R.id.tv_item_content);
			holder.mEmployeeCompany = (TextView) convertView.findViewById(R.id.tv_item_company);
			holder.mEmployeeLocation = (TextView) convertView.findViewById(R.id.tv_item_location);
			holder.mEmployeePicture = (ImageView) convertView.findViewById(R.id.item_picture);
			holder.mLegworkID = (TextView) convertView.findViewById(R.id.id_tv_field_attendance_my_legworkID);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The sequence number is 1-based; the int addition runs before the string concatenation,
		// so childPosition 0 gives "1", not "01".
		holder.mEmployeeID.setText(childPosition + 1 + "");
		holder.mEmployeeSignTime.setText(mValueList.get(groupPosition).getLegwork().get(childPosition).getSignIn());
		holder.mEmployeeWords.setText(mValueList.get(groupPosition).getLegwork().get(childPosition).getMemo());
		holder.mEmployeeCompany.setText(mValueList.get(groupPosition).getLegwork().get(childPosition).getAddress());
		holder.mEmployeeLocation.setText(mValueList.get(groupPosition).getLegwork().get(childPosition).getGpsAddr());
		holder.mLegworkID.setText(mValueList.get(groupPosition).getLegwork().get(childPosition).getLegworkId());
		// The record's image path is appended to the server base URL before loading.
		Utils.displayImage(holder.mEmployeePicture, "http://oa.example/oa" + mValueList.get(groupPosition).getLegwork().get(childPosition).getImage());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives zero children when the list is null or empty, or when the day's legwork list is
		// null or empty, so getChildView is only asked for records that exist.
		return mValueList != null && mValueList.size() > 0 && mValueList.get(groupPosition).getLegwork() != null && mValueList.get(groupPosition).getLegwork().size() > 0 ? mValueList.get(groupPosition).getLegwork().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the day string, not the whole RecordValue.
		return mValueList.get(groupPosition).getDay();
	}

	@Override
	public int getGroupCount() {
		return mValueList != null && mValueList.size() > 0 ? mValueList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(mContext, R.layout.item_my_attendance, null);
			holder.mHead = (ImageView) convertView.findViewById(R.id.id_iv_field_attendance_mine_head);
			holder.mName = (TextView) convertView.findViewById(R.id.id_tv_field_attendance_my_name);
			holder.mDate = (TextView) convertView.findViewById(R.id.id_tv_field_attendance_sign_time);
			holder.mSignRecordLV = (ListView) convertView.findViewById(R.id.id_lv_field_my_attendance_sign_record);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Head and name come from the day's first sign record, so each group's legwork list must
		// hold at least one entry before its header is drawn.
		Utils.displayImage(holder.mHead, "http://oa.example/oa" + mValueList.get(groupPosition).getLegwork().get(0).getHead());
		holder.mName.setText(mValueList.get(groupPosition).getLegwork().get(0).getReanName());
		holder.mDate.setText(mValueList.get(groupPosition).getDay());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Header views of one day, cached on the row's tag.
	 */
	class GroupHolder {
		ImageView mHead;
		TextView mName;
		TextView mDate;
		ListView mSignRecordLV;
	}

	/**
	 * Views of one sign-record row, cached on the row's tag so rebinding skips the lookups.
	 */
	class ChildHolder {
		TextView mEmployeeID;
		TextView mEmployeeSignTime;
		TextView mEmployeeWords;
		TextView mEmployeeCompany;
		TextView mEmployeeLocation;
		TextView mLegworkID;
		ImageView mEmployeePicture;
	}
}
