/*
 * Lists license records with a start value, user, license name, a number and an examining user per
 * row; setList swaps the backing list and refreshes. Row views are recycled through a static
 * holder kept in each view's tag.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseSearchedInfo;

import java.util.List;

public class ZhengzhaoSaomiaojianAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list read on every count and bind; replaced whole by setList.
	 */
	private List<LicenseSearchedInfo> mZhengzhaoSaomiaojianInfo;
	private Handler mHandler;

	public ZhengzhaoSaomiaojianAdapter(Context context,
			List<LicenseSearchedInfo> saomiaojian, Handler handler) {
		this.mContext = context;
		this.mZhengzhaoSaomiaojianInfo = saomiaojian;
		this.mHandler = handler;
	}

	public void setList(List<LicenseSearchedInfo> saomiaojian) {
		this.mZhengzhaoSaomiaojianInfo = saomiaojian;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mZhengzhaoSaomiaojianInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mZhengzhaoSaomiaojianInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflate and look up the five text views only for a new row; reused rows take them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_saomiaojian_layout, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_shenpiren = (TextView) convertView
					.findViewById(R.id.tv_shenpiren);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Start must hold at least ten characters, since only its first ten are shown; a
		// 19-character value shows characters 0 to 9. A shorter value throws
		// StringIndexOutOfBoundsException and null throws NullPointerException.
		String time = mZhengzhaoSaomiaojianInfo.get(position).getStart();
		holder.tv_time.setText(time.substring(0, 10));
		holder.tv_user.setText(mZhengzhaoSaomiaojianInfo.get(position)
				.getUsername());
		holder.tv_type.setText(mZhengzhaoSaomiaojianInfo.get(position)
				.getLicenceName());
		holder.tv_count.setText(mZhengzhaoSaomiaojianInfo.get(position)
				.getNumber());
		holder.tv_shenpiren.setText(mZhengzhaoSaomiaojianInfo.get(position)
				.getExamineUser());

		return convertView;
	}

	/**
	 * Static nested, so it holds no reference to the adapter; fields are public for direct use in
	 * getView.
	 */
	public static class ViewHolder {
		public TextView tv_time, tv_user, tv_type, tv_count, tv_shenpiren;

	}

}
