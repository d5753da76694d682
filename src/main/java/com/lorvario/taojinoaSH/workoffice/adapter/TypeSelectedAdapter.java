/*
 * Single-choice list adapter: each row shows a type name and a check image that is visible only on
 * the row whose index matches selectItem.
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
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.List;

public class TypeSelectedAdapter extends BaseAdapter{
	private Context mContext;
	private List<TypeSelected> mNoticeClassifications;
	/**
	 * Index of the chosen row; -1, or any index outside the list, leaves every check hidden.
	 */
	private int selectItem = -1; 
	public TypeSelectedAdapter(Context context,List<TypeSelected> notifications, int position){
		this.mContext = context;
		this.mNoticeClassifications = notifications;
		this.selectItem = position;
	}
	/**
	 * Swaps the list and the chosen index together, then rebinds visible rows so the check moves.
	 */
	public void setList(List<TypeSelected> notifications,int position){
		this.mNoticeClassifications = notifications;
		this.selectItem = position;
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
		// Only a new view is inflated and tagged; the holder is then read from the tag in both
		// cases.
		if (convertView == null) {
			Holder mHolder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.notice_classification_item, null);
			mHolder.tv_notice_classification_name=(TextView) convertView.findViewById(R.id.tv_notice_classification_name);
			mHolder.iv_notice_classification_selected=(ImageView) convertView.findViewById(R.id.iv_notice_classification_selected);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		TypeSelected bean=mNoticeClassifications.get(position);
		mHolder.tv_notice_classification_name.setText(bean.getType_Name());
		// Visibility is set in both branches because a recycled row may still show the check from
		// an earlier position.
		if (selectItem == position) {
			mHolder.iv_notice_classification_selected.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv_notice_classification_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder{
		TextView tv_notice_classification_name;
		ImageView iv_notice_classification_selected;
	}
	
}
