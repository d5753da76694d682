package com.lorvario.taojinoaSH.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvario.taojinoaSH.utils.BadgeUtil;

/**
 * One helper per database file; each row is one pushed message, with a read flag stored as the
 * text "0" or "1".
 */
public class MessageInfoSQLite extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "MessageInfoSQLite.db";
	private static final String TABLE_NAME = "MessageInfoSQLite_table";
	/**
	 * Raising this number runs onUpgrade, which drops the table, so every stored message and its
	 * read state is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	/** 字段：ID */
	public static final String ID = "id";
	/**字段：消息模块*/
	public static final String MODULE="module";
	/**字段：发送时间*/
	public static final String TIME="time";
	/*字段：消息id*/
	public static final String MSGID="msgid";
	/**字段：url参数*/
	public static final String URLPARAM="urlParam";
	/**字段：是否已读*/
	public static final String HASREAD="hasread";
	/**字段：消息内容*/
	public static final String MSGBODY="msgbody";
	public MessageInfoSQLite(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// hasread is a text column, but the queries below compare it with the number 0. This
		// matches because SQLite applies the column's TEXT affinity to the literal and compares
		// against "0".
		final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+ ID+" INTEGER primary key autoincrement, "
				+MODULE+" text, "
			    +TIME+" text, "
			    +MSGID+" text, "
			    +URLPARAM+" text, "
			    +HASREAD+" text, "
			    +MSGBODY+" text);";
		db.execSQL(CREATE_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This does not migrate data; the table is rebuilt empty.
		final String drop_table="DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(drop_table);
		onCreate(db);
	}
	/**
	 * 删除库
	 * @param context
	 */
	public void deleteDataBase(Context context){
		context.deleteDatabase(DATABASE_NAME);
	}
	/**
	 * 删除表中所有数据.
	 */
	public void delete(){
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME, null, null);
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
	 * New rows always start unread. The return value is the new row id, or -1 if the insert fails.
	 */
	public long insert(String module,String sendtime,String msgbody,String msgid,String UrlParam){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MODULE, module);
		cv.put(TIME, sendtime);
		cv.put(MSGBODY, msgbody);
		cv.put(MSGID, msgid);
		cv.put(URLPARAM, UrlParam);
		cv.put(HASREAD, "0");
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	/**
	 * 模块以"4"开头时按首字符匹配，否则匹配仅最后一位不同的模块
	 * @param module
	 * @return
	 */
	public Cursor selectByModule(String module){
		Cursor cursor;
		SQLiteDatabase db = this.getReadableDatabase();
		db.rawQuery("select * from MessageInfoSQLite_table where module=?", new String[]{module}).close();
		if(module.startsWith("4")){
			module = module.substring(0,1);
			cursor = db.rawQuery("select * from MessageInfoSQLite_table where module like ?", new String[]{module+"%"});
		}else{
			// Empty input gives the pattern "_", which matches every one-character module.
			module = module.length()>1?module.substring(0, module.length()-1):module;
			cursor = db.rawQuery("select * from MessageInfoSQLite_table where module like ?", new String[]{module+"_"});
		}
		return cursor;
	}
	public void deleteByModule(String module){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODULE + " = ?";
		String[] whereValue ={module};
		db.delete(TABLE_NAME, where, whereValue);
	}
	public void deleteByModuleAndMsgId(String module,String MsgId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODULE + " = ?"+"and "+MSGID+"=?";
		String[] whereValue ={module,MsgId};
		db.delete(TABLE_NAME, where, whereValue);
	}
	/**
	 * 根据 模块和url参数修改为已读
	 * @param module
	 * @param MsgId
	 */
	public void updateHasReadByMsgId(String module,String MsgId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODULE + " = ?"+"and "+URLPARAM+"=?";
		String[] whereValue ={module,MsgId};
		ContentValues cv = new ContentValues();
		cv.put(HASREAD, "1");
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	/**
	 * 通过模块修改为已读
	 * @param module
	 */
	public void updateHasRead(String module,Context context){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODULE +" like ?";
		String[] whereValue ={module.substring(0, module.length()-1)+"_"};
		ContentValues cv = new ContentValues();
		cv.put(HASREAD, "1");
		db.update(TABLE_NAME, cv, where, whereValue);
		// This runs after the update so the badge shows the remaining unread total across all
		// modules.
		BadgeUtil.setBadgeCount(null, context, getUnReadCount());
	}
	/**
	 * 根据 知识类型和url参数修改为已读
	 * @param knowTypeId
	 * @param MsgId
	 */
	public void updateHasReadByKnowType(String knowTypeId,String MsgId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = HASREAD+" = 0 and "+MODULE + " like ?" +" and "+URLPARAM+"=?";
		String[] whereValue ={"4_"+knowTypeId,MsgId};
		ContentValues cv = new ContentValues();
		cv.put(HASREAD, "1");
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	/**
	 * 根据知识类型修改为已读
	 * @param knowTypeId
	 */
	public void updateHasReadByKnowType(String knowTypeId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = HASREAD+" = 0 and "+MODULE + " like ? ";
		String[] whereValue ={"4_"+knowTypeId};
		ContentValues cv = new ContentValues();
		cv.put(HASREAD, "1");
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	
	public void deleteone(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = ID + " = ?";
		String[] whereValue ={id};
		db.delete(TABLE_NAME, where, whereValue);
	}
	/**
	 * 获取某模块未读的消息数
	 * @param module
	 * @return
	 */
	public int getModuleUnReadCount(String module){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		if(module.startsWith("4")){
			module = module.substring(0,1);
			cursor = db.rawQuery("select * from MessageInfoSQLite_table where hasread = 0 and module like ?", new String[]{module+"%"});
		}else{
			module = module.length()>1?module.substring(0, module.length()-1):module;
			cursor = db.rawQuery("select * from MessageInfoSQLite_table where hasread = 0 and module like ?", new String[]{module+"_"});
		}
		int count = cursor!=null?cursor.getCount():0;
		cursor.close();
		return count;
	}
	/**
	 * 获取知识中心未读消息数
	 * @param knowTypeId
	 * @return
	 */
	public int getKnowUnReadCount(String knowTypeId){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
	    cursor = db.rawQuery("select * from MessageInfoSQLite_table where hasread = 0 and module like ?", new String[]{"4_"+knowTypeId});
		return cursor!=null?cursor.getCount():0;
	}
	/**
	 * Counts unread rows across all modules; updateHasRead uses this for the badge number.
	 */
	public int getUnReadCount(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from MessageInfoSQLite_table where hasread = 0", new String[]{});
		int count = cursor!=null?cursor.getCount():0;
		cursor.close();
		return count;
	}

}
