/*
 * Shows the user's IM friends in a searchable list and turns a tapped friend into prefilled input
 * for WriteAddActivity. Each onResume reloads through initData, which fills two lists:
 * myFriendsInfors holds the full set and friendsInfors the visible set the adapter reads by
 * reference. SerarchWatcher refilters friendsInfors in place from myFriendsInfors on each
 * keystroke, and the item click reads friendsInfors by position, so the three stay consistent only
 * while they share that one list object.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.add_customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FriendsActivity extends BaseActivity{
	
	private ListView lv_friends;
	private FriendsListAdapter adapter;
	private EditText et_search;
	/**
	 * Visible, possibly filtered list; the adapter holds this same object, so after setAdapter it
	 * must be changed in place, not reassigned, or rows and click positions drift apart.
	 */
	private List<FriendsInfor> friendsInfors = new ArrayList<FriendsInfor>();
	/**
	 * Unfiltered snapshot from the last successful load; search refills from it, and it is the
	 * fallback when online with an empty online list.
	 */
	private List<FriendsInfor> myFriendsInfors = new ArrayList<FriendsInfor>();
	private LinearLayout ll_back ;
    private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		initview();
	}
	
	@Override
	protected void onResume() {
		// Loading on every resume rebuilds the adapter from the full list, so any filtered view is
		// replaced even though the search box keeps its text.
		initData();
		super.onResume();
	}
		
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initview(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("好友列表");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
	    ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FriendsActivity.this.finish();
			}
		});
		
		lv_friends = (ListView)findViewById(R.id.lv_friends);
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(new SerarchWatcher());
	}
	
	private void initData(){
		// When IMClientState is IM_STATE_ONLINE, the in-memory online list is used. Otherwise friends are read
		// from the local DB for IM_USERNAME. If the client is online but the online list is empty,
		// friendsInfors is rebuilt from the last full list.
		if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){
			if (IMGlobalEnv.onlineFriends.size()>0) {
				// copy so that search filtering does not alter the shared online list
				friendsInfors = new ArrayList<FriendsInfor>(IMGlobalEnv.onlineFriends);
			} else {
				friendsInfors = new ArrayList<FriendsInfor>(myFriendsInfors);
			}
		}
		else {
			friendsInfors = ImClient.getInstance(FriendsActivity.this).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		}
		// A null or empty load shows a toast and returns, leaving any earlier adapter and snapshot
		// in place.
		if (friendsInfors == null || friendsInfors.size() == 0) {
			Toast.makeText(this, "暂无好友", Toast.LENGTH_SHORT).show();
			return;
		}
		// The snapshot copies the loaded list instead of sharing it, so clearing friendsInfors
		// during a search never empties it.
		myFriendsInfors.clear();
		myFriendsInfors.addAll(friendsInfors);
		adapter = new FriendsListAdapter(this, friendsInfors);
		lv_friends.setAdapter(adapter);
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener
				() {
					  @Override
					  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					  { 
						  
						  FriendsInfor friendInfo = friendsInfors.get(position);
						  Intent intent = new Intent();
						  intent.setClass(context, WriteAddActivity.class);
						  // A number such as "8613800000000" loses its leading "86" and becomes
						  // "13800000000"; a null or empty number falls back to the user id;
						  // anything else passes unchanged.
						  String phone = friendInfo.getPhoneNumber();
						  if(phone != null && phone.startsWith("86")){
							  phone = phone.substring(2); 
						  } else if(StringUtils.isEmpty(phone)){
							  phone = friendInfo.getUserId(); 
						  }
						  
						  intent.putExtra("phoneone", phone);
						  intent.putExtra("name", friendInfo.getRealName());
						  intent.putExtra("email", friendInfo.getEmail());
						  intent.putExtra("age", friendInfo.getAge());
						  // Sex "0" maps to 先生, "1" to 女士 and an empty value to an empty string;
						  // any other value adds no sex extra.
						  if (StringUtils.isEmpty(friendInfo.getSex()))
							  intent.putExtra("sex", "");	
						  else if (friendInfo.getSex().equals("0"))
							  intent.putExtra("sex", "先生");
						  else if (friendInfo.getSex().equals("1"))
							  intent.putExtra("sex", "女士");
						  startActivity(intent);
						  // Finishing removes the picker from the back stack, so backing out of
						  // WriteAddActivity skips this list.
						  finish();
					  } 
				});		
		}
	
	public class FriendsListAdapter extends BaseAdapter {
		public FriendsListAdapter(Context context, List<FriendsInfor> data) {
			this.context = context;
			mContactList = data;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			FriendsInfor bean = (FriendsInfor) getItem(position);
			
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.im_choose_contact_item, null);
			CircularImage img_head = (CircularImage) view.findViewById(R.id.img_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView img_hook = (ImageView) view.findViewById(R.id.img_hook);
			
			// Only paths longer than ten characters are appended to the fixed image-host base;
			// null or shorter ones show the default head picture.
			if (bean.getDownloadUrl()!=null && bean.getDownloadUrl().length() > 10)
				Utils.displayImage(img_head, "http://images.example/files" + bean.getDownloadUrl());
			else
				img_head.setImageResource(R.drawable.headpic_call);
			
			tv_name.setText(bean.getRealName());
			img_hook.setVisibility(View.GONE);
			
			return view;
		}

		private List<FriendsInfor> mContactList;
		private Context context;
	}
	class SerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String mSearchText = et_search.getText().toString().trim();
			// The adapter is created together with a non-empty snapshot, so this guard also keeps
			// notifyDataSetChanged off a null adapter before the first load.
			if (friendsInfors == null || myFriendsInfors.size() == 0) {
				return;
			}
			friendsInfors.clear();
			// Matching is a case-sensitive substring test on real name or theme after trimming,
			// e.g. typing "张" keeps each friend whose name or theme contains it; whitespace-only
			// input trims to empty and restores the full list.
			if (!"".equals(mSearchText)) {
				for (FriendsInfor bean : myFriendsInfors) {
					if (bean.getRealName().contains(mSearchText)|| (bean.getTheme().contains(mSearchText))) {
						friendsInfors.add(bean);
					}
				}
				adapter.notifyDataSetChanged();
			} else {// 当搜索框为空时
				friendsInfors.addAll(myFriendsInfors);
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
