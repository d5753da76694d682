/*
 * Lists DocumentInfo entries as rows showing a file name, the sender's name with a creation time,
 * a document count and an icon. Glide loads the icon from the entry's icon value. Rows are
 * recycled through a ViewHolder kept in the view tag. setList swaps the list reference and
 * redraws.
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

import com.bumptech.glide.Glide;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.List;

public class MyDocumentsFilesAdapter extends BaseAdapter {
	private Context mContext;
	private List<DocumentInfo> mFilesInfo;
	private Handler mHandler;

	public MyDocumentsFilesAdapter(Context mContext, List<DocumentInfo> mFilesInfo,Handler mHandler) {
		this.mContext = mContext;
		this.mFilesInfo = mFilesInfo;
		this.mHandler = mHandler;
	}

	/**
	 * Stores the new list by reference and triggers a rebind of the visible rows.
	 */
	public void setList(List<DocumentInfo> mFilesInfo) {
		this.mFilesInfo = mFilesInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since it is dereferenced directly.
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
		// Only a newly inflated row looks up its five child views. Recycled rows get them back
		// from the holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_files_layout, null);
			holder.tv_shouze = (TextView) convertView
					.findViewById(R.id.tv_shouze);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String sendname = mFilesInfo.get(position).getRealName();
		String sendtime = mFilesInfo.get(position).getCreateTime();
		holder.tv_shouze.setText(mFilesInfo.get(position).getFilename());
		// Name and time are joined with two spaces: realName "Wang" and createTime "T" give "Wang
		// T". A null part shows as the text "null" under Java string concatenation.
		holder.tv_info.setText(sendname + "  "+sendtime);
		// The count is followed by "文档" (documents), so a count of 3 shows "3文档".
		holder.tv_count.setText(mFilesInfo.get(position).getFilecounts() + "文档");
		// Glide.with(mContext) ties the load to that context's lifecycle. Loading into a recycled
		// ImageView replaces any earlier request for the same view, so a slow icon from a previous
		// row is not left there.
		Glide.with(mContext).load(mFilesInfo.get(position).getFilePrefixIco()).into(holder.imageView1);
		
		return convertView;
	}

	/**
	 * Caches one row's child views. The holder is created once per inflated row and reused when
	 * the list view recycles it.
	 */
	public static class ViewHolder {
		public TextView tv_count;
		public TextView tv_shouze;
		public TextView tv_info;
		public ImageView imageView1;
		public ImageView imageView2;
	}
}
