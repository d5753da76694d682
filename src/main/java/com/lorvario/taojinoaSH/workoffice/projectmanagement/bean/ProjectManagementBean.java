package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

import java.io.Serializable;

/**
 * 项目列表中的一个项目：编号、名称、创建人、起止时间、进度、任务数和成员数。通过Intent的"projectBean"传递，所以可序列化。
 */
public class ProjectManagementBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String projectId;// 项目id
	private String projectName;// 项目名称
	private String userId;// 创建人id
	private String userName;// 创建人名称
	private String start;// 开始时间
	private String end;// 结束时间
	private int schedule;// 进度（百分比）
	private int mission;// 任务数
	private int users;// 成员数

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public int getMission() {
		return mission;
	}

	public void setMission(int mission) {
		this.mission = mission;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}
}
