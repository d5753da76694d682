/*
 * Plain holder for one car-use application together with its list of approval steps, filled field
 * by field through setters. Values are kept as the given strings with no parsing. examines holds
 * MyApprovalCarExamines entries in the order the caller built the list.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean;

import java.util.List;

/**
 * 一条用车申请的详情及其审批流程，由 GetDetailForApproval 从 apply/applyInfo 的 value 数组填入。
 */
public class MyApprovalCarDetail {

	private String applyId;		// 申请Id
	private String applyTime;		// 申请时间
	private String name;		// 申请人姓名
	private String head;		// 申请人头像
	private String tel;		// 联系方式
	private String type;		// 申请类型
	private String car;		// 车辆
	private String content;		// 申请内容
	private String begin;		// 用车开始时间
	private String end;		// 用车结束时间
	private String examine;		// 审批状态
	private String examineUser;		// 审批人员姓名
	/**
	 * The list reference is kept as given and not copied, so later changes the caller makes to it
	 * show through getExamines. It is null until setExamines is called.
	 */
	private List<MyApprovalCarExamines> examines;		// 审批流程

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getExamine() {
		return examine;
	}
	public void setExamine(String examine) {
		this.examine = examine;
	}
	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}
	/**
	 * Returns the stored list object itself, so changes made through it alter this detail's steps.
	 */
	public List<MyApprovalCarExamines> getExamines() {
		return examines;
	}
	public void setExamines(List<MyApprovalCarExamines> examines) {
		this.examines = examines;
	}

}
