/*
 * Lists CarsInfo entries as rows showing the licence and car type, and marks one row with a check
 * image. The marked index comes from the caller through the constructor or setList; the adapter
 * never changes it, so a new selection appears only once setList is called with it.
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
import com.lorvario.taojinoaSH.workoffice.bean.CarsInfo;

import java.util.List;

public class CarTypeSelectedAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarsInfo> mNoticeClassifications; 
	/**
	 * Position of the marked row. -1 matches no position, so no row is marked.
	 */
	private int selectItem = -1;
	public CarTypeSelectedAdapter(Context mContext, List<CarsInfo> mNoticeClassifications , int selectItem) {
		this.mContext = mContext;
		this.mNoticeClassifications = mNoticeClassifications;
		this.selectItem = selectItem;
	}
	/**
	 * Swaps the list and the selection together before redrawing, so the index is read against the
	 * new list.
	 */
	public void setList(List<CarsInfo> mNoticeClassifications , int selectItem){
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
		if(convertView ==null){
			// A holder is built only for a newly inflated row; recycled rows reuse the one stored
			// in their tag.
			Holder mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cars_classification_item, null);
			mHolder.tv_notice_classification_name = (TextView) convertView.findViewById(R.id.tv_notice_classification_name);
			mHolder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			mHolder.iv_notice_classification_selected = (ImageView) convertView.findViewById(R.id.iv_notice_classification_selected);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		
		CarsInfo bean = mNoticeClassifications.get(position);
		
		mHolder.tv_notice_classification_name.setText(bean.getCar_licence());
		mHolder.tv_car_type.setText(bean.getCar_type());
		// Both branches set visibility, because a recycled row may still carry the mark from
		// another position.
		if(selectItem==position){
			mHolder.iv_notice_classification_selected.setVisibility(View.VISIBLE);
		}else{
			mHolder.iv_notice_classification_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder{
		TextView tv_notice_classification_name;
		ImageView iv_notice_classification_selected;
		TextView tv_car_type;
	}
}
