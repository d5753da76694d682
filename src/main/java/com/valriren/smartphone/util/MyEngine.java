/*
 * Holds one process-wide set of SIP helper services and checks an SDK key. getInstance lazily
 * builds the single MyEngine under its class lock. Each getter then creates and caches its service
 * on first use, so later calls return the same object. initSDK skips verification when a saved
 * per-key flag shows the key has already passed.
 */
package com.valriren.smartphone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEngine {
	private static MyEngine  myEngine;
	private RegisterService mRegisterService;
	private PhoneCallService mPhoneCallService;
	private CallHistoryService mCallHistoryService;
	
	public static synchronized MyEngine getInstance(){
		if(myEngine == null){
			myEngine = new MyEngine();
		}
	  return myEngine;	
	}
	
	private MyEngine(){
		
	}
	public RegisterService getRegisterService(){
		if(mRegisterService == null){
			mRegisterService = new RegisterService();
		}
		return mRegisterService;
	}
	public PhoneCallService getPhoneCallService(){
		if(mPhoneCallService == null){
			mPhoneCallService = new PhoneCallService();
		}
		return mPhoneCallService;
	}
	public CallHistoryService getCallHistoryService(){
		if(mCallHistoryService == null){
			mCallHistoryService = new CallHistoryService();
		}
		return mCallHistoryService;
	}
	static public void initSDK(final Context context, final String key){
		// The preference name is "key" plus the key itself, so each key has its own flag, and a
		// stored true skips the network check.
		if(SharedPreferenceUtils.getInstance(context).getBoolean("key"+key, false) == true){
			HttpUtils.ISOK =  true;
		}else{
			// The Handler is created on the thread that calls initSDK and receives the
			// verification result there; only message code 100001 is handled.
			HttpUtils.VerifyKey(context, key,  new Handler(){
				public void handleMessage(Message msg){
					switch (msg.what) {
		            case 100001:
		            	String result = (String)msg.obj;
		            	try {
		            		JSONObject js = new JSONObject(result);
		                    String errorCode = js.getString("errcode");
		                    // A response without errmsg throws here, so the catch below runs and
		                    // the flag is not stored even when errcode is "0".
		                    js.getString("errmsg");
		                    if(errorCode.equals("0")){
		                    	SharedPreferenceUtils.getInstance(context).putBoolean("key"+key, true, true);
		                    }
		               
		                   
		            	} catch (JSONException e) {
		                    e.printStackTrace();
		                }
		            	break;
		            default:
		                break;
		        }   
				}
			});
		
		}
	}
}
