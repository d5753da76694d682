/*
 * Shows the profile stored under ICallApplication.CONTACTS_USERNAME. Text fields are read from
 * SharedPreferenceUtil keys that end in that user name. Life photos arrive later:
 * HttpRequestUtil.GetInfo replies to the handler, which fills lifepics and the three photo views.
 * onCreate and onResume both run setInfo and re-request the photos, so edits made in child screens
 * show up on return. Taps go through one shared onClick switch to the preview, editing and company
 * screens. The scan button feeds onActivityResult, which sends an IM friend request unless
 * isMyFriend finds the scanned id in the local friend list.
 */
package com.lorvario.taojinoaSH.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karics.library.zxing.android.CaptureActivity;
import com.lorvario.taojinoaSH.AvatarPreview;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandMyBrandActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.person.BrowsingHistoryActivity;
import com.lorvario.taojinoaSH.more.person.CompanyShipinActivity;
import com.lorvario.taojinoaSH.more.person.CompanyZhanActivity;
import com.lorvario.taojinoaSH.more.person.QuickSeeActivity;
import com.lorvario.taojinoaSH.more.person.ShootCardActivity;
import com.lorvario.taojinoaSH.more.person.TrendShowActivity;
import com.lorvario.taojinoaSH.more.person.VideoBackActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonMyInforFriend extends BaseActivity implements OnClickListener{

	private CircularImage iv_headpicture;
	private TextView tv_friend_person_name,tv_friend_person_company,
	tv_friend_person_job,tv_friend_person_phone,tv_friend_person_weixin,
	tv_friend_person_address,tv_friend_person_company_signature,title;
	private LinearLayout li_friend_trends,li_friend_browse_record,
	li_friend_company_introduce,li_friend_my_need,ll_life_pic;

	private Button btn_friend_send_message,btn_friend_change_connection,btn_friend_company_weizhan,
	btn_friend_company_shipin,btn_friend_change_card,btn_friend_radar_exchange,btn_friend_scan_qr_cord,
	btn_friend_shoot_card,btn_compile_personinfo;

	private ImageView iv_pic1,iv_pic2,iv_pic3,iv_qr_card_click;

	private FriendsInfor friendsInfor;

	private String introduce;//公司介绍

	private String requirement;//我的需求
	/**
	 * Photo paths from the latest GetInfo reply, in server order. Indexes 0 to 2 back iv_pic1 to
	 * iv_pic3, and the handler clears the list before each refill.
	 */
	private ArrayList<String> lifepics = new ArrayList<String>();
	
	//扫描二维码
	private static final int REQUEST_CODE_SCAN   =  0x0000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_friend_infoma);

		// initview must run before setInfo, because setInfo writes into the views that initview
		// looks up.
		initview();

		//取得个人生活照
		HttpRequestUtil.GetInfo(ICallApplication.CONTACTS_USERNAME,handler);

		//初始化Info
		setInfo();

		//获取自己的id
		try {
			// The IM id is copied here so the QR click handler can tell whether an id is available
			// yet. Any exception is only logged, and MYUID keeps its earlier value.
			ICallApplication.MYUID = IMGlobalEnv.FromUid;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//刷新个人资料
	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are read again each time the screen comes back to the front, so values saved
		// by EditMyInfoActivity or PersonMyInfoChange appear without a restart.
		setInfo();

		//取得个人生活照
		HttpRequestUtil.GetInfo(ICallApplication.CONTACTS_USERNAME,handler);
	}

	private void initview(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("个人资料");
		this.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Returns result code 40 to whichever activity started this one. This class also
				// treats 40 from its own children as the signal to reload its fields.
				PersonMyInforFriend.this.setResult(40);
				PersonMyInforFriend.this.finish();
			}
		});

		//编辑个人资料
		btn_compile_personinfo=(Button) findViewById(R.id.btn_compile_personinfo);
		btn_compile_personinfo.setVisibility(View.VISIBLE);
		btn_compile_personinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonMyInforFriend.this,EditMyInfoActivity.class);
				// Request code 0 is not checked on return. Only a result code of 40 from the
				// editor makes onActivityResult call setInfo, and onResume refreshes in any case.
				startActivityForResult(intent,0);
			}
		});

		iv_headpicture=(CircularImage)findViewById(R.id.iv_headpicture);
		iv_headpicture.setOnClickListener(this);

		tv_friend_person_name=(TextView)findViewById(R.id.tv_friend_person_name);//姓名

		tv_friend_person_company=(TextView)findViewById(R.id.tv_friend_person_company);//单位

		tv_friend_person_job=(TextView)findViewById(R.id.tv_friend_person_job);//职位

		tv_friend_person_phone=(TextView)findViewById(R.id.tv_friend_person_phone);//电话

		tv_friend_person_weixin=(TextView)findViewById(R.id.tv_friend_person_weixin);//微信

		tv_friend_person_address=(TextView)findViewById(R.id.tv_friend_person_address);//地址

		tv_friend_person_company_signature=(TextView)findViewById(R.id.tv_friend_person_company_signature);//一句话介绍

		li_friend_trends=(LinearLayout)findViewById(R.id.li_friend_trends);//动态
		li_friend_trends.setOnClickListener(this);

		li_friend_browse_record=(LinearLayout)findViewById(R.id.li_friend_browse_record);//浏览记录
		li_friend_browse_record.setOnClickListener(this);

		li_friend_company_introduce=(LinearLayout)findViewById(R.id.li_friend_company_introduce);//公司介绍
		li_friend_company_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonMyInforFriend.this,PersonMyInfoChange.class);
				intent.putExtra("titlename", "公司介绍");
				// introduce holds whatever setInfo last read, so PersonMyInfoChange opens with the
				// current company introduction under the given title.
				intent.putExtra("info", introduce);
				startActivityForResult(intent, 0);
			}
		});

		li_friend_my_need=(LinearLayout)findViewById(R.id.li_friend_my_need);//我的需求
		li_friend_my_need.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonMyInforFriend.this,PersonMyInfoChange.class);
				intent.putExtra("titlename", "我的需求");
				intent.putExtra("info", requirement);
				startActivityForResult(intent, 0);
			}
		});

		//发送消息
		btn_friend_send_message=(Button)findViewById(R.id.btn_friend_send_message);
		//变更人脉
		btn_friend_change_connection=(Button)findViewById(R.id.btn_friend_change_connection);
		//个人二维码
		iv_qr_card_click=(ImageView)findViewById(R.id.iv_qr_card_click);
		iv_qr_card_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty MYUID means the IM id was not ready when onCreate ran. The tap then
				// only re-reads it from IMGlobalEnv and shows a toast, so a second tap is needed
				// to open QrCardScanActivity.
				if(ICallApplication.MYUID.equals("")){
					Toast.makeText(PersonMyInforFriend.this, "正在生成二维码", Toast.LENGTH_SHORT).show();
					ICallApplication.MYUID = IMGlobalEnv.FromUid;
				}else{
					startActivity(new Intent(PersonMyInforFriend.this,QrCardScanActivity.class));
				}
			}
		});


		//公司微站
		btn_friend_company_weizhan=(Button)findViewById(R.id.btn_friend_company_weizhan);
		btn_friend_company_weizhan.setOnClickListener(this);
		//公司视频
		btn_friend_company_shipin=(Button)findViewById(R.id.btn_friend_company_shipin);
		btn_friend_company_shipin.setOnClickListener(this);
		//变更名片
		btn_friend_change_card=(Button)findViewById(R.id.btn_friend_change_card);
		btn_friend_change_card.setOnClickListener(this);
		//雷达交换
		btn_friend_radar_exchange=(Button)findViewById(R.id.btn_friend_radar_exchange);
		btn_friend_radar_exchange.setOnClickListener(this);

		//扫描二维码
		btn_friend_scan_qr_cord=(Button)findViewById(R.id.btn_friend_scan_qr_cord);
		btn_friend_scan_qr_cord.setOnClickListener(this);

		//拍名片
		btn_friend_shoot_card=(Button)findViewById(R.id.btn_friend_shoot_card);
		btn_friend_shoot_card.setOnClickListener(this);

		//生活照
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
		// lifepics has not been filled yet at this point in onCreate. The handler attaches the
		// photo listeners once a reply lists photos.
		if(lifepics.size()>0) {
			iv_pic1.setOnClickListener(this);
			iv_pic2.setOnClickListener(this);
			iv_pic3.setOnClickListener(this);
		}
		ll_life_pic = (LinearLayout) findViewById(R.id.ll_life_pic);

	}

	/**
	 * Each field is read from a preference key made of a prefix plus CONTACTS_USERNAME, for
	 * example icall_name_ followed by the user name. The values are then pushed into the text
	 * views.
	 */
	private void setInfo() {
		String userName = ICallApplication.CONTACTS_USERNAME;
		String name = SharedPreferenceUtil.getInstance(this).getString(
				"icall_name_" + userName);

		String day = SharedPreferenceUtil.getInstance(this).getString("icall_day_" + userName);
		String company = SharedPreferenceUtil.getInstance(this).getString("icall_company_" + userName);
		String job = SharedPreferenceUtil.getInstance(this).getString("icall_job_" + userName);
		String age = SharedPreferenceUtil.getInstance(this).getString("icall_age_" + userName);
		String sex = SharedPreferenceUtil.getInstance(this).getString("icall_sex_" + userName);
		String weixin = SharedPreferenceUtil.getInstance(this).getString("icall_weixin_" + userName);
		String address = SharedPreferenceUtil.getInstance(this).getString("icall_address_" + userName);
		String signature = SharedPreferenceUtil.getInstance(this).getString("icall_signature_" + userName);
		String introduce = SharedPreferenceUtil.getInstance(this).getString("icall_introduce_" + userName);
		String requirement = SharedPreferenceUtil.getInstance(this).getString("icall_requirement_" + userName);


		// Cached in fields because the company-introduction and my-need rows pass these values to
		// PersonMyInfoChange when tapped.
		this.introduce = introduce;//公司介绍
		this.requirement = requirement;//我的需求


		tv_friend_person_name.setText(name);
		tv_friend_person_company.setText(company);
		tv_friend_person_job.setText(job);
		// The phone row comes from Utils.getContactsUserName, not from a stored preference.
		tv_friend_person_phone.setText(Utils.getContactsUserName());
		tv_friend_person_weixin.setText(weixin);
		tv_friend_person_address.setText(address);
		tv_friend_person_company_signature.setText(signature);


		// When isUpdata is set, the avatar is loaded from the stored icall_headpic_ path appended
		// to the media base address. Otherwise the in-memory bitmap ICallApplication.edthpic is
		// shown.
		if(ICallApplication.isUpdata) {
			String url = SharedPreferenceUtil.getInstance(this).getString(
					"icall_headpic_" + userName);
			Utils.displayImage(iv_headpicture, "http://media.example/app" + url);
		}else{
			iv_headpicture.setImageBitmap(ICallApplication.edthpic);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()){
		//头像查看
		case R.id.iv_headpicture:
			String url = SharedPreferenceUtil.getInstance(this).getString(
					"icall_headpic_" + ICallApplication.CONTACTS_USERNAME);
			// The preview opens only when a head-picture path has been stored. The raw stored
			// path, without the media prefix, is passed as picPath.
			if (url != null && !TextUtils.isEmpty(url)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonMyInforFriend.this, AvatarPreview.class);
				picIntent.putExtra("picPath", url);
				startActivity(picIntent);
			}
			break;
		case R.id.li_friend_trends://动态，显示个人动态圈
			Intent intent1 = new Intent (this,TrendShowActivity.class);
			intent1.putExtra("nickname", tv_friend_person_name.getText().toString());
			// The user id comes from ICallApplication.myId, while the nickname is taken from the
			// name view as setInfo filled it.
			intent1.putExtra("userId", ICallApplication.myId);
			startActivity(intent1);
			break;
		case R.id.li_friend_browse_record:
			startActivity(new Intent(this,BrowsingHistoryActivity.class));
			break;
		case R.id.iv_pic1:
			// Each photo view maps to a fixed lifepics index. The handler registers a view as a
			// listener only when the list had that many entries.
			String pic1 = lifepics.get(0);
			if (pic1 != null && !TextUtils.isEmpty(pic1)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonMyInforFriend.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic1);
				startActivity(picIntent);
			}
			break;
		case R.id.iv_pic2:
			String pic2 = lifepics.get(1);
			if (pic2 != null && !TextUtils.isEmpty(pic2)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonMyInforFriend.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic2);
				startActivity(picIntent);
			}
			break;
		case R.id.iv_pic3:
			String pic3 = lifepics.get(2);
			if (pic3 != null && !TextUtils.isEmpty(pic3)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonMyInforFriend.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic3);
				startActivity(picIntent);
			}
			break;
		case R.id.btn_friend_company_weizhan://微站
			String cw_type = SharedPreferenceUtil.getInstance(this).getString(
					"icall_cw_type_"+ ICallApplication.CONTACTS_USERNAME);
			// The icall_cw_type_ preference picks the target screen. An empty value opens
			// CompanyZhanActivity, brand_space opens BrandMyBrandActivity, and any other value
			// opens QuickSeeActivity with the stored site id and name and ismy set.
			if("".equals(cw_type)) {
				startActivity(new Intent(this, CompanyZhanActivity.class));
			}else if("brand_space".equals(cw_type)){
				startActivity(new Intent(this, BrandMyBrandActivity.class));
			}else{
				String bs_web = SharedPreferenceUtil.getInstance(this).getString(
						"icall_bs_web_"+ ICallApplication.CONTACTS_USERNAME);
				String cwName = SharedPreferenceUtil.getInstance(this).getString(
						"icall_cwName_"+ ICallApplication.CONTACTS_USERNAME);
				intent = new Intent();
				intent.setClass(this, QuickSeeActivity.class);
				intent.putExtra("id",bs_web);
				intent.putExtra("name",cwName);
				intent.putExtra("ismy",true);
				startActivity(intent);
			}
			break;
		case R.id.btn_friend_company_shipin:
			String companyVedio = SharedPreferenceUtil.getInstance(this).getString(
					"icall_companyvedio_" + ICallApplication.CONTACTS_USERNAME);
			// An empty stored video path opens CompanyShipinActivity. Otherwise VideoBackActivity
			// receives the stored path with ismy set.
			if ("".equals(companyVedio)) {
				startActivity(new Intent(this, CompanyShipinActivity.class));
			}else{
				System.out.println("companyVedio:" + companyVedio);
				intent = new Intent();
				intent.setClass(this, VideoBackActivity.class);
				intent.putExtra("path", companyVedio);
				intent.putExtra("ismy",true);
				startActivity(intent);
			}
			break;
		case R.id.btn_friend_change_card:
			intent = new Intent();
			// The card-change and radar-exchange buttons both open NotOpenedActvity.
			intent.setClass(this, NotOpenedActvity.class);
			startActivity(intent);
			break;
		case R.id.btn_friend_radar_exchange:
			intent = new Intent();
			intent.setClass(this, NotOpenedActvity.class);
			startActivity(intent);
			break;
		case R.id.btn_friend_shoot_card:
			startActivity(new Intent(this, ShootCardActivity.class));
			break;
		case R.id.btn_friend_scan_qr_cord:
			intent = new Intent(this,CaptureActivity.class);
			// The scan result comes back through onActivityResult with REQUEST_CODE_SCAN.
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			break;
		default:
			break;
		}
	}

	/**
	 * The Handler is built without a Looper, so it binds to the looper of the thread that creates
	 * the activity and can touch views directly.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what equals ICallApplication.GetInfo are handled, and msg.obj
			// carries the raw JSON text.
			if (msg.what== ICallApplication.GetInfo) {
				String result = (String) msg.obj;
				JSONObject js = null;
				try {
					js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					// Photos are processed only when errcode is the string 0 and isCompleted
					// contains 1. Any other reply leaves lifepics and the image views as they
					// were.
					if (errorCode.equals("0")) {
						if(js.getString("isCompleted").contains("1")){
							// The list is cleared before refilling, so the repeated request from
							// onResume does not append the same paths again.
							lifepics.clear();
							JSONArray jsonArray = js.getJSONArray("arrLifePhoto");
							if(!"".equals(jsonArray)){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject child = jsonArray.getJSONObject(i);
									lifepics.add(child.getString("photoPath"));
								}
							}
							// At most three photos are shown. A reply with two entries fills
							// iv_pic1 and iv_pic2. Entries past the third stay in lifepics but are
							// not displayed.
							if (lifepics.size() > 0) {
								Utils.displayImage(iv_pic1,"http://media.example/app" + lifepics.get(0));
								iv_pic1.setOnClickListener(PersonMyInforFriend.this);
								if (lifepics.size() > 1) {
									Utils.displayImage(iv_pic2,"http://media.example/app" + lifepics.get(1));
									iv_pic2.setOnClickListener(PersonMyInforFriend.this);
								}
								if (lifepics.size() > 2) {
									Utils.displayImage(iv_pic3,"http://media.example/app" + lifepics.get(2));
									iv_pic3.setOnClickListener(PersonMyInforFriend.this);
								}
							}else{
								// With zero photos the whole life-photo row is hidden, and nothing
								// in this class makes it visible again.
								ll_life_pic.setVisibility(View.GONE);
							}
						}



					}
				}catch (JSONException e) {
					// A missing field or malformed text is only logged, and the screen keeps its
					// previous photos.
					e.printStackTrace();
				}
			}
		}};

		/**
		 * Scans the friends loaded from the IM database for ICallApplication.IM_USERNAME in a
		 * single pass. Returns true at the first user id equal to the scanned text, and false for
		 * an empty list.
		 */
		private boolean isMyFriend(String myFriend) {
			boolean isDuplication=false;
			//获取好友列表ImfriendsService
			List<FriendsInfor> tempFriendslist = ImClient.getInstance(this).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
			for (int i = 0; i < tempFriendslist.size(); i++) {
				if(tempFriendslist.get(i).getUserId().equals(myFriend)) {
					isDuplication = true;
					break;
				}
			}
			return isDuplication;
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 625 from CaptureActivity is the only one treated as a scan here.
			// codedContent holds the decoded text, which is compared directly with the friends'
			// user ids.
			if (requestCode == REQUEST_CODE_SCAN && resultCode == 625) {
				if(data!=null) {
					String content = data.getStringExtra("codedContent");
					if(!content.equals("")) {
						// The request payload joins four values with commas: contacts user name,
						// own IM uid, nickname and head picture, giving name,uid,nick,pic. It is
						// sent with the type string 73.
						String addRuquest = ICallApplication.CONTACTS_USERNAME + "," + IMGlobalEnv.FromUid + "," + IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic;
						if(isMyFriend(content)){
							Toast.makeText(this, "你们已经是好友关系了", Toast.LENGTH_SHORT).show();
						}else{
							// The friend request is sent only while IMClientState is IM_STATE_ONLINE; in any
							// other state only a toast is shown.
							if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE) {
								//这里是发送添加好友的请求
								ImClient.getInstance(this).getImChatService().sendMeessage(content, addRuquest,"73");
								Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Result 40 from any request reloads the stored fields, including results from the
			// editors opened with request code 0.
			if(resultCode==40){
				System.out.println("356");
				setInfo();
			}
		}

}
