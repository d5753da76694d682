/*
 * Lets the user pick mail recipients from two tabs, colleagues and customers, and hands the picks
 * back to the screen that opened it. Each list is fetched through HttpRequestUtil.OAGetMethod, and
 * the JSON reply comes back to mRequstHandler. The handler parses the reply, sorts people by group
 * name, marks the first of each group as a section head and binds an AllpeopleItemAdapter. Row
 * taps and row binding both keep mSelectedList in step with each bean's select flag, and rows
 * whose mail appears in the incoming phoneList start out selected. The search box filters
 * whichever tab chooseType names, and tapping tv_new_build returns mSelectedList with result code
 * 200.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择收件人界面
 *
 */
public class ChooseReceiveActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * mAllpeopleList holds colleagues from the userList reply, and mSelectedList is what gets
	 * returned. mSearchList is reused on every keystroke for filter results and holds the same
	 * bean objects as the source lists.
	 */
	private List<PeopleListBean> mAllpeopleList = new ArrayList<PeopleListBean>();
	private List<PeopleListBean> mSelectedList = new ArrayList<PeopleListBean>();
	private List<PeopleListBean> mSearchList = new ArrayList<PeopleListBean>();

	private RelativeLayout rl_colleague;
	private RelativeLayout rl_clientele;
	private TextView tev_allpeople;
	private TextView tev_department;
	private TextView tev_job;
	private ImageView img_colleague;
	private ImageView img_clientele;
	private ImageView img_hand;
	/**
	 * Set to "left" for colleagues by leftChoosed and to "middle" for customers by middleChoosed,
	 * and read by the search watcher to pick the list it filters.
	 */
	private String chooseType;
	private LinearLayout ll_colleague;
	private LinearLayout ll_clientele;
	private LinearLayout ll_hand;

	private ListView lv_colleague;
	private XListView lv_clientele;
	private AllpeopleItemAdapter mAllpeopleAdapter;
	private AllpeopleItemAdapter mNameAdapter;
	private AllpeopleItemAdapter searchAdapter;

	private ListView searchListView;

	private LinearLayout ll_back;
	private EditText et_search;
	private TextView tv_new_build;
	private MyProgressDialog myProgressDialog;
	/**
	 * Accumulates customer pages. A page 1 reply clears it, and later pages are appended to it.
	 */
	private ArrayList<PeopleListBean> mListByName = new ArrayList<PeopleListBean>();
	/**
	 * One-based page of the customer request. onRefresh resets it to 1, onLoadMore raises it, and
	 * an error reply on a later page lowers it again.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Strings compared against each row's mail in AllpeopleItemAdapter.getView. A matching row is
	 * marked selected when it is bound.
	 */
	private List<String> phoneList  = new ArrayList<String>();
    private String searchText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_receive);
		context = this;
		// Replaces the empty default list with the caller's extra through an unchecked cast.
		phoneList = (List<String>) getIntent().getSerializableExtra("phoneList");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_new_build = (TextView) findViewById(R.id.tv_new_build);
		et_search = (EditText) findViewById(R.id.et_search);
		rl_colleague = (RelativeLayout) findViewById(R.id.rl_colleague);
		rl_colleague.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		tv_new_build.setOnClickListener(this);
		rl_clientele = (RelativeLayout) findViewById(R.id.rl_clientele);
		rl_clientele.setOnClickListener(this);
		tev_allpeople = (TextView) findViewById(R.id.tev_allpeople);
		tev_department = (TextView) findViewById(R.id.tev_department);
		img_colleague = (ImageView) findViewById(R.id.img_colleague);
		img_clientele = (ImageView) findViewById(R.id.img_clientele);
		ll_colleague = (LinearLayout) findViewById(R.id.ll_colleague);
		ll_clientele = (LinearLayout) findViewById(R.id.ll_clientele);
		lv_colleague = (ListView) findViewById(R.id.lv_colleague);
		lv_clientele = (XListView) findViewById(R.id.lv_clientele);
		// Load-more stays off until a customer reply shows a full page (see the handler).
		lv_clientele.setPullRefreshEnable(true);
		lv_clientele.setPullLoadEnable(false);
		lv_clientele.setXListViewListener(this);

		searchListView = (ListView) findViewById(R.id.searchListView);

		// Runs before the watcher is attached, so chooseType is set before any text change reads
		// it, and it starts the first colleague fetch.
		leftChoosed();
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchText = s.toString();
				if (!TextUtils.isEmpty(searchText)) {
					if(chooseType.equals("left")){
						searchListView.setVisibility(View.VISIBLE);
						mSearchList.clear();
						// Match is a case-sensitive substring test on real name or mail. For
						// example, "li" matches the mail "lily@x".
						for (int i = 0; i < mAllpeopleList.size(); i++) {
							if (mAllpeopleList.get(i).getRealName().contains(searchText) ||
								mAllpeopleList.get(i).getMail().contains(searchText)) {
								mSearchList.add(mAllpeopleList.get(i));
							}
						}

						// Section heads are recomputed for the filtered order. The first bean of
						// each group name becomes a head and the rest do not. Because these are
						// the same objects as in mAllpeopleList, this also changes the flags
						// there, so the empty-text branch below restores them.
						List<String> groupNameList = new ArrayList<String>();
						for(int i =0 ; i<mSearchList.size() ; i++){
							String groupName = mSearchList.get(i).getGroupName();
							if(groupNameList.contains(groupName)){
								mSearchList.get(i).setIsGroupHead(false);
							}else{
								groupNameList.add(groupName);
								mSearchList.get(i).setIsGroupHead(true);
							}
						}
						groupNameList.clear();

						// The overlay adapter is made once and then only given the refreshed list.
						if(searchAdapter == null){
							searchAdapter = new AllpeopleItemAdapter(context,mSearchList);
							searchListView.setAdapter(searchAdapter);
						}else{
							searchAdapter.setList(mSearchList);
						}
					}else{
						// The customer tab filters in place by swapping mNameAdapter's list, and
						// head flags are left as the handler set them.
						mSearchList.clear();
						for (int i = 0; i < mListByName.size(); i++) {
							if (mListByName.get(i).getRealName().contains(searchText) ||
									mListByName.get(i).getMail().contains(searchText)) {
								mSearchList.add(mListByName.get(i));
							}
						}
						mNameAdapter.setList(mSearchList);
					}

				} else {
					// Cleared text hides the overlay and puts each tab's full list back in its
					// adapter.
					searchText = "";
					searchListView.setVisibility(View.GONE);
					if(chooseType.equals("left")){
						// The list is already sorted, so the first occurrence of each group name
						// becomes the head again. For example, groups A,A,B give heads
						// true,false,true.
						List<String> headNameList = new ArrayList<String>();
						for (int i = 0; i < mAllpeopleList.size(); i++) {
							String groupName = mAllpeopleList.get(i).getGroupName();
							mAllpeopleList.get(i).setIsGroupHead(!headNameList.contains(groupName));
							headNameList.add(groupName);
						}
						mAllpeopleAdapter.setList(mAllpeopleList);
					}else if(chooseType.equals("middle")){
						mNameAdapter.setList(mListByName);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Sends the colleague list request as {action, method, key, param:{searchValue "", companyId,
	 * searchType "0"}}. The reply is handled under Constants.GET_PERSONAL_ALL_LIST. It returns
	 * true once the request is handed off, and false if building it throws, for example when
	 * companyID cannot be parsed by Long.parseLong.
	 */
	private boolean getPersonalListByDepartment() {
 		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		boolean success = false;
		try {

			Map<String, Object> jsonMap = new HashMap<>();
			jsonMap.put("action", "user");
			jsonMap.put("method", "userList");
			jsonMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, Object> paramMap = new HashMap<>();
			paramMap.put("searchValue", "");
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("searchType", "0");
			jsonMap.put("param", new JSONObject(paramMap));
			JSONObject signJson = new JSONObject(jsonMap);

			HttpRequestUtil.OAGetMethod(signJson.toString(),
					Constants.GET_PERSONAL_ALL_LIST, mRequstHandler);

			success = true;

		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Requests one page of customers using the current pageNumber and pageSize. The reply is
	 * handled under Constants.SEARCH_CLIENT_BY_NAME.
	 */
	private void searchCustomer() {

		//searchValue有值，就是搜索，没有值，就是查询
		Map<String, Object> clientMap = new HashMap<>();
		clientMap.put("action", "customer");
		clientMap.put("method", "customerList");
		clientMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue", "");
		paramMap.put("searchType","0");
		paramMap.put("searchSpecies", "0");
		paramMap.put("userId", ICallApplication.oaloginID);

		// The caller sets pageNumber first. middleChoosed uses the current value, onRefresh uses
		// 1, and onLoadMore uses the next page.
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);

		clientMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(clientMap);
		// Each call makes a new dialog, and the handler dismisses the most recent one.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				Constants.SEARCH_CLIENT_BY_NAME, mRequstHandler);
	}

	/**
	 * Runs the replies of both requests. It branches on msg.what matching the constant passed to
	 * OAGetMethod and reads msg.obj as the response text.
	 */
	private Handler mRequstHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Constants.GET_PERSONAL_ALL_LIST) {
				String result = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					// Cleared before parsing so a refetch replaces the list. After an error reply
					// the list stays empty.
					mAllpeopleList.clear();
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// An errcode of the string "0" means success. Any other value shows errmsg in
					// a toast.
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							PeopleListBean people = new PeopleListBean();
							people.setId(jsonObj.optLong("userId"));
							people.setHeadImage(jsonObj
									.optString("identificationPhoto"));
							people.setRealName(jsonObj.optString("realName"));
							people.setPerphone(jsonObj.optString("phone"));
							people.setMail(jsonObj.optString("mail"));
							// The group name comes from Utils.getFirstSpell of the real name. It
							// drives both the sort order and the section headers.
							people.setGroupName(Utils.getFirstSpell(people.getRealName()));
							mAllpeopleList.add(people);
						}

					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取人员列表失败！", Toast.LENGTH_SHORT)
							.show();
				}
				// Collections.sort is stable, so people in one group keep the server's order. For
				// example, groups B,A,B sort to A,B,B, and heads are then set at positions 0 and
				// 1.
				Comparator comp = new SortComparator();
				Collections.sort(mAllpeopleList, comp);
				int nSize = mAllpeopleList.size();
				List<String> groupNameList = new ArrayList<String>();
				for (int i = 0; i < nSize; i++) {
					String groupName = mAllpeopleList.get(i).getGroupName();
					if (groupNameList.contains(groupName))
						continue;
					else {
						groupNameList.add(groupName);
						mAllpeopleList.get(i).setIsGroupHead(true);
					}
				}

				// A new adapter is built for every colleague reply.
				mAllpeopleAdapter = new AllpeopleItemAdapter(context, mAllpeopleList);
				lv_colleague.setAdapter(mAllpeopleAdapter);

			}else if(msg.what == Constants.SEARCH_CLIENT_BY_NAME){
				try {
					myProgressDialog.dismiss();
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.optString("errcode");
					String errmsg = jsonObject.optString("errmsg");
					if ("0".equals(errcode)) {
						// Page 1 replaces the list, and later pages are appended to it.
						if (pageNumber == 1) {
							mListByName.clear();
						}
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							PeopleListBean people = new PeopleListBean();
							people.setId(jsonObj.optLong("id"));
							people.setRealName(jsonObj.optString("name"));
							people.setMail(jsonObj.optString("email"));
							people.setGroupName(Utils.getFirstSpell(people.getRealName()));
							mListByName.add(people);
						}
						// Integer division of the total by the page count. For example, 40 rows
						// after page 2 give 20, which reaches pageSize 20 and enables load-more.
						// 35 rows give 17, which disables it.
						if (mListByName.size() / pageNumber >= pageSize) {
							lv_clientele.setPullLoadEnable(true);
						} else {
							lv_clientele.setPullLoadEnable(false);
						}
					} else {
						// An error reply on page 1 clears the list. On a later page the loaded
						// customers stay and pageNumber goes back to the last page loaded.
						if (pageNumber > 1) {
							pageNumber--;
						} else {
							mListByName.clear();
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The whole accumulated list is resorted after each page, so a new page's rows are
				// merged among earlier ones by group name.
				Comparator comp = new SortComparator();
				Collections.sort(mListByName, comp);
				int nSize = mListByName.size();
				List<String> groupNameList = new ArrayList<String>();
				for (int i = 0; i < nSize; i++) {
					String groupName = mListByName.get(i).getGroupName();
					if (groupNameList.contains(groupName))
						continue;
					else {
						groupNameList.add(groupName);
						mListByName.get(i).setIsGroupHead(true);
					}
				}
				// Made once with type "client", which turns on the no-mail check when a row is
				// tapped.
				if(mNameAdapter == null){
					mNameAdapter = new AllpeopleItemAdapter(context,mListByName,"client");
					lv_clientele.setAdapter(mNameAdapter);
				}else{
					mNameAdapter.setList(mListByName);
				}
				// Checked again here so the flag is also set after an error reply or a parse
				// failure.
				if (mListByName.size() / pageNumber >= pageSize) {
					lv_clientele.setPullLoadEnable(true);
				} else {
					lv_clientele.setPullLoadEnable(false);
				}
				// Stops both the refresh and the load-more indicators whichever gesture started
				// the request.
				onLoad();
			}
		}

	};

	/**
	 * Shows the colleague tab in highlight colors and hides the customer panel.
	 */
	private void leftChoosed() {
		chooseType = "left";
		tev_allpeople.setTextColor(Color.parseColor("#76BB38"));
		tev_department.setTextColor(Color.parseColor("#444443"));
		img_colleague.setVisibility(View.VISIBLE);
		img_clientele.setVisibility(View.GONE);
		ll_colleague.setVisibility(View.VISIBLE);
		ll_clientele.setVisibility(View.GONE);
		// Colleagues are fetched only while the list is empty. Customers are likewise fetched only
		// while their list is empty.
		if(mAllpeopleList.size() == 0){
			getPersonalListByDepartment();
		}
	}

	/**
	 * Shows the customer tab in highlight colors. It requests page 1 only while no customers are
	 * loaded.
	 */
	private void middleChoosed() {
		chooseType = "middle";
		tev_allpeople.setTextColor(Color.parseColor("#444443"));
		tev_department.setTextColor(Color.parseColor("#76BB38"));
		img_colleague.setVisibility(View.GONE);
		img_clientele.setVisibility(View.VISIBLE);
		ll_colleague.setVisibility(View.GONE);
		ll_clientele.setVisibility(View.VISIBLE);
		if(mListByName.size() == 0){
			searchCustomer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Puts mSelectedList into the launching intent under "mSelectedList", sets result code 200
		// and closes the screen.
		case R.id.tv_new_build:
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mSelectedList", (Serializable) mSelectedList);
			intent.putExtras(bundle);
			setResult(200, intent);
			finish();
			break;
		case R.id.rl_colleague:
			leftChoosed();
			break;
		case R.id.rl_clientele:
			middleChoosed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200 && requestCode == 2001) {
			tev_allpeople.setTextColor(Color.parseColor("#444443"));
			tev_department.setTextColor(Color.parseColor("#444443"));
			tev_job.setTextColor(Color.parseColor("#76BB38"));
			img_colleague.setVisibility(View.GONE);
			img_clientele.setVisibility(View.GONE);
			img_hand.setVisibility(View.VISIBLE);
			ll_colleague.setVisibility(View.GONE);
			ll_clientele.setVisibility(View.GONE);
			ll_hand.setVisibility(View.VISIBLE);
		}
	}

	class SearchAdapter extends BaseAdapter {

		private List<PeopleListBean> list;
		private Context context;

		public SearchAdapter(Context context, List<PeopleListBean> list) {
			this.list = list;
			this.context = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			PeopleListBean bean = (PeopleListBean) getItem(position);
			if (bean.isSearched()) {
				final ViewHolder_Group_Item holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_message_choose_contact, null);
					holder = new ViewHolder_Group_Item();
					holder.ll_group = (LinearLayout) convertView
							.findViewById(R.id.ll_group);
					holder.tev_people_name = (TextView) convertView
							.findViewById(R.id.tev_people_name);
					holder.tv_people_phone = (TextView) convertView
							.findViewById(R.id.tv_people_phone);
					holder.cb_ischoose = (ImageView) convertView
							.findViewById(R.id.cb_ischoose);
					holder.tev_group_name = (TextView) convertView
							.findViewById(R.id.tev_group_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder_Group_Item) convertView.getTag();
				}
				final ViewHolder_Group_Item item = holder;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						list.get(position).setIsSelect(
								!list.get(position).getIsSelect());
						if (list.get(position).getIsSelect()) {
							mSelectedList.add(list.get(position));
							item.cb_ischoose.setVisibility(View.VISIBLE);
						} else {
							item.cb_ischoose.setVisibility(View.GONE);
							for (int i = 0; i < mSelectedList.size(); i++) {
								if (list.get(position).getId() == mSelectedList
										.get(i).getId()) {
									mSelectedList.remove(mSelectedList.get(i));
									i--;
								}

							}
						}
					}
				});
				if (list.get(position).getIsSelect()) {
					holder.cb_ischoose.setVisibility(View.VISIBLE);
				} else {
					holder.cb_ischoose.setVisibility(View.GONE);
				}

				String name = bean.getRealName();
				holder.tev_people_name.setText(name);
				holder.tv_people_phone.setText(bean.getMail());
				String groupName = bean.getGroupName();
				if (bean.getIsGroupHead()) {
					holder.tev_group_name.setText(groupName);
					holder.ll_group.setVisibility(View.VISIBLE);
				} else {
					holder.ll_group.setVisibility(View.GONE);
				}
				view = convertView;
			}
			return view;
		}

		public void setList(List<PeopleListBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		class ViewHolder_Group_Item {
			TextView tev_people_name;
			TextView tv_people_phone;
			ImageView cb_ischoose;
			LinearLayout ll_group;
			TextView tev_group_name;

		}

	}

	/**
	 * Binds PeopleListBean rows for both tabs and the search overlay. type is empty for colleagues
	 * and "client" for customers, which turns on the no-mail check.
	 */
	class AllpeopleItemAdapter extends BaseAdapter {

		private List<PeopleListBean> list;
		private Context context;
		private String type = "";

		public AllpeopleItemAdapter(Context context, List<PeopleListBean> list) {
			this.list = list;
			this.context = context;
		}
		public AllpeopleItemAdapter(Context context, List<PeopleListBean> list, String type) {
			this.list = list;
			this.context = context;
			this.type = type;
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Marks the bean selected when its mail equals any phoneList entry. The flag is only
			// set here. Unselecting a row removes its mail from phoneList, so the next bind does
			// not select it again.
			PeopleListBean bean = (PeopleListBean) getItem(position);
			for (int i = 0; i < phoneList.size(); i++){
			    if(bean.getMail().equals(phoneList.get(i))){
                    list.get(position).setIsSelect(true);
                    break;
                }
			}
			// Recycled rows reuse their holder, so the views are looked up only once per inflated
			// row.
			final ViewHolder_Group_Item holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message_choose_contact, null);
				holder = new ViewHolder_Group_Item();
				holder.ll_group = (LinearLayout) convertView
						.findViewById(R.id.ll_group);
				holder.tev_people_name = (TextView) convertView
						.findViewById(R.id.tev_people_name);
				holder.tv_people_phone = (TextView) convertView
						.findViewById(R.id.tv_people_phone);
				holder.cb_ischoose = (ImageView) convertView
						.findViewById(R.id.cb_ischoose);
				holder.tev_group_name = (TextView) convertView
						.findViewById(R.id.tev_group_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Group_Item) convertView.getTag();
			}

			String name = bean.getRealName();
			holder.tev_people_name.setText(name);
			holder.tv_people_phone.setText(bean.getMail());
			String groupName = bean.getGroupName();
			// The group header strip is shown only on section-head rows.
			if (bean.getIsGroupHead()) {
				holder.tev_group_name.setText(groupName);
				holder.ll_group.setVisibility(View.VISIBLE);
			} else {
				holder.ll_group.setVisibility(View.GONE);
			}

			// 点击
			final ViewHolder_Group_Item item = holder;
			// A new listener is set on every bind, so a recycled view always acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is flipped before the mail check. For a client row (type is not
					// empty) with an empty mail, the flag is flipped back, a toast is shown and
					// mSelectedList is left as it is.
					list.get(position).setIsSelect(
							!list.get(position).getIsSelect());

					//客户列表中没有邮箱的收件人不能被选中
					if(!type.equals("") && list.get(position).getMail().equals("")){
						list.get(position).setIsSelect(
								!list.get(position).getIsSelect());
						Toast.makeText(context,"该客户没有邮箱，不能被选中",Toast.LENGTH_SHORT).show();
					}else {
						if (list.get(position).getIsSelect()) {
							mSelectedList.add(list.get(position));
							item.cb_ischoose.setVisibility(View.VISIBLE);
						} else {
							item.cb_ischoose.setVisibility(View.GONE);
							// Removes every equal mail from phoneList so that the check at the top
							// of getView will not select the row again.
							phoneList.removeAll(Collections.singletonList(list.get(position).getMail()));
							// Removes every selected entry with this id. Decrementing i keeps the
							// index on the element that shifted into the removed slot.
							for (int i = 0; i < mSelectedList.size(); i++) {
								if (list.get(position).getId() == mSelectedList
										.get(i).getId()) {
									mSelectedList.remove(mSelectedList.get(i));
									i--;
								}
							}
						}
					}
				}

			});
			// Each time a row is bound, mSelectedList is brought in line with the bean's flag. It
			// gets an add when selected and not yet in it, and a removal of every entry with that
			// id when not.
			if (list.get(position).getIsSelect()) {
				// ORs over all entries, so the bean is added only when no entry with its id is
				// present, which keeps duplicates out.
				boolean chosen = false;
				for (int i = 0; i < mSelectedList.size(); i++) {
					chosen = chosen || list.get(position).getId() == mSelectedList.get(i).getId();
				}
				if (!chosen) {
					mSelectedList.add(list.get(position));
				}
				holder.cb_ischoose.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < mSelectedList.size(); i++) {
					if (list.get(position).getId() == mSelectedList.get(i)
							.getId()) {
						mSelectedList.remove(mSelectedList.get(i));
						i--;
					}
				}
				holder.cb_ischoose.setVisibility(View.GONE);
			}

			return convertView;
		}

		public void setList(List<PeopleListBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		class ViewHolder_Group_Item {
			TextView tev_people_name;
			TextView tv_people_phone;
			ImageView cb_ischoose;
			LinearLayout ll_group;
			TextView tev_group_name;

		}

	}

	/**
	 * Orders beans by group name using String.compareTo. It serves both the colleague list and the
	 * customer list.
	 */
	public class SortComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {
			PeopleListBean a = (PeopleListBean) lhs;
			PeopleListBean b = (PeopleListBean) rhs;

			return a.getGroupName().compareTo(b.getGroupName());
		}
	}

	/**
	 * Resets to page 1, and the reply then clears and rebuilds mListByName.
	 */
	@Override
	public void onRefresh() {
		pageNumber = 1;
		searchCustomer();
	}

	/**
	 * Advances the page before requesting it. An error reply moves pageNumber back to the last
	 * page loaded.
	 */
	@Override
	public void onLoadMore() {
		pageNumber++;
		searchCustomer();
	}

	/**
	 * Called at the end of every customer reply to end the pull gestures.
	 */
	private void onLoad() {
		lv_clientele.stopLoadMore();
		lv_clientele.stopRefresh();
	}
}
