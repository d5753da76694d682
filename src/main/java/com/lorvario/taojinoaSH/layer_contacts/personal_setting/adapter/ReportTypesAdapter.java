/*
 * Lists report reasons as rows of a title and a check icon, and only the row at selPosition shows
 * the checked icon. The selection is held in the adapter, not in the items: the caller passes the
 * chosen index through the constructor or setList, and setList also swaps the list and redraws.
 * getCount treats a null list as empty.
 */
package com.lorvario.taojinoaSH.layer_contacts.personal_setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.bean.ReportTypes;

import java.util.List;

/**
 * 举报原因列表：每行一个举报类型，选中的那一行显示勾选图标（单选）
 */
public class ReportTypesAdapter extends BaseAdapter {

	private Context context;
	private List<ReportTypes> list;
	/**
	 * 选中的行，-1 表示还没有选
	 */
	private int selPosition;

	public ReportTypesAdapter(Context context, List<ReportTypes> list, int selPosition) {
		this.context = context;
		this.list = list;
		this.selPosition = selPosition;
	}

	/**
	 * 更新列表和选中行并刷新
	 */
	public void setList(List<ReportTypes> list, int selPosition) {
		// The list and the index are replaced together, so the index refers to the new list;
		// notifyDataSetChanged then redraws the visible rows.
		this.list = list;
		this.selPosition = selPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			// Inflated with no parent, so layout params on the row's root element in the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.report_types_list_item, null);
			holder = new ViewHolder();
			holder.tv_report_type = (TextView) convertView.findViewById(R.id.tv_report_type);
			holder.iv_report_check = (ImageView) convertView.findViewById(R.id.iv_report_check);
			// The holder is stored in the tag so recycled rows skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_report_type.setText(list.get(position).getTitle());
		// Both branches set an icon, so a recycled row never keeps the check from its earlier
		// position; with selPosition -1, every row shows unchecked.
		if (position == selPosition) {
			holder.iv_report_check.setImageResource(R.drawable.icon_report_check);
		} else {
			holder.iv_report_check.setImageResource(R.drawable.icon_report_uncheck);
		}
		return convertView;
	}

	/**
	 * Caches the two child views of one row.
	 */
	class ViewHolder {
		TextView tv_report_type;
		ImageView iv_report_check;
	}
}
