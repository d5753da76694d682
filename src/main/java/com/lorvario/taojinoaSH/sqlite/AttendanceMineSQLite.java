/*
 * Stores attendance records in a local SQLite table: who checked in, from which IP, and the start
 * and end times as text. insert adds a row, update fills in the end time later by row id, and the
 * queries return open cursors that the caller must close. The table name is held per instance, so
 * a subclass can reuse every query against its own database and table through the protected
 * constructor.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的考勤记录（本地），上下班时间为 yyyy-MM-dd HH:mm:ss
 */
public class AttendanceMineSQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "AttendanceMineSQLite.db";
	private static final String TABLE_NAME = "AttendanceMine_table";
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

	/** 本库的表名；当日考勤（AttendanceTodaySQLite）字段相同，用自己的库和表 */
	protected final String mTableName;

	public AttendanceMineSQLite(Context context) {
		this(context, DATABASE_NAME, TABLE_NAME);
	}

	protected AttendanceMineSQLite(Context context, String databaseName, String tableName) {
		super(context, databaseName, null, DATABASE_VERSION);
		mTableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + mTableName + " (" + ID
				+ " INTEGER primary key autoincrement, " + ATTENDANCE_USER
				+ " text, " + ATTENDANCE_IP + " text, " + ATTENDANCE_WORK_TIME
				+ " text, " + ATTENANCE_OUT_TIME + " text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored record is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + mTableName);
		onCreate(db);
	}

	/** 按考勤人查询 */
	public Cursor selectByUser(String attendance_user) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(mTableName, null, ATTENDANCE_USER + "=?",
				new String[] { attendance_user }, null, null, ID + " asc");
	}

	/** 查询上班时间在 beginDate 和 endDate 之间（含）的记录 */
	public Cursor selectBetween(String beginDate, String endDate) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Times are compared as text, which matches time order only because the format is
		// fixed-width and zero-padded. An endDate given as a bare yyyy-MM-dd sorts before every
		// time on that day, so that day's records are left out.
		return db.query(mTableName, null, ATTENDANCE_WORK_TIME + ">=? and "
				+ ATTENDANCE_WORK_TIME + "<=?", new String[] { beginDate, endDate },
				null, null, ATTENDANCE_WORK_TIME + " asc");
	}

	public long insert(String attendance_user, String attendance_ip,
			String attendance_work_time, String attenance_out_time) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ATTENDANCE_USER, attendance_user);
		cv.put(ATTENDANCE_IP, attendance_ip);
		cv.put(ATTENDANCE_WORK_TIME, attendance_work_time);
		cv.put(ATTENANCE_OUT_TIME, attenance_out_time);
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(mTableName, null, cv);
	}

	/** 更新下班时间 */
	public int update(int id, String attenance_out_time) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ATTENANCE_OUT_TIME, attenance_out_time);
		// Returns the number of rows changed, which is 0 when no row has that id.
		return db.update(mTableName, cv, ID + "=?",
				new String[] { Integer.toString(id) });
	}
}
