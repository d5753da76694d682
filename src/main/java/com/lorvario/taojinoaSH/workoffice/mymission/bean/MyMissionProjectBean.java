package com.lorvario.taojinoaSH.workoffice.mymission.bean;

/**
 * "我的任务"按项目分组时的一个项目：项目id、名称、我在其中的完成率。
 */
public class MyMissionProjectBean {

	private String projectId;// 项目id
	private String projectName;// 项目名称
	private String schedule;// 完成率（百分比）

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

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
