/*
 * Filters the online-friends list by the typed text and lets the user toggle friends into a
 * selection kept in ICallApplication's static MyfriendI, MyfriendName and isSelected. onStart
 * takes IMGlobalEnv.onlineFriends. Each text change clears the shared result list and, for
 * non-empty text, refills it by matching user id, name or phone, then attaches a new
 * FriendsListAdapter and click listener. A click on an unselected friend adds their id and name
 * and marks them selected, unless the id is already in MyfriendI. A click on a selected friend
 * removes both and clears the mark. Rows show a check mark for every selected id.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchGroupActivity extends BaseActivity {
	
	private TextView title;
	private EditText ed_search;
	private ListView lv_friends;
	/**
	 * Assigned in onStart to the global online-friends list itself, so the search always runs over
	 * the current global contents.
	 */
	private ArrayList<FriendsInfor> friends;
	private FriendsListAdapter adapter;
	/**
	 * Reused for every search and shared by reference with the adapter, so clearing it and
	 * notifying empties the shown list at once.
	 */
	private ArrayList<FriendsInfor> result=new ArrayList<FriendsInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend2);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		friends = IMGlobalEnv.onlineFriends;
	}
	
	private void initViews() {
		
		this.title = (TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.contact_search_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field fires the text watcher, which empties the results.
				if (!TextUtils.isEmpty(ed_search.getText().toString())) {
					ed_search.setText("");
				}
			}
		});

		this.ed_search = (EditText) findViewById(R.id.ed_contact_search);
		ed_search.addTextChangedListener(new ContactSerarchWatchers());
		
		ed_search.setHint("");
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		findViewById(R.id.btn_add_contact).setVisibility(View.GONE);
		findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);
		
		lv_friends=(ListView) findViewById(R.id.lv_friends);
	}

	class ContactSerarchWatchers implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

			// Trimmed, so text made only of spaces counts as empty and leaves the list empty.
			String mSearchText = ed_search.getText().toString().trim();
			
			result.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			// With empty text the old adapter remains but now shows nothing, because result was
			// just cleared.
			if (!"".equals(mSearchText)) {

				// The else-if chain adds each friend at most once. With text "13", a user id
				// "u1302" matches by substring, a name starting "13" matches by prefix ignoring
				// case, and otherwise a phone containing "13" matches.
				for (FriendsInfor friendsInfor : friends) {
					if (friendsInfor.getUserId() != null
							&& friendsInfor.getUserId().contains(mSearchText)) {
						result.add(friendsInfor);
					} else if (friendsInfor.getRealName() != null
							&& friendsInfor.getRealName().toLowerCase()
									.startsWith(mSearchText.toLowerCase())) {
						result.add(friendsInfor);
					} else if (friendsInfor.getPhoneNumber() != null
							&& friendsInfor.getPhoneNumber().contains(
									mSearchText)) {
						result.add(friendsInfor);
					}
				}				
				// A new adapter and listener are built on every non-empty keystroke; rows read
				// their check state from ICallApplication.isSelected directly.
				adapter = new FriendsListAdapter(SearchGroupActivity.this, result,ICallApplication.isSelected); 
				lv_friends.setAdapter(adapter);
				lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Branches on the clicked friend's current selection state in isSelected.
						if (!ICallApplication.isSelected.get(result.get(position).getUserId())) {
							// An id already present in MyfriendI is refused with a toast, and
							// nothing changes.
							for (int i = 0; i < ICallApplication.MyfriendI.size(); i++) {
								if (ICallApplication.MyfriendI.get(i).equals(result.get(position).getUserId())) {
									Toast.makeText(SearchGroupActivity.this, "该成员已在群组中，不能重复添加", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							ICallApplication.MyfriendI.add(result.get(position).getUserId());	
							ICallApplication.MyfriendName.add(result.get(position).getRealName());
							
							// This branch runs only when the stored value is false, so the toggle
							// always stores true here.
							ICallApplication.isSelected.put(result.get(position).getUserId(), 
									ICallApplication.isSelected.get(result.get(position).getUserId()) ? false : true );
							
							adapter.notifyDataSetChanged();
						} else {
							// The id and name are removed from the shared lists, and the toggle
							// below stores false.
							ICallApplication.MyfriendI.remove(result.get(position).getUserId());
							ICallApplication.MyfriendName.remove(result.get(position).getRealName());
							ICallApplication.isSelected.put(result.get(position).getUserId(), 
									ICallApplication.isSelected.get(result.get(position).getUserId()) ? false : true);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}

	public class FriendsListAdapter extends BaseAdapter {
		private List<FriendsInfor> mContactList;
		private Context context;
		
		/**
		 * Keeps the list by reference, so later changes to result show after notifyDataSetChanged.
		 */
		public FriendsListAdapter(Context context, List<FriendsInfor> contactList,Map<String, Boolean> isSelected) {
			this.context = context;
			this.mContactList = contactList;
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
			
			
			// Each call inflates a fresh row and ignores convertView, so no tag or image carries
			// over from another row.
			View view = View.inflate(context, R.layout.im_choose_contact_item, null);
			CircularImage img_head = (CircularImage) view.findViewById(R.id.img_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView img_hook = (ImageView) view.findViewById(R.id.img_hook);
			
			// A tag is set only for an address longer than 10 characters. For a shorter or null
			// address the tag stays null, the check below fails, and the default head picture
			// stays.
			if (bean.getDownloadUrl() != null
					&& bean.getDownloadUrl().length() > 10) {
				img_head.setTag(bean.getDownloadUrl());
			}
			// The default picture is set first, so it shows whenever no remote image is loaded.
			img_head.setImageResource(R.drawable.headpic_call);
			
			if (img_head.getTag() != null
					&& img_head.getTag().equals(bean.getDownloadUrl())) {
				
				// The image is loaded from a fixed base address joined with the friend's stored
				// path.
				Utils.displayImage(img_head, "http://img.example/files" + bean.getDownloadUrl());
			}
			
			tv_name.setText(bean.getRealName());
			// The check mark is shown exactly for ids marked true in the shared selection map.
			if (ICallApplication.isSelected.get(bean.getUserId())) {
				img_hook.setVisibility(View.VISIBLE);
			} else {
				img_hook.setVisibility(View.GONE);
			}
			
			return view;
		}

		
	}

}
