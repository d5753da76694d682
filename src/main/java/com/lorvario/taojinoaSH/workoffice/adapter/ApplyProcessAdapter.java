/*
 * Builds one row per ApplyContent for a list of approval requests. getView inflates a new
 * apply_process_list_item on every call and ignores convertView. It collects the row's child views
 * in a Holder, then chooses which sections show from the examine status and from substring tests
 * on the item's type string. It appends one inflated child row per name in the pending and
 * already-examined lists. setList, getCount and getItem all read the same mList field, so that
 * field must be non-null before the list view asks for rows.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;

import java.util.List;

public class ApplyProcessAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Keeps the caller's list reference itself, so later edits to that list appear on the next
	 * redraw; notifyDataSetChanged makes the list view call getCount and getView again.
	 */
	public void setList(List<ApplyContent> list){
		mList=list;
		notifyDataSetChanged();
	}
	private List<ApplyContent> mList;
	public ApplyProcessAdapter(Context mContext,List<ApplyContent> mList){
		this.mContext=mContext;
		this.mList=mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view and Holder are made on each call, so the pending and already-examined
		// containers start empty. The addView loops below therefore never stack onto names left
		// from an earlier item.
		Holder mHolder=new Holder();
		View view=LayoutInflater.from(mContext).inflate(R.layout.apply_process_list_item, null);
		mHolder.iv_apply_process_headpic=(ImageView)view.findViewById(R.id.iv_apply_process_headpic);
		mHolder.tv_apply_process_username=(TextView)view.findViewById(R.id.tv_apply_process_username);
		mHolder.tv_apply_process_time=(TextView)view.findViewById(R.id.tv_apply_process_time);
		mHolder.tv_apply_process_type=(TextView)view.findViewById(R.id.tv_apply_process_type);
		mHolder.tv_apply_process_content=(TextView)view.findViewById(R.id.tv_apply_process_content);
		mHolder.tv_apply_process_money=(TextView)view.findViewById(R.id.tv_apply_process_money);
		mHolder.tv_apply_process_start_time=(TextView)view.findViewById(R.id.tv_apply_process_start_time);
		mHolder.tv_apply_process_end_time=(TextView)view.findViewById(R.id.tv_apply_process_end_time);
		mHolder.tev_examine_user=(TextView)view.findViewById(R.id.tev_examine_user);
		mHolder.tv_apply_fujian=(TextView)view.findViewById(R.id.tv_apply_fujian);
		mHolder.tv_apply_title_info=(TextView)view.findViewById(R.id.tv_apply_title_info);
		
		mHolder.btn_examine_state=(Button)view.findViewById(R.id.btn_examine_state);
		mHolder.btn_examine_stated=(Button)view.findViewById(R.id.btn_examine_stated);
		mHolder.ll_apply_process_money=(LinearLayout)view.findViewById(R.id.ll_apply_process_money);
		mHolder.ll_apply_process_start_end_time=(LinearLayout)view.findViewById(R.id.ll_apply_process_start_end_time);
		mHolder.ll_apply_process_pending_examine=(LinearLayout)view.findViewById(R.id.ll_apply_process_pending_examine);
		mHolder.ll_apply_process_already_examine=(LinearLayout)view.findViewById(R.id.ll_apply_process_already_examine);
		mHolder.ll_apply_fujian=(LinearLayout)view.findViewById(R.id.ll_apply_fujian);
		mHolder.ll_apply_title=(LinearLayout)view.findViewById(R.id.ll_apply_title);
		ApplyContent bean=mList.get(position);
		mHolder.tv_apply_process_username.setText(bean.getUsername());
		// Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value loses its ":ss" part; a
		// time shorter than 16 characters makes subSequence throw.
		mHolder.tv_apply_process_time.setText(bean.getTime().subSequence(0, 16));
		// Only the exact status "待审批" shows btn_examine_state; any other status shows
		// btn_examine_stated with the status text, and a null status throws here.
		if(bean.getExamineStatus().equals("待审批")){
			mHolder.btn_examine_state.setVisibility(View.VISIBLE);
			mHolder.btn_examine_stated.setVisibility(View.GONE);
		}else{
			mHolder.btn_examine_state.setVisibility(View.GONE);
			mHolder.btn_examine_stated.setVisibility(View.VISIBLE);
			mHolder.btn_examine_stated.setText(bean.getExamineStatus().toString());
		}
		// Picks the attachment label and value in priority order: scanning, then copy, then
		// certificates under the default label "原件". These are used only by the "证照借用" type label
		// below.
		String mAttachOne="原件";
		String  mAttachValue=null;
		if(!TextUtils.isEmpty(bean.getScanning())){
			mAttachOne="扫描件";
			mAttachValue=bean.getScanning();
		}else if(!TextUtils.isEmpty(bean.getCopy())){

			mAttachOne="复印件";
			mAttachValue=bean.getCopy();
		}else{
			mAttachValue=bean.getCertificates();
		}




		// Type is matched by substring, so it must be non-null; a type such as "用车申请" still hits
		// the "用车" branch.
		String ab = mList.get(position).getType();
		// For item-requisition types the content line is the items string, with ",content"
		// appended only when content is non-empty; items "A" with content "B" gives "A,B".
		if(ab.contains("物品领用")){
			if(!TextUtils.isEmpty(bean.getContent())){
				mHolder.tv_apply_process_content.setText(bean.getItemsString()+","+bean.getContent());
			}else{
				mHolder.tv_apply_process_content.setText(bean.getItemsString());
			}

		}else{
			mHolder.tv_apply_process_content.setText(bean.getContent());
		}
		mHolder.tev_examine_user.setText(bean.getExamineUser());
		// First match wins, and "报销" here needs exact equality while the other tests are substring
		// tests. Only this branch and the final else set ll_apply_process_money. ll_apply_fujian
		// and ll_apply_title are only ever made visible, so otherwise they keep the freshly
		// inflated layout's defaults.
		if("报销".equals(ab)||ab.contains("用款")){
			mHolder.ll_apply_process_money.setVisibility(View.VISIBLE);
			mHolder.ll_apply_process_start_end_time.setVisibility(View.GONE);
			mHolder.tv_apply_process_money.setText("金额:"+bean.getMoney());
		}else if(ab.contains("转正") || ab.contains("离职")){
			mHolder.ll_apply_process_start_end_time.setVisibility(View.GONE);
			mHolder.ll_apply_fujian.setVisibility(View.VISIBLE);
			mHolder.tv_apply_fujian.setText(bean.getFileName());
		}else if(ab.contains("其他")){
			mHolder.ll_apply_process_start_end_time.setVisibility(View.GONE);
			mHolder.ll_apply_title.setVisibility(View.VISIBLE);
			mHolder.tv_apply_title_info.setText(bean.getTitle());
		}else if(ab.contains("物品领用")){
			mHolder.ll_apply_process_start_end_time.setVisibility(View.GONE);
		} else{
			mHolder.ll_apply_process_money.setVisibility(View.GONE);
			mHolder.ll_apply_process_start_end_time.setVisibility(View.VISIBLE);
			mHolder.tv_apply_process_start_time.setText("开始:"+bean.getStartTime());
			mHolder.tv_apply_process_end_time.setText("结束:"+bean.getEndTime());
		}
		// The order decides which suffix a type gets when it matches several keywords. For
		// example, type "证照借用" with scanning value "X" shows "证照借用 X 扫描件". The meet-room, car and
		// apply-type getters must be non-null, because toString is called on them.
		if(ab.contains("证照借用")){
			mHolder.tv_apply_process_type.setText(ab+" "+mAttachValue+" "+mAttachOne);
		}else if(ab.contains("会议室")){
			mHolder.tv_apply_process_type.setText(ab+" "+bean.getMeetRoom().toString());
		}else if(ab.contains("用车")){
			mHolder.tv_apply_process_type.setText(ab+" "+bean.getCar().toString());
		}else if(ab.contains("其他")){
			mHolder.tv_apply_process_type.setText(ab);
		} else if (ab.contains("请假")){
			mHolder.tv_apply_process_type.setText(ab +" " +bean.getApplyType().toString());
		}else if (ab.contains("报销")){
			mHolder.tv_apply_process_type.setText(ab +" " +bean.getApplyType().toString());
		}else{
			mHolder.tv_apply_process_type.setText(ab);
		}
		
		// Adds one pending_examine_list_item per name, in list order; a null list is skipped and
		// an empty list adds nothing.
		if(bean.getPendingExamine()!=null){
			List<String> mTempPending=bean.getPendingExamine();

			for (int i = 0; i < mTempPending.size(); i++) {
				View v=LayoutInflater.from(mContext).inflate(R.layout.pending_examine_list_item, null);
				mHolder.ll_apply_process_pending_examine.addView(v);
				TextView tv_pending_examine_username=(TextView)v.findViewById(R.id.tv_pending_examine_username);
				tv_pending_examine_username.setText(mTempPending.get(i));
			}}
		// Same as the pending loop, using already_examine_list_item for names that have already
		// examined the request.
		if(bean.getAlreadyExamine()!=null){
			List<String> mTempAlready=bean.getAlreadyExamine();
			for (int i = 0; i < mTempAlready.size(); i++) {
				View v=LayoutInflater.from(mContext).inflate(R.layout.already_examine_list_item, null);
				mHolder.ll_apply_process_already_examine.addView(v);
				TextView tv_already_examine_username=(TextView)v.findViewById(R.id.tv_already_examine_username);
				tv_already_examine_username.setText(mTempAlready.get(i));
			}}
		// Glide loads the avatar asynchronously from a fixed server prefix joined with
		// getHeadpic(), so the image can appear after the row has been returned.
		Glide.with(mContext).load("http://oa.server.example/taojinoa"+bean.getHeadpic()).into(mHolder.iv_apply_process_headpic);
		return view;
	}
	/**
	 * Holds the view lookups for one getView call only; it is never stored as a tag.
	 */
	class Holder {
		TextView tv_apply_process_username;
		TextView tv_apply_process_time;
		TextView tv_apply_process_type;
		TextView tv_apply_process_content;
		TextView tv_apply_process_money;
		ImageView iv_apply_process_headpic;
		TextView tv_apply_process_start_time;
		TextView tv_apply_process_end_time;
		TextView tev_examine_user;
		LinearLayout ll_apply_process_pending_examine;
		LinearLayout ll_apply_process_already_examine;
		LinearLayout ll_apply_process_money;
		LinearLayout ll_apply_process_start_end_time;
		LinearLayout ll_apply_fujian;
		LinearLayout ll_apply_title;
		Button btn_examine_state;
		Button btn_examine_stated;
		TextView tv_apply_fujian;
		TextView tv_apply_title_info;

	}

}
