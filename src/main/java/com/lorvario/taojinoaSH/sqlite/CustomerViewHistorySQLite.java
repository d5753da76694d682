/*
 * Keeps a list of recently viewed customers in a one-table database, reached through a single
 * process-wide instance. Each view stores the whole customer bean as a Java-serialized blob keyed
 * by customer id, so viewing the same customer again replaces that row and refreshes its time.
 * After each insert, every row outside the newest MAX_COUNT is deleted. selectAll deserializes the
 * blobs newest first and skips rows that fail to read, and clearHistory empties the table.
 */
package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 客户浏览历史（最近浏览），每个客户一条，最近浏览的在前，最多保留 MAX_COUNT 条
 */
public class CustomerViewHistorySQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "CustomerViewHistorySQLite.db";
	private static final String TABLE_NAME = "CustomerViewHistory_table";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The cap is enforced after every insert. With 50 rows stored, viewing a 51st distinct
	 * customer deletes the row with the oldest view_time.
	 */
	private static final int MAX_COUNT = 50;

	public static final String CUSTOMER_ID = "customer_id";
	/** 浏览时间（毫秒） */
	public static final String VIEW_TIME = "view_time";
	/** 客户信息（序列化） */
	public static final String CUSTOMER = "customer";

	private static CustomerViewHistorySQLite instance;

	/**
	 * Synchronized, so threads calling this at the same moment still get one helper. The
	 * application context is used so the cached instance does not hold the caller's Context.
	 */
	public static synchronized CustomerViewHistorySQLite getInstance(Context context) {
		if (instance == null) {
			instance = new CustomerViewHistorySQLite(context.getApplicationContext());
		}
		return instance;
	}

	private CustomerViewHistorySQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + CUSTOMER_ID
				+ " text primary key, " + VIEW_TIME + " integer, " + CUSTOMER
				+ " blob);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops all history instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** 记录一次浏览 */
	public void insert(ResultCustomerInfoBean bean) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// The bean must be Serializable. If writeObject throws, the catch below skips the
			// whole insert, including the trim.
			oos.writeObject(bean);
			oos.close();
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(CUSTOMER_ID, String.valueOf(bean.getId()));
			cv.put(VIEW_TIME, System.currentTimeMillis());
			cv.put(CUSTOMER, bos.toByteArray());
			// replace works on the primary key: an existing row for this id is replaced by a new
			// one carrying the current time.
			db.replace(TABLE_NAME, null, cv);
			// 只保留最近的 MAX_COUNT 条
			db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CUSTOMER_ID
					+ " NOT IN (SELECT " + CUSTOMER_ID + " FROM " + TABLE_NAME
					+ " ORDER BY " + VIEW_TIME + " DESC LIMIT ?)",
					new Object[] { MAX_COUNT });
		} catch (Exception e) {
			// Any failure here, whether serialization or database, is only logged, and the caller
			// gets no signal.
			e.printStackTrace();
		}
	}

	/** 全部浏览记录，最近的在前 */
	public ArrayList<ResultCustomerInfoBean> selectAll() {
		ArrayList<ResultCustomerInfoBean> list = new ArrayList<ResultCustomerInfoBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				VIEW_TIME + " DESC");
		while (cursor.moveToNext()) {
			try {
				// A blob that cannot be deserialized is logged and skipped, so the list can be
				// shorter than the row count.
				byte[] data = cursor.getBlob(cursor.getColumnIndex(CUSTOMER));
				ObjectInputStream ois = new ObjectInputStream(
						new ByteArrayInputStream(data));
				list.add((ResultCustomerInfoBean) ois.readObject());
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The cursor is closed here because only the decoded list leaves the method.
		cursor.close();
		return list;
	}

	/** 清空浏览记录 */
	public void clearHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
}
