/*
 * Plain holder for one system message: a title, a body and a time, all kept as strings exactly as
 * set, with no parsing or checks.
 */
package com.lorvario.taojinoaSH.message.bean;

/**
 * 系统消息
 *
 */
public class SystemMessager {
	private String title;
	private String content;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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
