/*
 * A chat-settings screen for one contact, opened with a FriendsInfor and an isFriend flag from the
 * intent. It lets the user pin the chat, mute new-message alerts, delete the contact or, for
 * non-friends, block them. It keeps each toggle in shared preferences and passes each change on to
 * the IM services. A delete goes both to the IM chat service and over HTTP: the IM reply in
 * onMessage closes the screen, while the HTTP reply can only show an error toast. The
 * SEARCH_FRIEND reply to the request sent in onCreate fills id, which the block toggle needs
 * before it calls the ignore-list methods.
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

public class FriendMessageSetting extends BaseActivity implements View.OnClickListener,IMessageListener {
	private TextView title;
	private LinearLayout ll_delete_friend;
	private Dialog dialog;
	private MyProgressDialog myProgressDialog;
	private String friendId;
	// 聊天置顶
	private LinearLayout ll_zhiding_message;
	private ImageView cb_zhiding_message;
	// 新消息提醒
	private LinearLayout ll_new_message_tongzhi;
	private ImageView cb_new_message_tongzhi;
	// 屏蔽此人
	private LinearLayout ll_pingbi_this_person;
	private CheckBox cb_pingbi_this_person;
	private TextView tv_delete_friend;
	/**
	 * Overwritten from the intent in onCreate before initview runs, because initview reads it to
	 * pick the row label and to decide whether the block row and its checkbox are set up.
	 */
	private boolean isFriend = true;
	private FriendsInfor friendsInfor;

	@Override
	protected void onResume() {
		// IM replies (DELETE_FRIEND, SEARCH_FRIEND) reach onMessage only between this registration
		// and the matching unregistration in onPause.
		ImClient.getInstance(this).registerMessageListener(this);
		super.onResume();
		// The checkbox is looked up only for non-friends, hence this guard. setChecked fires the
		// change listener only when the state actually changes, and that listener then repeats the
		// ignore-list call and the preference write.
		if(!isFriend)
		{
			if(SharedPreferenceUtil.getInstance(this).getBoolean("isblack_"+friendsInfor.getPhoneNumber(), false))
			{
				cb_pingbi_this_person.setChecked(true);
			}
			else
			{
				cb_pingbi_this_person.setChecked(false);
			}
		}
	}

	@Override
	protected void onPause() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_message_set);
		friendsInfor = (FriendsInfor) getIntent().getSerializableExtra(
				"friendsInfor");
		// Order matters: isFriend must be set before initview, and initData must set friendId
		// before searchFriend is called with it.
		isFriend = getIntent().getBooleanExtra("isFriend", true);
		initview();
		initData();
		ImClient.getInstance(this).getImChatService()
				.searchFriend(friendId, IMGlobalEnv.FromUid, 0);
	}

	/**
	 * Holds the first three characters of userid0 from the SEARCH_FRIEND reply. While it is still
	 * empty, the block toggle skips the ignore-list calls but still writes the preference.
	 */
	private String id = "";

	private void initview() {
		// 标题
		title = (TextView) findViewById(R.id.title_name);
		title.setText("聊天设置");
		// 屏蔽此人
		ll_pingbi_this_person = (LinearLayout) findViewById(R.id.ll_pingbi_this_person);
		tv_delete_friend = (TextView) findViewById(R.id.tv_delete_friend);
		if (!isFriend) {
			tv_delete_friend.setText("添加好友");
			ll_pingbi_this_person.setVisibility(View.VISIBLE);
		}
		// 返回
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		ll_delete_friend = (LinearLayout) findViewById(R.id.ll_delete_friend);
		ll_delete_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View v = LayoutInflater.from(FriendMessageSetting.this)
						.inflate(R.layout.dialog_friend_setting_delete, null);

				dialog = new Dialog(FriendMessageSetting.this,
						R.style.dialog1);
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
								// onMessage dismisses this progress dialog on DELETE_FRIEND. If no
								// confirm has created it, onMessage returns early, so such a reply
								// is ignored.
								myProgressDialog = new MyProgressDialog(
										FriendMessageSetting.this);
								myProgressDialog.show();
								dialog.cancel();
								ImClient.getInstance(FriendMessageSetting.this)
										.getImChatService()
										.deleteFriend(
												IMGlobalEnv.FromUid,
												friendsInfor
														.getUserId());
							
								// The phone number is sent with an "86" prefix. The HTTP reply
								// comes back to handler as a DELETE_FRIEND message.
								HttpRequestUtil.DeleteFriend(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), "86"+friendsInfor.getPhoneNumber(), handler);
							}
						});

			}
		});
		// 聊天置顶
		cb_zhiding_message = (ImageView) findViewById(R.id.cb_zhiding_message);
		cb_new_message_tongzhi = (ImageView) findViewById(R.id.cb_new_message_tongzhi);
		ll_zhiding_message = (LinearLayout) findViewById(R.id.ll_zhiding_message);
		ll_zhiding_message.setOnClickListener(this);
		// 新消息提醒
		ll_new_message_tongzhi = (LinearLayout) findViewById(R.id.ll_new_message_tongzhi);
		ll_new_message_tongzhi.setOnClickListener(this);
		if (!isFriend) {
			cb_pingbi_this_person = (CheckBox) findViewById(R.id.cb_pingbi_this_person);
			cb_pingbi_this_person
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isPinbi) {
							// Checked blocks and unchecked unblocks: the blacklist is used when
							// isFriend is set, and the ignore list keyed by id is used otherwise.
							if (cb_pingbi_this_person.isChecked()) {
								if (isFriend) {
									ImClient.getInstance(FriendMessageSetting.this)
											.getImChatService()
											.addBlackList(IMGlobalEnv.FromUid,
													friendsInfor.getUserId());
									
								} else {
									if(!id.equals(""))
									{
										ImClient.getInstance(FriendMessageSetting.this)
												.getImChatService().addIgnoreUser(id);
									}
								
								}
								// Written whatever the IM call did, so the preference records the
								// user's choice and onResume restores the checkbox from it.
								SharedPreferenceUtil.getInstance(FriendMessageSetting.this).putBoolean("isblack_"+friendsInfor.getPhoneNumber(), true, true);


							} else {
								if (isFriend) {
									ImClient.getInstance(FriendMessageSetting.this)
											.getImChatService()
											.removeBlackList(
													IMGlobalEnv.FromUid,
													friendsInfor.getUserId());
								} else {

									if(!id.equals(""))
									{
										ImClient.getInstance(FriendMessageSetting.this)
												.getImChatService().RemoveIgnoreUserBlackList(id);
									}
								
								}
								SharedPreferenceUtil.getInstance(FriendMessageSetting.this).putBoolean("isblack_"+friendsInfor.getPhoneNumber(), false, true);


							}

						}
					});

		}
	}

	private void initData() {
		friendsInfor = (FriendsInfor) getIntent().getSerializableExtra(
				"friendsInfor");

		// friendId is the key for both the pin and the mute settings below and for the IM calls.
		friendId = friendsInfor.getUserId();
		// 聊天置顶
		try {
			// "FZhidinggroopId" holds a single id, so at most one chat shows as pinned. When it
			// matches this friend, the switch shows on and iszhiding becomes true.
			String FZhidinggroopId = SharedPreferenceUtil.getInstance(this)
					.getString("FZhidinggroopId", "");
			if (friendId.equals(FZhidinggroopId)) {
				cb_zhiding_message
						.setBackgroundResource(R.drawable.switch_on);
				iszhiding = true;
			} else {
				cb_zhiding_message
						.setBackgroundResource(R.drawable.switch_off);
			}
		} catch (Exception e) {
			cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);

		}
		// 新消息提醒
		try {
			// "FfriendId" holds a serialized list of muted friend ids. Finding this friend in it
			// sets isnewmessage and shows the switch off. If reading or parsing throws, the switch
			// shows on and isnewmessage stays false.
			String FfriendId = SharedPreferenceUtil.getInstance(this)
					.getString("FfriendId", "");
			ArrayList<String> FfriendIdl = (ArrayList<String>) MD5
					.String2SceneList(FfriendId);

			for (int i = 0; i < FfriendIdl.size(); i++) {
				if (FfriendIdl.get(i).equals(friendId)) {
					isnewmessage = true;
					break;
				}
			}
			if (isnewmessage) {
				cb_new_message_tongzhi
						.setBackgroundResource(R.drawable.switch_off);
			} else {
				cb_new_message_tongzhi
						.setBackgroundResource(R.drawable.switch_on);
			}

		} catch (Exception e) {
			cb_new_message_tongzhi.setBackgroundResource(R.drawable.switch_on);
		}

	}

	/**
	 * iszhiding mirrors whether FZhidinggroopId equals friendId. isnewmessage is true when
	 * friendId is in the muted list, which means the alert switch shows off.
	 */
	private boolean iszhiding = false;
	private boolean isnewmessage = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 聊天置顶
		case R.id.ll_zhiding_message:
			// Unpinning stores "-1" rather than removing the key, so initData's comparison no
			// longer matches this friend. Pinning overwrites any other pinned id.
			if (iszhiding) {
				cb_zhiding_message.setBackgroundResource(R.drawable.switch_off);
				iszhiding = false;
				SharedPreferenceUtil.getInstance(getApplicationContext())
						.putString("FZhidinggroopId", "-1", true);
				ImClient.getInstance(context).getImFriendsService()
						.cancelFriendChatOnTop(ICallApplication.IM_USERNAME, friendId);
			} else {
				cb_zhiding_message.setBackgroundResource(R.drawable.switch_on);
				iszhiding = true;
				SharedPreferenceUtil.getInstance(getApplicationContext())
						.putString("FZhidinggroopId", friendId, true);
				ImClient.getInstance(context).getImFriendsService()
						.setFriendChatOnTop(ICallApplication.IM_USERNAME, friendId);
			}

			break;
		// 新消息提醒
		case R.id.ll_new_message_tongzhi:
			ArrayList<String> friendIdl;
			try {
				String FfriendId = SharedPreferenceUtil.getInstance(this)
						.getString("FfriendId", "");
				friendIdl = (ArrayList<String>) MD5
						.String2SceneList(FfriendId);

				// Unmuting drops the entries equal to friendId, and muting appends it. For
				// example, a stored list [a, b] with friendId b becomes [a] after unmuting.
				if (isnewmessage) {
					cb_new_message_tongzhi
							.setBackgroundResource(R.drawable.switch_on);
					isnewmessage = false;
					// 如果true就要从集合中删除
					for (int i = 0; i < friendIdl.size(); i++) {
						if (friendIdl.get(i) == friendId
								|| friendId.equals(friendIdl.get(i))) {
							friendIdl.remove(i);
						}
					}

				} else {
					cb_new_message_tongzhi
							.setBackgroundResource(R.drawable.switch_off);
					isnewmessage = true;
					// 如果false就向集合中添加
					friendIdl.add(friendId);
				}

				try {
					// An empty list is stored as an empty string instead of being serialized.
					if (friendIdl.size() == 0) {

						SharedPreferenceUtil.getInstance(getApplicationContext())
								.putString("FfriendId", "", true);

					} else {
						String FfriendId1 = MD5
								.SceneList2String(friendIdl);
						SharedPreferenceUtil.getInstance(
								getApplicationContext()).putString(
								"FfriendId", FfriendId1, true);
					}

				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {

				// Any failure while reading or changing the stored list lands here. It stores a
				// fresh list holding only this friend and marks it muted, whatever the state was
				// before.
				ArrayList<String> Ffriendal = new ArrayList<String>();
				cb_new_message_tongzhi
						.setBackgroundResource(R.drawable.switch_off);
				isnewmessage = true;
				Ffriendal.add(friendId);

				try {
					String FfriendId = MD5.SceneList2String(Ffriendal);
					SharedPreferenceUtil.getInstance(getApplicationContext())
							.putString("FfriendId", FfriendId, true);

				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	

	/**
	 * Parses the HTTP delete reply as JSON with errcode and errmsg. A non-"0" errcode shows errmsg
	 * as a toast. Success does nothing here, because closing the screen is left to onMessage.
	 * Parse errors are only printed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.DELETE_FRIEND) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					final String errorCode = js.getString("errcode");
					final String message = js.getString("errmsg");
					if (!errorCode.equals("0")) {
						Toast.makeText(FriendMessageSetting.this, message, Toast.LENGTH_SHORT)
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
		// Replies carrying an "error" key are ignored entirely.
		if(!message.containsKey("error"))
		{
			if(message.get("cmd").equals("DELETE_FRIEND"))
			{
				if (myProgressDialog == null) {
					return;
				}
				myProgressDialog.dismiss();
				// After the IM delete succeeds, drops the contact from ICallService's friend list,
				// sets ICallApplication.isDeleted to 1 and returns result code 100 to the caller
				// before closing.
				ICallService.getInstance().getFriendsInfors().remove(friendsInfor);
				ICallApplication.isDeleted = 1 ;
				setResult(100);
				finish();
			}
			else if(message.get("cmd").equals("SEARCH_FRIEND"))
			{
				// Only the first three characters of userid0 are kept. A value shorter than three
				// characters throws here.
				id = message.get("userid0").substring(0,3);
			}
		}
		
		
	}

}
