/*
 * Process-wide mutable statics shared by the chat code: integer codes 1 to 6, string state for the
 * current service conversation (satisfaction, service id, session id, customer id), user ids,
 * language and size settings, and a shared list of time strings. The ids start at "-1" or empty.
 */
package com.lorvario.taojinoaSH.chat;

import java.util.ArrayList;
import java.util.List;

public class GlobalVars {

	public static int MYSTAR = 1;
	public static int MYPAG = 2;

	public static int MYCARD = 3;
	public static int SHOPCONTACT = 4;
	public static int MYDATA = 5;
	public static int ModifyPassword = 6;

	public static String ManyiChengdu="-1";//用户对服务态度的满意程度
	public static String kefuid="-1";//当前对话框的kefuID
	public static String huihuaid="-1";//回话id
	
	public static String customerid="";
	public static String duiyingkefuId="-1";
	
	public static String CurrentLanguage="";
	
	public static String CurrentSize=""; 

	public static String FromUid="";
	public static String MyselfUid="";
	public static String DeleteUid="";
	public static List<String> list_time = new ArrayList<String>();
}
