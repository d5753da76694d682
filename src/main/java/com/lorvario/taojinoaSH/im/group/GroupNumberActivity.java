/*
 * Shows the members of one chat group, read from the local IM database, and lets the user tick and
 * untick them, recording the choice in static state on ICallApplication. The group comes from the
 * ChatGroupEntity passed in the "chatGroupEntity" extra. initData marks each member in isSelected
 * by whether its user id is already in MyfriendI, drops the current user and gives the list to
 * GridviewAdapter. A row click updates MyfriendI, MyfriendName and isSelected together and redraws
 * the list, and the adapter draws a tick from isSelected.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.dao.IMDatabaseDao;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;

public class GroupNumberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridviewAdapter adapter;
	private ListView lv_friends;
	private TextView title;
	private TextView tv_complete;

	/**
	 * The same list object the adapter shows, so a click position indexes both.
	 */
	private List<ChatGroupMemberEntity> chatGroupMemberEntities = new ArrayList<ChatGroupMemberEntity>();
	private String groupId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_number);
		// The caller must supply the extra; without it the cast value is null and getGroupId
		// throws.
		groupId = ((ChatGroupEntity) getIntent().getSerializableExtra(
				"chatGroupEntity")).getGroupId();
		initViews();
		initData();
	}

	protected void onStart() {
		super.onStart();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("群组成员");
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setVisibility(View.GONE);
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GroupNumberActivity.this.finish();
					}
				});
		lv_friends = (ListView) findViewById(R.id.lv_group_number);
		lv_friends.setOnItemClickListener(this);// 监听添加群成员
	}


	private void initData() {
		groupId = ((ChatGroupEntity) getIntent().getSerializableExtra("chatGroupEntity")).getGroupId();
		// Members are read for the logged-in IM user and this group id.
		chatGroupMemberEntities = IMDatabaseDao.getInstance(this)
				.getChatMemberByGroupid(ICallApplication.IM_USERNAME, groupId);
		for (int i = 0; i < chatGroupMemberEntities.size(); i++) {
			// Each member starts unticked and is ticked if its user id is in MyfriendI; with
			// MyfriendI holding "a", member "a" maps to true and member "b" to false.
			ICallApplication.isSelected.put(chatGroupMemberEntities.get(i)
					.getUserid(), false);
			for (int j = 0; j < ICallApplication.MyfriendI.size(); j++) {
				if (chatGroupMemberEntities.get(i).getUserid()
						.equals(ICallApplication.MyfriendI.get(j))) {
					ICallApplication.isSelected.put(chatGroupMemberEntities
							.get(i).getUserid(), true);
				}
			}
		}
		// 删除自己
		for (int i = 0; i < chatGroupMemberEntities.size(); i++) {
			// The current user is matched either by the same reference or by equals on the user
			// id.
			if (IMGlobalEnv.FromUid == chatGroupMemberEntities.get(i).getUserid()
					|| chatGroupMemberEntities.get(i).getUserid()
							.equals(IMGlobalEnv.FromUid)) {
				chatGroupMemberEntities.remove(chatGroupMemberEntities.get(i));
			}
		}
		adapter = new GridviewAdapter(this, chatGroupMemberEntities, true);
		lv_friends.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// initData gave every listed member an isSelected entry, so this lookup finds a value; a
		// ticked member is removed from the selection and flipped to false.
		if (ICallApplication.isSelected.get(chatGroupMemberEntities.get(
				position).getUserid())) {
			// User id and nickname are removed as a pair so MyfriendI and MyfriendName stay
			// aligned.
			ICallApplication.MyfriendI.remove(chatGroupMemberEntities
					.get(position).getUserid());
			ICallApplication.MyfriendName.remove(chatGroupMemberEntities
					.get(position).getNickname());
			ICallApplication.isSelected.put(chatGroupMemberEntities.get(
					position).getUserid(), !ICallApplication.isSelected
					.get(chatGroupMemberEntities.get(position).getUserid()));
			adapter.notifyDataSetChanged();
		} else {
			// An unticked member whose id is still found in MyfriendI is refused with a toast, and
			// nothing is changed.
			for (int i = 0; i < ICallApplication.MyfriendI.size(); i++) {
				if (ICallApplication.MyfriendI.get(i).equals(
						chatGroupMemberEntities.get(position).getUserid())) {
					Toast.makeText(this, "该成员已在群组中，不能重复添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Otherwise the id and nickname are appended together and the entry flips to true;
			// notifyDataSetChanged then redraws the tick.
			ICallApplication.MyfriendI.add(chatGroupMemberEntities.get(position)
					.getUserid());
			ICallApplication.MyfriendName.add(chatGroupMemberEntities.get(
					position).getNickname());
			ICallApplication.isSelected.put(chatGroupMemberEntities.get(
					position).getUserid(), !ICallApplication.isSelected
					.get(chatGroupMemberEntities.get(position).getUserid()));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Backs lv_friends and reads isSelected on each getView, so notifyDataSetChanged is enough to
	 * refresh the ticks.
	 */
	public class GridviewAdapter extends BaseAdapter {

		private Context mContext;
		private boolean isdian;
		private List<ChatGroupMemberEntity> chatGroupMemberEntityLists;

		public GridviewAdapter(Context context,
				List<ChatGroupMemberEntity> chatGroupMemberEntityLists,
				boolean isdian) {
			mContext = context;
			this.isdian = isdian;
			this.chatGroupMemberEntityLists = chatGroupMemberEntityLists;

		}

		@Override
		public int getCount() {
			return chatGroupMemberEntityLists.size();
		}

		@Override
		public Object getItem(int position) {
			return chatGroupMemberEntityLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ChatGroupMemberEntity chatGroupMemberEntity = chatGroupMemberEntityLists
					.get(position);
			View view;
			// A new row is inflated on every call and convertView is never reused, so each row
			// starts from the layout's default state.
			view = View.inflate(mContext, R.layout.im_choose_contact_item,
					null);
			final CircularImage img_head = (CircularImage) view
					.findViewById(R.id.img_head);
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final ImageView img_hook = (ImageView) view
					.findViewById(R.id.img_hook);
			try {
				// The head picture is loaded only when its path is longer than 8 characters,
				// appended to a fixed URL prefix; any exception is swallowed, leaving the layout's
				// default image.
				if (chatGroupMemberEntity.getHeadPic() != null
						&& chatGroupMemberEntity.getHeadPic().length() > 8)
					Utils.displayImage(img_head, "http://images.example/"
							+ "TJsyh" + chatGroupMemberEntity.getHeadPic());
			} catch (Exception e) {

			}
			tv_name.setText(chatGroupMemberEntity.getNickname());
			// 根据选中状态显示勾
			if (ICallApplication.isSelected.get(chatGroupMemberEntity
					.getUserid())) {
				img_hook.setVisibility(View.VISIBLE);
			} else {
				img_hook.setVisibility(View.GONE);
			}
			return view;
		}

	}

}
