/*
 * Drives a multi-party voice meeting screen. It asks a server to create a meeting for the contacts
 * passed in the launching intent (or resumes polling an existing one), starts it, then polls
 * meeting info every five seconds and mirrors each member's state into a grid. Every server
 * request is handed the single main-thread handler, whose branches on msg.what parse the
 * errcode/errmsg JSON and update views; MODIFY_TYPE and GOLBAL_TYPE record which per-member or
 * meeting-wide action is pending so its reply can be read. A broadcast receiver follows SIP invite
 * events to accept the call, mark the host online or offline and start the elapsed-time thread,
 * while taps on the host, a member or the background switch the visible bottom panel.
 */
package com.lorvario.taojinoaSH.mutilcall;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多方通话界面
 * 
 */
public class MutilCallingActivity extends BaseActivity implements View.OnClickListener {

	private GridView mGridView;
	private CircularImage img_head;
	private ImageView img_circle;
	private Button img_mute, img_speaker;
	private MemberAdapter mAdapter;
	private List<ContactBean> contactList = null;
	private RelativeLayout rl_mutilcalling;
	private TextView host, tv_host, tv_call_state, tv_number, tv_mutil_state;

	private LinearLayout ll_member_control, ll_member_recall, ll_all_control;
	private LinearLayout ll_host_recall, ll_member_silence, ll_member_mute, ll_member_kickout;

	private Button btn_handup;
	private Button btn_chat;
	private Button btn_mute;
	private Button btn_record;
	private Button btn_add;

	/**
	 * Call session id handed to the phone-call service; it starts at -1 and is only replaced
	 * inside the catch blocks that re-read it from the engine after a failed engine call.
	 */
	private long sessionid = -1;

	/**
	 * Index in contactList of the member tapped in the grid, or -1 when none; the member control
	 * handlers call contactList.get(selPosition), so they depend on a prior grid tap having set
	 * it.
	 */
	private int selPosition = -1;
	/**
	 * Loop flag for TimeThread; cleared in onDestroy so the thread leaves its loop after its
	 * current one-second sleep.
	 */
	private boolean isCallPage = true;
	/**
	 * Drives the five-second meeting poll; once cancel() has run (hang-up or onDestroy) this Timer
	 * can no longer schedule tasks.
	 */
	private Timer timer = new Timer();
	private TimerTask task;

	/**
	 * E164 of the member being removed; set before the kick request and cleared when its success
	 * reply is handled.
	 */
	private String deleteNumber = "";

	/**
	 * Which per-member change awaits its reply (1 ban speaking, 2 lift it, 3 mute, 4 unmute, 5
	 * kick), read by the MUTIL_CALL_MODIFY branch to pick the toast.
	 */
	private int MODIFY_TYPE = 0;
	/**
	 * Which meeting-wide action awaits its reply (1/2 start/stop recording, 3/4 ban/allow
	 * speaking, 5/6 mute/unmute), read by the MUTIL_CALL_GOLBAL branch to update the matching flag
	 * and button.
	 */
	private int GOLBAL_TYPE = 0;

	private boolean isSpeaker = true;
	private boolean isConnected = false;

	/**
	 * Sent as the last argument of each polling query; "1" until a CONNECTED invite event sets
	 * "0", and back to "1" on TERMINATED.
	 */
	private String isRecall = "1";

	/**
	 * Toggle flags for the record, speak and mute buttons; each is flipped only in the
	 * MUTIL_CALL_GOLBAL branch when the server reports errcode "0", so a failed request leaves the
	 * button as it was.
	 */
	private boolean isRecord = true;

	private boolean isChat = true;
	private boolean isMute = true;

	private MyProgressDialog myProgressDialog;

