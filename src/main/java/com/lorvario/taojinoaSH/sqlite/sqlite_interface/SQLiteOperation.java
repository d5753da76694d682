/*
 * Declares the local SQLite data-access contract for notices, notice categories and attendance
 * records. No method holds a database itself: each takes the table helper it works on as its first
 * argument, so callers must create and supply that helper on every call. The select methods return
 * lists of beans (Notice, TypeSelected or AttendanceInfo). The insert, update and delete methods
 * return a long that comes from the implementation. Attendance is split over two helpers:
 * AttendanceMineSQLite for a user's records and date ranges, and AttendanceTodaySQLite for the
 * day's records.
 */
package com.lorvario.taojinoaSH.sqlite.sqlite_interface;

import com.lorvario.taojinoaSH.sqlite.AttendanceMineSQLite;
import com.lorvario.taojinoaSH.sqlite.AttendanceTodaySQLite;
import com.lorvario.taojinoaSH.sqlite.NoticeClassificationSQLite;
import com.lorvario.taojinoaSH.sqlite.NoticeDetailsSQLite;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.Notice;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.List;

/**
 * Method names such as NoticeDeatils_Select and AttendanceMine_Upadte form the contract exactly as
 * written, so renaming one means changing every implementing class and every caller together.
 */
public interface SQLiteOperation {
	/**
	 * 查询NoticeDetialList
	 * **/
	public List<Notice> NoticeDeatils_Select(NoticeDetailsSQLite mNoticeDetailsSQLite);
	/**
	 * 按公告ID查询NoticeDetialList
	 * **/
	public List<Notice> NoticeDeatils_SelectByNoticeID(NoticeDetailsSQLite mNoticeDetailsSQLite,String notice_id);
	/**
	 * 查询NoticeClassificationList
	 * **/
	public List<TypeSelected> NoticeClassificationSQLite_Select(NoticeClassificationSQLite mNoticeClassificationSQLite);
	/**
	 * 插入NoticeClassificationList
	 * **/
	public long NoticeClassificationSQLite_Insert(NoticeClassificationSQLite mNoticeClassificationSQLite,String noticeclassification_id,
			String noticeclassification_name);
	/**
	 * 插入NoticeDetailList
	 * **/
	public long NoticeDeatils_Insert(NoticeDetailsSQLite mNoticeDetailsSQLite,Notice mNotice);
	/**
	 * 从本地数据库查询我的考勤记录
	 * **/
	public List<AttendanceInfo> AttendanceMine_SelectByUser(AttendanceMineSQLite mAttendanceMineSQLite,String attendance_user,String currentDate);
	/**
	 * 更新考勤记录
	 * */
	public long AttendanceMine_Upadte(AttendanceMineSQLite mAttendanceMineSQLite,int id,String attenance_out_time);
	/**
	 * 从本地数据库查询时间段内考勤记录
	 * **/
	public List<AttendanceInfo> AttendanceMine_SelectBetween(AttendanceMineSQLite mAttendanceMineSQLite,String beginDate,String endDate);
	
	/**
	 * 从本地数据库查询当日考勤记录
	 * **/
	public List<AttendanceInfo> AttendanceToday_Select(AttendanceTodaySQLite mAttendanceTodaySQLite);
	
	/**
	 * 从本地数据库按日期查询当日考勤记录
	 * **/
	public List<AttendanceInfo> AttendanceToday_SelectByDate(AttendanceTodaySQLite mAttendanceTodaySQLite,String currentDate);
	
	/**
	 * 向本地数据库插入考勤数据
	 * **/
	public long AttendanceMine_Insert(AttendanceMineSQLite mAttendanceMineSQLite,String attendance_user,
			String attendance_ip,String attendance_work_time,String attenance_out_time);
	
	/**
	 * 向本地数据库插入当日考勤数据
	 * **/
	public long AttendanceToday_Insert(AttendanceTodaySQLite mAttendanceTodaySQLite,String attendance_user,
			String attendance_ip,String attendance_work_time,String attenance_out_time);
	/**
	 * 更新公告详情表
	 * **/
	public long NoticeDeatils_Update(NoticeDetailsSQLite mNoticeDetailsSQLite,Notice mNotice);
	/**
	 * 删除公告详情表
	 * **/
	public long NoticeDeatils_Delete(NoticeDetailsSQLite mNoticeDetailsSQLite,int id);
}
