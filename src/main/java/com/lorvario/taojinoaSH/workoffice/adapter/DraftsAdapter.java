/*
 * Reuses MessageInfoListAdapter for the SMS drafts list. After the super call the constructor
 * swaps in the draft row layout and its view ids. getName shows the recipients, passing 、 to
 * getPhonesName, as the row name.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;

import java.util.List;

/**
 * 短信草稿箱列表Adapter：收件人、内容、时间（与短信会话列表相同，用草稿的布局，姓名取收件人）
 */
public class DraftsAdapter extends MessageInfoListAdapter {

	public DraftsAdapter(Context context, List<SMSDetailsBean> list) {
		super(context, list);
		layoutId = R.layout.item_draft;
		nameId = R.id.tv_draft_phone;
		contentId = R.id.tv_draft_content;
		timeId = R.id.tv_draft_time;
	}

	/** 收件人：有姓名显示姓名，否则显示号码 */
	@Override
	protected String getName(SMSDetailsBean bean) {
		return getPhonesName(bean, "、");
	}
}
