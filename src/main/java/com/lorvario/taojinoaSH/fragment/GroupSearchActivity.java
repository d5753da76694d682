/*
 * Lets the user search chat groups on the IM server and ask to join the ones they are not in.
 * findView wires the views, registers the activity as an IM message listener and loads the user's
 * own groups once. Pressing the keyboard search key clears the results and sends the query when
 * the client is online. Results arrive one group per message in onMessage, which flags each group
 * as joined or not by id. The activity and adapter share one result list, so any change to it is
 * followed by setList to redraw the rows.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.group.searchGroupBean;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupSearchActivity extends Activity implements IMessageListener{

	private EditText ed_search;
	private LinearLayout ll_clear;
	private ListView searchGroupsListView;
	private SearchGroupAdapter adapter;
	private Context context;
	/**
	 * The same list instance is handed to the adapter, so every path clears or appends to it
	 * rather than replacing it.
	 */
	private List<searchGroupBean> groupList = new ArrayList<searchGroupBean>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);
		// Set before findView because the listeners and the adapter created there use this
		// context.
		context = this;
		findView();
	}

	private void findView() {
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImClient.getInstance(this).registerMessageListener(this);
		// The user's groups are read once here; onMessage compares each incoming group id against
		// this list.
		myGrouplist = ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only an emptied box is handled while typing; non-empty text keeps the old
				// results until a search is sent. The adapter is created here if no result has
				// arrived yet.
				if (TextUtils.isEmpty(ed_search.getText().toString())) {
					groupList.clear();
					if (adapter == null) {
						adapter = new SearchGroupAdapter(context, groupList);
						searchGroupsListView.setAdapter(adapter);
					} else {
						adapter.setList(groupList);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}	
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int keyCode, android.view.KeyEvent event) {
				if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden on every search-key press, before the text and online
					// state are checked.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (TextUtils.isEmpty(ed_search.getText().toString())) {
						groupList.clear();
						if (adapter == null) {
							adapter = new SearchGroupAdapter(context, groupList);
							searchGroupsListView.setAdapter(adapter);
						} else {
							adapter.setList(groupList);
						}
					}else if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){
						// Cleared before the query goes out so the replies, appended one by one in
						// onMessage, start from an empty list.
						groupList.clear();
						if (adapter != null) {
							adapter.setList(groupList);
						}
						// Results do not come back from this call; the server answers with
						// SEARCH_GROUP messages handled in onMessage.
						ImClient.getInstance(context).getImChatService().searchGroup(ed_search.getText().toString());
					}else{
						Toast.makeText(context, "im不在线,请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the default editor action handling still run.
				return false;
			}
		});
		
		searchGroupsListView = (ListView) findViewById(R.id.searchGroupsListView);
	}

	private List<ChatGroupEntity> myGrouplist = new ArrayList<ChatGroupEntity>();
	@Override
	public void onMessage(Map<String, String> msg) {
		// Each SEARCH_GROUP message carries one group and appends one row, so results accumulate
		// until the search text is emptied or a new search is sent.
		if(msg.get("cmd").equals("SEARCH_GROUP")){
			String groupname = msg.get("groupname");//群名称
			String groupid =msg.get("groupid");//群ID
			String groupusername = msg.get("groupusername");//群主名称
			String groupcreator = msg.get("groupcreator");//群创建者
			final searchGroupBean bean = new searchGroupBean();
			bean.setGroupid(groupid);
			bean.setGroupname(groupname);
			bean.setGroupusername(groupusername);
			bean.setGroupcreator(groupcreator);
			boolean isIn = false;
			// Linear scan by id: with joined ids "a" and "b" and an incoming "b", isIn turns true
			// at i = 1 and the loop stops.
			for(int i=0;i<myGrouplist.size();i++){
				if(groupid.equals(myGrouplist.get(i).getGroupId())){
					isIn = true;
					break;
				}
			}
			if(isIn){
				bean.setIn(true);
			}else{
				bean.setIn(false);
			}
			groupList.add(bean);
			// The first result creates the adapter and attaches it; later results only trigger a
			// refresh.
			if (adapter == null) {
				adapter = new SearchGroupAdapter(context, groupList);
				searchGroupsListView.setAdapter(adapter);
			} else {
				adapter.setList(groupList);
			}
		}
	}
	
	
	
	
	
	
	/**
	 * Renders each search result as a row with the group name, owner name and a join button.
	 */
	private class SearchGroupAdapter extends BaseAdapter {
		private List<searchGroupBean> list = null;
		private Context context;
		private LayoutInflater inflater;

		public SearchGroupAdapter(Context context, List<searchGroupBean> list) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);

		}

		/**
		 * Callers pass the shared list itself, so this mostly serves to call notifyDataSetChanged.
		 */
		public void setList(List<searchGroupBean> list2) {
			list = list2;
			notifyDataSetChanged();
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
			// Ids are positions, so they shift whenever the results are cleared and refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.search_group_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_creater_name = (TextView) convertView.findViewById(R.id.tv_creater_name);
				holder.bt_apply_in = (Button) convertView.findViewById(R.id.bt_apply_in);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final searchGroupBean bean = list.get(position);
			holder.tv_creater_name.setText("群主：" + bean.getGroupusername());
			holder.tv_name.setText(bean.getGroupname());

			// Both branches are needed because a recycled row may carry the previous row's
			// visibility; INVISIBLE keeps the button's space in the layout.
			if (bean.isIn()) {
				holder.bt_apply_in.setVisibility(View.INVISIBLE);
			} else {
				holder.bt_apply_in.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind so it captures the bean of the row now shown.
			holder.bt_apply_in.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The join request goes to the group creator together with the group id.
					ImClient.getInstance(context).getImChatService().sendApplyJoinGroupCommand(bean.getGroupcreator(), bean.getGroupid(),"123");
					Toast.makeText(context, "加群申请信息已发送", Toast.LENGTH_SHORT).show();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_creater_name;
			Button bt_apply_in;
		}
	}
}
