/*
 * Holds the details of one payment item: the ids and the names of the counterpart, company,
 * project and managers, plus the amounts and a remark. Unlike the list row it is not Serializable,
 * so it cannot travel in an Intent or Bundle as a Serializable extra.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.bean;

/**
 * 应收应付详情（finance/paymentInfo）
 */
public class PayAndGetDetail {

	private int paymentId;
	private String paymentName;// 款项名称
	private String payUserName;// 付款人/收款人
	private String tel;// 电话
	private int creatorId;// 创建人id
	private String companyName;// 单位名称
	private String projectName;// 关联项目
	private String managersName;// 负责人
	/**
	 * Kept as text while the other amounts are doubles; no code here parses it, so it is shown as
	 * given.
	 */
	private String allMoney;// 总款项
	/**
	 * payMoney and alreadyPay hold the due and settled amounts in the same units, and each is 0
	 * when unset.
	 */
	private double payMoney;// 应收/应付金额
	private double alreadyPay;// 已收/已付金额
	private String content;// 备注

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getPayUserName() {
		return payUserName;
	}

	public void setPayUserName(String payUserName) {
		this.payUserName = payUserName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getManagersName() {
		return managersName;
	}

	public void setManagersName(String managersName) {
		this.managersName = managersName;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getAlreadyPay() {
		return alreadyPay;
	}

	public void setAlreadyPay(double alreadyPay) {
		this.alreadyPay = alreadyPay;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
