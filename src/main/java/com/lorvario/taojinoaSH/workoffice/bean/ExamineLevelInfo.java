/*
 * Holds one approval level with its order, approver and applicant ids, state, result, date, head
 * image and content, all behind plain getters and setters. Every string field starts as an empty
 * string and every number starts at 0, so a bean that was never filled reads as blank rather than
 * null. The setters store values unchanged and keep no rule linking state, result and order.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ExamineLevelInfo {
	//列表名称
	private String examineName = "";
	//审核顺序
	private int examineOrder = 0;
	//审核人id
	private long examineId = 0;
	//申请人id
	private long examineUserId = 0;
	//审核状态
	private String examineState = "";
	//审核结果
	private String examineResult = "";

	//日期
	private String examineDate = "";
	//头像
	private String examineHeadPic = "";
	//内容
	private String examineContent = "";

	public String getExamineName() {
		return examineName;
	}
	public void setExamineName(String examineName) {
		this.examineName = examineName;
	}
	public int getExamineOrder() {
		return examineOrder;
	}
	public void setExamineOrder(int examineOrder) {
		this.examineOrder = examineOrder;
	}
	public long getExamineId() {
		return examineId;
	}
	public void setExamineId(long examineId) {
		this.examineId = examineId;
	}
	public long getExamineUserId() {
		return examineUserId;
	}
	public void setExamineUserId(long examineUserId) {
		this.examineUserId = examineUserId;
	}
	public String getExamineState() {
		return examineState;
	}
	public void setExamineState(String examineState) {
		this.examineState = examineState;
	}
	public String getExamineResult() {
		return examineResult;
	}
	public void setExamineResult(String examineResult) {
		this.examineResult = examineResult;
	}
	public String getExamineDate() {
		return examineDate;
	}
	public void setExamineDate(String examineDate) {
		this.examineDate = examineDate;
	}
	public String getExamineHeadPic() {
		return examineHeadPic;
	}
	public void setExamineHeadPic(String examineHeadPic) {
		this.examineHeadPic = examineHeadPic;
	}
	public String getExamineContent() {
		return examineContent;
	}
	public void setExamineContent(String examineContent) {
		this.examineContent = examineContent;
	}

}
