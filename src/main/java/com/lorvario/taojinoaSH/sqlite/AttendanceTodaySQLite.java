package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 当日考勤记录（本地），上下班时间为 yyyy-MM-dd HH:mm:ss
 */
public class AttendanceTodaySQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "AttendanceTodaySQLite.db";
	private static final String TABLE_NAME = "AttendanceToday_table";
	private static final int DATABASE_VERSION = 1;

	public static final String ID = "id";
	/** 考勤人 */
	public static final String ATTENDANCE_USER = "attendance_user";
	/** 考勤地点ip */
	public static final String ATTENDANCE_IP = "attendance_ip";
	/** 上班时间 */
	public static final String ATTENDANCE_WORK_TIME = "attendance_work_time";
	/** 下班时间 */
	public static final String ATTENANCE_OUT_TIME = "attenance_out_time";

	public AttendanceTodaySQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + ATTENDANCE_USER
				+ " text, " + ATTENDANCE_IP + " text, " + ATTENDANCE_WORK_TIME
				+ " text, " + ATTENANCE_OUT_TIME + " text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** 查询全部 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, ID + " asc");
	}

	/** 查询上班时间在 currentDate（yyyy-MM-dd）这一天的记录 */
	public Cursor selectByDate(String currentDate) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, ATTENDANCE_WORK_TIME + " like ?",
				new String[] { currentDate + "%" }, null, null, ID + " asc");
	}

	public long insert(String attendance_user, String attendance_ip,
			String attendance_work_time, String attenance_out_time) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ATTENDANCE_USER, attendance_user);
		cv.put(ATTENDANCE_IP, attendance_ip);
		cv.put(ATTENDANCE_WORK_TIME, attendance_work_time);
		cv.put(ATTENANCE_OUT_TIME, attenance_out_time);
		return db.insert(TABLE_NAME, null, cv);
	}
}
