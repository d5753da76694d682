/*
 * Keeps notice categories, each a text id and a display name, in a table of their own SQLite file.
 * Each row also has a separate integer key that SQLite assigns. insert returns that key, and
 * delete and update take it back to locate the row. select returns every row, with no filter or
 * ordering.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeClassificationSQLite extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "NoticeClassificationSQLite.db";
	private static final String TABLE_NAME = "NoticeClassification_table";
	/**
	 * Raising this makes the next open run onUpgrade, which drops the table and recreates it
	 * empty.
	 */
	private static final int DATABASE_VERSION = 1;
	/** 字段：ID */
	public static final String ID = "id";
	/**id*/
	public static final String NOTICECLASSIFICATION_ID = "noticeclassification_id";
	/**通知分类名*/
	public static final String NOTICECLASSIFICATION_NAME = "noticeclassification_name";

	public NoticeClassificationSQLite(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the row id. noticeclassification_id is plain text with no UNIQUE rule, so the same
		// category can be inserted twice and select then returns both rows.
		final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+ ID+" INTEGER primary key autoincrement, "
				+NOTICECLASSIFICATION_ID+" text, "
			    +NOTICECLASSIFICATION_NAME+" text);";
		db.execSQL(CREATE_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All category rows are discarded on upgrade; nothing is carried over from the old table.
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
	
	/**
	 * id is left out, so SQLite assigns it. Because id is INTEGER PRIMARY KEY, the returned row id
	 * equals that id, or it is -1 if the insert fails.
	 */
	public long insert(String noticeclassification_id,String noticeclassification_name){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(NOTICECLASSIFICATION_ID, noticeclassification_id);
		cv.put(NOTICECLASSIFICATION_NAME, noticeclassification_name);
		
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	public void delete(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + " = ?";
		// The int key is bound as a string, and the INTEGER column's affinity converts it back: 3
		// becomes "3" and matches id 3.
		String[] whereValue ={Integer.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
	}
	public void update(int id,String noticeclassification_id,String noticeclassification_name){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + " = ?";
		String[] whereValue ={Integer.toString(id)};
		ContentValues cv = new ContentValues();
		// id is not among the written values, so the row keeps its key; passing null for either
		// field stores null there.
		cv.put(NOTICECLASSIFICATION_ID, noticeclassification_id);
		cv.put(NOTICECLASSIFICATION_NAME, noticeclassification_name);
		db.update(TABLE_NAME, cv, where, whereValue);
	}


}
