/*
 * Runs the screen for one audio/video SIP call whose session id arrives as an intent extra:
 * onCreate looks up the NgnAVSession, holds a reference to it and registers a receiver whose
 * invite events drive handleSipEvent. An INCALL event for this session starts the elapsed-time
 * thread, turns on the speaker, attaches the remote and local video views and schedules blank
 * video packets. A TERMINATING or TERMINATED event releases the session and camera and closes the
 * screen. An orientation listener, enabled in onResume and disabled in onPause, sets the camera
 * rotation sent to the peer, and a proximity listener switches between in-call and sensor view
 * states. The lifecycle methods pair keyguard disabling in onStart with re-enabling in onStop, and
 * acquiring the wake lock with releasing it in onPause and onDestroy.
 */
package com.lorvario.taojinoaSH.im.video;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.ResourceReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMediaPluginEventArgs;
import org.doubango.ngn.media.NgnCameraProducer;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnInviteSession;
import org.doubango.ngn.utils.NgnTimer;

/**
 * initViews wires the hang-up and camera-switch buttons to onClick, so both share this one
 * listener.
 */
public class VideoCallingActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "AudioVideoActivity";
	protected static final int FRESH_TIME = 102;
	private BroadcastReceiver mBroadCastRecv;
	private OrientationEventListener mListener;
	private TextView mLocalNumberTextView;
	private INgnConfigurationService mConfigurationService = Engine.getInstance().getConfigurationService();
	/**
	 * Session id from the launching intent; -1 means none was given, and onCreate then finishes at
	 * once.
	 */
	Long mId = -1L;
	private NgnAVSession mAVSession;

	private FrameLayout mViewLocalVideoPreview;
	private FrameLayout mViewRemoteVideoPreview;
	private View mViewProxSensor;

	/**
	 * Number of blank packets pushed since the last reset; the timer task stops after three and
	 * sets it back to 0.
	 */
	private int sCountBlankPacket = 0;
	/**
	 * Last camera rotation applied. The reset value 1 is not one of the angles the orientation
	 * switch handles, so the next compensated rotation after a reset counts as a change.
	 */
	private int sLastRotation = 1;
	/**
	 * Device model in lower case, compared against a fixed list of models that always get rotation
	 * 90.
	 */
	private String buildMode ;
	/**
	 * True when the session's media type is AudioVideo or Video; audio-only sessions skip all
	 * preview and blank-packet work.
	 */
	private boolean mIsVideoCall = true;

	private View mTryingView = null;

    RelativeLayout mControlLayout = null;
    View mLocalPreview = null;
    int currVolume;
    private Button key_handup;
    private Button video_switch;
	private String mCallingNumber;
	private String telphone;
	private TextView tv_time;
	private String name;
	
	private TextView tv_number;
	private TextView tv_name;

	private boolean isHasAutoHall=true; 
	 @Override
	    public void onClick(View v) {
	        // Hang-up releases the camera and resets the rotation and packet counters so the next
	        // call starts fresh. The catch still finishes the screen if hanging up throws, since
	        // onKeyDown swallows the back key.
	        switch (v.getId()) {
	            case R.id.btn_handup:
	                try {
	                    mAVSession.hangUpCall(); 
	                    NgnCameraProducer.releaseCamera();
						sCountBlankPacket =0;
						sLastRotation = 1;
	                    finish();
	                } catch (Exception e) {
	                    finish();
	                }
	                break;
	            case R.id.btn_switch:
	            	
	            	// Flips the session's active camera; the orientation listener reads which
	            	// camera is enabled when it picks the rotation.
	            	mAVSession.toggleCamera();
	                break;
	        }
	    }	
	/**
	 * Toggles the loudspeaker. When it was off, the previous voice-call volume is saved in
	 * currVolume, the speaker is turned on and the stream is raised to its maximum with no UI
	 * flags. When it was on, the speaker is turned off without restoring that volume. A toast
	 * reports the new state, and any failure is only logged.
	 */
	public void OpenSpeaker() {  
        try {  
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
            audioManager.setMode(AudioManager.MODE_IN_CALL);  
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);  
            if (!audioManager.isSpeakerphoneOn()) {  
                audioManager.setSpeakerphoneOn(true);  
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),  
                        0);  
                Toast.makeText(this, "扬声器已打开", Toast.LENGTH_SHORT).show();  
            } else {  
                audioManager.setSpeakerphoneOn(false);
                Toast.makeText(this, "扬声器已关闭", Toast.LENGTH_SHORT).show();  
            }  
  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
    }  
	 
	/**
	 * Asks for confirmation, with labels looked up by resource name through ResourceReader. Yes
	 * hangs up and releases the session if one exists, then finishes. The negative button has no
	 * listener and only dismisses the dialog.
	 */
	private void confirmExit() {
		new AlertDialog.Builder(this)
				.setTitle(
						ResourceReader.read(this, "string",
								"valriren_smartphone_attention"))
				.setMessage(
						ResourceReader.read(this, "string",
								"valriren_smartphone_exit_session"))
				.setPositiveButton(
						ResourceReader.read(this, "string",
								"valriren_smartphone_yes"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (VideoCallingActivity.this.mAVSession != null) {
									VideoCallingActivity.this.mAVSession
											.hangUpCall();
									NgnAVSession
											.releaseSession(VideoCallingActivity.this.mAVSession);
								}

								VideoCallingActivity.this.finish();
							}
						})
				.setNegativeButton(
						ResourceReader.read(this, "string",
								"valriren_smartphone_cancel"), null).show();
	}
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private PowerManager.WakeLock mWakeLock;
	private MyProxSensor mProxSensor;
	private LayoutInflater mInflater;

	/**
	 * Proximity listener that tells the activity whether something is near the screen; it holds
	 * the activity only to call its two view-loading methods.
	 */
	static class MyProxSensor implements SensorEventListener {
		private final SensorManager mSensorManager;
		private Sensor mSensor;
		private float mMaxRange;
		private final VideoCallingActivity mAVScreen;

		MyProxSensor(final VideoCallingActivity avScreen) {
			mAVScreen = avScreen;
			mSensorManager = NgnApplication.getSensorManager();
		}

		void start() {
			// Registers only once: mSensor is non-null while registered, and stop clears it so a
			// later start can register again.
			if (mSensorManager != null && mSensor == null) {
				mSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (mSensor != null) {
					// Cached so onSensorChanged can compare readings; a reading below the maximum
					// range counts as near.
					mMaxRange = mSensor.getMaximumRange();
					mSensorManager.registerListener(this, mSensor,
							SensorManager.SENSOR_DELAY_UI);
				}
			}
		}

		void stop() {
			if (mSensorManager != null && mSensor != null) {
				mSensorManager.unregisterListener(this);
				mSensor = null;
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			try{
				if (mAVScreen == null) {
					Log.e(TAG, "invalid state");
					return;
				}
				if (event.values != null && event.values.length > 0) {
					// Example: with a maximum range of 5, a reading of 0 is near and loads the
					// sensor view, while 5 is far and restores the in-call view.
					if (event.values[0] < mMaxRange) {
						Log.d(TAG, "reenableKeyguard()");
						mAVScreen.loadProxSensorView();
					} else {
						Log.d(TAG, "disableKeyguard()");
						mAVScreen.loadView();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_calling2);
		// Starts with the loudspeaker off; the INCALL event later turns it on through the session.
		setSpeakerphoneOn(false);
		mId = getIntent().getLongExtra(
				"EXTRAT_SIP_SESSION_ID", -1);
		mCallingNumber = getIntent().getStringExtra(Constant.PHONE_NUMBER_KEY);
		initViews();		
		buildMode =Build.MODEL.toLowerCase();
		
		// With no session id there is nothing to show, so the screen finishes before any receiver
		// or listener exists; onDestroy checks the receiver and session for null.
		if (mId == -1) {
			Log.e(TAG, "Invalid audio/video session");
			sCountBlankPacket =0;
			sLastRotation = 1;
			finish();
		} else {
			mAVSession = NgnAVSession.getSession(mId);
			if (mAVSession == null) {
				Log.e(TAG,
						String.format(
								"Cannot find audio/video session with id=%s",
								mId));
				finish();
				return;
			}

			// Holds a reference for the lifetime of the screen; onDestroy drops it with decRef and
			// clears the context set next.
			mAVSession.incRef();
			mAVSession.setContext(this);
			mIsVideoCall = (mAVSession.getMediaType() == NgnMediaType.AudioVideo
					|| mAVSession.getMediaType() == NgnMediaType.Video) ? true
					: false;

			this.mInflater = LayoutInflater.from(this);


			// Forwards only invite events; media plugin events are also in the filter but are
			// ignored here.
			mBroadCastRecv = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					final String action = intent.getAction();

					if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
						VideoCallingActivity.this.handleSipEvent(intent);
					}
				}

			};
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
			intentFilter
					.addAction(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT);

			// Unregistered in onDestroy, which also nulls the field.
			this.registerReceiver(this.mBroadCastRecv, intentFilter);

			mListener = new OrientationEventListener(this,
					SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orient) {
					Log.i(TAG, "orient:" + orient);
					try{
						// Only react when the device is close to one of the four right angles
						if (orient > 345 || orient < 15 || ((orient > 75) &&  (orient < 105)) || ((orient > 165) && (orient < 195)) || ((orient > 255) && (orient < 285) )) {
							// Readings that pass, such as 100 (between 75 and 105) but not 120 or
							// exactly 15, ask the session for the compensated rotation; the rest
							// of the work runs only when that value changes.
							int rotation = mAVSession.compensCamRotation(true);
							if (rotation != sLastRotation) {
								Log.d(TAG, "Received Screen Orientation Change setRotation["+String.valueOf(rotation)+"]");
						        sLastRotation = rotation;
						        Log.i(TAG, rotation+"");
						        // The switch only logs; the rotation actually applied is chosen
						        // below.
						        switch (rotation) {
						            case 180:
						            	Log.i(TAG, "rotation 180");
							            break;
						            case 0:
						            case 90:
						            	Log.i(TAG, "rotation 0,90");
						                break;
						            case 270:
						            	Log.i(TAG, "rotation 270");
						                break;
						            default:
						                break;
						        }  
						        // These models always send 90. Other models send 270 with the
						        // front camera and 90 with the back one, and the producer is
						        // marked flipped in every case.
						        if(buildMode.equals("giant")||buildMode.equals("rg200")||buildMode.equals("rg220")||buildMode.equals("j2")){
						        	mAVSession.setRotation(90);
						        }else{
						        	if(NgnCameraProducer.isFrontFacingCameraEnabled()){
						        		mAVSession.setRotation(270);
						        	}else{
						        		mAVSession.setRotation(90);
						        	}
						        }
						        mAVSession.setProducerFlipped(true);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

			// Without orientation support the listener stays disabled, since onResume and onPause
			// toggle it only when canDetectOrientation is true.
			if (!mListener.canDetectOrientation()) {
				Log.w(TAG, "canDetectOrientation() is equal to false");
			}
			
			// When this extra is true the call is answered as soon as the screen opens; otherwise
			// nothing is accepted here.
			boolean isReceiveCall  = getIntent().getBooleanExtra(Constant.EXTRAT_RECEIVE_CALL, false);			
			if(isReceiveCall ){
				mAVSession.acceptCall();
			}
		}
	}

	/**
	 * Wires both buttons and fills in the caller's name and number from the "name" and "telphone"
	 * extras. The head image is hidden first, so if reading the extras throws, the exception is
	 * swallowed and the name and number views keep their layout state.
	 */
	private void initViews() {
		key_handup = (Button)this.findViewById(R.id.btn_handup);  
		key_handup.setOnClickListener(this);
		video_switch = (Button)this.findViewById(R.id.btn_switch);  
		video_switch.setOnClickListener(this);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		
		try{
			ImageView img_head = (ImageView) this.findViewById(R.id.img_head);
			img_head.setVisibility(View.GONE);
			
			telphone = this.getIntent().getExtras().getString("telphone");
			name = this.getIntent().getExtras().getString("name");
			
			tv_name = (TextView) this.findViewById(R.id.tv_name);
			tv_number = (TextView) this.findViewById(R.id.tv_number);
			
			tv_name.setVisibility(View.VISIBLE);
			tv_number.setVisibility(View.VISIBLE);
			
			tv_number.setText(telphone);
			tv_name.setText(name);
		}catch(Exception e){
		}
		
	}

	/**
	 * Switches to the in-call layout only once: mCurrentView stops the previews from being
	 * reloaded, and audio-only calls never change the view state.
	 */
	private void loadInCallView() {
		if (mCurrentView != ViewType.ViewInCall) {

			if (mCurrentView != ViewType.ViewInCall) {
				if (mIsVideoCall) {
					loadInCallVideoView();

				}
			}

		}
	}

	/**
	 * Binds the small frame to the local preview and the large frame to the remote one, marks the
	 * in-call state, then starts sending video.
	 */
	private void loadInCallVideoView() {
		this.mViewLocalVideoPreview = (FrameLayout) this
				.findViewById(R.id.small_screen);
		this.mViewRemoteVideoPreview = (FrameLayout) this
				.findViewById(R.id.large_screen);

		loadVideoPreview();
		this.mCurrentView = ViewType.ViewInCall;

		startStopVideo(true);
	}

	/**
	 * With start false this only stops sending and empties the local frame. With start true it
	 * also cancels blank packets and attaches the producer preview.
	 */
	private void startStopVideo(boolean start) {
		if (mIsVideoCall) {
			mAVSession.setSendingVideo(start);

			if (this.mViewLocalVideoPreview != null) {
				mViewLocalVideoPreview.removeAllViews();

				if (start) {
					cancelBlankPacket();
					this.mLocalPreview = this.mAVSession.startVideoProducerPreview();
					if (this.mLocalPreview != null) {
						// A View can have only one parent, so the preview is detached from any
						// earlier container; otherwise addView would throw.
						final ViewParent parent = this.mLocalPreview.getParent();
						if (parent != null && parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(this.mLocalPreview);
						}
						// Keeps the small local surface drawn above the full-size remote surface.
						if (this.mLocalPreview instanceof SurfaceView) {
							((SurfaceView) this.mLocalPreview)
									.setZOrderOnTop(true);
						}
						this.mViewLocalVideoPreview.setVisibility(View.VISIBLE);
						this.mViewLocalVideoPreview.addView(this.mLocalPreview);
					}
				}
			}
		}

	}

	/**
	 * Cancels the blank-packet timer and resets its counter so later pushes start from zero.
	 */
	private void cancelBlankPacket() {
		if (mTimerBlankPacket != null) {
			mTimerBlankPacket.cancel();
			sCountBlankPacket = 0;
		}
	}

	/**
	 * Replaces the large frame's content with the session's consumer view, detaching that view
	 * first for the same single-parent reason.
	 */
	private void loadVideoPreview() {
		this.mViewRemoteVideoPreview.removeAllViews();

		final View remotePreview = this.mAVSession
				.startVideoConsumerPreview();
		if (remotePreview != null) {
			final ViewParent parent = remotePreview.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(remotePreview);
			}
			mViewRemoteVideoPreview.addView(remotePreview);
		}
		
	}

	/**
	 * Reacts only to invite events for this screen's own session, so the id check drops events
	 * from any other call. The branch is chosen by the state read from the session, not from the
	 * event.
	 */
	private void handleSipEvent(final Intent intent) {
		if (this.mAVSession == null) {
			return;
		}

		final String action = intent.getAction();
		Log.e(TAG, "intent"+action);
		if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
			final NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnInviteEventArgs.EXTRA_EMBEDDED);
			if (args == null) {
				return;
			}

			if (args.getSessionId() != this.mAVSession.getId()) {
				return;
			}

			final NgnInviteSession.InviteState state = this.mAVSession.getState();
			switch (state) {
			case INCALL:
				// The start time is set only once, so a repeated INCALL event does not restart the
				// count.
				if (mCallStartTime == 0) {
					mCallStartTime = System.currentTimeMillis();
				}
				// A new thread starts only if none is running. The Handler is created on the
				// thread that delivers the broadcast, the main thread for this registration, so
				// tv_time is updated there.
				if (mTimeThread == null || !mTimeThread.isAlive()) {
					mTimeThread = new TimeThread(new Handler(){
						@Override
						public void handleMessage(Message msg) {
							VideoCallingActivity.this.tv_time.setText((String) msg.obj);
						}			
					});
					mTimeThread.start();
				}
				
				Engine.getInstance().getSoundService().stopRingTone();
				if(this.mAVSession!=null){
					this.mAVSession.setSpeakerphoneOn(true);
				}
				loadInCallView();
				if(this.mAVSession!=null && mIsVideoCall){
					// Schedules the blank-packet task to run at once and then every 250 ms.
					mTimerBlankPacket.schedule(mTimerTaskBlankPacket, 0, 250);
				}
				// Audio-only calls drop the screen wake lock once connected.
				if(!this.mIsVideoCall &&  this.mWakeLock != null && this.mWakeLock.isHeld()){
					this.mWakeLock.release();
				}
				
				break;

			case TERMINATING:
			case TERMINATED:
				// Teardown order: stop packets, release the wake lock and speaker, reset the
				// counters, then release the session and camera before finishing.
				mTimerBlankPacket.cancel();
				if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
					this.mWakeLock.release();
				}
				this.mAVSession.setSpeakerphoneOn(false);
				sCountBlankPacket = 0;
				sLastRotation = 1;
				
				NgnAVSession.releaseSession(this.mAVSession);
				NgnCameraProducer.releaseCamera();
				
				finish();
				break;

			default:
				break;
			}

			return;
		}

	}

	/**
	 * Disables the keyguard only while it restricts input, and creates the wake lock once.
	 * SCREEN_BRIGHT with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it
	 * lit briefly after release.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");

		KeyguardManager keyguardManager = NgnApplication.getKeyguardManager();
		if (keyguardManager != null) {
			if (mKeyguardLock == null) {
				mKeyguardLock = keyguardManager
						.newKeyguardLock(TAG);
			}
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				mKeyguardLock.disableKeyguard();
			}
		}

		PowerManager pm = NgnApplication.getPowerManager();
		if (pm != null && mWakeLock == null) {
			int wlKey =  PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
			mWakeLock = pm.newWakeLock(wlKey, TAG);
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
		
			// Created once and reused across restarts; onPause stops it.
			if(mProxSensor==null){
				mProxSensor = new MyProxSensor(this);
			}
	}

	/**
	 * Marks the proximity state and inflates its layout once, keeping it in mViewProxSensor for
	 * reuse. Because the state is no longer ViewInCall, a later far reading passes the guard in
	 * loadInCallView and reloads the previews.
	 */
	private void loadProxSensorView() {
		if (mCurrentView != ViewType.ViewProxSensor) {
			Log.d(TAG, "loadProxSensorView()");
			if (this.mViewProxSensor == null) {
				this.mViewProxSensor = this.mInflater
						.inflate(ResourceReader.read(this, "layout",
								"valriren_smartphone_view_call_proxsensor"),
								null);
			}
			mCurrentView = ViewType.ViewProxSensor;
		}
	}

	/**
	 * Called on a far reading; it restores the in-call view only when the session is INCALL.
	 */
	private void loadView() {
		final NgnInviteSession.InviteState state = mAVSession.getState();
		switch (state) {
		case INCALL:
			loadInCallView();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels all three timers and releases the wake lock for good, then releases the session
	 * reference taken in onCreate and clears its context.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		if (mBroadCastRecv != null) {
			unregisterReceiver(mBroadCastRecv);
			mBroadCastRecv = null;
		}
		
		this.isCallPage = false;

		this.mTimerInCall.cancel();
		this.mTimerSuicide.cancel();
		
		cancelBlankPacket();

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = null;

		if (mAVSession != null) {
			mAVSession.decRef();
			mAVSession.setContext(null);
		}

		super.onDestroy();
	}
	/**
	 * Restarts the time thread with its previous Handler if it ended after onStop; it reads the
	 * unchanged mCallStartTime, so the display continues. The wake lock is reacquired for video
	 * calls or before the call connects, but not for an audio call already INCALL.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		this.isCallPage = true;
		if (mTimeThread != null && !mTimeThread.isAlive()) {
			mTimeThread = new TimeThread(mTimeThread.handler);
			mTimeThread.start();
		}
		if (mWakeLock != null && !mWakeLock.isHeld() && (mIsVideoCall || mAVSession == null
				|| mAVSession.getState() != NgnInviteSession.InviteState.INCALL)) {
			mWakeLock.acquire();
		}
		if (this.mListener.canDetectOrientation() == true) {
			this.mListener.enable();
		}
	}
	/**
	 * Re-enables the keyguard disabled in onStart and lets the time thread stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
		this.isCallPage = false;
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
	}

	/**
	 * Releases what is tied to the foreground: proximity listening, the wake lock and orientation
	 * events. onResume reacquires the last two.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");

		if (mProxSensor != null) {
			mProxSensor.stop();
		}

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (this.mListener.canDetectOrientation() == true) {
			this.mListener.disable();
		}
	}

	/**
	 * States kept in mCurrentView so the same view is not loaded twice.
	 */
	private enum ViewType {
		ViewNone, ViewTrying, ViewInCall, ViewProxSensor, ViewTermwait
	}

	private ViewType mCurrentView = ViewType.ViewNone;

	/**
	 * The back key is consumed so it cannot leave the call screen; the hang-up button or a
	 * terminate event closes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}

	private final NgnTimer mTimerInCall = new NgnTimer();
	private final NgnTimer mTimerSuicide = new NgnTimer();
	private final NgnTimer mTimerBlankPacket = new NgnTimer();

	/**
	 * Pushes one blank packet per run while fewer than three have been sent. Trace: the runs at 0,
	 * 250 and 500 ms push with counts 0, 1 and 2; the run at 750 ms sees 3, cancels itself and
	 * resets both counters.
	 */
	private final TimerTask mTimerTaskBlankPacket = new TimerTask() {
		@Override
		public void run() {
			Log.d(TAG,
					"Resending Blank Packet "
							+ String.valueOf(VideoCallingActivity.this.sCountBlankPacket));
			if (VideoCallingActivity.this.sCountBlankPacket < 3) {
				if(VideoCallingActivity.this.mAVSession!=null){
					VideoCallingActivity.this.mAVSession.pushBlankPacket();
				}
				VideoCallingActivity.this.sCountBlankPacket++;
			} else {
				this.cancel();
				VideoCallingActivity.this.sCountBlankPacket  = 0;
				VideoCallingActivity.this.sLastRotation = 1;
			}
		}
	};

	/**
	 * Routes audio to the speaker or the earpiece. Below SDK level 5 this goes through setRouting;
	 * otherwise setSpeakerphoneOn is used, wrapped in a switch to MODE_IN_CALL and back to
	 * MODE_NORMAL when the application asks for that workaround.
	 */
	private void setSpeakerphoneOn(final boolean on){
		final AudioManager audiomanager = NgnApplication.getAudioManager();
		if(NgnApplication.getSDKVersion() < 5){
			audiomanager.setRouting(AudioManager.MODE_IN_CALL, 
                    (on ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE), 
                    AudioManager.ROUTE_ALL);
		}
		else{
			if(NgnApplication.useSetModeToHackSpeaker()){
				audiomanager.setMode(AudioManager.MODE_IN_CALL);
				audiomanager.setSpeakerphoneOn(on);
				audiomanager.setMode(AudioManager.MODE_NORMAL);
			}
			else {
				audiomanager.setSpeakerphoneOn(on);
			}
		}
		
	}
	
	private boolean isCallPage = false;
	private TimeThread mTimeThread;
	/**
	 * Wall-clock time of the first handled INCALL event; 0 means the call has not connected yet.
	 */
	private long mCallStartTime = 0;
	
	/**
	 * Once a second, formats the elapsed call time and sends it to the Handler given at
	 * construction, which shows it on screen.
	 */
	class TimeThread extends Thread {

		private SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");
		private android.os.Handler handler ;

		public TimeThread(android.os.Handler handler) {
			this.handler = handler;
			// Elapsed durations must not be shifted by the device time zone
			msdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void run() {
			long firsttime = mCallStartTime;
			// The loop ends within about one second after isCallPage turns false in onStop or
			// onDestroy. onResume sets it true again and restarts the thread if it has ended.
			while (isCallPage) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				long time = System.currentTimeMillis();
				// The elapsed time counts from when the first INCALL event was handled, not from
				// when the call was dialled.
				long callingtime = time - firsttime ;
				Message msg = new Message();
				msg.obj = TimeFormat(callingtime);
				handler.sendMessage(msg);
				 
			}
		}

		/**
		 * Below one hour only mm:ss is shown, so 65,000 ms gives 01:05. Above one hour the hour
		 * count is prefixed, so 3,725,000 ms gives 1:02:05, because mm:ss alone wraps every hour.
		 */
		private Object TimeFormat(long mss) {
			return mss > 60*60*1000 ? mss/(60*60*1000) +":" + msdf.format(new Date(mss)): msdf.format(new Date(mss));
		}
	}
	
}
