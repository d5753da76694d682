/*
 * Shows one user's moments feed, using the userId and nickname passed in the launching Intent, and
 * fetches it five items at a time through GetMoments. Results come back to mHandler, which splices
 * each page into mMomentList and refreshes the adapter that shares that list. Row actions from the
 * adapter (comment, reply, like, delete) store the chosen bean and the page holding that row in
 * fields. They then send a request whose reply makes mHandler fetch that page again. The reply bar
 * and emoji pager share the text field, and sendType, set by openComm, decides which request
 * sendMethod sends.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionGridAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageListener;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.EmotionPageViewAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.adapter.MomentNormalAdapter;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.FriendCircle;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetMoments;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.mFaceEditText;
import com.lorvario.taojinoaSH.view.dialog.ConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈总界面
 *
 */
public class MomentsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private LinearLayout ll_back;
	private XListView moments_details; //朋友圈详情
	private LinearLayout answer_about_layout; //评论和回复的layout
	private Button btn_send_message; //发送btn
	private mFaceEditText et_send_message_edittext; //发送内容EditText
	private InputMethodManager imm ; //输入法类
	private Button btn_emotion; //表情按钮
	private LinearLayout moremenu_content; //表情界面主容器
	private ViewPager emotion_pager; // 表情页切换容器
	private List<View> views;// 表情页界面集合
	/**
	 * True means the next tap on the emoji button opens the emoji panel; onClick flips it on every
	 * tap.
	 */
	private boolean emotion_flag = true; 
	
	private MyProgressDialog mDialog;
	/**
	 * Page that the next feed response is meant to fill; mHandler reads it when a response arrives
	 * to decide where the rows go, so whichever request set it last decides the placement.
	 */
	private int pageNum = 1;
	/**
	 * Used both as the request size and to map a row position to its page number.
	 */
	private int pageSize = 5;
	private ArrayList<MomentMainBean> mMomentList = new ArrayList<MomentMainBean>(); 
	private MomentNormalAdapter mAdapter;
	
	private String nickname; //对方昵称
	private String userId;   //对方ID
	/**
	 * Starts at 0, which matches neither TYPE constant; openComm sets it when the reply bar is
	 * opened for a comment or a reply.
	 */
	private int sendType = 0;
	private TextView tv_none;     //朋友圈为空时显示的TV
	private TextView tv_title_name;
	/**
	 * Set by the adapter callbacks and read later by sendMethod or by a confirm dialog's OK
	 * handler, so it holds the row the user last acted on.
	 */
	private MomentMainBean mAnswerAboutBean;  //评论的那个朋友圈
	private FriendCircle mCircleCommBean;    //某条评论
	private MomentMainBean mLikeBean;        //点赞的那个朋友圈
	private MomentMainBean mDeleteCommBean; //删除的动态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_main);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Read before findView because findView builds the title from nickname; a missing extra
		// makes the title start with "null".
		nickname = getIntent().getStringExtra("nickname");
		userId = getIntent().getStringExtra("userId");
		
		// Must run before initData, since the progress dialog that initData shows is created in
		// findView.
		findView();
		
		initData();
	}
	
	private void initData() {
		// Shows the dialog only when it is not already up; resetting pageNum to 1 makes the
		// handler clear the list instead of splicing.
		if(null != mDialog && !mDialog.isShowing()){
    		mDialog.show();
    	}
		pageNum = 1;
		GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		ll_back.setOnClickListener(this);
		tv_title_name.setText(nickname+"的动态");
		
		tv_none = (TextView) findViewById(R.id.tv_none);
		moments_details = (XListView) findViewById(R.id.moments_details);
		answer_about_layout = (LinearLayout) findViewById(R.id.answer_about_layout);
		et_send_message_edittext = (mFaceEditText) findViewById(R.id.et_send_message_edittext);
		btn_send_message = (Button) findViewById(R.id.btn_send_message);
		btn_emotion = (Button) findViewById(R.id.btn_emotion);
		
		moremenu_content = (LinearLayout) findViewById(R.id.moremenu_content);
		emotion_pager = (ViewPager) findViewById(R.id.emotion_pager); 	
	
		btn_send_message.setOnClickListener(this);
		btn_emotion.setOnClickListener(this);
		
		// Created once and reused by every request in this screen; each response branch in
		// mHandler dismisses it.
		if(null == mDialog){
			mDialog = new MyProgressDialog(MomentsActivity.this, "数据加载中...");
		}
		
		// Both pull gestures start off; the touch listener turns pull-refresh on, and mHandler
		// turns load-more on only after a full page arrives.
		moments_details.setPullRefreshEnable(false);
		moments_details.setPullLoadEnable(false);
		moments_details.setXListViewListener(this);
		// The adapter wraps mMomentList itself, and mHandler edits that same list before notifying
		// it.
		if(null == mAdapter){
			mAdapter = new MomentNormalAdapter(MomentsActivity.this,mMomentList);
			moments_details.setAdapter(mAdapter);
			mAdapter.setOnClickFunctionLister(clickFunction);   //设置 评论回复 点赞等方法回调接口
		}
		
		// Any touch on the list closes the reply bar and the keyboard; returning false leaves the
		// event to the list so scrolling still works.
		moments_details.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(answer_about_layout.getVisibility()==View.VISIBLE){ //如果正在评论，此时滑动,
					answer_about_layout.setVisibility(View.GONE);
				}
				moments_details.setPullRefreshEnable(true);
				if(imm!=null){
					imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(),0);  //隐藏输入法
				}
				return false;
			}
		});
		
		// Has to run first because it fills views, which the pager adapter on the next line takes.
		initFacePager();
		emotion_pager.setAdapter(new EmotionPageViewAdapter(views));
		// Two dot views, one per emoji page, matching the two pages that initFacePager builds.
		ArrayList<View> dots = new ArrayList<View>();
		ImageView iv1 = (ImageView) findViewById(R.id.wn_iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.wn_iv2);
		dots.add(iv1);
		dots.add(iv2);
		emotion_pager.setOnPageChangeListener(new EmotionPageListener(dots));   //滑动表情界面的监听事件
	
	}
	
	/**
	 * Builds two emoji pages from the same layout, each grid backed by its own id array; both
	 * grids pass only the tapped index to getface, which works out the page.
	 */
	private void initFacePager() {
		// 装载表情页的集合
		views = new ArrayList<View>();

		// 页面1
		View view = LayoutInflater.from(this).inflate(R.layout.im_messageinto_emotion, null, true);
		GridView gridView = (GridView) view.findViewById(R.id.gridView_emotion);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				getface(arg2);
			}			
		});
		EmotionGridAdapter ega = new EmotionGridAdapter(ICallApplication.imageIdP1, MomentsActivity.this);
		gridView.setAdapter(ega);
		views.add(view);

		// 页面2
		View view1 = LayoutInflater.from(this).inflate(R.layout.im_messageinto_emotion, null, true);
		GridView gridView1 = (GridView) view1.findViewById(R.id.gridView_emotion);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				getface(arg2);
			}			
		});
		gridView1.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP2, this));
		views.add(view1);
	}
	/**
	 * 获取表情的名字，在输入框展示
	 * @param pos 表情在当前页中的位置
	 */
	public void getface(int pos){
		// Stays empty with id 0 when the shared static currentPage is neither 0 nor 1; for
		// example, page 1 and pos 3 use imageIdP2[3] and its name from imageMsgMap.
		String temp = "";
		int tt = 0;
		 if (EmotionPageListener.currentPage == 0) {
				 temp = ICallApplication.imageMsgMap.get(ICallApplication.imageIdP1[pos]);
				 tt = ICallApplication.imageIdP1[pos];
		 }else if(EmotionPageListener.currentPage == 1){
				 temp = ICallApplication.imageMsgMap.get(ICallApplication.imageIdP2[pos]);
				 tt = ICallApplication.imageIdP2[pos];
		 }
		et_send_message_edittext.input(temp,tt);
	}

	
	/* 列表项中评论、回复、点赞、删除等操作的回调 */
	private MomentNormalAdapter.ClickFunction clickFunction = new MomentNormalAdapter.ClickFunction() {
		
		// 评论按钮回调，并展示出输入layout
		@Override
		public void OnAnswerAbout(MomentMainBean mPainFriendBean,int position) {
			// Opens the bar for a new comment on the moment; pageNum is the page of the tapped
			// row, so position 4 with pageSize 5 gives page 1.
			answer_about_layout.setVisibility(View.VISIBLE);
			pageNum = position/pageSize+1;
			mAnswerAboutBean = mPainFriendBean;
			openComm(TYPE_ANSWER_ABOUT);
		}

		@Override
		public void OnForward(MomentMainBean mPainFriendBean,int pos) {

		}

		@Override
		public void OnLike(MomentMainBean mPainFriendBean,int position) {
			// The like request goes out before the dialog is shown; the LIKEMOMENT branch of
			// mHandler fetches pageNum again when it succeeds.
			mLikeBean = mPainFriendBean;
			MomentInterfaceImpl impl = new MomentInterfaceImpl();
			pageNum = position/pageSize+1;
			impl.likeMoment(mLikeBean.getdId()+"",mHandler);
			if(null != mDialog && !mDialog.isShowing()){
				mDialog.show();
			}
		}

		// Opens the reply bar and prefills it with the reply prefix. With pageSize 5, position 12
		// gives pageNum 12 / 5 + 1 = 3, and position 10 gives 3 as well.
		@Override
		public void onCommClick(FriendCircle f,int pos) {
			answer_about_layout.setVisibility(View.VISIBLE);
			pageNum = pos/pageSize+1;
			mCircleCommBean = f;
			et_send_message_edittext.setText("回复 "+f.getNickname_c()+":");
			openComm(TYPE_DISCUSS_ABOUT);
		}

		@Override
		public void onCommLongClick(FriendCircle f,int pos) {
			mCircleCommBean = f;
			pageNum = pos/pageSize+1;
			// Compares the comment author's id, turned into a string, with the logged-in id, so
			// only one's own comments get the delete confirmation.
			if(ICallApplication.loginID.equals(mCircleCommBean.getUserId_c()+"")){
				final ConfirmDialog dialog = new ConfirmDialog(MomentsActivity.this,"确定删除?");
				dialog.show();
				dialog.getBtn_ok().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(null != mDialog && !mDialog.isShowing()){
							mDialog.show();
				    	}
						dialog.dismiss();
						MomentInterfaceImpl impl = new MomentInterfaceImpl();
						// Deletes by the comment's cId; the OK handler reads the field
						// mCircleCommBean, not the callback argument.
						impl.deleteTrendComment(mCircleCommBean.getcId()+"",mHandler);
					}
				});
			}else{
				Toast.makeText(MomentsActivity.this, "您不能删除他人评论",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDelete(final MomentMainBean f,int pos) {
			// The moment is deleted by its dId once the user confirms; the OK handler reads the
			// field mDeleteCommBean.
			mDeleteCommBean = f;
			pageNum = pos/pageSize+1;
			final ConfirmDialog dialog = new ConfirmDialog(MomentsActivity.this,"确定要删除?");
			dialog.show();
			dialog.getBtn_ok().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(null != mDialog && !mDialog.isShowing()){
						mDialog.show();
			    	}
					dialog.dismiss();
					MomentInterfaceImpl impl = new MomentInterfaceImpl();
					impl.deleteComment(String.valueOf(mDeleteCommBean.getdId()),mHandler);
				}
			});
		}
	};
	
	/**
	 * Code 101 carries an ArrayList of MomentMainBean for one page, while the other codes carry a
	 * JSON string with errcode and errmsg; errmsg is always toasted, and on success pageNum is
	 * fetched again so the edited row shows its new state.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==101){
				//获取完数据后
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Page 1 replaces the list. A later page replaces the items it held before, or is
				// appended when the list does not reach it yet.
				int start = Math.min((pageNum-1)*pageSize, mMomentList.size());
				if(pageNum == 1){
					mMomentList.clear();
				}else{
					// For example, with pageNum 3 and 12 rows, start is min(10, 12) = 10, rows 10
					// and 11 are removed, and the new page goes in at 10; with 7 rows, start is 7,
					// nothing is removed, and the page is appended.
					mMomentList.subList(start, Math.min(start+pageSize, mMomentList.size())).clear();
				}
				ArrayList<MomentMainBean> mTermidalList = (ArrayList<MomentMainBean>) msg.obj;
				// An empty page inserts nothing and leaves load-more as it was, so the rows that
				// were removed are not put back.
				if(mTermidalList.size()>0){
					mMomentList.addAll(start, mTermidalList);
					// A full page of 5 suggests more may follow, so load-more is enabled; a
					// shorter page ends paging.
					if(mTermidalList.size()>= pageSize){
						moments_details.setPullLoadEnable(true);
					}else{
						moments_details.setPullLoadEnable(false);
					}
				}
				if(mMomentList.size()>0){
					tv_none.setVisibility(View.GONE);
				}else{
					tv_none.setVisibility(View.VISIBLE);
				}
				// Pull-refresh is turned off after each load and only comes back on the next touch
				// of the list.
				moments_details.setPullRefreshEnable(false);
				mAdapter.notifyDataByList(mMomentList);
			} else if(msg.what==ICallApplication.LIKEMOMENT){
				String result = msg.obj.toString();
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						// For likes, errcode 0 and 1 both lead to a reload, while the comment and
						// reply branches below reload only on 0; a JSONException skips the reload.
						if("0".equals(errcode)||"1".equals(errcode)){
							GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.addComment) {
				String result = msg.obj.toString();
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						// Only errcode 0 counts as success for adding a comment.
						if("0".equals(errcode)){
							GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if (msg.what == ICallApplication.replyComment) {
				String result = msg.obj.toString();
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode)){
							GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what==ICallApplication.DELETE_COMMENT){
				String result = msg.obj.toString();
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						// Same reload rule as likes: errcode 0 or 1 fetches the affected page
						// again.
						if("0".equals(errcode)||"1".equals(errcode)){
							GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what == Constants.deletetrendcomment){
				String result = msg.obj.toString();
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode)||"1".equals(errcode)){
							GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	

	private void sendMethod(){
		String temp = et_send_message_edittext.getText().toString();
		// Empty text sends nothing and leaves the bar open; otherwise the bar closes before the
		// request goes out.
		if(!temp.equals("")){
			if(null != mDialog && !mDialog.isShowing()){
				mDialog.show();
			}
			answer_about_layout.setVisibility(View.GONE);
			MomentInterfaceImpl impl = new MomentInterfaceImpl();
			// TYPE_ANSWER_ABOUT comments on the stored moment by its dId; TYPE_DISCUSS_ABOUT
			// replies to the stored comment.
			if(sendType == TYPE_ANSWER_ABOUT){
				impl.commentMoment(String.valueOf(mAnswerAboutBean.getdId()),temp,mHandler);
			}else if(sendType == TYPE_DISCUSS_ABOUT){
				// Drops the "回复 nickname:" prefix added in onCommClick, so only the typed text is sent.
				String prefix = "回复 "+mCircleCommBean.getNickname_c()+":";
				if(temp.startsWith(prefix)){
					temp = temp.substring(prefix.length());
				}
				// The reply is sent with the comment's moment dId plus the comment author's id and
				// nickname as the target.
				impl.replyComment(String.valueOf(mCircleCommBean.getdId()),temp,mCircleCommBean.getUserId_c(),mCircleCommBean.getNickname_c(),mHandler);
			}
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0); //发送消息后，隐藏软键盘
			// Clearing after sending also removes any reply prefix, so the next comment starts
			// blank.
			et_send_message_edittext.setText("");   //发送消息后 清空EditText的值
		}
		
	}

	private static final int TYPE_ANSWER_ABOUT = 0x01; //评论动态
	private static final int TYPE_DISCUSS_ABOUT = 0x02;//回复评论
	/**
	 * Only records the mode; sendMethod reads it when the send button is tapped.
	 */
	private void openComm(int type) {
		sendType = type;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		if(view==ll_back){
			finish();
		}
		if(view==btn_send_message){
			sendMethod();
		}
		if(view==btn_emotion){
			// The keyboard is hidden first so it and the emoji panel are not both open.
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0);
			if(emotion_flag){
				moremenu_content.setVisibility(View.VISIBLE);
			}else{
				moremenu_content.setVisibility(View.GONE);
			}
			emotion_flag = !emotion_flag;
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes mHandler clear the list and refill it from the top.
		pageNum = 1;
		GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the page after the loaded rows, which the handler appends to the list.
		pageNum = mMomentList.size()/pageSize+1;
		GetMoments.getFriendMoments(MomentsActivity.this, userId, pageNum, pageSize, mHandler);
	}

}
