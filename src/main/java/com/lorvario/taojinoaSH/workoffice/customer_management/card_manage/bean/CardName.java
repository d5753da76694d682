/*
 * Serializable business card built from one JSON object by analyzeJson. Parsing uses opt getters,
 * so a missing key yields 0 for ids and an empty string for text instead of throwing. setName
 * turns null into an empty string and derives the uppercase full spelling and a single first
 * letter, which falls back to '#' when the first character is not A to Z. allLetter and
 * firstLetter have no setters, so setName is the only way to change them.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.lorvario.taojinoaSH.utils.Utils;

/**
 * 名片(contact/contactList 的一条)；可序列化，用于名片列表、详情、编辑之间传递
 */
public class CardName implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults are 0, empty strings and '#', so a freshly constructed card returns no nulls from
	 * its getters.
	 */
	private long id = 0;// 名片id
	private String name = "";// 姓名
	private String allLetter = "";// 姓名全拼（大写）
	private String firstLetter = "#";// 姓名首字母（大写），非字母为#
	private String saltname = "";// 称呼 先生/女士
	private String company = "";// 公司
	private String post = "";// 职位
	private String mobile = "";// 手机
	private String telephone = "";// 电话
	private String email = "";// 邮箱
	private String webSite = "";// 网址
	private String address = "";// 地址
	private String memo = "";// 备注
	private String headPic = "";// 名片图片地址
	private long hostId = 0;// 名片所有人id
	private long contactTypeId = 0;// 名片类型id
	private String contactTypeName = "";// 名片类型

	/** 名片列表的一条 */
	public static CardName analyzeJson(JSONObject valueObject) {
		CardName info = new CardName();
		try {
			// id and hostId are written straight to the fields because neither has a setter.
			info.id = valueObject.optLong("id");
			// Goes through setName so that allLetter and firstLetter are derived from the parsed
			// name.
			info.setName(valueObject.optString("name"));
			info.setSaltname(valueObject.optString("saltname"));
			info.setCompany(valueObject.optString("company"));
			info.setPost(valueObject.optString("post"));
			info.setMobile(valueObject.optString("mobile"));
			info.setTelephone(valueObject.optString("telephone"));
			info.setEmail(valueObject.optString("email"));
			info.setWebSite(valueObject.optString("webSite"));
			info.setAddress(valueObject.optString("address"));
			info.setMemo(valueObject.optString("memo"));
			info.setHeadPic(valueObject.optString("headPic"));
			info.hostId = valueObject.optLong("hostId");
			info.setContactTypeId(valueObject.optLong("contactTypeId"));
			info.setContactTypeName(valueObject.optString("contactTypeName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 设置姓名时同时算出全拼和首字母，供排序和字母索引用 */
	public void setName(String name) {
		// A null name becomes an empty string, so the spelling helpers are never called with null
		// and getName never returns null afterwards.
		this.name = name == null ? "" : name;
		this.allLetter = Utils.getAllSpell(this.name);
		String letter = Utils.getFirstSpell(this.name);
		// Only an uppercase A to Z first character is kept: a first spell starting with 'Z' gives
		// 'Z', while a digit, a lowercase letter or an empty result gives '#'.
		if (letter.length() > 0 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
			this.firstLetter = letter.substring(0, 1);
		} else {
			this.firstLetter = "#";
		}
	}

	public String getAllLetter() {
		return allLetter;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public String getSaltname() {
		return saltname;
	}

	public void setSaltname(String saltname) {
		this.saltname = saltname;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public long getHostId() {
		return hostId;
	}

	public long getContactTypeId() {
		return contactTypeId;
	}

	public void setContactTypeId(long contactTypeId) {
		this.contactTypeId = contactTypeId;
	}

	public String getContactTypeName() {
		return contactTypeName;
	}

	public void setContactTypeName(String contactTypeName) {
		this.contactTypeName = contactTypeName;
	}
}
