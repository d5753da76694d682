/*
 * Shows DocumentInfo entries as file rows: each row shows the file name, the sender's name and
 * creation time on one line, a count with a text suffix, and an icon loaded by Glide. A ViewHolder
 * on each row's tag lets recycled rows skip the view lookups. setList replaces the adapter's
 * reference to the list and triggers a redraw.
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

public class DocumentsFilesChooseAdapter extends BaseAdapter {
	private Context mContext;
	private List<DocumentInfo> mFilesInfo;
	private Handler mHandler;

	public DocumentsFilesChooseAdapter(Context context, List<DocumentInfo> filesInfo, Handler handler) {
		super();
		this.mContext = context;
		this.mFilesInfo = filesInfo;
		this.mHandler = handler;

	}

	public void setList(List<DocumentInfo> filesInfo) {
		this.mFilesInfo = filesInfo;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// views are cached.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_files_layout, null);
			holder.tv_shouze = (TextView) convertView.findViewById(R.id.tv_shouze);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name and time are joined with two spaces; for example, "X" and "Y" are shown as "X
		// Y".
		String sendname = mFilesInfo.get(position).getRealName();
		String sendtime = mFilesInfo.get(position).getCreateTime();
		holder.tv_shouze.setText(mFilesInfo.get(position).getFilename());
		holder.tv_info.setText(sendname + "  " + sendtime);
		// The count is converted to text and the suffix is appended, so a count of 3 is shown as
		// "3文档".
		holder.tv_count.setText(mFilesInfo.get(position).getFilecounts()+"文档");
		// Glide loads the icon asynchronously into the reused ImageView, so a recycled row gets
		// the icon of its current item. Only imageView1 is filled; imageView2 keeps the layout's
		// content.
		Glide.with(mContext).load(mFilesInfo.get(position).getFilePrefixIco()).into(holder.imageView1);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_shouze;
		public TextView tv_info;
		public TextView tv_count;
		public ImageView imageView1;
		public ImageView imageView2;
	}
}
