/*
 * Lists the groups found by searching for "{c}" and lets the user ask to join one. onCreate shows
 * a progress dialog, registers for IM messages and starts the search. Each SEARCH_GROUP message
 * adds one entry to groupers, and the list then shows the longer list. A row's apply button sends
 * a join request addressed to that group's creator.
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

/**
 * 产品群组列表
 */
public class ProductGroup extends BaseActivity implements IMessageListener {
	private TextView title;
	private LinearLayout ll_back;
	private ListView lv_group_product;
	private MyProgressDialog myProgressDialog;
	/**
	 * Grows by one entry per SEARCH_GROUP message and is never cleared while the screen lives.
	 */
	private ArrayList<GrouperCategory> groupers = new ArrayList<GrouperCategory>();
	/**
	 * Created on the first result and rebuilt when the list grows.
	 */
	private ProductAdapter padapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_product);
		this.initview();

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();

		// Registration comes before the search so that replies are received. onDestroy removes it.
		ImClient.getInstance(this).registerMessageListener(this);
		ImClient.getInstance(this).getImChatService().searchGroup("{c}");
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onDestroy();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("产品群");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductGroup.this.finish();
			}
		});
		lv_group_product = (ListView) findViewById(R.id.lv_group_product);

	}


	@Override
	public void onMessage(Map<String, String> messageMap) {
		// Every message must carry a cmd value, because it is dereferenced directly.
		if (messageMap.get("cmd").equals("SEARCH_GROUP")) {
			// The progress dialog is closed when the first result arrives.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			String groupname = messageMap.get("groupname");
			String groupid = messageMap.get("groupid");
			String groupusername = messageMap.get("groupusername");
			String groupcreator = messageMap.get("groupcreator");

			GrouperCategory grouper = new GrouperCategory();
			grouper.setGroupid(groupid);
			grouper.setGroupname(groupname);
			grouper.setGroupusername(groupusername);
			grouper.setCreateid(groupcreator);
			groupers.add(grouper);
			// The first result creates and sets the adapter. After that, the adapter is rebuilt
			// and set again when groupers holds more entries than the ListView last counted.
			if (padapter == null) {
				padapter = new ProductAdapter(this, groupers);
				lv_group_product.setAdapter(padapter);
			} else {
				if (groupers.size() > lv_group_product.getCount()) {
					padapter = new ProductAdapter(this, groupers);
					lv_group_product.setAdapter(padapter);
				}
			}
		}
	}
	
	/**
	 * Shares the activity's groupers list, so entries added there appear in this adapter.
	 */
	public class ProductAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<GrouperCategory> groupercategory;
		public ProductAdapter(Context mContext, ArrayList<GrouperCategory> groupercategory) {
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GrouperCategory grouper = groupercategory.get(position);
			Holder_Category holder = null;
			// Views are looked up when a row is first inflated; text and the apply listener are set for every row.
			if (convertView == null) {
				holder = new Holder_Category();
				convertView = View.inflate(mContext,R.layout.item_category_list, null);
				holder.group_name = (TextView) convertView.findViewById(R.id.tv_category_group_name);
				holder.creater_name = (TextView) convertView.findViewById(R.id.tv_category_creater_name);
				holder.btn_apply = (Button) convertView.findViewById(R.id.btn_apply_for_group);
				convertView.setTag(holder);
			} else {
				holder = (Holder_Category) convertView.getTag();
			}
				holder.btn_apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(ProductGroup.this, "申请加群信息已发送", Toast.LENGTH_SHORT).show();
						// The listener is registered again before each request. It stays
						// registered until this activity is destroyed.
						ImClient.getInstance(ProductGroup.this).registerMessageListener(ProductGroup.this);
						// The request carries the group's creator id and group id from this row's
						// entry.
						ImClient.getInstance(ProductGroup.this).getImChatService().sendApplyJoinGroupCommand(grouper.getCreateid(), grouper.getGroupid(), "123");
					}
				});
				
				// Prefixed names are shown minus the 3-character prefix, e.g. "{c}Parts"
				// shows as "Parts". Other names are shown whole.
				if (grouper.getGroupname().startsWith("{a}") || grouper.getGroupname().startsWith("{b}") || grouper.getGroupname().startsWith("{c}")) {
					holder.group_name.setText(grouper.getGroupname().substring(3,
							grouper.getGroupname().length()));
				} else {
					holder.group_name.setText(grouper.getGroupname());
				}
				// The second line shows the groupusername value from the search result.
				holder.creater_name.setText(grouper.getGroupusername());
			return convertView;
		}
		
		/**
		 * Caches a row's three views in its tag so that recycled rows skip findViewById.
		 */
		class Holder_Category {
			TextView group_name;
			TextView creater_name;
			Button btn_apply;

		}
		
	}
}
