/*
 * Plain string holder for one car in the car list, filled through setters and read through
 * getters, with no validation or logic. Any field that was never set reads back as null.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean;

/**
 * 车辆列表中的一辆车，由 GetAllCars 从 car/carList 的 value 数组填入。applyId 只在待审批时有值，userName 只在非空闲时有值。
 */
public class CarsList {

	private String carId;		// 车辆Id
	private String number;		// 车牌号
	private String type;		// 车型
	private String driver;		// 司机
	private String state;		// 用车状态
	private String stateId;		// 状态编号
	private String userName;		// 使用人姓名
	private String applyId;		// 申请Id

	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns null when no pending application id was set, so check before using it to open a
	 * request.
	 */
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

}
