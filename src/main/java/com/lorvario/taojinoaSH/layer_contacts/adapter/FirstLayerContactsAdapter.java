/*
 * Binds ContactBean rows to item_contacts views for a contact list, reusing recycled views through
 * a Holder stored as the view tag. The caller owns the list: setList only swaps the reference, and
 * the caller must call notifyDataSetChanged. Tapping a row opens FirstPersonInforContactsActivity
 * for its E164. Tapping the friend area sends getOtherUserInfo, and MyHandler receives the reply,
 * opening SameFriend on success or showing the error text.
 */
package com.lorvario.taojinoaSH.layer_contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.SameFriend;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.util.ToastUiil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLayerContactsAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ContactBean> mSearchList;
	/**
	 * One handler per adapter receives every friend-info reply started from any row.
	 */
	private MyHandler handler;
	
	public FirstLayerContactsAdapter(Context context, List<ContactBean> searchList){
		this.mContext = context;
		this.mSearchList = searchList;
		// MyHandler uses the implicit no-argument Handler constructor, which binds to the looper
		// of the thread building the adapter. The adapter should therefore be built on the main
		// thread so replies can start activities.
		handler = new MyHandler(context);
	}
	
	public void setList(List<ContactBean> searchList){
		this.mSearchList = searchList;
	}
	
	public List<ContactBean> getList(){
		return this.mSearchList;
	}
	
	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is filtered or reordered.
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
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder) convertView.getTag();
		}
		
		final ContactBean mContactBean = mSearchList.get(position);
		// Only rows with a non-empty E164 are bound. Any other row is cleared, with the default
		// image and no click listeners.
		if (!mContactBean.getE164().equals("")) {
			mHolder.tv_contacts_name.setText(mContactBean.getName());
			mHolder.tv_company_name.setText(mContactBean.getCompanyName());
			mHolder.tv_contacts_commonFriends.setText(new StringBuilder(String.valueOf(mContactBean.getCommonFriends())).toString());
			if (!TextUtils.isEmpty(mContactBean.getPosition())) {
				mHolder.tv_contacts_position.setText(mContactBean.getPosition());
			}else {
				mHolder.tv_contacts_position.setText("职位未填写");
			}
			// The tag is set only for a headPic longer than 10 characters, so a recycled view
			// keeps its old tag otherwise. The equality check below then fails and the default
			// image stays, as with a 6-character headPic. Only when the tag equals this row's
			// headPic is the image fetched, using a fixed base path plus headPic.
			if (mContactBean.getHeadPic() != null && mContactBean.getHeadPic().length() > 10) {
				mHolder.ci_contacts_head.setTag(mContactBean.getHeadPic());
			}
			// The default goes first so that a recycled view shows no earlier row's picture when
			// no image is fetched for this row.
			mHolder.ci_contacts_head.setImageResource(R.drawable.contacts_default_headimg);
			if (mHolder.ci_contacts_head.getTag() != null && mHolder.ci_contacts_head.getTag().equals(mContactBean.getHeadPic())) {
				Utils.displayImage(mHolder.ci_contacts_head, "http://media.example/files" + mContactBean.getHeadPic());
			}
			
			mHolder.ll_whole.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!mContactBean.getE164().equals("")) {
						Intent intent = new Intent();
						intent.setClass(mContext, FirstPersonInforContactsActivity.class);
						intent.putExtra("personal_type", 1101);
						intent.putExtra("phone", mContactBean.getE164());
						intent.putExtra("phoneName", mContactBean.getName());
						mContext.startActivity(intent);
					}
				}
			});
			
			mHolder.ll_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The reply is handled later by MyHandler, not here, with LOOK_FRIEND_INFO as
					// its what code.
					HttpRequestUtil.getOtherUserInfo(mContactBean.getE164(), handler);
				}
			});
		} else {
			mHolder.tv_contacts_name.setText("");
			mHolder.tv_company_name.setText("");
			mHolder.tv_contacts_commonFriends.setText("");
			mHolder.tv_contacts_position.setText("");
			mHolder.ci_contacts_head.setImageResource(R.drawable.contacts_default_headimg);
			// Cleared because a recycled view would otherwise keep the listeners bound to an
			// earlier row's bean.
			mHolder.ll_whole.setOnClickListener(null);
			mHolder.ll_friend.setOnClickListener(null);
		}
		return convertView;
	}
	
	class Holder {
		CircularImage ci_contacts_head;//头像图片
		TextView tv_contacts_name;//名字
		TextView tv_contacts_position;//职位
		TextView tv_contacts_commonFriends;//多少位好友
		TextView tv_company_name;
		LinearLayout ll_whole;
		LinearLayout ll_friend;
		
	}
	
	private class MyHandler extends Handler {
		Context mContext;
		
		public MyHandler(Context context) { this.mContext = context; }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with other what codes are ignored, and an empty result does nothing.
			if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
				String result = msg.obj.toString();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject g_json = new JSONObject(result);
						String errcode = g_json.getString("errcode");
						if ("0".equals(errcode)) {
							g_json.getString("errmsg");
							// On success, userId and nickname become the id and name extras for
							// SameFriend. A missing key throws JSONException, which is caught
							// below, so no screen opens.
							String userId = g_json.getString("userId");
							String nickname = g_json.getString("nickname");
							Intent intent = new Intent();
							intent.setClass(mContext, SameFriend.class);
							intent.putExtra("id", userId);
							intent.putExtra("name", nickname);
							mContext.startActivity(intent);
						}else {
							// Any errcode other than "0" shows the server's errmsg instead.
							String errmsg = g_json.getString("errmsg");
							ToastUiil.showToast(mContext, errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
}
