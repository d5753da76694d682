/*
 * Shows the profile of a contact opened with a phone number ("phone") and a display name
 * ("phoneName") taken from the starting intent. Each time the screen resumes it registers as an IM
 * listener and asks the server for the contact's details and the SMS invitation text. Those
 * replies land in mHandler, which stores them in fields and calls the no-argument setContentView()
 * to fill the views and choose which action bar to show from the relationship value. When the IM
 * client is online, initview also searches the IM service by phone number, and onMessage keeps the
 * matching FriendsInfor, which the add-friend, chat and connection-change actions depend on. The
 * connection dialog records its choice in ls/lf, and confirming either sends an IM message or
 * posts a demotion request whose reply triggers a reload.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.SameFriend;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.moments.MomentsActivity;
import com.lorvario.taojinoaSH.more.PersonMyInfoChange;
import com.lorvario.taojinoaSH.more.person.BrowsingHistoryActivity;
import com.lorvario.taojinoaSH.utils.Utils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInforContactsActivity extends BaseActivity implements View.OnClickListener,IMessageListener{
	private Button btn_friend_add_send_message,btn_friend_scan_qr_code,btn_friend_send_message,btn_friend_change_connection;//1,2,3级好友的按钮
	private Button btn_friend_add ,btn_friend_invitation;//非好友按钮
	/**
	 * Request code shared by the QR scanner and by the company-introduction, demand and
	 * common-friend screens, so results from all of them reach onActivityResult under this same
	 * code.
	 */
	private final int REQUEST_CODE_SCAN = 0;
	private LinearLayout ll_back;
	private TextView title;
	private ListView lv_friend_more_list;
	private LinearLayout ll_friend_more,ll_more_person_info;
	private LinearLayout li_friend_company_introduce,li_friend_my_need;
	private CircularImage iv_headpicture;
	private TextView tv_friend_person_name,tv_friend_person_company,tv_friend_person_job;
	private TextView tv_friend_person_phone,tv_friend_person_weixin,tv_friend_person_address;
	private TextView tv_friend_person_connection,tv_friend_person_company_signature,tv_friend_person_connection_tips;
	private Dialog mydialog;
	/**
	 * Set from the "phone" intent extra and may be null if that extra is absent. It is the key for
	 * the user-info query and the IM search, and the SMS recipient for invitations.
	 */
	private String phoneNum="";
	/**
	 * Profile values filled only by a successful LOOK_FRIEND_INFO reply; they start as empty
	 * strings, which setContentView treats as "hidden from this viewer" for phone and weixing.
	 */
	private String userId="",nickname="",companyName="",position="",phone="";
	/**
	 * Relationship codes handled here are "-1", "0", "1" and "2"; the "-1" default is replaced by
	 * the server's value before setContentView runs.
	 */
	private String weixing="",relationship="-1",companySign="",companyIntroduction="";
	private String city="",headImg="",demand="",invitContent="";
	
	private LinearLayout li_friend_trends,ll_friend_change_connection;
	private LinearLayout ll_friend_add,ll_friend_invitation,li_friend_same_friend,li_friend_browse_record;
	
	private ImageView iv_hook_lvs,iv_hook_lvf;
	private TextView tv_friend_lvs,tv_friend_lvf;
	/**
	 * Selection state of the change-connection dialog: each row click sets one flag and clears the
	 * other, or clears its own. The confirm button reads them.
	 */
	private boolean ls=false,lf=false;
	
	/**
	 * Progress dialog created only after a successful demotion and dismissed when the refreshed
	 * profile reply arrives.
	 */
	private MyProgressDialog dialog;
	/**
	 * Stays null until onMessage finds a search result whose phone number equals phoneNum.
	 */
	private FriendsInfor friendsInfor ; // 选中成员的信息实体类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_infor_contacts);
		phoneNum = getIntent().getStringExtra("phone");
		nickname = getIntent().getStringExtra("phoneName");
		initview();
		setList();
	}
	
	private void initview() {
		title= (TextView) findViewById(R.id.title_name);
		title.setText("个人资料");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		lv_friend_more_list = (ListView) findViewById(R.id.lv_friend_more_list);
		
		ll_friend_more = (LinearLayout) findViewById(R.id.ll_friend_more);
		ll_more_person_info = (LinearLayout) findViewById(R.id.ll_more_person_info);
		ll_more_person_info.setVisibility(View.VISIBLE);
		ll_more_person_info.setOnClickListener(this);
		
		iv_headpicture = (CircularImage) findViewById(R.id.iv_headpicture);
		tv_friend_person_name = (TextView) findViewById(R.id.tv_friend_person_name);
		tv_friend_person_company = (TextView) findViewById(R.id.tv_friend_person_company);
		tv_friend_person_job = (TextView) findViewById(R.id.tv_friend_person_job);
		tv_friend_person_phone = (TextView) findViewById(R.id.tv_friend_person_phone);
		tv_friend_person_weixin = (TextView) findViewById(R.id.tv_friend_person_weixin);
		tv_friend_person_address = (TextView) findViewById(R.id.tv_friend_person_address);
		tv_friend_person_connection = (TextView) findViewById(R.id.tv_friend_person_connection);
		tv_friend_person_company_signature = (TextView) findViewById(R.id.tv_friend_person_company_signature);
		tv_friend_person_connection_tips = (TextView) findViewById(R.id.tv_friend_person_connection_tips);
		
		// phone is still empty at this point, so the phone view starts blank until the server
		// reply arrives.
		tv_friend_person_phone.setText(phone);
		tv_friend_person_name.setText(nickname);
		
		li_friend_company_introduce = (LinearLayout) findViewById(R.id.li_friend_company_introduce);
		li_friend_company_introduce.setOnClickListener(this);
		li_friend_my_need = (LinearLayout) findViewById(R.id.li_friend_my_need);
		li_friend_my_need.setOnClickListener(this);
		
		ll_friend_change_connection = (LinearLayout) findViewById(R.id.ll_friend_change_connection);
		ll_friend_add = (LinearLayout) findViewById(R.id.ll_friend_add);
		ll_friend_invitation = (LinearLayout) findViewById(R.id.ll_friend_invitation);
		btn_friend_send_message = (Button) findViewById(R.id.btn_friend_send_message);
		btn_friend_change_connection = (Button) findViewById(R.id.btn_friend_change_connection);
		btn_friend_add_send_message = (Button) findViewById(R.id.btn_friend_add_send_message);
		btn_friend_add = (Button) findViewById(R.id.btn_friend_add);
		
		btn_friend_invitation = (Button) findViewById(R.id.btn_friend_invitation);
		btn_friend_send_message.setOnClickListener(this);
		btn_friend_change_connection.setOnClickListener(this);
		btn_friend_add_send_message.setOnClickListener(this);
		btn_friend_add.setOnClickListener(this);
		btn_friend_invitation.setOnClickListener(this);
		
		
		li_friend_trends = (LinearLayout) findViewById(R.id.li_friend_trends);
		li_friend_same_friend = (LinearLayout) findViewById(R.id.li_friend_same_friend);
		li_friend_browse_record = (LinearLayout) findViewById(R.id.li_friend_browse_record);
		li_friend_trends.setOnClickListener(this);
		li_friend_same_friend.setOnClickListener(this);
		li_friend_browse_record.setOnClickListener(this);
		
		btn_friend_scan_qr_code = (Button) findViewById(R.id.btn_friend_scan_qr_code);
		btn_friend_scan_qr_code.setOnClickListener(this);
		// The search result arrives asynchronously through onMessage, so friendsInfor can still be
		// null during early clicks.
		if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {// 服务器IM登录状态
			// 初始化获取IM框架对象
			ImClient.getInstance(this).registerMessageListener(this);
			//搜索id
			ImClient.getInstance(this).getImChatService().searchFriend(phoneNum, IMGlobalEnv.FromUid, 0);
		}
	}

	
	/**
	 * Builds the five rows of the "more" menu with a SimpleAdapter, binding the "class" map key to
	 * the row's text view.
	 */
	private void setList() {
		String[] data = {"发红包","分享名片","存入本地通讯录","屏蔽/举报/拉黑","解除好友关系"};
		List<Map<String,String>> list =  new ArrayList<Map<String,String>>();
		   for(String str:data) { 
			   Map<String,String> map = new HashMap<String, String>();
			   map.put("class", str);
			   list.add(map); 
			}
		SimpleAdapter simple_adapter = new SimpleAdapter(this, list,
				R.layout.item_friend_more_list, new String[]{"class"},
				new int[]{R.id.tv_friend_more_name});
		lv_friend_more_list.setAdapter(simple_adapter);
		lv_friend_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only shows the tapped row index, e.g. "0" for the first row, then hides the menu
				// panel.
				Toast.makeText(PersonInforContactsActivity.this, position+"", Toast.LENGTH_SHORT).show();
				ll_friend_more.setVisibility(View.GONE);
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ImClient.getInstance(this).registerMessageListener(this);
		if (phoneNum != null && !"".equals(phoneNum)) {
			//联系人详细信息的查询
			HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);
		}
		//获取邀请内容（发短信）
		HttpRequestUtil.getInvitContent(mHandler);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ImClient.getInstance(this).unRegisterMessageListener(this);
	}
	
	/**
	 * Overload of Activity.setContentView without arguments. It fills the profile views from the
	 * fields and is called only after a successful profile reply.
	 */
	private void setContentView() {
		tv_friend_person_name.setText(nickname);
		tv_friend_person_company.setText(companyName);
		tv_friend_person_job.setText(position);
		// An empty phone means the server did not send it to this viewer, so a placeholder is
		// shown instead.
		if("".equals(phone)){
			tv_friend_person_phone.setText("仅二级好友可见");
		}else if(phone.startsWith("86")) {//"+86"国际手机号码标识
			tv_friend_person_phone.setText(phone.substring(2));
		} else {
			tv_friend_person_phone.setText(phone);
		}
		if("".equals(weixing)){
			tv_friend_person_weixin.setText("仅二级好友可见");
		}else{
			tv_friend_person_weixin.setText(weixing);
		}
		tv_friend_person_address.setText(city);
		// Picks one action bar per code: "-1" shows the invitation bar, "0" shows add-friend with
		// a "non-friend" tip, and "1" or "2" show change-connection. Any other code leaves the
		// bars as they were.
		if("-1".equals(relationship)) {
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.VISIBLE);
		} else if("0".equals(relationship)) {
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.VISIBLE);
			tv_friend_person_connection_tips.setText("非好友");
			ll_friend_change_connection.setVisibility(View.GONE);
			ll_friend_add.setVisibility(View.VISIBLE);
			ll_friend_invitation.setVisibility(View.GONE);
		} else if("1".equals(relationship)) {
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			// The tip view is hidden in this branch, so the level text is set but not shown.
			tv_friend_person_connection_tips.setText("L1");
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
		} else if("2".equals(relationship)) {
			tv_friend_person_connection.setText("手机联系人");
			tv_friend_person_connection_tips.setVisibility(View.GONE);
			tv_friend_person_connection_tips.setText("L2");
			ll_friend_change_connection.setVisibility(View.VISIBLE);
			ll_friend_add.setVisibility(View.GONE);
			ll_friend_invitation.setVisibility(View.GONE);
		}
		tv_friend_person_company_signature.setText(companySign);
		// Only paths longer than 10 characters are loaded; they are appended to the image base
		// address.
		if(headImg != null && headImg.length()>10) {
			Utils.displayImage(iv_headpicture,"http://api.example/TJsyh"+headImg);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == ll_back) {
			finish();
		}
		if(v==ll_more_person_info) {
			// Toggles the menu panel; if it is INVISIBLE, neither branch runs.
			if(ll_friend_more.getVisibility() ==View.VISIBLE) {
				ll_friend_more.setVisibility(View.GONE);
			}else if(ll_friend_more.getVisibility() ==View.GONE) {
				ll_friend_more.setVisibility(View.VISIBLE);
				ll_friend_more.bringToFront();
			}
		}
		if(v == li_friend_company_introduce) {
			Intent intent = new Intent(this,PersonMyInfoChange.class);
			intent.putExtra("titlename", "公司介绍");
			intent.putExtra("info", companyIntroduction);
			// Opens the shared info screen read-only style with a title and text; any result
			// returns through onActivityResult under the scan request code.
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		if(v == li_friend_my_need) {
			Intent intent = new Intent(this,PersonMyInfoChange.class);
			intent.putExtra("titlename", "我的需求");
			intent.putExtra("info", demand);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		if(v == li_friend_trends) {
			Intent i = new Intent(this,MomentsActivity.class);
			i.putExtra("nickname", nickname);
			i.putExtra("userId", userId);
			startActivity(i);
		}
		
		if(v==btn_friend_scan_qr_code) {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		if(v==li_friend_same_friend) {
			Intent intent = new Intent(this,SameFriend.class);
			intent.putExtra("id", userId);
			intent.putExtra("name", nickname);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		if(v == btn_friend_invitation) {
			// When the invitation text has not arrived yet, this refetches it, and the user must
			// tap again once the reply is stored.
			if(TextUtils.isEmpty(invitContent)) {
				Toast.makeText(PersonInforContactsActivity.this, "邀请信息内容获取失败",Toast.LENGTH_SHORT).show();
				//获取邀请内容（发短信）
				HttpRequestUtil.getInvitContent(mHandler);
			} else {
				// The smsto URI opens an SMS composer addressed to phoneNum, with the invitation
				// prefilled through "sms_body".
				Uri smsToUri = Uri.parse("smsto:" + phoneNum);
				Intent intentSMS = new Intent(Intent.ACTION_VIEW, smsToUri);
				intentSMS.putExtra("sms_body", invitContent);
				startActivity(intentSMS);
			}
		}
		if(v == btn_friend_add) {//请求添加好友
			// The request payload is a comma-joined string of IM user name, own uid, nickname and
			// head picture, sent with message type "73"; the QR-scan path uses the same type.
			String addRuquest = ICallApplication.IM_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic; 
			if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
				// If the IM search has not yet matched this phone number, the tap does nothing and
				// shows no message.
				if (friendsInfor != null)  {
					ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(), addRuquest, "73");
					Toast.makeText(PersonInforContactsActivity.this, "已发送添加好友请求",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(PersonInforContactsActivity.this, "IM服务器未连接",Toast.LENGTH_SHORT).show();
			}
		}
		if(v == btn_friend_send_message) {
			Intent intent = new Intent(PersonInforContactsActivity.this,MessageIntoActivity.class);
			// Chat type 10 opens a one-to-one chat; friendsInfor is passed as is, even if it is
			// still null.
			intent.putExtra("chattype", 10);
			intent.putExtra("friendsInfor", friendsInfor);
			startActivity(intent);
		}
		if(v == btn_friend_change_connection) {
			// A new dialog view is inflated on every tap, and the hook and label fields are
			// repointed to it, so the row listeners below always act on the current dialog.
			View v2 = LayoutInflater.from(this).inflate(R.layout.dialog_change_friend_connection, null);
			tv_friend_lvs = (TextView) v2.findViewById(R.id.tv_friend_lvs);
			tv_friend_lvf = (TextView) v2.findViewById(R.id.tv_friend_lvf);
			iv_hook_lvs = (ImageView) v2.findViewById(R.id.iv_hook_lvs);
			iv_hook_lvf = (ImageView) v2.findViewById(R.id.iv_hook_lvf);
			// Pre-ticks the current level: relationship "1" ticks the lvf row, "2" ticks the lvs
			// row.
			if("1".equals(relationship)) {//获取好友关系
				iv_hook_lvf.setVisibility(View.VISIBLE);
				iv_hook_lvs.setVisibility(View.GONE);
			}else if("2".equals(relationship)) {
				iv_hook_lvs.setVisibility(View.VISIBLE);
				iv_hook_lvf.setVisibility(View.GONE);
			}
			mydialog = new Dialog(this, R.style.dialog1);
			mydialog.setContentView(v2);
			mydialog.setCanceledOnTouchOutside(true);
			mydialog.show();
			v2.findViewById(R.id.ll_friend_lvs).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The two rows act as a radio pair that can also be cleared: ticking one
					// unticks the other.
					if(iv_hook_lvs.getVisibility() == View.VISIBLE) {
						iv_hook_lvs.setVisibility(View.GONE);
						ls = false;
					}else if(iv_hook_lvs.getVisibility() == View.GONE) {
						iv_hook_lvs.setVisibility(View.VISIBLE);
						iv_hook_lvf.setVisibility(View.GONE);
						ls = true;
						lf = false;
					}
				}
			});
			v2.findViewById(R.id.ll_friend_lvf).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(iv_hook_lvf.getVisibility() == View.VISIBLE) {
						iv_hook_lvf.setVisibility(View.GONE);
						lf = false;
					}else if(iv_hook_lvf.getVisibility() == View.GONE) {
						iv_hook_lvf.setVisibility(View.VISIBLE);
						iv_hook_lvs.setVisibility(View.GONE);
						lf = true;
						ls = false;
					}
				}
			});
			v2.findViewById(R.id.btn_cancle_change_friend_connect).setOnClickListener(new View.OnClickListener() {  
				@Override  
				public void onClick(View v) {  
					mydialog.cancel();  
				}  
			});  
			v2.findViewById(R.id.btn_ensure_change_friend_connect).setOnClickListener(new View.OnClickListener() {  
				@Override  
				public void onClick(View v) {  
					mydialog.cancel();
					// Only two transitions act: ls with relationship "1" sends an IM message, and
					// lf with relationship "2" calls downCon. Every other combination just closes
					// the dialog.
					if(ls && "1".equals(relationship)) {
						// friendsInfor is only set once the IM friend search has answered
						if (friendsInfor != null) {
							ImClient.getInstance(PersonInforContactsActivity.this).getImChatService().sendMeessage(friendsInfor.getUserId(), "\u042e\u0398\u221d");
						}
					}else if(lf && "2".equals(relationship)) {
						// Ensures the target carries the country code, e.g. "123" becomes "86123"
						// while "86123" is sent unchanged.
						downCon(ICallApplication.CONTACTS_USERNAME,MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),phone.startsWith("86") ? phone : "86"+phone);
					}
					
				}  
			});  
		}
		
		if(v == li_friend_browse_record) {
			Intent intent = new Intent();
			intent.setClass(this, BrowsingHistoryActivity.class);
			startActivity(intent);
		}
	}//end onClick
	
	/**
	 * Posts the account name, the MD5 of the password, the app key and the target user as query
	 * parameters. A success body is forwarded to mHandler as DOWN_FRIEND_CON; a failure only shows
	 * a toast.
	 */
	private void downCon(String username,String password,String f_username) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username",username);
		params.addQueryStringParameter("password",password);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("f_username", f_username);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/TJsyh/internal/contacts/demoteFriend.jhtml",
			    params,
			    new RequestCallBack<String>(){
			        @Override
			        public void onFailure(HttpException arg0, String arg1) {
			        	Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
			        }
			        @Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Passes the raw response body through the handler so it is parsed in
						// handleMessage together with the other replies.
						Message msg = new Message();
						msg.what = ICallApplication.DOWN_FRIEND_CON;
						msg.obj = arg0.result;
						mHandler.sendMessage(msg);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data == null)
				return;
			// 返回二维码扫描的号码。
			final String content = data.getStringExtra("codedContent");
			if(!content.equals("")) {
				// Same comma-joined payload format and type "73" as the add-friend button, but it
				// starts with CONTACTS_USERNAME and goes to the scanned id, not to friendsInfor.
				String addRuquest = ICallApplication.CONTACTS_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
				if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {// 服务器IM登录状态
					ImClient.getInstance(this).getImChatService().sendMeessage(content, addRuquest, "73");
					Toast.makeText(PersonInforContactsActivity.this, "已发送添加好友请求",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(PersonInforContactsActivity.this, "IM服务器未连接",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonInforContactsActivity.this, "添加好友失败",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs the replies of getOtherUserInfo, getInvitContent and downCon, dispatched by msg.what.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
				// Closes the progress dialog shown after a demotion, since this reply is the
				// reload that follows it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String result = msg.obj.toString();
				// A reply with errcode "0" is read key by key; if a later key is missing,
				// getString throws, the fields read so far keep their new values, and
				// setContentView is skipped.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject g_json = new JSONObject(result);
						String errcode = g_json.getString("errcode");
				   		if ("0".equals(errcode)) {
				   			String sucess_errmsg = g_json.getString("errmsg");
				   			ToastUiil.showToast(PersonInforContactsActivity.this.getApplicationContext(), sucess_errmsg);
				   			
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
				   			
				   			setContentView();
				   		} else {
				   			String errmsg = g_json.getString("errmsg");
				   			ToastUiil.showToast(PersonInforContactsActivity.this.getApplicationContext(), errmsg);
				        } 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			else if(msg.what == ICallApplication.DOWN_FRIEND_CON) {
				// After a successful demotion, shows progress and reloads the profile, so
				// relationship and the visible action bar reflect the new level.
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						dialog = new MyProgressDialog(PersonInforContactsActivity.this);
						dialog.show();
						if (phoneNum != null && !"".equals(phoneNum)) {
							//联系人详细信息的查询
							HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);
						}
					} else {
						Toast.makeText(PersonInforContactsActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == ICallApplication.GET_INVIT_CONTENT) {
				String invit_result = msg.obj.toString();
				if (!TextUtils.isEmpty(invit_result)) {
					try {
						JSONObject i_json = new JSONObject(invit_result);
						String errcode = i_json.getString("errcode");
				   		if ("0".equals(errcode)) {
				   			invitContent = i_json.getString("invitContent");
				   		} else {
				   			String errmsg = i_json.getString("errmsg");
				   			Toast.makeText(PersonInforContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				        } 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Map<String, String> dataMap) {
		if(dataMap.get("cmd").equals("SEARCH_FRIEND")){
			if(!dataMap.containsKey("error")){
				List<FriendsInfor> list = new ArrayList<FriendsInfor>(); // 好友列表
				Iterator it = dataMap.entrySet().iterator();
				while (it.hasNext()){
					Map.Entry entry = (Map.Entry) it.next();
					if(entry.getKey().toString().contains("userid")){
						// The pipe is regex-escaped for split. For "u1|123|Ann", temp has three
						// parts: id, phone and name are set, then temp[3] throws, is caught, and
						// the bean is kept without the optional fields.
						String []temp = entry.getValue().toString().split("\\|");
						FriendsInfor bean = new FriendsInfor();
						bean.setUserId(temp[0]);
						bean.setPhoneNumber(temp[1]);
						try{
							bean.setRealName(temp[2]);
							if(temp[3] != null)
								bean.setTheme(temp[3]);
							if(temp[4] != null)
								bean.setProvince(temp[4]);
							if(temp[5] != null)
								bean.setSex(temp[5]);
							if(temp[6] != null)
								bean.setDownloadUrl(temp[6]);
							else
								bean.setDownloadUrl("");
						} catch(Exception e){
							e.printStackTrace();
						}
					
						list.add(bean);
					}
				}
				// Keeps the record whose phone equals phoneNum; if several match, the last one in
				// iteration order wins.
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getPhoneNumber().equals(phoneNum)){
						friendsInfor = list.get(i);
					}
				}
			}
		}
	}
}
