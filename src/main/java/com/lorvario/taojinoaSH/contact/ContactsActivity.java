/*
 * Shows the phone's contacts in one list with two sections: contacts whose number matches an
 * account returned by the server, then the rest, each section ordered by letter with an alphabet
 * bar for jumping. onCreate reads the cached contacts, then getRegisterUsers either rereads them
 * through QueryContacts or reuses the cache, joins their numbers and sends them to GetRegisterUser
 * with mHandler as the reply target. The reply fills the first section on the main thread through
 * addUserList, and myThread builds the second section in the background and posts it back as
 * message 2, which is when the adapter is created. Typing in the search box swaps in a filtered
 * list, and tapping a contact row opens WriteAddActivity with its number and name and closes this
 * screen.
 */
package com.lorvario.taojinoaSH.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.QuickAlphabeticBar;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_search;
	TextView tv_name, tv_number;
	private ListView mContactListView;
	private QuickAlphabeticBar alpha;
	private ContactAdapter mContactAdapter;
	private RelativeLayout rl_contact;
	private ListView lv_searched;

	/**
	 * Rows matching the search text; rebuilt on each edit and shown in lv_searched.
	 */
	private List<ContactBean> searchedLists = new ArrayList<ContactBean>();
	/**
	 * Rows of the main list in display order: the icall header, the matched users, the phone
	 * header, then the remaining contacts. The item click listener and the search both index into
	 * it.
	 */
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	/**
	 * Local contacts read from contact.out; null until a list is read, which myThread waits for.
	 * Their E164 values are rewritten in place with an 86 prefix for 11-digit numbers.
	 */
	private List<ContactBean> contactList = null;
	private List<ContactBean> sortList = null;
	/**
	 * Accounts from the server reply, with duplicates removed before matching.
	 */
	private List<ContactBean> numberList = new ArrayList<ContactBean>();
	/**
	 * Local contacts whose number matched a server account; myThread leaves these out of the
	 * second section.
	 */
	private List<ContactBean> userList = new ArrayList<ContactBean>();
	private List<ContactBean> realList = new ArrayList<ContactBean>();

	/**
	 * Bucket order for both sections: a bean is placed only if its type name equals one of these
	 * ignoring case, so any other type name leaves it out, and # rows come last.
	 */
	private String[] mAbcStringList = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private MyProgressDialog mProgressDialog;
	Dialog myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		findView();
		contactList = FileUtils.getContact(this, "contact.out");
		ICallApplication.isFirst = false;
		getRegisterUsers();
	}

	/**
	 * Chooses how to get the numbers: with no cache, or when ICallApplication.isContactChange is
	 * set, it runs QueryContacts and continues in its handler; otherwise it uses the cached
	 * contactList at once. Each path sends the same comma-joined request.
	 */
	private void getRegisterUsers() {

		if (contactList == null) {

			QueryContacts queryContacts = new QueryContacts(this, new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// Reread the list once QueryContacts messages this handler, so the request
					// uses fresh data instead of the missing or outdated cache.
					contactList = FileUtils.getContact(context, "contact.out");
					String tels = "";
					int size = contactList.size();
					for (int i = 0; i < size; i++) {
						ContactBean bean = contactList.get(i);
						if ("".equals(tels)) {
							// An 11-digit number gets the 86 prefix, e.g. 13800000000 becomes
							// 8613800000000, and two such contacts give tels
							// 8613800000000,8613900000000. The bean itself is changed, so
							// addUserList later compares the prefixed form with server accounts.
							if (bean.getE164().length() == 11)
								bean.setE164("86" + bean.getE164());
							tels += bean.getE164();
						} else {
							if (bean.getE164().length() == 11)
								bean.setE164("86" + bean.getE164());
							tels = tels + "," + bean.getE164();
						}
					}
					// The dialog stays up until the GET_REGISTER_USER reply reaches mHandler.
					mProgressDialog = new MyProgressDialog(context);
					mProgressDialog.show();
					HttpRequestUtil.GetRegisterUser(context, tels, mHandler);
					// Drops any further messages already queued on this handler, so one
					// QueryContacts run sends one request.
					removeCallbacksAndMessages(null);
				}
			});
			queryContacts.start();

		} else if (!ICallApplication.isContactChange) {

			// The cached list is still current, so the same join runs immediately without a new
			// query.
			String tels = "";
			int size = contactList.size();
			for (int i = 0; i < size; i++) {
				ContactBean bean = contactList.get(i);
				if ("".equals(tels)) {
					if (bean.getE164().length() == 11)
						bean.setE164("86" + bean.getE164());
					tels += bean.getE164();
				} else {
					if (bean.getE164().length() == 11)
						bean.setE164("86" + bean.getE164());
					tels = tels + "," + bean.getE164();
				}
			}
			mProgressDialog = new MyProgressDialog(this);
			mProgressDialog.show();
			HttpRequestUtil.GetRegisterUser(context, tels, mHandler);

		} else {
			QueryContacts queryContacts = new QueryContacts(this, new Handler() {

				@Override
				public void handleMessage(Message msg) {

					contactList = FileUtils.getContact(context, "contact.out");
					String tels = "";
					int size = contactList.size();
					for (int i = 0; i < size; i++) {
						ContactBean bean = contactList.get(i);
						if ("".equals(tels)) {
							if (bean.getE164().length() == 11)
								bean.setE164("86" + bean.getE164());
							tels += bean.getE164();
						} else {
							if (bean.getE164().length() == 11)
								bean.setE164("86" + bean.getE164());
							tels = tels + "," + bean.getE164();
						}
					}
					mProgressDialog = new MyProgressDialog(context);
					mProgressDialog.show();
					HttpRequestUtil.GetRegisterUser(context, tels, mHandler);
					// Clearing the flag makes the next visit reuse the cache instead of querying
					// again.
					ICallApplication.isContactChange = false;

					removeCallbacksAndMessages(null);
				}
			});
			queryContacts.start();
		}
	}

	/**
	 * Handles three kinds of message on the main thread: 0 for a failed request, GET_REGISTER_USER
	 * with the JSON reply, and 2 with the rows built by myThread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(context, "获取联系人数据失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {

				// Appends rather than replaces, so the phone section lands after the icall section
				// that addUserList already put in mContactList. A new adapter is made each time
				// because its constructor also rebuilds the letter index.
				mContactList.addAll((List<ContactBean>) msg.obj);
				mContactAdapter = new ContactAdapter(mContactList);
				mContactListView.setAdapter(mContactAdapter);
				int size = mContactList.size();
				for (int i = 0; i < size; i++) {
					String type = mContactList.get(i).getType();
					if (type != null && (type.equals("icall") || type.equals("phone"))) {
					} else {
						realList.add(mContactList.get(i));
					}
				}
				// Stores the complete row list, both sections, in contact2.out.
				FileUtils.fileSave(context, mContactList, "contact2.out");
			} else if (msg.what == ICallApplication.GET_REGISTER_USER) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					int total = jsonObject.getInt("total");
					// Only errcode "0" counts as success. A total of 0 leaves the lists
					// untouched, and myThread is started either way.
					if (errcode.equals("0") && total > 0) {
						// Clearing here discards earlier rows so both sections are rebuilt from
						// this reply.
						mContactList.clear();
						numberList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							ContactBean bean = new ContactBean();
							String number = child.getString("account");
							String headpic = child.getString("headImg");
							bean.setE164(number);
							bean.setHeadPic(headpic);
							numberList.add(bean);
						}
						int len = numberList.size();
						// Removes later copies of each account; after a removal j steps back so
						// the element shifted into slot j is checked too. Trace [A,B,A,A]: j=2
						// removes an A, the next A moves into slot 2 and is removed, leaving
						// [A,B]. Without this a duplicate account would add its contact twice in
						// addUserList.
						for (int i = 0; i < len - 1; i++) {

							String temps = numberList.get(i).getE164();
							for (int j = i + 1; j < len; j++) {
								if (temps.equals(numberList.get(j).getE164())) {

									numberList.remove(j);
									j = j - 1;
									len = len - 1;
								}
							}
						}

						// Runs synchronously before the thread starts, so the icall section is
						// already in place when message 2 arrives.
						addUserList();
					}
					new Thread(new myThread()).start();
				} catch (JSONException e) {
					e.printStackTrace();
					// sortList is not assigned anywhere in this class, so a reply that fails to
					// parse still starts myThread and the local contacts are still listed.
					if (sortList == null) {
						new Thread(new myThread()).start();
					}
				}
			}
		};
	};

	@Override
	public void onDestroy() {
		// Drops pending replies and thread results so none touch views after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Binds views and listeners before any data arrives; the main adapter is set later by message
	 * 2.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("手机通讯录");
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new ContactSerarchWatcher());
		mContactListView = (ListView) findViewById(R.id.lv_contact_contacts);
		mContactListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows (type icall or phone) are ignored; every other row, matched users
				// included, opens WriteAddActivity.
				ContactBean bean = mContactList.get(position);
				String type = bean.getType();
				if (type != null && (type.equals("icall") || type.equals("phone"))) {
				} else {
					Intent intent = new Intent();
					intent.setClass(context, WriteAddActivity.class);

					String phone = bean.getE164();
					// Removes the 86 added for the request, so 8613800000000 is passed on as
					// 13800000000.
					if (phone != null && phone.startsWith("86")) {
						phone = phone.substring(2);
					}
					intent.putExtra("phoneone", phone);
					intent.putExtra("name", bean.getName());
					startActivity(intent);
					// The picker closes once the contact is handed over.
					finish();
				}

			}
		});

		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		lv_searched = (ListView) findViewById(R.id.lv_contact_searched);
		lv_searched.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same hand-off as the main list, but read from searchedLists, which is what
				// lv_searched shows.
				ContactBean bean = searchedLists.get(position);
				Intent intent = new Intent();
				intent.setClass(context, WriteAddActivity.class);
				String phone = bean.getE164();
				if (phone != null && phone.startsWith("86")) {
					phone = phone.substring(2);
				}
				intent.putExtra("phoneone", phone);
				intent.putExtra("name", bean.getName());
				startActivity(intent);
				finish();
			}
		});

		ViewTreeObserver observer = alpha.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removing itself first makes this run once, on the first layout, when alpha has a
				// real height to pass to setHight.
				alpha.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				alpha.setHight(alpha.getHeight());
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports result 0, which is Activity.RESULT_CANCELED, then finishes; the key still
		// reaches super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(Integer.parseInt("0"), intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Same cancelled result as the Back key.
			Intent intent = new Intent();
			setResult(Integer.parseInt("0"), intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for a row list, with section headers and contact rows drawn from different layouts
	 * chosen by bean type.
	 */
	class ContactAdapter extends BaseAdapter {
		private List<ContactBean> contactList;
		HashMap<String, Integer> alphaIndexer;

		public ContactAdapter(List<ContactBean> contactList) {
			this.contactList = contactList;

			// Maps each first letter to the position of its first row, e.g. if row 1 is the first
			// A contact, A maps to 1. Rows with a null letter are skipped and only the first row
			// of a letter is kept. The index is built from mContactList whatever list was passed,
			// and the bar is tied to mContactListView.
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < mContactList.size(); i++) {
				String name = mContactList.get(i).getFirstLetter();
				if (name != null && !alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}

			// 设置参数
			alpha.setAlphaIndexer(alphaIndexer);
			alpha.init(ContactsActivity.this);
			alpha.setListView(mContactListView);
			alpha.setHight(alpha.getHeight());
			alpha.setVisibility(View.VISIBLE);
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 设置每个条目不同的类型
		 */
		private static final int CONTACT_ICALL = 0;

		private static final int CONTACT_ICALL_CONTENT = 1;

		private static final int CONTACT_PHONE = 2;

		private static final int CONTACT_PHONE_CONTENT = 3;

		@Override
		public int getItemViewType(int position) {
			// icall and phone are section headers and icall_content a matched user; a null or any
			// other type falls to CONTACT_PHONE_CONTENT.
			ContactBean bean = (ContactBean) getItem(position);
			if (bean.getType() != null) {
				String type = bean.getType();

				if (type.equals("icall")) {
					return CONTACT_ICALL;
				} else if (type.equals("phone")) {
					return CONTACT_PHONE;
				} else if (type.equals("icall_content")) {
					return CONTACT_ICALL_CONTENT;
				}
			}
			return CONTACT_PHONE_CONTENT;
		}

		/**
		 * 条目类型总数
		 */
		@Override
		public int getViewTypeCount() {
			// ListView needs every getItemViewType value to lie from 0 to count minus one; 4
			// covers the values 0 to 3.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ContactBean bean = (ContactBean) getItem(position);
			Holder mHolder = null;
			// Header rows use contact_province_item with no Holder; contact rows inflate
			// item_contact and keep their child views in a Holder tag.
			if (convertView == null) {
				if (getItemViewType(position) == CONTACT_ICALL) {
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
				} else if (CONTACT_PHONE == getItemViewType(position)) {
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
				} else {
					convertView = View.inflate(context, R.layout.item_contact, null);
					mHolder = new Holder();
					mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					mHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
					mHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
					mHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_email);
					mHolder.iv_head = (CircularImage) convertView.findViewById(R.id.iv_head);
					convertView.setTag(mHolder);
				}
			} else {
				// ListView recycles only into views of the same type, so a header view comes back
				// with no Holder tag and mHolder stays null, which headers never use.
				mHolder = (Holder) convertView.getTag();
			}

			// The header label is set on every bind, not only on inflate.
			if (getItemViewType(position) == CONTACT_ICALL) {
				((TextView) convertView.findViewById(R.id.person_name)).setText("互助办公用户");
			} else if (CONTACT_PHONE == getItemViewType(position)) {
				((TextView) convertView.findViewById(R.id.person_name)).setText("手机联系人");
			} else {
				if (mHolder != null) {
					String phone = bean.getE164();
					if (phone != null && phone.startsWith("86")) {
						phone = phone.substring(2);
					}
					mHolder.tv_phone.setText(phone);
					// A head path longer than 10 characters is appended to the static image URL;
					// anything shorter shows the default head drawable.
					if (bean.getHeadPic() != null && bean.getHeadPic().length() > 10) {
						Utils.displayImage(mHolder.iv_head, "http://contacts.example/static" + bean.getHeadPic());
					} else {
						mHolder.iv_head.setImageResource(com.lorvario.taojinoaSH.R.drawable.voice_meeting_head);
					}
					// An unnamed contact shows its number in the name slot.
					if (StringUtils.isEmpty(bean.getName())) {
						mHolder.tv_name.setText(phone);
					} else {
						mHolder.tv_name.setText(bean.getName());
					}

					// Both branches set visibility because a recycled row may still carry the
					// previous contact's state.
					if (StringUtils.isEmpty(bean.getMemo())) {
						mHolder.tv_company.setVisibility(View.GONE);
					} else {
						mHolder.tv_company.setVisibility(View.VISIBLE);
						mHolder.tv_company.setText(bean.getMemo());
					}
					if (StringUtils.isEmpty(bean.getEmail())) {
						mHolder.tv_email.setVisibility(View.GONE);
					} else {
						mHolder.tv_email.setVisibility(View.VISIBLE);
						mHolder.tv_email.setText(bean.getEmail());
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Child views of one item_contact row, kept as that row's tag.
	 */
	class Holder {

		public CircularImage iv_head;
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_company;
		public TextView tv_email;
	}

	class ContactSerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Reads the box itself rather than s; the trimmed text is matched as a case-sensitive
			// substring.
			String mSearchText = et_search.getText().toString().trim();
			searchedLists.clear();
			if (!"".equals(mSearchText)) {
				for (ContactBean bean : mContactList) {

					// A bean is kept if its name or E164 contains the text; a null field counts as
					// no match. Because E164 may carry the 86 prefix, typing 138 still matches
					// 8613800000000.
					if (((bean.getName() == null || !bean.getName().contains(mSearchText)) && (bean.getE164() == null || !bean.getE164().contains(mSearchText)))) {
						continue;
					}
					searchedLists.add(bean);
				}
				lv_searched.setVisibility(View.VISIBLE);
				rl_contact.setVisibility(View.GONE);
				// A fresh adapter is made per edit; an empty box only hides the search list and
				// restores the main one.
				lv_searched.setAdapter(new ContactAdapter(searchedLists));

			} else {
				lv_searched.setVisibility(View.GONE);
				rl_contact.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Builds the second section: local contacts not in userList, bucketed by letter behind a phone
	 * header.
	 */
	class myThread implements Runnable {
		public void run() {
			// This polls every 500 ms until contactList is set, then builds the remaining rows
			// off the main thread and posts them with message 2. It finishes after one pass.
			while (true) {
				if (contactList != null) {
					List<ContactBean> phoneList = new ArrayList<ContactBean>();
					phoneList.clear();
					// Works on a copy so removing matched users leaves contactList intact.
					// removeAll relies on equals, and userList holds the same objects taken from
					// contactList.
					phoneList.addAll(contactList);
					phoneList.removeAll(userList);
					List<ContactBean> rows = new ArrayList<ContactBean>();
					rows.add(new ContactBean("phone"));
					try {
						// 当前列表中含有的字母
						int length = mAbcStringList.length;
						// Letter outer, contacts inner: a stable bucket sort, so contacts keep
						// their saved order within a letter, and each contact is checked once for
						// each of the 27 entries.
						for (int i = 0; i < length; i++) {
							for (int j = 0; j < phoneList.size(); j++) {
								ContactBean contbean = phoneList.get(j);
								if (contbean.getE164() == null) {
									continue;
								}
								if (contbean != null && !TextUtils.isEmpty(contbean.getTypeName()) && contbean.getTypeName().equalsIgnoreCase(mAbcStringList[i])) {
									// firstLetter is what ContactAdapter reads to build the
									// alphabet index.
									contbean.setFirstLetter(mAbcStringList[i]);
									rows.add(contbean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Views may only be touched on the main thread, so the rows go through
					// mHandler.
					mHandler.obtainMessage(2, rows).sendToTarget();
					break;
				} else {
					try {
						// An interruption is ignored and the loop keeps polling.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Builds the first section in mContactList: an icall header, then each local contact whose
	 * number equals a server account, bucketed by letter as myThread does.
	 */
	private void addUserList() {
		mContactList.add(new ContactBean("icall"));
		userList.clear();
		int sizeNum = numberList.size();
		int sizeConList = contactList.size();
		for (int i = 0; i < sizeNum; i++) {
			for (int j = 0; j < sizeConList; j++) {

				// Exact string match, so a local number needs the 86 prefix from getRegisterUsers
				// to equal a server account. Every matching local contact is taken, not just the
				// first.
				if (numberList.get(i).getE164().equals(contactList.get(j).getE164())) {
					ContactBean b = new ContactBean();

					// The contactList bean itself is changed: its type becomes icall_content and
					// it takes the server head image, and it is this same object that myThread
					// later leaves out of the phone section.
					b = contactList.get(j);
					b.setType("icall_content");
					b.setHeadPic(numberList.get(i).getHeadPic());
					userList.add(b);
				}
			}

		}
		try {
			// 当前列表中含有的字母
			int length = mAbcStringList.length;
			// Same letter bucketing as myThread; contacts with a null number or an unlisted type
			// name are left out of the section.
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < userList.size(); j++) {
					ContactBean contbean = userList.get(j);

					if (contbean.getE164() == null) {
						continue;
					}
					if (contbean != null && !TextUtils.isEmpty(contbean.getTypeName()) && contbean.getTypeName().equalsIgnoreCase(mAbcStringList[i])) {
						contbean.setFirstLetter(mAbcStringList[i]);
						mContactList.add(contbean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
		if (parent == mContactListView) {
			ContactBean bean = mContactList.get(position);

		} else if (parent == lv_searched) {
			ContactBean bean = searchedLists.get(position);

		}
	}
}
