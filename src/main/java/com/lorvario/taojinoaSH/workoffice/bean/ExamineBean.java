/*
 * Holds one approval step: display name, order, approver id, applicant id and state, through plain
 * getters and setters.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ExamineBean{
	//列表名称
	private String examineName ;
	//审核顺序
	private int examineOrder = 0;
	//审核人id
	private long examineId = 0;
	//申请人id
	private long examineUserId = 0;
	//审核状态
	private String examineState ;
	
	public String getExamineState() {
		return examineState;
	}
	public void setExamineState(String examineState) {
		this.examineState = examineState;
	}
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
    
    
}
