/*
 * Shows another user's profile card, loaded from the contacts server and filled into the views,
 * and offers actions on that user: viewing photos, opening their micro site or video, sending them
 * my card, adding or deleting them, and changing the friendship level. onCreate reads the intent
 * extras, builds the views and the "more" menu, then sends an HTTP request whose reply is passed
 * to the handler as a Message. The handler parses the JSON into fields and calls setInfo. Later
 * actions read those fields (userId, nickname, phone, cw_type, relationship), so most of them only
 * work fully after the first reply has been handled. Level changes and deletion send another
 * request and, on success, reload the profile through the same handler path.
 */
package com.lorvario.taojinoaSH;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandDetailsActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentsActivity;
import com.lorvario.taojinoaSH.layer_contacts.personal_setting.Shield_Report_Pullblack;
import com.lorvario.taojinoaSH.message.SendRedPacActivity;
import com.lorvario.taojinoaSH.more.PersonMyInfoChange;
import com.lorvario.taojinoaSH.more.person.QuickSeeActivity;
import com.lorvario.taojinoaSH.more.person.VideoBackActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IMessageListener so the IM client can deliver the reply to the friend search started
 * in onCreate to onMessage.
 */
public class PersonInforFriend extends BaseActivity implements OnClickListener ,IMessageListener
{
	
	private Button btn_friend_send_message;
	private Button btn_friend_change_connection;
	private Button btn_friend_change_card;
	private ImageView iv_qr_card_click;
	private ImageView iv_hook_lvs;
	private ImageView iv_hook_lvf;
	/**
	 * Set by the level dialog: ls means the second-level row is ticked and lf the first-level row.
	 * After any tap at most one of them is true, and both are reset each time the dialog opens.
	 */
	private boolean ls=false;
	private boolean lf=false;
	private Dialog mydialog;
	private TextView title;
	/**
	 * Current friendship level used by the dialog: 1 for a first-level friend, and 2 for a
	 * second-level friend and also for a plain phone contact (relationship "0"). It stays 0 until
	 * the first profile reply is handled, and then the dialog opens without forcing either hook.
	 */
	private int  con=0;
	
	private CircularImage iv_headpicture;
	private ImageView iv_pic1;
	private ImageView iv_pic2;
	private ImageView iv_pic3;
	private Button btn_friend_company_weizhan;
	private Button btn_friend_company_shipin;
	private TextView tv_friend_person_name;
	private TextView tv_friend_person_company;
	private TextView tv_friend_person_job;
	private TextView tv_friend_person_phone;
	private TextView tv_friend_person_weixin;
	private TextView tv_friend_person_address;
	private TextView tv_friend_person_connection;
	private TextView tv_friend_person_company_signature;
	private String headImg;
	private String userId;
	private String nickname;
	private String companyName;
	private String position;
	private String phoneNum;
	private String weixing;
	private String relationship;
	private String phone;
	private String city;
	private String companySign;
	private String bs_web;
	private String cwName;
	/**
	 * Starts true and is set to false by the save-to-contacts scan when the phone number is
	 * already in the device address book.
	 */
	private boolean sucess=true;
	
	private LinearLayout ll_friend_more;
	private ListView lv_friend_more_list;
	private LinearLayout li_friend_trends,li_friend_same_friend,li_friend_company_introduce,li_friend_my_need;
	//生活照片布局
	private LinearLayout ll_life_pic;
	private LinearLayout ll_more_person_info;
	//生活照片数组
	private ArrayList<String> lifepics=new ArrayList<String>();
	
	
	//公司简介 联系人需求 公司视频
	private String introduce,requirement,companyVedio;
	
	
	//判断是否是好友关系
	private boolean isFriend;
	/**
	 * Read from the intent with a default of true; when it is false, tapping the common-friends
	 * row does nothing.
	 */
	private boolean isSecond;
	//有ID无电话
	private String friendid;
	
	//删除好友对话框
	private Dialog dl;
	//展现用户信息对象
	private FriendsInfor friendsInfor;

