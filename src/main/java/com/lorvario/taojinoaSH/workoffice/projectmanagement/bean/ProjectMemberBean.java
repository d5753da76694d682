/*
 * Holds one project member as three strings (name, task count, user id), set and read through
 * plain accessors with no checks; the task count is kept as text, not a number.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

/**
 * 项目成员
 */
public class ProjectMemberBean {
	private String memberName;
	private String memberTaskCount;
	private String userId;

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberTaskCount() {
		return memberTaskCount;
	}

	public void setMemberTaskCount(String memberTaskCount) {
		this.memberTaskCount = memberTaskCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
