/*
 * Shows a brand space's detail screen. It reads the space id from the launching Intent, requests
 * the details over HTTP, and fills the counters, the title, a picture banner or a video, and a
 * list of extended fields from the JSON reply. One Handler receives that reply and also the
 * replies for the owner's IM profile lookup, praise toggles and callback-call requests, choosing a
 * branch by msg.what. Clicks send praise and callback requests, open comments with the collected
 * BrandDetails, and open a chat with the FriendsInfor built from the tel and the IM lookup. So the
 * chat contact is only complete after both the details reply and the profile reply have arrived.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.bean.BrandDetails;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.call.CallingActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.ads.AdBannerView;
import com.lorvario.taojinoaSH.view.ads.AdInfo;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌空间详情界面
 */
public class BrandDetailsActivity extends BaseActivity implements	View.OnClickListener {

	private ListView lv_details;
	private BrandAdapter adapter;
	/**
	 * Backing list for the adapter; each successful details reply clears and refills it and binds
	 * a new adapter to it.
	 */
	private List<TemplateBean> tempList = new ArrayList<TemplateBean>();
	private TextView tv_like, tv_comment, tv_spread;
	private LinearLayout ll_like, ll_comment, ll_spread;
	private TextView title;
	private String bsId; //品牌空间id

	private RelativeLayout rl_video;
	private AdBannerView mAdBannerView = null;			// 广告栏
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>(); 	// 广告栏数据源
	private ImageView ad_play;
	private Button btn_brand_call, btn_brand_chat;

	/**
	 * Collects the fields parsed from the details reply and is passed whole to the comment screen,
	 * so it holds whatever the last successful reply set.
	 */
	private BrandDetails details = new BrandDetails();
	private VideoView videoView;

