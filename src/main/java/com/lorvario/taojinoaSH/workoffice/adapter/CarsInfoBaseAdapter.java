/*
 * Lists CarsList entries with plate number, type, a status badge and the booking user's name.
 * getView matches the car's state string against the display text of EnumCarsInfo constants. The
 * match picks the badge background, the text colour and whether the user name is shown. setList
 * only stores the list, so rows refresh when notifyDataSetChanged is next called.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarsList;

import java.util.List;

public class CarsInfoBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarsList> mData;

	public CarsInfoBaseAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(List<CarsList> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// Null and empty data both give 0, so the adapter can be attached before setList has run.
		return (mData != null && mData.size() > 0) ? mData.size() : 0 ;
	}

	@Override
	public CarsList getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null ==convertView){
			holder = new ViewHolder();
			// Inflates the item_meetingroom_base_activity layout for car rows.
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_meetingroom_base_activity, null);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_car_state = (LinearLayout)convertView.findViewById(R.id.id_ll_car_state_bg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every state branch below sets background, status text, colour and user name. This keeps
		// a recycled row from carrying values from its previous car.
		holder.tv_number.setText(getItem(position).getNumber());
		holder.tv_name.setText(getItem(position).getType());
		// The state must equal an EnumCarsInfo display string exactly. A null state throws here.
		if(getItem(position).getState().equals(EnumCarsInfo.FREE.getStr())){//可以预定（空闲中）   
			// A free car gets the reading badge with white text and a blank user name.
			holder.tv_status.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
			holder.tv_status.setText(EnumCarsInfo.FREE.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_user.setText("");
		}else if(getItem(position).getState().equals(EnumCarsInfo.APPROVAL.getStr())){//审批中
			// A car awaiting approval gets the unread badge with white text, and the requesting
			// user is shown.
			holder.tv_status.setBackgroundResource(R.drawable.todayreport_biaoti_unread);
			holder.tv_status.setText(EnumCarsInfo.APPROVAL.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_user.setText(getItem(position).getUserName());
		}else if(getItem(position).getState().equals(EnumCarsInfo.SCHEDULED.getStr())){//已申请未领取
			// Passing 0 removes any badge left over from a recycled row.
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.SCHEDULED.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			holder.tv_user.setText(getItem(position).getUserName());
		}else if(getItem(position).getState().equals(EnumCarsInfo.INUSE.getStr())){
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.INUSE.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			holder.tv_user.setText(getItem(position).getUserName());
		}else if(getItem(position).getState().equals(EnumCarsInfo.NOTRETURNED.getStr())){
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.NOTRETURNED.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			holder.tv_user.setText(getItem(position).getUserName());
		}else{
			// Any state not listed above lands here and is labelled with the ALL text in gray.
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setText(EnumCarsInfo.ALL.getStr());
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			holder.tv_user.setText(getItem(position).getUserName());
		}
		return convertView;
	}

	public static class ViewHolder{
		/** 车牌号*/
		public TextView tv_number;
		/** 车型 */
		public TextView tv_name;
		/** 预定者*/
		public TextView tv_user;
		/** 审批状态*/
		public TextView tv_status;
		/** ll容器*/
		public LinearLayout ll_car_state;
	}
}
