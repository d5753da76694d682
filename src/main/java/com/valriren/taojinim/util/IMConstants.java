package com.valriren.taojinim.util;

/**
 * IM系统的一些常量
 */
public class IMConstants {

	/** 登录返回的limit状态*/
	public static final String IMLOGIN_CODE = "im_logincode";

	/** 登录返回的limit信息*/
	public static final String IMLOGIN_INFO = "im_logininfo";

	/** 登录的广播*/
	public static final String IMLOGIN_MESSAGE_BROADCAST = "com.valriren.taojinim.loginmessage";

}
