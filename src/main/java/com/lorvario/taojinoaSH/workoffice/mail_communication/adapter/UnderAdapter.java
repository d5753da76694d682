/*
 * Reuses MailAdapter's row binding for one subordinate's mixed mailbox, using its own row layout.
 * It overrides only the folder label, the counterpart's name and the avatar. Sent mail and drafts
 * show the first To address; any other folder counts as received and shows the sender.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个下属的邮件列表Adapter：邮箱类型（收件/发件/草稿）、往来人、主题、摘要、时间、附件、未读标记
 * 收件显示发件人，发件、草稿显示收件人；姓名按邮箱在组织结构人员列表中查找
 * 主题、摘要、时间、附件、未读标记与 MailAdapter 相同
 */
public class UnderAdapter extends MailAdapter {

	public UnderAdapter(Context context, List<MailBean> list,
			ArrayList<OrganizationInfo> organiList) {
		super(context, list, organiList);
		// Must be set before the first getView, because the superclass inflates whatever layoutId
		// holds.
		layoutId = R.layout.item_under_draft;
	}

	/** 邮箱类型、往来人姓名和头像 */
	@Override
	protected void setPerson(ViewHolder holder, MailBean bean) {
		String type = bean.getFolderType();
		String name;
		String mail;
		// Folder names compare ignoring case, so null or INBOX takes the received branch. An empty
		// To list leaves name and mail empty, and the lookup is then skipped.
		if ("Sent".equalsIgnoreCase(type) || "Drafts".equalsIgnoreCase(type)) {
			holder.tv_type.setText("Drafts".equalsIgnoreCase(type) ? "草稿" : "发件");
			mail = bean.getTosList().size() > 0 ? bean.getTosList().get(0)
					.getAddress() : "";
			name = bean.getTosList().size() > 0 ? bean.getTosList().get(0)
					.getName() : "";
		} else {
			holder.tv_type.setText("收件");
			mail = bean.getFromMail();
			name = bean.getFromName();
		}
		if (organiList != null) {
			for (int i = 0; i < organiList.size(); i++) {
				OrganizationInfo info = organiList.get(i);
				if (!TextUtils.isEmpty(mail)
						&& mail.equalsIgnoreCase(info.getPersonal_email())
						&& !TextUtils.isEmpty(info.getPersonal_name())) {
					name = info.getPersonal_name();
					break;
				}
			}
		}
		holder.tv_name.setText(name);
		// The avatar is the mail's own head field, not the matched member's image.
		Utils.displayImage(holder.iv_head, bean.getHead());
	}
}
