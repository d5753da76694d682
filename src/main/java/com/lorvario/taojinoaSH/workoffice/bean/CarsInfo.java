/*
 * Serializable record of one car and its booking, held entirely as strings through plain getters
 * and setters. Nothing links or checks the fields, so status text and status id, or the start and
 * end times, can disagree unless the caller keeps them in step.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

public class CarsInfo implements Serializable{

	private String  car_user ;
	private String 	car_licence;
	private String  car_type;
	private String 	car_status;
	/**
	 * Start and end times are free strings; no format or ordering between them is enforced.
	 */
	private String start_time;
	private String  end_time;
	/**
	 * Ids are kept as strings, so any numeric parsing is up to the caller.
	 */
	private String  car_id;
	private String  car_status_id;
	
	
	public String getCar_licence() {
		return car_licence;
	}
	public void setCar_licence(String car_licence) {
		this.car_licence = car_licence;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getCar_user() {
		return car_user;
	}
	public void setCar_user(String car_user) {
		this.car_user = car_user;
	}
	public String getCar_status() {
		return car_status;
	}
	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getCar_status_id() {
		return car_status_id;
	}
	public void setCar_status_id(String car_status_id) {
		this.car_status_id = car_status_id;
	}
	

	
}
