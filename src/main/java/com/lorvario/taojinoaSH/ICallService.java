/*
 * Runs as a long-lived Android service that keeps the SIP voice registration, the IM client and
 * the push client connected, and turns call and network broadcasts into screens, tones and toasts.
 * onCreate stores the instance in the static service field and registers one receiver for
 * registration, invite, call-state, connectivity, IM-login and friend-fetch actions. It then
 * registers SIP, starts IM and starts push. The receiver re-registers after an unregistration and
 * opens the incoming-call screen once per call through isopencallpage. It also stops ringing when
 * a call connects or ends, and restarts SIP registration when the connected network type changes.
 */
package com.lorvario.taojinoaSH;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.lorvario.taojinoaSH.call.CallInActivity;
import com.lorvario.taojinoaSH.im.video.VideoCallActivity;
import com.lorvario.taojinoaSH.utils.NetworkDetector;
import com.lorvario.taojinoaSH.utils.Ring4TV;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.tim.sdk.android.TIMPushManager;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.media.NgnMediaType;

public class ICallService extends NativeService {

	/**
	 * Static handle set in onCreate and cleared in onDestroy, so getInstance returns null before
	 * creation and after destruction; the handler below also reads it.
	 */
	public static ICallService service;
	/**
	 * Sentinel kept in prevNetType while no network is available, so the next CONNECTED broadcast
	 * differs from it and triggers re-registration.
	 */
	private static final int TYPE_NONE = -100;
	/**
	 * Last connected network type, compared with each CONNECTED broadcast: a switch to another
	 * type re-registers, while a repeat for the same type does nothing.
	 */
	private int prevNetType = TYPE_NONE;
	private boolean isLogin;
	/**
	 * Result of the latest register call from any of the three registration paths; isRegister
	 * returns it.
	 */
	public static boolean isregister = false;
	/**
	 * Single timer used by reRegisterVos and cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * While true, an UNREGISTRATION_OK event does not start a new registration.
	 */
	private boolean isstop;
	private PowerManager.WakeLock mWakeLock;
	
