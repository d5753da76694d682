/*
 * Binds a list of PicPathBean entries, one per image folder, to list rows that show a preview
 * bitmap, the folder name and its picture count. The caller's list is kept by reference, so
 * changes to it appear after notifyDataSetChanged. Rows are recycled through a Holder stored as
 * the view's tag.
 */
package com.lorvario.taojinoaSH.brandSpace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.brandSpace.file.bean.PicPathBean;

import java.util.ArrayList;

/**
 * 选择文件夹的Adapter
 */
public class ChosePicPathAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PicPathBean> picPathList = new ArrayList<PicPathBean>();

	public ChosePicPathAdapter(Context context,
			ArrayList<PicPathBean> picPathList) {
		this.context = context;
		// Replaces the empty default list; the adapter reads the caller's list directly.
		this.picPathList = picPathList;
	}

	@Override
	public int getCount() {
		return picPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return picPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final int p = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chose_picpath, null);
			Holder holder = new Holder();
			holder.pic = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_picpath_title);
			holder.picNum = (TextView) convertView
					.findViewById(R.id.tv_picpath_num);
			convertView.setTag(holder);
		}
		final Holder holder = (Holder) convertView.getTag();

		final PicPathBean bean = picPathList.get(p);

		holder.pic.setImageBitmap(bean.getDraw());
		holder.name.setText(bean.getFileName());
		// Appending an empty string makes the count a String; passing the int alone would select
		// the setText overload that reads it as a string resource id.
		holder.picNum.setText(bean.getPicNum() + "");

		return convertView;
	}

	class Holder {
		ImageView pic;
		TextView name;
		TextView picNum;
	}
}
