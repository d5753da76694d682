/*
 * Shows and edits the settings of one group chat, whose group id and creator id arrive as intent
 * extras. Each time the screen starts, initViews binds the widgets and initData loads the member
 * list, the creator-only controls and the pin, notification and shield switches, with the last
 * three read from SharedPreferences. Clicks go through onClick, which flips the in-memory flags,
 * writes them back to preferences and, for pinning and shielding, also tells the IM service.
 * Deleting or leaving the group and removing a member register this activity as a message listener
 * before sending a command, and onMessage closes the screen or rebuilds the member grid when the
 * reply arrives. GridviewAdapter draws the members, plus an add tile for the creator, in either a
 * normal or a delete mode.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.bean.MyChatGroupMemberEntity;
import com.lorvario.taojinoaSH.im.group.IMGroupChooseContactActivity;
import com.lorvario.taojinoaSH.im.group.ModifyGroupNameActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyGridView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊设置页
 */
public class GroupSettingsActivity extends BaseActivity implements OnClickListener, IMessageListener{

	private CheckBox cb_shield;//群屏蔽
	private TextView title,tv_groupname;//标题和群名称
	private ImageView imageView2,cb_group_zd_m,cb_group_new_message_t;//删除群减号图片,置顶,消息通知
	private MyGridView mGridView;
	private RelativeLayout rl_delete,rl_name,rl_group_zd_m,rl_group_new_message_t;
	private LinearLayout rl_group_delete_number;
	private Button btn_delete;
	/**
	 * Members from the IM service. For the creator it also ends with one
	 * MyChatGroupMemberEntity(1) add tile, so its size is the member count plus one. The whole
	 * list is replaced on each reload.
	 */
	private List<ChatGroupMemberEntity> chatGroupMemberEntities;
	private String groupId;//群id
	private String groupCreator;//群主id
	/**
	 * Shown while a delete, exit or member-removal command waits for its reply; onMessage
	 * dismisses it.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Holds whichever confirmation dialog was shown last; the cancel and confirm handlers close it
	 * through this field.
	 */
	private Dialog dialog;//清除群聊
	private GridviewAdapter mAdapter;//适配器
	/**
	 * iszhiding mirrors the pin switch. isnewmessage is true when this group is in the muted list,
	 * which draws the switch off. ispingbi is true when the group is shielded, which draws the
	 * switch on.
	 */
	private boolean iszhiding=false,isnewmessage=false,ispingbi=false;//判断是否置顶和是否接收通知和屏蔽 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_settings);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both calls run in onStart rather than onCreate, so the grid, group name and switches are
		// re-read whenever the screen returns, for example after renaming or adding members in the
		// screens opened from here.
		initViews();	
		initData();
	}

	@Override
	protected void onDestroy() {
		// Undoes the listener registration made when a delete, exit or member removal was started.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		title=(TextView)findViewById(R.id.title_name);//标题
		title.setText("聊天设置");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {//返回键
			@Override
			public void onClick(View arg0) {
				// Result code 200 with finish=true marks a plain back press; the onMessage paths
				// send finish=false after the group is deleted or left.
				Intent intent = new Intent(GroupSettingsActivity.this,MessageIntoActivity.class);//启动
				intent.putExtra("finish", true);
				setResult(200, intent);
				finish();
			}
		});
		tv_groupname=(TextView) findViewById(R.id.tv_groupname);//群名称
		cb_group_zd_m=(ImageView) findViewById(R.id.cb_group_zd_m);//置顶
		cb_group_new_message_t=(ImageView) findViewById(R.id.cb_group_new_message_t);//消息通知
		btn_delete=(Button) findViewById(R.id.btn_delete2);
		btn_delete.setOnClickListener(this);
		mGridView=(MyGridView) findViewById(R.id.mGridView);
		rl_delete=(RelativeLayout) findViewById(R.id.rl_delete);
		rl_name=(RelativeLayout) findViewById(R.id.rl_name);
		rl_delete.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_group_delete_number=(LinearLayout) findViewById(R.id.rl_group_delete_number);
		rl_group_delete_number.setOnClickListener(this);
		rl_group_zd_m=(RelativeLayout) findViewById(R.id.rl_group_zd_m);
		rl_group_zd_m.setOnClickListener(this);
		rl_group_new_message_t=(RelativeLayout) findViewById(R.id.rl_group_new_message_t);
		rl_group_new_message_t.setOnClickListener(this);
		cb_shield=(CheckBox) findViewById(R.id.cb_shield);//群屏蔽开关
		cb_shield.setOnClickListener(this);
		imageView2=(ImageView) findViewById(R.id.imageView2);//删除群减号图片		
	}
	/**
	 * 数据获取初始化
	 */
	private void initData() {
		groupId=getIntent().getStringExtra("groupId");//获取群id
		// groupCreator is compared with the logged-in uid IMGlobalEnv.FromUid to decide whether
		// the user owns the group and gets the creator-only controls.
		groupCreator=getIntent().getStringExtra("groupCreator");//获取群主id
		//获取联系人信息
		try {
			// If the lookup throws, an empty list is used so the grid and the creator's add tile
			// still work.
			chatGroupMemberEntities = ImClient.getInstance(this).getImFriendsService().getGroupMembers( ICallApplication.IM_USERNAME, groupId);
		} catch (Exception e1) {e1.printStackTrace(); chatGroupMemberEntities = new ArrayList<ChatGroupMemberEntity>();}
		//群主是自己执行
		if (IMGlobalEnv.FromUid.equals(groupCreator)) {
			// Only the creator sees the remove-members row and its minus icon. For others the row
			// is GONE, while the minus image is INVISIBLE and still keeps its space.
			rl_group_delete_number.setVisibility(View.VISIBLE);//可操作
			imageView2.setVisibility(View.VISIBLE);		
			//默认添加最后一个用户
			chatGroupMemberEntities.add(new MyChatGroupMemberEntity(1));
			//修改为删除此群
			btn_delete.setText("删除此群");
		} else {
			rl_group_delete_number.setVisibility(View.GONE);//无法操作
			imageView2.setVisibility(View.INVISIBLE);
			//退出此群
			btn_delete.setText("退出此群");
		}
		//判断是否置顶
		try{
			// The pin key holds one group id, so this key can mark only one group as pinned at a
			// time; the toggle writes "-1" when unpinning.
			String ZhidinggroopId=SharedPreferenceUtil.getInstance(this).getString("ZhidinggroopId", "");
			if(groupId.equals(ZhidinggroopId)){
				cb_group_zd_m.setBackgroundResource(R.drawable.switch_on);
				iszhiding=true;
			}else{
				iszhiding=false;
				cb_group_zd_m.setBackgroundResource(R.drawable.switch_off);
			}
		}catch(Exception e){
			cb_group_zd_m.setBackgroundResource(R.drawable.switch_off);
		}
		//判断是否接收通知
		try{
			// The preference key "groupId" holds a serialized list of group ids with notifications
			// turned off. Membership draws the switch off and sets isnewmessage, so isnewmessage
			// means muted. Any read or parse failure falls back to showing notifications on, and
			// with an empty list the loop never runs, so the switch keeps its layout background.
			String FfriendId=SharedPreferenceUtil.getInstance(this).getString("groupId", "");
			ArrayList<String> FfriendIdl=(ArrayList<String>) MD5.String2SceneList(FfriendId);
			for(int i=0;i<FfriendIdl.size();i++){
				if(FfriendIdl.get(i).equals(groupId)){
					cb_group_new_message_t.setBackgroundResource(R.drawable.switch_off);
					isnewmessage=true;
					break;
				}else{
					cb_group_new_message_t.setBackgroundResource(R.drawable.switch_on);
				}
			}
		}catch(Exception e){
			cb_group_new_message_t.setBackgroundResource(R.drawable.switch_on);
		}
		//判断是否屏蔽
		try{
			// The "pingbi" key holds the serialized list of shielded group ids. Here membership
			// draws the switch on, the opposite of the notification list.
			String FfriendId=SharedPreferenceUtil.getInstance(this).getString("pingbi", "");
			ArrayList<String> FfriendIdl=(ArrayList<String>) MD5.String2SceneList(FfriendId);
			for(int i=0;i<FfriendIdl.size();i++){
				if(FfriendIdl.get(i).equals(groupId)){
					cb_shield.setBackgroundResource(R.drawable.switch_on);
					ispingbi=true;
					break;
				}else{
					cb_shield.setBackgroundResource(R.drawable.switch_off);
				}
			}
		}catch(Exception e){
			cb_shield.setBackgroundResource(R.drawable.switch_off);
		}
		//适配器赋值
		mAdapter=new GridviewAdapter(this, chatGroupMemberEntities,true);
		// The adapter starts in normal mode (isdian true), so no minus badges are shown.
		mGridView.setAdapter(mAdapter);		
		//获取群名称
		if(groupId != null && !"".equals(groupId)){
			ChatGroupEntity chatGroupEntity = ImClient.getInstance(this).getImFriendsService().queryGroupById(this, ICallApplication.IM_USERNAME, groupId);
			chatGroupEntity.getGroupName();
			// Names that start with {a}, {b} or {c} lose that three-character prefix for display,
			// so "{b}Sales" shows as "Sales".
			if(chatGroupEntity.getGroupName().startsWith("{a}") || chatGroupEntity.getGroupName().startsWith("{b}") || chatGroupEntity.getGroupName().startsWith("{c}")){
				tv_groupname.setText(chatGroupEntity.getGroupName().substring(3,chatGroupEntity.getGroupName().length()));
			}else{
				tv_groupname.setText(chatGroupEntity.getGroupName());
			}
		}
	}

	/**
	 * 删除任务
	 */
	private void deleteJob() {
		//如果是群主，说明需要执行删除群操作，否则是退出群操作
		if (IMGlobalEnv.FromUid.equals(groupCreator)) {
			myProgressDialog = new MyProgressDialog(this, "正在删除群组");
			myProgressDialog.show();
			// The listener is registered before the command is sent, so the DELETE_GROUP or
			// EXIT_GROUP reply reaches onMessage, which dismisses this progress dialog and
			// finishes the screen.
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService().sendDeleteGroupCmd(groupId);
		} else {
			myProgressDialog = new MyProgressDialog(this, "正在退出群组");
			myProgressDialog.show();
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService().sendExitGroupCmd(groupId);
		}
	}

	/**
	 * 监听keydown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same result path as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(GroupSettingsActivity.this,MessageIntoActivity.class);//启动
			intent.putExtra("finish", true);
			setResult(200, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_shield://屏蔽按钮

			 try {
				// Reads the shielded list fresh from preferences, then flips ispingbi and the
				// switch, updates the list and tells the server through IngoreGroup, with "1" to
				// shield and "0" to unshield.
				ArrayList<String> friendIdl=(ArrayList<String>) MD5.String2SceneList(SharedPreferenceUtil.getInstance(this).getString("pingbi", ""));
				 if(ispingbi){
					 cb_shield.setBackgroundResource(R.drawable.switch_off);
					 ispingbi=false;
					 for(int i=0;i<friendIdl.size();i++){	
						 if(friendIdl.get(i)==groupId||groupId.equals(friendIdl.get(i))){
							 friendIdl.remove(i);
						 }
					 }
					 ImClient.getInstance(this).getImChatService().IngoreGroup(groupId, "0");
				 }else{
					 cb_shield.setBackgroundResource(R.drawable.switch_on);
					 ispingbi=true;
					 friendIdl.add(groupId);
					 //屏蔽
					 ImClient.getInstance(this).getImChatService().IngoreGroup(groupId, "1");
				 }
				 try {
					 // An emptied list is stored as an empty string instead of being serialized.
					 if(friendIdl.size()==0){
						  SharedPreferenceUtil.getInstance(getApplicationContext()).putString("pingbi", "", true);
					 }else{
						 String FfriendId2=MD5.SceneList2String(friendIdl);
						 SharedPreferenceUtil.getInstance(getApplicationContext()).putString("pingbi", FfriendId2, true);
					 }				
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// If reading or parsing the stored list throws, the click always shields the
				// group: a new one-element list holding this group replaces the stored one,
				// whatever ispingbi was.
				ArrayList<String> Ffriendal=new ArrayList<String>();
				cb_shield.setBackgroundResource(R.drawable.switch_on);
				ispingbi=true;
				Ffriendal.add(groupId);
				//屏蔽
				ImClient.getInstance(this).getImChatService().IngoreGroup(groupId, "1");
			
				try {
					String FfriendId=MD5.SceneList2String(Ffriendal);
					SharedPreferenceUtil.getInstance(getApplicationContext()).putString("pingbi", FfriendId, true);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}		

			break;
		case R.id.btn_delete2://退出群组
			//弹出对话框
			LayoutInflater inflater = LayoutInflater.from(this);
			// Delete and exit share one dialog layout; only the question text differs, depending
			// on whether the user is the creator.
			View view = inflater.inflate(R.layout.dialog_friend_setting_delete, null);
			TextView t = (TextView)view.findViewById(R.id.tv_delete_infomation);
			if (IMGlobalEnv.FromUid.equals(groupCreator)) {
				t.setText("确认要删除此群吗？");
			} else {
				t.setText("确认要退出此群吗？");
			}
			dialog = new Dialog(this,R.style.dialog1);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			view.findViewById(R.id.btn_dialog_delete_cal).setOnClickListener(new OnClickListener() {//取消
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			view.findViewById(R.id.btn_dialog_delete_ens).setOnClickListener(new OnClickListener() {//确定
				@Override
				public void onClick(View arg0) {
					// Confirm dismisses the dialog first, then deleteJob shows progress and sends
					// the command.
					dialog.dismiss();
					deleteJob();
				}
			});
			break;
		case R.id.rl_delete://清除群聊
			// 弹出对话框
			LayoutInflater inflater1 = LayoutInflater.from(this);
			// Reuses the delete dialog layout, here with the clear-history question.
			View view1 = inflater1.inflate(R.layout.dialog_friend_setting_delete, null);
			TextView t1 = (TextView)view1.findViewById(R.id.tv_delete_infomation);
			t1.setText("确认要清空该群组的聊天记录吗？");
			dialog = new Dialog(this,R.style.dialog1);
			dialog.setContentView(view1);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			view1.findViewById(R.id.btn_dialog_delete_cal).setOnClickListener(new OnClickListener() {//取消
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			view1.findViewById(R.id.btn_dialog_delete_ens).setOnClickListener(new OnClickListener() {//确定
				@Override
				public void onClick(View arg0) {
					// History is cleared only while IMClientState is IM_STATE_ONLINE. Otherwise a toast is
					// shown and the dialog stays open.
					if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){//判断IM连接状态
						ImClient.getInstance(GroupSettingsActivity.this).getImFriendsService().clearHistroyById(ICallApplication.IM_USERNAME,groupId);
						dialog.cancel();
						Toast.makeText(GroupSettingsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GroupSettingsActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();//服务器未连接
					}
				}
			});			
			break;
		case R.id.rl_name://修改群昵称
			// Only the creator can open the rename screen; for other members this row does
			// nothing.
			if (IMGlobalEnv.FromUid.equals(groupCreator)) {
				Intent intent = new Intent(this,ModifyGroupNameActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
			break;
		case R.id.rl_group_delete_number://删除成员
			if (IMGlobalEnv.FromUid.equals(groupCreator)) {
				// Rebuilds the adapter in delete mode (isdian false) over the same list. This
				// shows the minus badges and lets the creator remove a member by tapping an
				// avatar.
				mAdapter = new GridviewAdapter(this,chatGroupMemberEntities,false);
				mGridView.setAdapter(mAdapter);
			}
			break;
		case R.id.rl_group_zd_m://置顶
			// Pinning writes this group id to the single pin key and calls setFriendChatOnTop.
			// Unpinning writes "-1" and calls cancelFriendChatOnTop. The flag and switch change
			// before the calls.
			if(iszhiding){
				cb_group_zd_m.setBackgroundResource(R.drawable.switch_off);
				iszhiding=false;		
				SharedPreferenceUtil.getInstance(getApplicationContext()).putString("ZhidinggroopId", "-1", true);
				ImClient.getInstance(context).getImFriendsService().cancelFriendChatOnTop(ICallApplication.IM_USERNAME, groupId);
				
			}else{
				cb_group_zd_m.setBackgroundResource(R.drawable.switch_on);
				iszhiding=true;
				SharedPreferenceUtil.getInstance(getApplicationContext()).putString("ZhidinggroopId", groupId, true);
				ImClient.getInstance(context).getImFriendsService().setFriendChatOnTop(ICallApplication.IM_USERNAME, groupId);
			}
			break;
		case R.id.rl_group_new_message_t:
			try {//此方法为 有为否 无为设 直接创建 然后删除
				// Unlike shielding, the notification toggle changes only the local "groupId" list
				// and makes no IM service call. Turning notifications on removes this group from
				// the list, and turning them off adds it.
				ArrayList<String> friendIdl=(ArrayList<String>) MD5.String2SceneList(SharedPreferenceUtil.getInstance(this).getString("groupId", ""));
				 if(isnewmessage){
					 cb_group_new_message_t.setBackgroundResource(R.drawable.switch_on);
					 isnewmessage=false;
					 for(int i=0;i<friendIdl.size();i++){	
						 if(friendIdl.get(i)==groupId||groupId.equals(friendIdl.get(i))){
							 friendIdl.remove(i);
						 }
				 }
			}else{
					   cb_group_new_message_t.setBackgroundResource(R.drawable.switch_off);
						isnewmessage=true;
						friendIdl.add(groupId);
			}
				try {
					// An emptied list is stored as an empty string, the same as for the shield
					// list.
					if(friendIdl.size()==0){
						SharedPreferenceUtil.getInstance(getApplicationContext()).putString("groupId", "", true);
					}else{
						 String FfriendId2=MD5.SceneList2String(friendIdl);
						 SharedPreferenceUtil.getInstance(getApplicationContext()).putString("groupId", FfriendId2, true);	
					}					
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// A failed read or parse is treated as a fresh list, so the click always mutes
				// this group.
				ArrayList<String> Ffriendal=new ArrayList<String>();	
				cb_group_new_message_t.setBackgroundResource(R.drawable.switch_off);
				isnewmessage=true;
				Ffriendal.add(groupId);
				try {
					String FfriendId=MD5.SceneList2String(Ffriendal);
					SharedPreferenceUtil.getInstance(getApplicationContext()).putString("groupId", FfriendId, true);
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
	 * Handles the server replies to commands sent from this screen; it receives them only after a
	 * delete, exit or member removal has registered the activity.
	 */
	@Override
	public void onMessage(Map<String, String> message) {
		//点击删除群马上执行删除任务，finish activity然后会发现删除成功
		String cmd = message.get("cmd");
		// Only a DELETE_GROUP message naming this group closes the screen.
		if ("DELETE_GROUP".equals(cmd) && groupId.equals(message.get("groupid"))) {
			//取消进度框
			if (myProgressDialog != null) myProgressDialog.dismiss();
			Intent intent = new Intent(this,MessageIntoActivity.class);
			// Unlike the back-press paths, which send true, this path reports finish=false.
			intent.putExtra("finish", false);
			setResult(200, intent);
			finish();
		} else if ("EXIT_GROUP".equals(cmd)) {
			//取消进度框
			if (myProgressDialog != null) myProgressDialog.dismiss();
			// Only our own exit from this group closes the screen. Another member's exit reloads
			// the grid in normal mode, with the creator's add tile.
			if (message.get("groupid").equals(groupId) && IMGlobalEnv.FromUid.equals(message.get("fromuid"))) {
				//退出成功，返回
				Intent intent = new Intent(this,MessageIntoActivity.class);
				intent.putExtra("finish", false);
				setResult(200, intent);
				finish();
			} else {
				//别人退出，界面变化
				try {
					// The member list is reloaded from the service instead of being edited in
					// place, and the creator's add tile, which exists only locally, is appended
					// again.
					chatGroupMemberEntities = ImClient.getInstance(this).getImFriendsService().getGroupMembers( ICallApplication.IM_USERNAME, groupId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (IMGlobalEnv.FromUid.equals(groupCreator)) {
					chatGroupMemberEntities.add(new MyChatGroupMemberEntity(1));
				}
				// The grid is rebuilt in normal mode.
				mAdapter = new GridviewAdapter(this,chatGroupMemberEntities,true);
				mGridView.setAdapter(mAdapter);
			}
		} else if ("DELETE_GROUP_MEMBER".equals(cmd)) {
			//把群成员变少, 群主多加一个
			try {
				// A removal also reloads the members and returns the grid to normal mode (isdian
				// true), which ends the delete mode started from the remove-members row.
				chatGroupMemberEntities = ImClient.getInstance(this).getImFriendsService().getGroupMembers( ICallApplication.IM_USERNAME, groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (IMGlobalEnv.FromUid.equals(groupCreator)) {
				//默认添加最后一个用户
				chatGroupMemberEntities.add(new MyChatGroupMemberEntity(1));
			}
			mAdapter = new GridviewAdapter(this,chatGroupMemberEntities,true);
			mGridView.setAdapter(mAdapter);

			//取消进度框
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}		
		}
	}

	
	/**
	 * Grid adapter over the member list. isdian true means normal mode. false means delete mode,
	 * where minus badges show and the creator can tap an avatar to remove that member.
	 */
	class GridviewAdapter extends BaseAdapter{

		private Context mContext;
		private List<ChatGroupMemberEntity>chatGroupMemberEntityLists;
		private boolean isdian;

		public GridviewAdapter(Context context,List<ChatGroupMemberEntity> chatGroupMemberEntityLists,boolean isdian){
			this.mContext = context;
			this.isdian=isdian;
			// Keeps the list reference it is given; the activity builds a new adapter whenever it
			// replaces or reloads its list.
			this.chatGroupMemberEntityLists = chatGroupMemberEntityLists;
		}

		@Override
		public int getCount(){
			return chatGroupMemberEntityLists.size();
		}

		@Override
		public Object getItem(int position){
			return chatGroupMemberEntityLists.get(position);
		}

		@Override
		public long getItemId(int position){
			// The position doubles as the id, because rows have no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			final ChatGroupMemberEntity chatGroupMemberEntity = chatGroupMemberEntityLists.get(position);
			// Every call inflates a fresh view and ignores convertView, so row views are never
			// recycled.
			View view=null;
			if(chatGroupMemberEntity instanceof MyChatGroupMemberEntity){

				view = View.inflate(mContext, R.layout.im_groupinfo_adddel, null);
				Button bnFun = (Button)view.findViewById(R.id.bnfun);
				// Type 1 marks the add tile, which opens the contact chooser for this existing
				// group (groupexist true, isCreate false). Other types get no icon and no action.
				if(((MyChatGroupMemberEntity)chatGroupMemberEntity).getMemberType() == 1){
					bnFun.setBackgroundResource(R.drawable.btn_add_selector);
				}else{
					((MyChatGroupMemberEntity)chatGroupMemberEntity).getMemberType();
				}
				bnFun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v){
						if(((MyChatGroupMemberEntity)chatGroupMemberEntity).getMemberType() == 1){
							Intent intent = new Intent(mContext,IMGroupChooseContactActivity.class);
							intent.putExtra("groupId", groupId);
							intent.putExtra("groupexist", true);
							intent.putExtra("isCreate", false);
							startActivity(intent);
						}else{
							((MyChatGroupMemberEntity)chatGroupMemberEntity).getMemberType();
						}
					}
				});
			}else{
			// Regular members: in delete mode the minus badge shows on everyone except the
			// logged-in user's own entry.
			view = View.inflate(mContext, R.layout.im_groupinfo_item, null);
			//如果不是删除状态，那么减号就不显示
			ImageView i=(ImageView) view.findViewById(R.id.iv_group_delete_dian);
			if(isdian){
				 i.setVisibility(View.GONE);//隐藏
			}else{	
				i.setVisibility(View.VISIBLE);//显示	
				if(chatGroupMemberEntity.getUserid().equals(IMGlobalEnv.FromUid)){
					i.setVisibility(View.GONE);//群管理员不可以删除
				}
			}
				
			TextView tvAccount = (TextView)view.findViewById(R.id.tv_name);
			CircularImage headpic =  (CircularImage) view.findViewById(R.id.img_head);
			//点击图片弹出是否删除该成员?
			//如果是创建者在删除状态可以使用,如果是自己无法删除
			if(IMGlobalEnv.FromUid.equals(groupCreator)){		
			// Avatar taps open a remove-member dialog only for the creator in delete mode;
			// otherwise the avatar has no click action.
			if(!isdian){
					headpic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//删除该群成员
							final LayoutInflater  inflater = LayoutInflater.from(GroupSettingsActivity.this);
							final  View view = inflater.inflate(R.layout.dialog_friend_setting_delete, null);
							TextView t = (TextView)view.findViewById(R.id.tv_delete_infomation);
							t.setText("确认要删除该成员吗？");
							dialog = new Dialog(GroupSettingsActivity.this,R.style.dialog1);
							dialog.setContentView(view);
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
							//取消
							view.findViewById(R.id.btn_dialog_delete_cal).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancel leaves delete mode by rebuilding the adapter in
									// normal mode.
									mAdapter = new GridviewAdapter(GroupSettingsActivity.this,chatGroupMemberEntities,true);
									mGridView.setAdapter(mAdapter);
									dialog.cancel();
								}
							});
							//确定
							view.findViewById(R.id.btn_dialog_delete_ens).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									//下执行删除用户操作
									myProgressDialog = new MyProgressDialog(GroupSettingsActivity.this, "正在删除该成员");
									myProgressDialog.show();
									// Registers for the DELETE_GROUP_MEMBER reply, which reloads
									// the grid and dismisses this progress dialog.
									ImClient.getInstance(GroupSettingsActivity.this).registerMessageListener(GroupSettingsActivity.this);
									ImClient.getInstance(GroupSettingsActivity.this).getImChatService().sendDelGroupMemberCmd(groupId, chatGroupMemberEntity.getUserid());
									dialog.cancel();
								}
							});
						}
					});
					// The user's own avatar gets an empty listener that replaces the removal one,
					// so the creator cannot remove themselves.
					if(chatGroupMemberEntity.getUserid().equals(IMGlobalEnv.FromUid)){//群管理员不能点击
						headpic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
	
							}
						});
					}
			}
		}	
			//访问服务器头像
			try {
				// An avatar loads only when the stored path is non-null and longer than 8
				// characters; the path is appended to a fixed server base. Any exception is
				// swallowed, leaving the layout's default image.
				if(chatGroupMemberEntity.getHeadPic() != null && chatGroupMemberEntity.getHeadPic().length() > 8){
					Utils.displayImage(headpic, "http://headpic.example/files" + chatGroupMemberEntity.getHeadPic());
				}
			} catch (Exception e) {
			}
			// The name is set for every regular member, whatever the mode.
			tvAccount.setText(chatGroupMemberEntity.getNickname());
			}
			return view;
		}
	}
}
