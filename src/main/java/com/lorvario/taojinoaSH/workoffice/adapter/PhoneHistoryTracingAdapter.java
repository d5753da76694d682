/*
 * Shows call history records (MarketLook), each with time, name, phone and either the call
 * duration or a red failure text. Each row can expand to reveal an operations panel; the expanded
 * flag lives on the MarketLook item, so getView restores it from the item on every bind, and the
 * checkbox listener and a tap on the info area write it back. The panel offers redialing the shown
 * number through CallActivity and start or stop icons for a recording. Rows are recycled through a
 * Holder_histoy tag, so every bind resets text, colour and visibility rather than relying on what
 * the row showed before.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.call.CallActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.MarketLook;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 类名：PhoneHistoryTracingAdapter.java<br/>
 * 类描述：电话营销历史追踪适配器
 */
public class PhoneHistoryTracingAdapter extends BaseAdapter {
	private ArrayList<MarketLook> list;
	private Context mContext;

	public PhoneHistoryTracingAdapter(Context mContext,
			ArrayList<MarketLook> list) {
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final Holder_histoy holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_tracing_history, null);
			holder = new Holder_histoy();
			holder.tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.cb_isExpand = (CheckBox) view.findViewById(R.id.cb_isExpand);
			holder.ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
			holder.ll_enable_operate = (LinearLayout) view
					.findViewById(R.id.ll_enable_operate);
			holder.iv_market_re_dial = (ImageView) view
					.findViewById(R.id.iv_market_re_dial);
			holder.iv_voice_start = (ImageView) view
					.findViewById(R.id.iv_voice_start);
			holder.iv_voice_stop = (ImageView) view
					.findViewById(R.id.iv_voice_stop);
			view.setTag(holder);
		} else {
			holder = (Holder_histoy) view.getTag();
		}
		final MarketLook info = list.get(position);
		holder.tv_datetime.setText(info.getTime());
		holder.tv_name.setText(info.getName());
		holder.tv_phone.setText(info.getPhone());
		// Connected calls show their duration in black; failed calls show a fixed red text instead
		// of a duration.
		if (info.isCallThrough()) {
			holder.tv_state.setTextColor(Color.BLACK);
			holder.tv_state.setText(info.getTimelength());
		} else {
			holder.tv_state.setTextColor(Color.RED);
			holder.tv_state.setText("呼叫失败");
		}
		// The reused row's earlier listener is cleared first, so setting the state here cannot
		// write it to the item that row showed before.
		holder.cb_isExpand.setOnCheckedChangeListener(null);
		holder.cb_isExpand.setChecked(info.getIsExpand());
		if (info.getIsExpand()) {
			holder.ll_enable_operate.setVisibility(View.VISIBLE);
		} else {
			holder.ll_enable_operate.setVisibility(View.GONE);
		}
		// With no recording path (null or empty), the start icon is INVISIBLE rather than GONE, so
		// it still takes up its space in the row; the stop icon is GONE.
		if (StringUtils.isEmpty(info.getVoicePath())) {
			holder.iv_voice_start.setVisibility(View.INVISIBLE);
			holder.iv_voice_stop.setVisibility(View.GONE);
		} else {
			// When a recording exists, the item's play flag decides which of the two icons shows.
			if (info.getIsVoicePlay()) {
				holder.iv_voice_start.setVisibility(View.GONE);
				holder.iv_voice_stop.setVisibility(View.VISIBLE);
			} else {
				holder.iv_voice_start.setVisibility(View.VISIBLE);
				holder.iv_voice_stop.setVisibility(View.GONE);
			}
		}
		// Attached only after setChecked above, so binding does not fire it; later user toggles
		// update the item and the panel.
		holder.cb_isExpand
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						info.setExpand(isChecked);
						if (isChecked) {
							holder.ll_enable_operate.setVisibility(View.VISIBLE);
						} else {
							holder.ll_enable_operate.setVisibility(View.GONE);
						}
					}
				});
		holder.ll_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isExpand;
				// The tap flips the checkbox. Because setChecked then fires the checkbox listener
				// attached above, the item and the panel are already updated by that listener, and
				// the lines after it set the same values again.
				if (holder.cb_isExpand.isChecked()) {
					isExpand = false;
				} else {
					isExpand = true;
				}
				holder.cb_isExpand.setChecked(isExpand);
				list.get(position).setExpand(isExpand);
				if (isExpand) {
					holder.ll_enable_operate.setVisibility(View.VISIBLE);
				} else {
					holder.ll_enable_operate.setVisibility(View.GONE);
				}
			}
		});
		holder.iv_market_re_dial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number is read from the row's text view, which holds info.getPhone() for the
				// current bind.
				Intent callIntent = new Intent();
				callIntent.setClass(mContext, CallActivity.class);
				callIntent.putExtra("phoneNum", holder.tv_phone.getText()
						.toString());
				mContext.startActivity(callIntent);
			}
		});
		holder.iv_voice_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These two listeners only swap which icon is visible; nothing is started or
				// stopped here.
				holder.iv_voice_start.setVisibility(View.GONE);
				holder.iv_voice_stop.setVisibility(View.VISIBLE);
			}
		});
		holder.iv_voice_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holder.iv_voice_start.setVisibility(View.VISIBLE);
				holder.iv_voice_stop.setVisibility(View.GONE);
			}
		});
		return view;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	class Holder_histoy {
		TextView tv_datetime;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_state;
		CheckBox cb_isExpand;
		LinearLayout ll_enable_operate;
		LinearLayout ll_info;
		ImageView iv_market_re_dial;
		ImageView iv_voice_start;
		ImageView iv_voice_stop;
	}
}
