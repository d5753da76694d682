/*
 * Lists the customer-service skill groups and opens a chat with the group the user taps. onCreate
 * starts the IM client with the ICallApplication credentials. init then registers this activity as
 * a message listener and asks for the customer list. The reply comes back through onMessage with
 * cmd CUSTOMER_ITEM, which parses it into list1 and installs a fresh MyAdapter. Tapping the header
 * row toggles the list, and tapping a row starts CustomerChatActivity with that group's name, id
 * and a FriendsInfor built from them.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatSerActivity extends BaseActivity implements View.OnClickListener,
		IMessageListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private ListView skillListView;
	private ImageView lookSkillList;
	/**
	 * False means the list counts as hidden, so the first header tap shows it and swaps the arrow
	 * to the down image.
	 */
	private boolean skill = false;
	private LinearLayout skilllistll;
	private MyAdapter adapter1;
	private List<CustomInfoBean> list1 = new ArrayList<CustomInfoBean>();
	private String ss;
	private String[] custominfo1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acativity_chat_service);
		ImClient.getInstance(this.getApplicationContext()).startClient(ICallApplication.IM_USERNAME,
				ICallApplication.IM_PASSWORD);
		init();

	}

	private void init() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("客服");
		// 客服技能组
		skillListView = (ListView) findViewById(R.id.skillListView);
		lookSkillList = (ImageView) findViewById(R.id.lookSkillList);
		skilllistll = (LinearLayout) findViewById(R.id.skilllistll);
		skilllistll.setOnClickListener(this);
		// 注册ImMessageListener
		ImClient.getInstance(this).registerMessageListener(this);
		// 获取客服列表
		ImClient.getInstance(this).getImChatService().FetchCustomerList();
	}

	@Override
	protected void onResume() {
		// Pairs with the unregister in onPause, so coming back from a pause adds the listener
		// again.
		ImClient.getInstance(this).registerMessageListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// There is no return here, so the switch below still runs for this view; its id is not
		// skilllistll, so nothing more happens.
		if (v == ll_back) {
			this.finish();
		}
		switch (v.getId()) {
		case R.id.skilllistll:
			// 点击查看技能组
			if (skill) {
				skillListView.setVisibility(View.GONE);
				lookSkillList.setBackgroundResource(R.drawable.right);
			} else {
				lookSkillList.setBackgroundResource(R.drawable.down);
				skillListView.setVisibility(View.VISIBLE);
			}
			// Flipped after the views change, so the flag records the state just shown.
			skill = skill ? false : true;
			break;
		}
	}

	@Override
	public void onMessage(Map<String, String> messageMap) {
		if (messageMap.get("cmd").equals("CUSTOMER_ITEM")) {
			// 获取到的客服列表
			list1.clear();
			String custominfo = messageMap.get("custominfo");
			// Drops the final character, then splits on '|' and each entry on ':'. For example,
			// "1:Sales|2:Support|" becomes the entries "1:Sales" and "2:Support", giving id 1 with
			// name Sales and id 2 with name Support.
			ss = custominfo.substring(0, custominfo.length() - 1);
			custominfo1 = ss.split("\\|");
			// An entry without a part after ':' throws at index 1; the catch ends parsing there
			// and keeps the entries already added.
			try {
				for (int i = 0; i < custominfo1.length; i++) {
					CustomInfoBean info = new CustomInfoBean();
					info.setId(custominfo1[i].split(":")[0]);
					info.setName(custominfo1[i].split(":")[1]);
					list1.add(info);
				}
			} catch (Exception e) {
			}
			try {
				// A new adapter over the same list1 is set on every reply.
				adapter1 = new MyAdapter(ChatSerActivity.this, list1);
				skillListView.setAdapter(adapter1);
			} catch (Exception e) {
			}

		}
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<CustomInfoBean> list;

		public MyAdapter(Context context, List<CustomInfoBean> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.skillgroupitem, null);
				holder.tv_skillitem = (TextView) convertView
						.findViewById(R.id.tv_skillitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_skillitem.setText(list.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 点击跳转到客服聊天详情界面
					FriendsInfor friendsInfor = new FriendsInfor();
					// The tapped position's id and name reach CustomerChatActivity twice: as plain
					// extras and inside friendsInfor.
					friendsInfor.setRealName(list.get(position).getName());
					friendsInfor.setUserId(list.get(position).getId());
					String name = list.get(position).getName();
					String customerid = list.get(position).getId();

					Intent intent = new Intent(ChatSerActivity.this,
							CustomerChatActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("customerid", customerid);
					intent.putExtra("friendsInfor", friendsInfor);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		ImageView img_headpic;
		TextView tv_skillitem;
	}
}
