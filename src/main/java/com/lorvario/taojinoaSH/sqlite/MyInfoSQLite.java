/*
 * Stores contact-style profile records in one table of a private SQLite file, keyed by the userid
 * column. The SQLiteOpenHelper base opens or creates the file on the first getReadableDatabase or
 * getWritableDatabase call. That call runs onCreate when the table is new, and onUpgrade when
 * DATABASE_VERSION has been raised. Each method fetches its own database handle, so no setup
 * beyond the constructor is needed. Query methods hand back an open Cursor that the caller then
 * owns.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyInfoSQLite extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "MyInfoSQLite.db";
	private static final String TABLE_NAME = "MyInfoSQLite_table";
	/**
	 * Raising this number makes the next open call onUpgrade, which empties the table.
	 */
	private static final int DATABASE_VERSION = 1;
	  
	/** 用户id*/
	public static final String USERID = "userid";
	/** 性别*/
	public static final String SEX = "sex";
	/** 姓名*/
	public static final String NAME = "name";
	/** 工作地点*/
	public static final String WORKPLACE = "workplace";
	/** 公司全称*/
	public static final String COMPANY = "company";
	/** 个人职务*/
	public static final String JOB = "job";
	/** 工号*/
	public static final String WORKNUMBER = "worknumber";

	/** 手机号*/
	public static final String PHONENUMBER1 = "phonenumber1";
	/** 电话号1*/
	public static final String PHONENUMBER2 = "phonenumber2";
	/** 电话号2*/
	public static final String PHONENUMBER3 = "phonenumber3";
	/** 邮箱*/
	public static final String EMAIL = "email";
	/** 生日*/
	public static final String BIRTHDAY = "birthday";
	/** 微信号*/
	public static final String WECHAT = "wechat";
	/** 微博号*/
	public static final String WEIBO = "weibo";
	/** 备注*/
	public static final String BEIZHU = "beizhu";
	/**
	 * Only records the file name and version; no file is opened until a database handle is first
	 * requested.
	 */
	public MyInfoSQLite(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// userid is INTEGER PRIMARY KEY, so it is the SQLite row id. Every other column is text,
		// so birthdays and phone numbers are stored exactly as the strings passed in.
		final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+ USERID+" INTEGER primary key autoincrement, "
			    +SEX+" text, "
			    +NAME+" text, "
			    +WORKPLACE+" text, "
			    + COMPANY+" text, "
			    +JOB+" text, "
			    +WORKNUMBER+" text, "
			    +PHONENUMBER1+" text, "
			    +PHONENUMBER2+" text, "
			    +PHONENUMBER3+" text, "
			    +EMAIL+" text, "
			    +BIRTHDAY+" text, "
			    +WECHAT+" text, "
			    +WEIBO+" text, "
			    +BEIZHU+" text);";

		
		db.execSQL(CREATE_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table and then rebuilds it empty through onCreate, so every stored profile is
		// lost whatever the old and new versions are.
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
	public Cursor selectByUserId(String userid){
		SQLiteDatabase db = this.getReadableDatabase();
		// The bound string is compared with an INTEGER column, so SQLite applies numeric affinity
		// to it first: passing "7" matches the row whose userid is 7.
		Cursor cursor = db.rawQuery("select * from MyInfoSQLite_table where userid=?", new String[]{userid});
		return cursor;
		
	}
	public Cursor selectByWorkplace(String workplace){
		SQLiteDatabase db = this.getReadableDatabase();
		// This is an exact, case-sensitive text match under the default collation. When nothing
		// matches, the result is an empty cursor rather than null.
		Cursor cursor = db.rawQuery("select * from MyInfoSQLite_table where workplace=?", new String[]{workplace});
		return cursor;
		
	}
	
	
	/**
	 * The parameters take name before sex, the reverse of update. Returns the new row id, or -1
	 * when SQLite rejects the row, for example when userid repeats an existing key. A null userid
	 * lets SQLite choose the next id.
	 */
	public long insert(String userid,String name,String sex,String workplace,String company,
			String job,String worknumber,String phonenumber1,String phonenumber2,String phonenumber3,
			String email,String birthday,String wechat,String weibo,String beizhu) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(USERID, userid);
		cv.put(SEX, sex);
		cv.put(NAME, name);
		cv.put(WORKPLACE, workplace);
		cv.put(COMPANY, company);
		cv.put(JOB, job);
		cv.put(WORKNUMBER, worknumber);
		cv.put(PHONENUMBER1, phonenumber1);
		cv.put(PHONENUMBER2, phonenumber2);
		cv.put(PHONENUMBER3, phonenumber3);
		cv.put(EMAIL, email);
		cv.put(BIRTHDAY, birthday);
		cv.put(WECHAT, wechat);
		cv.put(WEIBO, weibo);
		cv.put(BEIZHU, beizhu);
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	/**
	 * Removes the row whose key matches; a userid that matches nothing deletes nothing and reports
	 * nothing to the caller.
	 */
	public void delete(String userid){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = USERID + " = ?";
		String[] whereValue ={userid};
		db.delete(TABLE_NAME, where, whereValue);
	}
	/**
	 * Overwrites every column of the matching row, so any field passed as null becomes null. This
	 * takes sex before name, the reverse of insert.
	 */
	public void update(String userid,String sex,String name,String workplace,String company,
			String job,String worknumber,String phonenumber1,String phonenumber2,String phonenumber3,
			String email,String birthday,String wechat,String weibo,String beizhu){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = USERID + " = ?";
		String[] whereValue ={userid};
		ContentValues cv = new ContentValues();
		// The key is written back with the same value it is matched on, so the row's userid does
		// not change.
		cv.put(USERID, userid);
		cv.put(NAME, name);
		cv.put(SEX, sex);
		cv.put(WORKPLACE, workplace);
		cv.put(COMPANY, company);
		cv.put(JOB, job);
		cv.put(WORKNUMBER, worknumber);
		cv.put(PHONENUMBER1, phonenumber1);
		cv.put(PHONENUMBER2, phonenumber2);
		cv.put(PHONENUMBER3, phonenumber3);
		cv.put(EMAIL, email);
		cv.put(BIRTHDAY, birthday);
		cv.put(WECHAT, wechat);
		cv.put(WEIBO, weibo);
		cv.put(BEIZHU, beizhu);
		db.update(TABLE_NAME, cv, where, whereValue);
		
	}


}
