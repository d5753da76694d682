/*
 * Runs the chat screen for a friend, group or stranger conversation, chosen by the chattype extra
 * read in onCreate. initData runs from both onStart and onResume; it reloads the stored history
 * from the ImClient message service into mDataArrays and binds it to a ChatMsgViewAdapter.
 * Outgoing text, voice, picture, video and file messages are first saved through saveChatMsg to
 * get a row id, then appended to the list, then handed to the chat service. Server events arrive
 * through onMessage, which appends incoming rows or patches visible rows for upload progress and
 * finished downloads. Press-to-talk recording is coordinated by the static RECODE_STATE, a 200 ms
 * polling thread and imgHandle, while camera, gallery and settings screens return through
 * onActivityResult keyed by request codes.
 */
package com.lorvario.taojinoaSH.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionGridAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageListener;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
import com.lorvario.taojinoaSH.im.adapter.ChatMsgViewAdapter;
import com.lorvario.taojinoaSH.im.esaypage.FriendMessageSetting;
import com.lorvario.taojinoaSH.im.esaypage.GroupSettingsActivity;
import com.lorvario.taojinoaSH.im.esaypage.MapActivity;
import com.lorvario.taojinoaSH.im.esaypage.PhoneFriSetting;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.mutilcall.MutilActivity;
import com.lorvario.taojinoaSH.utils.AudioRecorder2Mp3Util;
import com.lorvario.taojinoaSH.utils.BitmapUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.TimeUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.AppDialog;
import com.valriren.smartphone.Engine;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.ImageCompressUtil;
import com.valriren.taojinim.util.MyDate;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.doubango.ngn.sip.NgnAVSession;
import org.json.JSONObject;

