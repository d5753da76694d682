/*
 * Shows ShenPiInfo approval entries as rows with user name, time, type, content, and start and end
 * times. Each getView call inflates a new row and collects its views into a Holder that is dropped
 * after binding. getItemId returns 0 for every row, so item ids do not distinguish rows.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.ShenPiInfo;

import java.util.List;

public class CarsExamineAndApproveAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShenPiInfo> mShenPiInfo;

	public CarsExamineAndApproveAdapter(Context mContext,
			List<ShenPiInfo> mShenPiInfo) {
		super();
		this.mContext = mContext;
		this.mShenPiInfo = mShenPiInfo;
	}

	/**
	 * Replaces the backing list and triggers a redraw of all rows.
	 */
	public void setList(List<ShenPiInfo> mShenPiInfo) {
		this.mShenPiInfo = mShenPiInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShenPiInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mShenPiInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This Holder lives only for one call and is never stored as a tag, so it only groups the
		// lookups below.
		Holder holder = new Holder();
		// a fresh row is inflated every time; convertView is not reused
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_cars_examine_and_approve, null);
		
		holder.iv_apply_process_headpic = (ImageView) view.findViewById(R.id.iv_apply_process_headpic);
		holder.tv_apply_process_username = (TextView) view.findViewById(R.id.tv_apply_process_username);
		holder.tv_apply_process_time = (TextView) view.findViewById(R.id.tv_apply_process_time);
		holder.tv_apply_process_type = (TextView) view.findViewById(R.id.tv_apply_process_type);
		holder.tv_apply_process_content = (TextView) view.findViewById(R.id.tv_apply_process_content);
		holder.tv_apply_process_money = (TextView) view.findViewById(R.id.tv_apply_process_money);
		holder.tv_apply_process_start_time = (TextView) view.findViewById(R.id.tv_apply_process_start_time);
		holder.tv_apply_process_end_time = (TextView) view.findViewById(R.id.tv_apply_process_end_time);
		
		holder.ll_apply_process_start_end_time = (LinearLayout) view.findViewById(R.id.ll_apply_process_start_end_time);
		holder.ll_apply_process_pending_examine = (LinearLayout) view.findViewById(R.id.ll_apply_process_pending_examine);
		holder.ll_apply_process_already_examine = (LinearLayout) view.findViewById(R.id.ll_apply_process_already_examine);
		
		// Text is copied straight from the bean; a null value leaves the TextView empty.
		ShenPiInfo bean = mShenPiInfo.get(position);
		holder.tv_apply_process_username.setText(bean.getUsername());
		holder.tv_apply_process_time.setText(bean.getTime());
		String type = bean.getType();
		holder.tv_apply_process_type.setText(type);
		holder.tv_apply_process_content.setText(bean.getContent());
		holder.tv_apply_process_start_time.setText(bean.getStartTime());
		holder.tv_apply_process_end_time.setText(bean.getEndTime());
		
		return view;
	}

	/**
	 * The fields cover the whole item layout, but getView fills only some of them.
	 */
	class Holder {
		LinearLayout ll_apply_process_start_end_time;
		ImageView iv_apply_process_headpic;
		TextView tv_apply_process_username;
		TextView tv_apply_process_time;
		TextView tv_apply_process_type;
		TextView tv_apply_process_content;
		LinearLayout ll_apply_process_money;
		TextView tv_apply_process_money;
		TextView tv_apply_process_start_time;
		TextView tv_apply_process_end_time;
		
		LinearLayout ll_apply_process_pending_examine;
		LinearLayout ll_apply_process_already_examine;
	}

	

}
