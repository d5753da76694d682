/*
 * Caches notice entries in one table of a dedicated SQLite file: category, title, content, time,
 * attachment, image path and user, all as text. Rows carry two identifiers. The first is an
 * integer key that SQLite assigns and that delete and update use. The second is a text
 * noticedetails_id that select(String) looks up. Each method opens its own handle through the
 * helper, so whichever call comes first creates the table via onCreate.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeDetailsSQLite extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "NoticeDetailsSQLite.db";
	private static final String TABLE_NAME = "NoticeDetailsSQLite_table";
	/**
	 * Raising this makes the next open run onUpgrade, which discards every cached notice.
	 */
	private static final int DATABASE_VERSION = 1;
	/** 字段：ID */
	public static final String ID = "id";
	/** 通知分类*/
	public static final String NOTICEDETAILS_CATEGORY = "noticedetails_category";
	/** id*/
	public static final String NOTICEDETAILS_ID = "noticedetails_id";
	/** 标题*/
	public static final String  NOTICEDETAILS_TITLE= "noticedetails_title";
	/**内容 */
	public static final String NOTICEDETAILS_COTENT = "noticedetails_content";
	/** 时间*/
	public static final String NOTICEDETAILS_TIME = "noticedetails_time";
	/** 附件*/
	public static final String NOTICEDETAILS_ENCLOSURE = "noticedetails_enclosure";
	/** 图片path*/
	public static final String NOTICEDETAILS_IMAGE_PATH = "noticedetails_image_path";
	/** 用户*/
	public static final String NOTICEDETAILS_USER = "noticedetails_user";
	public NoticeDetailsSQLite(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column has a NOT NULL or UNIQUE rule, so several rows can share one noticedetails_id.
		final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+ ID+" INTEGER primary key autoincrement, "
				+NOTICEDETAILS_CATEGORY+" text, "
				+NOTICEDETAILS_ID+" text, "
			    +NOTICEDETAILS_TITLE+" text, "
			    +NOTICEDETAILS_COTENT+" text, "
			    +NOTICEDETAILS_TIME+" text, "
			    +NOTICEDETAILS_ENCLOSURE+" text, "
			    +NOTICEDETAILS_IMAGE_PATH+" text, "
			    +NOTICEDETAILS_USER+" text);";
		db.execSQL(CREATE_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table and rebuilds it empty through onCreate, whatever the old and new
		// versions are.
		final String drop_table="DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(drop_table);
		onCreate(db);
	}
	

	/**
	 * 返回所有数据 - select.
	 * 
	 * @return the cursor
	 */
	public Cursor select(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}
	public Cursor select(String notice_id){
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches the text column noticedetails_id, not the integer id key. Every row sharing that
		// value is returned, and an unknown value yields an empty cursor.
		Cursor cursor = db.rawQuery("select * from NoticeDetailsSQLite_table where noticedetails_id=?", new String[]{notice_id});
		return cursor;
		
	}
	
	
	/**
	 * Returns the id that SQLite assigns to the new row, or -1 if the insert fails; pass that id
	 * to delete or update.
	 */
	public long insert(String noticedetails_category,String noticedetails_id,String noticedetails_title,String noticedetails_content,String noticedetails_time,String noticedetails_enclosure,String noticedetails_image_path,String noticedetails_user){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(NOTICEDETAILS_CATEGORY, noticedetails_category);
		cv.put(NOTICEDETAILS_ID, noticedetails_id);
		cv.put(NOTICEDETAILS_TITLE, noticedetails_title);
		cv.put(NOTICEDETAILS_COTENT, noticedetails_content);
		cv.put(NOTICEDETAILS_TIME, noticedetails_time);
		cv.put(NOTICEDETAILS_ENCLOSURE, noticedetails_enclosure);
		cv.put(NOTICEDETAILS_IMAGE_PATH, noticedetails_image_path);
		cv.put(NOTICEDETAILS_USER, noticedetails_user);
		
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	public long delete(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + " = ?";
		String[] whereValue ={Integer.toString(id)};
		// Holds the number of rows removed: 1 when the key exists, 0 when it does not.
		long raw =db.delete(TABLE_NAME, where, whereValue);
		return raw;
	}
	/**
	 * Returns the number of rows changed, which is 0 when id matches no row.
	 */
	public long update(int id,String noticeclassification_id,String noticedetails_category,String noticedetails_title,String noticedetails_content,String noticedetails_time,String noticedetails_enclosure,String noticedetails_image_path,String noticedetails_user){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + " = ?";
		String[] whereValue ={Integer.toString(id)};
		ContentValues cv = new ContentValues();
		// noticedetails_id is not among the written values, so it keeps the value given at insert
		// while the other seven columns are overwritten.
		cv.put(NOTICEDETAILS_CATEGORY, noticedetails_category);
		cv.put(NOTICEDETAILS_TITLE, noticedetails_title);
		cv.put(NOTICEDETAILS_COTENT, noticedetails_content);
		cv.put(NOTICEDETAILS_TIME, noticedetails_time);
		cv.put(NOTICEDETAILS_ENCLOSURE, noticedetails_enclosure);
		cv.put(NOTICEDETAILS_IMAGE_PATH, noticedetails_image_path);
		cv.put(NOTICEDETAILS_USER, noticedetails_user);
		long raw =db.update(TABLE_NAME, cv, where, whereValue);
		return raw;
	}



}
