/*
 * Holds one step of an approval chain for a car request: who reviews it, in what order, with what
 * result, state and time. GetDetailForApproval fills one of these for each item of a request's
 * examines array and attaches the resulting list to that request's detail record.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean;

public class MyApprovalCarExamines {
	
	private String examineId;		// 审批记录编号
	private String orderNum;		// 执行顺序
	private String examineUser;		// 审批人员姓名
	private String examineResult;	// 审批结果
	/**
	 * state and stateNum are copied as text from the reply's STATE and STATENUM keys. Nothing in
	 * this class interprets them.
	 */
	private String state;
	private String stateNum;
	/**
	 * This stays null when the reply item has no examTime key, because the parser sets it only
	 * when that key is present.
	 */
	private String examTime;		// 审批时间
	private String examHead;        // 审批人员头像
	private String userId;  // 审批人员的ID
	
	
	public String getExamineId() {
		return examineId;
	}
	public void setExamineId(String examineId) {
		this.examineId = examineId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getExamineUser() {
		return examineUser;
	}
	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}
	public String getExamineResult() {
		return examineResult;
	}
	public void setExamineResult(String examineResult) {
		this.examineResult = examineResult;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateNum() {
		return stateNum;
	}
	public void setStateNum(String stateNum) {
		this.stateNum = stateNum;
	}
	public String getExamTime() {
		return examTime;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	public String getExamHead() {
		return examHead;
	}
	public void setExamHead(String examHead) {
		this.examHead = examHead;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
