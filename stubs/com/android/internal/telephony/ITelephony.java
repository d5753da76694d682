package com.android.internal.telephony;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for 系统隐藏接口 ITelephony，只供编译：声明应用（仅在 API 9 以下）调用、而 API 35 已去掉的两个方法。
 * 运行时用的是系统自带的 ITelephony。
 */
public interface ITelephony extends IInterface {

	void silenceRinger() throws RemoteException;

	boolean answerRingingCall() throws RemoteException;
}
