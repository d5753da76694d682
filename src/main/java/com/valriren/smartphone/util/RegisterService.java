/*
 * Registers the client with a SIP proxy by writing identity, codec and network settings into the
 * engine's configuration service and then asking the SIP service to register. Both register
 * overloads run the same steps. One takes host and port as arguments, the other reads them from
 * system properties with built-in defaults. The host serves as both realm and proxy host. The
 * constants name account states, numbered from 0x10 up to 0x15.
 */
package com.valriren.smartphone.util;

import android.content.Context;

import com.valriren.smartphone.Engine;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.tinyWRAP.SipStack;

public class RegisterService {
	private INgnSipService mSipService;
	public RegisterService(){
		 mSipService = Engine.getInstance().getSipService();
	}
	// Account state
	public static final int REGISTRATION_OK	       = 0x10;
	public static final int REGISTRATION_NOK	   = REGISTRATION_OK + 1;
	public static final int REGISTRATION_INPROGRESS	   = REGISTRATION_OK + 2;
	public static final int UNREGISTRATION_OK	   = REGISTRATION_OK + 3;
	public static final int UNREGISTRATION_NOK	   = REGISTRATION_OK + 4;
	public static final int UNREGISTRATION_INPROGRESS  = REGISTRATION_OK + 5;
	
	/**
	 * 开启网络注册  只有当信令注册成功后，才能续期 发起呼叫
	 * @param uname : 用户名
	 * @param upass: 密码
	 * @param ip ：代理的IP
	 * @param port ： 代理端口；
	 */
	public  boolean register(String uname, String upass,  String ip,String port, Context context){
		final String mRealm  = ip;
		final String mProxyHost = mRealm;
		final String mRemotePort = port;
		// With uname 1001 and ip H, the public identity becomes sip:1001@H, while the private
		// identity is the bare user name.
		final String mPublicIdentity = "sip:"+uname + "@" + mRealm;
	    final String mUsername = uname;
	    final String mPassword =  upass;
		INgnConfigurationService mConfigurationService = Engine.getInstance().getConfigurationService();
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, mPublicIdentity);
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, mUsername);
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, mPassword);
		mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS, NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
		// The codec mask is stored in configuration and is also pushed straight to the native
		// stack.
		SipStack.setCodecs_2(NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
		 //Default Network
		final String mRealm0  = "sip:"+ mRealm;
		// The realm is stored with a sip: prefix, so H becomes sip:H; makeVoiceCall in
		// PhoneCallService puts this stored realm after the number when it builds the callee URI.
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, mRealm0);
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST,mProxyHost);
		// A non-numeric port makes parseInt throw NumberFormatException before commit and register
		// run.
		mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, Integer.parseInt(mRemotePort));
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);
		// Commit runs before register, so every setting is written before registration starts.
		mConfigurationService.commit();
		return mSipService.register(context);
	}
	/**
	 * 开启网络注册  只有当信令注册成功后，才能续期 发起呼叫
	 * @param uname : 用户名
	 * @param upass: 密码
	 */
	public  boolean register(String uname, String upass, Context context){
		// Host and port come from system properties and fall back to fixed defaults when those
		// properties are unset.
		final String mRealm  =System.getProperty("standin.host", "203.0.113.10");
		final String mProxyHost = mRealm;
		final String mRemotePort = System.getProperty("standin.sip.port", "5061");
		final String mPublicIdentity = "sip:"+uname + "@" + mRealm;
	    final String mUsername = uname;
	    final String mPassword =  upass;
		INgnConfigurationService mConfigurationService = Engine.getInstance().getConfigurationService();
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, mPublicIdentity);
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, mUsername);
		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, mPassword);
		mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS, NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
		SipStack.setCodecs_2(NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
		 //Default Network
		final String mRealm0  = "sip:"+ mRealm;
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, mRealm0);
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST,mProxyHost);
		mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, Integer.parseInt(mRemotePort));
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);
		mConfigurationService.commit();
		return mSipService.register(context);
	}
	
	/**
	 * 取消网络注册
	 * @return 取消结果
	 */
	public boolean unRegister(){
		// Delegates to the shared SIP service; the stored identity and network settings are left
		// in place.
		return mSipService.unRegister();
	}

}
