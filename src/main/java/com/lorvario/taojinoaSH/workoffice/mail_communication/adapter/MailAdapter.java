/*
 * Binds MailBean rows of the user's own mailboxes into a list view. getView inflates a row, or
 * reuses a recycled one through its ViewHolder tag, then fills in the time, the subject, a
 * plain-text excerpt of the HTML body, the unread mark and the attachment icon. The sender's name
 * and avatar come from setPerson, which matches the sender address against the organisation member
 * list. Subclasses override setPerson and layoutId to change the row while keeping the rest of
 * getView.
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
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邮件列表Adapter（收件、发件、草稿）：头像、发件人、主题、摘要、时间、附件、未读标记
 * 头像和姓名按发件人邮箱在组织结构人员列表中查找
 */
public class MailAdapter extends BaseAdapter {
	private Context context;
	private List<MailBean> list;
	/**
	 * May be null; setPerson then skips the lookup and keeps the name parsed from the mail.
	 */
	protected ArrayList<OrganizationInfo> organiList;
	/** 条目布局；下属邮件列表（UnderAdapter）换成自己的 */
	protected int layoutId = R.layout.item_mail_list;

	public MailAdapter(Context context, List<MailBean> list,
			ArrayList<OrganizationInfo> organiList) {
		this.context = context;
		this.list = list;
		this.organiList = organiList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void setList(List<MailBean> list) {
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
		// Child views are looked up once per inflated row and cached in the tag. Recycled rows
		// reuse them, so every field below must be set on each call, or a row would keep the
		// previous mail's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					layoutId, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_unread = (ImageView) convertView
					.findViewById(R.id.iv_unread);
			holder.iv_attach = (ImageView) convertView
					.findViewById(R.id.iv_attach);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MailBean bean = list.get(position);
		setPerson(holder, bean);
		holder.tv_time.setText(bean.getSendDate());
		// A null or empty subject shows a placeholder instead of a blank line.
		holder.tv_subject.setText(TextUtils.isEmpty(bean.getSubject()) ? "(无主题)"
				: bean.getSubject());
		// 内容是HTML，列表中只显示文字
		String content = bean.getContent() == null ? "" : Html
				.fromHtml(bean.getContent()).toString().trim();
		holder.tv_content.setText(content);
		// INVISIBLE rather than GONE keeps the mark's space reserved whether the mail is read or
		// not.
		holder.iv_unread.setVisibility(bean.isSeen() ? View.INVISIBLE
				: View.VISIBLE);
		holder.iv_attach.setVisibility(bean.isAttachment() ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	/** 头像和姓名按发件人邮箱在组织结构人员列表中查找 */
	protected void setPerson(ViewHolder holder, MailBean bean) {
		String name = bean.getFromName();
		String head = "";
		String fromMail = bean.getFromMail();
		if (organiList != null) {
			for (int i = 0; i < organiList.size(); i++) {
				OrganizationInfo info = organiList.get(i);
				if (!TextUtils.isEmpty(fromMail)
						&& fromMail.equalsIgnoreCase(info.getPersonal_email())) {
					if (!TextUtils.isEmpty(info.getPersonal_name())) {
						name = info.getPersonal_name();
					}
					head = info.getImage();
					break;
				}
			}
		}
		holder.tv_name.setText(name);
		Utils.displayImage(holder.iv_head, head);
	}

	class ViewHolder {
		ImageView iv_head, iv_unread, iv_attach;
		TextView tv_type, tv_name, tv_time, tv_subject, tv_content;
	}
}
