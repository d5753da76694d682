/*
 * Holds one mail party as a display name and an address, parsed from header-style text and passed
 * around as a Parcelable. parse handles a single entry; parseList splits a multi-address string
 * and parses each non-blank piece.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 邮件地址：姓名 + 邮箱
 */
public class MailAddress implements Parcelable {
	private String name;
	private String address;

	public MailAddress() {
	}

	public MailAddress(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * 解析一个地址，格式：张三 <zhangsan@a.com>、"张三"<zhangsan@a.com> 或 zhangsan@a.com
	 * 没有姓名时取邮箱@前面的部分作为姓名
	 */
	public static MailAddress parse(String str) {
		String s = str == null ? "" : str.trim();
		String name = "";
		String address = s;
		int lt = s.indexOf('<');
		int gt = s.lastIndexOf('>');
		if (lt >= 0 && gt > lt) {
			name = s.substring(0, lt).trim();
			address = s.substring(lt + 1, gt).trim();
		}
		if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
			name = name.substring(1, name.length() - 1).trim();
		}
		if (name.length() == 0) {
			int at = address.indexOf('@');
			name = at > 0 ? address.substring(0, at) : address;
		}
		return new MailAddress(name, address);
	}

	/** 解析以逗号或分号分隔的多个地址 */
	public static ArrayList<MailAddress> parseList(String str) {
		ArrayList<MailAddress> list = new ArrayList<MailAddress>();
		if (str == null) {
			return list;
		}
		// Splits on ASCII and full-width commas and semicolons; blank pieces, such as those
		// between adjacent separators, are skipped.
		String[] array = str.split("[,;\uFF0C\uFF1B]");
		for (int i = 0; i < array.length; i++) {
			if (array[i].trim().length() > 0) {
				list.add(parse(array[i]));
			}
		}
		return list;
	}

	public static final Creator<MailAddress> CREATOR = new Creator<MailAddress>() {
		@Override
		public MailAddress createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes: name first, then address.
			return new MailAddress(source.readString(), source.readString());
		}

		@Override
		public MailAddress[] newArray(int size) {
			return new MailAddress[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
	}
}
