/*
 * Shows the groups of type "2" that the IM server reports, letting the user open the chat of a
 * group they already belong to or send a request to join any other. onCreate first shows the rows
 * cached in ICallApplication.businessgroups, loads the user's own chat groups into list, registers
 * for messages and asks the server for type "2" groups. Each SEARCH_GROUP reply reaches onMessage,
 * which appends one row and publishes the list back to the cache. A row's ismy is its index in
 * list, or -1 when the user is not a member, and it decides both the tap and the apply button.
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

public class GroupBussinessActivity extends BaseActivity implements
		IMessageListener {
	/**
	 * Grows by one row per matching reply for the life of this activity; after the first reply
	 * this same instance is also the application cache, so the next visit starts from these rows.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	private TextView title;
	private ListView lv_business;
	private Button btn_messa_create;
	private BusinessAdapter badapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * The user's joined chat groups, read once in onCreate; every ismy value is an index into this
	 * list, so it must keep its order while rows exist.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_group);
		initview();

		// With an empty cache the ListView stays without an adapter and badapter stays null until
		// the first reply creates one.
		if (ICallApplication.businessgroups.size() != 0) {
			badapter = new BusinessAdapter(this,
					ICallApplication.businessgroups);
			lv_business.setAdapter(badapter);
		}

		// list is filled before the fetch request goes out, so the matching in onMessage can use
		// it.
		list = ImClient.getInstance(this).getImFriendsService()
				.getChatGroups(ICallApplication.IM_USERNAME);
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService()
				.fetchGroupListByType("2");
	    
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("行业展会群");

		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		lv_business = (ListView) findViewById(R.id.lv_business);
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GrouperCategory item = (GrouperCategory) parent
						.getItemAtPosition(position);
				// Only rows for joined groups open a chat; a row with ismy -1 ignores taps, and
				// joining goes through its apply button. For example, ismy 3 passes list.get(3) as
				// the chatGroupEntity extra.
				if (-1 != item.getIsmy()) {

					Intent intent = new Intent(GroupBussinessActivity.this,
							MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					// The cast selects the Serializable overload of putExtra and fails at run time
					// if the entity does not implement Serializable.
					intent.putExtra("chatGroupEntity",
							(Serializable) list.get(item.getIsmy()));
					intent.putExtra("shouldTalk", true);

					startActivity(intent);

				}

			}
		});

	}

	@Override
	public void onMessage(Map<String, String> message) {
		// Each SEARCH_GROUP message describes one group; other commands are ignored.
		if (message.get("cmd").equals("SEARCH_GROUP")) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			String grouptype = message.get("grouptype");
			String groupname = message.get("groupname");
			String groupid = message.get("groupid");
			String groupusername = message.get("groupusername");
			String groupcreator = message.get("groupcreator");

			if ("2".equals(grouptype)) {
				GrouperCategory grouper = new GrouperCategory();
				grouper.setGroupid(groupid);
				grouper.setGroupname(groupname);
				grouper.setGroupusername(groupusername);
				grouper.setCreateid(groupcreator);
				// Starts as "not a member"; the loop then stores the first index in list with the
				// same group id, e.g. a match at list.get(2) gives ismy 2. A groupid that arrives
				// twice is not checked for and adds a second row.
				grouper.setIsmy(-1);
				for (int i = 0; i < list.size(); i++) {
					if (groupid.equals(list.get(i).getGroupId())) {
						grouper.setIsmy(i);
						break;

					}
				}
				groupers.add(grouper);
				ICallApplication.businessgroups = groupers;
				if (badapter == null) {
					badapter = new BusinessAdapter(GroupBussinessActivity.this,
							groupers);
					lv_business.setAdapter(badapter);

				} else {
					// The adapter is rebuilt when it still shows another list, or when the list
					// has grown past the ListView's count, for example groupers at 5 while the
					// view shows 4.
					if (badapter.groupercategory != groupers
							|| groupers.size() > lv_business.getCount()) {
						badapter = new BusinessAdapter(
								GroupBussinessActivity.this, groupers);
						lv_business.setAdapter(badapter);

					}

				}

			}

		}

	}

	/**
	 * Reads the given list directly rather than a copy, so rows appended to it change getCount.
	 */
	public class BusinessAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GrouperCategory> groupercategory;
		/**
		 * Overwritten on each getView call with the row being bound.
		 */
		private GrouperCategory grouper;

		public BusinessAdapter(Context mContext,
				ArrayList<GrouperCategory> groupercategory2) {
			this.mContext = mContext;
			this.groupercategory = groupercategory2;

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
			grouper = groupercategory.get(position);

			Holder_Category holder;
			// A new row view is inflated only when the ListView has none to recycle; otherwise the
			// holder stored in its tag is reused.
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

			// the row's own group, not the last one bound
			final GrouperCategory current = grouper;
			// Joined groups hide the apply button; all others show it.
			holder.btn_apply.setVisibility(-1 != current.getIsmy() ? View.GONE
					: View.VISIBLE);
			// The listener is set again on every bind because a recycled view still carries the
			// listener of the row it showed before.
			holder.btn_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toast appears before the command is sent, whatever its outcome; "123" is
					// passed through unchanged.
					Toast.makeText(GroupBussinessActivity.this, "申请加群信息已发送",
							Toast.LENGTH_SHORT).show();
					ImClient.getInstance(GroupBussinessActivity.this)
							.registerMessageListener(
									GroupBussinessActivity.this);
					ImClient.getInstance(GroupBussinessActivity.this)
							.getImChatService()
							.sendApplyJoinGroupCommand(
									current.getCreateid(),
									current.getGroupid(), "123");
				}
			});
			holder.group_name.setText(current.getGroupname());
			holder.creater_name.setText(current.getGroupusername());

			return convertView;
		}

		class Holder_Category {
			TextView group_name;
			TextView creater_name;
			Button btn_apply;

		}

	}

}
