/*
 * Shared constants and mutable statics for the chat code: string keys, integer message codes,
 * folder names and the storage root. The folder names and SDPATH are not final; CDApplication
 * copies the folder names into picPath, and its format() may reassign SDPATH.
 */
package com.lorvario.taojinoaSH.chat;

import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatConstants {
	public static List<BaseActivity> activities = new ArrayList<BaseActivity>();
	public static List<ContactBean> CONTACTLIST;

	public static final String USERNAME = "login_username";
	public static final String PASSWORD = "login_password";
	public static final String COUNTRYCODE = "login_country";
	public static final String ADSLOADED = "ads.has.loaded.finish";
	public static final String IMID = "IMID";
	/**
	 * The integer codes in this class are all distinct, so a single switch on a message's what can
	 * tell any two of them apart.
	 */
	public static final int SEND = 101;
	public static final int RECEIVE = 102;
	public static final int TYPE_SEND = 103;
	public static final int TYPE_RECEIVE = 104;
	public static final int TYPE_SEND_VOICE = 105;
	public static final int ROOT = 106;
	public static final int GETHTML = 107;
	public static final int TOAST = 108;
	public static final int TYPE_ROOT_FIRST_SEND = 109; // root第一次发送消息

	public static final int MsgCallCodeS = 154; // 登录成功
	public static final int MsgCallCodeE = 155; // 登录失败

	public static final int NotificationCode = 148; // 数据错误

	public static final int NUMBERFROM = 147; // 拨号盘发送信息

	/**
	 * These are read once into CDApplication.picPath when that class initialises; changing them
	 * afterwards does not change the folders format() creates.
	 */
	public static String HEADPICPATH = "HeadPic";
	public static String MOMENTSPICPATH = "MomentPic";
	public static String ADSPICPATH = "Advert";

	public static String APKSPATH = "Apks";
	/**
	 * Starts as Constants.PROJECT_SAVE_ROOT and may be replaced by CDApplication.format() with the
	 * legacy storage path.
	 */
	public static String SDPATH = Constants.PROJECT_SAVE_ROOT;
	public static String BACKCALL = "6686"; // 回拨电话
	public static final String AUTO_CALL_BACK = "auto_call_back";

	/**
	 * A separate map object from CDApplication.CONTACTS; filling one leaves the other unchanged.
	 */
	public static Map<String, String> CONTACTS = new HashMap<String, String>();

	/**
	 * 通讯录好友列表
	 */
	public static List<UserBean> contactsListInfo = new ArrayList<UserBean>();

}
