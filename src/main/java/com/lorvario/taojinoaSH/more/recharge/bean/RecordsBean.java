/*
 * One recharge record: amount, time and method, all held as strings exactly as set, with no
 * parsing, validation or formatting.
 */
package com.lorvario.taojinoaSH.more.recharge.bean;

/**
 * 充值记录中的一条
 */
public class RecordsBean {
	/** 充值金额 */
	private String money;
	/** 充值时间 */
	private String time;
	/** 充值方式 */
	private String type;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
