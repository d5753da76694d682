/*
 * Runs a four-tab contacts screen: a first-level list of address-book contacts filled in with
 * server profile data, a second-level list fetched from the server, an industry bar chart, and a
 * tab that starts PartyActivity. Each list tab first shows what was cached in SharedPreferences
 * from its last server reply, then requests fresh data. The reply arrives on a Handler that parses
 * the JSON, re-sorts the list, refreshes its adapter and writes the cache again. Cached rows are
 * five fields joined with ';', and Utils converts the list of rows to and from one stored string.
 * One shared progress dialog is shown before each request and dismissed by the handler that
 * receives the reply.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.ContactsSearchActivity;
import com.lorvario.taojinoaSH.layer_contacts.adapter.FirstLayerContactsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.adapter.SecondLayerContactsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.bean.ContactBeanCompat;
import com.lorvario.taojinoaSH.layer_contacts.bean.LayerDister;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;
import com.lorvario.taojinoaSH.party.PartyActivity;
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

public class NewConnectionFragment extends Fragment implements View.OnClickListener{

	/**
	 * The four tab containers are the click targets; their icon and label views on the next two
	 * lines are restyled on each list or chart tab switch so that the chosen tab is highlighted.
	 */
	private LinearLayout ll_first_connection,ll_second_connection,ll_connection_layout,ll_party;
	private ImageView img_first_connection,img_second_connection,img_connection_layout,img_party;
	private TextView tv_first_conncetion,tv_second_connection,tv_connection_layout,tv_party;
	
	private Context mContext;
	
	private List<ContactBean> contactList = new ArrayList<ContactBean>();// 本地联系人
	/**
	 * A second load of the same contact file. In sortData it supplies the registered rows, while
	 * contactList supplies the leftover rows and the numbers sent to the server.
	 */
	private List<ContactBean> searchList = new ArrayList<ContactBean>(); 
	/**
	 * Rows shown on the first-level tab and written to the firstlist cache; the first-level
	 * adapter is handed this list.
	 */
	private List<ContactBean> sortList = new ArrayList<ContactBean>(); 
	private MyProgressDialog mDialog;
	private FirstLayerContactsAdapter mAdapter;
	private SecondLayerContactsAdapter mAdapter2;
	
	private ImageView iv_search;
	private ListView lv_first_layer_contacts;
	private ListView lv_second_layer_contacts;
	
	private Dialog dialog;
	
	private View rootView;
	
	/**
	 * 1 while the first-level tab is active and 2 for second-level; the search button uses it to
	 * pick which adapter's list to pass on. The distribution tab leaves it unchanged.
	 */
	private int currentState = 1;
	
	private ListView lv_first_connection,lv_second_connection,lv_layer_dist;
	
	private TextView tv_layer_dist,tv_none;
	
	/**
	 * Industry rows from the last CountIndustry reply. LayerAdapter is constructed with this same
	 * list object, so clearing it in handler3 also empties the adapter's data.
	 */
	private ArrayList<LayerDister> LayerDisters = new ArrayList<LayerDister>();
	
	/**
	 * Screen width in pixels, measured when the distribution tab is opened; LayerAdapter scales
	 * its bars against it.
	 */
	private int width;
	private LayerAdapter adapter;
	/**
	 * Count of the first industry row in the last reply, used as the divisor for every bar width.
	 */
	private int max;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		// The inflated view is kept across onCreateView calls, so views, adapters and loaded lists
		// survive. Only the first call binds views and triggers the initial load.
		if(rootView==null)
		{
			rootView = inflater.inflate(R.layout.fragment_new_connection, null);
			initViews(rootView);
			// Simulates a tap on the second-level tab, which sets currentState to 2, styles the
			// tabs and runs getSecondLevel; this is also what creates mAdapter2.
			ll_second_connection.performClick();
		}
		// A reused rootView may still be attached to the container from an earlier call, and a
		// View cannot have two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null)
		{
			parent.removeView(rootView);
		}
		
		// The guide overlay shows once: the flag defaults to false and is set to true before the
		// dialog appears, so later calls skip it.
		boolean isFirstStart = SharedPreferenceUtil.getInstance(getActivity()).getBoolean("icalldate_isfirst_contact",false);
		if(!isFirstStart){
			SharedPreferenceUtil.getInstance(getActivity()).putBoolean("icalldate_isfirst_contact", true, true);
			View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_teach_contact, null);
			dialog = new Dialog(getActivity(), R.style.NewTeach);
			dialog.setContentView(view2);
			dialog.setCanceledOnTouchOutside(true);
			view2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Tapping the guide finishes each non-null activity in
					// ICallApplication.applyActivity before closing the dialog.
					for(BaseActivity mActivity:ICallApplication.applyActivity){
						if(mActivity!=null){
							mActivity.finish();
						}
					}
					
					dialog.cancel();
				}});
			
			dialog.show();
		}
		return rootView;	
	}
	
	/**
	 * Binds views and sets listeners; the tab containers and the search icon all route to onClick.
	 */
	private void initViews(View v)
	{	
		ll_first_connection = (LinearLayout)v.findViewById(R.id.ll_first_connection);
		ll_first_connection.setOnClickListener(this);
		ll_second_connection = (LinearLayout)v.findViewById(R.id.ll_second_connection);
		ll_second_connection.setOnClickListener(this);
		ll_connection_layout = (LinearLayout)v.findViewById(R.id.ll_connection_layout);
		ll_connection_layout.setOnClickListener(this);
		ll_party = (LinearLayout)v.findViewById(R.id.ll_party);
		ll_party.setOnClickListener(this);
		
		img_first_connection = (ImageView)v.findViewById(R.id.img_first_connection);
		img_second_connection = (ImageView)v.findViewById(R.id.img_second_connection);
		img_connection_layout = (ImageView)v.findViewById(R.id.img_connection_layout);
		img_party = (ImageView)v.findViewById(R.id.img_party);
		
		tv_first_conncetion = (TextView)v.findViewById(R.id.tv_first_conncetion);
		tv_second_connection = (TextView)v.findViewById(R.id.tv_second_connection);
		tv_connection_layout = (TextView)v.findViewById(R.id.tv_connection_layout);
		tv_party = (TextView)v.findViewById(R.id.tv_party);
		
		iv_search = (ImageView)v.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		lv_first_layer_contacts = (ListView)v.findViewById(R.id.lv_first_layer_contacts);
		lv_second_layer_contacts = (ListView)v.findViewById(R.id.lv_second_layer_contacts);
		
		tv_none = (TextView)v.findViewById(R.id.tv_none);
		// mAdapter is null only on the first binding; otherwise the existing adapter is pointed
		// back at sortList and refreshed.
		if(mAdapter==null){
			mAdapter = new FirstLayerContactsAdapter(mContext, sortList);
			mAdapter.setList(sortList);
			lv_first_layer_contacts.setAdapter(mAdapter);
		}else{
			mAdapter.setList(sortList);
			mAdapter.notifyDataSetChanged();
		}
		
		// The same progress dialog instance is reused for every request in this fragment.
		if (mDialog == null) mDialog = new MyProgressDialog(mContext, "数据加载中...");
		
		tv_layer_dist = (TextView)v.findViewById(R.id.tv_layer_dist);
		lv_layer_dist = (ListView)v.findViewById(R.id.lv_layer_dist);
	}
	
	/**
	 * Shows the cached first-level list at once, then refreshes it from the server through
	 * getRegisterUsers, which is called even when reading the cache fails.
	 */
	private void getFristLevel(){
		try{
		String firstString = SharedPreferenceUtil.getInstance(mContext).getString("firstlist");
		sortList.clear();
		// Each cached row holds e164;name;headPic;position;commonFriends, in the order sortData
		// writes them.
		List<String> tempList = Utils.String2WeatherList(firstString);
		for (int i = 0; i < tempList.size(); i++) {
			ContactBean cBean = new ContactBean();
			// sortData builds rows by string concatenation, so a null field was stored as the text
			// 'null'; fromCacheField turns that back into an empty string.
			cBean.setE164(fromCacheField(tempList.get(i).split(";")[0]));
			cBean.setName(fromCacheField(tempList.get(i).split(";")[1]));
			cBean.setHeadPic(fromCacheField(tempList.get(i).split(";")[2]));
			cBean.setPosition(fromCacheField(tempList.get(i).split(";")[3]));
			// Only the fifth field is parsed as a number. Any exception here, such as a missing
			// cache or a malformed row, is swallowed by the catch below, and sortList keeps the
			// rows parsed before the failure.
			cBean.setCommonFriends(Integer.parseInt(tempList.get(i).split(";")[4]));
			sortList.add(cBean);
		}
		if (mAdapter == null) {
			mAdapter = new FirstLayerContactsAdapter(mContext, sortList);
			mAdapter.setList(sortList);
			lv_first_layer_contacts.setAdapter(mAdapter);
		} else {
			mAdapter.setList(sortList);
			mAdapter.notifyDataSetChanged();
		}
		}catch(Exception ex){
		}
		getRegisterUsers();
	}

	/**
	 * Mirrors getFristLevel for the second-level tab. It makes sure an adapter exists, since
	 * mHandler2 calls it, loads the secondlistList cache, and always requests fresh data
	 * afterwards.
	 */
	private void getSecondLevel(){
		if (mAdapter2 == null) {
			mAdapter2 = new SecondLayerContactsAdapter(mContext, mSecondSearchList);
			mAdapter2.setList(mSecondSearchList);
			lv_second_layer_contacts.setAdapter(mAdapter2);
		} else {
			mAdapter2.setList(mSecondSearchList);
			mAdapter2.notifyDataSetChanged();
		}
		if (mDialog == null) mDialog = new MyProgressDialog(mContext, "数据加载中...");
		try{
		String secondString = SharedPreferenceUtil.getInstance(mContext).getString("secondlistList");
		try {
			mSecondSearchList.clear();
			List<String> tempList = Utils.String2WeatherList(secondString);
			for (int i = 0; i < tempList.size(); i++) {
				SecondContacts sContacts = new SecondContacts();
				// The field order is phone;headImg;nickname;position;commonFriends, matching what
				// mHandler2 writes. Fields are used as read, so a stored 'null' text stays 'null'.
				sContacts.setPhone(tempList.get(i).split(";")[0]);
				sContacts.setHeadImg(tempList.get(i).split(";")[1]);
				sContacts.setNickname(tempList.get(i).split(";")[2]);
				sContacts.setPosition(tempList.get(i).split(";")[3]);
				sContacts.setCommonFriends(tempList.get(i).split(";")[4]);
				mSecondSearchList.add(sContacts);
			}
			// Once the cache has been parsed, a new adapter replaces the one set up at the top of
			// the method.
			mAdapter2 = new SecondLayerContactsAdapter(mContext, mSecondSearchList);
			mAdapter2.setList(mSecondSearchList);
			lv_second_layer_contacts.setAdapter(mAdapter2);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		}catch(Exception ex){
		}
		getSecondContacts();
	}
	
	
	@Override
	public void onClick(View v) {
		// Each branch compares v with a single view, so one click runs at most one branch.
		if(v==ll_first_connection){
			currentState = 1;
			
			iv_search.setVisibility(View.VISIBLE);
			
			img_first_connection.setImageResource(R.drawable.icon_first_connection_h);
			// #76bb38 marks the active tab and #ababab the inactive ones; each list or chart
			// branch sets all four labels.
			tv_first_conncetion.setTextColor(Color.parseColor("#76bb38"));
			
			img_second_connection.setImageResource(R.drawable.icon_second_connection);
			tv_second_connection.setTextColor(Color.parseColor("#ababab"));
			
			img_connection_layout.setImageResource(R.drawable.icon_connectiong_layout);
			tv_connection_layout.setTextColor(Color.parseColor("#ababab"));
			
			img_party.setImageResource(R.drawable.icon_coffee);
			tv_party.setTextColor(Color.parseColor("#ababab"));
			
			tv_layer_dist.setVisibility(View.GONE);
			lv_layer_dist.setVisibility(View.GONE);
			lv_first_layer_contacts.setVisibility(View.VISIBLE);
			lv_second_layer_contacts.setVisibility(View.GONE);
			if(mAdapter==null){
				mAdapter = new FirstLayerContactsAdapter(mContext, sortList);
				mAdapter.setList(sortList);
				lv_first_layer_contacts.setAdapter(mAdapter);
			}else{
				mAdapter.setList(sortList);
				mAdapter.notifyDataSetChanged();
			}
			if (mDialog == null) mDialog = new MyProgressDialog(mContext, "数据加载中...");
			// getFristLevel refreshes the adapter itself; the block above only re-points it at the
			// current sortList so the old rows show while the cache and network load.
			getFristLevel();
		}
		
		if(v==ll_connection_layout)//人脉分布
		{
			iv_search.setVisibility(View.GONE);
			img_connection_layout.setImageResource(R.drawable.icon_connectiong_layout_h);
			tv_connection_layout.setTextColor(Color.parseColor("#76bb38"));
			
			img_first_connection.setImageResource(R.drawable.icon_first_connection);
			tv_first_conncetion.setTextColor(Color.parseColor("#ababab"));
			
			img_second_connection.setImageResource(R.drawable.icon_second_connection);
			tv_second_connection.setTextColor(Color.parseColor("#ababab"));
			
			img_party.setImageResource(R.drawable.icon_coffee);
			tv_party.setTextColor(Color.parseColor("#ababab"));
			
			// tv_none is hidden because this tab uses its own header text.
			tv_none.setVisibility(View.GONE);
			tv_layer_dist.setVisibility(View.VISIBLE);
			lv_layer_dist.setVisibility(View.VISIBLE);
			lv_first_layer_contacts.setVisibility(View.GONE);
			lv_second_layer_contacts.setVisibility(View.GONE);
			
			// The width is captured before the request so LayerAdapter can scale bars when
			// handler3 installs it.
			DisplayMetrics dm =new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			
			// getTel reads contact.out again rather than using contactList. An empty result means
			// no numbers, so no request is made and the chart keeps its previous contents.
			String tels = getTel();
			if(!"".equals(tels)){
				// Shown here and dismissed at the top of handler3.
				mDialog.show();
				HttpRequestUtil.CountIndustry(tels, handler3);
			}
			else{
				System.out.println("!!!!!!!!!!!!!!");
			}
		}
		
		if(v==ll_party){
			Intent intent = new Intent();
			intent.setClass(getActivity(), PartyActivity.class);
			startActivity(intent);
		}
		
		if(v==iv_search){
			Intent intent = new Intent(mContext, ContactsSearchActivity.class);
			Bundle b = new Bundle();
			b.putInt("currentState", currentState);
			// currentState 1 sends the first-level adapter's list and any other value sends the
			// second-level one. mAdapter2 exists because the second-level tab is opened when the
			// view is first built.
			if(currentState==1){
				ContactBeanCompat compat = new ContactBeanCompat();
				compat.mList = mAdapter.getList();
				// Both kinds of list travel in one Serializable wrapper under the same key, with
				// currentState sent alongside to tell them apart.
				b.putSerializable("ContactBeanCompat", compat);
				intent.putExtras(b);
			}
			else{
				ContactBeanCompat compat = new ContactBeanCompat();
				compat.mList2 = mAdapter2.getList();
				b.putSerializable("ContactBeanCompat", compat);
				intent.putExtras(b);
			}
			startActivity(intent);
		}
		
		if(v==ll_second_connection){//二级人脉
			currentState = 2;
			iv_search.setVisibility(View.VISIBLE);
			
			img_first_connection.setImageResource(R.drawable.icon_first_connection);
			tv_first_conncetion.setTextColor(Color.parseColor("#ababab"));
			
			img_second_connection.setImageResource(R.drawable.icon_second_connection_h);
			tv_second_connection.setTextColor(Color.parseColor("#76bb38"));
			
			img_connection_layout.setImageResource(R.drawable.icon_connectiong_layout);
			tv_connection_layout.setTextColor(Color.parseColor("#ababab"));
			
			img_party.setImageResource(R.drawable.icon_coffee);
			tv_party.setTextColor(Color.parseColor("#ababab"));
			
			tv_layer_dist.setVisibility(View.GONE);
			lv_layer_dist.setVisibility(View.GONE);
			lv_first_layer_contacts.setVisibility(View.GONE);
			lv_second_layer_contacts.setVisibility(View.VISIBLE);
			
			getSecondLevel();
		}
	}
	
	/**
	 * Reloads the address book only when ICallApplication.isContactChange is set. After
	 * QueryContacts reports back, its handler re-reads contact.out into both lists, resends the
	 * numbers and clears the flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ICallApplication.isContactChange) {
			new QueryContacts(mContext, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					contactList = FileUtils.getContact(mContext, "contact.out");
					searchList = FileUtils.getContact(mContext, "contact.out");
					getRegisterUsers();
					ICallApplication.isContactChange = false;
				}
			}).start();
		}
	}
	// 获取本地联系人，从网络加载该联系人list
	private void getRegisterUsers() {
		// With contacts already loaded, it builds the number list and sends the request at once.
		// Otherwise QueryContacts runs first and the same steps happen in its handler. Either way
		// the reply goes to mHandler.
		if (contactList.size() != 0) {
			String tels = "";
			int size = contactList.size();
			for (int i = 0; i < size; i++) {
				ContactBean bean = contactList.get(i);
				// Numbers are sent with an 86 prefix: '13800000000' becomes '8613800000000,' while
				// '8613800000000' is kept as is. Every entry gets a trailing comma.
				if (bean.getE164().startsWith("86")) {
					tels += bean.getE164() + ",";
				} else {
					tels += "86" + bean.getE164() + ",";
				}

			}
			// When tels is not empty it ends in a comma, so dropping the last character leaves,
			// for example, '8613800000000,8613900000000'.
			if (!("").equals(tels))
				tels = tels.substring(0, tels.length() - 1);
			// Shown only if not already visible; mHandler dismisses it when the reply arrives.
			if (mDialog != null)
				if (!mDialog.isShowing())
					mDialog.show();
			HttpRequestUtil.getUserByAddressBook(tels, mHandler);
			return;
		}
		// No contacts are loaded yet, so QueryContacts is started with a handler that reads
		// contact.out once it reports back.
		new QueryContacts(mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				contactList = FileUtils.getContact(mContext, "contact.out");
				searchList = FileUtils.getContact(mContext, "contact.out");
				String tels = "";
				// Unlike the branch above, errors while building the list are caught here, and
				// whatever tels holds at that point is still sent.
				try {
					int size = contactList.size();
					for (int i = 0; i < size; i++) {
						ContactBean bean = contactList.get(i);
						if (bean.getE164().startsWith("86")) {
							tels += bean.getE164() + ",";

						} else {
							tels += "86" + bean.getE164() + ",";

						}

					}
					if (!("").equals(tels)) {
						tels = tels.substring(0, tels.length() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mDialog != null)
					if (!mDialog.isShowing())
						mDialog.show();
				// 从网络获取联系人信息
				HttpRequestUtil.getUserByAddressBook(tels, mHandler);
			}
		}).start();
	}

	
	/**
	 * Handles the address-book lookup reply. It merges server profile data into the local
	 * contacts, rebuilds sortList with sortData and refreshes the first-level adapter.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == ICallApplication.GET_USER_BY_ADDRESS_BOOK){
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
	            }
				String result = msg.obj.toString();
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject f_json = new JSONObject(result);
						String errcode = f_json.getString("errcode");
						String errmsg = f_json.getString("errmsg");
						// errmsg is shown for every reply, including successful ones.
						Toast.makeText(mContext,errmsg,Toast.LENGTH_SHORT).show();
						// On a non-zero errcode nothing is merged, but sortData still runs on the
						// existing lists.
						if("0".equals(errcode)){
							JSONArray jsonArray = f_json.getJSONArray("value");
							List<ContactBean> tempList = new ArrayList<ContactBean>();
							for(int i=0;i<jsonArray.length();i++)
							{
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								ContactBean bean = new ContactBean();
								// Server phones carry a two-character prefix, which substring(2)
								// strips so they compare with local numbers: '8613800000000'
								// becomes '13800000000'.
								bean.setE164(jsonObject.getString("phone").substring(2));
								bean.setHeadPic(jsonObject.getString("headImg"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setCommonFriends(jsonObject.getInt("commonFriends"));
								bean.setCompanyName(jsonObject.getString("companyName"));
								tempList.add(bean);
							}
							// A local contact matches when its number contains the server number,
							// so a local '8613800000000' matches '13800000000'. Each match copies
							// the avatar, position, common-friend count and company.
							for(ContactBean mBean:searchList){
								for(ContactBean Bean:tempList){
									if(mBean.getE164().contains(Bean.getE164())){
										mBean.setHeadPic(Bean.getHeadPic());
										mBean.setPosition(Bean.getPosition());
										mBean.setCommonFriends(Bean.getCommonFriends());
										mBean.setCompanyName(Bean.getCompanyName());
									}
								}
							}
							// The same merge is applied to contactList, because sortData takes
							// registered rows from searchList and leftover rows from contactList.
							for(ContactBean mBean:contactList){
								for(ContactBean Bean:tempList){
									if(mBean.getE164().contains(Bean.getE164())){
										mBean.setHeadPic(Bean.getHeadPic());
										mBean.setPosition(Bean.getPosition());
										mBean.setCommonFriends(Bean.getCommonFriends());
										mBean.setCompanyName(Bean.getCompanyName());
									}
								}
							}
						}
						sortData();
						// An empty result shows tv_none and leaves the adapter untouched.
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
		}
	};

	private List<SecondContacts> mSecondContactList = new ArrayList<SecondContacts>(); 
	/**
	 * Rows shown on the second-level tab and written to the secondlistList cache; getSecondLevel
	 * and mHandler2 both clear and refill this one list.
	 */
	private List<SecondContacts> mSecondSearchList = new ArrayList<SecondContacts>(); 
	/**
	 * Handles the second-level reply. It refills mSecondSearchList, sorts it by common friends,
	 * refreshes mAdapter2 and rewrites the cache.
	 */
	private Handler mHandler2 = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == ICallApplication.getUserSecondContacts){
				if (mDialog!=null && mDialog.isShowing()) {
					mDialog.dismiss();
	            }
				String u_Restr = msg.obj.toString();
				if(!TextUtils.isEmpty(u_Restr)){
					try {
						JSONObject u_json = new JSONObject(u_Restr);
						String errcode = u_json.getString("errcode");
						String errmsg = u_json.getString("errmsg");
						Toast.makeText(mContext,errmsg,Toast.LENGTH_SHORT).show();
						// On a non-zero errcode the list stays as loaded from the cache, and is
						// then re-sorted and re-cached below.
						if("0".equals(errcode)){
							mSecondSearchList.clear();
							JSONArray jsonArray = u_json.getJSONArray("value");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								SecondContacts bean = new SecondContacts();
								// The same two-character strip as for first-level phones.
								bean.setPhone(jsonObject.getString("phone").substring(2));
								bean.setHeadImg(jsonObject.getString("headImg"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setPosition(jsonObject.getString("position"));
								bean.setCommonFriends(jsonObject.getString("commonFriends"));
								bean.setCompanyName(jsonObject.getString("companyName"));
								mSecondContactList.add(bean);
								mSecondSearchList.add(bean);
							}
						}
						
						// Sorts in descending order of the common-friend count, which is parsed
						// from text: counts '5', '12' and '0' end up in the order 12, 5, 0.
						Collections.sort(mSecondSearchList,new Comparator<SecondContacts>() {
							@Override
							public int compare(SecondContacts o1, SecondContacts o2) {
								double d1=Integer.valueOf(o1.getCommonFriends()).intValue();
								double d2=Integer.valueOf(o2.getCommonFriends()).intValue();
								return d1>d2?-1:(d1==d2)?0:1;
							}
						});
						if(mSecondSearchList.size()>0){
							tv_none.setVisibility(View.GONE);
							mAdapter2.setList(mSecondSearchList);
							mAdapter2.notifyDataSetChanged();
						}else{
							tv_none.setVisibility(View.VISIBLE);
						}
						
						// Rows are built from the sorted list, so getSecondLevel restores the same
						// order. The company name is not cached.
						List<String> secondlistList = new ArrayList<String>();
						for(int i=0;i<mSecondSearchList.size();i++){
							String temp =mSecondSearchList.get(i).getPhone()+";"+
									mSecondSearchList.get(i).getHeadImg()+";"+
									mSecondSearchList.get(i).getNickname()+";"+
									mSecondSearchList.get(i).getPosition()+";"+
									mSecondSearchList.get(i).getCommonFriends();
							secondlistList.add(temp);
						}
						try {
							String secondString = Utils.WeatherList2String(secondlistList);
							SharedPreferenceUtil.getInstance(mContext).putString("secondlistList", secondString, true);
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
	
	/**
	 * Builds the first-level display order and caches it: registered contacts first, then one
	 * empty separator bean, then the rest of the address book.
	 */
	private void sortData(){
		sortList.clear();
		for(ContactBean mBean:searchList){
			// A non-empty head picture, which mHandler's merge sets, is what counts as a
			// registered user here.
			if(mBean.getHeadPic()!=null&&!TextUtils.isEmpty(mBean.getHeadPic())){
				sortList.add(mBean);
			}
		}

		// Descending by common friends, as in the second-level list. Ties keep their input order
		// because Collections.sort is stable.
		Collections.sort(sortList, new Comparator<ContactBean>(){
	        @Override
	        public int compare(ContactBean o1, ContactBean o2) {
	        	 double d1=Integer.valueOf(o1.getCommonFriends()).intValue();
				 double d2=Integer.valueOf(o2.getCommonFriends()).intValue();
				 return d1>d2?-1:(d1==d2)?0:1;
	        }
	    });
		
		List<ContactBean> tempList = new ArrayList<ContactBean>();
		// Collects the local contacts not already in sortList, using the same contains test as the
		// merge. Each contact is checked against every registered row.
		for(ContactBean mBean:contactList){
    		boolean isExist = false;
    		for(ContactBean Bean:sortList){
    			if(mBean.getE164().contains(Bean.getE164())){
    				isExist=true;
    				break;
    			}
    		}
    		if(!isExist){
    			tempList.add(mBean);
    		}
    	}
		// Leftover contacts are ordered by pinyin name with String.compareTo, which compares
		// character codes and is case-sensitive.
		Collections.sort(tempList, new Comparator<ContactBean>(){
	        @Override
	        public int compare(ContactBean o1, ContactBean o2) {
	        	String d1=o1.getPinyinName();
				String d2=o2.getPinyinName();
				return d1.compareTo(d2);
	        }
	    });
		// empty entry separating registered users from the remaining local contacts
		ContactBean contact = new ContactBean();
		sortList.add(contact);
		sortList.addAll(tempList);
		
		List<String> firstlistList = new ArrayList<String>();
		// The separator row is cached too, so getFristLevel restores it at the same position. Any
		// null text field is written as 'null' and read back as empty.
		for(int i=0;i<sortList.size();i++){
			String temp =sortList.get(i).getE164()+";"+
					sortList.get(i).getName()+";"+
					sortList.get(i).getHeadPic()+";"+
					sortList.get(i).getPosition()+";"+
					sortList.get(i).getCommonFriends();
			firstlistList.add(temp);
		}
		try {
			String firstString = Utils.WeatherList2String(firstlistList);
			SharedPreferenceUtil.getInstance(mContext).putString("firstlist", firstString, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Anything other than the exact text 'null' passes through unchanged.
	 */
	private String fromCacheField(String s){
		return "null".equals(s)?"":s;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed if showing, so neither stays on screen after the fragment is
		// destroyed.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * Shows the progress dialog if it is hidden and asks the server for second-level contacts; the
	 * reply goes to mHandler2, which dismisses the dialog.
	 */
	private void getSecondContacts(){
		if (mDialog != null){
			if(!mDialog.isShowing())
				mDialog.show();
		}
		HttpRequestUtil.getUserSecondContacts(mHandler2);
	}
	
	private String getTel(){//获取用户通讯录所有通讯号码
		// This local list shadows the contactList field, so the prefixing below touches only the
		// beans read here.
		List<ContactBean> contactList = FileUtils.getContact(getActivity(),"contact.out");
		String tels="";
		int size=contactList.size();
		for(int i=0;i<size;i++){
			ContactBean bean = contactList.get(i);
			// Only 11-character numbers get '86' prepended, and commas go between entries:
			// '13800000000' followed by '8613900000000' gives '8613800000000,8613900000000'.
			if("".equals(tels)){
				if(bean.getE164().length()==11)			
				bean.setE164("86"+bean.getE164());
				tels+= bean.getE164();
				}
			else{
				if(bean.getE164().length()==11)
				bean.setE164("86"+bean.getE164());
				tels+= "," + bean.getE164();
			}
		}  
		return tels;
	}
	
	/**
	 * Handles the CountIndustry reply. The dialog is dismissed for every message, whatever its
	 * what value.
	 */
	private Handler handler3 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(mDialog!=null)
				mDialog.dismiss();
			switch (msg.what) {
			case ICallApplication.CountIndustry:
				String result = (String) msg.obj;
				LayerDisters.clear();
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String errmsg = js.getString("errmsg");
					if(errorCode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							LayerDister layer = new LayerDister();
							layer.setName(child.getString("name"));
							layer.setNumber(child.getString("count"));
							LayerDisters.add(layer);
						}
						// max is the first row's count, so the first row gets the full bar length.
						// An empty value array throws here, and the catch skips the header and
						// adapter update.
						max = Integer.parseInt(LayerDisters.get(0).getNumber());
						// The header embeds the row count; five rows give '人脉分布在以下5个行业'.
						tv_layer_dist.setText("人脉分布在以下"+LayerDisters.size()+"个行业");
						// A new adapter is created for each reply, over the same LayerDisters
						// list.
						adapter = new LayerAdapter(getActivity(), LayerDisters);
						lv_layer_dist.setAdapter(adapter);
					}else{
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
		/**
		 * Renders one horizontal bar per industry row, reading width and max from the fragment.
		 */
		public class LayerAdapter extends BaseAdapter {
			
			private Context mContext;
			private ArrayList<LayerDister> lists;
			
			
			public LayerAdapter(Context mContext, ArrayList<LayerDister> LayerDisters) {
				this.mContext = mContext;
				lists = LayerDisters;
			}
			
			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public Object getItem(int position) {
				return lists.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call because convertView is not reused; the
				// holder only groups the views found in it.
				Holder_Layer holder=new Holder_Layer();
					LayerDister layerDister = lists.get(position);
						convertView = View.inflate(mContext, R.layout.item_layer_dist_list, null);
						holder.tv_dist_show = (TextView)convertView.findViewById(R.id.tv_dist_show);
						holder.ll_line_show = (LinearLayout)convertView.findViewById(R.id.ll_line_show);
						holder.tv_dist_show_name = (TextView)convertView.findViewById(R.id.tv_dist_show_name);
						holder.tv_dist_show_number = (TextView)convertView.findViewById(R.id.tv_dist_show_number);
					// bar width relative to the largest count, at most 10/12 of the screen width
					double number = Double.valueOf(layerDister.getNumber());
					// Example: a count of 30 with max 60 on a 1080-pixel screen gives
					// 30/60*10/12*1080 = 450 pixels, and a count equal to max gives 900.
					double distance = (number/max*10/12)*width;
					// The cast drops the fractional pixels.
					int barWidth = (int) distance;
					holder.tv_dist_show.setWidth(barWidth);
					holder.tv_dist_show_name.setText(layerDister.getName());
					holder.tv_dist_show_number.setText(layerDister.getNumber());
				return convertView;
			}
			
			class Holder_Layer{
				TextView tv_dist_show,tv_dist_show_name,tv_dist_show_number;
				LinearLayout ll_line_show;
			}
			
		}
}
