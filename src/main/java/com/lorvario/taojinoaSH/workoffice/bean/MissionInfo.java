/*
 * Holds one task entry for a person as four strings: end, task name, state id and user name, all
 * read through getters.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 某人的任务项
 */
public class MissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String end;
	private String missionName;
	private String stateId;
	private String userName;

	public String getEnd() {
		return end;
	}

	public String getMissionName() {
		return missionName;
	}

	public String getStateId() {
		return stateId;
	}

	public String getUserName() {
		return userName;
	}

}
