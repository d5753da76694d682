/*
 * Chat settings screen for one contact, opened with a serialized FriendsInfor and an isFriend flag
 * in the intent. Pin-to-top and new-message switches are kept in SharedPreferenceUtil: one pinned
 * id, plus a serialized list of ids whose switch is drawn off. For non-friends, a block checkbox
 * is mirrored in an "isblack_" preference. onCreate wires the views, loads switch state, registers
 * this activity as IM listener and calls searchFriend, whose SEARCH_FRIEND reply fills id for the
 * ignore-user calls. A DELETE_FRIEND reply removes the contact from ICallService's list and closes
 * with result 100.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RecentFriSetting extends BaseActivity implements View.OnClickListener,IMessageListener {
	
	private LinearLayout ll_pingbi_this_person;
	private CheckBox cb_pingbi_this_person;
	private  TextView tv_delete_friend;
	private LinearLayout ll_delete_friend;
	private FriendsInfor friendsInfor;
	private String friendId;
	private TextView title;
	private LinearLayout ll_zhiding_message;
	private LinearLayout ll_new_message_tongzhi;
	private ImageView cb_zhiding_message;
	private ImageView cb_new_message_tongzhi;
	private Dialog dialog;
	/**
	 * Defaults to true when the intent has no "isFriend" extra; it is read before initview because
	 * it decides whether the block checkbox is wired at all.
	 */
	private boolean isFriend = true;// 是否是好友
	private boolean iszhiding = false;
	private boolean isnewmessage = false;
	/**
	 * Stays empty until a SEARCH_FRIEND reply arrives in onMessage; while empty, checking or
	 * unchecking the block box only updates the preference and makes no ignore-user call.
	 */
	private String id = "";
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_message_set);
		friendsInfor = (FriendsInfor) getIntent().getSerializableExtra("friendsInfor");
		isFriend = getIntent().getBooleanExtra("isFriend", true);
		
		// initview must run before initData, which sets backgrounds on the switch views it finds;
		// searchFriend comes last because it needs friendId from initData and a registered
		// listener to receive the reply.
		initview();
		initData();
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().searchFriend(friendId, IMGlobalEnv.FromUid, 0);
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}
	//黑名单查询
		@Override
	protected void onResume() {
			super.onResume();
			// cb_pingbi_this_person is only looked up for non-friends, so this guard keeps it from
			// being used while null. setChecked fires the change listener when the state differs,
			// which repeats the ignore-user call and the preference write.
			if (!isFriend) {
				if(SharedPreferenceUtil.getInstance(this).getBoolean("isblack_" + friendsInfor.getPhoneNumber(), false)){
					cb_pingbi_this_person.setChecked(true);
				}else{
					cb_pingbi_this_person.setChecked(false);
				}
			}
			
	}
	private void initview() {
		title = (TextView)findViewById(R.id.title_name);
		title.setText("聊天设置");
		ll_pingbi_this_person = (LinearLayout)findViewById(R.id.ll_pingbi_this_person);
		tv_delete_friend = (TextView)findViewById(R.id.tv_delete_friend);
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		ll_delete_friend = (LinearLayout)findViewById(R.id.ll_delete_friend);
		ll_delete_friend.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A new dialog is inflated on each click; its two buttons both cancel it
						// first, and only the confirm button goes on to send.
						View v = LayoutInflater.from(RecentFriSetting.this).inflate(R.layout.dialog_friend_setting_delete, null);
						TextView tv_delete_infomation = (TextView)v.findViewById(R.id.tv_delete_infomation);
						tv_delete_infomation.setText("是否确认要添加该好友");
						dialog = new Dialog(RecentFriSetting.this, R.style.dialog1);
						dialog.setContentView(v);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						v.findViewById(R.id.btn_dialog_delete_cal).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.cancel();
									}
								});
						v.findViewById(R.id.btn_dialog_delete_ens).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.cancel();
										// An empty user id means there is no one to send the
										// request to, so a failure toast is shown instead.
										if (friendsInfor.getUserId().equals("")) { // 用户不存在
											Toast.makeText(RecentFriSetting.this, "添加好友失败", Toast.LENGTH_SHORT).show();
											return;
										}
										// The request body joins the local IM username, uid,
										// nickname and head picture with commas, e.g.
										// "name,uid,nick,pic".
										String addRuquest = ICallApplication.IM_USERNAME + "," + IMGlobalEnv.FromUid + ","
												+ IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic;
										// 当前socket链接成功
										if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
											// Sent as message type "73" to the friend's user id,
											// only while the IM client reports ONLINE; otherwise
											// the user is told the server is not connected.
											ImClient.getInstance(RecentFriSetting.this).getImChatService().sendMeessage(friendsInfor.getUserId(), addRuquest,
													"73");
											Toast.makeText(RecentFriSetting.this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();;
										} else { // Socket没有链接上
											Toast.makeText(RecentFriSetting.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
		});
		cb_zhiding_message = (ImageView)findViewById(R.id.cb_zhiding_message);
		cb_new_message_tongzhi = (ImageView)findViewById(R.id.cb_new_message_tongzhi);
		ll_zhiding_message = (LinearLayout)findViewById(R.id.ll_zhiding_message);
		ll_zhiding_message.setOnClickListener(this);
		ll_new_message_tongzhi = (LinearLayout)findViewById(R.id.ll_new_message_tongzhi);
		ll_new_message_tongzhi.setOnClickListener(this);
		if (!isFriend) { // 不是好友时可屏蔽此人
			cb_pingbi_this_person = (CheckBox)findViewById(R.id.cb_pingbi_this_person);
			cb_pingbi_this_person.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,boolean arg1) {
							if (cb_pingbi_this_person.isChecked()) {
								if (isFriend) {
									ImClient.getInstance(RecentFriSetting.this).getImChatService()
											.addBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
								} else {
									if (!id.equals("")) {
										ImClient.getInstance(RecentFriSetting.this).getImChatService().addIgnoreUser(id);
									}
								}
								// The block state is stored per phone number, not per user id, and
								// onResume reads it back under the same key.
								SharedPreferenceUtil.getInstance(RecentFriSetting.this).putBoolean("isblack_" + friendsInfor.getPhoneNumber(), true, true);
							} else {
								if (isFriend) {
									ImClient.getInstance(RecentFriSetting.this).getImChatService().removeBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
								} else {
									if (!id.equals("")) {
										ImClient.getInstance(RecentFriSetting.this).getImChatService().RemoveIgnoreUserBlackList(id);
									}
								}
								SharedPreferenceUtil.getInstance(RecentFriSetting.this).putBoolean("isblack_" + friendsInfor.getPhoneNumber(), false, true);
							}
						}
					});
		}
	}
	/*置顶和不提醒*/
	private void initData() {

		// Reads the same intent extra again and takes the user id that all the preference lookups
		// below compare against.
		friendsInfor = (FriendsInfor) getIntent().getSerializableExtra("friendsInfor");
		friendId=friendsInfor.getUserId();
				try {
					// Only one pinned id is stored, so the switch shows on only if this friend is
					// the one currently pinned; a missing value reads as "" and shows off.
					String RZhidinggroopId = SharedPreferenceUtil.getInstance(this).getString("RZhidinggroopId","");
					if(friendId.equals(RZhidinggroopId)){
						cb_zhiding_message.setBackgroundResource(R.drawable.switch_on);
						iszhiding=true;
		    			}else{
		    				cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
			    			}
				} catch (Exception e) {
					cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
				}
				try {
					
					String RfriendId = SharedPreferenceUtil.getInstance(this).getString("RfriendId","");
					// The stored string is turned into the list of ids whose reminder switch is
					// off. Each non-matching entry draws the switch on until a match draws it off
					// and stops the loop; an empty list sets no background here.
					ArrayList<String> RfriendIdl = (ArrayList<String>) MD5.String2SceneList(RfriendId);
		    		for (int i = 0; i < RfriendIdl.size(); i++) {
		    			if(RfriendIdl.get(i).equals(friendId)){
		    				cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
		    				isnewmessage=true;
		    				break;
		    			}else{
		    				cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
				    		}
					    		}
				} catch (Exception e) {
					cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
					}
			}

	/*置顶和新消息提醒开关*/
	@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.ll_zhiding_message:
    				 // Pinning overwrites whatever id was pinned before; unpinning writes "-1"
    				 // instead of removing the key, which still fails the equality test in
    				 // initData.
    				 if(iszhiding){
    					 cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
    					 iszhiding=false;
    					 SharedPreferenceUtil.getInstance(getApplicationContext()).putString("RZhidinggroopId", "-1", true);
    					 }else{
    						 cb_zhiding_message.setBackgroundResource(R.drawable.switch_on);
    						 iszhiding=true;
								SharedPreferenceUtil.getInstance(getApplicationContext()).putString("RZhidinggroopId", friendId, true);
    							}
				break;
			case R.id.ll_new_message_tongzhi:
				try {
					String RfriendId = SharedPreferenceUtil.getInstance(this).getString("RfriendId","");
					ArrayList<String> FfriendId1 = (ArrayList<String>) MD5.String2SceneList(RfriendId);
		    		// Turning reminders back on removes this friend's id from the list; turning
		    		// them off appends it.
		    		if(isnewmessage){
		    			cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
		    			isnewmessage=false;
		    			for (int i = 0; i < FfriendId1.size(); i++) {
		    				if(FfriendId1.get(i)==friendId||friendId.equals(FfriendId1.get(i))){
		    					FfriendId1.remove(i);
		    					}
		    					}
		    			}else{
		    				cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
		    				isnewmessage=true;
		    				FfriendId1.add(friendId);
		    				}
					try {
						// An empty list is saved as "" rather than serialized.
						if(FfriendId1.size()==0){
							SharedPreferenceUtil.getInstance(getApplicationContext()).putString("RfriendId", "", true);
						} else{
						    String FfriendId2 = MD5.SceneList2String(FfriendId1);
						    SharedPreferenceUtil.getInstance(getApplicationContext()).putString("RfriendId", FfriendId2, true);
						    }
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					ArrayList<String> FfriendId = new ArrayList<String>();
    				cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
    				isnewmessage=true;
    				FfriendId.add(friendId);
					try {
						String FfriendId3 = MD5.SceneList2String(FfriendId);
						SharedPreferenceUtil.getInstance(getApplicationContext()).putString("RfriendId", FfriendId3, true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onMessage(Map<String, String> message) {
			// Replies that carry an "error" key are ignored for both commands.
			if (!message.containsKey("error")) {
				if (message.get("cmd").equals("DELETE_FRIEND")) { // 删除联系人
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					ICallService.getInstance().getFriendsInfors().remove(friendsInfor);
					ICallApplication.isDeleted = 1;
					setResult(100);
					finish();
				} else if (message.get("cmd").equals("SEARCH_FRIEND")) {
					// Keeps only the first three characters of "userid0" from the search reply as
					// the id used by addIgnoreUser and RemoveIgnoreUserBlackList.
					id = message.get("userid0").substring(0, 3);
				}
			}
		}
		
		/**
		 * For DELETE_FRIEND messages, obj must be a JSON string with "errcode" and "errmsg". On
		 * "0", the listener is registered again and the IM deleteFriend call is made, whose reply
		 * is handled in onMessage. Any other code shows errmsg in a toast, and JSON errors are
		 * only printed.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == ICallApplication.DELETE_FRIEND) {
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							ImClient.getInstance(RecentFriSetting.this).registerMessageListener(RecentFriSetting.this);
							ImClient.getInstance(RecentFriSetting.this).getImChatService().deleteFriend(IMGlobalEnv.FromUid,friendsInfor.getUserId());
						} else {
							Toast.makeText(RecentFriSetting.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

}
