/*
 * Serializable summary of one person's tasks in a project, holding their real name, a head string,
 * a progress value in schedule, a task count in number and the list of ProjectTaskDetailsBean
 * items.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;
import java.util.List;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

/**
 * 某人在项目中的任务汇总（进度、任务数、任务列表）
 */
public class SomeOneMissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String realName;
	private int schedule;
	private String head;
	/**
	 * The setter stores the list reference as given, so later changes the caller makes to that
	 * list show through the getter.
	 */
	private List<ProjectTaskDetailsBean> missionsList;
	/**
	 * number is set separately from missionsList, so nothing here keeps it equal to the list's
	 * size.
	 */
	private int number;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public List<ProjectTaskDetailsBean> getMissionsList() {
		return missionsList;
	}

	public void setMissionsList(List<ProjectTaskDetailsBean> missionsList) {
		this.missionsList = missionsList;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
