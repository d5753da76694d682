/*
 * Feeds a list of ProjectTaskDetailsBean into list rows showing task name, owner, end text, a
 * progress icon and an optional examiner block. getView reuses rows through a ViewHolder stored as
 * the row's tag, so child lookups happen once per inflated row. setList swaps the list and calls
 * notifyDataSetChanged to redraw. getCount and getItem read the list directly, so it must not be
 * null.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.util.List;

public class ProjectTaskDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so later changes by the caller appear on the next redraw.
	 */
	private List<ProjectTaskDetailsBean> list;
	private LayoutInflater inflater;

	public ProjectTaskDetailsAdapter(Context context,
			List<ProjectTaskDetailsBean> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setList(List<ProjectTaskDetailsBean> list) {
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
		// The id is just the position, so it changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row finds each child once and stores the holder as the tag; a recycled row reads
		// it back.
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
			holder.ll_examine_apart = (LinearLayout) convertView
					.findViewById(R.id.ll_examine_apart);
			holder.tv_examine_user = (TextView) convertView
					.findViewById(R.id.tv_examine_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectTaskDetailsBean bean = list.get(position);
		holder.tv_task_name.setText(bean.getMissionName());
		holder.tv_task_belongs.setText(bean.getUserName());
		// Drops the first five characters of end. For "abcdefgh" the result is "fgh结束". An end
		// shorter than five characters is shown whole.
		String end = bean.getEnd();
		holder.tv_task_endtime.setText((end.length() >= 5 ? end.substring(5) : end) + "结束");
		String taskProgress = bean.getStateId();
		// "0" to "3" each pick their own icon; any other value, for example "4", gets the closed
		// icon.
		if (taskProgress.equals("0")) {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
		} else if (taskProgress.equals("1")) {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
		} else if (taskProgress.equals("2")) {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
		}  else if (taskProgress.equals("3")) {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
		}else {
			holder.iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
		}
		String user = bean.getExamineUser();
		// Null or empty hides the examiner block. The VISIBLE call in the other branch is needed
		// because a recycled row may still be hidden from an earlier item.
		if (TextUtils.isEmpty(user)) {
			holder.ll_examine_apart.setVisibility(View.GONE);
		} else {
			holder.ll_examine_apart.setVisibility(View.VISIBLE);
			holder.tv_examine_user.setText(user);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView tv_task_name;// 任务名称
		TextView tv_task_belongs;// 任务所属于人
		TextView tv_task_endtime;// 任务结束时间
		TextView tv_examine_user;// 审核人
		ImageView iv_task_progress;// 任务进度的图片
		LinearLayout ll_examine_apart;// 审核人一块
	}

}
