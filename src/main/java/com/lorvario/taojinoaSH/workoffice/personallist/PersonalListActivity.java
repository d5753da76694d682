/*
 * Lets the user pick people from the company roster, fetched from the server in three views: a
 * flat list sorted by group name, a grouping by department and a grouping by position. Each tab
 * click sends a request through HttpRequestUtil, and the reply reaches mRequstHandler, which
 * parses the JSON into beans, ticks the people already chosen, flags the first bean of each group
 * as a header and refreshes that tab's adapter. Typing in the search box filters the current tab's
 * list by name into a separate result list. In single-select mode each adapter keeps the chosen
 * row as an index and mCurSelectPeople keeps the bean. In multi-select mode the beans' select
 * flags hold the state, and they are copied into mSelectedList before a tab switch or a search.
 */
package com.lorvario.taojinoaSH.workoffice.personallist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapters are inner classes, so they read and write onlyOne, mCurSelectPeople, mSelectedList
 * and mRequstHandler on the activity directly instead of receiving them.
 */
@SuppressLint("NewApi")
public class PersonalListActivity extends BaseActivity implements OnClickListener {

	// 得到等待框
	private MyProgressDialog myProgressDialog;

	// 返回，人员选择,人员列表,人员搜索
	private LinearLayout ll_back, ll_list_content, ll_choose_all;
	private TextView title_name, tv_submit;
	private EditText et_personallist_search;

	// 人员类型选择
	private TextView tev_allpeople, tev_department, tev_job;
	private ImageView img_allpeople, img_department, img_job;
	private RelativeLayout rl_allpeople, rl_department, rl_job;

	// 人员列表
	private LinearLayout ll_allpeople, ll_department, ll_job;
	/**
	 * lv_search takes the place of ll_list_content while the search box holds text, and the three
	 * tab layouts keep their own visibility underneath it.
	 */
	private ListView lv_allpeople, lv_department, lv_job, lv_search;
	
	// 全选
	private CheckBox cb_ischoose_all;

	// 人员数据
	private List<PeopleListBean> mAllpeopleList = new ArrayList<PeopleListBean>();
	/**
	 * The grouped lists are flat: each person is one bean that carries its group name, and the
	 * first bean of a group carries the header flag that the adapter uses to draw the group strip.
	 */
	private List<PeopleListBean> mDepartmentList = new ArrayList<PeopleListBean>();
	private List<PeopleListBean> mJobList = new ArrayList<PeopleListBean>();
	/**
	 * Search results hold the same bean objects as the tab list they came from, so ticking a
	 * result also changes the flag seen by that tab.
	 */
	private List<PeopleListBean> mSearchList = new ArrayList<PeopleListBean>();

	// 已选择人员列表
	private List<PeopleListBean> mSelectedList = new ArrayList<PeopleListBean>();

	// Adapter
	private AllpeopleItemAdapter mAllpeopleAdapter;
	/**
	 * Departments and positions share one adapter class because both replies are shaped as groups
	 * of users.
	 */
	private DepartmentItemAdapter mDepartmentAdapter;
	private DepartmentItemAdapter mJobAdapter;
	private SearchItemAdapter mSearchAdapter;

