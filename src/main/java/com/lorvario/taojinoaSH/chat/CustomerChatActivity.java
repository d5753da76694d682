/*
 * Runs a one-to-one text, picture, voice and file chat between the user and a customer-service
 * agent, drawn as a list of ChatMsgEntity rows by CustomerChatViewAdapter. onCreate builds the
 * views, registers the activity as an ImClient message listener and asks for an online agent. Each
 * onStart then reloads stored history into mDataArrays through initData. Outgoing messages are
 * saved through the message service, appended to mDataArrays and then sent through the chat
 * service. Server events come back through onMessage, keyed by their "cmd" entry. The agent id and
 * session id live in GlobalVars, where the send methods and the rating handler read them, and
 * press-to-talk recording is coordinated through static state shared with a polling thread.
 */
package com.lorvario.taojinoaSH.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionGridAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageListener;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.AudioRecorder2Mp3Util;
import com.lorvario.taojinoaSH.utils.BitmapUtil;
import com.lorvario.taojinoaSH.utils.TimeUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.ImageCompressUtil;
import com.valriren.taojinim.util.MyDate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, text watcher for the input box and IM message listener;
 * onCreate registers it with ImClient so server events reach onMessage.
 */
public class CustomerChatActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, IMessageListener {
	/**
	 * Fetched in InitView; onClick uses it to close the soft keyboard before any button action.
	 */
	private InputMethodManager imm;
	private ListView mListView;
	/**
	 * bt_voice has two roles: while the input box is empty it switches to voice mode, and
	 * otherwise it is the send button (see isSend).
	 */
	private Button btn_board, bt_more, chat_motion, bt_voice, chat_pic,
			chat_photo, chat_vedio, chat_location, bt_quick_reply;
	private EditText input_message;
	private LinearLayout moremenu, weizhi, mingpian;
	private FrameLayout moremenu2;
	private ImageView iv1, iv2;
	private ViewPager mEmotionViewPager;

	/**
	 * mAdapter is built in onCreate and can be rebuilt in initData; it renders mDataArrays
	 * directly, so every append must be followed by notifyDataSetChanged.
	 */
	private CustomerChatViewAdapter mAdapter, sAdapter;
	/**
	 * Filled from the "Position" extra when a result with code 200 comes back, just before message
	 * 1001 is posted to handler.
	 */
	private String posString;

	/**
	 * Read from the "customerid" intent extra and passed through Integer.parseInt in onCreate and
	 * initData, so it must be a numeric string or the activity throws on start.
	 */
	private String customerid;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; the
	 * business-card screen uses request code 200 and is matched on its result code instead.
	 */
	private static final int CHAT_GET_IMAGE_ALBUM = 11;
	private static final int CHAT_GET_IMAGE_CAMERA = 12;
	private static final int CHAT_GET_FILE = 13;
	private static final int DELETE_GROUP_RESULT = 10;
	/**
	 * onCreate sets currentChatType to CHAT_TYPE_CUSTOMER, so the friend and group branches in the
	 * send methods are not taken in this activity as written.
	 */
	public static final int CHAT_TYPE_FRIEND = 10, CHAT_TYPE_GROUP = 20;
	public static final int CHAT_TYPE_CUSTOMER = 30;
	public static final String CHAT_TYPE = "chattype";

	/**
	 * Assigned in initData; each timestamp elsewhere uses a fresh local formatter with the same
	 * pattern.
	 */
	private SimpleDateFormat format;

	private LinearLayout btn_back;
	private TextView title, b_kefu;
	private TextView create_tv;
	private LinearLayout title_create;
	private String info;
	/**
	 * Handed unchanged to the CustomerChatViewAdapter constructor in onCreate and initData.
	 */
	private String dstid, talkid, ccontext, fromuid;
	private String chatmessage;
	private FriendsInfor friendsInfor;
	private int currentChatType;
	private ChatGroupEntity chatGroupEntity;
	/**
	 * isSend is true while the input is empty (bt_voice then means voice mode), isMore tracks the
	 * more-menu toggle, and isKjhf tracks the quick-reply list toggle.
	 */
	private boolean isVoice = false, isSend = true, isMore = false,
			isKjhf = false;
	private Button press_speak;
	private List<FriendsInfor> allfriendsInfor = new ArrayList<FriendsInfor>();
	/**
	 * Maps each emotion drawable id to its text code; filled by initImageMsg and read by getface.
	 */
	private Map<Integer, String> imageMsgMap = new HashMap<Integer, String>();
	/**
	 * Shared backing list for mAdapter, so list-view positions equal indexes here;
	 * updateSendPercent and FILE_DOWNLOAD_OVER rely on that to map visible rows to entries.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * tempChatSendFilePath holds the camera output path between launching the camera and
	 * onActivityResult, since that path is chosen before the camera starts.
	 */
	private String touid, tempChatSendFilePath;
	private ImageView dialog_img;
	private Bitmap mBitmap;
	private File out;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Page-indicator images for the emotion pager, updated by EmotionPageListener.
	 */
	private List<View> dots;


	/**
	 * A new thread is started for every press of the talk button; it exits once RECODE_STATE
	 * leaves RECORD_ING.
	 */
	private Thread recordThread;
	/**
	 * Static state shared between the touch listener, imgHandle and the ImgThread loop; the loop
	 * runs only while it equals RECORD_ING.
	 */
	private static int RECODE_STATE = 0; // 录音的状态
	/**
	 * Increased by 0.2 on every 200 ms tick of ImgThread and compared with MIX_TIME when the
	 * button is released.
	 */
	private static float recodeTime = 0.0f; // 录音的时间
	/**
	 * Last level read from the recorder by ImgThread; setDialogImage maps it to an animation
	 * frame.
	 */
	private static double voiceValue = 0.0; // 麦克风获取的音量值
	/**
	 * Integer.MAX_VALUE, so the time cap in ImgThread is not reached in practice; initData also
	 * passes it to loadDefaultChatMsg as the history limit.
	 */
	private static final int MAX_TIME = Integer.MAX_VALUE; // 最长录音时间，单位秒
	/**
	 * Recordings shorter than this many seconds are discarded with a warning toast instead of
	 * being sent.
	 */
	private static final int MIX_TIME = 1; // 最短录音时间，单位秒1
	private static final int RECORD_NO = 0; // 不在录音
	private static final int RECORD_ING = 1; // 正在录音
	private static final int RECODE_END = 2; // 录音结束

	/**
	 * Created on ACTION_DOWN when null and set back to null after release; reads and teardown are
	 * synchronized on the activity so ImgThread does not query a closed recorder.
	 */
	AudioRecorder2Mp3Util util = null;
	/**
	 * Recording dialog, replaced by a new instance on each showVoiceDialog call.
	 */
	private Dialog dialog;
	/**
	 * Created only on the first CUSTOMER_TALKING_END; while it is non-null, later end events do
	 * not open another dialog.
	 */
	private Dialog satisfactionDialog;
	/**
	 * Copy of customerid set in initData; compared with "73" there and used as the key when saving
	 * downloaded-file updates.
	 */
	private String userId;

