package com.lorvario.taojinoaSH.workoffice.message_communication.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * 查看下属短信线程时记录的条数：每行 (account 查看人, sub 短信线程ID, unread 记录的条数)
 */
public class SMSUnreadSQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = Constants.PROJECT_SAVE_ROOT
			+ "sms_unread.db";// 数据库名
	private static final int DATABASE_VERSION = 1;// 数据库版本
	private static final String TABLE_NAME = "sms_unread";// 表名
	public Context context;

	public SMSUnreadSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME + "("
				+ "account varchar(20)," + "sub varchar(20),"
				+ "unread integer" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	// 插入数据：此人此线程还没有记录时才插入
	public void inserts(String account, String sub, String unread) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(
				"insert into sms_unread(account,sub,unread) select ?,?,? where not exists(select * from sms_unread where account=? and sub=?)",
				new Object[] { account, sub, unread, account, sub });
		db.close();
	}

	// 查询此人此线程的记录，调用者读完后关闭cursor
	public Cursor selectByAccountAndSub(String account, String sub) {
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery("select * from sms_unread where account=? and sub=?",
				new String[] { account, sub });
	}
}
