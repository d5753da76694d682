/*
 * Holds one online exam entry: id, paper name, start and end times, participant count and creator
 * id. Being Serializable, every field type must stay serializable.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.bean;

import java.io.Serializable;

/**
 * 在线考试（humanResources/findTest 返回的一项）
 */
public class OnlineTestBeam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;// 考试id（testId）
	private String testName;// 试卷名称
	private String startDay;// 开始时间
	private String endDay;// 结束时间
	/**
	 * getCount returns this participant number, not a list size.
	 */
	private int count;// 参考人数
	private int creatorUserId;// 创建人id

	public void setId(int id) {
		this.id = id;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCreatorUserId() {
		return creatorUserId;
	}

	public void setCreatorUserId(int creatorUserId) {
		this.creatorUserId = creatorUserId;
	}
}
