/*
 * Binds a list of VideoMonitoringBean items to list rows, inflating one item layout per row. Rows
 * are recycled: a ViewHolder caches the row's child views on the row's tag, and each bind writes
 * only three of them (title, picture and username). setList swaps the adapter's reference to the
 * list and asks the widget to redraw.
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

public class DirectBroadcastingBaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list, read on every getCount, getItem and getView call, so it must be non-null
	 * whenever the widget queries the adapter.
	 */
	private List<VideoMonitoringBean> mMeetingRoomInfo;
	
	public DirectBroadcastingBaseAdapter(Context context,List<VideoMonitoringBean> meetingRoomInfo) {
		super();
		this.mContext = context;
		this.mMeetingRoomInfo = meetingRoomInfo;
	}
	public void setList(List<VideoMonitoringBean> meetingRoomInfo){
		this.mMeetingRoomInfo = meetingRoomInfo;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mMeetingRoomInfo.size();
	}
	@Override
	public Object getItem(int position) {
		return mMeetingRoomInfo.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is simply the index, so ids shift when items are inserted or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating with a null parent means the root layout params of the item layout are not
			// applied to the row.
			convertView = inflater.inflate(R.layout.item_direct_broadcasting, null);
			holder.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_pinglun = (TextView)convertView.findViewById(R.id.tv_pinglun);
			holder.tv_shoucang = (TextView)convertView.findViewById(R.id.tv_shoucang);
			holder.tv_zan = (TextView)convertView.findViewById(R.id.tv_zan);
			holder.iv_pic  = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_my_headpic = (ImageView) convertView.findViewById(R.id.iv_my_headpic);
			holder.img_delete_dustbin = (ImageView) convertView.findViewById(R.id.img_delete_dustbin);
			holder.btn_alive = (TextView) convertView.findViewById(R.id.btn_alive);
			// Storing the holder on the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title, picture and name views are written; the comment, favourite, like, head
		// picture, delete and live views keep the item layout's content.
		holder.tv_title.setText(mMeetingRoomInfo.get(position).getTitle());
		// getImages supplies a drawable resource id, not a URL, so the picture comes from packaged
		// resources.
		holder.iv_pic.setImageResource(mMeetingRoomInfo.get(position).getImages());
		holder.tv_item_name.setText(mMeetingRoomInfo.get(position).getUsername());
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tv_item_name;
		public TextView tv_title;
		public TextView tv_pinglun;
		public TextView tv_shoucang;
		public TextView tv_zan;
		public TextView btn_alive;
		public ImageView iv_pic;
		public ImageView iv_my_headpic;
		public ImageView img_delete_dustbin;
	}

}
