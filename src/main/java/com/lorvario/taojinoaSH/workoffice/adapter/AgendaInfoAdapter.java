/*
 * Adapter that shows a flat list of AgendaInfo entries in the same item_agenda_info row used for
 * agenda children elsewhere: start time, title, a handled-state icon and markers for importance
 * and reminders. Rows are recycled through a ViewHolder kept as the row's tag. Tapping a row opens
 * AgendaDetailActivity with that entry's id. The list is kept by reference, so changes need
 * notifyDataSetChanged to show.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.agendawidget.AgendaDetailActivity;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AgendaInfoAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	private List<AgendaInfo> mAgendaInfo;

	public AgendaInfoAdapter(Context mContext, List<AgendaInfo> mAgendaInfo, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mAgendaInfo = mAgendaInfo;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mAgendaInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mAgendaInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches child views only for a new row; a recycled row reuses its tagged
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agenda_info, null);
			holder.tv_startime = (TextView) convertView.findViewById(R.id.tv_startime);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.iv_rc_chuli = (ImageView) convertView.findViewById(R.id.iv_rc_chuli);
			holder.iv_rc_import = (ImageView) convertView.findViewById(R.id.iv_rc_import);
			holder.iv_rc_tixing = (ImageView) convertView.findViewById(R.id.iv_rc_tixing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status "正常" shows icon_rc_weichuli; any other value, null included, shows
		// icon_rc_yichuli.
		if(StringUtils.equals(mAgendaInfo.get(position).status, "正常")){
			holder.iv_rc_chuli.setImageResource(R.drawable.icon_rc_weichuli);
		}else{
			holder.iv_rc_chuli.setImageResource(R.drawable.icon_rc_yichuli);
		}
		// INVISIBLE keeps the marker's space, so titles stay aligned whether or not an entry is
		// important or has a reminder.
		if(StringUtils.equals(mAgendaInfo.get(position).importance, "重要")){
			holder.iv_rc_import.setVisibility(View.VISIBLE);
		}else{
			holder.iv_rc_import.setVisibility(View.INVISIBLE);
		}
		if(StringUtils.equals(mAgendaInfo.get(position).remind, "提醒")){
			holder.iv_rc_tixing.setVisibility(View.VISIBLE);
		}else{
			holder.iv_rc_tixing.setVisibility(View.INVISIBLE);
		}
		holder.tv_startime.setText(mAgendaInfo.get(position).minTime);
		holder.tv_context.setText(mAgendaInfo.get(position).title);
		// A listener is set on each bind so a recycled row never keeps the previous item's click.
		// It reads the list at tap time using the captured position, so the list must not shrink
		// before the tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AgendaDetailActivity.class);
				intent.putExtra("AgendaId", mAgendaInfo.get(position).id);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_startime;
		public TextView tv_context;
		public ImageView iv_rc_chuli;
		public ImageView iv_rc_import;
		public ImageView iv_rc_tixing;
	}

}
