/*
 * Fills task-list rows with the task name, owner name, end time and a status icon, taken from
 * MissionInfo items. getView reuses recycled rows through a ViewHolder in the view tag and maps
 * the item's state id string to one of five drawables. setList swaps the backing list and triggers
 * a redraw. The LayoutInflater is created once in the constructor and reused for every new row.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.MissionInfo;

import java.util.List;

public class SomeOneProjectListAdapter extends BaseAdapter {

	private List<MissionInfo> list;
	private Context context;
	private LayoutInflater inflater;

	public SomeOneProjectListAdapter(Context context,
			List<MissionInfo> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<MissionInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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

			convertView = inflater.inflate(R.layout.item_project_task_detail,
					null);
			holder.tv_task_name = (TextView) convertView
					.findViewById(R.id.tv_task_name);
			holder.tv_task_belongs = (TextView) convertView
					.findViewById(R.id.tv_task_belongs);
			holder.tv_task_endtime = (TextView) convertView
					.findViewById(R.id.tv_task_endtime);

			holder.iv_task_progress = (ImageView) convertView
					.findViewById(R.id.iv_task_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MissionInfo bean = list.get(position);
		holder.tv_task_name.setText(bean.getMissionName());
		holder.tv_task_belongs.setText(bean.getUserName());
		// The end value is shown with "结束" appended directly after it, with no separator.
		holder.tv_task_endtime.setText(bean.getEnd() + "结束");

		// State ids are matched as exact strings: "0" gives icon_not_begin, "1" gives icon_doing,
		// "2" gives icon_finished and "3" gives icon_not_finished. Any other string, such as "4"
		// or " 1", falls through to icon_closed. Because every branch sets a background, the icon
		// left by a recycled row is always replaced.
		String taskProgress = bean.getStateId();
		if (taskProgress.equals("0")) {
			holder.iv_task_progress
					.setBackgroundResource(R.drawable.icon_not_begin);
		} else if (taskProgress.equals("1")) {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
		} else if (taskProgress.equals("2")) {
			holder.iv_task_progress
					.setBackgroundResource(R.drawable.icon_finished);
		} else if (taskProgress.equals("3")) {
			holder.iv_task_progress
					.setBackgroundResource(R.drawable.icon_not_finished);
		} else {
			holder.iv_task_progress
					.setBackgroundResource(R.drawable.icon_closed);
		}
		return convertView;
	}

	/**
	 * Keeps the row's subviews so a recycled row skips findViewById. It is a non-static inner
	 * class, so each holder also references the adapter.
	 */
	class ViewHolder {
		TextView tv_task_name;
		TextView tv_task_belongs;
		TextView tv_task_endtime;
		ImageView iv_task_progress;
	}

}
