/*
 * Read-only holder for one field check-in entry on the timeline: sequence id, time, content,
 * visited company and location, all strings with getters only.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

/**
 * 外勤签到记录（时间轴一条）
 */
public class MyAttendance {

	private String id;// 序号
	private String time;// 签到时间
	private String content;// 签到内容
	private String company;// 拜访公司
	private String location;// 签到位置

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getCompany() {
		return company;
	}

	public String getLocation() {
		return location;
	}
}
