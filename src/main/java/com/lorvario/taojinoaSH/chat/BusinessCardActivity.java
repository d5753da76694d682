/*
 * Lets the user pick one friend from the shared online-friends list and returns the choice to the
 * calling screen as an activity result. onCreate inflates the layout and calls InitView, which
 * binds FriendsAdapter to that list. Tapping a row stores its index in pos and opens a
 * SendBusinessCardDialog with the row's name and this activity's handler. When the handler gets a
 * message with what 1002, it returns result code 200 with the index as the string extra
 * "position". The back button returns the same code with "-1", so the caller can tell a cancel
 * from a pick.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<FriendsInfor> friends;
	private ListView friendListView;
	private FriendsAdapter adapter;
	
	private LinearLayout btn_back;
	private TextView title;
	/**
	 * Index of the last tapped row, -1 until a row is tapped; the handler reads it when the
	 * dialog's message arrives, so it must be set before the dialog is shown.
	 */
	private int pos = -1;
	private void InitView() {
		
		title = (TextView) findViewById(R.id.title_name);
		title.setText("选择名片");
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		friendListView = (ListView) findViewById(R.id.friendListView);
		// The adapter holds the same list object as IMGlobalEnv.onlineFriends, so the index sent
		// back refers to that global list's order at the time of the tap.
		friends = IMGlobalEnv.onlineFriends;
		adapter = new FriendsAdapter(this, friends);
		friendListView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// 返回
			Intent mIntent = new Intent();
			mIntent.setClass(BusinessCardActivity.this, MessageIntoActivity.class);
			// Sent as a string, as the handler does with String.valueOf(pos), so the caller reads
			// both cases the same way.
			mIntent.putExtra("position", "-1");
			setResult(200, mIntent);
			finish();
			break;

		}
	}

	private class FriendsAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		private List<FriendsInfor> list;
		/**
		 * Overwritten by every getView call, so after several rows are bound it holds only the
		 * last one's name.
		 */
		String name = "";

		public FriendsAdapter(Context context, List<FriendsInfor> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.friend_item, null);
				holder.frienditem = (TextView) convertView
						.findViewById(R.id.frienditem);
				holder.NoReadMessage = (TextView) convertView
						.findViewById(R.id.NoReadMessage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row shows the real name unless it is exactly the empty string, in which case it
			// shows the phone number; a null real name takes the else branch.
			if("".equals(list.get(position).getRealName())){
				holder.frienditem.setText(list.get(position).getPhoneNumber());
				name = list.get(position).getPhoneNumber();
			}else{
				holder.frienditem.setText(list.get(position).getRealName());
				name = list.get(position).getRealName();
			}
			// the name shown in this row, kept for its own click
			final String itemName = name;

			// Hidden on every bind, recycled views included, so an unread badge never appears in
			// this list.
			holder.NoReadMessage.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pos = position;
					SendBusinessCardDialog dialog = new SendBusinessCardDialog(BusinessCardActivity.this, itemName, handler);
					dialog.show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView frienditem;
			TextView NoReadMessage;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesscard_activity);
		InitView();
	}
	/**
	 * Created by a field initializer, so it exists before onCreate and before any row click passes
	 * it to the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1002){
				Intent mIntent = new Intent();
				mIntent.setClass(BusinessCardActivity.this, MessageIntoActivity.class);
				mIntent.putExtra("position", String.valueOf(pos));
				setResult(200, mIntent);
				finish();
			}
		};
	};
}
