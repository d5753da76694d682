/*
 * Backs an expandable agenda list: each group is one AgendaGroupInfo (a person's name, post, date
 * and avatar) and its children are that group's AgendaInfo entries. Children are found by taking
 * the group object at a position from groupInfo and using it as the key into the agendaInfo map,
 * so both collections must stay in step. A group with no map entry reports zero children. Tapping
 * a child opens AgendaDetailActivity with the agenda id. Tapping a group's expand checkbox is only
 * forwarded to the optional ListItemBtnClickListener, which decides what to do with it.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.agendawidget.AgendaDetailActivity;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaGroupInfo;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class AgendaGroupInfoAdapter extends BaseExpandableListAdapter {

	/**
	 * Optional; stays null until setListItemBtnClickListener is called, and group checkbox taps
	 * are ignored while it is null.
	 */
	private ListItemBtnClickListener listItemBtnClickListener = null;
	
	/**
	 * Group rows in display order; the position in this list is also the group id.
	 */
	private ArrayList<AgendaGroupInfo> groupInfo;
	// 子目录内容
	private HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>> agendaInfo;
	private Context mContext;
	
	/**
	 * Both collections are kept by reference, not copied, so later changes show after
	 * notifyDataSetChanged.
	 */
	public AgendaGroupInfoAdapter(Context context
			,ArrayList<AgendaGroupInfo> groupInfo
			,HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>> agendaInfo) {
		super();
		this.mContext = context;
		this.groupInfo = groupInfo;
		this.agendaInfo = agendaInfo;
	}

	public ListItemBtnClickListener getListItemBtnClickListener() {
		return listItemBtnClickListener;
	}

	public void setListItemBtnClickListener(ListItemBtnClickListener listItemBtnClickListener) {
		this.listItemBtnClickListener = listItemBtnClickListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child from the map entry keyed by this group; a group with no entry would
		// fail here, so callers should stay within getChildrenCount.
		AgendaGroupInfo group_Data = groupInfo.get(groupPosition);
		return agendaInfo.get(group_Data).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use item_agenda_info and only fill the child fields of the shared ViewHolder.
		ViewHolder holder= null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agenda_info, null);
			holder.tv_startime = (TextView) convertView.findViewById(R.id.tv_startime);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.iv_rc_chuli = (ImageView) convertView.findViewById(R.id.iv_rc_chuli);
			holder.iv_rc_import = (ImageView) convertView.findViewById(R.id.iv_rc_import);
			holder.iv_rc_tixing = (ImageView) convertView.findViewById(R.id.iv_rc_tixing);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays 0 when the group has no map entry, so a tap then opens the detail screen with id
		// 0.
		long selectedId = 0;
		if(agendaInfo.get(groupInfo.get(groupPosition))!=null){
			holder.tv_startime.setText(agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).minTime);
			holder.tv_context.setText(agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).title);
			// Status "正常" gets the icon_rc_weichuli image; any other status, including null, gets
			// icon_rc_yichuli.
			if(StringUtils.equals(agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).status, "正常")){
				holder.iv_rc_chuli.setImageResource(R.drawable.icon_rc_weichuli);
			}else{
				holder.iv_rc_chuli.setImageResource(R.drawable.icon_rc_yichuli);
			}
			// The importance and reminder markers use INVISIBLE rather than GONE, so they keep
			// their space and the row's layout does not shift.
			if(StringUtils.equals(agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).importance, "重要")){
				holder.iv_rc_import.setVisibility(View.VISIBLE);
			}else{
				holder.iv_rc_import.setVisibility(View.INVISIBLE);
			}
			if(StringUtils.equals(agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).remind, "提醒")){
				holder.iv_rc_tixing.setVisibility(View.VISIBLE);
			}else{
				holder.iv_rc_tixing.setVisibility(View.INVISIBLE);
			}
			selectedId = agendaInfo.get(groupInfo.get(groupPosition)).get(childPosition).id;
		}
		// Copied into a final local so the anonymous listener can capture the id bound at this
		// moment.
		final long fselectedId = selectedId;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AgendaDetailActivity.class);
				intent.putExtra("AgendaId", fselectedId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		AgendaGroupInfo group_Data = groupInfo.get(groupPosition);
		// Returns 0 rather than failing when the group has no list in the map, which lets a group
		// with no agendas still be shown.
		return agendaInfo.get(group_Data)!=null?agendaInfo.get(group_Data).size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupInfo.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupInfo.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			final ViewGroup parent) {
		// Group rows use parent_item_agendadetail and only fill the group fields of the shared
		// ViewHolder; holder is final so the checkbox listener can reach cb_expand.
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_item_agendadetail, null);
			holder.ll_space = (LinearLayout) convertView.findViewById(R.id.ll_space);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.cb_expand = (CheckBox) convertView.findViewById(R.id.cb_expand);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		// Hides the spacer above the first group only; for example group 0 has no gap above it,
		// while groups 1, 2 and so on each get one.
		if(groupPosition < 1){
			holder.ll_space.setVisibility(LinearLayout.GONE);
		}else{
			holder.ll_space.setVisibility(LinearLayout.VISIBLE);
		}
		
		holder.tv_name.setText(groupInfo.get(groupPosition).userName);
		holder.tv_post.setText(groupInfo.get(groupPosition).userPost);
		holder.tv_date.setText(groupInfo.get(groupPosition).agendaDate);
		// An empty or null userHead falls back to the bundled placeholder; otherwise the stored
		// path is appended to a fixed server prefix and loaded through Utils.displayImage.
		if(StringUtils.isEmpty(groupInfo.get(groupPosition).userHead)){
			holder.iv_head.setImageResource(R.drawable.img_organization_adapter_child);
		}else{
			Utils.displayImage(holder.iv_head, "http://oa.officehub.example/webapp"+groupInfo.get(groupPosition).userHead);
		}
		// The listener passes the group position, the checkbox and the parent list so the receiver
		// can expand or collapse that group itself.
		holder.cb_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listItemBtnClickListener!=null){
					listItemBtnClickListener.onClick(groupPosition, holder.cb_expand, parent);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * One holder type serves both row layouts; group rows set the first six fields and child rows
	 * set the last five.
	 */
	class ViewHolder{
		public LinearLayout ll_space;
		public TextView tv_name;
		public TextView tv_post;
		public TextView tv_date;
		public CheckBox cb_expand;
		public ImageView iv_head;
		public TextView tv_startime;
		public TextView tv_context;
		public ImageView iv_rc_chuli;
		public ImageView iv_rc_import;
		public ImageView iv_rc_tixing;
	}

}
