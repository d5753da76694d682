/*
 * Shows another user's profile, looked up by the phone number passed in the intent, and lets the
 * viewer act on that user: message, add, invite by SMS, send a card, change the connection level,
 * or save them to the device contacts. onCreate reads the extras and wires the views. onResume
 * asks the server for the profile and the invitation text, and mHandler copies the JSON reply into
 * the string fields and repaints through the private setContentView(). When IM is online, a friend
 * search by phone is also sent, and onMessage keeps the matching FriendsInfor, which the IM
 * actions need before they can run. The relationship string decides which button row is shown and
 * which actions are allowed. Taps on the "more" list become messages for the second Handler,
 * handler.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandDetailsActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentsActivity;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.Shield_Report_Pullblack;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人个人信息界面 二级及以下好友 陌生人
 */
public class SecondPersonInforContactsActivity extends BaseActivity implements View.OnClickListener,IMessageListener{

	
	private TextView title;
	private ImageView iv_qr_card_slayer,iv_hook_lvf,iv_hook_lvs;
	private LinearLayout ll_back;
	private Dialog mydialog;
	private ListView lv_friend_more_list;
	private LinearLayout ll_friend_more,ll_more_person_info;
	/**
	 * The same value 0 is also the request code passed to startActivityForResult for the company
	 * introduction, the needs page and HisFriendActivity, so onActivityResult cannot tell these
	 * apart from a scan by code alone.
	 */
	private final int REQUEST_CODE_SCAN = 0;
	/**
	 * Created and shown only after a successful demotion in mHandler, and dismissed when the next
	 * profile reply arrives.
	 */
	private MyProgressDialog dialog;

	/* 列表中的人员属性信息 **/
	private CircularImage iv_headpicture;
	private TextView tv_friend_person_name, tv_friend_person_company,
			tv_friend_person_job, tv_friend_person_phone,
			tv_friend_person_weixin, tv_friend_person_address,
			tv_friend_person_connection, tv_friend_person_company_signature,
			tv_friend_person_connection_tips;
	private LinearLayout li_friend_company_introduce, li_friend_my_need;
	/* 人脉布局 **/
	private LinearLayout ll_friend_change_connection, ll_friend_add,
			ll_friend_invitation;
	private Button btn_friend_send_message, btn_friend_change_connection,
			btn_friend_add_send_message, btn_friend_add,
			btn_friend_invitation;
	
	/* 人脉拓扑图下面的布局 **/
	private LinearLayout li_friend_trends, li_friend_same_friend,
			li_friend_browse_record;
	private Button btn_friend_company_weizhan, btn_friend_company_shipin,
					btn_friend_change_card,btn_friend_scan_qr_code,btn_friend_shoot_card,
					btn_friend_radar_exchange;
	private ScrollView sv_pernal_infomation;
	                   
// ----人脉更多按钮中的布局内容————发红包 / 分享名片 / 存本地通讯录	
	private final int LUCKY_MONEY = 1001;
	private final int SHARE_BUSINESS_CARD = 1002;
	private final int SAVE_CONTACTS = 1003;
	private final int SHIELD_REPORT_PULLBLACK = 1004;                //屏蔽  举报  拉黑
	private final int RELIEVE_FRIENDS_RELATIONSHIP = 1005;           //解除好友关系			
	/**
	 * Reset to true before each scan of the device contacts, and cleared when a stored number
	 * equals phoneNum.
	 */
	private boolean sucess = true;
	/**
	 * Profile state filled from the server reply in mHandler. Until then relationship stays "-1",
	 * which setContentView treats as "not a user" and shows the invitation row. phoneNum, nickname
	 * and CommonFriends come from intent extras and are null when an extra is absent.
	 */
	private String phoneNum = "", userId="",nickname = "", companyName = "", position = "", phone = "", weixing = "",
			relationship = "-1",companySign="",companyIntroduction = "",city="",headImg="",demand="",invitContent="",
			CommonFriends="",cw_type = "",bs_web="",companyVedio = "",cwName = "";
	/**
	 * type picks the connection text: true shows the common-friend count, false shows a label for
	 * the relationship level. first gates opening the common-friends screen.
	 */
	private boolean type = true,first = true;

	/**
	 * Server-relative photo paths, replaced as a whole on each profile reply; only the first three
	 * are shown.
	 */
	private List<String> lifePhotohist = new ArrayList<String>();
	
