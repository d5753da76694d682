/*
 * Shows one training course: it reads a course id and type from the launching Intent, fetches the
 * course record from the OA server on every resume, and fills the header, counters, chapter list
 * and comment list from the JSON reply. Every network call goes through HttpRequestUtil with one
 * shared Handler, which dispatches replies by message code and also handles the plain codes 1108,
 * 1109, 1110 and 1115. The same handler is passed to the edit, delete and comment-delete dialogs.
 * Favourite, praise and comment-delete requests trigger a fresh detail fetch on success, and
 * course deletion closes the screen. A promo video path is fetched once, from the first chapter
 * with a positive number, and plays in a VideoView behind a play button, while creation and each
 * play tap post a learning-log request.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainChapterBean;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainCommentBean;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.dialog.DeleteTrainDialog;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.dialog.EditTrainDialog;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.DeleteCommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is its own click listener: onClick switches on the view id for back, play, comment,
 * praise, favourite and the owner-only more button.
 */
public class TrainDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_more_call_2;
	private TextView title;
	private LinearLayout ll_back;
	private ImageView iv_train_pic;
	private TextView tv_train_name;
	private TextView tv_train_type;
	private TextView tv_train_date;
	private TextView tv_train_type_green;
	private TextView tv_train_content;
	private TextView tv_train_type_name;
	private ListView trainChapterListView;
	private TextView train_chapter_size;
	private ListView trainCommentListView;
	private TextView train_comment_size;
	private LinearLayout ll_comment;

	private MyProgressDialog myProgressDialog;

	private Context context;

	private VideoView videoView;
	private ImageView ad_play;

	private TextView tv_train_comment;
	private TextView tv_train_favourite;
	private TextView tv_train_praise;
	private ImageView iv_train_favourites;
	private ImageView iv_train_praise;

	/**
	 * Numeric course id from the Intent; every request parses it with Long.valueOf, so it must
	 * hold a decimal long.
	 */
	private String trainId = "";
	private TrainChapterAdapter trainChapterAdapter;
	/**
	 * Both lists are filled in place by the detail branch of the handler and are the same
	 * instances the adapters hold, so clearing, refilling and calling setList updates the rows.
	 */
	private List<TrainChapterBean> trainChapterList = new ArrayList<TrainChapterBean>();
	private List<TrainCommentBean> trainCommentList = new ArrayList<TrainCommentBean>();
	private TrainCommentAdapter adapter;

	/**
	 * Index into trainCommentList of the comment whose delete icon was tapped last; it stays -1
	 * until a row's icon is tapped, and message 1115 treats -1 as an error.
	 */
	private int delPosition = -1;
	/**
	 * URL of the promo video; starting empty lets the first fetched path differ from it and so
	 * trigger initAD.
	 */
	private String filePath = "";
	/**
	 * Cleared after the first getMVFile request, so the video path is requested at most once per
	 * Activity instance even though details reload on every resume.
	 */
	private boolean firstHasNumber = true;
	private LinearLayout ll_favourite;
	private LinearLayout ll_praise;
	/**
	 * 0 means not yet favourited (isStore) or praised (isPraise) and lets onClick send a request;
	 * 1 makes onClick only toast. Both come from the detail reply and are also set to 1 right
	 * after a matching success message.
	 */
	private int isStore = 0;
	private int isPraise = 0;
	/**
	 * True when the course's userId equals the login id; it drives the more button and is passed
	 * to ResourceListActivity. It is false until the first detail reply arrives.
	 */
	protected boolean isMine;
	private String trainTypeName;
	/**
	 * Raw trainType extra: addMVLog maps "1" to one type label, while trainFavourite and
	 * EditCourseActivity receive the value unchanged.
	 */
	private String trainTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_train_details);
		// Sets a translucent window pixel format before any video surface of the VideoView is
		// shown.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Intent intent = getIntent();
		trainId = intent.getStringExtra("trainId");
		trainTypes = intent.getStringExtra("trainType");
		// Views are looked up here before any reply can reach the handler, which writes to them
		// without null checks.
		initView();
		// Logs a view of the course on every creation, whether or not the video is ever played.
		addMVLog();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("课程详情");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		iv_train_pic = (ImageView) findViewById(R.id.iv_train_pic);
		tv_train_name = (TextView) findViewById(R.id.tv_train_name);
		tv_train_type = (TextView) findViewById(R.id.tv_train_type);
		tv_train_date = (TextView) findViewById(R.id.tv_train_date);
		tv_train_type_green = (TextView) findViewById(R.id.tv_train_type_green);
		tv_train_content = (TextView) findViewById(R.id.tv_train_content);
		tv_train_type_name = (TextView) findViewById(R.id.tv_train_type_name);

		trainChapterListView = (ListView) findViewById(R.id.trainChapterListView);
		train_chapter_size = (TextView) findViewById(R.id.train_chapter_size);

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		trainCommentListView = (ListView) findViewById(R.id.trainCommentListView);
		train_comment_size = (TextView) findViewById(R.id.train_comment_size);

		ll_favourite = (LinearLayout) findViewById(R.id.ll_favourite);
		ll_favourite.setOnClickListener(this);

		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(this);

		// Opens the chapter's resource list with the tapped bean, the course id and the current
		// ownership flag.
		trainChapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter's item is the bean at that position in trainChapterList.
				final TrainChapterBean bean = (TrainChapterBean) arg0
						.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, ResourceListActivity.class);
				intent.setAction("TrainDetailsActivity");
				Bundle bundle = new Bundle();
				bundle.putSerializable("trainChapterBean", bean);
				intent.putExtras(bundle);
				intent.putExtra("trainId", trainId);
				intent.putExtra("isMine", isMine);
				startActivity(intent);
			}
		});

		/********************** 宣传视频 *********************/
		videoView = (VideoView) findViewById(R.id.videoView1);
		// Play overlay: tapping it swaps itself for the VideoView, and playback completion swaps
		// them back.
		ad_play = (ImageView) findViewById(R.id.ad_play);
		ad_play.setOnClickListener(this);

		tv_train_comment = (TextView) findViewById(R.id.tv_train_comment);
		tv_train_favourite = (TextView) findViewById(R.id.tv_train_favourite);
		tv_train_praise = (TextView) findViewById(R.id.tv_train_praise);

		iv_train_favourites = (ImageView) findViewById(R.id.iv_train_favourites);
		iv_train_praise = (ImageView) findViewById(R.id.iv_train_praise);
	}

	/**
	 * Binds the current filePath to the VideoView; the prepared listener starts playback as soon
	 * as the media is ready, so calling this from the GETMVFILE reply begins playing without a
	 * tap. On completion the video is hidden and the play overlay shown again.
	 */
	private void initAD() {
		// 添加视频播放路径
		videoView.setVideoURI(Uri.parse(filePath));// 设置视频播放源
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				videoView.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				videoView.setVisibility(View.GONE);
				ad_play.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Splits the user list on any run of non-digit characters and compares each piece as a whole
	 * string, so any separator works and partial ids do not match: for users "3,45;7" the pieces
	 * are 3, 45 and 7, so id "45" matches and id "4" does not.
	 */
	private boolean containsUserId(String users, String id) {
		for (String part : users.split("\\D+")) {
			if (part.equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads details on every resume, so returning from the comment, edit or chapter screens
		// shows fresh counts and lists.
		getTrainDetails();
	}

	/**
	 * 获取宣传视频
	 * 
	 */
	private void getMVFile(String trainChapterId) {
		// Requests the file record of one chapter with GET; the reply arrives in the handler as
		// GETMVFILE, and the path of its first value becomes the video source.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "getFile");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The chapter id is kept as a string in the bean, so it is parsed to a long here to go out
		// as a JSON number.
		paramMap.put("trainChapterId", Long.valueOf(trainChapterId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.GETMVFILE, handler);
	}

	/**
	 * 获取课程详情
	 */
	private void getTrainDetails() {
		// The progress dialog is created once and reused; the TRAININFO branch dismisses it, so
		// each fetch shows it until its reply is handled.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "trainInfo");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		// param is nested as its own JSONObject inside the envelope of action, method, key and
		// username, and the whole envelope is serialized to one string for HttpRequestUtil.
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("trainId", Long.valueOf(trainId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.TRAININFO, handler);
	}

	/**
	 * 课程收藏
	 */
	private void trainFavourite() {
		// Posts a favourite for the logged-in user; the reply shares one handler branch with
		// praise and comment delete, which reloads details on success.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "addFavorite");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainId", Long.valueOf(trainId));
		// The login id is parsed to a long, so it must be a decimal string.
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		// type carries the raw Intent value, not the label that addMVLog derives from it.
		paramMap.put("type", trainTypes);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.FAVOURITETRAIN, handler);
	}

	/**
	 * 课程点赞
	 */
	private void trainPraise() {
		// Posts a praise by the logged-in user for this course; no type is sent, unlike the
		// favourite request.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "trainPraise");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("trainId", Long.valueOf(trainId));
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.PRAISETRAIN, handler);
	}

	/**
	 * 删除课程评论
	 */
	private void deleteTrainComment(String commentId) {
		// Posts deletion of one comment by id; message 1115 supplies the id from the comment at
		// delPosition.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delComment");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("trainCommentId", Long.valueOf(commentId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETETRAINCOMMENT, handler);
	}

	/**
	 * 删除课程
	 */
	private void deleteTrain() {
		// Shows the progress dialog and posts deletion of the whole course; the DELETETRAIN branch
		// closes the screen on success.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, "请稍等");
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delTrain");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("trainId", Long.valueOf(trainId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETETRAIN, handler);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Hides the overlay and starts the VideoView, which plays the source set by initAD from
		// the GETMVFILE reply; each tap also posts another learning log.
		case R.id.ad_play:
			ad_play.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.start();
			addMVLog();
			break;
		case R.id.ll_comment:
			Intent intent = new Intent();
			intent.setClass(context, TrainCommentActivity.class);
			intent.putExtra("trainId", trainId);
			startActivity(intent);
			break;
		case R.id.ll_praise:
			// The flag keeps a second praise request from being sent; only a later detail reply
			// can reset it to 0.
			if (isPraise == 0) {
				trainPraise();
			} else {
				Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_favourite:
			// Same guard for favourites, using isStore.
			if (isStore == 0) {
				trainFavourite();
			} else {
				Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
			}
			break;

		// Reachable only for owners, since the TRAININFO branch attaches this listener only when
		// isMine is true; the dialog is handed this handler.
		case R.id.btn_more_call_2:
			EditTrainDialog dialog = new EditTrainDialog(context, handler);
			dialog.show();
			break;
		}
	}

	/**
	 * Created with no Looper argument while the Activity is constructed, so it runs on the main
	 * thread and may touch views. It dispatches on msg.what: Constants codes carry a server reply
	 * string in msg.obj, while 1108, 1109, 1110 and 1115 carry no data.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == Constants.TRAININFO) {
				// Dismissed before parsing, so an error reply or malformed JSON still removes the
				// spinner.
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is missing; the catch
					// then leaves the screen as it was, since nothing has been cleared yet.
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Both lists are cleared only on success and then refilled, so each reload
						// replaces rows instead of appending them.
						trainChapterList.clear();
						trainCommentList.clear();
						JSONArray valueArray = js.getJSONArray("value");
						// Only the first element of value describes the course; with an empty
						// array nothing else on screen is updated.
						if (valueArray.length() > 0) {
							JSONObject valueObject = valueArray
									.getJSONObject(0);
							String userId = valueObject.optString("userId");
							// Ownership decides the more button: for the owner it is shown with a
							// click listener, otherwise it is INVISIBLE and keeps its layout
							// space.
							if(userId.equals(ICallApplication.oaloginID)){
								isMine = true;
								btn_more_call_2 = (Button) findViewById(R.id.btn_more_call_2);
								btn_more_call_2.setBackgroundResource(R.drawable.btn_more_v);
								btn_more_call_2.setVisibility(View.VISIBLE);
								btn_more_call_2.setOnClickListener(TrainDetailsActivity.this);
							}else{
								isMine = false;
								btn_more_call_2 = (Button) findViewById(R.id.btn_more_call_2);
								btn_more_call_2.setBackgroundResource(R.drawable.btn_more_v);
								btn_more_call_2.setVisibility(View.INVISIBLE);
							}
							String image = valueObject.optString("image");
							Utils.displayImage(
									iv_train_pic,
									"http://oa-host.example/oa/" + image);
							String trainName = valueObject
									.optString("trainName");
							tv_train_name.setText(trainName);

							String trainType = valueObject
									.optString("trainType");
							// An empty trainType and the literal below both show tv_train_type;
							// any other value shows tv_train_type_green instead, so exactly one of
							// the two is visible.
							if(TextUtils.isEmpty(trainType)){
								tv_train_type
								.setVisibility(View.VISIBLE);
						tv_train_type_green
								.setVisibility(View.GONE);
							}else{
								if (trainType.equals("企业培训")) {
									tv_train_type
											.setVisibility(View.VISIBLE);
									tv_train_type_green
											.setVisibility(View.GONE);
								} else {
									tv_train_type
											.setVisibility(View.GONE);
									tv_train_type_green
											.setVisibility(View.VISIBLE);
								}
							}
							String date = valueObject.optString("date");
							tv_train_date.setText(date);

							String content = valueObject.optString("content");
							tv_train_content.setText(content);

							trainTypeName = valueObject
									.optString("trainTypeName");
							tv_train_type_name.setText(trainTypeName);

							// optString gives an empty string when favoriteUser is absent, so
							// containsUserId always receives a non-null list.
							String favoriteUser = valueObject
									.optString("favoriteUser");
							// The login id has to match one whole numeric id in the favoriteUser
							// string.
							if (containsUserId(favoriteUser, ICallApplication.oaloginID)) {
								isStore = 1;
								iv_train_favourites
										.setBackgroundResource(R.drawable.icon_likes_h);
							} else {
								isStore = 0;
								iv_train_favourites
										.setBackgroundResource(R.drawable.icon_likes);
							}
							// praiseUser is checked only when the key is present; without it
							// isPraise and the praise icon keep their previous values.
							if (valueObject.has("praiseUser")) {
								String praiseUser = valueObject
										.optString("praiseUser");
								if (containsUserId(praiseUser,
										ICallApplication.oaloginID)) {
									isPraise = 1;
									iv_train_praise
											.setBackgroundResource(R.drawable.icon_zan_h);
								} else {
									isPraise = 0;
									iv_train_praise
											.setBackgroundResource(R.drawable.icon_zan);
								}
							}

							// optInt yields 0 for a missing or non-numeric count, so these
							// counters show 0 rather than failing.
							tv_train_comment.setText(valueObject
									.optInt("comments") + "");
							tv_train_favourite.setText(valueObject
									.optInt("favorites") + "");
							tv_train_praise.setText(valueObject.optInt("good")
									+ "");

							/***************** 课程章节列表 *****************/
							JSONArray trainChapterArray = valueObject
									.optJSONArray("trainChapter");
							// The header count is the array length, for example three chapters put
							// 3 between the literal parts.
							train_chapter_size.setText("(共"
									+ trainChapterArray.length() + "章)");
							for (int i = 0; i < trainChapterArray.length(); i++) {
								JSONObject trainChapterObject = trainChapterArray
										.getJSONObject(i);
								TrainChapterBean bean = new TrainChapterBean();
								String trainChapterId = trainChapterObject
										.optString("trainChapterId");
								bean.setTrainChapterId(trainChapterId);
								bean.setTrainChapterName(trainChapterObject
										.optString("trainChapterName"));
								String trainChapterNumber = trainChapterObject
										.optString("trainChapterNumber");
								bean.setTrainChapterNumber(trainChapterNumber);
								// trainChapterNumber must parse as an int. The first chapter in
								// array order with a number above 0 supplies the promo video:
								// numbers 0, 2, 5 pick the second chapter. firstHasNumber then
								// stays false, so later reloads skip this request.
								if (Integer.valueOf(trainChapterNumber) > 0
										&& firstHasNumber) {
									firstHasNumber = false;
									getMVFile(trainChapterId);
								}
								trainChapterList.add(bean);
							}

							// The adapter is created on the first successful reply and reused
							// afterwards; setList hands back the same list and notifies the
							// ListView.
							if (trainChapterAdapter == null) {
								trainChapterAdapter = new TrainChapterAdapter(
										context, trainChapterList);
								trainChapterListView
										.setAdapter(trainChapterAdapter);
							} else {
								trainChapterAdapter.setList(trainChapterList);
							}

							/***************** 课程评论列表 *****************/
							JSONArray trainCommentArray = valueObject
									.getJSONArray("trainComment");
							train_comment_size.setText("("
									+ trainCommentArray.length() + ")");
							for (int j = 0; j < trainCommentArray.length(); j++) {
								JSONObject trainCommentObject = trainCommentArray
										.getJSONObject(j);
								TrainCommentBean bean = new TrainCommentBean();
								bean.setDate(trainCommentObject
										.optString("date"));
								bean.setTrainCommentContent(trainCommentObject
										.optString("trainCommentContent"));
								bean.setTrainCommentId(trainCommentObject
										.optString("trainCommentId"));
								bean.setTrainCommentUserHead(trainCommentObject
										.optString("trainCommentUserHead"));
								bean.setTrainCommentUserId(trainCommentObject
										.optString("trainCommentUserId"));
								bean.setTrainCommentUserName(trainCommentObject
										.optString("trainCommentUserName"));
								trainCommentList.add(bean);
							}

							if (adapter == null) {
								adapter = new TrainCommentAdapter(context,
										trainCommentList);
								trainCommentListView.setAdapter(adapter);
							} else {
								adapter.setList(trainCommentList);
							}
						}
					} else {
						// A non-zero errcode shows the server's errmsg and keeps the previous
						// content, since the lists are cleared only on success.
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1108) {
				// Opens the course editor with the id, the type name from the last detail reply,
				// and the raw type extra.
				Intent intent = new Intent();
				intent.setClass(context, EditCourseActivity.class);
				intent.putExtra("trainId", trainId);
				intent.putExtra("trainTypeName", trainTypeName);
				intent.putExtra("trainType", trainTypes);
				startActivity(intent);
			} else if (msg.what == 1109) {
				// Shows the delete confirmation with this handler; code 1110 is what runs
				// deleteTrain.
				DeleteTrainDialog dialog = new DeleteTrainDialog(context,
						handler);
				dialog.show();
			} else if (msg.what == 1110) {
				deleteTrain();
			} else if (msg.what == Constants.DELETETRAIN) {
				String result = (String) msg.obj;
				// Dismissed whether or not it is showing, before the reply is parsed.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
						// On success the toast is shown and the screen closes.
						finish();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1115) {
				// -1 means no comment's delete icon has been tapped yet; otherwise the id is taken
				// from the list as it is now, at the position recorded by that tap.
				if (delPosition == -1) {
					Toast.makeText(context, "异常", Toast.LENGTH_SHORT).show();
				} else {
					deleteTrainComment(trainCommentList.get(delPosition)
							.getTrainCommentId());
				}
			} else if (msg.what == Constants.FAVOURITETRAIN
					|| msg.what == Constants.PRAISETRAIN
					|| msg.what == Constants.DELETETRAINCOMMENT) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// A success reloads details, which re-derives isStore and isPraise from
						// the server; the message checks below set the flag at once, so a second
						// tap before that reply is already blocked.
						getTrainDetails();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
						if (message.equals("收藏成功")) {
							isStore = 1;
						}
						if (message.equals("点赞成功")) {
							isPraise = 1;
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.GETMVFILE) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Only the path of the first value is used.
						JSONArray valueArray = js.getJSONArray("value");
						JSONObject valueObject = valueArray.getJSONObject(0);
						// The source is set again only for a new path, so a reload does not
						// restart a video that is playing.
						if (!filePath.equals(valueObject.getString("path"))) {
							filePath = valueObject.getString("path");
							initAD();
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.ADDMVLOG) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Learning-log replies stay silent on success; only a non-zero errcode shows
					// its message.
					if (!errorCode.equals("0")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Renders chapters with a recycled ViewHolder; the first column shows position+1 as an ordinal
	 * rather than the chapter id, and the number column shows trainChapterNumber as text.
	 */
	private class TrainChapterAdapter extends BaseAdapter {

		class ViewHolder {
			TextView train_chapter_id;
			TextView train_chapter_name;
			TextView train_chapter_number;
		}

		private List<TrainChapterBean> list;
		private LayoutInflater inflater;
		private Context context;

		public TrainChapterAdapter(Context context, List<TrainChapterBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the backing list and redraws; the handler passes the same list instance it just
		 * refilled.
		 */
		public void setList(List<TrainChapterBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so they change whenever the list is refilled.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and cached only when no recycled row is given; a recycled
			// row's tag already holds its ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_train_chapter, null);
				holder.train_chapter_id = (TextView) convertView
						.findViewById(R.id.train_chapter_id);
				holder.train_chapter_name = (TextView) convertView
						.findViewById(R.id.train_chapter_name);
				holder.train_chapter_number = (TextView) convertView
						.findViewById(R.id.train_chapter_number);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TrainChapterBean bean = list.get(position);
			// Ordinal shown to the user: row 0 reads 1.
			holder.train_chapter_id.setText((position + 1) + "");
			holder.train_chapter_name.setText(bean.getTrainChapterName());
			holder.train_chapter_number.setText(bean.getTrainChapterNumber());
			return convertView;
		}
	}

	/**
	 * Renders comments with a recycled ViewHolder and lets the user delete only their own comments
	 * through a confirmation dialog that receives the activity handler.
	 */
	private class TrainCommentAdapter extends BaseAdapter {

		class ViewHolder {
			TextView tv_comment_name;
			TextView tv_comment_time;
			TextView tv_comment_detail;
			ImageView iv_comment_head;
			ImageView iv_comment_delete;
		}

		private List<TrainCommentBean> list;
		private LayoutInflater inflater;
		private Context context;

		public TrainCommentAdapter(Context context, List<TrainCommentBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<TrainCommentBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_train_comment, null);
				holder.tv_comment_name = (TextView) convertView
						.findViewById(R.id.tv_comment_name);
				holder.tv_comment_time = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				holder.tv_comment_detail = (TextView) convertView
						.findViewById(R.id.tv_comment_detail);
				holder.iv_comment_head = (ImageView) convertView
						.findViewById(R.id.iv_comment_head);
				holder.iv_comment_delete = (ImageView) convertView
						.findViewById(R.id.iv_comment_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TrainCommentBean bean = list.get(position);
			// The head image path from the comment is prefixed with the same server base that is
			// used for the course picture.
			Utils.displayImage(holder.iv_comment_head,
					"http://oa-host.example/oa/"
							+ bean.getTrainCommentUserHead());
			holder.tv_comment_name.setText(bean.getTrainCommentUserName());
			holder.tv_comment_time.setText(bean.getDate());
			holder.tv_comment_detail
					.setText(bean.getTrainCommentContent());
			// The delete icon appears only on the login user's own comments; INVISIBLE keeps the
			// row layout the same for everyone else's.
			if(ICallApplication.oaloginID.equals(bean.getTrainCommentUserId())){
				holder.iv_comment_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_comment_delete.setVisibility(View.INVISIBLE);
			}
			// The listener is rebound on every getView because a recycled row can show a different
			// position; it stores this position in delPosition before opening DeleteCommentDialog
			// with the activity handler.
			holder.iv_comment_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					delPosition = position;
					DeleteCommentDialog dialog = new DeleteCommentDialog(
							context, handler);
					dialog.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * 宣传视频学习日志
	 */
	private void addMVLog() {
		// Posts a learning-log entry for this course and user; the reply is handled as ADDMVLOG.
		// trainTypes must be non-null here, since equals is called on it.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "trainLog");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainId", Long.valueOf(trainId));
		// "1" maps to the first type label; any other value, including an empty one, maps to the
		// second.
		if (trainTypes.equals("1")) {
			paramMap.put("type", "企业培训");
		} else {
			paramMap.put("type", "平台培训");
		}
		// The login id is sent as a JSON number, so it must parse as a long.
		paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.ADDMVLOG, handler);
	}
}
