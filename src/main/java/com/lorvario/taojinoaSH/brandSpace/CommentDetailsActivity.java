/*
 * Shows one brand-space post in detail: its media, its like, comment and share counts, the names
 * of users who liked it, and a paged list of comments with nested replies. If the file type is
 * "picture", the media is a banner of images from a comma-separated path list. Any other type is
 * played as a single video behind a play button. Each network call goes through HttpRequestUtil
 * with the shared handler, which tells responses apart by msg.what, parses the JSON, updates lists
 * and views, and sometimes sends a follow-up request. Paging lives in pageNum, and reply mode
 * lives in comment_type and cid, which a tapped comment row sets and the send button reads.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.bean.BrandDetails;
import com.lorvario.taojinoaSH.brandSpace.bean.CommentBean;
import com.lorvario.taojinoaSH.brandSpace.bean.CommentDetails;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.ads.AdBannerView;
import com.lorvario.taojinoaSH.view.ads.AdInfo;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetailsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{

	private XListView lv_comment;			// 评论列表
	private LinearLayout ll_comment;		// 评论布局
	private LinearLayout ll_like;			// 赞布局
	private LinearLayout ll_spread;			// 分享布局
	private LinearLayout ll_praise;			// 印象点赞
	private TextView tv_like, tv_comment, tv_spread, tv_praise;	// 赞、评论、分享、印象点赞、----文本
	private EditText et_commtent;			// 评论
	private Button btn_send_comment;		// 发送按钮

	/**
	 * Zero-based page index sent with each comment request. Page 0 replaces the list; higher pages
	 * append to it, and the handler rolls the index back when a later page is empty or fails.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	
	private BrandDetails mDetails;		// 品牌动态bean类
	private AdBannerView mAdBannerView=null;
	/**
	 * The same list object is passed into CommentAdapter, so appending here and calling
	 * notifyDataSetChanged is enough to show later pages.
	 */
	private List<CommentBean> commentList = new ArrayList<CommentBean>();
	/**
	 * Nicknames from the latest likers response; its size replaces the like count shown in
	 * tv_like.
	 */
	private List<String > praiseList = new ArrayList<String>();
	private CommentAdapter adapter;
	private DetailsAdapter detailsAdapter;
    private MyProgressDialog myProgressDialog;
    private TextView title;
    private TextView tv_none;
    private RelativeLayout rl_video;
    private ImageView ad_play;
    private VideoView videoView;
    private String[] neirong;
    private ArrayList<AdInfo> rescours=new ArrayList<AdInfo>();
    /**
     * Click flag handed to the banner through setClickFlag.
     */
    private final static int AD_ONCLICK=68;
    private int comment_type = 0;//0-评论，1-回复
    private String cid="";//评论ID
    private String r_userId="";//被回复人UserID
    private String r_nickname="";//被回复人名字
    private LinearLayout ll_send_comment;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_details);
		// The post must arrive as the Serializable extra "details"; the title, counts, media and
		// every request read from it.
		mDetails = (BrandDetails) getIntent().getSerializableExtra("details");
		// Views are looked up first because the media branch below uses mAdBannerView and
		// rl_video.
		initViews();
		//设置banner
		if(mDetails.getFileType().equals("picture")){
			// Each comma-separated path becomes one banner entry: "a.jpg,b.jpg" gives two AdInfo
			// items.
			neirong=mDetails.getResource_path().split(",");
			for (int i = 0; i < neirong.length; i++) {
				AdInfo mAdInfos=new AdInfo();
				mAdInfos.setAdvImg(neirong[i]);
				rescours.add(mAdInfos);
			}
			mAdBannerView.setClickFlag(AD_ONCLICK);
			mAdBannerView.init(handler,rescours, false);
		}else{
			// This local string is separate from the rescours list field; the whole resource path
			// is used as one video URI.
			String rescours= mDetails.getResource_path();
			mAdBannerView.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			initAD(rescours);
		}
		// Both requests go out at once, and their responses may arrive in either order; the
		// handler sorts them by msg.what.
		HttpRequestUtil.GetPraiseDetails(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), mDetails.getBsId(), handler);
		HttpRequestUtil.GetBrandComment(mDetails.getBsId(), pageNum+"", pageSize+"", handler);
	}
	
	private void initViews() {
		title=(TextView) findViewById(R.id.title_name);
		title.setText(mDetails.getName());
		tv_none=(TextView) findViewById(R.id.tv_none);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mAdBannerView = (AdBannerView)findViewById(R.id.page_banner_view);
		rl_video=(RelativeLayout) findViewById(R.id.rl_video);
		ad_play=(ImageView) findViewById(R.id.ad_play);
		ad_play.setOnClickListener(this);
		videoView=(VideoView) findViewById(R.id.videoView1);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_spread = (TextView) findViewById(R.id.tv_spread);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		// These counts come from the passed-in post; tv_like is overwritten later by the number of
		// likers returned.
		tv_like.setText(mDetails.getPraiseNum());
		tv_comment.setText(mDetails.getCommentNum());
		tv_spread.setText(mDetails.getShareNum());
		ll_send_comment = (LinearLayout) findViewById(R.id.ll_send_comment);
		
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		
		ll_praise.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_like.setOnClickListener(this);
		ll_spread.setOnClickListener(this);
		
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		lv_comment.setPullRefreshEnable(true);
		lv_comment.setPullLoadEnable(false);
		lv_comment.setXListViewListener(this);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 never opens the input bar. Other rows open it without touching
				// comment_type, so the previous comment or reply mode stays in effect.
				if(arg2!=0){
					ll_send_comment.setVisibility(View.VISIBLE);
				}
			}
		});
		
		et_commtent = (EditText) findViewById(R.id.et_commtent);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
		btn_send_comment.setOnClickListener(this);
	}


	/**
	 * Runs on the main thread and receives every response as a String in msg.obj. Each branch
	 * parses errcode and errmsg, so a missing key or bad JSON lands in that branch's catch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == ICallApplication.GET_BRAND_COMMENT){
				String result = (String) msg.obj;
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The server's total for this request decides between the empty view, a first
					// page, an appended page or the end of paging.
					int total=jsonObject.getInt("total");
					// Only an empty first page shows the "none" text; an empty later page is
					// handled below without hiding the list.
					if(total == 0 && pageNum == 0){
						tv_none.setVisibility(View.VISIBLE);
						lv_comment.setVisibility(View.GONE);
					}else{
						tv_none.setVisibility(View.GONE);
						// A first-page success clears the list, rebuilds it and sets a fresh
						// adapter, so a refresh or a reload after posting shows only current data.
						if(errcode.equals("0") && pageNum == 0){
							commentList.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject child = jsonArray.getJSONObject(i);
								CommentBean bean = new CommentBean();
								bean.setId(child.getString("id"));
								bean.setUserId(child.getString("userId"));
								bean.setContent(child.getString("content"));
								bean.setTime(child.getString("time"));
								bean.setNickname(child.getString("nickname"));
								List<CommentDetails> detailsList = new ArrayList<CommentDetails>();
								// isNull is true both for a missing key and for JSON null, and
								// either case leaves the comment with an empty reply list.
								if(!child.isNull("inner_value")){
									JSONArray inner_value = child.getJSONArray("inner_value");
									for(int j=0;j<inner_value.length();j++){
										JSONObject inner = inner_value.getJSONObject(j);
										CommentDetails mDetails = new CommentDetails();
										mDetails.setcId(inner.getString("cId"));
										mDetails.setUserId(inner.getString("userId"));
										mDetails.setNickname(inner.getString("nickname"));
										mDetails.setContent(inner.getString("content"));
										mDetails.setTime(inner.getString("time"));
										detailsList.add(mDetails);
									}
								}
								bean.setDetailList(detailsList);
								commentList.add(bean);
							}
							// Measures the whole list, not just this page. A first page of 10
							// enables load-more, while 7 disables it.
							if(commentList.size()>9){
								lv_comment.setPullLoadEnable(true);
							}else{
								lv_comment.setPullLoadEnable(false);
							}
							adapter = new CommentAdapter(CommentDetailsActivity.this, commentList);
							lv_comment.setAdapter(adapter);
							onLoad();

						}else if(errcode.equals("0") && pageNum != 0 && total>0){
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject child = jsonArray.getJSONObject(i);
								CommentBean bean = new CommentBean();
								bean.setId(child.getString("id"));
								bean.setUserId(child.getString("userId"));
								bean.setContent(child.getString("content"));
								bean.setTime(child.getString("time"));
								bean.setNickname(child.getString("nickname"));
								List<CommentDetails> detailsList = new ArrayList<CommentDetails>();
								if(!child.isNull("inner_value")){
									JSONArray inner_value = child.getJSONArray("inner_value");
									for(int j=0;j<inner_value.length();j++){
										JSONObject inner = inner_value.getJSONObject(j);
										CommentDetails mDetails = new CommentDetails();
										mDetails.setcId(inner.getString("cId"));
										mDetails.setUserId(inner.getString("userId"));
										mDetails.setNickname(inner.getString("nickname"));
										mDetails.setContent(inner.getString("content"));
										mDetails.setTime(inner.getString("time"));
										detailsList.add(mDetails);
									}
								}
								bean.setDetailList(detailsList);
								commentList.add(bean);
							}
							if(commentList.size()>9){
								lv_comment.setPullLoadEnable(true);
							}else{
								lv_comment.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
							onLoad();
						}else if(errcode.equals("0") && pageNum != 0 && total==0){
							// An empty later page steps pageNum back, so a later load-more asks
							// for the same page again, and then turns load-more off.
							pageNum = pageNum-1;
							onLoad();
							lv_comment.setPullLoadEnable(false);
						}else if(!errcode.equals("0")){
							// On a server error, page 0 is left at 0 and any later page is rolled
							// back, so a retry asks for the same page.
							if(pageNum > 0){
								pageNum = pageNum-1;
							}
							onLoad();
							Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
						// Hides the list when nothing at all has loaded, even after a non-empty
						// total.
						if(commentList.size()==0)
							lv_comment.setVisibility(View.GONE);
						else
							lv_comment.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// On a parse failure the page is rolled back the same way, and both pull
					// spinners are stopped.
					if(pageNum > 0){
						pageNum = pageNum-1;
					}
					onLoad();
				}
			}else if(msg.what == ICallApplication.GET_PRAISE_DETAILS){
				String result =(String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						String name = null;
						praiseList.clear();
						JSONArray jsonArray=jsonObject.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							name=child.getString("nickname");
							praiseList.add(name);
						}
						// The like count now equals the number of names returned, e.g. 3 names
						// show "3".
						tv_like.setText(praiseList.size()+"");
						if(praiseList.size() > 0){
							ll_praise.setVisibility(View.VISIBLE);
							// Each name gets a leading space: ["A","B"] becomes " A B".
							String args = "";
							for(int j=0;j<praiseList.size();j++){
								args = args +" "+praiseList.get(j);
							}
							tv_praise.setText(args);
						}else{
							ll_praise.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
				}
			}else if(msg.what == ICallApplication.ADD_BRAND_COMMENT){
				// A new top-level comment succeeded. The input is cleared, the bar hidden and the
				// first page reloaded; the progress dialog stays open until that reload's response
				// dismisses it.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						et_commtent.setText("");
						ll_send_comment.setVisibility(View.GONE);
						pageNum = 0;
						// The count is stored as a string, so it is parsed and re-stored: "5"
						// becomes "6". A non-numeric count throws and ends in the catch, which
						// dismisses the dialog.
						mDetails.setCommentNum(Integer.parseInt(mDetails.getCommentNum())+1+"");
						tv_comment.setText(mDetails.getCommentNum());
						HttpRequestUtil.GetBrandComment(mDetails.getBsId(), pageNum+"", pageSize+"", handler);
					}else{
						if(myProgressDialog != null){
							myProgressDialog.dismiss();
						}
						Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					if(myProgressDialog != null){
						myProgressDialog.dismiss();
					}
				}
			}else if(msg.what == ICallApplication.REPLY_COMMENT){
				// Reply response: on success it resets to page 0 and reloads, like a new comment,
				// but leaves the comment count unchanged.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						et_commtent.setText("");
						ll_send_comment.setVisibility(View.GONE);
						pageNum = 0;
						HttpRequestUtil.GetBrandComment(mDetails.getBsId(), pageNum+"", pageSize+"", handler);
					}else{
						if(myProgressDialog != null){
							myProgressDialog.dismiss();
						}
						Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
				}
			}else if(msg.what == ICallApplication.PRAISE_BRAND){
				// Like response: success and failure both show the server message and refetch
				// likers. The likers response then dismisses the dialog opened by the like tap.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						HttpRequestUtil.GetPraiseDetails(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), mDetails.getBsId(), handler);
					}else{
						Toast.makeText(CommentDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						HttpRequestUtil.GetPraiseDetails(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), mDetails.getBsId(), handler);
					}

				} catch (Exception e) {
				}
			}
		};
	};
	/**品牌评论列表*/
	public class CommentAdapter extends BaseAdapter{
		/**
		 * Holds the activity's commentList itself, not a copy, so changes to that list show after
		 * notifyDataSetChanged.
		 */
		private Context context;
		private List<CommentBean> list;
		
		public CommentAdapter(Context context,List<CommentBean> list){
			this.context=context;
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. Each bind sets a new click listener that
		 * captures this row's bean, so a recycled view always replies to the comment it currently
		 * shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.lv_details = (ListView) convertView.findViewById(R.id.lv_details);
				convertView.setTag(viewHolder);
			}
			
			viewHolder = (ViewHolder) convertView.getTag();
			final CommentBean bean = list.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a comment switches to reply mode: cid is the comment that the send
					// button passes to ReplyComment.
					ll_send_comment.setVisibility(View.VISIBLE);
					comment_type = 1;
					cid = bean.getId();
					r_userId = bean.getUserId();
					r_nickname = bean.getNickname();
				}
			});
			viewHolder.tv_name.setText(bean.getNickname());
			viewHolder.tv_content.setText(bean.getContent());
			viewHolder.tv_time.setText(bean.getTime());
			// Every bind builds a new reply adapter for this comment and overwrites the
			// detailsAdapter field, which ends up holding the last bound row's adapter.
			detailsAdapter = new DetailsAdapter(context, bean.getDetailList(), bean.getNickname());
			viewHolder.lv_details.setAdapter(detailsAdapter);
			// Runs after setAdapter, so it works on this comment's replies rather than those of
			// the view's previous row.
			Utility.setListViewHeightBasedOnChildren(viewHolder.lv_details);
			
			return convertView;
		}
		
		private class ViewHolder {
	    	public TextView tv_name;
	    	public TextView tv_content;
	    	public TextView tv_time;
	    	public ListView lv_details;
	    }
	}
	/**品牌评论回复列表*/
	public class DetailsAdapter extends BaseAdapter{

		private Context context;
		private List<CommentDetails> list;
		private String nickname;
		
		/**
		 * nickname is the parent comment's author and is shown as the target of every reply line.
		 */
		public DetailsAdapter(Context context,List<CommentDetails> list,String nickname){
			this.context=context;
			this.list=list;
			this.nickname = nickname;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_details, parent, false);
				viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				viewHolder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
				convertView.setTag(viewHolder);
			}
			
			viewHolder = (ViewHolder) convertView.getTag();
			CommentDetails bean = list.get(position);
			viewHolder.tv_reply_content.setText(bean.getContent());
			// Builds "replier 回复 author", e.g. "A 回复 B" for a reply by A to B's comment.
			viewHolder.tv_reply_name.setText(bean.getNickname()+" 回复 "+nickname);
			
			return convertView;
		}
		
		private class ViewHolder {
	    	public TextView tv_reply_content;
	    	public TextView tv_reply_name;
	    }
		
	}
	/**
	 * Share popup, created on first use and reused afterwards.
	 */
	private PopupWindow popupWindow = null;
	private void showPopWindow() {
		if(popupWindow==null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.popwindow_share, null), 
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// On older Android versions, PopupWindow needs a background drawable before outside
			// touches or the back key can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Showing only when hidden keeps repeated taps from calling show again on an open popup.
		if(!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(ll_spread);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
    }
	
	/**
	 * Loads the video URI but does not start it. The play button appears once the video is
	 * prepared and again when playback ends, and playback starts only from the ad_play click.
	 */
	private void initAD(String diqu) {
		videoView.setVideoURI(Uri.parse(diqu));
		videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         //处理文件完毕
            public void onPrepared(MediaPlayer arg0) {
            	ad_play.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        	//播放完毕
			@Override
			public void onCompletion(MediaPlayer arg0) {
				ad_play.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped only if the video is playing, so a paused or unprepared video is
		// left alone.
		if (videoView.isPlaying()) {
			videoView.pause();
			videoView.stopPlayback();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ends both pull-to-refresh and load-more spinners; the comment branch calls it after each
	 * response it handles.
	 */
	private void onLoad() {
		lv_comment.stopLoadMore();
		lv_comment.stopRefresh();
	}
	@Override
	public void onRefresh() {
		pageNum = 0;
		HttpRequestUtil.GetBrandComment(mDetails.getBsId(), pageNum+"", pageSize+"", handler);
	}
	@Override
	public void onLoadMore() {
		// The index goes up before the request. The handler steps it back if the page comes back
		// empty or fails.
		pageNum++;
		HttpRequestUtil.GetBrandComment(mDetails.getBsId(), pageNum+"", pageSize+"", handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_play:
			ad_play.setVisibility(View.GONE);
			videoView.start();
			break;
		case R.id.ll_spread:
			showPopWindow();
			break;
		case R.id.ll_comment:
			comment_type=0;
			ll_send_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_like:
			// A new progress dialog is created per like tap; the likers response that follows the
			// like result dismisses it.
			myProgressDialog = new MyProgressDialog(CommentDetailsActivity.this);
			myProgressDialog.show();
			HttpRequestUtil.PraiseBrand(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), mDetails.getBsId(), handler);
			break;
		case R.id.btn_send_comment:
			// Blank input only shows a prompt, and no dialog or request is started.
			if(TextUtils.isEmpty(et_commtent.getText().toString())){
				Toast.makeText(this, "请添加评论", Toast.LENGTH_SHORT).show();
			}else{
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();
				// comment_type 0, set by the comment button, posts on the brand; 1, set by tapping
				// a comment, replies to the comment stored in cid.
				if(comment_type == 0){
					HttpRequestUtil.AddBrandComment(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), 
							mDetails.getBsId(), et_commtent.getText().toString(), handler);
				}else{
					HttpRequestUtil.ReplyComment(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), cid, et_commtent.getText().toString(), handler);
				}
			}
			break;
		default:
			break;
		}
	}
}
