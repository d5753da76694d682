/*
 * Carries one mail from any folder, keeping the addresses as raw strings and deriving structured
 * values on each call. getFromName and getFromMail parse the from text, and getTosList and
 * getCcList parse the recipient strings into new MailAddress lists. Because it is Serializable,
 * every field type must stay serializable.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一封邮件（收件箱、发件箱、草稿箱共用）
 */
public class MailBean implements Serializable {
	/**
	 * Changing this value stops instances serialized under the current value from being read back.
	 */
	private static final long serialVersionUID = 1L;
	/** 邮件内容ID，服务器标记已读、删除使用 **/
	private String contentId;
	private String subject;
	/** 发件人，格式：姓名<邮箱> 或 邮箱 **/
	private String from;
	/** 发件人真实姓名 **/
	private String relName;
	/** 发件人头像 **/
	private String head;
	/** 收件人、抄送、密送，多个以逗号分隔 **/
	private String receiveAddressTo;
	private String receiveAddressCC;
	private String receiveAddressBCC;
	private String sendDate;
	/**
	 * The mail lists show the unread mark while this is false.
	 */
	private boolean seen;
	private String priority;
	private boolean replySign;
	private String size;
	/**
	 * The lists decide whether to show the attachment icon from this flag alone, independent of
	 * attachs.
	 */
	private boolean attachment;
	/**
	 * Holds HTML; the lists reduce it to plain text for the excerpt.
	 */
	private String content;
	/** 附件名，多个以逗号分隔 **/
	private String attachs;
	/** 图片地址，多个以逗号分隔 **/
	private String pics;
	/** 所在邮箱：INBOX、Sent、Drafts **/
	private String folderType;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setRelName(String relName) {
		this.relName = relName;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	/** 发件人姓名：有真实姓名用真实姓名，否则取发件人地址中的姓名 **/
	public String getFromName() {
		if (!TextUtils.isEmpty(relName)) {
			return relName;
		}
		return MailAddress.parse(from).getName();
	}

	/** 发件人邮箱地址 **/
	public String getFromMail() {
		// Parses from again on each call. A bare address comes back as is, and a null from gives
		// an empty string.
		return MailAddress.parse(from).getAddress();
	}

	public String getReceiveAddressTo() {
		return receiveAddressTo;
	}

	public void setReceiveAddressTo(String receiveAddressTo) {
		this.receiveAddressTo = receiveAddressTo;
	}

	public String getReceiveAddressCC() {
		return receiveAddressCC;
	}

	public void setReceiveAddressCC(String receiveAddressCC) {
		this.receiveAddressCC = receiveAddressCC;
	}

	public void setReceiveAddressBCC(String receiveAddressBCC) {
		this.receiveAddressBCC = receiveAddressBCC;
	}

	/** 收件人列表 **/
	public ArrayList<MailAddress> getTosList() {
		// Builds a new list on every call, so repeated reads, as in UnderAdapter, parse the string
		// each time. A null field gives an empty list.
		return MailAddress.parseList(receiveAddressTo);
	}

	/** 抄送人列表 **/
	public ArrayList<MailAddress> getCcList() {
		return MailAddress.parseList(receiveAddressCC);
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setReplySign(boolean replySign) {
		this.replySign = replySign;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isAttachment() {
		return attachment;
	}

	public void setAttachment(boolean attachment) {
		this.attachment = attachment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachs() {
		return attachs;
	}

	public void setAttachs(String attachs) {
		this.attachs = attachs;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getFolderType() {
		return folderType;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}
}
