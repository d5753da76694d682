/*
 * Lists interest groups of type "6" and lets the user open a chat with a group they belong to or
 * ask to join one they do not. onCreate first shows any rows cached in
 * ICallApplication.hobbygroup. It then loads the user's own chat groups into list, registers this
 * activity as a message listener and requests the group list. Each SEARCH_GROUP reply of type "6"
 * becomes one GrouperCategory row whose ismy holds the index of the matching entry in list, or -1.
 * The growing row list is also stored as the static cache, which the next visit shows first, and
 * onDestroy removes the listener.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.bean.GrouperCategory;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.service.IMessageListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupHobbyActivity extends BaseActivity implements IMessageListener {

	private Button btn_messa_create;
	private ListView lv_hobby;
	private HobbyAdapter badapter;
	private MyProgressDialog myProgressDialog;
	private TextView title;
	/**
	 * Rows built from this visit's replies; after the first reply this same list object is also
	 * ICallApplication.hobbygroup, so later appends land in the cache too.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	/**
	 * The user's own chat groups; each row's ismy indexes into this list, which is read once in
	 * onCreate and not reassigned afterward.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby_group);

		initview();
		// 先显示已缓存的兴趣群
		if (ICallApplication.hobbygroup.size() != 0) {
			badapter = new HobbyAdapter(this, ICallApplication.hobbygroup);
			lv_hobby.setAdapter(badapter);
		}
		list = ImClient.getInstance(this).getImFriendsService()
				.getChatGroups(ICallApplication.IM_USERNAME);
		// Registered before the fetch so that the SEARCH_GROUP replies the fetch triggers are
		// delivered to onMessage.
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService()
				.fetchGroupListByType("6");
	}

	@Override
	protected void onDestroy() {
		// Stops replies from reaching this activity once it is finished.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("兴趣群");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupHobbyActivity.this.finish();
			}
		});
		lv_hobby = (ListView) findViewById(R.id.lv_hobby);
		lv_hobby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the adapter's GrouperCategory, whether it came from the cache or
				// from this visit's replies.
				GrouperCategory item = (GrouperCategory) parent.getItemAtPosition(position);
				// Only groups the user already belongs to open a chat; for example, ismy 2 sends
				// list.get(2) as the chatGroupEntity extra, while a row with ismy -1 offers its
				// apply button instead.
				if (-1 != item.getIsmy()) {
					// 进入聊天界面
					Intent intent = new Intent(GroupHobbyActivity.this,
							MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					intent.putExtra("chatGroupEntity", (Serializable) list
							.get(item.getIsmy()));
					intent.putExtra("shouldTalk", true);
					startActivity(intent);

				}
			}
		});
	}

	@Override
	public void onMessage(Map<String, String> map) {
		// Every message passes through here; only SEARCH_GROUP messages whose grouptype is "6" add
		// a row, and all others are ignored.
		if (map.get("cmd").equals("SEARCH_GROUP")) {
			if (myProgressDialog != null)
				myProgressDialog.dismiss();
			String grouptype = map.get("grouptype");
			String groupname = map.get("groupname");
			String groupid = map.get("groupid");
			String groupusername = map.get("groupusername");
			String groupcreator = map.get("groupcreator");

			if ("6".equals(grouptype)) {
				GrouperCategory grouper = new GrouperCategory();
				grouper.setGroupid(groupid);
				grouper.setGroupname(groupname);
				grouper.setGroupusername(groupusername);
				grouper.setCreateid(groupcreator);
				// -1 marks a group the user is not in; the loop replaces it with the first index
				// in list whose group id equals groupid, so a match at index 1 gives ismy 1.
				grouper.setIsmy(-1);
				for (int i = 0; i < list.size(); i++) {
					if (groupid.equals(list.get(i).getGroupId())) {
						grouper.setIsmy(i);
						break;
					}
				}
				// Rows are appended in reply order with no check for a group already listed, so a
				// repeated reply adds a second row.
				groupers.add(grouper);
				// From here on the cache and groupers are one list object, which is what the
				// identity check below compares.
				ICallApplication.hobbygroup = groupers;
				if (badapter == null) {
					badapter = new HobbyAdapter(this, groupers);
					lv_hobby.setAdapter(badapter);
				} else {
					// A new adapter is built by the first fresh reply, replacing the cached rows,
					// and again whenever rows outgrow what is shown.
					if (badapter.groupercategory != groupers || groupers.size() > lv_hobby.getCount()) {
						// lv_hobby.getCount() is the count the ListView recorded from its adapter,
						// and appends to groupers call no notifyDataSetChanged, so that count can
						// lag groupers.size() until a new adapter is set.
						badapter = new HobbyAdapter(this, groupers);
						lv_hobby.setAdapter(badapter);
					}
				}

			}
		}

	}

	/**
	 * Holds the GrouperCategory list by reference; getCount reads its current size on each call,
	 * and getItemId is simply the position.
	 */
	public class HobbyAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GrouperCategory> groupercategory;
		private int num = 0;

		public HobbyAdapter(Context mContext,
				ArrayList<GrouperCategory> groupercategory) {
			this.mContext = mContext;
			this.groupercategory = groupercategory;
		}

		@Override
		public int getCount() {
			return groupercategory.size();
		}

		@Override
		public Object getItem(int position) {
			return groupercategory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GrouperCategory grouper = groupercategory.get(position);
			// Views are inflated only once; a recycled convertView is refilled with this row's
			// content and click target.
			Holder_Category holder;
			if (convertView == null) {
				holder = new Holder_Category();
				convertView = View.inflate(mContext,
						R.layout.item_category_list, null);
				holder.group_name = (TextView) convertView
						.findViewById(R.id.tv_category_group_name);
				holder.creater_name = (TextView) convertView
						.findViewById(R.id.tv_category_creater_name);
				holder.btn_apply = (Button) convertView
						.findViewById(R.id.btn_apply_for_group);
				convertView.setTag(holder);
			} else {
				holder = (Holder_Category) convertView.getTag();
			}
			// Members, whose ismy is not -1, get no apply button; visibility is set both ways
			// because a recycled row may carry the other state.
			holder.btn_apply.setVisibility(-1 != grouper.getIsmy() ? View.GONE : View.VISIBLE);
			// A new listener is set on every bind so that a click applies to this position's
			// group, not to the group a recycled view showed before.
			holder.btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(GroupHobbyActivity.this, "申请加群信息已发送",
							Toast.LENGTH_SHORT).show();
					// Registering again before sending keeps this activity listening for the reply
					// to the join request.
					ImClient.getInstance(GroupHobbyActivity.this)
							.registerMessageListener(
									GroupHobbyActivity.this);
					// The request is built from the row's creator id and group id.
					ImClient.getInstance(GroupHobbyActivity.this)
							.getImChatService()
							.sendApplyJoinGroupCommand(
									grouper.getCreateid(),
									grouper.getGroupid(), "123");
				}
			});
			holder.group_name.setText(grouper.getGroupname());
			holder.creater_name.setText(grouper.getGroupusername());
			return convertView;
		}

		class Holder_Category {
			TextView group_name;
			TextView creater_name;
			Button btn_apply;
		}
	}
}
