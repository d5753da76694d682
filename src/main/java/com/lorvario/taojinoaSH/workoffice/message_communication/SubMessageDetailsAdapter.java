package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.content.Context;

import com.lorvario.taojinoaSH.workoffice.adapter.MessageInfoListAdapter;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;

import java.util.List;

/**
 * 某个下属的短信线程列表Adapter：收信人、最后一条内容、时间（与短信会话列表相同，姓名取收信人）
 */
public class SubMessageDetailsAdapter extends MessageInfoListAdapter {

	public SubMessageDetailsAdapter(Context context, List<SMSDetailsBean> list) {
		super(context, list);
	}

	/** 收信人：有姓名显示姓名，否则显示号码 */
	@Override
	protected String getName(SMSDetailsBean bean) {
		return getPhonesName(bean, ",");
	}
}
