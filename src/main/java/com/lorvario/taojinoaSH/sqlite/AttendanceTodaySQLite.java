/*
 * Reads attendance rows from its own local database file, reusing the parent class's columns,
 * table creation and insert by passing this database and table name to the parent constructor.
 * select returns every row ordered by id, and selectByDate keeps only rows whose work-time text
 * starts with the given day.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 当日考勤记录（本地），上下班时间为 yyyy-MM-dd HH:mm:ss
 * 字段、建表和插入与我的考勤记录（AttendanceMineSQLite）相同，用自己的库和表
 */
public class AttendanceTodaySQLite extends AttendanceMineSQLite {
	private static final String DATABASE_NAME = "AttendanceTodaySQLite.db";
	private static final String TABLE_NAME = "AttendanceToday_table";

	public AttendanceTodaySQLite(Context context) {
		super(context, DATABASE_NAME, TABLE_NAME);
	}

	/** 查询全部 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The caller owns the returned cursor and must close it.
		return db.query(mTableName, null, null, null, null, null, ID + " asc");
	}

	/** 查询上班时间在 currentDate（yyyy-MM-dd）这一天的记录 */
	public Cursor selectByDate(String currentDate) {
		SQLiteDatabase db = this.getReadableDatabase();
		// A day in yyyy-MM-dd form becomes the pattern yyyy-MM-dd%. Because stored times begin
		// with that same date text, the pattern matches any time on that day.
		return db.query(mTableName, null, ATTENDANCE_WORK_TIME + " like ?",
				new String[] { currentDate + "%" }, null, null, ID + " asc");
	}
}
