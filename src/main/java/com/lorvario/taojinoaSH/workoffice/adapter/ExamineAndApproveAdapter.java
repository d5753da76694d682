/*
 * Renders ShenPiInfo approval records as rows showing the requester, time, type, content, and
 * start and end times. Unlike the other adapters, getView ignores convertView: it inflates a fresh
 * row and repeats every view lookup on each call. Its Holder is therefore a local helper that is
 * never stored on a tag. setList replaces the list reference and triggers a redraw.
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

public class ExamineAndApproveAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Records shown in order; getCount and getView read it directly, so it must be non-null.
	 */
	private List<ShenPiInfo> mShenPiInfo;

	
	public ExamineAndApproveAdapter(Context context, List<ShenPiInfo> shenPiInfo) {
		super();
		this.mContext = context;
		this.mShenPiInfo = shenPiInfo;
	}

	public void setList(List<ShenPiInfo> shenPiInfo) {
		this.mShenPiInfo = shenPiInfo;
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
		// Every row reports id 0, so an item-click callback's id argument cannot tell rows apart;
		// callers need to use the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because a new view is built on every call, a row never carries stale content from
		// another item, but each scroll re-inflates the layout.
		Holder mHolder = new Holder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_examine_and_approve, null);
		mHolder.iv_apply_process_headpic = (ImageView) view
				.findViewById(R.id.iv_apply_process_headpic);
		mHolder.tv_apply_process_username = (TextView) view
				.findViewById(R.id.tv_apply_process_username);
		mHolder.tv_apply_process_time = (TextView) view
				.findViewById(R.id.tv_apply_process_time);
		mHolder.tv_apply_process_type = (TextView) view
				.findViewById(R.id.tv_apply_process_type);
		mHolder.tv_apply_process_content = (TextView) view
				.findViewById(R.id.tv_apply_process_content);
		// The money view and the three containers are looked up, but none of them is written
		// below, so they show what the item layout defines.
		mHolder.tv_apply_process_money = (TextView) view
				.findViewById(R.id.tv_apply_process_money);
		mHolder.tv_apply_process_start_time = (TextView) view
				.findViewById(R.id.tv_apply_process_start_time);
		mHolder.tv_apply_process_end_time = (TextView) view
				.findViewById(R.id.tv_apply_process_end_time);
		mHolder.ll_apply_process_start_end_time = (LinearLayout) view
				.findViewById(R.id.ll_apply_process_start_end_time);
		mHolder.ll_apply_process_pending_examine = (LinearLayout) view
				.findViewById(R.id.ll_apply_process_pending_examine);
		mHolder.ll_apply_process_already_examine = (LinearLayout) view
				.findViewById(R.id.ll_apply_process_already_examine);
		// The bean is fetched once and reused for all the setText calls below.
		ShenPiInfo bean = mShenPiInfo.get(position);
		mHolder.tv_apply_process_username.setText(bean.getUsername());
		mHolder.tv_apply_process_time.setText(bean.getTime());
		String type = bean.getType();
		mHolder.tv_apply_process_type.setText(type);
		mHolder.tv_apply_process_content.setText(bean.getContent());
		mHolder.tv_apply_process_start_time.setText(bean.getStartTime());
		mHolder.tv_apply_process_end_time.setText(bean.getEndTime());
		return view;
	}
	/**
	 * A plain field bag used only inside one getView call.
	 */
	class Holder{
		ImageView iv_apply_process_headpic;
		TextView tv_apply_process_username;
		TextView tv_apply_process_time;
		TextView tv_apply_process_type;
		TextView tv_apply_process_content;
		LinearLayout ll_apply_process_money;
		TextView tv_apply_process_money;
		
		TextView tv_apply_process_start_time;
		TextView tv_apply_process_end_time;
		LinearLayout ll_apply_process_start_end_time;
		LinearLayout ll_apply_process_pending_examine;
		LinearLayout ll_apply_process_already_examine;
	}
}
