/*
 * Serializable, read-only record of one approval item: content, type, applicant username, start
 * time, end time and one further time, every field held as a string and exposed only through a
 * getter.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 审批项
 */
public class ShenPiInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String endTime;
	private String startTime;
	private String time;
	private String type;
	private String username;

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

}
