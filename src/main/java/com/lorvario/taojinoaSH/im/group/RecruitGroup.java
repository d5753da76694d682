/*
 * Lists the groups found by an IM group search and lets the user send a request to join any of
 * them. onCreate shows a progress dialog, registers the activity as a message listener and asks
 * the chat service to search for "{b}". Each SEARCH_GROUP message carries one group, which
 * onMessage turns into a GrouperCategory and appends to the shared groupers list. The list view
 * reads that same list through a BusinessAdapter, whose rows strip a name prefix and wire an apply
 * button that sends a join command to the group's creator. The listener is removed in onDestroy.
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

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.bean.GrouperCategory;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.IMessageListener;

import java.util.ArrayList;
import java.util.Map;

public class RecruitGroup  extends BaseActivity implements IMessageListener {
	
	private TextView title;
	private LinearLayout ll_back;
	private ListView lv_group_recruit;
	
	private MyProgressDialog myProgressDialog;
	/**
	 * Handed to the adapter by reference, so entries added in onMessage change the adapter's data
	 * directly; the list is never cleared and only grows while the activity lives.
	 */
	private ArrayList<GrouperCategory> groupers=new ArrayList<GrouperCategory>();
	private BusinessAdapter radapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_recruit);
		initview();
		
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		// The listener is registered before the search is sent so that SEARCH_GROUP replies reach
		// onMessage; onDestroy removes it again.
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().searchGroup("{b}");
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops later replies from reaching an activity that is being
		// destroyed.
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initview() {
		title=(TextView) findViewById(R.id.title_name);
		title.setText("招聘群");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_group_recruit=(ListView) findViewById(R.id.lv_group_recruit);

	}

	@Override
	public void onMessage(Map<String, String> message) {
				
		// Messages with any other cmd value are ignored, and the dialog is dismissed on every
		// search reply, not just the first.
		if (message.get("cmd").equals("SEARCH_GROUP")) {
			if(myProgressDialog!=null ){
				myProgressDialog.dismiss();
			}
			
			String groupname = message.get("groupname");
			final String groupid = message.get("groupid");
			final String groupusername = message.get("groupusername");
			String groupcreator = message.get("groupcreator");
			
			GrouperCategory grouper=new GrouperCategory();
			grouper.setGroupid(groupid);
			grouper.setGroupname(groupname);
			grouper.setGroupusername(groupusername);
			grouper.setCreateid(groupcreator);
			groupers.add(grouper);
			
			try {
				// The first reply creates the adapter and attaches it; later replies reuse it
				// unless the check below rebuilds it.
				if (radapter==null) {							
					radapter=new BusinessAdapter(RecruitGroup.this, groupers);
					lv_group_recruit.setAdapter(radapter);	
				} else {
					// rebuild the adapter only when new groups arrived
					if (groupers.size()>lv_group_recruit.getCount()) {
						radapter=new BusinessAdapter(RecruitGroup.this, groupers);
						lv_group_recruit.setAdapter(radapter);	
					}
				}						
			} catch (Exception e) {
				// A failure while setting the adapter is only printed; the group added above stays
				// in groupers.
				e.printStackTrace();
			}
				
		}

	}
	
	
	
	/**
	 * Rows map one to one onto the list passed in, and each row id is simply its position.
	 */
	public class BusinessAdapter extends BaseAdapter
	{
		private ArrayList<GrouperCategory> groupercategory;
		private Context mContext;

		public BusinessAdapter(Context mContext,ArrayList<GrouperCategory> groupercategory) {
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
			
			// Final so the apply listener below captures this row's group.
			final GrouperCategory grouper=groupercategory.get(position);
			
			Holder_Category holder_Category=null;

			// A fresh row is inflated once and its child views are cached in a holder tag;
			// recycled rows get the holder back from the tag.
			if (convertView==null) {												
				holder_Category=new Holder_Category();
				convertView=View.inflate(mContext, R.layout.item_category_list, null);
				holder_Category.group_name=(TextView) convertView.findViewById(R.id.tv_category_group_name);
				holder_Category.creater_name=(TextView) convertView.findViewById(R.id.tv_category_creater_name);
				holder_Category.btn_apply=(Button) convertView.findViewById(R.id.btn_apply_for_group);
				convertView.setTag(holder_Category);
			} else {
				holder_Category=(Holder_Category) convertView.getTag();
			}
				
				// The listener is set on every call, so a recycled row's button sends the request
				// for the group now shown, not the one it was first built for.
				holder_Category.btn_apply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(RecruitGroup.this, "申请加群信息已发送", Toast.LENGTH_SHORT).show();
						// The activity registers itself as a listener again before the join
						// command goes out with the creator id, the group id and "123".
						ImClient.getInstance(RecruitGroup.this).registerMessageListener(RecruitGroup.this);
						ImClient.getInstance(RecruitGroup.this).getImChatService().sendApplyJoinGroupCommand(grouper.getCreateid(), grouper.getGroupid(), "123");
					}
				});

				// strip the three-character category prefix from the group name
				if (grouper.getGroupname().startsWith("{a}")
						|| grouper.getGroupname().startsWith("{b}")
						|| grouper.getGroupname().startsWith("{c}")) {
					// For example, "{b}Designers" shows as "Designers"; names without one of the
					// three prefixes are shown unchanged.
					holder_Category.group_name.setText(grouper
							.getGroupname().substring(3,
									grouper.getGroupname().length()));
				} else {
					holder_Category.group_name.setText(grouper.getGroupname());
				}
				
				holder_Category.creater_name.setText(grouper.getGroupusername());

			return convertView;
		}
		/**
		 * Holds a row's child views so getView skips repeated findViewById lookups on recycled
		 * rows.
		 */
		class Holder_Category{
			TextView group_name;
			TextView creater_name;
			Button btn_apply;
		}
		
		
	}

}
