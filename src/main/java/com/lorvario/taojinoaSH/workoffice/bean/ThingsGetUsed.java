/*
 * Serializable record of one item-use application: its applyId, the examining user, the
 * applicant's name and head string, the items with their numbers, and the time, all strings with
 * plain getters and setters.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 物品领用记录
 */
public class ThingsGetUsed implements Serializable {

	private static final long serialVersionUID = 1L;
	private String applyId;
	private String examineUser;
	private String head;
	/**
	 * items and numbers are two independent strings; this class neither links them to each other
	 * nor checks that they match.
	 */
	private String items;
	private String name;
	private String numbers;
	private String time;

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
