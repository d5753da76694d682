/*
 * Carries one attendance punch record as private fields, each exposed through a plain getter and
 * setter pair with no validation or conversion. Only the id is an int; times, flags such as late
 * or early leave, type and address are all held as strings exactly as set. Accessor names copy the
 * field spelling, including the attenance_ prefix, so callers must use that spelling.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class AttendanceInfo{
	//打卡ID
	private int ID ;
	//打卡人
	private String attendance_user;
	//打卡IP
	private String attendance_ip;
	//上班打卡时间
	private String attendance_work_time;
	//下班打卡时间
	private String attenance_out_time;
	//考勤地点
	private String attenance_address;
	//是否迟到
	private String attenance_isLated;
	//是否早退
	private String attenance_isLeavedEarly;
	//考勤类型
	private String attenance_type;
	//时间
	private String attenance_dateTime;

    /**
     * Off-duty punch IP, stored separately from attendance_ip and set only through its own
     * accessor.
     */
    private String attendance_off_ip;
    /**
     * The id accessors use upper-case getID and setID, matching the field name rather than the
     * lower-case pattern of the other accessors.
     */
    public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}

    public String getAttendance_user() {
		return attendance_user;
	}
	public void setAttendance_user(String attendance_user) {
		this.attendance_user = attendance_user;
	}
	public String getAttendance_ip() {
		return attendance_ip;
	}
	public void setAttendance_ip(String attendance_ip) {
		this.attendance_ip = attendance_ip;
	}
	public String getAttendance_work_time() {
		return attendance_work_time;
	}
	public void setAttendance_work_time(String attendance_work_time) {
		this.attendance_work_time = attendance_work_time;
	}
	/**
	 * From here on, most accessor names keep the attenance_ spelling of their fields, so a search
	 * for "attendance" does not find them.
	 */
	public String getAttenance_out_time() {
		return attenance_out_time;
	}
	public void setAttenance_out_time(String attenance_out_time) {
		this.attenance_out_time = attenance_out_time;
	}
	public String getAttenance_address() {
		return attenance_address;
	}
	public void setAttenance_address(String attenance_address) {
		this.attenance_address = attenance_address;
	}
	public String getAttenance_isLated() {
		return attenance_isLated;
	}
	public void setAttenance_isLated(String attenance_isLated) {
		this.attenance_isLated = attenance_isLated;
	}
	public String getAttenance_isLeavedEarly() {
		return attenance_isLeavedEarly;
	}
	public void setAttenance_isLeavedEarly(String attenance_isLeavedEarly) {
		this.attenance_isLeavedEarly = attenance_isLeavedEarly;
	}
	public String getAttenance_type() {
		return attenance_type;
	}
	public void setAttenance_type(String attenance_type) {
		this.attenance_type = attenance_type;
	}
	public String getAttenance_dateTime() {
		return attenance_dateTime;
	}
	public void setAttenance_dateTime(String attenance_dateTime) {
		this.attenance_dateTime = attenance_dateTime;
	}
	public String getAttendance_off_ip() {
		return attendance_off_ip;
	}
	public void setAttendance_off_ip(String attendance_off_ip) {
		this.attendance_off_ip = attendance_off_ip;
	}
	
}