	/**
	 * Stays null until onMessage finds a search result whose phone equals phoneNum; the IM
	 * message, add, card and block actions check it before use.
	 */
	private FriendsInfor friendsInfor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_person_infor_contacts);
		// The phone number is the key for both the HTTP profile lookup and the IM friend search.
		phoneNum = getIntent().getStringExtra("phone");
		nickname = getIntent().getStringExtra("phoneName");
		CommonFriends =  getIntent().getStringExtra("CommonFriends");
		
		// Both flags default to true when the caller passes nothing.
		type = getIntent().getBooleanExtra("type", true);
		first = getIntent().getBooleanExtra("first", true);
		// 初始化控件
		initView();
		
		// Must run after initView, because it fills lv_friend_more_list, which initView looks up.
		setList();
	}
	/**
	 * 找控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("个人资料");
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		
		iv_qr_card_slayer = (ImageView) findViewById(R.id.iv_qr_card_slayer);
		iv_qr_card_slayer.setOnClickListener(this);
		//“更多”从右边出来的listview
		lv_friend_more_list = (ListView) findViewById(R.id.lv_friend_more_list);
		ll_friend_more = (LinearLayout) findViewById(R.id.ll_friend_more);
		ll_more_person_info = (LinearLayout) findViewById(R.id.ll_more_person_info);
		// The "more" trigger starts hidden and is never made visible in this class, so the panel
		// can only be opened if the layout or other code changes that.
		ll_more_person_info.setVisibility(View.GONE);
		ll_more_person_info.setOnClickListener(this);
		/* 列表中的人员属性信息 **/
		iv_headpicture = (CircularImage) findViewById(R.id.iv_headpicture);    //头像
		iv_headpicture.setOnClickListener(this);
		tv_friend_person_name = (TextView) findViewById(R.id.tv_friend_person_name);
		tv_friend_person_company = (TextView) findViewById(R.id.tv_friend_person_company);
		tv_friend_person_job = (TextView) findViewById(R.id.tv_friend_person_job);
		tv_friend_person_phone = (TextView) findViewById(R.id.tv_friend_person_phone);
		tv_friend_person_weixin = (TextView) findViewById(R.id.tv_friend_person_weixin);
		tv_friend_person_address = (TextView) findViewById(R.id.tv_friend_person_address);          //位置 / 地址
		tv_friend_person_connection = (TextView) findViewById(R.id.tv_friend_person_connection);
		tv_friend_person_company_signature = (TextView) findViewById(R.id.tv_friend_person_company_signature);
		tv_friend_person_connection_tips = (TextView) findViewById(R.id.tv_friend_person_connection_tips);
		
		// phone is still "" here, so the field is blank until the profile reply repaints it; the
		// name from the intent shows right away.
		tv_friend_person_phone.setText(phone);
		
		
		tv_friend_person_name.setText(nickname);
		
		li_friend_company_introduce = (LinearLayout) findViewById(R.id.li_friend_company_introduce);
		li_friend_company_introduce.setOnClickListener(this);  //公司介绍
		li_friend_my_need = (LinearLayout) findViewById(R.id.li_friend_my_need);             //我的需求
		li_friend_my_need.setOnClickListener(this);
		

		/* 人脉布局 **/
		ll_friend_change_connection = (LinearLayout) findViewById(R.id.ll_friend_change_connection);
		ll_friend_add = (LinearLayout) findViewById(R.id.ll_friend_add);
		ll_friend_invitation = (LinearLayout) findViewById(R.id.ll_friend_invitation);

		btn_friend_send_message = (Button) findViewById(R.id.btn_friend_send_message);
		btn_friend_change_connection = (Button) findViewById(R.id.btn_friend_change_connection);
		btn_friend_add_send_message = (Button) findViewById(R.id.btn_friend_add_send_message);
		btn_friend_add = (Button) findViewById(R.id.btn_friend_add);
		btn_friend_invitation = (Button) findViewById(R.id.btn_friend_invitation); //邀请
		btn_friend_send_message.setOnClickListener(this);
		btn_friend_change_connection.setOnClickListener(this);
		btn_friend_add_send_message.setOnClickListener(this);
		btn_friend_add.setOnClickListener(this);
		btn_friend_invitation.setOnClickListener(this);

		/* 人脉拓扑图下面的布局 **/
		//动态
		li_friend_trends = (LinearLayout) findViewById(R.id.li_friend_trends);
		//共同好友
		li_friend_same_friend = (LinearLayout) findViewById(R.id.li_friend_same_friend);   
		//浏览记录 【历史浏览记录】
		li_friend_browse_record = (LinearLayout) findViewById(R.id.li_friend_browse_record);
		li_friend_trends.setOnClickListener(this);
		li_friend_same_friend.setOnClickListener(this);
		li_friend_browse_record.setOnClickListener(this);

		//企业微站 企业视频 名片交换
		btn_friend_company_weizhan = (Button) findViewById(R.id.btn_friend_company_weizhan);
		btn_friend_company_shipin = (Button) findViewById(R.id.btn_friend_company_shipin);
		btn_friend_change_card = (Button) findViewById(R.id.btn_friend_change_card);
		btn_friend_company_weizhan.setOnClickListener(this);
		btn_friend_company_shipin.setOnClickListener(this);
		btn_friend_change_card.setOnClickListener(this);

		// The search result comes back asynchronously through onMessage, which is why the listener
		// is registered before the request is sent.
		if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
		{
			ImClient.getInstance(SecondPersonInforContactsActivity.this).registerMessageListener(this);

			ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().searchFriend(phoneNum, IMGlobalEnv.FromUid,0);
		}
		
		sv_pernal_infomation = (ScrollView) findViewById(R.id.sv_pernal_infomation);
		// Any touch on the page closes an open "more" panel. Returning false leaves the touch
		// unconsumed, so the ScrollView still scrolls.
		sv_pernal_infomation.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (ll_friend_more.getVisibility() == View.VISIBLE) {
					ll_friend_more.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		//生活照
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
		ll_life_pic = (LinearLayout) findViewById(R.id.ll_life_pic);
		
	}
	/**
	 * 右边列表中——“更多”
	 */
	private void setList() {
		// List index maps to a handler code: 0 red packet, 1 share card, 2 save contact.
		String[] data = new String[] { "发红包", "分享名片", "存入本地通讯录",};
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (String item : data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", item);
			list.add(map);
		}
		
		// Binds each map's "class" value to tv_friend_more_name in every row.
		SimpleAdapter simple_adapter = new SimpleAdapter(this, list,
				R.layout.item_friend_more_list, new String[] { "class" },
				new int[] { R.id.tv_friend_more_name });
		lv_friend_more_list.setAdapter(simple_adapter);
		lv_friend_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(SecondPersonInforContactsActivity.this, "" + position, Toast.LENGTH_SHORT).show();
				// The panel is hidden before dispatch, so the chosen action runs with the panel
				// already closed.
				ll_friend_more.setVisibility(View.GONE);
				if (position == 0) {
					//发红包
					handler.sendEmptyMessage(LUCKY_MONEY);
				} else if (position == 1) {
					//分享名片
					handler.sendEmptyMessage(SHARE_BUSINESS_CARD);
				} else if (position == 2) {
					//存入本地通讯录
					handler.sendEmptyMessage(SAVE_CONTACTS);
				} else if (position == 3) {
					//屏蔽 举报 拉黑
					handler.sendEmptyMessage(SHIELD_REPORT_PULLBLACK);
				} else if (position == 4) {
					//解除关系
					handler.sendEmptyMessage(RELIEVE_FRIENDS_RELATIONSHIP);
				}
			}
		});
	}
	
	/**
	 * Writes a contact directly through the contacts provider: first an empty raw_contacts row to
	 * get an id, then one data row each for name, phone and email, linked by raw_contact_id. For a
	 * phone row, data2 "2" is the mobile type; for an email row, data2 "2" is the work type.
	 */
	private final void AddContacts(Context context, String name,
			String number) {
		// 向raw_contacts表插入空记录，取得其id
		Uri uri = Uri
				.parse("content://com.android.contacts/raw_contacts");

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		// Inserting empty values creates a bare raw contact; parseId reads the numeric id from the
		// end of the returned URI.
		Uri rawContactUri = resolver.insert(uri, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// 向data表插入姓名数据
		uri = Uri
				.parse("content://com.android.contacts/data");
		values.put("raw_contact_id", rawContactId);
		values.put(
				"mimetype",
				"vnd.android.cursor.item/name");
		values.put("data2", name);
		resolver.insert(uri, values);
		// Clearing the values stops the name columns from being copied into the phone row that
		// follows.
		values.clear();
		// 向data表插入电话数据
		values.put("raw_contact_id", rawContactId);
		values.put(
				"mimetype",
				"vnd.android.cursor.item/phone_v2");
		values.put("data2", "2");
		values.put("data1", number);
		resolver.insert(uri, values);
		values.clear();
		// 向data表插入Email数据
		values.put("raw_contact_id", rawContactId);
		values.put(
				"mimetype",
				"vnd.android.cursor.item/email_v2");
		values.put("data2", "2");
		values.put("data1", "");
		resolver.insert(uri, values);
	}
	
	/** 
     * 存储联系人 
     *  
     * @param name 
     * @param number 
     */  
    public void saveContact(String name,String number) {  
        // Opens the system contact editor with the name and phone already filled in, so the
        // contact is stored only if the user saves it there.
        Intent intent = new Intent(Intent.ACTION_INSERT);  
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, name);
        // Each setType replaces the one before it, so the intent carries only the raw_contact
        // directory type.
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");  
        intent.setType("vnd.android.cursor.dir/raw_contact");  
        startActivity(intent);  
      
    }  
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Registered on every resume and paired with the unregister in onPause, so IM messages are
    	// handled only while the screen is in the foreground.
    	ImClient.getInstance(this).registerMessageListener(this);
    	// Profile and invitation text are fetched again on every resume, so changes made on other
    	// screens show when the user returns.
    	if(phoneNum!=null&&!"".equals(phoneNum)){
    		HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);
    	}
    	HttpRequestUtil.getInvitContent(mHandler);
    }
    
    @Override
    protected void onPause() {
    	ImClient.getInstance(this).unRegisterMessageListener(this);
    	super.onPause();
    }
    
    /**
     * A private no-argument overload, unrelated to Activity.setContentView(int); it repaints every
     * profile view from the current fields.
     */
    private void setContentView() {
		tv_friend_person_name.setText(nickname);
		tv_friend_person_company.setText(companyName);
		tv_friend_person_job.setText(position);
		// The server sends an empty phone when the viewer may not see it, and the placeholder text
		// is shown instead.
		if("".equals(phone)){
			tv_friend_person_phone.setText("仅二级好友可见");
		}else{
			// Drops the country prefix for display, for example "8613800000000" becomes
			// "13800000000".
			if(phone.startsWith("86")){
				tv_friend_person_phone.setText(phone.substring(2));
			}else{
				tv_friend_person_phone.setText(phone);
			}
		}
		if("".equals(weixing)){
			tv_friend_person_weixin.setText("仅二级好友可见");
		}else{
			tv_friend_person_weixin.setText(weixing);
		}
		tv_friend_person_address.setText(city);
		// "-1" shows the invitation row, "0" the add row, and "1" or "2" the change-connection
		// row. Any other value leaves visibility as it was.
		if("-1".equals(relationship)){
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.VISIBLE);
		}else if("0".equals(relationship)){
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.VISIBLE);
			ll_friend_invitation.setVisibility(View.GONE);
			if(!type){tv_friend_person_connection.setText("陌生人");}
		}else if("1".equals(relationship)){
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
			if(!type){tv_friend_person_connection.setText("一层好友");}}
		else if("2".equals(relationship)){
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
			if(!type){tv_friend_person_connection.setText("二层好友");}
		}
		// When type is true this overrides the level label, for example CommonFriends "3" is shown
		// as "3个共同好友".
		if(type){tv_friend_person_connection.setText(CommonFriends+"个共同好友");}
		tv_friend_person_company_signature.setText(companySign);
		// headImg is a server-relative path; values of 10 characters or fewer are skipped and the
		// default image stays.
		if(headImg != null && headImg.length()>10){
			Utils.displayImage(iv_headpicture, "http://server.example/app"+headImg);
		}
		// Loads each photo slot only when the list has that many entries, so 2 paths fill iv_pic1
		// and iv_pic2 and leave iv_pic3 alone.
		if(lifePhotohist.size()>0){
			Utils.displayImage(iv_pic1, "http://server.example/app"+lifePhotohist.get(0),listener);
			if(lifePhotohist.size()>1){
				Utils.displayImage(iv_pic2, "http://server.example/app"+lifePhotohist.get(1),listener);
			}
			if(lifePhotohist.size()>2){
				Utils.displayImage(iv_pic3, "http://server.example/app"+lifePhotohist.get(2),listener);
			}
		}
		
	}
	
    private MyConfirmDialog mDialog;
    /**
	 * 点击事件 btn_friend_add, btn_friend_send_message,
			btn_friend_invitation,btn_friend_add_send_message,btn_friend_change_connection
	 */
    @Override
	public void onClick(View view) {
    	// The checks are separate ifs rather than else-ifs. Each compares view identity, so only
    	// the branch for the clicked view does anything.
    	if(view==ll_back){
			finish();
		}
		if(view==iv_headpicture){
			if(headImg!=null&&!TextUtils.isEmpty(headImg)){
				Intent picIntent = new Intent();
				picIntent.setClass(SecondPersonInforContactsActivity.this, AvatarPreview.class);
				picIntent.putExtra("picPath",headImg);
				startActivity(picIntent);
			}
		}
		if(view==iv_qr_card_slayer){
			// The QR screen needs the IM user id, which exists only after onMessage has matched a
			// search result.
			if(friendsInfor == null ){
				Toast.makeText(SecondPersonInforContactsActivity.this, "正在生成二维码", Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(SecondPersonInforContactsActivity.this,QrCardScan.class);
				i.putExtra("friendid",  friendsInfor.getUserId());
				i.putExtra("name",  nickname);
				i.putExtra("headImg",  headImg);
				startActivity(i);
			}
		}
		// Toggles the panel; bringToFront makes it draw above the views that share its parent.
		if (view == ll_more_person_info) {
			if (ll_friend_more.getVisibility() == View.VISIBLE) {
				ll_friend_more.setVisibility(View.GONE);
			} else if (ll_friend_more.getVisibility() == View.GONE) {
				ll_friend_more.setVisibility(View.VISIBLE);
				ll_friend_more.bringToFront();
			}
		}
		if (view == li_friend_company_introduce) {
			Intent intent = new Intent(SecondPersonInforContactsActivity.this, PersonMyInfoChange.class);
		    intent.putExtra("titlename", "公司介绍");
		    intent.putExtra("info", companyIntroduction);
		    startActivityForResult(intent, 0);
		}
		if (view == li_friend_my_need) {
			//我的需求
			Intent intent = new Intent(SecondPersonInforContactsActivity.this, PersonMyInfoChange.class);
		    intent.putExtra("titlename", "我的需求");
		    intent.putExtra("info", demand);
		    startActivityForResult(intent, 0);
		}
		if (view == li_friend_trends) {
			// Moments are opened only for relationship "1" or "2"; any other value shows a
			// no-permission toast.
			if (relationship.equals("1")||relationship.equals("2")) {
				Intent intent = new Intent(this,MomentsActivity.class);
	    		intent.putExtra("nickname", nickname);
	    		intent.putExtra("userId", userId);
	    		startActivity(intent);
			} else {
				Toast.makeText(SecondPersonInforContactsActivity.this, "非好友无权限查看对方动态", Toast.LENGTH_SHORT).show();
			}
		}
		if (view == btn_friend_company_weizhan) {
			// An empty cw_type means no micro-site. "brand_space" opens the brand page with bs_web
			// as its id, and any other type opens QuickSeeActivity with the same id.
			if(!"".equals(cw_type)){
				if("brand_space".equals(cw_type)){
					Intent intent = new Intent();
					intent.setClass(SecondPersonInforContactsActivity.this, BrandDetailsActivity.class);
					intent.putExtra("id",bs_web);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(SecondPersonInforContactsActivity.this, QuickSeeActivity.class);
					intent.putExtra("id",bs_web);
					intent.putExtra("name",cwName);
					intent.putExtra("ismy", false);
					startActivity(intent);
				}
			}else{
				Toast.makeText(this, "他还没有创建企业微站", Toast.LENGTH_SHORT).show();
			}
		}
		if(view == btn_friend_company_shipin){
			if("".equals(companyVedio)){
				Toast.makeText(this, "他还没有上传企业视频", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(SecondPersonInforContactsActivity.this, VideoBackActivity.class);
				intent.putExtra("path", companyVedio);
				intent.putExtra("ismy", false);
				startActivity(intent);
			}
		}
		if (view == btn_friend_change_card) {
			// Sending a card needs IM online. Relationship "1" or "2" sends to the IM user id and
			// does nothing without friendsInfor. Relationship "0" sends by phone number without
			// needing friendsInfor. Any other value gets a not-a-user toast.
			if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
			{
				ImClient.getInstance(SecondPersonInforContactsActivity.this).registerMessageListener(this);
				// 名片上是我自己的公司与职位
				String myCompany = SharedPreferenceUtil.getInstance(this).getString("icall_company_" + ICallApplication.CONTACTS_USERNAME);
				String myJob = SharedPreferenceUtil.getInstance(this).getString("icall_job_" + ICallApplication.CONTACTS_USERNAME);
				
				if(relationship.equals("1")||relationship.equals("2"))
				{
					if(friendsInfor!=null)
					{
						ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(), "发送名片,"+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic+","+myCompany+","+myJob+","+ICallApplication.IM_USERNAME);

						Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
					}
				}
				else if(relationship.equals("0"))
				{
					ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().sendMSMeessage(phoneNum, "发送名片,"+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic+","+myCompany+","+myJob+","+ICallApplication.IM_USERNAME);
					Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
				}
				else{
					
					Toast.makeText(this, "非互助办公用户", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
			}
		}
		if (view == li_friend_same_friend) {
			// When first is false, tapping common friends does nothing.
			if(first){
			Intent intent = new Intent(this,HisFriendActivity.class);
			intent.putExtra("id", phoneNum);
			intent.putExtra("name", nickname);
			startActivityForResult(intent, 0);
			}
		}
		if (view == btn_friend_invitation) {
			// When the invitation text has not loaded, it is requested again and the user has to
			// tap again after it arrives.
			if(TextUtils.isEmpty(invitContent)){
				Toast.makeText(this, "邀请信息内容获取失败", Toast.LENGTH_SHORT).show();
				HttpRequestUtil.getInvitContent(mHandler);
			}else{
				// The smsto URI with an sms_body extra opens the SMS app with the recipient and
				// the text filled in.
				Uri uri = Uri.parse("smsto:" + phoneNum);
		         Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		         intent.putExtra("sms_body", invitContent); // 邀请短信内容
		         startActivity(intent); 
			}
		}
		// Handled the same way as btn_friend_send_message: chattype 10 with the matched
		// FriendsInfor. Without friendsInfor, the friend list is refetched.
		if(view == btn_friend_add_send_message){
			//发起私信
			if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
			{
				if(friendsInfor!=null)
				{
					Intent intent = new Intent(SecondPersonInforContactsActivity.this,MessageIntoActivity.class);
					intent.putExtra("chattype", 10);
					intent.putExtra("friendsInfor", friendsInfor);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().fetchFriendList();
				}
			}
			else
			{
				Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
			}
			
		}
		if(view == btn_friend_add){
			//添加好友操作
			String addRuquest =ICallApplication.IM_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
			if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
			{
				
				if(friendsInfor!=null)
				{
					// "requestuserid" stores ids each ending in a comma, like "12,34,". Putting a
					// comma in front lets contains match whole ids only: with id "2", ",2," is not
					// found in ",12,34,", so no false duplicate is reported.
					String userid = SharedPreferenceUtil.getInstance(this).getString("requestuserid","");
					if(("," + userid).contains("," + friendsInfor.getUserId() + ","))
					{
						Toast.makeText(this, "您已经发送过请求,不能重复发送", Toast.LENGTH_SHORT).show();
					}
					else
					{
						ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(), addRuquest, "73");
						// Appending the id and a comma keeps the stored list in the form the
						// duplicate check expects.
						userid = userid +friendsInfor.getUserId()+",";
						SharedPreferenceUtil.getInstance(this).putString("requestuserid", userid, true);
						Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().fetchFriendList();
				}
			}
			else
			{
				Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
			}
		}
		if (view == btn_friend_send_message) {
			//发起私信
			if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
			{
				if(friendsInfor!=null)
				{
					Intent intent = new Intent(SecondPersonInforContactsActivity.this,MessageIntoActivity.class);
					intent.putExtra("chattype", 10);
					intent.putExtra("friendsInfor", friendsInfor);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().fetchFriendList();
				}
			}
			else
			{
				Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
			}
		}
		if (view == btn_friend_change_connection){
			// A new dialog view is built on every tap, so the tick views and the ls/lf fields
			// always refer to the dialog now on screen.
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_change_friend_connection, null);
			tv_friend_lvs = (TextView) v.findViewById(R.id.tv_friend_lvs);
			tv_friend_lvf = (TextView) v.findViewById(R.id.tv_friend_lvf);
			iv_hook_lvs = (ImageView) v.findViewById(R.id.iv_hook_lvs);
			iv_hook_lvf = (ImageView) v.findViewById(R.id.iv_hook_lvf);
			// 勾的是当前关系，上次取消的选择不算
			ls = lf = false;
			if("1".equals(relationship)){
				iv_hook_lvf.setVisibility(View.VISIBLE);
				iv_hook_lvs.setVisibility(View.GONE);
			}else if("2".equals(relationship)){
				iv_hook_lvs.setVisibility(View.VISIBLE);
				iv_hook_lvf.setVisibility(View.GONE);
			}
			
			mydialog = new Dialog(SecondPersonInforContactsActivity.this,R.style.dialog1);
			mydialog.setContentView(v);
			mydialog.setCanceledOnTouchOutside(true);
			mydialog.show();
			v.findViewById(R.id.ll_friend_lvs).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Selecting one level unticks the other, so at most one of ls and lf
							// is true at a time; tapping a ticked row clears it.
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
			v.findViewById(R.id.ll_friend_lvf).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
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
			v.findViewById(R.id.btn_cancle_change_friend_connect)
					.setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									mydialog.cancel();
								}
			});
			v.findViewById(R.id.btn_ensure_change_friend_connect)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Only a change between levels acts. ls with relationship "1" sends an
							// IM message to the friend, and lf with relationship "2" calls
							// downCon. Choosing the current level, or nothing, just closes the
							// dialog.
							mydialog.cancel();
							if (ls&&"1".equals(relationship)) {
								if(friendsInfor!=null){
									ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService()
									.sendMeessage(friendsInfor.getUserId(),"ЮΘ∝"+ICallApplication.IM_USERNAME
									+"|"
									+IMGlobalEnv.FromUid
									+"|"+IMGlobalEnv.NickName
									+"|"+IMGlobalEnv.HeadPic);
								}else{
									Toast.makeText(SecondPersonInforContactsActivity.this, "未成功获取该用户IM信息", Toast.LENGTH_SHORT).show();
								}
							}else if (lf&&"2".equals(relationship)) {
								// The password is sent as its MD5 hash, and the friend's phone
								// gets an "86" prefix if missing, for example "13800000000"
								// becomes "8613800000000".
								downCon(ICallApplication.CONTACTS_USERNAME,MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),(phone.startsWith("86") ? phone : "86"+phone));
							}
						}

					});
		}
		if (view == li_friend_browse_record) {
			Intent intent = new Intent();
			intent.setClass(SecondPersonInforContactsActivity.this, BrowsingHistoryActivity.class);
			startActivity(intent);
		}
		// The listener for iv_pic1 is set only after at least one photo arrives, so index 0 exists
		// when this runs.
		if(view == iv_pic1){
			String pic1 = lifePhotohist.get(0);
			if(pic1!=null && !TextUtils.isEmpty(pic1)){
				viewImage("http://server.example/app"+pic1);
			}
		}
		if(view == iv_pic2 && lifePhotohist.size()>1){
			String pic2 = lifePhotohist.get(1);
			if(pic2!=null && !TextUtils.isEmpty(pic2)){
				viewImage("http://server.example/app"+pic2);
			}
		}
		if(view == iv_pic3 && lifePhotohist.size()>2){
			String pic3 = lifePhotohist.get(2);
			if(pic3!=null && !TextUtils.isEmpty(pic3)){
				viewImage("http://server.example/app"+pic3);
			}
		}
	}
    
    /**
     * Rebound to the current dialog's views on each tap of btn_friend_change_connection.
     */
    private TextView tv_friend_lvs,tv_friend_lvf;
    /**
     * Level choices made in the open change-connection dialog, read by its confirm button.
     */
    private boolean ls = false,lf = false;
    /**
	 * 用户 降低联系人一层好友信息的网络请求
	 * 
	 * @param username
	 * @param password
	 * @param f_username
	 */
	private void downCon(String username,String password,String f_username) {
		// Parameters go in the query string even though the method is POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("f_username", f_username);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/app/internal/contacts/demoteFriend.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The raw response body goes to mHandler as DOWN_FRIEND_CON, which parses
						// it and reloads the profile on success; on failure only a toast is shown.
						Message msg = new Message();
						msg.what = ICallApplication.DOWN_FRIEND_CON;
						msg.obj = response.result;
						mHandler.sendMessage(msg);
					}
				});
	}
    	/**
    	 * 扫码结果：向扫描到的用户发送添加好友请求
    	 */
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
			// The scanned content is used directly as the IM target id for an add-friend request.
			// Unlike the add button, this request is not recorded in "requestuserid".
			if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
				if (data != null) {
					String content = data.getStringExtra("codedContent");
					if(!content.equals("")){
						// The first field here is CONTACTS_USERNAME, where btn_friend_add uses
						// IM_USERNAME.
						String addRuquest =ICallApplication.CONTACTS_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
						
						if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
						{
							ImClient.getInstance(this).getImChatService().sendMeessage(content, addRuquest, "73");
							Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
					}
				} 
			}
		}
    	

 /**
  * “更多”列表各项的处理
  */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LUCKY_MONEY) {
				Intent intent = new Intent(
						SecondPersonInforContactsActivity.this,
						SendRedPacActivity.class);
				// userId is "" until the profile reply has arrived.
				intent.putExtra("f_userId", userId);

				startActivity(intent);
			} else if (msg.what == SHARE_BUSINESS_CARD) {
				//分享名片
			} else if (msg.what == SAVE_CONTACTS) {
				// Scans every device contact and queries its phone rows, so it costs one query per
				// contact. Only an exact string match with phoneNum counts, so a number stored
				// with spaces or a "+" sign is not treated as the same.
				if (!TextUtils.isEmpty(phoneNum)&&phoneNum!=null) {
					sucess = true;
					
					ContentResolver cr = getContentResolver();
					// 取得电话本中开始一项的光标
					Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
					null, null, null, null);
					while (cursor.moveToNext())
					{
						String ContactId = cursor.getString(cursor
									.getColumnIndex("_id"));
						Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									"contact_id=" + ContactId, null, null);
						while (p.moveToNext())
						{
							String Number = p
									.getString(p
											.getColumnIndex("data1"));
							if(phoneNum.equals(Number))
							{
								sucess = false;
							}
						}
						p.close();
					}
					cursor.close();
					// A match shows an "already exists" toast; otherwise the system editor opens
					// prefilled.
					if(sucess)
					{
						saveContact(nickname,phoneNum);
						Toast.makeText(SecondPersonInforContactsActivity.this, "名片插入成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(SecondPersonInforContactsActivity.this, "该联系人已存在", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SecondPersonInforContactsActivity.this, "号码为空,无法存储", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what ==  SHIELD_REPORT_PULLBLACK) {
				// Block and report open only for relationship "0" with a matched IM user, and pass
				// the server userId and the phone number on.
				if (relationship.equals("0")) {
					if(friendsInfor!=null)
					{
						Intent intent = new Intent();
						intent.setClass(SecondPersonInforContactsActivity.this, Shield_Report_Pullblack.class);
						intent.putExtra("phoneNum",phoneNum);
						intent.putExtra("relationship",relationship);
						intent.putExtra("type","second");
						intent.putExtra("userId",userId);
						
						startActivity(intent);
					}
					else
					{
						Toast.makeText(SecondPersonInforContactsActivity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						ImClient.getInstance(SecondPersonInforContactsActivity.this).getImChatService().fetchFriendList();
					}
				} else {
					Toast.makeText(SecondPersonInforContactsActivity.this, "非好友关系，无法进行屏蔽操作", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what ==  RELIEVE_FRIENDS_RELATIONSHIP) {
				if (relationship.equals("1")||relationship.equals("2")) 
				{
					// The confirm dialog is created once and reused. It is given mHandler, whose
					// MY_CONFIRM_DIALOG branch requests the friend removal.
					if (mDialog == null) {
						mDialog = new MyConfirmDialog(SecondPersonInforContactsActivity.this, mHandler);
					}
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
				} else {
					Toast.makeText(SecondPersonInforContactsActivity.this, "非好友关系，无法进行解除好友关系操作", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog from a demotion is dismissed whether or not the reply succeeds.
			if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String result = msg.obj.toString();
				if (TextUtils.isEmpty(result)) {
					return;
				}

				try {
					// getString throws when a key is missing, which skips the remaining fields and
					// the repaint, but keeps the fields already assigned.
					JSONObject g_json = new JSONObject(result);
					String errcode = g_json.getString("errcode");
					if("0".equals(errcode)){
						String sucess_errmsg = g_json.getString("errmsg");
						ToastUiil.showToast(getApplicationContext(),
								sucess_errmsg);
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
						
						// The old photo list is cleared before the new paths are added, so removed
						// photos disappear.
						JSONArray jsonArray = g_json.getJSONArray("arrLifePhoto");
						if(!"".equals(jsonArray)){
							lifePhotohist.clear();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject child = jsonArray.getJSONObject(i);
								lifePhotohist.add(child.getString("photoPath"));
							}
						}
						// Photo listeners are attached here rather than in initView, so a photo
						// can be tapped only after paths exist.
						if(lifePhotohist.size()>0){
							ll_life_pic.setVisibility(View.VISIBLE);
							iv_pic1.setOnClickListener(SecondPersonInforContactsActivity.this);
							iv_pic2.setOnClickListener(SecondPersonInforContactsActivity.this);
							iv_pic3.setOnClickListener(SecondPersonInforContactsActivity.this);
						}else{
							ll_life_pic.setVisibility(View.GONE);
						}
						cw_type = g_json.getString("cw_type");
						// bs_web and cwName are read only for a non-empty cw_type, so otherwise
						// they keep their previous values.
						if(!"".equals(cw_type)){
							bs_web = g_json.getString("bs_web");
							cwName = g_json.getString("cwName");
						}
						companyVedio = g_json.getString("companyVedio");
						// Repaints the visible fields and button rows from the new relationship.
						setContentView();
					}else{
						String errmsg = g_json.getString("errmsg");
						ToastUiil.showToast(getApplicationContext(),
								errmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(msg.what == ICallApplication.DOWN_FRIEND_CON){
				// The catch is for Exception, not only JSONException, so any error while handling
				// the body is caught here.
				String result = (String) msg.obj;
				JSONObject js;
				try {
					js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// After a successful demotion the profile is fetched again, so relationship
					// and the button rows show the new level.
					if(errorCode.equals("0")){
						dialog = new MyProgressDialog(SecondPersonInforContactsActivity.this);
						dialog.show();
						if(phoneNum!=null&&!"".equals(phoneNum)){
							HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);
						}
					}else{
						Toast.makeText(SecondPersonInforContactsActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ICallApplication.GET_INVIT_CONTENT) {
				String invit_result = msg.obj.toString();
				if (TextUtils.isEmpty(invit_result)) {
					return;
				}

				try {
					JSONObject i_json = new JSONObject(invit_result);
					String errcode = i_json.getString("errcode");
					if("0".equals(errcode)){
						
						// Stored for the invitation button, which sends it as the SMS body.
						invitContent = i_json.getString("invitContent");
					}else{
						String errmsg = i_json.getString("errmsg");
						Toast.makeText(SecondPersonInforContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.MY_CONFIRM_DIALOG) {
				// Asks the server to remove the friend, identified by phone number; the reply
				// arrives as REMOVEFRIEND.
				HttpRequestUtil.removeFriend(""+phoneNum, mHandler);
			} else if (msg.what == ICallApplication.REMOVEFRIEND) {
				// Shows the server's errmsg whatever the errcode; the profile is not reloaded
				// afterwards.
				String r_result = msg.obj.toString();
				if (TextUtils.isEmpty(r_result)) {
					return;
				}

				try {
					JSONObject i_json = new JSONObject(r_result);
					String errmsg = i_json.getString("errmsg");
					Toast.makeText(SecondPersonInforContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private ImageView iv_pic1,iv_pic2,iv_pic3;
	private LinearLayout ll_life_pic;
	@Override
	public void onMessage(Map<String, String> messageMap) {
		if(messageMap.get("cmd").equals("SEARCH_FRIEND")&&!messageMap.containsKey("error"))
		{
			List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();
			Iterator<Map.Entry<String, String>> iter = messageMap.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				if(entry.getKey().toString().contains("userid"))
				{
					// The pipe is escaped because split takes a regular expression.
					String[] temp = entry.getValue().toString().split("\\|");
					FriendsInfor bean = new FriendsInfor();
					// Id and phone are read outside the try, so a record with fewer than two parts
					// ends onMessage with an exception.
					bean.setUserId(temp[0]);
					bean.setPhoneNumber(temp[1]);
					// A record with fewer than seven parts throws after the fields that exist are
					// set; the catch lets the partly filled bean still be added.
					try{
						bean.setRealName(temp[2]);
						if(temp[3]!=null)
						{
							bean.setTheme(temp[3]);
						}
						if(temp[4]!=null)
						{
							bean.setProvince(temp[4]);
						}
						if(temp[5] !=null)
						{
							bean.setSex(temp[5]);
						}
						if(temp[6] !=null)
						{
							bean.setDownloadUrl(temp[6]);
						}
						else
						{
							bean.setDownloadUrl("");
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					friendsList.add(bean);
				}
			}
			// Matches on exact phone string equality with phoneNum; if several match, the last one
			// wins.
			for(int i=0; i<friendsList.size();i++)
			{
			   if(friendsList.get(i).getPhoneNumber().equals(phoneNum))
			   {
				   friendsInfor  = friendsList.get(i);
			   }
			}
		}
	}


}
