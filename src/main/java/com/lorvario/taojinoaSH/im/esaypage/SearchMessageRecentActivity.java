/*
 * Searches the message histories of the user's recent conversations for a typed text and lists
 * each conversation that contains it. On create, notifyWithFriend builds lis from the friend list,
 * the group list and the recent-contact records. searchRecentMessage then scans each entry's
 * stored messages and overwrites the entry's last message with either the single hit or a match
 * count. The nested adapter draws searchRecentList with the keyword highlighted, and every edit of
 * the search box reruns the search. Back or the cancel-search icon finishes the screen with result
 * code 200, carrying the current text.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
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

public class SearchMessageRecentActivity extends BaseActivity implements View.OnClickListener {
	private Context context; 
	private String searchText ="";
	private ImageView iv_cancel;
	private EditText ed_search_recent;
	private ImageView iv_cancel_search;
	private ListView lv_recent;
	private MsgFriendsAdapter searchAdapter;
	/**
	 * Candidate conversations built by notifyWithFriend; searchRecentMessage rewrites their
	 * lastMessage in place, so the same objects carry the text of whichever search ran last.
	 */
	private List<RecentConnEntity> lis =new ArrayList<RecentConnEntity>();
	/**
	 * Merged and sorted list of friend, group and leftover recent-contact entries;
	 * notifyWithFriend filters it into lis.
	 */
	private List<RecentConnEntity> mRecentConnFriends = new ArrayList<RecentConnEntity>();
	/**
	 * Rows currently shown. The adapter holds this same list object, so each search clears and
	 * refills it in place rather than replacing it.
	 */
	private List<RecentConnEntity> searchRecentList = new ArrayList<RecentConnEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_message_recent);
		context = this;
		initViews();
	}
	private void initViews() {
		// A missing extra yields null, which searchRecentMessage treats like empty text, so the
		// list starts with no rows.
		searchText = getIntent().getStringExtra("searchString");
		iv_cancel =(ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		ed_search_recent = (EditText) findViewById(R.id.ed_search_recent);
		iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
		iv_cancel_search.setOnClickListener(this);
		
		ed_search_recent.setText(searchText);
		ed_search_recent.addTextChangedListener(new textWatcher());
		lv_recent = (ListView) findViewById(R.id.lv_recent);
		// Must run before the first search, because searchRecentMessage only iterates lis.
		notifyWithFriend();
		searchRecentMessage(searchText);
		lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 
				// position indexes searchRecentList, the list the adapter is showing.
				RecentConnEntity recentConnEntity = searchRecentList.get(position);
				// Rows whose last message was replaced by the count text from searchRecentMessage
				// lead to the more-results screen; single-hit rows open the chat directly.
				if(!recentConnEntity.getLastMessage().contains("条相关记录")){
					Intent intent = new Intent(context,MessageIntoActivity.class);
					intent.putExtra("recent", true);
					// Types 1 and 2 are friend rows and are opened as CHAT_TYPE_FRIEND. Type 0 is a
					// group row and is opened as CHAT_TYPE_GROUP. Any other type starts the chat
					// screen without a chat target.
					if(recentConnEntity.getChatType() == 2){
						RecentConnFriend recentConnFriend = (RecentConnFriend)recentConnEntity;
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor()); 
					}else if(recentConnEntity.getChatType() == 0){
						RecentConnGroup recentConnGroup = (RecentConnGroup)recentConnEntity; 
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
						intent.putExtra("chatGroupEntity", recentConnGroup.getChatGroupEntity());
					}else if(recentConnEntity.getChatType() == 1){
						RecentConnFriend recentConnFriend = (RecentConnFriend)recentConnEntity;
						intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
						intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor()); 
					}
					startActivity(intent);  
				}else{
					// The entity is passed serialized, together with the current box text and its
					// chat type, under request code 200.
					Intent intent = new Intent();
					intent.setClass(context, SearchMoreRecentMessageActivity.class);
					intent.putExtra("searchMessage", false);
					intent.putExtra("userid", recentConnEntity.getUserid());
					intent.putExtra("searchText",ed_search_recent.getText().toString());
					intent.putExtra("chatType", recentConnEntity.getChatType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("recentConnEntity", recentConnEntity);
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
				}
				
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 200){
			String searchtext = data.getStringExtra("searchText");
			ed_search_recent.setText(searchtext);
			searchRecentMessage(searchtext);
		}
	}
	
	/**
	 * Matching is a case-sensitive substring test on each message's text. Example: three matching
	 * messages set the last message to "3条相关记录", one match sets it to that message itself, and
	 * zero matches leave the entry out. Null or empty text leaves the result list empty.
	 */
	private void searchRecentMessage(String searchText){
		searchRecentList.clear();
		if (!TextUtils.isEmpty(searchText)){
			for(int i=0;i<lis.size();i++){
				
				String userid = lis.get(i).getUserid();
				// Loads every stored message of this conversation; this runs once per entry in lis
				// on every keystroke.
				List<ChatMsgEntity> list =ImClient.getInstance(this).getImMessageService().loadDefaultChatMsg(ICallApplication.IM_USERNAME, userid, Integer.MAX_VALUE);
				List<String> messageList = new ArrayList<String>();
				for(int j=0;j<list.size();j++){
					String message = list.get(j).getMessage();
					if(message.contains(searchText)){
						messageList.add(message);
					}
				}
				if(messageList.size()>0){
					if(messageList.size()>1){
						lis.get(i).setLastMessage(messageList.size()+"条相关记录");
					}else if(messageList.size()==1){
						lis.get(i).setLastMessage(messageList.get(0));
					}
					searchRecentList.add(lis.get(i));
				} 
			}
		} 
		
		// The first call creates the adapter. Later calls pass back the same list object, so
		// setList mainly refreshes the view and swaps in the new keyword.
		if(searchAdapter ==null)
		{
			searchAdapter = new MsgFriendsAdapter(context,searchRecentList,searchText);
			lv_recent.setAdapter(searchAdapter);
		}
		else
		{
			searchAdapter.setList(searchRecentList, searchText);
		}
	}
	@Override
	public void onClick(View v) {
		if (v == iv_cancel ) {
			// iv_cancel acts as a backspace. Example: with the cursor at 4 and no selection, range
			// 3 to 4 is deleted. With a selection, the deleted range runs from one before its
			// start to its end.
			int index2 = ed_search_recent.getSelectionStart();
			int end2 = ed_search_recent.getSelectionEnd();
			// The index > 0 check stops a delete at -1 when the cursor sits at the very start.
			if (ed_search_recent.getText().length() > 0 && index2 > 0) {
				ed_search_recent.getText().delete(index2 - 1, end2);
			}
		}else if (v == iv_cancel_search) {
			Intent intent = new Intent();
			intent.setClass(this,SearchMessageActivity.class);
			intent.putExtra("searchText",ed_search_recent.getText().toString());
			SearchMessageRecentActivity.this.setResult(200,intent);
			this.finish();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finishing so the caller receives the current text.
		// super.onKeyDown still runs after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this,SearchMessageActivity.class);
			intent.putExtra("searchText",ed_search_recent.getText().toString());
			SearchMessageRecentActivity.this.setResult(200,intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Friends that have a recent record become type 1, carrying their unread count and friend
	 * info. Friends without one become new type 2 entries. Groups that match a recent record
	 * become type 0. Recent records not yet included are appended, the whole list is sorted, and
	 * the result is filtered into lis.
	 */
	private void notifyWithFriend() {
		mRecentConnFriends.clear();
		List<FriendsInfor> list = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		try {
			List<FriendsInfor> friendsList = list;
			List<RecentConnEntity> recentConnFriends = ImClient.getInstance(
					context).getImFriendsService().loadRecentConnFriends(
					ICallApplication.IM_USERNAME);
			for (int i = 0; i < friendsList.size(); i++) {
				String temp = friendsList.get(i).getUserId();
				int msgCount = ImClient.getInstance(context)
						.getImMessageService().getFriendUnReadMsgCount(
								ICallApplication.IM_USERNAME, temp);
				boolean has = false;
				// A match is found by comparing the friend's userId with the recent record's
				// userid. The first match wins and ends the inner loop.
				for (int j = 0; j < recentConnFriends.size(); j++) {// 最近联系
					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						has = true;
						RecentConnFriend confriend = (RecentConnFriend) recentConnFriends
								.get(j);
						confriend
								.setChatType(1);
						confriend.setLevelMsgCount(msgCount);
						confriend.setFriendsInfor(friendsList.get(i));
						mRecentConnFriends.add(confriend);
						break;
					}
				}
				// Friends never chatted with still get a row, built fresh without an unread count
				// or last message.
				if (!has) {
					RecentConnFriend confriend = new RecentConnFriend();
					confriend
							.setChatType(2);
					confriend.setFriendsInfor(friendsList.get(i));
					mRecentConnFriends.add(confriend);
				} else {
					mRecentConnFriends.get(i).setChatType(1);
				}

			}

			// 增加群组
			List<ChatGroupEntity> list1 = ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
			// A group is included only when a recent record's userid equals its group id. That
			// record is cast to RecentConnGroup and typed 0.
			for (int i = 0; i < list1.size(); i++) {
				String temp = list1.get(i).getGroupId();
				for (int j = 0; j < recentConnFriends.size(); j++) {// 最近联系
					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						RecentConnGroup confriend = (RecentConnGroup) recentConnFriends
								.get(j);
						confriend
								.setChatType(0);
						mRecentConnFriends.add(confriend);
					}
				}
			}

			// Recent records not already placed by userid are appended unchanged, keeping whatever
			// chat type they were stored with.
			for (int i = 0; i < recentConnFriends.size(); i++) {
				RecentConnEntity msg = recentConnFriends.get(i);
				boolean has = false;
				for (int j = 0; j < mRecentConnFriends.size(); j++) {
					if (msg.getUserid().equals(
							mRecentConnFriends.get(j).getUserid())) {
						has = true;
						break;
					}
				}
				if (!has) {

					mRecentConnFriends.add(msg);
				}
			}

			// A higher chatonTopTime sorts first; ties are broken by the newer last-message time.
			// Example: top times 5 and 0 put the first entry ahead, whatever their message times.
			Collections.sort(mRecentConnFriends,
					new Comparator<RecentConnEntity>() {
						@Override
						public int compare(RecentConnEntity lhs,
								RecentConnEntity rhs) {

							int falg = -1;

							if (lhs.getChatonTopTime() > rhs
									.getChatonTopTime()) {
								falg = -1;
							} else if (lhs.getChatonTopTime() < rhs
									.getChatonTopTime()) {
								falg = 1;
							} else {
								long y_l = getMillonsFromDate(lhs
										.getLastMsgTime());
								long y_r = getMillonsFromDate(rhs
										.getLastMsgTime());
								if (y_l > y_r) {
									falg = -1;
								} else if (y_l < y_r) {
									falg = 1;
								} else {
									falg = 0;
								}
							}
							return falg;
						}

						// Null or unparsable times count as 0 milliseconds, so those entries sort
						// after dated ones among ties.
						private long getMillonsFromDate(String time) {
							// "yyyy-MM-dd HH:mm:ss"
							long millon = 0;
							if (time != null) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									millon = format.parse(time).getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							return millon;
						}
					});
			// Reloads the recent records and leaves out the one whose userid is "73".
			List<RecentConnEntity> recentConnFriend = ImClient.getInstance(
					context).getImFriendsService().loadRecentConnFriends(
					ICallApplication.IM_USERNAME);
			List<RecentConnEntity> recentConnFriendsExcept73 = new ArrayList<RecentConnEntity>();
			for(int i=0;i<recentConnFriend.size();i++){
				if(!recentConnFriend.get(i).getUserid().equals("73")){
					recentConnFriendsExcept73.add(recentConnFriend.get(i));
				}
			}
			// Friend rows (type 1 or 2) are added once for each reloaded record whose userid
			// equals the friend's userId. Any other row is added once if its userid is not already
			// in lis. Because both checks sit inside the j loop, nothing is added when the
			// reloaded list is empty.
			lis.clear();
			for(int i=0;i<mRecentConnFriends.size();i++){
				for(int j=0;j<recentConnFriendsExcept73.size();j++){
					if(mRecentConnFriends.get(i).getChatType()==1||mRecentConnFriends.get(i).getChatType()==2){
						if(((RecentConnFriend) mRecentConnFriends.get(i)).getFriendsInfor().getUserId().equals(recentConnFriendsExcept73.get(j).getUserid())){
							lis.add(mRecentConnFriends.get(i));
						}
					}else{
						boolean hasAdd = false;
						for(int j2=0;j2<lis.size();j2++){
							if(lis.get(j2).getUserid().equals(mRecentConnFriends.get(i).getUserid())){
								hasAdd=true;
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
			// On any exception the trace is printed and lis keeps whatever was added before the
			// failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one search row per entry: avatar, name, message with the keyword highlighted, and an
	 * arrow on count rows.
	 */
	private class MsgFriendsAdapter extends BaseAdapter {
		private static final int CONTACT_PROVINCE_FRIEND = 1;
		private static final int CONTACT_PROVINCE =0;
		private Context context;
		private HashMap<String, Integer> alphaIndexer;
		private HashMap<String, String> personIndexer;
		private List<RecentConnEntity> recentConnFriends;
		private String keyword;
		
		public MsgFriendsAdapter(Context context,
				List<RecentConnEntity> recentConnFriends,String keyword) {
			this.context = context;
			this.recentConnFriends = recentConnFriends;
			this.keyword = keyword;
		}
		/**
		 * Replaces the list reference and keyword, then asks the list view to redraw.
		 */
		public void setList(List<RecentConnEntity> recentConnFriends,String keyword){
			this.recentConnFriends = recentConnFriends;
			this.keyword = keyword;
			notifyDataSetChanged();
		}
		private void formatPY() {
			for (int i = 0; i < recentConnFriends.size(); i++) {
				String name = ((RecentConnFriend) recentConnFriends.get(i))
						.getFriendsInfor().getRealName(); 
				if (name == null || name.equals("") || name.equals("null")) 
					name = "#";
				String pytemp = "";
				if (!TextUtils.isEmpty(name)) {
					if (isChinese(name.charAt(0))) {
						String[] pinyinArray = PinyinHelper
								.toHanyuPinyinStringArray(name.charAt(0));
						if (pinyinArray != null) {
							pytemp = new StringBuilder().append(
									pinyinArray[0].charAt(0)).toString()
									.toUpperCase();
						} else {
							pytemp = "#";
						}
					} else {
						pytemp = new StringBuilder().append(name.charAt(0))
								.toString().toUpperCase();
					}
					((RecentConnFriend) recentConnFriends.get(i))
							.getFriendsInfor().setTypeName(pytemp);
				}
				if (!alphaIndexer.containsKey(pytemp)) {
					alphaIndexer.put(pytemp, i);
					personIndexer.put(i + "", pytemp);
				}
			}
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return recentConnFriends.size();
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
		}
		/**
		 * Returns CONTACT_PROVINCE only when the last-message time equals the literal "abc";
		 * getView inflates the same layout for both types.
		 */
		@Override
		public int getItemViewType(int position) {
			return (recentConnFriends.get(position).getLastMsgTime() != null && recentConnFriends
					.get(position).getLastMsgTime().equals("abc")) ? CONTACT_PROVINCE
					: CONTACT_PROVINCE_FRIEND;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New views get a Holder stored as the tag, so recycled views skip the findViewById
			// lookups.
			if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.my_message_search_list_item, null);	
					Holder holder2 = new Holder(); 

					holder2.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
					holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder2.tv_number = (ImageView) convertView.findViewById(R.id.tv_number);
					holder2.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
					holder2.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
					
					
					convertView.setTag(holder2);
			}

			Holder holder = (Holder) convertView.getTag();
			RecentConnEntity recentConnEntity = recentConnFriends.get(position);
			RecentConnFriend recentConnFriend = null;
			RecentConnGroup recentConnGroup = null;
			// Type 0 is cast to a group; every other type is cast to a friend.
			if(recentConnEntity.getChatType() == 0){
				recentConnGroup = (RecentConnGroup)recentConnEntity;
			}else{
				recentConnFriend = (RecentConnFriend)recentConnEntity;
			}
			if (recentConnEntity.getChatType() == 1
					|| recentConnEntity.getChatType() == 2) {
				// Friends without a download URL get the default head picture; otherwise the
				// server prefix is joined to the URL.
				String urlPath = recentConnFriend.getFriendsInfor().getDownloadUrl();
				if(StringUtils.isEmpty(urlPath)){
					holder.img_head.setImageResource(R.drawable.headpic_call);
				}else{
					Utils.displayImage(holder.img_head, "http://im-server.example/TJsyh"
							+ recentConnFriend.getFriendsInfor().getDownloadUrl());
				}
			}

			// Hidden for every row and never made visible below, so the time texts set afterwards
			// are not displayed.
			holder.tv_lasttime.setVisibility(View.GONE);
			if (recentConnEntity.getChatType() == 1) {
				String realName = recentConnFriend.getFriendsInfor().getRealName();
				if (realName != null && !"".equals(realName)) {
					holder.tv_name.setText(realName);
				} else {
					holder.tv_name.setText("未知"+recentConnFriend.getUserid());
				}
				// Takes characters 5 to 9 of a "yyyy-MM-dd HH:mm:ss" string, i.e. the MM-dd part.
				String time = recentConnEntity.getLastMsgTime()
						.substring(5, 10);
				holder.tv_lasttime.setText("");
				if (time != null)
					holder.tv_lasttime.setText(time);
				
				String messsage = recentConnEntity.getLastMessage();
				// Count rows such as "3条相关记录" normally lack the keyword and are shown plain;
				// single hits get the keyword highlighted.
				if(messsage.contains(keyword)){ 
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);   
					holder.tv_message.setText(textString);   
				}else{
					holder.tv_message.setText(recentConnEntity.getLastMessage());
				}
				// The arrow marks count rows, which open the more-results screen when tapped.
				if(recentConnEntity.getLastMessage().contains("条相关记录")){
					holder.tv_number.setVisibility(View.VISIBLE);
					holder.tv_number.setBackgroundResource(R.drawable.icon_list_arrow);
					}else{
						holder.tv_number.setVisibility(View.GONE);
					}
				
			} else if (recentConnEntity.getChatType() == 2) {

				String realName = recentConnFriend.getFriendsInfor().getRealName();
				if (realName != null && !"".equals(realName)) {
					holder.tv_name.setText(realName);
				} else {
					holder.tv_name.setText("未知"+recentConnFriend.getUserid());
				}
				String time = recentConnEntity.getLastMsgTime();
				holder.tv_lasttime.setText("");
				if (time != null)
					holder.tv_lasttime.setText(time);
				
				String messsage = recentConnEntity.getLastMessage();
				if(messsage.contains(keyword)){ 
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);   
					holder.tv_message.setText(textString);   
				}else{
					holder.tv_message.setText(recentConnEntity.getLastMessage());
				}
				if(messsage.contains("条相关记录")){
					holder.tv_number.setVisibility(View.VISIBLE);
					holder.tv_number.setBackgroundResource(R.drawable.icon_list_arrow);
					}else{
						holder.tv_number.setVisibility(View.GONE);
					}
			} else if (recentConnEntity.getChatType() == 0) {
				String name = recentConnGroup.getChatGroupEntity().getGroupName();
				String lasttime = recentConnGroup.getLastMsgTime();
				// Names longer than 10 characters are cut to 10 and followed by "...". Example: a
				// 12-character name shows its first 10 characters plus "...".
				if (name.length() > 10) {
					holder.tv_name.setText(name.substring(0, 10) + "...");
				} else {
					holder.tv_name.setText(name);
				}

				if(lasttime!=null)
					holder.tv_lasttime.setText(formatTime(lasttime));
				String messsage = recentConnEntity.getLastMessage();
				if(messsage.contains(keyword)){ 
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);   
					holder.tv_message.setText(textString);   
				}else{
					holder.tv_message.setText(recentConnEntity.getLastMessage());
				}
				if(messsage.contains("条相关记录")){
					holder.tv_number.setVisibility(View.VISIBLE);
					holder.tv_number.setBackgroundResource(R.drawable.icon_list_arrow);
					}else{
						holder.tv_number.setVisibility(View.GONE);
					}
				// Groups without an image path get the default group picture.
				String urlPath = recentConnGroup.getChatGroupEntity().getGroupImagePath();
				if(StringUtils.isEmpty(urlPath)){
					holder.img_head.setImageResource(R.drawable.icon_group_headpic);
				}else{
					Utils.displayImage(holder.img_head, "http://im-server.example/TJsyh"
							+ urlPath);
				}
			}
			return convertView;
		}
		
		class Holder{
			CircularImage img_head;
			TextView tv_lasttime;
			TextView tv_message;
			TextView tv_name;
			ImageView tv_number;
		}
		 
		/**
		 * The same day gives "HH:mm". The same month with a day difference below today's weekday
		 * number (Monday 1 to Sunday 7) gives a weekday label plus "HH:mm". Otherwise the same
		 * year gives "MM-dd", and any other year gives "yy年MM月". An unparsable input is returned
		 * unchanged.
		 */
		private String formatTime(String time){
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat format3 = new SimpleDateFormat("MM-dd");
			SimpleDateFormat format4 = new SimpleDateFormat("yy年MM月");
			Date srcDate = null;
			try {
				srcDate = format1.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return time;
			}
			Calendar calendar = Calendar.getInstance();
			int currentDay = calendar.get(Calendar.DATE);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			// DAY_OF_WEEK minus 1 makes Sunday 0 and Monday 1; the remap below turns Sunday into
			// 7, so weeks run Monday to Sunday.
			int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			
			calendar.setTime(srcDate);
			int formatDay = calendar.get(Calendar.DATE);
			int formatMonth = calendar.get(Calendar.MONTH);
			int formatYear = calendar.get(Calendar.YEAR);
			int formatWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			
			if(currentWeek==0){
				currentWeek = 7;
			}
			if(formatWeek==0){
				formatWeek = 7;
			}
			
			if(currentDay == formatDay && currentMonth==formatMonth && currentYear == formatYear){ 
				return format2.format(srcDate);
			}else if(currentYear == formatYear && currentMonth==formatMonth && (currentDay - formatDay)<currentWeek){
				String  s="" ;//星期几
				switch(formatWeek){
				case 1:
					s = "周一";
					break;
				case 2:
					s = "周二";
					break;
				case 3:
					s = "周三";
					break;
				case 4:
					s = "周四";
					break;
				case 5:
					s = "周五";
					break;
				case 6:
					s = "周六";
					break;
				case 7:
					s = "周末";
					break;
				} 
				return s+format2.format(srcDate);
			}else if(currentYear == formatYear){
				return format3.format(srcDate);
			}else{
				return format4.format(srcDate);
			}
			
		}
		/**
		 * Any char from U+0391 to U+FFE5 counts as Chinese, a range that also takes in Greek,
		 * Cyrillic and full-width forms.
		 */
		private boolean isChinese(char c) {
			if (c >= '\u0391' && c <= '\uffe5') {
				return true;
			} else
				return false;

		}
} 
	
	/**
	 * Each change reruns the search with the box's full text. It also fires for programmatic
	 * setText calls made after the watcher is attached.
	 */
	private class textWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			searchRecentMessage(ed_search_recent.getText().toString());
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	
		}
	
		@Override
		public void afterTextChanged(Editable s) {
	
		}
	}  
	
}
