/*
 * Lets the user pick friends to put into a chat group: either a new group, or the existing group
 * whose id comes in the intent. The friend list comes from the in-memory online list or from the
 * local database. The search box refills a filtered list, and each friend's selection is kept by
 * user id in isSelected. On complete, the screen either asks the IM service to create a group or
 * calls addmember directly. In the create flow, the GROUP_ITEM reply supplies groupId, and a
 * GROUP_MEMBER_ITEM naming the current user triggers addmember. The screen closes once enough
 * matching member items arrive, and it opens the group chat first unless the group already
 * existed.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.dao.IMDatabaseDao;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as an IM message listener from onStart until onDestroy, so onMessage runs for each
 * message the client delivers while the screen lives.
 */
public class IMGroupChooseContactActivity extends BaseActivity implements View.OnClickListener, IMessageListener, AdapterView.OnItemClickListener {

	private EditText              et_result;
	private TextView              title;
	private ListView              lv_friends;
	private FriendsListAdapter    adapter;
	private TextView              tv_complete;
	/**
	 * The list the adapter shows. notifylistview clears and refills it in place, so the adapter
	 * keeps the same reference. It is null or empty when no friends were loaded.
	 */
	private List<FriendsInfor>    friendsInfors;
	/**
	 * Holds a selection flag per user id and starts false for every loaded friend. onItemClick
	 * toggles it, and both getView and addmember read it.
	 */
	private Map<String, Boolean>  isSelected;

	/**
	 * The ";"-joined ids last sent for adding. onMessage counts only member items whose userid is
	 * one of them.
	 */
	private String addFriendsUids;
	/**
	 * Current members of groupId, read from the database. onItemClick refuses to select anyone
	 * listed here.
	 */
	private List<ChatGroupMemberEntity> chatGroupMemberEntities = new ArrayList<ChatGroupMemberEntity>();
	/**
	 * Stays empty in the create flow until the GROUP_ITEM reply sets it.
	 */
	private String groupId = "";

	private MyProgressDialog myProgressDialog;
	/**
	 * Each addmember call raises this by the number of selected friends, and each matching
	 * GROUP_MEMBER_ITEM raises recMemCount. The screen is done when recMemCount >= addMemCount.
	 */
	private int   addMemCount = 0;
	private int   recMemCount = 0;
	/**
	 * When true, completion only finishes the screen and does not open the group chat.
	 */
	private boolean isGroupExist = false;
	private boolean isCreate = false;
	