	/** 是否需要清理raw,mp3文件 */
	private boolean canClean = false;

	/**
	 * Quick-reply texts; InitView clears the list before filling it because onCreate calls
	 * InitView twice.
	 */
	private List<String> kjhf_list = new ArrayList<String>();

	private KuaijiehuifuAdapter kuaijiehuifu_adapter;
	private ListView lsv_kuaijiehuifu;

	/**
	 * On each touch-down, hides the keyboard when the focused view is an EditText and the touch
	 * falls outside it, then always passes the event on so the touched view still gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// A fresh InputMethodManager is fetched here because the imm field may not be set
				// yet if a touch arrives early.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns a grid tap into an emotion insert: the static currentPage from EmotionPageListener
	 * picks imageIdP1 or imageIdP2, for example page 1 with position 3 gives imageIdP2[3] and its
	 * text code from imageMsgMap, and both go to input.
	 */
	public void getface(int position) {
		int tt = 0;
		String contString = input_message.getText().toString();
		if (EmotionPageListener.currentPage == 0) {
			contString = imageMsgMap.get(ICallApplication.imageIdP1[position]);
			tt = ICallApplication.imageIdP1[position];
		} else if (EmotionPageListener.currentPage == 1) {
			contString = imageMsgMap.get(ICallApplication.imageIdP2[position]);
			tt = ICallApplication.imageIdP2[position];
		}
		input(contString, tt);
	}

	/**
	 * @param fileName
	 *            .mp3或.raw文件名
	 * @return
	 */
	private String getMp3Path(String fileName) {
		// Creates the sendAudio folder under PROJECT_SAVE_ROOT if needed, then returns that folder
		// plus fileName; the result of mkdirs is not checked.
		File file = new File(Constants.PROJECT_SAVE_ROOT + "sendAudio/");
		if (!file.exists()) {
			file.mkdirs();
		}
		String mp3Path = Constants.PROJECT_SAVE_ROOT + "sendAudio/" + fileName;
		return mp3Path;
	}

