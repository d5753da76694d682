/*
 * Shows the chat settings screen for one contact passed in the intent, where the user can clear
 * chat history, toggle a block flag, and delete or add the contact. Requests go to the IM chat
 * service. Their replies come back through onMessage, which only receives them between onStart and
 * onStop. For a contact not marked as a friend, onCreate sends a search whose reply fills userid,
 * and the block toggle and add request depend on that value. Results go back to the caller as
 * result code 100 plus a value in ICallApplication.isDeleted.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DeleteConfirmDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FriendSettingsActivity extends BaseActivity implements
		OnClickListener, IMessageListener {

	private RelativeLayout rl_delete;
	private TextView title;
	private CircularImage img_head;
	private Button btn_delete;
	private FriendsInfor friendsInfor;
	private MyProgressDialog myProgressDialog;
	private CheckBox cb_shield;
	private TextView tv_name;
	/**
	 * Server user id taken from the SEARCH_FRIEND reply for non-friends. It stays empty until a
	 * reply matches, and the block toggle and add request check for that.
	 */
	private String userid = "";
	/**
	 * Read from the intent with true as the default. False switches on the search lookup and the
	 * label check in initViews.
	 */
	private boolean isFriend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_settings);
		friendsInfor = (FriendsInfor) getIntent().getSerializableExtra(
				"friendsInfor");
		isFriend = getIntent().getBooleanExtra("isFriend", true);
		// The reply is handled in onMessage, and this screen only hears replies once onStart has
		// registered it as a listener.
		if (!isFriend) {
			ImClient
					.getInstance(this)
					.getImChatService()
					.searchFriend(friendsInfor.getUserId(),
							IMGlobalEnv.FromUid, 0);
		}
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImClient.getInstance(this).registerMessageListener(this);
	}

	@Override
	protected void onStop() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Block state is stored per phone number under key isblack_<phone>. setChecked fires the
		// listener set in initViews whenever the state changes, so restoring true also sends
		// addBlackList again.
		boolean isShield = SharedPreferenceUtil.getInstance(this).getBoolean(
				"isblack_" + friendsInfor.getPhoneNumber(), false);
		if (isShield) {
			cb_shield.setChecked(true);
		} else {
			cb_shield.setChecked(false);
		}
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("聊天设置");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(friendsInfor.getRealName());
		btn_delete = (Button) findViewById(R.id.btn_delete2);
		btn_delete.setOnClickListener(this);
		img_head = (CircularImage) findViewById(R.id.img_head);
		Utils.displayImage(img_head, "http://server.example/app"
				+ friendsInfor.getDownloadUrl());
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		rl_delete.setOnClickListener(this);
		cb_shield = (CheckBox) findViewById(R.id.cb_shield);
		// A non-friend gets the add label unless its user id is found in the service's friend
		// list, in which case it gets the delete label. onClick picks its action from this label
		// text.
		if (!isFriend) {
			btn_delete.setText("添加好友");
			List<FriendsInfor> friendList = ICallService.getInstance()
					.getFriendsInfors();
			for (int i = 0; i < friendList.size(); i++) {
				if (friendList.get(i).getUserId()
						.equals(friendsInfor.getUserId())) {
					btn_delete.setText("删除好友");
				}
			}
		}
		cb_shield.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (cb_shield.isChecked()) {// 添加屏蔽静态数据
					// Friends are blocked by their own user id and non-friends by the searched
					// userid. While userid is empty no server call is made, but the preference
					// below is still written.
					if (isFriend) {
						ImClient
								.getInstance(FriendSettingsActivity.this)
								.getImChatService()
								.addBlackList(IMGlobalEnv.FromUid,
										friendsInfor.getUserId());
					} else {
						if (!userid.equals("")) {
							ImClient.getInstance(FriendSettingsActivity.this)
									.getImChatService()
									.addBlackList(IMGlobalEnv.FromUid, userid);
						}
					}
					SharedPreferenceUtil.getInstance(FriendSettingsActivity.this).putBoolean("isblack_" + friendsInfor.getPhoneNumber(), true, true);
				} else {// 删除屏蔽静态数据
					if (isFriend) {
						ImClient
								.getInstance(FriendSettingsActivity.this)
								.getImChatService()
								.removeBlackList(IMGlobalEnv.FromUid,
										friendsInfor.getUserId());
					} else {
						if (!userid.equals("")) {
							ImClient.getInstance(FriendSettingsActivity.this)
									.getImChatService()
									.removeBlackList(IMGlobalEnv.FromUid, userid);
						}
					}
					SharedPreferenceUtil.getInstance(FriendSettingsActivity.this).putBoolean("isblack_" + friendsInfor.getPhoneNumber(), false, true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_delete:
			final DeleteConfirmDialog dialog = new DeleteConfirmDialog(this,
					"确认要删除所有聊天记录吗?");
			dialog.show();
			dialog.getBtn_ok().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 2 marks a history clear, while onMessage sets 1 after a friend deletion.
					// Both paths finish with result code 100.
					ICallApplication.isDeleted = 2;
					setResult(100);
					finish();
				}
			});
			break;
		case R.id.btn_delete2:
			if (btn_delete.getText().toString().equals("删除好友")) {
				final DeleteConfirmDialog dialog2 = new DeleteConfirmDialog(
						FriendSettingsActivity.this, "确认要删除此人吗?");
				dialog2.show();
				dialog2.getBtn_ok().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						// Kept in a field so onMessage can dismiss it. A non-null value is also
						// how onMessage knows this screen sent the delete.
						myProgressDialog = new MyProgressDialog(
								FriendSettingsActivity.this);
						myProgressDialog.show();
						ImClient
								.getInstance(FriendSettingsActivity.this)
								.getImChatService()
								.deleteFriend(IMGlobalEnv.FromUid,
										friendsInfor.getUserId());
					}
				});
			} else {
				if (!userid.equals("")) {
					// The payload joins the contact user name, own uid, nickname and head picture
					// with commas, and is sent as message type 73 to the searched userid.
					String servicestr = ICallApplication.CONTACTS_USERNAME
							+ "," + IMGlobalEnv.FromUid + ","
							+ IMGlobalEnv.NickName + "," + IMGlobalEnv.HeadPic;
					// The request is sent only when IMClientState is IM_STATE_ONLINE; any other state shows
					// a toast instead.
					if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
						// The heartbeat starts only while the app-wide isSend flag is still false,
						// and setting the flag first keeps later requests from starting it again.
						if (!ICallApplication.isSend) {
							ICallApplication.isSend = true;
							ImClient.getInstance(this).getImChatService()
									.SendHeartBeat();
						}
						ImClient.getInstance(this).getImChatService()
								.sendMeessage(userid, servicestr, "73");
						Toast.makeText(this, "已发送添加好友请求", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(Map<String, String> message) {
		if (message.get("cmd").equals("DELETE_FRIEND")) {// 删除好友信息
			// No progress dialog means this screen started no delete, so the reply is ignored.
			if (myProgressDialog == null) {
				return;
			}
			myProgressDialog.dismiss();
			if (message.containsKey("error")) {
				Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ICallService.getInstance().getFriendsInfors().remove(
					friendsInfor);
			ICallApplication.isDeleted = 1;
			setResult(100);
			finish();
		} else if (message.get("cmd").equals("SEARCH_FRIEND")) {
			if (!message.containsKey("error")) {
				List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();
				Iterator<Entry<String, String>> iter = message.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// Each entry whose key contains userid holds one search result as
					// pipe-separated fields: user id, phone, real name, theme, province, sex,
					// download url.
					if (entry.getKey().toString().contains("userid")) {
						String[] temp = entry.getValue().toString()
								.split("\\|");
						FriendsInfor bean = new FriendsInfor();
						bean.setUserId(temp[0]);
						bean.setPhoneNumber(temp[1]);
						// Only fields from index 2 on are inside the try. For a value a|b|c,
						// userId is a, phone is b and name is c. Reading temp[3] then throws
						// ArrayIndexOutOfBoundsException, which is logged, and the bean is still
						// added with the fields already set.
						try {
							bean.setRealName(temp[2]);
							if (temp[3] != null) {
								bean.setTheme(temp[3]);
							}
							if (temp[4] != null) {
								bean.setProvince(temp[4]);
							}
							if (temp[5] != null) {
								bean.setSex(temp[5]);
							}
							if (temp[6] != null) {
								bean.setDownloadUrl(temp[6]);
							} else {
								bean.setDownloadUrl("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						friendsList.add(bean);
					}
				}
				// The result whose phone number equals the passed contact's user id supplies
				// userid. If several match the last one wins, and with no match userid stays
				// empty.
				for (int i = 0; i < friendsList.size(); i++) {
					if (friendsList.get(i).getPhoneNumber()
							.equals(friendsInfor.getUserId())) {
						userid = friendsList.get(i).getUserId();
					}
				}
			}
		}
	}
}
