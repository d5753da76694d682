/*
 * Lets the user pick up to 30 members for a multi-party call, from a contact list split into
 * registered users and phone contacts, or by typing numbers on an on-screen keypad. onCreate loads
 * cached lists from the files "contact2.out" and "contact.out". When there is no sorted cache, or
 * on the first run, getRegisterUsers posts the phone numbers to the server. The reply goes through
 * mHandler: it is parsed and de-duplicated, addUserList builds the registered section, and
 * myThread appends the phone section on a worker thread before handing it back. AdList, the static
 * call_number_list and the caller's selectedList together count against the 30 limit. The confirm
 * buttons return AdList followed by the typed numbers.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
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

/**
 * 选择联系人
 */
public class MutilCallAddActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Not handled by mHandler as shown. Only the error, local-data and register-user codes are
	 * acted on.
	 */
	public static final int SUCCESS_GET_CONTACT_DATA = 1; // 从通讯录成功获取数据
	/**
	 * mHandler answers this code with a long toast only; no list is rebuilt.
	 */
	public static final int ERROR_GET_CONTACT_DATA = 0; // 从通讯录获取数据失败
	/**
	 * Sent by myThread once it has stored the finished list in sortList. mHandler then binds that
	 * list on the main thread.
	 */
	public static final int SUCCESS_Get_CONTACT_DATA_FROM_LOCAL = 2; // 从本地成功获取数据
	/**
	 * Rebuilt by every ContactAdapter constructor, so it always reflects the adapter created most
	 * recently. It maps each typeName to the first position where that name occurs.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Bucket order used by addUserList and myThread. Contacts are matched case-insensitively on
	 * getTypeName, and a contact whose typeName matches none of these entries is not added to the
	 * sorted list.
	 */
	private String[] mAbcStringList = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };// 索引字母
	private Context mContext;
	/**
	 * mContactList without the "icall" and "phone" header rows. This is the pool select-all draws
	 * from when no search is active.
	 */
	private List<ContactBean> realList = new ArrayList<ContactBean>();
	/**
	 * Members already in the call, passed in as the intent extra "selectedList". They count toward
	 * the limit, cannot be toggled and are shown as added. The extra must be present, because
	 * initViews calls size() on it.
	 */
	private List<ContactBean> selectedList;
	/**
	 * Rows shown in the main list. When built here the order is: "icall" header, registered users,
	 * "phone" header, then phone contacts. Clicks at list position p read element p-1, because of
	 * the header view.
	 */
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	/**
	 * Filled by ContactSerarchWatcher. Positions clicked in lv_search index straight into it,
	 * because that list has no header view.
	 */
	private List<ContactBean> searchedLists = new ArrayList<ContactBean>();
	/**
	 * Contacts picked by tapping rows or by select-all. Membership is tested by getId, and rows
	 * found here are drawn highlighted.
	 */
	private List<ContactBean> AdList = new ArrayList<ContactBean>();

	private TextView titleName;
	// 整个联系人列表这个不用解释
	private ListView mContactListView = null;
	// 占位卡的集合
	List<String> postionList = new ArrayList<String>();
	List<String> postionList2 = new ArrayList<String>();
	private TextView people_number;

	private ListView lv_search;
	/**
	 * 搜索结果适配器
	 */
	private ContactAdapter mSearchAdapter;

	/**
	 * Set once a non-empty search is typed. It is reset only by the clear-search button while text
	 * is present, so erasing the text by editing leaves it true. Select-all branches on it.
	 */
	private boolean isSearched = false;

	private boolean isAdded = false;

	/**
	 * 正常联系人适配器
	 */
	private ContactAdapter mContactAdapter;

	private RelativeLayout rl_contact;

	private TextView tv_none;// 没有数据显示

	/**
	 * Filled only through the keypad buttons, which insert at the cursor; initViews sets TYPE_NULL
	 * so no soft keyboard opens.
	 */
	private EditText ed_number;// 键盘上方的电话号码框

	private Button btn_more_call;// 顶部确定按钮
	private Button btn_more_call_2;// 键盘上的确定按钮
	private Button btn_delete;
	private Button btn_delete2;
	private ListView lv_ad_contact;// 添加联系人界面的detail
	/**
	 * Adapter for the number matches shown while typing on the keypad; a new one is created for
	 * each change of text.
	 */
	private ContactAdapter mSearchContactAdapter;
	private List<ContactBean> searchContactList = new ArrayList<ContactBean>();
	private ListView lv_searched;

	private EditText ed_search;// 上端的搜索框

	private RelativeLayout app_title;// 通讯录的标题

	private RelativeLayout search_layout;// 搜索的标题

	private LinearLayout icon_layout;
	
	/**
	 * Filled from the string-array resource by initCalltypeList. Tapping any entry adds the typed
	 * number, whichever entry it is.
	 */
	private ArrayList<String> call_type_list=new ArrayList<String>();// 联系方式列表

	/**
	 * listView适配器,用来布局添加联系人界面
	 */
	class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		/**
		 * Holds the passed list by reference, so later appends to call_type_list show up after a
		 * data change.
		 */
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

		/**
		 * Inflates a fresh row on every call and puts the string into the call_type text view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String bean = (String) getItem(position);
			View view = View.inflate(mContext, R.layout.calltype_listitem, null);
			TextView tv_call_type = (TextView) view
					.findViewById(R.id.call_type);
			tv_call_type.setText(bean);
			return view;
		}
	}

	private FrameLayout contact_Layout;

	private FrameLayout add_contact_layout;
	private Button board_up;// 收键盘按钮
	private Button key_delete;// 键盘上的删除按钮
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
	private Button key_jin;
	private Button key_xin;
	private Button key_dial;// 键盘呼叫按钮
	private Button key_board;
	private Button all_pcik;
	private Button search_contact;
	private View headView;
	private ListView lv_call_number;
	/**
	 * Typed numbers, kept in a static list shared across instances; onCreate clears it. Each bean
	 * uses the number as both E164 and name.
	 */
	public static ArrayList<ContactBean> call_number_list=new ArrayList<ContactBean>();
	/**
	 * Registered accounts from the server reply, with duplicate numbers removed by mHandler.
	 */
	private List<ContactBean> numberList = new ArrayList<ContactBean>();
	/**
	 * Phone contacts whose number matches a registered account. They are the same objects taken
	 * from contactList, which lets myThread's removeAll drop them from the phone section.
	 */
	private List<ContactBean> userList = new ArrayList<ContactBean>();
	/**
	 * Phone address book read from "contact.out". myThread waits until this is non-null.
	 */
	private List<ContactBean> contactList = null;// 手机通讯录
	/**
	 * Sorted list cached in "contact2.out". myThread replaces it with the list it builds and
	 * mHandler then shows that list.
	 */
	private List<ContactBean> sortList = null;
	private MyProgressDialog progressDialog;
	/**
	 * True only when there is no cached list. The QueryContacts paths show a progress dialog only
	 * while it is set.
	 */
	private boolean isShow = true;
	private ImageView img_back;

	/**
	 * Created on the main thread, so every branch runs there and may touch views. The worker
	 * thread and the HTTP callback both report through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ERROR_GET_CONTACT_DATA) {
				// 获取联系人数据失败
				Toast.makeText(mContext, "获取联系人数据失败", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == SUCCESS_Get_CONTACT_DATA_FROM_LOCAL) {
				// Adopts the list myThread just built. A new adapter is created so alphaIndexer is
				// rebuilt for it.
				mContactList = sortList;
				mContactAdapter = new ContactAdapter(mContactList);
				mContactAdapter.setList(mContactList);
				mContactListView.setAdapter(mContactAdapter);
				mContactAdapter.notifyDataSetChanged();
				// realList is rebuilt from scratch without the header rows, so select-all never
				// picks a section title.
				realList.clear();
				for(int m=0;m<mContactList.size();m++){
					if((mContactList.get(m).getType()==null||!mContactList.get(m).getType().equals("icall"))&&(mContactList.get(m).getType()==null||!mContactList.get(m).getType().equals("phone"))){
						realList.add(mContactList.get(m));
					}
				}
			} else if (msg.what == ICallApplication.GET_REGISTER_USER) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The body is JSON with errcode, total and a value array of objects holding
				// account and headImg.
				String result = (String) msg.obj;
				JSONObject jsonObject;
				JSONObject child;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					int total = jsonObject.getInt("total");
					// Reset before checking errcode. When the reply is not "0" or total is zero,
					// addUserList is skipped and myThread builds the list with no registered
					// users.
					mContactList = new ArrayList<ContactBean>();
					if (errcode.equals("0") && total > 0) {
						numberList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							child = jsonArray.getJSONObject(i);
							ContactBean bean = new ContactBean();
							String number = child.getString("account");
							String headpic = child.getString("headImg");
							bean.setE164(number);
							bean.setHeadPic(headpic);
							numberList.add(bean);
						}
						// Removes later entries with the same number and keeps the first. For
						// [A,B,A,C]: k=0 finds A at l=2 and removes it, leaving [A,B,C] with len
						// 3. l is stepped back so the element that shifted into slot l is also
						// checked.
						int len = numberList.size();
						for (int k = 0; k < len - 1; k++) {
							String temps = numberList.get(k).getE164();
							for (int l = k + 1; l < len; l++) {
								String zj = numberList.get(l).getE164();
								if (temps.equals(zj)) {
									numberList.remove(l);
									l--;
									len--;
								}
							}

						}
						// Runs on the de-duplicated numberList and appends the "icall" header and
						// the registered contacts to the fresh mContactList.
						addUserList();
					}
					// The phone section is built off the main thread, and the result arrives back
					// as SUCCESS_Get_CONTACT_DATA_FROM_LOCAL.
					new Thread(new myThread()).start();
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the list is rebuilt only when there is no cache; otherwise
					// the list bound in onCreate stays on screen.
					if (sortList == null) {
						new Thread(new myThread()).start();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_contact);
		sortList = FileUtils.getContact(MutilCallAddActivity.this,
				"contact2.out");
		contactList = FileUtils.getContact(MutilCallAddActivity.this,
				"contact.out");
		selectedList = getIntent()
				.getParcelableArrayListExtra("selectedList");
		// call_number_list is static, so it is cleared here to stop numbers typed in an earlier
		// instance from carrying over.
		AdList.clear();
		call_number_list.clear();
		mContext = this;
		initViews();
		// With no sorted cache the screen shows a progress dialog (isShow) and waits for the
		// server before building the list.
		if (sortList == null) {
			isShow = true;
			// 列表建好后才绑到列表上，但加号码、全选、清空搜索在服务器回复前或失败后也要用到它
			mContactAdapter = new ContactAdapter(mContactList);
			getRegisterUsers();
		} else {
			mContactList = sortList;
			// Same header filtering as the handler's local-data branch, applied to the cached
			// list.
			for(int m=0;m<mContactList.size();m++){
				if((mContactList.get(m).getType()==null||!mContactList.get(m).getType().equals("icall"))&&(mContactList.get(m).getType()==null||!mContactList.get(m).getType().equals("phone"))){
					realList.add(mContactList.get(m));
				}
			}
			// mContactAdapter is assigned only in onCreate and in mHandler, and mHandler cannot
			// have run yet, so this path creates the adapter and binds the cached list.
			if (mContactAdapter == null) {
				mContactAdapter = new ContactAdapter(mContactList);
				mContactAdapter.setList(mContactList);
				mContactListView.setAdapter(mContactAdapter);
			} else {
				mContactAdapter.notifyDataSetChanged();
			}
			// With a cache no dialog is shown. The server is asked only while the application flag
			// isFirst is set, and the flag is cleared so later openings rely on the cache.
			isShow = false;
			if (ICallApplication.isFirst) {
				getRegisterUsers();
				ICallApplication.isFirst = false;
			}
		}

	}

	/**
	 * 搜索监听器类
	 */
	class ContactSerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Reads the search field directly instead of s. A contact matches on a case-insensitive
		 * substring of its name, a substring of its E164 number, or a case-insensitive substring
		 * of its pinyin name; for example "zh" matches a pinyin name "zhangsan".
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mSearchText = ed_search.getText().toString().trim();
			searchedLists.clear();
			if (!"".equals(mSearchText)) {
				for (ContactBean bean : mContactList) {// 将匹配的数据加入到searchedLists
					// 第一匹配的是name,第二匹配是号码,第三匹配是英文,第四匹配是拼音
					if ((bean.getName() != null&&bean.getName().toLowerCase().contains(mSearchText.toLowerCase()))
							|| (bean.getE164() != null&&bean.getE164().contains(
									mSearchText))
							||(bean.getName()!=null&&bean.getName().toLowerCase().equalsIgnoreCase(mSearchText))
							|| (bean.getPinyinName() != null&&bean.getPinyinName()
									.toLowerCase()
									.contains(mSearchText.toLowerCase()))
						) {
						searchedLists.add(bean);
					}
				}
				lv_search.setVisibility(View.VISIBLE);
				rl_contact.setVisibility(View.GONE);
				// A new adapter is created on each change of text. It also rebuilds alphaIndexer
				// for the results.
				mSearchAdapter = new ContactAdapter(searchedLists);
				isSearched=true;
				lv_search.setAdapter(mSearchAdapter);
				if(searchedLists.size()>0){
					tv_none.setVisibility(View.GONE);
				}else{
					tv_none.setVisibility(View.VISIBLE);
				}
				return;
			} else {
				// An empty query brings back the full list. isSearched keeps its value here.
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
	 * Every keypad button is routed to the activity's onClick, which switches on the view id.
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
		// A long press empties the field. It returns false, so the press is not consumed and the
		// normal click may also run; with the field already empty, the delete branch does nothing.
		key_delete.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				ed_number.setText("");
				return false;
			}
		});
	}

	/**
	 * 初始化calltype的list
	 */
	private void initCalltypeList(){
		// Appends without clearing and is called once from initViews, so the list holds each
		// resource entry once.
		String[] city = getResources().getStringArray(R.array.more_call_type_arrays);
		for (int i=0;i<city.length;i++) {
			call_type_list.add(city[i]);
		}
	}
	
	/**
	 * Binds views and sets every listener. mContactAdapter is not created here, so the click
	 * listeners depend on onCreate having set it.
	 */
	private void initViews() {
		mContactListView = (ListView) findViewById(R.id.lv_contact_contacts);
		lv_search = (ListView) findViewById(R.id.lv_contact_searched);
		lv_searched = (ListView) findViewById(R.id.lv_searched);
		lv_ad_contact = (ListView) findViewById(R.id.lv_add_contact);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		titleName = (TextView) findViewById(R.id.title_name);
		people_number = (TextView) findViewById(R.id.people_number);
		tv_none = (TextView) findViewById(R.id.contact_none);
		app_title = (RelativeLayout) findViewById(R.id.app_title);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		icon_layout=(LinearLayout) findViewById(R.id.icon_layout);
		contact_Layout = (FrameLayout) findViewById(R.id.contact_layout);
		add_contact_layout = (FrameLayout) findViewById(R.id.add_contact_layout);
		ed_search = (EditText) findViewById(R.id.ed_contact_search_2);
		ed_search.addTextChangedListener(new ContactSerarchWatcher());
		ed_number = (EditText) findViewById(R.id.dial_number);
		// TYPE_NULL keeps the system keyboard closed; text arrives only through onClick.
		ed_number.setInputType(InputType.TYPE_NULL);
		ed_number.addTextChangedListener(new ContactSerarchWatcher2());

		img_back = (ImageView) findViewById(R.id.img_back);
		initDialLayout();
		board_up = (Button) findViewById(R.id.board_up);
		search_contact = (Button) findViewById(R.id.search_contact);
		all_pcik = (Button) findViewById(R.id.all_pick);
		btn_more_call = (Button) findViewById(R.id.btn_mutil_call);
		// Confirm. At least one new member, picked or typed, is required, and selectedList is not
		// counted. The result carries AdList then call_number_list under "addlist" with result
		// code 20.
		btn_more_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ((AdList.size() + call_number_list.size()) == 0) {
					Toast.makeText(MutilCallAddActivity.this, "请先添加成员",
							Toast.LENGTH_SHORT).show();
				} else {
					List<ContactBean> callList = new ArrayList<ContactBean>();
					callList.clear();
					callList.addAll(AdList);
					callList.addAll(call_number_list);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("addlist",
							(ArrayList<ContactBean>) callList);
					setResult(20, intent);
					finish();
				}

			}
		});
		// Initial counter. AdList is still empty here, so it shows the members passed in by the
		// caller.
		people_number.setText("当前选择  " + (postionList.size()+selectedList.size()) + " / 30人");
		btn_more_call_2 = (Button) findViewById(R.id.btn_more_call_2);
		// Confirm button shown on the contact view. It sends the same result as btn_more_call.
		findViewById(R.id.btn_more_call_2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if ((AdList.size() + call_number_list.size()) == 0) {
							Toast.makeText(MutilCallAddActivity.this, "请先添加成员",
									Toast.LENGTH_SHORT).show();
						} else {
							List<ContactBean> callList = new ArrayList<ContactBean>();
							callList.clear();
							callList.addAll(AdList);
							callList.addAll(call_number_list);
							Intent intent = new Intent();
							intent.putParcelableArrayListExtra("addlist",
									(ArrayList<ContactBean>) callList);
							setResult(20, intent);
							finish();
						}
						
					}
				});
		
		/**
		 * 显示联系方式列表
		 */
		initCalltypeList();
		// Shown when the typed digits match no contact. AddContact reads the number from
		// ed_number, so the tapped position is ignored.
		MyListAdapter adapter2 = new MyListAdapter(this, call_type_list);
		lv_ad_contact.setAdapter(adapter2);
		lv_ad_contact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				AddContact();
			}
		});

		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("选择联系人");
		findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		// Switches the title bar to search mode and swaps select-all and the keypad toggle for the
		// confirm button.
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

		// Opens the keypad panel in place of the contact list and shows the two-stage delete
		// button.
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
		btn_delete = (Button) findViewById(R.id.btn_delete);
		// Two stages. With text present it clears the text and hides both result lists. When the
		// field is already empty it closes the panel and restores the contact view.
		findViewById(R.id.btn_delete).setOnClickListener(
				new OnClickListener() {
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
							findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
						}
					}
				});
		// Select-all. When no search is active and the total is already 30, it clears AdList as a
		// toggle. Otherwise it refills AdList from realList up to the room left. Example: 2 typed
		// and 3 passed in leaves 25 places; with 40 contacts the first 25 are added and a limit
		// toast shows, while with 10 contacts all 10 are added.
		all_pcik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!isSearched){
					if(AdList.size()+call_number_list.size()+selectedList.size()==30){
						AdList.clear();
					}else{
						AdList.clear();
						// AdList was just cleared, so its size is zero in this bound.
						if(realList.size()<30-AdList.size()-call_number_list.size()-selectedList.size()){
							for(int i=0;i<realList.size();i++){
								AdList.add(realList.get(i));
							}
						}else{
							Toast.makeText(mContext,"人数已达上限", Toast.LENGTH_SHORT).show();
							for(int i=0;i<30-call_number_list.size()-selectedList.size();i++){
								AdList.add(realList.get(i));
							}
						}		
					}
					mContactAdapter.notifyDataSetChanged();
				}else{
					// While a search is active, header rows among the results are skipped. The
					// results are added only if they all fit; otherwise only the limit toast shows
					// and AdList stays empty.
					AdList.clear();
					if(searchedLists.size()<30-AdList.size()-call_number_list.size()-selectedList.size()){

						for(int i=0;i<searchedLists.size();i++){
							if((searchedLists.get(i).getType()==null||!searchedLists.get(i).getType().equals("icall"))
									&&(searchedLists.get(i).getType()==null||!searchedLists.get(i).getType().equals("phone"))){
								AdList.add(searchedLists.get(i));
							}
							
						}
						isAdded=true;
					}else{
						Toast.makeText(mContext,"人数已达上限", Toast.LENGTH_SHORT).show();
					}
					mSearchAdapter.notifyDataSetChanged();
				}
				// Counter is the sum of all three member lists against the 30 limit.
				people_number.setText("当前选择  "
						+ (AdList.size() + call_number_list.size() + selectedList.size()) + " / 30人");
			}
		});

		btn_delete2 = (Button) findViewById(R.id.contact_search_del_2);
		// Two stages. With text present it clears it; the watcher then restores the full list and
		// isSearched is reset so select-all works on realList. When the field is empty it leaves
		// search mode.
		findViewById(R.id.contact_search_del_2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(ed_search.getText().toString())) {
							ed_search.setText("");
							isSearched=false;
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

		// The header view holds the typed-number list. Adding it shifts every data row of
		// mContactListView down by one position.
		headView = getLayoutInflater().inflate(R.layout.layout_kefu, null);

		lv_call_number = (ListView) headView.findViewById(R.id.lv_call_number);
		mContactListView.addHeaderView(headView);
		mContactListView.setAdapter(null);

		mContactListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the header view. Data rows are read at position minus one.
				if(arg2!=0){
					// Members already in the call are matched by id and cannot be toggled.
					for(int j=0;j<selectedList.size();j++){
						if(selectedList.get(j).getId()==mContactList.get(arg2-1).getId()){
							return;
						}
					}
					ContactBean bean = mContactList.get(arg2-1);
					// Header rows are not selectable.
					if ((bean.getType() != null && bean.getType().equals("icall"))
							|| (bean.getType() != null && bean.getType().equals("phone"))) {
						return;
					}
					// Toggles the tapped contact by id: it is removed if present, otherwise added
					// unless the three lists already total 30, in which case a limit toast shows
					// and nothing changes.
					if (AdList.size() != 0) {
						boolean isRemove = false;
						for (int i = 0; i < AdList.size(); i++) {
							if (AdList.get(i).getId() == mContactList.get(arg2 - 1).getId()) {
								AdList.remove(i);
								isRemove = true;
							}
						}
						if (!isRemove) {
							if (AdList.size() + call_number_list.size() + selectedList.size() == 30) {
								Toast.makeText(mContext, "人数已达上限",
										Toast.LENGTH_SHORT).show();
								return;
							}
							AdList.add(mContactList.get(arg2 - 1));
						}
					} else {
						AdList.add(mContactList.get(arg2 - 1));
					}
					mContactAdapter.notifyDataSetChanged();
					people_number.setText("当前选择  "
							+ (AdList.size() + call_number_list.size()+selectedList.size())
							+ " / 30人");
				
				}
				
			}
		});

		// Toggles a search result the same way as the main list, but positions map directly to
		// searchedLists because lv_search has no header.
		lv_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				for(int j=0;j<selectedList.size();j++){
					if(selectedList.get(j).getId()==searchedLists.get(arg2).getId()){
						return;
					}
				}
				if (AdList.size() != 0) {
					
					for(int j=0;j<selectedList.size();j++){
						if(selectedList.get(j).getId()==searchedLists.get(arg2).getId()){
							return;
						}
					}
					
					boolean isRemove = false;
					for (int i = 0; i < AdList.size(); i++) {
						if (AdList.get(i).getId() == searchedLists.get(arg2).getId()) {
							AdList.remove(i);
							isRemove = true;
						}
					}
					
					if (!isRemove) {
						if (AdList.size() + call_number_list.size() + selectedList.size()== 30) {
							Toast.makeText(mContext, "人数已达上限",
									Toast.LENGTH_SHORT).show();
							return;
						}
						AdList.add(searchedLists.get(arg2));
					}
				} else {
					AdList.add(searchedLists.get(arg2));
				}
				mSearchAdapter.notifyDataSetChanged();
				people_number.setText("当前选择  "
						+ (AdList.size() + call_number_list.size()+selectedList.size())
						+ " / 30人");
			}
		});
	}

	/**
	 * 输入电话号码的搜索
	 */
	class ContactSerarchWatcher2 implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Matches contacts whose E164 contains the typed digits. When nothing matches, the
		 * call-type list appears so the raw number can be added.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mSearchText = ed_number.getText().toString().trim();
			searchContactList.clear();
			if (!"".equals(mSearchText)) {
				for (ContactBean bean : mContactList) {// 将匹配的数据加入到searchContactList
					if ((bean.getName() != null&&bean.getE164().contains(mSearchText))) {
						searchContactList.add(bean);
					}
				}
				lv_searched.setVisibility(View.VISIBLE);
				mSearchContactAdapter = new ContactAdapter(
						searchContactList);
				lv_searched.setAdapter(mSearchContactAdapter);
				if(searchContactList.size()>0){
					lv_ad_contact.setVisibility(View.GONE);
				}else{
					lv_ad_contact.setVisibility(View.VISIBLE);
				}
				return;
			} else {
				// Hides the match list only; lv_ad_contact is hidden by btn_delete or AddContact.
				lv_searched.setVisibility(View.INVISIBLE);

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * The cursor position is read once, before the switch, and each digit, "*" or "#" is inserted
	 * there. The cursor moves with it, so digits keep appending.
	 */
	@Override
	public void onClick(View v) {
		int mInputIndex = ed_number.getSelectionStart();
		switch (v.getId()) {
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
		case R.id.key_xin:
			ed_number.getEditableText().insert(mInputIndex, "*");
			break;
		case R.id.key_0:
			ed_number.getEditableText().insert(mInputIndex, "0");
			break;
		case R.id.key_jin:
			ed_number.getEditableText().insert(mInputIndex, "#");
			break;
		case R.id.key_dial:
			AddContact();
			break;
		// Deletes the character before the cursor. For "138" with the cursor at 3 it removes range
		// 2 to 3, leaving "13"; at position 0 nothing happens.
		case R.id.key_delete:
			// 删除
			Editable text = ed_number.getEditableText();
			if (text != null && text.toString().length() != 0) {
				if (mInputIndex > 0) {
					ed_number.getEditableText().delete((mInputIndex - 1),
							mInputIndex);
				}
			}
			break;
		}

	}
	
	/**
	 * 添加多方通话成员
	 */
	private void AddContact() {
		if(TextUtils.isEmpty(ed_number.getText().toString())){
			Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(call_number_list.size()+AdList.size()+selectedList.size()!=30){
			for(int i=0;i<call_number_list.size();i++){
				if(call_number_list.get(i).getE164().equals(ed_number.getText().toString())){
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for(int i=0;i<selectedList.size();i++){
				if(selectedList.get(i).getE164().equals(ed_number.getText().toString())){
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for(int j=0;j<AdList.size();j++){
				if(AdList.get(j).getE164().equals(ed_number.getText().toString())){
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Typed members get the number as their name and no id, so they never match list rows
			// by getId.
			ContactBean  bean=new ContactBean();
			bean.setE164(ed_number.getText().toString());
			bean.setName(ed_number.getText().toString());
			call_number_list.add(bean);
			// A new adapter is bound on each add, and the height helper is re-run after every
			// change in row count of the nested list.
			final AddContactAdapter adapter3 = new AddContactAdapter(this,
					call_number_list);
			lv_call_number.setAdapter(adapter3);
			Utility.setListViewHeightBasedOnChildren(lv_call_number);
			lv_call_number.setVisibility(View.VISIBLE);
			
			// Tapping a typed number removes it, hides the nested list when it becomes empty, and
			// refreshes the counter.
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
					people_number.setText("当前选择  "
							+ (AdList.size() + call_number_list.size()+selectedList.size())
							+ " / 30人");
				}
			});
			// Clears the field and returns to the contact view, the same layout change as the
			// second stage of btn_delete.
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
			// Redraws the main list, whose header holds the typed-number list, and updates the
			// counter.
			mContactAdapter.notifyDataSetInvalidated();
			people_number.setText("当前选择  "
					+ (AdList.size() + call_number_list.size()+selectedList.size())
					+ " / 30人");
		}else{
			Toast.makeText(this, "人数超过上限", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用来对联系人列表进行排序
	 * 
	 */
	class myThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				if (contactList != null) {
					List<ContactBean> phoneList = new ArrayList<ContactBean>();
					phoneList.clear();
					phoneList.addAll(contactList);
					// Registered users are removed so a contact does not appear in both sections.
					phoneList.removeAll(userList);
					// A copy is used so the list the main thread is showing is not changed from
					// this thread.
					List<ContactBean> sorted = new ArrayList<ContactBean>(mContactList);
					sorted.add(new ContactBean("phone"));
					try {
						for (int j = 0; j < mAbcStringList.length; j++) {
							for (int k = 0; k < phoneList.size(); k++) {
								ContactBean contbean = phoneList
										.get(k);
								// A contact is skipped when it has no E164 number or an empty
								// typeName.
								if (null!=contbean.getE164()&&(null != contbean && !TextUtils.isEmpty(contbean.getTypeName()) && contbean.getTypeName()
									.equalsIgnoreCase(mAbcStringList[j]))) {
									sorted.add(contbean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Hands the result over through the field. The handler reads sortList on the
					// main thread after this message arrives.
					sortList = sorted;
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
	}

	/**
	 * 联系人列表适配器
	 */
	class ContactAdapter extends BaseAdapter {
		private static final int CONTACT_ICALL = 0;
		private static final int CONTACT_ICALL_CONTENT = 1;
		private static final int CONTACT_PHONE = 2;
		private static final int CONTACT_PHONE_CONTENT = 3;
		private List<ContactBean> list = null;

		/**
		 * Keeps the list by reference and fills the shared alphaIndexer. Example: typeNames
		 * ["#","A","A","B"] give {#:0, A:1, B:3}.
		 */
		public ContactAdapter(List<ContactBean> contactList) {
			list = contactList;
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getTypeName();
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);// 将存在的首字母和位置i存入map中
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getViewTypeCount() {
			// Declaring four types makes ListView recycle a row only into a row of the same type,
			// which is why holders are set only when a row is inflated.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// "icall" and "phone" are the two section headers and "icall_content" is a registered
			// user. Any other value, including null, is a phone contact.
			return (((ContactBean) getItem(position)).getType() != null && ((ContactBean) getItem(
					position)).getType().equals("icall")) ? CONTACT_ICALL
					: (((ContactBean) getItem(position)).getType() != null && ((ContactBean) getItem(
							position)).getType().equals("phone")) ? CONTACT_PHONE
							: (((ContactBean) getItem(position)).getType() != null && ((ContactBean) getItem(
									position)).getType().equals("icall_content")) ? CONTACT_ICALL_CONTENT
									: CONTACT_PHONE_CONTENT;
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
			// Inflation happens only for a new row. Both header types use the same layout with no
			// holder.
			if (convertView == null) {
				if (getItemViewType(position) == CONTACT_ICALL) {

					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.contact_province_item, null);
				} else if (CONTACT_PHONE == getItemViewType(position)) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.contact_province_item, null);
				} else if (CONTACT_ICALL_CONTENT == getItemViewType(position)) {
					ViewHolder_icall holder_icall = new ViewHolder_icall();
					convertView = View.inflate(mContext,
							R.layout.contact_lv_item_contact_yy, null);
					holder_icall.ivIcon = (CircularImage) convertView
							.findViewById(R.id.iv_contact_icon);
					holder_icall.tvName = (TextView) convertView
							.findViewById(R.id.tv_contact_name);
					holder_icall.bnMsg = (ImageView) convertView
							.findViewById(R.id.img_hook);
					holder_icall.ll_contact = (LinearLayout) convertView
							.findViewById(R.id.ll_contact);
					holder_icall.tv_added = (TextView) convertView
							.findViewById(R.id.tv_added);

					convertView.setTag(holder_icall);
				} else {
					ViewHolder_phone holder_phone = new ViewHolder_phone();
					convertView = View.inflate(mContext,
							R.layout.contact_lv_item_contact_yy, null);
					holder_phone.ivIcon = (CircularImage) convertView
							.findViewById(R.id.iv_contact_icon);
					holder_phone.tvName = (TextView) convertView
							.findViewById(R.id.tv_contact_name);
					holder_phone.bnMsg = (ImageView) convertView
							.findViewById(R.id.img_hook);
					holder_phone.ll_contact = (LinearLayout) convertView
							.findViewById(R.id.ll_contact);
					holder_phone.tv_added = (TextView) convertView
							.findViewById(R.id.tv_added);

					convertView.setTag(holder_phone);
				}
			}

			// Binding runs for every row, recycled or new, so each field is reset before the
			// member checks.
			final ContactBean tempContactBean = (ContactBean) getItem(position);
			if (getItemViewType(position) == CONTACT_ICALL) {
				TextView name = (TextView) convertView
						.findViewById(R.id.person_name);
				name.setText("互助办公用户");
			} else if (CONTACT_PHONE == getItemViewType(position)) {
				TextView name = (TextView) convertView
						.findViewById(R.id.person_name);
				name.setText("手机联系人");
			} else if (CONTACT_ICALL_CONTENT == getItemViewType(position)) {
				final ViewHolder_icall holder_icall = (ViewHolder_icall) convertView
						.getTag();
				holder_icall.tvName.setText(tempContactBean.getName());	
				holder_icall.bnMsg.setVisibility(View.GONE);
				holder_icall.tv_added.setVisibility(View.GONE);
				holder_icall.ll_contact.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				// Rows for members already in the call show the added label.
				for(int i=0;i<selectedList.size();i++){
					if(selectedList.get(i).getId()==tempContactBean.getId()){
						holder_icall.tv_added.setVisibility(View.VISIBLE);
					}
				}
				// Rows in AdList get a grey background and a tick.
				if(isSearched){
					for (int i = 0; i < AdList.size(); i++) {
						if (AdList.get(i).getId() == tempContactBean.getId()) {
							holder_icall.ll_contact.setBackgroundColor(Color
									.parseColor("#E6E6E6"));
							holder_icall.bnMsg.setVisibility(View.VISIBLE);
						}
					}
				}else{
					for (int i = 0; i < AdList.size(); i++) {
						if (AdList.get(i).getId() == tempContactBean.getId()) {
							holder_icall.ll_contact.setBackgroundColor(Color
									.parseColor("#E6E6E6"));
							holder_icall.bnMsg.setVisibility(View.VISIBLE);
						}
					}				
				}
                
				// Registered rows get their picture path in addUserList, and it is appended to the
				// server base address. An empty path shows the default head image.
				if (!tempContactBean.getHeadPic().isEmpty()) {
					Utils.displayImage(
							holder_icall.ivIcon,
							"http://app.example/TJsyh"
									+ tempContactBean.getHeadPic());
				} else {
					holder_icall.ivIcon
							.setImageResource(R.drawable.voice_meeting_head);
				}
			} else {
				// Covers phone contact rows, bound the same way but without a picture.
				final ViewHolder_phone holder_phone = (ViewHolder_phone) convertView
						.getTag();
				holder_phone.tvName.setText(tempContactBean.getName());	
				holder_phone.bnMsg.setVisibility(View.GONE);
				holder_phone.tv_added.setVisibility(View.GONE);
				holder_phone.ll_contact.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				for(int i=0;i<selectedList.size();i++){
					if(selectedList.get(i).getId()==tempContactBean.getId()){
						holder_phone.tv_added.setVisibility(View.VISIBLE);
					}
				}
				if(isSearched){
					for (int i = 0; i < AdList.size(); i++) {
						if (AdList.get(i).getId() == tempContactBean.getId()) {
							holder_phone.ll_contact.setBackgroundColor(Color
									.parseColor("#E6E6E6"));
							holder_phone.bnMsg.setVisibility(View.VISIBLE);
						}				
					}
				}else{
					for (int i = 0; i < AdList.size(); i++) {
						if (AdList.get(i).getId() == tempContactBean.getId()) {
							holder_phone.ll_contact.setBackgroundColor(Color
									.parseColor("#E6E6E6"));
							holder_phone.bnMsg.setVisibility(View.VISIBLE);
						}				
					}				
				}
			}
			return convertView;
		}

		/**
		 * 设置要显示的数据
		 * 
		 * @param list
		 */
		public void setList(List<ContactBean> list) {
			// Swaps the list without rebuilding alphaIndexer; the caller must notify the adapter
			// afterwards.
			this.list = list;
		}

		/**
		 * ListView的View帮助类
		 */
		class ViewHolder_phone {
			CircularImage ivIcon;
			TextView tvName;
			ImageView bnMsg;
			LinearLayout ll_contact;
			TextView tv_added;
		}

		/**
		 * ListView的View帮助类
		 */
		class ViewHolder_icall {
			CircularImage ivIcon;
			TextView tvName;
			ImageView bnMsg;
			LinearLayout ll_contact;
			TextView tv_added;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages so none is handled after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 获取注册用户列表
	 */
	private void getRegisterUsers() {
		if (contactList == null) {
			new QueryContacts(MutilCallAddActivity.this, new Handler() {
				public void handleMessage(Message msg) {
					contactList = FileUtils.getContact(MutilCallAddActivity.this, "contact.out");
					String tels = "";
					for (int i = 0; i < contactList.size(); i++) {
						ContactBean bean = contactList.get(i);
						if ("".equals(tels)) {
							tels += bean.getE164();
						} else {
							tels += "," + bean.getE164();
						}
					}
					// The dialog appears only when there is no cache, so a background refresh does
					// not block a screen already showing data.
					if (isShow) {
						progressDialog = new MyProgressDialog(
								MutilCallAddActivity.this);
						progressDialog.show();
					}
					GetRegisterUser(MutilCallAddActivity.this, tels, mHandler);
					// This callback handler ignores msg.what, so pending messages are cleared to
					// keep a queued one from sending the request again.
					removeCallbacksAndMessages(null);
				}
			}).start();
		} else {
			if (!ICallApplication.isContactChange) {
				String tels = "";
				for (int i = 0; i < contactList.size(); i++) {
					ContactBean bean = contactList.get(i);
					if ("".equals(tels)) {
						tels += bean.getE164();
					} else {
						tels += "," + bean.getE164();
					}
				}
				// On this path the dialog is shown whether or not a cache exists.
				progressDialog = new MyProgressDialog(
						MutilCallAddActivity.this);
				progressDialog.show();
				GetRegisterUser(MutilCallAddActivity.this, tels, mHandler);

			} else {
				new QueryContacts(MutilCallAddActivity.this, new Handler() {
					public void handleMessage(Message msg) {
						contactList = FileUtils.getContact(MutilCallAddActivity.this, "contact.out");
						String tels = "";
						for (int i = 0; i < contactList.size(); i++) {
							ContactBean bean = contactList.get(i);
							if ("".equals(tels)) {
								tels += bean.getE164();
							} else {
								tels += "," + bean.getE164();
							}
						}
						if (isShow) {
							progressDialog = new MyProgressDialog(
									MutilCallAddActivity.this);
							progressDialog.show();
						}
						GetRegisterUser(MutilCallAddActivity.this, tels,
								mHandler);
						// The flag is cleared only after the fresh address book has been read, so
						// the next call can skip QueryContacts.
						ICallApplication.isContactChange = false;
						removeCallbacksAndMessages(null);
					}
				}).start();
			}
		}
	}

	/**
	 * POSTs the comma-joined numbers and the application key as query parameters. The raw reply
	 * goes back to handler as GET_REGISTER_USER and is parsed there on the main thread. A failure
	 * only dismisses the dialog and shows a toast, so the list already bound stays as it is.
	 */
	private void GetRegisterUser(Context context, String tels, final Handler handler) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("contacts[]", tels);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.example/TJsyh//internal"
						+ "/internal/getUserByAddressBook.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Message msg = new Message();
						msg.what = ICallApplication.GET_REGISTER_USER;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 将注册用户添加到列表的头部
	 */
	private void addUserList() {
		mContactList.add(new ContactBean("icall"));
		userList.clear();
		for (int i = 0; i < numberList.size(); i++) {
			for (int j = 0; j < contactList.size(); j++) {
				if(numberList.get(i).getE164().equals(contactList.get(j).getE164())){
					ContactBean bean=new ContactBean();
					// Takes the contact object itself, so the type and picture are set on the
					// entry inside contactList. userList therefore shares those objects, which is
					// what myThread's removeAll depends on.
					bean=contactList.get(j);
					bean.setType("icall_content");
					bean.setHeadPic(numberList.get(i).getHeadPic());
					userList.add(bean);
				}
			}
		}

		try {
			// Adds registered users to mContactList grouped in mAbcStringList order. Users with no
			// number or an empty typeName are left out.
			for (int j = 0; j < mAbcStringList.length; j++) {
				for (int k = 0; k < userList.size(); k++) {
					ContactBean contbean = userList.get(k);
					if ((contbean.getE164()!=null&&contbean != null && !TextUtils
							.isEmpty(contbean.getTypeName()) && contbean
							.getTypeName().equalsIgnoreCase(mAbcStringList[j]))) {
						mContactList.add(contbean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
