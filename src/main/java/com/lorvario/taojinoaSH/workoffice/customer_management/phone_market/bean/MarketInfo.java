/*
 * Serializable phone number entry of a calling task, parsed from one JSON object by analyzeJson,
 * with a call state and an expand flag that is kept only locally.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 电话营销任务中的一个号码
 */
public class MarketInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id = 0;// 号码id
	private String phone = "";// 电话号码
	private String contactName = "";// 联系人姓名
	private String contactCustomer = "";// 对应客户姓名
	private long contactCustomerId = 0;// 对应客户id，小于1表示还不是客户
	private String state = "ready";// 呼叫状态 ready：准备 done：呼叫成功 fail：呼叫失败
	/**
	 * expand is never read from JSON, so each parsed entry starts collapsed.
	 */
	private boolean expand = false;// 操作栏是否展开

	/** 任务号码列表(callTask/taskNumberList)的一条 */
	public static MarketInfo analyzeJson(JSONObject valueObject) {
		MarketInfo info = new MarketInfo();
		try {
			info.setId(valueObject.optLong("id"));
			info.setPhone(valueObject.optString("phone"));
			info.setContactName(valueObject.optString("contactName"));
			info.setContactCustomer(valueObject.optString("contactCustomer"));
			info.setContactCustomerId(valueObject.optLong("contactCustomerId"));
			// The default keeps a missing state at ready, matching the field's initial value; any
			// other string present in the JSON is stored unchecked.
			info.setState(valueObject.optString("state", "ready"));
		} catch (Exception e) {

		}
		return info;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactCustomer() {
		return contactCustomer;
	}

	public void setContactCustomer(String contactCustomer) {
		this.contactCustomer = contactCustomer;
	}

	public long getContactCustomerId() {
		return contactCustomerId;
	}

	public void setContactCustomerId(long contactCustomerId) {
		this.contactCustomerId = contactCustomerId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
