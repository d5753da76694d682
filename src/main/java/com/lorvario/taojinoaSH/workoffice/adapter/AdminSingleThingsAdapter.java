/*
 * Adapter that renders a list of FixedItemInfo entries as rows showing a number, a name and a
 * state, and opens one of two detail screens when a row is tapped. Rows are recycled through a
 * ViewHolder stored as the row view's tag, so views are looked up only once per inflated row. Both
 * the row's look and the tap target depend on the item's state string. The list passed to the
 * constructor is kept by reference, so the caller must call notifyDataSetChanged after changing
 * it.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets.FixedAssetsBusyDetailActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets.FixedAssetsFreeDetiasActivity;
import com.lorvario.taojinoaSH.workoffice.bean.FixedItemInfo;

import java.util.List;

/**
 * 行政管理一事一物适配器
 * 
 * 
 */
public class AdminSingleThingsAdapter extends BaseAdapter {

	private Context mContext;
	private List<FixedItemInfo> mList;

	public AdminSingleThingsAdapter(Context mContext, List<FixedItemInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates item_things_type only when there is no recycled row, then caches its child
		// views in a ViewHolder tag; a recycled row reuses that holder instead.
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_things_type, null);
			holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture the item bound at this position.
		final	 FixedItemInfo info = mList.get(position);
		
		holder.tv_number.setText(info.getNumber());
		holder.tv_name.setText(info.getName());
		
		// State "空闲" shows the ll_status block and hides the state text; any other state hides
		// ll_status and prints that state in tv_status instead.
		if(info.getState().equals("空闲")){
			holder.ll_status.setVisibility(LinearLayout.VISIBLE);
			holder.tv_status.setVisibility(TextView.GONE);
		}else{
			holder.ll_status.setVisibility(LinearLayout.GONE);
			holder.tv_status.setVisibility(TextView.VISIBLE);
			holder.tv_status.setText(info.getState());
		}
		// A new listener is set on each bind, replacing the one left by the row's previous item,
		// so a recycled row always opens the item it shows now.
		holder.ll_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only state "占用" opens the busy detail screen; every other state, including "空闲"
				// and any unrecognised value, opens the free detail screen. Both screens receive
				// the same "assetsId" extra.
				if(info.getState().equals("占用")){
					Intent intent = new Intent();
					intent.setClass(mContext, FixedAssetsBusyDetailActivity.class);
					intent.putExtra("assetsId", info.getAssetsId());
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, FixedAssetsFreeDetiasActivity.class);
					intent.putExtra("assetsId", info.getAssetsId());
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public LinearLayout ll_main;
		public TextView tv_number;
		public TextView tv_name;
		public TextView tv_status;
		public LinearLayout ll_status;

	}

}
