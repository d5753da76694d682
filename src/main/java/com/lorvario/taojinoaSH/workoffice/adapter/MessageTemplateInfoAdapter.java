/*
 * Lists TemplateBean entries, putting each one's title and content text into a recycled row. The
 * list is held by reference, and setList swaps it and redraws.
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
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.TemplateBean;

import java.util.List;

public class MessageTemplateInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<TemplateBean> mList;
	
	public MessageTemplateInfoAdapter(Context mContext, List<TemplateBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	/**
	 * Replaces the list reference and asks the list view to rebind its visible rows.
	 */
	public void setList(List<TemplateBean> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since it is dereferenced directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_info_template, null);
			// Built once per inflated row, the holder caches the row's two images and two text
			// views and is stored in the tag.
			Holder mHolder = new Holder();
			mHolder.iv_message_pic = (ImageView) convertView
					.findViewById(R.id.iv_message_pic);
			mHolder.iv_red_point = (ImageView) convertView
					.findViewById(R.id.iv_red_point);
			mHolder.tv_message_content = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			mHolder.tv_message_title = (TextView) convertView
					.findViewById(R.id.tv_message_title);
			convertView.setTag(mHolder);
		}
		// Read back from the tag for new and recycled rows alike, which relies on every row coming
		// from this adapter's own layout.
		Holder mHolder = (Holder) convertView.getTag();
		TemplateBean bean = mList.get(position);
		mHolder.tv_message_content.setText(bean.getContent());
		mHolder.tv_message_title.setText(bean.getTitle());
		return convertView;
	}

	class Holder {
		ImageView iv_message_pic, iv_red_point;
		TextView tv_message_title, tv_message_content;
	}

}
