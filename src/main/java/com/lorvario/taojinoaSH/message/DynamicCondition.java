/*
 * Shows a paged list of moments with an input bar for commenting on a moment or replying to a
 * comment, plus an emoji panel, a like action and delete actions. onCreate wires the views and
 * asks MesGetMoments for page 1, and mHandler receives each page (what 101) and splices it into
 * mMomentList, which backs mAdapter. Adapter callbacks in clickFunction store the touched bean and
 * derive pageNum from the item position. The comment, reply, like and delete requests go through
 * MomentInterfaceImpl. On success, mHandler re-fetches the page at pageNum so only that slice of
 * the list is replaced.
 */
package com.lorvario.taojinoaSH.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentInterfaceImpl;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionGridAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageListener;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageViewAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.MomentNormalAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.MomentNormalAdapter.ClickFunction;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.FriendCircle;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.mFaceEditText;
import com.lorvario.taojinoaSH.more.person.SendTrendActivity;
import com.lorvario.taojinoaSH.view.dialog.ConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态管理,当前页面用于展示动态列表信息，包括发布动态
 */
public class DynamicCondition extends BaseActivity implements OnClickListener, IXListViewListener {

	/**
	 * 发布
	 */
	private Button btn_add_trend_send;
	/**
	 * 返回按钮
	 */
	private LinearLayout ll_back;
	/**
	 * 标题
	 */
	private TextView tv_title_name;
	/**
	 * 无数据时显示
	 */
	private TextView tv_none;

	/**
	 * 1-based page index shared by every request. It is reset to 1 on first load and refresh,
	 * incremented by onLoadMore, and recomputed from item position by the adapter callbacks.
	 */
	private int pageNum = 1;

	/**
	 * Items per request; it is also the divisor used to turn a list position into a page number.
	 */
	private int pageSize = 10;

	/**
	 * Backing list handed to mAdapter. mHandler edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<MomentMainBean> mMomentList = new ArrayList<MomentMainBean>();

	private String userId;

	private String nickname;

	/**
	 * Moment whose like was requested in OnLike.
	 */
	private MomentMainBean mLikeBean;

	/**
	 * Comment picked by onCommClick or onCommLongClick; sendMethod (sendType 2) and the
	 * comment-delete confirmation read it.
	 */
	private FriendCircle mCircleCommBean;

	/**
	 * Moment picked by onDelete; read when the user confirms the dialog.
	 */
	private MomentMainBean mDeleteCommBean;

	/**
	 * Created once in findView. It is shown before each request and dismissed when mHandler gets a
	 * response.
	 */
	private MyProgressDialog mDialog;

	private MomentNormalAdapter mAdapter;

	// 动态列表
	private XListView moments_details;
	/**
	 * 被回复的动态
	 */
	private MomentMainBean mAnswerAboutBean;

	private Button btn_send_message, btn_emotion;

	/**
	 * Receives emoji through input() and holds the text that sendMethod encodes and sends.
	 */
	private mFaceEditText et_send_message_edittext;

	private InputMethodManager imm;

	/**
	 * moremenu_content holds the emoji pager toggled by btn_emotion; answer_about_layout is the
	 * input bar shown for comments and replies.
	 */
	private LinearLayout moremenu_content, answer_about_layout;

	/**
	 * True means the next emoji-button tap opens the panel; it flips after every tap.
	 */
	private boolean emotion_flag = true;

	private ViewPager emotion_pager;

	/**
	 * 1 sends a comment on mAnswerAboutBean, 2 sends a reply to mCircleCommBean, and any other
	 * value makes sendMethod send nothing. It is set only through openComm.
	 */
	private int sendType = 0;

