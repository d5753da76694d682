/*
 * Shows one user's moments in a paged XListView, fetched through GetMoments for the userId and
 * nickname passed in the Intent, and lets the viewer like, comment on, reply to or delete entries.
 * Each row action records which page the tapped row sits on and sends its request through
 * MomentInterfaceImpl. The shared mHandler receives both list pages (what 101) and action replies.
 * Each action reply sets reloadPage, and when its errcode counts as success it refetches that one
 * page. The next list result then splices the fresh rows over the old ones and restores pageNum to
 * the last normally loaded page. A two-page emotion pager and a reply bar feed text into the
 * comment requests, and result code 2 from SendTrendActivity reloads from page 1.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetMoments;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.mFaceEditText;
import com.lorvario.taojinoaSH.view.dialog.ConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back, send, emotion and add buttons, and as the
 * XListView listener for refresh and load-more.
 */
public class TrendShowActivity extends BaseActivity implements OnClickListener,IXListViewListener{

	private LinearLayout ll_back;		// 头部左边的返回
	private TextView tv_title_name;		// 头部标题
	private Button btn_add_trend_send;      // 添加动态的入口按钮
	private TextView tv_none ;
	private XListView moments_details;		// 朋友圈动态的列表
	private LinearLayout answer_about_layout;	// 回复评论等
	private mFaceEditText et_send_message_edittext;	// 回复评论的输入框
	private Button btn_send_message;		// 点击提交评论
	private Button btn_emotion;				// 点击打开或关闭表情面板
	private LinearLayout moremenu_content; /*表情布局*/
	private ViewPager emotion_pager; /*表情选择pager*/
	/**
	 * Filled by initFacePager with one grid view per emotion page, two in all.
	 */
	private List<View> views; /*表情功能VIEW页面*/
	private InputMethodManager imm;
	/**
	 * Holds the page to fetch next; during an action reload it holds the page being reloaded
	 * instead.
	 */
	private int pageNum = 1;	// 默认是1
	private int pageSize = 10;	// 每一页默认为10个item
	private boolean reloadPage = false;	// true while the next result replaces the rows of one loaded page
	private int loadedPages = 1;	// last page appended by a normal load
	private ArrayList<MomentMainBean> mMomentList = new ArrayList<MomentMainBean>();

	private String nickname;
	private String userId;		// 用户id
	
	private boolean emotion_flag = true; 		// 标记点击按钮选择表情按钮，是弹出表情面板还是关闭表情面板
	/**
	 * Set by openComm: 1 comments on a moment, 2 replies to a comment; sendMethod sends a request
	 * only for these two values.
	 */
	private int sendType = 0;      // 默认为0，回复的评论的类型 ， 

	private MomentMainBean mLikeBean ;					// 点赞相关的bean
	private MomentMainBean mAnswerAboutBean ;		// 评论相关的
	private FriendCircle mCircleCommBean;		// 针对 回复评论进行回复
	private MomentMainBean mDeleteCommBean;		// 删除评论的时候---删除当前的动态评论