/**
 * 聊天页界面
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MessageIntoActivity extends BaseActivity implements
		View.OnClickListener, IMessageListener, AdapterView.OnItemLongClickListener {

	// Values accepted in the CHAT_TYPE extra; onCreate turns the one received into exactly one of
	// the mIsFriendChat, mIsGroupChat and mIsStrangerChat flags, and the rest of the class
	// branches on those flags.
	public static final int CHAT_TYPE_FRIEND = 10;
	public static final int CHAT_TYPE_GROUP = 20;
	public static final int CHAT_TYPE_STRANGER = 30;
	// Intent extra key that callers set to one of the CHAT_TYPE_* values; when it is absent the
	// screen opens as a friend chat.
	public static final String CHAT_TYPE = "chattype";
	private static final String TAG = MessageIntoActivity.class
			.getCanonicalName();
	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private TextView mFriendName;
	private LinearLayout llEmotion;
	private View moremenu, moremenu2;
	public NgnAVSession mSession;
	private TextView tv_shield;

	// Request codes for startActivityForResult; onActivityResult tells the picker results apart
	// only by these numbers, so they must stay distinct from each other and from the settings
	// codes 10, 100 and 200 derived from DELETE_GROUP_RESULT.
	private static final int CHAT_GET_IMAGE_CAMERA = 12;
	private static final int CHAT_GET_IMAGE_ALBUM = 11;
	private static final int CHAT_GET_VIDEO_CAMERA = 13;
	private static final int CHAT_GET_VIDEO = 14;
	private static final int CHAT_GET_FILE = 15;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	// Base request code for settings screens: the friend and stranger settings use it times 10
	// (100), the group settings times 20 (200), and onActivityResult also checks the plain value
	// 10.
	private static final int DELETE_GROUP_RESULT = 10;

	private Button btn_board, more, yuyin, btn_expression, press,
			btn_contact, btn_im_dial;

	// Rows the list actually shows; sends and onMessage callbacks append here directly and then
	// call notifyDataSetChanged on mAdapter.
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	// Everything loaded from storage in initData, including messages with the marker prefix that
	// are filtered out before copying into mDataArrays.
	private List<ChatMsgEntity> GDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	// Independent toggles for the bt_more panel (flag) and the btn_expression panel (flagg); each
	// click flips its own flag, so the next click on the same button does the opposite.
	private boolean flag = true, flagg = true;
	// Output paths chosen before launching the camera or video recorder; onActivityResult reads
	// them back when the result intent does not supply a path, then resets them to null.
	private String tempChatSendFilePath, tempVideoSavePath;
	private FriendsInfor friendsInfor;// 用于单聊
	private ChatGroupEntity chatGroupEntity;// 用于群聊

	// Scratch copy of the friend list, refilled from the friends database on each saveInfo call.
	private ArrayList<FriendsInfor> friendsInfors = new ArrayList<FriendsInfor>();

	String contString;
	// Partner avatar URL passed to the adapter; initData takes it from friendsInfor and the
	// FETCH_USERINFO_BYNAME callback may replace it.
	String friendpic = "";// 当前聊天人的头像

	private LinearLayout ll_add_friend;// 添加好友
	private LinearLayout ll_shield;// 屏蔽
	private LinearLayout ll_not_friend;// 不是好有则显示

	// 在线状态
	private TextView isIMonline;

	private InputMethodManager imm;

	// 定位
	private LinearLayout llLocation, llLocation2;
	// 发送图片
	private LinearLayout llSendPic, ll_photo;
	// 语音电话
	private LinearLayout llVoiceCall, llVoiceCall2;
	// 视频电话
	private LinearLayout ll_videocall, ll_videocall2;

	// Conversation id used for loading history and building the adapter: the partner's user id, or
	// the group id in group chats.
	private String userId;

	// 加载表情
	private ViewPager mEmotionViewPager;
	private List<View> dots;

	// Separate from userId: filled only by the SEARCH_FRIEND callback, and used as the target of
	// the add-friend request and the ignore-list calls; until then it keeps its initial empty
	// value.
	private String userid = "";

	// Stays true for friend and group chats; a stranger chat starts false and turns true when the
	// partner's phone number appears in IMGlobalEnv.onlineFriends.
	private boolean isFriend = true;// 是否是好友

	private boolean recent = false;
	private boolean phonefri = false;

	// Set once in onCreate from currentChatType; at most one of them is true.
	boolean mIsFriendChat = false;
	boolean mIsGroupChat = false;
	boolean mIsStrangerChat = false;
	int currentChatType;

	boolean isOrganization = false;

	// File name and full path of the current voice recording, captured when the recorder is
	// created so sendVoice can use them after the recorder is closed and set to null.
	private String mp3Name, mp3Path;

	// Receives the reply from the HttpRequestUtil.AboutUs call made in onResume; msg.obj is read
	// as a JSON text with errcode and errmsg fields.
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.ABOUT_US) {
				try {
					// Any parse or missing-field error is caught below and only printed, so an
					// unexpected reply leaves the screen as it is.
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if ("-999".equals(errcode)) {// 其他终端已登录
						Toast.makeText(MessageIntoActivity.this, message,
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MessageIntoActivity.this,
								LoginActivity.class));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	};

	/** ------------------------------------------ 音频获取调用开始 ---------------------------------------- **/
	// 未录音
	private final static int RECORD_NO = 0;

	// 录音中...
	private final static int RECORD_ING = 1;
	// 完成录音
	private final static int RECODE_END = 2;

	// Recording state shared by the touch listener, the polling thread and imgHandle; it is
	// static, so it is shared by all instances of this screen.
	private static int RECODE_STATE = 0;
	// 录音的时间
	private static float recodeTime = 0.0f;
	// 录音的音量大小
	private static double voiceValue = 0.0;
	// 录音Dialog图片
	private ImageView dialog_img;
	// 最短录音时间
	private static final int MIX_TIME = 1;
	// 最大录音时间
	private static final int MAX_TIME = Integer.MAX_VALUE;
	// Recording overlay, recreated by showVoiceDialog on each press and dismissed on release or
	// when the time limit is hit.
	private Dialog dialog;
	private Thread recordThread;

	// 录音Handler
	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the polling thread posts here instead of touching views
			// itself: message 0 ends an over-long recording, message 1 refreshes the volume image.
			switch (msg.what) {
			case 0:// 超过了最大录音长度
				// Same shutdown steps as releasing the talk button, except that no voice message
				// is sent afterwards even when the recording is long enough.
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_END;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					util.stopRecordingAndConvertFile();
					util.cleanFile(1);
					util.close();
					util = null;

					// A recording under MIX_TIME seconds shows the too-short toast and resets the
					// state to RECORD_NO; longer ones stay in RECODE_END.
					if (recodeTime < MIX_TIME) {
						showWarnToast();
						RECODE_STATE = RECORD_NO;
					} else {

						Toast.makeText(MessageIntoActivity.this,
								"录音时间：" + (int) recodeTime, Toast.LENGTH_LONG)
								.show();

					}
				}
				break;
			case 1:
				setDialogImage();
				break;
			}
		}
	};

	// 录音Thread
	private Runnable ImgThread = new Runnable() {
		// Counts recording time and samples the volume while RECODE_STATE is RECORD_ING; the loop
		// ends by itself once the touch listener or imgHandle changes the state.
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						// Each tick adds 0.2 s to recodeTime, so recodeTime approximates elapsed
						// seconds in 200 ms steps; a release after about four ticks is still under
						// MIX_TIME and counts as too short.
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							if (util != null) {

								// The null check is needed because the touch listener sets util to
								// null on release while this thread may still be between checks.
								voiceValue = util.getRate();
							}
							// Asks imgHandle to redraw the microphone image from the voiceValue
							// just sampled.
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	// Recorder for the current press; created lazily on ACTION_DOWN and closed and set to null on
	// release or time-out, so each recording gets fresh raw and mp3 paths.
	AudioRecorder2Mp3Util util = null;

	// Becomes true after the first recording starts; from then on cleanFile(3) runs on the
	// recorder before each new recording.
	private boolean canClean = false;

	/** ------------------------------------------ 音频获取调用结束 ---------------------------------------- **/

	
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the chat type and partner extras are read first because initView
		// branches on them and reads friendsInfor and chatGroupEntity directly.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.messageinto);
		Intent intent = getIntent();
		// A missing chat type defaults to a friend chat.
		currentChatType = intent.getIntExtra(CHAT_TYPE, CHAT_TYPE_FRIEND);

		// Any unknown chattype value leaves all three flags false, and then none of the
		// type-specific branches below run.
		mIsFriendChat = (currentChatType == CHAT_TYPE_FRIEND);
		mIsGroupChat = (currentChatType == CHAT_TYPE_GROUP);
		mIsStrangerChat = (currentChatType == CHAT_TYPE_STRANGER);
        // The Organization extra only decides, in initView, whether the not-a-friend bar is hidden
        // for stranger chats.
        try {
        	isOrganization = getIntent().getBooleanExtra("Organization", false);
		} catch (Exception e) {
		}
		
		// 个人，群，陌生人聊天对象
		if (mIsFriendChat) {
			try {
				friendsInfor = (FriendsInfor) intent
						.getSerializableExtra("friendsInfor");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mIsGroupChat) {
			// The group entity is not null-checked here; initView and initData call its getters
			// directly.
			chatGroupEntity = (ChatGroupEntity) intent
					.getSerializableExtra("chatGroupEntity");
			try {
				// With shouldTalk false the istalk_layout section of the screen is hidden; a
				// missing extra reads as true and leaves it visible.
				boolean isTalk = intent.getBooleanExtra("shouldTalk", true);
				if (!isTalk) {
					findViewById(R.id.istalk_layout).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mIsStrangerChat) {
			friendsInfor = (FriendsInfor) intent
					.getSerializableExtra("friendsInfor");
		}

		try {
			recent = intent.getBooleanExtra("recent", false);
			phonefri = intent.getBooleanExtra("phonefri", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Views are bound before the message listener is registered, so callbacks arriving through
		// onMessage can use mListView.
		initView();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registers this activity as the IMessageListener, so server events for the conversation
		// reach onMessage.
		ImClient.getInstance(this).registerMessageListener(this);

		// Friend and stranger ids are parsed with Double.parseDouble and the group id with
		// Integer.parseInt; any failure here, such as a null partner or a non-numeric id, is
		// swallowed so the screen still opens.
		try {
			if (mIsFriendChat) {
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.startChat(MessageIntoActivity.this,
								Double.parseDouble(friendsInfor.getUserId()));
				ImClient.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.changeUnReadMsg2Read(ICallApplication.IM_USERNAME,
								friendsInfor.getUserId());
				ImClient.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.getFriendUnReadMsgCount(ICallApplication.IM_USERNAME,
								friendsInfor.getUserId());
			} else if (mIsGroupChat) {
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.startChat(MessageIntoActivity.this,
								Integer.parseInt(chatGroupEntity.getGroupId()));
				ImClient.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.changeUnReadMsg2Read(ICallApplication.IM_USERNAME,
								chatGroupEntity.getGroupId());
			} else if (mIsStrangerChat) {
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.startChat(MessageIntoActivity.this,
								Double.parseDouble(friendsInfor.getUserId()));
				ImClient.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.changeUnReadMsg2Read(ICallApplication.IM_USERNAME,
								friendsInfor.getUserId());
			}
		} catch (Exception e) {
		}
		// 初始化表情对应的文字
		initImageMsg();

		// Looks up the not-online notice view; both branches set it to GONE.
		initOnLineState();

	}

	private void initOnLineState() {
		// 不在线提醒
		isIMonline = (TextView) findViewById(R.id.im_not_online);
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
			isIMonline.setVisibility(View.GONE);
		} else {
			isIMonline.setVisibility(View.GONE);
		}
	}

	// 存放消息
	private Map<Integer, String> imageMsgMap = new HashMap<Integer, String>();

	// Builds the map from emoticon drawable id to its text code: page one ids take imageMsg
	// entries from index 0, page two ids continue after them, so imageMsg must hold at least
	// imageIdP1.length + imageIdP2.length entries.
	private void initImageMsg() {
		int length = ICallApplication.imageIdP1.length;
		for (int i = 0; i < length; i++) {
			imageMsgMap.put(ICallApplication.imageIdP1[i],
					ICallApplication.imageMsg[i]);
		}
		for (int i = 0; i < ICallApplication.imageIdP2.length; i++) {
			// Worked case: with 20 ids on page one, imageIdP2[0] maps to imageMsg[20] and
			// imageIdP2[3] to imageMsg[23].
			imageMsgMap.put(ICallApplication.imageIdP2[i],
					ICallApplication.imageMsg[length + i]);
		}
	}

	// Reloads the history on every start; onResume calls initData again right after, and since
	// initData clears both lists first, the second call only rebuilds the same rows.
	public void onStart() {
		super.onStart();
		initData();
	}

	// Binds all views and listeners, sets the title per chat type, and hides or shows the input
	// and call controls that do not apply to the current chat type.
	public void initView() {
		
		
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
	    mListView = (ListView) findViewById(R.id.message_content_listView);
		mBtnSend = (Button) findViewById(R.id.send_message_button);
		mListView.setOnItemLongClickListener(this);
		// Touching the message list hides the soft keyboard and clears focus from the input box.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
					mEditTextContent.clearFocus();
				}

				// Returning false leaves the event unconsumed, so scrolling and long-press on list
				// items still work.
				return false;
			}
		});
		mBtnSend.setOnClickListener(this);

		mFriendName = (TextView) findViewById(R.id.title_name);
		tv_shield = (TextView) findViewById(R.id.tv_shield);

		ll_not_friend = (LinearLayout) findViewById(R.id.ll_not_friend);
		ll_add_friend = (LinearLayout) findViewById(R.id.ll_add_friend);
		ll_shield = (LinearLayout) findViewById(R.id.ll_shield);
		ll_add_friend.setOnClickListener(this);
		ll_shield.setOnClickListener(this);

		// Title rule: real name, with the remark name in brackets when one exists, else the phone
		// number, else "未知" plus the user id; errors from a null partner are swallowed and leave
		// the title as it is.
		if (mIsFriendChat) {
			try {
				ll_not_friend.setVisibility(View.GONE);
				if (friendsInfor.getRealName() != null
						&& !"".equals(friendsInfor.getRealName())) {
					if (StringUtils.isEmpty(friendsInfor.getRemarkName())) {// 备注名为空
						mFriendName.setText(friendsInfor.getRealName());
					} else {
						mFriendName.setText(friendsInfor.getRealName() + "("
								+ friendsInfor.getRemarkName() + ")");
					}
				} else if (friendsInfor.getPhoneNumber() != null
						&& !"".equals(friendsInfor.getPhoneNumber())) {
					mFriendName.setText(friendsInfor.getPhoneNumber());
				} else {
					mFriendName.setText("未知" + friendsInfor.getUserId());
				}
			} catch (Exception e) {
			}
		} else if (mIsGroupChat) {
			// Member count for the title comes from the entity's member list; if that throws, for
			// example on a null list, it is fetched from the friends service instead.
			String t;
			try {
				t = "" + chatGroupEntity.getChatGroupMembers().size();
			} catch (Exception e) {
				t = ""
						+ ImClient
								.getInstance(MessageIntoActivity.this)
								.getImFriendsService()
								.getGroupMembers(ICallApplication.IM_USERNAME,
										chatGroupEntity.getGroupId()).size();
			}
			String groupName = chatGroupEntity.getGroupName();

			// Names starting with {a}, {b} or {c} drop those three characters. Example: "{a}Dev"
			// with 5 members shows "Dev(5)"; a 14-character name shows characters 3 to 12 plus
			// "..." and no count; "{b}" alone shows "(5)".
			if (groupName.startsWith("{a}") || groupName.startsWith("{b}")
					|| groupName.startsWith("{c}")) {
				if (groupName.length() > 3) {
					if (groupName.length() > 13) {
						mFriendName.setText(groupName.substring(3, 13) + "...");
					} else {
						mFriendName.setText(chatGroupEntity.getGroupName()
								.substring(3,
										chatGroupEntity.getGroupName().length())
								+ "(" + t + ")");
					}
				} else {
					mFriendName.setText("(" + t + ")");
				}
			} else {
				// Other names over 10 characters show their first 10 characters plus "..." without
				// the count; shorter ones show the name followed by the count, for example
				// "Friends(5)".
				if (groupName.length() > 10) {
					mFriendName.setText(groupName.substring(0, 10) + "...");
				} else {
					mFriendName.setText(chatGroupEntity.getGroupName() + "("
							+ t + ")");
				}
			}

		} else if (mIsStrangerChat) {
			// For organization contacts the add-friend and shield bar stays hidden.
			if (isOrganization) {
				ll_not_friend.setVisibility(View.GONE);
			}else {
				ll_not_friend.setVisibility(View.VISIBLE);
			}
			
			isFriend = false;
			if (friendsInfor.getRealName() != null
					&& !"".equals(friendsInfor.getRealName())) {
				mFriendName.setText(friendsInfor.getRealName());
			} else if (friendsInfor.getPhoneNumber() != null
					&& !"".equals(friendsInfor.getPhoneNumber())) {
				mFriendName.setText(friendsInfor.getPhoneNumber());
			} else {
				mFriendName.setText("未知" + friendsInfor.getUserId());
			}

			// Any online friend with the same phone number marks this stranger as a friend and
			// hides the bar; a null phone number skips the comparison.
			List<FriendsInfor> friendList = IMGlobalEnv.onlineFriends;
			for (int i = 0; i < friendList.size(); i++) {
				if (friendsInfor.getPhoneNumber() != null && friendsInfor.getPhoneNumber().equals(
						friendList.get(i).getPhoneNumber())) {
					ll_not_friend.setVisibility(View.GONE);
					isFriend = true;
				}
			}

			// With no phone number the user id is stored as the phone, so later phone-based code
			// such as the shield preference key and the call buttons has a value to use.
			if (friendsInfor.getPhoneNumber() == null
					|| TextUtils.isEmpty(friendsInfor.getPhoneNumber())) {
				friendsInfor.setPhoneNumber(friendsInfor.getUserId());
			}
			// The reply arrives in onMessage as SEARCH_FRIEND and fills the userid field used by
			// the add-friend and shield actions.
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.searchFriend(friendsInfor.getUserId(),
							IMGlobalEnv.FromUid, 0);

		}

		mEditTextContent = (EditText) this.findViewById(R.id.send_message_edittext);

		btn_board = (Button) this.findViewById(R.id.btn_board);
		btn_board.setOnClickListener(this);
		btn_expression = (Button) this.findViewById(R.id.btn_expression);
		btn_expression.setOnClickListener(this);
		more = (Button) this.findViewById(R.id.bt_more);
		more.setOnClickListener(this);
		yuyin = (Button) this.findViewById(R.id.btn_yuyin);
		yuyin.setOnClickListener(this);

		moremenu2 = this.findViewById(R.id.moremenu2);

		btn_contact = (Button) this.findViewById(R.id.btn_contact);
		btn_im_dial = (Button) this.findViewById(R.id.btn_im_dial);// 个人电话语音电话

		btn_contact.setVisibility(View.VISIBLE);
		btn_contact.setOnClickListener(this);
		btn_im_dial.setVisibility(View.VISIBLE);
		btn_im_dial.setOnClickListener(this);

		llSendPic = (LinearLayout) this.findViewById(R.id.ll_sendpic);
		ll_photo = (LinearLayout) this.findViewById(R.id.ll_photo);
		llVoiceCall = (LinearLayout) this.findViewById(R.id.ll_voicecall);
		llLocation = (LinearLayout) this.findViewById(R.id.ll_sendlocation);
		ll_videocall = (LinearLayout) this.findViewById(R.id.ll_videocall);// 视频电话
		ll_videocall.setOnClickListener(this);
		llSendPic.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		llVoiceCall.setOnClickListener(this);

		llVoiceCall2 = (LinearLayout) this.findViewById(R.id.ll_voicecall2);
		llLocation2 = (LinearLayout) this
				.findViewById(R.id.ll_sendlocation2);
		ll_videocall2 = (LinearLayout) this.findViewById(R.id.ll_videocall2);// 视频电话

		llVoiceCall2.setOnClickListener(this);
		llLocation2.setOnClickListener(this);
		ll_videocall2.setOnClickListener(this);
		
		
		// Friend and group chats get the text watcher that swaps the yuyin and send buttons; group
		// chats also hide the video and voice call entries and the dial button.
		if (mIsFriendChat) {
			moremenu = this.findViewById(R.id.moremenu);
			mEditTextContent.addTextChangedListener(new MyInputNumTextWatcher());
		} else if (mIsGroupChat) {

			moremenu = this.findViewById(R.id.moremenu);
			ll_videocall.setVisibility(View.INVISIBLE);
			llVoiceCall.setVisibility(android.view.View.GONE);
			btn_im_dial.setVisibility(View.INVISIBLE);

			mEditTextContent.addTextChangedListener(new MyInputNumTextWatcher());
		} else if (mIsStrangerChat) {
			// Stranger chats have no text watcher, so the send button is shown here and the yuyin
			// and board buttons are removed.
			moremenu = findViewById(R.id.moremenu);
			btn_board.setVisibility(android.view.View.GONE);
			yuyin.setVisibility(android.view.View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);
		}

		// 加载表情
		mEmotionViewPager = (ViewPager) this.findViewById(R.id.emotion_pager);
		// Two emoticon pages are built by the inner EmotionPageViewAdapter; the page listener
		// below tracks the current page that getface reads.
		mEmotionViewPager
				.setAdapter(new EmotionPageViewAdapter(MessageIntoActivity.this));

		// One indicator view per emoticon page, in page order, handed to EmotionPageListener.
		dots = new ArrayList<View>();
		ImageView iv1 = (ImageView) this.findViewById(R.id.wn_iv1);
		ImageView iv2 = (ImageView) this.findViewById(R.id.wn_iv2);
		dots.add(iv1);
		dots.add(iv2);
		mEmotionViewPager.setOnPageChangeListener(new EmotionPageListener(dots));
		/******************************************** 按住说话功能开始 **************************************************/
		press = (Button) this.findViewById(R.id.bt_say);
		// Press-to-talk: ACTION_DOWN starts a recording, ACTION_UP stops it and sends it if it
		// lasted at least MIX_TIME seconds.
		press.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A down event while RECORD_ING is already set is ignored, so a second finger
					// cannot start a parallel recording.
					if (RECODE_STATE != RECORD_ING) {

						// The raw and mp3 paths both live under the sendAudio folder and are named
						// from the current time in milliseconds.
						if (util == null) {
							util = new AudioRecorder2Mp3Util(
									null,
									getMp3Path(System.currentTimeMillis()
											+ ".raw"),
									getMp3Path(System.currentTimeMillis()
											+ ".mp3"), System
											.currentTimeMillis() + ".mp3");
							mp3Name = util.getFileName();
							mp3Path = util.getPath();
						}
						if (canClean) {
							util.cleanFile(3);
						}
						util.startRecording();
						canClean = true;

						// The state must be RECORD_ING before mythread starts, because the polling
						// loop exits at once in any other state.
						RECODE_STATE = RECORD_ING;

						showVoiceDialog();
						mythread();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only a press that actually started recording is finished here; other up
					// events fall through untouched.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_END;

						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						util.stopRecordingAndConvertFile();
						util.cleanFile(1);
						util.close();
						// Clearing util makes the next press create a new recorder with new file
						// names, while mp3Path and mp3Name keep pointing at the file just
						// finished.
						util = null;
						voiceValue = 0.0;
						// Example: released after roughly one and a half seconds, recodeTime is at
						// least MIX_TIME, so the time toast shows and sendVoice uploads the mp3
						// saved at mp3Path.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						} else {
							Toast.makeText(MessageIntoActivity.this,
									"录音时间：" + (int) recodeTime,
									Toast.LENGTH_LONG).show();

							sendVoice(mp3Path,mp3Name);
						}
					}
					break;
				}
				// Returning false lets the button still receive its normal press feedback.
				return false;
			}
		});
		/******************************************** 按住说话功能结束 **************************************************/
	}
	
	// Builds a new full-screen, untitled recording dialog on each press and keeps its image view
	// in dialog_img for setDialogImage to update.
	void showVoiceDialog() {
		dialog = new Dialog(MessageIntoActivity.this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	// 控制音量大小线程
	void mythread() {
		// Starts the polling thread that updates recodeTime and voiceValue; a new thread is
		// created for each recording.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	// Shows a centred custom toast with an icon and text, used whenever a recording is shorter
	// than MIX_TIME.
	void showWarnToast() {
		Toast toast = new Toast(MessageIntoActivity.this);
		LinearLayout linearLayout = new LinearLayout(
				MessageIntoActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView显示在Toast中
		ImageView imageView = new ImageView(MessageIntoActivity.this);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(MessageIntoActivity.this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		// 将ImageView和ToastView合并到Layout中
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 录音时显示Dialog界面
	void setDialogImage() {

		// 按照声音大小更换麦克风图片
		if (voiceValue < 20.0) {
			// Picks one of fourteen microphone images by volume in steps of 20; for example a
			// voiceValue of 45 falls between 40 and 60 and shows the third image.
			dialog_img.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 20.0 && voiceValue < 40.0) {
			dialog_img.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 40.0 && voiceValue < 60.0) {
			dialog_img.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 60.0 && voiceValue < 80.0) {
			dialog_img.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 80.0 && voiceValue < 100.0) {
			dialog_img.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 100.0 && voiceValue < 120.0) {
			dialog_img.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 120.0 && voiceValue < 140.0) {
			dialog_img.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 140.0 && voiceValue < 160.0) {
			dialog_img.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 160.0 && voiceValue < 180.0) {
			dialog_img.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 180.0 && voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 200.0 && voiceValue < 220.0) {
			dialog_img.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 220.0 && voiceValue < 240.0) {
			dialog_img.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 240.0 && voiceValue < 260.0) {
			dialog_img.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 260.0) {
			dialog_img.setImageResource(R.drawable.record_animate_14);
		}
	}

	// Single click handler for the buttons and menu entries registered in initView; the view id
	// selects the action.
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.btn_expression:

			// The expression toggle first shows moremenu2 and then hides it; moremenu is hidden on
			// both clicks so only one panel is visible.
			if (flagg) {
				moremenu.setVisibility(View.GONE);
				moremenu2.setVisibility(View.VISIBLE); 
			} else {
				moremenu.setVisibility(View.GONE);
				moremenu2.setVisibility(View.GONE);
			}
			flagg = !flagg;
			break;

		case R.id.bt_more:
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				mEditTextContent.clearFocus();
			}

			// The more toggle shows moremenu on one click and hides both panels on the next, after
			// the keyboard has been dismissed.
			if (flag) {
				moremenu.setVisibility(View.VISIBLE);
			} else {
				moremenu.setVisibility(View.GONE);
				moremenu2.setVisibility(View.GONE);
			}
			flag = !flag;
			break;
		// 语音状态
		case R.id.btn_yuyin:
			// Switches from text entry to the hold-to-talk button; btn_board switches back.
			mEditTextContent.setVisibility(View.GONE);
			press.setVisibility(View.VISIBLE);
			btn_board.setVisibility(View.VISIBLE);
			yuyin.setVisibility(View.GONE);
			break;
		// 键盘状态
		case R.id.btn_board:
			mEditTextContent.setVisibility(View.VISIBLE);
			press.setVisibility(View.GONE);
			btn_board.setVisibility(View.GONE);
			yuyin.setVisibility(View.VISIBLE);
			break;
		case R.id.send_message_button:// 发送消息
			sendTextMessage();
			break;

		case R.id.btn_contact:
			// Friend and stranger settings use request code 100, whose result is read through
			// ICallApplication.isDeleted; group settings use 200, whose result is read from the
			// finish extra.
			if (mIsFriendChat) {
				Intent intent = new Intent(MessageIntoActivity.this,
						FriendMessageSetting.class);
				intent.putExtra("friendsInfor", friendsInfor);
				intent.putExtra("isFriend", isFriend);
				startActivityForResult(intent, DELETE_GROUP_RESULT * 10);
			} else if (mIsGroupChat) {
				Intent intent = new Intent(this, GroupSettingsActivity.class);
				intent.putExtra("groupId", chatGroupEntity.getGroupId());
				intent.putExtra("groupCreator", chatGroupEntity.getGroupCreator());
				startActivityForResult(intent, DELETE_GROUP_RESULT * 20);
			} else if (mIsStrangerChat) {
				Intent intent = new Intent(MessageIntoActivity.this,
						PhoneFriSetting.class);
				intent.putExtra("friendsInfor", friendsInfor);
				intent.putExtra("isFriend", isFriend);
				startActivityForResult(intent, DELETE_GROUP_RESULT * 10);
			}
			break;
		case R.id.btn_im_dial:
			// In a group chat the dial button opens the multi-party call screen; otherwise it
			// places a call to the partner's phone number.
			if (mIsGroupChat) {
				startActivity(new Intent(MessageIntoActivity.this,
						MutilActivity.class));
			} else {
				if (friendsInfor.getPhoneNumber() != null
						&& !"".equals(friendsInfor.getPhoneNumber())) {
					
					// Calls are placed only when the Engine's SIP service reports registered;
					// otherwise the server-not-connected toast shows.
					if (Engine.getInstance().getSipService().isRegistered()) {
						Intent intent = new Intent(this, CallingOutActivity.class);
						intent.putExtra("phoneNumber", friendsInfor.getPhoneNumber());
						intent.putExtra("type", "1");
						startActivity(intent);
						
					} else {
						Toast.makeText(MessageIntoActivity.this, "服务器未连接",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MessageIntoActivity.this, "未知号码，无法呼叫",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.ll_add_friend:// 添加好友
			// The check is on the partner's user id, but the request is sent to the userid field
			// filled by the SEARCH_FRIEND callback.
			if (!friendsInfor.getUserId().equals("")) {
				// The request body joins the IM user name, own uid, nickname and avatar with
				// commas, and is sent with command "73".
				String addRuquest = ICallApplication.IM_USERNAME + ","
						+ IMGlobalEnv.FromUid + "," + IMGlobalEnv.NickName
						+ "," + IMGlobalEnv.HeadPic;
				// The request is sent only while the IM client is online; otherwise a toast
				// reports that the IM server is not connected.
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					ImClient.getInstance(MessageIntoActivity.this)
							.getImChatService()
							.sendMeessage(userid, addRuquest, "73");
					Toast.makeText(MessageIntoActivity.this, "已发送添加好友请求",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MessageIntoActivity.this, "IM服务器未连接",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MessageIntoActivity.this, "添加好友失败",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_shield:
			// Shield state is kept per phone number under the preference key "isblack_" plus that
			// number; onResume reads the same key to choose the label.
			boolean isblack = SharedPreferenceUtil.getInstance(
					MessageIntoActivity.this).getBoolean(
					"isblack_" + friendsInfor.getPhoneNumber(), false);
			if (isblack) {// 如果在黑名单 则是取消屏蔽
				// The server ignore-list call and the label change are skipped when the partner's
				// user id is empty, but the preference below is flipped in either case.
				if (!friendsInfor.getUserId().equals("")) {
					tv_shield.setText("屏蔽此人");
					ImClient.getInstance(MessageIntoActivity.this)
							.getImChatService()
							.RemoveIgnoreUserBlackList(userid);
				}
				SharedPreferenceUtil.getInstance(MessageIntoActivity.this)
						.putBoolean("isblack_" + friendsInfor.getPhoneNumber(),
								false, true);
			} else {// 不在黑名单 屏蔽
				if (!friendsInfor.getUserId().equals("")) {
					tv_shield.setText("取消屏蔽");
					ImClient.getInstance(MessageIntoActivity.this)
							.getImChatService().addIgnoreUser(userid);

				}
				SharedPreferenceUtil.getInstance(MessageIntoActivity.this)
						.putBoolean("isblack_" + friendsInfor.getPhoneNumber(),
								true, true);
			}

			break;

		case R.id.ll_sendpic:
			// Album picks use ACTION_PICK on the media store; the result is resolved to a file
			// path with getPathFromUri in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, CHAT_GET_IMAGE_ALBUM);
			break;

		case R.id.ll_photo:
			Intent intentPhoto = new Intent();
			/* 利用系统调用摄像头 */
			intentPhoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intentPhoto.addCategory(Intent.CATEGORY_DEFAULT);
			/* 指定调用相机拍照后照片的储存路径 */
			tempChatSendFilePath = Constants.PROJECT_SAVE_ROOT
					+ "IM/Images/" + "image" + System.currentTimeMillis()
					+ ".jpg";
			// The camera writes the photo to tempChatSendFilePath, which onActivityResult reads
			// when the result intent carries no filepath extra.
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.parse("file://" + tempChatSendFilePath));
			startActivityForResult(intentPhoto, CHAT_GET_IMAGE_CAMERA);
			break;
		case R.id.ll_voicecall:// 语音电话
			// Same checks as the dial button; a group chat opens the multi-party call screen
			// instead.
			if (mIsGroupChat) {
				Intent intent12 = new Intent(MessageIntoActivity.this, MutilActivity.class);
				startActivity(intent12);
				
			}else {
				if (friendsInfor.getPhoneNumber() != null
						&& !"".equals(friendsInfor.getPhoneNumber())) {
					if (Engine.getInstance().getSipService().isRegistered()) {						
							Intent intent1 = new Intent(MessageIntoActivity.this,
									CallingOutActivity.class);
							intent1.putExtra("phoneNumber",
									friendsInfor.getPhoneNumber());
							intent1.putExtra("type", "1");
							startActivity(intent1);						
					} else {
						Toast.makeText(MessageIntoActivity.this, "服务器未连接",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MessageIntoActivity.this, "未知号码，无法呼叫",
							Toast.LENGTH_SHORT).show();
				}
			}
			
			
			break;
		case R.id.ll_sendlocation:// 发送位置信息
			// The location is sent as ordinary text: address, mapX and mapY joined with "@@_", for
			// example "A@@_1.5@@_2.5", put into the input box and passed through sendTextMessage
			// so it is saved and sent like typed text.
			String temp = ICallApplication.address + "@@_" + ICallApplication.mapX + "@@_" + ICallApplication.mapY;
			System.err.println("send message:" + temp);
			mEditTextContent.setText(temp);
			sendTextMessage();
			break;
		case R.id.ll_videocall:// 视频电话
			// The first argument is the partner's phone number with "86" prepended; the plain
			// number and real name follow.
			Utils.makeVideoCall(MessageIntoActivity.this, "86" + friendsInfor.getPhoneNumber(), friendsInfor.getPhoneNumber(), friendsInfor.getRealName());
			break;
			
			

		case R.id.ll_voicecall2: // 语音电话
			// Unlike ll_voicecall, this entry has no group branch and does not add the type extra
			// to the call intent.
			if (friendsInfor.getPhoneNumber() != null
					&& !"".equals(friendsInfor.getPhoneNumber())) {
				if (Engine.getInstance().getSipService().isRegistered()) {
					intent = new Intent(MessageIntoActivity.this,
							CallingOutActivity.class);
					intent.putExtra("phoneNumber", friendsInfor.getPhoneNumber());
					startActivity(intent);
				} else {
					Toast.makeText(MessageIntoActivity.this, "服务器未连接",
							Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(MessageIntoActivity.this, "未知号码，无法呼叫",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_sendlocation2:// 发送位置信息
			// Same location text format as ll_sendlocation.
			String temp1 = ICallApplication.address + "@@_" + ICallApplication.mapX + "@@_" + ICallApplication.mapY;
			System.err.println("send message:" + temp1);
			mEditTextContent.setText(temp1);
			sendTextMessage();
			break;
		case R.id.ll_videocall2:// 视频电话
			Utils.makeVideoCall(MessageIntoActivity.this, "86" + friendsInfor.getPhoneNumber(), friendsInfor.getPhoneNumber(), friendsInfor.getRealName());
			break;
		default:
			break;

		}
	}

	/**
	 * 地图查看该好友
	 */
	public void showFriensOnMap(double longitude, double latitude) {
		// A zero longitude or zero latitude counts as no position; otherwise both values go to
		// MapActivity under userLongitude and userLatitude.
		if (longitude == 0 || latitude == 0) {
			Toast.makeText(this, "该好友暂未上传坐标信息！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, MapActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putDouble("userLongitude", longitude);
			mBundle.putDouble("userLatitude", latitude);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * 视频发送方式 1.现场录取 2.从本地选取
	 * */
	private void sendVideo() {
		// Offers recording with the camera (result CHAT_GET_VIDEO_CAMERA) or picking an existing
		// video (result CHAT_GET_VIDEO); both end in startSendVideo after the size check.
		String[] items = new String[] { "录制", "从本地选择" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 录制
					Intent intent = new Intent();
					/* 利用系统调用摄像头 */
					intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
					// getOutputMediaFileUri also stores the target path in tempVideoSavePath, the
					// fallback when the result intent is null.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							getOutputMediaFileUri());
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					// Size limit passed to the recorder app in the sizeLimit extra; isFileAvail
					// separately rejects files over 10485760 bytes.
					intent.putExtra("android.intent.extra.sizeLimit",
							10240);
					startActivityForResult(intent, CHAT_GET_VIDEO_CAMERA);
					break;
				case 1:
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.setType("video/*");
					startActivityForResult(i, CHAT_GET_VIDEO);
					break;
				default:
					break;
				}
			}
		}).create().show();
	}

	private Uri getOutputMediaFileUri() {
		// Names the recording "VID_" plus a yyyyMMdd_HHmmss time stamp plus ".mp4" under the
		// IM/Video folder, so the file already carries the VID_ prefix that startSendVideo and the
		// progress handling look for.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = sdf.format(new Date());
		tempVideoSavePath = Constants.PROJECT_SAVE_ROOT
				+ "IM/Video/" + "VID_" + timeStamp + ".mp4";
		return Uri.parse("file://" + tempVideoSavePath);
	}
	
	// 自定义排序
	class MyMessageSortComParator implements Comparator<ChatMsgEntity> {
		@Override
		public int compare(ChatMsgEntity lhs, ChatMsgEntity rhs) {
			// Orders messages by their date text, oldest first; format is created in initData, so
			// the comparator works only after initData has run. A date that fails to parse makes
			// the pair compare equal.
			int i = 0;
			try {
				long l = format.parse(lhs.getDate()).getTime();
				long r = format.parse(rhs.getDate()).getTime();
				if (l > r) {
					i = 1;
				} else if (l < r) {
					i = -1;
				} else {
					i = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return i;
		}
	}

	// Date pattern yyyy-MM-dd HH:mm:ss for message dates, created in initData and used by the
	// comparator.
	private SimpleDateFormat format;

	// 初始化消息
	private void initData() {
		// Rebuilds the whole list: clears both arrays, detaches the adapter, loads stored
		// messages, requests unread offline files, then attaches a new adapter and scrolls to the
		// end.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GDataArrays.clear();
		mDataArrays.clear();
		// Detaching first keeps the old adapter from drawing while the arrays are empty.
		mListView.setAdapter(null);
		if (mIsFriendChat) {
			// Without partner info the method returns early, before any adapter is attached.
			if (friendsInfor == null) {
				Toast.makeText(MessageIntoActivity.this, "获取好友信息为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			userId = friendsInfor.getUserId();
		} else if (mIsGroupChat) {
			userId = chatGroupEntity.getGroupId();
		} else if (mIsStrangerChat) {
			if (friendsInfor == null) {
				Toast.makeText(MessageIntoActivity.this, "获取好友信息为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			userId = friendsInfor.getUserId();
			// Stranger chats also ask for the partner's profile; the reply arrives as
			// FETCH_USERINFO_BYNAME and updates friendpic and userId.
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.fetchUserInfoByUsername(friendsInfor.getUserId());
		}
		// The conversation id is parsed as a number here, so a non-numeric userId throws out of
		// initData.
		ImClient.getInstance(MessageIntoActivity.this).getImChatService()
				.startChat(this, Double.parseDouble(userId));
		// 获取聊天信息
		List<ChatMsgEntity> list = ImClient.getInstance(MessageIntoActivity.this)
				.getImMessageService()
				.loadDefaultChatMsg(ICallApplication.IM_USERNAME, userId, MAX_TIME);

		// MAX_TIME is passed as the third argument of loadDefaultChatMsg.
		if (list.size() > 0) {

			for (ChatMsgEntity entity : list) {
				// Stored rows with an empty sender get the partner's user id; in group chats
				// friendsInfor is not set, so such rows keep the empty value.
				if("".equals(entity.getFromuid()) && friendsInfor != null){
					entity.setFromuid(friendsInfor.getUserId());
				}
				GDataArrays.add(entity);

				// 处理未下载离线文件的消息（图片、视频、文件）
				int MessageType = entity.getMessageType();

				// Received picture, video and file rows (types 3, 7 and 9) still marked unread
				// have their offline file requested again; completion comes back as
				// FILE_DOWNLOAD_OVER.
				if (MessageType == 3
						|| MessageType == 7
						|| MessageType == 9) {
					if (entity.isRead() == ChatMsgEntity.MESSAGE_UNREAD) {// 离线文件没读-获取离线文件
						String commandStr = entity.getCommand();
						// The last argument is 2 for friend chats and 3 for group chats; stranger
						// chats send no download request.
						if(mIsFriendChat){
							ImClient
							.getInstance(MessageIntoActivity.this)
							.getImChatService()
							.sendDownloadOffLineFileCmd(MessageIntoActivity.this,
									ICallApplication.IM_USERNAME, commandStr,
									2);
						}else if(mIsGroupChat){
							ImClient
							.getInstance(MessageIntoActivity.this)
							.getImChatService()
							.sendDownloadOffLineFileCmd(MessageIntoActivity.this,
									ICallApplication.IM_USERNAME, commandStr,
									3);
						}
						
					}
				}
			}
		}

		// The own avatar is read first; in a group chat friendsInfor is null, so the next line
		// throws and is caught, leaving headpic set, friendpic unchanged and phone empty.
		String headpic = "";
		String phone = "";
		try {
			headpic = SharedPreferenceUtil.getInstance(MessageIntoActivity.this)
					.getString(
							"icall_headpic_" + ICallApplication.CONTACTS_USERNAME);
			friendpic = friendsInfor.getDownloadUrl();
			phone = friendsInfor.getPhoneNumber();
		} catch (Exception e) {

		}
		// Messages starting with the marker prefix stay in GDataArrays but are not shown.
		for (int i = 0; i < GDataArrays.size(); i++) {
			if (GDataArrays.get(i).getMessage().startsWith("ЮΘ∝")) {

			} else {
				mDataArrays.add(GDataArrays.get(i));
			}
		}
		// Only stranger chats pass the real isFriend flag to the adapter; the other types pass
		// true.
		if (mIsFriendChat || mIsGroupChat) {
			mAdapter = new ChatMsgViewAdapter(MessageIntoActivity.this, mDataArrays,
					ICallApplication.imageMsg, mIsGroupChat, headpic,
					friendpic, userId, true, phone, currentChatType);
		} else if (mIsStrangerChat) {
			mAdapter = new ChatMsgViewAdapter(MessageIntoActivity.this, mDataArrays,
					ICallApplication.imageMsg, mIsGroupChat, headpic,
					friendpic, userId, isFriend, phone, currentChatType);
		} else {
			mAdapter = new ChatMsgViewAdapter(MessageIntoActivity.this, mDataArrays,
					ICallApplication.imageMsg, mIsGroupChat, headpic,
					friendpic, userId, true, phone, currentChatType);
		}

		mListView.setAdapter(mAdapter);
		try {
			// Scrolls to the newest row; with no rows the position is -1, and the call is wrapped
			// in try.
			mListView.setSelection(mAdapter.getCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendTextMessage() {

		// 单聊和陌生人聊天需要对方的用户信息
		if ((mIsFriendChat || mIsStrangerChat) && friendsInfor == null) {
			Toast.makeText(MessageIntoActivity.this,
					"当前无法获取用户信息，请您重新登录！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Text that is only spaces has a non-zero length and is sent as it is; only a completely
		// empty box triggers the toast below.
		contString = mEditTextContent.getText().toString();

		if (contString.length() > 0) {

			// 创建messageEntiy
			ChatMsgEntity entity = new ChatMsgEntity();
			// The own uid set here is overwritten in every branch below by the partner or group
			// id, which is the value the stored row keeps.
			entity.setFromuid(IMGlobalEnv.FromUid);
			entity.setDate(MyDate.getDateEN());
			entity.setMessage(contString);
			entity.setMessageType(0);
			entity.setMsgType(false);
			entity.setSendMsg(true);
			// Stays 0 for an unknown chat type, since no branch below saves the row then.
			long msgId = 0;

			if (mIsFriendChat) {
				entity.setFromuid(friendsInfor.getUserId());
				entity.setToUid(friendsInfor.getUserId());
				entity.setChatMsgType(2);
				// The row is saved before sending so its database id is known; that id is later
				// used by the long-press delete.
				msgId = ImClient
						.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.saveChatMsg(MessageIntoActivity.this,
								ICallApplication.IM_USERNAME,
								friendsInfor.getUserId(), entity);

				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendMeessage(friendsInfor.getUserId(), contString);

			} else if (mIsGroupChat) {

				// Group rows are stored under the group id with chatMsgType 0, where friend and
				// stranger rows use 2.
				entity.setFromuid(chatGroupEntity.getGroupId());
				entity.setChatMsgType(0);
				entity.setToUid(chatGroupEntity.getGroupId());
				msgId = ImClient
						.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.saveChatMsg(MessageIntoActivity.this,
								ICallApplication.IM_USERNAME,
								chatGroupEntity.getGroupId(), entity);

				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendGroupMeessage(chatGroupEntity.getGroupId(),
								ICallApplication.IM_USERNAME, contString);

			} else if (mIsStrangerChat) {

				entity.setFromuid(friendsInfor.getUserId());
				entity.setToUid(friendsInfor.getUserId());
				entity.setChatMsgType(2);
				// Stranger messages are stored under the partner's user id, as friend messages
				// are, and sent with sendMSMeessage to the partner's phone number.
				msgId = ImClient
						.getInstance(MessageIntoActivity.this)
						.getImMessageService()
						.saveChatMsg(MessageIntoActivity.this,
								ICallApplication.IM_USERNAME,
								friendsInfor.getUserId(), entity);

				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendMSMeessage(friendsInfor.getPhoneNumber(),
								contString);
			}

			// The database id is kept as text on the entity, matching what deleteChatMsg receives
			// later.
			entity.setId(String.valueOf(msgId));
			try {
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				mEditTextContent.setText("");
				// Clearing the box here also fires the text watcher in friend and group chats,
				// which shows the yuyin button again.
				mListView.setSelection(mListView.getCount() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(MessageIntoActivity.this, "您尚未输入内容",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 发送语音
	 * 
	 */
	private void sendVoice(String path, String fileName) {
		// Saves and shows the voice row first, then uploads the mp3 with sendFileMsg for friends
		// or sendGroupFile for groups; any exception is printed and the rest of the steps are
		// skipped.
		try {
			ChatMsgEntity entity = new ChatMsgEntity();

			String chatid = "";
			if (mIsFriendChat) {
				chatid = friendsInfor.getUserId();
			} else if (mIsGroupChat) {
				chatid = chatGroupEntity.getGroupId();
			}

			// In these outgoing file rows the conversation id goes into fromuid and the own uid
			// into toUid.
			entity.setFromuid(chatid);
			// Only friend and group chats set chatid and reach a send call; for other types the
			// row is saved under an empty id and only shown.
			entity.setToUid(IMGlobalEnv.FromUid);
			entity.setDate(MyDate.getDateEN());
			entity.setFilePath(path);
			entity.setFileName(fileName);
			// Voice rows use file type 2 and message type 4.
			entity.setFileType(2);
			entity.setMsgType(false);
			entity.setSendMsg(true);
			entity.setMessage(getString(R.string.valriren_im_msg_voice));
			entity.setMessageType(4);
			long msgId = ImClient
					.getInstance(MessageIntoActivity.this)
					.getImMessageService()
					.saveChatMsg(MessageIntoActivity.this,
							ICallApplication.IM_USERNAME, chatid, entity);

			entity.setId(String.valueOf(msgId));

			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);// 发送语音消息

			if (mIsFriendChat) {
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendFileMsg(path, fileName, chatid);
			} else if (mIsGroupChat) {

				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendGroupFile(path, fileName, chatid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送图片
	private void sendPicture(final String path) {
		// Saves an outgoing picture row in the ISSENDING state, shows it, then uploads it; upload
		// progress events find the row again by its file name.
		try {
			ChatMsgEntity entity = new ChatMsgEntity();
			String chatid;
			// Stranger chats also get the partner's id here, but no upload branch below covers
			// them.
			if (mIsFriendChat) {
				chatid = friendsInfor.getUserId();
			} else if (mIsGroupChat) {
				chatid = chatGroupEntity.getGroupId();
			} else {
				chatid = friendsInfor.getUserId();
			}

			entity.setFromuid(chatid);
			entity.setToUid(IMGlobalEnv.FromUid);
			entity.setDate(MyDate.getDateEN());
			entity.setMessage(path);
			entity.setMsgType(false);
			String fName = path.trim();
			File tempFile = new File(fName);
			// The upload name is "image", a yyyyMMddHHmmss time stamp and the original file name,
			// for example "image" + stamp + "abc.jpg"; the IMAGE_SEND_PERCENT events must report
			// this same name.
			String fileName = "image"
					+ TimeUtils.getFormatTimetemp("yyyyMMddHHmmss")
					+ tempFile.getName();

			entity.setFileName(fileName);
			entity.setFilePath(path);
			entity.setFileType(1);
			entity.setMessage(getString(R.string.valriren_im_msg_pic));
			entity.setSendMsg(true);
			entity.setMsgType(false);
			// ISSENDING lets the adapter draw the progress overlay until updateSendPercent sees
			// 100 percent and switches the row to SENDINGOVER.
			entity.setIsSending(ChatMsgEntity.ISSENDING);
			entity.setMessageType(2);

			long msgId = ImClient
					.getInstance(MessageIntoActivity.this)
					.getImMessageService()
					.saveChatMsg(MessageIntoActivity.this,
							ICallApplication.IM_USERNAME, chatid, entity);

			entity.setId(String.valueOf(msgId));
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
			if (mIsFriendChat) {
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendFileMsg(path, fileName, chatid);
			} else if (mIsGroupChat) {
				// 群聊
				ImClient.getInstance(MessageIntoActivity.this)
						.getImChatService()
						.sendGroupFile(path, fileName, chatid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Each resume checks the login state through AboutUs (reply handled by handler), reloads
		// the history and refreshes the shield label.
		super.onResume();

		HttpRequestUtil.AboutUs(this, handler);
		
		initData();
		// Group chats have no single partner, so the shield label is set only for friend and
		// stranger chats.
		if (currentChatType != CHAT_TYPE_GROUP && friendsInfor != null) {

			boolean isblack = SharedPreferenceUtil.getInstance(this)
					.getBoolean(
							"isblack_" + friendsInfor.getPhoneNumber(), false);
			if (isblack) {// 如果在黑名单 则是取消屏蔽
				tv_shield.setText("取消屏蔽");
			} else {
				tv_shield.setText("屏蔽此人");
			}

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// Ends the chat session started in initData; the next onStart or onResume starts it again.
		super.onStop();
		ImClient.getInstance(MessageIntoActivity.this).getImChatService()
				.stopChat();

	}

	/**
	 * 
	 * 选择表情
	 * 
	 */
	public void getface(int postion) {
		// The clicked grid position is resolved against the page EmotionPageListener reports as
		// current, then the emoticon's text code and drawable are inserted at the cursor.
		String contString = mEditTextContent.getText().toString();
		int tt = 0;
		if (EmotionPageListener.currentPage == 0) {
			contString = imageMsgMap.get(ICallApplication.imageIdP1[postion]);
			tt = ICallApplication.imageIdP1[postion];

		} else if (EmotionPageListener.currentPage == 1) {
			contString = imageMsgMap.get(ICallApplication.imageIdP2[postion]);
			tt = ICallApplication.imageIdP2[postion];
		}

		input(contString, tt);

	}

	// 拼接表情进editText
	public void input(String temp, int resourseID) {

		// The emoticon's text code is inserted at the cursor with an ImageSpan over the whole
		// code, so the box shows the picture while its text, which sendTextMessage sends, still
		// holds the code.
		int start = mEditTextContent.getSelectionStart();
		Drawable drawable = getResources().getDrawable(resourseID);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		// Baseline alignment keeps the picture on the text line; the bounds set above give it its
		// own intrinsic size.
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		SpannableString ss = new SpannableString(temp);
		ss.setSpan(span, 0, temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		String originstr = mEditTextContent.getText().toString();
		originstr.indexOf(temp);

		mEditTextContent.getText().insert(start, ss);
	}

	// 显示发送图片选择框
	private void showSendPicChooseDialog() {
		// Same camera and album flows as the ll_photo and ll_sendpic entries, except that the
		// album uses ACTION_GET_CONTENT instead of ACTION_PICK.
		String[] items = new String[] { "拍照", "从相册选择" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 拍照
					Intent intent = new Intent();
					/* 利用系统调用摄像头 */
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					tempChatSendFilePath = Constants.PROJECT_SAVE_ROOT
							+ "IM/Images/" + "image"
							+ System.currentTimeMillis() + ".jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.parse("file://" + tempChatSendFilePath));
					startActivityForResult(intent, CHAT_GET_IMAGE_CAMERA);
					break;
				case 1:// 从相册选择
					Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
					intent1.setType("image/*");
					startActivityForResult(intent1, CHAT_GET_IMAGE_ALBUM);
					break;
				default:
					break;
				}
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code: picture, video and file results are checked and sent;
		// settings results may clear the history or close this screen.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHAT_GET_IMAGE_ALBUM) {
			if (resultCode != RESULT_OK) {
				Log.e("获取结果", "ActivityResult resultCode error");
			} else {
				// The picked image's path comes from the media store DATA column, or from the URI
				// path when the query returns no cursor.
				String path = getPathFromUri(data);

				// Photos with a stored rotation are turned upright on disk before compression, so
				// the sent image is oriented as shot.
				int degree = Utils.readPictureDegree(path);
				if (degree != 0) {
					Bitmap bitmap = ImageUtil.getBitmap(path);
					Utils.fixedImageRotation(bitmap, degree, path);
				}

				// Compression returns a new path, or null on failure, in which case nothing is
				// sent.
				path = ImageCompressUtil
						.compressImage(MessageIntoActivity.this, path);
				if (path == null) {
					Toast.makeText(MessageIntoActivity.this, "压缩图片失败,请重新选择！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				sendPicture(path);
			}
		} else if (requestCode == CHAT_GET_IMAGE_CAMERA) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(MessageIntoActivity.this, "拍照取消",
						Toast.LENGTH_SHORT).show();
				// Clearing the path on cancel keeps a later result from sending a stale photo.
				tempChatSendFilePath = null;
			} else {
				try {
					// A filepath extra, when present, replaces the path chosen before launching; a
					// null result intent throws here and the catch keeps the earlier path.
					String returnedPath = data.getStringExtra("filepath");
					if (returnedPath != null) {
						tempChatSendFilePath = returnedPath;
					}
				} catch (Exception e) {

				}
				if (tempChatSendFilePath == null) {
					Toast.makeText(MessageIntoActivity.this, "获取图片失败，请重新拍照！",
							Toast.LENGTH_SHORT).show();
				} else {
					Utils.fixedImageRotation(tempChatSendFilePath,
							MessageIntoActivity.this);

					String path;
					// A path without ".jpg" is renamed to add it before compression, for example
					// ".../image123" becomes ".../image123.jpg".
					if (!tempChatSendFilePath.endsWith(".jpg")) {
						File file = new File(tempChatSendFilePath);
						file.renameTo(new File(tempChatSendFilePath + ".jpg"));

						path = ImageCompressUtil.compressImage(
								MessageIntoActivity.this, tempChatSendFilePath
										+ ".jpg");

					} else {
						path = ImageCompressUtil.compressImage(
								MessageIntoActivity.this, tempChatSendFilePath);
					}

					if (path == null) {
						Toast.makeText(MessageIntoActivity.this, "压缩图片失败,请重新选择！",
								Toast.LENGTH_SHORT).show();
					} else {
						sendPicture(path);
						// The temporary path is cleared only after a successful send; on a
						// compression failure it stays set.
						tempChatSendFilePath = null;
					}
				}
			}
		} else if (requestCode == CHAT_GET_FILE) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(MessageIntoActivity.this, "取消文件发送",
						Toast.LENGTH_SHORT).show();
			} else {
				// The file path comes from the result's filepath extra and must pass isFileAvail
				// before startSendFile runs.
				String filePath = data.getStringExtra("filepath");
				if (isFileAvail(filePath)) {
					startSendFile(filePath);
				}
			}
		} else if (requestCode == CHAT_GET_VIDEO) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(MessageIntoActivity.this, "取消视频发送",
						Toast.LENGTH_SHORT).show();
				tempVideoSavePath = null;
			} else {
				String filePath;
				// A result with an intent is resolved through its URI; without one, the path
				// stored by getOutputMediaFileUri is used.
				if (data != null) {
					filePath = getPathFromUri(data);
				} else {
					filePath = tempVideoSavePath;
				}
				if (isFileAvail(filePath)) {
					startSendVideo(filePath);
				}
				tempVideoSavePath = null;
			}
		} else if (requestCode == CHAT_GET_VIDEO_CAMERA) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(MessageIntoActivity.this, "取消视频录制",
						Toast.LENGTH_SHORT).show();
			} else {
				String filePath;
				// Same resolution as for picked videos; the stored path is cleared afterwards
				// whether or not the file was sent.
				if (data != null) {
					filePath = getPathFromUri(data);
				} else {
					filePath = tempVideoSavePath;
				}

				if (isFileAvail(filePath)) {
					startSendVideo(filePath);
				}
				tempVideoSavePath = null;
			}
		} else if (requestCode == DELETE_GROUP_RESULT) {
			// Closes this screen when request code 10 returns RESULT_OK.
			if (resultCode == RESULT_OK)
				finish();
		} else if (requestCode == DELETE_GROUP_RESULT * 10) {
			// The friend and stranger settings report through the shared
			// ICallApplication.isDeleted value rather than the result intent: 1 closes the chat, 2
			// clears it.
			if (ICallApplication.isDeleted == 1) {// 删除好友和解除好友关系
				finish();
			} else if (ICallApplication.isDeleted == 2) {// 清空聊天记录

				// Resetting to 0 keeps a later return from clearing the history again; the list is
				// emptied before the stored history is deleted.
				ICallApplication.isDeleted = 0;
				mDataArrays.clear();
				mAdapter.notifyDataSetChanged();

				ImClient.getInstance(this)
						.getImFriendsService()
						.clearHistroyById(ICallApplication.IM_USERNAME,
								friendsInfor.getUserId());
			}

		}else if(requestCode == DELETE_GROUP_RESULT * 20){
			// A missing extra reads as false, so this screen closes unless the group settings
			// return finish set to true.
			boolean finish = data.getBooleanExtra("finish", false);
			if (!finish) {
                finish();
			}
		}
	}

	// Accepts a file only if it exists and is at most 10485760 bytes (10 × 1024 × 1024); a file of
	// exactly that size passes, and each rejection shows its own toast.
	private boolean isFileAvail(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		if (!file.exists()) {
			Toast.makeText(MessageIntoActivity.this, "文件不存在，发送失败",
					Toast.LENGTH_SHORT).show();
		} else if (file.length() > 10485760L) {
			Toast.makeText(MessageIntoActivity.this, "文件过大，超出限制",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private void startSendVideo(String filePath) {
		// Saves and shows an outgoing video row in the ISSENDING state, then uploads it to the
		// friend or group.
		ChatMsgEntity entity = new ChatMsgEntity();

		String chatid = "";
		if (mIsFriendChat) {
			chatid = friendsInfor.getUserId();
		} else if (mIsGroupChat) {
			chatid = chatGroupEntity.getGroupId();
		}

		entity.setFromuid(chatid);
		entity.setToUid(IMGlobalEnv.FromUid);
		entity.setDate(MyDate.getDateEN());
		entity.setMsgType(false);
		// Uses the last path segment as the name and adds "VID_" when missing, for example
		// "/d/clip.mp4" becomes "VID_clip.mp4"; updateSendPercent picks the video row layout by
		// that prefix.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		if (!fileName.startsWith("VID_")) {
			fileName = "VID_" + fileName;
		}
		entity.setFileName(fileName);
		entity.setFilePath(filePath);
		entity.setMessage(getString(R.string.valriren_im_msg_video));
		entity.setIsSending(ChatMsgEntity.ISSENDING);
		entity.setMessageType(6);

		// Video rows use message type 6, which updateSendPercent includes in its search.
		long msgId = ImClient.getInstance(MessageIntoActivity.this)
				.getImMessageService()
				.saveChatMsg(MessageIntoActivity.this, ICallApplication.IM_USERNAME,

						chatid, entity);
		entity.setId(String.valueOf(msgId));
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
		// As with the other file sends, only friend and group chats reach an upload call.
		if (mIsFriendChat) {
			// 单聊发送视频
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.sendFileMsg(filePath, fileName, chatid);
		} else if (mIsGroupChat) {
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.sendGroupFile(filePath, fileName, chatid);
		}
	}

	private void startSendFile(String filePath) {
		// Saves and shows an outgoing file row (message type 8), then uploads it to the friend or
		// group.
		ChatMsgEntity entity = new ChatMsgEntity();

		String chatid = "";
		if (mIsFriendChat) {
			chatid = friendsInfor.getUserId();
		} else if (mIsGroupChat) {
			chatid = chatGroupEntity.getGroupId();
		}

		entity.setFromuid(chatid);
		entity.setToUid(IMGlobalEnv.FromUid);
		entity.setDate(MyDate.getDateEN());
		entity.setMsgType(false);

		// The name is "FIL_", a yyyyMMdd_HHmmss stamp and the original name; the FIL_ prefix keeps
		// it out of the VID_ branch of updateSendPercent.
		String fileName = "FIL_"
				+ TimeUtils.getFormatTimetemp("yyyyMMdd_HHmmss")
				+ filePath.substring(filePath.lastIndexOf("/") + 1);

		entity.setFileName(fileName);
		entity.setFilePath(filePath);
		entity.setMessage(getString(R.string.valriren_im_msg_file));
		entity.setIsSending(ChatMsgEntity.ISSENDING);
		entity.setMessageType(8);

		long msgId = ImClient.getInstance(MessageIntoActivity.this)
				.getImMessageService()
				.saveChatMsg(MessageIntoActivity.this, ICallApplication.IM_USERNAME, chatid,
						entity);
		entity.setId(String.valueOf(msgId));
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
		if (mIsFriendChat) {
			// 单聊发送文件
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.sendFileMsg(filePath, fileName, chatid);
		} else if (mIsGroupChat) {
			ImClient.getInstance(MessageIntoActivity.this).getImChatService()
					.sendGroupFile(filePath, fileName, chatid);
		}
	}

	private String getPathFromUri(Intent data) {
		// Resolves a picker result URI to a file path by querying the media store DATA column and
		// reading its first row.
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		String img_path;
		// A non-null cursor is trusted to have a first row and the DATA column;
		// getColumnIndexOrThrow throws if the column is absent.
		if (actualimagecursor != null) {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor
					.getString(actual_image_column_index);
		} else {
			// Without a cursor the URI's own path is used, which fits file URIs.
			img_path = uri.getPath();
		}
		return img_path;
	}

	// 聊天信息回调
	@Override
	public void onMessage(Map<String, String> messageMap) {
		// Dispatches IM events by their cmd value; each branch appends rows to mDataArrays or
		// patches visible rows, then refreshes the adapter.
		String msgCmd = messageMap.get("cmd");
		if ("MESSAGE".equals(msgCmd)) {// 单聊消息
			String message = messageMap.get("msg");
			String s = messageMap.get("fromuid");
			String time = messageMap.get("time");
			
			// Messages with the marker prefix are not shown; they increment updateNum and reset
			// info to "0" in the updata.txt preferences.
			if (message.startsWith("ЮΘ∝")) {
				
				try {
					SharedPreferences sp = getSharedPreferences("updata.txt",
							MODE_PRIVATE);
					SharedPreferences.Editor myEdit = sp.edit();
					myEdit.putString("info", "0");
					// Read-then-increment on the stored counter: a stored 4 becomes 5, and a
					// missing value starts from 0 and becomes 1.
					int number = sp.getInt("updateNum", 0);
					int i = number + 1;
					myEdit.putInt("updateNum", i);
					myEdit.commit();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
				chatMsgEntity.setMessage(message);
				chatMsgEntity.setDate(time);
				// Text starting with "发送名片" is shown as message type 23, other incoming text as
				// type 1; these rows are added to the list only, not saved here.
				if (message.startsWith("发送名片")) {
					chatMsgEntity.setMessageType(23);
				} else {
					chatMsgEntity.setMessageType(1);
				}
				mDataArrays.add(chatMsgEntity);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mDataArrays.size() - 1);
			}

		} else if ("MSMESSAGE".equals(msgCmd)) {// 陌生人聊天消息
			String message = messageMap.get("msg");
			String time = messageMap.get("time");
			// Stranger messages with the marker prefix are dropped without touching any counter.
			if (message.startsWith("ЮΘ∝")) {

			} else {
				ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
				chatMsgEntity.setMessage(message);
				chatMsgEntity.setDate(time);
				if (message.startsWith("发送名片")) {
					chatMsgEntity.setMessageType(23);
				} else {
					chatMsgEntity.setMessageType(1);
				}
				mDataArrays.add(chatMsgEntity);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mDataArrays.size() - 1);
			}
		} else if ("GET_OFFLINE_FILE".equals(msgCmd)) {
			// The file name decides the row type: an image is type 3, a "VID_" name type 7, and
			// everything else type 9.
			String fileName = messageMap.get("filename");
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			// Images are checked first, so an image name that also starts with "VID_" still
			// becomes a picture row.
			if (Utils.isImage(fileName)) {
				chatMsgEntity.setMessageType(3);
			} else if (fileName.startsWith("VID_")) {
				chatMsgEntity.setMessageType(7);
			} else if (fileName.startsWith("FIL_")) {
				chatMsgEntity.setMessageType(9);
			} else {
				chatMsgEntity.setMessageType(9);
			}

			// 图片消息的接收方取 fromuid，其余取 touid
			if(chatMsgEntity.getMessageType() == 3){
				chatMsgEntity.setToUid(messageMap.get("fromuid"));
			}else{
				chatMsgEntity.setToUid(messageMap.get("touid"));
			}
			
			chatMsgEntity.setFromuid(messageMap.get("fromuid"));

			chatMsgEntity.setFileName(fileName);
			chatMsgEntity.setDate(messageMap.get("time"));
			// In group chats the sender's nickname is stored so the adapter can show who sent the
			// file.
			if (mIsGroupChat) {
				String name = messageMap.get("nickname");
				chatMsgEntity.setFromName(name);
			}

			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		} else if ("IMAGE_SEND_PERCENT".equals(msgCmd)) {
			// Forwards upload progress to updateSendPercent; a non-numeric sendPercent throws
			// NumberFormatException here.
			int percent = Integer.parseInt(messageMap.get("sendPercent"));
			String fileName = messageMap.get("filename");
			updateSendPercent(fileName, percent);
		} else if ("FILE_DOWNLOAD_OVER".equals(msgCmd)) {
			// 文件下载完成
			String fileName = messageMap.get("filename");
			String filepath = messageMap.get("filepath");
			// Only visible rows are searched, and visible positions are used directly as
			// mDataArrays indexes; a finished download for an off-screen row updates nothing here.
			View view = null;
			int startPos = mListView.getFirstVisiblePosition();
			int endPos = mListView.getLastVisiblePosition();
			
			// Every matching visible row gets the local path and SENDINGOVER, but view keeps only
			// the last match for the immediate holder patch.
			for (int i = startPos; i <= endPos; i++) {
				ChatMsgEntity entity = mDataArrays.get(i);
				if (entity.getMessageType() == 3 ||
						entity.getMessageType() == 9 ||
						entity.getMessageType() == 7) {
					if (fileName.equals(entity.getFileName())) {
						view = mListView.getChildAt(i - startPos);

						// The entity gets the local path and sending state SENDINGOVER, so any later rebind
						// draws the downloaded content. The holder below is patched at once so the
						// loading indicator goes away without waiting.
						entity.setFilePath(filepath);
						entity.setIsSending(ChatMsgEntity.SENDINGOVER);
					}
				}
			}

			// The holder type is chosen by the same name rules as GET_OFFLINE_FILE, so each cast
			// matches the layout the adapter used for that row type.
			if (view != null) {
				if (fileName.startsWith("VID_")) {
					ChatMsgViewAdapter.ViewHolder_videoFrom holder = (ChatMsgViewAdapter.ViewHolder_videoFrom) view
							.getTag();
					holder.ll_loading.setVisibility(View.GONE);
					String filePath = messageMap.get("filepath");
					holder.iv_image.setImageBitmap(BitmapUtil
							.getVideoThumbnail(this, filePath));
				} else if (Utils.isImage(fileName)) {
					ChatMsgViewAdapter.ViewHolder_imageFrom holder = (ChatMsgViewAdapter.ViewHolder_imageFrom) view
							.getTag();
					holder.ll_loading.setVisibility(View.GONE);

					String filePath = messageMap.get("filepath");
					holder.iv_image.setImageBitmap(BitmapUtil
							.picUtil(filePath));
				} else {
					ChatMsgViewAdapter.ViewHolder_fileFrom holder = (ChatMsgViewAdapter.ViewHolder_fileFrom) view
							.getTag();
					holder.ll_loading.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if ("VOICE_RECEIVE_OVER".equals(msgCmd)) {
			// 下载语音消息
			String filepath = messageMap.get("filepath");

			// A received voice clip becomes a type 5 row stamped with the current time rather than
			// a server time.
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessageType(5);
			chatMsgEntity.setFilePath(filepath);
			chatMsgEntity.setDate(MyDate.getDateEN());

			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		} else if ("GROUP_MSG".equals(msgCmd)) {// 群聊消息
			String message = messageMap.get("msg");
			String time = messageMap.get("time");
			String fromuid = messageMap.get("fromuid");
			String name = messageMap.get("username");

			// Group text always becomes a type 1 row carrying the sender's username and uid.
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessage(message);
			chatMsgEntity.setFromName(name);
			chatMsgEntity.setDate(time);
			chatMsgEntity.setFromuid(fromuid);
			chatMsgEntity.setMessageType(1);
			
			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		} else if (msgCmd.equals("SEARCH_FRIEND")) {// 搜索好友结果回调
			// A reply with an error key is ignored and userid keeps its previous value.
			if (!messageMap.containsKey("error")) {
				List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();
				Iterator<Map.Entry<String, String>> iter = messageMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = entry.getKey().toString();
					if (key.contains("userid")) {
						String val = entry.getValue().toString();
						// Each userid entry holds "|"-separated fields: id, phone, real name,
						// theme, province, sex, download URL.
						String[] temp = val.split("\\|");

						FriendsInfor bean = new FriendsInfor();
						bean.setUserId(temp[0]);

						bean.setPhoneNumber(temp[1]);
						// A short record throws once an index is missing, after the earlier fields
						// are set; for example "42|555|Ann" sets id, phone and name, throws on the
						// theme, and the bean is still added.
						try {
							bean.setRealName(temp[2]);
							if (temp[3] != null) {
								bean.setTheme(temp[3]);
							}

							if (temp[4] != null) {
								bean.setProvince(temp[4]);
							}

							if (temp[5] != null) {
								bean.setSex(temp[5]);
							}

							if (temp[6] != null) {
								bean.setDownloadUrl(temp[6]);
							} else {
								bean.setDownloadUrl("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						friendsList.add(bean);
					}
				}

				// A record whose phone field equals the partner's user id supplies userid; if
				// several match, the last one wins.
				for (int i = 0; i < friendsList.size(); i++) {
					if (friendsList.get(i).getPhoneNumber()
							.equals(friendsInfor.getUserId())) {
						userid = friendsList.get(i).getUserId();
					}

				}

			}

		} else if (msgCmd.equals("FETCH_USERINFO_BYNAME")) {// 获取陌生人的信息结果回调
			// Replaces the partner avatar and conversation id with the profile reply; the refresh
			// redraws rows with the current adapter.
			friendpic = messageMap.get("imagepath");
			userId = messageMap.get("fromuid");
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 修改发送进度
	 * 
	 * @param fileName
	 * @param percent
	 */
	private void updateSendPercent(String fileName, int percent) {
		// Finds the visible outgoing row (type 2, 6 or 8) with this file name and updates its
		// progress overlay through the row's view holder.
		int position = 0;
		View view = null;
		int startPos = mListView.getFirstVisiblePosition();
		int endPos = mListView.getLastVisiblePosition();

		// When several visible rows share the name, the last one is the one updated.
		for (int i = startPos; i <= endPos; i++) {
			ChatMsgEntity entity = mDataArrays.get(i);
			if (entity.getMessageType() == 2 || entity.getMessageType() == 8 || entity.getMessageType() == 6) {
				String entityFileName = entity.getFileName();
				if (entityFileName.equals(fileName)) {
					view = mListView.getChildAt(i - startPos);
					position = i;
				}
			}
		}

		if (view != null) {
			// The layout is chosen by name: "VID_" names use the video holder, image names the
			// picture holder, and all others the file holder.
			if (fileName.startsWith("VID_")) {
				ChatMsgViewAdapter.ViewHolder_videoTo holder = (ChatMsgViewAdapter.ViewHolder_videoTo) view.getTag();
				// At 100 or more, the entity is marked with sending state SENDINGOVER and the whole list
				// rebinds, so the row redraws as finished. Below 100, only the percent label of
				// the visible row is edited, so there is no full rebind on every progress event.
				if (percent >= 100) {
					holder.ll_sending.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView
							.getAdapter().getItem(position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if (percent < 100 && view != null) {
					holder.ll_sending.setVisibility(View.VISIBLE);
					holder.tv_sendPercent.setText(percent + "%");
				}
			} else if (Utils.isImage(fileName)) {
				// Picture rows carry two progress overlays, shu and heng, and both are shown or
				// hidden together.
				ChatMsgViewAdapter.ViewHolder_imageTo holder = (ChatMsgViewAdapter.ViewHolder_imageTo) view
						.getTag();

				if (percent >= 100) {
					holder.ll_sending_shu.setVisibility(View.GONE);
					holder.ll_sending_heng.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView
							.getAdapter().getItem(position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if (percent < 100) {
					// Example: a percent of 42 shows "42%" on both overlays and leaves the
					// entity's sending state as it is.
					holder.ll_sending_shu.setVisibility(View.VISIBLE);
					holder.tv_sendPercent_shu.setText(percent + "%");

					holder.ll_sending_heng.setVisibility(View.VISIBLE);
					holder.tv_sendPercent_heng.setText(percent + "%");
				}
			} else {
				ChatMsgViewAdapter.ViewHolder_fileTo holder = (ChatMsgViewAdapter.ViewHolder_fileTo) view
						.getTag();
				if (percent >= 100) {
					holder.ll_sending.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView
							.getAdapter().getItem(position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if (percent < 100) {
					holder.ll_sending.setVisibility(View.VISIBLE);
					holder.tv_sendPercent.setText(percent + "%");

					// File rows below 100 percent are also marked ISSENDING, so a full rebind
					// keeps showing progress.
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView
							.getAdapter().getItem(position);
					chatMsgEntity.setIsSending(ChatMsgEntity.ISSENDING);

				}
			}
		}
	}
	
	
	/** 长按对话 放到底部,用来复制消息或删除消息
	 * @param dialog 该对话
	 * @param position 对话的Item索引
	 * @return 布局
	 */
	private View initDialogView(final AppDialog dialog, final int position){
		// Builds the long-press menu for row position: delete removes the row from the list, the
		// database and, for received files, the disk; copy puts the text on the clipboard.
		View view = View.inflate(this, R.layout.msg_delete_clk_dialog, null);
		Button bnDeleteMsg = (Button) view.findViewById(R.id.bn_deletemsg);
		Button bnCopyMsg = (Button) view.findViewById(R.id.bn_copy_message);

		final ChatMsgEntity chatMsgEntity = mDataArrays.get(position);
		// Only types 0 and 1 (sent and received text) keep the copy button; other types show only
		// delete.
		if(chatMsgEntity.getMessageType()>1){
			bnCopyMsg.setVisibility(View.GONE);
		}
		
		bnDeleteMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ChatMsgEntity chatMsgEntity = mDataArrays.get(position);
				// Removal is by object and happens before the database call, which uses the id
				// stored on the entity when it was saved or loaded.
				mDataArrays.remove(chatMsgEntity);
				mAdapter.notifyDataSetChanged();
				
				// 删除数据库消息
				if(mIsFriendChat){
					ImClient.getInstance(MessageIntoActivity.this).getImMessageService().deleteChatMsg(ICallApplication.IM_USERNAME, friendsInfor.getUserId(), chatMsgEntity.getId());
				}else if(mIsGroupChat){
					ImClient.getInstance(MessageIntoActivity.this).getImMessageService().deleteChatMsg(ICallApplication.IM_USERNAME, chatGroupEntity.getGroupId(), chatMsgEntity.getId());
				}else if(currentChatType == CHAT_TYPE_STRANGER){
					ImClient.getInstance(MessageIntoActivity.this).getImMessageService().deleteChatMsg(ICallApplication.IM_USERNAME, friendsInfor.getUserId(), chatMsgEntity.getId());
				}
				
				// Only received picture, video and file rows (types 3, 7 and 9) with a known local
				// path also delete the downloaded file.
				if((chatMsgEntity.getMessageType() == 3 || chatMsgEntity.getMessageType() == 7 || chatMsgEntity.getMessageType() == 9) && chatMsgEntity.getFilePath() != null){//图片，文件，视频消息要删除已接收到的文件
					Utils.delFile(chatMsgEntity.getFilePath());
				}
			}
		});
		
		bnCopyMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
    			// The row is read again at click time; the text ClipboardManager from android.text
    			// is used for the copy.
    			ChatMsgEntity chatMsgEntity = mDataArrays.get(position);
    			//实例化剪贴板   
    	    	ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	    	//赋值
    	    	cmb.setText(chatMsgEntity.getMessage());
			}
		});
		
		return view;
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Shows the long-press menu titled with the partner's display name (same fallbacks as the
		// screen title) or the group name.
		AppDialog dialog = new AppDialog(this);
		dialog.setTitleImg(R.drawable.dialog_warning);
		if (mIsFriendChat) {
			if (friendsInfor.getRealName() != null
					&& !"".equals(friendsInfor.getRealName())) {
				dialog.setTitleStr(friendsInfor.getRealName());
			} else if (friendsInfor.getPhoneNumber() != null
					&& !"".equals(friendsInfor.getPhoneNumber())) {
				dialog.setTitleStr(friendsInfor.getPhoneNumber());
			} else {
				dialog.setTitleStr("未知" + friendsInfor.getUserId());
			}
		} else if (mIsGroupChat) {
			dialog.setTitleStr(chatGroupEntity.getGroupName());
		} else if (currentChatType == CHAT_TYPE_STRANGER) {
			if (friendsInfor.getRealName() != null
					&& !"".equals(friendsInfor.getRealName())) {
				dialog.setTitleStr(friendsInfor.getRealName());
			} else if (friendsInfor.getPhoneNumber() != null
					&& !"".equals(friendsInfor.getPhoneNumber())) {
				dialog.setTitleStr(friendsInfor.getPhoneNumber());
			} else {
				dialog.setTitleStr("未知" + friendsInfor.getUserId());
			}
		}
		dialog.setContent(initDialogView(dialog, position));
		dialog.show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	
    /**
     * 
     * 手机查看表情和其他的选择
     * 
     */
    class EmotionPageViewAdapter extends com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageViewAdapter {

	public EmotionPageViewAdapter(BaseActivity context) {
	    // Starts from an empty page list and adds two grid pages, page one from imageIdP1 and page
	    // two from imageIdP2, into the inherited views list.
	    super(new ArrayList<View>());
	    View view = LayoutInflater.from(context).inflate(
		    R.layout.im_messageinto_emotion, null, true);
	    GridView gridView = (GridView) view.findViewById(R.id.gridView_emotion);
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    getface(position);
		}
	    });
	    // Both grids forward only the clicked position; getface maps it to a drawable using the
	    // page EmotionPageListener reports as current.
	    gridView.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP1, context));
	    views.add(view);
	    
	    View view1 = LayoutInflater.from(context).inflate(
	    		R.layout.im_messageinto_emotion, null, true);
	    GridView gridView1 = (GridView) view1.findViewById(R.id.gridView_emotion);
	    gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) {
	    		getface(position);
	    	}
	    });
	    // The second page follows the first in views, so its index 1 matches the currentPage value
	    // getface checks for imageIdP2.
	    gridView1.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP2, context));
	    views.add(view1);
	}
    }

    private String getMp3Path(String fileName) {
		// Builds a path in the sendAudio folder under the project save root, for example a name
		// ending ".mp3" becomes PROJECT_SAVE_ROOT + "sendAudio/" + that name.
		String mp3Path = Constants.PROJECT_SAVE_ROOT + "sendAudio/" + fileName;
		return mp3Path;
	}

	// 和好友数据库
	private void saveInfo(String fromuid) {
		// Opens or creates demo.db, makes sure the user table exists, and inserts one row per
		// stored friend whose user id equals fromuid, with condition "0".
		SQLiteDatabase db = this.openOrCreateDatabase("demo.db",
				MODE_PRIVATE, null);
		db.execSQL("create table if not exists user (name text,uid text,phone text,condition text,headImg text)");

		List<FriendsInfor> tempFriendslist = ImClient.getInstance(this)
				.getImFriendsService()
				.loadFriendsFromDB(ICallApplication.IM_USERNAME);

		// The scratch list is refilled from the friends database on each call, so it reflects
		// storage at that moment.
		friendsInfors.clear();
		friendsInfors.addAll(tempFriendslist);

		// No existing row is looked up before inserting, so each matching call adds a new row.
		for (int i = 0; i < friendsInfors.size(); i++) {
			if (friendsInfors.get(i).getUserId().equals(fromuid)) {
				ContentValues cv = new ContentValues();
				cv.put("name", friendsInfors.get(i).getRealName());
				cv.put("uid", friendsInfors.get(i).getUserId());
				cv.put("phone", friendsInfors.get(i).getPhoneNumber());
				cv.put("condition", "0");
				cv.put("headImg", friendsInfors.get(i).getDownloadUrl());
				db.insert("user", null, cv);
			}
		}
		db.close();

	}

	/**输入框
	 */
	class MyInputNumTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The trimmed text decides the buttons: empty or whitespace-only input shows the yuyin
			// button and hides send, anything else shows send.
			String text = mEditTextContent.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				yuyin.setVisibility(View.VISIBLE);
				mBtnSend.setVisibility(View.GONE);
			} else {
				yuyin.setVisibility(View.GONE);
				mBtnSend.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
