/*
 * Runs the incoming-call screen. It shows the caller's number or name and avatar and offers accept
 * and reject. Once accepted, it switches to in-call controls for speaker, mute, a record icon and
 * hang-up. Every call action goes through the MyEngine phone call service, keyed by the static
 * sessionid. When an action throws, the id is re-read from the service and the action is retried
 * once. A receiver registered in onCreate and unregistered in onDestroy reacts to SIP invite
 * events: it starts a call timer when the call connects, and hangs up and closes the screen when
 * the call terminates.
 */
package com.lorvario.taojinoaSH.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.model.NgnContact;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnUriUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the value outlives any one activity instance; -1 means unknown, and onCreate then
	 * takes the service's current session id.
	 */
	public static long sessionid = -1l;
	private TextView answer_name;
	private TextView answer_number;
	private Button btn_a_accept;
	private Button btn_a_handup;
	private CircularImage headpic_answer;
	private LinearLayout ll_answer;
	private LinearLayout ll_accept_or_hangup;	
	private LinearLayout ll_call;	
	/**
	 * Set true either when the user accepts or when the CONNECTED event arrives.
	 */
	private boolean hascalled = false;;
	/**
	 * Set before a user hang-up so the TERMINATED event that follows does not send a second
	 * hangUpCall.
	 */
	private boolean isHandup = false;
    
	private Button key_speaker;
    private Button key_mute;
    private Button key_hand_up;
    /**
     * True from onResume until onDestroy; the TimeThread loop runs only while it stays true.
     */
    private boolean isCallPage = false;
    private String phoneNumber;
    private ImageView iv_record;
    private LinearLayout ll_number;
    private boolean isSpeaker=false;
    private boolean isMute=false;
    private boolean isRecording=false;
    /**
     * Message codes for the handler below, chosen so they differ from each other.
     */
    public static int MSG_ACCEPT_SUCESS =1;
    public static int MSG_HANDUP_SUCESS =2;
    
	/**
	 * Created on the main thread with no looper argument, so its messages run on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(MSG_ACCEPT_SUCESS==msg.what){
				try {
					// If this throws, the stored id may be stale, so the id is refreshed from the
					// service and the accept is retried once; a second failure is only logged.
					MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
					ll_answer.setVisibility(View.GONE);
					ll_call.setVisibility(View.VISIBLE);
					hascalled = true;
				} catch (Exception e2) {
					e2.printStackTrace();
					sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
					try{
						MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
						ll_answer.setVisibility(View.GONE);
						ll_call.setVisibility(View.VISIBLE);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}else if(MSG_HANDUP_SUCESS == msg.what){
				// Vibrates as feedback. The finish below runs whatever the outcome of the two
				// hang-up attempts.
				Utils.virbate(CallInActivity.this);
				try {
					MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
				} catch (Exception e2) {
					e2.printStackTrace();
					sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
					try{
						MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				finish();
				
			}else if (msg.what == ICallApplication.GetInfo) {
				// Body of the user-info reply that GetInfo posts here on success.
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// errcode is compared as the string "0". A different code, a missing key
					// (getString throws) or unparsable JSON all end in setName.
					if (jsonObject.getString("errcode").equals("0")) {
						String headpic = jsonObject.getString("headImg");
						// headImg holds a path relative to the service base URL, so it is appended
						// to that base.
						Utils.displayImage(headpic_answer,"http://app.example/TJsyh" + headpic);

						// A present, non-empty nickname wins; otherwise the contact-book name or
						// the raw number is shown.
						if (jsonObject.has("nickname")) {
							String nickname = jsonObject.getString("nickname");
							if (TextUtils.isEmpty(nickname)) {
								setName();
							} else {
								answer_name.setText(nickname);
							}
						}else {
							setName();	
						}
					}else {
						setName();	
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					setName();
				}
			}
			
		};
	};
	
	/**
	 * Looks up the normalised number in the in-memory contacts map and shows that name if it is
	 * non-null and non-empty, else the number as received.
	 */
	private void setName(){
		String tempName= ICallApplication.CONTACTS.get(Utils.formatTelNum(phoneNumber));
		if (tempName != null && !tempName.equals("")) {
			answer_name.setText(tempName);
		}else {
			answer_name.setText(phoneNumber);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_in);
		// The launching intent must carry an "incomingnumber" extra; initViews calls startsWith on
		// it, so a null number would throw there.
		Bundle b = getIntent().getExtras();
		phoneNumber = b.getString("incomingnumber");
		initViews();
		// The area lookup reply comes back to mhandler as a GET_AREA message.
		HttpRequestUtil.GetArea(this, Utils.formatTelNum(phoneNumber), mhandler);
		// Only fills the id when it is still unset, so an id stored before launch is kept.
		if(sessionid == -1l ){
			sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
		}
		ICallApplication.isCalllogResume = true;
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Resolves a display name from the session's remote party URI, preferring the contact book
	 * entry. It needs a live session for the current sessionid.
	 */
	private void getPhoneNumber(){
		NgnAVSession session = NgnAVSession.getSession(sessionid);
		NgnContact contact = Engine.getInstance().getContactService().getContactByUri(session.getRemotePartyUri());
		if (contact != null) {
			phoneNumber = contact.getDisplayName();
		} else {
			phoneNumber = NgnUriUtils.getDisplayName(session.getRemotePartyUri());
		}
	}
	
	
	/**
	 * Receives replies from HttpRequestUtil requests; every branch swallows or logs parse errors.
	 */
	private Handler mhandler = new Handler(){
		 public void handleMessage(Message msg){
			  if(msg.what == ICallApplication.UPLOAD_CONTACT){
				  String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String errmsg= js.getString("errmsg");
						if(errorCode.equals("0")){
							JSONArray ja = new JSONArray();
							JSONObject child = js.getJSONArray("value").getJSONObject(0);
							if(child.getString("headImg")!=null){
								if(child.getString("headImg").length()>0){
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			  }else if(msg.what == ICallApplication.GET_AREA){
				String result = (String) msg.obj;
				try {
					String regmsg = Utils.getXmlContent(result, "retmsg");
					if (regmsg.contains("OK")) {
						if(Utils.getXmlContent(result, "city")!=null){
							Utils.getXmlContent(result, "city").equals("");
						}
						
					}
				} catch (Exception e) {
				}
				
			  }
			  else if (msg.what == ICallApplication.QUERY_INFO) {
					// On success, the avatar is taken from value.headImg, relative to the same
					// base URL as in handler.
					String result = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("errcode").equals("0")) {
							JSONObject subobject = jsonObject
									.getJSONObject("value");
							String headurl = subobject.getString("headImg");

							Utils.displayImage(headpic_answer,
									"http://app.example/TJsyh" + headurl);

						}
					} catch (Exception e) {
					}
				} else if (msg.what == ICallApplication.GET_REGISTER_USER) {
					String result = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String errorcode = jsonObject.getString("errcode");
						int total = jsonObject.getInt("total");
						if(errorcode.equals("0")){
							if(total>0){
								JSONArray ja = jsonObject.getJSONArray("value");
								JSONObject subobject= ja.getJSONObject(0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		  }
	};
	
	/**
	 * Must run after phoneNumber is set, because it ends by requesting user info for that number.
	 */
	private void initViews() {
		ll_call = (LinearLayout) findViewById(R.id.call_layout);
		answer_name = (TextView) findViewById(R.id.answer_name);
		answer_number = (TextView) findViewById(R.id.answer_number);
		btn_a_accept=(Button)findViewById(R.id.btn_a_accept);
		btn_a_accept.setOnClickListener(this);
		btn_a_handup=(Button)findViewById(R.id.btn_a_handup);
		btn_a_handup.setOnClickListener(this);
		// Status text shown in the number field until the call timer overwrites it.
		answer_number.setText("\u6765\u7535\u4e2d...");
		headpic_answer = (CircularImage) findViewById(R.id.answer_headpic);
		ll_accept_or_hangup = (LinearLayout) findViewById(R.id.ll_accept_or_hangup);
		key_speaker = (Button) findViewById(R.id.key_speaker);
	    key_mute = (Button) findViewById(R.id.key_mute);
	    key_hand_up = (Button) findViewById(R.id.key_hand_up);
	    key_speaker.setOnClickListener(this);
	    key_mute.setOnClickListener(this);
	    key_hand_up.setOnClickListener(this);
	    iv_record = (ImageView) findViewById(R.id.iv_record);
	    iv_record.setOnClickListener(this);
		// The user service expects the 86 country prefix, so "13800000000" is sent as
		// "8613800000000", and a number already starting with 86 is sent unchanged.
		if (phoneNumber.startsWith("86")) {
			GetInfo(phoneNumber);
		} else {
			GetInfo("86" + phoneNumber);
		}

	}

	/**
	 * Sends an asynchronous GET. Success hands the raw body to handler as a GetInfo message;
	 * failure shows a toast and falls back to setName directly.
	 */
	private void GetInfo(String userName) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://app.example/TJsyh/internal/internal/getUserInfo.jhtml", params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(CallInActivity.this.getApplicationContext(),
						"\u83b7\u53d6\u4e2a\u4eba\u4fe1\u606f\u9519\u8bef",
						Toast.LENGTH_SHORT).show();
				setName();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Message msg = new Message();
				msg.what = ICallApplication.GetInfo;
				msg.obj = info.result;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Inner thread that reads the activity's isCallPage and, about once a second, sends the
	 * formatted elapsed time to the given handler.
	 */
	class TimeThread extends Thread {
		private Handler handler;
		private SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");

		public TimeThread(Handler handler) {
			this.handler = handler;
			msdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		@Override
		public void run() {
			// Elapsed time counts from the start of the thread, which is the CONNECTED event, not
			// from the screen opening.
			long firsttime = System.currentTimeMillis();
			while (isCallPage) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				long callingtime = System.currentTimeMillis() - firsttime;
				
				Message msg = new Message();
				// msg.what stays 0; the handler passed in treats every message as a time update.
				msg.obj = TimeFormat(callingtime);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Formats in UTC so a Date built from a duration gives minutes and seconds with no zone
		 * offset. For example, 65,000 ms gives "01:05". Past one hour the whole hours are
		 * prefixed: 3,725,000 ms gives 1 hour and a minute field of 02, so "1:02:05".
		 */
		private Object TimeFormat(long callingtime) {
			if (callingtime > 60 * 60 * 1000) {
				return callingtime / (60 * 60 * 1000) + ":"
						+ msdf.format(new Date(callingtime));
			}
			return msdf.format(new Date(callingtime));
		}

	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
        // Reject: hang up with one refreshed-id retry, then close the screen either way.
        case R.id.btn_a_handup:
        	try {
			MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
        	} catch (Exception e) {
				e.printStackTrace();
				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				try{
					MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
				}catch(Exception mee){
					mee.printStackTrace();
				}
			}
        	finish();
			break;
		case R.id.btn_a_accept:
			try { 
				// The layout switches before acceptCall, so the buttons disappear at once, even
				// while the accept is still being attempted.
				ll_call.setVisibility(View.VISIBLE);
				ll_accept_or_hangup.setVisibility(View.GONE);
				hascalled =true;
				MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
			} catch (Exception e1) {
				e1.printStackTrace();
				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				try{
					MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
					ll_answer.setVisibility(View.VISIBLE);
					ll_accept_or_hangup.setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_record:
			// Flips the flag and swaps the icon: begin_record while the flag is true, stop_record
			// when it is false.
			isRecording = !isRecording ? true : false;
		    if (isRecording) {
		      iv_record.setBackgroundResource(R.drawable.btn_begin_record);
		    } else {
		      iv_record.setBackgroundResource(R.drawable.btn_stop_record);
		    }
		    break;
		case R.id.key_speaker:
            // Flips the flag and icon first, then applies the new state to the session. The retry
            // reuses the same sessionid without refreshing it.
            isSpeaker = !isSpeaker ? true : false;
            if (isSpeaker) {
              key_speaker.setBackgroundResource(R.drawable.key_speaker_h);
            } else {
              key_speaker.setBackgroundResource(R.drawable.key_speaker_nor);
            }
            try{
            	MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid,isSpeaker);
            }catch(Exception e){
            	try {
            		MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid,isSpeaker);
				} catch (Exception e1) {
				}
            }
            break;
          case R.id.key_hand_up:
        	  try {
        	// Flag set before the call so the receiver's TERMINATED branch skips its own hang-up.
        	// finish runs only after a hang-up attempt succeeds.
        	isHandup = true;
          			MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);    			
          			finish();
        	  }  catch (Exception e1) {
  				e1.printStackTrace();
  				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
  				try{
  					MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
  					finish();
  				}catch(Exception e){
  					e.printStackTrace();
  				}
  			}
            break;
          case R.id.key_mute://静音
        	  // Flips the mute flag; the highlighted silence icon shows while muted.
        	  isMute = !isMute ? true : false;
              if (!isMute) {
                key_mute.setBackgroundResource(R.drawable.btn_silence);              
              } else {
                key_mute.setBackgroundResource(R.drawable.btn_silence_h);
              }
              try {    			
      			MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, isMute);
      			//setSMute true表示静音  false表示取消静音
              } catch (Exception e) {
              	try {    					
          			MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, isMute);
          		} catch (Exception e2) {
          		}
              }
            break;			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Enables the timer loop each time the screen returns to the foreground.
		isCallPage = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing this lets a running TimeThread exit after its current one-second sleep.
		isCallPage = false;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Events whose phrase is "Not Found" or "Temporarily Unavailable" are ignored. The rest are
	 * dispatched by type: RINGING turns the speaker on, CONNECTED starts the timer, and TERMINATED
	 * hangs up unless the user already did, then closes the screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			if (action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
				System.out.println("join invite_event broadcast!");
				// The event arguments travel as a parcelable extra under the library's embedded
				// key.
				NgnInviteEventArgs args = (NgnInviteEventArgs) intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				String terminateInfo = args.getPhrase();
				System.out.println("terminateInfo:::" + terminateInfo);
				if (!"Not Found".equals(terminateInfo)
						&& !"Temporarily Unavailable".equals(terminateInfo)) {
					try { 
						System.out.println("args.getEventType() "+args.getEventType());
						switch(args.getEventType())
						{
						case RINGING:
							System.err.println("!!!STOP_RINGING  RINGING");
							try { 	
								MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid,true);
		          	} catch (Exception e) {	
		            }
							break;
						case CONNECTED:
						{
							System.out.println("CONNECTED");
							hascalled = true;
							// show the elapsed call time in the number field
							TimeThread timeThread = new TimeThread(new Handler() {
								public void handleMessage(Message msg) {
									answer_number.setText((String) msg.obj);
								};
							});
							timeThread.start();
							break;
						}
						case TERMINATED:
							try {
								System.err.println("Line 310 here. will finish the activity.");
								// Skips the hang-up when key_hand_up already sent one.
								if(!isHandup){
									MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		            finish();
		            break;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Routes call audio to speaker or earpiece. SDK levels below 5 use the legacy setRouting call.
	 * Devices flagged by NgnApplication need the mode switched to in-call around setSpeakerphoneOn
	 * and then back to normal.
	 */
	private void setSpeakerphoneOn(boolean on)
	{
	  AudioManager audioManager = NgnApplication.getAudioManager();
	  if (NgnApplication.getSDKVersion() < 5)
	  {
	    audioManager.setRouting(AudioManager.MODE_IN_CALL, on ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
	    return;
	  }
	  if (NgnApplication.useSetModeToHackSpeaker())
	  {
	    audioManager.setMode(AudioManager.MODE_IN_CALL);
	    audioManager.setSpeakerphoneOn(on);
	    audioManager.setMode(AudioManager.MODE_NORMAL);
	    return;
	  }
	  audioManager.setSpeakerphoneOn(on);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as unhandled without reaching the default handling, so back
		// does not close the screen; the call must end through the buttons or a termination event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
