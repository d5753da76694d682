/*
 * Lists notice categories by name and shows a selection marker only on the row whose position
 * equals selectItem. Row views are cached in a Holder kept as the tag. setList replaces both the
 * categories and the marked index at once.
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
import com.lorvario.taojinoaSH.workoffice.bean.NoticeClassification;

import java.util.List;

public class NoticeClassificationAdapter extends BaseAdapter {

	private Context mContext;
	private List<NoticeClassification> mNoticeClassifications;
	/**
	 * Defaults to 0, so the first category is marked until setList passes another index.
	 */
	private int selectItem = 0;

	public NoticeClassificationAdapter(Context mContext,
			List<NoticeClassification> mNoticeClassifications) {
		this.mContext = mContext;
		this.mNoticeClassifications = mNoticeClassifications;
	}

	/**
	 * Swaps the list and the selected index together and redraws, so the marker can move without
	 * building a new adapter.
	 */
	public void setList(List<NoticeClassification> mNoticeClassifications,
			int selectItem) {
		this.mNoticeClassifications = mNoticeClassifications;
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNoticeClassifications.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeClassifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notice_classification_item, null);
			mHolder.tv_notice_classification_name = (TextView) convertView
					.findViewById(R.id.tv_notice_classification_name);
			mHolder.iv_notice_classification_selected = (ImageView) convertView
					.findViewById(R.id.iv_notice_classification_selected);
			convertView.setTag(mHolder);
		}
		// Read from the tag for both new and recycled rows.
		mHolder = (Holder) convertView.getTag();
		NoticeClassification bean = mNoticeClassifications.get(position);
		mHolder.tv_notice_classification_name.setText(bean
				.getNotice_Classification_Name());
		// Both visibilities are set because a recycled row may still show the marker from another
		// position.
		if (selectItem == position) {
			mHolder.iv_notice_classification_selected.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv_notice_classification_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tv_notice_classification_name;
		ImageView iv_notice_classification_selected;
	}
}
