/*
 * Binds SMSDetailsBean conversations to rows that show a display name, the message body and its
 * creation time. The layout and the three TextView ids sit in protected fields, and getName is a
 * protected hook, so a subclass can change the layout or how the name is chosen without touching
 * getView. getView reads those ids only when it inflates a new row and caches the views in a
 * ViewHolder tag. getPhonesName is a static helper that builds one label from all recipients.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;

import java.util.List;

/**
 * 短信会话列表Adapter：联系人、最后一条内容、时间
 * 下属短信线程（SubMessageDetailsAdapter）、草稿箱（DraftsAdapter）同样，只是姓名取法或布局不同
 */
public class MessageInfoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<SMSDetailsBean> mList;
	/** 条目布局和姓名、内容、时间三个控件 */
	protected int layoutId = R.layout.item_message_info_list;
	protected int nameId = R.id.tv_message_name;
	protected int contentId = R.id.tv_message_content;
	protected int timeId = R.id.tv_message_time;

	public MessageInfoListAdapter(Context context, List<SMSDetailsBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setList(List<SMSDetailsBean> list) {
		this.mList = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
			holder.tv_message_name = (TextView) convertView.findViewById(nameId);
			holder.tv_message_content = (TextView) convertView.findViewById(contentId);
			holder.tv_message_time = (TextView) convertView.findViewById(timeId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SMSDetailsBean bean = mList.get(position);
		holder.tv_message_name.setText(getName(bean));
		holder.tv_message_content.setText(bean.getContent());
		holder.tv_message_time.setText(bean.getCreateTime());
		return convertView;
	}

	/** 有姓名显示姓名，否则显示号码 */
	protected String getName(SMSDetailsBean bean) {
		String name = bean.getPhoneRealnames();
		// Both null and zero-length names fall back to the phone number. A name made only of
		// spaces is not empty here and is shown as it is.
		if (name == null || name.length() == 0) {
			name = bean.getPhone();
		}
		return name;
	}

	/** 各收信人有姓名显示姓名，否则显示号码，用 separator 隔开；没有收信人时显示号码 */
	protected static String getPhonesName(SMSDetailsBean bean, String separator) {
		String name = "";
		List<SMSPhonesBean> phones = bean.getPhones();
		if (phones != null) {
			for (int i = 0; i < phones.size(); i++) {
				String one = phones.get(i).getPname();
				if (one == null || one.length() == 0) {
					one = phones.get(i).getPphone();
				}
				// The separator goes only before the second and later entries. For example, names
				// "A" and "" with that second entry's phone "B" and separator "," give "A" and
				// then "A,B".
				name += (i == 0 ? "" : separator) + one;
			}
		}
		// A null or empty phones list, or entries whose names and phones are all empty strings,
		// leave the label empty, so it falls back to the bean's own phone.
		if (name.length() == 0) {
			name = bean.getPhone();
		}
		return name;
	}

	static class ViewHolder {
		TextView tv_message_name, tv_message_content, tv_message_time;
	}
}
