/*
 * Binds SecondContacts rows to item_contacts views for the second-layer contact list, reusing
 * recycled views through a Holder kept as the view tag. The list reference comes from the caller,
 * which changes it in place and calls notifyDataSetChanged. Each row shows nickname, company,
 * position and the common-friend count. The whole row opens SecondPersonInforContactsActivity and
 * the friend area opens HisFriendActivity, both keyed by the row's phone.
 */
package com.lorvario.taojinoaSH.layer_contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.layer_contacts.HisFriendActivity;
import com.lorvario.taojinoaSH.layer_contacts.SecondPersonInforContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class SecondLayerContactsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so the activity's in-place changes show after
	 * notifyDataSetChanged.
	 */
	private List<SecondContacts> mSecondSearchList = new ArrayList<SecondContacts>();
	
	public SecondLayerContactsAdapter(Context context, List<SecondContacts> searchList){
		this.mContext = context;
		this.mSecondSearchList = searchList;
	}
	
	public void setList(List<SecondContacts> searchList){
		this.mSecondSearchList = searchList;
	}
	
	public List<SecondContacts> getList(){
		return this.mSecondSearchList;
	}
	
	@Override
	public int getCount() {
		return mSecondSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSecondSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when search filters the list.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, null);
			mHolder = new Holder();
			mHolder.ll_whole=(LinearLayout) convertView.findViewById(R.id.ll_whole);
			mHolder.ll_friend=(LinearLayout) convertView.findViewById(R.id.ll_friend);
			mHolder.ci_contacts_head=(CircularImage) convertView.findViewById(R.id.ci_contacts_head);
			mHolder.tv_contacts_name=(TextView) convertView.findViewById(R.id.tv_contacts_name);
			mHolder.tv_contacts_position=(TextView) convertView.findViewById(R.id.tv_contacts_position);
			mHolder.tv_contacts_commonFriends=(TextView) convertView.findViewById(R.id.tv_contacts_commonFriends);
			mHolder.tv_company_name=(TextView) convertView.findViewById(R.id.tv_company_name);
			mHolder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
			convertView.setTag(mHolder);
		}
		// Read for both new and recycled views; a new view has just had its Holder stored above.
		mHolder = (Holder) convertView.getTag();
		
		final SecondContacts mSecondContactsBean = mSecondSearchList.get(position);
		
		mHolder.tv_contacts_name.setText(mSecondContactsBean.getNickname());//姓名
		mHolder.tv_company_name.setText(mSecondContactsBean.getCompanyName());//公司名称
		// FirstLayerContactsAdapter binds the same item_contacts layout but leaves this colour and
		// txt_tag as inflated. Here both are set on every bind.
		mHolder.tv_contacts_commonFriends.setTextColor(Color.parseColor("#EC6941"));
		mHolder.tv_contacts_commonFriends.setText(new StringBuilder(String.valueOf(mSecondContactsBean.getCommonFriends())).toString());
		mHolder.txt_tag.setText("位TA的朋友");
		if (!TextUtils.isEmpty(mSecondContactsBean.getPosition())) {
			mHolder.tv_contacts_position.setText(mSecondContactsBean.getPosition());
		}else {
			mHolder.tv_contacts_position.setText("职位未填写");
		}
		// The tag changes only for an image name longer than 10 characters, so a short or null
		// name leaves a recycled view's old tag. The equality check then fails, and the row keeps
		// the default image set next.
		if (mSecondContactsBean.getHeadImg() != null && mSecondContactsBean.getHeadImg().length() > 10) {
			mHolder.ci_contacts_head.setTag(mSecondContactsBean.getHeadImg());
		}
		mHolder.ci_contacts_head.setImageResource(R.drawable.contacts_default_headimg);
		if (mHolder.ci_contacts_head.getTag() != null && mHolder.ci_contacts_head.getTag().equals(mSecondContactsBean.getHeadImg())) {
			Utils.displayImage(mHolder.ci_contacts_head, "http://media.example/files" + mSecondContactsBean.getHeadImg());
		}
		// Listeners are replaced on every bind, so a recycled view always acts on the bean of its
		// current row.
		mHolder.ll_whole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, SecondPersonInforContactsActivity.class);
				intent.putExtra("personal_type", 1102);
				intent.putExtra("phone", mSecondContactsBean.getPhone());
				intent.putExtra("phoneName", mSecondContactsBean.getNickname());
				intent.putExtra("CommonFriends", mSecondContactsBean.getCommonFriends());
				mContext.startActivity(intent);
			}
		});
		
		mHolder.ll_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HisFriendActivity.class);
				// The row's phone, not a separate user id, is passed as the id extra.
				intent.putExtra("id", mSecondContactsBean.getPhone());
				intent.putExtra("name", mSecondContactsBean.getNickname());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class Holder {
		CircularImage ci_contacts_head;//头像图片
		TextView tv_contacts_name;//名字
		TextView tv_contacts_position;//职位
		TextView tv_contacts_commonFriends;//多少位好友
		TextView tv_company_name;
		TextView txt_tag;
		LinearLayout ll_whole;
		LinearLayout ll_friend;
		
	}
}
