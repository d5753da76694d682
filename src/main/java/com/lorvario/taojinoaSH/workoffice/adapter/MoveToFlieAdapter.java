/*
 * Shows a list of FilesInfo rows inflated from item_move_choose_file, with a marker image visible
 * only on the row whose position equals num. num starts at -1, so no row is marked until
 * setAdapter gives it a position. setAdapter and setList each trigger a redraw on their own, and
 * num is kept when the list is replaced.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.FilesInfo;

import java.util.List;

public class MoveToFlieAdapter extends BaseAdapter {
	private Context mContext;
	private List<FilesInfo> mFilesInfo;
	/**
	 * A value of -1 means no row is marked, since positions start at 0.
	 */
	private int num = -1;
	private Handler mHandler;

	public MoveToFlieAdapter(Context mContext, List<FilesInfo> mFilesInfo, Handler mHandler) {
		this.mContext = mContext;
		this.mFilesInfo = mFilesInfo;
		this.mHandler = mHandler;
	}

	/**
	 * Marks the row at num and redraws. Passing -1 clears the mark.
	 */
	public void setAdapter(int num) {
		this.num = num;
		notifyDataSetChanged();
	}

	/**
	 * The marked index is kept, so after a swap it marks whatever entry now sits at that position.
	 */
	public void setList(List<FilesInfo> mFilesInfo) {
		this.mFilesInfo = mFilesInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilesInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilesInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows get a holder with the three looked-up views, and recycled rows read it back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_move_choose_file, null);
			holder.tv_shouze = (TextView) convertView.findViewById(R.id.tv_shouze);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.iv_xuanzhong = (ImageView) convertView.findViewById(R.id.iv_xuanzhong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility because a recycled row may still show the marker from
		// another position.
		if (position == num) {
			holder.iv_xuanzhong.setVisibility(View.VISIBLE);
		} else {
			holder.iv_xuanzhong.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches one row's child views. The holder is created once per inflated row and stored in the
	 * tag.
	 */
	public static class ViewHolder {
		public TextView tv_shouze;
		public TextView tv_info;
		public TextView tv_count;
		public ImageView iv_xuanzhong;
	}
}
