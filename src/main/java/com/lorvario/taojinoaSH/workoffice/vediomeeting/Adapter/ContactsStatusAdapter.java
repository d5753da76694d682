/*
 * Binds a list of Person to rows showing a name and a status. The status depends only on position:
 * row 0 reads as host and every other row as participating. A ViewHolder kept in each row's tag
 * lets recycled rows skip findViewById.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Bean.Person;

import java.util.List;

/**
 * 参会人列表Adapter：姓名与参会状态（第一位为主持人）
 */
public class ContactsStatusAdapter extends BaseAdapter {

	private Context mContext;
	private List<Person> mList;

	public ContactsStatusAdapter(Context context, List<Person> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vedio_meeting_contacts_item, null);
			holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tv_contact_status = (TextView) convertView.findViewById(R.id.tv_contact_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_contact_name.setText(mList.get(position).getName());
		// Position 0 gets the host label whoever the person is, so the order of the list decides
		// who is shown as host.
		holder.tv_contact_status.setText(position == 0 ? "主持人" : "参会中");
		return convertView;
	}

	/**
	 * Attached with setTag when a row is first inflated, and read back with getTag when that row
	 * is reused.
	 */
	static class ViewHolder {
		TextView tv_contact_name, tv_contact_status;
	}
}
