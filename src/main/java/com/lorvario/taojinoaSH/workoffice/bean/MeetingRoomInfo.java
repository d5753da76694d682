/*
 * One meeting room's status line, with every value a string. It covers name, number and id, status
 * as text and as a separate code, the room's user, and the booked start and end times.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 会议室信息（会议室状态与预订时段）
 */
public class MeetingRoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String room_name;
	private String room_number;
	/**
	 * room_status and room_status_num are set independently; nothing here derives one from the
	 * other.
	 */
	private String room_status;
	private String room_user;
	/**
	 * The times stay as received text, so parse them before comparing or ordering.
	 */
	private String end_time;
	private String start_time;
	/**
	 * room_id is a String, so compare ids with equals.
	 */
	private String room_id;
	private String room_status_num;

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getRoom_number() {
		return room_number;
	}

	public void setRoom_number(String room_number) {
		this.room_number = room_number;
	}

	public String getRoom_status() {
		return room_status;
	}

	public void setRoom_status(String room_status) {
		this.room_status = room_status;
	}

	public String getRoom_user() {
		return room_user;
	}

	public void setRoom_user(String room_user) {
		this.room_user = room_user;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setRoom_status_num(String room_status_num) {
		this.room_status_num = room_status_num;
	}

}