	/**
	 * Created on each like click; the details and praise branches dismiss it only when it is not
	 * null.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Flag value handed to the banner through setClickFlag before init, together with this
	 * activity's handler.
	 */
	private static final int AD_ONCLICK = 0x44;
	//拨打回拨电话
	private String currentPhone;
	//当前品牌空间的电话
	private String brandPhone;
	//保存开通的企业转换的im账号
	private FriendsInfor createBean = new FriendsInfor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_details);

		// The launching Intent must carry extras; without them getExtras() returns null and this
		// line throws. The id is used by every details and praise request.
		bsId = getIntent().getExtras().getString("id");
		initViews();
		HttpRequestUtil.GetBrandDetails(bsId, handler);
	}



	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_details = (ListView) findViewById(R.id.lv_details);



		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_spread = (TextView) findViewById(R.id.tv_spread);

		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);

		ll_like.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_spread.setOnClickListener(this);

		mAdBannerView = (AdBannerView) findViewById(R.id.page_banner_view);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		ad_play = (ImageView) findViewById(R.id.ad_play);

		ad_play.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.videoView1);
		btn_brand_call = (Button) findViewById(R.id.btn_brand_call);		// 电话回拨
		btn_brand_chat = (Button) findViewById(R.id.btn_brand_chat);		// 聊天

		btn_brand_call.setOnClickListener(this);
		btn_brand_chat.setOnClickListener(this);

		// Both buttons are shown here whatever the layout default is; the call button checks for a
		// phone number only when clicked.
		btn_brand_call.setVisibility(View.VISIBLE);
		btn_brand_chat.setVisibility(View.VISIBLE);

	}

	/** 初始化视频 */
	private void initAD(String path) {

		// The play icon appears once the video is prepared and again when playback ends; clicking
		// it hides the icon and starts playback, as handled in onClick.
		Uri uri = Uri.parse(path);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				ad_play.setVisibility(View.VISIBLE);
			}

		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ad_play.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Because onResume always follows onCreate, a fresh launch sends this request twice. Each
	 * reply rebuilds the list and the banner or video, so counts changed on other screens show up
	 * on return.
	 */
	protected void onResume() {
		super.onResume();
		//获取详情
		HttpRequestUtil.GetBrandDetails(bsId, handler);
	};

	@Override
	protected void onPause() {
		super.onPause();
		// stopPlayback releases the VideoView's player; when the screen resumes, the details are
		// fetched again and a video reply sets the URI again through initAD.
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
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
	 * reply is handled on the UI thread. Each branch expects msg.obj to be the raw JSON string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 // Reply to getOtherUserInfo, which the details branch sends. On errcode "0" it fills
			 // in createBean's name, IM user id and avatar, the fields the chat screen receives.
			 if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
					String result = (String) msg.obj;
					String errcode = "";
					String errmsg = "";
					try {
						JSONObject jsonObject = new JSONObject(result);
						errcode = jsonObject.getString("errcode");
						errmsg = jsonObject.getString("errmsg");
						if (errcode.equals("0")) {
							createBean.setRealName(jsonObject.getString("nickname"));
							createBean.setUserId(jsonObject.getString("imId"));
							createBean.setDownloadUrl(jsonObject.getString("headImg"));;
						} else {
							Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == ICallApplication.GET_BRAND_DETAILS) {

				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// A missing key throws JSONException, caught below; the failure toast then
					// shows, and any views already set keep their new values.
					if (errcode.equals("0")) {
						tv_like.setText(jsonObject.getString("praiseNum"));
						tv_comment.setText(jsonObject.getString("commentNum"));
						tv_spread.setText(jsonObject.getString("shareNum"));

						title.setText(jsonObject.getString("bsName"));//企业名称
						// The tel is stored three times: in the application-wide createnum, in
						// brandPhone for the call button, and in createBean for chat. The profile
						// lookup on the next lines reads createnum, so it must be assigned first.
						ICallApplication.createnum=jsonObject.getString("tel");
						brandPhone = jsonObject.getString("tel");
						createBean.setPhoneNumber(jsonObject.getString("tel"));
						HttpRequestUtil.getOtherUserInfo(ICallApplication.CONTACTS_USERNAME,ICallApplication.createnum, handler);
						details.setBsId(bsId);
						details.setName(jsonObject.getString("bsName"));
						details.setCommentNum(jsonObject.getString("commentNum"));
						details.setPraiseNum(jsonObject.getString("praiseNum"));
						details.setShareNum(jsonObject.getString("shareNum"));

						String fileType = jsonObject.getString("fileType");
						// Only a non-empty fileType leads to the media and extended-field parsing;
						// an empty one leaves the banner, video and list as they were.
						if (!TextUtils.isEmpty(fileType)&&fileType!=null){
							details.setFileType(fileType);

							// Pictures: each arrbs_pic entry becomes one banner item, and the
							// topFile values are joined with commas. For example, a.jpg and b.jpg
							// give "a.jpg,b.jpg".
							if (fileType.equals("picture")) {
								JSONArray picArray = jsonObject.getJSONArray("arrbs_pic");
								String topFile2 = "";
								mAdInfoList.clear();
								for (int j = 0; j < picArray.length(); j++) {
									JSONObject childPic = picArray.getJSONObject(j);
									AdInfo mAdInfo = new AdInfo();
									mAdInfo.setAdvImg(childPic.getString("topFile"));
									if ("".equals(topFile2)) {
										topFile2 += childPic.getString("topFile");
									} else {
										topFile2 +=  "," +childPic.getString("topFile");
									}
									mAdInfoList.add(mAdInfo);
								}
								details.setResource_path(topFile2);
								mAdBannerView.setClickFlag(AD_ONCLICK);
								mAdBannerView.init(handler, mAdInfoList, false);
							}else {
								// Any other type is handled as video. Only the first arrbs_pic
								// entry is used: its topFile is appended to the fixed media
								// prefix, and the banner is hidden while the video area is shown.
								// An empty array makes getJSONObject(0) throw, which lands in the
								// catch.
								JSONArray picArray = jsonObject.getJSONArray("arrbs_pic");
									JSONObject childPic = picArray.getJSONObject(0);
									String topFile = "http://media.example/TJsyh" + childPic.getString("topFile");
									details.setResource_path(topFile);
									mAdBannerView.setVisibility(View.GONE);
									rl_video.setVisibility(View.VISIBLE);
									initAD(topFile);
							}


							//扩展字段集合
							JSONArray jsonArray = jsonObject.getJSONArray("arrbs_extend");
							// Clearing before refilling keeps repeated replies, such as the one
							// after onResume, from adding duplicate rows.
							tempList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject child = jsonArray.getJSONObject(i);
								TemplateBean template = new TemplateBean();
								template.setTitle(child.getString("title"));
								template.setContent(child.getString("content"));
								// imagePath is stored as received; the adapter adds the media
								// prefix only when the path is longer than 10 characters.
								template.setPath(child.getString("imagePath"));
								tempList.add(template);
							}
							adapter = new BrandAdapter(BrandDetailsActivity.this, tempList);
							lv_details.setAdapter(adapter);
						}
					} else {
						Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(BrandDetailsActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();

				}

			} else if (msg.what == ICallApplication.PRAISE_BRAND) {
				//点赞
				String result = (String) msg.obj;
				// By the counter change, errcode "0" means the praise was added and "1" means it
				// was removed. For example, a shown 12 becomes 13 or 11.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// If the like label is not numeric, parseInt throws, and this catch swallows it
				// with no toast.
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(tv_like.getText().toString());
						tv_like.setText(String.valueOf(num + 1));
					} else if (errcode.equals("1")) {
						Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(tv_like.getText().toString());
						tv_like.setText(String.valueOf(num - 1));
					} else {

						Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}

			} else if (msg.what == ICallApplication.PHONE_CALL_BACK) {
				// A successful callback request opens the calling screen with the number saved in
				// onClick. The server message is shown for success and failure alike, and an empty
				// reply is ignored.
				String loginResult = (String) msg.obj;
				if (!TextUtils.isEmpty(loginResult)) {
					try {
						JSONObject jsonObject = new JSONObject(loginResult);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(BrandDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							Intent intent = new Intent(BrandDetailsActivity.this, CallingActivity.class);
							intent.putExtra("phonenumber", currentPhone);
							startActivity(intent);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
	};

	/**
	 * Chooses the action by view id. The like, call and chat cases use state from the details
	 * reply: bsId, brandPhone and createBean.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ad_play:
				ad_play.setVisibility(View.GONE);
				videoView.start();
				break;
			case R.id.ll_like: //点赞
				myProgressDialog = new MyProgressDialog(BrandDetailsActivity.this);
				myProgressDialog.show();
				// Sends the stored username and the MD5 of the stored password, the same pair the
				// callback request sends.
				HttpRequestUtil.PraiseBrand(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), bsId, handler);
				break;
			case R.id.ll_comment: //评论
				Intent intent = new Intent(BrandDetailsActivity.this, CommentDetailsActivity.class);
				// Because BrandDetails travels as an Intent extra, it must be Serializable or
				// Parcelable. It carries the counts and media paths from the last reply.
				intent.putExtra("details", details);
				startActivity(intent);
				break;
			case R.id.btn_brand_call: //电话回拨
				if (TextUtils.isEmpty(brandPhone)) {
					Toast.makeText(BrandDetailsActivity.this, "暂无电话号码", Toast.LENGTH_SHORT).show();
					break;
				}
				// The trimmed number is kept in currentPhone because the PHONE_CALL_BACK branch
				// needs it to open the calling screen.
				currentPhone = brandPhone.trim();
				HttpRequestUtil.PhoneCallBack(ICallApplication.CONTACTS_USERNAME,
						MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), currentPhone, handler);
				break;
			case R.id.btn_brand_chat: //聊天
				// Chat opens only while the IM client reports online. createBean may still lack
				// its IM fields if the profile lookup has not replied or has returned an error.
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					Intent intent2 = new Intent(BrandDetailsActivity.this, MessageIntoActivity.class);
					intent2.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
					intent2.putExtra("friendsInfor", createBean);
					startActivity(intent2);
				} else {
					Toast.makeText(BrandDetailsActivity.this, "IM服务未连接成功.", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Holds the given list by reference, which is the activity's tempList. Each details reply
	 * binds a new adapter instead of notifying this one.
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
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each row is inflated once and then reused. The holder stored in the view's tag saves
			// the findViewById calls on later binds.
			if (view == null) {
				ViewHolder viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_brand_details, parent, false);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				viewHolder.tv_like = (TextView) view.findViewById(R.id.tv_like);
				viewHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				viewHolder.tv_spread = (TextView) view.findViewById(R.id.tv_spread);
				viewHolder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
				viewHolder.img_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			TemplateBean bean = list.get(position);
			viewHolder.tv_name.setText(bean.getTitle());
			viewHolder.tv_content.setText(bean.getContent());
			// Paths longer than 10 characters are loaded behind the media prefix. Null or shorter
			// ones, such as an empty imagePath, show the bundled placeholder.
			if (!(bean.getPath()==null)&&bean.getPath().length()>10){
				Utils.displayImage(viewHolder.img_pic, "http://media.example/TJsyh" + bean.getPath());
			}else{
				viewHolder.img_pic.setImageResource(R.drawable.img_brand);
			}

			// A new listener is set on every bind and replaces the one from the row's previous
			// position. When the content runs past 9 lines, the parent list is asked not to
			// intercept touches, so the gesture stays with the text. Returning false lets the
			// TextView still handle the event.
			viewHolder.tv_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(viewHolder.tv_content.getLineCount() > 9) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					return false;
				}
			});

			return view;
		}

		/**
		 * Caches the row's views after the first inflate, so a reused row skips the lookups.
		 */
		private class ViewHolder {
			public ImageView img_pic;
			public TextView tv_name, tv_content, tv_comment, tv_like, tv_spread;

		}

	}

}