	private MyProgressDialog mDialog;	// 弹出的加载数据的提示框
	private MomentNormalAdapter mAdapter;	// 普通样式的适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_trend_show);

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both extras are read before findView because the title is built from nickname and every
		// fetch uses userId.
		nickname = this.getIntent().getStringExtra("nickname");
		userId = this.getIntent().getStringExtra("userId");
		// findView creates mDialog and the adapter, so it must run before initData, which shows
		// the dialog and fills the adapter's list.
		findView();	// 初始化视图
		initData();	// 初始化数据
	}

	private void initData() {
		/**
		 * 加载网络数据
		 */
		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
		}
		// Starting at page 1 with reloadPage still false makes the first result replace the list
		// rather than append to it.
		pageNum = 1;
		GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
	}

	private void findView() {
		
		ll_back = (LinearLayout)this.findViewById(R.id.ll_back);
		tv_title_name = (TextView) this.findViewById(R.id.title_name);
		ll_back.setOnClickListener(this);

		tv_title_name.setText(nickname+"的动态");

		btn_add_trend_send = (Button)this.findViewById(R.id.btn_add_trend_send);

		btn_add_trend_send.setVisibility(View.VISIBLE);

		btn_add_trend_send.setOnClickListener(this);

		tv_none = (TextView)this.findViewById(R.id.tv_none);
		moments_details = (XListView)this.findViewById(R.id.moments_details);
		answer_about_layout = (LinearLayout)this.findViewById(R.id.answer_about_layout);
		et_send_message_edittext = (mFaceEditText)this.findViewById(R.id.et_send_message_edittext);
		btn_send_message = (Button)this.findViewById(R.id.btn_send_message);
		btn_emotion = (Button)this.findViewById(R.id.btn_emotion);
		moremenu_content  = ( LinearLayout)this.findViewById(R.id.moremenu_content);
		emotion_pager = (ViewPager)this.findViewById(R.id.emotion_pager);

		btn_send_message.setOnClickListener(this);
		btn_emotion.setOnClickListener(this);
		// The null check keeps a single dialog instance that every request shows and every reply
		// dismisses.
		if(mDialog == null){
			mDialog = new MyProgressDialog(TrendShowActivity.this, "数据加载中...");
		}
		
		/*关闭下拉刷新和上拉加载*/
		moments_details.setPullRefreshEnable(false);
		// Both pulls start off; mHandler turns load-more on when a full page arrives, and touching
		// the list turns refresh on.
		moments_details.setPullLoadEnable(false);

		moments_details.setXListViewListener(this);
		// The adapter is bound to mMomentList once; mHandler edits that same list in place and
		// then calls notifyDataByList.
		if(mAdapter == null){
			mAdapter = new MomentNormalAdapter(TrendShowActivity.this, mMomentList);
			moments_details.setAdapter(mAdapter);
			mAdapter.setOnClickFunctionLister(clickFunction);
		}
		moments_details.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the reply bar and keyboard; returning false lets the
				// list still scroll and handle taps.
				if(answer_about_layout.getVisibility() == View.VISIBLE){
					answer_about_layout.setVisibility(View.GONE);
				}
				moments_details.setPullRefreshEnable(true);
				if(imm != null){
					imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0); //强制隐藏键盘
				}
				return false;
			}
		});
		/*初始化表情面板*/
		initFacePager();
		emotion_pager.setAdapter(new EmotionPageViewAdapter(views));
		// One dot per emotion page; EmotionPageListener is given them to follow page changes.
		ArrayList<View> dots = new ArrayList<View>();
		ImageView iv1 = (ImageView) this.findViewById(R.id.wn_iv1);
		ImageView iv2 = (ImageView) this.findViewById(R.id.wn_iv2);
		dots.add(iv1);
		dots.add(iv2);
		emotion_pager.setOnPageChangeListener(new EmotionPageListener(dots));
	}

	/**
	 * 初始化表情面板
	 */
	private void initFacePager() {

		views = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(TrendShowActivity.this);
		View view = lf.inflate(R.layout.im_messageinto_emotion, null, true);
		GridView gridView = (GridView) view.findViewById(R.id.gridView_emotion);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				getface(arg2);
			}
		});

		EmotionGridAdapter ega = new EmotionGridAdapter(ICallApplication.imageIdP1, TrendShowActivity.this);
		gridView.setAdapter(ega);
		views.add(view);

		View view2 = lf.inflate(R.layout.im_messageinto_emotion, null, true);
		gridView = (GridView) view2.findViewById(R.id.gridView_emotion);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				getface(arg2);
			}
		});
		gridView.setAdapter(new EmotionGridAdapter(ICallApplication.imageIdP2, TrendShowActivity.this));
		views.add(view2);
	}
	
	/**
	 * Grid positions restart at 0 on each page, so the array is chosen by
	 * EmotionPageListener.currentPage; e.g. position 3 on page 1 reads imageIdP2[3]. If
	 * currentPage is neither 0 nor 1, an empty text and id 0 are passed to input.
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
	 * Row callbacks from the adapter; each stores its bean and the row's page so the refetch after
	 * the server reply reloads the right page.
	 */
	private ClickFunction clickFunction = new ClickFunction(){

		@Override
		public void OnLike(MomentMainBean bean, int position) {
			mLikeBean = bean;
			MomentInterfaceImpl impl = new MomentInterfaceImpl();

			// Maps the tapped row to its page so the refetch after the server reply reloads that
			// page; e.g. pageSize 10: position 5 gives 1, position 10 gives 2, position 15 gives
			// 2, position 20 gives 3.
			pageNum = position / pageSize + 1;

			// The reply arrives in mHandler as ICallApplication.LIKEMOMENT, which also dismisses
			// the dialog shown below.
			impl.likeMoment(mLikeBean.getdId()+"", mHandler);  // 点赞 传递的是动态的id
			if(mDialog != null && !mDialog.isShowing()){
				mDialog.show();
			}
		}

		@Override
		public void OnAnswerAbout(MomentMainBean bean, int position) {
			// Only opens the reply bar and sets type 1; the comment itself is sent from
			// sendMethod.
			answer_about_layout.setVisibility(View.VISIBLE);
			pageNum = position / pageSize + 1;
			mAnswerAboutBean = bean;
			openComm(1);
		}

		@Override
		public void OnForward(MomentMainBean bean, int position) {
			
		}

		@Override
		public void onDelete(MomentMainBean bean,int position) {   // 删除评论
			mDeleteCommBean = bean;
			pageNum = position / pageSize + 1;

			ConfirmDialog dialog = new ConfirmDialog(TrendShowActivity.this, "确定删除?");
			dialog.show();

			// The dialog is captured by the listener so it can dismiss itself on OK.
			dialog.getBtn_ok().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mDialog != null && !mDialog.isShowing()){
						mDialog.show();
					}
					dialog.dismiss();

					MomentInterfaceImpl impl = new MomentInterfaceImpl();
					impl.deleteComment(mDeleteCommBean.getdId()+"", mHandler);
				}
			});
		}

		@Override
		public void onCommLongClick(FriendCircle bean, int position) {
			/*先要判断是自己的评论还是别人的评论*/
			mCircleCommBean = bean;
			pageNum = position / pageSize + 1;
			// The login id is compared as a string with the comment author's id; only a match gets
			// the confirm dialog, whose request sends the comment's cId and is answered as
			// Constants.deletetrendcomment.
			if(ICallApplication.loginID.equals(mCircleCommBean.getUserId_c()+"")){   //只能删除自己的评论
				ConfirmDialog dialog = new ConfirmDialog(TrendShowActivity.this, "确定删除?");
				dialog.show();
				dialog.getBtn_ok().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDialog != null && !mDialog.isShowing()){
							mDialog.show();
						}
						dialog.dismiss();
						MomentInterfaceImpl impl = new MomentInterfaceImpl();
						impl.deleteTrendComment(mCircleCommBean.getcId()+"", mHandler);
					}
				});
				
			}else{
				Toast.makeText(TrendShowActivity.this, "您不能删除他人评论", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCommClick(FriendCircle bean, int position) {
			answer_about_layout.setVisibility(View.VISIBLE);
			pageNum = position / pageSize + 1;
			mCircleCommBean = bean;
			// The "回复 nickname:" prefix is later stripped in sendMethod.
			et_send_message_edittext.setText("回复 "+bean.getNickname_c()+":");
			openComm(2);
		}

	};
	/**
	 * 发送消息方法
	 */
	private void sendMethod(){
		String temp = et_send_message_edittext.getText().toString();
		if(!temp.equals("")){
			if(mDialog != null && !mDialog.isShowing()){
				mDialog.show();
			}
			answer_about_layout.setVisibility(View.GONE);
			MomentInterfaceImpl impl = new MomentInterfaceImpl();
			if(sendType == 1){ //   针对本人的动态的回复评论   ， 调用评论动态
				// A comment on a moment is sent with the moment's dId and the typed text as is.
				impl.commentMoment(mAnswerAboutBean.getdId() + "", temp, mHandler);
			}else if(sendType == 2){ //   针对别人评论的回复
				// Removes the "回复 nickname:" prefix set in onCommClick, keeping only the text
				// after that whole prefix.
				String prefix = "回复 "+mCircleCommBean.getNickname_c()+":";
				// Example: nickname "A" makes the prefix 5 characters, so "回复 A:ok" becomes "ok";
				// text whose prefix was edited away is sent unchanged.
				if(temp.startsWith(prefix)){
					temp = temp.substring(prefix.length());
				}
				// A reply sends the comment's dId together with the replied-to author's id and
				// nickname.
				impl.replyComment(mCircleCommBean.getdId() + "", temp, mCircleCommBean.getUserId_c(), mCircleCommBean.getNickname_c(), mHandler);
			}
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0); //强制隐藏键盘
			et_send_message_edittext.setText("");
		}
	}
	/**
	 * Only records the type; the callers handle showing the reply bar.
	 */
	private void openComm(int type) {
		sendType = type;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// These are separate checks, but each view matches at most one branch.
		if(v == ll_back){
			finish();
		}
		if(v == btn_send_message){
			sendMethod();
		}
		if(v == btn_add_trend_send){
			// Request code 1 is not checked later; onActivityResult acts on the result code alone.
			Intent intent = new Intent(TrendShowActivity.this , SendTrendActivity.class);
			startActivityForResult(intent, 1);
		}
		
		if(v == btn_emotion){
			imm.hideSoftInputFromWindow(et_send_message_edittext.getWindowToken(), 0); //强制隐藏键盘
			// The keyboard is hidden first; a true flag shows the panel and the flip makes the
			// next tap hide it, so taps alternate.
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
		pageNum = 1;
		reloadPage = false;
		GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
	}


	@Override
	public void onLoadMore() {
		reloadPage = false;
		pageNum++;
		GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch views directly.
	 */
	private Handler  mHandler = new Handler(){

		public void handleMessage(Message msg) {

			// This message carries an ArrayList of MomentMainBean for page pageNum.
			if(msg.what == 101){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				// A reload after an action replaces only the rows of its page; otherwise page 1
				// replaces the list and any other pageNum appends the returned rows to what is
				// already shown.
				int start = Math.min((pageNum - 1) * pageSize, mMomentList.size());
				// Example: pageSize 10, 25 rows shown, reload of page 2: start is 10, rows 10 to
				// 19 are removed leaving 15, and the new rows are inserted at index 10. The min
				// calls keep both bounds inside the list.
				if(reloadPage){
					mMomentList.subList(start, Math.min(start + pageSize, mMomentList.size())).clear();
				}else if(pageNum == 1){
					mMomentList.clear();
				}
				@SuppressWarnings("unchecked")
				ArrayList<MomentMainBean> temp = (ArrayList<MomentMainBean>)msg.obj;
				// An empty result adds nothing and leaves the load-more setting as it was.
				if(temp.size()>0){
					mMomentList.addAll(reloadPage ? start : mMomentList.size(), temp);
					
					// A full page suggests more may follow; a shorter one ends load-more.
					if(temp.size() >= pageSize){
						moments_details.setPullLoadEnable(true);
					}else{
						moments_details.setPullLoadEnable(false);
					}
				}
				if(mMomentList.size() > 0){
					tv_none.setVisibility(View.GONE);
				}else{
					tv_none.setVisibility(View.VISIBLE);
				}
				// Refresh is turned off after every result; the list's touch listener turns it
				// back on.
				moments_details.setPullRefreshEnable(false);
				// A reload must not change paging, so pageNum goes back to the last appended page;
				// a normal load records its page as that one.
				if(reloadPage){
					pageNum = loadedPages;
					reloadPage = false;
				}else{
					loadedPages = pageNum;
				}
				mAdapter.notifyDataByList(mMomentList);
			}else if(msg.what == ICallApplication.LIKEMOMENT){ //点赞
				// Set before the reply is parsed, so the refetch below replaces only the page
				// stored in pageNum by OnLike.
				reloadPage = true;
				String result = msg.obj.toString();
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject c_json = new JSONObject(result);
						// getString throws JSONException if either key is absent; the catch then
						// skips the refetch.
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						// A like accepts errcode "0" or "1", while comment and reply branches
						// accept only "0"; errmsg is toasted whatever the code.
						if("0".equals(errcode) || "1".equals(errcode))   // 点赞成功
						{
							GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}else if(msg.what == ICallApplication.addComment){   // 评论
				// Marks the refetch below as a reload of the page stored by OnAnswerAbout.
				reloadPage = true;
				String result = msg.obj.toString();
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try{

						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode))   // 评论成功
						{
							GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}

			}else if(msg.what == ICallApplication.replyComment){   // 回复
				// Marks the refetch below as a reload of the page stored by onCommClick.
				reloadPage = true;
				String result = msg.obj.toString();
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try{

						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode))   // 评论成功
						{
							GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}else if(msg.what == ICallApplication.DELETE_COMMENT){ //删除评论
				// Marks the refetch below as a reload of the page stored by onDelete; errcode "0"
				// or "1" triggers it.
				reloadPage = true;
				String result = msg.obj.toString();
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						
						if("0".equals(errcode) || "1".equals(errcode))   // 删除评论成功
						{
							GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}else if(msg.what == Constants.deletetrendcomment){ //删除评论  针对说说评论
				// Marks the refetch below as a reload of the page stored by onCommLongClick;
				// errcode "0" or "1" triggers it.
				reloadPage = true;
				String result = msg.obj.toString();
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject c_json = new JSONObject(result);
						String errcode = c_json.getString("errcode");
						String errmsg = c_json.getString("errmsg");
						Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
						
						if("0".equals(errcode) || "1".equals(errcode))   // 删除评论成功
						{
							GetMoments.getFriendMoments(TrendShowActivity.this, userId, pageNum, pageSize, mHandler);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; 2 reloads from page 1 whatever requestCode was used.
		switch (resultCode) {
			case 2: // 表示重新刷新动态列表
				System.out.println("!@#$%^");
				onRefresh();
				break;
			default:
				break;
		}
	}
}
