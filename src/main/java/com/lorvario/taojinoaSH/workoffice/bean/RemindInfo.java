/*
 * Serializable schedule reminder setting: an enabled flag, a start time kept as a string and an
 * interval kept as an int, each read and written through plain accessors.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 日程提醒设置
 */
public class RemindInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isEnable;
	/**
	 * The start time is stored as text, so any parsing or format check is left to callers.
	 */
	private String startTime;
	private int timeInterval;

	public boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

}
