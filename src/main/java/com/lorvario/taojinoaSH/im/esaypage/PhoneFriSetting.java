/*
 * Shows the chat settings screen for one contact, passed in the Intent as "friendsInfor", and uses
 * the "isFriend" extra to pick between delete-friend mode and add-friend-plus-block mode. onCreate
 * reads the extras, builds the views, and loads the pin and mute switch states from
 * SharedPreferences. It then registers this activity as an IM message listener and sends a
 * searchFriend request, whose reply fills id. Deleting a friend goes to the contacts server over
 * HTTP first; the handler then asks IM to delete the friend, and the DELETE_FRIEND reply in
 * onMessage closes the screen with result 100.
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
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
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

/**
 * Acts as the click listener for the pin and mute rows and as the IM listener for search and
 * delete replies, so it must stay registered with ImClient until onDestroy.
 */
public class PhoneFriSetting extends BaseActivity implements View.OnClickListener,IMessageListener {
	private TextView title;
	private boolean isFriend=true;
	private Dialog dialog;
	private ImageView cb_zhiding_message;
	/**
	 * True only when this friend's id equals the single id stored under "PZhidinggroopId", so
	 * pinning one contact replaces any contact pinned before.
	 */
	private boolean iszhiding = false;
	private ImageView cb_new_message_tongzhi;
	/**
	 * True means this friend's id is in the "PfriendId" list, and the switch then shows off; the
	 * image is the inverse of this flag.
	 */
	private boolean isnewmessage=false;
	private LinearLayout ll_delete_friend,ll_zhiding_message,ll_new_message_tongzhi,ll_pingbi_this_person;
	private TextView tv_delete_friend;
	private FriendsInfor friendsInfor;
	private MyProgressDialog myProgressDialog;
	private String friendId;
	private CheckBox cb_pingbi_this_person;
	/**
	 * Holds the first three characters of "userid0" from the SEARCH_FRIEND reply; while it is
	 * still empty, the block checkbox skips the ignore-list calls.
	 */
	private String id="";//通讯录中的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_message_set);
		// The extra is required: initData calls getUserId on it, and onResume and the dialog read
		// its phone number.
		friendsInfor=(FriendsInfor) getIntent().getSerializableExtra("friendsInfor");
		isFriend=getIntent().getBooleanExtra("isFriend", true);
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

