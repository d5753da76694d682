/*
 * Shows a profile screen in one of three modes chosen by the "personal_type" extra: a first-layer
 * contact, a second-layer contact, or the logged-in user's own info. In the two contact modes,
 * onResume fetches the other user's profile over HTTP and asks the IM client to search for the
 * friend. mHandler parses the JSON into fields and setContentView copies them into the views,
 * while onMessage builds friendsInfor from the IM search reply. Taps go through onClick, and items
 * in the "more" list go through handler; both check relationship ("-1" phone contact, "0"
 * non-friend, "1"/"2" layers) and friendsInfor before opening other screens or sending IM
 * messages. Own-info mode reads everything from SharedPreferenceUtil keys that end with the
 * logged-in username.
 */
package com.lorvario.taojinoaSH;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandDetailsActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandMyBrandActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.HisFriendActivity;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentsActivity;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.Shield_Report_Pullblack;
import com.lorvario.taojinoaSH.layer_contacts.share_business_card.LayerContactsFriendsActivity;
import com.lorvario.taojinoaSH.message.SendRedPacActivity;
import com.lorvario.taojinoaSH.more.EditMyInfoActivity;
import com.lorvario.taojinoaSH.more.PersonMyInfoChange;
import com.lorvario.taojinoaSH.more.QrCardScanActivity;
import com.lorvario.taojinoaSH.more.person.BrowsingHistoryActivity;
import com.lorvario.taojinoaSH.more.person.CompanyShipinActivity;
import com.lorvario.taojinoaSH.more.person.CompanyZhanActivity;
import com.lorvario.taojinoaSH.more.person.QuickSeeActivity;
import com.lorvario.taojinoaSH.more.person.RadarExchangeActivity;
import com.lorvario.taojinoaSH.more.person.ShootCardActivity;
import com.lorvario.taojinoaSH.more.person.TrendShowActivity;
import com.lorvario.taojinoaSH.more.person.VideoBackActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.ToastUiil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in findView and mHandler, and as the IM message
 * listener that receives friend-search replies once registered in onResume or by the card button.
 */
public class PersonalInformationActvity extends BaseActivity implements View.OnClickListener,IMessageListener {
	/**
	 * Request code for the QR scanner launched with startActivityForResult; the other screens
	 * started for a result pass the literal 0 as well.
	 */
	private final int REQUEST_CODE_SCAN= 0;
	/**
	 * LUCKY_MONEY through SAVE_CONTACTS are the "what" codes the more-list click listeners send to
	 * handler; each value is distinct so handler's if-chain runs exactly one branch.
	 */
	private final int LUCKY_MONEY = 1001;							//发红包
	private final int SHARE_BUSINESS_CARD = 1002;					//分享名片
	private final int SHIELD_REPORT_PULLBLACK = 1003;				//屏蔽 、举报、拉黑
	private final int RELIEVE_FRIENDS_RELATIONSHIP = 1004;			//解除好友关系
	private final int SAVE_CONTACTS = 1005;							//存入本地联络录
	/**
	 * CONTENTVIEW through SHARE_WEIBO are only sent to popHandler, so they need to differ from
	 * each other but not from handler's codes.
	 */
	private final int CONTENTVIEW = 1011;
	private final int SHARE_WECHAT = 1012;
	private final int SHARE_PENGYOUQUAN = 1013;
	private final int SHARE_WEIBO = 1014;
	/**
	 * The first list sits inside ll_personal_more and the second inside ll_personal_more_second;
	 * setList fills only the one that matches personal_type.
	 */
	private ListView lv_personal_more_list,lv_personal_more_list_second;//右边列表栏
	private Dialog mydialog;
	private LinearLayout ll_back;
	private CircularImage iv_headpicture;//头像
	private TextView title,tv_personal_name,tv_personal_company,tv_personal_job,tv_personal_same_friend;//姓名，公司，职位，共同好友
	private TextView tv_personal_phone,tv_personal_weixin,tv_personal_address,tv_personal_connection,tv_personal_connection_tips;//电话,微信,地址,联系人,联系人等级
	private TextView tv_personal_company_signature,tv_contacts_type;//公司签名，联系人 一、二层人脉
	private LinearLayout ll_personal_company_introduce,ll_personal_my_need,ll_personal_trends,ll_personal_same_friend,ll_more_person_info,
			ll_personal_first_function,ll_personal_second_function,ll_personal_change_connection,ll_personnal_add,ll_personnal_invitation,
			ll_personal_connection,ll_personal_browse_record;//公司介绍，我的需求、个人信息更多,一二层，一二功能区，更改关系、加好友 邀请，联系人,
	private Button btn_personal_add_send_message,btn_personal_add,btn_personal_invitation,btn_compile_personinfo;//发送消息、加好友、邀请、编辑
	private Button btn_personal_company_weizhan,btn_personal_company_shipin,btn_personal_change_card,
			btn_personal_radar_exchange,btn_personal_scan_qr_code,btn_personal_shoot_card,btn_personal_send_message,btn_personal_change_connection;
	//公司微站，公司视频，更换名片，雷达互换，二维码扫描，拍名片,发送消息,更改关系
	private LinearLayout ll_personal_more,ll_personal_more_second;//更多栏
	private MyProgressDialog dialog;
	/**
	 * Profile fields default to "" so that setContentView's "".equals checks treat fields the
	 * server left empty as hidden or absent.
	 */
	private String nickname = "";
	private String userId = "";
	private String companyName = "";
	private String position = "";
	private String phone = "";
	private String weixing = "";
	/**
	 * Starts as "-1" (phone contact) until the profile reply arrives, so actions gated on "0", "1"
	 * or "2" show their non-user toast if tapped before then.
	 */
	private String relationship = "-1";
	private String companySign = "";
	private String companyIntroduction = "";
	private String city = "";
	private String headImg = "";
	private String demand = "";
	private MyConfirmDialog mDialog;
	private String invitContent = "";	// 邀请信息
	private ImageView iv_hook_lvs, iv_hook_lvf;// 好友类型更改
	private Button btn_cancle_change_friend_connect, btn_ensure_change_friend_connect;	// 更换好友关系弹框(取消，确定)
	private ImageView iv_pic1, iv_pic2, iv_pic3; // 生活美图
	private LinearLayout ll_life_pic;
	
	/**
	 * An empty cw_type means the contact has no micro-site; bs_web is only read from the reply
	 * when cw_type is non-empty.
	 */
	private String cw_type = "";
	private String bs_web = "";
	private String companyVedio = "";
	/**
	 * Stays -1 only until onCreate reads the extra, which falls back to Constants.PERSONAL_FIRST
	 * when the extra is absent.
	 */
	private int personal_type = -1 ;
	/**
	 * Created on the first showPopWindow call and reused by later calls.
	 */
	private PopupWindow popupWindow = null;// 分享弹出框
	/**
	 * In contact modes this intent extra is the IM search key, the profile request key, the SMS
	 * target and the number checked against local contacts.
	 */
	private String phoneNum = "";
	private ImageView iv_qr_card_click;
	/**
	 * Null until onMessage parses a SEARCH_FRIEND reply; every IM action checks it first and shows
	 * a failure toast when it is missing.
	 */
	private FriendsInfor friendsInfor;
	private String CommonFriends = "";
	/**
	 * ls marks the second-layer option as chosen in the change-relationship dialog and lf the
	 * first-layer one; the dialog's click handlers keep at most one of them true.
	 */
	private boolean ls = false;
	private String introduce,requirement;
	private boolean lf = false;
	/**
	 * Reset to true before each duplicate scan in handler and cleared when any stored number
	 * equals phoneNum.
	 */
	private boolean sucess = true;

