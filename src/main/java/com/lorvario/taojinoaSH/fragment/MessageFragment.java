package com.lorvario.taojinoaSH.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.adapter.MsgFriendsAdapter;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.message.MeetingAssistant;
import com.lorvario.taojinoaSH.message.RedPacketAssistant;
import com.lorvario.taojinoaSH.message.SystemMessages;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the recent chats list plus entry rows for the meeting, red packet and system message
 * screens. It rebuilds the list on IM events and broadcasts.
 */
public class MessageFragment extends Fragment implements View.OnClickListener,IMessageListener,AdapterView.OnItemClickListener {
	
	private View rootView;
	/**
	 * 系统消息
	 */
	private LinearLayout ll_system_message;
	private LinearLayout ll_meeting_assistant;
	private LinearLayout ll_red_packet_assistant;
	
	private TextView tv_meeting_message_number;
	private TextView tv_system_message_number;
	
	private ListView lv_friends_message;
	private MyProgressDialog mProgressDialog;
	private List<RecentConnEntity> mRecentConnFriends = new ArrayList<RecentConnEntity>();
	private MsgFriendsAdapter msgFriendsAdapter;
	private ArrayList<FriendsInfor> friendsInfors = new ArrayList<FriendsInfor>();
	private IMstartReceiver mIMstartReceiver;
	private List<RecentConnEntity> recentConnFriend;
	private List<RecentConnEntity> recentConnFriendsExcept73;
	private List<RecentConnEntity> lis=new ArrayList<RecentConnEntity>();
	private List<RecentConnEntity> listpaixu=new ArrayList<RecentConnEntity>();
	private int POS=-1;
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();
	private int delPos = -1;
	private Handler handler = new Handler() {
		public void handleMessage(Message message){
			super.handleMessage(message);
			if(message.what == ICallApplication.ABOUT_US){
				try {
					// obj must be a JSON string with "errcode" and "errmsg". A missing key or bad
					// JSON is only logged.
					String temp = message.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					if("-999".equals(errcode)){
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
						// 检查出现错误的处理
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(message.what == Constants.OA_DLG_DELETE_MSG){
				// delPos is set by the long-click that opened the dialog. It indexes lis, the list
				// the adapter shows, so it must be read before lis is rebuilt.
				if(delPos == -1){
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}else{
					ImClient.getInstance(getActivity()).getImFriendsService().deleteRecentFriendChat(ICallApplication.IM_USERNAME, lis.get(delPos).getUserid());
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					loadRecentFriends();
				}
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_message_message, null);
			initViews(rootView);
		}
		// The cached rootView may still be attached to the container of an earlier view. It has to
		// be detached before being returned, because a view with a parent cannot be added to
		// another one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	private void initViews(View v){
		lv_friends_message=(ListView)v.findViewById(R.id.lv_friends_message);
		lv_friends_message.setOnItemClickListener(this);
		ll_meeting_assistant = (LinearLayout) v.findViewById(R.id.ll_meeting_assistant);
		ll_red_packet_assistant = (LinearLayout) v.findViewById(R.id.ll_red_packet_assistant);
		ll_system_message = (LinearLayout) v.findViewById(R.id.ll_system_message);
		
		ll_meeting_assistant.setOnClickListener(this);
		ll_red_packet_assistant.setOnClickListener(this);
		ll_system_message.setOnClickListener(this);
		
		lv_friends_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				delPos = arg2;
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG,"删除该聊天"));
				SelectOperateDialog dialog = new SelectOperateDialog(getActivity(), handler, list);
				dialog.show();
				return true;
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("get_friend_messge");
		 intentFilter.addAction("FetchFriendList");
		 broadCastReceiver bCastReceiver =new broadCastReceiver();
		 getActivity().registerReceiver(bCastReceiver, intentFilter);
		 
		 tv_meeting_message_number = (TextView) v.findViewById(R.id.tv_meeting_message_number);
		 tv_system_message_number = (TextView) v.findViewById(R.id.tv_system_message_number);
	}
	
	private void loadRecentFriends() {
		// Badge counts come from preferences. A value of 0 or below hides the badge.
		int number = SharedPreferenceUtil.getInstance(getActivity()).getInt("partyNumber", 0);
		if(number > 0){
			tv_meeting_message_number.setVisibility(View.VISIBLE);
			tv_meeting_message_number.setText(String.valueOf(number));
		}else{
			tv_meeting_message_number.setVisibility(View.GONE);
		}
		
		int systemNumber =  SharedPreferenceUtil.getInstance(getActivity()).getInt("systemNumber", 0);
		if(systemNumber > 0){
			tv_system_message_number.setVisibility(View.VISIBLE);
			tv_system_message_number.setText(String.valueOf(systemNumber));
		}else{
			tv_system_message_number.setVisibility(View.GONE);
		}
		if (mProgressDialog == null)
			mProgressDialog = new MyProgressDialog(getActivity(), "加载最近联系人");
		mProgressDialog.show();

		List<FriendsInfor> tempFriendslist = ImClient.getInstance(getActivity())
				.getImFriendsService()
				.loadFriendsFromDB(ICallApplication.IM_USERNAME);
		List<FriendsInfor> tempFriendslist1 = ImClient.getInstance(getActivity())
				.getImFriendsService()
				.loadStrangersFromDB(ICallApplication.IM_USERNAME);
		ImClient.getInstance(getActivity())
		.getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
		// The list is rebuilt only when the friends query returns non-null. Otherwise the previous
		// list stays on screen.
		if (tempFriendslist != null) {// 从服务的集合中取数据
			ICallService.getInstance().setFriendsInfos(tempFriendslist);
			friendsInfors.clear();
			friendsInfors.addAll(tempFriendslist);
			friendsInfors.addAll(tempFriendslist1);
			notifyWithFriend(friendsInfors);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// init() runs 100 ms after resume on the main thread, not inside onResume itself.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 100);
		
		int number = SharedPreferenceUtil.getInstance(getActivity()).getInt("partyNumber", 0);
		if(number > 0){
			tv_meeting_message_number.setVisibility(View.VISIBLE);
			tv_meeting_message_number.setText(String.valueOf(number));
		}else{
			tv_meeting_message_number.setVisibility(View.GONE);
		}
	}
	
	private void init() {

		/************** 自动登录 *********************/
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {// 自动登录成功
			// isSend is a static flag shared across the app, so the heartbeat is started only once
			// until something else clears it.
			if (!ICallApplication.isSend) {
				ICallApplication.isSend = true;
				ImClient.getInstance(getActivity()).getImChatService()
						.SendHeartBeat();
			}
		} else if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_OFFLINE) {// IM未登录
			if (ICallService.getInstance() != null) {
				ICallService.getInstance().startIM();
			}
		} else {// IM正在登录，重连，异常等
			mProgressDialog = new MyProgressDialog(getActivity(), "正在连接服务器");
			mProgressDialog.show();
			// Waits for the IM login outcome broadcast. The receiver unregisters itself once it
			// gets code -1 or 200.
			mIMstartReceiver = new IMstartReceiver();
			IntentFilter filter = new IntentFilter(
					"com.valriren.taojinim.loginmessage");
			getActivity().registerReceiver(mIMstartReceiver, filter);
		}
		
		if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {// 自动登录成功
			if (!ICallApplication.isSend) {
				ICallApplication.isSend = true;
				ImClient.getInstance(getActivity()).getImChatService()
						.SendHeartBeat();
			}
			ImClient.getInstance(getActivity())
			.registerMessageListener(this);
		} else {
			// While IM is not yet started, registering the message listener is deferred to the
			// start callback. Otherwise onMessage would never fire.
			ImClient.getInstance(getActivity()).registerIMstartListener(
					new ImClient.OnIMstartListener() {
						
						@Override
						public void onIMstart() {
							
							ImClient.getInstance(getActivity())
							.registerMessageListener(MessageFragment.this);
						}
					});
		}
		if (mProgressDialog == null)
			mProgressDialog = new MyProgressDialog(getActivity(), "加载最近联系人");
		mProgressDialog.show();
		loadRecentFriends();
		
		notifyWithFriend(friendsInfors);
			
		// The flag is reset before fetching, so one deletion triggers exactly one friend-list
		// fetch.
		if (ICallApplication.isDeleted == 1) {
			ICallApplication.isDeleted = 0;
			ImClient.getInstance(getActivity()).getImChatService().fetchFriendList();
		}

	}


	@Override
	public void onStart() {
		// Registered in onStart and unregistered in onStop, so new-message refreshes arrive only
		// while the fragment is started.
		getActivity().registerReceiver(notificationReceiver,
				new IntentFilter("IMMessageNotice"));
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		// unregisterReceiver throws if the receiver is not registered, and that case is ignored
		// here.
		try {
			getActivity().unregisterReceiver(notificationReceiver);
		} catch (Exception e) {

		}
	}
	/**
	 * 新消息通知的广播接收者
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 刷新列表（列表尚未载入时没有适配器）
			if (msgFriendsAdapter != null) {
				msgFriendsAdapter.notifyDataSetChanged();
			}
		}
	};
	// 重新装配联系人
	private void notifyWithFriend(ArrayList<FriendsInfor> friendsInfors) {
		// Rebuilds the list in three passes. Friends already in the chat history get type 1 and
		// their unread count. Friends with no history get a new entry of type 2. Groups found in
		// the history get type 0. Any history entry still unmatched is appended as it is. The
		// result is then sorted and filtered into lis, which is the list the adapter shows.
		mRecentConnFriends.clear();
		// 得到历史聊天列表
		try {
			List<RecentConnEntity> recentConnFriends = ImClient
					.getInstance(getActivity()).getImFriendsService()
					.loadRecentConnFriends(ICallApplication.IM_USERNAME);
			for (int i = 0; i < friendsInfors.size(); i++) {

				String temp = friendsInfors.get(i).getUserId();

				int msgCount = ImClient.getInstance(getActivity())
						.getImMessageService()
						.getFriendUnReadMsgCount(ICallApplication.IM_USERNAME,
								temp);

				boolean has = false;
				for (int j = 0; j < recentConnFriends.size(); j++) {

					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						has = true;
						// This assumes every recent entry whose id matches a friend is a
						// RecentConnFriend. A ClassCastException here falls to the outer catch,
						// and the whole rebuild stops before the adapter is set.
						RecentConnFriend confriend = (RecentConnFriend) recentConnFriends
								.get(j);
						confriend.setChatType(1);
						confriend.setLevelMsgCount(msgCount);
						confriend.setFriendsInfor(friendsInfors.get(i));
						mRecentConnFriends.add(confriend);
						break;
					}
				}

				if (!has) {
					RecentConnFriend confriend = new RecentConnFriend();
					confriend.setChatType(2);
					confriend.setFriendsInfor(friendsInfors.get(i));
					mRecentConnFriends.add(confriend);
				} else {
					// Exactly one entry is added to mRecentConnFriends for each friend in this
					// loop, so index i is the entry just added for friend i. Keep that
					// one-per-friend rule if the loop changes, or get(i) will mark the wrong
					// entry.
					mRecentConnFriends.get(i).setChatType(
							1);
				}
			}
			
			// 获取群列表信息
			list = ImClient.getInstance(getActivity()).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
			for(int i = 0;i < list.size();i++){
				String temp = list.get(i).getGroupId();
				for (int j = 0; j < recentConnFriends.size(); j++) {
					if (recentConnFriends.get(j).getUserid().equals(temp)) {
						RecentConnGroup confriend = (RecentConnGroup) recentConnFriends
								.get(j);
						confriend.setChatType(0);
						mRecentConnFriends.add(confriend);
					}
				}
			}

			// History entries that matched no friend and no group, such as strangers' chats, are
			// kept here. The duplicate check is by user id.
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
			// Entries are sorted by pin time, highest first, then by last message time, newest
			// first. For example, an entry with top time 5 comes before one with 0. At equal top
			// time, the entry with the later lastMsgTime is first.
			Collections.sort(mRecentConnFriends , new Comparator<RecentConnEntity>(){
	            public int compare(RecentConnEntity lhs , RecentConnEntity rhs) {  
	            	return lhs.getChatonTopTime() > rhs.getChatonTopTime() ? -1 
		                    : lhs.getChatonTopTime()  < rhs.getChatonTopTime()? 1
		                            : getMillonsFromDate(lhs.getLastMsgTime()) > getMillonsFromDate(rhs.getLastMsgTime()) 
		                            ? -1 : getMillonsFromDate(lhs.getLastMsgTime()) < getMillonsFromDate(rhs.getLastMsgTime()) ? 1
		                                    : 0;  
	            }  

	            /** 
	             * 获取当前加入时间的毫秒 
	             * @return long 
	             */  
	            private long getMillonsFromDate(String time) {  
	                  
	                // A null time, or one not in "yyyy-MM-dd HH:mm:ss" form, counts as 0. Such an
	                // entry sorts after every dated one with the same pin time.
	                long l = 0;  
	                if(time != null) {  
	                     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	                     try {  
	                          l = dateFormat.parse(time).getTime();  
	                     } catch (ParseException e) {  
	                          e.printStackTrace();  
	                     }  
	                }  
	                return l;  
	           }  
	      });
			recentConnFriend=ImClient
					.getInstance(getActivity()).getImFriendsService()
					.loadRecentConnFriends(ICallApplication.IM_USERNAME);
			recentConnFriendsExcept73=new ArrayList<RecentConnEntity>();
				for (int i = 0; i < recentConnFriend.size(); i++) {
					if (!recentConnFriend.get(i).getUserid().equals("73")) {
						recentConnFriendsExcept73.add(recentConnFriend.get(i));
					}
				}
				lis.clear();
				// A friend entry (type 1 or 2) goes into lis only if its user id is in the history
				// without id "73". So a friend with no chat history is never listed. Any other
				// entry is added once, deduplicated by user id, and only when that filtered
				// history is non-empty. lis keeps the sorted order.
				for (int i = 0; i < mRecentConnFriends.size(); i++){
					for (int j = 0; j < recentConnFriendsExcept73.size(); j++) {
						if(mRecentConnFriends.get(i).getChatType()==1||mRecentConnFriends.get(i).getChatType()==2){
							if(((RecentConnFriend)mRecentConnFriends.get(i)).getFriendsInfor().getUserId().equals(recentConnFriendsExcept73.get(j).getUserid())) {
							lis.add(mRecentConnFriends.get(i));
						}
						}else{
							boolean hasAdd=false;
							for (int j2 = 0; j2 < lis.size(); j2++) {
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
			
			// A new adapter over lis is created and set on every rebuild.
			msgFriendsAdapter=null;
			if (msgFriendsAdapter == null) {
				msgFriendsAdapter = new MsgFriendsAdapter(getActivity(),
						lv_friends_message, lis);
				lv_friends_message.setAdapter(msgFriendsAdapter);
			} else {
				if (lv_friends_message.getAdapter() == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(getActivity(),
							lv_friends_message, lis);
					lv_friends_message.setAdapter(msgFriendsAdapter);
				} else {
					msgFriendsAdapter.notifyDataSetChanged();
				}
			}
			mProgressDialog.dismiss();
			
			initData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Moves the entry whose user id equals the stored pinned id to the front of lis, keeping the
	 * rest in order. For example, [A, B, C, D] with C pinned becomes [C, A, B, D]. A stored "-1"
	 * means nothing is pinned, and lis is left as sorted.
	 */
	private void initData() {
		listpaixu.clear();
		
		try {
			
			String FZhidinggroopId=SharedPreferenceUtil.getInstance(getActivity()).getString("RZhidinggroopId", "");
			
			if(FZhidinggroopId==("-1")||"-1".equals(FZhidinggroopId)){
				return;
			}else{
			
			for(int i=0;i<lis.size();i++){
				// Every entry is cast to RecentConnFriend. An entry of another kind throws before
				// lis is cleared, so the catch leaves lis in its sorted order.
				if(((RecentConnFriend)lis.get(i)).getFriendsInfor().getUserId().equals(FZhidinggroopId)|| FZhidinggroopId==((RecentConnFriend)lis.get(i)).getFriendsInfor().getUserId()){
					listpaixu.add(lis.get(i));
					POS=i;
				}
			}
			for(int j=0;j<POS;j++){
				listpaixu.add(lis.get(j));
			}
			
			for(int b= POS+1;b <lis.size();b++){
				listpaixu.add(lis.get(b));
			}
			
			lis.clear();
			for (int i = 0; i < listpaixu.size(); i++) {
				lis.add(listpaixu.get(i));
			}
			if (msgFriendsAdapter == null) {
				msgFriendsAdapter = new MsgFriendsAdapter(getActivity(),
						lv_friends_message, lis);
				lv_friends_message.setAdapter(msgFriendsAdapter);
			} else {
				if (lv_friends_message.getAdapter() == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(getActivity(),
							lv_friends_message, lis);
					lv_friends_message.setAdapter(msgFriendsAdapter);
				} else {
					msgFriendsAdapter.notifyDataSetChanged();
				}
			}
			listpaixu.clear();
			}
		} catch (Exception e) {
			return;
		}
		
	}

	@Override
	public void onMessage(Map<String, String> messageMap) {
		String msgCmd = messageMap.get("cmd");
		if ("MODIFY_USERINFO".equals(msgCmd)) {
			ImClient.getInstance(getActivity()).getImChatService().fetchFriendList();
		}
		// These message commands refresh the list only while the IM client is online.
		if ("MESSAGE".equals(msgCmd) || "GET_OFFLINE_FILE".equals(msgCmd)
				|| "VOICE_RECEIVE_OVER".equals(msgCmd)||"GROUP_MSG".equals(msgCmd)
				|| "FETCH_LEAVEWORD".equals(msgCmd)||"GET_LEAVE_WORD".equals(msgCmd)) {
			// 自动登录成功
			if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
				if (!ICallApplication.isSend) {
					ICallApplication.isSend = true;
					ImClient.getInstance(getActivity()).getImChatService()
							.SendHeartBeat();
				}
				loadRecentFriends();
			}
		} else if (messageMap.get("cmd").equals("DELETE_FRIEND")) {
			loadRecentFriends();
		} else if (messageMap.get("cmd").equals("ADD_FRIEND")) {
			loadRecentFriends();
		} else if(messageMap.get("cmd").equals("FETCH_FRIEND_LIST")){// 调用fetchFriendList 后 取出好友列表
			loadRecentFriends();
		}else if(messageMap.get("cmd").equals("FETCH_FRIEND_END")){// 调用fetchFriendList 后 取出好友列表
			loadRecentFriends();
		}else if(messageMap.get("cmd").equals("ADD_BLACKLIST")){
			msgFriendsAdapter.notifyDataSetChanged();
		}else if(messageMap.get("cmd").equals("REMOVE_BLACKLIST")){
			msgFriendsAdapter.notifyDataSetChanged();
		}else if(messageMap.get("cmd").equals("MSMESSAGE")){
			loadRecentFriends();
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_meeting_assistant:
				startActivity(new Intent(getActivity(), MeetingAssistant.class));
				break;
			case R.id.ll_red_packet_assistant:
				
				startActivity(new Intent(getActivity(), RedPacketAssistant.class));
				break;
			case R.id.ll_system_message:
				startActivity(new Intent(getActivity(), SystemMessages.class));
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 indexes lis, the same list the adapter was given.
		RecentConnEntity recentConnEntity = lis.get(arg2);

		Intent intent = new Intent(getActivity(), MessageIntoActivity.class);
		intent.putExtra("recent", true);
		// Friend entries (types 1 and 2) open a chat with CHAT_TYPE_FRIEND and the FriendsInfor.
		// Group entries (type 0) use CHAT_TYPE_GROUP and the ChatGroupEntity. Any other type starts
		// the activity with only "recent" set.
		if (recentConnEntity.getChatType() == 2) {
			RecentConnFriend recentConnFriend =  (RecentConnFriend) recentConnEntity;
			 
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
			intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
		} else if(recentConnEntity.getChatType() == 0){
			RecentConnGroup recentConnGroup =  (RecentConnGroup) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
			intent.putExtra("chatGroupEntity", recentConnGroup.getChatGroupEntity());
		}else if(recentConnEntity.getChatType() == 1){
			RecentConnFriend recentConnFriend =  (RecentConnFriend) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
			intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
		}

		getActivity().startActivity(intent);
		
	}
	/**
	 * 注册监听
	 * 
	 */
	class IMstartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("FETCH_FRIEND_LIST")) { // 调用fetchFriendList 后 取出好友列表
				loadRecentFriends();
			} else {
				String loginInfo = intent.getStringExtra("im_logininfo");
				int loginCode = intent.getIntExtra("im_logincode", 0);
				// loginCode defaults to 0 when the extra is missing. That matches neither branch,
				// so the receiver stays registered and the dialog stays shown.
				if (loginCode == -1) {
					// 隐藏提示框
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					Toast.makeText(getActivity(), loginInfo, Toast.LENGTH_LONG)
							.show();
					getActivity().unregisterReceiver(this);
				} else if (loginCode == 200) {
					if (!ICallApplication.isSend) {
						ICallApplication.isSend = true;
						ImClient.getInstance(getActivity()).getImChatService()
								.SendHeartBeat();
					}
					// 隐藏提示框
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					loadRecentFriends();
					getActivity().unregisterReceiver(this);
				}
			}
		}
	}
	private class broadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		if(arg1.getAction().equals("get_friend_messge")||arg1.getAction().equals("FetchFriendList")){
			loadRecentFriends();
		}
		}

	}
}
