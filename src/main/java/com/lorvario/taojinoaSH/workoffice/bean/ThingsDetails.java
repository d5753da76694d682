/*
 * Serializable line of an item-use record, holding time, number, checker, user and type, plus
 * applyId and itemId links, all stored as strings.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 物品领用明细
 */
public class ThingsDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	/**
	 * number is kept as a string, so any arithmetic on it needs parsing by the caller.
	 */
	private String number;
	private String checker;
	private String user;
	private String type;
	private String applyId;
	private String itemId;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

}
