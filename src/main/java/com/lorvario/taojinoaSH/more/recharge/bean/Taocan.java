/*
 * One recharge package with id, name and price as strings. It is Serializable so it can travel as
 * an Intent extra, which is how RechargeWayActivity reads it.
 */
package com.lorvario.taojinoaSH.more.recharge.bean;

import java.io.Serializable;

/**
 * 充值套餐
 */
public class Taocan implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 套餐编号 */
	private String id;
	/** 套餐名称 */
	private String name;
	/** 套餐价格 */
	private String fee;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
