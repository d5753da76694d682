/*
 * Lists the user's subordinates, one row per SubordinateBean. Each row shows the avatar, the real
 * name, the latest mail's time, subject, plain-text excerpt and attachment icon, and an unread
 * badge. getView inflates a row once and caches its child views in the tag for reuse. setList
 * swaps in the new list by reference and redraws.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.SubordinateBean;

import java.util.ArrayList;

/**
 * 我下属的邮件列表Adapter：每个下属一行，头像、姓名、最后一封邮件的主题、摘要、时间，未读邮件数
 */
public class UnderMailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must not be null: getCount and getView read it without a check.
	 */
	private ArrayList<SubordinateBean> list;

	public UnderMailAdapter(Context context, ArrayList<SubordinateBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(ArrayList<SubordinateBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mail_under, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_attach = (ImageView) convertView
					.findViewById(R.id.iv_attach);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_unread = (TextView) convertView
					.findViewById(R.id.tv_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubordinateBean bean = list.get(position);
		Utils.displayImage(holder.iv_head, bean.getHead());
		holder.tv_name.setText(bean.getRelName());
		holder.tv_time.setText(bean.getSendDate());
		// A null or empty subject shows a placeholder instead of a blank line.
		holder.tv_subject.setText(TextUtils.isEmpty(bean.getSubject()) ? "(无主题)"
				: bean.getSubject());
		// Html.fromHtml drops the markup so only the text shows, and a null body becomes an empty
		// excerpt.
		String content = bean.getContent() == null ? "" : Html
				.fromHtml(bean.getContent()).toString().trim();
		holder.tv_content.setText(content);
		holder.iv_attach.setVisibility(bean.isAttachment() ? View.VISIBLE
				: View.GONE);
		// A count of zero or less hides the badge. Above 99 it is capped, so 150 shows 99+ while
		// 42 shows 42.
		if (bean.getUnReadMount() > 0) {
			holder.tv_unread.setVisibility(View.VISIBLE);
			holder.tv_unread.setText(bean.getUnReadMount() > 99 ? "99+" : bean
					.getUnReadMount() + "");
		} else {
			holder.tv_unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head, iv_attach;
		TextView tv_name, tv_time, tv_subject, tv_content, tv_unread;
	}
}
