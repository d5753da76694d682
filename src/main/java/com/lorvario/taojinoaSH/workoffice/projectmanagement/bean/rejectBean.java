/*
 * Carries one rejection record as six strings: who rejected, their name and avatar, the reason,
 * the time and a handled flag. Accessors only copy values in and out, and every field starts null
 * because none has a default.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

public class rejectBean {
	private String mr_userId;// 驳回人Id
	private String mr_userName;// 驳回人的姓名
	private String mr_head;// 驳回人的头像
	private String mr_content;// 驳回的原因
	private String mr_time;// 驳回的时间
	/**
	 * Kept as text; no code in these files gives meaning to particular values.
	 */
	private String mr_status;// 是否已经处理

	public String getMr_userId() {
		return mr_userId;
	}

	public void setMr_userId(String mr_userId) {
		this.mr_userId = mr_userId;
	}

	public String getMr_userName() {
		return mr_userName;
	}

	public void setMr_userName(String mr_userName) {
		this.mr_userName = mr_userName;
	}

	public String getMr_head() {
		return mr_head;
	}

	public void setMr_head(String mr_head) {
		this.mr_head = mr_head;
	}

	public String getMr_content() {
		return mr_content;
	}

	public void setMr_content(String mr_content) {
		this.mr_content = mr_content;
	}

	public String getMr_time() {
		return mr_time;
	}

	public void setMr_time(String mr_time) {
		this.mr_time = mr_time;
	}

	public String getMr_status() {
		return mr_status;
	}

	public void setMr_status(String mr_status) {
		this.mr_status = mr_status;
	}

}
