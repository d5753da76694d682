package com.valriren.smartphone.util;

/**
 * 软电话模块的常量
 */
public class Constant {
	/** Intent 中对方号码的键 */
	public static final String PHONE_NUMBER_KEY = "PHONE_NUMBER_KEY";
	/** Intent 中“接听来电”标志的键 */
	public static final String EXTRAT_RECEIVE_CALL = "EXTRAT_RECEIVE_CALL";
	/** 当前通话的号码，通话结束时清空 */
	public static String currentCallNo = "";
}
