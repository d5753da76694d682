/*
 * One call in the call-cost details: dialled number, start time, duration and charge, all stored
 * as strings exactly as given, so any formatting or arithmetic is up to the caller.
 */
package com.lorvario.taojinoaSH.more.account.bean;

/**
 * 话费明细中的一条通话记录
 */
public class CostBean {
	/** 被叫号码 */
	private String number;
	/** 开始时间 */
	private String time;
	/** 通话时长 */
	private String duration;
	/** 费用 */
	private String money;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
