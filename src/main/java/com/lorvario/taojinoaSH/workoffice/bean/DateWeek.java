/*
 * Pairs a date string with its weekday label. Both are plain text, and the pair is serializable so
 * it can be passed whole between components.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 日期与星期（按日期查询的横向日期条）
 */
public class DateWeek implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;
	private String week;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

}
