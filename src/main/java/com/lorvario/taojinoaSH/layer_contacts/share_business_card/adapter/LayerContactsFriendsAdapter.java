/*
 * Binds ContactBean rows to list items, showing the name, position and a common-friend count, and
 * loading an avatar from the bean's head-picture path. It keeps the list it is given, so items the
 * caller adds show after setList or notifyDataSetChanged. getView reuses recycled row views
 * through a Holder stored in the view tag.
 */
package com.lorvario.taojinoaSH.layer_contacts.share_business_card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.List;

public class LayerContactsFriendsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactBean> mList;
	
	public LayerContactsFriendsAdapter(Context mContext,List<ContactBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	
	/**
	 * Swaps in the list and refreshes; passing the same list object just redraws it.
	 */
	public void setList(List<ContactBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A new row inflates the layout once and caches its child views in a Holder tag; a
		// recycled row reads them back from that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layer_contacts_list_item, null);
			mHolder = new Holder();
			mHolder.ci_contacts_head = (CircularImage) convertView.findViewById(R.id.ci_contacts_head);
			mHolder.tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			mHolder.tv_contacts_position = (TextView) convertView.findViewById(R.id.tv_contacts_position);
			mHolder.tv_contacts_commonFriends = (TextView) convertView.findViewById(R.id.tv_contacts_commonFriends);
			convertView.setTag(mHolder);
			
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		ContactBean mContactBean = mList.get(position);
		
		mHolder.tv_contacts_name.setText(mContactBean.getNickName());
		mHolder.tv_contacts_commonFriends.setText(mContactBean.getCommonFriends()+"个共同好友");
		
		// An empty or null position shows a placeholder text instead.
		if(!TextUtils.isEmpty(mContactBean.getPosition())){
			mHolder.tv_contacts_position.setText(mContactBean.getPosition());
		}else{
			mHolder.tv_contacts_position.setText("职位未填写");
		}
		
		// Only a head-picture path longer than 10 characters is stored as the image tag; a shorter
		// path leaves the tag from any earlier use of this view.
		if (mContactBean.getHeadPic() != null && mContactBean.getHeadPic().length() > 10) {
			mHolder.ci_contacts_head.setTag(mContactBean.getHeadPic());
		}
		
		// The default image is set first, so a recycled row never keeps the avatar of its previous
		// item.
		mHolder.ci_contacts_head.setImageResource(R.drawable.contacts_default_headimg);
		
		// The image is loaded only when the tag equals this bean's path, with the path joined to a
		// fixed image host prefix.
		if (mHolder.ci_contacts_head.getTag() != null && (mHolder.ci_contacts_head.getTag() .equals(mContactBean.getHeadPic()))) {
			Utils.displayImage(mHolder.ci_contacts_head,"http://images.example/images" + mContactBean.getHeadPic());
		}
		
		return convertView;
	}
	
	class Holder {
		CircularImage ci_contacts_head;
		TextView tv_contacts_name;
		TextView tv_contacts_position;
		TextView tv_contacts_commonFriends;
	}
}
