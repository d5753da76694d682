package com.lorvario.taojinoaSH.workoffice.mail_communication.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Read state per user and mail: rows of (mail_id, read, user_id), where read is the text "0" or
 * "1".
 */
public class MailUnreadSQLite extends SQLiteOpenHelper {
    /**
     * The file location depends on Constants.PROJECT_SAVE_ROOT, not only on the app's database
     * folder.
     */
    private static final String DATABASE_NAME = Constants.PROJECT_SAVE_ROOT
            + "mail_unread.db";// 创建数据库名
    private static final int DATABASE_VERSION = 1;// 数据库版本
    private static final String TABLE_NAME = "mail_read";// 表名
    public Context context;

    public static final String ACCOUNT = "user_id";

    public MailUnreadSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    // 创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so one row per (mail_id, user_id) holds only
        // because inserts() checks first.
        String CREATE_TABLE = "create table if not exists mail_read("
                + "mail_id varchar(20)," + "read varchar(20),"
                + "user_id varchar(20)" + ")";

        db.execSQL(CREATE_TABLE);

    }

    // 更新操作
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 删除表
        String Del_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        // A version bump drops the table, so every stored read flag is lost.
        db.execSQL(Del_table);
        // 调用onCreat()方法
        onCreate(db);

    }

    // 插入数据
    public void inserts(SQLiteDatabase db, String mail_id, String user_id) {

        // Adds an unread row only when none exists for this pair. Calling it again leaves an
        // existing row, even one marked "1", unchanged.
        db.execSQL(
                "insert into mail_read(mail_id,read,user_id) select ?,'0',? where not exists(SELECT * from mail_read where mail_id=? and user_id=?)",
                new Object[]{mail_id, user_id, mail_id, user_id});

    }

    // 查询是否已读
    public String select(SQLiteDatabase db, String mail_id, String user_id) {
        // With no matching row the result is "0" (unread). If several rows match, the last one
        // read wins.
        String result = "0";
        Cursor cursor = db.query("mail_read", new String[]{"read"},
                "mail_id = ? and user_id = ?", new String[]{mail_id, user_id},
                null, null, null);
        while (cursor.moveToNext()) {
            String read = cursor.getString(cursor.getColumnIndex("read"));

            result = read;
        }
        return result;
    }

    // 根据user_id查询所有已读信息
    public Cursor selectByAccount(String account) {

        // The caller receives an open cursor and must close it.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery("select * from mail_read where user_id=?",
                new String[]{account});
        return cursor;
    }

    // 查询所有数据
    public String select(SQLiteDatabase db, String user_id) {
        String result = "";
        Cursor cursor = db.rawQuery("select * from mail_read where user_id=?",
                new String[]{user_id});
        while (cursor.moveToNext()) {
            String mail_id = ";"
                    + cursor.getString(cursor.getColumnIndex("mail_id"));
            String read = "," + cursor.getString(cursor.getColumnIndex("read"));
            result = "," + cursor.getString(cursor.getColumnIndex("user_id"));

        }
        return result;
    }

    // 更新数据
    public void update(SQLiteDatabase db, String mail_id, String user_id) {
        try {
            // Changes nothing if the row is absent, so inserts() must run first for the flag to
            // stick.
            db.execSQL(
                    "update mail_read set read=? where mail_id=? and  user_id=?",
                    new String[]{"1", mail_id, user_id});
        } catch (Exception e) {

            // Errors are shown as a Toast and not thrown, so the caller cannot tell the update
            // failed.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }
}