	/**
	 * Photo paths from the reply's arrLifePhoto array, in server order; only the first three are
	 * displayed, in iv_pic1 to iv_pic3.
	 */
	private ArrayList<String> lifepics = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be inflated before findView, because findViewById searches the
		// inflated content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// findView must run before initLayout, which sets text and visibility on the views it
		// looks up.
		findView();
		Intent it = getIntent();
		personal_type = it.getIntExtra("personal_type", Constants.PERSONAL_FIRST);//联系人类型
		initLayout();	
	}
	
	/**
	 * In contact modes, shows the name and phone from the extras right away, before the server
	 * profile arrives, and fills the more list. In own-info mode it hides contact-only controls
	 * and loads saved data. The three types are checked with separate ifs, so any other value
	 * leaves the XML defaults in place.
	 */
	private void initLayout() {
		if(personal_type==Constants.PERSONAL_FIRST){//一级人脉
			phoneNum = getIntent().getStringExtra("phone");
			nickname = getIntent().getStringExtra("phoneName");
			tv_personal_name.setText(nickname);
			// Drops the first two characters, so "8612345678901" is shown as "12345678901"; the
			// "phone" extra must be non-null and at least two characters long.
			tv_personal_phone.setText(phoneNum.substring(2));
			tv_contacts_type.setVisibility(View.VISIBLE);
			iv_qr_card_click.setVisibility(View.GONE);
			ll_personal_trends.setVisibility(View.VISIBLE);//动态区显示
			ll_personal_same_friend.setVisibility(View.GONE);//隐藏共同好友
			ll_personal_browse_record.setVisibility(View.VISIBLE);//浏览记录显示
			ll_personal_first_function.setVisibility(View.VISIBLE);//功能区显示 微站、视频、名片、雷达、条码、拍名片
			ll_personal_second_function.setVisibility(View.VISIBLE);//功能区显示
			ll_more_person_info.setVisibility(View.VISIBLE);//右上角更多图标显示
			setList();//填充更多栏列表
			tv_contacts_type.setText("一层人脉");
			tv_personal_same_friend.setText("共同好友");
		}else if(personal_type==Constants.PERSONAL_SECOND){//二级人脉
			phoneNum = getIntent().getStringExtra("phone");
			nickname = getIntent().getStringExtra("phoneName");
			// CommonFriends is read only in second-layer mode.
			CommonFriends = getIntent().getStringExtra("CommonFriends");
			tv_personal_name.setText(nickname);
			tv_personal_phone.setText(phoneNum.substring(2));
			tv_contacts_type.setVisibility(View.VISIBLE);
			iv_qr_card_click.setVisibility(View.GONE);
			ll_personal_trends.setVisibility(View.VISIBLE);//动态区显示
			ll_personal_same_friend.setVisibility(View.GONE);//隐藏共同好友
			ll_personal_browse_record.setVisibility(View.VISIBLE);//浏览记录显示
			ll_personal_first_function.setVisibility(View.VISIBLE);//功能区显示 微站、视频
			ll_personal_second_function.setVisibility(View.VISIBLE);
			ll_more_person_info.setVisibility(View.VISIBLE);//右上角更多图标显示
			setList();//填充更多栏列表
			tv_contacts_type.setText("二层人脉");
			// In second-layer mode the same-friend row is relabelled; in onClick this mode opens
			// HisFriendActivity keyed by phone number instead of SameFriend.
			tv_personal_same_friend.setText("他的朋友");
		}	
		if(personal_type==Constants.PERSONAL_INFO){
			try {
				// Copies the IM uid into ICallApplication.MYUID so the QR card tap can open the
				// card directly; any exception is only logged, so the screen still opens.
				ICallApplication.MYUID = IMGlobalEnv.FromUid;
			} catch (Exception e) {
				e.printStackTrace();
			}
			ll_personal_same_friend.setVisibility(View.GONE);//共同好友隐藏
			ll_personal_change_connection.setVisibility(View.GONE);//更改关系隐藏
			ll_personnal_add.setVisibility(View.GONE);//加好友隐藏
			ll_personnal_invitation.setVisibility(View.GONE);//邀请隐藏
			ll_personal_connection.setVisibility(View.GONE);//联系人隐藏
			tv_contacts_type.setVisibility(View.GONE);//联系人类别隐藏
			iv_qr_card_click.setVisibility(View.VISIBLE);//条码显示
			ll_more_person_info.setVisibility(View.GONE);//更多隐藏
			btn_compile_personinfo.setVisibility(View.VISIBLE);//编辑按钮显示
			// Own data is loaded only in this mode; onResume sends no profile request here.
			setInfo();
		}
	}
	
	
	/**
	 * Reads each field from the key "icall_<field>_" followed by CONTACTS_USERNAME, the same
	 * per-user scheme onClick uses for cw_type, bs_web, cwName and companyvedio. The day, age and
	 * sex reads are discarded.
	 */
	private void setInfo() {
		//个人信息
		String name =  SharedPreferenceUtil.getInstance(this).getString("icall_name_"+ICallApplication.CONTACTS_USERNAME);
        SharedPreferenceUtil.getInstance(this).getString("icall_day_"+ICallApplication.CONTACTS_USERNAME);
        String company =  SharedPreferenceUtil.getInstance(this).getString("icall_company_"+ICallApplication.CONTACTS_USERNAME);
        String job =  SharedPreferenceUtil.getInstance(this).getString("icall_job_"+ICallApplication.CONTACTS_USERNAME);
        SharedPreferenceUtil.getInstance(this).getString("icall_age_"+ICallApplication.CONTACTS_USERNAME);
        SharedPreferenceUtil.getInstance(this).getString("icall_sex_"+ICallApplication.CONTACTS_USERNAME);
        String weixin =  SharedPreferenceUtil.getInstance(this).getString("icall_weixin_"+ICallApplication.CONTACTS_USERNAME);
        String address =  SharedPreferenceUtil.getInstance(this).getString("icall_address_"+ICallApplication.CONTACTS_USERNAME);
        String signature =  SharedPreferenceUtil.getInstance(this).getString("icall_signature_"+ICallApplication.CONTACTS_USERNAME);
        String introduce_con =  SharedPreferenceUtil.getInstance(this).getString("icall_introduce_"+ICallApplication.CONTACTS_USERNAME);
        String requirement_con =  SharedPreferenceUtil.getInstance(this).getString("icall_requirement_"+ICallApplication.CONTACTS_USERNAME);
        // Kept in fields so that onClick passes the user's own intro and requirement to
        // PersonMyInfoChange in own-info mode, rather than the server's companyIntroduction and
        // demand.
        this.introduce = introduce_con;
        this.requirement = requirement_con;
        tv_personal_name.setText(name);
        tv_personal_company.setText(company);
        tv_personal_job.setText(job);
        // Shows at most the last 11 characters of the username, and Math.max keeps the start from
        // going negative. For example, a 13-character "8612345678901" gives start 2 and
        // "12345678901", while "12345" gives start 0 and the whole string.
        tv_personal_phone.setText(StringUtils.substring(ICallApplication.CONTACTS_USERNAME, Math.max(0, ICallApplication.CONTACTS_USERNAME.length()-11), ICallApplication.CONTACTS_USERNAME.length()));
        tv_personal_weixin.setText(weixin);
        tv_personal_address.setText(address);
        tv_personal_company_signature.setText(signature);
        //头像
        if(ICallApplication.isUpdata){
        	String url = SharedPreferenceUtil.getInstance(this).getString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(iv_headpicture, "http://server.example/TJsyh"+url);
        }else{
        	iv_headpicture.setImageBitmap(ICallApplication.edthpic);
        }	
	}
	
	/**
	 * Looks up every view and registers this activity as the click listener. iv_pic1 to iv_pic3
	 * are looked up here but only get listeners in mHandler once photos exist, so taps on an empty
	 * photo row do nothing.
	 */
	private void findView() {
		title = (TextView)findViewById(R.id.title_name);
		title.setText("个人资料");
		tv_personal_same_friend = (TextView) findViewById(R.id.tv_personal_same_friend);//共同好友控件
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_personal_connection = (LinearLayout)findViewById(R.id.ll_personal_connection);//联系人
		ll_personal_more = (LinearLayout)findViewById(R.id.ll_personal_more);//一层更多栏
		ll_personal_more_second = (LinearLayout)findViewById(R.id.ll_personal_more_second);//二层更多栏
		ll_more_person_info = (LinearLayout)findViewById(R.id.ll_more_person_info);
		ll_more_person_info.setOnClickListener(this);
		btn_compile_personinfo = (Button)findViewById(R.id.btn_compile_personinfo);//个人资料编辑按钮
		btn_compile_personinfo.setOnClickListener(this);
		lv_personal_more_list = (ListView)findViewById(R.id.lv_personal_more_list);//一层更多栏列表	
		lv_personal_more_list_second = (ListView)findViewById(R.id.lv_personal_more_list_second);//二层更多栏列表
		tv_contacts_type = (TextView)findViewById(R.id.tv_contacts_type);//联系人类型
		iv_qr_card_click = (ImageView) findViewById(R.id.iv_qr_card_click);
		iv_qr_card_click.setOnClickListener(this);
		//个人信息栏
		iv_headpicture = (CircularImage)findViewById(R.id.iv_headpicture);//头像
		tv_personal_name = (TextView)findViewById(R.id.tv_personal_name);//姓名
		tv_personal_company = (TextView)findViewById(R.id.tv_personal_company);//公司
		tv_personal_job = (TextView)findViewById(R.id.tv_personal_job);//职业
		tv_personal_phone = (TextView)findViewById(R.id.tv_personal_phone);//电话
		tv_personal_weixin = (TextView)findViewById(R.id.tv_personal_weixin);//微信
		tv_personal_address = (TextView)findViewById(R.id.tv_personal_address);//地址
		tv_personal_connection = (TextView)findViewById(R.id.tv_personal_connection);//联系人关系
		tv_personal_connection_tips = (TextView)findViewById(R.id.tv_personal_connection_tips);//联系人一、二层
		tv_personal_company_signature = (TextView)findViewById(R.id.tv_personal_company_signature);//公司签名
		ll_personal_company_introduce = (LinearLayout)findViewById(R.id.ll_personal_company_introduce);//公司介绍
		ll_personal_my_need = (LinearLayout)findViewById(R.id.ll_personal_my_need);//我的需求
		/**
		 * 动态、共同好友、浏览记录栏
		 */
		ll_personal_trends = (LinearLayout)findViewById(R.id.ll_personal_trends);//个人动态
		ll_personal_same_friend = (LinearLayout)findViewById(R.id.ll_personal_same_friend);//共同好友通讯录
		ll_personal_browse_record = (LinearLayout)findViewById(R.id.ll_personal_browse_record);//浏览记录
		ll_personal_trends.setOnClickListener(this);
		ll_personal_same_friend.setOnClickListener(this);
		ll_personal_browse_record.setOnClickListener(this);
		ll_personal_company_introduce.setOnClickListener(this);
		ll_personal_my_need.setOnClickListener(this);
		/**
		 * 功能栏
		 */
		ll_personal_first_function = (LinearLayout)findViewById(R.id.ll_personal_first_function);//第一功能栏
		ll_personal_second_function = (LinearLayout)findViewById(R.id.ll_personal_second_function);//第二功能栏
		btn_personal_company_weizhan = (Button)findViewById(R.id.btn_personal_company_weizhan);//公司微站
		btn_personal_company_shipin = (Button)findViewById(R.id.btn_personal_company_shipin);//企业视频
		btn_personal_change_card = (Button)findViewById(R.id.btn_personal_change_card);//名片
		btn_personal_radar_exchange = (Button)findViewById(R.id.btn_personal_radar_exchange);//雷达互换
		btn_personal_scan_qr_code = (Button)findViewById(R.id.btn_personal_scan_qr_code);//二维码扫描
		btn_personal_shoot_card = (Button)findViewById(R.id.btn_personal_shoot_card);//拍名片
		btn_personal_company_weizhan.setOnClickListener(this);
		btn_personal_company_shipin.setOnClickListener(this);
		btn_personal_change_card.setOnClickListener(this);
		btn_personal_radar_exchange.setOnClickListener(this);
		btn_personal_scan_qr_code.setOnClickListener(this);
		btn_personal_shoot_card.setOnClickListener(this);
		/**
		 * 关系栏  更改关系(邀请)、加好友
		 */
		ll_personal_change_connection = (LinearLayout)findViewById(R.id.ll_personal_change_connection);//更改关系栏
		ll_personnal_add = (LinearLayout)findViewById(R.id.ll_personal_add);//加好友栏
		ll_personnal_invitation = (LinearLayout)findViewById(R.id.ll_personal_invitation);//邀请按钮
		ll_personal_change_connection.setOnClickListener(this);
		ll_personnal_add.setOnClickListener(this);
		ll_personnal_invitation.setOnClickListener(this);
		/**
		 * 功能按钮    发信息   更改关系   加好友 邀请
		 */
		btn_personal_send_message = (Button)findViewById(R.id.btn_personal_send_message);
		btn_personal_change_connection = (Button)findViewById(R.id.btn_personal_change_connection);
		btn_personal_add_send_message =(Button)findViewById(R.id.btn_personal_add_send_message);
		btn_personal_add = (Button)findViewById(R.id.btn_personal_add);
		btn_personal_invitation = (Button)findViewById(R.id.btn_personal_invitation);
		btn_personal_send_message.setOnClickListener(this);
		btn_personal_change_connection.setOnClickListener(this);
		btn_personal_add_send_message.setOnClickListener(this);
		btn_personal_add.setOnClickListener(this);
		btn_personal_invitation.setOnClickListener(this);	
		// Created once; onResume shows it while a profile request is pending and mHandler
		// dismisses it.
		if (dialog == null)
			dialog = new MyProgressDialog(this);
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
		ll_life_pic = (LinearLayout) findViewById(R.id.ll_life_pic);
	}
	/**
	 * Builds a SimpleAdapter from one-key maps ("class" to label) bound to tv_friend_more_name,
	 * and maps each clicked position to a handler code. The positions must follow the order of the
	 * data array: the second-layer list inserts the save-contact entry at 2, which moves
	 * block/report and unfriend to 3 and 4.
	 */
	private void setList(){
		if(personal_type==Constants.PERSONAL_FIRST){//一层
			String[] data={"发红包","分享名片","屏蔽/举报/拉黑","解除好友关系"};
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			for(String str:data){
				Map<String,String> map = new HashMap<String,String>();  
		        map.put("class",str);
		        list.add(map);
			}
			SimpleAdapter simple_adapter = new SimpleAdapter(this, list, R.layout.item_friend_more_list, new String[]{"class"}, new int[]{R.id.tv_friend_more_name});
    		lv_personal_more_list.setAdapter(simple_adapter);
    		lv_personal_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Hides the panel before dispatching, so it closes whichever action runs.
					ll_personal_more.setVisibility(View.GONE);
					if(position==0){
						// Sent through handler, so the action runs on the main looper after this
						// click callback returns.
						handler.sendEmptyMessage(LUCKY_MONEY);
					}else if(position==1){
						handler.sendEmptyMessage(SHARE_BUSINESS_CARD);
					}else if(position==2){
						handler.sendEmptyMessage(SHIELD_REPORT_PULLBLACK);
					}else if(position==3){
						handler.sendEmptyMessage(RELIEVE_FRIENDS_RELATIONSHIP);
					}			
				}
			});
    	}else if(personal_type==Constants.PERSONAL_SECOND){//二层
    		String[] data={"发红包","分享名片","存入本地通讯录","屏蔽/举报/拉黑","解除好友关系"};
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			for(String str:data){
				Map<String,String> map = new HashMap<String,String>();  
		        map.put("class",str);
		        list.add(map);
			}
			SimpleAdapter simple_adapter = new SimpleAdapter(this, list, R.layout.item_friend_more_list, new String[]{"class"}, new int[]{R.id.tv_friend_more_name});
			lv_personal_more_list_second.setAdapter(simple_adapter);
			lv_personal_more_list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Same dispatch as the first-layer list, with SAVE_CONTACTS added at position
					// 2.
					ll_personal_more_second.setVisibility(View.GONE);//二级更多栏隐藏
					if(position==0){
						handler.sendEmptyMessage(LUCKY_MONEY);//发红包
					}else if(position==1){//分享名片
						handler.sendEmptyMessage(SHARE_BUSINESS_CARD);
					}else if(position==2){
						handler.sendEmptyMessage(SAVE_CONTACTS);
					}else if(position==3){//屏蔽、举报、拉黑
						handler.sendEmptyMessage(SHIELD_REPORT_PULLBLACK);
					}else if(position==4){//解除好友关系
						handler.sendEmptyMessage(RELIEVE_FRIENDS_RELATIONSHIP);
					}			
				}
			});
    		
    	}
	}
	/**
	 * 保存名片
	 * @param name
	 */
	public void  saveContact(String name,String phone){
		Intent intent = new Intent("android.intent.action.INSERT");  
        intent.putExtra("phone", phone);//电话
        intent.putExtra("name", name);//姓名
        intent.setType("vnd.android.cursor.dir/person"); //电话，姓名，地址  
          
        intent.setType(("vnd.android.cursor.dir/contact")); //电话，姓名  
          
        intent.setType("vnd.android.cursor.dir/raw_contact"); //联系人profile数据，包含联系人的全部  
          
        startActivity(intent);
	}
	/**
	 * Inflates the share layout, creates the PopupWindow on the first call (wrap-content,
	 * focusable, dismissed by outside touches), wires the four entries and shows the window below
	 * tv_contacts_type.
	 */
	private void showPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// An empty background drawable is set because older Android releases only dismiss a
			// popup on outside touches when it has a background.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		TextView contentView = (TextView) view.findViewById(R.id.contentView);
		TextView share_weixin = (TextView) view.findViewById(R.id.share_weixin);
		TextView share_pengyouquan = (TextView) view.findViewById(R.id.share_pengyouquan);
		TextView share_weobo = (TextView) view.findViewById(R.id.share_weobo);
			
		// Only this entry dismisses the popup; it then asks popHandler to open
		// LayerContactsFriendsActivity with the profile fields. The three share entries send codes
		// whose popHandler branches are empty.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				popHandler.sendEmptyMessage(CONTENTVIEW);
			}
		});
		share_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				popHandler.sendEmptyMessage(SHARE_WECHAT);
			}
		});
		share_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popHandler.sendEmptyMessage(SHARE_PENGYOUQUAN);
			}
		});
		share_weobo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popHandler.sendEmptyMessage(SHARE_WEIBO);
			}
		});
		// Prevents calling showAsDropDown again while the popup is already visible.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(tv_contacts_type);
		}
	}
	/**
	 * Runs each time the screen comes to the front: it refetches the invitation text, and in
	 * contact modes it re-registers the IM listener, repeats the friend search and re-requests the
	 * profile, so changes made on other screens show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HttpRequestUtil.getInvitContent(mHandler);	// 获取邀请信息内容
		if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
			// The IM search runs only while online; otherwise friendsInfor stays null and the IM
			// actions show their failure toasts.
			if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {	// IM服务器已连接
				ImClient.getInstance(this).registerMessageListener(this);
				// The reply comes back through onMessage with cmd "SEARCH_FRIEND".
				ImClient.getInstance(this).getImChatService().searchFriend(phoneNum, IMGlobalEnv.FromUid, 0);
			}
			// A null or empty number skips the request, so the profile fields keep their defaults.
			if(phoneNum!=null&&!"".equals(phoneNum)){
				if(dialog!=null&&!dialog.isShowing()){
					dialog.show();
				}
				// mHandler's LOOK_FRIEND_INFO branch is where the profile JSON is parsed and this
				// progress dialog is dismissed.
				HttpRequestUtil.getOtherUserInfo(phoneNum,mHandler);//获取对方用户信息
			}
		}	
	}
	/**
	 * 显示对方信息
	 */
	private void setContentView() {
		tv_personal_name.setText(nickname);
		tv_personal_company.setText(companyName);
		tv_personal_job.setText(position);
		if ("".equals(phone)) {
			tv_personal_phone.setText("仅二级好友可见");
		} else {
			// Strips an "86" prefix, so "8612345678901" shows as "12345678901"; any other value is
			// shown as it is.
			if (phone.startsWith("86")) {
				tv_personal_phone.setText(phone.substring(2));
			} else {
				tv_personal_phone.setText(phone);
			}
		}
		if ("".equals(weixing)) {
			tv_personal_weixin.setText("仅二级好友可见");
		} else {
			tv_personal_weixin.setText(weixing);
		}
		tv_personal_address.setText(city);		
		if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
			// relationship decides which action row is visible: "-1" shows invitation, "0" shows
			// add friend, and "1" or "2" show change relationship. The tip reads "非好友", "L1" or
			// "L2". Any other value leaves the rows as they were.
			if("-1".equals(relationship)){	// 等于-1,为手机联系人
				tv_personal_connection.setText("手机联系人");
				tv_personal_connection_tips.setVisibility(View.GONE);
				ll_personal_change_connection.setVisibility(View.GONE);
				ll_personnal_add.setVisibility(View.GONE);
				ll_personnal_invitation.setVisibility(View.VISIBLE);
			} else if("0".equals(relationship)){ // 等于0,非好友
				tv_personal_connection.setText("手机联系人");
				tv_personal_connection_tips.setVisibility(View.VISIBLE);
				tv_personal_connection_tips.setText("非好友");
				ll_personal_change_connection.setVisibility(View.GONE);
				ll_personnal_add.setVisibility(View.VISIBLE);
				ll_personnal_invitation.setVisibility(View.GONE);
			} else if("1".equals(relationship)){ // 等于1,L1  好友,和本人之间为一层联系人
				tv_personal_connection.setText("手机联系人");
				tv_personal_connection_tips.setVisibility(View.VISIBLE);
				tv_personal_connection_tips.setText("L1");
				ll_personal_change_connection.setVisibility(View.VISIBLE);
				ll_personnal_add.setVisibility(View.GONE);
				ll_personnal_invitation.setVisibility(View.GONE);
			}else if("2".equals(relationship)){ // 等于2,L2  好友,和本人之间为二层联系人
				tv_personal_connection.setText("手机联系人");
				tv_personal_connection_tips.setVisibility(View.VISIBLE);
				tv_personal_connection_tips.setText("L2");
				ll_personal_change_connection.setVisibility(View.VISIBLE);
				ll_personnal_add.setVisibility(View.GONE);
				ll_personnal_invitation.setVisibility(View.GONE);
			}
		}
		tv_personal_company_signature.setText(companySign);
		// A headImg of ten characters or fewer counts as absent, and the current image is kept.
		if(headImg!=null&&headImg.length()>10){
			Utils.displayImage(iv_headpicture, "http://server.example/TJsyh"+headImg);
		}
	}
	@Override
	public void onClick(View view) {
		if (view == iv_pic1) {
			// get(0) cannot fail here, because mHandler attaches the photo listeners only when
			// lifepics is non-empty; the second and third photos check the size because there may
			// be fewer than three.
			String pic1 = lifepics.get(0);	
			if (pic1 != null && !TextUtils.isEmpty(pic1)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonalInformationActvity.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic1);
				startActivity(picIntent);
			}
		}
		if (view == iv_pic2) {
			String pic2 = lifepics.size() > 1 ? lifepics.get(1) : null;	
			if (pic2 != null && !TextUtils.isEmpty(pic2)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonalInformationActvity.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic2);
				startActivity(picIntent);
			}
		}
		if (view == iv_pic3) {
			String pic3 = lifepics.size() > 2 ? lifepics.get(2) : null;	
			if (pic3 != null && !TextUtils.isEmpty(pic3)) {
				Intent picIntent = new Intent();
				picIntent.setClass(PersonalInformationActvity.this, AvatarPreview.class);
				picIntent.putExtra("picPath", pic3);
				startActivity(picIntent);
			}
		}
		switch (view.getId()) {
		case R.id.ll_back://返回
			finish();
			break;
		case R.id.ll_personal_company_introduce://公司信息栏
			Intent intent1 = new Intent(this,PersonMyInfoChange.class);
			intent1.putExtra("titlename", "公司介绍");
			// Own-info mode passes the intro loaded from preferences, while contact modes pass the
			// server's companyIntroduction; requirement and demand follow the same rule below.
			intent1.putExtra("info", personal_type == Constants.PERSONAL_INFO ? introduce : companyIntroduction);
			startActivityForResult(intent1, 0);
			break;
		case R.id.ll_personal_my_need://我的需求
			Intent intent11 = new Intent(this,PersonMyInfoChange.class);
			intent11.putExtra("titlename", "我的需求");
			intent11.putExtra("info", personal_type == Constants.PERSONAL_INFO ? requirement : demand);
			startActivityForResult(intent11, 0);
			break;
		case R.id.ll_personal_trends://个人动态栏
			// A contact's moments open only for friends ("1" or "2"); own-info mode opens
			// TrendShowActivity with ICallApplication.myId.
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if(relationship.equals("1")||relationship.equals("2")){
					Intent pr = new Intent(this, MomentsActivity.class);
					pr.putExtra("nickname",nickname);
					pr.putExtra("userId", userId);
					startActivity(pr);				
				}else{
					Toast.makeText(this, "非好友无权限查看对方动态", Toast.LENGTH_SHORT).show();
				}			
			}
			if(personal_type == Constants.PERSONAL_INFO){
				Intent ts = new Intent(this, TrendShowActivity.class);
				ts.putExtra("nickname", tv_personal_name.getText().toString());
				ts.putExtra("userId", ICallApplication.myId);
				startActivity(ts);
			}
			break;
		case R.id.ll_personal_same_friend://共同好友栏
			// First-layer mode passes the server userId as "id", while second-layer mode passes
			// the phone number.
			if (personal_type == Constants.PERSONAL_FIRST){
				Intent intent2 = new Intent(this,SameFriend.class);
				intent2.putExtra("id", userId);
				intent2.putExtra("name", nickname);
				startActivityForResult(intent2, 0);
			} else if (personal_type == Constants.PERSONAL_SECOND){
				Intent intent2 = new Intent(this,HisFriendActivity.class);
				intent2.putExtra("id", phoneNum);
				intent2.putExtra("name", nickname);
				startActivityForResult(intent2, 0);
			}
			break;
		case R.id.ll_personal_browse_record: {//浏览记录栏
			Intent intent2 = new Intent();
			intent2.setClass(this,BrowsingHistoryActivity.class);
			startActivity(intent2);
			break;
		}
		/**
		 * 功能区
		 */
		case R.id.btn_personal_company_weizhan://企业微站
			// For a contact, an empty cw_type gives a toast, "brand_space" opens
			// BrandDetailsActivity and any other value opens QuickSeeActivity, both with bs_web.
			// In own-info mode the same choice is made from preferences, and an empty value opens
			// the creation screen.
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if ("".equals(cw_type)){
					Toast.makeText(this, "他还没有创建企业微站", Toast.LENGTH_SHORT).show();				
				}else {
					if ("brand_space".equals(cw_type)){
						Intent intent = new Intent();
						intent.setClass(this, BrandDetailsActivity.class);
						intent.putExtra("id", bs_web);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(this, QuickSeeActivity.class);
						intent.putExtra("id", bs_web);
						startActivity(intent);
					}
				}		
			} else if (personal_type == Constants.PERSONAL_INFO) {
				// These locals shadow the fields, so values read from preferences never overwrite
				// a contact's loaded cw_type or bs_web.
				String cw_type = SharedPreferenceUtil.getInstance(this).getString(
						"icall_cw_type_" + ICallApplication.CONTACTS_USERNAME);
				if ("".equals(cw_type)) {
					Intent intent = new Intent(this, CompanyZhanActivity.class);
					startActivity(intent);
				} else {
					if ("brand_space".equals(cw_type)) {
						Intent intent = new Intent(this, BrandMyBrandActivity.class);
						startActivity(intent);
					} else {
						String bs_web = SharedPreferenceUtil.getInstance(this).getString(
								"icall_bs_web_" + ICallApplication.CONTACTS_USERNAME);
						String cwName = SharedPreferenceUtil.getInstance(this).getString(
								"icall_cwName_" + ICallApplication.CONTACTS_USERNAME);
						Intent intent = new Intent();
						intent.setClass(this, QuickSeeActivity.class);
						intent.putExtra("id", bs_web);
						intent.putExtra("name", cwName);
						intent.putExtra("ismy", true);
						startActivity(intent);
					}
				}
			} 
			break;
		case R.id.btn_personal_company_shipin://公司视频
			// A contact's video path comes from the server and an empty one gives a toast. In
			// own-info mode an empty saved path opens the upload screen; otherwise playback opens
			// with ismy true.
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if ("".equals(companyVedio)) {
					Toast.makeText(this, "他还没有上传企业视频", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, VideoBackActivity.class);
					intent.putExtra("path", companyVedio);
					intent.putExtra("ismy", false);
					startActivity(intent);
				}
			} 
			if (personal_type == Constants.PERSONAL_INFO){
				String companyVedio = SharedPreferenceUtil.getInstance(this).getString(
						"icall_companyvedio_" + ICallApplication.CONTACTS_USERNAME);
				if ("".equals(companyVedio)) {
					Intent intent = new Intent(this, CompanyShipinActivity.class);
					startActivity(intent);
				} else {
					Intent intent2 = new Intent();
					intent2.setClass(this,VideoBackActivity.class);
					intent2.putExtra("path", companyVedio);
					intent2.putExtra("ismy", true);
					startActivity(intent2);
				}
			}
			
			break;
		case R.id.btn_personal_change_card://名片
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				// Needs the IM client to be online. Friends ("1" or "2") receive an IM message at
				// friendsInfor's user id, a non-friend ("0") is reached by number through
				// sendMSMeessage, and any other relationship gets a toast. The card is a
				// comma-joined string: label, FromUid, NickName, HeadPic, the user's own company,
				// own job and username.
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					ImClient.getInstance(this).registerMessageListener(this);
					// 名片上是我自己的公司与职位
					String myCompany = SharedPreferenceUtil.getInstance(this).getString("icall_company_" + ICallApplication.CONTACTS_USERNAME);
					String myJob = SharedPreferenceUtil.getInstance(this).getString("icall_job_" + ICallApplication.CONTACTS_USERNAME);
					if (relationship.equals("1") || relationship.equals("2")) {
						if (friendsInfor != null) {
							ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(), 
									"发送名片," + IMGlobalEnv.FromUid + "," + IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic + ","
									+ myCompany + "," + myJob +","+ ICallApplication.CONTACTS_USERNAME);
							Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (relationship.equals("0")) {// 非好友
							ImClient.getInstance(this).getImChatService().sendMSMeessage(
									phoneNum, 
									"发送名片," + IMGlobalEnv.FromUid + "," + IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic + ","
									+ myCompany + "," + myJob +","+ ICallApplication.CONTACTS_USERNAME);
							Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "非互助办公用户", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}				
			}
			if (personal_type == Constants.PERSONAL_INFO) {
				Toast.makeText(this, "此功能不支持对自己使用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_personal_radar_exchange://雷达互换
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				// Radar exchange and shooting a card both require a registered user ("0", "1" or
				// "2"); own-info mode opens them directly.
				if (relationship.equals("0") || relationship.equals("1") || relationship.equals("2")) {
					Intent intent = new Intent(this,RadarExchangeActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "非互助办公用户", Toast.LENGTH_SHORT).show();
				}
			} 
			if (personal_type==Constants.PERSONAL_INFO) {	// 雷达互换
				Intent intent = new Intent(this,RadarExchangeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_personal_scan_qr_code://二维码扫描
			// Opens the scanner in all three modes; the scanner reports back under
			// REQUEST_CODE_SCAN.
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND || personal_type == Constants.PERSONAL_INFO) {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);	
			}		
			break;
		case R.id.btn_personal_shoot_card://手机拍名片
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if (relationship.equals("0") || relationship.equals("1") || relationship.equals("2")) {
					Intent intent = new Intent(this, ShootCardActivity.class);
					startActivity(intent);		
				}else{
					Toast.makeText(this, "非互助办公用户", Toast.LENGTH_SHORT).show();
				}
			} 
			if (personal_type == Constants.PERSONAL_INFO) {
				Intent intent2 = new Intent(this, ShootCardActivity.class);
				startActivity(intent2);	
			}
			break;
		
		case R.id.ll_more_person_info://右面更多选项
			// Toggles the panel that matches the mode; bringToFront draws it above its sibling
			// views. Only VISIBLE and GONE are toggled, so a panel set to INVISIBLE would stay
			// that way.
			if (personal_type == Constants.PERSONAL_FIRST) {//1级人脉
				if(ll_personal_more.getVisibility() == View.VISIBLE){
					ll_personal_more.setVisibility(View.GONE);
				}else if(ll_personal_more.getVisibility() == View.GONE){
					ll_personal_more.setVisibility(View.VISIBLE);
					ll_personal_more.bringToFront();//显示在最前面
				}					
			} else if (personal_type == Constants.PERSONAL_SECOND) {//2级人脉
				if(ll_personal_more_second.getVisibility() == View.VISIBLE){
					ll_personal_more_second.setVisibility(View.GONE);
				}else if(ll_personal_more_second.getVisibility() == View.GONE){
					ll_personal_more_second.setVisibility(View.VISIBLE);
					ll_personal_more_second.bringToFront();
				}			
			}
			break;
		case R.id.btn_personal_invitation:	// 邀请
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				// If the invitation text has not loaded yet, shows a toast and fetches it again,
				// so a later tap can succeed. Otherwise opens an SMS composer for "smsto:" plus
				// phoneNum with the text as sms_body.
				if (TextUtils.isEmpty(invitContent)) {
					Toast.makeText(this, "邀请信息内容获取失败", Toast.LENGTH_SHORT).show();
					HttpRequestUtil.getInvitContent(mHandler);
				} else {
					Uri uri = Uri.parse("smsto:" + phoneNum);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.putExtra("sms_body", invitContent);
					startActivity(it);
				}
			}
			break;
		/**
		 * 功能键   发信息 更改关系 加好友 邀请
		 */
		case R.id.btn_personal_send_message://发信息
			// Chat needs the IM client online and a friendsInfor from the IM search.
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					if (friendsInfor != null) {
						Intent intent = new Intent(this, MessageIntoActivity.class);
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", friendsInfor);
						startActivity(intent);
					} else {
						Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_personal_change_connection://更改关系
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				// Both flags are reset each time the dialog opens. The check mark for the current
				// layer is shown, but its flag stays false, so pressing confirm without a tap does
				// nothing.
				ls = false;
				lf = false;
				LayoutInflater inflater = LayoutInflater.from(this);
				View v = inflater.inflate(R.layout.dialog_change_friend_connection, null);				
				iv_hook_lvs = (ImageView) v.findViewById(R.id.iv_hook_lvs);
				iv_hook_lvf = (ImageView) v.findViewById(R.id.iv_hook_lvf);
				btn_cancle_change_friend_connect = (Button) v.findViewById(R.id.btn_cancle_change_friend_connect);
				btn_ensure_change_friend_connect = (Button) v.findViewById(R.id.btn_ensure_change_friend_connect);
				//在本地给个标志,是一层还是二层. 然后进行判断
				if ("1".equals(relationship)) {
					iv_hook_lvf.setVisibility(View.VISIBLE);
					iv_hook_lvs.setVisibility(View.GONE);
				} else if ("2".equals(relationship)) {
					iv_hook_lvs.setVisibility(View.VISIBLE);
					iv_hook_lvf.setVisibility(View.GONE);
				}
				// 创建自定义样式dialog
				mydialog = new Dialog(this, R.style.dialog1);
				mydialog.setContentView(v);		
				mydialog.setCanceledOnTouchOutside(true);
				mydialog.show();
				
				// 二层好友关系
				v.findViewById(R.id.ll_friend_lvs).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Tapping toggles this check mark; choosing it clears the other mark and
						// flag, so at most one option is selected.
						if (iv_hook_lvs.getVisibility() == View.VISIBLE) {
							iv_hook_lvs.setVisibility(View.GONE);
							ls = false;
						} else if (iv_hook_lvs.getVisibility() == View.GONE) {
							iv_hook_lvs.setVisibility(View.VISIBLE);
							iv_hook_lvf.setVisibility(View.GONE);
							ls = true;
							lf = false;
						}
					}
				});
				// 一层好友关系
				v.findViewById(R.id.ll_friend_lvf).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (iv_hook_lvf.getVisibility() == View.VISIBLE) {
							iv_hook_lvf.setVisibility(View.GONE);
							lf = false;
						} else if (iv_hook_lvf.getVisibility() == View.GONE) {
							iv_hook_lvf.setVisibility(View.VISIBLE);
							iv_hook_lvs.setVisibility(View.GONE);
							lf = true;
							ls = false;
						}
					}
				});
				// 取消
				btn_cancle_change_friend_connect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mydialog.cancel();
					}
				});
				// 确定
				btn_ensure_change_friend_connect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mydialog.cancel();
						// Only two moves act: from "1" with the second layer chosen, which sends
						// an IM request the other side must confirm, and from "2" with the first
						// layer chosen, which calls downCon. Choosing the current layer does
						// nothing.
						if (ls && "1".equals(relationship)) {
							if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
								if (friendsInfor != null) {
									// The request is a fixed marker prefix followed by username,
									// FromUid, NickName and HeadPic, joined with "|".
									ImClient.getInstance(PersonalInformationActvity.this).getImChatService().sendMeessage(
											friendsInfor.getUserId(), "\u042e\u0398\u221d" + ICallApplication.CONTACTS_USERNAME
											+ "|" + IMGlobalEnv.FromUid + "|" + IMGlobalEnv.NickName
											+ "|" + IMGlobalEnv.HeadPic);
									Toast.makeText(PersonalInformationActvity.this, "更改好友关系消息已发送,等待对方确认",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PersonalInformationActvity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(PersonalInformationActvity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
							}
						} else if (lf && "2".equals(relationship)){
							// f_username is given a leading "86", so "12345678901" becomes
							// "8612345678901" and a number that already has it is left alone; the
							// password is passed through MD5.getMD5 first.
							downCon(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), phone.startsWith("86") ? phone : "86" + phone);						
						}
					}
				});			
			}
			break;
		case R.id.btn_personal_add_send_message://加好友栏发信息
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND) {
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					if(friendsInfor!=null){
						Intent intent = new Intent(this, MessageIntoActivity.class);
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", friendsInfor);
						startActivity(intent);
					} else {
						Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_personal_add://添加好友
			if (personal_type == Constants.PERSONAL_FIRST || personal_type == Constants.PERSONAL_SECOND){
				if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
					// The friend request joins username, uid, nickname and head picture with
					// commas and is sent with the type argument "73". When friendsInfor is
					// missing, fetchFriendList is called and the user has to tap again.
					String dd =  ICallApplication.CONTACTS_USERNAME+","+ IMGlobalEnv.FromUid + ","+IMGlobalEnv.NickName +","+IMGlobalEnv.HeadPic  ;
					if (friendsInfor != null) {
						ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(), dd, "73");
						Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						ImClient.getInstance(this).getImChatService().fetchFriendList();
					}
				} else {
					Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}			
			break;
		case R.id.btn_compile_personinfo://编辑个人信息
			// The edit screen is started for a result with request code 0, like the other editing
			// screens.
			Intent intent = new Intent(this, EditMyInfoActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_qr_card_click:
			// When MYUID is still empty, copies FromUid into it and shows a "generating" toast;
			// the next tap opens QrCardScanActivity.
			if (ICallApplication.MYUID.equals("")) {
				Toast.makeText(this, "正在生成二维码", Toast.LENGTH_SHORT).show();
				ICallApplication.MYUID = IMGlobalEnv.FromUid;
			} else {
				startActivity(new Intent(this, QrCardScanActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更换好友关系,调用协议
	 * @param username
	 * @param password
	 * @param f_username
	 */
	private void downCon(String username, String password, String f_username){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("f_username", f_username);
		//创建网络请求的对象
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://server.example/TJsyh/internal/contacts/demoteFriend.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = ICallApplication.DOWN_FRIEND_CON;
						msg.obj = arg0.result;
						mHandler.sendMessage(msg);
					}
				});	
	}
	@Override
	public void onMessage(Map<String, String> messageMap) {
		if (messageMap.get("cmd").equals("SEARCH_FRIEND")) {
			if (!messageMap.containsKey("error")) {
				Iterator iter = messageMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (entry.getKey().toString().contains("userid")) {
						String[] temp = entry.getValue().toString().split("\\|");
						friendsInfor = new FriendsInfor();
						friendsInfor.setUserId(temp[0]);
						friendsInfor.setPhoneNumber(temp[1]);
						try {
							friendsInfor.setRealName(temp[2]);
							friendsInfor.setTheme(temp[3]);
							friendsInfor.setProvince(temp[4]);
							friendsInfor.setSex(temp[5]);
							friendsInfor.setDownloadUrl(temp[6]);
							friendsInfor.setIsblack(temp[7]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 处理更多栏操作
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==LUCKY_MONEY){
				if (relationship.equals("0") || relationship.equals("1") || relationship.equals("2")) {
					Intent intent = new Intent(PersonalInformationActvity.this,SendRedPacActivity.class);
					intent.putExtra("f_userId", userId);
					startActivity(intent);
				}else{
					Toast.makeText(PersonalInformationActvity.this, "非互助办公用户，无法进行发红包操作", Toast.LENGTH_SHORT).show();
				}	
			}else if(msg.what==SHARE_BUSINESS_CARD){//分享名片
				if (relationship.equals("0") || relationship.equals("1") || relationship.equals("2")) {
					showPopWindow();
				}else{
					Toast.makeText(PersonalInformationActvity.this, "非互助办公用户，无法进行分享名片操作", Toast.LENGTH_SHORT).show();
				}	
			}else if(msg.what==SHIELD_REPORT_PULLBLACK){//屏蔽、举报、拉黑
				// The block screen receives friendsInfor, so a missing IM record triggers
				// fetchFriendList and the user has to retry.
				if (relationship.equals("1") || relationship.equals("2")) {
					if (friendsInfor != null) {
						Intent intent = new Intent();
						intent.setClass(PersonalInformationActvity.this, Shield_Report_Pullblack.class);
						intent.putExtra("phoneNum", phoneNum);
						intent.putExtra("relationship", relationship);
						intent.putExtra("type", "first");
						intent.putExtra("userId", userId);
						intent.putExtra("friendsInfor", friendsInfor);
						startActivity(intent);
					} else {
						Toast.makeText(PersonalInformationActvity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						ImClient.getInstance(PersonalInformationActvity.this).getImChatService().fetchFriendList();
					}
				} else {
					Toast.makeText(PersonalInformationActvity.this, "非好友关系，无法进行屏蔽、举报、拉黑操作", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==RELIEVE_FRIENDS_RELATIONSHIP){//解除好友关系
				if (relationship.equals("1") || relationship.equals("2")) {	
					// The confirm dialog is created once with mHandler and reused; showing it is
					// skipped while it is already visible.
					if (mDialog == null) {
						mDialog = new MyConfirmDialog(PersonalInformationActvity.this, mHandler);
					}
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
				} else {
					Toast.makeText(PersonalInformationActvity.this, "非好友关系，无法进行解除好友关系操作", Toast.LENGTH_SHORT).show();
				}			}else if(msg.what==SAVE_CONTACTS){
				// Scans every stored contact's phone numbers and treats any exact string match
				// with phoneNum as a duplicate; a number stored with different spacing or prefix
				// does not match. If no match is found, saveContact opens the insert screen.
				if (!TextUtils.isEmpty(phoneNum) && phoneNum != null) {
					ContentResolver cr = getContentResolver();  
					sucess = true;
					Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					                  null, null, null);  
					while (c.moveToNext()) {  
					    String ContactId = c.getString(c  
					            .getColumnIndex(ContactsContract.Contacts._ID));  
					    // Runs a separate phone query for each contact, so the scan costs one
					    // query per stored contact.
					    Cursor p = cr.query(  
					            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  
					            ContactsContract.CommonDataKinds.Phone.CONTACT_ID  
					                    + "=" + ContactId, null, null);  
					  
					    while (p.moveToNext()) {  
					        String Number = p  
					                .getString(p  
					                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
					  
					        if (phoneNum.equals(Number)) { 
					        	sucess = false;
					        } 
				        }  
					    p.close();
					}  
					c.close();
					if (sucess) {
						saveContact(nickname,phoneNum);
						Toast.makeText(PersonalInformationActvity.this, "名片插入成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonalInformationActvity.this, "该联系人已存在", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PersonalInformationActvity.this, "号码为空,无法存储", Toast.LENGTH_SHORT).show();
				}			
			}
		};
	};
	/**
	 * Only CONTENTVIEW does anything: it opens LayerContactsFriendsActivity with the loaded name,
	 * company, position, city and head image. The three share codes reach empty branches.
	 */
	private Handler popHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CONTENTVIEW) {
				Intent intent = new Intent();
				intent.setClass(PersonalInformationActvity.this, LayerContactsFriendsActivity.class);
				intent.putExtra("nickname", nickname);
				intent.putExtra("companyName", companyName);
				intent.putExtra("position", position);
				intent.putExtra("city", city);
				intent.putExtra("headImg", headImg);			
				startActivity(intent);
			} else if(msg.what == SHARE_WECHAT){		
			} else if(msg.what == SHARE_PENGYOUQUAN){	
			} else if(msg.what == SHARE_WEIBO){				
			}
		};
	};
	/**
	 * 处理网络请求结果
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
				// The progress dialog is dismissed before parsing, so it closes even when the
				// reply is empty or an error.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				// msg.obj must be non-null, since toString is called on it directly.
				String result = msg.obj.toString();
				if (!TextUtils.isEmpty(result)) {									
					try {
						JSONObject g_json = new JSONObject(result);
						String errcode = g_json.getString("errcode");
						// errcode "0" means success; errmsg is shown as a toast in both outcomes.
						if ("0".equals(errcode)) {
							String sucess_errmsg = g_json.getString("errmsg");
							ToastUiil.showToast(getApplicationContext(), sucess_errmsg);
							// Each getString throws JSONException on a missing key, and the catch
							// only logs it. Fields assigned before the failure keep their new
							// values, later ones keep their old values, and setContentView is not
							// called.
							userId = g_json.getString("userId");
							nickname = g_json.getString("nickname");
							companyName = g_json.getString("companyName");
							position = g_json.getString("position");
							phone = g_json.getString("phone");
							weixing = g_json.getString("weixing");
							relationship = g_json.getString("relationship");
							companySign = g_json.getString("companySign");
							companyIntroduction = g_json.getString("companyIntroduction");
							city = g_json.getString("city");
							headImg = g_json.getString("headImg");
							demand = g_json.getString("demand");
							cw_type = g_json.getString("cw_type");
							// Cleared before refilling because onResume repeats the request, which
							// would otherwise add the same photos again.
							lifepics.clear();
							JSONArray jsonArray = g_json.getJSONArray("arrLifePhoto");
							if(!"".equals(jsonArray)){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject child = jsonArray.getJSONObject(i);									
									lifepics.add(child.getString("photoPath"));
								}
							}							
							// Up to three photos are loaded; any further entries stay in lifepics
							// but are not displayed.
							if(lifepics.size()>0){
								Utils.displayImage(iv_pic1, "http://server.example/TJsyh"+lifepics.get(0));
								if(lifepics.size()>1){
									Utils.displayImage(iv_pic2, "http://server.example/TJsyh"+lifepics.get(1));
								}
								if(lifepics.size()>2){
									Utils.displayImage(iv_pic3, "http://server.example/TJsyh"+lifepics.get(2));
								}
							}
							// Photo tap listeners are attached only when at least one photo
							// exists, which is what makes lifepics.get(0) in onClick safe.
							if(lifepics.size()>0){
								ll_life_pic.setVisibility(View.VISIBLE);
								iv_pic1.setOnClickListener(PersonalInformationActvity.this);
								iv_pic2.setOnClickListener(PersonalInformationActvity.this);
								iv_pic3.setOnClickListener(PersonalInformationActvity.this);
							}else{
								ll_life_pic.setVisibility(View.GONE);
							}
							// bs_web is read only when cw_type is non-empty; otherwise it keeps
							// its previous value.
							if (!"".equals(cw_type)) {
								bs_web = g_json.getString("bs_web");
							}
							companyVedio = g_json.getString("companyVedio");
							// The views are filled only after every field has been parsed.
							setContentView();
						} else {
							String errmsg = g_json.getString("errmsg");
							ToastUiil.showToast(getApplicationContext(), errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.GET_INVIT_CONTENT) {// 邀请信息内容
				String invit_result = msg.obj.toString();
				if (!TextUtils.isEmpty(invit_result)) {									
					try {
						JSONObject i_json = new JSONObject(invit_result);
						String errcode = i_json.getString("errcode");
						if ("0".equals(errcode)) {
							// Cached for the invitation button; if this stays empty, the button
							// shows a toast and requests the text again.
							invitContent = i_json.getString("invitContent");
						} else {
							String errmsg = i_json.getString("errmsg");
							Toast.makeText(PersonalInformationActvity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == ICallApplication.DOWN_FRIEND_CON) {// 更换好友关系结果
				// After the relationship change request returns, the profile is fetched again so
				// relationship and the visible rows reflect the server's current state.
				HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);
			} 
		};
	};
}
