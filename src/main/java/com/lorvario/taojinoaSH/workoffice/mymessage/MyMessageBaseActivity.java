/*
 * Lists the newest stored message of each module group from the local message database and lets
 * the user filter that list by text. onResume calls getMessageBaseSQLite, which rebuilds typelist
 * from MessageInfoSQLite each time the screen comes to the front. The TextWatcher filters the same
 * typelist into searchlist and switches between the two list views. It also writes the search text
 * to ICallApplication.SEARCHKEY, a shared static that the per-module detail screen reads. Delete
 * requests raised by the adapter arrive on mhandler, which changes the database and then reloads
 * the list.
 */
package com.lorvario.taojinoaSH.workoffice.mymessage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.workoffice.adapter.MessageTypeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MyMessageBaseActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_set_gear;
	private ListView lv_allmessage;
	private ListView lv_search_message;
	/**
	 * Rows shown in the normal list, one per module group; refilled by getMessageBaseSQLite and
	 * read by the search filter.
	 */
	private List<MessageType> typelist = new ArrayList<MessageType>();
	// 搜索出来的信息
	private Map<String, MessageType> mSearchArrayList = new HashMap<String, MessageType>();
	/**
	 * Values copied out of mSearchArrayList so the adapter gets a List; rebuilt on every text
	 * change.
	 */
	private List<MessageType> searchlist = new ArrayList<MessageType>();
	private EditText et_messagekey_search;
	public MessageInfoSQLite mMessageInfoSQLite;
	private MessageTypeAdapter mMessageTypeAdapter;
	/**
	 * Keyed by the first character of the module name, so rows whose modules share a first
	 * character collapse into a single entry.
	 */
	private Map<String,MessageType> messageMap = new HashMap<String, MessageType>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessagebase);
		// Created before findview so the helper exists when onResume loads rows.
		mMessageInfoSQLite = new MessageInfoSQLite(MyMessageBaseActivity.this);
		findview();
	}

	private void findview() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的消息");
		lv_allmessage = (ListView) this.findViewById(R.id.lv_allmessage);
		lv_search_message = (ListView) this
				.findViewById(R.id.lv_search_message);
		btn_set_gear = (Button) findViewById(R.id.btn_set_gear);
		btn_set_gear.setVisibility(View.VISIBLE);
		btn_set_gear.setOnClickListener(this);
		lv_allmessage = (ListView) this.findViewById(R.id.lv_allmessage);
		lv_search_message = (ListView) this
				.findViewById(R.id.lv_search_message);
		et_messagekey_search = (EditText) findViewById(R.id.et_messagekey_search);
		et_messagekey_search
				.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
			
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					
					}

					// Runs after every edit, so each keystroke re-filters typelist from scratch.
					public void afterTextChanged(Editable s) {
						String mEidtText = et_messagekey_search.getText()
								.toString().trim();
						// Input made only of whitespace is empty after trim, so it restores the
						// full list.
						if (!TextUtils.isEmpty(mEidtText)) {
							// Stored globally so the detail screen filters its own messages with
							// the same key.
							ICallApplication.SEARCHKEY = mEidtText;
							lv_allmessage.setVisibility(View.GONE);
							lv_search_message.setVisibility(View.VISIBLE);
							// Both collections are cleared first so matches from the previous
							// keystroke do not linger.
							mSearchArrayList.clear();
							searchlist.clear();
							if (typelist.size() > 0) {
								for (int k = 0; k < typelist.size(); k++) {
									MessageType messagetype = typelist
											.get(k);
									if (messagetype.getMsgbody().contains(
											mEidtText)) {
										// Keying by module keeps one match per module; if two rows
										// of the same module match, the later one in typelist
										// replaces the earlier.
										mSearchArrayList.put(messagetype.getModule(), typelist
												.get(k));
									}
								}
							}
							Iterator<String> it =  mSearchArrayList.keySet().iterator();
							while (it.hasNext()) {
								String key = it.next().toString();
								searchlist.add(mSearchArrayList.get(key));
							}
							// A new adapter is built on each keystroke rather than the old one
							// being updated.
							mMessageTypeAdapter = new MessageTypeAdapter(
									MyMessageBaseActivity.this, searchlist,mhandler);
							lv_search_message
									.setAdapter(mMessageTypeAdapter);
						
						} else {
							// Reset to empty so the detail screen shows its unfiltered list.
							ICallApplication.SEARCHKEY = "";
							lv_allmessage.setVisibility(View.VISIBLE);
							lv_search_message.setVisibility(View.GONE);
						}
	
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes unread counts after returning from a detail screen
		// that marked messages read.
		getMessageBaseSQLite();
	
	}

	private void getMessageBaseSQLite() {
		if (mMessageInfoSQLite != null) {
			MessageType mMessageType;
			messageMap.clear();
			typelist.clear();
			Cursor cursor = mMessageInfoSQLite.select();
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String module = cursor.getString(cursor.getColumnIndex("module"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String msgBody = cursor
						.getString(cursor.getColumnIndex("msgbody"));
			
				mMessageType = new MessageType();
				mMessageType.setId(id);
				mMessageType.setModule(module);
				mMessageType.setMsgbody(msgBody);
				mMessageType.setTime(time);		
				// The unread count is queried once per cursor row, so each row costs an extra
				// database call.
				mMessageType.setUnReadCount(String.valueOf(mMessageInfoSQLite.getModuleUnReadCount(module)));
				// For example, modules "abc" and "axy" both map to key "a"; whichever row the
				// cursor reads last replaces the earlier one.
				messageMap.put(module.substring(0, 1), mMessageType);
			}
			cursor.close();
			// HashMap iteration order is not insertion order, so the list does not follow the
			// cursor's row order.
			Iterator<String> it = messageMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				typelist.add(messageMap.get(key));
			}
			// The adapter receives mhandler so that its delete actions post back to this screen.
			mMessageTypeAdapter = new MessageTypeAdapter(MyMessageBaseActivity.this,
					typelist,mhandler);
			lv_allmessage.setAdapter(mMessageTypeAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_set_gear:
			Intent intent = new Intent(MyMessageBaseActivity.this,
					MessageRemindSetActivity.class);
			startActivity(intent);
			break;
		}

	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.OA_DLG_DELETE_MSG) { // 删除模块下的消息
				// Deletes every row of whichever module ICallApplication.MODULE currently holds,
				// then reloads the grouped list.
				mMessageInfoSQLite.deleteByModule(ICallApplication.MODULE);
				getMessageBaseSQLite();
			} else if(msg.what == Constants.OA_DLG_DELETE_ALL_MSG){
				// Clears all stored messages; the reload that follows leaves both lists empty.
				mMessageInfoSQLite.delete(); // 删除所有的
				getMessageBaseSQLite();
			}
		};
	};
}
