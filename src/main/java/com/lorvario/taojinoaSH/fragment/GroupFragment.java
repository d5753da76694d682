/*
 * Activity that lists the user's IM chat groups. From it the user can open a group chat, create a
 * group, search, or open three group category screens. On each onResume it registers as an IM
 * message listener, rebuilds the list through initData, and sends an AboutUs request; a reply with
 * errcode -999 shows its message and opens the login screen. initData reads groups from the IM
 * client, moves the pinned group to the front, then copies the groups into list4adapter, which is
 * the list the adapter draws. IM commands and a DELETE_GROUP broadcast trigger reloads, and
 * bulletin items are stored in a local SQLite table with a counter kept in SharedPreferences.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.adapter.GroupListAdapter;
import com.lorvario.taojinoaSH.im.group.CreateGroupActivity;
import com.lorvario.taojinoaSH.im.group.GroupBussinessActivity;
import com.lorvario.taojinoaSH.im.group.GroupIndustryActivity;
import com.lorvario.taojinoaSH.im.group.GroupSchoolActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatEntity;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupFragment extends BaseActivity implements IMessageListener,
		View.OnClickListener {

	/**
	 * Holds the full group list from the IM client, in display order after pin sorting.
	 * list4adapter is a filtered copy of it, and listpaixu is scratch space that is emptied after
	 * each reorder.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();
	private List<ChatEntity> list4adapter = new ArrayList<ChatEntity>();
	private List<ChatGroupEntity> listpaixu = new ArrayList<ChatGroupEntity>();
	private ListView mListView;
	private GroupListAdapter adapter;
	private LinearLayout ll_back;
	private TextView ll_title;
	private View rootView;
	private String groupname;
	private ImageView img_search;
	private Button btn_create;
	private Button btn_create_group;
	private Button btn_messa_create;
	/**
	 * Index of the pinned group in list during a reorder, or -1 when no group matches.
	 */
	private int POS = -1;
	private LinearLayout ll_group_hyzhq;
	private LinearLayout ll_group_rczpq;
	private LinearLayout ll_group_zszxq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group);

		initViews();
	}

	private void initViews() {
		
		ll_title = (TextView) findViewById(R.id.title_name);
		ll_title.setText("群组");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_create_group = (Button) findViewById(R.id.btn_create_group);
		btn_create_group.setVisibility(View.VISIBLE);
		btn_create_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(GroupFragment.this,
						CreateGroupActivity.class);
				// Clears the shared friend-selection collections so the create screen opens with
				// nothing selected.
				ICallApplication.MyfriendI.clear();
				ICallApplication.MyfriendName.clear();
				ICallApplication.isSelected.clear();
				it.putExtra("isCreate", true);
				startActivity(it);
			}
		});

		mListView = (ListView) findViewById(R.id.lv_groups);
		adapter = new GroupListAdapter(this, list4adapter);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list4adapter, which is the adapter's own list, not list. The
				// cast holds because only ChatGroupEntity items are added to list4adapter.
				Intent intent = new Intent(GroupFragment.this,
						MessageIntoActivity.class);
				intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
				intent.putExtra("chatGroupEntity", (ChatGroupEntity) list4adapter.get(position));
				intent.putExtra("shouldTalk", true);
				startActivity(intent);
			}
		});
		ll_group_hyzhq = (LinearLayout) findViewById(R.id.ll_group_hyzhq);
		ll_group_hyzhq.setOnClickListener(this);
		ll_group_rczpq = (LinearLayout) findViewById(R.id.ll_group_rczpq);
		ll_group_rczpq.setOnClickListener(this);
		ll_group_zszxq = (LinearLayout) findViewById(R.id.ll_group_zszxq);
		ll_group_zszxq.setOnClickListener(this);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so it listens for DELETE_GROUP for the
		// whole life of the activity.
		IntentFilter intentFilter = new IntentFilter("DELETE_GROUP");
		bReceiver = new broadcastReceiver();
		registerReceiver(bReceiver, intentFilter);
	}

	private void initData() {
		// When IM is not online, the list is still loaded below and a new IMstartReceiver waits
		// for the login result. Any earlier receiver is unregistered first, inside a try because
		// it may already have unregistered itself.
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			if (!ICallApplication.isSend) {
				ICallApplication.isSend = true;
			}
			Toast.makeText(this, "IM服务未连接成功.", Toast.LENGTH_LONG).show();
			if (mIMstartReceiver != null) {
				try {
					unregisterReceiver(mIMstartReceiver);
				} catch (Exception e) {

				}
			}
			mIMstartReceiver = new IMstartReceiver();
			registerReceiver(mIMstartReceiver, new IntentFilter(
					"com.valriren.taojinim.loginmessage"));

		}
		list = ImClient.getInstance(GroupFragment.this).getImFriendsService()
				.getChatGroups(ICallApplication.IM_USERNAME);
		try {

			// Move the pinned group to the top of the list
			String ZhidinggroopId = SharedPreferenceUtil.getInstance(
					GroupFragment.this).getString("ZhidinggroopId", "");
			// A pinned id of -1 means nothing is pinned, so the groups are fetched again in the
			// order the IM client returns them.
			if (ZhidinggroopId == "-1" || "-1".equals(ZhidinggroopId)) {
				list = ImClient.getInstance(GroupFragment.this)
						.getImFriendsService()
						.getChatGroups(ICallApplication.IM_USERNAME);
			} else {
				// Example: with list [A,B,C,D] and C pinned, the first loop adds C and sets POS to
				// 2, the next loop adds A and B, and the last loop adds D, giving [C,A,B,D]. If no
				// id matches, POS stays -1, the first two loops add nothing and the last loop
				// copies the list unchanged.
				POS = -1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getGroupId().equals(ZhidinggroopId)
							|| ZhidinggroopId == list.get(i).getGroupId()) {
						listpaixu.add(list.get(i));
						POS = i;
					}
				}
				for (int i = 0; i < POS; i++) {
					listpaixu.add(list.get(i));
				}
				for (int i = POS + 1; i < list.size(); i++) {
					listpaixu.add(list.get(i));
				}
				// The result is copied back into the same list object, and listpaixu is cleared so
				// the next call starts empty.
				list.clear();
				for (int i = 0; i < listpaixu.size(); i++) {
					list.add(listpaixu.get(i));
				}
				listpaixu.clear();
			}
		} catch (Exception ex) {

		}
		// String.contains is true for an empty argument, so every group is copied into the
		// displayed list.
		setSearchedListData("");
	}

	private IMstartReceiver mIMstartReceiver;
	private broadcastReceiver bReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver may already have unregistered itself after a login result. Unregistering
		// twice throws IllegalArgumentException, which is why the call is wrapped in a try.
		if (mIMstartReceiver != null) {
			try {
				unregisterReceiver(mIMstartReceiver);
			} catch (Exception e) {

			}
		}
		unregisterReceiver(bReceiver);
	}

	class IMstartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String loginInfo = intent.getStringExtra("im_logininfo");
			int loginCode = intent.getIntExtra("im_logincode", 0);
			// Code -1 shows loginInfo and stops listening. Code 200 reloads the groups and stops
			// listening. Any other code, including the default 0 when the extra is missing, leaves
			// the receiver waiting.
			if (loginCode == -1) {
				Toast.makeText(GroupFragment.this, loginInfo, Toast.LENGTH_LONG)
						.show();
				unregisterReceiver(this);
			} else if (loginCode == 200) {
				initData();
				unregisterReceiver(this); // 消毁广播
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered on every resume, and the list is rebuilt each time, so changes made on other
		// screens appear when the user returns.
		ImClient.getInstance(GroupFragment.this).registerMessageListener(this);
		initData();

		HttpRequestUtil.AboutUs(GroupFragment.this, handler);
	}

	/**
	 * Rebuilds list4adapter from list, keeping each group whose name contains searchText. List
	 * order is kept, so the pinned group stays first.
	 */
	private void setSearchedListData(String searchText) {
		list4adapter.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getGroupName().contains(searchText)) {
				list4adapter.add(list.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMessage(Map<String, String> message) {
		// message.get("cmd") must be non-null, otherwise equals throws NullPointerException.
		// Commands that change the group list reload everything through initData.
		if (message.get("cmd").equals("GROUP_MSG")
				|| message.get("cmd").equals("GROUP_ITEM")
				|| message.get("cmd").equals("ADD_GROUP")
				|| message.get("cmd").equals("DELETE_GROUP")) {
			initData();
		} else if (message.get("cmd").equals("DELETE_GROUP_MEMBER")) {
			// Removes only the first matching group, and only from list4adapter. list still holds
			// that group, so the next initData or filter rebuild shows it again unless the IM
			// client no longer returns it.
			for (int i = 0; i < list4adapter.size(); i++) {
				String groupId = message.get("groupid");
				if (((ChatGroupEntity) list4adapter.get(i)).getGroupId().equals(groupId)) {
					list4adapter.remove(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (message.get("cmd").equals("HAS_BULLETIN")) {
			// Registers the listener again and asks the chat service to fetch bulletins.
			ImClient.getInstance(this).registerMessageListener(this);
			ImClient.getInstance(this).getImChatService()
					.sendFetchBulletinCommand();
		} else if (message.get("cmd").equals("BULLETIN_ITEM")) {
			String groupid = message.get("groupid");
			String touid = message.get("touid");
			String fromuid = message.get("fromuid");
			String msg = message.get("msg");
			String fromusername = message.get("fromusername");
			// Looks up the group name in the displayed list. If nothing matches, groupname keeps
			// the value the field held from an earlier message.
			for (int i = 0; i < list4adapter.size(); i++) {
				if (((ChatGroupEntity) list4adapter.get(i)).getGroupId().equals(groupid)) {
					groupname = ((ChatGroupEntity) list4adapter.get(i)).getGroupName();
				}
			}
			// 将信息插入数据库
			SQLiteDatabase db = GroupFragment.this.openOrCreateDatabase(
					"group.db", Context.MODE_PRIVATE, null);
			// Each bulletin is appended as a new row with condition "0". The table has no key, so
			// a bulletin received twice is stored twice.
			db.execSQL("create table if not exists user (groupid text ,touid text,fromuid text,msg text,fromusername text,condition text,groupname text)");
			ContentValues cv = new ContentValues();
			cv.put("groupid", groupid);
			cv.put("touid", touid);
			cv.put("fromuid", fromuid);
			cv.put("msg", msg);
			cv.put("fromusername", fromusername);
			cv.put("condition", "0");
			cv.put("groupname", groupname);
			db.insert("user", null, cv);
			db.close();
			// 记录条数;
			SharedPreferences sp = GroupFragment.this.getSharedPreferences(
					"upgroup.txt", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("group", "0");
			// The stored bulletin counter goes up by one for each item; for example, a stored 4
			// becomes 5. commit writes both values synchronously.
			int groupNumber = sp.getInt("groupNumber", 0);
			int newNumber = 1;
			newNumber = groupNumber + newNumber;
			editor.putInt("groupNumber", newNumber);
			editor.commit();
		} else if (message.get("cmd").equals("GROUP_MEMBER_ITEM")) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		// Uses separate ifs that compare view identity. Each of the four registered views opens
		// one screen.
		if (v == ll_group_hyzhq) {
			startActivity(new Intent(GroupFragment.this,
					GroupBussinessActivity.class));
		}
		if (v == ll_group_rczpq) {
			startActivity(new Intent(GroupFragment.this,
					GroupIndustryActivity.class));
		}
		if (v == ll_group_zszxq) {
			startActivity(new Intent(GroupFragment.this,
					GroupSchoolActivity.class));
		}
		if (v == img_search) {
			startActivity(new Intent(GroupFragment.this,
					GroupSearchActivity.class));
		}

	}

	/**
	 * Reloads the groups when a DELETE_GROUP broadcast arrives.
	 */
	private class broadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("DELETE_GROUP")) {
				initData();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is JSON text in msg.obj. errcode -999 shows errmsg and opens
			// LoginActivity, and any other code is ignored. A missing errcode or errmsg key throws
			// JSONException, which is printed and dropped.
			if (msg.what == ICallApplication.ABOUT_US) {
				try {
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);

					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if ("-999".equals(errcode)) {
						Toast.makeText(GroupFragment.this, message,
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(GroupFragment.this,
								LoginActivity.class));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
