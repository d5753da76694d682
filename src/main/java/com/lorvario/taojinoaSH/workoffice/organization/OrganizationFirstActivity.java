/*
 * Shows the company's organization as an expandable list of departments and their employees, with
 * a search box that swaps in a flat list of matches. onCreate sends the JSON request built by
 * getAllEmployees through HttpRequestUtil.OAGetMethod with the handler. The handler parses the
 * reply into departList, orgName and the flat orList, then builds a DepartExpandableAdapter and
 * expands every group. Each keystroke filters orList into mSearchArrayList for a new
 * MyItemAdapter. A click in either list opens EmployeeDetailActivity, and the extras differ for
 * the signed-in user. A receiver registered in initView and removed in onDestroy redraws the tree
 * so the signed-in user's unread badge is re-read.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织架构页面
 * 
 */
public class OrganizationFirstActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the signed-in user's id; both list click handlers always put it.
	 */
	public static final String MY_ID = "userId";// 个人ID
	/**
	 * Intent extra key for the clicked employee's id, added only when that employee is not the
	 * signed-in user.
	 */
	public static final String OTHER_ID = "otherId";// 他人ID

	/* 人员分布列表 */
	private ExpandableListView mShowAllEmployeesLV;
	/* 搜索结果列表 */
	private ListView mShowSearchResultLv;

	private ImageView img_manageroffice;
	private ImageView img_marketoffice;

	private LinearLayout lel_manageroffice;
	private LinearLayout lel_zoujiefu;
	private LinearLayout lel_zhuxinwan;
	private LinearLayout lel_xufeng;
	private LinearLayout lel_guozhaoyan;
	private LinearLayout lel_marketoffice;
	private LinearLayout lel_manageroffice_allmember;
	private LinearLayout lel_marketoffice_allmember;

	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_organization_search;

	private TextView tv_company_infor;

	private boolean manager = true;
	private boolean market = true;

	private DepartExpandableAdapter departAdapter;
	private MyItemAdapter myItemAdapter;
	/**
	 * Flat list of every employee from all departments, used as the search source. It is cleared
	 * and refilled on each successful reply.
	 */
	private ArrayList<OrganizationInfo> orList = new ArrayList<OrganizationInfo>();
	/**
	 * Search matches; each text change clears and refills this one list instance, which every new
	 * MyItemAdapter receives.
	 */
	private List<OrganizationInfo> mSearchArrayList = new ArrayList<OrganizationInfo>();

	/**
	 * Department names in reply order; an index here is the group position in the expandable list.
	 */
	private ArrayList<String> departList = new ArrayList<String>();
	/**
	 * Maps a department name to its employees. A department with no users maps to null, which
	 * getChildrenCount reports as zero children.
	 */
	private HashMap<String, ArrayList<OrganizationInfo>> orgName = new HashMap<String, ArrayList<OrganizationInfo>>();
	/**
	 * Group and child position of the signed-in user's row, recorded when that row is clicked and
	 * reselected by the handler after a pause.
	 */
	private int GroupPos = 0, ChildPos = 0;
	private getMsgBroadCast getMsgBroadCast = new getMsgBroadCast();

	/**
	 * Set in onPause and not reset in this class, so once true every later successful load
	 * reselects GroupPos and ChildPos.
	 */
	private boolean isPause = false;

	/******************************************** 获取OA所有员工 ****************************************************/
	private String getAllEmployees() {
		// Request body: action and method select the server operation, username and key come from
		// ICallApplication, and param carries the current user id.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "department");
		reqParamMap.put("method", "getAllDepartments");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap temp = new HashMap();
		temp.put("userId", ICallApplication.oaloginID);
		// Putting a JSONObject here makes param serialize as a nested object, so the body looks
		// like {"param":{"userId":...}}.
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		String str = jsonObject.toString();
		return str;
	}

	/**
	 * The handler is created as a field while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/****************** 获取OA所有员工完成后返回 *******************/
			if (msg.what == Constants.ORGANIZATION_GET_ALL_EMPLOYEES) {
				// msg.obj is cast to String, so the response must arrive as the raw body text.
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getString throws JSONException for a missing key. The catch below only
					// prints it, so a failed parse leaves the current adapter in place.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only errcode "0" changes the lists; any other code leaves the screen as it
					// was.
					if (errcode.equals("0")) {
						departList.clear();
						orList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							String department = child.getString("depName");
							JSONArray array = child.getJSONArray("users");
							ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
							// Departments with an empty name are dropped. Each user is added both
							// to its department's list and to orList, so a person listed under two
							// departments appears twice in search results.
							if (!department.equals("") && array.length() > 0) {
								for (int j = 0; j < array.length(); j++) {
									JSONObject obj = array.getJSONObject(j);
									OrganizationInfo organization = new OrganizationInfo();
									// A missing photo key leaves the image unset; the adapters
									// treat null or empty through StringUtils.isEmpty and show the
									// placeholder.
									if(obj.has("identificationPhoto")){
										organization.setImage(obj.optString("identificationPhoto"));
									}
									// optString yields "" for a missing key, so name, sex, job,
									// number and userId are never null. The later equals and
									// contains calls depend on this.
									organization.setPersonal_name(obj
											.optString("userName"));
									organization.setPersonal_sex(obj
											.optString("sex"));
									organization.setPersonal_job(obj
											.optString("position"));
									organization.setPersonal_number(obj
											.optString("sn"));
									organization.setUserId(obj
											.optString("userId"));
									organiList.add(organization);
									orList.add(organization);
								}
								orgName.put(department, organiList);
								departList.add(department);
							}
							// A department with no users still gets a group but no children. For
							// example {"depName":"X","users":[]} shows a header X that has zero
							// rows.
							if (!department.equals("") && array.length() == 0) {
								orgName.put(department, null);
								departList.add(department);
							}
						}
						// A new adapter is built on each reply instead of notifying the old one,
						// and it holds the same departList and orgName references.
						departAdapter = new DepartExpandableAdapter(departList,
								orgName);
						mShowAllEmployeesLV.setAdapter(departAdapter);
						int groupCount = departAdapter.getGroupCount();
						// Every group is expanded so all employees are visible without tapping
						// headers.
						for (int i = 0; i < groupCount; i++) {
							mShowAllEmployeesLV.expandGroup(i);
						}
						// Only after the activity has been paused once does it jump back to the
						// row last opened from the tree.
						if (isPause) {
							mShowAllEmployeesLV.setSelectedChild(GroupPos,
									ChildPos, true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 展开的2级列表
	public class DepartExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * These are the activity's own collections, not copies, so the handler's clear and refill
		 * are what this adapter shows.
		 */
		private ArrayList<String> departName;
		private HashMap<String, ArrayList<OrganizationInfo>> org;

		public DepartExpandableAdapter(ArrayList<String> departName,
				HashMap<String, ArrayList<OrganizationInfo>> org) {
			this.departName = departName;
			this.org = org;
		}

		// 返回孩子对象
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The group position is resolved to a department name first, then the child is taken
			// from that department's list.
			String key = departName.get(groupPosition);
			return org.get(key).get(childPosition);
		}

		/**
		 * Ids are positions, so they are unique only within one group.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 得到子item需要显示的内容
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is ignored, so every
			// notifyDataSetChanged rebuilds all visible rows.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_orgnization_child, null);
			ImageView head = (ImageView) view.findViewById(R.id.iv_pic);
			TextView name = (TextView) view
					.findViewById(R.id.Child_tev_personal_name);
			ImageView image = (ImageView) view
					.findViewById(R.id.Child_img_personal_sex);
			TextView job = (TextView) view
					.findViewById(R.id.Child_tev_personal_job);
			TextView sn = (TextView) view
					.findViewById(R.id.Child_tev_personal_number);
			TextView tv_unread_message_count = (TextView) view
					.findViewById(R.id.tv_unread_message_count);

			OrganizationInfo infor = org.get(departName.get(groupPosition))
					.get(childPosition);
			name.setText(infor.getPersonal_name());
			// A sex value of "1" selects the woman icon, and any other value, including "",
			// selects the man icon.
			if (infor.getPersonal_sex().equals("1")) {
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_woman));
			} else {
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_man));
			}
			job.setText(infor.getPersonal_job());
			sn.setText(infor.getPersonal_number());
			// An empty or null path shows the bundled placeholder. Otherwise the stored path is
			// appended to a fixed server address and loaded by Utils.displayImage.
			if(StringUtils.isEmpty(infor.getImage())){
				head.setImageResource(R.drawable.img_organization_adapter_child);
			}else {
				Utils.displayImage(head,"http://oa-server.example/oa"+infor.getImage());
			}

			String Uid = infor.getUserId();
			// Only the signed-in user's row can show a badge. Its count is read from the local
			// message database on each bind, and a count of 0 hides it.
			if (Uid.equals(ICallApplication.oaloginID)) {
				MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(
						context);
				int count = messageInfoSQLite.getUnReadCount();
				if (count > 0) {
					tv_unread_message_count.setVisibility(View.VISIBLE);
					tv_unread_message_count.setText(String.valueOf(count));
				} else {
					tv_unread_message_count.setVisibility(View.GONE);
				}
			}
			else{
				// Other rows hide the badge explicitly.
				tv_unread_message_count.setVisibility(View.GONE);
			}
			return view;
		}

		// 得到指定组下面的孩子数量
		@Override
		public int getChildrenCount(int groupPosition) {
			String key = departName.get(groupPosition);
			// A null mapping means the department had no users, so it reports 0 instead of
			// failing.
			return org.get(key) != null ? org.get(key).size() : 0;
		}

		// 得到父item
		@Override
		public Object getGroup(int groupPosition) {
			return departName.get(groupPosition);
		}

		// 父的数量
		@Override
		public int getGroupCount() {
			return departName.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 得到父item需要显示的内容
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_orgnization_group, null);
			ImageView Gimage = (ImageView) view
					.findViewById(R.id.group_img_manageroffice);
			TextView name = (TextView) view.findViewById(R.id.group_name);
			name.setText(departName.get(groupPosition));
			// The arrow drawable is chosen from isExpanded on each bind, so it follows expand and
			// collapse.
			if (isExpanded) {
				Gimage.setBackgroundResource(R.drawable.arrow_close);
			} else {
				Gimage.setBackgroundResource(R.drawable.arrow_open);
			}
			return view;
		}

		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	// 搜索结果的适配器
	class MyItemAdapter extends BaseAdapter {

		/**
		 * Keeps the caller's list reference, so when mSearchArrayList is refilled in place this
		 * adapter shows the new contents.
		 */
		private Context context;
		private List<OrganizationInfo> list = null;

		public MyItemAdapter(Context context, List<OrganizationInfo> list) {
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

		/**
		 * Caches the row's child views. It is stored as the row's tag so a recycled row skips
		 * findViewById.
		 */
		class ViewHolder_Child_Item {
			TextView tev_personal_name;
			TextView tev_personal_job;
			TextView tev_personal_number;
			LinearLayout lel_tiaozhuan;
			ImageView img_personal_sex;
			ImageView img_personal_pic;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder;
			// Inflates and fills a holder only when no recycled row is offered; otherwise it
			// reuses the holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.organization_adapter_child_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_personal_name = (TextView) convertView
						.findViewById(R.id.tev_personal_name);
				holder.tev_personal_job = (TextView) convertView
						.findViewById(R.id.tev_personal_job);
				holder.tev_personal_number = (TextView) convertView
						.findViewById(R.id.tev_personal_number);
				holder.lel_tiaozhuan = (LinearLayout) convertView
						.findViewById(R.id.lel_tiaozhuan);
				holder.img_personal_sex = (ImageView) convertView
						.findViewById(R.id.img_personal_sex);
				holder.img_personal_pic = (ImageView) convertView
						.findViewById(R.id.img_personal_pic);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			OrganizationInfo bean = (OrganizationInfo) getItem(position);
			holder.tev_personal_name.setText(bean.getPersonal_name());
			holder.tev_personal_job.setText(bean.getPersonal_job());
			holder.tev_personal_number.setText(bean.getPersonal_number());
			// As in the tree, "1" sets the woman icon; any other value, including empty, sets the
			// man icon.
			if (!bean.getPersonal_sex().equals("1")) {
				holder.img_personal_sex
						.setBackgroundResource(R.drawable.icon_man);
			} else if (bean.getPersonal_sex().equals("1")) {
				holder.img_personal_sex
						.setBackgroundResource(R.drawable.icon_woman);
			}
			// The search list uses the same base URL and placeholder rule as the tree.
			if (StringUtils.isEmpty(bean.getImage())) {
				holder.img_personal_pic.setImageResource(R.drawable.img_organization_adapter_child);
			} else {
				Utils.displayImage(holder.img_personal_pic, "http://oa-server.example/oa" + bean.getImage());
			}
			return convertView;
		}

		/**
		 * Only replaces the reference; callers still need notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setList(List<OrganizationInfo> list) {
			this.list = list;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById calls depend on it.
		setContentView(R.layout.activity_organization_first);
		initView();
		// The handler acts only on Constants.ORGANIZATION_GET_ALL_EMPLOYEES, so the code passed
		// here must be that same value.
		HttpRequestUtil.OAGetMethod(getAllEmployees(),
				Constants.ORGANIZATION_GET_ALL_EMPLOYEES, handler);

		// 点击公司成员列表事件
		mShowAllEmployeesLV
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Children exist only after the handler has set departAdapter, so it is
						// non-null whenever a child can be clicked.
						OrganizationInfo infor = (OrganizationInfo) departAdapter
								.getChild(groupPosition, childPosition);
						String Uid = infor.getUserId();
						// Clicking one's own row records its position for reselection and sends
						// only MY_ID. Clicking anyone else sends MY_ID as the viewer and OTHER_ID
						// as the person shown.
						if (Uid.equals(ICallApplication.oaloginID)) {
							ChildPos = childPosition;
							GroupPos = groupPosition;
							Intent intent = new Intent();
							intent.setClass(OrganizationFirstActivity.this,
									EmployeeDetailActivity.class);
							intent.putExtra(MY_ID, Uid);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(OrganizationFirstActivity.this,
									EmployeeDetailActivity.class);
							intent.putExtra(MY_ID, ICallApplication.oaloginID);
							intent.putExtra(OTHER_ID, Uid);
							startActivity(intent);
						}
						// Returning true marks the click as consumed.
						return true;
					}
				});

		// 点击搜索结果列表事件
		mShowSearchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// myItemAdapter is the adapter currently on the search list, so position indexes
				// mSearchArrayList.
				OrganizationInfo infor = (OrganizationInfo) myItemAdapter
						.getItem(position);
				String Uid = infor.getUserId();
				// Same extras rule as the tree, but a click here does not record GroupPos or
				// ChildPos.
				if (Uid.equals(ICallApplication.oaloginID)) {
					Intent intent = new Intent();
					intent.setClass(OrganizationFirstActivity.this,
							EmployeeDetailActivity.class);
					intent.putExtra(MY_ID, Uid);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(OrganizationFirstActivity.this,
							EmployeeDetailActivity.class);
					intent.putExtra(MY_ID, ICallApplication.oaloginID);
					intent.putExtra(OTHER_ID, Uid);
					startActivity(intent);
				}
			}
		});

	}

	// 返回页面时刷新列表
	protected void onResume() {
		// Rebinding the tree re-reads the signed-in user's unread count. The null checks cover a
		// return before the first reply or before the first search.
		super.onResume();
		if (myItemAdapter != null) {
			myItemAdapter.notifyDataSetChanged();
		}
		if (departAdapter != null) {
			departAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen has been left, which turns on reselection in later loads.
		isPause = true;
	}

	// 初始化
	private void initView() {
		mShowAllEmployeesLV = (ExpandableListView) findViewById(R.id.id_el_organization_all_employees);
		mShowSearchResultLv = (ListView) findViewById(R.id.id_lv_organization_show_search);

		tv_company_infor = (TextView) findViewById(R.id.tv_company_infor);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		et_organization_search = (EditText) findViewById(R.id.et_organization_search);
		title_name.setText("组织架构");
		tv_company_infor.setVisibility(View.VISIBLE);
		tv_company_infor.setOnClickListener(this);
		ll_back.setOnClickListener(this);

		// Registered once here, since initView runs only from onCreate, and unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("get_HuTui_msg");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
		registerReceiver(getMsgBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);

		// Only afterTextChanged does work; the other two callbacks are empty.
		et_organization_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				// The name is matched case-sensitively against the trimmed text, but the number is
				// matched against both the trimmed and the lowercased text. For example, typing
				// "AB12" finds the number "ab12" or "AB12", while a name must contain "AB12" exactly.
				String mEidtText = et_organization_search.getText().toString()
						.trim();
				// Text that is empty after trimming, such as "   ", restores the tree and hides
				// the results list without clearing it.
				if (!TextUtils.isEmpty(mEidtText)) {
					mShowAllEmployeesLV.setVisibility(View.GONE);
					mShowSearchResultLv.setVisibility(View.VISIBLE);
					// Results are rebuilt from the whole of orList on each change, not narrowed
					// from the previous results.
					mSearchArrayList.clear();
					if (orList.size() > 0) {
						for (int k = 0; k < orList.size(); k++) {
							OrganizationInfo organization = orList.get(k);
							if (organization.getPersonal_name().contains(
									mEidtText)
									|| organization.getPersonal_number()
											.contains(mEidtText)
									|| organization.getPersonal_number()
											.contains(mEidtText.toLowerCase())) {
								mSearchArrayList.add(organization);
							}
						}
					}
					// A new adapter is set on each keystroke, all over the same mSearchArrayList
					// instance.
					myItemAdapter = new MyItemAdapter(
							OrganizationFirstActivity.this, mSearchArrayList);
					mShowSearchResultLv.setAdapter(myItemAdapter);
				} else {
					mShowAllEmployeesLV.setVisibility(View.VISIBLE);
					mShowSearchResultLv.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * The checks are separate ifs, not else-ifs; a view matches at most one of them because each
	 * compares against a different field.
	 */
	@Override
	public void onClick(View view) {

		// 销毁掉整个页面的activity
		if (view == ll_back) {
			finish();
		}
		// 进入公司简介页面
		if (view == tv_company_infor) {
			Intent intent = new Intent();
			intent.setClass(OrganizationFirstActivity.this,
					CompanyInfoActivity.class);
			startActivity(intent);
		}
		// 进入对应人员详情页
		if (view == lel_zoujiefu) {
			Intent intent = new Intent();
			intent.setClass(OrganizationFirstActivity.this,
					OthersInformationActivity.class);
			startActivity(intent);
		}
		if (view == lel_zhuxinwan) {
			Intent intent = new Intent();
			intent.setClass(OrganizationFirstActivity.this,
					EmployeeDetailActivity.class);
			startActivity(intent);
		}
		if (view == lel_xufeng) {
			Intent intent = new Intent();
			intent.setClass(OrganizationFirstActivity.this,
					EmployeeDetailActivity.class);
			startActivity(intent);
		}
		if (view == lel_guozhaoyan) {

			Intent intent = new Intent();
			intent.setClass(OrganizationFirstActivity.this,
					EmployeeDetailActivity.class);
			startActivity(intent);
		}
		// 经理办公室展开列表
		if (view == lel_manageroffice) {
			if (manager) {
				img_manageroffice.setBackgroundResource(R.drawable.arrow_close);
				lel_manageroffice_allmember.setVisibility(View.GONE);
			} else {
				img_manageroffice.setBackgroundResource(R.drawable.arrow_open);
				lel_manageroffice_allmember.setVisibility(View.VISIBLE);
			}
			manager = !manager;
		}
		// 市场部展开列表
		if (view == lel_marketoffice) {
			if (market) {
				img_marketoffice.setBackgroundResource(R.drawable.arrow_close);
				lel_marketoffice_allmember.setVisibility(View.GONE);
			} else {
				img_marketoffice.setBackgroundResource(R.drawable.arrow_open);
				lel_marketoffice_allmember.setVisibility(View.VISIBLE);
			}
			market = !market;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(getMsgBroadCast);
	}

	/**
	 * Redraws only the expandable tree. The search list is refreshed in onResume.
	 */
	private class getMsgBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, although the filter registered in initView holds only this
			// one.
			if (intent.getAction().equals("get_HuTui_msg")) {
				if (departAdapter != null) {
					departAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
