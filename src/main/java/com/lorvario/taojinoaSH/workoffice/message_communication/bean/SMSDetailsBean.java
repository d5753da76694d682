package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个短信线程：收信人、线程内的全部短信、最后一条的内容和时间
 */
public class SMSDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/** 收件箱、发件箱、草稿箱 **/
	private String type;
	/** 收信号码，多个以逗号分隔 **/
	private String phone;
	/** 收信人姓名，多个以逗号分隔 **/
	private String phoneRealnames;
	private String content;
	private String createTime;
	/** 短信所属用户ID（查看下属短信时使用） **/
	private String userid;
	private int unRead;
	private List<SMSPhonesBean> phones;
	private List<SMSContentsBean> contents;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneRealnames() {
		return phoneRealnames;
	}

	public void setPhoneRealnames(String phoneRealnames) {
		this.phoneRealnames = phoneRealnames;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public List<SMSPhonesBean> getPhones() {
		return phones;
	}

	public void setPhones(List<SMSPhonesBean> phones) {
		this.phones = phones;
	}

	public List<SMSContentsBean> getContents() {
		return contents;
	}

	public void setContents(List<SMSContentsBean> contents) {
		this.contents = contents;
	}
}
