package com.valriren.smartphone.util;

import android.content.Context;
import android.content.Intent;

import com.lorvario.taojinoaSH.im.video.VideoCallingActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.exception.IllegalSessionIdException;

import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnSipStack;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnUriUtils;

/**
 * 关于电话功能的 所有接口：  电话呼出  电话呼入  好话结束 开启扬声器 打开麦克风 发送Dtmf
 * 所有接口均为同步调用；
 */
public class PhoneCallService {
	/**
	 * Call state codes run from 0x40 to 0x43, a separate range from RegisterService's account
	 * states (0x10 to 0x15).
	 */
	public static final String CALL_STATE = "call_state";
	public static final String CALL_NUMBER = "call_number";
	public static final int INCOMING    =  0x40;
	public static final int RINGING    =  0x41;
	public static final int CONNECTED   =  0x42;
	public static final int TERMINATED  =  0x43;
	private long mSessionid = -1;
	private INgnConfigurationService mConfigurationService ;
	private INgnSipService mSipService ;
	{
		mConfigurationService = Engine.getInstance().getConfigurationService();
		mSipService = Engine.getInstance().getSipService();
	}
	
	/**
	 * make voice call function
	 * @param phoneNumber callee number you input;
	 * @throws IllegalArgumentException  if phoneNumber is null or ""
	 * @return long SessionId? if return value is -1,the phoneNumber is not valid.
	 *         else phone number is valid.
	 */
	public long makeVoiceCall(String phoneNumber)throws IllegalArgumentException{
		if(phoneNumber == null){
			throw new IllegalArgumentException("phoneNumber is null!");
		}else if("".equals(phoneNumber)){
			throw new IllegalArgumentException("phoneNumber is empty!");
		}
		// Only spaces and hyphens are removed, e.g. "555 123-4567" becomes "5551234567"; other
		// characters stay.
		if(phoneNumber.contains(" ") || phoneNumber.contains("-")){
			//有空格或者-的号码格式
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		}
		// The realm is whatever register() last committed under NETWORK_REALM.
		String validUri =  NgnUriUtils.makeValidSipUri(String.format("sip:%s@%s",phoneNumber, 
				mConfigurationService.getString(NgnConfigurationEntry.NETWORK_REALM, "")));
		// -1 is the only failure value. Otherwise the result is the new session's id, which the
		// other methods here use to look the session up.
		if(validUri == null){
		    return -1;
		}
		NgnAVSession mSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), NgnMediaType.Audio);
		mSession.makeCall(validUri);
	    return mSession.getId();
	  
	}
		
	/**
	 * make video call function
	 * @param phoneNumber callee number you input;
	 * @param showName the string will be shown on the caller's screen;
	 * @throws IllegalArgumentException  if phoneNumber is null or ""
	 * @return boolean if return value is true,it indicates the call is successfully started.
	 *         if not successful,then return false;
	 */
	public boolean makeVideoCall(final Context context, String phoneNumber,String showName)throws IllegalArgumentException{
		if(phoneNumber == null){
			throw new IllegalArgumentException("phoneNumber is null");
		}else if("".equals(phoneNumber)){
			throw new IllegalArgumentException("phoneNumber is empty");
		}
		if(phoneNumber.contains(" ") || phoneNumber.contains("-")){
			//有空格或者-的号码格式
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		}
		// Unlike makeVoiceCall, no realm is appended here, so the result may be a tel: URI.
		String validUri =  NgnUriUtils.makeValidSipUri(phoneNumber);
		if(validUri == null){
		    return false;
		}
		// A tel: URI is resolved to a SIP URI by an ENUM lookup in the configured domain. If the
		// stack is absent, the number is rejected or the lookup finds nothing, the tel: URI is
		// dialed as is.
		if(validUri.startsWith("tel:")){
			NgnSipStack sipStack = mSipService.getSipStack();
			 if (sipStack != null) {
		            // E.164 number -> Public Identity
				String phoneNum = NgnUriUtils.getValidPhoneNumber(validUri);
		           if (phoneNum != null) {
		               String enumDomain = mConfigurationService.getString(
		            		   NgnConfigurationEntry.GENERAL_ENUM_DOMAIN,
		            		   "e164.org");
		               String sipUri = sipStack.dnsENUM("E2U+SIP",
		            		   phoneNum
		                                   ,
		                               enumDomain);
		               if (sipUri != null) {
		            	   validUri = sipUri;
		                } 
		            }
		        }
		}
		 // The remote party is set before makeCall so that the session holds the URI that is
		 // actually dialed.
		 NgnAVSession mSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), 
				 NgnMediaType.AudioVideo);
		 mSession.setRemotePartyUri(validUri);
		 return mSession.makeCall(validUri);
	}
		
	
	/**
	 *accept the incoming call
	 *@param sessionid association with the callee or caller
	 *@throws IllegalSessionIdException:if sessionid  is incorrect
	 *@return boolean, true if the call was accepted
	 */	
	public boolean acceptCall(long sessionid)throws IllegalSessionIdException{
		// An unknown id becomes IllegalSessionIdException rather than a NullPointerException.
		// hangUpCall, sendDTMF and the speaker and mute methods check the same way.
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
		}
		return avSession.acceptCall();
	}
	
		
	
	/**
	 *
	 *hang up the call while in progress
	 *@param sessionId: sessionId association with the calls;
	 *@return boolean, if return value is true,indicates hang-up the call successfully
	 *else,failed;
	 */
	public boolean hangUpCall(long sessionid)throws IllegalSessionIdException{
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
		}
		return avSession.hangUpCall();
	}
	/**
	 * 打开视频通话界面接听来电
	 * @param context
	 * @param sessioinId
	 */
	public void acceptVideoCall(Context context,long sessioinId){
		// The precondition here and in isAudioOrVideoCall is that the id must name an existing
		// session, because getSession's result is used without a check.
		Intent intent = new Intent();
		intent.setClass(context, VideoCallingActivity.class);
		intent.putExtra("EXTRAT_SIP_SESSION_ID",NgnAVSession.getSession(sessioinId).getId());
		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. SINGLE_TOP hands the
		// intent to an AudioVideoActivity already on top instead of starting a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(Constant.EXTRAT_RECEIVE_CALL, true);
		context.startActivity(intent);
	}
	/**
	 * calling this method,to determine it is audiocall or a videocall
	 * @param sessioinId
	 * @return the mediaType
	 */
	public NgnMediaType isAudioOrVideoCall(long sessioinId){
		return NgnAVSession.getSession(sessioinId).getMediaType();
	}
	
   /**
     模拟键盘键盘上的按键 的按下；
    * @param: digit : 按钮；
    * @param：sessionid;
    * @return boolean ,如果return true,则发送成功；
    * @throws IllegalSessionIdException 错误的sessionID；
    */	
	public boolean sendDTMF(long sessionid,int digit) throws IllegalSessionIdException{
       NgnAVSession avSession = NgnAVSession.getSession(sessionid);
       if(avSession == null){
          throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
       }
       return avSession.sendDTMF(digit);
	}
	/**
	 * set the speaker on/off;
	 * @param: sessionId;
	 * @param: speaker: true:set the speaker on; false: set the speaker off
	 * @throws IllegalSessionIdException:错误的sessionId.
	 */
	public void setSpeakerPhone(long sessionid,boolean speakerOn)throws IllegalSessionIdException{
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
       if(avSession == null){
          throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
       }
       avSession.setSpeakerphoneOn(speakerOn);
       
	}
	/**
	 * 判断是否是扬声器播放状态
	 * @param sessionid
	 * @return  true 为扬声器状态，
	 * @throws IllegalSessionIdException
	 */
	public boolean isSpeakerPhoneOn(long sessionid)throws IllegalSessionIdException{
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
	       if(avSession == null){
	          throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
	       }
	     return   avSession.isSpeakerOn();
	}
	
	/**
	 * 设置麦克风静音
	 * @param sessionid
	 * @param mute true 则麦克风静音, false 则取消静音
	 * @throws IllegalSessionIdException
	 */
	public void setSMute(long sessionid,boolean mute)throws IllegalSessionIdException{
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
	       if(avSession == null){
	          throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
	       }
	avSession.setMicrophoneMute(mute);
	}
	/**
	 * 判断麦克风是否是静音状态
	 * @param sessionid
	 * @return true 为静音状态
	 * @throws IllegalSessionIdException
	 */
	public boolean isMicrophoneMute(long sessionid)throws IllegalSessionIdException{
		NgnAVSession avSession = NgnAVSession.getSession(sessionid);
	       if(avSession == null){
	          throw new IllegalSessionIdException("错误的sessionId:"+sessionid);
	       }
	     return   avSession.isMicrophoneMute();
	}

	/**
	 * mSessionid is only stored and returned here; no call method reads or sets it.
	 */
	public long getmSessionid() {
		return mSessionid;
	}
	public void setmSessionid(long mSessionid) {
		this.mSessionid = mSessionid;
	}
	
	
}
