package com.lorvario.taojinoaSH.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.ImFriendsService;
import com.valriren.taojinim.bean.ChatEntity;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowGroupActivity extends BaseActivity implements IMessageListener{
	
	private TextView title;
	private LinearLayout ll_back;
	private Button btn_create;
	private ListView mListView;
	
	private View rootView;
	private GroupListAdapter adapter;
	private IMstartReceiver mIMstartReceiver;
	private List<ChatGroupEntity> list=new ArrayList<ChatGroupEntity>();
	private List<ChatEntity> list4adapter=new ArrayList<ChatEntity>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_show_group);
		initViews();
	}
	
	private void initViews()
	{
		title=(TextView) findViewById(R.id.title_name);
		title.setText("群组列表");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mListView=(ListView) findViewById(R.id.lv_show_group);
		adapter=new GroupListAdapter(this, list4adapter);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(ShowGroupActivity.this,GroupNumberActivity.class);
				it.putExtra("isCreate", true);
				it.putExtra("chatGroupEntity", (ChatGroupEntity)list4adapter.get(position));
				startActivity(it);
			}
		});

	}
	
	
	private void initData(){
		
		if(IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE){
			Toast.makeText(this, "IM服务未连接成功.", Toast.LENGTH_LONG).show();
			mIMstartReceiver = new IMstartReceiver();			
		    registerReceiver(mIMstartReceiver,new IntentFilter("com.valriren.taojinim.loginmessage"));
		}	
			list=ImClient.getInstance(this).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
			setSearchedListData("");
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mIMstartReceiver != null) {
			try {
				unregisterReceiver(mIMstartReceiver);
			} catch (Exception ex) {
				
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		ImClient.getInstance(this).registerMessageListener(this);		
		initData();
	}

	@Override
	public void onPause()
	{
		ImClient.getInstance(this).unRegisterMessageListener(this);
		super.onPause();
	}
	
	
	private void setSearchedListData(String searchText)
	{
		list4adapter.clear();
		
		for (int i = 0; i <list.size(); i++) {
			if(list.get(i).getGroupName().contains(searchText)){
			  list4adapter.add(list.get(i));	
			}
		}
		adapter.notifyDataSetChanged();	
		
	}
	
	
	@Override
	public void onMessage(Map<String, String> message) {
		if(message.get("cmd").equals("GROUP_MSG")) {
			initData();
		}	
		
	}
	
	public class GroupListAdapter extends BaseAdapter{

		private Context mContext;
		private List<ChatEntity> contactBeans;
		private ArrayList<Group2show> list=new ArrayList<GroupListAdapter.Group2show>();
		
		public GroupListAdapter(Context context,
				List<ChatEntity> contactBeans) {
			mContext = context;
			this.contactBeans=contactBeans;
			formatGroupInfo();
		}

		@Override
		public int getCount() {
			return contactBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return contactBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			ChatEntity bean = contactBeans.get(position);
			return bean.getChatType();
		}
		
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public boolean isEnabled(int position) {
			return contactBeans.get(position).getChatType() == 3 ? false : super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatEntity bean = contactBeans.get(position);
			bean.getChatType();
			ViewHolder_Group viewHolder_Group = null;
			if (convertView == null) {
				viewHolder_Group = new ViewHolder_Group();
				convertView = View.inflate(mContext, R.layout.group_item, null);
				viewHolder_Group.tvGroupName = (TextView) convertView
						.findViewById(R.id.tv_name);
	            viewHolder_Group.ivIcon = (ImageView)convertView
						.findViewById(R.id.img_head);
	            viewHolder_Group.tvGroupMsgCount = (TextView)convertView.findViewById(R.id.tv_number);
				convertView.setTag(viewHolder_Group);
			} else {
				viewHolder_Group = (ViewHolder_Group) convertView.getTag();
			}

			ChatGroupEntity groupContactBean = (ChatGroupEntity)contactBeans.get(position);
			 if (groupContactBean.getGroupName().startsWith("{a}")
					|| groupContactBean.getGroupName().startsWith("{b}")
					|| groupContactBean.getGroupName().startsWith("{c}")) {
				 viewHolder_Group.tvGroupName.setText(groupContactBean
						.getGroupName().substring(3,
								groupContactBean.getGroupName().length())+"("+list.get(position).number+")");
			 }else{
				 viewHolder_Group.tvGroupName.setText(groupContactBean.getGroupName()+"("+list.get(position).number+")");
			 }				 
			 viewHolder_Group.ivIcon.setImageResource(R.drawable.headpic_group);
			 String pic = list.get(position).imagepath;
			 if (pic!=null && pic.length()>8) {
				 System.out.println("应该不走到这儿,现在还没设置群组头像的入口.");
			 }
			 int count = ImClient.getInstance(mContext).getImMessageService().
					 getFriendUnReadMsgCount(ICallApplication.IM_USERNAME,groupContactBean.getGroupId());
			 if (count > 0) {
				 viewHolder_Group.tvGroupMsgCount.setVisibility(View.VISIBLE);
				 viewHolder_Group.tvGroupMsgCount.setText(""+count);
			 }else{
				 viewHolder_Group.tvGroupMsgCount.setVisibility(View.GONE);
			 }
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			formatGroupInfo();
			super.notifyDataSetChanged();
		}
		
		
		private void formatGroupInfo(){
			ArrayList<Group2show> templist = new ArrayList<Group2show>();
			ImFriendsService imFriendsService = ImClient.getInstance(mContext).getImFriendsService();				
			for(int i=0;i<contactBeans.size();i++){
				Group2show g = new Group2show();
				g.imagepath =((ChatGroupEntity)contactBeans.get(i)).getGroupImagePath();
				g.number = ""+imFriendsService.getGroupMembers(ICallApplication.IM_USERNAME,((ChatGroupEntity)contactBeans.get(i)).getGroupId()).size();
				templist.add(g);
			}
			System.out.println("初始化群组信息(头像,人数)完毕.");
			list=   templist;    
		}
		
		class Group2show{
			String number;
			String imagepath;
		}
		
		class ViewHolder_Group{
			TextView tvGroupName;
			ImageView ivIcon;
			TextView tvGroupMsgCount;
		}
		
	}
	
    class IMstartReceiver extends BroadcastReceiver{
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			String loginInfo    = intent.getStringExtra("im_logininfo");
			int loginCode = intent.getIntExtra("im_logincode", 0);
			if(loginCode == -1){
				Toast.makeText(ShowGroupActivity.this, loginInfo, Toast.LENGTH_LONG).show();			
				unregisterReceiver(this);
			}else if(loginCode == 200){
				initData();
				unregisterReceiver(this);
			}
		}
    }

}