	// 选择标志变量
	private int PersonalSelectType = 0;
	// 是否在搜索界面
	private boolean isSearchPersonal = false;
	// 当前界面类型变量
	private int PersonalSearchType = 0;
	// 单选多选标志变量，true 单选，false 多选，默认多选
	private boolean onlyOne = false;
	// 单选当前选中项
	private PeopleListBean mCurSelectPeople = new PeopleListBean();
	/**
	 * findView must run before the first request so that the adapters exist by the time the
	 * handler gets the reply and calls notifyDataSetChanged on them. The first load is the
	 * all-people list, which matches the default PersonalSearchType of 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_list);
		Intent intent = getIntent();
		// PersonalSelectType selects nothing on this screen; it is only sent back as the result
		// code in setResult, so the caller can tell which of its requests returned.
		PersonalSelectType = intent.getIntExtra("PersonalSelectType", 0);
		onlyOne = intent.getBooleanExtra("onlyOne", false);
		 // 传值过来的已选择人员
		 if (intent.hasExtra("SelectPersonal")) {
			 // Only the ids of these incoming beans are used: each load compares them with the
			 // fetched people and ticks the matches.
			 mSelectedList = intent.getExtras().getParcelableArrayList("SelectPersonal");
		 }
		findView();
		getPersonalList("");
	}
	
	/**
	 * Each adapter is given the field list itself, so the handler refills these lists in place
	 * with clear and add and then calls notifyDataSetChanged. Assigning a new list to one of these
	 * fields would cut it off from its adapter.
	 */
	private void findView() {
		// 返回，人员选择,人员列表,人员搜索
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		et_personallist_search = (EditText) findViewById(R.id.et_personallist_search);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setText("确定");
		title_name.setText("人员列表");
		tv_submit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_list_content = (LinearLayout) findViewById(R.id.ll_list_content);
		ll_choose_all = (LinearLayout) findViewById(R.id.ll_choose_all);
		
		// 人员类型选择
		rl_allpeople = (RelativeLayout) findViewById(R.id.rl_allpeople);
		rl_allpeople.setOnClickListener(this);
		rl_department = (RelativeLayout) findViewById(R.id.rl_department);
		rl_department.setOnClickListener(this);
		rl_job = (RelativeLayout) findViewById(R.id.rl_job);
		rl_job.setOnClickListener(this);
		tev_allpeople = (TextView) findViewById(R.id.tev_allpeople);
		tev_department = (TextView) findViewById(R.id.tev_department);
		tev_job = (TextView) findViewById(R.id.tev_job);
		img_allpeople = (ImageView) findViewById(R.id.img_allpeople);
		img_department = (ImageView) findViewById(R.id.img_department);
		img_job = (ImageView) findViewById(R.id.img_job);
		
		// 人员列表
		ll_allpeople = (LinearLayout) findViewById(R.id.ll_allpeople);
		ll_department = (LinearLayout) findViewById(R.id.ll_department);
		ll_job = (LinearLayout) findViewById(R.id.ll_job);
		lv_allpeople = (ListView) findViewById(R.id.lv_allpeople);
		lv_department = (ListView) findViewById(R.id.lv_department);
		lv_job = (ListView) findViewById(R.id.lv_job);
		lv_search = (ListView) findViewById(R.id.lv_search);
		
		// The select-all row only applies to multi-select, so single-select hides it.
		if(onlyOne){
			ll_choose_all.setVisibility(View.GONE);
		}else{
			ll_choose_all.setVisibility(View.VISIBLE);
		}
		
		
		cb_ischoose_all = (CheckBox) findViewById(R.id.cb_ischoose_all);
		cb_ischoose_all.setOnClickListener(this);
		
		et_personallist_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every edit and uses the trimmed text. Text that is empty or only spaces
			// switches back to the tab view and leaves mSearchList as it was.
			public void afterTextChanged(Editable s) {
				String mEidtText = et_personallist_search.getText().toString().trim();
				if (!TextUtils.isEmpty(mEidtText)) {
					List<PeopleListBean> peopleList;
					// The filter searches only the list of the active tab: 0 is all people, 1 is
					// departments, 2 is positions, and any other value falls back to all people.
					switch (PersonalSearchType) {
					case 0:
						peopleList = mAllpeopleList;
						break;
					case 1:
						peopleList = mDepartmentList;
						break;
					case 2:
						peopleList = mJobList;
						break;
					default:
						peopleList = mAllpeopleList;
						break;
					}
					int nSize = peopleList.size();
					// The ticks are copied only when entering search from a tab in multi-select.
					// While isSearchPersonal stays true, later keystrokes keep mSelectedList,
					// because the search adapter adds to it and removes from it directly. Example:
					// A and B are ticked on the tab and one character is typed, so mSelectedList
					// becomes [A, B]; typing more keeps it, and ticking C in the results appends
					// C.
					if(!onlyOne && !isSearchPersonal){
						mSelectedList.clear();
						for (int i = 0; i < nSize; i++) {
							if(peopleList.get(i).getIsSelect()){
								mSelectedList.add(peopleList.get(i));
							}
						}
					}
					ll_list_content.setVisibility(View.GONE);
					lv_search.setVisibility(View.VISIBLE);
					mSearchList.clear();
					isSearchPersonal = true;
					for (int i = 0; i < nSize; i++) {
						// A case-sensitive substring match on the real name, so typing "an" finds
						// a name that contains "an" but not one that only starts with "An".
						if (peopleList.get(i).getRealName().contains(mEidtText)) {
							mSearchList.add(peopleList.get(i));
						}
					}
					// mSelectIndex is a position in mSearchList, so it must be remapped each time
					// the filter changes. It is cleared first and set again only when the chosen
					// person is among the matches.
					mSearchAdapter.mSelectIndex = -1;
					// The highlight is restored only in single-select and only when
					// mCurSelectPeople has a positive id.
					if (onlyOne && mCurSelectPeople.getId() > 0) {
						for (int i = 0; i < mSearchList.size(); i++) {
							if (mSearchList.get(i).getId() == mCurSelectPeople.getId()) {
								mSearchAdapter.mSelectIndex = i;
								break;
							}
						}
					}
					mSearchAdapter.notifyDataSetChanged();
				} else {
					// Clearing the text sets isSearchPersonal back to false, so the next search
					// copies the tab's ticks again.
					ll_list_content.setVisibility(View.VISIBLE);
					lv_search.setVisibility(View.GONE);
					isSearchPersonal = false;
				}
			}
		});
		// mSearchList is refilled in place on every keystroke, so this adapter keeps pointing at
		// the current results.
		mSearchAdapter = new SearchItemAdapter(this, mSearchList);
		lv_search.setAdapter(mSearchAdapter);
		
		// 初始化显示全部人员界面
		mAllpeopleAdapter = new AllpeopleItemAdapter(this, mAllpeopleList);
		lv_allpeople.setAdapter(mAllpeopleAdapter);
		mDepartmentAdapter = new DepartmentItemAdapter(this, mDepartmentList);
		lv_department.setAdapter(mDepartmentAdapter);
		mJobAdapter = new DepartmentItemAdapter(this, mJobList);
		lv_job.setAdapter(mJobAdapter);
	}

	/**
	 * Back, confirm and the select-all box each finish or return early. Any other click, which
	 * here means one of the three tab rows, first saves the current selection and then switches
	 * tabs, so the save must stay ahead of the tab code.
	 */
	@Override
	public void onClick(View v) {
			if (v == ll_back) { // 返回
				finish();
			} else if (v == tv_submit) { // 人员选择
				Intent intent = new Intent();
				List<PeopleListBean> peopleList;
				int selectIndex;
				List<PeopleListBean> selectPeopleList = new ArrayList<PeopleListBean>();
				if (isSearchPersonal) {
					// While searching, single-select reads the chosen row from the visible results
					// by index. Multi-select reads mSelectedList, which holds the tab's ticks
					// copied on entry plus any changes made in the results.
					peopleList = onlyOne ? mSearchList : mSelectedList;
					selectIndex = mSearchAdapter.mSelectIndex;
				} else {
					switch (PersonalSearchType) {
						case 0:
							peopleList = mAllpeopleList;
							selectIndex = mAllpeopleAdapter.mSelectIndex;
							break;
						case 1:
							peopleList = mDepartmentList;
							selectIndex = mDepartmentAdapter.mSelectIndex;
							break;
						case 2:
							peopleList = mJobList;
							selectIndex = mJobAdapter.mSelectIndex;
							break;
						default:
							peopleList = mAllpeopleList;
							selectIndex = mAllpeopleAdapter.mSelectIndex;
							break;
					}
					
				}
				selectPeopleList.clear();
				// In single-select, selectIndex is a position in peopleList. -1 means nothing is
				// chosen, and an empty list is returned. In multi-select, every bean flagged as
				// selected in the visible list, or in mSelectedList while searching, is returned.
				if (onlyOne) {
					// Example: an adapter index of 3 returns the fourth bean of peopleList, which
					// must be the list that adapter is showing.
					if (selectIndex != -1 ) {
						selectPeopleList.add(peopleList.get(selectIndex));
					}
				} else {
					int nSize = peopleList.size();
					for (int i = 0; i < nSize; i++) {
						if (peopleList.get(i).getIsSelect()) {
							selectPeopleList.add(peopleList.get(i));
						}
					}
				}
				Bundle bundle = new Bundle();
				// The cast works because selectPeopleList was created as an ArrayList, and its
				// beans are the same Parcelable type that came in under "SelectPersonal".
				bundle.putParcelableArrayList("Personal", (ArrayList<? extends Parcelable>) selectPeopleList);
				intent.putExtras(bundle);
				// The result code is the caller's own PersonalSelectType rather than a fixed OK
				// code.
				setResult(PersonalSelectType, intent);
				finish();
			} else if (v == cb_ischoose_all) { // 全选
				// Select-all always acts on mAllpeopleList, whichever tab is showing. It sets both
				// the select flag and the select-all flag on every bean and returns before the
				// tab-switch code runs.
				boolean isSelectAll = cb_ischoose_all.isChecked();
				int nSize = mAllpeopleList.size();
				for (int i = 0; i < nSize; i++) {
					mAllpeopleList.get(i).setIsSelect(isSelectAll); 
					mAllpeopleList.get(i).setIsSelectAll(isSelectAll);
				}
				mAllpeopleAdapter.notifyDataSetChanged();
				return;
			}else if (!onlyOne) { // 切换前记录当前已选人员
				List<PeopleListBean> peopleList;
				if (isSearchPersonal) {
					// This is a copy because mSelectedList is cleared just below; iterating over
					// the list itself would leave nothing to copy back.
					peopleList = new ArrayList<PeopleListBean>(mSelectedList);
				} else {
					switch (PersonalSearchType) {
					case 0:
						peopleList = mAllpeopleList;
						break;
					case 1:
						peopleList = mDepartmentList;
						break;
					case 2:
						peopleList = mJobList;
						break;
					default:
						peopleList = mAllpeopleList;
						break;
					}
				}
				mSelectedList.clear();
				int nSize = peopleList.size();
				for (int i = 0; i < nSize; i++) {
					if (peopleList.get(i).getIsSelect()) {
						mSelectedList.add(peopleList.get(i));
					}
				}
			} else { // 单选切换前记录当前选中人员
				// Single-select: the next load ticks only the current pick and sets
				// mCurSelectPeople again from the fresh bean. The list is empty when nothing is
				// chosen.
				mSelectedList = new ArrayList<PeopleListBean>();
				if (mCurSelectPeople.getId() > 0) {
					mSelectedList.add(mCurSelectPeople);
				}
			}
			// 显示全部人员
			if (v == rl_allpeople) {
				// Each tab fetches its list from the server again instead of reusing it, and the
				// handler re-ticks people from the mSelectedList just saved. The green text and
				// the indicator image mark the active tab.
				PersonalSearchType = 0;
				getPersonalList("");
				tev_allpeople.setTextColor(Color.parseColor("#76BB38"));
				tev_department.setTextColor(Color.parseColor("#444443"));
				tev_job.setTextColor(Color.parseColor("#444443"));
				img_allpeople.setVisibility(View.VISIBLE);
				img_department.setVisibility(View.GONE);
				img_job.setVisibility(View.GONE);
				ll_allpeople.setVisibility(View.VISIBLE);
				ll_department.setVisibility(View.GONE);
				ll_job.setVisibility(View.GONE);
			} else if (v == rl_department) { // 按部门分组显示人员
				PersonalSearchType = 1;
				// The department reply has a departmentName and a users array for each group.
				getPersonalListByDepartment();
				tev_allpeople.setTextColor(Color.parseColor("#444443"));
				tev_department.setTextColor(Color.parseColor("#76BB38"));
				tev_job.setTextColor(Color.parseColor("#444443"));
				img_allpeople.setVisibility(View.GONE);
				img_department.setVisibility(View.VISIBLE);
				img_job.setVisibility(View.GONE);
				ll_allpeople.setVisibility(View.GONE);
				ll_department.setVisibility(View.VISIBLE);
				ll_job.setVisibility(View.GONE);
			} else if (v == rl_job) { // 按角色分组显示人员
				PersonalSearchType = 2;
				// The position reply has a positionName and a users array for each group.
				getPersonalListByJob();
				tev_allpeople.setTextColor(Color.parseColor("#444443"));
				tev_department.setTextColor(Color.parseColor("#444443"));
				tev_job.setTextColor(Color.parseColor("#76BB38"));
				img_allpeople.setVisibility(View.GONE);
				img_department.setVisibility(View.GONE);
				img_job.setVisibility(View.VISIBLE);
				ll_allpeople.setVisibility(View.GONE);
				ll_department.setVisibility(View.GONE);
				ll_job.setVisibility(View.VISIBLE);
			}
	}
	
	// 网络请求回掉函数
	private Handler mRequstHandler = new Handler() {
		// The handler is built with the no-argument constructor while the activity is being
		// created, so messages run on the main thread and every branch can touch views and adapter
		// lists directly. The what code chooses the branch: three load replies and one redraw
		// request.
		public void handleMessage(Message msg) {
			if (msg.what == Constants.GET_PERSONAL_ALL_LIST) {
				String result = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					// errcode and errmsg are read with getString, which throws when either is
					// missing. A missing value array makes length() throw. Both cases land in the
					// catch block and show the failure toast.
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// The list is cleared only on success. On an error code the old beans stay
						// and still go through the sort and header pass below.
						mAllpeopleList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							PeopleListBean people = new PeopleListBean();
							people.setId(jsonObj.optLong("userId"));
							people.setHeadImage(jsonObj.optString("identificationPhoto"));
							people.setRealName(jsonObj.optString("realName"));
							// The group name comes from Utils.getFirstSpell applied to the real
							// name, and it drives both the sort order and the group headers.
							people.setGroupName(Utils.getFirstSpell(people.getRealName()));
							people.setPerphone(jsonObj.optString("phone"));
							// Each fetched bean is compared by id with every entry of
							// mSelectedList, and a match ticks it. mCurSelectPeople ends up as the
							// last bean that matched, which in single-select is the one kept
							// person.
							if(mSelectedList != null){
								for(int j = 0; j < mSelectedList.size(); j++){
									if(people.getId() == mSelectedList.get(j).getId()){
										mCurSelectPeople = people;
										people.setIsSelect(true);
										break;
									}
								}
							}
							
							mAllpeopleList.add(people);
						}
					} else {
						Toast.makeText(PersonalListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PersonalListActivity.this, "获取人员列表失败！", Toast.LENGTH_SHORT).show();
				}
				
				// Sorting by group name puts equal names next to each other, so the header pass
				// below flags the first bean of each run. Collections.sort is stable, so people in
				// the same group keep the server's order.
				Comparator comp = new SortComparator();
				Collections.sort(mAllpeopleList, comp);
				// The index is reset and then found again, because sorting moves rows. Example: if
				// the chosen person lands at position 5 after the sort, mSelectIndex becomes 5.
				mAllpeopleAdapter.mSelectIndex = -1;
				int nSize = mAllpeopleList.size();
				List<String> groupNameList = new ArrayList<String>();
				for (int i = 0; i < nSize; i++) {
					String groupName = mAllpeopleList.get(i).getGroupName();
					// groupNameList records the names already seen, so only the first bean that
					// carries a name gets the header flag.
					if (!groupNameList.contains(groupName)) {
						groupNameList.add(groupName);
						mAllpeopleList.get(i).setIsGroupHead(true);
					}
					if (onlyOne && mCurSelectPeople.getId() > 0) {
						if (mAllpeopleList.get(i).getId() == mCurSelectPeople.getId()) {
							mAllpeopleAdapter.mSelectIndex = i;
						}
					}
				}
				mAllpeopleAdapter.notifyDataSetChanged();
				// Installed again after every load. Ticking any single person unticks the global
				// select-all box.
				mAllpeopleAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {		
					@Override
					public void onClick(int position, View convertView, ViewGroup parent) {
						cb_ischoose_all.setChecked(false);
					}
				});
				return;
			} else if (msg.what == Constants.GET_PERSONAL_LIST_BY_DEP) {
				String result = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// departmentName is read with getString, so a group without it throws and ends
					// the parse in the catch. users is read with optJSONArray.
					if ("0".equals(errcode)) {
						mDepartmentList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							String groupName = jsonObj.getString("departmentName");
							JSONArray jsonArr2 = jsonObj.optJSONArray("users");
							int nSize2 = jsonArr2.length();
							for (int j = 0; j < nSize2; j++) {
								JSONObject jsonObj2 = (JSONObject) jsonArr2.get(j);
								PeopleListBean people = new PeopleListBean();
								people.setId(jsonObj2.optLong("userId"));
								people.setHeadImage(jsonObj2.optString("identificationPhoto"));
								people.setRealName(jsonObj2.optString("realName"));
								people.setPerphone(jsonObj2.optString("phone"));
								people.setGroupName(groupName);
								if(mSelectedList != null){
									for(int k = 0; k < mSelectedList.size(); k++){
										if(people.getId() == mSelectedList.get(k).getId()){
											// A person who appears under two departments becomes
											// two separate beans, and both are ticked when their
											// id is in mSelectedList.
											mCurSelectPeople = people;
											people.setIsSelect(true);
											break;
										}
									}
								}
								mDepartmentList.add(people);
							}
						}					
					} else {
						Toast.makeText(PersonalListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PersonalListActivity.this, "获取人员列表失败！", Toast.LENGTH_SHORT).show();
				}
				
				// Nothing is sorted here: the nested loops append each department's users one
				// after another, so the first bean of each department gets the header.
				mDepartmentAdapter.mSelectIndex = -1;
				int nSize = mDepartmentList.size();
				List<String> groupNameList = new ArrayList<String>();
				for (int i = 0; i < nSize; i++) {
					String groupName = mDepartmentList.get(i).getGroupName();
					if (!groupNameList.contains(groupName)) {
						groupNameList.add(groupName);
						mDepartmentList.get(i).setIsGroupHead(true);
					}
					if (onlyOne && mCurSelectPeople.getId() > 0) {
						if (mDepartmentList.get(i).getId() == mCurSelectPeople.getId()) {
							mDepartmentAdapter.mSelectIndex = i;
						}
					}
				}
				mDepartmentAdapter.notifyDataSetChanged();
				// Expand, group select and single-select taps in DepartmentItemAdapter all report
				// here, and this redraw is what shows their changes.
				mDepartmentAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {			
					@Override
					public void onClick(int position, View convertView, ViewGroup parent) {
						mDepartmentAdapter.notifyDataSetChanged();
					}
				});
				return;
			} else if (msg.what == Constants.GET_PERSONAL_LIST_BY_JOB) {
				String result = (String) msg.obj;
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						mJobList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							String groupName = jsonObj.getString("positionName");
							JSONArray jsonArr2 = jsonObj.optJSONArray("users");
							int nSize2 = jsonArr2.length();
							for (int j = 0; j < nSize2; j++) {
								JSONObject jsonObj2 = (JSONObject) jsonArr2.get(j);
								PeopleListBean people = new PeopleListBean();
								people.setId(jsonObj2.optLong("userId"));
								people.setHeadImage(jsonObj2.optString("identificationPhoto"));
								people.setRealName(jsonObj2.optString("realName"));
								people.setPerphone(jsonObj2.optString("phone"));
								people.setGroupName(groupName);
								if(mSelectedList != null){
									for(int k = 0; k < mSelectedList.size(); k++){
										if(people.getId() == mSelectedList.get(k).getId()){
											mCurSelectPeople = people;
											people.setIsSelect(true);
											break;
										}
									}
								}
								mJobList.add(people);
							}
						}
					} else {
						Toast.makeText(PersonalListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PersonalListActivity.this, "获取人员列表失败！", Toast.LENGTH_SHORT).show();
				}
				
				// Same header and single-select index pass as for departments, applied to the
				// position list.
				mJobAdapter.mSelectIndex = -1;
				int nSize = mJobList.size();
				List<String> groupNameList = new ArrayList<String>();
				for (int i = 0; i < nSize; i++) {
					String groupName = mJobList.get(i).getGroupName();
					if (!groupNameList.contains(groupName)) {
						groupNameList.add(groupName);
						mJobList.get(i).setIsGroupHead(true);
					}
					if (onlyOne && mCurSelectPeople.getId() > 0) {
						if (mJobList.get(i).getId() == mCurSelectPeople.getId()) {
							mJobAdapter.mSelectIndex = i;
						}
					}
				}
				mJobAdapter.notifyDataSetChanged();
				mJobAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
					
					@Override
					public void onClick(int position, View convertView,
							ViewGroup parent) {
						mJobAdapter.notifyDataSetChanged();
					}
				});
				return;
			} else if(msg.what == Constants.OA_UPDATE_LIST_VIEW){
				// 更新列表界面
				if(lv_search.getVisibility() == View.VISIBLE){
					// Search is checked first because the tab layouts stay VISIBLE inside
					// ll_list_content while search hides that parent. Only the adapter on screen
					// is redrawn.
					mSearchAdapter.notifyDataSetChanged();
				}else if(ll_allpeople.getVisibility() == View.VISIBLE){
					mAllpeopleAdapter.notifyDataSetChanged();
				}else if(ll_department.getVisibility() == View.VISIBLE){
					mDepartmentAdapter.notifyDataSetChanged();
				}else if(ll_job.getVisibility() == View.VISIBLE){
					mJobAdapter.notifyDataSetChanged();
				}
				
			}
		}
	};

	// 人员列表数据请求 
	private boolean getPersonalList(String searchValue) {
		// 正在加载
		myProgressDialog =new MyProgressDialog(PersonalListActivity.this); 
		// Each call stores a new dialog in the field, and the handler dismisses whatever dialog
		// the field holds when a reply arrives.
		myProgressDialog.show();
		boolean isSycnPersonalList;
		try {
			// Request envelope: action, method and key at the top level, with the search
			// parameters nested as a JSON object under param. searchType "0" asks for the flat
			// list, "1" for departments and "2" for positions.
			Map<String,Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "user");
			jsonMap.put("method", "userList");
			
			jsonMap.put("key",ICallApplication.OA_KEY);
			
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("searchValue", searchValue);
			// Long.parseLong throws on a company id that is not numeric; the catch turns that into
			// a false return.
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("searchType", "0");
			
			jsonMap.put("param", new JSONObject(paramMap));
			
			JSONObject signJson = new JSONObject(jsonMap);
			
			// An empty search value is tagged GET_PERSONAL_ALL_LIST for the handler; any other
			// value is tagged SEARCH_PERSONAL_LIST.
			if(searchValue.isEmpty()){
				HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_PERSONAL_ALL_LIST, mRequstHandler);
			}else{
				HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.SEARCH_PERSONAL_LIST, mRequstHandler);
			}
			// true only means the request was passed to HttpRequestUtil; the outcome arrives later
			// at mRequstHandler. The callers on this screen ignore the return value.
			isSycnPersonalList = true;
		} catch (Exception e) {
			isSycnPersonalList = false;
		}
		return isSycnPersonalList;
	}
	
	// 人员列表数据请求 
	private boolean getPersonalListByDepartment() {
		// 正在加载
		myProgressDialog =new MyProgressDialog(PersonalListActivity.this); 
		// Same envelope as getPersonalList with searchType "1", and the reply is tagged
		// GET_PERSONAL_LIST_BY_DEP.
		myProgressDialog.show();
		boolean isSycnPersonalList;
		try {
			Map<String,Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "user");
			jsonMap.put("method", "userList");
			
			jsonMap.put("key",ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("searchValue", "");
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("searchType", "1");
			
			jsonMap.put("param", new JSONObject(paramMap));
			
			JSONObject signJson = new JSONObject(jsonMap);
			
			HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_PERSONAL_LIST_BY_DEP, mRequstHandler);
			isSycnPersonalList = true;
		} catch (Exception e) {
			isSycnPersonalList = false;
		}
		return isSycnPersonalList;
	}
	// 人员列表数据请求 
	private boolean getPersonalListByJob() {
		// 正在加载
		myProgressDialog =new MyProgressDialog(PersonalListActivity.this); 
		// Same envelope with searchType "2", and the reply is tagged GET_PERSONAL_LIST_BY_JOB.
		myProgressDialog.show();
		boolean isSycnPersonalList;
		try {
			Map<String,Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "user");
			jsonMap.put("method", "userList");
			jsonMap.put("key",ICallApplication.OA_KEY);
			
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("searchValue", "");
			paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
			paramMap.put("searchType", "2");
			
			jsonMap.put("param", new JSONObject(paramMap));
			
			JSONObject signJson = new JSONObject(jsonMap);
			
			HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_PERSONAL_LIST_BY_JOB, mRequstHandler);
			isSycnPersonalList = true;
		} catch (Exception e) {
			isSycnPersonalList = false;
		}
		return isSycnPersonalList;
	}
	
	// 全部人员适配器  带索引
	class AllpeopleItemAdapter extends BaseAdapter {
		/**
		 * Draws the sorted flat list and shows a group strip above each bean flagged as a group
		 * head. It reads the activity's own list object, so refills by the handler appear after
		 * notifyDataSetChanged.
		 */
		private List<PeopleListBean> list = null;
		private Context context;
		private ListItemBtnClickListener listItemBtnClickListener = null;
		/**
		 * The position of the single chosen row in list, or -1 for none. It is set by the handler
		 * after a load and by row taps, and the confirm button reads it.
		 */
		public int mSelectIndex = -1;
	
		public AllpeopleItemAdapter(Context context, List<PeopleListBean> list) {
			this.list = list;
			this.context = context;
		}
		
		public ListItemBtnClickListener getListItemBtnClickListener() {
			return listItemBtnClickListener;
		}

		public void setListItemBtnClickListener(ListItemBtnClickListener listItemBtnClickListener) {
			this.listItemBtnClickListener = listItemBtnClickListener;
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
		public long getItemId(final int position) {
			// Row ids are simply positions.
			return position;
		}
	
		@Override
		public View getView(final int position,View convertView, final ViewGroup parent) {
			final PeopleListBean bean = (PeopleListBean) getItem(position);
			final ViewHolder_Group_Item holder;
			if(convertView == null){
				// Rows are inflated once and their child views cached in the tag. Because rows are
				// recycled, the code below sets every visibility and listener on each call.
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_list_item_tag, null);
				holder = new ViewHolder_Group_Item();
				// 组布局
				holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
				// 对象布局
				holder.img_people_pic = (ImageView) convertView.findViewById(R.id.img_people_pic);
				holder.tev_people_name = (TextView) convertView.findViewById(R.id.tev_people_name);
				holder.cb_ischoose = (CheckBox) convertView.findViewById(R.id.cb_ischoose);
				holder.tev_group_name = (TextView) convertView.findViewById(R.id.tev_group_name);
				holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder_Group_Item) convertView.getTag();
			}
			
			if(onlyOne){
				if(position == mSelectIndex){
					holder.iv_isSelect.setVisibility(View.VISIBLE);
				}else{
					holder.iv_isSelect.setVisibility(View.GONE);
				}
				// Toggle: tapping another row selects it, and tapping the chosen row clears it.
				// Example: with mSelectIndex at 2, tapping row 2 sets it to -1 and
				// mCurSelectPeople to a new empty bean. The redraw is posted through the handler
				// as OA_UPDATE_LIST_VIEW.
				holder.ll_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mSelectIndex != position){
							mSelectIndex = position;
							mCurSelectPeople = list.get(mSelectIndex);
						}else{
							mCurSelectPeople = new PeopleListBean();
							mSelectIndex = -1;
						}
						Message msg = new Message();
						msg.what = Constants.OA_UPDATE_LIST_VIEW;
						mRequstHandler.sendMessage(msg);
					}
				});
				holder.cb_ischoose.setVisibility(View.GONE);
			}else{
				holder.iv_isSelect.setVisibility(View.GONE);
				holder.cb_ischoose.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder_Group_Item item = holder;
			// Bound again on every getView because a recycled row now shows a different position.
			// It copies the checkbox state into the bean and then calls the listener, which
			// unticks the global select-all box.
			holder.cb_ischoose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bCheck = item.cb_ischoose.isChecked();
					list.get(position).setIsSelect(bCheck);
					if (listItemBtnClickListener != null) {
						listItemBtnClickListener.onClick(position, null, parent);
					}
				}
			});
			
			String image = bean.getHeadImage();
			// StringUtils.isEmpty is true for null or "". A stored photo path is appended to a
			// fixed base address; otherwise the placeholder drawable is shown.
			if (!StringUtils.isEmpty(image)) {
				Utils.displayImage(holder.img_people_pic, "http://oa-server.example/files" + image);
			} else {
				holder.img_people_pic.setImageResource(R.drawable.img_organization_adapter_child);
			}
			String name = bean.getRealName();
			holder.tev_people_name.setText(name);
			
			
			String groupName = bean.getGroupName();
			if (bean.getIsGroupHead()) {
				holder.tev_group_name.setText(groupName);
				holder.ll_group.setVisibility(View.VISIBLE);
			}else{
				holder.ll_group.setVisibility(View.GONE);
			}
			
			// setChecked does not fire the OnClickListener, so filling in the state here does not
			// write back to the bean.
			holder.cb_ischoose.setChecked(bean.getIsSelect());
			return convertView;
		}
		public void setList(List<PeopleListBean> list) {
			this.list = list;
		}
		class ViewHolder_Group_Item {
			LinearLayout ll_group, ll_content;
			// 对象布局
			ImageView img_people_pic, iv_isSelect;
			TextView tev_people_name, tev_group_name;
			CheckBox cb_ischoose;
		}
	}
	
	// 按组织分组adapt
	class DepartmentItemAdapter extends BaseAdapter {
		/**
		 * Each row has a group part and a person part. The group part is shown only on header
		 * beans, so group controls are only clicked at the first position of a group, and their
		 * loops walk forward from there until the group name changes.
		 */
		private List<PeopleListBean> list = null;
		private Context context;
		private ListItemBtnClickListener listItemBtnClickListener = null;
		public int mSelectIndex = -1;
	
		public DepartmentItemAdapter(Context context, List<PeopleListBean> list) {
			this.list = list;
			this.context = context;
		}
		
		public ListItemBtnClickListener getListItemBtnClickListener() {
			return listItemBtnClickListener;
		}

		public void setListItemBtnClickListener(ListItemBtnClickListener listItemBtnClickListener) {
			this.listItemBtnClickListener = listItemBtnClickListener;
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
		public long getItemId(final int position) {
			return position;
		}
	
		@Override
		public View getView(final int position,View convertView, final ViewGroup parent) {
			final PeopleListBean bean = (PeopleListBean) getItem(position);
			final ViewHolder_Child_Item holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_list_item_department, null);
				holder = new ViewHolder_Child_Item();
				
				// 组布局
				holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
				holder.cb_expand = (CheckBox) convertView.findViewById(R.id.cb_expand);
				holder.tev_group_name = (TextView) convertView.findViewById(R.id.tev_group_name);
				holder.cb_ischoose_all = (CheckBox) convertView.findViewById(R.id.cb_ischoose_all);
				
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.img_people_pic = (ImageView) convertView.findViewById(R.id.img_people_pic);
				holder.tev_people_name = (TextView) convertView.findViewById(R.id.tev_people_name);
				holder.cb_ischoose = (CheckBox) convertView.findViewById(R.id.cb_ischoose);
				holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			
			// Single-select hides both checkboxes. A row tap toggles the chosen row as in the flat
			// list, but the redraw goes through listItemBtnClickListener instead of the handler.
			if(onlyOne){
				if(mSelectIndex == position){
					holder.iv_isSelect.setVisibility(View.VISIBLE);
				}else{
					holder.iv_isSelect.setVisibility(View.GONE);
				}
				holder.cb_ischoose_all.setVisibility(View.GONE);
				holder.cb_ischoose.setVisibility(View.GONE);
				holder.ll_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mSelectIndex != position){
							mSelectIndex = position;
							mCurSelectPeople = list.get(mSelectIndex);
						}else{
							mSelectIndex = -1;
							mCurSelectPeople = new PeopleListBean();
						}
						if (listItemBtnClickListener != null) {
							listItemBtnClickListener.onClick(position, null, parent);
						}
					}
				});
			}else{
				holder.cb_ischoose_all.setVisibility(View.VISIBLE);
				holder.cb_ischoose.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder_Child_Item item = holder;
			// Sets the expand flag on this bean and on every following bean with the same group
			// name. Example: a group at positions 4 to 7 clicked at 4 updates 4 through 7 and
			// stops at 8.
			holder.cb_expand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bCheck = item.cb_expand.isChecked();
					int nSize = list.size();
					for (int i = position; i < nSize; i++) {
						if (bean.getGroupName().equals(list.get(i).getGroupName())) {
							list.get(i).setIsExpand(bCheck);
						} else {
							break;
						}
					}
					if (listItemBtnClickListener != null) {
						listItemBtnClickListener.onClick(position, null, parent);
					}
				}
			});
			
			// Tapping the group name flips the expand checkbox and gives the whole group the
			// opposite of its previous state.
			holder.tev_group_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bCheck = item.cb_expand.isChecked();
					item.cb_expand.setChecked(!bCheck);
					int nSize = list.size();
					for (int i = position; i < nSize; i++) {
						if (bean.getGroupName().equals(list.get(i).getGroupName())) {
							list.get(i).setIsExpand(!bCheck);
						} else {
							break;
						}
					}
					if (listItemBtnClickListener != null) {
						listItemBtnClickListener.onClick(position, null, parent);
					}
				}
			});
			
			// Ticks or unticks every person in the group and sets their select-all flags to match,
			// which keeps the group box's state on the header bean.
			holder.cb_ischoose_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelectAll = item.cb_ischoose_all.isChecked();
					int nSize = list.size();
					for (int i = position; i < nSize; i++) {
						if (bean.getGroupName().equals(list.get(i).getGroupName())) {
							list.get(i).setIsSelect(isSelectAll);
							list.get(i).setIsSelectAll(isSelectAll);
						} else {
							break;
						}
					}
					if (listItemBtnClickListener != null) {
						listItemBtnClickListener.onClick(position, null, parent);
					}
				}
			});
			
			// Ticking one person clears the select-all flag on this bean and on the later beans of
			// the same group.
			holder.cb_ischoose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bCheck = item.cb_ischoose.isChecked();
					list.get(position).setIsSelect(bCheck);
					int nSize = list.size();
					for (int i = position; i < nSize; i++) {
						if (bean.getGroupName().equals(list.get(i).getGroupName())) {
							list.get(i).setIsSelectAll(false);
						} else {
							break;
						}
					}
					
					if (listItemBtnClickListener != null) {
						listItemBtnClickListener.onClick(position, null, parent);
					}
				}
			});
			
			String image = bean.getHeadImage();
			if (!StringUtils.isEmpty(image)) {
				Utils.displayImage(holder.img_people_pic, "http://oa-server.example/files" + image);
			} else {
				holder.img_people_pic.setImageResource(R.drawable.img_organization_adapter_child);
			}
			String name = bean.getRealName();
			holder.tev_people_name.setText(name);
			
			
			String groupName = bean.getGroupName();
			if (bean.getIsGroupHead()) {
				holder.tev_group_name.setText(groupName);
				holder.ll_group.setVisibility(View.VISIBLE);
				// The group select-all box shows the header bean's select-all flag.
				holder.cb_ischoose_all.setChecked(bean.getIsSelectAll());
			}else{
				holder.ll_group.setVisibility(View.GONE);
			}
			// A collapsed bean hides only its person part; a header bean still shows its group
			// strip, so the group stays visible and can be expanded again.
			holder.cb_expand.setChecked(list.get(position).getIsExpand());
			if(bean.getIsExpand()){
				holder.ll_content.setVisibility(View.VISIBLE);
			}else{
				holder.ll_content.setVisibility(View.GONE);
			}
			holder.cb_ischoose.setChecked(bean.getIsSelect());
			
			return convertView;
		}
		public void setList(List<PeopleListBean> list) {
			this.list = list;
		}
		class ViewHolder_Child_Item {
			// 组布局
			LinearLayout ll_group, ll_content;
			CheckBox cb_expand, cb_ischoose, cb_ischoose_all;
			TextView  tev_group_name, tev_people_name;
			ImageView  img_people_pic, iv_isSelect;
		}
	}
	
	/**
	 * Draws the search results without group strips. In multi-select, ticks here also update
	 * mSelectedList directly, because while searching the confirm button returns mSelectedList.
	 */
	class SearchItemAdapter extends BaseAdapter {
		private List<PeopleListBean> list = null;
		private Context context;
		public int mSelectIndex = -1;
	
		public SearchItemAdapter(Context context, List<PeopleListBean> list) {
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
		public long getItemId(final int position) {
			return position;
		}
	
		@Override
		public View getView(final int position,View convertView, final ViewGroup parent) {
			final ViewHolder_Group_Item holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_list_item, null);
				holder = new ViewHolder_Group_Item();
				// 对象布局
				holder.img_people_pic = (ImageView) convertView.findViewById(R.id.img_people_pic);
				holder.tev_people_name = (TextView) convertView.findViewById(R.id.tev_people_name);
				holder.cb_ischoose = (CheckBox) convertView.findViewById(R.id.cb_ischoose);
				holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
				holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder_Group_Item) convertView.getTag();
			}
			if(onlyOne){
				if(position == mSelectIndex){
					holder.iv_isSelect.setVisibility(View.VISIBLE);
				}else{
					holder.iv_isSelect.setVisibility(View.GONE);
				}
				holder.rl_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mSelectIndex != position){
							mSelectIndex = position;
							mCurSelectPeople = list.get(mSelectIndex);
						}else{
							mSelectIndex = -1;
							mCurSelectPeople = new PeopleListBean();
						}
						Message msg = new Message();
						msg.what = Constants.OA_UPDATE_LIST_VIEW;
						mRequstHandler.sendMessage(msg);
					}
				});
				holder.cb_ischoose.setVisibility(View.GONE);
			}else{
				holder.iv_isSelect.setVisibility(View.GONE);
				holder.cb_ischoose.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder_Group_Item item = holder;
			holder.cb_ischoose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bCheck = item.cb_ischoose.isChecked();
					list.get(position).setIsSelect(bCheck);
					// Unticking removes the first entry with the same id, and ticking appends the
					// bean. Example: unticking B, which was copied in on entering search, removes
					// B from mSelectedList; ticking it again appends it at the end.
					if(!list.get(position).getIsSelect()){
						for(int i = 0; i < mSelectedList.size(); i++){
							if(mSelectedList.get(i).getId() == list.get(position).getId()){
								mSelectedList.remove(i);
								break;
							}
						}
					}else{
						mSelectedList.add(list.get(position));
					}
				}
			});
			
			String image = list.get(position).getHeadImage();
			if (!StringUtils.isEmpty(image)) {
				Utils.displayImage(holder.img_people_pic, "http://oa-server.example/files" + image);
			} else {
				holder.img_people_pic.setImageResource(R.drawable.img_organization_adapter_child);
			}
			String name = list.get(position).getRealName();
			holder.tev_people_name.setText(name);
			holder.cb_ischoose.setChecked(list.get(position).getIsSelect());
			
			return convertView;
		}
		public void setList(List<PeopleListBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		class ViewHolder_Group_Item {
			RelativeLayout rl_content;
			// 对象布局
			ImageView img_people_pic, iv_isSelect;
			TextView tev_people_name;
			CheckBox cb_ischoose;
		}
	}	
	
	/**
	 * 人员排序比较器，按分组名排序
	 */
	public class SortComparator implements Comparator {
		/**
		 * Compares group names with String.compareTo, which orders them by UTF-16 code unit; a
		 * bean with a null group name makes the call throw.
		 */
		@Override
		public int compare(Object itemleft, Object itemright) {
			return ((PeopleListBean) itemleft).getGroupName().compareTo(((PeopleListBean) itemright).getGroupName());
		}
	}
	
}
