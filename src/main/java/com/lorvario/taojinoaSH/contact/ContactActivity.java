/*
 * Shows the phone's address book in two sections: first the contacts whose numbers the server
 * reports as registered accounts, then the remaining phone contacts. Within each section, contacts
 * are grouped in the order of mAbcStringList. initViews loads the cached contact list, or has
 * QueryContacts rebuild it, and getRegisterUsers sends the comma-joined numbers to the server.
 * mHandler parses the reply, builds the registered section through addUserList, and starts
 * myThread, which appends the phone section off the main thread and then posts a refresh back.
 * ContactAdapter draws four kinds of row keyed on the bean type, and ContactSerarchWatcher filters
 * mContactList into a second list view. Tapping a row either places a call or, when the IsNeedCall
 * extra is false, passes the number and name to WriteAddActivity and closes.
 */
package com.lorvario.taojinoaSH.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Intents;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallingActivity;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
import com.lorvario.taojinoaSH.call.VoiceCallActivity;
import com.lorvario.taojinoaSH.fragment.CallFragment;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity implements OnItemClickListener{
    
	/**
	 * Set in initViews; the adapter's inflater and the error toast use it.
	 */
	private Context mContext;
	private View rootView;
	private View headView;
	private TextView title;
	private Button btn_search,btn_add,btn_del;
	private RelativeLayout rl_title,rl_contact;
	private TextView tv_kefu;
	private LinearLayout ll_kefu;
	private ImageView img_kefu;
	private MyProgressDialog progressDialog;
	/**
	 * Number of the phone-contact row whose invite button was pressed last; the invite-message
	 * reply uses it as the SMS recipient.
	 */
	private String inviteNumber;
	/**
	 * Read by the GET_USER_STATE branch, which builds the dialled number from it.
	 */
	private String phoneNumber;
	/**
	 * Sorting works by group: contacts are appended in this array's order, "#" first and then A to
	 * Z, and equalsIgnoreCase lets "b" match "B". A contact whose type name matches no entry is
	 * left out of both sections.
	 */
	private String[] mAbcStringList = {"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * The list the main adapter and the search filter read. Header beans typed "icall" and "phone"
	 * sit inside it to mark where each section starts, and each register-user reply rebuilds it.
	 */
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	/**
	 * Reused by the search watcher, which clears it on every text change.
	 */
	private List<ContactBean> searchedLists = new ArrayList<ContactBean>();
	private List<ContactBean> sortList = null;
	private ListView mContactListView = null,lv_search;
	private ContactAdapter mContactAdapter;
    /**
     * Message codes for mHandler: ERROR_GET_CONTACT_DATA shows a toast, and
     * SUCCESS_Get_CONTACT_DATA_FROM_LOCAL refreshes the adapter from mContactList.
     */
    public static final int SUCCESS_GET_CONTACT_DATA=1;
    public static final int ERROR_GET_CONTACT_DATA=0;
    public static final int SUCCESS_Get_CONTACT_DATA_FROM_LOCAL=2;
    /**
     * Registered numbers and head pictures parsed from the server reply, with duplicate numbers
     * removed.
     */
    private List<ContactBean> numberList = new ArrayList<ContactBean>();
    /**
     * Address-book beans whose number appears in numberList; myThread subtracts these from the
     * phone section.
     */
    private List<ContactBean> userList = new ArrayList<ContactBean>();
    /**
     * Address book read from the "contact.out" cache. It stays null until a cache exists, and
     * myThread polls it until it is set.
     */
    private List<ContactBean> contactList = null;
    private EditText ed_search;
    private TextView tv_none;
    private boolean isShow = true;
    /**
     * Last 11 characters of the most recently tapped contact's number; the PHONE_CALL_BACK branch
     * passes it on to CallingActivity.
     */
    private String currentPhone = "";
    /**
     * True by default. When false, row taps pick a contact for WriteAddActivity instead of
     * calling, and the header row is hidden.
     */
    private boolean mIsNeedCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Intent intent = getIntent();
        // Read before initViews, because initViews uses this flag to decide whether the header row
        // is visible.
        if (intent.hasExtra("IsNeedCall")) {
            mIsNeedCall = intent.getBooleanExtra("IsNeedCall", true);
        }
        initViews();
    }
    
    private void initViews() {
    	mContext = this;
    	// When this yields null, getRegisterUsers first has QueryContacts read the address book
    	// and then loads the cache again.
    	contactList = FileUtils.getContact(ContactActivity.this, "contact.out");
    	title = (TextView) findViewById(R.id.title_name);
		title.setText("联系人");
		title.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ed_search = (EditText) findViewById(R.id.ed_contact_search);
		ed_search.addTextChangedListener(new ContactSerarchWatcher());
		
    	mContactListView = (ListView) findViewById(R.id.lv_contact_contacts);
        lv_search = (ListView) findViewById(R.id.lv_contact_searched);
        // Rows in the search list need no item action here; each row view carries its own click
        // listener, set in ContactAdapter.getView.
        lv_search.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        tv_none = (TextView) findViewById(R.id.contact_none);
        rl_title = (RelativeLayout) findViewById(R.id.app_title);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_add = (Button) findViewById(R.id.btn_add_contact);
        btn_del = (Button) findViewById(R.id.contact_search_del);
		
		findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_contact).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Each setType call replaces the previous type, so the insert screen is opened
				// with the raw_contact type only.
				Intent intent = new Intent(Intents.Insert.ACTION);
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				startActivity(intent);
				
			}
		});
		// Search mode hides the title and both buttons and shows the search bar in their place.
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				title.setVisibility(View.GONE);
				findViewById(R.id.btn_search).setVisibility(View.GONE);
				findViewById(R.id.btn_add_contact).setVisibility(View.GONE);
				findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.contact_search_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ed_search.getText().toString())) {
                    ed_search.setText("");
                    tv_none.setVisibility(View.GONE);
                } else {
                    tv_none.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
                    findViewById(R.id.contact_search_layout).setVisibility(View.GONE);
                }
            }
        });
		// Header row inflated from layout_kefu and placed above every contact row; mIsNeedCall
		// controls its inner layout's visibility.
		headView=getLayoutInflater().inflate(R.layout.layout_kefu,null);
		img_kefu=(ImageView) headView.findViewById(R.id.img_kefu);
		tv_kefu=(TextView) headView.findViewById(R.id.tv_kefu);
		ll_kefu=(LinearLayout) headView.findViewById(R.id.ll_kefu);
		if (mIsNeedCall) {
			ll_kefu.setVisibility(View.VISIBLE);
        } else {
        	ll_kefu.setVisibility(View.GONE);
        }
		ll_kefu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the header opens VoiceCallActivity with the fixed number written below.
				Intent intent=new Intent(ContactActivity.this,VoiceCallActivity.class);
				intent.putExtra("phonenumber","010000000000");
				startActivity(intent);
			}
		});
		// The header is added before any adapter is set, because older platform versions reject
		// addHeaderView after setAdapter.
		mContactListView.addHeaderView(headView);
    	mContactListView.setAdapter(null);
        // onItemClick is empty; row taps are handled by the listeners that getView attaches.
        mContactListView.setOnItemClickListener(this);
    	isShow=true;
    	// Starts the load; the list stays empty until the register-user reply and myThread have
    	// both finished.
    	getRegisterUsers();
    }

   /**
    * 获取当前手机通讯录的人员在服务器注册的账户信息
    */
	private void getRegisterUsers() {
		// With a cached list the request goes out at once; otherwise QueryContacts runs first and
		// its handler repeats the same steps.
		if(contactList!=null){
			String tels = "";
			int size = contactList.size();
			// Each 11-digit number is given an "86" prefix in place, so addUserList later compares
			// the prefixed form, and numbers of other lengths are sent unchanged. For example,
			// "13800000000" and "8613900000000" become tels = "8613800000000,8613900000000".
			for (int i =0; i <size ;i++) {//从通讯录中获取手机号码建立成字符串
				ContactBean bean = contactList.get(i);
				if ("".equals(tels)) {
					if (bean.getE164().length()==11) {
						bean.setE164("86" + bean.getE164());
					}
					tels =tels+bean.getE164();
				} else {
					if (bean.getE164().length()==11) {
						bean.setE164("86" + bean.getE164());
					}
					tels =tels+","+ bean.getE164();
				}
			}
			// Any earlier dialog is dismissed so only one is showing; the reply branch in mHandler
			// dismisses this one.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = new MyProgressDialog(ContactActivity.this);
			progressDialog.show();
			// mHandler receives the result and builds the list from it.
			HttpRequestUtil.GetRegisterUser(this, tels, mHandler);
			return;
		}
		// The handler is created on the main thread, so its code can show the dialog. It loads
		// "contact.out" again and does not read the message contents.
		QueryContacts queryContacts = new QueryContacts(ContactActivity.this,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				contactList = FileUtils.getContact(ContactActivity.this, "contact.out");
				String tels = "";
				int size = contactList.size();
				for (int i =0; i <size ;i++) {//从通讯录中获取手机号码建立成字符串
					ContactBean bean = contactList.get(i);
					if ("".equals(tels)) {
						if (bean.getE164().length()==11) {
							bean.setE164("86" + bean.getE164());
						}
						tels =tels+bean.getE164();
					} else {
						if (bean.getE164().length()==11) {
							bean.setE164("86" + bean.getE164());
						}
						tels =tels+","+ bean.getE164();
					}
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				progressDialog = new MyProgressDialog(ContactActivity.this);
				progressDialog.show();
				HttpRequestUtil.GetRegisterUser(ContactActivity.this, tels, mHandler);
				// Pending messages from this query are dropped, so one query sends one request.
				removeCallbacksAndMessages(null);
			}
		});
		queryContacts.start();
	}

	/**
	 * Created on the main thread while the activity is built, so every branch runs there and may
	 * touch views and the adapter.
	 */
	Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == ERROR_GET_CONTACT_DATA){
				Toast.makeText(mContext, "获取联系人数据失败", Toast.LENGTH_LONG).show();
        	}else if(msg.what==SUCCESS_Get_CONTACT_DATA_FROM_LOCAL){
	    		// The adapter gets its own copy, so the later clear() of mContactList on the next
	    		// reply leaves the shown rows unchanged until the next refresh.
	    		List<ContactBean> resultList = new ArrayList<ContactBean>();
	    		resultList.clear();
				resultList.addAll(mContactList);
				// The adapter is created on the first refresh; after that its list is swapped and
				// the view notified.
				if (mContactAdapter == null) {
					mContactAdapter = new ContactAdapter(resultList);
					mContactAdapter.setList(resultList);
	                mContactListView.setAdapter(mContactAdapter);
				} else {
					mContactAdapter.setList(resultList);
					mContactAdapter.notifyDataSetChanged();
				}
			}else if (msg.what==ICallApplication.GET_REGISTER_USER){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				String result = null;
		        int total = 0;
		        result= (String) msg.obj;
		        try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					// A missing "total" or "errcode" throws JSONException; the catch then skips
					// the worker, so the list is not rebuilt.
					total = jsonObject.getInt("total");
					// Only errcode "0" counts as success. With total 0, or any other errcode,
					// mContactList holds only the phone section.
					mContactList.clear();
					if(errcode.equals("0") && total > 0){
						numberList.clear();
						// Each entry yields a bean holding only the server's phone and headImg
						// values.
						JSONArray jsonArray= jsonObject.getJSONArray("value");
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
						// Later duplicates are removed; j-- and len-- keep the scan aligned after
						// each removal. For example, [A,B,A,A] with i=0 removes the entry at index
						// 2 twice and leaves [A,B].
						int len = numberList.size();
						String temps;
						for (int i = 0; i < len-1; i++) {
							temps = numberList.get(i).getE164();
							for (int j = i+1; j < len; j++) {
								if(temps.equals(numberList.get(j).getE164())){
									numberList.remove(j);
									j--;
									len--;
								}
							}
						}
						// Appends the "icall" header and the matched contacts to the freshly
						// cleared mContactList.
						addUserList();
						}
					// Started after every parsed reply, even an error code, so the phone section
					// is always rebuilt. The task copies mContactList and userList here, on the
					// main thread.
					Thread t = new Thread(new myThread());
		        	t.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==ICallApplication.GET_INVITE_MSG){
				// On errcode "0" the SMS composer opens, addressed to inviteNumber and prefilled
				// with the fixed invite text below.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				String result = null;
		        result= (String) msg.obj;
		        try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String invite_msg="我正在使用互助办公，移动办公零距离。注册成功，永久免费！下载地址：http://download.app.example/download/";
					if("0".equals(errcode)){
						String errmsg=jsonObject.getString("errmsg");
						Uri smsToUri = Uri.parse("smsto:"+inviteNumber);      
		        		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		        		mIntent.putExtra("sms_body", invite_msg);
		        		startActivity(mIntent); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==ICallApplication.GET_USER_STATE){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				String result = null;
                result= (String) msg.obj;
                try {
                    JSONObject js=new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");

                    if(errorCode.equals("0")){
                        String isiCallUser=js.getJSONObject("value").getString("isiCallUser");
                        if(isiCallUser.equals("1")){//该用户是我的注册用户
                            String isOnline=js.getJSONObject("value").getString("isOnline");
                            if(isOnline.equals("1")){//该用户已注册使用而且手机在理

                                CallFragment.et_number.setText("");
                                Intent intent = new Intent(ContactActivity.this,CallingOutActivity.class);
                                intent.putExtra("phonenumber", "86" + phoneNumber);
                                startActivity(intent);
                            }else {//该用户手机不在线
                                Toast.makeText(ContactActivity.this,message,Toast.LENGTH_SHORT).show();
                                CallFragment.et_number.setText("");
                                Intent intentOffline = new Intent(ContactActivity.this,CallingOutActivity.class);
                                intentOffline.putExtra("phonenumber", "886" + phoneNumber);
                                startActivity(intentOffline);

                            }
                        }else {//该用户不是我的注册用户
                            Toast.makeText(ContactActivity.this,message,Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(ContactActivity.this,message,Toast.LENGTH_SHORT).show();

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
			} else if (msg.what == ICallApplication.PHONE_CALL_BACK) {
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(ContactActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						if ("0".equals(errcode)) {
							Intent intent = new Intent(ContactActivity.this, CallingActivity.class);
							intent.putExtra("phonenumber", currentPhone);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
        }
    };
	
	/**
	 * Runs on a worker thread: it waits for contactList, appends the "phone" header and the
	 * unregistered contacts to its copy, saves the copy, and hands it back to the main thread.
	 */
	class myThread implements Runnable {
    	// Copies taken on the main thread when the task is created; the worker only touches these.
    	private final List<ContactBean> merged = new ArrayList<ContactBean>(mContactList);
    	private final List<ContactBean> users = new ArrayList<ContactBean>(userList);
    	@Override
    	public void run() {
    		while (true) {
    			// The field is read once into a local, so the null check and the later use see the
    			// same list.
    			List<ContactBean> contactlist = contactList;
    			if (contactlist != null) {
    				List<ContactBean> phoneList = new ArrayList<ContactBean>();// 不是icall用户的联系人的列表
    				phoneList.clear();
					phoneList.addAll(contactlist);
					// userList holds the very bean objects taken from contactList, and equals is
					// reflexive, so every matched contact is removed here.
					phoneList.removeAll(users);
					merged.add(new ContactBean("phone"));
					try {
						int length = mAbcStringList.length;
						int size=phoneList.size();
						// The outer loop runs over the letter groups, so the result is sorted by
						// group while keeping address-book order within a group. Beans with no
						// number or an empty type name are skipped.
						for (int i = 0; i < length; i++) {
							for (int j = 0; j < size; j++) {
								ContactBean contbean = phoneList.get(j);
								if (contbean.getE164()==null ||  contbean==null || TextUtils.isEmpty(contbean.getTypeName())) {// 去掉没有号码的联系人
									continue;
								}
								if (contbean.getTypeName().equalsIgnoreCase(mAbcStringList[i])) {
									merged.add(contbean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
    				// The merged list, with both sections and both headers, is written to
    				// "contact2.out".
    				FileUtils.fileSave(ContactActivity.this, merged, "contact2.out");
    				// The assignment is posted before the refresh message on the same main-thread
    				// queue. mContactList is therefore replaced before the refresh branch copies
    				// it.
    				mHandler.post(new Runnable() {
    					@Override
    					public void run() {
    						mContactList = merged;
    					}
    				});
    				mHandler.sendEmptyMessage(SUCCESS_Get_CONTACT_DATA_FROM_LOCAL);
    				return;
    			}
    			// Polls every 500 ms until contactList is set. An interrupt only ends the current
    			// sleep, and the loop continues.
    			try {
    				Thread.sleep(500);
    			} catch (InterruptedException e) {
    			}
    		}
    	}
    }
    
	/**
	 * 将互助办公帐户的用户添加到mContactList中
	 */
	private void addUserList(){
		// The "icall" header bean goes first, so getItemViewType draws it as the
		// registered-section title.
		ContactBean bean1 = new ContactBean("icall");
		mContactList.add(bean1);
		userList.clear();
		int size1 = numberList.size();
		int size2 = contactList.size();
		// Numbers must match as exact strings, so the "86" prefix added in getRegisterUsers
		// decides whether a contact matches. numberList has no duplicates, but two address-book
		// entries with the same number are both added.
		for(int i = 0; i < size1; i++){//从通讯录联系人中查找IHY互助办公的注册用户
			for(int j = 0; j < size2; j++){
				if(numberList.get(i).getE164().equals(contactList.get(j).getE164())){
					ContactBean bean = new ContactBean();
					// This bean is the same object that contactList holds. Setting its type to
					// "icall_content" therefore marks it in contactList too, and lets myThread's
					// removeAll find it.
					bean = contactList.get(j);
					bean.setType("icall_content");
					bean.setHeadPic(numberList.get(i).getHeadPic());
					userList.add(bean);
				}
			}
		}
		try {
			// Same letter-group ordering as in myThread, applied to the registered contacts.
			int length = mAbcStringList.length;
			int size=userList.size();
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < size; j++) {
					ContactBean contbean = userList.get(j);
					if (contbean.getE164()==null ||  contbean==null || TextUtils.isEmpty(contbean.getTypeName())) {// 去掉没有号码的联系人
						continue;
					}
					if (contbean.getTypeName().equalsIgnoreCase(mAbcStringList[i])) {
						mContactList.add(contbean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Maps each bean's type to one of four row kinds; setList swaps the backing list without
     * notifying, so callers call notifyDataSetChanged themselves.
     */
    class ContactAdapter extends BaseAdapter{
    	/**
    	 * Values must stay in 0..3, because getViewTypeCount returns 4 and ListView recycles views
    	 * per type.
    	 */
    	private static final int CONTACT_ICALL = 0;
    	private static final int CONTACT_ICALL_CONTENT = 1;
    	private static final int CONTACT_PHONE = 2;
    	private static final int CONTACT_PHONE_CONTENT = 3;
    	private List<ContactBean> list = new ArrayList<ContactBean>();
    	public ContactAdapter(List<ContactBean> contactList) {
			list = contactList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder_Contact holder_Contact;
			// Header rows get no holder, and their branches below use findViewById directly.
			// Content rows store a holder in the tag, and recycling by view type means a reused
			// view always carries the matching holder.
			if (convertView == null) {
				if (getItemViewType(position) == CONTACT_ICALL) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_province_item, null);
				}else if(CONTACT_PHONE==getItemViewType(position)){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_province_item, null);
				}else if(CONTACT_ICALL_CONTENT==getItemViewType(position)){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_lv_item_yy2, null);
					holder_Contact = new ViewHolder_Contact();
					holder_Contact.ivIcon = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder_Contact.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder_Contact.ll_icall = (LinearLayout) convertView.findViewById(R.id.ll_icall);
					holder_Contact.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder_Contact);
				}else {//CONTACT_PHONE_CONTENT
					convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_lv_item_yy2, null);
					holder_Contact = new ViewHolder_Contact();
					holder_Contact.ivIcon = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder_Contact.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder_Contact.btn_add_invite = (Button) convertView.findViewById(R.id.btn_add_invite);
					holder_Contact.ll_icall = (LinearLayout) convertView.findViewById(R.id.ll_icall);
					holder_Contact.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder_Contact);
				}
			}
			final ContactBean tempContactBean = (ContactBean) getItem(position);
			holder_Contact = (ViewHolder_Contact) convertView.getTag();
			if (getItemViewType(position) == CONTACT_ICALL) {
				TextView name = (TextView) convertView.findViewById(R.id.person_name);
				name.setText("互助办公用户");
			}else if(CONTACT_PHONE==getItemViewType(position)){
				TextView name = (TextView) convertView.findViewById(R.id.person_name);
				name.setText("手机联系人");
			}else if (getItemViewType(position)==CONTACT_ICALL_CONTENT){//互助办公用户列表
				holder_Contact.tvName.setText(tempContactBean.getName());
				holder_Contact.ll_icall.setVisibility(View.VISIBLE);
				holder_Contact.ll_phone.setVisibility(View.GONE);
				// A head picture is loaded only when the value is longer than 10 characters;
				// otherwise the default drawable is shown.
				if (tempContactBean.getHeadPic() != null && tempContactBean.getHeadPic().length()>10) {
					Utils.displayImage(holder_Contact.ivIcon,"http://images.app.example/headpic"+tempContactBean.getHeadPic());
				} else {
					holder_Contact.ivIcon.setImageResource(R.drawable.headpic_call);
				}
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only the last 11 characters are kept. For example, "8613800000000" (13
						// chars) starts at index 2 and gives "13800000000"; Math.max keeps shorter
						// numbers whole.
						currentPhone = tempContactBean.getE164();
						currentPhone = StringUtils.substring(currentPhone,
								Math.max(0, currentPhone.length() - 11),
								currentPhone.length());
						// Registered rows call with type "1"; phone rows below use type "2".
						if (mIsNeedCall) {
							Intent intent = new Intent(ContactActivity.this, CallingOutActivity.class);
							intent.putExtra("phoneNumber", currentPhone.trim());
							intent.putExtra("type", "1");
							startActivity(intent);
						} else {
							String type = tempContactBean.getType();
							// Content rows never have the type "icall" or "phone", so this test
							// always passes for them. A leading "86" is then removed from the
							// number.
							if( type == null || !(type.equals("icall") || type.equals("phone"))){
			                    Intent intent = new Intent();
			                    intent.setClass(context, WriteAddActivity.class);
			                    if( currentPhone != null && currentPhone.startsWith("86")){
			                        currentPhone = currentPhone.substring(2);
			                    }
			                    intent.putExtra("phoneone",currentPhone);
			                    intent.putExtra("name",tempContactBean.getName());
			                    startActivity(intent);
								// Closing right away returns control to the screen that asked for
								// a contact.
								finish();
			                }
						}
					}
				});
			} else {
				holder_Contact.tvName.setText(tempContactBean.getName());
				holder_Contact.ll_phone.setVisibility(View.VISIBLE);
				holder_Contact.ll_icall.setVisibility(View.GONE);
				holder_Contact.btn_add_invite.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The number is stored so the GET_INVITE_MSG branch can address the SMS
						// once the reply arrives.
						inviteNumber=tempContactBean.getE164();
						progressDialog = new MyProgressDialog(ContactActivity.this);
						progressDialog.show();
						HttpRequestUtil.GetInviteMsg(ContactActivity.this, ICallApplication.CONTACTS_USERNAME, mHandler);
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						currentPhone = tempContactBean.getE164();
						currentPhone = StringUtils.substring(currentPhone,
								Math.max(0, currentPhone.length() - 11),
								currentPhone.length());
						if (mIsNeedCall) {
							Intent intent = new Intent(ContactActivity.this, CallingOutActivity.class);
							intent.putExtra("phoneNumber", currentPhone.trim());
							intent.putExtra("type", "2");
							startActivity(intent);
						} else {
							String type = tempContactBean.getType();
							if( type == null || !(type.equals("icall") || type.equals("phone"))){
			                    Intent intent = new Intent();
			                    intent.setClass(context, WriteAddActivity.class);
			                    if( currentPhone != null && currentPhone.startsWith("86")){
			                        currentPhone = currentPhone.substring(2);
			                    }
			                    intent.putExtra("phoneone",currentPhone);
			                    intent.putExtra("name",tempContactBean.getName());
			                    startActivity(intent);
								finish();
			                }
						}
					}
				});
			}
			return convertView;
		}
		
		@Override
		public int getViewTypeCount() {
			return 4;
		}
		
		@Override
		public int getItemViewType(int position) {
			// A null type, or any type other than the three header and registered values, counts
			// as a phone-contact row.
			int flag;
			flag = ((ContactBean)getItem(position)).getType()!=null && ((ContactBean)getItem(position)).getType().equals("icall")? CONTACT_ICALL
			: ((ContactBean)getItem(position)).getType()!=null && ((ContactBean)getItem(position)).getType().equals("phone")?CONTACT_PHONE
			:((ContactBean)getItem(position)).getType()!=null && ((ContactBean)getItem(position)).getType().equals("icall_content")?CONTACT_ICALL_CONTENT
					:CONTACT_PHONE_CONTENT;
			return flag;
		}
		
		
		public void setList(List<ContactBean> list) {
			this.list = list;
		}
    	
    	/**
    	 * Caches a content row's child views; btn_add_invite is looked up only for phone-contact
    	 * rows.
    	 */
    	class ViewHolder_Contact{
    		CircularImage ivIcon;
    		TextView tvName;
    		Button btn_add_invite;
    		LinearLayout ll_icall,ll_phone;
    	}
    }
    
    /**
     * Matches when the name contains the text, ignoring case, when the number contains it, or when
     * the pinyin name starts with it. For example, "138" matches the stored "8613800000000".
     */
    class ContactSerarchWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String mSearchText = ed_search.getText().toString().trim();
            searchedLists.clear();
            if (!"".equals(mSearchText)) {
            	
            	for (ContactBean bean : mContactList) {
            		if ((bean.getName() != null && bean.getName().toLowerCase().contains(mSearchText.toLowerCase()))|| (bean.getE164() != null && bean.getE164().contains(mSearchText)) || (bean.getName() !=null && bean.getName().toLowerCase().equalsIgnoreCase(mSearchText)) ||(bean.getPinyinName() != null &&  bean.getPinyinName().toLowerCase().startsWith(mSearchText.toLowerCase()))) {
                        searchedLists.add(bean);
					}
				}
            	
                lv_search.setVisibility(View.VISIBLE);
                rl_contact.setVisibility(View.GONE);
                // Each change creates a new adapter over the same searchedLists, so header beans
                // that match stay in the results as section titles.
                lv_search.setAdapter(new ContactAdapter(searchedLists));

                if( searchedLists.size() > 0 ){

                    tv_none.setVisibility(View.GONE);
                }else {
                    tv_none.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty query hides the search list and shows the main list again, without
                // rebuilding it.
                tv_none.setVisibility(View.GONE);
                lv_search.setVisibility(View.INVISIBLE);
                rl_contact.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

	@Override
	public void onDestroy() {
		// Drops queued messages so no toast or list refresh runs after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 表明通讯录数据有更新强制更新
		if (ICallApplication.isContactChange) {
			QueryContacts queryContacts = new QueryContacts(ContactActivity.this, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					contactList = FileUtils.getContact(ContactActivity.this, "contact.out");
					getRegisterUsers();
					ICallApplication.isContactChange = false;
					removeCallbacksAndMessages(null);
				}
			});
			queryContacts.start();
		}
	}

    /**
     * Left empty; taps reach the per-row listeners set in ContactAdapter.getView.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

}
