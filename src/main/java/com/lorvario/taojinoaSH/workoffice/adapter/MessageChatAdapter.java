/*
 * Renders a thread of SMSContentsBean messages, giving each one either a sent-style or a
 * received-style row. A message counts as sent when the current username string contains the
 * message's phone value. getItemViewType and getView apply the same test, so the list view hands
 * back only recycled rows of the matching layout. Both layouts use the same two text ids, so one
 * holder type serves either.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSContentsBean;

import java.util.List;

public class MessageChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<SMSContentsBean> mMessageType;
	private String username;
	private Handler mHandler;

	public MessageChatAdapter(Context mContext,
			List<SMSContentsBean> mMessageType,String username,Handler mHandler) {
		this.mContext = mContext;
		this.mMessageType = mMessageType;
		this.username = username;
		this.mHandler = mHandler;
	}
	
	/**
	 * username is replaced together with the list because it decides the row type of every
	 * message.
	 */
	public void setList(List<SMSContentsBean> mMessageType,String username) {
		this.mMessageType = mMessageType;
		this.username = username;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessageType.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Sent and received messages use different layouts, so recycled views must match the type
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for the sent layout and 1 for the received one. This is a substring test: a
		// username "user_123" contains a phone "123", giving 0. Neither username nor getCphone may
		// be null, or contains throws.
		return username.contains(mMessageType.get(position).getCphone()) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// This must stay the same test as in getItemViewType. If the two differed, a recycled
			// row of the other layout could be rebound here.
			if(username.contains(mMessageType.get(position).getCphone())){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_send_groupmessage, null);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_receiver_groupmessage, null);
			}
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.chat_item_message = (TextView) convertView
					.findViewById(R.id.chat_item_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the time and the message text are bound, and both are found by ids shared by the
		// two layouts.
		SMSContentsBean bean = mMessageType.get(position);
		holder.tv_message_time.setText(bean.getCreateTime());
		holder.chat_item_message.setText(bean.getCcontent());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_message_time;
		public TextView chat_item_message;
	}
}
