/*
 * Binds meeting recording folders (RecFolderBean) to list rows that show the name, creation time
 * and recording count. Each of four tap targets opens an activity through the adapter's Context
 * and passes the row's bean as a Serializable extra under the key "RecFolder". The settings icon
 * opens CreateMeetingActivity with isEdit set to true. The start button always opens
 * MeetingToListenActivity, and the view button always opens MeetingToListionWalletActivity. A tap
 * on the row itself chooses between those last two by the folder's recording count.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.CreateMeetingActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.MeetingToListenActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.MeetingToListionWalletActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;

import java.util.ArrayList;

public class RecFolderAdapter extends BaseAdapter {
	private ArrayList<RecFolderBean> list;
	/**
	 * Used both to inflate rows and to start every activity opened from a row.
	 */
	private Context mContext;

	public RecFolderAdapter(Context mContext, ArrayList<RecFolderBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_meeting_rec_folder, null);
			
			holder = new ViewHolder();
			holder.tv_meeting_title = (TextView) convertView.findViewById(R.id.tv_meeting_title);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_file_counts = (TextView) convertView.findViewById(R.id.tv_file_counts);
			holder.iv_meeting_set = (ImageView) convertView.findViewById(R.id.iv_meeting_set);
			holder.tv_meeting_start = (TextView) convertView.findViewById(R.id.tv_meeting_start);
			holder.tv_meeting_view = (TextView) convertView.findViewById(R.id.tv_meeting_view);
			holder.ll_item_rec_folder =  (LinearLayout) convertView.findViewById(R.id.ll_item_rec_folder);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The bean is final so the click listeners, which are created again on every bind, open
		// the item currently shown in this row.
		final RecFolderBean info = list.get(position);
		holder.tv_meeting_title.setText(info.fileName);
		holder.tv_create_time.setText(info.createTime);
		// fileCounts is turned into a string first, because passing the int straight to setText
		// would be read as a string resource id.
		holder.tv_file_counts.setText(String.valueOf(info.fileCounts));
		
		/**
		 * 点击设置
		 */
		holder.iv_meeting_set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CreateMeetingActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires RecFolderBean to be Serializable; all four launches use
				// the same "RecFolder" key.
				bundle.putSerializable("RecFolder", info);
				intent.putExtras(bundle);
				// isEdit is added only on this launch, not on the other three.
				intent.putExtra("isEdit", true);
				mContext.startActivity(intent);
			}
		});
		/**
		 * 点击整个item
		 */
		holder.ll_item_rec_folder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A folder with recordings opens the wallet list, while an empty one opens the
				// listen screen; for example fileCounts 3 goes to MeetingToListionWalletActivity,
				// and 0 or a negative count goes to MeetingToListenActivity.
				if (info.fileCounts > 0) { //跳转到会议录音钱包
					Intent intent = new Intent(mContext, MeetingToListionWalletActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RecFolder", info);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MeetingToListenActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RecFolder", info);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		/***
		 * 点击开始
		 */
		holder.tv_meeting_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MeetingToListenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RecFolder", info);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		/**
		 * 点击查看
		 */
		holder.tv_meeting_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MeetingToListionWalletActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RecFolder", info);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Child views of one inflated folder row, found once and reused through the row's tag.
	 */
	class ViewHolder{
		/**会议名字*/
		TextView tv_meeting_title;
		/**创建时间*/
		TextView tv_create_time;
		/**会议录音数量*/
		TextView tv_file_counts;
		/**设置*/
		ImageView iv_meeting_set;
		/**开始会议*/
		TextView tv_meeting_start;
		/**查看录音*/
		TextView tv_meeting_view;
		/**整个item布局*/
		LinearLayout ll_item_rec_folder;
	}

}