	/**
	 * Scratch JSON holders used only while parsing a meeting-info poll reply.
	 */
	private JSONObject child = null;
	private JSONObject jsObject = null;
	private JSONArray jsArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutil_calling);

		// A meeting ID stored under a per-user key by an earlier run is restored into the shared
		// static before any request reads it.
		if (!SharedPreferenceUtil.getInstance(this)
				.getString("icall_mutilcallID_" + ICallApplication.CONTACTS_USERNAME, "").equals("")) {
			ICallApplication.MutilCallID = SharedPreferenceUtil.getInstance(this)
					.getString("icall_mutilcallID_" + ICallApplication.CONTACTS_USERNAME, "");
		}
		// contactList is dereferenced unconditionally in initViews for the member count, so the
		// launching intent must carry this extra.
		contactList = this.getIntent().getParcelableArrayListExtra("contactbean");

		initViews();

		String url = SharedPreferenceUtil.getInstance(this)
				.getString("icall_headpic_" + ICallApplication.CONTACTS_USERNAME);
		Utils.displayImage(img_head, "http://server.example/TJsyh" + url);

		initBottomLayout();
		// Registered here and unregistered in onDestroy; it follows SIP invite events for the
		// meeting call.
		IntentFilter filter = new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(receiver, filter);

		// getExtras() must be non-null here. A non-empty "reStart" extra means a meeting already
		// exists, so polling starts right away; otherwise an "addMem" request creates one, and its
		// reply leads on to startMeeting and then to polling.
		if (null != this.getIntent().getExtras().getString("reStart")
				&& !this.getIntent().getExtras().getString("reStart").equals("")) {
			// 判断从哪启动
			QueryMutilCalling();
		} else {
			HttpRequestUtil.MutilCall("addMem", ICallApplication.CONTACTS_USERNAME,
					ICallApplication.CONTACTS_USERNAME, contactList, "000000", handler);
		}

		// Head pictures of registered members are fetched alongside the meeting setup; the reply
		// is merged into contactList by the GET_REGISTER_USER branch.
		getRegisterUsers();

	}

	/**
	 * Skips the lookup when no contacts were passed, since h1 iterates contactList.
	 */
	private void getRegisterUsers() {
		if (contactList != null) {
			new QueryContacts(this, h1).start();

		}
	}

	/**
	 * Handler given to QueryContacts; the content of whatever message arrives is ignored, it only
	 * triggers the registered-user lookup.
	 */
	private Handler h1 = new Handler() {
		public void handleMessage(Message msg) {
			String tels = "";
			int size = contactList.size();
			// Joins all E164 numbers with commas, e.g. "1001" and "1002" give "1001,1002"; the
			// empty check keeps a comma off the front of the first entry.
			for (int i = 0; i < size; i++) {
				ContactBean bean = contactList.get(i);
				String number = bean.getE164();

				if ("".equals(tels)) {
					tels = tels + number;
				} else {
					tels = tels + "," + number;
				}
			}

			GetRegisterUser1(MutilCallingActivity.this, tels, handler);

			// Drops anything still queued on h1 so messages already waiting don't send the same
			// lookup again.
			h1.removeCallbacksAndMessages(null);

		}
	};

	/**
	 * 查询通讯录中已注册的用户
	 * 
	 * @param tels
	 */
	private void GetRegisterUser1(Context context, 
			String tels, 
			final Handler handler) {
		// The comma-joined numbers travel as one "contacts[]" parameter together with the app key.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("contacts[]", tels);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/TJsyh//internal/internal/getUserByAddressBook.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure only shows a toast; no GET_REGISTER_USER message is sent, so
						// cells keep their default head image.
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The raw body is forwarded to handler as GET_REGISTER_USER so parsing and
						// view updates run on the main thread.
						Message msg = new Message();
						msg.what = ICallApplication.GET_REGISTER_USER;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * The task runs on the Timer's background thread after 10 ms and then every 5000 ms, and only
	 * posts what=1 to handler, whose branch does the network check and the meetingInfo request on
	 * the main thread. A fresh TimerTask is built each call because a TimerTask can be scheduled
	 * only once.
	 */
	private void QueryMutilCalling() {
		task = new TimerTask() {

			@Override
			public void run() {
				message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// Throws IllegalStateException if timer has already been cancelled.
		timer.schedule(task, 10, 5000);
	}

	private void initViews() {
		mGridView = (GridView) findViewById(R.id.grid_mutil);
		// The adapter gets the same list instance, so later state and head-picture edits to
		// contactList only need notifyDataSetChanged.
		mAdapter = new MemberAdapter(this, contactList);
		mGridView.setAdapter(mAdapter);
		img_head = (CircularImage) findViewById(R.id.img_head);
		img_circle = (ImageView) findViewById(R.id.img_circle);
		rl_mutilcalling = (RelativeLayout) findViewById(R.id.rl_mutilcalling);
		rl_mutilcalling.setOnClickListener(this);
		img_head.setOnClickListener(this);
		host = (TextView) findViewById(R.id.host);
		tv_host = (TextView) findViewById(R.id.tv_host);
		// Host name comes from preferences with "guest" as fallback; a QUERY_INFO reply can
		// overwrite both label and preference.
		tv_host.setText(SharedPreferenceUtil.getInstance(this)
				.getString("icall_name_" + ICallApplication.CONTACTS_USERNAME, "guest"));
		tv_call_state = (TextView) findViewById(R.id.tv_call_state);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// Shows the member count of contactList against a fixed maximum of 30.
		tv_number.setText("当前通话成员 " + contactList.size() + " / 30 人");
		tv_mutil_state = (TextView) findViewById(R.id.tv_mutil_state);

		btn_handup = (Button) findViewById(R.id.btn_handup);
		btn_handup.setOnClickListener(this);

		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_mute = (Button) findViewById(R.id.btn_mute);
		btn_add = (Button) findViewById(R.id.btn_add);

		btn_chat.setOnClickListener(this);
		btn_mute.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		img_mute = (Button) findViewById(R.id.img_mute);
		img_speaker = (Button) findViewById(R.id.img_speaker);
		btn_record = (Button) findViewById(R.id.btn_record);
		img_mute.setOnClickListener(this);
		img_speaker.setOnClickListener(this);
		btn_record.setOnClickListener(this);

	}

	/**
	 * Finds the bottom panels and wires their buttons; must run before showVisibilty or a selected
	 * grid cell touches these panels.
	 */
	private void initBottomLayout() {
		ll_member_control = (LinearLayout) findViewById(R.id.ll_member_control);
		ll_member_recall = (LinearLayout) findViewById(R.id.ll_member_recall);
		ll_all_control = (LinearLayout) findViewById(R.id.ll_all_control);

		ll_host_recall = (LinearLayout) findViewById(R.id.ll_host_recall);
		ll_host_recall.setOnClickListener(this);
		ll_member_recall.setOnClickListener(this);

		ll_member_silence = (LinearLayout) findViewById(R.id.ll_member_silence);
		ll_member_mute = (LinearLayout) findViewById(R.id.ll_member_mute);
		ll_member_kickout = (LinearLayout) findViewById(R.id.ll_member_kickout);

		ll_member_silence.setOnClickListener(this);
		ll_member_mute.setOnClickListener(this);
		ll_member_kickout.setOnClickListener(this);
	}

	/**
	 * 根据点击控制不同布局的显示 0：选中主持人 1：显示全局控制 2：显示成员控制 3：显示成员召回 4：显示主持人召回
	 * 
	 * @param t
	 */
	private void showVisibilty(int t) {
		// Each case sets all five views so no earlier panel lingers; cases 0, 1 and 4 also clear
		// any member selection and redraw the grid so its circle disappears, while cases 2 and 3
		// keep selPosition because they follow a member tap.
		switch (t) {
		case 0:
			img_circle.setVisibility(View.VISIBLE);
			ll_host_recall.setVisibility(View.GONE);
			ll_member_control.setVisibility(View.GONE);
			ll_member_recall.setVisibility(View.GONE);
			ll_all_control.setVisibility(View.GONE);

			if (selPosition != -1) {
				selPosition = -1;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			img_circle.setVisibility(View.INVISIBLE);
			ll_host_recall.setVisibility(View.GONE);
			ll_member_control.setVisibility(View.GONE);
			ll_member_recall.setVisibility(View.GONE);
			ll_all_control.setVisibility(View.VISIBLE);
			if (selPosition != -1) {
				selPosition = -1;
				mAdapter.notifyDataSetChanged();
			}

			break;
		case 2:
			img_circle.setVisibility(View.INVISIBLE);
			ll_host_recall.setVisibility(View.GONE);
			ll_member_control.setVisibility(View.VISIBLE);
			ll_member_recall.setVisibility(View.GONE);
			ll_all_control.setVisibility(View.GONE);

			break;
		case 3:
			img_circle.setVisibility(View.INVISIBLE);
			ll_host_recall.setVisibility(View.GONE);
			ll_member_control.setVisibility(View.GONE);
			ll_member_recall.setVisibility(View.VISIBLE);
			ll_all_control.setVisibility(View.GONE);
			break;
		case 4:
			img_circle.setVisibility(View.VISIBLE);
			ll_host_recall.setVisibility(View.VISIBLE);
			ll_member_control.setVisibility(View.GONE);
			ll_member_recall.setVisibility(View.GONE);
			ll_all_control.setVisibility(View.GONE);

			if (selPosition != -1) {
				selPosition = -1;
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Most server actions here show a progress dialog that the handler branches dismiss when
		// the reply arrives.
		switch (v.getId()) {

		case R.id.rl_mutilcalling:
			showVisibilty(1);
			break;

		case R.id.btn_record:
			// 成员录音功能
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			// GOLBAL_TYPE is set before sending so the reply branch knows whether recording was
			// started or stopped.
			if (isRecord) {
				// 开始录音
				GOLBAL_TYPE = 1;
				HttpRequestUtil.GolbalControl("meetingGlobl", "4", ICallApplication.MutilCallID, handler);
			} else {
				// 停止录音
				GOLBAL_TYPE = 2;
				HttpRequestUtil.GolbalControl("meetingGlobl", "40", ICallApplication.MutilCallID, handler);
			}

			break;

		case R.id.btn_add:
			// 添加成员
			Intent intent = new Intent(MutilCallingActivity.this, MutilCallAddActivity.class);
			// The current members go along as "selectedList"; onActivityResult only acts when the
			// result code is 20.
			intent.putParcelableArrayListExtra("selectedList", (ArrayList) contactList);
			this.startActivityForResult(intent, 100);
			break;
		case R.id.img_head:
			// Tapping the host head clears the panels when connected, or offers the host recall
			// panel when not connected.
			if (isConnected) {
				showVisibilty(0);
			} else {
				showVisibilty(4);

			}
			break;

		case R.id.img_speaker:
			try {
				if (isSpeaker) {
					// 关闭
					Toast.makeText(MutilCallingActivity.this, "关闭免提", Toast.LENGTH_SHORT).show();
				} else {
					// 开启
					Toast.makeText(MutilCallingActivity.this, "开启免提", Toast.LENGTH_SHORT).show();

				}
				// The flag is inverted and then pushed to the engine, so the toast above names the
				// state being switched to.
				isSpeaker = !isSpeaker;
				MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid, isSpeaker);
			} catch (Exception e) {

			}

			break;
		case R.id.img_mute:
			try {
				// Reads the current microphone mute state and sets the opposite.
				boolean isMic = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionid);

				if (isMic) {
					MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, false);
					Toast.makeText(MutilCallingActivity.this, "解除静音", Toast.LENGTH_SHORT).show();
				} else {
					MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, true);
					Toast.makeText(MutilCallingActivity.this, "所有成员将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// 出错后，获取id，重新调用
				try {

					// On failure the session id is refreshed from the engine and the toggle
					// retried once, without a toast; a second failure is ignored.
					sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();

					boolean isMic = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionid);

					if (isMic) {
						MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, false);
					} else {
						MyEngine.getInstance().getPhoneCallService().setSMute(sessionid, true);
					}
				} catch (Exception ex) {

				}
			}
			break;

		// 主持人布局
		case R.id.ll_host_recall:// 召回
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			// Host recall sends a meetingInfo query with "1" as its last argument, the same call
			// polling makes while not connected, so its reply is handled the same way as a poll
			// reply.
			HttpRequestUtil.QueryMutilCall("meetingInfo", ICallApplication.MutilCallID, "1", handler);
			break;

		// 禁音，禁言，解除禁音，禁言
		case R.id.ll_member_silence:
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			// selPosition must index a valid member; this panel is shown from a grid tap, which
			// sets selPosition first.
			final ContactBean bean = contactList.get(selPosition);
			// When isSpeaker() is true the flag is cleared, "10" is sent and MODIFY_TYPE 2 picks
			// the lift-ban toast; otherwise the flag is set, "1" is sent and MODIFY_TYPE 1 picks
			// the ban toast. The flag changes before the reply arrives.
			if (bean.isSpeaker()) {
				MODIFY_TYPE = 2;
				bean.setSpeaker(false);
				HttpRequestUtil.ModifyMutilCall("bannedMem",
						bean.getE164(),
						"10",
						ICallApplication.MutilCallID,
						handler);
			} else {
				MODIFY_TYPE = 1;
				bean.setSpeaker(true);
				HttpRequestUtil.ModifyMutilCall("bannedMem",
						bean.getE164(),
						"1",
						ICallApplication.MutilCallID,
						handler);
			}

			break;
		case R.id.ll_member_mute:
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			ContactBean bean2 = contactList.get(selPosition);
			// Same pattern for mute: isMute() true clears it and sends "30" (toast case 4),
			// otherwise it is set and "3" is sent (toast case 3).
			if (bean2.isMute()) {
				MODIFY_TYPE = 4;
				bean2.setMute(false);
				HttpRequestUtil.ModifyMutilCall("bannedMem",
						bean2.getE164(),
						"30",
						ICallApplication.MutilCallID,
						handler);
			} else {
				MODIFY_TYPE = 3;
				bean2.setMute(true);
				HttpRequestUtil.ModifyMutilCall("bannedMem",
						bean2.getE164(),
						"3",
						ICallApplication.MutilCallID,
						handler);
			}

			break;
		case R.id.ll_member_kickout:
			// The member stays in contactList after a kick; the success reply only resets the
			// panels and clears deleteNumber.
			ContactBean bean3 = contactList.get(selPosition);
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			MODIFY_TYPE = 5;
			deleteNumber = bean3.getE164();
			HttpRequestUtil.ModifyMutilCall("bannedMem",
					bean3.getE164(),
					"6",
					ICallApplication.MutilCallID,
					handler);
			break;

		// 成员布局
		case R.id.ll_member_recall:// 召回
			// 调用召回接口
			ContactBean bean4 = contactList.get(selPosition);
			// Recall reuses the inviteMem call with a one-member list, and is skipped when no
			// meeting ID exists yet.
			List<ContactBean> list = new ArrayList<ContactBean>();
			list.add(bean4);
			if (!ICallApplication.MutilCallID.equals("")) {
				myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
				myProgressDialog.show();
				HttpRequestUtil.AddMutilCall("inviteMem",
						list,
						ICallApplication.MutilCallID,
						handler);
			}

			break;

		// 成员控制
		case R.id.btn_chat:
			// 发言权
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			// Meeting-wide speaking ban, sent as "1" and lifted as "10"; isChat and the button
			// image follow only a successful reply.
			if (isChat) {
				// 禁言
				GOLBAL_TYPE = 3;
				HttpRequestUtil.GolbalControl("meetingGlobl",
						"1",
						ICallApplication.MutilCallID,
						handler);
			} else {
				// 解除禁言
				GOLBAL_TYPE = 4;
				HttpRequestUtil.GolbalControl("meetingGlobl",
						"10",
						ICallApplication.MutilCallID,
						handler);
			}
			break;
		case R.id.btn_handup:
			// 挂断
			if (timer != null) {
				timer.cancel();
			}

			if(!TextUtils.isEmpty(ICallApplication.MutilCallID)){
				myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
				myProgressDialog.show();
				HttpRequestUtil.StopMutilCall("stopMeeting", ICallApplication.MutilCallID, handler);
			}else{
				finish();
			}
			
			break;
		case R.id.btn_mute:
			// 静音
			myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
			myProgressDialog.show();
			// Meeting-wide mute, sent as "3" and lifted as "30"; isMute follows only a successful
			// reply.
			if (isMute) {
				// 静音
				GOLBAL_TYPE = 5;
				HttpRequestUtil.GolbalControl("meetingGlobl",
						"3",
						ICallApplication.MutilCallID,
						handler);

			} else {
				// 解除静音
				GOLBAL_TYPE = 6;
				HttpRequestUtil.GolbalControl("meetingGlobl",
						"30",
						ICallApplication.MutilCallID,
						handler);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加成员后刷新列表并邀请新成员
		if (20 == resultCode) {
			List<ContactBean> addList = data.getParcelableArrayListExtra("addlist");
			contactList.addAll(addList);

			mAdapter = new MemberAdapter(this, contactList);
			mGridView.setAdapter(mAdapter);
			tv_number.setText("当前通话成员 " + contactList.size() + " / 30 人");

			if (!ICallApplication.MutilCallID.equals("")) {
				myProgressDialog = new MyProgressDialog(MutilCallingActivity.this);
				myProgressDialog.show();
				HttpRequestUtil.AddMutilCall("inviteMem",
						addList,
						ICallApplication.MutilCallID,
						handler);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Meeting-creation reply: on errcode "0" errmsg carries the new meeting ID, which is
			// stored globally and per user before startMeeting is requested; any other code just
			// shows errmsg.
			if (msg.what == ICallApplication.MUTIL_CALL) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// 发送成功
						// 启动电话
						ICallApplication.MutilCallID = message;
						SharedPreferenceUtil.getInstance(MutilCallingActivity.this)
								.putString("icall_mutilcallID_" + ICallApplication.CONTACTS_USERNAME,
										message,
										true);
						// Polling begins only in the start-reply branch below, so the order is
						// addMem, then startMeeting, then polling.
						HttpRequestUtil.StartMutilCall("startMeeting",
								ICallApplication.MutilCallID,
								handler);
					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MutilCallingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ICallApplication.MUTIL_CALL_START) {
				// Start reply: success begins the five-second poll; a failure only shows errmsg.
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// 发送成功
						QueryMutilCalling();

					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MutilCallingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ICallApplication.MUTIL_CALL_STOP) {
				// Stop reply: on success the SIP call is hung up, retrying once with the engine's
				// own session id, and the stored meeting ID is cleared so a later launch doesn't
				// resume it; finish() follows.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// 发送成功
						// 启动挂断电话
						try {
							MyEngine.getInstance()
									.getPhoneCallService()
									.hangUpCall(MutilCallingActivity.this.sessionid);
						} catch (Exception ee) {
							ee.printStackTrace();
							MutilCallingActivity.this.sessionid = MyEngine.getInstance()
									.getPhoneCallService()
									.getmSessionid();
							try {
								MyEngine.getInstance()
										.getPhoneCallService()
										.hangUpCall(MutilCallingActivity.this.sessionid);
							} catch (Exception ss) {
								finish();
								ss.printStackTrace();
							}
						}

						SharedPreferenceUtil.getInstance(MutilCallingActivity.this)
								.putString("icall_mutilcallID_" + ICallApplication.CONTACTS_USERNAME, "", true);
						finish();
					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MutilCallingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ICallApplication.MUTIL_CALL_QUERY) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					jsObject = new JSONObject(result);

					String errorCode = jsObject.getString("errcode");
					String message = jsObject.getString("errmsg");
					if (errorCode.equals("0")) {
						// 发送成功

						jsArray = jsObject.getJSONArray("value");
						// Member states are merged only when the reply has exactly one more entry
						// than contactList, e.g. 3 contacts and 4 entries; entry 0 is never
						// matched, so the extra entry sits at the front. Until the counts agree
						// (e.g. just after adding members) polls change nothing.
						int length = jsArray.length();
						int contactsize = contactList.size();

						// 当前联系人列表数量等于+1与服务器中成员对比

						if (contactsize != 0 && (contactsize + 1 == length)) {
							boolean isChange = false;
							for (int i = 1; i < length; i++) {
								child = jsArray.getJSONObject(i);

								for (int j = 0; j < contactsize; j++) {
									// A contact matches when its E164 contains the server
									// phonenumber; each matching contact whose state differs takes
									// the server state, and the grid redraws only if something
									// changed.
									String phone = child.optString("phonenumber");// 防止值为null
									if (contactList.get(j).getE164().contains(phone)) {
										if (contactList.get(j).getState() != child.getInt("state")) {
											isChange = true;
											// 改变状态
											contactList.get(j).setState(child.getInt("state"));
										}
									}
								}
							}
							if (isChange) {
								// 刷新列表
								mAdapter.notifyDataSetChanged();
							}
						}

					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the raw reply text itself is toasted.
					Toast.makeText(MutilCallingActivity.this, result, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == ICallApplication.MUTIL_CALL_MODIFY) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// 发送成功
						switch (MODIFY_TYPE) {
						case 1:
							// 禁言
							Toast.makeText(MutilCallingActivity.this, "TA将无法发言，再点击可解除", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							// 解除禁言
							Toast.makeText(MutilCallingActivity.this, "解除禁言", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							// 禁音
							Toast.makeText(MutilCallingActivity.this, "TA将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							// 解除禁音
							Toast.makeText(MutilCallingActivity.this, "解除静音", Toast.LENGTH_SHORT).show();
							break;
						case 5:
							// 请出，刷新页面，
							if (!deleteNumber.equals("")) {
								// 显示全局控制
								showVisibilty(1);
								deleteNumber = "";
								Toast.makeText(MutilCallingActivity.this, "TA已被请出", Toast.LENGTH_SHORT).show();
							}

							break;
						default:
							break;
						}
					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MutilCallingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				// Runs on each poll tick. An unregistered SIP service marks the host offline but
				// the query still goes out; without network no query is sent and isConnected is
				// cleared.
				if (Utils.isNetworkAvailable(MutilCallingActivity.this)) {
					if (!Engine.getInstance().getSipService().isRegistered()) {
						host.setBackgroundResource(R.drawable.bg_not_connect);
						tv_mutil_state.setText("已离线...");
					}
					HttpRequestUtil.QueryMutilCall("meetingInfo", ICallApplication.MutilCallID, isRecall, handler);
				} else {
					Toast.makeText(MutilCallingActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
					host.setBackgroundResource(R.drawable.bg_not_connect);
					tv_mutil_state.setText("已离线...");
					isConnected = false;
				}

			} else if (msg.what == ICallApplication.QUERY_INFO) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// Only errcode "0" counts as success, as in the equals("0") checks above.
					if (errcode.equals("0")) {
						jsonObject.getJSONObject("value").getString("headImg");
						String nickName = jsonObject.getJSONObject("value").getString("nickName");
						// Only a nickname that differs from the stored one updates the host label
						// and the preference.
						if (!nickName.equals(SharedPreferenceUtil.getInstance(MutilCallingActivity.this)
								.getString("icall_name_" + ICallApplication.CONTACTS_USERNAME, "guest"))) {
							tv_host.setText(nickName);
							SharedPreferenceUtil.getInstance(MutilCallingActivity.this).putString(
									"icall_name_" + ICallApplication.CONTACTS_USERNAME,
									nickName,
									true);
						}
					}
				} catch (Exception e) {

				}

			} else if (msg.what == ICallApplication.MUTIL_CALL_ADD) {
				// Invite reply: errmsg is toasted whether or not errcode is "0"; a parse error is
				// silently ignored.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String message = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			} else if (msg.what == ICallApplication.MUTIL_CALL_GOLBAL) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String message = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// 全局控制成功
						switch (GOLBAL_TYPE) {
						case 1:
							// 录音
							Toast.makeText(MutilCallingActivity.this, "开始录音", Toast.LENGTH_SHORT).show();
							isRecord = false;
							btn_record.setBackgroundResource(R.drawable.icon_recording);
							break;
						case 2:
							// 停止录音
                            Toast.makeText(MutilCallingActivity.this, "停止录音", Toast.LENGTH_SHORT).show();
							btn_record.setBackgroundResource(R.drawable.icon_record);
							isRecord = true;
							break;
						case 3:
							// 禁言
							Toast.makeText(MutilCallingActivity.this, "所有成员无法发言，再点击可解除", Toast.LENGTH_SHORT).show();
							isChat = false;
							btn_chat.setBackgroundResource(R.drawable.btn_silent_selector);
							break;
						case 4:
							// 解除禁言
							Toast.makeText(MutilCallingActivity.this, "解除禁言", Toast.LENGTH_SHORT).show();
							isChat = true;
							btn_chat.setBackgroundResource(R.drawable.btn_chat_selector);
							break;
						case 5:
							// 禁音
							Toast.makeText(MutilCallingActivity.this, "所有成员将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT)
									.show();
							btn_mute.setBackgroundResource(R.drawable.btn_remove_mute_selector);
							isMute = false;
							break;
						case 6:
							// 解除禁音
							Toast.makeText(MutilCallingActivity.this, "解除静音", Toast.LENGTH_SHORT).show();
							btn_mute.setBackgroundResource(R.drawable.btn_mute_selector);
							isMute = true;
							break;
						default:
							break;
						}
					} else {
						Toast.makeText(MutilCallingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			}else if (msg.what == ICallApplication.GET_REGISTER_USER) {
                String result = (String) msg.obj;
                List<ContactBean> mContactList = new ArrayList<ContactBean>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    int total = jsonObject.getInt("total");
                    // Needs errcode "0" and a positive total. Each returned account's head picture
                    // is copied into every contact whose E164 contains that account, then the grid
                    // redraws once.
                    if (errcode.equals("0")&&total>0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        int length = jsonArray.length();
    					for (int i = 0; i < length; i++) {
    						JSONObject child = jsonArray.getJSONObject(i);
    						ContactBean bean = new ContactBean();
    						String number = child.getString("account");
    						String headpic = child.getString("headImg");
    						bean.setE164(number);
    						bean.setHeadPic(headpic);
    						mContactList.add(bean);
    						
    						for(int j=0;j<contactList.size();j++){
    							if(contactList.get(j).getE164().contains(number)){
    								contactList.get(j).setHeadPic(headpic);
    							}
    						}
    					}
    					// 设置头像
    					mAdapter.notifyDataSetChanged();
    					return;
        			}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}
	};

	/**
	 * Used by the polling task; declared after handler so handler already exists when
	 * obtainMessage runs, and each tick replaces it with a new Message.
	 */
	private Message message = handler.obtainMessage();

	/**
	 * Posts the elapsed call time to the given handler once per second until isCallPage is
	 * cleared; the handler built in the CONNECTED event belongs to the main thread, so it can set
	 * tv_call_state.
	 */
	class TimeThread extends Thread {
		private Handler handler;
		private SimpleDateFormat msdf = new SimpleDateFormat("mm:ss");

		public TimeThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			long firsttime = System.currentTimeMillis();
			while (isCallPage) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {

				}
				// Elapsed time counts from this thread's own start, i.e. from the CONNECTED event;
				// an interrupted sleep still sends an update.
				long callingtime = System.currentTimeMillis() - firsttime;
				Message msg = new Message();
				msg.obj = TimeFormat(callingtime);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Under an hour "mm:ss" is used directly, e.g. 125000 ms gives "02:05" in a time zone with
		 * a whole-hour offset; above an hour the whole hours are prefixed because mm only covers
		 * minutes within an hour, e.g. 3725000 ms gives "1:02:05".
		 */
		private Object TimeFormat(long callingtime) {
			return callingtime > 60 * 60 * 1000
					? callingtime / (60 * 60 * 1000) + ":" + msdf.format(new Date(callingtime))
					: msdf.format(new Date(callingtime));
		}

	}

	@Override
	protected void onDestroy() {
		// Receiver unregistered, polling cancelled, timer thread told to stop, global meeting ID
		// cleared and pending handler messages dropped so no late reply updates a destroyed
		// screen.
		if (receiver != null)
			unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
		}
		// 结束计时线程
		isCallPage = false;
		// Only the in-memory ID is cleared; the per-user preference copy stays unless the stop
		// reply cleared it, so a later onCreate can restore it.
		ICallApplication.MutilCallID = "";
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	/**
	 * Routes audio to speaker or earpiece by platform level: before SDK 5 via setRouting, on
	 * devices flagged by useSetModeToHackSpeaker by switching to in-call mode around
	 * setSpeakerphoneOn and back to normal, otherwise with a direct call.
	 */
	private void setSpeakerphoneOn(boolean speakerOn) {
		AudioManager audiomanager = NgnApplication.getAudioManager();

		if (NgnApplication.getSDKVersion() < 5) {
			audiomanager.setRouting(AudioManager.MODE_IN_CALL,
					speakerOn ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
		} else if (NgnApplication.useSetModeToHackSpeaker()) {
			audiomanager.setMode(AudioManager.MODE_IN_CALL);
			audiomanager.setSpeakerphoneOn(speakerOn);
			audiomanager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audiomanager.setSpeakerphoneOn(speakerOn);
		}
	}
	/**
	 * Grid adapter sharing the activity's member list; each cell shows name, head picture and a
	 * state label, and the selected cell also keeps the bottom panels in step with its member's
	 * state.
	 */
	class MemberAdapter extends BaseAdapter{

		private Context context;
		private List<ContactBean> contactList;

		public MemberAdapter(Context context, List<ContactBean> contactList) {
			this.context = context;
			this.contactList = contactList;
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return contactList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// View-holder reuse: a recycled cell carries its holder in the tag, so lookups happen
			// only on first inflation.
			if (converView == null) {
				viewHolder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.grid_member_item, arg2, false);
				viewHolder.img_item = (CircularImage) converView.findViewById(R.id.img_item);
				viewHolder.img_circle = (ImageView) converView.findViewById(R.id.img_circle);
				viewHolder.name = (TextView) converView.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) converView.findViewById(R.id.tv_state);

				converView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}

			final ContactBean bean = contactList.get(position);
			viewHolder.name.setText(bean.getName());
			viewHolder.img_circle.setVisibility(View.INVISIBLE);
			// Head picture paths longer than 10 characters are loaded from the server base URL;
			// shorter or missing ones get the default image.
			if (bean.getHeadPic() != null && bean.getHeadPic().length() > 10) {
				Utils.displayImage(viewHolder.img_item, "http://server.example/TJsyh" + bean.getHeadPic());
			} else {
				viewHolder.img_item.setImageResource(R.drawable.voice_meeting_head);
			}
			// Default label first, then state codes map to labels: 2 online, 1 connecting, 3 not
			// connected, 4 disconnected, 5 speaking banned, 7 muted; any other code falls back to
			// not connected.
			viewHolder.tv_state.setText("未接通");
			viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
			if (bean.getState() == 2) {
				viewHolder.tv_state.setText("在线");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
			} else if (bean.getState() == 1) {

				viewHolder.tv_state.setText("连接中");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
			} else if (bean.getState() == 3) {

				viewHolder.tv_state.setText("未接通");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);

			} else if (bean.getState() == 4) {

				viewHolder.tv_state.setText("已断线");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_handup);
			} else if (bean.getState() == 5) {

				viewHolder.tv_state.setText("已禁言");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
			} else if (bean.getState() == 7) {

				viewHolder.tv_state.setText("已静音");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
			} else {
				viewHolder.tv_state.setText("未接通");
				viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
			}

			// Tapping a cell selects it and shows the recall panel for a disconnected member
			// (state 4) or the control panel otherwise; the redraw moves the selection circle.
			converView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 显示圆圈
					selPosition = position;
					// 根据state显示召回菜单 还是控制菜单
					if (bean.getState() == 4) {
						// 显示召回
						showVisibilty(3);
					} else {
						// 显示控制菜单
						showVisibilty(2);
					}
					notifyDataSetChanged();
				}
			});

			// For the selected cell the panels follow later state changes from polling: a member
			// going to state 4 swaps the control panel for recall, and state 1, 2, 3, 5 or 7 swaps
			// back. The swap only happens when the other panel is visible, so a panel set by
			// tapping the host or background is left alone.
			if (selPosition == position) {
				// 显示选中圆圈
				viewHolder.img_circle.setVisibility(View.VISIBLE);
				if (bean.getState() == 2) {
					viewHolder.tv_state.setText("在线");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
					if (ll_member_recall.getVisibility() == View.VISIBLE) {
						ll_member_recall.setVisibility(View.GONE);
						ll_member_control.setVisibility(View.VISIBLE);
					}

				} else if (bean.getState() == 1) {
					viewHolder.tv_state.setText("连接中");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
					if (ll_member_recall.getVisibility() == View.VISIBLE) {
						ll_member_recall.setVisibility(View.GONE);
						ll_member_control.setVisibility(View.VISIBLE);
					}
				} else if (bean.getState() == 3) {
					viewHolder.tv_state.setText("未接通");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
					if (ll_member_recall.getVisibility() == View.VISIBLE) {
						ll_member_recall.setVisibility(View.GONE);
						ll_member_control.setVisibility(View.VISIBLE);
					}
				} else if (bean.getState() == 4) {
					viewHolder.tv_state.setText("已断线");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_handup);
					if (ll_member_control.getVisibility() == View.VISIBLE) {
						ll_member_control.setVisibility(View.GONE);
						ll_member_recall.setVisibility(View.VISIBLE);
					}
				} else if (bean.getState() == 5) {
					viewHolder.tv_state.setText("已禁言");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
					if (ll_member_recall.getVisibility() == View.VISIBLE) {
						ll_member_recall.setVisibility(View.GONE);
						ll_member_control.setVisibility(View.VISIBLE);
					}
				} else if (bean.getState() == 7) {
					viewHolder.tv_state.setText("已静音");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_online);
					if (ll_member_recall.getVisibility() == View.VISIBLE) {
						ll_member_recall.setVisibility(View.GONE);
						ll_member_control.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.tv_state.setText("未接通");
					viewHolder.tv_state.setBackgroundResource(R.drawable.bg_not_connect);
				}

			} else {
				// 隐藏圆圈 显示状态
				viewHolder.img_circle.setVisibility(View.INVISIBLE);

			}
			return converView;
		}

		private class ViewHolder {
			public CircularImage img_item;
			public ImageView img_circle;
			public TextView name;
			public TextView tv_state;
		}
		
	}
	/**
	 * Created with the activity and registered in onCreate; onDestroy unregisters it.
	 */
	private MyBroadCastReceiver receiver = new MyBroadCastReceiver();

	private class MyBroadCastReceiver extends BroadcastReceiver {

		@Override

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {

				NgnInviteEventArgs args = null;

				String terminateInfo = null;

				System.out.println("join invite_event broadcast!");

				// The event details come from the EXTRA_EMBEDDED parcelable of the invite
				// broadcast.
				args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);

				terminateInfo = args.getPhrase();
				System.out.println("terminateInfo:::" + terminateInfo);
				try {
					System.out.println("args.getEventType() " + args.getEventType());
					// INCOMING accepts the call with the same refresh-and-retry pattern as the
					// mute toggle; RINGING turns the speaker on.
					switch (args.getEventType()) {
					case INCOMING:
						try {
							MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
						} catch (Exception e) {
							e.printStackTrace();
							// 出错后，获取id，重新调用
							sessionid = MyEngine.getInstance().getPhoneCallService().getmSessionid();
							try {
								MyEngine.getInstance().getPhoneCallService().acceptCall(sessionid);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						break;
					case RINGING:
						try {
							MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid, true);
						} catch (Exception e) {

						}
						break;
					case CONNECTED:
						System.out.println("CONNECTED");

						// Once connected, polls send "0", the host shows online, the speaker is
						// forced on and a new TimeThread starts updating tv_call_state each
						// second.
						isRecall = "0";
						isConnected = true;
						host.setBackgroundResource(R.drawable.bg_online);
						tv_mutil_state.setText("会议中...");
						try {
							MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionid, true);
						} catch (Exception e) {
							
						}
						TimeThread timeThread = new TimeThread(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								tv_call_state.setText((String) msg.obj);
							}
						});
						timeThread.start();

						break;
					case TERMINATED:
						System.out.println("terminated");
						// Termination marks the host offline and resets the poll flag; the
						// activity itself stays open.
						isRecall = "1";
						isConnected = false;
						try {
							System.err.println("Line 310 here. will finish the activity.");
						} catch (Exception e) {
							e.printStackTrace();
						}
						host.setBackgroundResource(R.drawable.bg_not_connect);
						tv_mutil_state.setText("已离线...");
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

	/**
	 * Returning false without calling super skips the Activity's default key handling, so Back
	 * does not close this screen; it ends through the hang-up path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
