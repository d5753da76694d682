/*
 * One completion record of a task, a note and a time kept as strings, both null until set.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

/**
 * 任务的一条完成记录：完成说明和完成时间。
 */
public class finishBean {

	private String content;// 完成说明
	private String time;// 完成时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
