/*
 * Shows folder entries. Each row has a folder name, a line with the sender name and date, and a
 * document count. Rows are recycled through a ViewHolder in the view tag, and setList swaps the
 * list and redraws. Each call to getView reads the current item from mFilesInfo by position.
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

public class SystemManageFilesAdapter extends BaseAdapter {

	private Context mContext;
	private List<FilesInfo> mFilesInfo;
	private Handler mHandler;

	public SystemManageFilesAdapter(Context mContext,
			List<FilesInfo> mFilesInfo, Handler handler) {
		super();
		this.mContext = mContext;
		this.mFilesInfo = mFilesInfo;
		this.mHandler = handler;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so getCount and getView then
	 * read from the new list.
	 */
	public void setList(List<FilesInfo> mFilesInfo) {
		this.mFilesInfo = mFilesInfo;
		notifyDataSetChanged();
	}

	// 获得Item数量
	@Override
	public int getCount() {
		return mFilesInfo.size();
	}

	// 获得Item
	@Override
	public Object getItem(int position) {
		return mFilesInfo.get(position);
	}

	// 获得Item ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得View
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_files_layout, null);
			holder.tv_shouze = (TextView) convertView
					.findViewById(R.id.tv_shouze);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.imageView1 = (ImageView)convertView
					.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView)convertView
					.findViewById(R.id.imageView2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String sendname = mFilesInfo.get(position).getUserName();
		String sendtime = mFilesInfo.get(position).getDate();
		holder.tv_shouze.setText(mFilesInfo.get(position).getFolderName());
		// Joins the name and the date with two spaces, so a name A and a date D become "A  D".
		// Because this is string concatenation, a null from either getter shows as "null".
		holder.tv_info.setText(sendname + "  " + sendtime);
		// Appends "文档" to the count, so a number of 5 shows as "5文档".
		holder.tv_count.setText(mFilesInfo.get(position).getNumber() + "文档");

		return convertView;
	}

	/**
	 * Public static holder; its views are found once per inflated row and reused through the view
	 * tag.
	 */
	public static class ViewHolder {
		public TextView tv_shouze;
		public TextView tv_info;
		public TextView tv_count;
		public ImageView imageView1;
		public ImageView imageView2;
	}

}
