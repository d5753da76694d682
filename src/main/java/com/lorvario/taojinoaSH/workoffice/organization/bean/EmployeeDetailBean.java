package com.lorvario.taojinoaSH.workoffice.organization.bean;

import org.json.JSONObject;

/**
 * 员工详情（user.getUserInfoOfOther / getUserInfoOfSelf 的返回）：姓名、职位、工号、公司、性别、生日、电话、邮箱、头像
 */
public class EmployeeDetailBean {

	private String realName;// 姓名
	private String position;// 职位
	private String sn;// 工号
	private String companyName;// 公司名称
	private String sex;// 性别："0"为男
	private String birthday;// 生日
	private String phone1;// 手机1
	private String phone2;// 手机2
	private String email;// 邮箱
	private String photo;// 头像路径

	/**
	 * 解析返回的JSON（字段在最外层）
	 */
	public static EmployeeDetailBean analyzeJson(JSONObject json) {
		EmployeeDetailBean bean = new EmployeeDetailBean();
		bean.realName = json.optString("realName");
		bean.position = json.optString("position");
		bean.sn = json.optString("sn");
		bean.companyName = json.optString("companyName");
		bean.sex = json.optString("sex");
		bean.birthday = json.optString("birthday");
		bean.phone1 = json.optString("phone1");
		bean.phone2 = json.optString("phone2");
		bean.email = json.optString("email");
		bean.photo = json.optString("photo");
		return bean;
	}

	public String getRealName() {
		return realName;
	}

	public String getPosition() {
		return position;
	}

	public String getSn() {
		return sn;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoto() {
		return photo;
	}
}
