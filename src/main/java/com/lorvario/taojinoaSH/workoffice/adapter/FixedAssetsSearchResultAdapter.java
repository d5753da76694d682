/*
 * Shows fixed asset search results, one row per FixedItemInfo with number, name and state. Rows
 * whose state is 占用 also show the user and department. Tapping a row opens the busy detail screen
 * for those assets and the free detail screen for all others, passing the asset id as the assetsId
 * extra.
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
 * 固定资产查询结果Adapter：编号、名称、状态、使用人与部门，点击进入详情
 */
public class FixedAssetsSearchResultAdapter extends BaseAdapter {

	private Context mContext;
	private List<FixedItemInfo> mList;

	public FixedAssetsSearchResultAdapter(Context context, List<FixedItemInfo> list) {
		this.mContext = context;
		this.mList = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assets_searched_result, null);
			holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener created below can read this row's item.
		final FixedItemInfo info = mList.get(position);
		holder.tv_number.setText(info.getNumber());
		holder.tv_name.setText(info.getName());
		holder.tv_status.setText(info.getState());
		// 占用时显示使用人和部门
		if ("占用".equals(info.getState())) {
			holder.tv_user.setVisibility(View.VISIBLE);
			holder.tv_user.setText(info.getUserName() + " " + info.getDepartmentName());
		} else {
			// Hidden again for other states because a recycled row may still show the user line of
			// an earlier 占用 item.
			holder.tv_user.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, replacing the previous item's listener so a recycled
		// row opens the right asset.
		holder.ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The state is checked again at click time, so the target screen follows the
				// item's state at that moment.
				if ("占用".equals(info.getState())) {
					intent.setClass(mContext, FixedAssetsBusyDetailActivity.class);
				} else {
					intent.setClass(mContext, FixedAssetsFreeDetiasActivity.class);
				}
				intent.putExtra("assetsId", info.getAssetsId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_main;
		TextView tv_number, tv_name, tv_status, tv_user;
	}
}
