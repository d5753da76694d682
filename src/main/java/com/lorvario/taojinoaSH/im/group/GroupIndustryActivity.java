/*
 * Lists talent-recruitment groups of type "3" and lets the user open a chat with a group they are
 * in or apply to one they are not. onCreate shows rows cached in ICallApplication.industrygroup,
 * reads the user's chat groups into list, registers as a message listener and asks the IM chat
 * service for the type "3" group list. onMessage turns each matching SEARCH_GROUP reply into a
 * GrouperCategory row whose ismy is the index of the same group in list, or -1. The row list
 * doubles as the static cache for the next visit, and the listener is removed again in onDestroy.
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

public class GroupIndustryActivity extends BaseActivity implements IMessageListener {

	private Button btn_messa_create;
	private ListView lv_industry;
	private IndustryAdapter badapter;
	private MyProgressDialog myProgressDialog;
	private TextView title;
	/**
	 * Rows from this visit's replies; after the first reply ICallApplication.industrygroup points
	 * at this same object, so every later append also changes the cache.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	/**
	 * The user's chat groups, read once in onCreate; ismy values are positions in this list.
	 */
	private List<ChatGroupEntity> list = new ArrayList<ChatGroupEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_group);

		initview();
		// 先显示已缓存的人才招聘群
		if (ICallApplication.industrygroup.size() != 0) {
			badapter = new IndustryAdapter(this,
					ICallApplication.industrygroup);
			lv_industry.setAdapter(badapter);
		}
		list = ImClient.getInstance(this).getImFriendsService()
				.getChatGroups(ICallApplication.IM_USERNAME);
		// The listener goes in before the fetch so that replies to the request reach onMessage.
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService()
				.fetchGroupListByType("3");
	}

	@Override
	protected void onDestroy() {
		// After this no further replies are delivered to the finished activity.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("人才招聘群");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupIndustryActivity.this.finish();
			}
		});

		lv_industry = (ListView) findViewById(R.id.lv_industry);
		lv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the adapter's row, taken from the cache or from this visit's replies.
				GrouperCategory grouper = (GrouperCategory) parent.getItemAtPosition(position);
				// Rows with ismy -1 do nothing on click; otherwise ismy picks the group to chat
				// with, so ismy 0 passes list.get(0).
				if (-1 != grouper.getIsmy()) {
					// 进入聊天界面
					Intent intent = new Intent(GroupIndustryActivity.this,
							MessageIntoActivity.class);
					intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
					intent.putExtra("chatGroupEntity", (Serializable) list
							.get(grouper.getIsmy()));
					intent.putExtra("shouldTalk", true);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onMessage(Map<String, String> map) {
		// All messages arrive here; rows are added only for SEARCH_GROUP replies with grouptype
		// "3".
		if (map.get("cmd").equals("SEARCH_GROUP")) {
			if (myProgressDialog != null)
				myProgressDialog.dismiss();
			String grouptype = map.get("grouptype");
			String groupname = map.get("groupname");
			String groupid = map.get("groupid");
			String groupusername = map.get("groupusername");
			String groupcreator = map.get("groupcreator");
			if ("3".equals(grouptype)) {
				GrouperCategory grouper = new GrouperCategory();
				grouper.setGroupid(groupid);
				grouper.setGroupname(groupname);
				grouper.setGroupusername(groupusername);
				grouper.setCreateid(groupcreator);
				// Starts as -1 (not a member) and becomes the first index in list whose group id
				// equals groupid; with a match at index 3 ismy is 3.
				grouper.setIsmy(-1);
				for (int i = 0; i < list.size(); i++) {
					if (groupid.equals(list.get(i).getGroupId())) {
						grouper.setIsmy(i);
						break;
					}
				}
				// Replies are appended as they come, without a duplicate check, so the same group
				// sent twice appears twice.
				groupers.add(grouper);
				// Makes the cache and groupers the same object, which the identity comparison
				// below relies on.
				ICallApplication.industrygroup = groupers;
				if (badapter == null) {
					badapter = new IndustryAdapter(this, groupers);
					lv_industry.setAdapter(badapter);
				} else {
					// The adapter is swapped when it still shows the cached list, and again
					// whenever the list is longer than the rows on screen.
					if (badapter.groupercategory != groupers || groupers.size() > lv_industry.getCount()) {
						// The ListView's count only changes when it gets an adapter or a data
						// change notice, and none is sent after an append, so a larger
						// groupers.size() leads to a new adapter here.
						badapter = new IndustryAdapter(this, groupers);
						lv_industry.setAdapter(badapter);
					}
				}

			}
		}
	}

	/**
	 * Wraps the GrouperCategory list without copying it; getCount follows the list's current size
	 * and the item id is the position.
	 */
	public class IndustryAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GrouperCategory> groupercategory;
		private int num = 0;

		public IndustryAdapter(Context mContext,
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
			// Views are inflated only when none is reused, and every row is bound to its group.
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
			// The apply button shows only for groups the user is not in, and is set on every bind
			// because a reused view may come from a row in the other state.
			holder.btn_apply.setVisibility(-1 != grouper.getIsmy() ? View.GONE : View.VISIBLE);
			// Replacing the listener on each bind makes the click use this position's group.
			holder.btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(GroupIndustryActivity.this, "申请加群信息已发送",Toast.LENGTH_SHORT).show();
					// The listener is re-registered so that the apply reply reaches this
					// activity.
					ImClient.getInstance(GroupIndustryActivity.this)
							.registerMessageListener(GroupIndustryActivity.this);
					// The join request uses the row's creator id and group id.
					ImClient.getInstance(GroupIndustryActivity.this)
							.getImChatService().sendApplyJoinGroupCommand(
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
