/*
 * A long-running service that starts the shared engine when constructed and, from onCreate,
 * listens for the SIP stack's invite events and republishes call progress to receivers inside this
 * app. On an incoming audio/video call it stores the session id with the phone-call helper, wakes
 * the screen and suspends the keyguard. On termination it undoes both, releases the session and
 * clears the current call number. A flag set on incoming and cleared on connect decides whether
 * the ended call counts as missed. onDestroy unregisters the receiver and tears down the wake
 * lock, timer, engine and SIP registration.
 */
package com.valriren.smartphone;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

import java.util.Timer;

import org.doubango.ngn.NgnNativeService;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.model.NgnContact;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnUriUtils;

/**
 * Bridges the SIP stack's invite events into one app-internal broadcast,
 * "EVNET_SEND_CALL_BROADCAST", carrying call_state PhoneCallService.INCOMING, RINGING, CONNECTED
 * or TERMINATED.
 */
public class NativeService extends NgnNativeService {

    private static final String TAG = "NativeService";

    /**
     * Engine singleton, started in the constructor and stopped in onDestroy only if still started;
     * the receiver uses its contact and sound services.
     */
    public Engine mEngine;
    private INgnSipService mSipService;

    /**
     * Created lazily on the first incoming audio/video call; its lock is disabled then and
     * re-enabled on termination.
     */
    private KeyguardManager mKeyguardManager = null;//键盘管理器
    private KeyguardManager.KeyguardLock mKeyguardLock = null;//键盘锁

    /**
     * Created in onCreate; the receiver rebuilds it, without ON_AFTER_RELEASE, only when it is
     * null.
     */
    private PowerManager.WakeLock mWakeLock;
    private BroadcastReceiver mBroadcastReceiver;
    private Timer timer;

    /**
     * Marks an incoming call that has not been answered. For example, INCOMING then TERMINATED
     * calls recMissedCall, but INCOMING, CONNECTED, TERMINATED does not.
     */
    private boolean isMissedCall = false;

