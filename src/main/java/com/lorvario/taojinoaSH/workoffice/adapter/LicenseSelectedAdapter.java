/*
 * Presents LicenceInfo names as a single-choice list that shows a mark on the row whose index
 * equals selectItem. setList replaces the list and the selection together and redraws. Because
 * positions start at 0, a selection of -1 leaves every row unmarked. Rows are recycled through a
 * Holder on the tag.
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
import com.lorvario.taojinoaSH.workoffice.bean.LicenceInfo;

import java.util.List;

public class LicenseSelectedAdapter extends BaseAdapter {
	/**
	 * The index of the marked row; -1 marks none. The constructor and setList always overwrite it.
	 */
	private  int selectItem = -1;
	private Context mContext;
	private List<LicenceInfo> mNoticeClassifications;

	public LicenseSelectedAdapter(Context context, List<LicenceInfo> notice_classification,int selectItem) {
		super();
		this.mContext = context;
		this.mNoticeClassifications = notice_classification;
		this.selectItem = selectItem;
	}

	public void setList(List<LicenceInfo> notice_classification,int selectItem) {
		this.mNoticeClassifications = notice_classification;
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
		if (convertView == null) {
			Holder mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_classification_item, null);
			mHolder.tv_notice_classification_name = (TextView) convertView.findViewById(R.id.tv_notice_classification_name);
			mHolder.iv_notice_classification_selected = (ImageView) convertView.findViewById(R.id.iv_notice_classification_selected);
			convertView.setTag(mHolder);
		}
		// The holder is read back from the tag on both paths, so new and recycled rows bind
		// identically.
		Holder mHolder = (Holder) convertView.getTag();
		LicenceInfo bean = mNoticeClassifications.get(position);
		mHolder.tv_notice_classification_name.setText(bean.getLicence_name());
		// Both branches set the mark's visibility, so a recycled row never keeps a stale mark. At
		// most one row shows it; for example, with selectItem 2 only the third row is marked.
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
