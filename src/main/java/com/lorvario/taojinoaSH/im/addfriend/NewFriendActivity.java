package com.lorvario.taojinoaSH.im.addfriend;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.adapter.MsgFriendsAdapter;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Function: 新的朋友界面
 *
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView title;
	private RelativeLayout rl_new_friend;
	private TextView img_prompt;
	private RelativeLayout rl_updata_friend;
	private TextView img_updata;
	private RelativeLayout rl_group_apply;
	private TextView img_group;
	private ListView lv_strangers;
	
	private ArrayList<FriendsInfor> strList = new ArrayList<FriendsInfor>();
	private List<RecentConnEntity> mRecentConnFriends = new ArrayList<RecentConnEntity>();
	private MsgFriendsAdapter msgFriendsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		initViews();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRecentFriends();
		// The unread count for the fixed id "73" feeds the new-friend badge, and a count of zero
		// or less hides it.
		int spcCount = ImClient.getInstance(this).getImMessageService().getFriendUnReadMsgCount(ICallApplication.IM_USERNAME, "73");
		if (spcCount>0) {
			img_prompt.setVisibility(View.VISIBLE);
			img_prompt.setText(String.valueOf(spcCount));
		}else {
			img_prompt.setVisibility(View.GONE);
		}
		
		//查看加好友的更改是否需要显示，然后取出其数字显示
		try {
			// A badge shows only while "info" is "0". A positive updateNum replaces its text;
			// otherwise the badge shows with whatever text it already had.
			SharedPreferences sp = getSharedPreferences("updata.txt",
	            MODE_PRIVATE);
		    String genggai = sp.getString("info", "");
		    if("0".equals(genggai)){
		    	int updateNum =  sp.getInt("updateNum", 0);
		    	if (updateNum>0) {
		    		img_updata.setText(String.valueOf(updateNum));
				}
		    	img_updata.setVisibility(View.VISIBLE);
		    }else {
		    	img_updata.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//查看群组申请的更改是否需要显示，然后取出其数字显示
		try {
			// ReceivedGroupApply sets "group" to "1" and groupNumber to 0 when opened, so coming
			// back here hides this badge.
			SharedPreferences sp = getSharedPreferences("upgroup.txt",
	            MODE_PRIVATE);
		    String genggai = sp.getString("group", "");
		    if("0".equals(genggai)){
		    	int groupNumber =  sp.getInt("groupNumber", 0);
		    	if (groupNumber>0) {
		    		img_group.setText(String.valueOf(groupNumber));
				}
		    	img_group.setVisibility(View.VISIBLE);
		    }else {
		    	img_group.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function: 查找各个控件
	 * @return void
	 */
	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("新的朋友");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_new_friend = (RelativeLayout) findViewById(R.id.rl_new_friend);
		rl_new_friend.setOnClickListener(this);
		rl_updata_friend = (RelativeLayout) findViewById(R.id.rl_updata_friend);
		rl_updata_friend.setOnClickListener(this);
		rl_group_apply = (RelativeLayout) findViewById(R.id.rl_group_apply);
		rl_group_apply.setOnClickListener(this);
		img_prompt = (TextView) findViewById(R.id.img_prompt);
		img_updata = (TextView) findViewById(R.id.img_updata);
		img_group = (TextView) findViewById(R.id.img_group);
		lv_strangers = (ListView) findViewById(R.id.lv_strangers);
		lv_strangers.setOnItemClickListener(this);
	}//_end initViews
	
	/**
	 * 加载陌生人列表
	 */
	private void loadRecentFriends() {
		// This runs on every onResume. strList is cleared first so repeated resumes do not stack
		// duplicates.
		List<FriendsInfor> tempFriendslist = ImClient.getInstance(this).getImFriendsService().loadStrangersFromDB(ICallApplication.IM_USERNAME);
		strList.clear();
		strList.addAll(tempFriendslist);
		notifyWithFriend(strList);
	}//_end loadRecentFriends

	private void notifyWithFriend(ArrayList<FriendsInfor> friendsInfors) {
		// The list is rebuilt from scratch with one entry per stranger, in the order of
		// friendsInfors.
		mRecentConnFriends.clear();
		List<RecentConnEntity> recentConnFriends = ImClient.getInstance(
				this).getImFriendsService().loadRecentConnFriends(ICallApplication.IM_USERNAME);
		for (int i = 0; i < friendsInfors.size(); i++) {
			String temp = friendsInfors.get(i).getUserId();
			int msgCount = ImClient.getInstance(this).getImMessageService()
					.getFriendUnReadMsgCount(ICallApplication.IM_USERNAME, temp);
			boolean has = false; // 最近联系人里是否有该好友
			// 判断在当前列表里是否显示出来
			RecentConnFriend confriend = null;
			for (int j = 0; j < recentConnFriends.size(); j++) {
				// Strangers found among recent contacts reuse that entry, along with its pin and
				// last-message times, and take the unread count. Others get a fresh entry with no
				// count.
				if (recentConnFriends.get(j).getUserid().equals(temp)) {
					has = true;
					confriend = (RecentConnFriend) recentConnFriends.get(j);
					confriend.setChatType(1);
					confriend.setLevelMsgCount(msgCount);
					confriend.setFriendsInfor(friendsInfors.get(i));
					mRecentConnFriends.add(confriend);
					break;
				}//_end if
			}//_end for j
			if (!has) {// 最近联系人没有该好友
				confriend = new RecentConnFriend();
				confriend.setChatType(2);
				confriend.setFriendsInfor(friendsInfors.get(i));
				mRecentConnFriends.add(confriend);
				} else {
					// Exactly one entry is added per stranger, so index i is the entry just added
					// for friendsInfors[i].
					mRecentConnFriends.get(i).setChatType(1);
				}
			}//_end for i
		
		// 对被设置置顶时间的进行联系人进行排序
				Collections.sort(mRecentConnFriends,
						new Comparator<RecentConnEntity>() {
							@Override
							public int compare(RecentConnEntity lhs,
									RecentConnEntity rhs) {
								// Newest pin time comes first. Ties fall back to the newest
								// last-message time.
								if (lhs.getChatonTopTime() > rhs.getChatonTopTime()) {
									return -1;
								} else if (lhs.getChatonTopTime() < rhs.getChatonTopTime()) {
									return 1;
								} else if (getMillonsFromDate(lhs.getLastMsgTime()) > getMillonsFromDate(rhs.getLastMsgTime())) {
									return -1;
								} else if (getMillonsFromDate(lhs.getLastMsgTime()) < getMillonsFromDate(rhs.getLastMsgTime())) {
									return 1;
								} else {
									return 0;
								}
							}//_end compare
							// Expects "yyyy-MM-dd HH:mm:ss". Null or unparsable times become 0, so
							// those entries sort after dated ones with the same pin time.
							private long getMillonsFromDate(String time) {
								long millons = 0L;
								if (time != null) {
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									try {
										Date dt = dateFormat.parse(time);
										millons = dt.getTime();
									} catch (ParseException e) {
										e.printStackTrace();
									}//_end try_catch
								}//_end if
								return millons;
							}//_end getMillonsFromDate
						});//_end Collections.sort
				// Every branch binds a new adapter over the same mRecentConnFriends list.
				if (msgFriendsAdapter == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(this, lv_strangers,
							mRecentConnFriends);
					lv_strangers.setAdapter(msgFriendsAdapter);
				} else if (lv_strangers.getAdapter() == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(this, lv_strangers,
							mRecentConnFriends);
					lv_strangers.setAdapter(msgFriendsAdapter);
				} else {
					msgFriendsAdapter = new MsgFriendsAdapter(this, lv_strangers,
							mRecentConnFriends);
					lv_strangers.setAdapter(msgFriendsAdapter);
				}
		}//_end notifyWithFriend

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_new_friend:
			startActivity(new Intent(this, ReceivedInvitation.class));
			break;
		case R.id.rl_updata_friend:
			startActivity(new Intent(this, ReceivedUpdata.class));
			break;
		case R.id.rl_group_apply:
			startActivity(new Intent(this, ReceivedGroupApply.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mRecentConnFriends, which is the list the adapter shows after sorting.
		// The cast holds because notifyWithFriend only adds RecentConnFriend entries.
		RecentConnEntity recentConnEntity = mRecentConnFriends.get(position);
		Intent intent = new Intent(this,MessageIntoActivity.class);
			RecentConnFriend recentConnFriend = (RecentConnFriend) recentConnEntity;
			intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
			intent.putExtra("friendsInfor", recentConnFriend.getFriendsInfor());
			startActivity(intent);
		
		
	}//_end onItemClick
	
	
		/**
		 * Index in mRecentConnFriends of the entry matching the pinned id, or -1 when none has
		 * matched.
		 */
		private int POS = -1;
		private List<RecentConnEntity> listpaixu = new ArrayList<RecentConnEntity>();

		private void initData() {
			listpaixu.clear();
			try{
			final String FZhidinggroopId = SharedPreferenceUtil.getInstance(this)
					.getString("PZhidinggroopId", "");

			// The pinned id defaults to "", which passes this check. Only "-1" skips the reorder.
			if (FZhidinggroopId != "-1" && !"-1".equals(FZhidinggroopId)) {

				// 把置顶的联系人移到列表最前面
				for (int i = 0; i < mRecentConnFriends.size(); i++) {
					// Every match goes to the front of listpaixu, and POS keeps the index of the
					// last match.
					if (((RecentConnFriend) mRecentConnFriends.get(i))
							.getFriendsInfor().getUserId()
							.equals(FZhidinggroopId)
							|| FZhidinggroopId == ((RecentConnFriend) mRecentConnFriends.get(i))
									.getFriendsInfor().getUserId()) {

						listpaixu.add(mRecentConnFriends.get(i));
						POS = i;

					}
				}
				// Copies the entries before and after POS. With POS at -1, the first loop copies
				// nothing and the second copies all entries, so the order stays the same.
				for (int j = 0; j < POS; j++) {
					listpaixu.add(mRecentConnFriends.get(j));
				}
				for (int j = POS + 1; j < mRecentConnFriends.size(); j++) {
					listpaixu.add(mRecentConnFriends.get(j));
				}
				// Entries are copied back into the same list instance, because the adapter holds a
				// reference to it.
				mRecentConnFriends.clear();
				for (int i = 0; i < listpaixu.size(); i++) {
					mRecentConnFriends.add(listpaixu.get(i));
				}

				if (msgFriendsAdapter == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(this,
							lv_strangers, mRecentConnFriends);
					lv_strangers.setAdapter(msgFriendsAdapter);
				} else if (lv_strangers.getAdapter() == null) {
					msgFriendsAdapter = new MsgFriendsAdapter(this,
							lv_strangers, mRecentConnFriends);
					lv_strangers.setAdapter(msgFriendsAdapter);
				} else {
					msgFriendsAdapter.notifyDataSetChanged();
				}
				listpaixu.clear();

			}
		}catch (Exception e) {
		}
		}
}//_end NewFriendActivity