	/**
	 * Unfiltered copy of the loaded friends. Filtering reads from it, and addmember walks it.
	 */
	private List<FriendsInfor> myFriendsInfors = new ArrayList<FriendsInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_choose_contact);
		


		// isCreate chooses the flow. In the create flow groupId stays empty here and isGroupExist
		// stays false.
		isCreate = getIntent().getBooleanExtra("isCreate", false);
		if (!isCreate) {
			groupId = getIntent().getStringExtra("groupId");
			// 是否是系统中存在的组
			this.isGroupExist = getIntent().getBooleanExtra("groupexist", false);
		}

		// initViews must run first, because initData sets the adapter on lv_friends.
		initViews();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();

		ImClient.getInstance(this).registerMessageListener(this);

		// The member list is reread each time the screen starts, so the duplicate check uses
		// current database contents. In the create flow groupId is still empty at this point.
		chatGroupMemberEntities = IMDatabaseDao.getInstance(this).getChatMemberByGroupid(ICallApplication.IM_USERNAME, groupId);
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}
	
	// 初始化控件
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("添加群组成员");

		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setOnClickListener(this);

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_result = (EditText) findViewById(R.id.et_result);
		// Every edit refilters the list through MyInputWatcher.afterTextChanged.
		et_result.addTextChangedListener(new MyInputWatcher());

		lv_friends = (ListView) findViewById(R.id.lv_friends);
		lv_friends.setOnItemClickListener(this);
	}
	
	/**
	 * Rebuilds the shown list from the full copy in myFriendsInfors. Matching is a plain
	 * case-sensitive substring test, and empty text matches every friend. friendsInfors is this
	 * screen's own copy, so the refill leaves IMGlobalEnv.onlineFriends as it is.
	 */
	private void notifylistview(){
		// adapter is null when no friends were loaded, so filtering then does nothing.
		if(adapter != null){
			String str=et_result.getText().toString();		
			friendsInfors.clear();
			for (int i = 0; i < myFriendsInfors.size(); i++) {
				FriendsInfor beans=myFriendsInfors.get(i);
				if(beans.getRealName().contains(str)){
					friendsInfors.add(beans);
				}
			}
			adapter.notifyDataSetChanged();
		}
		
	}

	// 初始化listview的Adapter
	private void initData() {
		// When online a copy of the in-memory online list is used, but only if it is non-empty.
		// Otherwise friends come from the local database. Online with no online friends,
		// friendsInfors stays null and the toast below shows.
		if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
			if(IMGlobalEnv.onlineFriends.size()>0){
				friendsInfors = new ArrayList<FriendsInfor>(IMGlobalEnv.onlineFriends);
			}
			
		}else{
			friendsInfors = ImClient.getInstance(this).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		}
		
		if (friendsInfors == null || friendsInfors.size() == 0) {
			Toast.makeText(this, "暂无好友", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Keep a full copy before any filtering, because the search refills friendsInfors.
		myFriendsInfors.clear();
		myFriendsInfors.addAll(friendsInfors);
		// getView and addmember unbox these values, so each loaded user id gets an entry here.
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < friendsInfors.size(); i++) {
			isSelected.put(friendsInfors.get(i).getUserId(), false);
		}

		adapter = new FriendsListAdapter(this, friendsInfors, isSelected);
		lv_friends.setAdapter(adapter);
	}

	// listview adapter
	public class FriendsListAdapter extends BaseAdapter {
		private Context            context;
		private List<FriendsInfor> mContactList;
		/**
		 * The same map object as the activity's isSelected, so toggles made there show after
		 * notifyDataSetChanged.
		 */
		Map<String, Boolean>       isSelected;

		public FriendsListAdapter(Context context, List<FriendsInfor> mContactList, Map<String, Boolean> isSelected) {
			this.context 	  = context;
			this.mContactList = mContactList;
			this.isSelected   = isSelected;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FriendsInfor bean = (FriendsInfor) getItem(position);
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.im_choose_contact_item, null);

			CircularImage img_head  = (CircularImage) view.findViewById(R.id.img_head);
			TextView tv_name        = (TextView) view.findViewById(R.id.tv_name);
			ImageView  img_hook     = (ImageView) view.findViewById(R.id.img_hook);
			
			// The row is new, so its tag is null unless it is set just below. The remote image
			// therefore loads only for URLs longer than 10 characters, and other rows keep the
			// default head picture.
			if(bean.getDownloadUrl() != null && bean.getDownloadUrl().length() > 10){
				img_head.setTag(bean.getDownloadUrl());
			}
			img_head.setImageResource(R.drawable.headpic_call);
			
			if(img_head.getTag() != null && img_head.getTag().equals(bean.getDownloadUrl())){
				// The stored value is appended to a fixed base address.
				Utils.displayImage(img_head, "http://img.example/app" + bean.getDownloadUrl());
			}
			
			tv_name.setText(bean.getRealName());

			// The hook follows the map, so it stays correct for whichever friend fills this row
			// after filtering.
			if(isSelected.get(bean.getUserId())){
				img_hook.setVisibility(View.VISIBLE);
			}else{
				img_hook.setVisibility(View.GONE);
			}
			return view;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			// Nothing happens when no friends were loaded.
			if(friendsInfors == null || myFriendsInfors.size() == 0){
				return;
			}
			
			if (isCreate) {
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();

				// This only sends the request. Members are added later from onMessage, after the
				// GROUP_ITEM and the user's own GROUP_MEMBER_ITEM arrive.
				ImClient.getInstance(this).getImChatService().createChatGroup("", "", "1");
			} else {
				addmember();
			}
			break;
		}
	}


	// 添加群组成员
	private void addmember() {
		 // Selected ids are joined with ";", e.g. two picks give "u1;u2" and raise addMemCount by
		 // 2. Friends picked before a search narrowed the list are included.
		 StringBuilder sbUids = new StringBuilder();
	        for(int i = 0; i < myFriendsInfors.size(); i++){
	        	FriendsInfor finfo = myFriendsInfors.get(i);
	            if(isSelected.get(myFriendsInfors.get(i).getUserId())){
	            	if(sbUids.length() == 0){
	                    sbUids.append(finfo.getUserId());
	            	}else{
	            		sbUids.append(";" + finfo.getUserId());
	            	}
	            	addMemCount++;
	            }
	        }
	        
	        // With nothing selected, no command is sent and no dialog is shown.
	        if(sbUids.length() > 0){
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();

				addFriendsUids = sbUids.toString();
	        	ImClient.getInstance(IMGroupChooseContactActivity.this).getImChatService().sendAddGroupMemberCmd(groupId, addFriendsUids);
	        }
	        

	}

	@Override
	public void onMessage(Map<String, String> messageMap) {
		// Every message from the IM client arrives here while the screen is registered.
		String cmd = messageMap.get("cmd");
		if ("GROUP_ITEM".equals(cmd)) {
			// The returned id replaces the empty one, and parseGroupCmd also adds the group to the
			// global list.
			groupId = parseGroupCmd(messageMap);
		} else if ("GROUP_MEMBER_ITEM".equals(cmd)) {
			if (myProgressDialog != null) {
				// The creation dialog is closed here, and addmember opens its own.
				myProgressDialog.dismiss();
			}
			// Only a member item naming the current user starts adding the picked friends.
			if (groupId != null && ICallApplication.IM_USERNAME.equals(messageMap.get("username"))) {
				addmember();
			}
		}
		
		// The id must equal one of the ";"-joined ids. Each matching member item counts as
		// one confirmed addition.
		if(addFriendsUids != null && messageMap.get("userid") != null && Arrays.asList(addFriendsUids.split(";")).contains(messageMap.get("userid"))){
			if ("GROUP_MEMBER_ITEM".equals(cmd)) {
				recMemCount++;
			}
			
			// Example: sending two ids makes addMemCount 2, so the second matching member item
			// reaches it and the screen closes.
			if(recMemCount >= addMemCount){
				// The group is reread through the friends service so that the chat screen receives
				// the stored entity.
				ChatGroupEntity chatGroupEntity = ImClient.getInstance(this).getImFriendsService().queryGroupById(this, ICallApplication.IM_USERNAME, groupId);
				myProgressDialog.dismiss();
				if(!isGroupExist){
					Intent intent = new Intent(this, MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					intent.putExtra("chatGroupEntity", chatGroupEntity);
					startActivity(intent);
				}
				
				finish();
			}
			
		}
	}

	// 解析返回的group信息
	private String parseGroupCmd(Map<String, String> messageMap) {
		// Builds a group entity from the reply fields, appends it to IMGlobalEnv.chatGroupList and
		// returns its id. The returned id is null when the message has no groupid.
		String groupId = messageMap.get("groupid");
		String groupName = messageMap.get("groupname");
		String groupCreator = messageMap.get("groupcreator");
		String groupType = messageMap.get("grouptype");
		String groupBulletin = messageMap.get("groupbulletin");
		String groupTheme = messageMap.get("grouptheme");
		String groupTime = messageMap.get("grouptime");
		String groupMode = messageMap.get("groupmode");
		String groupImagePath = messageMap.get("imagepath");

		ChatGroupEntity chatGroupEntity = new ChatGroupEntity(groupId, groupName, groupCreator, groupType, groupBulletin, groupTheme, groupTime, groupMode, groupImagePath, null);

		IMGlobalEnv.chatGroupList.add(chatGroupEntity);
		return 	groupId;
		
	}
	
	/**
	 * Only afterTextChanged has an effect. The other two callbacks change nothing.
	 */
	class MyInputWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			@SuppressWarnings("unused")
			String newText = et_result.getText().toString().trim();
		}

		@Override
		public void afterTextChanged(Editable s) {
			notifylistview();
			
			if (friendsInfors == null) {
				return;
			}
			// After notifylistview every entry matches, so any match leaves the list visible. With
			// no match the loop runs zero times and visibility stays as it was.
			int size = friendsInfors.size();
			for (int i = 0; i < size; i++) {
				if (friendsInfors.get(i).getRealName().contains(et_result.getText().toString())) {
					lv_friends.setVisibility(View.VISIBLE);
				}else{
					lv_friends.setVisibility(View.GONE);
				}
			}
			
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered friendsInfors shown by the adapter. Friends already in the
		// group are refused before any toggle.
		for (ChatGroupMemberEntity groupMemberEntity : chatGroupMemberEntities) {
			if (groupMemberEntity.getUserid().equals(friendsInfors.get(position).getUserId())) {
				Toast.makeText(this, "该成员已在群组中，不能重复添加", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Flips the flag. The row's hook updates on notifyDataSetChanged, and addmember reads the
		// new value.
		isSelected.put(friendsInfors.get(position).getUserId(), !isSelected.get(friendsInfors.get(position).getUserId()));
		
		adapter.notifyDataSetChanged();
	}
}
