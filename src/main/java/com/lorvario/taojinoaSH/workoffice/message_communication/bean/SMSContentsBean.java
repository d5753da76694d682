package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;

/**
 * 线程内的一条短信：内容、发信号码、ID、时间
 */
public class SMSContentsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cid;
	private String ccontent;
	private String cphone;
	private String createTime;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCcontent() {
		return ccontent;
	}

	public void setCcontent(String ccontent) {
		this.ccontent = ccontent;
	}

	public String getCphone() {
		return cphone;
	}

	public void setCphone(String cphone) {
		this.cphone = cphone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
