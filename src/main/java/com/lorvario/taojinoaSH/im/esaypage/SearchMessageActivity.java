/*
 * Runs an instant search over the signed-in IM user's friends, chat groups and recent
 * conversations, showing up to three hits per section with a "more" link that opens a full list.
 * On start it loads friends and groups from the IM service, and notifyWithFriend builds the list
 * of conversations (lis) that message search scans. Each text change, and each result code 200
 * from a child screen, clears the three shared result lists, then runs searchFriends, searchGroups
 * and searchRecentMessage in turn. Each search fills its list and hands it to its adapter. The
 * three private adapters render the rows, and a row click opens the matching chat or contact
 * screen.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps the search text, the source lists and the result lists in fields shared by the watcher,
 * the click handlers and the three search methods, so they all read and write the same state.
 */
public class SearchMessageActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	
	private ImageView iv_cancel_search;	//取消搜索
	private EditText ed_search_message;	//搜索输入框
	private ImageView iv_cancel;	//取消输入
	
	private LinearLayout ll_first;
	
	private LinearLayout ll_friends;	//好友列表布局
	private MyListView lv_friends;	//好友列表
	private TextView tv_friends_more;	//更多好友
	
	private LinearLayout ll_groups;		//群组列表布局
	private MyListView lv_groups;		//群组列表
	private TextView tv_groups_more;	//更多群组
	
	private LinearLayout ll_recent;		//消息列表布局
	private MyListView lv_recent;		//消息列表
	private TextView tv_recent_more;	//更多消息
	
	private TextView tv_no_result;		//无结果
	
	/**
	 * Source list read once in initViews, while searchFriendsList holds the hits for the current
	 * text. The search methods only append, so callers must clear the result list before each
	 * search.
	 */
	private List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();
	private List<FriendsInfor> searchFriendsList = new ArrayList<FriendsInfor>();
	
	/**
	 * Groups loaded in initViews. searchGroups overwrites each entity's owner name in place, so
	 * these objects do not keep their original owner text.
	 */
	private List<ChatGroupEntity> groupsList = new ArrayList<ChatGroupEntity>();
	private List<ChatGroupEntity> searchGroupsList = new ArrayList<ChatGroupEntity>();
	/**
	 * Maps each group id to the owner name first seen for it, so the owner can be restored after a
	 * member-match label has replaced it on the entity.
	 */
	private HashMap<String, String> groupOwnerNames = new HashMap<String, String>();
	
	private SearchResultsAdapter friendsAdapter;
	private SearchGroupAdapter groupsAdapter;
	private MsgFriendsAdapter searchAdapter;
	
	/**
	 * Conversations that searchRecentMessage scans, built by notifyWithFriend. Their lastMessage
	 * is overwritten by each search that matches them.
	 */
	private List<RecentConnEntity> lis = new ArrayList<RecentConnEntity>();
	
	/**
	 * Working list in notifyWithFriend: friends paired with their recent entries, group entries
	 * and leftover recent entries, sorted before lis is built from it.
	 */
	private List<RecentConnEntity> mRecentConnFriends= new ArrayList<RecentConnEntity>();
	
	/**
	 * Conversation hits for the current text, shared by reference with MsgFriendsAdapter.
	 */
	private List<RecentConnEntity> searchRecentList = new ArrayList<RecentConnEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_message);
		context = this;
		
		initViews();
	}
	
	/**
	 * Binds views and listeners, loads friends and groups, then calls notifyWithFriend, which
	 * needs friendsList filled first because it walks that list.
	 */
	private void initViews(){
		iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
		iv_cancel_search.setOnClickListener(this);
		
		ed_search_message = (EditText) findViewById(R.id.ed_search_message);
		ed_search_message.addTextChangedListener(new textWatcher());
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		
		ll_first = (LinearLayout) findViewById(R.id.ll_first);
		
		ll_friends = (LinearLayout) findViewById(R.id.ll_friends);
		lv_friends = (MyListView) findViewById(R.id.lv_friends);
		tv_friends_more = (TextView) findViewById(R.id.tv_friends_more);
		tv_friends_more.setOnClickListener(this);
		
		ll_groups = (LinearLayout) findViewById(R.id.ll_groups);
		lv_groups = (MyListView) findViewById(R.id.lv_groups);
		tv_groups_more = (TextView) findViewById(R.id.tv_groups_more);
		tv_groups_more.setOnClickListener(this);
		
		ll_recent = (LinearLayout) findViewById(R.id.ll_recent);
		lv_recent = (MyListView) findViewById(R.id.lv_recent);
		tv_recent_more = (TextView) findViewById(R.id.tv_recent_more);
		tv_recent_more.setOnClickListener(this);
		
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		
		// Both lists come from the local IM store for ICallApplication.IM_USERNAME; they are not
		// reloaded while this screen stays open.
		friendsList = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		groupsList = ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
		notifyWithFriend();
		// Reads the row from the adapter, not from searchFriendsList by index, so the row shown is
		// the one opened. Passes phone and real name to the contact screen.
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				FriendsInfor	friendsInfor = (FriendsInfor) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, FirstPersonInforContactsActivity.class);
				intent.putExtra("personal_type",1101);
				intent.putExtra("phone", friendsInfor.getPhoneNumber());
				intent.putExtra("phoneName", friendsInfor.getRealName());
				startActivity(intent);
				
			}
			
		});
		
		// Opens the group chat screen with the group entity and shouldTalk set to true.
		lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ChatGroupEntity chatGroupEntity = (ChatGroupEntity) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(context, MessageIntoActivity.class);
				intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
				intent.putExtra("chatGroupEntity", chatGroupEntity);
				intent.putExtra("shouldTalk", true);
				startActivity(intent);
				
			}
		});
		
		// A recent row either opens its chat or, when it stands for several matching messages,
		// opens a per-conversation result list.
		lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				RecentConnEntity recentConnEntity = (RecentConnEntity) arg0.getAdapter().getItem(arg2);
				// searchRecentMessage writes "N条相关记录" into lastMessage when more than one message
				// matches, so this suffix marks a summary row rather than a single message.
				if(!recentConnEntity.getLastMessage().contains("条相关记录")){	//是否为更多消息列表
					Intent intent = new Intent(context, MessageIntoActivity.class);
					intent.putExtra("recent", true);
					if(recentConnEntity.getChatType()==1){	//好友有消息
						RecentConnFriend recentConnFriend = (RecentConnFriend) recentConnEntity;
						// Both friend types, 1 and 2, open the chat with CHAT_TYPE_FRIEND and the
						// FriendsInfor. Groups use CHAT_TYPE_GROUP with the group entity.
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
					}
					else if(recentConnEntity.getChatType()==0){	//群组有消息
						RecentConnGroup recentConnGroup = (RecentConnGroup) recentConnEntity;
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
						intent.putExtra("chatGroupEntity", recentConnGroup.getChatGroupEntity());
					}
					
					else if(recentConnEntity.getChatType()==2){	//非好友有消息
						RecentConnFriend recentConnFriend = (RecentConnFriend) recentConnEntity;
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
					}
					// A chat type other than 0, 1 or 2 still starts the chat screen, with only the
					// "recent" extra set.
					startActivity(intent);
				}
				else{
					// Passes the conversation id, its chat type, the current search text and the
					// whole entity. Request code 200 matches the result code that onActivityResult
					// acts on.
					Intent intent = new Intent();
					intent.setClass(context, SearchMoreRecentMessageActivity.class);
					intent.putExtra("searchMessage", true);
					intent.putExtra("userid", recentConnEntity.getUserid());
					intent.putExtra("searchText", ed_search_message.getText().toString());
					intent.putExtra("chatType", recentConnEntity.getChatType());
					Bundle bundle=new Bundle();
					bundle.putSerializable("recentConnEntity",recentConnEntity);
					intent.putExtras(bundle);
					startActivityForResult(intent,200);
				}
			}
		});
	}
	
	/**
	 * Builds lis, the conversations message search scans. Steps: pair each friend with its recent
	 * entry or a placeholder, add recent entries of the user's groups, add every other recent
	 * entry once, sort, then keep only entries backed by a recent conversation. Any exception is
	 * printed and ends the build early, leaving lis as far as it was filled.
	 */
	private void notifyWithFriend() {
		mRecentConnFriends.clear();
		try {
			// Recent conversations for the current user. Each entry's userid is compared against
			// friend user ids and group ids below.
			List<RecentConnEntity> recentConnFriends = ImClient.getInstance(context).getImFriendsService().loadRecentConnFriends(ICallApplication.IM_USERNAME);
			
			// chat type: 0 = group, 1 = friend with recent chat, 2 = friend without recent chat
			for (int i = 0; i < friendsList.size(); i++) {
				
				String temp = friendsList.get(i).getUserId();

				int msgCount = ImClient.getInstance(context).getImMessageService().getFriendUnReadMsgCount(ICallApplication.IM_USERNAME, temp);
				
				// Type 1 entries reuse the recent object and carry the unread count and friend
				// info. Friends with no recent entry get a new RecentConnFriend of type 2, with no
				// message or time.
				boolean has = false;
				for (int j = 0; j < recentConnFriends.size(); j++) {
					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						has = true;
						RecentConnFriend confriend = (RecentConnFriend) recentConnFriends.get(j);
						confriend.setChatType(1);
						confriend.setLevelMsgCount(msgCount);
						confriend.setFriendsInfor(friendsList.get(i));
						mRecentConnFriends.add(confriend);
						break;						
					}
				}
				if (!has) {
					RecentConnFriend confriend = new RecentConnFriend();
					confriend.setChatType(2);
					confriend.setFriendsInfor(friendsList.get(i));
					mRecentConnFriends.add(confriend);
					
				}else {
					mRecentConnFriends.get(i).setChatType(1);
				}
			}	
			
			// Group list loaded again. A recent entry whose userid equals a group id is cast to
			// RecentConnGroup and marked type 0.
			List<ChatGroupEntity> list= ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
			
			for (int i = 0; i < list.size(); i++) {
				String temp = list.get(i).getGroupId();
			
				for (int j = 0; j < recentConnFriends.size(); j++) {
					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						RecentConnGroup confriend = (RecentConnGroup) recentConnFriends.get(j);
						confriend.setChatType(0);
						mRecentConnFriends.add(confriend);
					}
				}
		
			}
			
			// Adds recent entries whose userid is not yet present, such as chats with non-friends.
			// Without this step they could not be searched.
			for (int i = 0; i < recentConnFriends.size(); i++) {
				RecentConnEntity msg = recentConnFriends.get(i);
				boolean has = false;
				for (int j = 0; j < mRecentConnFriends.size(); j++) {
					if (msg.getUserid().equals(mRecentConnFriends.get(j).getUserid())) {
						has = true;
						break;
					}
				}
				if (!has) {
					mRecentConnFriends.add(msg);
				}
			}
			
			// Orders by pinned time, larger first, then by last message time, newer first.
			// Example: two entries with equal pinned time and times 10:00 and 09:00 on the same
			// day sort 10:00 first.
			Collections.sort(mRecentConnFriends, new Comparator<RecentConnEntity>(){
				public int compare(RecentConnEntity arg0, RecentConnEntity arg1) {
					if (arg0.getChatonTopTime() > arg1.getChatonTopTime() || (arg0.getChatonTopTime() == arg1.getChatonTopTime() && getMillonsFromDate(arg0.getLastMsgTime()) > getMillonsFromDate(arg1.getLastMsgTime()))) {
						return -1;
					}else if(arg0.getChatonTopTime() < arg1.getChatonTopTime() || (arg0.getChatonTopTime() == arg1.getChatonTopTime() && getMillonsFromDate(arg0.getLastMsgTime()) < getMillonsFromDate(arg1.getLastMsgTime())))
					{
						return 1;
					}else {
						return 0;
					}
				}
				// Parses "yyyy-MM-dd HH:mm:ss" to epoch millis. A null or unparsable time counts
				// as 0, so such entries sort after dated ones with the same pinned time.
				private long getMillonsFromDate(String time){
					if (time==null) {
						return 0;
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
					long milliones=0;
					try {
						milliones = format.parse(time).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
						return milliones;
				}	
			});
			
			// A second load of the recent list, used only as a filter. Entries whose userid is
			// "73" are left out of it.
			List<RecentConnEntity> recentConnFriend=ImClient.getInstance(context).getImFriendsService().loadRecentConnFriends(ICallApplication.IM_USERNAME);
			List<RecentConnEntity>  recentConnFriendsExcept73= new ArrayList<RecentConnEntity>();
			for (int i = 0; i < recentConnFriend.size(); i++) {
				if(!recentConnFriend.get(i).getUserid().equals("73")){
					recentConnFriendsExcept73.add(recentConnFriend.get(i));
				}
			}
		
			// lis is rebuilt from scratch. A friend entry (type 1 or 2) is added once for each
			// filtered recent entry whose userid equals the friend's user id, so placeholder
			// friends with no conversation drop out.
			lis.clear();
			for (int i = 0; i < mRecentConnFriends.size(); i++) {
				for (int j = 0; j < recentConnFriendsExcept73.size(); j++) {
					if(mRecentConnFriends.get(i).getChatType()==1||mRecentConnFriends.get(i).getChatType()==2){
						if((((RecentConnFriend) mRecentConnFriends.get(i)).getFriendsInfor().getUserId()).equals(recentConnFriendsExcept73.get(j).getUserid())){
							lis.add(mRecentConnFriends.get(i));
						}					
					}
					else{
						// Any other entry is added once, checked by userid against lis. The check
						// runs inside the j loop, so nothing is added here when the filtered
						// recent list is empty.
						boolean hasAdd = false;
						for(int j2 = 0; j2 < lis.size(); j2++){
							if(lis.get(j2).getUserid().equals(mRecentConnFriends.get(i).getUserid())){
								hasAdd = true;
								break;
							}
						}
						if(!hasAdd){
							lis.add(mRecentConnFriends.get(i));
						}
					}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches friends whose phone number or real name contains the text, case-sensitively. Empty
	 * text adds nothing, so the section hides. More than 3 hits show the "more" link, since the
	 * adapter lists at most 3.
	 */
	private void searchFriends(String searchText) {
		if (!TextUtils.isEmpty(searchText)) {
			for(int i = 0; i < friendsList.size(); i++){
				FriendsInfor	friendsInfor = friendsList.get(i);
				if(friendsInfor.getPhoneNumber().contains(searchText) || friendsInfor.getRealName().contains(searchText)){
					searchFriendsList.add(friendsInfor);
					
				}
			}
		}
		if(searchFriendsList.size()>0){
			ll_friends.setVisibility(View.VISIBLE);
			if(searchFriendsList.size()>3){
				tv_friends_more.setVisibility(View.VISIBLE);
			}
			else{
				tv_friends_more.setVisibility(View.GONE);
			}
		}
		else{
			ll_friends.setVisibility(View.GONE);
		}
		// The adapter is built once and then reused. setList passes the same list object with the
		// new keyword and refreshes the rows.
		if(friendsAdapter==null){
			friendsAdapter = new SearchResultsAdapter(context, searchFriendsList, searchText);
			lv_friends.setAdapter(friendsAdapter);
		}
		else{
			friendsAdapter.setList(searchFriendsList, searchText);
		}
		// Resizes the list view to fit its rows, because it sits inside a larger scrolling layout.
		Utility.setListViewHeightBasedOnChildren(lv_friends);
	}
	
	/**
	 * A group matches when its name contains the text, or when any member nickname does. In the
	 * second case the entity's owner-name field is replaced by a "包含:" label listing the matching
	 * nicknames.
	 */
	private void searchGroups(String searchText) {
		if (!TextUtils.isEmpty(searchText)) {
			for(int i = 0; i < groupsList.size(); i++){
				ChatGroupEntity chatGroupEntity = groupsList.get(i);
				// The first search caches the real owner name. Each later search restores it
				// before matching, so a label left by an earlier search is not shown as the owner.
				if(!groupOwnerNames.containsKey(chatGroupEntity.getGroupId())){
					groupOwnerNames.put(chatGroupEntity.getGroupId(), chatGroupEntity.getGroupusername());
				}
				chatGroupEntity.setGroupusername(groupOwnerNames.get(chatGroupEntity.getGroupId()));
				if(chatGroupEntity.getGroupName().contains(searchText)){
					searchGroupsList.add(chatGroupEntity);
				}
				else{
					// Member lists are only loaded for groups whose name did not match, one store
					// query per such group on every keystroke.
					List<ChatGroupMemberEntity> chatGroupMembers=ImClient.getInstance(this).getImFriendsService().getGroupMembers(ICallApplication.IM_USERNAME, chatGroupEntity.getGroupId());
					String membersString="";
					for (int j = 0; j < chatGroupMembers.size(); j++) {
						if(chatGroupMembers.get(j).getNickname().contains(searchText)){
							membersString=membersString+chatGroupMembers.get(j).getNickname()+",";
						}
					}
					if (membersString.length()>0) {
						// Drops the trailing comma. Example: text "an" with members "ann" and
						// "dan" gives "ann,dan," and then "包含:ann,dan".
						chatGroupEntity.setGroupusername("包含:"+membersString.subSequence(0, membersString.length()-1));
						searchGroupsList.add(chatGroupEntity);
					}
				}
			}
		}
		if(searchGroupsList.size()>0){
			ll_groups.setVisibility(View.VISIBLE);
			if(searchGroupsList.size()>3){
				tv_groups_more.setVisibility(View.VISIBLE);
			}
			else{
				tv_groups_more.setVisibility(View.GONE);
			}
		}
		else{
			ll_groups.setVisibility(View.GONE);
		}
		if(groupsAdapter==null){
			groupsAdapter = new SearchGroupAdapter(context, searchGroupsList, searchText);
			lv_groups.setAdapter(groupsAdapter);
		}
		else{
			groupsAdapter.setList(searchGroupsList, searchText);
		}
		Utility.setListViewHeightBasedOnChildren(lv_groups);
	}
	
	/**
	 * For each conversation in lis, loads every stored message (limit Integer.MAX_VALUE) and
	 * collects those containing the text. One match puts that message in lastMessage. Two or more
	 * put a count label there, e.g. 3 matches give "3条相关记录". The click handler and the row views
	 * both test for this label.
	 */
	private void searchRecentMessage(String searchText){
		if (!TextUtils.isEmpty(searchText)) {
			for(int i = 0; i < lis.size(); i++){
				String userid=lis.get(i).getUserid();
				List<ChatMsgEntity> list = ImClient.getInstance(this).getImMessageService().loadDefaultChatMsg(ICallApplication.IM_USERNAME, userid, Integer.MAX_VALUE);
				List<String> messageList=new ArrayList<String>();
				for (int j = 0; j < list.size(); j++) {
						String message=list.get(j).getMessage();
						if(message.contains(searchText)){
							messageList.add(message);
						}
				}
				if(messageList.size()>0){
				    if(messageList.size()>1){
				    	lis.get(i).setLastMessage(messageList.size()+"条相关记录");
				    }
				    else if(messageList.size()==1){
				    	lis.get(i).setLastMessage(messageList.get(0));
				    }
					// Only conversations with at least one match join the results. Non-matching
					// entries keep whatever lastMessage they had before.
					searchRecentList.add(lis.get(i));
				}
			}
		}
		if(searchRecentList.size()>0){
			ll_recent.setVisibility(View.VISIBLE);
			if(searchRecentList.size()>3){
				tv_recent_more.setVisibility(View.VISIBLE);
			}
			else{
				tv_recent_more.setVisibility(View.GONE);
			}
		}
		else{
			ll_recent.setVisibility(View.GONE);
		}
		if(searchAdapter==null){
			searchAdapter = new MsgFriendsAdapter(context, searchRecentList, searchText);
			lv_recent.setAdapter(searchAdapter);
		}
		else{
			searchAdapter.setList(searchRecentList,searchText);
		}
		Utility.setListViewHeightBasedOnChildren(lv_recent);
	}
	

	/**
	 * Dispatches clicks by view id. Each "more" link opens its full result screen with the current
	 * text and request code 200.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_cancel_search:	//取消搜索
			this.finish();
			break;
		case R.id.iv_cancel:	//取消输入
			// Acts like backspace. It deletes from one character before the selection start
			// through the selection end. Example: "abc" with the cursor at 3 deletes range 2..3
			// and leaves "ab". Nothing happens when the cursor is at 0.
			int index2 = ed_search_message.getSelectionStart();
			int end2 = ed_search_message.getSelectionEnd();
			if(ed_search_message.getText().length()>0&& index2>0){
				ed_search_message.getText().delete(index2-1, end2);
			}
			break;
		case R.id.tv_friends_more:	//更多好友
			Intent intent = new Intent();
			intent.setClass(context, SearchMessageFriendsActivity.class);
			intent.putExtra("searchString", ed_search_message.getText().toString());
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_groups_more:	//更多群组
			Intent intent2 = new Intent();
			intent2.setClass(context, SearchMessageGroupsActivity.class);
			intent2.putExtra("searchString", ed_search_message.getText().toString());
			startActivityForResult(intent2, 200);
			break;
		case R.id.tv_recent_more:	//更多消息
			Intent intent3 = new Intent();
			intent3.setClass(context, SearchMessageRecentActivity.class);
			intent3.putExtra("searchString", ed_search_message.getText().toString());
			startActivityForResult(intent3, 200);
			break;
		}
	}
	
	/**
	 * A child screen returns result code 200 with a "searchText" extra, and the search reruns with
	 * that text.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg1 == 200) {
			String searchtext = arg2.getStringExtra("searchText");
			ed_search_message.setText(searchtext);
			// setText has already fired the watcher, which cleared and filled the lists once.
			// Clearing again here stops the second run from adding every hit twice.
			searchFriendsList.clear();
			searchGroupsList.clear();
			searchRecentList.clear();
			if (TextUtils.isEmpty(searchtext)) {
				ll_first.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.INVISIBLE);
			} else {
				ll_first.setVisibility(View.GONE);
				iv_cancel.setVisibility(View.VISIBLE);
			}
			
			searchFriends(searchtext);
			searchGroups(searchtext);
			searchRecentMessage(searchtext);
			if(!TextUtils.isEmpty(searchtext)){
				if(searchFriendsList.size()+searchGroupsList.size()+searchRecentList.size()==0){
					tv_no_result.setVisibility(View.VISIBLE);
				}
				else{
					tv_no_result.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Shows at most the first 3 friend hits, with the name highlighted by the keyword. The list is
	 * shared with the activity, not copied.
	 */
	private class SearchResultsAdapter extends BaseAdapter {
		private List<FriendsInfor> list;
		private Context context;
		private String keyword;

		public SearchResultsAdapter(Context context, List<FriendsInfor> list, String keyword) {
			this.context = context;
			this.list = list;
			this.keyword=keyword;
		}
		
		public void setList(List<FriendsInfor> list, String keyword) {
			this.list = list;
			this.keyword=keyword;
			notifyDataSetChanged();
			
		}
		@Override
		public int getCount() {
			// Caps rows at 3. Example: 5 hits give 3 rows, and the activity shows the "more" link.
			return list.size()<=3? list.size():3;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Inflates and tags a holder only for a new view. The tag is then read for both new and
		 * recycled views.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			Holder holder = null;
			
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(
						R.layout.messagesearch_list_item, null);

				holder = new Holder();
				holder.img_head = (CircularImage) view
						.findViewById(R.id.img_head);
				holder.tv_name = (TextView) view
						.findViewById(R.id.tv_name);
				holder.person_name = (TextView) view
						.findViewById(R.id.person_name); 
				
				view.setTag(holder);
			}
			  holder = (Holder) view.getTag();
			final FriendsInfor bean = list.get(position);
			// A picture is only loaded when the download path is longer than 10 characters.
			// Otherwise the default head picture is shown.
			if(bean.getDownloadUrl()!=null&&bean.getDownloadUrl().length()>10){
				Utils.displayImage(holder.img_head, "http://img.example/files" + bean.getDownloadUrl());
			}
			else{
				holder.img_head.setImageResource(R.drawable.headpic_call);
			}
			
			SpannableStringBuilder textString=Utils.highlight(bean.getRealName(),keyword);
			holder.tv_name.setText(textString);
			holder.person_name.setVisibility(View.GONE);
			return view;
		}

		class Holder {
			CircularImage img_head;
			TextView tv_name;
			TextView person_name ;
		}

	}
	
	/**
	 * Shows at most 3 group hits. The second line shows either the member-match label or the owner
	 * name.
	 */
	private class SearchGroupAdapter extends BaseAdapter{
		private List<ChatGroupEntity> list=null;
		private Context context;
		private LayoutInflater inflater;
		private String keyword;
		
		
		public SearchGroupAdapter(Context context ,List<ChatGroupEntity> list, String keyword) {
			this.list = list;
			this.context = context;
			this.keyword = keyword;
			inflater = LayoutInflater.from(context);
		}
		
		public void setList(List<ChatGroupEntity> list, String keyword) {
			this.list = list;
			this.keyword = keyword;
			notifyDataSetChanged();
			
		}

		@Override
		public int getCount() {
			return list.size()<=3? list.size():3;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			TextView tv_name;
			TextView tv_creater_name;
			Button bt_apply_in;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.search_group_item,
						null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_creater_name = (TextView) convertView.findViewById(R.id.tv_creater_name);
				holder.bt_apply_in = (Button) convertView.findViewById(R.id.bt_apply_in);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatGroupEntity bean=list.get(position);
			// Entities given a member-match label by searchGroups contain "包含", and only that
			// label is highlighted. Otherwise the owner name is shown after "群主：".
			if(bean.getGroupusername().contains("包含")){
				SpannableStringBuilder textString=Utils.highlight(bean.getGroupusername(), keyword);
				holder.tv_creater_name.setText(textString);
			}
			else{
				holder.tv_creater_name.setText("群主："+bean.getGroupusername());
			}
			
			// The name is highlighted only when it holds the keyword. Groups matched through
			// members show a plain name.
			if(bean.getGroupName().contains(keyword)){
				SpannableStringBuilder textString=Utils.highlight(bean.getGroupName(), keyword);
				holder.tv_name.setText(textString);
			}
			else{
				holder.tv_name.setText(bean.getGroupName());
			}
			// The join button in the shared row layout is always hidden on this screen.
			holder.bt_apply_in.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	
/**
 * Shows at most 3 conversation hits. The layout depends on chat type: 0 group, 1 friend with chat,
 * 2 friend or other contact.
 */
private class MsgFriendsAdapter extends BaseAdapter{	
		
		private static final int CONTACT_PROVINCE = 0;
		private static final int CONTACT_PROVINCE_FRIEND = 1;
		private HashMap<String, String> personIndexer;
		private HashMap<String, Integer> alphaIndexer;
		private Context context;
		private List<RecentConnEntity> recentConnFriends;
		private String keyword;

		public MsgFriendsAdapter (Context context,List<RecentConnEntity> recentConnFriends, String keyword){
			this.context = context;
			this.recentConnFriends=recentConnFriends;
			this.keyword=keyword;
		}
		
        public void setList(List<RecentConnEntity> recentConnFriends, String keyword){
			this.recentConnFriends=recentConnFriends;
			this.keyword=keyword;
		    notifyDataSetChanged();
		}

		private void formatPY() {
			
			for (int i = 0; i < recentConnFriends.size(); i++) {
				
				String name =((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().getRealName();
				if(name==null||name.equals("")||name.equals("null")){
					name="#";
				}
				String pytemp="";
				
				if (TextUtils.isEmpty(name)){
					
				}else{
					
					if(isChinese(name.charAt(0))){
						String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
						if(pinyinArray!=null){
							pytemp=(pinyinArray[0].charAt(0)+"").toUpperCase();						
						}else {
							pytemp="#";
						}
						
					}else {
						pytemp=(name.charAt(0)+"").toUpperCase();
					}					
					((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().setTypeName(pytemp);
					
				}
				
				if (!alphaIndexer.containsKey(pytemp)) {
					/*
					 * 如果没有该索引的alpha时，记录索引alpha，及item的下标i。
					 */
					alphaIndexer.put(pytemp, i);
					/*
					 * 存储alphamap的下标
					 */
					personIndexer.put(i+"", pytemp);
				}
				
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
			
		@Override
		public int getCount() {
			return recentConnFriends.size()<=3? recentConnFriends.size():3;
		}

		@Override
		public Object getItem(int position) {
			return recentConnFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		};

		/**
		 * Entries whose lastMsgTime is the literal "abc" report view type 0 and all others type 1.
		 * getView inflates the same layout for both.
		 */
		@Override
		public int getItemViewType(int position) {
			if(recentConnFriends.get(position).getLastMsgTime()!=null&&recentConnFriends.get(position).getLastMsgTime().equals("abc")){
				return CONTACT_PROVINCE;
			}
			else{
			  return CONTACT_PROVINCE_FRIEND;
			}
		}

		/**
		 * Entries of type 0 are cast to RecentConnGroup and all others to RecentConnFriend, so an
		 * entry's chat type must match its class.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder=null;
			if(view==null){
				view=View.inflate(context, R.layout.my_message_search_list_item, null);
				holder=new Holder();
				holder.img_head=(CircularImage) view.findViewById(R.id.img_head);
				holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
				holder.tv_number=(ImageView) view.findViewById(R.id.tv_number);
				holder.tv_message=(TextView) view.findViewById(R.id.tv_message);
				holder.tv_lasttime=(TextView) view.findViewById(R.id.tv_lasttime);
				view.setTag(holder);
			}else{
				holder=(Holder) view.getTag();
			}		
			RecentConnEntity recentConnEntity=recentConnFriends.get(position);
			RecentConnFriend recentConnFriend =null;
			RecentConnGroup recentGroup=null;
			if(recentConnEntity.getChatType()==0){
				recentGroup=(RecentConnGroup) recentConnEntity;
			}
			else{
				recentConnFriend=(RecentConnFriend) recentConnEntity;
			}
			
			if(recentConnEntity.getChatType()==1||recentConnEntity.getChatType()==2){
			  // Friend rows with an empty download path show the default head picture; otherwise
			  // the picture is loaded from the server path.
			  String urlPath=recentConnFriend.getFriendsInfor().getDownloadUrl();
			  if(StringUtils.isEmpty(urlPath)){
				  holder.img_head.setImageResource(R.drawable.headpic_call);
			  }else {
				  Utils.displayImage(holder.img_head, "http://img.example/files" + recentConnFriend.getFriendsInfor().getDownloadUrl());
			  }
			}
    		// The time view is hidden for every row, so the time text set below does not show.
    		holder.tv_lasttime.setVisibility(View.GONE);
    		if (recentConnEntity.getChatType()==1) {
    			String realName = recentConnFriend.getFriendsInfor().getRealName();
    			if (realName != null && !"".equals(realName)) {
    				holder.tv_name.setText(realName);
    			}
    			else {
    				holder.tv_name.setText("未知"  +recentConnFriend.getUserid());
				}
    			
    			// Keeps characters 5 to 10 of "yyyy-MM-dd HH:mm:ss", the "MM-dd" part. Shorter
    			// strings leave the text empty.
    			String time = recentConnEntity.getLastMsgTime();
    			holder.tv_lasttime.setText("");
    			if (time!=null && time.length()>=10) {
    				holder.tv_lasttime.setText(time.substring(5, 10));
    			}
   
    			String messsage=recentConnEntity.getLastMessage();
    			if(messsage.contains(keyword)){
    				SpannableStringBuilder textString=Utils.highlight(messsage, keyword);
    				holder.tv_message.setText(textString);
    			}
    			else{
    				holder.tv_message.setText(recentConnEntity.getLastMessage());
    			}
    			// A count label marks a summary row, so the indicator image is shown to signal
    			// that tapping opens more results.
    			if(messsage.contains("条相关记录")){
    				holder.tv_number.setVisibility(View.VISIBLE);
    			}
    			else{
    				holder.tv_number.setVisibility(View.GONE);
    			}
				
			}
    		else if (recentConnEntity.getChatType()==2) {
    			String realName = recentConnFriend.getFriendsInfor().getRealName();
    			if (realName != null && !"".equals(realName)) {
    				holder.tv_name.setText(realName);
    			}
    			else {
    				holder.tv_name.setText("未知"  +recentConnFriend.getUserid());
				}
    			String time = recentConnEntity.getLastMsgTime();
    			holder.tv_lasttime.setText("");
    			if (time!=null) {
    				holder.tv_lasttime.setText(time);
    			}

    			String messsage=recentConnEntity.getLastMessage();
    			if(messsage.contains(keyword)){
    				SpannableStringBuilder textString=Utils.highlight(messsage, keyword);
    				holder.tv_message.setText(textString);
    			}
    			else{
    				holder.tv_message.setText(recentConnEntity.getLastMessage());
    			}
    			if(messsage.contains("条相关记录")){
    				holder.tv_number.setVisibility(View.VISIBLE);
    				holder.tv_number.setBackgroundResource(R.drawable.icon_list_arrow);
    			}
    			else{
    				holder.tv_number.setVisibility(View.GONE);
    			}
			}
    		else if(recentConnEntity.getChatType()==0){
    			String name = recentGroup.getChatGroupEntity().getGroupName();
    			String lasttime = recentGroup.getLastMsgTime();

				if(name.length()>10){
					holder.tv_name.setText(name.substring(0, 10)+"...");
				}else {
					holder.tv_name.setText(name);
				}
    			if (lasttime!=null) {
    				holder.tv_lasttime.setText(formatTime(lasttime));
    			}

    			String messsage=recentConnEntity.getLastMessage();
    			if(messsage.contains(keyword)){
    				SpannableStringBuilder textString=Utils.highlight(messsage, keyword);
    				holder.tv_message.setText(textString);
    			}
    			else{
    				holder.tv_message.setText(recentConnEntity.getLastMessage());
    			}
    			if(messsage.contains("条相关记录")){
    				holder.tv_number.setVisibility(View.VISIBLE);
    				holder.tv_number.setBackgroundResource(R.drawable.icon_list_arrow);
    			}
    			else{
    				holder.tv_number.setVisibility(View.GONE);
    			}
    			// An empty image path shows the default group picture.
    			String urlPath = recentGroup.getChatGroupEntity().getGroupImagePath();
				if(StringUtils.isEmpty(urlPath)){
					holder.img_head.setImageResource(R.drawable.icon_group_headpic);
				}else{
					Utils.displayImage(holder.img_head, "http://img.example/files" + urlPath);
				}
    			
    		}
			return view;
		}
		
		/**
		 * Formats "yyyy-MM-dd HH:mm:ss" for display relative to now. Same day gives "HH:mm".
		 * Earlier in the same week and month gives a weekday label plus "HH:mm". Otherwise the
		 * same year gives "MM-dd", and any other year gives "yy年MM月". An unparsable string is
		 * returned unchanged.
		 */
		private String formatTime(String time){
			SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat format2=new SimpleDateFormat("HH:mm");
			SimpleDateFormat format3=new SimpleDateFormat("MM-dd");
			SimpleDateFormat format4=new SimpleDateFormat("yy年MM月");
			Date srcDate = null;
			try {
				srcDate = format1.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return time;
			}
			Calendar calendar = Calendar.getInstance();
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) -1;
			
			calendar.setTime(srcDate);
			int formatDay = calendar.get(Calendar.DAY_OF_MONTH);
			int formatMonth = calendar.get(Calendar.MONTH);
			int formatYear = calendar.get(Calendar.YEAR);
			int formatWeek = calendar.get(Calendar.DAY_OF_WEEK) -1;
			
			// DAY_OF_WEEK minus 1 gives Sunday 0; remapping makes Monday 1 through Sunday 7.
			if(currentWeek == 0)
				currentWeek = 7;
			if(formatWeek == 0)
				formatWeek = 7;
			String s = "";
			if(currentDay == formatDay && currentMonth == formatMonth && currentYear == formatYear){
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				
				s = format2.format(srcDate);
			}
			else if(currentYear == formatYear && currentMonth == formatMonth && (currentDay - formatDay) < currentWeek ){
				String prefix = "";
				switch (formatWeek) {
				case 1:
					prefix = "周一";
					break;
				case 2:
					prefix = "周二";
					break;
				case 3:
					prefix = "周三";
					break;
				case 4:
					prefix = "周四";
					break;
				case 5:
					prefix = "周五";
					break;
				case 6:
					prefix = "周六";
					break;
				case 7:
					prefix = "周末";
					break;
				}
				
				s = prefix + format2.format(srcDate);
			}
			else if(currentYear == formatYear){
				s = format3.format(srcDate);
			}
			else{
				s = format4.format(srcDate);
			}
			return s;
		}

		class Holder {
			
			CircularImage img_head;
			TextView tv_name;
			ImageView tv_number;
			TextView tv_message;
			TextView tv_lasttime;
			
		}
		private boolean isChinese(char c){
			
			return c >= '\u0391'&&  c <= '\uffe5';
			
		}
	}
	
	/**
	 * Reruns every search on each edit. Only onTextChanged does work.
	 */
	private class textWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		/**
		 * Reads the whole field rather than the changed part. The three result lists are cleared
		 * first, since each search appends.
		 */
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			String searchText = ed_search_message.getText().toString();
			searchFriendsList.clear();
			searchGroupsList.clear();
			searchRecentList.clear();
			if (TextUtils.isEmpty(searchText)) {
				ll_first.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.INVISIBLE);
			} else {
				ll_first.setVisibility(View.GONE);
				iv_cancel.setVisibility(View.VISIBLE);
			}
			
			searchFriends(searchText);
			searchGroups(searchText);
			searchRecentMessage(searchText);
			// The no-result label is decided only for non-empty text, after all three searches
			// have filled their lists.
			if(!TextUtils.isEmpty(searchText)){
				if(searchFriendsList.size()+searchGroupsList.size()+searchRecentList.size()==0){
					tv_no_result.setVisibility(View.VISIBLE);
				}
				else{
					tv_no_result.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
}
