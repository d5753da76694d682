/*
 * Shows the groups of type "5" that the IM server reports, letting the user open the chat of a
 * joined group or send a request to join another. onCreate shows the cached
 * ICallApplication.groupgroup rows, loads the user's chat groups into list, registers for messages
 * and requests type "5" groups. Each SEARCH_GROUP reply reaches onMessage, which appends one row,
 * stores the list as the new cache and refreshes the ListView. A row's ismy, an index into list or
 * -1, decides whether a tap opens the chat and whether the apply button shows.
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

public class GroupGroupActivity extends BaseActivity implements
		IMessageListener {
	/**
	 * Grows by one row per matching reply and, from the first reply on, is also the application
	 * cache.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	private TextView title;
	private ListView lv_group;
	private Button btn_messa_create;
	/**
	 * Only set in onMessage; the adapter made from the cache in onCreate is not kept here, so the
	 * first reply always replaces the cached rows with groupers.
	 */
	private GroupAdapter badapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * Read once in onCreate; every ismy value indexes this list.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_group);
		initview();

		if (ICallApplication.groupgroup.size() != 0) {
			lv_group.setAdapter(new GroupAdapter(this, ICallApplication.groupgroup));
		}

		list = ImClient.getInstance(this).getImFriendsService()
				.getChatGroups(ICallApplication.IM_USERNAME);
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().fetchGroupListByType("5");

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
		title.setText("高端俱乐部");

		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		lv_group = (ListView) findViewById(R.id.lv_group);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GrouperCategory grouper = (GrouperCategory) parent
						.getItemAtPosition(position);
				// Only joined groups open a chat, passing the list entry at index ismy; rows with
				// -1 ignore taps.
				if (-1 != grouper.getIsmy()) {

					Intent intent = new Intent(GroupGroupActivity.this,
							MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					intent.putExtra("chatGroupEntity",
							(Serializable) list.get(grouper.getIsmy()));
					intent.putExtra("shouldTalk", true);

					startActivity(intent);

				}

			}
		});

	}

	@Override
	public void onMessage(Map<String, String> message) {
		// Each SEARCH_GROUP message carries one group; other commands are ignored.
		if (message.get("cmd").equals("SEARCH_GROUP")) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			String grouptype = message.get("grouptype");
			String groupname = message.get("groupname");
			String groupid = message.get("groupid");
			String groupusername = message.get("groupusername");
			String groupcreator = message.get("groupcreator");

			if ("5".equals(grouptype)) {
				GrouperCategory grouper = new GrouperCategory();
				grouper.setGroupid(groupid);
				grouper.setGroupname(groupname);
				grouper.setGroupusername(groupusername);
				grouper.setCreateid(groupcreator);
				// -1 unless the loop finds the group id in list, e.g. a match at list.get(4) gives
				// ismy 4. No duplicate check: a repeated groupid gives a second row.
				grouper.setIsmy(-1);
				for (int i = 0; i < list.size(); i++) {
					if (groupid.equals(list.get(i).getGroupId())) {
						grouper.setIsmy(i);
						break;

					}
				}
				groupers.add(grouper);
				ICallApplication.groupgroup = groupers;
				if (badapter == null) {
					badapter = new GroupAdapter(GroupGroupActivity.this,
							groupers);
					lv_group.setAdapter(badapter);

				} else {
					// The adapter already holds groupers itself, so the new row is shown by
					// setting a fresh adapter once the list outnumbers the count the ListView
					// reports, e.g. 3 rows against 2.
					if (groupers.size() > lv_group.getCount()) {
						badapter = new GroupAdapter(GroupGroupActivity.this,
								groupers);
						lv_group.setAdapter(badapter);

					}

				}

			}

		}

	}

	/**
	 * Reads the given list directly, so rows appended to it change getCount.
	 */
	public class GroupAdapter extends BaseAdapter {
		private Context mContext;
		private int num = 0;
		private ArrayList<GrouperCategory> groupercategory;

		public GroupAdapter(Context mContext,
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The final local keeps each row's own group for the click listener below, even when
			// the view is recycled later.
			final GrouperCategory grouper = groupercategory.get(position);

			Holder_Category holder;
			// Inflates only when there is no view to recycle; otherwise reuses the holder kept in
			// the view's tag.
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

			// The apply button shows only for groups the user has not joined.
			holder.btn_apply.setVisibility(-1 != grouper.getIsmy() ? View.GONE
					: View.VISIBLE);
			// Set again on each bind, so a recycled view does not keep the previous row's
			// listener.
			holder.btn_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toast is shown before the command is sent, whatever its outcome; "123"
					// is passed through unchanged.
					Toast.makeText(GroupGroupActivity.this, "申请加群信息已发送",
							Toast.LENGTH_SHORT).show();
					ImClient.getInstance(GroupGroupActivity.this)
							.registerMessageListener(GroupGroupActivity.this);
					ImClient.getInstance(GroupGroupActivity.this)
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
