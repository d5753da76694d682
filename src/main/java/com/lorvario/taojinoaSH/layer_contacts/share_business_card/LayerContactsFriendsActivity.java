/*
 * Shows which of the phone's contacts are registered users and sends the caller's business card to
 * the one the user taps. onCreate reads the card fields from the intent extras.
 * getFirstLayerContacts builds a comma-separated phone list and posts it to HttpRequestUtil.
 * mHandler turns the JSON reply into rows in mLayerContactsFriends, which the adapter shows. A tap
 * stores phoneNum and asks the IM service to search for that number, and onMessage then sends the
 * card over IM or by SMS and closes the screen.
 */
package com.lorvario.taojinoaSH.layer_contacts.share_business_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.share_business_card.adapter.LayerContactsFriendsAdapter;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerContactsFriendsActivity extends BaseActivity implements OnClickListener, IMessageListener,OnItemClickListener{
	
	/**
	 * Back button in the title bar; onClick finishes the activity when it is tapped.
	 */
	private LinearLayout ll_back;
	private ListView lv_layer_contacts_friends;
	private LayerContactsFriendsAdapter mAdapter;
	private TextView title_name,tv_none;
	/**
	 * Created in findView before any load starts, so the show and dismiss calls in the loader and
	 * in mHandler find it set.
	 */
	private MyProgressDialog mDialog = null;
	/**
	 * Holds the result of the last SEARCH_FRIEND reply; null means no IM user matched the number.
	 */
	private FriendsInfor friendsInfor;
	
	/**
	 * Local contacts used to build the query and to find a local name for each server result.
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();//手机通讯录
	/**
	 * Rows shown in the list; this same list object is handed to the adapter, and onItemClick
	 * indexes it by row position.
	 */
	private List<ContactBean> mLayerContactsFriends = new ArrayList<ContactBean>();
	
	/**
	 * Card fields joined into the outgoing message; a missing extra becomes null and prints as
	 * "null" in the text.
	 */
	private String nickname = "";
	private String companyName = "";
	private String position = "";
	private String city = "";
	private String headImg = "";
	/**
	 * Phone number of the tapped row, set in onItemClick and read later in onMessage.
	 */
	private String phoneNum = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_contacts_friends);
		nickname = getIntent().getStringExtra("nickname");//名字
		companyName = getIntent().getStringExtra("companyName");//工作
		position = getIntent().getStringExtra("position");//职位
		city = getIntent().getStringExtra("city");//城市
		headImg = getIntent().getStringExtra("headImg");//头像
		// findView must run before the load so that mDialog and mAdapter exist when mHandler fills
		// the list.
		findView();
		getFirstLayerContacts();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The listener is registered here and removed in onPause, so search replies arrive only
		// while the screen is in front.
		ImClient.getInstance(this).registerMessageListener(this);
		
		// onItemClick requires the same IM_STATE_ONLINE before searching.
		if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
			System.out.println("IM_STATE_ONLINE");
		}else if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_OFFLINE){
			System.out.println("IM_STATE_OFFLINE");
			if (ICallService.getInstance() != null) {
				ICallService.getInstance().startIM();
			}
			
		}
		else{
			System.out.println("IM_STATE_INPROGRESS");
			//叠加 注册
			mIMstartReceiver = new IMstartReceiver();
			IntentFilter loginmessageIntentFilter = new IntentFilter("com.valriren.taojinim.loginmessage");
			this.registerReceiver(mIMstartReceiver, loginmessageIntentFilter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ImClient.getInstance(this).unRegisterMessageListener(this);
		// The null check stops a second unregister after the receiver has already removed itself
		// in onReceive.
		if (mIMstartReceiver != null) {
			unregisterReceiver(mIMstartReceiver);
			mIMstartReceiver = null;
		}
	}

	/**
	 * 获取一级人脉，使用手机通讯录
	 */
	private void getFirstLayerContacts() {
		
		// The local contact list is used if it is already loaded; otherwise the contacts are
		// queried first and the same request is sent from the callback.
		if (contactList.size()!=0) {
			
			String tels = "";
			ContactBean bean = null;
			for (int j = 0, jl = contactList.size(); j < jl; j++) {
				bean = contactList.get(j);
				// Each number gets a leading 86 unless it already has one, and the numbers are
				// joined by commas; for example "8612" and "345" become "8612,86345".
				if ("".equals(tels)) {
					if (bean.getE164().startsWith("86")) {
						tels += bean.getE164();
					} else {
						tels += "86"+bean.getE164();
					}
				} else {
					if (bean.getE164().startsWith("86")) {
						tels += ","+bean.getE164();
					} else {
						tels += ",86"+bean.getE164();
					}
				}
			}
			
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			HttpRequestUtil.getUserByAddressBook(tels, mHandler);
			
		}else{
			
			//第一步获取通讯录
			new QueryContacts(this, new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {

					// The query result is read back from the file "contact.out" rather than from
					// the message.
					contactList = FileUtils.getContact(LayerContactsFriendsActivity.this, "contact.out");

					String tels = "";
					try {
						ContactBean bean = null;
						for (int j = 0, jl = contactList.size(); j < jl; j++) {
							bean = contactList.get(j);
							if ("".equals(tels)) {
								if (bean.getE164().startsWith("86")) {
									tels += bean.getE164();
								} else {
									tels += "86"+bean.getE164();
								}
							} else {
								
								if (bean.getE164().startsWith("86")) {
									tels += ","+bean.getE164();
								} else {
									tels += ",86"+bean.getE164();
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					HttpRequestUtil.getUserByAddressBook(tels, mHandler);


				};

			}).start();
			
			
		}
		
	}
	
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		title_name = (TextView)findViewById(R.id.title_name);
		tv_none = (TextView)findViewById(R.id.tv_none);
		title_name.setText("人脉好友");
		ll_back.setOnClickListener(this);
		
		if (mDialog == null) {
			mDialog = new MyProgressDialog(this, "数据加载中...");
		}
		
		lv_layer_contacts_friends = (ListView)findViewById(R.id.lv_layer_contacts_friends);
		if (mAdapter == null) {
			mAdapter = new LayerContactsFriendsAdapter(this,mLayerContactsFriends);
		}else {
			mAdapter.setList(mLayerContactsFriends);
		}
		lv_layer_contacts_friends.setAdapter(mAdapter);
		lv_layer_contacts_friends.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back control is handled; the list rows use onItemClick.
		if (v == ll_back) {
			this.finish();
		}
	}
	
	@Override
	public void onMessage(Map<String, String> message) {
		
		// Only SEARCH_FRIEND replies are handled; a reply without a "cmd" key throws here.
		if(message.get("cmd").equals("SEARCH_FRIEND")){
			
			if(!message.containsKey("error")){
				
				friendsInfor = null;
				Iterator<Map.Entry<String, String>> iter = message.entrySet().iterator();  
				while (iter.hasNext()) {  
				    Map.Entry entry = (Map.Entry) iter.next();
				    
					// Values of keys containing "userid" have the form
					// id|phone|name|theme|province|sex|url. Id and phone are required, and the try
					// block only guards the optional fields. If several keys match, the last one
					// the iterator visits wins.
					if (entry.getKey().toString().contains("userid")) {
						
						String[] temp = entry.getValue().toString().split("\\|");
						
						friendsInfor = new FriendsInfor();
						friendsInfor.setUserId(temp[0]);
						friendsInfor.setPhoneNumber(temp[1]);
						try{
							friendsInfor.setRealName(temp[2]);
							friendsInfor.setTheme(temp[3]);
							friendsInfor.setProvince(temp[4]);
							friendsInfor.setSex(temp[5]);
							friendsInfor.setDownloadUrl(temp[6]);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}  
				// A found user gets the card as an IM message. Otherwise the card goes by SMS to
				// the tapped number. Both messages use the same comma-separated text.
				if(friendsInfor != null){
					//发送IM消息
					ImClient.getInstance(this).getImChatService().sendMeessage(friendsInfor.getUserId(),"发送名片,"+IMGlobalEnv.FromUid+","+nickname+","+headImg+","+companyName+","+position+","+phoneNum);
				}else{
					//调用短信接口
					ImClient.getInstance(this).getImChatService().sendMSMeessage(phoneNum,"发送名片,"+IMGlobalEnv.FromUid+","+nickname+","+headImg+","+companyName+","+position+","+phoneNum);
					
				}
				Toast.makeText(getApplicationContext(), "名片发送成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "IM信息获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// The row position indexes mLayerContactsFriends directly, since the adapter shows that
		// same list.
		phoneNum = mLayerContactsFriends.get(arg2).getE164();
		//查询是否为im用户
		if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
			ImClient.getInstance(this).getImChatService().searchFriend(mLayerContactsFriends.get(arg2).getE164(), IMGlobalEnv.FromUid, 0);
		}else{
			Toast.makeText(getApplicationContext(), "IM服务器未连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			// Only the address-book reply is handled; the dialog is closed before parsing so it
			// also goes away when the reply is empty or fails to parse.
			if( msg.what == ICallApplication.GET_USER_BY_ADDRESS_BOOK ){
				
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				
				String result = msg.obj.toString();
				
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject u_json = new JSONObject(result);
						String errcode = u_json.getString("errcode");
						
						if ("0".equals(errcode)) {
							JSONArray jsonArray = u_json.getJSONArray("value");
							JSONObject jsonObject;
							
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = jsonArray.getJSONObject(i);
								
								ContactBean bean = new ContactBean();
								// The server phone has its first two characters dropped; for
								// example "86123456" becomes "123456". This matches the local
								// numbers stored without the prefix.
								bean.setE164(jsonObject.getString("phone").substring(2));
								bean.setHeadPic(jsonObject.getString("headImg"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setCommonFriends(jsonObject.getInt("commonFriends"));
								
								for(ContactBean mBean:contactList){
									// The local name is taken from the first contact that matches
									// either the stripped or the full server number; a row with no
									// match keeps no nickname.
									if(mBean.getE164().equals(bean.getE164()) || mBean.getE164().equals(jsonObject.getString("phone"))){
										bean.setNickName(mBean.getName());
										break;
									}
								}
								mLayerContactsFriends.add(bean);
							}
							
							// The "none" label is hidden only when at least one row exists;
							// setList with the same list only refreshes the view.
							if(mLayerContactsFriends.size() > 0){
								tv_none.setVisibility(View.GONE);
								mAdapter.setList(mLayerContactsFriends);
							}
							
						}else {
							String errmsg = u_json.getString("errmsg");
							 Toast.makeText(LayerContactsFriendsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * 自定义私有登录监听器
	 */
	IMstartReceiver mIMstartReceiver;

	/**
	 * Only used to unregister itself once a login attempt finishes. It changes no other state
	 * besides clearing its own field.
	 */
	class IMstartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {			
			// FETCH_FRIEND_LIST broadcasts are ignored; any other action is read as a login
			// result.
			if (intent.getAction().equals("FETCH_FRIEND_LIST")){
			
			}else{
				String im_logininfo = intent.getStringExtra("im_logininfo");
				
				int im_logincode = intent.getIntExtra("im_logincode",0);
				
				if(im_logincode == -1){
					unregisterReceiver(this);
					mIMstartReceiver = null;
				}else if(im_logincode == 200){
					unregisterReceiver(this);
					mIMstartReceiver = null;
				}
				
			}
		}
	};
}
