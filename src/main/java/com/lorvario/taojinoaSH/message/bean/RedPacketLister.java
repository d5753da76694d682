/*
 * Holds one red packet message as Strings: packet id, sender name and head picture, amount,
 * description, time and claim state. It is Serializable with a fixed serialVersionUID of 1, so the
 * id stays the same when the class changes.
 */
package com.lorvario.taojinoaSH.message.bean;

import java.io.Serializable;

/**
 * 红包消息
 *
 */
public class RedPacketLister implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bmpid;// 红包ID
	private String name;
	private String headpic;
	/**
	 * The amount is kept as the text given; nothing here checks or converts it as a number.
	 */
	private String money;
	private String description;
	private String time;
	private String state;// 领取状态

	public String getBmpid() {
		return bmpid;
	}

	public void setBmpid(String bmpid) {
		this.bmpid = bmpid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
