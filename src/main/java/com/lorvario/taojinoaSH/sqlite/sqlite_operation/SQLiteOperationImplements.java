/*
 * Implements SQLiteOperation by turning helper cursors into bean lists and by forwarding writes to
 * the helpers. Each select method asks the helper for a Cursor and walks it with moveToNext. It
 * reads every column by name into a new bean, closes the cursor and returns the list, so an empty
 * table gives an empty list rather than null. The write methods pass their arguments or bean
 * fields straight to the helper and return its long result, except AttendanceToday_Insert, which
 * returns 0. The class has no fields, so one instance can serve any helper.
 */
package com.lorvario.taojinoaSH.sqlite.sqlite_operation;

import android.database.Cursor;

import com.lorvario.taojinoaSH.sqlite.AttendanceMineSQLite;
import com.lorvario.taojinoaSH.sqlite.AttendanceTodaySQLite;
import com.lorvario.taojinoaSH.sqlite.NoticeClassificationSQLite;
import com.lorvario.taojinoaSH.sqlite.NoticeDetailsSQLite;
import com.lorvario.taojinoaSH.sqlite.sqlite_interface.SQLiteOperation;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.Notice;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.ArrayList;
import java.util.List;

public class SQLiteOperationImplements implements SQLiteOperation{
	
