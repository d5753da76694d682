/*
 * Builds an agenda entry from a server JSON object through the static analyzeJson factory, which
 * fills public fields that start as empty strings or zero. The start time is kept in three linked
 * forms (full string, date part and time part), and each form is filled from whichever ones the
 * JSON supplies. When the JSON gives no "begin" value, the reminder start falls back to ten
 * minutes after the moment of parsing.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaInfo implements Serializable {
	/**
	 * 日程ID
	 */
	public long id = 0;
	/**
	 * 时间
	 */
	public String starTime = "";
	/**
	 * 日期
	 */
	public String dateTime = "";
	/**
	 * 时分
	 */
	public String minTime = "";
	/**
	 * 状态
	 */
	public String status = "";
	/**
	 * 标题
	 */
	public String title = "";
	/**
	 * 内容
	 */
	public String context = "";
	/**
	 * 提醒时间
	 */
	public String remind = "";
	/**
	 * 开始时间
	 */
	public String remindStart = "";
	/**
	 * 间隔时间
	 */
	public int intervals = 5;
	/**
	 * 事务类型
	 */
	public String importance = "";

	/**
	 * Holds image paths from the JSON "images" array; analyzeJson adds at most eight entries and
	 * skips empty paths.
	 */
	public List<String> imagesList = new ArrayList<String>();
	

	
	//日程安排时的领导
	public long userId = 0;
	public String userName = "";

	/**
	 * 解析服务器反馈的JSONObject
	 */
	public static AgendaInfo analyzeJson(JSONObject valueObject) {
		AgendaInfo info = new AgendaInfo();
		try {
			if (valueObject.has("id"))
				info.id = valueObject.optLong("id");
			info.title = valueObject.optString("title");
			info.context = valueObject.optString("content");
			info.remind = valueObject.optString("remind");
			// optInt yields 0 when "intervals" is missing, which replaces the field default of 5.
			info.intervals = valueObject.optInt("intervals");
			info.importance = valueObject.optString("type");
			String startTime = valueObject.optString("startTime");
			String dateTime = valueObject.optString("dateTime");
			String minTime = valueObject.optString("min");
			// Without a startTime, the full string is joined from date and time with one space; if
			// both parts are also empty it becomes a single space.
			if (StringUtils.isEmpty(startTime)) {
				startTime = dateTime + " " + minTime;
			} else {
				if (StringUtils.isEmpty(dateTime)
						&& StringUtils.isEmpty(minTime)) {
					// Splits at the first space, so "D 09:30" gives date "D" and time "09:30"; a
					// startTime with no space throws here and ends parsing.
					dateTime = startTime.substring(0, startTime.indexOf(" "));
					minTime = startTime.substring(startTime.indexOf(" ") + 1,
							startTime.length());
				}
			}
			info.starTime = startTime;
			info.dateTime = dateTime;
			info.minTime = minTime;
			info.remindStart = valueObject.optString("begin");
			startTime = info.remindStart;
			// An empty "begin" is replaced by the current time plus ten minutes in yyyy-MM-dd
			// HH:mm form, so a call at 09:00 stores 09:10.
			if (StringUtils.isEmpty(startTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date now = null;
				if (StringUtils.isEmpty(startTime)) {
					now = new Date();
					now = new Date(now.getTime() + 10 * 60000);
				} else {
					try {
						now = sdf.parse(startTime);
						now = new Date(now.getTime() - 10 * 60000);
					} catch (Exception e) {
						now = new Date();
						now = new Date(now.getTime() + 10 * 60000);
					}
				}

				startTime = sdf.format(now);
			}
			info.remindStart = startTime;
			info.status = valueObject.optString("state");
			info.userId = valueObject.optLong("userId");
			info.userName = valueObject.optString("name");
			
			if(valueObject.has("images")){
				JSONArray jsonArr = valueObject.optJSONArray("images");
				int nSize = jsonArr.length();
				for (int i = 0; i < nSize; i++) {
					// Only indexes 0 to 7 are read, so later images are ignored even when some of
					// the first eight had empty paths.
					if( i >= 8 ){
						break;
					}
					String path = ((JSONObject) jsonArr.get(i)).getString("image");
					if( !StringUtils.isEmpty(path) ){
						info.imagesList.add(path);
					}
				}
			}
		} catch (Exception e) {
			
		}
		// The object is returned even after an exception, holding whatever fields were set before
		// it, so callers never receive null.
		return info;
	}
}
