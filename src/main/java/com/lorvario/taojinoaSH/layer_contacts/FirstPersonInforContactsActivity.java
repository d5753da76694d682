/*
 * Shows the profile of one contact, found by the "phone" intent extra, and offers actions that
 * depend on the contact's relationship to the current user. onResume starts an HTTP profile
 * request through HttpRequestUtil and, when the IM client is online, an IM lookup by phone number.
 * HTTP replies arrive on mHandler, which copies the JSON into the string fields and friendsInfor
 * and then calls the no-argument setContentView() to render them; IM replies arrive through
 * onMessage. The relationship string ("-1", "0", "1" or "2") decides which buttons are shown and
 * which actions are allowed. Demoting or removing a friend ends by requesting the profile again,
 * so the screen follows the server's state.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.AvatarPreview;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.QrCardScan;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.SameFriend;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandDetailsActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentsActivity;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.Shield_Report_Pullblack;
import com.lorvario.taojinoaSH.layer_contacts.share_business_card.LayerContactsFriendsActivity;
import com.lorvario.taojinoaSH.message.SendRedPacActivity;
import com.lorvario.taojinoaSH.more.PersonMyInfoChange;
import com.lorvario.taojinoaSH.more.person.BrowsingHistoryActivity;
import com.lorvario.taojinoaSH.more.person.QuickSeeActivity;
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
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一层-好友界面：第一层-通讯录-个人资料
 */
public class FirstPersonInforContactsActivity extends BaseActivity implements OnClickListener,IMessageListener{

	/**
	 * The contact's IM record. It stays null until the profile reply or an IM reply creates it,
	 * and chat, QR card, add-friend, shield and delete actions refuse with a toast while it is
	 * null. Its user id is the IM id: imId from the profile reply, or "userid" from the IM reply.
	 */
	private FriendsInfor friendsInfor;

	private LinearLayout ll_back,ll_more_person_info,ll_friend_more,li_friend_company_introduce,li_friend_my_need;
	
	private LinearLayout ll_friend_change_connection,ll_friend_add,ll_friend_invitation;
	
	private ScrollView sv_pernal_infomation;
	
	private TextView tv_friend_person_name,//姓名
	                 tv_friend_person_company,//公司
	                 tv_friend_person_job,//职位
	                 tv_friend_person_phone,//手机
	                 tv_friend_person_weixin,//微信
	                 tv_friend_person_address,//所在地区
	                 tv_friend_person_connection,//联系人关系
	                 tv_friend_person_connection_tips,//好友1,2
	                 tv_friend_person_company_signature;//公司留言
	                 
	private Button  btn_friend_change_connection,btn_friend_add_send_message,btn_friend_add,btn_friend_invitation,btn_friend_send_message;
	
	private Button btn_friend_company_weizhan,btn_friend_company_shipin,btn_friend_change_card;
	
	private LinearLayout li_friend_trends, li_friend_same_friend,li_friend_browse_record;//好友动态,共同好友,浏览记录
	
	private final int  REQUEST_CODE_SCAN = 0;
	
	private ListView lv_friend_more_list;
	
	private Button btn_friend_scan_qr_code,btn_friend_radar_exchange,btn_friend_shoot_card,btn_ensure_change_friend_connect,btn_cancle_change_friend_connect;
	
	/**
	 * Profile values copied from the profile reply. An empty string means the server sent nothing,
	 * and several clicks test for it to show a toast. relationship starts at "-1" and is reset to
	 * "-1" on an error reply, so every relationship-gated action is refused until a successful
	 * reply arrives. phoneNum and nickname are overwritten from the intent in onCreate.
	 */
	private String phoneNum = "", userId = "", nickname = "", companyName = "",
			position = "", phone = "", weixing = "", relationship = "-1",
			companySign = "", companyIntroduction = "", city = "",
			headImg = "", demand = "", invitContent="";
	
	/**
	 * An empty cw_type means the contact has no micro site. "brand_space" opens
	 * BrandDetailsActivity, and any other value opens QuickSeeActivity. bs_web and cwName are read
	 * from the reply only when cw_type is non-empty, so otherwise they keep earlier values.
	 */
	private String cw_type = "", bs_web = "", companyVedio = "", cwName = "";;
	
	/**
	 * IM user id from the profile reply. It is passed to ModifyRemarkNameActivity and copied into
	 * friendsInfor, and it is still "" if the menu is used before the reply arrives.
	 */
	private String imId = "";
	
	private CircularImage iv_headpicture;
	
	private TextView tv_contacts_type,title;
	
	private MyProgressDialog dialog;
	
	private MyConfirmDialog mDialog;
	
	private ImageView iv_qr_card_flayer,iv_hook_lvs,iv_hook_lvf;
	
	private TextView tv_friend_lvs,tv_friend_lvf;
	
	/**
	 * Choices in the change-connection dialog. The two row listeners keep at most one of them
	 * true, and both are cleared each time the dialog opens, so only a tap made in the current
	 * dialog counts on confirm.
	 */
	private boolean lvsSelected=false,lvfSelected=false;
	
	/**
	 * Codes for the menu handler. 1001 to 1005 match list positions 0 to 4 in setList's item
	 * listener, so the order of the menu labels and this mapping must change together.
	 */
	private final int LUCKY_MONEY = 1001;
	private final int SHARE_BUSINESS_CARD = 1002;
	private final int SHIELD_REPORT_PULLBLACK = 1003;
	private final int RELIEVE_FRIENDS_RELATIONSHIP = 1004;
	private final int MODIFY_REMARK_NAME = 1005;
	/**
	 * Codes for popHandler, sent by the share popup's four text views.
	 */
	private final int CONTENTVIEW = 1011;
	private final int SHARE_WECHAT = 1012;
	private final int SHARE_PENGYOUQUAN = 1013;
	private final int SHARE_WEIBO = 1014;
	
	private PopupWindow popupWindow = null;
	
	/**
	 * Life photo paths from the latest profile reply, cleared before each fill. Only the first
	 * three are displayed and clickable.
	 */
	private ArrayList<String> lifepics = new ArrayList<String>();
	
