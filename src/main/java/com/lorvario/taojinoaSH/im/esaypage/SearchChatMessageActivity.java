/*
 * Search screen over the user's friends and their recent conversations. onCreate loads friends
 * from the IM database, passes them to ICallService, and merges each friend with its
 * recent-connection record into mRecentConnFriends, sorted by pin time and then by last-message
 * time. Each text change filters that list into searchList and shows it through a new
 * MsgFriendsAdapter. Tapping a row opens MessageIntoActivity for that friend or group and closes
 * the search.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.adapter.MsgFriendsAdapter;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchChatMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private EditText ed_search;
	private ListView lv_friends;
	private ImageView iv_cancel_search;
	private Context context;
	private ArrayList<FriendsInfor> friendsInfors = new ArrayList<FriendsInfor>();
	private MsgFriendsAdapter adapter;
	/**
	 * Every entry added here is a RecentConnFriend; the text filter casts to that type.
	 */
	private List<RecentConnEntity> mRecentConnFriends = new ArrayList<RecentConnEntity>();
	/**
	 * Holds the rows currently shown; list positions in onItemClick index into it, so it must only
	 * change together with a new adapter.
	 */
	private List<RecentConnEntity> searchList = new ArrayList<RecentConnEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_chat_message);
		context = this;
		initViews();
		loadFriendsFromDB();
	}
	private void loadFriendsFromDB() {
		// The database list also replaces the friends list held by ICallService when that service
		// exists.
		List<FriendsInfor> tempFriendslist = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		if (ICallService.getInstance() != null) {
			ICallService.getInstance().setFriendsInfos(tempFriendslist);
		}
		friendsInfors.clear();
		friendsInfors.addAll(tempFriendslist);
		notifyWithFriend(friendsInfors);
	}
	
	/**
	 * The parameter shadows the field of the same name; it is called with that field.
	 */
	private void notifyWithFriend(ArrayList<FriendsInfor> friendsInfors) {
		mRecentConnFriends.clear();
		try {
			List<RecentConnEntity> recentConnFriends = ImClient.getInstance(context).getImFriendsService().loadRecentConnFriends(ICallApplication.IM_USERNAME);
			for (int i = 0; i < friendsInfors.size(); i++) {
				String userId = friendsInfors.get(i).getUserId();
				// The unread count is only stored on friends that already have a recent-connection
				// record.
				int msgCount = ImClient.getInstance(context).getImMessageService().getFriendUnReadMsgCount(ICallApplication.IM_USERNAME, userId);
				boolean has = false;
				// A friend with a matching recent record reuses that record as type 1 with its
				// unread count. A friend without one gets a new, empty RecentConnFriend of type 2,
				// which has no last message and so never matches a search.
				for (RecentConnEntity confriend : recentConnFriends) {
					if (confriend.getUserid().equals(userId)) {
						has = true;
						RecentConnFriend confrienda = ((RecentConnFriend) confriend);
						confrienda.setChatType(1);
						confrienda.setLevelMsgCount(msgCount);
						confrienda.setFriendsInfor(friendsInfors.get(i));
						mRecentConnFriends.add(confrienda);
						break;
					}
				}
				if (!has) { // 未存在最近联系人库中
					RecentConnFriend confriend = new RecentConnFriend();
					confriend.setChatType(2);
					confriend.setFriendsInfor(friendsInfors.get(i));
					mRecentConnFriends.add(confriend);
				} else {
					mRecentConnFriends.get(i).setChatType(1);
				}
			}
			// 根据置顶时间和最后消息时间排序
			Collections.sort(mRecentConnFriends, new Comparator<RecentConnEntity>() {
				@Override
				public int compare(RecentConnEntity lhs, RecentConnEntity rhs) {
					int result = -1;
					if (lhs.getChatonTopTime() > rhs.getChatonTopTime()) {
						result = -1;
					} else if (lhs.getChatonTopTime() < rhs.getChatonTopTime()) {
						result = 1;
					} else {
						if (getMillonsFromDate(lhs.getLastMsgTime()) > getMillonsFromDate(rhs.getLastMsgTime())) {
							result = -1;
						} else if (getMillonsFromDate(lhs.getLastMsgTime()) < getMillonsFromDate(rhs.getLastMsgTime())) {
							result = 1;
						} else {
							result = 0;
						}
					}
					return result;
				}
				// A null or unparseable time counts as 0 milliseconds, which sorts such entries
				// after any dated one.
				private long getMillonsFromDate(String lastMsgTime) {
					long millons = 0;
					if (lastMsgTime != null) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							millons =  sdf.parse(lastMsgTime).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					return millons;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		ed_search = (EditText) findViewById(R.id.ed_search);
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		lv_friends.setOnItemClickListener(this);
		iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
		iv_cancel_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ed_search.addTextChangedListener(new textWatcher());
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each chat type opens a friend chat or a group chat, and the search screen finishes after
		// starting it.
		RecentConnEntity recentConnEntity = searchList.get(arg2);
		Intent intent = new Intent(context, MessageIntoActivity.class);
		intent.putExtra("recent", true);
		// 好友聊天
		if (recentConnEntity.getChatType() == 2) {
			RecentConnFriend recentConnFriend = (RecentConnFriend) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
			intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
		} else if (recentConnEntity.getChatType() == 0) { // 群组聊天
			RecentConnGroup recentConnGroup = (RecentConnGroup) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
			intent.putExtra("chatGroupEntity", recentConnGroup.getChatGroupEntity());
		} else if (recentConnEntity.getChatType() == 1) { // 有聊天记录的好友
			RecentConnFriend recentConnFriend = (RecentConnFriend) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
			intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
		}
		startActivity(intent);
		finish();
	}
	class textWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The list is rebuilt from scratch on every edit; empty text leaves it empty, so
			// nothing is shown until the user types.
			searchList.clear();
			String searchText = ed_search.getText().toString();
			if (!TextUtils.isEmpty(searchText)) {
				for (int i = 0; i < mRecentConnFriends.size(); i++) {
					// Entries without a last message are skipped, even when the friend's real name
					// would match.
					if (mRecentConnFriends.get(i).getLastMessage() != null) {
						if (mRecentConnFriends.get(i).getLastMessage().contains(searchText)
								|| ((RecentConnFriend) mRecentConnFriends.get(i)).getFriendsInfor().getRealName().contains(searchText)) {
							searchList.add(mRecentConnFriends.get(i));
						}
					}
				}
			}
			adapter = new MsgFriendsAdapter(context, searchList);
			lv_friends.setAdapter(adapter);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
