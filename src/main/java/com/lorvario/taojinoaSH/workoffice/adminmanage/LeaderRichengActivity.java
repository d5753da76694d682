/*
 * Lists leaders grouped by department in an expandable list, filled from a single
 * "memorandum"/"getLeader" request sent on creation whose reply arrives on mHandler. Typing in the
 * search box hides the grouped list and shows a flat list of leaders whose names contain the text,
 * drawn from allList. Tapping a person in either list opens RichengResultActivity with that
 * person's name and id as "Uname" and "Uid". departList and orgName are passed to
 * DepartExpandableAdapter by reference, so the adapter reads exactly what the handler put into
 * them.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击领导时，进入该领导的日程
 *
 */

public class LeaderRichengActivity extends BaseActivity implements View.OnClickListener{
	private  LinearLayout ll_back;
	private TextView title_name;
	private ExpandableListView lv_leaderricheng;
	private DepartExpandableAdapter departAdapter;
	private EditText et_leaderricheng_search;
	private ListView lsv_search;
	private MyItemAdapter myItemAdapter;
	/**
	 * Group order for the expandable list; each entry is also a key into orgName.
	 */
	private ArrayList<String> departList = new ArrayList<String>(); // 部门的名字  
	/**
	 * Maps a department name to its leaders; a department with no users maps to null, which the
	 * adapter counts as zero children.
	 */
	private HashMap<String, ArrayList<OrganizationInfo>> orgName = new HashMap<String, ArrayList<OrganizationInfo>>();
	private ArrayList<OrganizationInfo> orList = new ArrayList<OrganizationInfo>();;
	/**
	 * Flat list of every leader from the last successful reply, cleared before each rebuild and
	 * scanned by the search box.
	 */
	private ArrayList<OrganizationInfo> allList = new ArrayList<OrganizationInfo>();
	/**
	 * Holds the matches for the current search text; it is cleared and refilled on every text
	 * change.
	 */
	private ArrayList<OrganizationInfo> mSearchArrayList = new ArrayList<OrganizationInfo>();
	/**
	 * Used together with isPause to reselect a child row after the grouped list is rebuilt.
	 */
	private int GroupPos = 0, ChildPos = 0;
	private boolean isPause=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderricheng);
		findView();
		getFixedDetail();
	}

	private void findView() {		
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			title_name=(TextView)findViewById(R.id.title_name);
			et_leaderricheng_search=(EditText)findViewById(R.id.et_leaderricheng_search);
			lv_leaderricheng=(ExpandableListView)findViewById(R.id.lv_leaderricheng);
			lsv_search=(ListView)findViewById(R.id.lsv_search);
			title_name.setText("领导日程");
			ll_back.setOnClickListener(this);
			
			  
			et_leaderricheng_search.addTextChangedListener(new TextWatcher() {				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Matching is a case-sensitive substring test on the trimmed text, so "Li"
					// matches "Li Ming" but not "li ming".
					String mEidtText = et_leaderricheng_search.getText().toString().trim();
					if(!TextUtils.isEmpty(mEidtText)) {
						lv_leaderricheng.setVisibility(View.GONE);
						lsv_search.setVisibility(View.VISIBLE);
						mSearchArrayList.clear();
						if(allList.size() > 0) {
							for(int k=0; k<allList.size(); k++) {
								if(allList.get(k).getPersonal_name().contains(mEidtText)) {
									mSearchArrayList.add(allList.get(k));
								}
							}
						}
						// A new adapter is built over the same mSearchArrayList on every
						// keystroke, so the shown rows always reflect the refill above.
						myItemAdapter = new MyItemAdapter(LeaderRichengActivity.this, mSearchArrayList);
						lsv_search.setAdapter(myItemAdapter);
					} else {
						// Clearing the text brings back the grouped list; the last search results
						// stay in memory but are hidden.
						lv_leaderricheng.setVisibility(View.VISIBLE);
						lsv_search.setVisibility(View.GONE);
					}
				}
			});
			lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from the list's own adapter, so it matches the row the user
					// actually tapped.
					OrganizationInfo mOrganizationInfo =  (OrganizationInfo) ((Adapter) parent.getAdapter())
							.getItem(position);
					String Uid = mOrganizationInfo.getUserId();
					String Uname = mOrganizationInfo.getPersonal_name();
					
					Intent intent = new Intent();
					intent.setClass(LeaderRichengActivity.this, RichengResultActivity.class);					
					intent.putExtra("Uname", Uname);
					intent.putExtra("Uid", Uid);
					startActivity(intent);
				}
			});
			  
	     	lv_leaderricheng.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {

					OrganizationInfo infor = (OrganizationInfo) departAdapter.getChild(
							groupPosition, childPosition);
					
					String Uid = infor.getUserId();
					String Uname = infor.getPersonal_name();
					
					Intent intent = new Intent();
					intent.setClass(LeaderRichengActivity.this, RichengResultActivity.class);					
					intent.putExtra("Uname", Uname);
					intent.putExtra("Uid", Uid);
					startActivity(intent);
					// Returning true marks the click as handled by this listener.
					return true;
				}
			});
	}
	
	/**
	 * The body is one JSON object holding action, method and credentials, with a nested "param"
	 * object carrying companyId, the logged-in userId and an empty userName. Constants.MY_LEAD
	 * serves as the request tag and as the msg.what that mHandler checks.
	 */
	private void getFixedDetail() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "memorandum");
		reqParamMap.put("method", "getLeader");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put("companyId",ICallApplication.companyID);
		temp.put("userId",ICallApplication.oaloginID);
		temp.put("userName","");
		reqParamMap.put("param", new JSONObject(temp));
		   JSONObject signJson = new JSONObject(reqParamMap);
		   HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.MY_LEAD,
	                mHandler);
	}
	/**
	 * Receives the raw reply string in msg.obj and rebuilds the grouped list from it; other
	 * message codes are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constants.MY_LEAD){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only errcode "0" rebuilds the list. Any other code, or a JSONException from
					// a missing key or bad JSON, leaves the current list as it is.
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						allList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for(int i = 0;i<jsonArr.length();i++){
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							String department = jsonObj.optString("departmentName");
							JSONArray array = jsonObj.getJSONArray("users");						
								
							ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
							
							
							// Departments with an empty name are skipped. Example: a reply with
							// "A" (2 users), "" (1 user) and "B" (0 users) gives departList [A,
							// B], orgName A to a list of 2 and B to null, and 2 entries in
							// allList.
							if(!department.equals("")&&array.length()>0){
								for(int j = 0;j<array.length();j++){
									JSONObject obj = array.getJSONObject(j);
									OrganizationInfo organization = new OrganizationInfo();
									organization.setImage(obj.optString("head"));
									organization.setPersonal_name(obj.optString("userName"));
									organization.setUserId(obj.optString("userId"));
									organiList.add(organization);
									// The same OrganizationInfo instance goes into the department
									// list, orList and allList, so search rows and grouped rows
									// refer to identical objects.
									orList.add(organization);									
									allList.add(organization);
								}
									orgName.put(department,organiList);
									
									departList.add(department);
									
							}
							if(!department.equals("")&&array.length()==0){
								orgName.put(department, null);
								departList.add(department);
							}
						}
						// The adapter is built only after the loop, so it wraps the fully filled
						// shared collections.
						departAdapter = new DepartExpandableAdapter(departList,orgName);
						lv_leaderricheng.setAdapter(departAdapter);
						int groupCount = departAdapter.getGroupCount();   
						// Every group is expanded so all leaders are visible without tapping a
						// department.
						for(int i=0; i<groupCount; i++) {   
						         lv_leaderricheng.expandGroup(i);   
						}   
						if(isPause) {
				        	lv_leaderricheng.setSelectedChild(GroupPos, ChildPos, true);
				        }
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Department groups come from departName in list order, and each group's children come from
	 * org under that name; group and child ids are their positions.
	 */
	public class DepartExpandableAdapter extends BaseExpandableListAdapter {

		private ArrayList<String> departName;
		private HashMap<String, ArrayList<OrganizationInfo>> org;
		
		public DepartExpandableAdapter(ArrayList<String> departName,HashMap<String, ArrayList<OrganizationInfo>> org){
			this.departName = departName;
			this.org = org;
		}
		
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = departName.get(groupPosition);
			// This lookup expects a non-null list for the group; getChildrenCount reports 0 for
			// null entries, so such groups show no child rows.
			return org.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.leaderricheng_adapter_child_item, null);
			ImageView head = (ImageView) view.findViewById(R.id.img_personal_pic);
			TextView name = (TextView) view.findViewById(R.id.tev_personal_name);
			
			// This null check covers departments that came back with no users.
			if(org.get(departName.get((groupPosition)))!=null){
				name.setText(org.get(departName.get((groupPosition))).get(childPosition).getPersonal_name());
				org.get(departName.get((groupPosition))).get(childPosition).getPersonal_sex();
				// The picture address is a fixed base address with the person's "head" value
				// appended.
				Utils.displayImage(head, 
						"http://server.example/app"+org.get(departName.get((groupPosition))).get(childPosition).getImage());
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = departName.get(groupPosition);
			int size = 0;
			if (org.get(key) != null) {
				size = org.get(key).size();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return departName.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return departName.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_orgnization_group, null);
			ImageView Gimage = (ImageView) view.findViewById(R.id.group_img_manageroffice);
			TextView name = (TextView) view.findViewById(R.id.group_name);
			name.setText(departName.get(groupPosition));
			// An expanded group shows arrow_close and a collapsed group shows arrow_open.
			if (isExpanded) {// true is Expanded or false is not isExpanded 
				Gimage.setBackgroundResource(R.drawable.arrow_close);
			} else {
				Gimage.setBackgroundResource(R.drawable.arrow_open);
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Backs the flat search list. It keeps a reference to the list it was given, so later changes
	 * to that list show on the next redraw.
	 */
	class MyItemAdapter extends BaseAdapter {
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder = null;
			// The first inflation caches the row's views in a holder stored as the tag; recycled
			// rows read the holder back instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.leader_searched_child_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_personal_name = (TextView) convertView
						.findViewById(R.id.tev_personal_name);
				holder.img_personal_pic = (ImageView) convertView
						.findViewById(R.id.img_personal_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			OrganizationInfo bean = (OrganizationInfo) getItem(position);
			holder.tev_personal_name.setText(bean.getPersonal_name());
			// Uses the same base-address-plus-"head" rule as the grouped list's child rows.
			Utils.displayImage(holder.img_personal_pic, 
					"http://server.example/app"+bean.getImage());

			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_personal_name,tev_personal_number,tev_personal_job;
			ImageView img_personal_sex,img_personal_pic;
			LinearLayout lel_tiaozhuan;
		}
		/**
		 * Swaps the backing list without notifying the list view itself.
		 */
		public void setList(List<OrganizationInfo> list) {
			this.list = list;
		}

	}

	/**
	 * The back bar is the only view registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
	}
}
