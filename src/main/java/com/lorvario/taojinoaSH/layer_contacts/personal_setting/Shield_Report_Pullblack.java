/*
 * Screen for blacklisting, shielding and reporting another user, driven by the intent extras
 * "phoneNum", "relationship", "type" and "userId". The three checkboxes send their changes out:
 * the blacklist box posts a local message to mHandler, which checks IM state and calls the IM chat
 * service, and the IM service's reply then arrives in onMessage. The two shield boxes send HTTP
 * requests whose replies also come back to mHandler. At startup the user's stored shield flags are
 * fetched over HTTP and used to set those boxes.
 */
package com.lorvario.taojinoaSH.layer_contacts.personal_setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.ToastUiil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Shield_Report_Pullblack extends BaseActivity implements View.OnClickListener,IMessageListener {
	
	private LinearLayout ll_join_blacklist,ll_shield_oneself,ll_shield_him;
	private LinearLayout ll_back,ll_report;
	private TextView title_name;
	private CheckBox cb_shield_him,cb_shield_oneself,cb_join_blacklist;
	private boolean join_blacklist=true;  //是否加入黑名单
	private boolean shield_oneself=false; //是否屏蔽自己
	private boolean shield_him=false;     //是否屏蔽他
	private String phoneNum="";	
	private String relationship="-1";
	private String type="";	
	private String userId="";
	private FriendsInfor friendsInfor;
	
	/**
	 * Local message codes for mHandler; it also handles the Constants codes, so these must not
	 * equal any of them.
	 */
	private final int  ADD_BLACKLIST=0X840,REMOVE_BLACKLIST=0X841;
	
	//个人权限设置
	private  int active=0;
	/**
	 * Shield flags read from the permissions reply; setPermissions leaves a box unchecked for 0
	 * and checks it for any other value.
	 */
	private  int passive=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shield_report_pullblack);	
		phoneNum=getIntent().getStringExtra("phoneNum");		
		relationship=getIntent().getStringExtra("relationship");
		type=getIntent().getStringExtra("type");
		userId=getIntent().getStringExtra("userId");		
		// Only type "first" with relationship "1" or "2" gets the friend record and the IM
		// listener, matching the case where setType shows the blacklist and shield rows.
		if(("first").equals(type)){			
			if(relationship.equals("1")||relationship.equals("2")){
				friendsInfor=(FriendsInfor)getIntent().getSerializableExtra("friendsInfor");
				ImClient.getInstance(this).registerMessageListener(this);
			}
		}
		// findView must run before setType and setPermissions, which use the views it looks up and
		// the listeners it attaches.
		findView();
		setType();
		// The permissions request is sent after the views exist, so the reply handled in mHandler
		// can set the checkboxes.
		getPermissionsOfUser();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with the unregistration in onPause, under the same condition, so
		// blacklist replies reach this screen only while it is in the foreground.
		if(("first").equals(type)&&(("1").equals(relationship)||("2").equals(relationship))){
			ImClient.getInstance(this).registerMessageListener(this);
		}
	}
	
	@Override
	protected void onPause() {
		if(("first").equals(type)&&(("1").equals(relationship)||("2").equals(relationship))){
			ImClient.getInstance(this).unRegisterMessageListener(this);
		}
		super.onPause();
	}
	
	
	private void getPermissionsOfUser(){
		// With no "userId" extra, no request is sent and both shield boxes keep their default
		// unchecked state.
		if (userId!=null) {
			HttpRequestUtil.getPermissionsOfUser(userId, mHandler);
		}
		
	}
	
	
	private void setType(){
		// An empty or missing type changes no visibility, so the rows keep their layout defaults.
		if(!TextUtils.isEmpty(type)&&type!=null){
			if(("first").equals(type)){	
				if(("1").equals(relationship)||("2").equals(relationship)){
					ll_join_blacklist.setVisibility(View.VISIBLE);
					ll_shield_oneself.setVisibility(View.VISIBLE);
					ll_shield_him.setVisibility(View.VISIBLE);
					//判断黑名单
					if(friendsInfor!=null){
						// The listeners are already attached at this point, so if this call
						// actually changes the box state, it also posts ADD_BLACKLIST or
						// REMOVE_BLACKLIST to mHandler.
						if(StringUtils.equals(friendsInfor.getIsblack(), "1")){
							cb_join_blacklist.setChecked(true);
						}else{
							cb_join_blacklist.setChecked(false);
						}
					}else{
						Toast.makeText(this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					ll_join_blacklist.setVisibility(View.GONE);
					ll_shield_oneself.setVisibility(View.GONE);
					ll_shield_him.setVisibility(View.GONE);
				}
			}else if(("second").equals(type)){
				ll_join_blacklist.setVisibility(View.GONE);
				ll_shield_oneself.setVisibility(View.GONE);
				ll_shield_him.setVisibility(View.GONE);
				if(("1").equals(relationship)||("2").equals(relationship)){	
				}else if(("0").equals(relationship)){

				}
			}
		}
	}
	
	private void findView(){
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_report=(LinearLayout)findViewById(R.id.ll_report);		
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("屏蔽/拉黑/举报");
		cb_join_blacklist=(CheckBox)findViewById(R.id.cb_join_blacklist);
		cb_shield_oneself=(CheckBox)findViewById(R.id.cb_shield_oneself);
		cb_shield_him=(CheckBox)findViewById(R.id.cb_shield_him);
		// The blacklist box does not act directly. It posts a message, and mHandler decides from
		// IM state and the friend's isblack value whether to call the IM service.
		cb_join_blacklist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mHandler.sendEmptyMessage(ADD_BLACKLIST);
				}else{
					mHandler.sendEmptyMessage(REMOVE_BLACKLIST);
				}
			}
		});
		
		cb_shield_oneself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					shield_oneself=true;
				}else{
					shield_oneself=false;
				}
				// Each change, including one made by setPermissions, sends the new state to the
				// server as "1" or "0". The reply is handled under Constants.MODIFYDP_ACTIVE.
				HttpRequestUtil.modifyDP_active(userId, shield_oneself?"1":"0", mHandler);
			}
		});
		
		cb_shield_him.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					shield_him=true;
				}else{
					shield_him=false;
				}
				HttpRequestUtil.modifyDP_passive(userId, shield_him?"1":"0", mHandler);
			}
		});
		
		ll_join_blacklist=(LinearLayout)findViewById(R.id.ll_join_blacklist);
		ll_shield_oneself=(LinearLayout)findViewById(R.id.ll_shield_oneself);
		ll_shield_him=(LinearLayout)findViewById(R.id.ll_shield_him);
		ll_back.setOnClickListener(this);
		ll_report.setOnClickListener(this);
	}

	
	/**
	 * Example: a reply with active=1 and passive=0 checks the shield-oneself box and unchecks
	 * shield-him. Because the listeners are attached, a check that changes state also sends a
	 * modify request.
	 */
	private void setPermissions(){
		if(active==0){
			cb_shield_oneself.setChecked(false);
		}else{
			cb_shield_oneself.setChecked(true);
		}
		
		if(passive==0){
			cb_shield_him.setChecked(false);
		}else{
			cb_shield_him.setChecked(true);
		}	
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}	
		// The report screen receives only the userId extra.
		if(v==ll_report){
			Intent intent=new Intent();
			intent.setClass(Shield_Report_Pullblack.this, ReportActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);				
		}
	}

	
	@Override
	public void onMessage(Map<String, String> messageMap) {
		// This callback is the IM service's confirmation. Only here is the cached isblack flag
		// updated, so later checkbox toggles compare against the confirmed state.
		if(messageMap.get("cmd").equals("ADD_BLACKLIST")){
			friendsInfor.setIsblack("1");
			ToastUiil.showToast(this, "加入黑名单成功");
		}else if(messageMap.get("cmd").equals("REMOVE_BLACKLIST")){
			ToastUiil.showToast(this, "移出黑名单成功");
			friendsInfor.setIsblack("0");
			// After a removal the friend list is fetched again.
			ImClient.getInstance(this).getImChatService().fetchFriendList();
		}			
	}
	
	
	
	private Handler mHandler=new Handler(){
				
		@Override
		public void handleMessage(Message msg) {
			// For both modify replies the server's errmsg is shown whether errcode means success
			// or failure. Input that is not valid JSON is only logged.
			if(msg.what==Constants.MODIFYDP_ACTIVE){
				String m_Restr = msg.obj.toString();
				if (!TextUtils.isEmpty(m_Restr)) {
					try {
						JSONObject m_json = new JSONObject(m_Restr);
						String errcode=m_json.getString("errcode");
						String errmsg=m_json.getString("errmsg");
						Toast.makeText(Shield_Report_Pullblack.this, errmsg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				
			}else if(msg.what==Constants.MODIFYDP_PASSIVE){
				String m_Restr = msg.obj.toString();
				if (!TextUtils.isEmpty(m_Restr)) {
					try {
						JSONObject m_json = new JSONObject(m_Restr);
						String errcode=m_json.getString("errcode");
						String errmsg=m_json.getString("errmsg");
						Toast.makeText(Shield_Report_Pullblack.this, errmsg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}else if(msg.what==ADD_BLACKLIST){
				// Blacklist changes need an online IM client; otherwise the toast is shown and the
				// checkbox stays in its new state.
				if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){
					if(friendsInfor!=null){
						// A null isblack value does nothing: no call and no toast.
						if(friendsInfor.getIsblack()!=null){
							// Example: the box is checked while isblack is "1". The toast is shown
							// and no request is sent, which is what happens when setType checks
							// the box for an already blacklisted friend.
							if(friendsInfor.getIsblack().equals("1")){
								ToastUiil.showToast(Shield_Report_Pullblack.this, "已在黑名单中.");
							}else{
								ImClient.getInstance(Shield_Report_Pullblack.this).getImChatService().addBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
							}
						}						
					}else{
						Toast.makeText(Shield_Report_Pullblack.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					}					
				}else{
					Toast.makeText(Shield_Report_Pullblack.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==REMOVE_BLACKLIST){
				if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){
					if(friendsInfor!=null){
						if(friendsInfor.getIsblack()!=null){
							// Removal is requested only when the cached flag is "1". Any other
							// non-null value gives the "not in blacklist" toast.
							if(friendsInfor.getIsblack().equals("1")){
								ImClient.getInstance(Shield_Report_Pullblack.this).getImChatService().removeBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
							}else{
								ToastUiil.showToast(Shield_Report_Pullblack.this, "不在黑名单中.");
							}
						}						
					}else{
						Toast.makeText(Shield_Report_Pullblack.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
					}					
				}else{
					Toast.makeText(Shield_Report_Pullblack.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==Constants.getPermissionsOfUser){
				String g_Restr = msg.obj.toString();
				if (!TextUtils.isEmpty(g_Restr)) {
					try {
						JSONObject m_json = new JSONObject(g_Restr);
						String errcode=m_json.getString("errcode");
						if("0".equals(errcode)){
							active = m_json.getInt("active");
							passive = m_json.getInt("passive");
							setPermissions();
						}else{
							String errmsg=m_json.getString("errmsg");
							Toast.makeText(Shield_Report_Pullblack.this, errmsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		
		}
	
	};
	
}
