/*
 * Binds a list of Approvals records to list rows, one row per record. setList supplies the data,
 * and getCount and getItem read it. getView inflates a row layout once, keeps its views in a
 * Holder stored as the view's tag, and fills them from the record at that position. The list
 * reference is kept exactly as passed in and is read on every call.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.Approvals;

import java.util.List;

public class MyApprovalCarAdapter extends BaseAdapter{

	private List<Approvals> mDataList;
	private Context mContext;
	public MyApprovalCarAdapter(Context c){
		mContext=c;
		
	}
	/**
	 * The caller's list object itself is stored. As with any BaseAdapter, the rows refresh only
	 * after the owner calls notifyDataSetChanged.
	 */
	public void setList(List<Approvals> list){
		mDataList=list;
	}
	@Override
	public int getCount() {
		// A null or empty list yields 0, so the list view asks for no rows.
		return mDataList!=null&&mDataList.size()>0?mDataList.size():0;
	}

	@Override
	public Approvals getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in its tag, so the findViewById lookups run
		// only for newly inflated rows.
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.item_cars_examine_and_approve, null);
			holder.mHead=(ImageView) convertView.findViewById(R.id.iv_apply_process_headpic);
			holder.mName=(TextView) convertView.findViewById(R.id.tv_apply_process_username);
			holder.mTime=(TextView) convertView.findViewById(R.id.tv_apply_process_time);
			holder.mCarName=(TextView) convertView.findViewById(R.id.tv_apply_process_type);
			holder.mContent=(TextView) convertView.findViewById(R.id.tv_apply_process_content);
			holder.mBeginTime=(TextView) convertView.findViewById(R.id.tv_apply_process_start_time);
			holder.mEndTime=(TextView) convertView.findViewById(R.id.tv_apply_process_end_time);
			holder.mStaus=(TextView) convertView.findViewById(R.id.id_my_approval_cars_staus);
			holder.mApprover=(TextView) convertView.findViewById(R.id.id_my_approval_cars_approver);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		Utils.displayImage(holder.mHead, "http://oa.server.example/portal"+getItem(position).getHead());
		holder.mName.setText(getItem(position).getName());
		// Only the first 16 characters of the time text are shown. A value shorter than 16
		// characters throws StringIndexOutOfBoundsException.
		holder.mTime.setText(getItem(position).getTime().substring(0, 16));
		holder.mCarName.setText(getItem(position).getCarName());
		holder.mContent.setText(getItem(position).getContent());
		holder.mBeginTime.setText("开始:"+getItem(position).getBegin());
		holder.mEndTime.setText("结束:"+getItem(position).getEnd());
		holder.mStaus.setText(getItem(position).getExamine());
		holder.mApprover.setText(getItem(position).getExamineUser());
		return convertView;
	}
	private class Holder{
		ImageView mHead;
		TextView mName;
		TextView mTime;
		TextView mCarName;
		TextView mContent;
		TextView mBeginTime;
		TextView mEndTime;
		TextView mStaus;
		TextView mApprover;
	}

}
