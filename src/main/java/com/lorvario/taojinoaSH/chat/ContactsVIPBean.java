/*
 * Holds one address-book member's IM id, phone number and head-picture path.
 */
package com.lorvario.taojinoaSH.chat;

public class ContactsVIPBean {
	/**
	 * 通讯录成员的id
	 */
	private String IMID;
	/**
	 * 通讯录成员的电话
	 */
	private String Phone;
	/**
	 * 通讯录成员的头像路径
	 */
	private String picPath;

	public ContactsVIPBean() {
	}

	public ContactsVIPBean(String IMID, String Phone, String picPath) {
		this.IMID = IMID;
		this.Phone = Phone;
		this.picPath = picPath;
	}

	public String getIMID() {
		return IMID;
	}

	public String getPhone() {
		return Phone;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setIMID(String iMID) {
		IMID = iMID;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setPicPath(String picPath) {
		// Only this setter turns null into an empty string; the full constructor stores whatever
		// it is given, and the no-argument constructor leaves picPath null.
		this.picPath = picPath == null ? "" : picPath;
	}
}
