/*
 * Shows the outgoing or incoming screen for a video call and drives the call through MyEngine's
 * phone call service. onCreate reads the "type" extra. "callout" dials at once through
 * Utils.makeVideoCall and starts VideoCallingActivity on top of this screen. Any other type shows
 * the incoming layout with accept and refuse buttons. A receiver registered in onCreate closes the
 * screen when a TERMINATED invite event arrives. Each button handler first rereads the current
 * session id from the call service into the static sessionid.
 */
package com.lorvario.taojinoaSH.im.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.taojinim.bean.FriendsInfor;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageView img_head;
    private TextView tv_name;
    private TextView tv_number;
    private TextView tv_calling;
    private Button btn_handup;
    private Button btn_accept;
    private Button btn_refuse;
	private LinearLayout ll_call_out;
	private LinearLayout ll_call_in;
	
	private String type;
	private FriendsInfor friendsInfor;
	private String phoneNumber;
	/**
	 * Static, so every instance shares it. It is -1 until onCreate (outgoing) or a button handler
	 * copies the call service's current session id into it.
	 */
	public static long sessionid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_call);
		
		// The launching intent must carry a "type" string. "callout" selects the outgoing path;
		// any other value, such as a missing match, is treated as an incoming call.
		type = getIntent().getExtras().getString("type");
		
		initViews();
		
		// 注册一个广播
		IntentFilter intentFilter=new IntentFilter("EVNET_SEND_CALL_BROADCAST");
		// The filter matches the custom action and the invite event action, but onReceive acts
		// only on the invite action.
		intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(receiver, intentFilter);
		
		if(type.equals("callout")){
			// 发起呼叫过程；
			friendsInfor = (FriendsInfor)getIntent().getSerializableExtra("friendsInfor");
			// Outgoing path: the caller's FriendsInfor must be serialized into the intent under
			// "friendsInfor".
			phoneNumber= friendsInfor.getPhoneNumber();
			tv_name.setText(friendsInfor.getRealName());
			tv_number.setText(friendsInfor.getPhoneNumber());
			// Dials the number with "86" prepended, and passes the plain number and real name as
			// further arguments.
			Utils.makeVideoCall(this, "86"+friendsInfor.getPhoneNumber(), friendsInfor.getPhoneNumber(), friendsInfor.getRealName());//呼叫方去呼叫别人
			// Read right after dialing, so it names the session just created. It is handed to
			// VideoCallingActivity under "EXTRAT_SIP_SESSION_ID".
			sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
			Intent intent = new Intent();
			intent.setClass(this, VideoCallingActivity.class);
			intent.putExtra("EXTRAT_SIP_SESSION_ID", sessionid);
			intent.putExtra("CALL_TYPE", "VIDEO_CALL_TYPE");
			intent.putExtra(Constant.PHONE_NUMBER_KEY, phoneNumber);
			// This screen is not finished here; it stays underneath until the receiver sees the
			// call terminate.
			startActivity(intent);
		}else{
			// 来电时候；
			ll_call_out.setVisibility(View.GONE);
			// Incoming path: only the number is known, so it fills both the name and number
			// fields.
			ll_call_in.setVisibility(View.VISIBLE);
			phoneNumber = getIntent().getExtras().getString("incomingnumber");
			tv_name.setText(phoneNumber);
			tv_number.setText(phoneNumber);
			tv_calling.setText("视频呼入中");
		}
	}

	private void initViews() {
	    img_head = (ImageView) findViewById(R.id.img_head);
	    
	    tv_name = (TextView) findViewById(R.id.tv_name);
	    tv_number = (TextView) findViewById(R.id.tv_number);
	    tv_calling = (TextView) findViewById(R.id.tv_calling);
	    
	    btn_handup = (Button) findViewById(R.id.btn_handup);
	    btn_accept = (Button) findViewById(R.id.btn_accept);
	    btn_refuse = (Button) findViewById(R.id.btn_refuse);
	    ll_call_out = (LinearLayout) findViewById(R.id.ll_call_out);
	    ll_call_in = (LinearLayout) findViewById(R.id.ll_call_in);
	    
	    btn_handup.setOnClickListener(this);
	    btn_accept.setOnClickListener(this);
	    btn_refuse.setOnClickListener(this);
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//广播代码
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions, including the custom one in the filter, fall through and are ignored.
            if(action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)){
                NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                // This is the status phrase carried by the event. It decides between the failure
                // branch below and the normal switch.
                String terminateInfo = args.getPhrase();
                // Events with these phrases skip the switch; only a TERMINATED one closes the screen.
                if("Not Found".equals(terminateInfo) || "Temporarily Unavailable".equals(terminateInfo)){
                	if(args.getEventType() == NgnInviteEventTypes.TERMINATED){
                		VideoCallActivity.this.finish();
                	}
                }else{	// 视频通话正常；
                	try {
                		System.out.println("args.getEventType() "+args.getEventType());
                    	// Only TERMINATED closes the screen; CONNECTED is just logged, and every
                    	// other type reaches default and does nothing.
                    	switch (args.getEventType()) {
                            case CONNECTED:
                            	System.out.println("CONNECTED");
                                break;
                            case TERMINATED:
                            	System.out.println("terminated");
                                VideoCallActivity.this.finish();
                                break;
                            default:
                                break;
                        }
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
            }
        }
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handup:
			try {
				// Hang up: the id is reread from the service instead of trusting the static value.
				// finish still runs if hangUpCall throws.
				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			finish();
			break;
		case R.id.btn_accept:
			// 来电接听
			try {
				// Accept: the calling screen is started with EXTRAT_RECEIVE_CALL set to true and
				// the incoming number. finish sits inside the try, so if anything throws this
				// screen stays open.
				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				Intent intent = new Intent();
				intent.setClass(this, VideoCallingActivity.class);
				intent.putExtra("EXTRAT_SIP_SESSION_ID", sessionid);
				intent.putExtra(Constant.EXTRAT_RECEIVE_CALL, true);
				intent.putExtra(Constant.PHONE_NUMBER_KEY, phoneNumber);
				startActivity(intent);
				
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.btn_refuse:
			try {
				// Refuse follows the same path as hang up: reread the id, end the session, then
				// close regardless of errors.
				sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			finish();
			break;

		default:
			break;
		}
	}
}
