/*
 * One message-category summary row: the module, the latest message body and time, an unread count,
 * ids, and a URL parameter string.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 消息分类（各模块的消息汇总与未读数）
 */
public class MessageType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msgbody;
	private String module;
	private String time;
	/**
	 * The unread count is text, so parse it before testing; e.g. "0" is a non-empty string, yet it
	 * parses to 0.
	 */
	private String unReadCount;
	private String msgid;
	/**
	 * Stored as received, with no encoding or decoding here.
	 */
	private String urlParam;
	private String id;

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUrlParam() {
		return urlParam;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}

	public void setId(String id) {
		this.id = id;
	}

}
