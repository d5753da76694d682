/*
 * Serializable customer entry parsed from one JSON object of the customer list by analyzeJson,
 * where missing keys yield 0 or empty strings because opt getters are used. setName derives
 * allLetter and firstLetter from the name. companyId, phaseId, phaseName, hostId and hostName have
 * no setters and are written only inside analyzeJson. isSelect is local selection state and is not
 * read from JSON.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.lorvario.taojinoaSH.utils.Utils;

/**
 * 客户列表(customer/customerList)中的一个客户；可序列化，用于页面间传递和最近浏览记录
 */
public class ResultCustomerInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id = 0;// 客户id
	private String name = "";// 姓名
	private String allLetter = "";// 姓名全拼（大写）
	private String firstLetter = "#";// 姓名首字母（大写），非字母为#
	private long companyId = 0;// 公司id
	private String companyName = "";// 公司名称
	private String mobile = "";// 手机
	private String post = "";// 职位
	private int sex = 0;// 性别 0男 1女
	private int age = 0;// 年龄
	private long industryId = 0;// 行业id
	private String industryName = "";// 行业
	private long phaseId = 0;// 客户阶段id
	private String phaseName = "";// 客户阶段
	private long hostId = 0;// 负责人id
	private String hostName = "";// 负责人姓名
	private boolean isSelect = false;// 是否选中

	/** 客户列表的一条 */
	public static ResultCustomerInfoBean analyzeJson(JSONObject valueObject) {
		ResultCustomerInfoBean info = new ResultCustomerInfoBean();
		try {
			info.setId(valueObject.optLong("id"));
			info.setName(valueObject.optString("name"));
			// Assigned directly because companyId has no setter; the phase and host fields below
			// are handled the same way.
			info.companyId = valueObject.optLong("companyId");
			// The JSON key is company, while the property it fills is companyName.
			info.setCompanyName(valueObject.optString("company"));
			info.setMobile(valueObject.optString("mobile"));
			info.setPost(valueObject.optString("post"));
			info.setSex(valueObject.optInt("sex"));
			info.setAge(valueObject.optInt("age"));
			info.setIndustryId(valueObject.optLong("industryId"));
			info.setIndustryName(valueObject.optString("industryName"));
			info.phaseId = valueObject.optLong("phaseId");
			info.phaseName = valueObject.optString("phaseName");
			info.hostId = valueObject.optLong("hostId");
			info.hostName = valueObject.optString("hostName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** 设置姓名时同时算出全拼和首字母，供排序和字母索引用 */
	public void setName(String name) {
		// Null becomes an empty string before spelling is derived, so getName never returns null
		// after this call.
		this.name = name == null ? "" : name;
		this.allLetter = Utils.getAllSpell(this.name);
		String letter = Utils.getFirstSpell(this.name);
		// Only an uppercase A to Z first character is kept, so a spell starting with 'L' gives 'L'
		// while an empty or non-letter result gives '#'.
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

	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getIndustryId() {
		return industryId;
	}

	public void setIndustryId(long industryId) {
		this.industryId = industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public long getPhaseId() {
		return phaseId;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public long getHostId() {
		return hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
