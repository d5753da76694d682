/*
 * Lists RestoreInfo entries with a title and content, each with a restore icon and a delete icon.
 * Both icons run the same steps: they store the entry's number in the static
 * ICallApplication.WEIZHI, remove the entry from the shared list, refresh the view and send
 * message 10034 to the Handler given to the constructor. Any further work on the entry is left to
 * that Handler's owner.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.RestoreInfo;

import java.util.List;

public class RestoreAdapter extends BaseAdapter{
	private Context mContext;
	private List<RestoreInfo> mRestoreInfo;
	
	/** 用于更新UI */
	private Handler hander;
	
	public RestoreAdapter(Context mContext,  List<RestoreInfo> mRestoreInfo,Handler handler){
		this.mContext = mContext;
		this.mRestoreInfo = mRestoreInfo;
		hander = handler;
	}

	@Override
	public int getCount() {
		return mRestoreInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mRestoreInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters declared on the layout's root
			// are not applied here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huishouzhan, null);
			
			holder.tv_huishou_title = (TextView) convertView.findViewById(R.id.tv_huishou_title);
			holder.tv_huishou_context = (TextView) convertView.findViewById(R.id.tv_huishou_context);
			holder.img_huishou_restore = (ImageView) convertView.findViewById(R.id.img_huishou_restore);
			holder.img_huishou_dele = (ImageView) convertView.findViewById(R.id.img_huishou_dele);
			convertView.setTag(holder);
		}else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_huishou_title.setText(mRestoreInfo.get(position).getRestoretitle());
		holder.tv_huishou_context.setText(mRestoreInfo.get(position).getRestorecontext());
		
		holder.img_huishou_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// WEIZHI is read before removal because the entry is gone once remove runs;
				// position is the one captured when this row was last bound.
				ICallApplication.WEIZHI = mRestoreInfo.get(position).getRestorenum();
				mRestoreInfo.remove(position);
				
				// Rebinding after the removal makes every row capture its new position, since the
				// entries after the removed one shift down by one.
				RestoreAdapter.this.notifyDataSetChanged();
				
				hander.sendEmptyMessage(10034);
			}
		});
		holder.img_huishou_restore.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				ICallApplication.WEIZHI = mRestoreInfo.get(position).getRestorenum();
				mRestoreInfo.remove(position);
				RestoreAdapter.this.notifyDataSetChanged();
				hander.sendEmptyMessage(10034);
				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's two text views and two icons so findViewById runs once per inflated row.
	 */
	public static class ViewHolder{
		public TextView tv_huishou_title;
		public TextView tv_huishou_context;
		public ImageView img_huishou_restore;
		public ImageView img_huishou_dele;
	}

}
