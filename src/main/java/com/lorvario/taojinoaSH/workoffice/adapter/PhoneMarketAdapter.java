/*
 * Lists phone marketing tasks (PhoneMarket) grouped by user: an item flagged as head also draws a
 * header with the user's avatar, real name and task count. Ownership decides the actions: when the
 * item's user id, as a string, equals ICallApplication.oaloginID, the settings icon is shown and
 * tapping the row opens PhoneMarketInfoActivity; otherwise the row opens
 * PhoneHistoryMarketActivity. Those screens and the edit screen CreateMarketActivity all receive
 * the item as a Serializable under the key taskInfo.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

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

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.CreateMarketActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.PhoneHistoryMarketActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.PhoneMarketInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 类名：PhoneMarketAdapter.java<br/>
 * 类描述：电话营销适配器
 */
public class PhoneMarketAdapter extends BaseAdapter {

	private ArrayList<PhoneMarket> list;
	private Context mContext;

	public PhoneMarketAdapter(Context mContext, ArrayList<PhoneMarket> list) {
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
	public View getView(int position, View view, ViewGroup arg2) {
		Holder_marker holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_phone_market, null);
			holder = new Holder_marker();
			holder.tv_phone_task = (TextView) view
					.findViewById(R.id.tv_phone_task);
			holder.tv_phone_datetime = (TextView) view
					.findViewById(R.id.tv_phone_datetime);
			holder.tv_phone_number = (TextView) view
					.findViewById(R.id.tv_phone_number);
			holder.iv_phone_market_set = (ImageView) view
					.findViewById(R.id.iv_phone_market_set);
			holder.ll_item_phone_market = (LinearLayout) view
					.findViewById(R.id.ll_item_phone_market);
			holder.ll_space = (LinearLayout) view.findViewById(R.id.ll_space);
			holder.ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
			holder.iv_my_phone_head = (ImageView) view
					.findViewById(R.id.iv_my_phone_head);
			holder.tv_my_phone_name = (TextView) view
					.findViewById(R.id.tv_my_phone_name);
			holder.tv_my_phone_number = (TextView) view
					.findViewById(R.id.tv_my_phone_number);
			view.setTag(holder);
		} else {
			holder = (Holder_marker) view.getTag();
		}
		final PhoneMarket info = list.get(position);
		holder.tv_phone_task.setText(info.getTaskTitle());
		holder.tv_phone_datetime.setText(info.getCreateDate());
		holder.tv_phone_number.setText(String.valueOf(info.getTotalNumber()));
		// The spacer separates groups: it shows only above a head item that is not the first row,
		// so the list never starts with a gap. For example, heads at positions 0 and 5 give one
		// spacer, above row 5.
		if (position == 0 || !info.getIsHead()) {
			holder.ll_space.setVisibility(View.GONE);
		} else {
			holder.ll_space.setVisibility(View.VISIBLE);
		}
		// Compared as strings, so a user id of 42 matches an oaloginID of "42"; only the logged-in
		// user's own tasks show the edit icon, and other rows hide it even if a recycled row
		// showed it before.
		if(String.valueOf(info.getUserId()).equals(ICallApplication.oaloginID)){
			holder.iv_phone_market_set.setVisibility(View.VISIBLE);
		} else {
			holder.iv_phone_market_set.setVisibility(View.GONE);
		}
		if (info.getIsHead()) {
			holder.ll_head.setVisibility(View.VISIBLE);
			String headPic = info.getUserHeadpic();
			// A null or empty avatar path shows a default drawable; otherwise the relative path is
			// appended to the fixed server prefix and loaded.
			if (StringUtils.isEmpty(headPic)){
				holder.iv_my_phone_head.setImageResource(R.drawable.img_organization_adapter_child);
			}else {
				Utils.displayImage(
						holder.iv_my_phone_head,
						"http://server.example/app" + headPic);
			}
			holder.tv_my_phone_name.setText(info.getUserRealname());
			// The count fills a %d placeholder, so getTotalTask must return an integral value or
			// String.format throws; for 3 tasks the header reads 共3个电话任务.
			holder.tv_my_phone_number.setText(String.format("共%d个电话任务", info.getTotalTask()));
		} else {
			// Non-head rows hide the header, which matters for recycled rows that showed one
			// before.
			holder.ll_head.setVisibility(View.GONE);
		}
		// Set on every bind, even while the icon is hidden, so it always opens the edit screen for
		// the item now in this row, with isEdit true.
		holder.iv_phone_market_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						CreateMarketActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskInfo", info);
				intent.putExtras(bundle);
				intent.putExtra("isEdit", true);
				mContext.startActivity(intent);
			}
		});
		holder.ll_item_phone_market.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The same ownership test as the icon picks the target: own tasks open the detail
				// screen, other users' tasks open the history screen.
				if(String.valueOf(info.getUserId()).equals(ICallApplication.oaloginID)){
					Intent intent = new Intent(mContext,
							PhoneMarketInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskInfo", info);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext,
							PhoneHistoryMarketActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskInfo", info);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	class Holder_marker {
		TextView tv_phone_task;
		TextView tv_phone_datetime;
		TextView tv_phone_number;
		ImageView iv_phone_market_set;
		LinearLayout ll_item_phone_market, ll_space, ll_head;
		ImageView iv_my_phone_head;
		TextView tv_my_phone_name;
		TextView tv_my_phone_number;
	}
}
