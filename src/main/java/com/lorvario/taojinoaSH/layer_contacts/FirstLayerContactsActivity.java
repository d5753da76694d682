/*
 * Shows the contacts of the first layer. It first rebuilds the list from the cached "firstlist"
 * preference string so rows appear at once, then sends every phone number to getUserByAddressBook.
 * The reply, handled by mHandler, fills in head picture, position and common friends for matching
 * contacts. sortData then puts registered contacts first by common friends, adds a blank row and
 * the rest by pinyin, and writes the result back to the cache. Typing in the search box filters
 * contactList into searchList and runs the same sort, and a set ICallApplication.isContactChange
 * flag makes onResume reload.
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
import com.lorvario.taojinoaSH.layer_contacts.adapter.FirstLayerContactsAdapter;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一层人脉  通讯录列表
 */
public class FirstLayerContactsActivity extends BaseActivity implements
		View.OnClickListener,TextWatcher{

	private TextView title,tv_none;
	private LinearLayout ll_back;
	private ListView lv_first_layer_contacts;
	private EditText et_search; // 搜索框中的输入框
	
	// 通讯录
	private List<ContactBean> contactList = new ArrayList<ContactBean>(); // 所有联系人
	/**
	 * searchList sometimes holds the same objects as contactList (filled in onTextChanged) and
	 * sometimes separate copies read from contact.out, so merges update both.
	 */
	private List<ContactBean> searchList = new ArrayList<ContactBean>(); // 联进行过滤的联系人
	/**
	 * The adapter is bound to this one list object; sortData clears and refills it rather than
	 * replacing it, so notifyDataSetChanged picks up the new rows.
	 */
	private List<ContactBean> sortList = new ArrayList<ContactBean>(); // 适配器所需的数据，经过滤排序后
	private FirstLayerContactsAdapter mAdapter = null;
	
	// 用于等待的对话框
	private MyProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_layer_contacts);
		findView();
		try {
			// Each cached entry is split on ";" into number, name, head picture, position and
			// common friends, the order sortData writes them. A short or non-numeric entry throws,
			// the empty catch ends the loop, and the entries already added stay in sortList.
			String firstString = SharedPreferenceUtil.getInstance(FirstLayerContactsActivity.this).getString(
					"firstlist");
			sortList.clear();
			List<String> tempList = Utils.String2WeatherList(firstString);
			for(int i=0;i<tempList.size();i++){
				ContactBean cBean = new ContactBean();
				cBean.setE164(fromCacheField(tempList.get(i).split(";")[0]));
				cBean.setName(fromCacheField(tempList.get(i).split(";")[1]));
				cBean.setHeadPic(fromCacheField(tempList.get(i).split(";")[2]));
				cBean.setPosition(fromCacheField(tempList.get(i).split(";")[3]));
				cBean.setCommonFriends(Integer.parseInt(tempList.get(i).split(";")[4]));
				sortList.add(cBean);
			}
			// findView has already created mAdapter, so the else branch is the one that runs here.
			if (mAdapter == null) {
				mAdapter = new FirstLayerContactsAdapter(FirstLayerContactsActivity.this, sortList);
				mAdapter.setList(sortList);
				lv_first_layer_contacts.setAdapter(mAdapter);
			} else {
				mAdapter.setList(sortList);
				mAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {

		}
		//找出已注册的用户
		getRegisterUsers();
		
	}
	
	/**
	 * sortData joins fields by string concatenation, which writes a null field as the text "null";
	 * this maps it back to "", e.g. "A;B;null;null;0" restores an empty head picture.
	 */
	private String fromCacheField(String s){
		return "null".equals(s)?"":s;
	}

	/**
	 * UI初始化
	 */
	private void findView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("一层人脉");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		lv_first_layer_contacts = (ListView) findViewById(R.id.lv_first_layer_contacts);
		et_search = (EditText)findViewById(R.id.et_search);
		// 添加监听器
		et_search.addTextChangedListener(this);
		tv_none = (TextView)findViewById(R.id.tv_none);
		if (mAdapter == null) {
			mAdapter = new FirstLayerContactsAdapter(FirstLayerContactsActivity.this, sortList);
			mAdapter.setList(sortList);
			lv_first_layer_contacts.setAdapter(mAdapter);
		} else {
			mAdapter.setList(sortList);
			mAdapter.notifyDataSetChanged();
		}
		//开始执行等待
		if(mDialog == null){
			mDialog = new MyProgressDialog(this,"数据加载中...");
		}

		lv_first_layer_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
            	// Rows whose number is empty open nothing, which covers entries restored with a
            	// "null" number.
            	if(!sortList.get(arg2).getE164().equals("")){
            		Intent intent = new Intent();
            		intent.setClass(FirstLayerContactsActivity.this, PersonalInformationActvity.class);
            		intent.putExtra("personal_type", 1101);
            		intent.putExtra("phone", sortList.get(arg2).getE164());
            		intent.putExtra("phoneName", sortList.get(arg2).getName());
            		FirstLayerContactsActivity.this.startActivity(intent);
            	}
            }
        });
		
	}

	@Override
	public void onClick(View view) {	
		if (view == ll_back) {
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only when the shared flag is set: the handler reloads contact.out, reapplies the current
		// search text, re-queries registration and then clears the flag.
		if (ICallApplication.isContactChange) {
			// 重新加载联系人
			QueryContacts thread = new QueryContacts(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The re-queried contacts are read back and the search text is applied to them.
					contactList = FileUtils.getContact(FirstLayerContactsActivity.this, "contact.out");
					// Calling onTextChanged directly rebuilds searchList and sortList from the
					// fresh contactList using whatever is in the search box.
					onTextChanged(et_search.getText(), 0, 0, 0);
					getRegisterUsers();
					ICallApplication.isContactChange = false;

				}
			});
			thread.start();
		}
	}


	/**
	 * 获取通讯录上手机号是已注册用户的接口
	 */
	private void getRegisterUsers() {
		// With contacts already loaded the request is built at once; otherwise QueryContacts runs
		// first and its handler reads contact.out into both lists before building the same
		// request.
		if(contactList.size() != 0){
			
			String tels = "";

			int size = contactList.size();
			int i = 0;
			while(i < size){
				ContactBean bean = contactList.get(i);
				
				// Numbers already starting with "86" are sent unchanged and others get the prefix,
				// then the trailing comma is cut: "1234" and "865678" become "861234,865678".
				if(bean.getE164().startsWith("86")){
					tels += bean.getE164() + ",";
				}else{
					tels += "86" + bean.getE164() + ",";
				}
				i++;
			}

			if(!"".equals(tels)){
				tels = tels.substring(0,tels.length() -1 );
			}
			
			// The dialog stays up until mHandler receives GET_USER_BY_ADDRESS_BOOK.
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			HttpRequestUtil.getUserByAddressBook(tels, mHandler);
			
		}else{
			QueryContacts thread = new QueryContacts(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					contactList = FileUtils.getContact(FirstLayerContactsActivity.this,
							"contact.out"); 
					searchList = FileUtils.getContact(FirstLayerContactsActivity.this,
							"contact.out"); 
					String tels = "";
					try {
						int size = contactList.size();
						int i = 0;
						while(i < size){
							ContactBean bean = contactList.get(i);
							
							if(bean.getE164().startsWith("86")){
								tels += bean.getE164() + ",";
							}else{
								tels += "86" + bean.getE164() + ",";
							}
							i++;
						}

						if(!"".equals(tels)){
							tels = tels.substring(0,tels.length() -1 );
						}
					} catch (Exception e) {
						// On an exception the numbers gathered so far are still sent.
						e.printStackTrace();
					}
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					HttpRequestUtil.getUserByAddressBook(tels, mHandler);
					
				}
			});
			thread.start();
		}
	}

	/**
	 * Created during construction, so replies are handled on the activity's main thread, where
	 * views can be updated.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {

			if(msg.what == ICallApplication.GET_USER_BY_ADDRESS_BOOK){
				//取消等待对话框
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				String result = msg.obj.toString();
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject f_json = new JSONObject(result);
						String errcode = f_json.getString("errcode");
						String errmsg = f_json.getString("errmsg");
						// The server message is shown whatever the code; only errcode "0" merges
						// data.
						Toast.makeText(FirstLayerContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if("0".equals(errcode)){
							JSONArray jsonArray = f_json.getJSONArray("value");
							List<ContactBean> tempList = new ArrayList<ContactBean>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// 获取手机号
								ContactBean bean = new ContactBean();
								// Drops the two-character prefix the request added, "861234"
								// becoming "1234". A local contact then matches when its number
								// contains that value, so "861234" and "1234" both match.
								bean.setE164(jsonObject.getString("phone").substring(2));
								bean.setHeadPic(jsonObject.getString("headImg"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setCommonFriends(jsonObject.getInt("commonFriends"));
								tempList.add(bean);
							}
							for (ContactBean mBean : searchList) {
								for (ContactBean Bean : tempList) {
									if (mBean.getE164().contains(Bean.getE164())) {
										mBean.setHeadPic(Bean.getHeadPic());
										mBean.setPosition(Bean.getPosition());
										mBean.setCommonFriends(Bean.getCommonFriends());
									}
								}
							}
							
							for (ContactBean mBean : contactList) {
								for (ContactBean Bean : tempList) {
									if (mBean.getE164().contains(Bean.getE164())) {
										mBean.setHeadPic(Bean.getHeadPic());
										mBean.setPosition(Bean.getPosition());
										mBean.setCommonFriends(Bean.getCommonFriends());
									}
								}
							}
							
						}
						// Runs even when errcode is not "0", re-sorting with the data the lists
						// already hold.
						sortData();
						if(sortList.size()>0){
							tv_none.setVisibility(View.GONE);
							mAdapter.setList(sortList);
							mAdapter.notifyDataSetChanged();
						}else{
							tv_none.setVisibility(View.VISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	/**
	 * 排序规则
	 */
	private void sortData() {

		// A contact counts as registered when it has a non-empty head picture, which only the
		// merge above sets.
		sortList.clear();
		// 将已注册的加入到排序list
		for (ContactBean mBean : searchList) {
			if(mBean.getHeadPic()!= null && !TextUtils.isEmpty(mBean.getHeadPic())){
			 sortList.add(mBean); 
			}
		}
		// sortList按照通共同关注的个数从大到小排序，
		Collections.sort(sortList, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean o1, ContactBean o2) {
				double d1 = Integer.valueOf(o1.getCommonFriends());
				double d2 = Integer.valueOf(o2.getCommonFriends());
				return d1 > d2 ? -1 : (d1 == d2) ? 0 : 1;//返回-1为逆序，返回1为顺序
			}
		});

		// 临时list
		List<ContactBean> tempList = new ArrayList<ContactBean>();
		// 将未注册的加入到临时list
		for (ContactBean mBean : searchList) {
			// A contact is left out of the second group when its number contains any registered
			// number.
			boolean isExist = false;
			for (ContactBean Bean : sortList) {
				if (mBean.getE164().contains(Bean.getE164())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				tempList.add(mBean);
			}
		}
		// tempList 按照拼音大小有小到大排序，并添加到sortList中
		Collections.sort(tempList, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean o1, ContactBean o2) {
				// Plain String.compareTo, so the order follows character codes and is
				// case-sensitive.
				String d1 = o1.getPinyinName();
				String d2 = o2.getPinyinName();
				return d1.compareTo(d2);
			}
		});
		
		// A blank bean separates the two groups and is cached too, so after sortData the list
		// always has at least one row.
		ContactBean contact = new ContactBean();
		sortList.add(contact);
		// 添加到到sortList
		sortList.addAll(tempList);
		// Each row is saved as number;name;headPic;position;commonFriends, the layout onCreate
		// splits again; a field containing ";" would shift the fields on reload.
		List<String> firstlistList = new ArrayList<String>();
		for(int i = 0;i < sortList.size();i++){
			String temp = sortList.get(i).getE164()+";"+sortList.get(i).getName()+";"+sortList.get(i).getHeadPic()+";"+sortList.get(i).getPosition()+";"+sortList.get(i).getCommonFriends();
			firstlistList.add(temp);
		}
		try {
			String firstString = Utils.WeatherList2String(firstlistList);
			SharedPreferenceUtil.getInstance(FirstLayerContactsActivity.this)
			.putString("firstlist", firstString, true);
		} catch (IOException e) {
			e.printStackTrace();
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
		// Reads the field rather than arg0, so the direct call from onResume still uses the
		// current text. Unlike the search screen, the text is not trimmed.
		String mSearchText = et_search.getText().toString();
		searchList.clear();
		if (!"".equals(mSearchText)) {
			for (ContactBean bean : contactList) {
				// A contact matches on a case-insensitive name or pinyin substring, or on a
				// case-sensitive number substring.
				if (bean.getName() != null
						&& bean.getName().toLowerCase()
								.contains(mSearchText.toLowerCase())
						|| bean.getE164() != null
						&& bean.getE164().contains(mSearchText)
						|| bean.getName() != null
						&& bean.getName().toLowerCase()
								.equalsIgnoreCase(mSearchText)
						|| bean.getPinyinName() != null
						&& bean.getPinyinName().toLowerCase()
								.contains(mSearchText.toLowerCase())) {
					searchList.add(bean);
				}
			}
		} else {
			// Empty text copies every loaded contact, so the list shows everyone again.
			searchList.addAll(contactList);
		}
		sortData();
		mAdapter.setList(sortList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still waiting for a reply so it does not outlive the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	
}