	/**
	 * The two emoji grid pages built by initFacePager and handed to the pager adapter.
	 */
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView runs before initData so that mDialog exists and the adapter is attached before
		// the first page request.
		setContentView(R.layout.activity_dynamic_condition);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		userId = getIntent().getStringExtra("userId");
		findView();
		initData();
	}

	private void initData() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		pageNum = 1;
		// Always starts from page 1, which makes mHandler clear the list before adding results.
		MesGetMoments.getFriendMoments(this, pageNum, pageSize, mHandler);
	}

	/**
	 * Find View
	 */
	private void findView() {
		this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
		this.tv_title_name = (TextView) findViewById(R.id.title_name);
		// 返回
		this.ll_back.setOnClickListener(this);
		this.tv_title_name.setText("动态");
		btn_add_trend_send = (Button) findViewById(R.id.btn_add_trend_send);
		btn_add_trend_send.setVisibility(View.VISIBLE);
		btn_add_trend_send.setOnClickListener(this);
		this.tv_none = (TextView) findViewById(R.id.tv_none);
		moments_details = (XListView) findViewById(R.id.moments_details);
		answer_about_layout = (LinearLayout) findViewById(R.id.answer_about_layout);
		et_send_message_edittext = (mFaceEditText) findViewById(R.id.et_send_message_edittext);
		btn_send_message = (Button) findViewById(R.id.btn_send_message);
		btn_emotion = (Button) findViewById(R.id.btn_emotion);
		moremenu_content = (LinearLayout) findViewById(R.id.moremenu_content);
		emotion_pager = (ViewPager) findViewById(R.id.emotion_pager);
		btn_send_message.setOnClickListener(this);
		btn_emotion.setOnClickListener(this);
		if (mDialog == null) {
			mDialog = new MyProgressDialog(this, "数据加载中...");
		}
		// Both pull gestures start off. mHandler turns load-more on while fewer than the total are
		// loaded, and the touch listener turns pull-refresh on.
		moments_details.setPullRefreshEnable(false);
		moments_details.setPullLoadEnable(false);
		moments_details.setXListViewListener(this);
		// The adapter is created once and bound to mMomentList itself, so the handler's in-place
		// edits show after a notify.
		if (mAdapter == null) {
			mAdapter = new MomentNormalAdapter(this, mMomentList);
			moments_details.setAdapter(mAdapter);
			mAdapter.setOnClickFunctionLister(clickFunction);
		}
		// Any touch on the list hides the input bar and keyboard and enables pull-refresh;
		// returning false lets the list still scroll and handle clicks.
		moments_details.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (answer_about_layout.getVisibility() == View.VISIBLE) {
					answer_about_layout.setVisibility(View.GONE);
				}
				moments_details.setPullRefreshEnable(true);
				if (imm != null) {
					imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0);
				}
				return false;
			}
		});
		// 初始化表情页
		initFacePager();
		emotion_pager.setAdapter(new EmotionPageViewAdapter(views));
		// One indicator dot per emoji page, in page order, for EmotionPageListener to highlight.
		ArrayList<View> dots = new ArrayList<View>();
		ImageView iv1 = (ImageView) findViewById(R.id.wn_iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.wn_iv2);
		dots.add(iv1);
		dots.add(iv2);
		emotion_pager.setOnPageChangeListener(new EmotionPageListener(dots));
	}

	/**
	 * Inflates the same grid layout twice, feeding imageIdP1 to the first and imageIdP2 to the
	 * second; both grids route clicks to getface.
	 */
	private void initFacePager() {
		views = new ArrayList<View>();
		View view = LayoutInflater.from(this).inflate(R.layout.im_messageinto_emotion, null, true);
		GridView gridView = (GridView) view.findViewById(R.id.gridView_emotion);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getface(position);
			}
		});
		EmotionGridAdapter ega = new EmotionGridAdapter(ICallApplication.imageIdP1, this);
		gridView.setAdapter(ega);
		views.add(view);
		View view1 = LayoutInflater.from(this).inflate(R.layout.im_messageinto_emotion, null, true);
		GridView gridView1 = (GridView) view1.findViewById(R.id.gridView_emotion);
		gridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getface(position);
			}
		});
		gridView1.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP2, this));
		views.add(view1);
	}

	/**
	 * The static EmotionPageListener.currentPage picks which id array the grid position indexes,
	 * so page 1 with position 3 reads imageIdP2[3]. The mapped text and the id are then inserted
	 * together. Any other page value inserts an empty string with id 0.
	 */
	public void getface(int position) {
		String temp = "";
		int tt = 0;
		if (EmotionPageListener.currentPage == 0) {
			temp = ICallApplication.imageMsgMap.get(ICallApplication.imageIdP1[position]);
			tt = ICallApplication.imageIdP1[position];
		} else if (EmotionPageListener.currentPage == 1) {
			temp = ICallApplication.imageMsgMap.get(ICallApplication.imageIdP2[position]);
			tt = ICallApplication.imageIdP2[position];
		}
		et_send_message_edittext.input(temp, tt);
	}

	/**
	 * Does nothing when the box is empty. Otherwise the text is encoded with Base64 DEFAULT from
	 * its platform-default-charset bytes before sending.
	 */
	private void sendMethod() {
		String temp = et_send_message_edittext.getText().toString();
		if (!temp.equals("")) {
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			answer_about_layout.setVisibility(View.GONE);
			MomentInterfaceImpl impl = new MomentInterfaceImpl();
			String temp1 = new String(Base64.encode(temp.getBytes(), Base64.DEFAULT));
			// A comment targets the stored moment's dId; a reply targets the selected comment's
			// dId and also sends the commenter's user id and nickname.
			if (sendType == 1) {
				impl.commentMoment(String.valueOf(mAnswerAboutBean.getdId()), temp1, mHandler);
			} else if (sendType == 2) {
				// 去掉"回复 昵称:"前缀后再编码
				String prefix = "回复 " + mCircleCommBean.getNickname_c() + ":";
				// With nickname Ann and box text "回复 Ann:hi", only "hi" is encoded. If the user
				// edited the prefix, the full text encoded above is sent instead.
				if (temp.startsWith(prefix)) {
					// Strips the "回复 昵称:" prefix that onCommClick puts in the box. The cut is made
					// after that whole prefix, and only the remainder is Base64-encoded.
					temp1 = new String(Base64.encode(temp.substring(prefix.length()).getBytes(), Base64.DEFAULT));
				}
				impl.replyComment(String.valueOf(mCircleCommBean.getdId()), temp1,
						mCircleCommBean.getUserId_c(), mCircleCommBean.getNickname_c(), mHandler);
			}
			// The box is cleared but sendType and the target bean stay set, so the next send goes
			// to the same target.
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0);
			et_send_message_edittext.setText("");
		}
	}

	private void openComm(int type) {
		sendType = type;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}

		if (view == btn_send_message) {
			sendMethod();
		}

		if (view == btn_add_trend_send) {
			Intent intent = new Intent(this, SendTrendActivity.class);
			// Request code 1; onActivityResult looks only at the result code.
			startActivityForResult(intent, 1);
		}
		if (view == btn_emotion) {
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0);
			// The keyboard is hidden first so it does not cover the panel being shown.
			if (emotion_flag) {
				moremenu_content.setVisibility(View.VISIBLE);
			} else {
				moremenu_content.setVisibility(View.GONE);
			}
			emotion_flag = !emotion_flag;
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes mHandler clear the list before inserting the fresh results.
		pageNum = 1;
		MesGetMoments.getFriendMoments(this, pageNum, pageSize, mHandler);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request, so mHandler places the response at the new page's offset.
		pageNum = pageNum + 1;
		MesGetMoments.getFriendMoments(this, pageNum, pageSize, mHandler);
	}

	/**
	 * 列表项中评论、点赞、删除等操作的回调
	 */
	private ClickFunction clickFunction = new ClickFunction() {
		@Override
		public void OnForward(MomentMainBean c_bean, int color) {
		}

		@Override
		public void OnAnswerAbout(MomentMainBean c_bean, int position) {
			// The page for a position follows one rule in every callback: positions below pageSize
			// map to 1, position 25 maps to 25/10+1 = 3, and position 20 maps to 20/10 = 2. The
			// refresh after a successful action reloads that page.
			answer_about_layout.setVisibility(View.VISIBLE);
			if (position < pageSize) {
				pageNum = 1;
			} else {
				if (position % pageSize != 0) {
					pageNum = position / pageSize + 1;
				} else {
					pageNum = position / pageSize;
				}
			}
			// Only stores the target; the comment is sent when the user taps send with sendType 1.
			mAnswerAboutBean = c_bean;
			openComm(1);
		}

		@Override
		public void OnLike(MomentMainBean c_bean, int position) {
			// Unlike the comment paths, the like is sent at once with no input step.
			mLikeBean = c_bean;

			MomentInterfaceImpl impl;
			impl = new MomentInterfaceImpl();
			 if (position < pageSize) {
			 pageNum = 1;
			 } else {
			 if (position % pageSize != 0) {
			 pageNum = position / pageSize + 1;
			 } else {
			 pageNum = position / pageSize;
			 }
			 }
			impl.likeMoment(mLikeBean.getdId() + "", mHandler);
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		public void onCommClick(FriendCircle c_bean, int position) {
			answer_about_layout.setVisibility(View.VISIBLE);

			if (position < pageSize) {
				pageNum = 1;
			} else {
				if (position % pageSize != 0) {
					pageNum = position / pageSize + 1;
				} else {
					pageNum = position / pageSize;
				}
			}
			mCircleCommBean = c_bean;
			// Prefills the reply prefix that sendMethod cuts off before encoding.
			et_send_message_edittext.setText("回复 " + c_bean.getNickname_c() + ":");
			openComm(2);
		}

		@Override
		public void onDelete(MomentMainBean c_bean, int position) {
			mDeleteCommBean = c_bean;
			if (position < pageSize) {
				pageNum = 1;
			} else {
				if (position % pageSize != 0) {
					pageNum = position / 10 + 1;
				} else {
					pageNum = position / 10;
				}
			}
			// The delete request is sent only when OK is pressed; otherwise the stored bean is
			// just left set.
			final ConfirmDialog dialog = new ConfirmDialog(DynamicCondition.this, "确定删除?");
			dialog.show();
			dialog.getBtn_ok().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					dialog.dismiss();
					MomentInterfaceImpl impl = new MomentInterfaceImpl();
					impl.deleteComment(String.valueOf(mDeleteCommBean.getdId()), mHandler);
				}
			});
		}

		@Override
		public void onCommLongClick(final FriendCircle c_bean, int position) {
			mCircleCommBean = c_bean;
			if (position < pageSize) {
				pageNum = 1;
			} else {
				if (position % pageSize != 0) {
					pageNum = position / 10 + 1;
				} else {
					pageNum = position / 10;
				}
			}
			// The comment's user id is turned into a string before comparison, so only the
			// logged-in user's own comments open the delete dialog.
			if (ICallApplication.loginID.equals(mCircleCommBean.getUserId_c() + "")) {
				final ConfirmDialog dialog = new ConfirmDialog(DynamicCondition.this, "确定删除?");
				dialog.show();
				dialog.getBtn_ok().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mDialog != null && !mDialog.isShowing()) {
							mDialog.show();
						}
						dialog.dismiss();
						MomentInterfaceImpl impl = new MomentInterfaceImpl();
						impl.deleteTrendComment(mCircleCommBean.getcId() + "", mHandler);
					}
				});

			} else {
				Toast.makeText(DynamicCondition.this, "您不能删除他人评论", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// what 101 carries a page of MomentMainBean in obj and the total count in arg1. With
			// pageNum 2 and 20 items shown, start is 10: items 10 to 19 are removed and the new
			// page is inserted at 10. With only 10 shown, the empty range is cleared and the page
			// is appended.
			if (msg.what == 101) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A page-1 response replaces the list. Any other page replaces the items already
				// shown for that page, or is appended when it has not been loaded yet.
				if (pageNum == 1) {
					mMomentList.clear();
				}
				ArrayList<MomentMainBean> temp = (ArrayList<MomentMainBean>) msg.obj;
				// An empty page changes nothing here, so the load-more setting stays as it was; a
				// page-1 clear has already emptied the list.
				if (temp.size() > 0) {
					int total = msg.arg1;
					int start = Math.min((pageNum - 1) * pageSize, mMomentList.size());
					mMomentList.subList(start, Math.min(start + pageSize, mMomentList.size())).clear();
					mMomentList.addAll(start, temp);
					if (mMomentList.size() >= total) {
						moments_details.setPullLoadEnable(false);
					} else {
						moments_details.setPullLoadEnable(true);
					}
				}
				if (mMomentList.size() > 0) {
					tv_none.setVisibility(View.GONE);
				} else {
					tv_none.setVisibility(View.VISIBLE);
				}
				// Pull-refresh goes off after each page and comes back on at the next touch on the
				// list.
				moments_details.setPullRefreshEnable(false);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == ICallApplication.LIKEMOMENT) {// 点赞
				// errmsg is toasted whatever errcode is, and errcode 0 or 1 counts as success. A
				// missing key throws JSONException, which skips both the toast and the refresh.
				String result = msg.obj.toString();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode) || "1".equals(errcode)) {// 成功
							MesGetMoments.getFriendMoments(DynamicCondition.this, pageNum, pageSize,
									mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.addComment) {// 回复动态
				// Only errcode 0 triggers the re-fetch of pageNum here.
				String result = msg.obj.toString();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {// 成功
							MesGetMoments.getFriendMoments(DynamicCondition.this, pageNum, pageSize,
									mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.replyComment) {
				// Same handling as a moment comment: toast, then re-fetch the page only on errcode
				// 0.
				String result = msg.obj.toString();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {// 成功
							MesGetMoments.getFriendMoments(DynamicCondition.this, pageNum, pageSize,
									mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.DELETE_COMMENT) {
				// Reply to a moment delete; errcode 0 or 1 reloads the page that held it.
				String result = msg.obj.toString();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode) || "1".equals(errcode)) {// 成功
							MesGetMoments.getFriendMoments(DynamicCondition.this, pageNum, pageSize,
									mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == Constants.deletetrendcomment) {
				// Reply to a comment delete; errcode 0 or 1 reloads the page at pageNum.
				String result = msg.obj.toString();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode) || "1".equals(errcode)) {// 成功
							MesGetMoments.getFriendMoments(DynamicCondition.this, pageNum, pageSize,
									mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 triggers a reload, and it reloads the current pageNum rather than
		// page 1.
		switch (resultCode) {
		case 2:
			MesGetMoments.getFriendMoments(this, pageNum, pageSize, mHandler);
			break;

		default:
			break;
		}

	}
}
