/*
 * Plain holder for one row of a performance detail list. All fields are strings, and each kind of
 * performance fills only some of them, leaving the rest null.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.bean;

/**
 * 业绩详情列表中的一条记录（考勤、活跃度、评论、客户、名片等共用）：按业绩种类只填其中几项。
 */
public class PerformanceItemTiTleBean {

	/**
	 * All values are kept as text, including counts such as operationnum, so callers must parse
	 * them if they need numbers.
	 */
	private String time;// 时间
	private String category;// 类别（迟到、早退、旷工等）
	private String part;// 模块或类型
	private String operationnum;// 操作次数
	private String partcontent;// 内容
	private String company;// 公司
	private String name;// 姓名
	private String phonenum;// 电话号码
	private String postion;// 职位
	private String jobname;// 职务
	private String phonepart;// 通话类别

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getOperationnum() {
		return operationnum;
	}

	public void setOperationnum(String operationnum) {
		this.operationnum = operationnum;
	}

	public String getPartcontent() {
		return partcontent;
	}

	public void setPartcontent(String partcontent) {
		this.partcontent = partcontent;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPostion() {
		return postion;
	}

	public String getJobname() {
		return jobname;
	}

	public String getPhonepart() {
		return phonepart;
	}
}
