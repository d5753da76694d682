/*
 * One day of field check-ins for a team record, parsed by analyzeJson from the day, head and
 * number keys; a missing key yields an empty string, and there are no setters.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.bean;

import org.json.JSONObject;

/**
 * 外勤班组记录 某一天的签到
 */
public class DateList {

	private String day;// 日期
	private String head;// 头像
	private String number;// 当天签到次数

	/**某一天的签到*/
	public static DateList analyzeJson(JSONObject valueObject) {
		DateList info = new DateList();
		info.day = valueObject.optString("day");
		info.head = valueObject.optString("head");
		info.number = valueObject.optString("number");
		return info;
	}

	public String getDay() {
		return day;
	}

	public String getHead() {
		return head;
	}

	public String getNumber() {
		return number;
	}
}
