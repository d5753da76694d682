package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

/**
 * 任务类型筛选的一项：类型id（即请求里的state）和名称。
 */
public class ProjectTaskBean {

	private String taskId;// 类型id
	private String taskName;// 类型名称

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
