package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

/**
 * 项目详情"成员"页的一个成员：头像、姓名、任务数、完成率。
 */
public class MemberMissionBean {

	private String head;// 头像
	private String realName;// 姓名
	private String number;// 任务数
	private String schedule;// 完成率（百分比）

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
