/*
 * Shows the signed-in user's project missions in a pull-to-refresh expandable list, grouped by
 * project, in one of two modes chosen by the ccMy flag: own missions filtered by a state id, or
 * missions from the findCCMission method. Each load builds a JSON request and sends it through
 * HttpRequestUtil.OAGetMethod with a message code. The reply comes back to the single handler,
 * which parses it into projectList and missionMap and sets a fresh adapter over them. The same
 * handler also receives choices from the title menu and the state dialog, and the subordinate list
 * reply, which swaps the mission area for a list of subordinates. Loading starts in onResume, so
 * it repeats each time the screen returns to the front.
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.workoffice.adapter.MySubordinateAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.mymission.bean.MyMissionProjectBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.TaskDetailActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.ProjectTaskTypeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view state, the parsed data and the handler that every request and dialog in this
 * screen reports back to; the two inner adapters read the activity's collections and inflate their
 * rows through its getSystemService.
 */
@SuppressLint("HandlerLeak")
public class MyMissionBaseAvtivity extends Activity implements View.OnClickListener, XExpandableListView.IXListViewListener {

	private Context context;
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_mymission;
	private RelativeLayout rl_mymission;
	private ImageView iv_mymission;
	private RelativeLayout rl_mission;
	private TextView tv_cc_mymission;
	private ImageView iv_cc_mymission;
	private RelativeLayout rl_cc_mymission;
	private TextView tv_mymission_type;
	private XExpandableListView mymissionEListView;
	/**
	 * Choices for the state dialog; getType refills it just before each dialog is shown.
	 */
	private List<ProjectTaskBean> taskList = new ArrayList<ProjectTaskBean>();
	/**
	 * Groups of the mission list, one per project in the latest reply. The adapters keep this same
	 * list object, so clearing it in the handler also empties the data of the adapter still on
	 * screen until the new one is set.
	 */
	private List<MyMissionProjectBean> projectList = new ArrayList<MyMissionProjectBean>();
	/**
	 * Missions per project, keyed by projectId. If a reply holds the same projectId twice, the
	 * later missions list replaces the earlier one and both groups show it.
	 */
	private Map<String, List<ProjectTaskDetailsBean>> missionMap = new HashMap<String, List<ProjectTaskDetailsBean>>();
	/**
	 * False for own missions, true for the CC mode; it picks the request in onResume and
	 * onRefresh, and the handler drops replies that belong to the other mode.
	 */
	private boolean ccMy = false;
	private MyMissionAdapter adapter;
	private CCMyMissionAdapter Cadapter;
	/**
	 * Parsed subordinates; cleared and refilled on each subordinate reply and shared with
	 * mAdapter.
	 */
	private ArrayList<MySubordinateValue> beanValueList = new ArrayList<MySubordinateValue>();
	/**
	 * Created on the first subordinate reply and afterwards only given the new list, so the
	 * ListView keeps one adapter.
	 */
	private MySubordinateAdapter mAdapter;
	private ListView lv_my_subordinate;
	private LinearLayout ll_my_mission;
	private LinearLayout ll_title;
	private Button btn_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_mymission);
		context = this;
		// No data is requested here; the first load runs in onResume, which follows onCreate.
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的任务");
		tv_mymission = (TextView) findViewById(R.id.tv_mymission);
		rl_mymission = (RelativeLayout) findViewById(R.id.rl_mymission);
		rl_mymission.setOnClickListener(this);
		iv_mymission = (ImageView) findViewById(R.id.iv_mymission);
		rl_mission = (RelativeLayout) findViewById(R.id.rl_mission);
		rl_mission.setOnClickListener(this);
		tv_cc_mymission = (TextView) findViewById(R.id.tv_cc_mymission);
		iv_cc_mymission = (ImageView) findViewById(R.id.iv_cc_mymission);
		rl_cc_mymission = (RelativeLayout) findViewById(R.id.rl_cc_mymission);
		rl_cc_mymission.setOnClickListener(this);
		tv_mymission_type = (TextView) findViewById(R.id.tv_mymission_type);
		mymissionEListView = (XExpandableListView) findViewById(R.id.mymissionEListView);
		lv_my_subordinate = (ListView) findViewById(R.id.lv_my_subordinate);
		ll_my_mission = (LinearLayout) findViewById(R.id.ll_my_mission);
		// Pull-to-refresh calls onRefresh; load-more is switched off here.
		mymissionEListView.setPullRefreshEnable(true);
		mymissionEListView.setPullLoadEnable(false);
		mymissionEListView.setXListViewListener(this);
		lv_my_subordinate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The item comes from the list's own adapter, so it is the MySubordinateValue at
				// that position, passed whole as a Serializable to OneMissionActivity under the
				// key MySubordinateValue.
				MySubordinateValue bean = (MySubordinateValue) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, OneMissionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MySubordinateValue", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current mode each time the activity returns to the front, for example after
		// TaskDetailActivity closes, so changes made there show in the list.
		if(ccMy){
			getCCMyMission();
		}else{
			getMyMission(state);
		}
	}
	/**
	 * State filter sent with findMyMission. It starts at 5, the id getType gives the first dialog
	 * entry, and only the 1002 message changes it, so the filter survives switching modes and
	 * refreshing.
	 */
	private String state = "5";
	/**
	 * Sends the findMyMission request for the current user. The outer JSON carries action, method,
	 * key and username, while userId and state go in the nested param object. The reply is handled
	 * in handler under FIND_MY_MISSION.
	 */
	private void getMyMission(String state) {
		//组拼json字符串
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "findMyMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		//获取业务参数param
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("state", state);
		//把param封装至params中
		paramsMap.put("param",new JSONObject(paramMap));
		//把整个map封装到jsonObject中
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FIND_MY_MISSION, handler);
	}
	/**
	 * Like getMyMission but with the findCCMission method and no state, so the CC mode has no
	 * filter; its reply is handled under CC_MY_MISSION.
	 */
	private void getCCMyMission() {
		//组拼json字符串
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "findCCMission");
		paramsMap.put("key", ICallApplication.key );
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		//获取业务参数param
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		//把param封装至params中
		paramsMap.put("param",new JSONObject(paramMap));
		//把整个map封装到jsonObject中
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.CC_MY_MISSION, handler);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_title:
			// The ids 1106 and 1107 given to the menu entries are the message codes the handler
			// checks for these two choices.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(1106,"我的任务"));
			list.add(new StringValue(1107,"下属任务"));
			// The dialog gets the handler, which is how a chosen entry reaches handleMessage.
			SelectShowDialog dialog = new SelectShowDialog(context,handler,list);
			dialog.show();;
			break;
			
		case R.id.btn_search:
			// Opens the search screen for the signed-in user, passing userId and realName as
			// extras.
			Intent intent=new Intent(context, MyMissionSearchActivity.class);
			intent.putExtra("userId", ICallApplication.oaloginID);
			intent.putExtra("realName", ICallApplication.realName);
			startActivity(intent);
			break;
		case R.id.rl_mission:
			// Switches to own missions: the type bar shows again, this tab gets the #7bc33b
			// highlight and the CC tab goes to #444443 before the list reloads with the kept
			// state.
			ccMy = false;
			rl_mymission.setVisibility(View.VISIBLE);
			tv_mymission.setTextColor(Color.parseColor("#7bc33b"));
			iv_mymission.setVisibility(View.VISIBLE);
			tv_cc_mymission.setTextColor(Color.parseColor("#444443"));
			iv_cc_mymission.setVisibility(View.INVISIBLE);
			getMyMission(state);
			break;
		case R.id.rl_mymission:
			// The list is rebuilt before the dialog is made, since the dialog is given taskList
			// itself.
			getType();
			ProjectTaskTypeDialog dialog2 = new ProjectTaskTypeDialog(context, taskList, handler);
			dialog2.show();
			break;
		case R.id.rl_cc_mymission:
			// Switching to CC hides the type bar with GONE, so it takes no space, as
			// getCCMyMission sends no state.
			ccMy = true;
			rl_mymission.setVisibility(View.GONE);
			tv_mymission.setTextColor(Color.parseColor("#444443"));
			iv_mymission.setVisibility(View.INVISIBLE);
			tv_cc_mymission.setTextColor(Color.parseColor("#7bc33b"));
			iv_cc_mymission.setVisibility(View.VISIBLE);
			getCCMyMission();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Single handler for every reply and dialog choice in this screen, told apart by msg.what; it
	 * is bound to the looper of the thread that constructs the activity, so views can be changed
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Own-missions reply. The ccMy check drops it if the user moved to the CC tab before
			// it came back, so a late reply cannot overwrite the CC list.
			if(msg.what == Constants.FIND_MY_MISSION){
				if(ccMy) return;
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// errcode 0 means success; any other value shows errmsg in a toast and keeps
					// the list as it was. A reply that is not valid JSON, or lacks a key read
					// here, is caught below and only logged.
					if (errorCode.equals("0")) {
						JSONArray valueArray = js.getJSONArray("value");
						// Both collections are cleared before parsing so they hold only this
						// reply; an empty value array leaves zero groups.
						projectList.clear();
						missionMap.clear();
						for(int i = 0;i < valueArray.length();i++){
							JSONObject valueObject = valueArray.getJSONObject(i);
							MyMissionProjectBean bean = new MyMissionProjectBean();
							bean.setProjectId(valueObject.getString("projectId"));
							bean.setProjectName(valueObject.getString("projectName"));
							// The percentage comes from schedule1; getGroupView later parses it as
							// an integer to pick the progress image.
							bean.setSchedule(valueObject.getString("schedule1"));
							projectList.add(bean);
							JSONArray missionArray = valueObject.getJSONArray("missions");
							List<ProjectTaskDetailsBean> missionList = new ArrayList<ProjectTaskDetailsBean>();
							for(int j = 0;j < missionArray.length();j++){
								JSONObject missionObject = missionArray.getJSONObject(j);
								ProjectTaskDetailsBean projectTaskDetailsBean = new ProjectTaskDetailsBean();
								projectTaskDetailsBean.setMissionId(missionObject.getString("missionId"));
								projectTaskDetailsBean.setMissionName(missionObject.getString("missionName"));
								projectTaskDetailsBean.setUserName(missionObject.getString("missionUserName"));
								projectTaskDetailsBean.setEnd(missionObject.getString("end"));
								projectTaskDetailsBean.setStateId(missionObject.getString("stateId"));
								missionList.add(projectTaskDetailsBean);
							}
							missionMap.put(valueObject.getString("projectId"), missionList);
						}
						// A new adapter is set each time rather than notifying the old one; it
						// shares projectList and missionMap with the activity.
						adapter = new MyMissionAdapter(projectList, missionMap);
						mymissionEListView.setAdapter(adapter);
						int groupCount = adapter.getGroupCount();
						// Every group is expanded after the adapter is set, so all missions show
						// without tapping; for 3 projects this calls expandGroup with 0, 1 and 2.
						for (int i = 0; i < groupCount; i++) {
							mymissionEListView.expandGroup(i);
						}
						onLoad();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(msg.what == Constants.CC_MY_MISSION){
				// CC reply, dropped when ccMy is false for the same stale-reply reason. Parsing
				// matches the branch above except that no schedule is read, as the CC group view
				// shows none.
				if(!ccMy) return;
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						JSONArray valueArray = js.getJSONArray("value");
						projectList.clear();
						missionMap.clear();
						for(int i = 0;i < valueArray.length();i++){
							JSONObject valueObject = valueArray.getJSONObject(i);
							MyMissionProjectBean bean = new MyMissionProjectBean();
							bean.setProjectId(valueObject.getString("projectId"));
							bean.setProjectName(valueObject.getString("projectName"));
							projectList.add(bean);
							JSONArray missionArray = valueObject.getJSONArray("missions");
							List<ProjectTaskDetailsBean> missionList = new ArrayList<ProjectTaskDetailsBean>();
							for(int j = 0;j < missionArray.length();j++){
								JSONObject missionObject = missionArray.getJSONObject(j);
								ProjectTaskDetailsBean projectTaskDetailsBean = new ProjectTaskDetailsBean();
								projectTaskDetailsBean.setMissionId(missionObject.getString("missionId"));
								projectTaskDetailsBean.setMissionName(missionObject.getString("missionName"));
								projectTaskDetailsBean.setUserName(missionObject.getString("missionUserName"));
								projectTaskDetailsBean.setEnd(missionObject.getString("end"));
								projectTaskDetailsBean.setStateId(missionObject.getString("stateId"));
								missionList.add(projectTaskDetailsBean);
							}
							missionMap.put(valueObject.getString("projectId"), missionList);
						}
						// The CC adapter uses a header layout without progress, and its child
						// clicks omit the MyMission extra.
						Cadapter = new CCMyMissionAdapter(projectList, missionMap);
						mymissionEListView.setAdapter(Cadapter);
						int groupCount = Cadapter.getGroupCount();
						for (int i = 0; i < groupCount; i++) {
							mymissionEListView.expandGroup(i);
						}
						onLoad();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(msg.what==Constants.MY_SUBORDINATE_ACTIVITY){
				
				// Subordinate list reply, requested when the title menu picks entry 1107. Each
				// value object gives name, id, account and head; a non-zero errcode is ignored and
				// the old list stays.
				String result=(String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						
						// Cleared before refill; mAdapter holds or is given this same list right
						// after.
						beanValueList.clear();
						JSONArray valueArray=jsonObject.getJSONArray("value");
						
						for (int i = 0; i < valueArray.length(); i++) {
							
							JSONObject valueObject=valueArray.getJSONObject(i);
							MySubordinateValue value=new MySubordinateValue();
							value.setRealName(valueObject.getString("name"));
							value.setUserId(valueObject.getString("id"));
							value.setAccount(valueObject.getString("account"));
							value.setIdentificationPhoto(valueObject.getString("head"));
							beanValueList.add(value);
						}
						
						// The first reply creates the adapter and binds it; later replies only
						// pass the list to setList.
						if (mAdapter!=null) {
							mAdapter.setList(beanValueList);
						}else {
							
							mAdapter=new MySubordinateAdapter(context, beanValueList);
							lv_my_subordinate.setAdapter(mAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(msg.what==1107){
				// 标题菜单选择了"下属任务"
				title_name.setText("下属任务");
				// Hides the mission area and search button and shows the subordinate list, then
				// sends the getUnderstrapper request; the reply comes back as
				// MY_SUBORDINATE_ACTIVITY.
				ll_my_mission.setVisibility(View.GONE);
				lv_my_subordinate.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.GONE);
				HttpRequestUtil.OAGetMethod(getUnderstrapper(), Constants.MY_SUBORDINATE_ACTIVITY, handler);
				
			}else if (msg.what==1106) {
				// 标题菜单选择了"我的任务"
				title_name.setText("我的任务");
				// Only swaps the views back; no request is sent, so the mission list shows what it
				// held before.
				ll_my_mission.setVisibility(View.VISIBLE);
				lv_my_subordinate.setVisibility(View.GONE);
				btn_search.setVisibility(View.VISIBLE);
				
			}else if (msg.what==1002) {
				// A ProjectTaskBean choice, as offered by the state dialog: its name becomes the
				// type label and its taskId the new state, then own missions reload. Picking the
				// entry with taskId 2, for example, sends state 2.
				ProjectTaskBean bean = (ProjectTaskBean) msg.obj;
				String typeName = bean.getTaskName();
				tv_mymission_type.setText(typeName);
				state = bean.getTaskId();
				getMyMission(state);
			}
			
		};
	};
	
	/**
	 * Refills taskList with six fixed entries, ids 5 then 0 to 4; clearing first keeps repeated
	 * dialog openings from adding duplicates. The taskId becomes the state sent to findMyMission,
	 * and ids 0 to 3 match the stateId values getChildView maps to icons.
	 */
	private void getType() {
		taskList.clear();
		ProjectTaskBean bean1 = new ProjectTaskBean();
		bean1.setTaskName("全部");
		bean1.setTaskId("5");
		
		ProjectTaskBean bean2 = new ProjectTaskBean();
		bean2.setTaskName("未开始");
		bean2.setTaskId("0");
		
		ProjectTaskBean bean3 = new ProjectTaskBean();
		bean3.setTaskName("进行中");
		bean3.setTaskId("1");
		
		ProjectTaskBean bean4 = new ProjectTaskBean();
		bean4.setTaskName("已完成");
		bean4.setTaskId("2");
		
		ProjectTaskBean bean5 = new ProjectTaskBean();
		bean5.setTaskName("未完成");
		bean5.setTaskId("3");
		
		ProjectTaskBean bean6 = new ProjectTaskBean();
		bean6.setTaskName("已关闭");
		bean6.setTaskId("4");
		
		taskList.add(bean1);
		taskList.add(bean2);
		taskList.add(bean3);
		taskList.add(bean4);
		taskList.add(bean5);
		taskList.add(bean6);
	}
	
	

	/**
	 * Expandable adapter for own missions: groups are projects with a progress header, and
	 * children are that project's missions taken from missionMap by projectId.
	 */
	public class MyMissionAdapter extends BaseExpandableListAdapter{

		private List<MyMissionProjectBean> projectList;
		private Map<String, List<ProjectTaskDetailsBean>> missionMap;
		
		public MyMissionAdapter(List<MyMissionProjectBean> projectList, Map<String, List<ProjectTaskDetailsBean>> missionMap) {
			this.projectList = projectList;
			this.missionMap = missionMap;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Looks up the group's projectId and takes the mission at childPosition from its list.
			String key = projectList.get(groupPosition).getProjectId();
			return missionMap.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_project_task_detail, null);
			ImageView iv_task_progress = (ImageView) view.findViewById(R.id.iv_task_progress);
			TextView tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
			TextView tv_task_belongs = (TextView) view.findViewById(R.id.tv_task_belongs);
			TextView tv_task_endtime = (TextView) view.findViewById(R.id.tv_task_endtime);
			// When the projectId has no stored list, the texts and icon are left as in the layout.
			final List<ProjectTaskDetailsBean> detailsBeans = missionMap.get(projectList.get(groupPosition).getProjectId());
			if (detailsBeans != null) {
				tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
				tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
				// Drops the first five characters of end and adds "结束". For example, a yyyy-MM-dd
				// value shows as MM-dd. A value shorter than five characters is shown whole.
				String end = detailsBeans.get(childPosition).getEnd();
				tv_task_endtime.setText((end.length() >= 5 ? end.substring(5) : end)+"结束");
				// stateId 0 to 3 each have their own icon; any other value, such as 4, gets the
				// closed icon.
				String progress = detailsBeans.get(childPosition).getStateId();
				if(progress.equals("0")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
				}else if(progress.equals("1")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
				}else if(progress.equals("2")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
				}else if(progress.equals("3")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
				}else{
					iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
				}
			}
			// Tapping a mission opens TaskDetailActivity with its ProjectTaskDetailsBean and
			// MyMission set to true.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProjectTaskDetailsBean", (Serializable) detailsBeans.get(childPosition));
					intent.putExtra("MyMission", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = projectList.get(groupPosition).getProjectId();
			// A project with no stored list counts as having no children.
			return missionMap.get(key) != null ? missionMap.get(key).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return projectList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mymission_title, null);
			TextView iv_member_name = (TextView) view.findViewById(R.id.iv_member_name);
			TextView iv_member_progress = (TextView) view.findViewById(R.id.iv_member_progress);
			ImageView iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
			ImageView iv_open = (ImageView) view.findViewById(R.id.iv_open);
			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			iv_member_name.setText(projectList.get(groupPosition).getProjectName());
			// The schedule is shown with a percent sign, so 45 displays as 45%.
			iv_member_progress.setText(projectList.get(groupPosition).getSchedule()+"%");			
			// Only the first group hides ll_top; every later header shows it.
			if(groupPosition == 0){
				ll_top.setVisibility(View.GONE);
			}else{
				ll_top.setVisibility(View.VISIBLE);
			}
			// The schedule string is parsed to pick one of six images by range; for example 45
			// fails the checks against 10 and 30 but passes 50, giving progress30_49, and 100 or
			// more falls through to progress100.
			int state = Integer.valueOf(projectList.get(groupPosition).getSchedule());
			if(state < 10){
				iv_progress.setBackgroundResource(R.drawable.progress0_9);
			}else if(state < 30){
				iv_progress.setBackgroundResource(R.drawable.progress10_29);
			}else if(state < 50){
				iv_progress.setBackgroundResource(R.drawable.progress30_49);
			}else if(state < 70){
				iv_progress.setBackgroundResource(R.drawable.progress50_69);
			}else if(state < 100){
				iv_progress.setBackgroundResource(R.drawable.progress70_99);
			}else{
				iv_progress.setBackgroundResource(R.drawable.progress100);
			}
			// The arrow follows the expanded state the list passes in.
			if(isExpanded){
				iv_open.setBackgroundResource(R.drawable.arrow_open);
			}else{
				iv_open.setBackgroundResource(R.drawable.arrow_close);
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
	 * Same structure as MyMissionAdapter for the CC mode; it differs in the group layout, which
	 * has no progress, and in the detail intent.
	 */
	public class CCMyMissionAdapter extends BaseExpandableListAdapter{

		private List<MyMissionProjectBean> projectList;
		private Map<String, List<ProjectTaskDetailsBean>> missionMap;
		
		public CCMyMissionAdapter(List<MyMissionProjectBean> projectList, Map<String, List<ProjectTaskDetailsBean>> missionMap) {
			this.projectList = projectList;
			this.missionMap = missionMap;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = projectList.get(groupPosition).getProjectId();
			return missionMap.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_project_task_detail, null);
			ImageView iv_task_progress = (ImageView) view.findViewById(R.id.iv_task_progress);
			TextView tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
			TextView tv_task_belongs = (TextView) view.findViewById(R.id.tv_task_belongs);
			TextView tv_task_endtime = (TextView) view.findViewById(R.id.tv_task_endtime);
			final List<ProjectTaskDetailsBean> detailsBeans = missionMap.get(projectList.get(groupPosition).getProjectId());
			if (detailsBeans != null) {
				tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
				tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
				// Same five-character cut as in MyMissionAdapter; a shorter end is shown whole.
				String end = detailsBeans.get(childPosition).getEnd();
				tv_task_endtime.setText((end.length() >= 5 ? end.substring(5) : end)+"结束");
				String progress = detailsBeans.get(childPosition).getStateId();
				if(progress.equals("0")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
				}else if(progress.equals("1")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
				}else if(progress.equals("2")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
				}else if(progress.equals("3")){
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
				}else{
					iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProjectTaskDetailsBean", (Serializable) detailsBeans.get(childPosition));
					// Unlike MyMissionAdapter, no MyMission extra is put, so TaskDetailActivity
					// gets only the bean.
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = projectList.get(groupPosition).getProjectId();
			return missionMap.get(key) != null ? missionMap.get(key).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return projectList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Uses item_cc_mymission_title and fills only the name and arrow, so the schedule is
			// never read in this mode.
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cc_mymission_title, null);
			TextView iv_member_name = (TextView) view.findViewById(R.id.iv_member_name);
			ImageView iv_open = (ImageView) view.findViewById(R.id.iv_open);
			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			iv_member_name.setText(projectList.get(groupPosition).getProjectName());
			if(groupPosition == 0){
				ll_top.setVisibility(View.GONE);
			}else{
				ll_top.setVisibility(View.VISIBLE);
			}
			if(isExpanded){
				iv_open.setBackgroundResource(R.drawable.arrow_open);
			}else{
				iv_open.setBackgroundResource(R.drawable.arrow_close);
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
	 * Builds the getUser request under action project for the subordinate list; unlike the mission
	 * requests it sends ICallApplication.OA_KEY as key. The string is passed to OAGetMethod when
	 * the menu picks entry 1107.
	 */
	private String getUnderstrapper() {//获取下属info
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "project");
		reqParamMap.put("method", "getUser");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}
	
	/**
	 * Builds a childUsers request for page 1 with a page size of Integer.MAX_VALUE, so a single
	 * page can hold the whole result.
	 */
	private String getSubordinate(){//获取下属用户列表
		
		Map<String, Object> subMap = new HashMap<String, Object>();
		subMap.put("action", "user");
		subMap.put("method", "childUsers");
		subMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("searchProperty", "name");
		paramHashMap.put("searchValue", "");
		paramHashMap.put("userId", ICallApplication.oaloginID);
		paramHashMap.put("pageNumber", "1");
		paramHashMap.put("pageSize", String.valueOf(Integer.MAX_VALUE));
		subMap.put("param", new JSONObject(paramHashMap));
		JSONObject json = new JSONObject(subMap);
		return json.toString();
	}
	
	/**
	 * Ends both the refresh and the load-more indicators. Both mission replies call it, on
	 * success and on a non-zero error code.
	 */
	private void onLoad() {
		mymissionEListView.stopLoadMore();
		mymissionEListView.stopRefresh();
	}

	/**
	 * Pull-to-refresh re-sends the request of the current mode; the reply branch then ends the
	 * indicator through onLoad.
	 */
	@Override
	public void onRefresh() {
		if(ccMy){
			getCCMyMission();
		}else{
			getMyMission(state);
		}
	}

	/**
	 * Load-more is disabled in initView.
	 */
	@Override
	public void onLoadMore() {
	}

}
