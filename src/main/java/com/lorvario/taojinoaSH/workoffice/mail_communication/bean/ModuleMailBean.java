/*
 * Pairs a user id with that user's unread mail count; a plain holder with no logic.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.bean;

/**
 * 各下属的未读邮件数：userId -> 未读数
 */
public class ModuleMailBean {
	private String userid;
	/**
	 * Stays 0 until it is set.
	 */
	private int unread;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
