/*
 * Opens a SQLite database under a caller-given name at version 1. onCreate and onUpgrade are
 * empty, so the helper itself creates and migrates no tables.
 */
package com.valriren.taojinim.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * IM数据库,表按登录用户在IMDatabaseDao中用到时创建
 *
 */
public class IMDatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public IMDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