	private String getPathFromUri(Intent intent) {
		String path = "";
		Uri uri = intent.getData();
		String[] proj = { MediaStore.MediaColumns.DATA };
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			// 按我个人理解 这个是获得用户选择的图片的索引值
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			path = cursor.getString(column_index);
		} else {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * Runs from onStart, so history is reloaded every time the activity becomes visible;
	 * mDataArrays is cleared first so a reload does not duplicate rows, and a local waiting notice
	 * is appended at the end without being saved.
	 */
	private void initData() {

		Intent intent = getIntent();
		customerid = intent.getStringExtra("customerid");
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mDataArrays.clear();
		{
			// userId mirrors customerid and must be numeric because of the parseInt on the next
			// call.
			userId = customerid;

			ImClient.getInstance(this).getImChatService()
					.startChat(this, Integer.parseInt(userId));
			// Stored messages for this customer, limited by MAX_TIME, which is effectively no
			// limit.
			List<ChatMsgEntity> list = ImClient.getInstance(this)
					.getImMessageService()
					.loadDefaultChatMsg(CDApplication.imAccount, userId, MAX_TIME);
			if (list.size() > 0) {
				for (ChatMsgEntity entity : list) {
					// Stored entries with an empty sender are attributed to the customer id so the
					// adapter can place them.
					if ("".equals(entity.getFromuid())) {
						entity.setFromuid(customerid);
					}
					mDataArrays.add(entity);
					// Incoming image, video and file entries (types 3, 7, 9) whose read flag is MESSAGE_UNREAD
					// ask the service to download the offline file. FILE_DOWNLOAD_OVER later fills
					// in their path.
					if ((entity.getMessageType() == 3
							|| entity.getMessageType() == 7 || entity
							.getMessageType() == 9)
							&& entity.isRead() == ChatMsgEntity.MESSAGE_UNREAD) {
						// The stored command string is passed back to the service to fetch the
						// file; the trailing 2 is passed through as given.
						String commandStr = entity.getCommand();
						ImClient.getInstance(this).getImChatService()
								.sendDownloadOffLineFileCmd(this,
										CDApplication.imAccount, commandStr, 2);
					}
				}
			}
		}
		if (currentChatType == CHAT_TYPE_GROUP) {
		}

		try {
			CDApplication.userBean.getHeadURL();

			friendsInfor.getDownloadUrl();
		} catch (Exception e) {
		}

		// For user id "73" the adapter is not rebuilt and the one made in onCreate stays, so
		// mAdapter is still non-null when notifyDataSetChanged is called below.
		if (!userId.equals("73")) {
			mAdapter = new CustomerChatViewAdapter(this, ICallApplication.imageMsg, mDataArrays,
					ccontext, fromuid, dstid, touid, customerid, talkid);
			mListView.setAdapter(mAdapter);
			// Jumps to the last row so the newest history is visible; with an empty list this is
			// position -1.
			mListView.setSelection(mAdapter.getCount() - 1);
		}

		// Local notice typed 1, the same type onMessage gives to text received from the agent; it
		// is only kept in memory.
		String message = "正在为您安排客服人员，请耐心等候...";
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setMessage(message);
		chatMsgEntity.setMessageType(1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		// GlobalVars.list_time collects every timestamp created here and in onMessage, and it is
		// cleared when an agent-assignment reply arrives.
		GlobalVars.list_time.add(str);
		chatMsgEntity.setDate(str);
		mDataArrays.add(chatMsgEntity);
		mAdapter.notifyDataSetChanged();
		mListView.smoothScrollToPosition(mDataArrays.size() - 1);
	}

	/**
	 * imageMsg is one array covering both emotion pages: its first length1 entries belong to page
	 * 1 and the rest to page 2; for example, with 20 ids on page 1, imageIdP2[0] maps to
	 * imageMsg[20], so imageMsg must hold at least the sum of both lengths.
	 */
	private void initImageMsg() {
		int length1 = ICallApplication.imageIdP1.length;
		for (int i = 0; i < length1; i++) {
			imageMsgMap.put(ICallApplication.imageIdP1[i], ICallApplication.imageMsg[i]);
		}
		for (int i = 0; i < ICallApplication.imageIdP2.length; i++) {
			imageMsgMap.put(ICallApplication.imageIdP2[i], ICallApplication.imageMsg[i + length1]);
		}
	}

	/**
	 * Binds the views, wires the click, text, focus and touch listeners, fills the quick-reply
	 * list and installs the press-to-talk handler; onCreate calls it twice and the second call
	 * re-finds the same views.
	 */
	private void InitView() {
		// The title-bar button is reused as the end/leave button; onMessage changes its label
		// according to whether an agent is online.
		b_kefu = (TextView) findViewById(R.id.btn_person_save);
		b_kefu.setVisibility(View.VISIBLE);
		b_kefu.setOnClickListener(this);
		b_kefu.setText("结束");
		mListView = (ListView) findViewById(R.id.message_content_listView);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("人工客服");
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		// The back control is hidden, so the user leaves through b_kefu, which either opens the
		// rating dialog or returns to RootActivity.
		btn_back.setVisibility(View.INVISIBLE);
		btn_board = (Button) findViewById(R.id.btn_board);
		btn_board.setOnClickListener(this);
		weizhi = (LinearLayout) findViewById(R.id.weizhi);
		weizhi.setVisibility(View.GONE);
		mingpian = (LinearLayout) findViewById(R.id.mingpian);
		mingpian.setVisibility(View.GONE);
		chat_vedio = (Button) findViewById(R.id.chat_vedio);

		bt_more = (Button) findViewById(R.id.bt_more);
		chat_motion = (Button) findViewById(R.id.chat_motion);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		press_speak = (Button) findViewById(R.id.press_speak);
		chat_pic = (Button) findViewById(R.id.chat_pic);
		chat_photo = (Button) findViewById(R.id.chat_photo);
		chat_location = (Button) findViewById(R.id.chat_location);
		chat_location.setVisibility(View.GONE);
		input_message = (EditText) findViewById(R.id.input_message);
		input_message.setFocusable(true);
		input_message.setFocusableInTouchMode(true);
		input_message.requestFocus();
		moremenu = (LinearLayout) findViewById(R.id.moremenu);
		moremenu2 = (FrameLayout) findViewById(R.id.moremenu2);
		mEmotionViewPager = (ViewPager) findViewById(R.id.emotion_pager);
		mEmotionViewPager.setAdapter(new EmotionPageViewAdapter(this));
		dots = new ArrayList<View>();
		iv1 = (ImageView) findViewById(R.id.wn_iv1);
		iv2 = (ImageView) findViewById(R.id.wn_iv2);
		dots.add(iv1);
		dots.add(iv2);
		// The listener moves the dot indicator and updates the static currentPage that getface
		// reads.
		mEmotionViewPager.setOnPageChangeListener(new EmotionPageListener(dots));
		// 隐藏输入法
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		bt_more.setOnClickListener(this);
		chat_motion.setOnClickListener(this);
		bt_voice.setOnClickListener(this);
		press_speak.setOnClickListener(this);
		chat_pic.setOnClickListener(this);
		chat_photo.setOnClickListener(this);
		input_message.addTextChangedListener(this);
		bt_voice.setOnClickListener(this);
		chat_vedio.setOnClickListener(this);
		bt_quick_reply = (Button) findViewById(R.id.bt_quick_reply);
		bt_quick_reply.setVisibility(View.GONE);
		bt_quick_reply.setOnClickListener(this);
		// Clearing first keeps the second InitView call from doubling the eight replies.
		kjhf_list.clear();
		kjhf_list.add("您好~ 欢迎光临本小店，请问您观看中哪些宝贝？我可以帮你介绍一下~");
		kjhf_list.add("亲~ 店铺左边有具体的分类指示，你喜欢哪个分类都可以点击进去查找，如果没有你的心爱宝贝，也可以在搜索引擎框内打入你想找的宝贝关键字如：“手包”，你想要的宝贝就会一一呈现");
		kjhf_list.add("亲~ 您有需要请随时通知我，我会乐意为你服务。请收藏一下本小店，我们会不定期上新款。祝你网购愉快");
		kjhf_list.add("现在小店都有优惠活动哦~~ 不错嘀，有时间可以了解一下哦。");
		kjhf_list
				.add("你好，在吗？你刚拍了我们的宝贝，你要哪个码数尺寸颜色，想再确认清楚收货地址等资料？请有空时与我联系我会乐意为你服务，谢谢");
		kjhf_list
				.add("亲~~我们的产品价格非常实惠，直接按批发价发售，为的是节省双方购买的时间与口舌，本小店业务繁忙，没议价的时间与精力，谢谢口下留情！");
		kjhf_list.add("亲~ 您在我们店上买到的绝对是超值好宝贝，本小店超级实在的，没有华丽的语言，只有勤劳的工作，好品质的宝贝，谢谢支持");
		kjhf_list
				.add("亲~ 价格已调整好，请进入我的淘宝，已买到的宝贝进行支付，支付完请跟我说一下，我要再次跟你核对资料，谢谢");
		lsv_kuaijiehuifu = (ListView) findViewById(R.id.lsv_kuaijiehuifu);
		kuaijiehuifu_adapter = new KuaijiehuifuAdapter(this, kjhf_list);
		lsv_kuaijiehuifu.setAdapter(kuaijiehuifu_adapter);
		// Tapping a reply only replaces the input text; onTextChanged then turns bt_voice into the
		// send button, and the user still has to press it.
		lsv_kuaijiehuifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				input_message.setText(kjhf_list.get(arg2));

			}
		});