	/**
	 * Progress dialog shown while a profile request is in flight. A new one is created for each
	 * reload, and both the handler and the failure callback dismiss whichever dialog is current.
	 */
	private MyProgressDialog dialog;
	/**
	 * Micro site type from the profile reply. An empty string means there is no site,
	 * "brand_space" opens the brand page and any other value opens the quick view page; it is null
	 * until the reply arrives.
	 */
	private String cw_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friend_infoma);
		// These extras decide the loading path. isFriend defaults to true when it is absent, so a
		// caller must pass false explicitly to get the non-friend flow, which is keyed by
		// friendid.
		friendsInfor=(FriendsInfor) this.getIntent().getSerializableExtra("friendsInfor");
		isFriend=this.getIntent().getBooleanExtra("isFriend", true);
		isSecond=this.getIntent().getBooleanExtra("isSecond", true);
		
		friendid=this.getIntent().getStringExtra("friendid");
		phone=this.getIntent().getStringExtra("phone");
		
		
		
		// For a non-friend, the IM search starts before any view exists. Its reply lands in
		// onMessage, which only writes the phone field.
		if(!isFriend)
		{
			//注册消息监听器
			ImClient.getInstance(this).registerMessageListener(this);
			//向IM服务器查询该好友，结果在onMessage中处理
			ImClient.getInstance(this).getImChatService().searchFriend(friendid, IMGlobalEnv.FromUid,0);
		}
		
		// initview must run before setList and before any reply is handled, because both the list
		// setup and setInfo use views found there.
		initview();
		setList();
		
		dialog=new MyProgressDialog(this);
		dialog.show();
		if(isFriend)
		{
			// Friends are looked up by their phone extra and non-friends by friendid, both with
			// "86" prepended. A friend opened with no phone extra therefore sends "86null" as the
			// viewname.
			LookFriendInfo(ICallApplication.CONTACTS_USERNAME, "86"+phone);
		}else{
			LookFriendInfo(ICallApplication.CONTACTS_USERNAME, "86"+friendid);
			// The lookup above already uses friendid, so the phone found in the local table serves
			// later actions such as the QR card, save contact, downgrade and delete.
			setPhoneList();
		}
		
	}
	
	/**
	 * Walks every row of the user table in the private phone.db. For each row whose uid equals
	 * friendid it copies that row's phone into the field, so with duplicate uids the last matching
	 * row wins. An empty table only shows a toast. Any exception is printed and swallowed, and the
	 * cursor and database are closed in every case.
	 */
	private void setPhoneList() {
		SQLiteDatabase database=null;
		Cursor c=null;
		try {
			database=openOrCreateDatabase("phone.db", Context.MODE_PRIVATE, null);
			c = database.rawQuery("select * from user", null);
			if (!c.moveToFirst()) {
			Toast.makeText(PersonInforFriend.this, "没有数据",Toast.LENGTH_SHORT).show();
			} else {
				do {
					String uid=c.getString(c.getColumnIndex("uid"));
						if(uid.equals(friendid))
						{
							phone=c.getString(c.getColumnIndex("phone"));
						}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (database != null) {
				database.close();
			}
		}
		
	}

	private void initview() {
		title =(TextView) findViewById(R.id.title_name);
		title.setText("好友资料");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets result code 40 before finishing, so a caller that started this screen for a
				// result receives it.
				PersonInforFriend.this.setResult(40);
				PersonInforFriend.this.finish();
				
			}
		});
		
		iv_qr_card_click =(ImageView) findViewById(R.id.iv_qr_card_click);
		iv_qr_card_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The card screen gets friendid for friends but the phone field for non-friends,
				// both under the same "friendid" extra key.
				try {
					if(isFriend)
					{
						Intent i =new Intent(PersonInforFriend.this,QrCardScan.class);
						i.putExtra("friendid", friendid);
						i.putExtra("name", nickname);
						i.putExtra("headImg", headImg);
						startActivity(i);
					}else {
						Intent i =new Intent(PersonInforFriend.this,QrCardScan.class);
						i.putExtra("friendid", phone);
						i.putExtra("name", nickname);
						i.putExtra("headImg", headImg);
						startActivity(i);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		ll_more_person_info =(LinearLayout) findViewById(R.id.ll_more_person_info);
		// This row is forced visible here and handled in onClick, where it shows or hides the
		// "more" menu.
		ll_more_person_info.setVisibility(View.VISIBLE);
		ll_more_person_info.setOnClickListener(this);
		
		ll_friend_more=(LinearLayout) findViewById(R.id.ll_friend_more);
		lv_friend_more_list=(ListView) findViewById(R.id.lv_friend_more_list);
		
		
		iv_headpicture = (CircularImage) findViewById(R.id.iv_headpicture);
		iv_headpicture.setOnClickListener(this);
		tv_friend_person_name = (TextView) findViewById(R.id.tv_friend_person_name);
		tv_friend_person_company = (TextView) findViewById(R.id.tv_friend_person_company);
		tv_friend_person_job = (TextView) findViewById(R.id.tv_friend_person_job);
		tv_friend_person_phone = (TextView) findViewById(R.id.tv_friend_person_phone);
		tv_friend_person_weixin = (TextView) findViewById(R.id.tv_friend_person_weixin);
		tv_friend_person_address=(TextView) findViewById(R.id.tv_friend_person_address);
		tv_friend_person_connection=(TextView) findViewById(R.id.tv_friend_person_connection);
		tv_friend_person_company_signature = (TextView) findViewById(R.id.tv_friend_person_company_signature);
		
		li_friend_trends=(LinearLayout) findViewById(R.id.li_friend_trends);
		li_friend_trends.setOnClickListener(this);
		li_friend_same_friend=(LinearLayout) findViewById(R.id.li_friend_same_friend);
		li_friend_same_friend.setOnClickListener(this);
		
		li_friend_company_introduce=(LinearLayout) findViewById(R.id.li_friend_company_introduce);
		// Opens the text screen with the company introduction from the last profile reply; it is
		// null if no reply has been handled yet.
		li_friend_company_introduce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonInforFriend.this,PersonMyInfoChange.class);
				intent.putExtra("titlename", "公司介绍");
				intent.putExtra("info", introduce);
				startActivityForResult(intent, 0);
			
				
			}
		});
		li_friend_my_need=(LinearLayout) findViewById(R.id.li_friend_my_need);
		li_friend_my_need.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonInforFriend.this,PersonMyInfoChange.class);
				intent.putExtra("titlename", "我的需求");
				intent.putExtra("info", requirement);
				startActivityForResult(intent, 0);
				
				
			}
		});
		
		btn_friend_send_message =(Button) findViewById(R.id.btn_friend_send_message);
		btn_friend_send_message.setOnClickListener(this);
		btn_friend_change_connection =(Button) findViewById(R.id.btn_friend_change_connection);
		btn_friend_change_connection.setOnClickListener(this);
		// Only the label is set here. setInfo later rewrites it from the server's relationship
		// value, which can move a user between the friend and non-friend flows.
		if(!isFriend)
		{
			btn_friend_change_connection.setText("加为好友");
		}
		
		btn_friend_company_weizhan =(Button) findViewById(R.id.btn_friend_company_weizhan);
		btn_friend_company_weizhan.setOnClickListener(this);
		btn_friend_company_shipin =(Button) findViewById(R.id.btn_friend_company_shipin);
		btn_friend_company_shipin.setOnClickListener(this);
		btn_friend_change_card =(Button) findViewById(R.id.btn_friend_change_card);
		btn_friend_change_card.setOnClickListener(this);
		
		
		
		// The photo views get click listeners only in the handler, after a reply that contains at
		// least one life photo.
		iv_pic1=(ImageView) findViewById(R.id.iv_pic1);
		iv_pic2=(ImageView) findViewById(R.id.iv_pic2);
		iv_pic3=(ImageView) findViewById(R.id.iv_pic3);
		ll_life_pic=(LinearLayout) findViewById(R.id.ll_life_pic);
	
		

	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_headpicture:
				// Nothing happens until a profile reply has set a non-empty head image path.
				if(headImg==null||TextUtils.isEmpty(headImg))
				{
					return;
				}
				Intent picIntent = new Intent();
				picIntent.setClass(PersonInforFriend.this, AvatarPreview.class);
				picIntent.putExtra("picPath", headImg);
				startActivity(picIntent);
				break;
			case R.id.li_friend_trends:
				Intent intent0=new Intent(PersonInforFriend.this, MomentsActivity.class);
				intent0.putExtra("nickname", nickname);
				intent0.putExtra("userId", userId);
				startActivity(intent0);
				break;
			case R.id.li_friend_same_friend:
				if(isSecond)
				{
					Intent intent1=new Intent(PersonInforFriend.this, SameFriend.class);
					intent1.putExtra("id", userId);
					intent1.putExtra("name", nickname);
					startActivityForResult(intent1, 0);
				}
				
				
				break;
			case R.id.iv_pic1:
				// get(0) has no size check; it relies on the listener being attached only after
				// the handler parsed at least one photo.
				String pic1=lifepics.get(0);
				if (pic1 == null||TextUtils.isEmpty(pic1))
				{
					return;
				}
				Intent picIntent1 = new Intent();
				picIntent1.setClass(PersonInforFriend.this, AvatarPreview.class);
				picIntent1.putExtra("picPath", pic1);
				startActivity(picIntent1);
				break;
			case R.id.iv_pic2:
				// Photos two and three count only when the list is long enough. A missing index
				// gives null, and the tap is ignored.
				String pic2=lifepics.size()>1?lifepics.get(1):null;
				if (pic2 == null||TextUtils.isEmpty(pic2))
				{
					return;
				}
				Intent picIntent2 = new Intent();
				picIntent2.setClass(PersonInforFriend.this, AvatarPreview.class);
				picIntent2.putExtra("picPath", pic2);
				startActivity(picIntent2);
				break;
			case R.id.iv_pic3:
				String pic3=lifepics.size()>2?lifepics.get(2):null;
				if (pic3 == null||TextUtils.isEmpty(pic3))
				{
					return;
				}
				Intent picIntent3 = new Intent();
				picIntent3.setClass(PersonInforFriend.this, AvatarPreview.class);
				picIntent3.putExtra("picPath", pic3);
				startActivity(picIntent3);
				break;
			case R.id.btn_friend_company_weizhan:
				//有企业微站则把 bs_web 传到详情，无则提示
				if("".equals(cw_type))
				{
					// An empty cw_type from the reply means there is no site. "brand_space" passes
					// bs_web as the id to the brand page, and any other value opens the quick view
					// with bs_web, the site name and ismy false.
					Toast.makeText(this, "他还没有创建企业微站", Toast.LENGTH_SHORT).show();
				}else{
					if("brand_space".equals(cw_type))
					{
						Intent intent6=new Intent();
						intent6.setClass(this,BrandDetailsActivity.class);
						intent6.putExtra("id",bs_web);
						startActivity(intent6);	
					}else{
						Intent intent6=new Intent();
						intent6.setClass(this,QuickSeeActivity.class);
						intent6.putExtra("id",bs_web);
						intent6.putExtra("name", cwName);
						intent6.putExtra("ismy", false);
						startActivity(intent6);
					}
					
				}
				
				break;
			case R.id.btn_friend_company_shipin:
				//有企业视频则把视频路径传到播放页，无则提示
				if("".equals(companyVedio))
				{
					// An empty companyVedio shows this toast; any other value is passed as the
					// player path, marked as not my own video.
					Toast.makeText(this, "他还没有上传企业视频", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent6=new Intent();
					intent6.setClass(this,VideoBackActivity.class);
					intent6.putExtra("path",companyVedio);
					intent6.putExtra("ismy", false);
					startActivity(intent6);
				}
				break;
			case R.id.btn_friend_change_card:
				// The toast is shown before the send call, so it appears whatever the outcome of
				// sending.
				Toast.makeText(this, "您的名片已成功传递", Toast.LENGTH_SHORT).show();
				ImClient.getInstance(this).registerMessageListener(this);
				// 名片上是我自己的公司与职位
				String myCompany = SharedPreferenceUtil.getInstance(this).getString("icall_company_" + ICallApplication.CONTACTS_USERNAME);
				String myJob = SharedPreferenceUtil.getInstance(this).getString("icall_job_" + ICallApplication.CONTACTS_USERNAME);
				if(isFriend)
				{
					// The card is comma-separated text: a fixed leading label, then my uid,
					// nickname, head picture, company, job and IM user name. A comma inside any
					// value shifts the later fields for a reader that splits on commas. Friends
					// get sendMeessage and non-friends sendMSMeessage, both addressed to friendid.
					ImClient.getInstance(this).getImChatService().sendMeessage(friendid,"发送名片,"+IMGlobalEnv.FromUid+","+
							IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic+","+myCompany+","+myJob+","+ICallApplication.IM_USERNAME);
				}else
				{
					ImClient.getInstance(this).getImChatService().sendMSMeessage(friendid,"发送名片,"+IMGlobalEnv.FromUid+","+
							IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic+","+myCompany+","+myJob+","+ICallApplication.IM_USERNAME);
				}
				
				break;
			case R.id.btn_friend_send_message:
				// Sending a message only closes this screen and returns to the screen that opened
				// it.
				finish();
				break;
			case R.id.btn_friend_change_connection:
				// Once a reply has been handled, isFriend reflects the latest relationship value
				// set by setInfo.
				if(isFriend)
				{
					ls=false;
					lf=false;
					View v= LayoutInflater.from(this).inflate(R.layout.dialog_change_friend_connection, null);
					iv_hook_lvs=(ImageView) v.findViewById(R.id.iv_hook_lvs);
					iv_hook_lvf=(ImageView) v.findViewById(R.id.iv_hook_lvf);
					
					// Pre-ticks the current level: con 1 shows the first-level hook and con 2 the
					// second-level hook. With con 0 both hooks keep the layout's default
					// visibility.
					if(con==1)
					{
						iv_hook_lvf.setVisibility(View.VISIBLE);
						iv_hook_lvs.setVisibility(View.GONE);
					}else if(con==2)
					{
						iv_hook_lvs.setVisibility(View.VISIBLE);
						iv_hook_lvf.setVisibility(View.GONE);
					}
					
					
					mydialog=new Dialog(PersonInforFriend.this, R.style.dialog1);
					mydialog.setContentView(v);
					mydialog.setCanceledOnTouchOutside(true);
					mydialog.show();
					v.findViewById(R.id.ll_friend_lvs).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tapping a row toggles its hook, and turning one on turns the other
							// off. The pair acts like a radio group that can also be fully
							// cleared.
							if(PersonInforFriend.this.iv_hook_lvs.getVisibility()==View.VISIBLE)
							{
								PersonInforFriend.this.iv_hook_lvs.setVisibility(View.GONE);
								ls=false;
							}else if(PersonInforFriend.this.iv_hook_lvs.getVisibility()==View.GONE)
							{
								PersonInforFriend.this.iv_hook_lvs.setVisibility(View.VISIBLE);
								PersonInforFriend.this.iv_hook_lvf.setVisibility(View.GONE);
								ls=true;
								lf=false;
							}
							
						}
					});
					
					v.findViewById(R.id.ll_friend_lvf).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(PersonInforFriend.this.iv_hook_lvf.getVisibility()==View.VISIBLE)
							{
								PersonInforFriend.this.iv_hook_lvf.setVisibility(View.GONE);
								lf=false;
							}else if(PersonInforFriend.this.iv_hook_lvf.getVisibility()==View.GONE)
							{
								PersonInforFriend.this.iv_hook_lvf.setVisibility(View.VISIBLE);
								PersonInforFriend.this.iv_hook_lvs.setVisibility(View.GONE);
								lf=true;
								ls=false;
							}
							
						}
					});
					
					v.findViewById(R.id.btn_cancle_change_friend_connect).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mydialog.cancel();
							
						}
					});
					v.findViewById(R.id.btn_ensure_change_friend_connect).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mydialog.cancel();
							// Only a real change does anything. Ticking second level while at
							// level 1 sends an upgrade message over IM: a fixed marker followed by
							// my IM user name, uid, nickname and head picture joined by "|".
							// Ticking first level while at level 2 calls downCon. For example, con
							// 2 with ls true, or con 1 with lf true, just closes the dialog.
							if(ls&&con==1)
							{
								//执行升级，发送升级消息到好友
								ImClient.getInstance(PersonInforFriend.this).getImChatService().
								sendMeessage(friendid,"ЮΘ∝"+
										ICallApplication.IM_USERNAME+"|"
										+IMGlobalEnv.FromUid+"|"+
										IMGlobalEnv.NickName+"|"+IMGlobalEnv.HeadPic);
							}else if(lf&&con==2)
							{
								//执行降级,联网
								downCon(ICallApplication.CONTACTS_USERNAME,
										MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
										"86"+phone);
							}
						}
					});
				}else {
					//发送好友请求
					if(!TextUtils.isEmpty(phone)){
						// The add request requires a non-empty phone but is addressed to friendid.
						// Its body is my IM user name, uid, nickname and head picture joined by
						// commas, and it is sent with the extra argument "73" only while the IM
						// client reports the online state.
						String addRuquest=ICallApplication.IM_USERNAME+","+
								IMGlobalEnv.FromUid+","+
								IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
						if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE)
						{
							ImClient.getInstance(this).getImChatService().sendMeessage(friendid, addRuquest,"73");
							Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
						}
					
					}else{
						Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			case R.id.ll_more_person_info:
				// Toggles the "more" menu; when it is shown, bringToFront draws it above its
				// siblings in the same parent.
				if(ll_friend_more.getVisibility()==View.VISIBLE)
				{
					ll_friend_more.setVisibility(View.GONE);
				}else if(ll_friend_more.getVisibility()==View.GONE){
					ll_friend_more.setVisibility(View.VISIBLE);
					ll_friend_more.bringToFront();
				}
				
				break;
		}
	}
	
	
	/**
	 * Posts the downgrade with my user name, the MD5 of my password, the app key and the friend's
	 * phone prefixed with "86". A reply goes to the handler as DOWN_FRIEND_CON, where errcode "0"
	 * reloads the profile; a network failure only shows a toast.
	 */
	private void downCon(String username,String password,String f_username) {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("f_username", f_username);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example/TJsyh/internal/contacts/demoteFriend.jhtml", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message msg=new Message();
				msg.what=ICallApplication.DOWN_FRIEND_CON;
				msg.obj=arg0.result;
				handler.sendMessage(msg);
				
			}
		});
	}

	//查询好友具体信息联网方法
	private void LookFriendInfo(String username,String viewname) {
		// Requests the details of viewname as seen by username, using GET. On success the raw body
		// goes to the handler as LOOK_FRIEND_INFO, which dismisses the progress dialog there. On
		// failure the dialog is dismissed here and a toast is shown.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("viewname", viewname);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://app.example/TJsyh/internal/contacts/viewDetailInfoOfUser.jhtml", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog!=null)
				{
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message msg=new Message();
				msg.what=ICallApplication.LOOK_FRIEND_INFO;
				msg.obj=arg0.result;
				handler.sendMessage(msg);
				
			}
		});
	}
	
	/**
	 * Built while the activity is constructed, on the main thread, so every branch can touch
	 * views. It dispatches on what. Each branch expects a JSON object with string errcode and
	 * errmsg, treats "0" as success and otherwise shows errmsg.
	 */
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what==ICallApplication.LOOK_FRIEND_INFO)
			{
				if(dialog!=null)
				{
					dialog.dismiss();
				}
				String result=(String) msg.obj;
				try
				{
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					// On success every key read below must be present. getString throws on a
					// missing key, and then the catch shows a generic error and skips setInfo,
					// leaving the fields set so far in place.
					if(errorCode.equals("0")){
						userId=js.getString("userId");
						nickname=js.getString("nickname");
						companyName=js.getString("companyName");
						position=js.getString("position");
						phoneNum=js.getString("phone");
						weixing=js.getString("weixing");
						relationship=js.getString("relationship");
						companySign=js.getString("companySign");//公司签名
						introduce=js.getString("companyIntroduction");//公司介绍
						city=js.getString("city");//公司城市
						headImg=js.getString("headImg");//联系人头像
						requirement=js.getString("demand");//我的需求
						//生活照片数组
						JSONArray	jsonArray = js.getJSONArray("arrLifePhoto");
						// The list is cleared before it is refilled, so a reload after a level
						// change does not append the photos a second time.
						lifepics.clear();
						if (!"".equals(jsonArray))
						{
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject child = jsonArray.getJSONObject(i);
								String localImg = child.getString("photoPath");
								lifepics.add(localImg);
							}
						}
								
						if(lifepics.size()>0)
						{
							ll_life_pic.setVisibility(View.VISIBLE);
							iv_pic1.setOnClickListener(PersonInforFriend.this);
							iv_pic2.setOnClickListener(PersonInforFriend.this);
							iv_pic3.setOnClickListener(PersonInforFriend.this);
						}else{
							ll_life_pic.setVisibility(View.GONE);
						}
						
						//公司微站
						cw_type=js.getString("cw_type");
						if(!"".equals(cw_type))
						{
							 bs_web=js.getString("bs_web");
							 cwName=js.getString("cwName");
						}
						
						//公司视频
						companyVedio=js.getString("companyVedio");
						setInfo();
					}else{
						Toast.makeText(PersonInforFriend.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(PersonInforFriend.this, "错误", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==ICallApplication.UPDATA_FRIEND_CON)
			{
				String result=(String) msg.obj;
				try
				{
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						// On success a fresh progress dialog is shown and the profile is requested
						// again, so the changed level is displayed.
						dialog=new MyProgressDialog(PersonInforFriend.this);
						dialog.show();
						//再次拉取好友信息
						LookFriendInfo("86"+ICallApplication.CONTACTS_USERNAME, "86"+phone);
					}else{
						Toast.makeText(PersonInforFriend.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}else if(msg.what==ICallApplication.DOWN_FRIEND_CON)
			{
				String result=(String) msg.obj;
				try
				{
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						dialog=new MyProgressDialog(PersonInforFriend.this);
						dialog.show();
						//再次拉取好友信息
						LookFriendInfo(ICallApplication.CONTACTS_USERNAME, "86"+phone);
					}else{
						Toast.makeText(PersonInforFriend.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}else if(msg.what==ICallApplication.DELETE_FRIEND)
			{
				String result=(String) msg.obj;
				try
				{
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						//执行IM逻辑删除好友
						ImClient.getInstance(PersonInforFriend.this).registerMessageListener(PersonInforFriend.this);
						// Once the server has removed the friend, the IM side deletion follows.
						// The listener is registered first, but onMessage only acts on
						// SEARCH_FRIEND.
						ImClient.getInstance(PersonInforFriend.this).getImChatService().deleteFriend(IMGlobalEnv.FromUid,friendid);
					}else{
						Toast.makeText(PersonInforFriend.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
	};
	
	
	
	/**
	 * Copies the parsed fields into the views and derives con, isFriend and the button label from
	 * relationship. "1" hides the phone and weixin lines with con 1. "2" shows them with con 2.
	 * "0" hides them, sets con 2 and isFriend false. Any other value leaves those views, con and
	 * isFriend unchanged. Image paths in the reply are relative and are appended to the server
	 * base, and at most the first three life photos are shown.
	 */
	private void setInfo() {
		tv_friend_person_name.setText(nickname);
		tv_friend_person_company.setText(companyName);
		tv_friend_person_job.setText(position);
		
		if(relationship.equals("1"))
		{
			tv_friend_person_phone.setText("仅二级好友可见");
			tv_friend_person_weixin.setText("仅二级好友可见");
			tv_friend_person_connection.setText("一级好友");
			con=1;
			isFriend=true;
			btn_friend_change_connection.setText("更改好友关系");
		}else if(relationship.equals("2"))
		{
			tv_friend_person_phone.setText(phoneNum);
			tv_friend_person_weixin.setText(weixing);
			tv_friend_person_connection.setText("二级好友");
			con=2;
			isFriend=true;
			btn_friend_change_connection.setText("更改好友关系");
		}else if(relationship.equals("0"))
		{
			tv_friend_person_phone.setText("仅二级好友可见");
			tv_friend_person_weixin.setText("仅二级好友可见");
			tv_friend_person_connection.setText("手机联系人");
			con=2;
			isFriend=false;
			btn_friend_change_connection.setText("加为好友");
		}
		tv_friend_person_address.setText(city);
		tv_friend_person_company_signature.setText(companySign);
		
		Utils.displayImage(iv_headpicture, "http://app.example/TJsyh"+headImg);
		if(lifepics.size()>0)
		{
			Utils.displayImage(iv_pic1, "http://app.example/TJsyh"+lifepics.get(0));
			if(lifepics.size()>1)
			{
				Utils.displayImage(iv_pic2, "http://app.example/TJsyh"+lifepics.get(1));
			}
			if(lifepics.size()>2)
			{
				Utils.displayImage(iv_pic3, "http://app.example/TJsyh"+lifepics.get(2));
			}
		}
		
		
		
	}
	
	/**
	 * Builds the five-entry "more" menu with a SimpleAdapter bound on the single key "class".
	 * Clicks are handled by list position, so the order of the data array must match the position
	 * checks below.
	 */
	private void setList() {
		String data[] = { "发红包", "分享名片", "存入本地通讯录","屏蔽/举报/拉黑", "解除好友关系"};
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String str : data)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("class", str);
			list.add(map);
		}
		SimpleAdapter simple_adapter = new SimpleAdapter(this, list,R.layout.item_friend_more_list,
						new String[] { "class" },
						new int[] { R.id.tv_friend_more_name });
		lv_friend_more_list.setAdapter(simple_adapter);
		lv_friend_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// userId comes from the profile reply, so before the reply arrives the red packet
				// screen receives null.
				if(position==0)
				{
					//发红包，友间转账
					Intent intent=new Intent(PersonInforFriend.this,SendRedPacActivity.class);
					intent.putExtra("f_userId", userId);
					startActivity(intent);
				}
				if(position==2)
				{
					// Walks every device contact and each of its phone rows, comparing the stored
					// number string with phone exactly. A number stored with spaces or a prefix is
					// therefore treated as different. Friends are saved with phone, and
					// non-friends with friendid as the number.
					if(!TextUtils.isEmpty(phone)&&phone!=null)
					{
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);// 获得联系人
						while (cursor.moveToNext()) {
							// 获得contact id
							String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
							//通过Phone 识别符查询contact
							Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null,null);
							while (p.moveToNext()) {
								// 获得联系人电话
								String Number = p.getString(p.getColumnIndex("data1"));
								//判断是否存在联系人，如果存在，sucess置为false
								if (Number.equals(phone)) {
									sucess= false;
								}
							}
							p.close();
						}
						cursor.close();
						if(sucess) {
							if(isFriend)
							{
								saveContact(nickname,phone);
							}else{
								saveContact(nickname,friendid);
							}
							
						}else{
							Toast.makeText(PersonInforFriend.this, "该联系人已存在", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(PersonInforFriend.this, "号码为空,无法存储", Toast.LENGTH_SHORT).show();
					}
				}
				if(position==3)
				{
					// Only first- or second-level friends with a known IM uid can open the
					// shield/report/block screen. It receives phone, relationship, userId, the
					// FriendsInfor from the intent and type "first".
					if(relationship.equals("1")||relationship.equals("2"))
					{
						if(IMGlobalEnv.FromUid!=null)
						{
							//执行屏蔽举报拉黑
							Intent intent=new Intent();
							intent.setClass(PersonInforFriend.this, Shield_Report_Pullblack.class);
							intent.putExtra("phoneNum", phone);
							intent.putExtra("relationship", relationship);
							intent.putExtra("type", "first");
							intent.putExtra("userId",userId);
							intent.putExtra("friendsInfor",friendsInfor);
							startActivity(intent);
						}else{
							Toast.makeText(PersonInforFriend.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(PersonInforFriend.this, "非好友关系，无法进行屏蔽、举报、拉黑操作", Toast.LENGTH_SHORT).show();
					}
				}
				if(position==4)
				{
					// Deletion requires isFriend and a confirmation. The server call carries my
					// user name, the MD5 of my password and the phone prefixed with "86", and it
					// reports back through this activity's handler, whose DELETE_FRIEND branch
					// reads errcode and errmsg.
					if(isFriend)
					{
						View v= LayoutInflater.from(PersonInforFriend.this).inflate(R.layout.dialog_friend_setting_delete, null);
						dl=new Dialog(PersonInforFriend.this, R.style.dialog1);
						dl.setContentView(v);
						dl.setCanceledOnTouchOutside(true);
						dl.show();
						v.findViewById(R.id.btn_dialog_delete_cal).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dl.cancel();
							}
						});
						v.findViewById(R.id.btn_dialog_delete_ens).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//执行删除好友操作
								dialog=new MyProgressDialog(PersonInforFriend.this);
								dialog.show();
								dl.cancel();
								//联网删除
								HttpRequestUtil.DeleteFriend(ICallApplication.CONTACTS_USERNAME,
										MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
										"86"+phone,handler);
								
							}
						});
					}else{
						Toast.makeText(PersonInforFriend.this, "非好友关系，无法进行解除好友关系操作", Toast.LENGTH_SHORT).show();
					}
					
				}
				// Runs for every position, so the menu closes after any tap, including taps that
				// only show a toast.
				ll_friend_more.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onMessage(Map<String, String> data)
	{
		// Only SEARCH_FRIEND messages are used: the first three characters of the userid0 value
		// replace phone. Other commands are ignored, and a map without "cmd" makes this line
		// throw.
		if(data.get("cmd").equals("SEARCH_FRIEND"))
		{
			//得到电话号码
			phone=(data.get("userid0")).substring(0, 3);
		}
		
	}
	
	/*
	 * @param name 联系人
	 *  @param phone　电话号码
	 */
	private void AddContacts(Context context, String name, String phone) {
	    Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");

	    ContentResolver resolver = context.getContentResolver();
	    //向RawContacts.CONTENT_URI执行一个空值插入
	    //目的是获得系统返回的rawContactId
	    ContentValues values = new ContentValues();
	    // Inserting empty values into raw_contacts makes the provider create a raw contact and
	    // return its URI. parseId takes the trailing id, which ties the name, phone and email rows
	    // below to that contact.
	    long contact_id = ContentUris.parseId(resolver.insert(uri, values));

	    uri = Uri.parse("content://com.android.contacts/data");
	    //添加联系人名
	    values.put(ContactsContract.Data.RAW_CONTACT_ID, contact_id);
	    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
	    values.put("data2", name);
	    resolver.insert(uri, values);
	    // values is reused for each row, so clearing it after each insert keeps one row's columns
	    // out of the next.
	    values.clear();

	    //添加联系人电话号码
	    values.put(ContactsContract.Data.RAW_CONTACT_ID, contact_id);
	    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
	    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, "2");
	    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
	    resolver.insert(uri, values);
	    values.clear();

	    values.put(ContactsContract.Data.RAW_CONTACT_ID, contact_id);
	    // The email row is written with an empty address.
	    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
	    values.put("data2", "2");
	    values.put("data1", "");

	    resolver.insert(uri, values);
	  }


	
	/**
	 * Opens the system insert-contact screen pre-filled with the name and phone, so the user
	 * confirms the save there. Each setType call replaces the type set before it, so the intent
	 * goes out with the raw_contact directory type.
	 */
	public void saveContact(String name,String phone){
        Intent intent = new Intent(Intent.ACTION_INSERT); 
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name); 
        intent.setType("vnd.android.cursor.dir/person");  
        intent.setType("vnd.android.cursor.dir/contact");  
        intent.setType("vnd.android.cursor.dir/raw_contact");  
        startActivity(intent);
	}
}
