/*
 * Plain holder for one car-use request waiting for the current user's approval. Each field has a
 * getter and a setter and no logic. Values are kept exactly as given, and any field that was never
 * set reads back as null.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean;

/**
 * 待我审批的用车申请，由 GetApprovals 从 car/getMyExamine 的 value 数组逐项填入，值均为服务器原样的字符串。
 */
public class Approvals {

	private String applyId;		// 申请Id
	private String name;		// 申请人姓名
	private String head;		// 申请人头像
	private String time;		// 申请时间
	private String carName;		// 车辆名称
	private String content;		// 申请内容
	private String begin;		// 用车开始时间
	private String end;		// 用车结束时间
	private String examine;		// 审批状态
	private String examineUser;		// 审批人员姓名

	/**
	 * Returns the stored reference unchanged, so callers must handle null when the server omitted
	 * the id.
	 */
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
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
	public String getExamineUser() {
		return examineUser;
	}
	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

}
