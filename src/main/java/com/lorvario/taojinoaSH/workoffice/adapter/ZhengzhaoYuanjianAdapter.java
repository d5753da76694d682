/*
 * Binds LicenseSearchedInfo borrowing records to rows that show the period, borrower, license
 * name, approver and state. The row layout comes from the protected mLayoutId, which is read each
 * time a new row is inflated. The five TextViews are cached in a ViewHolder tag, and setList swaps
 * the backing list and redraws.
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

/**
 * 证照原件借用记录Adapter：借用时间、借用人、证照名称、审批人、状态
 */
public class ZhengzhaoYuanjianAdapter extends BaseAdapter {

	private Context mContext;
	private List<LicenseSearchedInfo> mList;
	private Handler mHandler;
	/** 条目布局；复印件（ZhengzhaoFuyinjianAdapter）换成自己的 */
	protected int mLayoutId = R.layout.item_yuanjian_layout;

	public ZhengzhaoYuanjianAdapter(Context context, List<LicenseSearchedInfo> list, Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
	}

	public void setList(List<LicenseSearchedInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_shenpiren = (TextView) convertView.findViewById(R.id.tv_shenpiren);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LicenseSearchedInfo info = mList.get(position);
		// Start and end are joined with " 至 " exactly as received. For example, start "A" and end
		// "B" show "A 至 B", and a null part shows as the text "null" through string concatenation.
		holder.tv_time.setText(info.getStart() + " 至 " + info.getEnd());
		holder.tv_user.setText(info.getUsername());
		holder.tv_type.setText(info.getLicenceName());
		holder.tv_shenpiren.setText(info.getExamineUser());
		holder.tv_state.setText(info.getState());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_time, tv_user, tv_type, tv_shenpiren, tv_state;
	}
}
