/*
 * Holds the logged-in user's profile, settings switches, chat groups, online friends and file
 * transfer lists as public static fields that any part of the app reads and writes directly.
 * Nothing here initialises or resets them; the values stay as set until other code assigns new
 * ones.
 */
package com.valriren.taojinim.util;

import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * IM的一些全局变量存储区
 */
public class IMGlobalEnv {

	public static String UserName = ""; //用户登录输入的名字
	/** 此字段记录的是通过后台登录后返回的数据，为格式的登录用户名 */
	public static String FromUid  = ""; //格式的登录用户名（可以登录到自己的服务器）
	public static String NickName = ""; //后台的昵称
	public static String   Age    = ""; //后台的年龄
	/**
	 * Starts as "1", so until a backend value is stored the account counts as not allowed to log
	 * in.
	 */
	public static String   limit  = "1"; //后台的账户限制（0可以登录，1不可以登录）
	public static String  Theme   = ""; //空间声明
	public static String HeadPic  = ""; //头像地址
	public static String  Mobile  = ""; //手机
	public static String    Sex   = ""; //性别
	public static String    Job   = ""; //职业
	public static String   Area   = ""; //地区

	public static double ChatID   = 0; //用户自己的聊天ID

	public static String KefuID   = "0";//用户的默认客服ID，默认是“0”，如果不是客服，则返回0

	public static ArrayList<ChatGroupMemberEntity> chatGroupMemberList = new ArrayList<ChatGroupMemberEntity>();

	/** 当前用户正在发送的文件的列表 */
	public static Map<String, String> UploingingFilesList = new HashMap<String, String>();

	/** 当前用户正在接收的文件的列表 */
	public static Map<String, String> DownloadingFilesList = new HashMap<String, String>();

	/** 新消息提示音开关 */
	public static boolean IsVoiceOn = true;

	/** 新消息震动开关 */
	public static boolean IsVibrateOn = true;

	/** 在线好友列表 **/
	public static ArrayList<FriendsInfor> onlineFriends = new ArrayList<FriendsInfor>();
	/**
	 * Kept separately from onlineFriends; this class does nothing to keep the two lists in step.
	 */
	public static List<String> onlineFriendsUid = new LinkedList<String>();

	/** im的连接状态 **/
	public static int IMClientState = 19;

	/** 登录后台传回来的数据（包括用户昵称、头像等等，json格式数据，内存保存） */
	public static String IMLoginInfo = "";

	/** 用户的聊天群列表 **/
	public static List<ChatGroupEntity> chatGroupList = new LinkedList<ChatGroupEntity>();

}