	private ImageView iv_pic1,iv_pic2,iv_pic3;
	
	private LinearLayout ll_life_pic;
	
	/**
	 * The change-connection dialog. A new one is built on every tap of its button and is closed
	 * through cancel() by its own buttons.
	 */
	private Dialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read after the layout is set and before initview, because initview writes
		// nickname into the name view.
		setContentView(R.layout.activity_first_person_infor_contacts);
		
		phoneNum = getIntent().getStringExtra("phone");
		nickname = getIntent().getStringExtra("phoneName");
		
		// initview must run first: setList uses lv_friend_more_list, which initview looks up.
		initview();
		
		setList();

	}
	
	/**
	 * Handles taps from the share popup. CONTENTVIEW opens LayerContactsFriendsActivity with the
	 * profile values held at that moment, so before the profile reply those are the defaults or
	 * intent values.
	 */
	private Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==CONTENTVIEW) {
				Intent intent = new Intent();
				intent.setClass(FirstPersonInforContactsActivity.this, LayerContactsFriendsActivity.class);
				intent.putExtra("nickname", nickname);
				intent.putExtra("companyName", companyName);
				intent.putExtra("position", position);
				intent.putExtra("city", city);
				intent.putExtra("headImg", headImg);
				startActivity(intent);
			}else if(msg.what==SHARE_WECHAT||msg.what==SHARE_PENGYOUQUAN){
			}else if(msg.what==SHARE_WEIBO){
			}
		}
	};
	/**
	 * Opens the share popup under tv_contacts_type. The PopupWindow is created only on the first
	 * call, with the view inflated then. It is focusable and outside-touchable and has a
	 * background drawable, so a tap outside or Back dismisses it.
	 */
	private void showPopWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_share, null);

		if (popupWindow == null) {

			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		TextView contentView = (TextView) view.findViewById(R.id.contentView);
		TextView share_weixin = (TextView) view.findViewById(R.id.share_weixin);
		TextView share_pengyouquan = (TextView) view.findViewById(R.id.share_pengyouquan);
		TextView share_weobo = (TextView)view.findViewById(R.id.share_weobo);
		
		contentView.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				// The popup is dismissed before the message is posted, so it is already gone when
				// the next screen starts.
				popHandler.sendEmptyMessage(CONTENTVIEW);
			}
			
		});
		share_weixin.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				popHandler.sendEmptyMessage(SHARE_WECHAT);
			}
			
		});
		share_pengyouquan.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				popHandler.sendEmptyMessage(SHARE_PENGYOUQUAN);
			}
			
		});
		share_weobo.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View clickedView) {
				popHandler.sendEmptyMessage(SHARE_WEIBO);
			}
			
		});
	
		// Skipped while the popup is already showing, so a repeated menu tap does not show it
		// twice.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(tv_contacts_type);
		}

	}


	/**
	 * Looks up every view and attaches this activity as the click listener. The life photo views
	 * get their listeners later in mHandler, and only when photos exist.
	 */
	private void initview(){
		
		tv_contacts_type = (TextView)findViewById(R.id.tv_contacts_type);
		
		title = (TextView)findViewById(R.id.title_name);
		title.setText("个人资料");
		
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		
		iv_qr_card_flayer = (ImageView)findViewById(R.id.iv_qr_card_flayer);
		iv_qr_card_flayer.setOnClickListener(this);
		
		lv_friend_more_list = (ListView)findViewById(R.id.lv_friend_more_list);
		
		ll_friend_more = (LinearLayout)findViewById(R.id.ll_friend_more);
		
		ll_more_person_info = (LinearLayout)findViewById(R.id.ll_more_person_info);
		ll_more_person_info.setVisibility(View.VISIBLE);
		ll_more_person_info.setOnClickListener(this);
		
		iv_headpicture = (CircularImage)findViewById(R.id.iv_headpicture);
		iv_headpicture.setOnClickListener(this);
		
		tv_friend_person_name = (TextView)findViewById(R.id.tv_friend_person_name);
		tv_friend_person_company = (TextView)findViewById(R.id.tv_friend_person_company);
		tv_friend_person_job = (TextView)findViewById(R.id.tv_friend_person_job);
		tv_friend_person_phone = (TextView)findViewById(R.id.tv_friend_person_phone);
		tv_friend_person_weixin = (TextView)findViewById(R.id.tv_friend_person_weixin);
		tv_friend_person_address = (TextView)findViewById(R.id.tv_friend_person_address);
		tv_friend_person_connection = (TextView)findViewById(R.id.tv_friend_person_connection);
		tv_friend_person_company_signature = (TextView)findViewById(R.id.tv_friend_person_company_signature);
		tv_friend_person_connection_tips = (TextView)findViewById(R.id.tv_friend_person_connection_tips);
		
		// phone is still "" here, so the phone row stays blank and the name row shows the intent
		// name until setContentView() runs after the profile reply.
		tv_friend_person_phone.setText(phone);
		tv_friend_person_name.setText(nickname);
		
		li_friend_company_introduce = (LinearLayout)findViewById(R.id.li_friend_company_introduce);
		li_friend_company_introduce.setOnClickListener(this);
		
		li_friend_my_need = (LinearLayout)findViewById(R.id.li_friend_my_need);
		li_friend_my_need.setOnClickListener(this);
		
		ll_friend_change_connection = (LinearLayout)findViewById(R.id.ll_friend_change_connection);
		ll_friend_add = (LinearLayout)findViewById(R.id.ll_friend_add);
		ll_friend_invitation = (LinearLayout)findViewById(R.id.ll_friend_invitation);
		
		btn_friend_send_message = (Button)findViewById(R.id.btn_friend_send_message);
		btn_friend_change_connection = (Button)findViewById(R.id.btn_friend_change_connection);
		btn_friend_add_send_message = (Button)findViewById(R.id.btn_friend_add_send_message);
		btn_friend_add = (Button)findViewById(R.id.btn_friend_add);
		btn_friend_invitation = (Button)findViewById(R.id.btn_friend_invitation);
		
		btn_friend_send_message.setOnClickListener(this);
		btn_friend_change_connection.setOnClickListener(this);
		btn_friend_add_send_message.setOnClickListener(this);
		btn_friend_add.setOnClickListener(this);
		btn_friend_invitation.setOnClickListener(this);
		
		li_friend_trends = (LinearLayout)findViewById(R.id.li_friend_trends);
		li_friend_same_friend = (LinearLayout)findViewById(R.id.li_friend_same_friend);
		li_friend_browse_record = (LinearLayout)findViewById(R.id.li_friend_browse_record);
		
		li_friend_trends.setOnClickListener(this);
		li_friend_same_friend.setOnClickListener(this);
		li_friend_browse_record.setOnClickListener(this);
		
		btn_friend_company_weizhan = (Button)findViewById(R.id.btn_friend_company_weizhan);
		btn_friend_company_shipin = (Button)findViewById(R.id.btn_friend_company_shipin);
		btn_friend_change_card = (Button)findViewById(R.id.btn_friend_change_card);
		
		btn_friend_company_weizhan.setOnClickListener(this);
		btn_friend_company_shipin.setOnClickListener(this);
		btn_friend_change_card.setOnClickListener(this);
		
		// A single progress dialog is reused. Each profile request shows it, and the
		// LOOK_FRIEND_INFO branch of mHandler dismisses it.
		if (dialog == null) {
			dialog = new MyProgressDialog(this);
		}
		
		sv_pernal_infomation = (ScrollView)findViewById(R.id.sv_pernal_infomation);
		// Any touch on the scroll area hides the more menu. The listener returns false so the
		// ScrollView still handles the touch and keeps scrolling.
		sv_pernal_infomation.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if(ll_friend_more.getVisibility()==View.VISIBLE){
					ll_friend_more.setVisibility(View.GONE);
				}				
				return false;
			}
			
		});

        iv_pic1 = (ImageView)findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView)findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView)findViewById(R.id.iv_pic3);
        
        ll_life_pic = (LinearLayout)findViewById(R.id.ll_life_pic);
        
	}
	
	/**
	 * Fills the more menu with five labels through a SimpleAdapter keyed by "class". A tap hides
	 * the menu and posts the code that matches the tapped position to handler.
	 */
	private void setList() {

		String[] data = new String[] { "发红包", "分享名片", "屏蔽/举报/拉黑", "解除好友关系","修改备注名" };// 数据源
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String str : data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", str);
			list.add(map);
		}
		SimpleAdapter simple_adapter = new SimpleAdapter(this, list,
				R.layout.item_friend_more_list, new String[] { "class" },
				new int[] { R.id.tv_friend_more_name });
		lv_friend_more_list.setAdapter(simple_adapter);

		lv_friend_more_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				ll_friend_more.setVisibility(View.GONE);
				if(position == 0){
					handler.sendEmptyMessage(LUCKY_MONEY);
				}else if(position==1){
					handler.sendEmptyMessage(SHARE_BUSINESS_CARD);
				}else if(position==2){
					handler.sendEmptyMessage(SHIELD_REPORT_PULLBLACK);
				}else if(position==3){
					handler.sendEmptyMessage(RELIEVE_FRIENDS_RELATIONSHIP);
				}else if(position ==4){
					handler.sendEmptyMessage(MODIFY_REMARK_NAME);
				}
			}
		});
	}
	
	/**
	 * Runs on every return to the screen, so the profile and invitation text are fetched again
	 * each time. The IM listener is registered only while the client is online, and the
	 * FETCH_USERINFO_BYNAME reply reaches onMessage.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//获取好友IM信息
		if(IMGlobalEnv.IMClientState== ImClient.IM_STATE_ONLINE){
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService().fetchUserInfoByUsername(phoneNum);
		}
		// The profile is requested only for a non-empty phone number. With no "phone" extra
		// nothing loads, and relationship stays "-1".
		if(phoneNum!=null && !"".equals(phoneNum)){
			if(dialog!=null && !dialog.isShowing()){
				dialog.show();
			}
			HttpRequestUtil.getOtherUserInfo(phoneNum,mHandler);
		}
		// The invitation text is fetched whatever the phone value. The reply sets invitContent in
		// mHandler's GET_INVIT_CONTENT branch.
		HttpRequestUtil.getInvitContent(mHandler);
	}
	
	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so IM replies stop reaching
		// this screen while it is paused.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onPause();
	}
	
	/**
	 * This private no-argument overload is separate from Activity.setContentView(int) and only
	 * writes the current fields into the views. For example, nickname "Li" with remark name "Boss"
	 * shows as "Li(Boss)".
	 */
	private void setContentView() {
		if(friendsInfor != null && !StringUtils.isEmpty(friendsInfor.getRemarkName())){
			tv_friend_person_name.setText(nickname+"("+friendsInfor.getRemarkName()+")");
		}else{
			tv_friend_person_name.setText(nickname);
		}
		tv_friend_person_company.setText(companyName);
		tv_friend_person_job.setText(position);
		// An empty phone shows a fixed note. A phone that starts with "86" has those two
		// characters removed, so "8613800000000" shows as "13800000000".
		if("".equals(phone)){
			tv_friend_person_phone.setText("仅二级好友可见");
		}else if(phone.startsWith("86")){
			tv_friend_person_phone.setText(phone.substring(2));
		}else {
			tv_friend_person_phone.setText(phone);
		}
		if("".equals(weixing)){
			tv_friend_person_weixin.setText("仅二级好友可见");
		}else{
			tv_friend_person_weixin.setText(weixing);
		}		
		tv_friend_person_address.setText(city);
		// The relationship picks one action row. "-1" shows only the invite row with no tip, "0"
		// shows the add row with the tip "非好友", and "1" or "2" show the change-connection row with
		// tip "L1" or "L2". Any other value leaves the rows as they were.
		if("-1".equals(relationship)){
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.VISIBLE);
		}else if("0".equals(relationship)){
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.VISIBLE);
			tv_friend_person_connection_tips.setText("非好友");
			
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.VISIBLE);
			ll_friend_invitation.setVisibility(View.GONE);
		}else if("1".equals(relationship)){
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.VISIBLE);
			tv_friend_person_connection_tips.setText("L1");
			
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
		}else if("2".equals(relationship)){
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.VISIBLE);
			tv_friend_person_connection_tips.setText("L2");
			
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
		}
		tv_friend_person_company_signature.setText(companySign);
		// The head image is loaded only when its path is longer than 10 characters. Otherwise the
		// view keeps whatever it already shows.
		if(headImg!=null&&headImg.length()>10){
			Utils.displayImage(iv_headpicture, "http://server.example/base" + headImg);
		}
		// Up to three life photos are loaded, each with its index checked against the list size.
		if(lifepics.size()>0){			
			Utils.displayImage(iv_pic1, "http://server.example/base" + lifepics.get(0),listener);
			if(lifepics.size()>1){
				Utils.displayImage(iv_pic2, "http://server.example/base" + lifepics.get(1),listener);
			}
			if(lifepics.size()>2){
				Utils.displayImage(iv_pic3, "http://server.example/base" + lifepics.get(2),listener);
			}
		}
	}

	/**
	 * Each branch compares the clicked view by identity. A click on ll_back matches no other
	 * branch, so finish() runs alone.
	 */
	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == iv_headpicture) {
			if(headImg != null && !TextUtils.isEmpty(headImg)){
				Intent picIntent = new Intent();
		    	picIntent.setClass(FirstPersonInforContactsActivity.this,  AvatarPreview.class);
		    	picIntent.putExtra("picPath", headImg);
		    	startActivity(picIntent);
			}
		}
		if (view == iv_qr_card_flayer) {
			// The QR card needs both an IM record and a known relationship. The friend id passed
			// to QrCardScan is the IM user id held in friendsInfor.
			if(friendsInfor==null || "-1".equals(relationship)){
				Toast.makeText(
						FirstPersonInforContactsActivity.this,
						"该用户不是互助办公用户，无法生成二维码",
						Toast.LENGTH_SHORT).show();
			}else{
				Intent i=new Intent(FirstPersonInforContactsActivity.this,
						 QrCardScan.class);
				i.putExtra("friendid",friendsInfor.getUserId());
				i.putExtra("name", nickname);
				i.putExtra("headImg", headImg);
				startActivity(i);
			}
		}
		
		// Toggles the more menu. bringToFront makes it draw above the scroll content when it
		// opens.
		if (view == ll_more_person_info) {
			if(ll_friend_more.getVisibility()==View.VISIBLE){
				ll_friend_more.setVisibility(View.GONE);
			}else if(ll_friend_more.getVisibility()==View.GONE){
				ll_friend_more.setVisibility(View.VISIBLE);
				ll_friend_more.bringToFront();
			}
		}
		// The company introduction and demand screens both reuse PersonMyInfoChange, and each gets
		// its text through the "info" extra.
		if(view == li_friend_company_introduce){
			Intent intent = new Intent(this, PersonMyInfoChange.class);
			intent.putExtra("titlename", "公司介绍");
			intent.putExtra("info", companyIntroduction);
			startActivityForResult(intent, 0);
		}
		if(view == li_friend_my_need){
			Intent intent = new Intent(this, PersonMyInfoChange.class);
			intent.putExtra("titlename", "我的需求");
			intent.putExtra("info", demand);
			startActivityForResult(intent, 0);
		}
		if(view == li_friend_trends){
			// Moments are open only for relationships "1" and "2". Any other value, including "-1"
			// before the profile loads, shows a toast and stops.
			if(!relationship.equals("1") && !relationship.equals("2")){
				Toast.makeText(this, "非好友无权限查看对方动态", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, MomentsActivity.class);
			intent.putExtra("nickname", nickname);
			intent.putExtra("userId", userId);
			startActivity(intent);
		}
		if(view == btn_friend_company_weizhan){
			if("".equals(cw_type)){
				Toast.makeText(this, "他还没有创建企业微站", Toast.LENGTH_SHORT).show();
			}else if("brand_space".equals(cw_type)){
				Intent intent = new Intent();
				intent.setClass(this, BrandDetailsActivity.class);
				intent.putExtra("id", bs_web);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, QuickSeeActivity.class);
				intent.putExtra("id", bs_web);
				intent.putExtra("name", cwName);
				intent.putExtra("ismy", false);
				startActivity(intent);
			}
		}
		if(view == btn_friend_company_shipin){
			if("".equals(companyVedio)){
				Toast.makeText(this, "他还没有上传企业视频", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, VideoBackActivity.class);
				intent.putExtra("path", companyVedio);
				intent.putExtra("ismy", false);
				startActivity(intent);
			}
		}
		
		// Sends the user's own card as one comma-joined text: a fixed label, own IM uid, nickname,
		// head picture, company, job and IM username. Company and job are read from shared
		// preferences under keys suffixed with the own contacts username, and String.valueOf turns
		// any missing value into "null".
		if(view == btn_friend_change_card){
			 if(IMGlobalEnv.IMClientState== ImClient.IM_STATE_ONLINE){
				 ImClient.getInstance(this).registerMessageListener(this);
				 // 名片上是我自己的公司与职位
				 String myCompany = SharedPreferenceUtil.getInstance(this).getString("icall_company_" + ICallApplication.CONTACTS_USERNAME);
				 String myJob = SharedPreferenceUtil.getInstance(this).getString("icall_job_" + ICallApplication.CONTACTS_USERNAME);
				 // Friends at "1" or "2" receive the card by IM user id. A relationship of "0"
				 // uses sendMSMeessage addressed by phone number, so it works without
				 // friendsInfor.
				 if(relationship.equals("1")|| relationship.equals("2")){
					 if(friendsInfor!=null){
						 ImClient.getInstance(this).getImChatService().sendMeessage(
								 friendsInfor.getUserId(),
			 					 "发送名片"+","+String.valueOf(IMGlobalEnv.FromUid)+","+String.valueOf(IMGlobalEnv.NickName)+
			 					 ","+String.valueOf(IMGlobalEnv.HeadPic)+","+String.valueOf(myCompany)+","+String.valueOf(myJob)+","+ICallApplication.IM_USERNAME);
						Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
					 }else{
						 Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					 }
				 }else if(relationship.equals("0")){
					 ImClient.getInstance(this).getImChatService().sendMSMeessage(
							 phoneNum,
		 					 "发送名片"+","+String.valueOf(IMGlobalEnv.FromUid)+","+String.valueOf(IMGlobalEnv.NickName)+
		 					 ","+String.valueOf(IMGlobalEnv.HeadPic)+","+String.valueOf(myCompany)+","+String.valueOf(myJob)+","+ICallApplication.IM_USERNAME);
					Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
				 }else{
					 Toast.makeText(this, "非互助办公用户", Toast.LENGTH_SHORT).show();
				 }
			 }else{
				 Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
			 }
			
		}
		if(view == li_friend_same_friend){
			Intent intent = new Intent(this, SameFriend.class);
			intent.putExtra("id", userId);
			intent.putExtra("name", nickname);
			startActivityForResult(intent, 0);
		}
		
		if(view == btn_friend_invitation){
			// With no invitation text loaded yet, a new fetch starts and the user must tap again.
			// Otherwise the SMS composer opens addressed to phoneNum with the text already filled
			// in.
			if(TextUtils.isEmpty(invitContent)){
				Toast.makeText(this, "邀请信息内容获取失败", Toast.LENGTH_SHORT).show();
				HttpRequestUtil.getInvitContent(mHandler);
			}else {
				Uri uri = Uri.parse("smsto:"+ phoneNum); // 收信人
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.putExtra("sms_body", invitContent); // 短信内容
				startActivity(intent);
			}
		}
		
		// Opens a chat with chat type 10 and the IM record. When the client is online but the
		// record is missing, the user only gets a toast.
		if(view == btn_friend_add_send_message){
			if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
            {
           		 if(friendsInfor!=null){
           			 Intent intent = new Intent(this, MessageIntoActivity.class);
						intent.putExtra("chattype", 10);
						intent.putExtra("friendsInfor",
								friendsInfor);
						startActivity(intent);
           		 }else{
           			 Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
           		 }
       		}else {
       			Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
       		}
			
		}
		
		if(view == btn_friend_add){
			if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
             {
            	 // The request body joins the own IM username, uid, nickname and head picture with
            	 // commas.
            	 String addRuquest = ICallApplication.IM_USERNAME+","+IMGlobalEnv.FromUid+","
                        +IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
                 if(friendsInfor!=null){
                	 String userid= SharedPreferenceUtil.getInstance(this).getString("requestuserid", "");
                	 // "requestuserid" holds ids each followed by a comma. Adding a leading comma
                	 // makes ",id," match only whole ids. For example, stored "12,345," becomes
                	 // ",12,345,": id 34 looks for ",34," and is not found, while id 345 finds
                	 // ",345," and is refused.
                	 if(("," + userid).contains("," + friendsInfor.getUserId() + ",")){
                		 Toast.makeText(FirstPersonInforContactsActivity.this, "您已经发送过请求,不能重复发送", Toast.LENGTH_SHORT).show();
					     return;
                	 }else{
                		 ImClient.getInstance(this).getImChatService().sendMeessage(
                				 friendsInfor.getUserId(),
                             addRuquest, "73");
                		 // The id is appended with its trailing comma, which keeps the stored list
                		 // in the format the check above expects.
                		 userid+=friendsInfor.getUserId()+",";
                		 SharedPreferenceUtil.getInstance(this).putString("requestuserid", userid, true);
                		 Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
                	 }
                     
                 }else{
                	 Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
                	 // With no IM record, the friend list is requested from the IM service, and
                	 // the user has to tap again.
                	 ImClient.getInstance(this).getImChatService().fetchFriendList();
                 }
             }else {
     			Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
     		}
		}
		
		if(view == btn_friend_send_message){
			if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
            {
            	 if(friendsInfor!=null){
            		 Intent intent = new Intent(this, MessageIntoActivity.class);
				     intent.putExtra("chattype", 10);
				     intent.putExtra("friendsInfor",
						friendsInfor);
				     startActivity(intent);
            	 }else{
            		 Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
            		 ImClient.getInstance(this).getImChatService().fetchFriendList();
            	 }
        		}else {
        			Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
        		}
		}
		
		// Builds the relationship dialog. The current level is pre-hooked: "1" hooks the lvf row
		// and "2" hooks the lvs row. The selection flags start false, so confirming without a tap
		// changes nothing.
		if(view == btn_friend_change_connection){
			View v = LayoutInflater.from(FirstPersonInforContactsActivity.this).inflate(R.layout.dialog_change_friend_connection, null);
			tv_friend_lvs = (TextView)v.findViewById(R.id.tv_friend_lvs);
			tv_friend_lvf = (TextView)v.findViewById(R.id.tv_friend_lvf);
			
			iv_hook_lvs = (ImageView)v.findViewById(R.id.iv_hook_lvs);
			iv_hook_lvf = (ImageView)v.findViewById(R.id.iv_hook_lvf);
			
			btn_cancle_change_friend_connect = (Button)v.findViewById(R.id.btn_cancle_change_friend_connect);
			btn_ensure_change_friend_connect = (Button)v.findViewById(R.id.btn_ensure_change_friend_connect);
			
			// 勾的是当前关系，上次取消的选择不算
			lvsSelected = lvfSelected = false;
			if("1".equals(relationship)){
				iv_hook_lvf.setVisibility(View.VISIBLE);
				iv_hook_lvs.setVisibility(View.GONE);
			}else if("2".equals(relationship)){
				iv_hook_lvs.setVisibility(View.VISIBLE);
				iv_hook_lvf.setVisibility(View.GONE);
			}
			
			 //创建dialog对象，并将dialog的主题设置为dialog1  
			mydialog =new Dialog(FirstPersonInforContactsActivity.this,R.style.dialog1);
		     
		     //对话框初始化视图
		     mydialog.setContentView(v);
		     //点击Dialog以外的区域Dialog会消失
		     mydialog.setCanceledOnTouchOutside(true);
		     
		     mydialog.show();
		     
		     // Tapping a row toggles its hook. Turning it on clears the other row's hook and flag,
		     // so at most one row is selected.
		     v.findViewById(R.id.ll_friend_lvs).setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View clickedView) {
					if(iv_hook_lvs.getVisibility() == View.VISIBLE){
						iv_hook_lvs.setVisibility(View.GONE);
						lvsSelected = false;
					}else if(iv_hook_lvs.getVisibility() == View.GONE){
						iv_hook_lvs.setVisibility(View.VISIBLE);
						iv_hook_lvf.setVisibility(View.GONE);
						lvsSelected = true;
						lvfSelected = false;
					}
				}
		    	 
		     });
		     
		     v.findViewById(R.id.ll_friend_lvf).setOnClickListener(new android.view.View.OnClickListener(){

			    	@Override
					public void onClick(View clickedView) {
						if(iv_hook_lvf.getVisibility() == View.VISIBLE){
							iv_hook_lvf.setVisibility(View.GONE);
							lvfSelected = false;
						}else if(iv_hook_lvf.getVisibility() == View.GONE){
							iv_hook_lvf.setVisibility(View.VISIBLE);
							iv_hook_lvs.setVisibility(View.GONE);
							lvfSelected = true;
							lvsSelected = false;
						}
					}
			     	 
			     });
		     
		     v.findViewById(R.id.btn_cancle_change_friend_connect).setOnClickListener(new android.view.View.OnClickListener(){

			    	@Override
					public void onClick(View clickedView) {
			    		mydialog.cancel();			    			
					}
			     	 
			     });
		     
		     v.findViewById(R.id.btn_ensure_change_friend_connect).setOnClickListener(new android.view.View.OnClickListener(){

			    	@Override
					public void onClick(View clickedView) {
			    		// The dialog closes first. Only two combinations act: lvs chosen while the
			    		// relationship is "1" sends an IM request, and lvf chosen while it is "2"
			    		// calls the server directly. Every other combination just closes the
			    		// dialog.
			    		mydialog.cancel();
			    		if(lvsSelected && "1".equals(relationship)){
			    			if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
			                {
			                	 if(friendsInfor!=null){
			                		 // The request is a fixed prefix followed by the own IM
			                		 // username, uid, nickname and head picture, separated by "|".
			                		 // It goes to the friend's IM id, and the toast tells the user
			                		 // to wait for the other side to confirm.
			                		 ImClient.getInstance(FirstPersonInforContactsActivity.this).getImChatService().sendMeessage(
								 					friendsInfor.getUserId(),
						                       "ЮΘ∝"+ICallApplication.IM_USERNAME+"|"+
						                			String.valueOf(IMGlobalEnv.FromUid)+"|"+String.valueOf(IMGlobalEnv.NickName)+"|"+String.valueOf(IMGlobalEnv.HeadPic));
			                		 Toast.makeText(FirstPersonInforContactsActivity.this, "更改好友关系消息已发送,等待对方确认", Toast.LENGTH_SHORT).show();
			                	 }else{
			                		 Toast.makeText(FirstPersonInforContactsActivity.this, "未成功获取该用户IM信息", Toast.LENGTH_SHORT).show();
			                	 }
							 }else {
								Toast.makeText(FirstPersonInforContactsActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
							 }
			    		}else if(lvfSelected && "2".equals(relationship)){
			    			// Demotion goes over HTTP rather than IM. The phone is given a leading
			    			// "86" when it lacks one, so "13800000000" is sent as "8613800000000".
			    			downCon(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), phone.startsWith("86") ? phone : "86" + phone);
			    		}
					}
			     	 
			     });
		}
		
		if(view == li_friend_browse_record){
			Intent intent = new Intent();
			intent.setClass(this, BrowsingHistoryActivity.class);
			startActivity(intent);
		}
		
		// The first photo's listener is attached only when lifepics has at least one entry, and
		// each path is passed to viewImage after the server base address.
		if(view == iv_pic1){			
			String pic1 = lifepics.get(0);
			if(pic1!= null && !TextUtils.isEmpty(pic1)){
		    	viewImage("http://server.example/base" + pic1);
			}
		}
		if(view == iv_pic2 && lifepics.size() > 1){
			String pic2 = lifepics.get(1);
			if(pic2!= null && !TextUtils.isEmpty(pic2)){
		    	viewImage("http://server.example/base" + pic2);
			}
		}
		if(view == iv_pic3 && lifepics.size() > 2){
			String pic3 = lifepics.get(2);
			if(pic3!= null && !TextUtils.isEmpty(pic3)){
		    	viewImage("http://server.example/base" + pic3);
			}
		}
	}
	
	/**
	 * POSTs the own username, the MD5.getMD5 form of the password, the friend's username and the
	 * app key to the demote endpoint. A success hands the raw body to mHandler as DOWN_FRIEND_CON,
	 * so parsing and the profile reload run on the UI thread. A failure only shows a toast.
	 */
	private void downCon(String username, String password, String f_username) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("f_username", f_username);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/base/internal/contacts/demoteFriend.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMessage) {
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						msg.what = ICallApplication.DOWN_FRIEND_CON;
						msg.obj = responseInfo.result;
						mHandler.sendMessage(msg);
					}
				});
	}
	/**
	 * Runs the more-menu actions. Red packets and card sharing accept relationship "0", "1" or
	 * "2". Shield or report and removing a friend need "1" or "2". Changing the remark name has no
	 * relationship check.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==LUCKY_MONEY){
				if(relationship.equals("0") || relationship.equals("1") || relationship.equals("2")){
					Intent intent = new Intent(FirstPersonInforContactsActivity.this, SendRedPacActivity.class);
		        	intent.putExtra("f_userId", userId);
		        	startActivity(intent);
				}else{
					Toast.makeText(FirstPersonInforContactsActivity.this, "非互助办公用户，无法进行发红包操作", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == SHARE_BUSINESS_CARD){
				
				if(relationship.equals("0") || relationship.equals("1") || relationship.equals("2")){
					showPopWindow();
				}else{
					Toast.makeText(FirstPersonInforContactsActivity.this, "非互助办公用户，无法进行分享名片操作", Toast.LENGTH_SHORT).show();
				}
				
			}else if(msg.what == SHIELD_REPORT_PULLBLACK){
				if(relationship.equals("1")|| relationship.equals("2")){
					if(friendsInfor!=null){
						Intent intent = new Intent();
						intent.setClass(FirstPersonInforContactsActivity.this,
								Shield_Report_Pullblack.class);
						intent.putExtra("phoneNum", phoneNum);
						intent.putExtra("relationship", relationship);
						intent.putExtra("type", "first");
						intent.putExtra("userId",userId);
						intent.putExtra("friendsInfor", friendsInfor);
						FirstPersonInforContactsActivity.this.startActivity(intent);
					}else{
						Toast.makeText(FirstPersonInforContactsActivity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						ImClient.getInstance(FirstPersonInforContactsActivity.this).getImChatService().fetchFriendList();
					}
					
				}else{
					Toast.makeText(FirstPersonInforContactsActivity.this, "非好友关系，无法进行屏蔽、举报、拉黑操作", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == RELIEVE_FRIENDS_RELATIONSHIP){
				if(relationship.equals("1")|| relationship.equals("2")){
					// The confirm dialog is created once and given mHandler. Its confirmation is
					// handled in mHandler's MY_CONFIRM_DIALOG branch, which sends the IM delete.
					if(mDialog == null){
						mDialog = new MyConfirmDialog(FirstPersonInforContactsActivity.this,mHandler);
					}
					if(mDialog != null){
						if(!mDialog.isShowing()){
							mDialog.show();
						}
					}
				}else{
					Toast.makeText(FirstPersonInforContactsActivity.this, "非好友关系，无法进行解除好友关系操作", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == MODIFY_REMARK_NAME){
					Intent intent = new Intent();
					intent.setClass(FirstPersonInforContactsActivity.this, ModifyRemarkNameActivity.class);
					// The IM id is passed under the key "userId". Before the profile reply arrives
					// it is "".
					intent.putExtra("userId", imId);
					startActivity(intent);
			}
		}
		
	};
	
	/**
	 * Handles results with request code 0. When the result is OK and carries data, the scanned
	 * "codedContent" is used directly as the IM target id for an add-friend request with the same
	 * comma-joined body as btn_friend_add, and an empty scan shows a failure toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SCAN) {
			if (data != null&&resultCode==RESULT_OK) {
				String content = data.getStringExtra("codedContent");
				if (!content.equals("")) {
	                    String addRuquest =ICallApplication.IM_USERNAME+","+IMGlobalEnv.FromUid+","
	                    		+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
	                    if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
	                    {
	                    	ImClient.getInstance(this).getImChatService().sendMeessage
	                        (content, addRuquest, "73");
	                    	Toast.makeText(FirstPersonInforContactsActivity.this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
	                    }else {
				 			Toast.makeText(FirstPersonInforContactsActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				 		}
				} else {
					Toast.makeText(FirstPersonInforContactsActivity.this,
							"添加好友失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	
	/**
	 * Handles the HTTP replies and the confirm-dialog callback, all by msg.what. Each JSON reply
	 * carries "errcode", with "0" meaning success, and "errmsg".
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==ICallApplication.LOOK_FRIEND_INFO){
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The progress dialog is dismissed before parsing, so it also closes when the body
				// is empty or the JSON is malformed.
				String result = msg.obj.toString();
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject g_json = new JSONObject(result);
						// Every key read with getString is required except companySign and city. A
						// missing key throws JSONException, which is only printed, so the fields
						// read before it keep their new values and setContentView() is not called.
						String errcode = g_json.getString("errcode");
						if("0".equals(errcode)){
							String sucess_errmsg = g_json.getString("errmsg");
							ToastUiil.showToast(
									FirstPersonInforContactsActivity.this
											.getApplicationContext(),
									sucess_errmsg);
							imId=g_json.getString("imId");
							userId=g_json.getString("userId");
							nickname=g_json.getString("nickname");
							companyName=g_json.getString("companyName");
							position=g_json.getString("position");
							phone=g_json.getString("phone");
							weixing=g_json.getString("weixing");
							relationship=g_json.getString("relationship");
							// An existing record is updated rather than replaced, so a remark name
							// already set by the IM reply survives. Its user id becomes imId.
							if (friendsInfor == null) {
								friendsInfor = new FriendsInfor();
							}
							friendsInfor.setPhoneNumber(phoneNum);
							friendsInfor.setUserId(imId);
							friendsInfor.setDownloadUrl(g_json.getString("headImg"));
							friendsInfor.setRealName(nickname);
							
							if(g_json.has("companySign")){
								companySign=g_json.getString("companySign");
							}
							companyIntroduction=g_json.getString("companyIntroduction");
							if(g_json.has("city")){
								city=g_json.getString("city");
							}
							headImg=g_json.getString("headImg");
							demand=g_json.getString("demand");
							JSONArray jsonArray = g_json.getJSONArray("arrLifePhoto");
							// the info is reloaded on every resume, so start from an empty list
							lifepics.clear();
							if(!"".equals(jsonArray)){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject child = jsonArray.getJSONObject(i);
									lifepics.add(child.getString("photoPath"));
								}
						    }
							// Photo click listeners are attached only when photos exist, and the
							// photo strip is hidden when the list is empty.
							if(lifepics.size()>0){
								ll_life_pic.setVisibility(View.VISIBLE);
								iv_pic1.setOnClickListener(FirstPersonInforContactsActivity.this);
								iv_pic2.setOnClickListener(FirstPersonInforContactsActivity.this);
								iv_pic3.setOnClickListener(FirstPersonInforContactsActivity.this);
							}else {
								ll_life_pic.setVisibility(View.GONE);
							}
							
							cw_type = g_json.getString("cw_type");
							if(!"".equals(cw_type)){
								bs_web = g_json.getString("bs_web");
								cwName = g_json.getString("cwName");
							}
							companyVedio = g_json.getString("companyVedio");
							// Everything has been copied at this point, so the views can be
							// rendered.
							setContentView();
						}else{
							String errmsg=g_json.getString("errmsg");
							// An error reply resets relationship to "-1", which blocks the gated
							// actions. The views are not re-rendered, so the rows from the
							// previous success stay visible.
							relationship = "-1";
							ToastUiil.showToast(
									FirstPersonInforContactsActivity.this
											.getApplicationContext(),
									errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what==ICallApplication.DOWN_FRIEND_CON){
				String result= (String) msg.obj;
				try {
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					// A successful demotion requests the profile again, and the new relationship
					// arrives through the LOOK_FRIEND_INFO branch. Any other errcode shows the
					// server message.
					if(errorCode.equals("0")){
						if(phoneNum!=null && !"".equals(phoneNum)){
							if(dialog!=null && !dialog.isShowing()){
								dialog.show();
							}
							HttpRequestUtil.getOtherUserInfo(phoneNum,mHandler);
						}
					}else{
						Toast.makeText(FirstPersonInforContactsActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what==ICallApplication.GET_INVIT_CONTENT){
				String invit_result = msg.obj.toString();
				if(!TextUtils.isEmpty(invit_result)){
					try {
						JSONObject i_json = new JSONObject(invit_result);
						String errcode = i_json.getString("errcode");
						if("0".equals(errcode)){
							// The invitation button sends this text. It stays "" until a
							// successful reply arrives.
							invitContent = i_json.getString("invitContent");
						}else{
							String errmsg=i_json.getString("errmsg");
							Toast.makeText(FirstPersonInforContactsActivity.this,
									errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what==Constants.MY_CONFIRM_DIALOG){
				// The listener is registered again here because this confirmation can arrive after
				// onPause has unregistered it. The delete request uses the own IM uid and the
				// friend's IM id.
				if(IMGlobalEnv.IMClientState== ImClient.IM_STATE_ONLINE){
					ImClient.getInstance(FirstPersonInforContactsActivity.this).registerMessageListener(FirstPersonInforContactsActivity.this);
					if(relationship.equals("1") || relationship.equals("2") || relationship.equals("0")){
						if(friendsInfor!=null){
							ImClient.getInstance(FirstPersonInforContactsActivity.this).getImChatService().deleteFriend(IMGlobalEnv.FromUid, friendsInfor.getUserId());
						}else{
							Toast.makeText(FirstPersonInforContactsActivity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(FirstPersonInforContactsActivity.this, "非互助办公用户", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(FirstPersonInforContactsActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==ICallApplication.REMOVEFRIEND){
				String r_result = msg.obj.toString();
				if(!TextUtils.isEmpty(r_result)){
					try {
						JSONObject i_json = new JSONObject(r_result);
						String errmsg=i_json.getString("errmsg");
						Toast.makeText(FirstPersonInforContactsActivity.this,
								errmsg, Toast.LENGTH_SHORT).show();
						String errcode = i_json.getString("errcode");
						if("0".equals(errcode)){
							if(phoneNum!=null && !"".equals(phoneNum)){
								if(dialog!=null && !dialog.isShowing()){
									dialog.show();
								}
								HttpRequestUtil.getOtherUserInfo(phoneNum,mHandler);
							}
						}		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	};
	
	/**
	 * Receives IM replies while registered, branching on the "cmd" entry.
	 */
	@Override
	public void onMessage(Map<String, String> messageMap) {
		if (messageMap.get("cmd").equals("SEARCH_FRIEND")) {
			if (!messageMap.containsKey("error")) {
				// Each entry whose key contains "userid" holds "|"-separated values in this order:
				// id, phone, name, theme, province, sex, image URL and black flag. A new record is
				// built for each such entry, so the last one wins.
				Iterator<Entry<String, String>> iter = messageMap.entrySet().iterator();
				while (iter.hasNext()) {
					Entry entry = (Entry) iter.next();
					if (entry.getKey().toString().contains("userid")) {
						String[] temp = entry.getValue().toString().split("\\|");
						friendsInfor = new FriendsInfor();
						friendsInfor.setUserId(temp[0]);
						friendsInfor.setPhoneNumber(temp[1]);
						// Fields from the third onward are optional. When values run out, the
						// index exception is swallowed, so "7|8613800000000|Wang" sets the id,
						// phone and name and then stops.
						try {
							friendsInfor.setRealName(temp[2]);
							friendsInfor.setTheme(temp[3]);
							friendsInfor.setProvince(temp[4]);
							friendsInfor.setSex(temp[5]);

							friendsInfor.setDownloadUrl(temp[6]);
							friendsInfor.setIsblack(temp[7]);
						} catch (Exception e) {
						}
					}
				}
			}
		} else if (messageMap.get("cmd").equals("FETCH_USERINFO_BYNAME")) {
			// The IM lookup fills the record in place, which keeps it shared with the profile
			// reply. The remark name from "beizhuname" is later used by setContentView().
			if (friendsInfor == null) {
				friendsInfor = new FriendsInfor();
			}
			friendsInfor.setUserId(messageMap.get("userid"));
			friendsInfor.setPhoneNumber(messageMap.get("username"));
			friendsInfor.setRealName(messageMap.get("nickname"));
			friendsInfor.setTheme(messageMap.get("theme"));
			friendsInfor.setProvince(messageMap.get("province"));
			friendsInfor.setSex(messageMap.get("sex"));
			friendsInfor.setDownloadUrl(messageMap.get("imagepath"));
			friendsInfor.setRemarkName(messageMap.get("beizhuname"));
			
			String name = nickname;
			// The name view is changed only when both the nickname and the remark name are
			// non-empty, for example "Li(Boss)". Otherwise the current text stays.
			if(!StringUtils.isEmpty(name) && !StringUtils.isEmpty(friendsInfor.getRemarkName())){
				name = name + "(" + friendsInfor.getRemarkName() +")";
				tv_friend_person_name.setText(name);
			}
			
		}
    }
	
}
