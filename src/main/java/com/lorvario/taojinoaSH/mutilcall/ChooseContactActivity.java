/*
 * Lets the user pick up to 30 members for a multi-party call, from the phone book and from numbers
 * typed on an on-screen keypad, then starts MutilCallingActivity with them. onCreate loads cached
 * contacts or re-queries them, then sends every number to HttpRequestUtil.GetRegisterUser. The
 * reply reaches mHandler, which builds the registered-user section of mContactList and starts
 * myThread; myThread appends the remaining phone contacts and posts back so mHandler can bind the
 * list. Picks live in AdList and typed numbers in the static call_number_list; every add path
 * checks their combined size against 30. Two text watchers filter mContactList, one for the search
 * box and one for the keypad field.
 */
package com.lorvario.taojinoaSH.mutilcall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.mutilcall.adapter.AddContactAdapter;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseContactActivity extends BaseActivity  implements OnClickListener {

	/**
	 * Letter buckets used to order rows: a contact is placed by matching getTypeName against these
	 * entries, ignoring case, with "#" first. A contact whose type name matches none of the 27
	 * entries is never added to mContactList.
	 */
	private String[] mAbcStringList = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	/**
	 * Selectable rows of mContactList, meaning those typed neither "icall" nor "phone". They are
	 * collected when the list is bound, and select-all copies from the front of this list.
	 */
	private List<ContactBean> realList = new ArrayList<ContactBean>();

	/**
	 * Rows of the main list, in order: an "icall" header, the registered users, a "phone" header,
	 * then the other phone contacts. The list is cleared on each server reply and rebuilt by
	 * addUserList and myThread.
	 */
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();

	/**
	 * Contacts matching the search box text, rebuilt on every change by ContactSerarchWatcher.
	 */
	private List<ContactBean> searchedLists = new ArrayList<ContactBean>();

	/**
	 * Contacts picked by tapping or by select-all. Together with call_number_list it is the member
	 * set; every add path checks their combined size against 30 first.
	 */
	private List<ContactBean> AdList = new ArrayList<ContactBean>();

	/**
	 * Numbers typed on the keypad and added by AddContact. The list is static, so it outlives the
	 * activity, which is why onCreate clears it.
	 */
	public static ArrayList<ContactBean> call_number_list = new ArrayList<ContactBean>();

	/**
	 * Labels from more_call_type_arrays shown in lv_ad_contact when the typed number matches no
	 * contact; tapping any of them calls AddContact.
	 */
	private ArrayList<String> call_type_list = new ArrayList<String>();

	private ListView mContactListView = null;

	private HashMap<String, Integer> alphaIndexer;

	/**
	 * Only its size, which is 0 here, is read, to seed the member counter text in initViews.
	 */
	List<String> postionList = new ArrayList<String>();

	List<String> postionList2 = new ArrayList<String>();

	public static final int SUCCESS_GET_CONTACT_DATA = 1;

	/**
	 * mHandler answers this code with a failure toast.
	 */
	public static final int ERROR_GET_CONTACT_DATA = 0;

	/**
	 * Posted by myThread once mContactList is complete; mHandler then binds the list, fills
	 * realList and saves the rows to contact2.out.
	 */
	public static final int SUCCESS_Get_CONTACT_DATA_FROM_LOCAL = 2;

	/**
	 * Not bound to the view until the list is built, but it exists from the start so that typed
	 * numbers, select-all and search clearing work before or without the server reply.
	 */
	private ContactAdapter mContactAdapter = new ContactAdapter(mContactList);

	/**
	 * Built anew over searchedLists each time the search text changes. It is set in the same step
	 * as isSearched = true, which is the state in which select-all uses it.
	 */
	private ContactAdapter mSearchAdapter;

	private EditText ed_search;

	private EditText ed_number;

	/**
	 * True once the search box holds text, and reset by the search clear button. Select-all uses
	 * it to choose between realList and searchedLists.
	 */
	private boolean isSearched = false;
	
	private boolean isAdded = false;

	private ImageView img_back;

	private Context mContext;
	private TextView titleName;

	private LinearLayout icon_layout;

	private FrameLayout contact_Layout;

	private FrameLayout add_contact_layout;

	private Button board_up;

	private TextView people_number;
	private RelativeLayout app_title;
	private RelativeLayout search_layout;
	private TextView tv_none;
	private Button all_pcik;
	private Button btn_more_call;
	private Button btn_more_call_2;
	private Button search_contact;
	private Button btn_delete;
	private Button btn_delete2;
	private Button key_0;
	private Button key_1;
	private Button key_2;
	private Button key_3;
	private Button key_4;
	private Button key_5;
	private Button key_6;
	private Button key_7;
	private Button key_8;
	private Button key_9;
	private Button key_dial;
	private Button key_xin;
	private Button key_jin;
	private Button key_delete;
	private Button key_board;
	private ListView lv_ad_contact;
	private ListView lv_search;
	private ListView lv_searched;
	private ListView lv_call_number;
	private RelativeLayout rl_contact;
	private View headView;
	private MyProgressDialog progressDialog;
	
	// 备用的电话簿list
	private List<ContactBean> contactList = null;
	
	/**
	 * Registered users parsed from the server reply (number and avatar only), with duplicate
	 * numbers removed before addUserList runs.
	 */
	private List<ContactBean> numberList = new ArrayList<ContactBean>();
	/**
	 * Phone-book entries whose number matches a registered user. They are the same objects as in
	 * contactList, retyped "icall_content", and myThread removes them from the phone section.
	 */
	private List<ContactBean> userList = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_contact);
		// A null result sends getRegisterUsers through QueryContacts to rebuild the phone book
		// before the request.
		contactList = FileUtils.getContact(this, "contact.out");
		AdList.clear();
		// The list is static, so numbers typed during an earlier visit would otherwise still count
		// toward the 30-member limit.
		call_number_list.clear();
		mContext = this;
		initViews();
		ICallApplication.isFirst = false;
		getRegisterUsers();
	}
	
	/**
	 * Picks one of three paths. With no cache, it queries the phone book and then sends. With a
	 * cache and ICallApplication.isContactChange false, it sends straight away. With a cache that
	 * has changed, it re-queries, sends and resets the flag. Each path prefixes "86" to 11-digit
	 * numbers and joins all numbers with commas, for example "8613800000000,021555". mHandler
	 * receives the reply as GET_REGISTER_USER with the JSON text in msg.obj.
	 */
	private void getRegisterUsers() {
		if (contactList == null) {
			new QueryContacts(ChooseContactActivity.this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					contactList = FileUtils.getContact(ChooseContactActivity.this, "contact.out");
					String tels = "";
					int size = contactList.size();
					for (int i = 0; i < size; i++) {
						ContactBean bean = contactList.get(i);
						// An empty tels means this is the first number, so it is appended without
						// a leading comma.
						if ("".equals(tels)) {
							if (bean.getE164().length() == 11) {
								// Changes the bean inside contactList itself, so addUserList later
								// compares numberList against the prefixed form.
								bean.setE164("86" + bean.getE164());
							}
							tels += bean.getE164();
						} else {
							if (bean.getE164().length() == 11) {
								bean.setE164("86" + bean.getE164());
							}
							tels += ("," + bean.getE164());
						}
					}
					progressDialog = new MyProgressDialog(ChooseContactActivity.this);
					progressDialog.show();
					HttpRequestUtil.GetRegisterUser(ChooseContactActivity.this, tels, mHandler);
					// Drops any other messages already queued on this handler, so a second post
					// from QueryContacts cannot send the request again.
					this.removeCallbacksAndMessages(null);
				}
			}).start();
		} else {
			// Cached data is reused as is only while nothing has flagged the phone book as
			// changed.
			if (ICallApplication.isContactChange == false) {
				String tels = "";
				int size = contactList.size();
				for (int i = 0; i < size; i++) {
					ContactBean bean = contactList.get(i);
					if ("".equals(tels)) {
						if (bean.getE164().length() == 11) {
							bean.setE164("86" + bean.getE164());
						}
						tels += bean.getE164();
					} else {
						if (bean.getE164().length() == 11) {
							bean.setE164("86" + bean.getE164());
						}
						tels += ("," + bean.getE164());
					}
				}
				progressDialog = new MyProgressDialog(ChooseContactActivity.this);
				progressDialog.show();
				HttpRequestUtil.GetRegisterUser(ChooseContactActivity.this, tels, mHandler);
			} else {
				new QueryContacts(ChooseContactActivity.this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						contactList = FileUtils.getContact(ChooseContactActivity.this, "contact.out");
						String tels = "";
						int size = contactList.size();
						for (int i = 0; i < size; i++) {
							ContactBean bean = contactList.get(i);
							if ("".equals(tels)) {
								if (bean.getE164().length() == 11) {
									bean.setE164("86" + bean.getE164());
								}
								tels += bean.getE164();
							} else {
								if (bean.getE164().length() == 11) {
									bean.setE164("86" + bean.getE164());
								}
								tels += ("," + bean.getE164());
							}
						}
						progressDialog = new MyProgressDialog(ChooseContactActivity.this);
						progressDialog.show();
						HttpRequestUtil.GetRegisterUser(ChooseContactActivity.this, tels, mHandler);
						// Resets the flag so the next visit can reuse the freshly saved cache
						// without querying again.
						ICallApplication.isContactChange = false;
						this.removeCallbacksAndMessages(null);
					}
				}).start();
			}
		}
		
	}
	
	/**
	 * 添加用户列表
	 */
	private void addUserList() {
		// A header row: ContactAdapter draws it as a section title, and the click handlers ignore
		// it.
		mContactList.add(new ContactBean("icall"));
		userList.clear();
		// 其中numberList是接口获取到的icall用户列表，contactList是手机通讯录列表
		int size1 = numberList.size();
		int size2 = contactList.size();
		// 假如numberlist中的电话号码在contactList中存在，那么就按照numberlist中的头像取值，按照contactList中的名称取值，生成新的用户列表；
		for (int i = 0; i < size1; i++) {
			for (int j = 0; j < size2; j++) {
				if (numberList.get(i).getE164().equals(contactList.get(j).getE164())) {
					ContactBean bean = new ContactBean();
					// bean now refers to the contactList element itself, so the new type and
					// avatar are written onto that shared object.
					bean = contactList.get(j);
					bean.setType("icall_content");
					bean.setHeadPic(numberList.get(i).getHeadPic());
					userList.add(bean);
				}
			}
		}
		// 按字母表顺序把用户加入通讯录列表
		try {
			int length = mAbcStringList.length;
			for (int j = 0; j < length; j++) {
				for (int k = 0; k < userList.size(); k++) {
					ContactBean contbean = userList.get(k);
					if (contbean.getE164() != null && contbean != null
							&& !TextUtils.isEmpty(contbean.getTypeName())) {
						if (contbean.getTypeName().equalsIgnoreCase(
								mAbcStringList[j])) {
							mContactList.add(contbean);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread and drives list building: the server reply fills the user section
	 * and starts myThread, and myThread's completion message binds the finished list.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ERROR_GET_CONTACT_DATA) {
				Toast.makeText(mContext, "获取联系人数据失败",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == SUCCESS_Get_CONTACT_DATA_FROM_LOCAL) {
				// Replaces the placeholder adapter created with the field, now that mContactList
				// holds headers and rows.
				mContactAdapter = new ContactAdapter(mContactList);
				mContactAdapter.setList(mContactList);
				mContactListView.setAdapter(mContactAdapter);
				mContactAdapter.notifyDataSetChanged();
				int size = mContactList.size();
				// Keeps only content rows. Null-typed and "icall_content" rows go into realList,
				// and the two header rows are skipped.
				for (int m = 0; m < size; m++) {
					if (mContactList.get(m).getType() == null
							|| !mContactList.get(m).getType().equals("icall") && !mContactList.get(m).getType().equals("phone")) {
						realList.add(mContactList.get(m));
					}
				}
				FileUtils.fileSave(ChooseContactActivity.this, mContactList, "contact2.out");
			} else if (msg.what == ICallApplication.GET_REGISTER_USER) {
				// Dismisses the dialog shown by getRegisterUsers before the request.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String result = (String) msg.obj;
				// Both lists are rebuilt from scratch on every reply.
				mContactList.clear();
				numberList.clear();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// A reply without "errcode" or "total" throws JSONException. The catch below
					// then skips myThread, so the list is never bound.
					int total = jsonObject.getInt("total");
					// User rows are built only when errcode is "0" and total is positive.
					// myThread still runs afterwards, so phone contacts are shown even when there
					// are no server users.
					if (errcode.equals("0") && total > 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							ContactBean bean = new ContactBean();
							String number = child.getString("phone");
							String headpic = child.getString("headImg");
							bean.setE164(number);
							bean.setHeadPic(headpic);
							numberList.add(bean);
						}
						// 去掉重复的号码
						int len = numberList.size();
						// Removes later duplicates in place. After a removal, len shrinks and l
						// steps back so the element that shifted into slot l is checked too. For
						// example, numbers [A,B,A,A] become [A,B].
						for (int k = 0; k < len - 1; k++) {
							String temps = numberList.get(k).getE164();
							for (int l = k + 1; l < len; l++) {
								if (temps.equals(numberList.get(l).getE164())) {
									numberList.remove(l);
									len--;
									l--;
								}
							}
						}
						addUserList();
					}
					// Starts even when there are no server users, so phone contacts are still
					// listed.
					Thread thread = new Thread(new myThread());
					thread.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Waits in 500 ms steps until contactList is non-null. It then appends the "phone" header and
	 * the remaining phone contacts to mContactList in letter order, posts
	 * SUCCESS_Get_CONTACT_DATA_FROM_LOCAL, and exits.
	 */
	class myThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				if (contactList != null) {
					List<ContactBean> listbean = new ArrayList<ContactBean>();
					listbean.clear();
					// Works on a copy so that removeAll below leaves contactList intact.
					listbean.addAll(contactList);
					// 从手机通讯录中删除与服务器重复的调用user列表
					listbean.removeAll(userList);
					// user列表全部添加完成后，添加“phone”分割类型
					mContactList.add(new ContactBean("phone"));
					// 将初筛列表中的电话通讯录列表按照字母表的方式添加到通讯录列表中
					try {
						int length = mAbcStringList.length;
						for (int j = 0; j < length; j++) {
							for (int k = 0; k < listbean.size(); k++) {
								ContactBean contbean = listbean.get(k);
								if (contbean.getE164() != null && contbean != null
										&& !TextUtils.isEmpty(contbean.getTypeName())) {
									if (contbean.getTypeName().equalsIgnoreCase(
											mAbcStringList[j])) {
										mContactList.add(contbean);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Hands the finished list to the main thread, which binds it to the ListView.
					mHandler.sendEmptyMessage(SUCCESS_Get_CONTACT_DATA_FROM_LOCAL);
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	};

	/**
	 * Binds the keypad keys to this activity's onClick, which edits ed_number at the cursor. The
	 * dial key instead calls AddContact.
	 */
	private void initDialLayout() {
		key_0 = (Button) findViewById(R.id.key_0);
		key_1 = (Button) findViewById(R.id.key_1);
		key_2 = (Button) findViewById(R.id.key_2);
		key_3 = (Button) findViewById(R.id.key_3);
		key_4 = (Button) findViewById(R.id.key_4);
		key_5 = (Button) findViewById(R.id.key_5);
		key_6 = (Button) findViewById(R.id.key_6);
		key_7 = (Button) findViewById(R.id.key_7);
		key_8 = (Button) findViewById(R.id.key_8);
		key_9 = (Button) findViewById(R.id.key_9);

		key_jin = (Button) findViewById(R.id.key_jin);
		key_xin = (Button) findViewById(R.id.key_xin);
		key_delete = (Button) findViewById(R.id.key_delete);
		key_board = (Button) findViewById(R.id.key_board);
		key_dial = (Button) findViewById(R.id.key_dial);

		key_0.setOnClickListener(this);
		key_1.setOnClickListener(this);
		key_2.setOnClickListener(this);
		key_3.setOnClickListener(this);
		key_4.setOnClickListener(this);
		key_5.setOnClickListener(this);
		key_6.setOnClickListener(this);
		key_7.setOnClickListener(this);
		key_8.setOnClickListener(this);
		key_9.setOnClickListener(this);
		key_jin.setOnClickListener(this);
		key_xin.setOnClickListener(this);
		key_delete.setOnClickListener(this);
		key_board.setOnClickListener(this);
		key_dial.setOnClickListener(this);

		// A long press clears the whole number. Returning false lets the ordinary click follow,
		// which finds the field empty and does nothing.
		key_delete.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ed_number.setText("");
				return false;
			}
		});
	}

	/**
	 * Copies the string-array resource into call_type_list for MyListAdapter.
	 */
	private void initCalltypeList() {
		String[] city = getResources().getStringArray(
				R.array.more_call_type_arrays);
		for (int i = 0; i < city.length; i++) {
			call_type_list.add(city[i]);
		}
	}

	private void initViews() {
		mContactListView = (ListView) findViewById(R.id.lv_contact_contacts);
		lv_search = (ListView) findViewById(R.id.lv_contact_searched);
		lv_searched=(ListView)findViewById(R.id.lv_searched);
		lv_ad_contact = (ListView) findViewById(R.id.lv_add_contact);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		titleName = (TextView) findViewById(R.id.title_name);
		people_number = (TextView) findViewById(R.id.people_number);
		tv_none = (TextView) findViewById(R.id.contact_none);
		app_title = (RelativeLayout) findViewById(R.id.app_title);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		icon_layout = (LinearLayout) findViewById(R.id.icon_layout);
		contact_Layout = (FrameLayout) findViewById(R.id.contact_layout);
		add_contact_layout = (FrameLayout) findViewById(R.id.add_contact_layout);
		ed_search = (EditText) findViewById(R.id.ed_contact_search_2);
		ed_search.addTextChangedListener(new ContactSerarchWatcher());

		ed_number = (EditText) findViewById(R.id.dial_number);
		// Keeps the system keyboard from opening, so text reaches this field only through the
		// keypad buttons in onClick.
		ed_number.setInputType(InputType.TYPE_NULL);
		ed_number.addTextChangedListener(new ContactSerarchWatcher2());
		img_back = (ImageView) findViewById(R.id.img_back);

		initDialLayout();

		board_up = (Button) findViewById(R.id.board_up);
		search_contact = (Button) findViewById(R.id.search_contact);
		all_pcik = (Button) findViewById(R.id.all_pick);
		btn_more_call = (Button) findViewById(R.id.btn_mutil_call);
		// Sends AdList followed by call_number_list as one parcelable list under "contactbean",
		// then closes this screen. An empty selection only shows a toast.
		btn_more_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AdList.size() + call_number_list.size() == 0) {
					Toast.makeText(ChooseContactActivity.this, "请先添加成员", Toast.LENGTH_SHORT).show();
				} else {
					List<ContactBean> callList = new ArrayList<ContactBean>();
					callList.clear();
					callList.addAll(AdList);
					callList.addAll(call_number_list);
					Intent intent = new Intent(ChooseContactActivity.this,
							MutilCallingActivity.class);
					intent.putParcelableArrayListExtra("contactbean", (ArrayList<ContactBean>) callList);
					startActivity(intent);
					finish();
				}
			}
			
		});
		people_number.setText("当前选择  " + postionList.size() + " / 30人");

		btn_more_call_2 = (Button) findViewById(R.id.btn_more_call_2);
		// Same launch as btn_more_call, for the button shown in the title bar.
		findViewById(R.id.btn_more_call_2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (AdList.size() + call_number_list.size() == 0) {
							Toast.makeText(ChooseContactActivity.this, "请先添加成员",
									Toast.LENGTH_SHORT).show();
						} else {
							List<ContactBean> callList = new ArrayList<ContactBean>();
							callList.clear();
							callList.addAll(AdList);
							callList.addAll(call_number_list);
							Intent intent = new Intent(ChooseContactActivity.this,
									MutilCallingActivity.class);
							intent.putParcelableArrayListExtra("contactbean",
									(ArrayList<ContactBean>) callList);
							startActivity(intent);
							finish();
						}
					}
				});

		initCalltypeList();
		final MyListAdapter adapter2 = new MyListAdapter(this, call_type_list);
		lv_ad_contact.setAdapter(adapter2);
		lv_ad_contact.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row is ignored; every entry adds the typed number the same way.
				AddContact();

			}
		});
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("添加联系人");
		findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Switches the header into search mode by hiding the title, keypad toggle and select-all,
		// and showing the search bar and call button.
		findViewById(R.id.search_contact).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						app_title.setVisibility(View.GONE);
						search_layout.setVisibility(View.VISIBLE);
						board_up.setVisibility(View.GONE);
						all_pcik.setVisibility(View.GONE);
						btn_more_call.setVisibility(View.VISIBLE);
						search_contact.setVisibility(View.GONE);
					}
				});
		// Switches from the contact list to the keypad view.
		board_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon_layout.setVisibility(View.GONE);
				titleName.setVisibility(View.GONE);
				ed_number.setVisibility(View.VISIBLE);
				contact_Layout.setVisibility(View.GONE);
				add_contact_layout.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_back).setVisibility(View.GONE);
				findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_more_call_2).setVisibility(View.GONE);

			}
		});
		btn_delete=(Button)findViewById(R.id.btn_delete);
		// With text present, it clears the number and hides both result lists. With an empty
		// field, it returns from the keypad view to the contact list.
		findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ed_number.getText().toString())) {
					ed_number.setText("");
					lv_searched.setVisibility(View.GONE);
					lv_ad_contact.setVisibility(View.GONE);

				} else {
					icon_layout.setVisibility(View.VISIBLE);
					titleName.setVisibility(View.VISIBLE);
					ed_number.setVisibility(View.GONE);
					contact_Layout.setVisibility(View.VISIBLE);
					add_contact_layout.setVisibility(View.GONE);
					findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_delete).setVisibility(View.GONE);
					findViewById(R.id.btn_more_call_2).setVisibility(
							View.VISIBLE);
				}
			}
		});
		// Outside search, it acts as a toggle. A full set of 30 is cleared; otherwise AdList is
		// refilled from the front of realList up to 30 minus the typed numbers. For example, with
		// 2 typed numbers and 40 contacts, the first 28 are taken and a limit toast is shown. In
		// search mode, AdList is cleared first, so earlier picks are replaced by the header-free
		// matches, or by none if the matches exceed the room left.
		all_pcik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isSearched) {
					if (AdList.size() + call_number_list.size() == 30) {
						AdList.clear();
					} else {
						AdList.clear();
						if (realList.size() < 30 - call_number_list.size()) {
							for (int i = 0; i < realList.size(); i++) {
								AdList.add(realList.get(i));
							}
						} else {
							Toast.makeText(mContext, "人数已达上限", Toast.LENGTH_SHORT).show();
							for (int i = 0; i < 30 - call_number_list.size(); i++) {
								AdList.add(realList.get(i));
							}
						}
					}
					mContactAdapter.notifyDataSetChanged();
				} else {
					AdList.clear();
					if (searchedLists.size() < 30- (AdList.size()+call_number_list.size())) {
						for (int i = 0; i < searchedLists.size(); i++) {
							String type = searchedLists.get(i).getType();
							if ((type == null || !type.equals("icall")) && (type == null || !type.equals("phone"))) {
								AdList.add(searchedLists.get(i));
							}
						}
						isAdded = true;
					} else {
						Toast.makeText(mContext, "人数已达上限", Toast.LENGTH_SHORT).show();
					}
					mSearchAdapter.notifyDataSetChanged();
				}
				people_number.setText("当前选择  " + (AdList.size() + call_number_list.size()) +" / 30人");
			}
		});
		btn_delete2=(Button)findViewById(R.id.contact_search_del_2);
		// With text present, it clears the search, and the watcher then shows the main list again.
		// With an empty box, it leaves search mode and restores the normal title bar.
		findViewById(R.id.contact_search_del_2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(ed_search.getText().toString())) {
							ed_search.setText("");
							isSearched = false;
							tv_none.setVisibility(View.GONE);
							mContactAdapter.notifyDataSetChanged();
						} else {
							tv_none.setVisibility(View.GONE);
							app_title.setVisibility(View.VISIBLE);
							search_layout.setVisibility(View.GONE);
							board_up.setVisibility(View.VISIBLE);
							all_pcik.setVisibility(View.VISIBLE);
							btn_more_call.setVisibility(View.GONE);
							search_contact.setVisibility(View.VISIBLE);
						}
					}
		});
		// The header holds the typed-number list and occupies position 0 of mContactListView, so
		// adapter rows are offset by one. The real adapter is set later, in mHandler.
		headView = getLayoutInflater().inflate(R.layout.layout_kefu, null);
		lv_call_number = (ListView) headView.findViewById(R.id.lv_call_number);
		mContactListView.addHeaderView(headView);
		mContactListView.setAdapter(null);
		// Position 0 is the header and is ignored, and position n maps to mContactList[n-1]; for
		// example, tapping position 5 reads index 4. Section header rows are ignored too.
		// Otherwise a contact whose id is already in AdList is removed; if not, it is added unless
		// the 30-member limit is reached.
		mContactListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean isRemove = false;
				if (arg2 == 0) {
				} else {
					ContactBean bean = mContactList.get(arg2 - 1);
					if (bean.getType() != null && bean.getType().equals("icall") || bean.getType() != null && bean.getType().equals("phone")) {
					} else {
						if (AdList.size() != 0) {
							for (int i = 0; i < AdList.size(); i++) {
								if (AdList.get(i).getId() == mContactList.get(arg2-1).getId()) {
									
									AdList.remove(i);
									isRemove = true;
								}
							}
							if (!isRemove) {
								if (AdList.size() + call_number_list.size() == 30) {
									Toast.makeText(mContext, "人数已达上限", Toast.LENGTH_SHORT).show();
									return;
								}
								AdList.add(mContactList.get(arg2 - 1));
							}
						} else {
							AdList.add(mContactList.get(arg2 - 1));
						}
						mContactAdapter.notifyDataSetChanged();
						people_number.setText("当前选择  " + (AdList.size() + call_number_list.size()) + " / 30人");
					}
				}
			}
		});

		// The search list has no header, so arg2 indexes searchedLists directly. It applies the
		// same toggle and limit as the main list.
		lv_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean isRemove = false;
					if (AdList.size() != 0) {
						for (int i = 0; i < AdList.size(); i++) {
								if (AdList.get(i).getId() == searchedLists.get(arg2).getId()) {
									AdList.remove(i);
									isRemove = true;
								}
						}
						if (!isRemove) {
							if (AdList.size() + call_number_list.size() == 30) {
								Toast.makeText(mContext, "人数已达上限", Toast.LENGTH_SHORT).show();
								return;
							}
							AdList.add(searchedLists.get(arg2));
						}
					} else {
						AdList.add(searchedLists.get(arg2));
					}
					mSearchAdapter.notifyDataSetChanged();
					people_number.setText("当前选择  " + (AdList.size() + call_number_list.size()) + " / 30人");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every key edits at the cursor, so a digit can be inserted mid-number. Delete removes the
		// character before the cursor; for example, "1385" with the cursor after "8" becomes
		// "135".
		int mInputIndex = ed_number.getSelectionStart();
		switch (v.getId()) {
		case R.id.key_0:
			ed_number.getEditableText().insert(mInputIndex, "0");
			break;
		case R.id.key_1:
			ed_number.getEditableText().insert(mInputIndex, "1");
			break;
		case R.id.key_2:
			ed_number.getEditableText().insert(mInputIndex, "2");
			break;
		case R.id.key_3:
			ed_number.getEditableText().insert(mInputIndex, "3");
			break;
		case R.id.key_4:
			ed_number.getEditableText().insert(mInputIndex, "4");
			break;
		case R.id.key_5:
			ed_number.getEditableText().insert(mInputIndex, "5");
			break;
		case R.id.key_6:
			ed_number.getEditableText().insert(mInputIndex, "6");
			break;
		case R.id.key_7:
			ed_number.getEditableText().insert(mInputIndex, "7");
			break;
		case R.id.key_8:
			ed_number.getEditableText().insert(mInputIndex, "8");
			break;
		case R.id.key_9:
			ed_number.getEditableText().insert(mInputIndex, "9");
			break;

		case R.id.key_jin:
			ed_number.getEditableText().insert(mInputIndex, "#");
			break;

		case R.id.key_xin:
			ed_number.getEditableText().insert(mInputIndex, "*");
			break;

		case R.id.key_dial:
			AddContact();
			break;

		case R.id.key_delete:

			Editable text = ed_number.getEditableText();
			if (text != null && text.toString().length() != 0) {

				if (mInputIndex > 0) {
					ed_number.getEditableText()
							.delete(mInputIndex - 1, mInputIndex);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rejects an empty number, a full set of 30, or a number whose text equals an entry already in
	 * call_number_list or AdList. It then adds the number, with the number also used as its name,
	 * to call_number_list, shows it in the header list, and returns to the contact view.
	 */
	private void AddContact() {
		if (TextUtils.isEmpty(ed_number.getText().toString())) {
			Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (call_number_list.size() + AdList.size() != 30) {
				for (int i = 0; i < call_number_list.size(); i++) {
					if (call_number_list.get(i).getE164().equals(ed_number.getText().toString())) {
						Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				for (int j = 0; j < AdList.size(); j++) {
					if (AdList.get(j).getE164().equals(ed_number.getText().toString())) {
						Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				Toast.makeText(this, "人数超过上限", Toast.LENGTH_SHORT).show();
				return;
			}
			ContactBean bean = new ContactBean();
			bean.setE164(ed_number.getText().toString());
			bean.setName(ed_number.getText().toString());
			call_number_list.add(bean);
			final AddContactAdapter adapter3 = new AddContactAdapter(this,
					call_number_list);
			// A new adapter is built for each addition. The list sits in mContactListView's
			// header, so its height is set from its rows here and again after each removal.
			lv_call_number.setAdapter(adapter3);
			Utility.setListViewHeightBasedOnChildren(lv_call_number);
			lv_call_number.setVisibility(View.VISIBLE);

			// Tapping a typed number removes it, since arg2 indexes call_number_list directly. The
			// header list is hidden once it is empty.
			lv_call_number.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					call_number_list.remove(arg2);
					adapter3.notifyDataSetChanged();
					if (call_number_list.size() == 0) {
						lv_call_number.setVisibility(View.GONE);
					} else {
						Utility.setListViewHeightBasedOnChildren(lv_call_number);
					}
					mContactAdapter.notifyDataSetInvalidated();
					people_number.setText("当前选择  " + (AdList.size() + call_number_list.size()) + " / 30人");
				}
			});
			// Clearing the field fires ContactSerarchWatcher2, which hides the keypad match list.
			ed_number.setText("");
			icon_layout.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.VISIBLE);
			ed_number.setVisibility(View.GONE);
			contact_Layout.setVisibility(View.VISIBLE);
			add_contact_layout.setVisibility(View.GONE);
			lv_ad_contact.setVisibility(View.GONE);
			findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
			mContactAdapter.notifyDataSetInvalidated();
			people_number.setText("当前选择  " + (AdList.size() + call_number_list.size()) + " / 30人");
		}
	}

	/**
	 * Serves the main list, the search results and the keypad matches, choosing each row's layout
	 * from the bean's type. Picked rows are found by comparing ids against AdList.
	 */
	class ContactAdapter extends BaseAdapter {

		private List<ContactBean> list = null;

		private static final int CONTACT_ICALL = 0;
		private static final int CONTACT_ICALL_CONTENT = 1;
		private static final int CONTACT_PHONE = 2;
		private static final int CONTACT_PHONE_CONTENT = 3;
		private static final int CONTACT_COMPANY = 4;
		private static final int CONTACT_CUSTOMER = 5;

		public ContactAdapter(List<ContactBean> contactList) {

			// Each construction replaces the activity's alphaIndexer with an empty map.
			this.list = contactList;
			alphaIndexer = new HashMap<String, Integer>();
		}

		class ViewHolder_icall {
			TextView tvName;
			CircularImage ivIcon;
			ImageView bnMsg;
			LinearLayout ll_contact;
		}
		class ViewHolder_phone {
			TextView tvName;
			CircularImage ivIcon;
			ImageView bnMsg;
			LinearLayout ll_contact;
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

		public void setList(List<ContactBean> list) {
			this.list = list;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the four values getItemViewType can return (0 to 3). ListView requires every
			// type to be below this count, and it recycles views only within the same type.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps "icall" to CONTACT_ICALL, "phone" to CONTACT_PHONE and "icall_content" to
			// CONTACT_ICALL_CONTENT. Any other type, including null, becomes
			// CONTACT_PHONE_CONTENT.
			return (((ContactBean) getItem(position)).getType() != null
					&& ((ContactBean) getItem(position)).getType().equals("icall")) ? CONTACT_ICALL
					: (((ContactBean) getItem(position)).getType() != null && (((ContactBean) getItem(
							position)).getType().equals("phone")) ? CONTACT_PHONE
							: (((ContactBean) getItem(position)).getType() != null && ((((ContactBean) getItem(
									position)).getType())
									.equals("icall_content")) ? CONTACT_ICALL_CONTENT
									: CONTACT_PHONE_CONTENT));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder_icall holder_icall = null;
			ViewHolder_phone holder_phone = null;

			// Views are created only when none is recycled. Because recycling follows the view
			// type, a reused view already carries the matching holder tag.
			if (convertView == null) {

				if (getItemViewType(position) == CONTACT_ICALL) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.contact_province_item, null);
				} else if (CONTACT_PHONE == getItemViewType(position)) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.contact_province_item, null);
				} else if (CONTACT_ICALL_CONTENT == getItemViewType(position)) {
					holder_icall = new ViewHolder_icall();
					convertView = View.inflate(mContext,
							R.layout.contact_lv_item_contact_yy, null);
					holder_icall.ivIcon = (CircularImage) convertView
							.findViewById(R.id.iv_contact_icon);
					holder_icall.tvName = (TextView) convertView
							.findViewById(R.id.tv_contact_name);
					holder_icall.bnMsg = (ImageView) convertView
							.findViewById(R.id.img_hook);
					holder_icall.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
					convertView.setTag(holder_icall);
				} else if (CONTACT_PHONE_CONTENT == getItemViewType(position)) {
					holder_phone = new ViewHolder_phone();
					convertView = View.inflate(mContext,
							R.layout.contact_lv_item_contact_yy, null);
					holder_phone.ivIcon = (CircularImage) convertView
							.findViewById(R.id.iv_contact_icon);
					holder_phone.tvName = (TextView) convertView
							.findViewById(R.id.tv_contact_name);
					holder_phone.bnMsg = (ImageView) convertView
							.findViewById(R.id.img_hook);
					holder_phone.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
					convertView.setTag(holder_phone);
				}

			}
			ContactBean tempContactBean = (ContactBean) getItem(position);
			// Header rows set their fixed section label each time, without a holder.
			if (getItemViewType(position) == CONTACT_ICALL) {
				((TextView) (convertView.findViewById(R.id.person_name)))
						.setText("互助办公用户");
			} else if (CONTACT_PHONE == getItemViewType(position)) {
				((TextView) (convertView.findViewById(R.id.person_name)))
						.setText("手机联系人");
			} else {
				if (CONTACT_ICALL_CONTENT == getItemViewType(position)) {
					holder_icall = (ViewHolder_icall) convertView.getTag();
					holder_icall.tvName.setText(tempContactBean.getName());
					holder_icall.bnMsg.setVisibility(View.GONE);
					// A recycled row is first reset to white with the hook hidden. It is then
					// turned grey with the hook shown if AdList holds an entry with the same id.
					holder_icall.ll_contact.setBackgroundColor(Color.parseColor("#FFFFFF"));
					if (isSearched) {
						for (int i = 0; i < AdList.size(); i++) {
								if (AdList.get(i).getId() == tempContactBean.getId()) {
									holder_icall.ll_contact.setBackgroundColor(Color.parseColor("#E6E6E6"));
									holder_icall.bnMsg.setVisibility(View.VISIBLE);
								}
						}
					} else {
						for (int i = 0; i < AdList.size(); i++) {
							if (AdList.get(i).getId() == tempContactBean.getId()) {
								holder_icall.ll_contact.setBackgroundColor(Color.parseColor("#E6E6E6"));
								holder_icall.bnMsg.setVisibility(View.VISIBLE);
							}
						}
					}
					// An avatar path longer than 10 characters is appended to a fixed image URL
					// prefix and loaded with Utils.displayImage. Anything shorter falls back to
					// the default head drawable.
					if (tempContactBean.getHeadPic() != null && tempContactBean.getHeadPic().length() > 10) {
						Utils.displayImage(holder_icall.ivIcon, "http://images.example/files" +
								tempContactBean.getHeadPic());
					} else {
						holder_icall.ivIcon.setImageResource(R.drawable.voice_meeting_head);
					}
				} else {
					holder_phone = (ViewHolder_phone) convertView.getTag();
					holder_phone.tvName.setText(tempContactBean.getName());
					holder_phone.bnMsg.setVisibility(View.GONE);
					holder_phone.ll_contact.setBackgroundColor(Color.parseColor("#FFFFFF"));
					if (isSearched) {
						for (int i = 0; i < AdList.size(); i++) {
							if (AdList.get(i).getId() == tempContactBean.getId()) {
								holder_phone.ll_contact.setBackgroundColor(Color.parseColor("#E6E6E6"));
								holder_phone.bnMsg.setVisibility(View.VISIBLE);
							}
						}
					} else {
						for (int i = 0; i < AdList.size(); i++) {
							if (AdList.get(i).getId() == tempContactBean.getId()) {
								holder_phone.ll_contact.setBackgroundColor(Color.parseColor("#E6E6E6"));
								holder_phone.bnMsg.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			return convertView;
		}

	}

	class ContactSerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * A contact matches when its name contains the text ignoring case, its number contains the
		 * text, or its pinyin name contains it ignoring case; for example, "zh" matches a pinyin
		 * name "zhangsan". A new adapter is bound on each change. Empty text hides the results and
		 * shows the main list again.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mSearchText = ed_search.getText().toString().trim();
			searchedLists.clear();
			if (!"".equals(mSearchText)) {
				for (ContactBean bean : mContactList) {
					if (bean.getName() != null
							&& bean.getName().toLowerCase()
									.contains(mSearchText.toLowerCase())
							|| (bean.getE164() != null && bean.getE164()
									.contains(mSearchText))
							|| (bean.getName() != null && bean.getName()
									.toLowerCase().equalsIgnoreCase(
											mSearchText))
							|| (bean.getPinyinName() != null && bean
									.getPinyinName().toLowerCase()
									.contains(mSearchText.toLowerCase()))) {
						searchedLists.add(bean);
					}
				}

				lv_search.setVisibility(View.VISIBLE);
				rl_contact.setVisibility(View.GONE);
				mSearchAdapter = new ContactAdapter(searchedLists);
				isSearched = true;
				lv_search.setAdapter(mSearchAdapter);

				if (searchedLists.size() > 0) {
					tv_none.setVisibility(View.GONE);
				} else {
					tv_none.setVisibility(View.VISIBLE);
				}
			} else {
				tv_none.setVisibility(View.GONE);
				lv_search.setVisibility(View.INVISIBLE);
				rl_contact.setVisibility(View.VISIBLE);
				mContactAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Adapter over searchContactList, rebuilt on each keypad change.
	 */
	private ContactAdapter mSearchContactAdapter;

	/**
	 * Contacts whose number contains the keypad text.
	 */
	private List<ContactBean> searchContactList = new ArrayList<ContactBean>();

	class ContactSerarchWatcher2 implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Lists contacts with a non-null name whose number contains the typed digits; for example,
		 * "139" matches "8613912345678". When nothing matches, it shows the call-type list so the
		 * raw number can be added through AddContact.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mSearchText = ed_number.getText().toString().trim();
			searchContactList.clear();
			if (!"".equals(mSearchText)) {
				for (ContactBean bean : mContactList) {
					if (bean.getName() != null && bean.getE164()
									.contains(mSearchText)) {
						searchContactList.add(bean);
					}
				}
				lv_searched.setVisibility(View.VISIBLE);
				mSearchContactAdapter = new ContactAdapter(searchContactList);

				lv_searched.setAdapter(mSearchContactAdapter);

				if (searchContactList.size() > 0) {
					lv_ad_contact.setVisibility(View.GONE);
				} else {
					lv_ad_contact.setVisibility(View.VISIBLE);
				}
			} else {
				lv_searched.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Plain adapter for the call-type labels. It inflates a fresh row for every position and
	 * ignores convertView.
	 */
	class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public MyListAdapter(Context context, List<String> list) {
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			String bean = (String) getItem(position);
			View view = View.inflate(mContext, R.layout.calltype_listitem, null);
			TextView tv_call_type = (TextView) view
					.findViewById(R.id.call_type);
			tv_call_type.setText(bean);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		// Discards messages still queued for mHandler so none is handled after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
