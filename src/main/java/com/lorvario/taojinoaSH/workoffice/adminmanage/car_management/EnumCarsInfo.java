/*
 * Holds string constants used by car management code: JSON field names, and the state labels that
 * the state details screen compares with CarInfo.getState(). getStr() returns the text each
 * constant was built with.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

public enum EnumCarsInfo {
	// 车辆信息
	CARID	("carId"),
	NUMBER	("number"),
	TYPE	("type"),
	DRIVER	("driver"),
	STATE	("state"),
	STATEID	("stateId"),
	CAR		("car"),
	USERNAME("userName"),
	TEL		("tel"),
	USER	("user"),

	// 车辆状态
	ALL		("全部"),
	/**
	 * These state labels must match the server's state text exactly, because the details screen
	 * uses equals to choose button text and actions.
	 */
	FREE	("空闲"),
	APPROVAL("待审批"),
	SCHEDULED("已预订"),
	INUSE	("使用中"),
	NOTRETURNED("未归还"),

	// 用车申请
	APPLYID	("applyId"),
	APPLYTIME("applyTime"),
	HEAD	("head"),
	NAME	("name"),
	TIME	("time"),
	
	CARNAME	("carName"),
	BEGIN	("begin"),
	END		("end"),
	CONTENT	("content"),
	EXAMINE	("examine"),

	// 待审批
	EXAMINEUSER("examineUser"),
	EXAMINES("examines"),
	EXAMINEID("examineId"),
	ORDERNUM("orderNum"),

	// 已处理
	EXAMINERESULT("examineResult"),			// 审批结果

	// 车辆管理
	STATENUM("stateNum"),
	
	// 审批记录
	EXAMTIME("examTime"),
	EXAMHEAD("examHead"),
	USERID	("userId");

	private String mString;

	EnumCarsInfo(String eStr) {
		mString = eStr;
	}

	public String getStr() {
		return mString;
	}
}