		// Press-to-talk: ACTION_DOWN starts a recording unless one is running; ACTION_UP stops it,
		// converts it, and sends it if it lasted at least MIX_TIME.
		press_speak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (RECODE_STATE != RECORD_ING) {
						if (util == null) {
							// The raw name, mp3 path and file name each call currentTimeMillis
							// separately, so their numeric parts can differ by a few milliseconds.
							util = new AudioRecorder2Mp3Util(null, getMp3Path(System
									.currentTimeMillis()
									+ ".raw"), getMp3Path(System
													.currentTimeMillis()
													+ ".mp3"), System
													.currentTimeMillis() + ".mp3");
							// Name and path are copied into fields because util is set to null on
							// release, before sendVoice needs them.
							mp3Name = util.getFileName();
							mp3Path = util.getPath();
						}
						// canClean becomes true after the first recording, so each later press
						// runs cleanFile(3) on the recorder before it starts recording again.
						if (canClean) {
							util.cleanFile(3);
						}
						util.startRecording();
						canClean = true;
						// The state must be RECORD_ING before mythread starts, or the ImgThread
						// loop exits at once.
						RECODE_STATE = RECORD_ING;
						showVoiceDialog();
						mythread();
					}
				} else if (action == MotionEvent.ACTION_UP) {
					if (RECODE_STATE == RECORD_ING) {
						// Switching to RECODE_END first ends the ImgThread loop, which stops the
						// volume polling before the recorder is torn down.
						RECODE_STATE = RECODE_END;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// Locked on the activity, as ImgThread is when it calls getRate, so the
						// recorder is not read while it is being closed and set to null.
						synchronized (CustomerChatActivity.this) {
							util.stopRecordingAndConvertFile();// 停止录音
							util.cleanFile(1);
							util.close();
							util = null;
						}
						voiceValue = 0.0;
						// For example, a press released after 0.6 s gives recodeTime 0.6, below
						// MIX_TIME, so only the warning shows; a press held 2.4 s shows a toast
						// reading 2 and the file is sent.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							// Only the short case goes back to RECORD_NO; after a send the state
							// stays RECODE_END, which still allows the next press because
							// ACTION_DOWN only checks for RECORD_ING.
							RECODE_STATE = RECORD_NO;
						} else {
							Toast.makeText(CustomerChatActivity.this,
									"录音时间：" + (int) recodeTime, Toast.LENGTH_LONG).show();
							sendVoice(mp3Path, mp3Name);
						}
					}
				}
				// Returning false lets the event continue to the view's normal handling, including
				// its registered click listener.
				return false;
			}
		});

		// When the input box gains focus, both the more menu and the emotion panel close and
		// isMore is reset so the next bt_more press opens the menu.
		input_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					isMore = false;
					moremenu.setVisibility(View.GONE);
					moremenu2.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Inserts an emotion at the cursor as its text code with an ImageSpan over the whole code, so
	 * the EditText keeps the text but draws the icon in its place.
	 */
	public void input(String temp, int resourseID) {
		int start = input_message.getSelectionStart();
		Drawable drawable = getResources().getDrawable(resourseID);
		// An ImageSpan needs drawable bounds to size itself; the drawable's intrinsic size is
		// used.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		SpannableString ss = new SpannableString(temp);
		// 封装temp的内容 替换显示drawable
		ss.setSpan(span, 0, temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 根据光标位置，插入到输入框中
		int index = input_message.getText().toString().indexOf(temp);
		input_message.getText().insert(start, ss);
	}

	/**
	 * 判断文件是否可用
	 * 
	 * @param filePath
	 * @return
	 */
	private boolean isFileAvail(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			Toast.makeText(this, "文件不存在，发送失败", Toast.LENGTH_SHORT).show();
			return false;
		} else if (file.length() > 10485760L) {
			Toast.makeText(this, "文件过大，超出限制", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 判断是否需要隐藏键盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a new polling thread on ImgThread for each recording; the thread ends by itself when
	 * RECODE_STATE changes.
	 */
	void mythread() {

		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Handles the album picker, the camera, the file picker and the business-card screen; the
	 * first three are matched on request code, the last on result code 200.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHAT_GET_IMAGE_ALBUM) { // 发送本地图片
			if (resultCode != Activity.RESULT_OK) {
				Log.e("获取结果", "ActivityResult resultCode error");
				return;
			}
			// Resolves the picked Uri to a path and compresses it; a null result from
			// compressImage means failure and nothing is sent.
			String path = getPathFromUri(data);
			// 压缩图片
			String compressImagePath = ImageCompressUtil.compressImage(this, path);
			if (compressImagePath == null) {
				Toast.makeText(this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
			} else {
				sendPicture(compressImagePath);
			}
		} else if (requestCode == CHAT_GET_IMAGE_CAMERA) { // 拍照发送的图片
			// On cancel the stored camera path is cleared, so a stale path cannot be sent by a
			// later result.
			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(this, "拍照取消", Toast.LENGTH_SHORT).show();
				tempChatSendFilePath = null;
			} else {
				try {
					// A "filepath" extra, when present, replaces the path given to the camera.
					// Without any path the user is asked to take the picture again.
					String extraPath = data.getStringExtra("filepath");
					if (extraPath != null) {
						tempChatSendFilePath = extraPath;
					}
				} catch (Exception e) {
				}
				if (tempChatSendFilePath == null) {
					Toast.makeText(this, "获取图片失败，请重新拍照！", Toast.LENGTH_SHORT).show();
					return;
				}
				String path;
				// Camera output without a .jpg suffix is renamed first, for example ".../image123"
				// becomes ".../image123.jpg", and the renamed path is the one compressed; the
				// rename result is not checked.
				if (!tempChatSendFilePath.endsWith(".jpg")) {
					File file = new File(tempChatSendFilePath);
					file.renameTo(new File(tempChatSendFilePath + ".jpg"));
					path = ImageCompressUtil.compressImage(this, tempChatSendFilePath
							+ ".jpg");
				} else {
					path = ImageCompressUtil.compressImage(this,
							tempChatSendFilePath);
				}
				if (path == null) {
					Toast.makeText(this, "压缩图片失败,请重新选择！", Toast.LENGTH_SHORT).show();
				} else {
					sendPicture(path);
					// The stored path is cleared only after a successful compress; after a
					// compress failure it stays set.
					tempChatSendFilePath = null;
				}
			}
		} else if (requestCode == CHAT_GET_FILE) { // 发送文件

			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(this, "取消文件发送", Toast.LENGTH_SHORT).show();
			} else {
				// The file picker returns its path in the "filepath" extra; the size and existence
				// checks run before anything is saved or sent.
				String filePath = data.getStringExtra("filepath");
				if (isFileAvail(filePath))
					startSendFile(filePath);
			}
		} else if (resultCode == 200) {
			// Stores the returned "Position" extra and posts 1001 to handler.
			Bundle b = data.getExtras();
			posString = b.getString("Position");
			handler.sendEmptyMessage(1001);

		}

	}

	/**
	 * Every click first closes the keyboard and clears input focus, which also keeps the focus
	 * listener from reopening its hide logic during the action.
	 */
	@Override
	public void onClick(View arg0) {
		imm.hideSoftInputFromWindow(input_message.getWindowToken(), 0);
		input_message.clearFocus();

		switch (arg0.getId()) {

			case R.id.bt_quick_reply:
				if (isKjhf) {
					lsv_kuaijiehuifu.setVisibility(View.GONE);
					moremenu.setVisibility(View.GONE);
				} else {
					lsv_kuaijiehuifu.setVisibility(View.VISIBLE);
					moremenu.setVisibility(View.GONE);
				}
				// Flips the quick-reply state; the more menu is hidden in both directions.
				isKjhf = isKjhf ? false : true;
				break;
			case R.id.bt_more:
				if (isMore) {
					moremenu.setVisibility(View.GONE);
				} else {
					moremenu.setVisibility(View.VISIBLE);
					moremenu2.setVisibility(View.GONE);
				}
				// Flips isMore; opening the more menu also hides the emotion panel so only one
				// panel shows.
				isMore = isMore ? false : true;
				break;

			// Returns from voice mode to text mode, the reverse of the bt_voice branch below.
			case R.id.btn_board:
				input_message.setVisibility(View.VISIBLE);
				press_speak.setVisibility(View.GONE);
				btn_board.setVisibility(View.GONE);
				bt_voice.setVisibility(View.VISIBLE);
				break;
			// Opens the emotion panel in place of the more menu and resets isMore so bt_more opens
			// the menu on its next press.
			case R.id.chat_motion:
				moremenu.setVisibility(View.GONE);
				moremenu2.setVisibility(View.VISIBLE);
				isMore = false;
				break;
			case R.id.bt_voice:
				// While the input is empty bt_voice switches to press-to-talk; once text exists it
				// sends instead.
				if (isSend) {
					input_message.setVisibility(View.GONE);
					press_speak.setVisibility(View.VISIBLE);
					btn_board.setVisibility(View.VISIBLE);
					bt_voice.setVisibility(View.GONE);
				} else {
					sendTextMessage();
				}
				break;

			// With an agent online the rating dialog opens and reports back through handler;
			// otherwise the user goes straight to RootActivity, with CLEAR_TOP removing activities
			// above it.
			case R.id.btn_person_save:
				if (isonline) {
					SatisfactionDialog dialog = new SatisfactionDialog(this, handler);
					dialog.show();

				} else {

					Intent intent = new Intent();
					intent.setClass(this, RootActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case R.id.chat_pic:
				// Opens the system picker for external images; the result returns as
				// CHAT_GET_IMAGE_ALBUM.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, CHAT_GET_IMAGE_ALBUM);
				break;
			case R.id.chat_photo:
				Intent intent1 = new Intent();
				intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.addCategory(Intent.CATEGORY_DEFAULT);
				// The output path is chosen here and kept in tempChatSendFilePath because the
				// camera writes to it and onActivityResult reads it afterwards.
				tempChatSendFilePath = Constants.PROJECT_SAVE_ROOT + "IM/Images/image"
						+ System.currentTimeMillis() + ".jpg";
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + tempChatSendFilePath));
				startActivityForResult(intent1, CHAT_GET_IMAGE_CAMERA);
				break;
			case R.id.chat_vedio:
				// Opens BusinessCardActivity; its reply is recognised in onActivityResult by
				// result code 200.
				Intent intent2 = new Intent(this, BusinessCardActivity.class);
				startActivityForResult(intent2, 200);
				break;
			default:
				break;

		}

	}

	/**
	 * Returns this app's package name, falling back to the hard-coded default if the lookup
	 * throws; the value is sent with the agent request.
	 */
	private String getAppName() {
		String pid = "com.lorvario.taojinoaSH";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			pid = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pid;
	}

	/**
	 * Order matters: views are bound first, the listener is registered before the agent request,
	 * and mAdapter is created here so it is non-null when onStart runs initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerchat_activity);
		InitView();
		mDataArrays.clear();
		// Adds this activity to the application-wide activity list.
		CDApplication.activities.add(this);
		Intent intent = getIntent();
		info = intent.getStringExtra("name");
		customerid = intent.getStringExtra("customerid");

		// May be null when no "friendsInfor" extra is supplied.
		friendsInfor = (FriendsInfor) intent.getSerializableExtra("friendsInfor");

		currentChatType = CHAT_TYPE_CUSTOMER;

		ImClient.getInstance(this).registerMessageListener(this);

		// Asks the server for an online agent; the reply comes back as
		// FETCH_CUSTOMER_ONLINE_MEMBER in onMessage, which stores the agent id used by every send.
		ImClient.getInstance(this).getImChatService().FetchCustomerOnlineMember("10", getAppName());

		initImageMsg();

		InitView();

		mAdapter = new CustomerChatViewAdapter(this, ICallApplication.imageMsg, mDataArrays,
				ccontext, fromuid, dstid, touid, customerid, talkid);
		mListView.setAdapter(mAdapter);
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().startChat(this, Integer.parseInt(customerid));
		// Marks this customer's stored unread messages as read now that the conversation is open.
		ImClient.getInstance(this).getImMessageService()
				.changeUnReadMsg2Read(CDApplication.imAccount, customerid);

	}

	/**
	 * Set by the agent-assignment reply; true by default, so the end button opens the rating
	 * dialog until a reply says no agent is available.
	 */
	private boolean isonline = true;

	/**
	 * Dispatches on the "cmd" entry of each server event and updates views directly, which Android
	 * allows only on the main thread; a map without "cmd" throws at the first comparison.
	 */
	@Override
	public void onMessage(Map<String, String> messageMap) {

		String msgCmd = messageMap.get("cmd");

		// A dstid of "0" means no agent was assigned: the button reads leave and isonline becomes
		// false; any other value marks an agent as online.
		if (msgCmd.equals("FETCH_CUSTOMER_ONLINE_MEMBER")) {
			GlobalVars.list_time.clear();
			String message = messageMap.get("context");

			if (messageMap.get("dstid").equals("0")) {
				b_kefu.setText("离开");
				isonline = false;
			} else {
				b_kefu.setText("结束");
				isonline = true;

			}

			String kefuid = messageMap.get("dstid");
			// The agent id is parsed with Double.valueOf, so dstid must be numeric; the same id
			// becomes the send target and the rating target.
			IMGlobalEnv.ChatID = Double.valueOf(kefuid);
			GlobalVars.duiyingkefuId = kefuid;// 接入客服的时候获取到客服id
			GlobalVars.kefuid = kefuid;// 评价这次接入的客服
			// "-1" marks that no session id is known yet; CUSTOMER_TALKING_END later supplies the
			// real one.
			GlobalVars.huihuaid = "-1";// 不沿用上次会话的id
			// The server's context text is shown as a received text row; it is not saved.
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessage(message);
			chatMsgEntity
					.setMessageType(1);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			GlobalVars.list_time.add(str);
			chatMsgEntity.setDate(str);
			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		} else if (msgCmd.equals("CUSTOMER_TALKING_END")) {
			GlobalVars.kefuid = messageMap.get("fromuid");
			GlobalVars.huihuaid = messageMap.get("talkid");
			if (satisfactionDialog == null) {
				satisfactionDialog = new SatisfactionDialog(this, handler);
				satisfactionDialog.show();
			}
		} else if (msgCmd.equals("MESSAGE")) {
			// Agent text is saved under customerid before being shown, so it appears in the
			// history initData loads.
			String message = messageMap.get("msg");
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessage(message);
			chatMsgEntity.setMessageType(1);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			GlobalVars.list_time.add(str);
			chatMsgEntity.setDate(str);
			// 保存消息
			ImClient.getInstance(this).getImMessageService()
					.saveChatMsg(this, CDApplication.imAccount, customerid, chatMsgEntity);
			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		} else if (msgCmd.equals("CUSTOMER_TALKED_BE_SATISFIED")) {

		} else if ("GET_OFFLINE_FILE".equals(msgCmd)) { // 提示有新文件发来
			// 保存文件信息
			IMGlobalEnv.ChatID = Double.valueOf(messageMap.get("fromuid"));
			// Sorts the incoming file by name: images become type 3, names starting with "VID_"
			// type 7, and everything else type 9; for example "VID_a.mp4" gives 7, and "FIL_x.pdf"
			// and "notes.txt" both give 9.
			String fileName = messageMap.get("filename");
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();

			if (Utils.isImage(fileName)) {
				chatMsgEntity.setMessageType(3);
			} else if (fileName.startsWith("VID_")) {
				chatMsgEntity.setMessageType(7);
			} else if (fileName.startsWith("FIL_")) {
				chatMsgEntity.setMessageType(9);
			} else {
				chatMsgEntity.setMessageType(9);
			}
			chatMsgEntity.setFileName(fileName);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			GlobalVars.list_time.add(str);
			chatMsgEntity.setDate(str);
			if (currentChatType == CHAT_TYPE_GROUP) {
				String name = messageMap.get("nickname");
				chatMsgEntity.setFromName(name);
			}
			// Saved with no file path; FILE_DOWNLOAD_OVER fills in the path later for the matching
			// row.
			ImClient.getInstance(this).getImMessageService()
					.saveChatMsg(this, CDApplication.imAccount, customerid, chatMsgEntity);

			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);

		} else if ("IMAGE_SEND_PERCENT".equals(msgCmd)) {
			// sendPercent must be a numeric string or parseInt throws here.
			int percent = Integer.parseInt(messageMap.get("sendPercent"));
			String fileName = messageMap.get("filename");
			updateSendPercent(fileName, percent);
		} else if ("FILE_DOWNLOAD_OVER".equals(msgCmd)) {
			// Only rows on screen are searched; an incoming image, video or file entry with the
			// same name gets the local path, a new date and SENDINGOVER and is saved again, and
			// view keeps the last match.
			String fileName = messageMap.get("filename");
			String filepath = messageMap.get("filepath");
			View view = null;
			int startPos = mListView.getFirstVisiblePosition();
			int endPos = mListView.getLastVisiblePosition();

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			GlobalVars.list_time.add(str);
			for (int i = startPos; i <= endPos; i++) {
				ChatMsgEntity entity = mDataArrays.get(i);
				if (((entity.getMessageType() == 3)
						|| (entity.getMessageType() == 9) || (entity
						.getMessageType() == 7))
						&& (fileName.equals(entity.getFileName()))) {
					// getChildAt takes an index relative to the first visible row, so the data
					// index is offset by startPos.
					view = mListView.getChildAt(i - startPos);
					entity.setDate(str);
					entity.setFilePath(filepath);
					entity.setIsSending(ChatMsgEntity.SENDINGOVER);
					ImClient.getInstance(this).getImMessageService()
							.saveChatMsg(this, CDApplication.imAccount, userId, entity);
				}
			}
			// The holder type is chosen from the file name by the same rules as in
			// GET_OFFLINE_FILE, and it must match the view type the adapter used for that row or
			// the cast fails.
			if (view != null) {
				if (fileName.startsWith("VID_")) {
					CustomerChatViewAdapter.ViewHolder_videoFrom viewHolder = (CustomerChatViewAdapter.ViewHolder_videoFrom) view
							.getTag();
					viewHolder.ll_loading.setVisibility(View.GONE);
					viewHolder.iv_image.setImageBitmap(BitmapUtil.getVideoThumbnail(this, filepath));
				} else if (Utils.isImage(fileName)) {
					CustomerChatViewAdapter.ViewHolder_imageFrom viewHolder = (CustomerChatViewAdapter.ViewHolder_imageFrom) view
							.getTag();
					viewHolder.ll_loading.setVisibility(View.GONE);
					viewHolder.iv_image.setImageBitmap(BitmapUtil.picUtil(filepath));
				} else {
					CustomerChatViewAdapter.ViewHolder_fileFrom viewHolder = (CustomerChatViewAdapter.ViewHolder_fileFrom) view
							.getTag();
					viewHolder.ll_loading.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if ("VOICE_RECEIVE_OVER".equals(msgCmd)) { // 提示有新语音发来
			// Received voice is typed 5 with the local path and is shown without being saved.
			String filepath = messageMap.get("filepath");
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessageType(5);
			chatMsgEntity.setFilePath(filepath);
			chatMsgEntity.setDate(MyDate.getDateEN());
			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);

		} else if ("GROUP_MSG".equals(msgCmd)) {
			// Group messages are shown with the sender's name as received text and are not saved.
			String message = messageMap.get("msg");
			String name = messageMap.get("username");
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setMessage(message);
			chatMsgEntity.setFromName(name);
			chatMsgEntity.setMessageType(1);
			mDataArrays.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mDataArrays.size() - 1);
		}

	}

	/**
	 * If a detail screen set either flag, both flags are reset and this chat closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CDApplication.isGroupDetail || CDApplication.isFriendDetail) {
			CDApplication.isGroupDetail = false;
			CDApplication.isFriendDetail = false;

			finish();
		}
	}

	/**
	 * initData runs on every start, not only the first, so returning from the camera or a picker
	 * also reloads history.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initData();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * An empty input makes bt_voice the voice button with isSend true; any text makes it the send
	 * button, forces text mode and sets isSend false.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		if ("".equals(input_message.getText().toString())) {
			bt_voice.setBackgroundResource(R.drawable.btn_voice_selector);
			bt_voice.setText("");
			isSend = true;
		} else {
			bt_voice.setBackgroundResource(R.drawable.btn_chat_send_selector);
			bt_voice.setText(getResources().getString(R.string.send));
			input_message.setVisibility(View.VISIBLE);
			press_speak.setVisibility(View.GONE);
			isVoice = false;
			isSend = false;
		}

	}

	/**
	 * 发送图片
	 * 
	 * @param path
	 */
	private void sendPicture(String path) {
		try {
			ChatMsgEntity entity = new ChatMsgEntity();
			// Target is the agent id stored from the agent-assignment reply; it is null if no
			// reply has arrived yet.
			String chatid = GlobalVars.duiyingkefuId;
			entity.setFromuid(chatid);
			entity.setDate(MyDate.getDateEN());
			entity.setMessage(path);

			entity.setMsgType(false);

			String fName = path.trim();

			File tempFile = new File(fName);

			String fileName = "image" + TimeUtils.getFormatTimetemp("yyyyMMddHHmmss")
					+ tempFile.getName();
			entity.setFileName(fileName);
			entity.setFilePath(path);
			entity.setFileType(1);
			entity.setMessage(getString(R.string.valriren_im_msg_pic));
			entity.setSendMsg(true);
			entity.setMsgType(false);
			entity.setIsSending(ChatMsgEntity.ISSENDING);
			entity.setMessageType(2);

			// saveChatMsg returns the stored row id, which becomes the entity id.
			long msgId = ImClient.getInstance(this).getImMessageService()
					.saveChatMsg(this, CDApplication.imAccount, customerid, entity);
			entity.setId(String.valueOf(msgId));
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
			ImClient.getInstance(this).getImChatService().sendFileMsg(path, fileName, chatid);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 發送文本消息
	 */
	private void sendTextMessage() {
		chatmessage = input_message.getText().toString();
		if (chatmessage.length() > 0) {

			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setFromuid(IMGlobalEnv.FromUid);
			entity.setDate(MyDate.getDateEN());
			entity.setMessage(chatmessage);
			entity.setMessageType(0);
			entity.setMsgType(false);
			entity.setSendMsg(true);
			long msgId = 0;
			if (currentChatType == CHAT_TYPE_FRIEND) {
				entity.setFromuid(friendsInfor.getUserId());
				entity.setToUid(friendsInfor.getUserId());
				entity.setChatMsgType(2);
				msgId = ImClient.getInstance(this).getImMessageService()
						.saveChatMsg(this, CDApplication.imAccount, friendsInfor.getUserId(), entity);
				ImClient.getInstance(this).getImChatService()
						.sendMeessage(friendsInfor.getUserId(), chatmessage);
			} else if (currentChatType == CHAT_TYPE_GROUP) {
				entity.setFromuid(chatGroupEntity.getGroupId());
				entity.setChatMsgType(0);
				entity.setToUid(chatGroupEntity.getGroupId());

				msgId = ImClient
						.getInstance(this)
						.getImMessageService()
						.saveChatMsg(this, CDApplication.imAccount, chatGroupEntity.getGroupId(), entity);
				System.err.println("!!! send group msg - groupid:" + chatGroupEntity.getGroupId()
						+ " imAccount:" + CDApplication.imAccount);
				ImClient.getInstance(this).getImChatService()
						.sendGroupMeessage(chatGroupEntity.getGroupId(), CDApplication.imAccount, chatmessage);
			} else {
				// The message is saved under the customer's id so history reloads find it, while
				// the network send goes to GlobalVars.duiyingkefuId.
				entity.setFromuid(IMGlobalEnv.FromUid);
				entity.setToUid(customerid);
				entity.setChatMsgType(2);


				msgId = ImClient
						.getInstance(this)
						.getImMessageService()
						.saveChatMsg(this, CDApplication.imAccount, customerid,
								entity);
				ImClient.getInstance(this).getImChatService()
						.sendMeessage(GlobalVars.duiyingkefuId, chatmessage);
			}
			entity.setId(String.valueOf(msgId));
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();

			// Clearing the input fires onTextChanged, which turns bt_voice back into the voice
			// button.
			input_message.setText("");
			mListView.setSelection(mListView.getCount() - 1);
		} else {
			Toast.makeText(this, "您尚未输入信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same save, show and send order as sendPicture, with type 4 and file type 2; path and
	 * fileName come from the fields saved when recording started.
	 */
	private void sendVoice(String path, String fileName) {
		try {
			ChatMsgEntity entity = new ChatMsgEntity();
			String chatid = GlobalVars.duiyingkefuId;
			entity.setFromuid(chatid);
			entity.setToUid(CDApplication.mUid);
			entity.setDate(MyDate.getDateEN());
			entity.setFilePath(path);
			entity.setFileName(fileName);
			entity.setFileType(2);
			entity.setMsgType(false);
			entity.setSendMsg(true);
			entity.setMessage(getString(R.string.valriren_im_msg_voice));
			entity.setMessageType(4);
			long msgId = ImClient.getInstance(this).getImMessageService()
					.saveChatMsg(this, CDApplication.imAccount, customerid, entity);
			entity.setId(String.valueOf(msgId));
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);

			ImClient.getInstance(this).getImChatService()
					.sendFileMsg(path, fileName, chatid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 200 ms while recording: adds 0.2 s to recodeTime, reads the level under the
	 * activity lock and posts 1 so imgHandle refreshes the dialog image; the MAX_TIME branch posts
	 * 0 to stop the recording.
	 */
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							// The state and util are checked again inside the lock because the
							// release handler may have stopped and cleared the recorder since the
							// previous check.
							synchronized (CustomerChatActivity.this) {
								if (RECODE_STATE == RECORD_ING && util != null) {
									voiceValue = util.getRate();
								}
							}
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/** 音频中的音量设置声音大小 */
	Handler imgHandle = new Handler() {
		// Runs on the thread that created the handler; case 0 stops the recording as a release
		// does but does not send it, and case 1 redraws the volume image.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_END;
						// 关闭该对话框
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						util.stopRecordingAndConvertFile();// 停止录音
						util.cleanFile(1);
						util.close();
						util = null;
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						} else {
							Toast.makeText(CustomerChatActivity.this, "录音时间：" + (int) recodeTime,
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 1:
					setDialogImage();
					break;
			}
		}
	};

	/**
	 * Maps voiceValue to one of 14 frames in bands 20 wide, for example 75 gives frame 04 and 300
	 * gives frame 14; values exactly on a band edge such as 20 or 40 match no branch and leave the
	 * previous frame showing.
	 */
	void setDialogImage() {
		if (voiceValue < 20.0) {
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

	/** 按住说话的Dialog */
	void showVoiceDialog() {
		// A new full-screen dialog is built per press, and dialog_img is re-bound so
		// setDialogImage updates the dialog now showing.
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/**
	 * Builds the short-recording toast in code, an icon above white text on the record background,
	 * centered on screen.
	 */
	void showWarnToast() {
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short); // 图标

		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Shows the quick replies numbered from 1, so position 0 is drawn as "1." followed by the
	 * first text; each getView inflates a new row instead of reusing convertView.
	 */
	public   class  KuaijiehuifuAdapter  extends BaseAdapter{  
		List<String> listItems = new ArrayList<String>();
	    private LayoutInflater inflater;  
	    public  KuaijiehuifuAdapter(Context context,List<String> list)  
	    {  
	        try{  
	        	inflater = LayoutInflater.from(context);  
	        }catch(Exception e){  
	              
	        }      
	        // Holds the same list object it was given, so later changes to kjhf_list are seen
	        // after a notify.
	        this.listItems=list;  
	    }      
	    @Override  
	    public int getCount() {  
	        return listItems.size();  
	    }      
	    @Override  
	    public Object getItem(int position) {  
	        return listItems.get(position);  
	    }      
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }      
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        View view=inflater.inflate(R.layout.kuaijiehuifu_item, null);  
	        TextView tev_kuaijiehuifu = (TextView) view  
	                .findViewById(R.id.tev_kuaijiehuifu);  
	       
	        tev_kuaijiehuifu.setText((position +1)+"."+listItems.get(position));  
	        return view;                      
	    }  
	}  

	/**
	 * Builds a type-8 outgoing file row; chatid is set only for friend and group chats, so for
	 * other chat types it stays empty and neither send call at the end runs, while the row is
	 * still saved and shown.
	 */
	private void startSendFile(String filePath) {

		ChatMsgEntity entity = new ChatMsgEntity();
		String chatid = "";
		if (currentChatType == CHAT_TYPE_FRIEND) {
			chatid = friendsInfor.getUserId();
		} else if (currentChatType == CHAT_TYPE_GROUP) {
			chatid = chatGroupEntity.getGroupId();
		}
		entity.setFromuid(chatid);
		entity.setDate(MyDate.getDateEN());
		entity.setMsgType(false);

		// The name is "FIL_" plus a yyyyMMdd_HHmmss time plus the part after the last slash, for
		// example "/sdcard/a.pdf" gives "FIL_" + time + "a.pdf"; the prefix lets receivers
		// classify the file.
		String fileName = "FIL_" + TimeUtils.getFormatTimetemp("yyyyMMdd_HHmmss")
				+ filePath.substring(filePath.lastIndexOf("/") + 1);
		entity.setFileName(fileName);
		entity.setFilePath(filePath);
		entity.setMessage(getString(R.string.valriren_im_msg_file));

		entity.setIsSending(ChatMsgEntity.ISSENDING);
		entity.setMessageType(8);
		long msgId = ImClient.getInstance(this).getImMessageService()
				.saveChatMsg(this, CDApplication.imAccount, chatid, entity);
		entity.setId(String.valueOf(msgId));
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);

		if (currentChatType == CHAT_TYPE_FRIEND) {
			ImClient.getInstance(this).getImChatService()
					.sendFileMsg(filePath, fileName, chatid);
		} else if (currentChatType == CHAT_TYPE_GROUP) {
			ImClient.getInstance(this).getImChatService()
					.sendGroupFile(filePath, fileName, chatid);
		}
	}

	/**
	 * Updates the progress overlay of an outgoing row (type 2, 6 or 8) with this file name. Only
	 * on-screen rows are searched, and the last match wins. The entry is marked done (isSending
	 * SENDINGOVER) once percent reaches 100.
	 */
	private void updateSendPercent(String fileName, int percent) {

		View view = null;
		int startPos = mListView.getFirstVisiblePosition();
		int endPos = mListView.getLastVisiblePosition();
		int position = 0;
		// Only visible rows are searched, so progress for an entry scrolled off screen is not
		// shown and its isSending flag is not updated here.
		for (int i = startPos; i <= endPos; i++) {
			ChatMsgEntity entity = mDataArrays.get(i);
			if (((entity.getMessageType() == 2)
					|| (entity.getMessageType() == 8) || (entity
					.getMessageType() == 6))
					&& (entity.getFileName().equals(fileName))) {
				// Converts the data index to a child index relative to the first visible row;
				// position keeps the data index for getItem below.
				view = mListView.getChildAt(i - startPos);
				position = i;
			}
		}
		if (view != null) {
			// The holder cast follows the file name: "VID_" names use the video holder, images the
			// image holder and the rest the file holder, which must match the row type the adapter
			// drew.
			if (fileName.startsWith("VID_")) {
				CustomerChatViewAdapter.ViewHolder_videoTo viewHolder = (CustomerChatViewAdapter.ViewHolder_videoTo) view
						.getTag();
				if (percent >= 100) {
					viewHolder.ll_sending.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView.getAdapter().getItem(
							position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if ((percent < 100) && (view != null)) {
					viewHolder.ll_sending.setVisibility(View.VISIBLE);
					viewHolder.tv_sendPercent.setText(percent + "%");
				}
			} else if (Utils.isImage(fileName)) {
				CustomerChatViewAdapter.ViewHolder_imageTo viewHolder = (CustomerChatViewAdapter.ViewHolder_imageTo) view
						.getTag();
				if (percent >= 100) {
					viewHolder.ll_sending_shu.setVisibility(View.GONE);
					viewHolder.ll_sending_heng.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView.getAdapter().getItem(
							position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if (percent < 100) {
					// Image rows have two progress overlays, shu and heng, and both are kept in
					// step.
					viewHolder.ll_sending_shu.setVisibility(View.VISIBLE);
					viewHolder.tv_sendPercent_shu.setText(percent + "%");
					viewHolder.ll_sending_heng.setVisibility(View.VISIBLE);
					viewHolder.tv_sendPercent_heng.setText(percent + "%");
				}
			} else {
				CustomerChatViewAdapter.ViewHolder_fileTo viewHolder = (CustomerChatViewAdapter.ViewHolder_fileTo) view
						.getTag();
				if (percent >= 100) {
					viewHolder.ll_sending.setVisibility(View.GONE);
					ChatMsgEntity chatMsgEntity = (ChatMsgEntity) mListView.getAdapter().getItem(
							position);
					chatMsgEntity.setIsSending(ChatMsgEntity.SENDINGOVER);
					mAdapter.notifyDataSetChanged();
				} else if (percent < 100) {
					viewHolder.ll_sending.setVisibility(View.VISIBLE);
					viewHolder.tv_sendPercent.setText(percent + "%");
				}
			}
		}
	}

	/**
	 * Two grid pages built from the same layout, page 1 from imageIdP1 and page 2 from imageIdP2;
	 * both route taps to getface, which uses the pager's current page to pick the id array, and
	 * the pages go into the parent's views list.
	 */
	class EmotionPageViewAdapter extends com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageViewAdapter {
		public EmotionPageViewAdapter(BaseActivity context) {
			super(new ArrayList<View>());
			View view1 = LayoutInflater.from(context).inflate(R.layout.chat_messageinto_emotion, null,
					true);
			GridView gridView = (GridView) view1.findViewById(R.id.gridView_emotion);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getface(position);
				}
			});
			gridView.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP1, context));
			views.add(view1);

			View view2 = LayoutInflater.from(context).inflate(R.layout.chat_messageinto_emotion, null,
					true);
			GridView gridView2 = (GridView) view2.findViewById(R.id.gridView_emotion);
			gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getface(position);
				}
			});
			gridView2.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP2, context));
			views.add(view2);
		}
	}

	/**
	 * Saved from the recorder when recording starts and read by sendVoice after util has been
	 * cleared.
	 */
	private String mp3Name;

	private String mp3Path;

	/**
	 * Passed to SatisfactionDialog. What 1005 returns to MainActivity with CLEAR_TOP, and what
	 * 1003 sends the rating using the ids stored on the agent's join and on CUSTOMER_TALKING_END.
	 */
	private Handler handler = new Handler() {
		// The two codes are checked by separate ifs; codes such as 1001 from onActivityResult
		// match neither and do nothing.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1005) {
				Intent intent = new Intent();
				intent.setClass(CustomerChatActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
			if (msg.what == 1003) {
				ImClient
						.getInstance(CustomerChatActivity.this)
						.getImChatService()
						.CustomerAssess(GlobalVars.kefuid, GlobalVars.huihuaid, GlobalVars.ManyiChengdu);
			}
		}
	};

}
