/*
 * Shows each subordinate's real name and head photo in a list row. Recycled rows are reused
 * through a Holder kept as the view's tag, and setList swaps the backing list and redraws.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;

import java.util.List;

public class MySubordinateAdapter extends BaseAdapter{

	private Context mContext;
	private List<MySubordinateValue> mList;

	public MySubordinateAdapter(Context mContext,
			List<MySubordinateValue> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setList(List<MySubordinateValue> mList) {
		this.mList = mList;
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
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_subordinate, null);
			mHolder = new Holder();
			mHolder.tv_subordinate_username = (TextView)convertView.findViewById(R.id.tv_subordinate_username);
			mHolder.img_headpic = (ImageView)convertView.findViewById(R.id.img_headpic);
			convertView.setTag(mHolder);
		}
		// Read from the tag for both new and recycled rows, so the branch above only has to create
		// and store the holder.
		mHolder = (Holder) convertView.getTag();
		mHolder.tv_subordinate_username.setText(mList.get(position).getRealName());
        // getIdentificationPhoto is appended to the fixed server prefix as-is, with no separator
        // added, and Glide loads the result into the row's image view.
        Glide.with(mContext).load("http://server.example/oa"+mList.get(position).getIdentificationPhoto()).into(mHolder.img_headpic);
		return convertView;
	}
	class Holder{
		TextView tv_subordinate_username;
		ImageView img_headpic;
	}
}
