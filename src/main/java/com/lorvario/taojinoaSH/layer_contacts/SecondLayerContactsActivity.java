/*
 * Shows a searchable list of second-layer contacts. It is filled first from a cached string in
 * shared preferences and then from a server reply. onCreate wires the views, rebuilds rows from
 * the cache and sends the request. mHandler parses the reply, sorts the rows by common friends,
 * refreshes the list and writes the cache back. mSecondContactList holds every row, while
 * mSecondSearchList holds the rows on screen and is the same list object the adapter reads. For
 * that reason it is changed in place and followed by notifyDataSetChanged, and onTextChanged
 * refills it from mSecondContactList.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.PersonalInformationActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.adapter.SecondLayerContactsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondLayerContactsActivity extends BaseActivity implements  
	View.OnClickListener, TextWatcher {
	private TextView title;
	private TextView tv_none;
	private LinearLayout ll_back;
	private ListView lv_second_layer_contacts;
	private EditText et_search;
	/**
	 * Every known row; search filters from this list and never changes it.
	 */
	private List<SecondContacts> mSecondContactList = new ArrayList<SecondContacts>();
	/**
	 * Rows currently shown. The adapter holds this same object, so it must be cleared and
	 * refilled, never reassigned.
	 */
	private List<SecondContacts> mSecondSearchList = new ArrayList<SecondContacts>();
	private SecondLayerContactsAdapter mAdapter;
	private MyProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_layer_contacts);
		
		// findView must run first, because the cache code below and mHandler need mAdapter,
		// tv_none, the list view and the dialog it sets up.
		findView();
		
		try {
			// mHandler writes cache rows under this same key, each row holding five fields joined
			// by ';': phone, head image, nickname, position and common friends.
			String secondString = SharedPreferenceUtil.getInstance(SecondLayerContactsActivity.this).getString("secondlistList");
			try {
				mSecondSearchList.clear();
				List<String> tempList = Utils.String2WeatherList(secondString);
				for (int i = 0; i < tempList.size(); i++) {
					SecondContacts sContacts = new SecondContacts();
					// String.split drops trailing empty strings, so a row such as 'p;img;name;;'
					// gives three parts and throws at index 3. The outer catch then abandons the
					// rest of the cache, and the rows added so far stay in both lists.
					sContacts.setPhone(tempList.get(i).split(";")[0]);
					sContacts.setHeadImg(tempList.get(i).split(";")[1]);
					sContacts.setNickname(tempList.get(i).split(";")[2]);
					sContacts.setPosition(tempList.get(i).split(";")[3]);
					sContacts.setCommonFriends(tempList.get(i).split(";")[4]);
					// Cached rows go to both lists, so search can filter them before the server
					// replies.
					mSecondContactList.add(sContacts);
					mSecondSearchList.add(sContacts);
				}
				
				// Replaces the adapter made in findView with one over the same list, so the cached
				// rows show before the server replies.
				mAdapter = new SecondLayerContactsAdapter(SecondLayerContactsActivity.this, mSecondSearchList);
				mAdapter.setList(mSecondSearchList);
				lv_second_layer_contacts.setAdapter(mAdapter);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		
		// Sent on every onCreate; the reply arrives on mHandler.
		getSecondContacts();
	}
	
	private void findView(){
		title = (TextView) findViewById(R.id.title_name);
		tv_none = (TextView) findViewById(R.id.tv_none);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		lv_second_layer_contacts=(ListView) findViewById(R.id.lv_second_layer_contacts);
		et_search = (EditText) findViewById(R.id.et_search);
		
		title.setText("二层人脉");
		
		ll_back.setOnClickListener(this);
		et_search.addTextChangedListener(this);
		
		if (mAdapter == null) {
			mAdapter = new SecondLayerContactsAdapter(SecondLayerContactsActivity.this, mSecondSearchList);
			mAdapter.setList(mSecondSearchList);
			lv_second_layer_contacts.setAdapter(mAdapter);
		}else {
			mAdapter.setList(mSecondSearchList);
			mAdapter.notifyDataSetChanged();
		}
		// position indexes mSecondSearchList, the list the adapter shows, so a filtered list still
		// opens the tapped row.
		lv_second_layer_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(SecondLayerContactsActivity.this, PersonalInformationActvity.class);
				intent.putExtra("personal_type", 1102);
				intent.putExtra("phone", mSecondSearchList.get(position).getPhone());
				intent.putExtra("phoneName", mSecondSearchList.get(position).getNickname());
				intent.putExtra("CommonFriends", mSecondSearchList.get(position).getCommonFriends());
				startActivity(intent);
			}
		});
		
		if (mDialog == null) {
			mDialog = new MyProgressDialog(this, "数据加载中...");
		}
	}
	
	/**
	 * 获取二级人脉
	 */
	private void getSecondContacts(){
		// The dialog is created in findView; mHandler dismisses it when the reply arrives.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		
		HttpRequestUtil.getUserSecondContacts(mHandler);
	}
	
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so replies
	 * run on the main thread's looper and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.getUserSecondContacts) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String u_Restr = msg.obj.toString();
				// An empty reply leaves the list, the cache and the empty-state text untouched.
				if (!TextUtils.isEmpty(u_Restr)) {
					try {
						JSONObject u_json = new JSONObject(u_Restr);
						String errcode = u_json.getString("errcode");
						String errmsg = u_json.getString("errmsg");
						// errmsg is shown whether or not errcode is "0".
						Toast.makeText(SecondLayerContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							// Only the shown list is cleared here. mSecondContactList is replaced
							// by the sorted rows below, and this request is sent once, from onCreate.
							mSecondSearchList.clear();
							JSONArray jsonArray = u_json.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								SecondContacts bean = new SecondContacts();
								// The first two characters of the server phone are dropped, so
								// 'ab1234' is stored as '1234'. A phone shorter than two
								// characters throws.
								bean.setPhone(jsonObject.getString("phone").substring(2));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setCommonFriends(jsonObject.getString("commonFriends"));
								mSecondContactList.add(bean);
								mSecondSearchList.add(bean);
							}
						}
						// 按共同好友数从多到少排序
						Collections.sort(mSecondSearchList, new Comparator<SecondContacts>() {
							@Override
							public int compare(SecondContacts lhs, SecondContacts rhs) {
								// commonFriends must parse as a whole number, because
								// Integer.valueOf throws NumberFormatException otherwise and only
								// JSONException is caught below. Counts 7 and 3 compare to -1,
								// which puts 7 first. The sort also runs when errcode is not "0"
								// and reorders whatever rows are shown.
								Integer lhsCount = Integer.valueOf(lhs.getCommonFriends());   
				                Integer rhsCount = Integer.valueOf(rhs.getCommonFriends());
				                final double first = lhsCount;  
				                final double second = rhsCount;  
				                return first > second ? -1 : (first == second ? 0 : 1);  
						        }
						});
						
						// On failure mSecondContactList keeps its old rows, so search still works
						// over the cached data.
						if ("0".equals(errcode)) {
							mSecondContactList.clear();
							mSecondContactList.addAll(mSecondSearchList);
						}
						
						// When no rows are left, only the empty-state text changes; the adapter
						// still reads the same emptied list.
						if (mSecondSearchList.size() > 0) {
							tv_none.setVisibility(View.GONE);
							mAdapter.setList(mSecondSearchList);
							mAdapter.notifyDataSetChanged();
						}else {
							tv_none.setVisibility(View.VISIBLE);
						}
						
						// The cache is rewritten from whatever mSecondSearchList holds now, in the
						// five-field ';' form that onCreate reads, even when errcode was not "0".
						List<String> secondlistList = new ArrayList<String>();
						
						for (int i = 0; i < mSecondSearchList.size(); i++) {
							String temp = mSecondSearchList.get(i).getPhone()+";"+mSecondSearchList.get(i).getHeadImg()+";"+
									mSecondSearchList.get(i).getNickname()+";"+mSecondSearchList.get(i).getPosition()+";"+
									mSecondSearchList.get(i).getCommonFriends();
			                secondlistList.add(temp);
						}
						try {
							String secondString = Utils.WeatherList2String(secondlistList);
							
							SharedPreferenceUtil.getInstance(SecondLayerContactsActivity.this).putString("secondlistList", secondString, true);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		String mSearchText = et_search.getText().toString();
		// Cleared in place because the adapter reads this same list.
		mSecondSearchList.clear();
		// Nickname matches as a case-insensitive substring; phone matches as a plain substring. An
		// empty box restores every row in mSecondContactList order, which is sorted by common
		// friends once the server replies.
		if (!"".equals(mSearchText)) {
			for (SecondContacts bean : mSecondContactList) {
				if ((bean.getNickname() != null && bean.getNickname().toLowerCase().contains(mSearchText.toLowerCase())) 
						|| (bean.getPhone() != null && bean.getPhone().contains(mSearchText)) 
						|| (bean.getNickname() != null && bean.getNickname().toLowerCase().equalsIgnoreCase(mSearchText))) {
					mSecondSearchList.add(bean);
				}
			}
		}else{
			mSecondSearchList.addAll(mSecondContactList);
		}
		// Same empty-state rule as the server reply path.
		if (mSecondSearchList.size() > 0) {
			tv_none.setVisibility(View.GONE);
			mAdapter.setList(mSecondSearchList);
			mAdapter.notifyDataSetChanged();
		}else {
			tv_none.setVisibility(View.VISIBLE);
		}
		
	}

}