	private AudioManager audioManager;
	private Vibrator vibrator;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**
	 * Message 1, posted by the reRegisterVos timer task, re-registers SIP and restarts IM on the
	 * main thread, but only when a network is available; other codes are ignored.
	 */
	private Handler myHandler = new Handler() {  
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case 1: {
				boolean isnet = Utils.isNetworkAvailable(service);
				
				if (isnet) {
					ICallService.registervos(service);
					startIM();
				}
				break;  
			}
			default:
				break;
			}   
			super.handleMessage(msg);  
		}  
	}; 
	/**
	 * True while an incoming-call page is open or a call is connected, so repeated INCOMING
	 * broadcasts open only one screen; TERMINATED and TERMWAIT invite events and the TERMINATED
	 * call state reset it.
	 */
	public static boolean isopencallpage = false;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because registervos, startIM and the handler rely on this static reference.
		service = this;
		startService(new Intent(getApplicationContext(), NativeService.class));

		 IntentFilter intentFilter = new
		 IntentFilter(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);//注册事件广播
		 // 来电广播
		 intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		 //发送呼叫出去
		 intentFilter.addAction("EVNET_SEND_CALL_BROADCAST");
		 //网络改变广播
		 intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		 intentFilter.addAction("com.valriren.taojinim.loginmessage");
		 intentFilter.addAction("FETCH_FRIEND_END");
		 intentFilter.addAction("FETCH_FRIEND_ERROR");
		 // Registered before registervos runs so the registration events that it triggers reach
		 // the receiver; onDestroy unregisters it.
		 registerReceiver(registerReceiver, intentFilter);
		 // Seeds prevNetType with the current type, so a first CONNECTED broadcast for the same
		 // network does not restart the SIP stack.
		 prevNetType = Utils.getNetworkAvailableType(getApplicationContext());
		
		 registervos(service);
		startIM();
		startTIM();
		getIMstate();
		
		audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // The wake lock is only created here, not acquired; onDestroy releases it only if it
	        // is held.
	        mWakeLock = powerManager.newWakeLock(268435462, "SimpleTimer");
	}

	/**
	 * Restarts the IM client only when it is offline and isLogin is true; the online state needs
	 * no action.
	 */
	private void getIMstate() {
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {

		} else if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_OFFLINE
				&& isLogin) {
			ImClient.getInstance(this).restartClient();
		}
	}

	/**
	 * Posts message 1 to the handler first after 4 seconds and then every 5 seconds, until
	 * onDestroy cancels the timer; each call adds another task to the same timer.
	 */
	private void reRegisterVos() {
		task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();  
                message.what = 1;  
                myHandler.sendMessage(message); 
            }
        };
        timer.schedule(task, 4000,5000);
	}
	/**
	 * 安卓注册广播
	 */
	private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 注册事件
			if (action.equals(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)) {
				NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				switch (args.getEventType()) {
				case REGISTRATION_OK:
					System.out.println("注册成功");
					break;
				case REGISTRATION_NOK:
					System.out.println("注册不成功");
					break;
				case REGISTRATION_INPROGRESS:
					System.out.println("正在注册");
					break;
				case UNREGISTRATION_OK:
					System.out.println("取消注册成功");
					// 再次注册
					if(!isstop){
						if (!Engine.getInstance().isStarted()) {
							Engine.getInstance().start();
						}
						try {
							if (StringUtils.isEmpty(ICallApplication.CALL_E164_PORT)) {
								ICallApplication.CALL_E164_PORT = "8086";
							}
							isregister = MyEngine
									.getInstance()
									.getRegisterService()
									.register(
											ICallApplication.CALL_USERNAME,
											ICallApplication.CALL_PASSWORD,
											ICallApplication.CALL_E164_IP,
											ICallApplication.CALL_E164_PORT,
											getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case UNREGISTRATION_NOK:
					System.out.println("取消注册不成功");
					break;
				case UNREGISTRATION_INPROGRESS:
					System.out.println("正在取消注册");
					break;
				default:
					break;
				}
			} else if (action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
				NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				NgnMediaType mediaType = args.getMediaType();
				long callers = args.getSessionId();

				// The reason phrase of the ended dialog decides which toast or broadcast follows
				// termination.
				final String terminateInfo = args.getPhrase();

				try {
					switch (args.getEventType()) {
					case INCOMING: {
						break;
					}
					case INPROGRESS:
						Ring4TV.startRingLoop(ICallService.this,
								R.raw.iscalling);
						break;
					case CONNECTED:

						break;
					case TERMINATED:
					case TERMWAIT:
						// Clearing the flag lets the next incoming call open a screen again.
						ICallService.isopencallpage = false;
						// The phrase "Terminating dialog" shows nothing. "Temporarily Unavailable"
						// here and "Not Found" below both broadcast the outgoing-call terminated
						// action with isNotOnline set to true.
						if (!"Terminating dialog".equals(terminateInfo)) {
							if ("Busy Here".equals(terminateInfo)) {
								Toast.makeText(ICallService.this, "被叫忙！",
										Toast.LENGTH_SHORT).show();
							} else if ("Call Terminated".equals(terminateInfo)) {
								Toast.makeText(ICallService.this, "通话结束！",
										Toast.LENGTH_SHORT).show();
							} else if ("Temporarily Unavailable"
									.equals(terminateInfo)) {
								Intent mIntent = new Intent(
										"com.lorvario.outcallactivity.terminated");
								mIntent.putExtra("isNotOnline", true);
								sendBroadcast(mIntent);
							}
						}
							// Ringback, ringtone and vibration are stopped for every termination,
							// whatever the phrase.
							Engine.getInstance().getSoundService().stopRingBackTone();
							Engine.getInstance().getSoundService().stopRingTone();
							vibrator.cancel();
							// When a keyguard lock exists, it is re-enabled and the switch is
							// left, so the phrase checks below are skipped.
							if(mKeyguardLock != null){mKeyguardLock.reenableKeyguard(); break;}
							// 当呼叫不在线
							if ("Not Found".equals(terminateInfo)) {
								Intent mIntent = new Intent(
										"com.lorvario.outcallactivity.terminated");
								mIntent.putExtra("isNotOnline", true);
								sendBroadcast(mIntent);
							} else if ("Service Unavailable"
									.equals(terminateInfo)) {
							} else if ("Decline".equals(terminateInfo)) {
								Toast.makeText(ICallService.this, "对方已挂断！",
										Toast.LENGTH_LONG).show();
								return;
							}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("EVNET_SEND_CALL_BROADCAST")) {
				// Call-state broadcasts carry call_state and call_number extras.
				int state = intent.getIntExtra("call_state", 0);
				switch (state) {
				case PhoneCallService.INCOMING: {
					// Only the first INCOMING broadcast opens a screen; the flag blocks repeats
					// until a termination resets it.
					if(!isopencallpage){
						isopencallpage = true;
						
						long sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
						// When the media type is null, the method returns without opening a page,
						// and isopencallpage stays true.
						NgnMediaType isAVType = MyEngine.getInstance().getPhoneCallService().isAudioOrVideoCall(sessionid);
						if(isAVType == null){
							return;
						}
						// Video or audio-video calls open VideoCallActivity with type callin.
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// service context.
						if (isAVType == NgnMediaType.AudioVideo  || isAVType == NgnMediaType.Video) {
							Intent in = new Intent(getApplicationContext(), VideoCallActivity.class);
							in.putExtra("type", "callin");
							in.putExtra("incomingnumber", intent.getStringExtra("call_number"));
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(in);
						} else {
							// Audio-only calls open CallInActivity unless the caller equals our
							// own CALL_USERNAME or begins with "222286".
							if (!intent.getStringExtra("call_number").equals(ICallApplication.CALL_USERNAME) && !intent.getStringExtra("call_number").startsWith("222286")) {
								Intent it = new Intent(getApplicationContext(), CallInActivity.class);
								it.putExtra("incomingnumber", intent.getStringExtra("call_number"));
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(it);
							}
						}
					}
					break;
				}
				case PhoneCallService.CONNECTED: {
					isopencallpage = true;
					boolean isAlive = false;
					if (!isAlive) {
						// Ringing is stopped 200 ms after the call connects, through
						// StopRingRunnable.
						new Handler().postDelayed(new StopRingRunnable(), 200);
					}
					break;
				}
				case PhoneCallService.TERMINATED: {
					isopencallpage = false;
					break;
				}
				default:
					break;
				}
			}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(
						ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo.State netState = netInfo.getState();
				int currentNetType = netInfo.getType();

				// DISCONNECTED resets prevNetType only when no other network remains, so losing
				// Wi-Fi while mobile data stays up keeps the old type.
				if (netState == NetworkInfo.State.DISCONNECTED) {
					boolean isAvailable = Utils.isNetworkAvailable(getApplicationContext());
					if (!isAvailable)
						prevNetType = TYPE_NONE;
				}
				
				if (netState == NetworkInfo.State.CONNECTED) {
					// Example: prevNetType is Wi-Fi and mobile data connects, so the SIP stack is
					// stopped and RegisterRunnable registers again 1 s later. A second CONNECTED
					// event for mobile data then does nothing.
					if (currentNetType != prevNetType) {
						prevNetType = currentNetType;
						try {
							Engine.getInstance().getSipService().getSipStack().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						new Handler().postDelayed(new RegisterRunnable(), 1000);
					}
				}
			} else if ("com.valriren.taojinim.loginmessage".equals(action)) {
				String imLoginInfo = intent.getStringExtra("im_logininfo");
				int loginCode = intent.getIntExtra("im_logincode", 0);

				// A login code of 200 turns the IM voice flag off; other codes change nothing.
				if (loginCode == 200) {
					IMGlobalEnv.IsVoiceOn = false;
				}
			}else if(action.equals("FETCH_FRIEND_END")){
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else if(action.equals("FETCH_FRIEND_ERROR")){
				System.err.println("FETCH_FRIEND_ERROR");
			}
		}
	};
	/**
	 * Does nothing when there is no network, when the username or password is empty, or when SIP
	 * is already registered. Otherwise it starts the engine if needed, sets the port to "8086"
	 * when empty, and stores the result. Because it is static, it can be called with any Context.
	 */
	public static void registervos(Context con){
		boolean isnet = NetworkDetector.isNetworkAvailable(con);
		
		if(isnet){
			if (!Engine.getInstance().isStarted()) {
				Engine.getInstance().start();
			}
			
			if(!ICallApplication.CALL_USERNAME.equals("") && !ICallApplication.CALL_PASSWORD.equals("")){
				if(Engine.getInstance().getSipService().isRegistered()){
					
				}else{
					if (StringUtils.isEmpty(ICallApplication.CALL_E164_PORT)) {
						ICallApplication.CALL_E164_PORT = "8086";
					}
					isregister = MyEngine.getInstance().getRegisterService().register(ICallApplication.CALL_USERNAME, ICallApplication.CALL_PASSWORD, ICallApplication.CALL_E164_IP, ICallApplication.CALL_E164_PORT, con);	
				}
			}
			
		}
	}
	boolean isFirst = true;
	/**
	 * Needs a network and a non-empty IM username. The port falls back to "8086", and the client
	 * starts only if ImClient returns an instance.
	 */
	public void startIM() {
		if (NetworkDetector.isNetworkAvailable(getApplicationContext())) {
			if (!StringUtils.isEmpty(ICallApplication.IM_USERNAME)) {
				String imaccount = ICallApplication.IM_USERNAME;
				String impass = ICallApplication.IM_PASSWORD;
				String imip = ICallApplication.IM_IP;
				String impo = ICallApplication.IM_PORT;	
				if (StringUtils.isEmpty(impo)) {
					impo = "8086";
				}
				if(isFirst){
					isFirst = false;
				}
				
				if (ImClient.getInstance(getApplicationContext()) != null) {
					ImClient.getInstance(getApplicationContext()).startClient(imaccount,impass,imip, impo);
				}
			}

		}
	}
	/**
	 * With a network, push state 0 binds the AUTH_USERNAME account and state 238 connects to a
	 * host and port read from system properties with built-in defaults; any other state does
	 * nothing.
	 */
	public void startTIM(){
		if (NetworkDetector.isNetworkAvailable(getApplicationContext())) {
			String username = ICallApplication.AUTH_USERNAME;
			
			if(TIMPushManager.getState(getApplicationContext())==0){
				TIMPushManager.bindAccount(getApplicationContext(), username);
			}else if(TIMPushManager.getState(getApplicationContext())==238){
				TIMPushManager.connect(getApplicationContext(),System.getProperty("standin.host", "203.0.113.10"),Integer.getInteger("standin.tim.port", 8083));
			}
		}
	}
	public static ICallService getInstance() {
		return service;
	}

	public boolean isRegister() {
		return isregister;
	}

	/**
	 * 安卓注销广播
	 */
	public void onDestroy() {
		// Unregisters the receiver and stops the timer before clearing the static handle, so no
		// further broadcast or timer message is handled by this instance.
		unregisterReceiver(registerReceiver);
		timer.cancel();
		service = null;
		
		if((mWakeLock != null) && (mWakeLock.isHeld())){
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT asks Android to recreate the service after the process is killed
		// and redeliver the last intent; the intent itself is not read.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Stops ringback, ringtone and vibration after a connect; exceptions from the sound service
	 * are printed instead of propagating.
	 */
	private class StopRingRunnable implements Runnable {

		@Override
		public void run() {
			try {
				Engine.getInstance().getSoundService().stopRingBackTone();
				Engine.getInstance().getSoundService().stopRingTone();
				if(vibrator != null){
					vibrator.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Runs 1 s after a network type change, when the SIP stack has been stopped. It starts the
	 * engine and registers only if the SIP service reports it is not registered.
	 */
	private class RegisterRunnable implements Runnable {

		@Override
		public void run() {
			if(!Engine.getInstance().getSipService().isRegistered()){
				Engine.getInstance().start();
				if (StringUtils.isEmpty(ICallApplication.CALL_E164_PORT)) {
					ICallApplication.CALL_E164_PORT = "8086";
				}
				isregister = MyEngine.getInstance().getRegisterService().register(ICallApplication.CALL_USERNAME, ICallApplication.CALL_PASSWORD, ICallApplication.CALL_E164_IP, ICallApplication.CALL_E164_PORT, ICallService.this.getApplicationContext());	
			}
		}
		
	}
	
	private List<FriendsInfor> friendsInfors = new ArrayList<FriendsInfor>();
	/**
	 * Loads friends from the database for IM_USERNAME when the cached list is null or empty, and
	 * replaces the cache with the result.
	 */
	public List<FriendsInfor> getFriendsInfors() {
		if(friendsInfors == null || friendsInfors.size() < 1){
			friendsInfors = ImClient.getInstance(getApplicationContext()).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		}
		return friendsInfors;
	}

	/**
	 * Clears the current cached list and copies the given friends into it, so callers holding that
	 * list see the change.
	 */
	public void setFriendsInfos(List<FriendsInfor> fris) {
		friendsInfors.clear();
		friendsInfors.addAll(fris);
	}
}
