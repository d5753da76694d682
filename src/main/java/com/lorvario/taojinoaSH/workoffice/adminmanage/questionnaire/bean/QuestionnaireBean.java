/*
 * Carries one questionnaire task as plain strings, set and read through accessors. It is
 * Java-serializable, so a whole task can be handed to another screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean;

import java.io.Serializable;

/**
 * 问卷任务（问卷列表的一行），以 Serializable 传给问卷详情界面
 */
public class QuestionnaireBean implements Serializable {

	/**
	 * Fixed version id. Changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;		// 问卷名称
	private String beginTime;	// 开始时间
	private String endTime;		// 结束时间
	/**
	 * Kept as a String, so callers must parse it before any arithmetic.
	 */
	private String count;		// 参与人数
	private String userId;		// 创建人Id

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
