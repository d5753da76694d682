/*
 * Shows the current user's brand space. The space is requested through HttpRequestUtil.GetMySpace
 * in onCreate and again in every onResume, and the Handler parses the JSON reply into counters, a
 * title, a picture banner or a video, and a list of extension entries that BrandAdapter draws. The
 * reply's errcode picks one of three layouts: the full space with an edit button, a web page
 * loaded from a stored URL, or an empty state offering to create a space. The handler fills the
 * shared BrandDetails and sets titletype, and the comment row and the edit button pass these on,
 * so they carry data only after a successful reply.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.bean.BrandDetails;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.ads.AdBannerView;
import com.lorvario.taojinoaSH.view.ads.AdInfo;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick reacts only to the play button and the comment row, although the like and spread rows
 * are registered too.
 */
public class BrandMyBrandActivity extends BaseActivity implements OnClickListener {

	private WebView wv_info;
	/**
	 * URL read from shared preferences under "icall_bs_web_" plus the username and loaded into
	 * wv_info once, in initViews.
	 */
	private String bs_web;
	private TextView tv_like, tv_comment, tv_spread,title,tv_complete,tv_edit,tv_info;
	private LinearLayout ll_like, ll_comment, ll_spread;
	private MyProgressDialog myProgressDialog;
	private RelativeLayout rl_half,rl_video;
	private ListView lv_details;
	private BrandAdapter adapter;
	/**
	 * Filled field by field on each successful reply and reused across refreshes, so a field that
	 * a later reply does not reach keeps its earlier value.
	 */
	private BrandDetails details = new BrandDetails();
	/**
	 * The same list object is handed to BrandAdapter, so it is cleared and refilled before a new
	 * adapter is set.
	 */
	private List<TemplateBean> tempList = new ArrayList<TemplateBean>();
	private AdBannerView mAdBannerView = null;
	private VideoView videoView;
	private ImageView ad_play;
	/**
	 * Given to the banner through setClickFlag; the handler itself acts only on MY_BRANDSPACE
	 * messages.
	 */
	private static final int AD_ONCLICK = 0x44;
	/**
	 * One AdInfo per picture in arrbs_pic, cleared before each refill so repeated replies do not
	 * duplicate banner pages.
	 */
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
	private Dialog dialog;
	private String bsId;
	/**
	 * Set to "picture" or "video" only after a successful reply with a non-empty fileType; until
	 * then it is null and is forwarded as is to EditMyBrandActivity.
	 */
	private String titletype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandmybrand);
		ICallApplication.activitiess.add(this);
		initViews();
		// onResume runs right after onCreate, so the first display sends this request twice; the
		// handler clears its lists before refilling, which keeps the second reply from doubling
		// entries.
		HttpRequestUtil.GetMySpace(ICallApplication.CONTACTS_USERNAME, handler);

	}
	
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		wv_info =  (WebView) findViewById(R.id.wv_info);
		bs_web = SharedPreferenceUtil.getInstance(this).getString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME);
		WebSettings ws = wv_info.getSettings();
		ws.setJavaScriptEnabled(true);// 开启JavaScript支持
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(true);
		wv_info.loadUrl(bs_web);// 载入网页
		// Links clicked inside the page are loaded into wv_info itself, because the method loads
		// the URL and returns true.
		wv_info.setWebViewClient( new     WebViewClient(){    
            public boolean shouldOverrideUrlLoading(WebView view, String url) {    
            	 view.loadUrl(url);
               return    true;    
              }    
        }); 
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BrandMyBrandActivity.this,EditMyBrandActivity.class);
				intent.putExtra("titletype", titletype);
				// Both buttons send the extra key "tempalteNum", spelled this way, with the value
				// "t1".
				intent.putExtra("tempalteNum", "t1");
				startActivity(intent);
			}
		});
		
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		// The handler shows this button, with its text set to the create label, only when the
		// reply has neither a success code nor -74, and it hides the button on success.
		tv_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BrandMyBrandActivity.this,ChooseCategoryActivity.class);
				intent.putExtra("tempalteNum", "t1");
				startActivity(intent);
			}
		});
		
		lv_details = (ListView) findViewById(R.id.lv_details);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_spread = (TextView) findViewById(R.id.tv_spread);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		// The spread row starts hidden, and nothing shown here makes it visible again.
		ll_spread.setVisibility(View.GONE);
		ll_like.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_spread.setOnClickListener(this);
		mAdBannerView = (AdBannerView) findViewById(R.id.page_banner_view);
		rl_half = (RelativeLayout) findViewById(R.id.rl_half);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		ad_play = (ImageView) findViewById(R.id.ad_play);
		ad_play.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.videoView1);
	}
	
	/**
	 * The play button appears once the video is prepared and again after playback completes, so
	 * the user can replay it; onClick hides the button and starts playback.
	 */
	private void initAD(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				ad_play.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer arg0) {
				 ad_play.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// stopPlayback releases the player, so the video must be set up again later; the request
		// from onResume does this, because the handler calls initAD again when the reply is a
		// video.
		if(videoView.isPlaying()){
			videoView.pause();
			videoView.stopPlayback();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the space on every return to this screen, so changes made on the edit or create
		// screens appear.
		HttpRequestUtil.GetMySpace(ICallApplication.CONTACTS_USERNAME, handler);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ad_play:
			ad_play.setVisibility(View.GONE);
			videoView.start();
			break;
		case R.id.ll_comment:
			Intent intent = new Intent(this,CommentDetailsActivity.class);
			// Passes the BrandDetails built by the last successful reply, or an empty one if no
			// reply has succeeded yet.
			intent.putExtra("details", details);
			startActivity(intent);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == ICallApplication.MY_BRANDSPACE) {
				String result = (String) msg.obj;
				// The dialog is dismissed before parsing, so it closes even when parsing throws.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// A missing key throws and stops processing at that point; views already updated
				// keep their new values.
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						tv_like.setText(jsonObject.getString("praiseNum"));
						tv_comment.setText(jsonObject.getString("commentNum"));
						tv_spread.setText(jsonObject.getString("shareNum"));
						rl_half.setVisibility(View.VISIBLE);
						tv_complete.setVisibility(View.GONE);
						title.setText(jsonObject.getString("bsName"));
						// The tel value is stored in the application-wide createnum and used to
						// request that user's info, with the reply also going to this handler.
						ICallApplication.createnum = jsonObject.getString("tel");
						HttpRequestUtil.getOtherUserInfo(ICallApplication.CONTACTS_USERNAME, ICallApplication.createnum, handler);
						bsId=jsonObject.getString("bsId");
						details.setBsId(jsonObject.getString("bsId"));
						details.setName(jsonObject.getString("bsName"));
						details.setCommentNum(jsonObject.getString("commentNum"));
						details.setPraiseNum(jsonObject.getString("praiseNum"));
						details.setShareNum(jsonObject.getString("shareNum"));
						String fileType = jsonObject.getString("fileType");
						// If fileType is empty, the handler returns after setting the counters and
						// title, and the banner, video, list and edit button stay as they were.
						if(TextUtils.isEmpty(fileType)){
							return;
						}
						if(fileType != null){
							details.setFileType(fileType);
						}
						// Any fileType other than "picture" goes down the video branch.
						if(fileType.equals("picture")){
							titletype="picture";
							JSONArray picArray = jsonObject.getJSONArray("arrbs_pic");
							String topFile = "";
							// the space is loaded again on every resume
							mAdInfoList.clear();
							for(int j = 0;j<picArray.length();j++){
								JSONObject childPic = picArray.getJSONObject(j);
								AdInfo mAdInfo = new AdInfo();
								mAdInfo.setAdvImg(childPic.getString("topFile"));
								// Builds a comma-joined list without a leading comma: topFile
								// values "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
								if("".equals(topFile)){
									topFile = topFile+childPic.getString("topFile");
								}else{
									topFile = topFile+","+childPic.getString("topFile");
								}	
								mAdInfoList.add(mAdInfo);
							}
							
							details.setResource_path(topFile);
							mAdBannerView.setClickFlag(AD_ONCLICK);
							mAdBannerView.init(handler, mAdInfoList, false);
						}else{
							titletype = "video";
							JSONArray picArray = jsonObject.getJSONArray("arrbs_pic");
							// Only the first entry is used, and an empty array throws here and
							// aborts the rest.
							JSONObject childPic = picArray.getJSONObject(0);
							// Prefixes topFile with a fixed base string, so "/v.mp4" becomes that
							// base followed by "/v.mp4", the same prefix the adapter uses for
							// images.
							String path = "http://files.example/TJsyh"+childPic.getString("topFile");
							details.setResource_path(path);
							mAdBannerView.setVisibility(View.GONE);
							rl_video.setVisibility(View.VISIBLE);
							initAD(path);
						}
						JSONArray jsonArray = jsonObject.getJSONArray("arrbs_extend");
						tempList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							TemplateBean template = new TemplateBean();
							template.setTitle(child.getString("title"));
							template.setContent(child.getString("content"));
							template.setPath(child.getString("imagePath"));
							tempList.add(template);
						}
						tv_edit.setVisibility(View.VISIBLE);
						// A new adapter is built on every successful reply instead of notifying
						// the existing one.
						adapter = new BrandAdapter(BrandMyBrandActivity.this, tempList);
						lv_details.setAdapter(adapter);
					} else if(errcode.equals("-74")) {
						rl_half.setVisibility(View.GONE);
						lv_details.setVisibility(View.GONE);;
						// Only the text before the first comma becomes the title: "Name,more"
						// shows "Name", and a message with no comma is shown whole.
						String[] T = errmsg.split(",");
						title.setText(T[0]);
						wv_info.setVisibility(View.VISIBLE);
					} else {
						// Any other errcode shows the empty state with the info text and the
						// create button.
						rl_half.setVisibility(View.GONE);
						title.setText("我的品牌空间");
						tv_complete.setVisibility(View.VISIBLE);
						tv_info.setVisibility(View.VISIBLE);
						tv_complete.setText("创建");
					}
				} catch (Exception e) {
				}
			} 		
		};
	};

	/**
	 * Draws one row per TemplateBean, showing its title, its content and an image.
	 */
	public class BrandAdapter extends BaseAdapter {
		private Context context;
		private List<TemplateBean> list;

		public BrandAdapter(Context context, List<TemplateBean> list) {
			this.context = context;
			this.list = list;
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
			// The row id is simply the position.
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is given, and the holder is stored as
			// the tag so recycled rows skip the findViewById lookups.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_brand_details, parent, false);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				viewHolder.tv_like = (TextView) view.findViewById(R.id.tv_like);
				viewHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				viewHolder.tv_spread = (TextView) view.findViewById(R.id.tv_spread);
				viewHolder.img_pic = (ImageView)view.findViewById(R.id.img_pic);
				viewHolder.img_pic.setScaleType(ScaleType.CENTER_CROP);
				view.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) view.getTag();
			TemplateBean bean = list.get(position);
			viewHolder.tv_name.setText(bean.getTitle());
			viewHolder.tv_content.setText(bean.getContent());
			// An empty path shows the default brand drawable; otherwise the image URL is the fixed
			// base string plus the path.
			if(StringUtils.isEmpty(bean.getPath())){
				viewHolder.img_pic.setImageResource(R.drawable.img_brand);
			}else{
				Utils.displayImage(viewHolder.img_pic,"http://files.example/TJsyh"+bean.getPath());
			}
			return view;
		}

		private class ViewHolder {
			public TextView tv_name, tv_content, tv_like, tv_comment, tv_spread;
			public ImageView img_pic;
		}
	}
	
}
