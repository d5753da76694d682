/*
 * Feeds a list of approval levels into rows that each show an ordinal heading and the approver's
 * name. getView reuses recycled rows through the ViewHolder kept in the view's tag. It builds the
 * heading from the item's examine order, which transNumToChina turns into Chinese numerals.
 * setList swaps the backing list and asks the attached list view to redraw.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;

import java.util.List;

public class ShenPiRenAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExamineLevelInfo> mExamineLevelInfo;
	private Handler mHandler;
	/**
	 * The index equals the digit's value, so countString[7] is the numeral for seven; index 0 is
	 * also the result for an input of zero.
	 */
	private String[] countString = { "〇", "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十" };

	public ShenPiRenAdapter(Context context,
			List<ExamineLevelInfo> lExamineLevelInfo, Handler handler) {
		mContext = context;
		mExamineLevelInfo = lExamineLevelInfo;
		mHandler = handler;
	}

	/**
	 * Splits num into tens and units. For 0 to 99, a zero tens part is left out, a tens part of
	 * one is written as just "十", and any other tens part is the digit followed by "十". A nonzero
	 * unit digit is then appended. Traces: 12 gives "十二", 25 gives "二十五", 30 gives "三十", and 0
	 * gives "〇".
	 */
	private String transNumToChina(int num) {
		String value = "";
		int shiWei = num / 10;
		int geWei = num % 10;
		if (shiWei > 0) {
			if (shiWei > 9) {
				value += shiWei;
			} else if (shiWei == 1) {
				value += "十";
			} else {
				value += countString[shiWei] + "十";
			}
		}
		if (geWei > 0) {
			value += countString[geWei];
		}
		if (value.isEmpty()) {
			value = countString[0];
		}
		return value;
	}

	/**
	 * Assigns the caller's list by reference, so later changes to that list also show after the
	 * next redraw.
	 */
	public void setList(List<ExamineLevelInfo> lExamineLevelInfo) {
		mExamineLevelInfo = lExamineLevelInfo;
		notifyDataSetChanged();
	}

	// 获得Item数量
	@Override
	public int getCount() {
		return mExamineLevelInfo.size();
	}

	// 获得Item
	@Override
	public Object getItem(int position) {
		return mExamineLevelInfo.get(position);
	}

	// 获得Item ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and findViewById run only for a new row; a recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shenpiren, null);
			holder.tv_shenpiren = (TextView) convertView
					.findViewById(R.id.tv_shenpiren);
			holder.tev_report_write_checker = (TextView) convertView
					.findViewById(R.id.tev_report_write_checker);
			holder.lel_report_write_checker = (LinearLayout) convertView
					.findViewById(R.id.lel_report_write_checker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row at position 0 carries the "(必选)" suffix; every other row gets the plain
		// heading.
		if (position == 0) {
			holder.tv_shenpiren.setText("第"
					+ transNumToChina(mExamineLevelInfo.get(position)
							.getExamineOrder()) + "审核人(必选)");
		} else {
			holder.tv_shenpiren.setText("第"
					+ transNumToChina(mExamineLevelInfo.get(position)
							.getExamineOrder()) + "审核人");
		}

		holder.tev_report_write_checker.setText(mExamineLevelInfo.get(position)
				.getExamineName());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_shenpiren;
		public TextView tev_report_write_checker;
		public LinearLayout lel_report_write_checker;
	}
}