    /**
     * Runs before onCreate, so the engine is already started and the SIP service taken here comes
     * from the running engine.
     */
    public NativeService() {
        mEngine = (Engine) Engine.getInstance();

        mEngine.start();
        mSipService = mEngine.getSipService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();

        // create WakeLock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE keeps it
        // lit briefly after release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");

        // 创建广播接收器
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // Invite events
                if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
                    // Events without embedded args are dropped, and no broadcast is sent for them.
                    final NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        return;
                    }
                    NgnMediaType type = args.getMediaType();
                    long sessionId = args.getSessionId();
                    Intent callIntent = new Intent("EVNET_SEND_CALL_BROADCAST");
                    // Restricting the intent to this package means only this app's receivers get
                    // the call state.
                    callIntent.setPackage(context.getPackageName());
                    // Stays empty if the contact or URI lookup below throws, because the catch
                    // only logs.
                    String phoneNum = "";
                    switch (args.getEventType()) {
                        case INCOMING:
                            try {
                                // A matching contact's display name is preferred; otherwise the
                                // name is taken from the remote party URI.
                                NgnContact contact = mEngine.getContactService().getContactByUri(
                                        NgnAVSession.getSession(sessionId).getRemotePartyUri());
                                if (contact != null) {
                                    phoneNum = contact.getDisplayName();
                                } else {
                                    phoneNum = NgnUriUtils.getDisplayName(NgnAVSession.getSession(sessionId).getRemotePartyUri());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callIntent.putExtra("call_number", phoneNum);
                            // A non audio/video incoming event, or one whose session is not found,
                            // is still broadcast, but it carries only call_number and no
                            // call_state.
                            if (NgnMediaType.isAudioVideoType(type)) {
                                final NgnAVSession avSession = NgnAVSession.getSession(sessionId);
                                if (avSession != null) {
                                    // The session id is handed to the phone-call helper before the
                                    // INCOMING broadcast goes out.
                                    MyEngine.getInstance().getPhoneCallService().setmSessionid(sessionId);
                                    if (mWakeLock == null) {
                                        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                                , "SimpleTimer");
                                    }
                                    mWakeLock.acquire();
                                    if (mKeyguardManager == null) {
                                        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
                                    }
                                    // Disabling the keyguard lets the call screen appear over the
                                    // lock screen; TERMINATED re-enables it.
                                    mKeyguardLock.disableKeyguard();

                                    callIntent.putExtra("call_state", PhoneCallService.INCOMING);
                                    receiverPhoneCall(context,phoneNum);
                                    // Set only after INCOMING is reported; CONNECTED clears it.
                                    isMissedCall = true;
                                } else {
                                    Log.e(TAG, String.format("Failed to find session with id=%d", args.getSessionId()));
                                }
                            }
                            break;
                        case INPROGRESS:
                            if (mWakeLock == null) {
                                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                        , "SimpleTimer");
                            }
                            // Wake locks are reference counted by default, so the isHeld check
                            // stops a second acquire that would need a second release.
                            if (NgnMediaType.isAudioVideoType(type) && !mWakeLock.isHeld()) {
                                mWakeLock.acquire();
                            }
                            break;
                        // Remote side is ringing on an outgoing call, so the local ringback tone
                        // plays.
                        case RINGING:
                            callIntent.putExtra("call_state", PhoneCallService.RINGING);
                            if (NgnMediaType.isAudioVideoType(type)) {
                                //播放回铃音
                                mEngine.getSoundService().startRingBackTone();
                            }
                            break;
                        case CONNECTED:
                            // Both tones are stopped because a connection can follow either an
                            // outgoing call (ringback) or an incoming one (ring tone).
                            if (NgnMediaType.isAudioVideoType(type)) {
                                mEngine.getSoundService().stopRingBackTone();
                                mEngine.getSoundService().stopRingTone();
                            }
                            callIntent.putExtra("call_state", PhoneCallService.CONNECTED);
                            isMissedCall = false;
                            break;
                        case TERMINATED:
                        // TERMWAIT shares this path, so cleanup can run twice per call; the null
                        // and isHeld guards keep the keyguard and wake lock steps harmless the
                        // second time.
                        case TERMWAIT:
                            if (NgnMediaType.isAudioVideoType(type)) {
                                mEngine.getSoundService().stopRingBackTone();
                                mEngine.getSoundService().stopRingTone();
                                if (mKeyguardLock != null) {
                                    mKeyguardLock.reenableKeyguard();
                                }
                                if (mWakeLock != null && mWakeLock.isHeld()) {
                                    mWakeLock.release();
                                }
                                NgnAVSession.releaseSession(NgnAVSession.getSession(sessionId));

                                // Clears the app-wide current call number so later code sees no
                                // active call.
                                Constant.currentCallNo = "";
                            }
                            callIntent.putExtra("call_state", PhoneCallService.TERMINATED);
                            // Checked after the state is set, so a call never connected is
                            // reported as missed once and the flag is reset.
                            if (isMissedCall) {
                                recMissedCall();
                                isMissedCall = false;
                            }
                            break;
                    }
                    // Sent for every event that had args, including INPROGRESS and unlisted event
                    // types, which carry no call_state.
                    sendBroadcast(callIntent);
                }
            }
        };

        // 设置过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);//来电
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED means broadcasts from
        // other apps do not reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    //未接来电的通知
    public void recMissedCall(){
    }

    //来电进程（后台）弹出
    public void receiverPhoneCall(Context context, String phoneNum){
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops invite events from being handled while the rest of the
        // teardown runs.
        unregisterReceiver(mBroadcastReceiver);

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The engine is stopped only if still started, matching the start in the constructor.
        if (mEngine.isStarted()) {
            mEngine.stop();
        }

        // SIP registration is dropped only if present, so the account is not left registered after
        // the service ends.
        if (mSipService.isRegistered()) {
            mSipService.unRegister();
        }

        super.onDestroy();
    }
}
