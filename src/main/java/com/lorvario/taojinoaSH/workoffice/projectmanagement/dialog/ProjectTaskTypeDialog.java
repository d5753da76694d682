/*
 * Shows the task types from the caller's list by name in a dialog. Tapping a row dismisses the
 * dialog and posts message 1002, with that row's ProjectTaskBean as obj, to the caller's Handler.
 * Tapping the outer layout only dismisses. The adapter and the click handler both read the same
 * list the caller passed, so a row position always maps to the bean that was drawn there.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskBean;

import java.util.List;

/**
 * 任务类型（状态）选择弹窗：点选一项后向调用方的Handler发送1002，obj为选中的ProjectTaskBean
 */
public class ProjectTaskTypeDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context mContext;
	private Handler mHandler;
	private List<ProjectTaskBean> list;
	private LinearLayout ll_main;
	private ListView lv_task_type;

	public ProjectTaskTypeDialog(Context context, List<ProjectTaskBean> list, Handler handler) {
		super(context, style);
		this.mContext = context;
		// Kept by reference, not copied, so changes the caller makes to the list show up in the
		// rows.
		this.list = list;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_task_type_select);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		lv_task_type = (ListView) findViewById(R.id.lv_task_type);
		ll_main.setOnClickListener(this);
		lv_task_type.setAdapter(new TypeAdapter());
		lv_task_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				Message msg = new Message();
				msg.what = 1002;
				// position indexes the same list the adapter draws, so obj is exactly the tapped
				// row's bean.
				msg.obj = list.get(position);
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 点击空白处关闭
		dismiss();
	}

	/**
	 * An inner class, so it reads the dialog's list and context directly.
	 */
	private class TypeAdapter extends BaseAdapter {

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
			// Only new rows are inflated. The name is set on every call because a recycled row
			// still shows its previous name.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_type_select, null);
			}
			TextView tv_task_type_name = (TextView) convertView.findViewById(R.id.tv_task_type_name);
			tv_task_type_name.setText(list.get(position).getTaskName());
			return convertView;
		}
	}
}
