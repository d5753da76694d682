/*
 * Turns a message's module code, id and text into an Intent for the screen that shows that item.
 * createIntent() checks the module code against a chain of exact values and prefixes, where the
 * first match wins, and fills the intent with extras or a placeholder bean built from the message
 * text. The party and system branches also bump a stored counter and send a broadcast before
 * returning.
 */
package com.lorvario.taojinoaSH;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvario.taojinoaSH.message.SystemMessages;
import com.lorvario.taojinoaSH.party.SignUpDetailsActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.field_attendance.AttendanceInfoActivity;
import com.lorvario.taojinoaSH.workoffice.knowledge.KnowledgeDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.mail_communication.MyMailActivity;
import com.lorvario.taojinoaSH.workoffice.notice.NoticeDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;
import com.lorvario.taojinoaSH.workoffice.workreport.ReportDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看我的消息时，跳转的类
 */
public class GoToActivity {

	private static String getCurTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate); 
		return time;
	}
	
	public static Intent createIntent(Context context, String module, String Id,
			String message) {
		Intent intent = new Intent();
		intent.putExtra("module", module);
		intent.putExtra("Id", Id);

		// Any exception, such as a non-numeric Id or a null module, is swallowed and the intent is
		// returned with whatever was set before it.
		try {
			// Order matters: "10" and "11" are matched exactly here, so longer codes such as
			// "100", "1010" and "1011" fall through to later branches.
			if (module.equals("10") || module.equals("11")) {
				// 通知公告
				intent.setClass(context, NoticeDetailsActivity.class);
				NoticeInfoValue info = new NoticeInfoValue();
				List<String> imagePath=new ArrayList<String>();
				info.setNoticeId(Long.valueOf(Id));
				info.setTitle("");
				info.setType("");
				info.setUserName("");
				info.setUserId("");
				info.setImages(imagePath);
				info.setDate(getCurTime());
				info.setContent(message);

				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
			} else if (module.startsWith("4")) {
				// 知识中心
				intent.setClass(context, KnowledgeDetailsActivity.class);
				KnowledgeInfo info = new KnowledgeInfo();
				info.setId(Id);
				info.setCollections(0);
				info.setViews(0);
				info.setReviews(0);
				info.setUsername("");
				info.setTitle("");
				info.setCatatoryTitle("");
				info.setContent(message);
				info.setTime(getCurTime());
				// With a message longer than two characters that contains "发布", the text before it
				// becomes the username, e.g. "AB发布了文章" gives "AB".
				int publishIndex = message.indexOf("发布");
				if(message.length()>2 && publishIndex >= 0)
				   info.setUsername(message.substring(0,publishIndex));
				// Codes starting 40 or 42 open as questions; any other code starting with 4 opens
				// as an article.
				if (module.startsWith("40") || module.startsWith("42"))
					info.setType("question");
				else
					info.setType("article");
				try {
					// Digits after the first two form the category id, e.g. "4215" gives 15; for
					// "4" or "40" parsing fails and the id stays unset.
					info.setCatatoryId(Long.parseLong(module.substring(2)));
				} catch (Exception e) {

				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
			} else if (module.startsWith("7")) {
				// 工作报告
				intent.setClass(context, ReportDetailActivity.class);
				intent.putExtra("reportId", Long.valueOf(Id));
			} else if (module.startsWith("6")) {
				// 申请流程
				intent.setClass(context, ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", Id);
			} else if (module.startsWith("3")) {
				// 外勤打卡
				intent.setClass(context, AttendanceInfoActivity.class);
				intent.putExtra("LegworkId", Id);
			} else if (module.equals("100")) {
				// 邮件通信
				intent.setClass(context, MyMailActivity.class);
			} else if (module.startsWith("1011") || module.equals("1011")) {
				// The counter is incremented and stored, and the broadcast sent, even if the
				// returned intent is never started.
				int num=SharedPreferenceUtil.getInstance(context).getInt("partyNumber", 0);
				SharedPreferenceUtil.getInstance(context).putInt("partyNumber", num + 1, true);
				context.sendBroadcast(new Intent("get_friend_messge"));
				// 党建活动
				intent.putExtra("partyId", Id);
				intent.setClass(context, SignUpDetailsActivity.class);
				
			} else if (module.equals("1010")) {
				int num=SharedPreferenceUtil.getInstance(context).getInt("systemNumber", 0);
				SharedPreferenceUtil.getInstance(context).putInt("systemNumber", num + 1, true);
				context.sendBroadcast(new Intent("get_friend_messge"));
				// 系统消息
				intent.setClass(context, SystemMessages.class);
			}
		} catch (Exception e) {

		}

		// If no branch matches, only the module and Id extras are set and no target class is
		// given.
		return intent;
	}
}
