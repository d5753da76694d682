/*
 * Holds one subordinate's summary row: identity fields, the latest mail's subject, time, HTML body
 * and attachment flag, and the unread count. UnderMailAdapter reads one of these per row. Being
 * Serializable, every field type must stay serializable.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.bean;

import java.io.Serializable;

/**
 * 下属邮箱：下属信息 + 最后一封邮件 + 未读数
 */
public class SubordinateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String relName;
	private String account;
	private String head;
	private String subject;
	private String sendDate;
	/**
	 * HTML body; the list shows only its text.
	 */
	private String content;
	private boolean attachment;
	/**
	 * The badge compares this against 0 and 99: zero or less hides it, and above 99 shows 99+.
	 */
	private int unReadMount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRelName() {
		return relName;
	}

	public void setRelName(String relName) {
		this.relName = relName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isAttachment() {
		return attachment;
	}

	public void setAttachment(boolean attachment) {
		this.attachment = attachment;
	}

	public int getUnReadMount() {
		return unReadMount;
	}

	public void setUnReadMount(int unReadMount) {
		this.unReadMount = unReadMount;
	}
}
