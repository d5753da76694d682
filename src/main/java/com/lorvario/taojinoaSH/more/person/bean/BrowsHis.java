/*
 * One entry in the list of people who viewed my card: their nickname, job title, company and view
 * time, all kept as strings with no parsing or checks.
 */
package com.lorvario.taojinoaSH.more.person.bean;

/**
 * 浏览记录：谁看过我的名片
 */
public class BrowsHis {
	/** 昵称 */
	private String name;
	/** 职位 */
	private String job;
	/** 公司 */
	private String company;
	/** 浏览时间 */
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
