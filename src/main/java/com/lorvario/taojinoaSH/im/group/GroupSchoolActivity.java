/*
 * Lists the groups of type "4" reported by the IM server. A group the user already belongs to
 * opens a group chat; the rest get a join-request button. onCreate shows rows kept in
 * ICallApplication.schoolgroup, loads the user's chat groups into list, registers for messages and
 * requests the type "4" list; onMessage turns each matching SEARCH_GROUP reply into one row. A
 * row's ismy holds the index of the matching group in list, or -1 if none, and both the item click
 * and SchoolAdapter branch on it. SchoolAdapter keeps the row being bound in a field and copies it
 * to a final local for the button listener.
 */
package com.lorvario.taojinoaSH.im.group;

import android.annotation.SuppressLint;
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

/**
 * @Description  招商咨询群
 *
 */
public class GroupSchoolActivity extends BaseActivity implements IMessageListener {

	/**
	 * Rows in reply order; after each add the same object is published to
	 * ICallApplication.schoolgroup, so it outlives this activity.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	private SchoolAdapter badapter;
	private ListView lv_school;
	private TextView title;
	private Button btn_messa_create;
	private MyProgressDialog myProgressDialog;
	/**
	 * Joined chat groups; ismy values index into it, so its order must not change between matching
	 * a reply and a click.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_school_group);
		initview();
		// Kept rows appear at once instead of a blank list; the replies then build groupers up
		// from empty.
		if (ICallApplication.schoolgroup.size() != 0) {
			badapter = new SchoolAdapter(GroupSchoolActivity.this, ICallApplication.schoolgroup);
			lv_school.setAdapter(badapter);
		}
		// The list is loaded and the listener registered before the fetch request goes out, so
		// replies can be matched against list.
		list = ImClient.getInstance(this).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().fetchGroupListByType("4");
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so this finished activity gets no more replies.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("\u62db\u5546\u54a8\u8be2\u7fa4");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		lv_school = (ListView) findViewById(R.id.lv_school);
		lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// ismy -1 means not joined, and the click is ignored; otherwise ismy picks the
				// chat group, e.g. 0 sends list.get(0) to MessageIntoActivity.
				GrouperCategory clicked = (GrouperCategory) arg0.getItemAtPosition(arg2);
				if (-1 != clicked.getIsmy()) {
					Intent intent = new Intent(GroupSchoolActivity.this, MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					intent.putExtra("chatGroupEntity", (Serializable) list.get(clicked.getIsmy()));
					intent.putExtra("shouldTalk", true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onMessage(Map<String, String> map) {
		// Only SEARCH_GROUP replies count; one reply carries one group and adds at most one row.
		if (map.get("cmd").equals("SEARCH_GROUP")) {
			if (myProgressDialog!=null) {
				myProgressDialog.dismiss();
			}
			String grouptype = map.get("grouptype");
			String groupname = map.get("groupname");
			String groupid = map.get("groupid");
			String groupusername = map.get("groupusername");
			String groupcreator = map.get("groupcreator");
			// Other group types are dropped here, keeping this list to type "4".
			if ("4".equals(grouptype)) {
				GrouperCategory grouper = new GrouperCategory();
				grouper.setGroupid(groupid);
				grouper.setGroupname(groupname);
				grouper.setGroupusername(groupusername);
				grouper.setCreateid(groupcreator);
				// Stays -1 until the loop finds a group id in list equal to groupid, and the first
				// match wins. With list ids [x, y] and groupid "y", ismy becomes 1.
				grouper.setIsmy(-1);
				
				for (int i = 0; i < list.size(); i++) {
					if (groupid.equals(list.get(i).getGroupId())) {
						grouper.setIsmy(i);
						break;
					}
				}

				// No duplicate check: a group reported twice shows as two rows.
				groupers.add(grouper);
				// Same object, not a copy; later adds are visible through the kept field.
				ICallApplication.schoolgroup = groupers;
				// For the first reply with nothing kept, the adapter is created over groupers.
				if (badapter == null) {
					badapter = new SchoolAdapter(GroupSchoolActivity.this, groupers);
					lv_school.setAdapter(badapter);
				} else {
					// Rebuilds when the adapter still holds the kept copy from an earlier visit,
					// or when the list holds more rows than the view shows.
					if (badapter.groupercategory != groupers || groupers.size() > lv_school.getCount()) {
						badapter = new SchoolAdapter(GroupSchoolActivity.this, groupers);
						lv_school.setAdapter(badapter);
					}
				}

			}
		}
	}

	/**
	 * Inner class, so the apply button can use GroupSchoolActivity.this; onMessage reads its
	 * groupercategory field to decide whether to replace it.
	 */
	public class SchoolAdapter extends BaseAdapter {

		/**
		 * Held by reference and never notified of changes; a fresh adapter is set when rows are
		 * added.
		 */
		private ArrayList<GrouperCategory> groupercategory;
		private Context mContext;
		/**
		 * Reassigned on each getView call, so it holds whichever row was bound last and is only
		 * meaningful within one call.
		 */
		private GrouperCategory grouper;

		public SchoolAdapter(Context mContext, ArrayList<GrouperCategory> groupercategory) {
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
			// The id is just the position; rows carry no id of their own.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			grouper = groupercategory.get(position);
			Holder_Category holder = null;
			// Views are inflated only when none can be reused; every row is filled in on each bind.
			if (view == null) {
				holder = new Holder_Category();
				view = View.inflate(mContext, R.layout.item_category_list, null);
				holder.group_name = (TextView) view.findViewById(R.id.tv_category_group_name);
				holder.creater_name = (TextView) view.findViewById(R.id.tv_category_creater_name);
				holder.btn_apply = (Button) view.findViewById(R.id.btn_apply_for_group);
				view.setTag(holder);
			} else {
				holder = (Holder_Category) view.getTag();
			}
				// Visibility is set in both branches because a reused view keeps the state of its
				// previous row.
				if (-1 != grouper.getIsmy()) {
					holder.btn_apply.setVisibility(View.GONE);
				} else {
					holder.btn_apply.setVisibility(View.VISIBLE);
				}
				// the row's own group, not whichever row was bound last
				final GrouperCategory rowGrouper = grouper;
				// Set again on every bind so a reused view never keeps the previous row's
				// listener.
				holder.btn_apply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The toast is shown before the request is sent; nothing here waits for
						// the server's answer.
						Toast.makeText(GroupSchoolActivity.this, "\u7533\u8bf7\u52a0\u7fa4\u4fe1\u606f\u5df2\u53d1\u9001", Toast.LENGTH_SHORT).show();
						
						ImClient.getInstance(GroupSchoolActivity.this).registerMessageListener(GroupSchoolActivity.this);
						ImClient.getInstance(GroupSchoolActivity.this).getImChatService()
								.sendApplyJoinGroupCommand(rowGrouper.getCreateid(), rowGrouper.getGroupid(), "123");
					}
				});
				holder.group_name.setText(grouper.getGroupname());
				// The second text is the reply's groupusername, not createid.
				holder.creater_name.setText(grouper.getGroupusername());
			return view;
		}

		/**
		 * The three row views, stored as the view's tag.
		 */
		class Holder_Category {
			TextView group_name;
			TextView creater_name;
			Button btn_apply;
		}

	}

}
