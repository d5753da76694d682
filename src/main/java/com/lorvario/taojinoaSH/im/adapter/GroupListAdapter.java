/*
 * Binds a list of group chat entries to rows that show a trimmed group name with its member count,
 * the group owner, a fixed group icon and an unread badge. Member counts and image paths come from
 * formatGroupInfo, which both the constructor and notifyDataSetChanged call. It stores them in
 * list at the same indices as contactBeans. getView reads both lists by position, so they must
 * stay the same length and order. setListData swaps the data and goes through
 * notifyDataSetChanged, which rebuilds list before the views refresh.
 */
package com.lorvario.taojinoaSH.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.ImFriendsService;
import com.valriren.taojinim.bean.ChatEntity;
import com.valriren.taojinim.bean.ChatGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Every entry is cast to ChatGroupEntity in getView and formatGroupInfo, so the list may hold
	 * only that subtype even though it is typed as ChatEntity.
	 */
	private List<ChatEntity> contactBeans;
	
	/**
	 * Set to true at the start of each getView and cleared when the row's group id is found in the
	 * saved groupId list; it is only read inside that same call.
	 */
	private boolean newMess= true;

	public GroupListAdapter(Context mContext,
			List<ChatEntity> contactBeans) {

		this.mContext = mContext;

		this.contactBeans = contactBeans;
		
		formatGroupInfo();

	}

	public void setListData(List<ChatEntity> contactBeans) {
		this.contactBeans = contactBeans;
		this.notifyDataSetChanged();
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

	/**
	 * Returns the entry's chat type as is, so every type value must lie within 0 to 3, the range
	 * getViewTypeCount allows.
	 */
	@Override
	public int getItemViewType(int position) {

		ChatEntity bean = contactBeans.get(position);

		return bean.getChatType();

	}

	@Override
	public int getViewTypeCount() {
		int type1 = 1;
		int type2 = 3;
		return type1 + type2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose chat type is 3 cannot be clicked or selected.
		if (getItemViewType(position) == 3)
			return false;
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		newMess= true;

		final ChatEntity bean = contactBeans.get(position);

		int type = bean.getChatType();

		ViewHolder_Group holder_Group;

		// Recycled rows keep their child views in a ViewHolder_Group tag, so findViewById runs
		// only when a new group_item row is inflated, whatever the row's type.
		if (convertView == null) {

			holder_Group = new ViewHolder_Group();

			// 获得布局文件
			convertView = View.inflate(mContext, R.layout.group_item, null);

			holder_Group.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_name);

			holder_Group.tvCreaterName = (TextView) convertView
					.findViewById(R.id.tv_creater_name);

			holder_Group.ivIcon = (ImageView) convertView
					.findViewById(R.id.img_head);

			holder_Group.tvGroupMsgCount = (TextView) convertView
					.findViewById(R.id.tv_number);

			convertView.setTag(holder_Group);

		} else {

			holder_Group = (ViewHolder_Group) convertView.getTag();
		}

		ChatGroupEntity groupContactBean = (ChatGroupEntity) contactBeans
				.get(position);
		
		
		// Names carrying one of these three-character prefixes have it dropped, and longer ones
		// keep characters 3 to 17. For example, "{a}" plus 17 letters (20 characters) shows its
		// first 15 letters, then "..." and the member count such as "(5)".
		if(groupContactBean.getGroupName().startsWith("{a}")||groupContactBean.getGroupName().startsWith("{b}")||groupContactBean.getGroupName().startsWith("{c}")){
			
			if((groupContactBean.getGroupName().length())>18){
				
				holder_Group.tvGroupName.setText(groupContactBean.getGroupName().substring(3, 18)+"..."+"("+list.get(position).number+")");
				
			}else{
				
				holder_Group.tvGroupName.setText(groupContactBean.getGroupName().substring(3,groupContactBean.getGroupName().length())+"("+list.get(position).number+")");
			
			}
		}else{
		
		// 群名称
		if (groupContactBean.getGroupName().length() > 15) {

			holder_Group.tvGroupName.setText(groupContactBean.getGroupName()
					.substring(0, 15) + "..."+"("+list.get(position).number+")");

		} else {

			holder_Group.tvGroupName.setText(groupContactBean.getGroupName()+"("+list.get(position).number+")");

		}}
		
		holder_Group.tvCreaterName.setText("群主：" + groupContactBean.getGroupusername());
		
           
            holder_Group.ivIcon.setImageResource(R.drawable.icon_group_headpic);
		
         String pic=list.get(position).imagepath;
                
			
         if(pic!=null){
        	 pic.length();
         }
                

		// Unread count is looked up for the logged-in IM user and this group's id.
		int unCount = ImClient.getInstance(mContext).getImMessageService()
				.getFriendUnReadMsgCount(ICallApplication.IM_USERNAME,
						groupContactBean.getGroupId());
		
		
		// The saved groupId string is decoded into a list of ids, and a match clears newMess. Any
		// failure while reading or decoding is printed and leaves newMess true, so the badge then
		// depends only on unCount.
		try {
			String FfriendId = SharedPreferenceUtil.getInstance(mContext).getString("groupId",
					"");
			@SuppressWarnings("unchecked")
			ArrayList<String> friendIdl = (ArrayList<String>) MD5
					.String2SceneList(FfriendId);

			for (int i = 0; i < friendIdl.size(); i++) {
				if (groupContactBean.getGroupId().equals(friendIdl.get(i))) {

					newMess = false;
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The badge shows only with at least one unread message and a group id absent from the
		// saved list; otherwise it is hidden so a recycled row does not keep an old count.
		if (unCount > 0 && newMess) {

			holder_Group.tvGroupMsgCount.setVisibility(View.VISIBLE);
			holder_Group.tvGroupMsgCount.setText(String.valueOf(unCount));

		} else {

			holder_Group.tvGroupMsgCount.setVisibility(View.GONE);

		}
		
		convertView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
		
		return convertView;
	}

	class ViewHolder_Group {
		ImageView ivIcon;
		TextView tvGroupName;
		TextView tvCreaterName;
		TextView tvGroupMsgCount;
	}

	/**
	 * Per-row extras built by formatGroupInfo: the group image path and the member count as text.
	 */
	class Group2show{
		
		String imagepath;
		
		String number;
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		
		// Rebuilding before the superclass call makes list match contactBeans by the time the
		// views are redrawn.
		formatGroupInfo();
		
		super.notifyDataSetChanged();
	}
	
	private ArrayList<Group2show> list = new ArrayList<Group2show>();
	
	/**
	 * Fetches each group's member list through the friends service, one call per entry, and keeps
	 * only its size. The new list is filled aside and assigned in one step after the loop; an
	 * empty contactBeans yields an empty list.
	 */
	private void formatGroupInfo(){
		
		ArrayList<Group2show> templist = new ArrayList<Group2show>();
	        
		
	    ImFriendsService service = ImClient.getInstance(mContext)
				.getImFriendsService();
		
		 for(int i=0;i<contactBeans.size();i++){
			
			 
			 	Group2show g = new Group2show();
			 
				g.imagepath=((ChatGroupEntity) contactBeans
						.get(i)).getGroupImagePath();
				
				g.number=""+service
						.getGroupMembers(ICallApplication.IM_USERNAME,
								((ChatGroupEntity) contactBeans
										.get(i)).getGroupId()).size();
				
				 templist.add(g);
				
				
			}
		 
			
			list = templist;
		 
		 
	}
	

}