	@Override
	protected void onResume() {
		super.onResume();
		if(!isFriend){
			// setChecked fires the checkbox listener only when the state actually changes, so
			// restoring a stored true re-runs the block path and writes the same preference again.
			if(SharedPreferenceUtil.getInstance(this).getBoolean("isblack_"+friendsInfor.getPhoneNumber(), false)){
				cb_pingbi_this_person.setChecked(true);
			}else {
				cb_pingbi_this_person.setChecked(false);
			}
		}
		
	}
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("聊天设置");
		ll_pingbi_this_person=(LinearLayout) findViewById(R.id.ll_pingbi_this_person);
		tv_delete_friend=(TextView) findViewById(R.id.tv_delete_friend);
		// In stranger mode the delete row becomes an add-friend row, and the block row is shown.
		if(!isFriend){
			tv_delete_friend.setText("添加好友");
			ll_pingbi_this_person.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ll_delete_friend = (LinearLayout) findViewById(R.id.ll_delete_friend);
		ll_delete_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater
						.from(PhoneFriSetting.this);
				View v = inflater.inflate(
						R.layout.dialog_friend_setting_delete,
						null);
				TextView tv_delete_infomation=(TextView) v.findViewById(R.id.tv_delete_infomation);
				tv_delete_infomation.setText(isFriend?"是否确认要删除该好友":"是否确认要添加该好友");
				dialog = new Dialog(PhoneFriSetting.this, R.style.dialog1);
				dialog.setContentView(v);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				v.findViewById(R.id.btn_dialog_delete_cal)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
							}
						});
				v.findViewById(R.id.btn_dialog_delete_ens)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
								// A friend is removed on the contacts server first; its reply in
								// handler then deletes the friend over IM. For a stranger, an
								// empty user id means there is no IM account to send the request to.
								if(isFriend){
									HttpRequestUtil.DeleteFriend(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), "86"+friendsInfor.getPhoneNumber(), handler);
								}else if(!friendsInfor.getUserId().equals("")){
									// The add request is one comma-joined string: own contacts
									// username, IM uid, nickname and head picture; it is sent with
									// message type "73".
									String addRuquest=ICallApplication.CONTACTS_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
									if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
										ImClient.getInstance(PhoneFriSetting.this).getImChatService().sendMeessage(friendsInfor.getUserId(), addRuquest, "73");
										Toast.makeText(PhoneFriSetting.this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(PhoneFriSetting.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(PhoneFriSetting.this, "添加好友失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
		
		cb_zhiding_message=(ImageView)findViewById(R.id.cb_zhiding_message);
		cb_new_message_tongzhi=(ImageView)findViewById(R.id.cb_new_message_tongzhi);
		ll_zhiding_message=(LinearLayout)findViewById(R.id.ll_zhiding_message);
		ll_zhiding_message.setOnClickListener(PhoneFriSetting.this);
		ll_new_message_tongzhi=(LinearLayout)findViewById(R.id.ll_new_message_tongzhi);
		ll_new_message_tongzhi.setOnClickListener(PhoneFriSetting.this);
		// The checkbox is looked up only in stranger mode; onResume also touches it only when
		// isFriend is false, so it is never used while null.
		if(!isFriend){
			cb_pingbi_this_person=(CheckBox) findViewById(R.id.cb_pingbi_this_person);
			cb_pingbi_this_person.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(cb_pingbi_this_person.isChecked()){
						friendsInfor.setIsblack("1");
						if(isFriend){
							ImClient.getInstance(PhoneFriSetting.this).getImChatService().addBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
						}else {
							if(!id.equals("")){
								ImClient.getInstance(PhoneFriSetting.this).getImChatService().addIgnoreUser(id);
							}
						}
						// The "isblack_" plus phone number key is what onResume reads back to
						// restore the checkbox.
						SharedPreferenceUtil.getInstance(PhoneFriSetting.this).putBoolean("isblack_"+friendsInfor.getPhoneNumber(), true, true);
					}else{
						if(isFriend){
							ImClient.getInstance(PhoneFriSetting.this).getImChatService().removeBlackList(IMGlobalEnv.FromUid, friendsInfor.getUserId());
						}else {
							if(!id.equals("")){
								ImClient.getInstance(PhoneFriSetting.this).getImChatService().RemoveIgnoreUserBlackList(id);
							}
							
						}
						SharedPreferenceUtil.getInstance(PhoneFriSetting.this).putBoolean("isblack_"+friendsInfor.getPhoneNumber(), false, true);
					}
				} 
			});
		}
		
	}
	private void initData() {
		friendsInfor=(FriendsInfor) getIntent().getSerializableExtra("friendsInfor");
		friendId=friendsInfor.getUserId();
		try {
				String FZhidinggroopId = SharedPreferenceUtil.getInstance(this)
						.getString("PZhidinggroopId", "");
				// An exception here, for example from a null friendId, falls to the catch, which
				// shows the switch as off.
				if ((friendId.equals(FZhidinggroopId))) {
					cb_zhiding_message.setBackgroundResource(R.drawable.switch_on);
					iszhiding = true;
				} else {
					cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
				}
			} catch (Exception e) {
				cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
			}
		try {
			String FfriendId = SharedPreferenceUtil.getInstance(this).getString(
					"PfriendId", "");
			// If reading or decoding the stored list throws, the catch shows the switch as on,
			// meaning not muted.
			ArrayList<String> FfriendIdl = (ArrayList<String>) MD5.String2SceneList(FfriendId);
			// Each non-matching entry sets the switch on, and a match sets it off and returns; for
			// the list [a,b] and friendId b, i=0 sets on, then i=1 sets off. An empty list leaves
			// the layout's default image.
			for (int i = 0; i < FfriendIdl.size(); i++) {
				if (FfriendIdl.get(i).equals(friendId)) {
					cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
					isnewmessage = true;
					return;
				}
				cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
			}
		} catch (Exception e) {
			cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
		}
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.ll_zhiding_message:
			if (iszhiding) {
				cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
				iszhiding = false;
				// Unpinning stores "-1" instead of clearing the key, so initData's comparison
				// fails for any friend whose id is not "-1".
				SharedPreferenceUtil.getInstance(getApplicationContext())
						.putString("PZhidinggroopId","-1", true);
			} else {
				cb_zhiding_message.setBackgroundResource(R.drawable.switch_on);
				iszhiding = true;
				SharedPreferenceUtil.getInstance(getApplicationContext())
						.putString("PZhidinggroopId", friendId, true);
			}
			break;
		case R.id.ll_new_message_tongzhi:
			try {
				String FfriendId = SharedPreferenceUtil.getInstance(this)
						.getString("PfriendId", "");
				ArrayList<String> friendIdl = (ArrayList<String>) MD5.String2SceneList(FfriendId);
				if (isnewmessage) {
					cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
					isnewmessage = false;
					// An entry is dropped when it is the same reference as friendId or equal to
					// it.
					for (int i = 0; i < friendIdl.size(); i++) {
						if (friendIdl.get(i) == friendId
								|| friendId.equals(friendIdl.get(i))) {
							friendIdl.remove(i);
						}
					}
				} else {
					cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
					isnewmessage = true;
					friendIdl.add(friendId);
				}
				try {
					// An emptied list is saved as an empty string instead of a serialized empty
					// list.
					if(friendIdl.size()==0){
							SharedPreferenceUtil.getInstance(getApplicationContext())
							.putString("PfriendId", "", true);
					}else {
						String FfriendId2 = MD5.SceneList2String(friendIdl);
					
						SharedPreferenceUtil.getInstance(getApplicationContext())
							.putString("PfriendId", FfriendId2, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
					// If the stored list can't be read, it is rebuilt as a one-element list
					// holding this friend, and the friend is marked muted whatever isnewmessage
					// was before.
					ArrayList<String> Ffriendal = new ArrayList<String>();
					cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_off);
					isnewmessage = true;
					Ffriendal.add(friendId);
					try {
						String FfriendId = MD5.SceneList2String(Ffriendal);
						SharedPreferenceUtil.getInstance(getApplicationContext())
								.putString("PfriendId",FfriendId, true);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}
			break;
		}
	}
	/**
	 * Receives the contacts-server reply to DeleteFriend on the main thread; the reply is JSON
	 * whose "errcode" of "0" means success, and any other code shows "errmsg".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.DELETE_FRIEND) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// Registers this activity again before the IM delete, so the DELETE_FRIEND
						// reply is routed to onMessage.
						ImClient.getInstance(PhoneFriSetting.this).registerMessageListener(PhoneFriSetting.this);
						ImClient.getInstance(PhoneFriSetting.this).getImChatService().deleteFriend(IMGlobalEnv.FromUid, friendsInfor.getUserId());
					} else {
						Toast.makeText(PhoneFriSetting.this, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onMessage(Map<String, String> message) {
		// Replies carrying an "error" key are ignored, so a failed delete leaves the screen open.
		if(!message.containsKey("error")){
			if (message.get("cmd").equals("DELETE_FRIEND")) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Removes the contact from the service's shared friend list, then sets isDeleted
				// to 1 and result code 100 so the caller can refresh.
				ICallService.getInstance().getFriendsInfors().remove(friendsInfor);
				ICallApplication.isDeleted=1;
				setResult(100);
				finish();
			}else if(message.get("cmd").equals("SEARCH_FRIEND")){
				// substring(0,3) throws if "userid0" is shorter than three characters.
				id=message.get("userid0").substring(0,3);
			}
		}
	}
}
