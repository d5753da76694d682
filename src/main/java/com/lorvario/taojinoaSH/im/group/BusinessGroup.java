/*
 * Shows a list of groups found by a group search sent over the IM client, with a button on each
 * row to ask to join. On creation the activity shows any groups cached in
 * ICallApplication.businessgroups at once, or a progress dialog when that cache is empty. It then
 * registers itself as the message listener and sends the search. Each SEARCH_GROUP message carries
 * one group, which onMessage appends to groupers; it then points the shared cache at that list and
 * swaps in a new BusinessAdapter when needed. The listener stays registered until onDestroy.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.bean.GrouperCategory;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;

import java.util.ArrayList;
import java.util.Map;

public class BusinessGroup extends BaseActivity implements IMessageListener{
	private TextView title;
	private LinearLayout ll_back;
	private ListView lv_group_business;
	/**
	 * Holds only the groups received by this activity instance, and starts empty even when the
	 * cache holds groups from an earlier visit.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	/**
	 * Stays null until the cache or the first search result gives the list something to show.
	 */
	private BusinessAdapter badapter;
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_business);
		initview();
		// With a non-empty cache the list is filled at once and the later search only refreshes
		// it, so no progress dialog is made and myProgressDialog stays null.
		if(ICallApplication.businessgroups.size() == 0){
			 myProgressDialog = new MyProgressDialog(this);
			 myProgressDialog.show();
		}else{
			badapter = new BusinessAdapter(BusinessGroup.this, ICallApplication.businessgroups);
			lv_group_business.setAdapter(badapter);
		}
		 ImClient.getInstance(this).registerMessageListener(this);
		 ImClient.getInstance(this).getImChatService().searchGroup("{a}");
	}
	@Override
	protected void onDestroy() {
		// Unregisters so the client stops calling onMessage on this finished activity.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("创业群");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_group_business = (ListView) findViewById(R.id.lv_group_business);
	}
	@Override
	public void onMessage(Map<String, String> aMsgParams) {
		// Messages with any other command are ignored.
		if(aMsgParams.get("cmd").equals("SEARCH_GROUP")){
			// Null when the list was first filled from the cache.
			if(myProgressDialog != null){
				myProgressDialog.dismiss();
			}
			String groupname = aMsgParams.get("groupname");
			String groupid = aMsgParams.get("groupid");
			String groupusername = aMsgParams.get("groupusername");
			String groupcreator = aMsgParams.get("groupcreator");
			GrouperCategory grouper = new GrouperCategory();
			grouper.setGroupid(groupid);
			grouper.setGroupname(groupname);
			grouper.setGroupusername(groupusername);
			grouper.setCreateid(groupcreator);
			groupers.add(grouper);
			// The cache now refers to this same list, so later appends show up in it too, and the
			// next visit starts from these results.
			ICallApplication.businessgroups = groupers;
			if(badapter == null){
				badapter = new BusinessAdapter(BusinessGroup.this, groupers);
				lv_group_business.setAdapter(badapter);
			}else{
				// The adapter over the cached list is replaced by the first fresh result, and again
				// whenever more results have arrived than the list shows.
				if(badapter.groupercategory != groupers || groupers.size() > lv_group_business.getCount()){
					badapter = new BusinessAdapter(BusinessGroup.this, groupers);
					lv_group_business.setAdapter(badapter);
				}
			}
			
		}
	}
	
	
	public class BusinessAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GrouperCategory> groupercategory;
		public BusinessAdapter(Context mContext,
				ArrayList<GrouperCategory> groupercategory) {
			super();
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
		public long getItemId(int arg0) {
			// The row position doubles as the id, so an id changes when rows before it are added
			// or removed.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final GrouperCategory grouper = groupercategory.get(position);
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
					// The listener is set again on every call because a recycled row may now show
					// a different group, and the anonymous class captures this position's grouper.
					holder.btn_apply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(BusinessGroup.this, "申请加群信息已发送",Toast.LENGTH_SHORT).show();
							ImClient.getInstance(BusinessGroup.this).registerMessageListener(BusinessGroup.this);
							// Sends the join request with the group's creator id and group id; the
							// toast above is shown before this send and does not wait for any
							// reply.
							ImClient.getInstance(BusinessGroup.this).getImChatService().sendApplyJoinGroupCommand(grouper.getCreateid(), grouper.getGroupid(), "123");
						}
					});
				// strip the three-character category prefix from the displayed name
				if (grouper.getGroupname().startsWith("{a}")
						|| grouper.getGroupname().startsWith("{b}")
						|| grouper.getGroupname().startsWith("{c}")) {
					// For example "{b}Tea" has length 6, so substring(3, 6) shows "Tea".
					holder.group_name.setText(grouper.getGroupname().substring(
							3, grouper.getGroupname().length()));
				} else {
					holder.group_name.setText(grouper.getGroupname());
				}
				
				holder.creater_name.setText(grouper.getGroupusername());
			return convertView;

		}

		/**
		 * Keeps a row's three views on its tag, so recycled rows skip the findViewById lookups.
		 */
		class Holder_Category {
			TextView group_name;
			TextView creater_name;
			Button btn_apply;
		}

	}

}
