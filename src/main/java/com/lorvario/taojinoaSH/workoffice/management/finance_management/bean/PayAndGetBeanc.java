/*
 * Holds one row of a payment list: an id, the item name, the counterpart and their phone, a date,
 * the amount due and the amount already settled. Being Serializable, every field type must stay
 * serializable.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.bean;

import java.io.Serializable;

/**
 * 应收应付列表的一项（finance/findPay），也用于收付款记录（finance/findPayLog）
 */
public class PayAndGetBeanc implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;// paymentId 或 payLogId
	private String name;// 款项名称
	private String people;// 付款人/收款人
	private String phoneNumber;// 电话
	private String time;// 日期
	/**
	 * totalCount and factCount are in the same units; factCount is the settled part of totalCount,
	 * and both default to 0.
	 */
	private double totalCount;// 应收/应付金额
	private double factCount;// 已收/已付金额

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(double totalCount) {
		this.totalCount = totalCount;
	}

	public double getFactCount() {
		return factCount;
	}

	public void setFactCount(double factCount) {
		this.factCount = factCount;
	}
}