	/**
	 * 查询公告详情表全部
	 * **/
	@Override
	public List<Notice> NoticeDeatils_Select(NoticeDetailsSQLite mNoticeDetailsSQLite) {
		// The list is created before the query runs, so a cursor with no rows still returns an
		// empty list.
		List<Notice> mTempList=new ArrayList<Notice>();
		// The column names read below must match the helper's table exactly; getColumnIndex
		// returns -1 for a name the cursor lacks, and the getter then fails instead of returning
		// null.
		Cursor cursor=mNoticeDetailsSQLite.select();
		// A new cursor sits before its first row, so moveToNext visits each row once and returns
		// false at once when the result is empty.
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String noticedetails_category=cursor.getString(cursor.getColumnIndex("noticedetails_category"));
			String noticedetails_id=cursor.getString(cursor.getColumnIndex("noticedetails_id"));
			String noticedetails_title=cursor.getString(cursor.getColumnIndex("noticedetails_title"));
			String noticedetails_content=cursor.getString(cursor.getColumnIndex("noticedetails_content"));
			String noticedetails_time=cursor.getString(cursor.getColumnIndex("noticedetails_time"));
			String noticedetails_enclosure=cursor.getString(cursor.getColumnIndex("noticedetails_enclosure"));
			String noticedetails_image_path=cursor.getString(cursor.getColumnIndex("noticedetails_image_path"));
			String noticedetails_user=cursor.getString(cursor.getColumnIndex("noticedetails_user"));
			// Each noticedetails_* column maps to the matching notice_* setter. The local id
			// column is also copied, because NoticeDeatils_Update and NoticeDeatils_Delete locate
			// rows by that id.
			Notice bean=new Notice();
			bean.setId(id);
			bean.setNotice_category(noticedetails_category);
			bean.setNotice_id(noticedetails_id);
			bean.setNotice_title(noticedetails_title);
			bean.setNotice_content(noticedetails_content);
			bean.setNotice_time(noticedetails_time);
			bean.setNotice_enclosure(noticedetails_enclosure);
			bean.setNotice_image_path(noticedetails_image_path);
			bean.setNotice_user(noticedetails_user);
			mTempList.add(bean);
			}
		// The cursor is closed only after every row has been copied, since the beans hold plain
		// values and do not refer back to it.
		cursor.close();
		return mTempList;
	}
	
	/**
	 * 查询公告类别表
	 * **/
	@Override
	public List<TypeSelected> NoticeClassificationSQLite_Select(NoticeClassificationSQLite mNoticeClassificationSQLite) {
		List<TypeSelected> mTempList=new ArrayList<TypeSelected>();
		Cursor cursor=mNoticeClassificationSQLite.select();
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String noticeclassification_id=cursor.getString(cursor.getColumnIndex("noticeclassification_id"));
			String noticeclassification_name=cursor.getString(cursor.getColumnIndex("noticeclassification_name"));
			// The classification table maps onto TypeSelected: noticeclassification_id becomes
			// Type_Id and noticeclassification_name becomes Type_Name, alongside the local row id.
			TypeSelected bean=new TypeSelected();
			bean.setId(id);
			bean.setType_Id(noticeclassification_id);
			bean.setType_Name(noticeclassification_name);
			mTempList.add(bean);
			}
		cursor.close();
		return mTempList;
	}
	

	/**
     * 向公告类别表中插入
     * **/
	@Override
	public long NoticeClassificationSQLite_Insert(
			NoticeClassificationSQLite mNoticeClassificationSQLite,String noticeclassification_id,
			String noticeclassification_name) {
		long row = 0;
		// The initial 0 is always overwritten, so the caller receives exactly what the helper's
		// insert returns.
		row=mNoticeClassificationSQLite.insert(noticeclassification_id, noticeclassification_name);
		return row;
	}
	

	/**
     * 向公告详情中插入数据
     * **/
	@Override
	public long NoticeDeatils_Insert(NoticeDetailsSQLite mNoticeDetailsSQLite, Notice mNotice) {
		long row = 0;
		String noticedetails_category=mNotice.getNotice_category();
		String noticedetails_id=mNotice.getNotice_id();
		String noticedetails_title=mNotice.getNotice_title();
		String noticedetails_content=mNotice.getNotice_content();
		String noticedetails_time=mNotice.getNotice_time();
		String noticedetails_enclosure=mNotice.getNotice_enclosure();
		String noticedetails_image_path=mNotice.getNotice_image_path();
		String noticedetails_user=mNotice.getNotice_user();
		// Arguments go in the helper's order: category, notice id, title, content, time,
		// enclosure, image path, user. The bean's local id is not read, so it has no effect on the
		// insert.
		row=mNoticeDetailsSQLite.insert(noticedetails_category, noticedetails_id, noticedetails_title, noticedetails_content, noticedetails_time,
				noticedetails_enclosure, noticedetails_image_path,noticedetails_user);
		return row;
	}

	/**
     * 按公告ID从公告详情中查询数据
     * **/
	@Override
	public List<Notice> NoticeDeatils_SelectByNoticeID(NoticeDetailsSQLite mNoticeDetailsSQLite, String notice_id) {
		List<Notice> mTempList=new ArrayList<Notice>();
		// The select(String) overload narrows rows by notice id inside the helper; the row-to-bean
		// mapping below is the same as in NoticeDeatils_Select.
		Cursor cursor=mNoticeDetailsSQLite.select(notice_id);
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String noticedetails_category=cursor.getString(cursor.getColumnIndex("noticedetails_category"));
			String noticedetails_id=cursor.getString(cursor.getColumnIndex("noticedetails_id"));
			String noticedetails_title=cursor.getString(cursor.getColumnIndex("noticedetails_title"));
			String noticedetails_content=cursor.getString(cursor.getColumnIndex("noticedetails_content"));
			String noticedetails_time=cursor.getString(cursor.getColumnIndex("noticedetails_time"));
			String noticedetails_enclosure=cursor.getString(cursor.getColumnIndex("noticedetails_enclosure"));
			String noticedetails_image_path=cursor.getString(cursor.getColumnIndex("noticedetails_image_path"));
			String noticedetails_user=cursor.getString(cursor.getColumnIndex("noticedetails_user"));
			Notice bean=new Notice();
			bean.setId(id);
			bean.setNotice_category(noticedetails_category);
			bean.setNotice_id(noticedetails_id);
			bean.setNotice_title(noticedetails_title);
			bean.setNotice_content(noticedetails_content);
			bean.setNotice_time(noticedetails_time);
			bean.setNotice_enclosure(noticedetails_enclosure);
			bean.setNotice_image_path(noticedetails_image_path);
			bean.setNotice_user(noticedetails_user);
			mTempList.add(bean);
			}
		cursor.close();
		return mTempList;
	}
	/**
	 * 从本地数据库查询我的考勤记录，只保留上班时间包含指定日期的记录
	 * **/
	@Override
	public List<AttendanceInfo> AttendanceMine_SelectByUser(AttendanceMineSQLite mAttendanceMineSQLite, String attendance_user,String currentDate) {
		List<AttendanceInfo> mTempList=new ArrayList<AttendanceInfo>();
		// The helper narrows rows by user only. The date filter is applied in Java below, so every
		// row for the user is read from the database first.
		Cursor cursor=mAttendanceMineSQLite.selectByUser(attendance_user);
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String user=cursor.getString(cursor.getColumnIndex("attendance_user"));
			String attendance_ip=cursor.getString(cursor.getColumnIndex("attendance_ip"));
			String attendance_work_time=cursor.getString(cursor.getColumnIndex("attendance_work_time"));
			String attenance_out_time=cursor.getString(cursor.getColumnIndex("attenance_out_time"));
			// This is a substring test, not a date comparison. If currentDate is a day in the same
			// text form that starts attendance_work_time, then a work time of that day followed by
			// a clock time contains it and is kept, while rows for any other day are skipped. The
			// test reads the work time column only; the out time plays no part.
			if(attendance_work_time.contains(currentDate))
			{
			AttendanceInfo bean=new AttendanceInfo();
			bean.setID(id);
			bean.setAttendance_user(user);
			bean.setAttendance_ip(attendance_ip);
			bean.setAttendance_work_time(attendance_work_time);
			bean.setAttenance_out_time(attenance_out_time);
			mTempList.add(bean);
			}
			}
		cursor.close();
		return mTempList;
	}
	
	/**
	 * 从本地数据库查询时间段内考勤记录
	 * **/
	@Override
	public List<AttendanceInfo> AttendanceMine_SelectBetween(
			AttendanceMineSQLite mAttendanceMineSQLite, String beginDate,
			String endDate) {
		List<AttendanceInfo> mTempList=new ArrayList<AttendanceInfo>();
		// Which rows fall between beginDate and endDate, and whether the bounds are included, is
		// decided entirely by the helper. Every row it returns is copied without further
		// filtering.
		Cursor cursor=mAttendanceMineSQLite.selectBetween(beginDate,endDate);
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String attendance_user=cursor.getString(cursor.getColumnIndex("attendance_user"));
			String attendance_ip=cursor.getString(cursor.getColumnIndex("attendance_ip"));
			String attendance_work_time=cursor.getString(cursor.getColumnIndex("attendance_work_time"));
			String attenance_out_time=cursor.getString(cursor.getColumnIndex("attenance_out_time"));
			AttendanceInfo bean=new AttendanceInfo();
			bean.setID(id);
			bean.setAttendance_user(attendance_user);
			bean.setAttendance_ip(attendance_ip);
			bean.setAttendance_work_time(attendance_work_time);
			bean.setAttenance_out_time(attenance_out_time);
			mTempList.add(bean);
		}
		cursor.close();
		return mTempList;
	}
	
	/**
	 * 从本地数据库查询当日考勤记录
	 * **/
	@Override
	public List<AttendanceInfo> AttendanceToday_Select(
			AttendanceTodaySQLite mAttendanceTodaySQLite) {
		List<AttendanceInfo> mTempList=new ArrayList<AttendanceInfo>();
		// Reads every row the today helper's select returns, with no filter applied here.
		Cursor cursor=mAttendanceTodaySQLite.select();
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String attendance_user=cursor.getString(cursor.getColumnIndex("attendance_user"));
			String attendance_ip=cursor.getString(cursor.getColumnIndex("attendance_ip"));
			String attendance_work_time=cursor.getString(cursor.getColumnIndex("attendance_work_time"));
			String attenance_out_time=cursor.getString(cursor.getColumnIndex("attenance_out_time"));
			AttendanceInfo bean=new AttendanceInfo();
			bean.setID(id);
			bean.setAttendance_user(attendance_user);
			bean.setAttendance_ip(attendance_ip);
			bean.setAttendance_work_time(attendance_work_time);
			bean.setAttenance_out_time(attenance_out_time);
			mTempList.add(bean);
		}
		cursor.close();
		return mTempList;
	}
	
	/**
	 * 从本地数据库按日期查询当日考勤记录
	 * **/
	@Override
	public List<AttendanceInfo> AttendanceToday_SelectByDate(
			AttendanceTodaySQLite mAttendanceTodaySQLite,String currentDate) {
		List<AttendanceInfo> mTempList=new ArrayList<AttendanceInfo>();
		// Unlike AttendanceMine_SelectByUser, the date filtering here is done by the helper's
		// selectByDate, so each returned row is kept as is.
		Cursor cursor=mAttendanceTodaySQLite.selectByDate(currentDate);
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			String attendance_user=cursor.getString(cursor.getColumnIndex("attendance_user"));
			String attendance_ip=cursor.getString(cursor.getColumnIndex("attendance_ip"));
			String attendance_work_time=cursor.getString(cursor.getColumnIndex("attendance_work_time"));
			String attenance_out_time=cursor.getString(cursor.getColumnIndex("attenance_out_time"));
			AttendanceInfo bean=new AttendanceInfo();
			bean.setID(id);
			bean.setAttendance_user(attendance_user);
			bean.setAttendance_ip(attendance_ip);
			bean.setAttendance_work_time(attendance_work_time);
			bean.setAttenance_out_time(attenance_out_time);
			mTempList.add(bean);
		}
		cursor.close();
		return mTempList;
	}
	
	/**
     * 向本地数据库插入考勤数据
     * **/
	@Override
	public long AttendanceMine_Insert(AttendanceMineSQLite mAttendanceMineSQLite, String attendance_user,
			String attendance_ip, String attendance_work_time, String attenance_out_time) {
		long row = 0;
		// The four values are passed on unchanged in the order user, ip, work time, out time, and
		// the helper's result is returned as the row value.
		row=mAttendanceMineSQLite.insert(attendance_user, attendance_ip, attendance_work_time, attenance_out_time);
		return row;
	}
	
	/**
     * 向本地数据库插入当日考勤数据，始终返回0
     * **/
	@Override
	public long AttendanceToday_Insert(AttendanceTodaySQLite mAttendanceTodaySQLite, String attendance_user,
			String attendance_ip, String attendance_work_time, String attenance_out_time) {
		// The helper's return value is discarded, so the 0 returned below says nothing about
		// whether the insert took place; callers cannot use it as a row id or a count.
		mAttendanceTodaySQLite.insert(attendance_user, attendance_ip, attendance_work_time, attenance_out_time);
		return 0;
	}
	
	/**
     * 更新考勤下班时间
     * **/
	@Override
	public long AttendanceMine_Upadte(AttendanceMineSQLite mAttendanceMineSQLite,
			int id, String attenance_out_time) {
		long row = 0;
		// The row is found by its local id, the value that the select methods store with setID.
		// Only the out time is handed to the helper.
		row=mAttendanceMineSQLite.update(id, attenance_out_time);
		return row;
	}
	
	/**
     * 更新公告信息
     * **/
	@Override
	public long NoticeDeatils_Update(NoticeDetailsSQLite mNoticeDetailsSQLite,Notice mNotice) {
		long row = 0;
		// Only the id, category, title, content, time and user are read from mNotice. The bean's
		// notice id, enclosure and image path are not used: the second, seventh and eighth
		// arguments are literal empty strings. Here category comes before title, which is a
		// different order from the insert call.
		row=mNoticeDetailsSQLite.update(mNotice.getId(), "", mNotice.getNotice_category(),mNotice.getNotice_title(), 
				mNotice.getNotice_content(), mNotice.getNotice_time(), "", "",mNotice.getNotice_user());
		return row;
	}
	/**
     * 删除公告信息
     * **/
	@Override
	public long NoticeDeatils_Delete(NoticeDetailsSQLite mNoticeDetailsSQLite,
			int id) {
		long row = 0;
		// The row to delete is chosen by local id, as read into the bean by the select methods,
		// not by the notice id string.
		row=mNoticeDetailsSQLite.delete(id);
		return row;
	}
}
