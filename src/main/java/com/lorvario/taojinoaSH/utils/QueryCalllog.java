/*
 * Builds the soft-phone call history, grouped by number, on its own thread. run calls getHistroy,
 * which loads the saved contacts from contact.out and every event from the call history service,
 * then calls filterCalllog. filterCalllog calls mergeCallLog, which turns each event into a
 * ContactCallBean with a matched name and sorts them newest first. It then groups beans that share
 * a formatted number, stores the groups in ICallApplication.mCallLoglist and sends message 5 to
 * the handler.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.utils.bean.ContactCallBean;
import com.valriren.smartphone.util.MyEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.doubango.ngn.model.NgnHistoryEvent;

public class QueryCalllog extends Thread {

	private Context context;
	private Handler handler;
	// 软电话通话记录
	private List<NgnHistoryEvent> softCalllog;

	//软电话联系人
	private List<ContactBean> contactList = new ArrayList<ContactBean>();
	/**
	 * Each inner list holds the calls for one formatted number, newest first.
	 */
	private List<List<ContactCallBean>> calllogList;

	public QueryCalllog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 获取软电话通话记录
	 * 
	 * @param context
	 */
	public void getHistroy(Context context) {
		// A fresh outer list is made on every call, so the clear in filterCalllog never empties a
		// list already published to ICallApplication.
		calllogList = new ArrayList<List<ContactCallBean>>();
		contactList = FileUtils.getContact(context, "contact.out");
		softCalllog = MyEngine.getInstance().getCallHistoryService()
				.getAllCallHistory();
		filterCalllog();
	}

	@Override
	public void run() {
		getHistroy(context);
	}

	/**
	 * 获取软电话通话记录，匹配联系人姓名并按时间倒序排列
	 */
	private List<ContactCallBean> mergeCallLog() {
		List<ContactCallBean> mergelists = new ArrayList<ContactCallBean>();
		// The name stays 未知 unless some contact matches. When several contacts match, the last one
		// in contactList wins because the loop does not break.
		int size = softCalllog.size();
		for (int i = 0; i < size; i++) {
			NgnHistoryEvent event = softCalllog.get(i);
			ContactCallBean ccb = new ContactCallBean();
			ccb.setCallType(event.getStatus());
			ccb.setName("未知");
			for (ContactBean cbean : contactList) {
				// A contact matches when its E164 equals the display name, or equals it once one
				// listed prefix is stripped. Most prefixes are stripped only when the name is
				// longer than 11 chars, but 999, 6688 and 6686 are stripped at any length. For
				// example, 8613800000000 (13 chars) loses 86 and becomes 13800000000.
				if(cbean.getE164().equals(event.getDisplayName())||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("86")&&cbean.getE164().equals(event.getDisplayName().substring(2)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("+86")&&cbean.getE164().equals(event.getDisplayName().substring(3)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("086")&&cbean.getE164().equals(event.getDisplayName().substring(3)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("0086")&&cbean.getE164().equals(event.getDisplayName().substring(4)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("88")&&cbean.getE164().equals(event.getDisplayName().substring(2)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("6686")&&cbean.getE164().equals(event.getDisplayName().substring(4)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("6688")&&cbean.getE164().equals(event.getDisplayName().substring(4)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("999")&&cbean.getE164().equals(event.getDisplayName().substring(3)))||
						(event.getDisplayName().length()>11&&event.getDisplayName().startsWith("6688999")&&cbean.getE164().equals(event.getDisplayName().substring(7)))||
						(event.getDisplayName().startsWith("999")&&cbean.getE164().equals(event.getDisplayName().substring(3)))||
						(event.getDisplayName().startsWith("6688")&&cbean.getE164().equals(event.getDisplayName().substring(4)))||
						(event.getDisplayName().startsWith("6686")&&cbean.getE164().equals(event.getDisplayName().substring(4)))){
					ccb.setName(cbean.getName());
				}
			}
			
			ccb.setTelNum(Utils.formatTelNum(event.getDisplayName()));
			ccb.setEvent(event);
			ccb.setCallTime(event.getStartTime());
			ccb.setEndTime(event.getEndTime());
			ccb.setMediaType(event.getMediaType());
			ccb.setRecordType(20);
			mergelists.add(ccb);
		}

		// ComparatorRecord sorts by call time, descending, so index 0 is the most recent call.
		if (mergelists.size() > 0) {
			ComparatorRecord comparator = new ComparatorRecord();
			Collections.sort(mergelists, comparator);
		}
		return mergelists;
	}

	//合并通话记录列表
	private void filterCalllog() {
		calllogList.clear();
		// order holds the indexes already absorbed into an earlier group, so no call is placed in
		// two groups.
		List<Integer> order = new ArrayList<Integer>();
		List<ContactCallBean> mergeList = mergeCallLog();
		int n = 0;
		int size = mergeList.size();
		for(int i = 0;i < size;i++){
			List<ContactCallBean> contactBeans = new ArrayList<ContactCallBean>();
			// An index that is already grouped is skipped and does not open a new group.
			if(order.contains(i)){
				n++;
			}else{
				contactBeans.add(mergeList.get(i));
				calllogList.add(contactBeans);
				// Groups open in sorted order, so each group stays newest first and the groups are
				// ordered by their newest call. For example, numbers A, B, A at indexes 0, 1, 2
				// give the groups [A0, A2] and [B1].
				for(int j = i + 1;j < size;j++){
					if(order.contains(j)) continue;
					if(mergeList.get(j).getTelNum().equals(mergeList.get(i).getTelNum())){
						contactBeans.add(mergeList.get(j));
						order.add(j);
					}
				}
			}
		}
		// The groups are assigned before the message is sent, so a receiver handling what 5 can
		// read mCallLoglist.
		ICallApplication.mCallLoglist = calllogList;
		Message msg = new Message();
		msg.what = 5; // 查询成功
		handler.sendMessage(msg);
	}
	/**
	 * 排序
	 */
	class ComparatorRecord implements Comparator<ContactCallBean> {

		@Override
		public int compare(ContactCallBean lbean, ContactCallBean rbean) {

			// Uses comparisons instead of subtracting the times, so large time values cannot
			// overflow the result. Equal times return 0.
			if (lbean.getCallTime() > rbean.getCallTime()) {
				return -1;
			} else if (lbean.getCallTime() < rbean.getCallTime()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
