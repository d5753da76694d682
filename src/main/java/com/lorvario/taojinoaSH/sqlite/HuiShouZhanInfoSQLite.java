/*
 * Stores recycle-bin entries as plain text rows, each with an autoincrement id and the owning
 * user's name. select returns every row for all users, deleteone removes a single row by id, and
 * delete empties the table.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 回收站（本地）：被删除的条目，标题为所属模块，内容为条目名称
 */
public class HuiShouZhanInfoSQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "HuiShouZhanInfoSQLite.db";
	private static final String TABLE_NAME = "HuiShouZhan_table";
	private static final int DATABASE_VERSION = 1;

	public static final String ID = "id";
	/** 所属用户 */
	public static final String HUISHOUZHAN_USER = "huishouzhan_user";
	/** 模块 */
	public static final String HUISHOUZHAN_TITLE = "huishouzhan_title";
	/** 内容 */
	public static final String HUISHOUZHAN_CONTEXT = "huishouzhan_context";

	public HuiShouZhanInfoSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + HUISHOUZHAN_USER
				+ " text, " + HUISHOUZHAN_TITLE + " text, " + HUISHOUZHAN_CONTEXT
				+ " text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored entry.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Rows are not filtered by HUISHOUZHAN_USER, so a caller that needs one user's entries
		// must filter the cursor itself. The caller also closes the cursor.
		return db.query(TABLE_NAME, null, null, null, null, null, ID + " asc");
	}

	public long insert(String user, String title, String context) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(HUISHOUZHAN_USER, user);
		cv.put(HUISHOUZHAN_TITLE, title);
		cv.put(HUISHOUZHAN_CONTEXT, context);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert(TABLE_NAME, null, cv);
	}

	/** 删除一条 */
	public int deleteone(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows deleted: 1 when the id exists, 0 otherwise.
		return db.delete(TABLE_NAME, ID + "=?", new String[] { Integer.toString(id) });
	}

	/** 清空回收站 */
	public int delete() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row for every user and returns the count removed.
		return db.delete(TABLE_NAME, null, null);
	}
}
