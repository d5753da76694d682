/*
 * A friend-list page that reads friends from the local IM database and shows them through a
 * FriendsAdapter linked to an alphabet index bar. The list is rebuilt in loadFriends on every
 * resume, and again whenever one of the two friend broadcasts arrives. The root view is inflated
 * once and reused across view recreations. The broadcast receiver is registered with that first
 * inflation and unregistered in onDestroy. Tapping a friend opens a friend chat carrying that
 * friend's FriendsInfor, and the two header entries open their own screens.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.adapter.FriendsAdapter;
import com.lorvario.taojinoaSH.im.addfriend.NewFriendActivity;
import com.lorvario.taojinoaSH.view.QuickAlphabeticBar;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流标签的第二页：我的好友（按首字母排序，右侧字母索引），
 * 顶部为新的朋友和我的群组入口，点击好友进入聊天。
 */
public class MyFriendsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The view is cached for the fragment's whole life, so widgets and listeners are set up only
	 * once.
	 */
	private View rootView;
	private ListView lv_my_friend;
	private QuickAlphabeticBar alpha;
	private FriendsAdapter adapter;
	/**
	 * Holds the same entries the adapter shows, so onItemClick can map a position back to a
	 * friend.
	 */
	private List<RecentConnEntity> friendList = new ArrayList<RecentConnEntity>();

	//好友列表更新
	private BroadcastReceiver friendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each friend-list broadcast triggers a full reload from the database.
			loadFriends();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_friend, null);
			lv_my_friend = (ListView) rootView.findViewById(R.id.lv_my_friend);
			alpha = (QuickAlphabeticBar) rootView.findViewById(R.id.fast_scroller);
			lv_my_friend.setEmptyView(rootView.findViewById(R.id.tv_my_friend_empty));
			lv_my_friend.setOnItemClickListener(this);
			rootView.findViewById(R.id.ll_new_friend).setOnClickListener(this);
			rootView.findViewById(R.id.ll_my_group).setOnClickListener(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction("FetchFriendList");
			filter.addAction("FETCH_FRIEND_END");
			// The receiver is registered together with the one-time inflation, so it is registered
			// only once per fragment, matching the single unregister in onDestroy.
			getActivity().registerReceiver(friendReceiver, filter);
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before it is returned. Adding it again while still attached would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so changes made on other screens show up when
		// returning here.
		loadFriends();
	}

	/**
	 * 从本地IM数据库读取好友
	 */
	private void loadFriends() {
		// A broadcast can arrive after the fragment has left its activity, and the IM client needs
		// a context, so the reload is skipped in that case.
		if (getActivity() == null) {
			return;
		}
		List<FriendsInfor> friends = ImClient.getInstance(getActivity()).getImFriendsService()
				.loadFriendsFromDB(ICallApplication.IM_USERNAME);
		List<RecentConnEntity> list = new ArrayList<RecentConnEntity>();
		// A null result from the database gives an empty list, which shows the empty view.
		if (friends != null) {
			for (FriendsInfor infor : friends) {
				RecentConnFriend friend = new RecentConnFriend();
				friend.setFriendsInfor(infor);
				friend.setUserid(infor.getUserId());
				list.add(friend);
			}
		}
		// friendList is replaced rather than changed in place. The new list is then passed to the
		// adapter, which is created only on the first load.
		friendList = list;
		if (adapter == null) {
			adapter = new FriendsAdapter(getActivity(), lv_my_friend, friendList, alpha);
			lv_my_friend.setAdapter(adapter);
		} else {
			adapter.setList(friendList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because loadFriends adds only RecentConnFriend entries. No header views
		// are added to this ListView, so the position indexes friendList directly.
		RecentConnFriend friend = (RecentConnFriend) friendList.get(position);
		Intent intent = new Intent(getActivity(), MessageIntoActivity.class);
		intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
		intent.putExtra("friendsInfor", friend.getFriendsInfor());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_new_friend://新的朋友
			startActivity(new Intent(getActivity(), NewFriendActivity.class));
			break;
		case R.id.ll_my_group://我的群组
			startActivity(new Intent(getActivity(), GroupFragment.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Errors from unregistering are printed and swallowed, so super.onDestroy still runs.
		try {
			getActivity().unregisterReceiver(friendReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
