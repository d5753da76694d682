/*
 * Shows one project's missions in two tabs. The first is a paged, pull-to-refresh list of all
 * missions that can be filtered by state on the client. The second is an expandable list that
 * groups missions under each member. Requests go out through HttpRequestUtil with a message code,
 * and the single handler field receives every reply and every dialog choice, parsing JSON into
 * taskDetailsList, memberList and missionMap before binding adapters. isTask records the active
 * tab, so onResume and a successful delete reload only that tab. The projectBean extra must be in
 * the intent, since every request reads its project id.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.adapter.ProjectTaskDetailsAdapter;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.MemberMissionBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectManagementBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.DeleteTaskDialog;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.ProjectTaskTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目任务详情页
 */
@SuppressLint("HandlerLeak")
public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private Context context;
	private ImageView iv_member,iv_task;
	private Button btn_new;
	private RelativeLayout ll_task;
	private TextView tv_member,tv_task_type,tv_task,tv_no_mission;
	private TextView title;
	private LinearLayout  ll_back;
	/**
	 * State options rebuilt by getType for ProjectTaskTypeDialog; distinct from the local taskList
	 * the handler builds for each member.
	 */
	private List<ProjectTaskBean> taskList = new ArrayList<ProjectTaskBean>();
	private XListView projectTaskListView;
	private ExpandableListView projectTaskEListView;
	private RelativeLayout rl_project_info;
	private RelativeLayout rl_member,rl_task;
	/**
	 * Every mission loaded so far across pages; a page-1 reply replaces it and later pages append
	 * to it.
	 */
	private List<ProjectTaskDetailsBean> taskDetailsList = new ArrayList<ProjectTaskDetailsBean>();
	/**
	 * Subset of taskDetailsList whose state text matches the chosen type name; rebuilt each time a
	 * filter applies, and the adapter shows it in place of the full list.
	 */
	private List<ProjectTaskDetailsBean> searchList = new ArrayList<ProjectTaskDetailsBean>();
	private ProjectTaskDetailsAdapter adapter;
	/**
	 * Member missions keyed by the member's index as a string, kept in step with memberList; both
	 * are cleared and refilled together on each member reply.
	 */
	private Map<String, List<ProjectTaskDetailsBean>> missionMap = new HashMap<String, List<ProjectTaskDetailsBean>>();
	private List<MemberMissionBean> memberList = new ArrayList<MemberMissionBean>();
	/**
	 * One-based page sent to findMission; reset to 1 on resume, refresh and after a delete, and
	 * incremented by onLoadMore.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Id of the selected state filter; "5" is the "全部" entry from getType, and while it is
	 * selected no filtering follows a load.
	 */
	private String taskId="5";
	/**
	 * True while the task tab is shown; decides which request onResume and the delete reply
	 * repeat.
	 */
	private boolean isTask = true;
	/**
	 * Mission picked by the last long press; deleteMission reads its id when message 1001 arrives.
	 */
	private ProjectTaskDetailsBean deleteBean;
	private memberMissionAdapter memberAdapter;
	private ProjectManagementBean bean;
	private String projectName = "";
	ProjectTaskTypeDialog dialog;
	/**
	 * Owner id of the project; a long press offers deletion only when it equals the logged-in OA
	 * id.
	 */
	private String userID = ""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		context = this;
		initView();
	}
	
	private void initView() {
		// The later calls on bean fail with NullPointerException if the intent carries no
		// projectBean extra, so every caller must supply it.
		bean = (ProjectManagementBean) getIntent().getSerializableExtra("projectBean");
		userID = bean.getUserId();
		title = (TextView) findViewById(R.id.title_name);
		projectName = bean.getProjectName();
		title.setText(bean.getProjectName());
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		rl_project_info = (RelativeLayout) findViewById(R.id.rl_project_info);
		rl_project_info.setOnClickListener(this);
		
		rl_member = (RelativeLayout) findViewById(R.id.rl_member);
		rl_member.setOnClickListener(this);
		tv_member = (TextView) findViewById(R.id.tv_member);
		iv_member = (ImageView) findViewById(R.id.iv_member);
		tv_no_mission = (TextView) findViewById(R.id.tv_no_mission);
		
		tv_task = (TextView) findViewById(R.id.tv_task);
		tv_task.setOnClickListener(this);
		iv_task = (ImageView) findViewById(R.id.iv_task);
		ll_task = (RelativeLayout) findViewById(R.id.ll_task);
		ll_task.setOnClickListener(this);
		rl_task = (RelativeLayout) findViewById(R.id.rl_task);
		rl_task.setOnClickListener(this);
		btn_new = (Button) findViewById(R.id.btn_new);
		btn_new.setOnClickListener(this);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		
		projectTaskListView = (XListView) findViewById(R.id.projectTaskListView);
		projectTaskListView.setPullRefreshEnable(true);
		// Load-more starts disabled and is enabled only by a task reply that fills a full page on
		// average.
		projectTaskListView.setPullLoadEnable(false);
		projectTaskListView.setXListViewListener(this);
		projectTaskListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reads the item through the view's adapter rather than taskDetailsList, so it
				// matches what is displayed, whether the full list or the filtered searchList.
				deleteBean = (ProjectTaskDetailsBean) arg0.getAdapter().getItem(arg2);
				// Only the project owner gets the delete dialog; returning true consumes the long
				// press for everyone, so no item click follows it.
				if (userID.equals(ICallApplication.oaloginID)) {
					// The dialog receives handler; message 1001 on that handler starts
					// deleteMission.
					DeleteTaskDialog dialog = new DeleteTaskDialog(context, handler);
					dialog.show();
				}
				return true;
			}
		});
		
		projectTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ProjectTaskDetailsBean bean = (ProjectTaskDetailsBean) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, TaskDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ProjectTaskDetailsBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		projectTaskEListView = (ExpandableListView) findViewById(R.id.projectTaskEListView);
		// Consuming every group click keeps member groups from collapsing, since all of them are
		// expanded after each load.
		projectTaskEListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including return from the detail, create and info screens this
		// one opens; the task tab restarts at page 1 with state "5".
		if (isTask) {
			pageNumber = 1;
			getProjectTask("5");
		} else {
			getMissionByMember();
		}
	}
	
	/**
	 * Single receiver for dialog results and HTTP replies, dispatched on msg.what: 1002 applies a
	 * chosen state filter, 1001 starts a delete, and the Constants codes carry JSON reply strings.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1002) {
            	// Filter choice from ProjectTaskTypeDialog; the adapter is created here if no list
            	// reply has arrived yet, so setList always has a target.
            	ProjectTaskBean bean = (ProjectTaskBean) msg.obj;
            	String typeName = bean.getTaskName();
            	tv_task_type.setText(typeName);
            	taskId = bean.getTaskId();
            	if (adapter == null) {
            		adapter = new ProjectTaskDetailsAdapter(context, taskDetailsList);
            		projectTaskListView.setAdapter(adapter);
            	}
            	// Matching compares the option's display name with each mission's state string, so
            	// the names in getType must equal the server's state text. For example, choosing
            	// "进行中" keeps only missions whose state is exactly "进行中".
            	if (typeName.equals("全部")) {
            		adapter.setList(taskDetailsList);
				} else {
					searchList.clear();
					for (int i = 0; i < taskDetailsList.size(); i++) {
						if (typeName.equals(taskDetailsList.get(i).getState())) {
							searchList.add(taskDetailsList.get(i));
						}
					}
					adapter.setList(searchList);
				}
			} else if (msg.what == 1001) {
				deleteMission();
            } else if (msg.what == Constants.FIND_MISSION) {
            	String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Only errcode "0" counts as success; any other code shows errmsg and leaves
					// the lists as they were.
					if (errorCode.equals("0")) {
						// Page 1 replaces the accumulated list; later pages requested by
						// onLoadMore append to it.
						if (pageNumber == 1) {
							taskDetailsList.clear();
						} 
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							ProjectTaskDetailsBean bean = new ProjectTaskDetailsBean();
							bean.setEnd(valueObject.getString("end"));
							bean.setMissionId(valueObject.getString("missionId"));
							bean.setMissionName(valueObject.getString("missionName"));
							bean.setState(valueObject.getString("state"));
							bean.setStateId(valueObject.getString("stateId"));
							bean.setUserName(valueObject.getString("userName"));
							// A missing examineUser is stored as an empty string, so later reads
							// get a non-null value.
							if (valueObject.has("examineUser")) {
								bean.setExamineUser(valueObject.getString("examineUser"));
							} else {
								bean.setExamineUser("");
							}
							taskDetailsList.add(bean);
						}						
						
						// Average items per loaded page decides whether more may exist. With
						// pageSize 20, 40 items after page 2 gives 20 and enables load-more, while
						// 35 items gives 17 (integer division) and disables it.
						if (taskDetailsList.size() / pageNumber >= pageSize) {
							projectTaskListView.setPullLoadEnable(true);
						} else {
							projectTaskListView.setPullLoadEnable(false);
						}
						if (taskDetailsList.size() > 0) {
							tv_no_mission.setVisibility(View.GONE);
						} else {
							tv_no_mission.setVisibility(View.VISIBLE);
						}
						if (adapter == null) {
							adapter = new ProjectTaskDetailsAdapter(context, taskDetailsList);
							projectTaskListView.setAdapter(adapter);
						} else {
							adapter.setList(taskDetailsList);
						}
						// When a state other than "5" is selected, the fresh data is refiltered by
						// the label in tv_task_type, so a refresh or next page keeps the user's
						// filter.
						if (!taskId.equals("5")) {
							String typeName = tv_task_type.getText().toString();
							searchList.clear();
							for (int i = 0; i < taskDetailsList.size(); i++) {
								if (typeName.equals(taskDetailsList.get(i).getState())) {
									searchList.add(taskDetailsList.get(i));
								}
							}
							adapter.setList(searchList);
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
					// Stops both refresh and load-more indicators after any parsed reply, success
					// or error; a JSONException skips this call.
					onLoad();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (msg.what == Constants.FIND_MEMBER_MISSION) {
            	String result = (String) msg.obj;
            	try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Both collections are cleared before errcode is checked, so a failed reply
					// empties the member tab, and notifyDataSetChanged then redraws the existing
					// adapter with no groups.
					memberList.clear();
					missionMap.clear();
					if (errorCode.equals("0")) {
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							MemberMissionBean bean = new MemberMissionBean();
							bean.setHead(valueObject.getString("head"));
							bean.setRealName(valueObject.getString("realName"));
							bean.setNumber(valueObject.getString("number"));
							bean.setSchedule(valueObject.getString("schedule"));
							memberList.add(bean);
							
							JSONArray missionsArray = valueObject.getJSONArray("missions");
							List<ProjectTaskDetailsBean> taskList = new ArrayList<ProjectTaskDetailsBean>();
							for (int j = 0; j < missionsArray.length(); j++) {
								JSONObject missionsObject = missionsArray.getJSONObject(j);
								ProjectTaskDetailsBean Detailbean = new ProjectTaskDetailsBean();
								Detailbean.setEnd(missionsObject.getString("end"));
								Detailbean.setMissionId(missionsObject.getString("missionId"));
								Detailbean.setMissionName(missionsObject.getString("missionName"));
								Detailbean.setState(missionsObject.getString("state"));
								Detailbean.setStateId(missionsObject.getString("stateId"));
								Detailbean.setUserName(valueObject.getString("realName"));
								if (missionsObject.has("examineUser")) {
									Detailbean.setExamineUser(missionsObject.getString("examineUser"));
								} else {
									Detailbean.setExamineUser("");
								}
								taskList.add(Detailbean);
							}
							
							// Groups are keyed by the member's position, so members who share a
							// name each keep their own missions.
							missionMap.put(String.valueOf(i), taskList);
						}
						// A new adapter is built on each successful reply, and each group is
						// expanded here because group clicks are consumed and cannot expand them.
						memberAdapter = new memberMissionAdapter(memberList, missionMap);
						projectTaskEListView.setAdapter(memberAdapter);
						for (int i = 0; i < memberList.size(); i++) {
							projectTaskEListView.expandGroup(i);
						}
					} else {
						if (memberAdapter != null) {
							memberAdapter.notifyDataSetChanged();
						}
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (msg.what == Constants.DELETE_MISSION) {
            	String result = (String) msg.obj;
            	try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						if (isTask) {
							pageNumber = 1;
							getProjectTask("5");
						} else {
							getMissionByMember();
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    };
    
	/**
	 * Expandable adapter for the member tab. Groups come from memberList, and children come from
	 * missionMap looked up by each member's group position.
	 */
	public class memberMissionAdapter extends BaseExpandableListAdapter{

	    /**
	     * Same list and map objects as the activity's fields, so clearing those fields also
	     * empties this adapter.
	     */
	    private List<MemberMissionBean> memberList;
	    private Map<String, List<ProjectTaskDetailsBean>> missionMap;
	    
	    public memberMissionAdapter(List<MemberMissionBean> memberList, 
	    		Map<String, List<ProjectTaskDetailsBean>> missionMap) {
	    	this.memberList = memberList;
	    	this.missionMap = missionMap;
	    }
		
		@Override
		public Object getChild(final int groupPosition, final int childPosition) {
			String key = String.valueOf(groupPosition);
			// Expects an entry for the group; a successful reply puts one in missionMap for each
			// member index.
			return missionMap.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so no recycled row
			// carries stale content or a stale click listener.
			convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_someone_project_task_detail, null);
			ImageView iv_task_progress = (ImageView) convertView.findViewById(R.id.iv_task_progress);
			TextView tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
			TextView tv_task_belongs = (TextView) convertView.findViewById(R.id.tv_task_belongs);
			TextView tv_task_endtime = (TextView) convertView.findViewById(R.id.tv_task_endtime);
			LinearLayout ll_examine_apart = (LinearLayout) convertView.findViewById(R.id.ll_examine_apart);
			TextView tv_examine_user = (TextView) convertView.findViewById(R.id.tv_examine_user);
			// Looked up once and captured by the click listener, so tapping a row opens the
			// mission that row displays.
			final List<ProjectTaskDetailsBean> detailsBeans = missionMap.get(String.valueOf(groupPosition));
			if (detailsBeans != null) {
				tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
				tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
				// Drops the first five characters of the end value, so "YYYY-MM-DD" shows as
				// "MM-DD". A value shorter than five characters is shown whole.
				String end = detailsBeans.get(childPosition).getEnd();
				tv_task_endtime.setText((end.length() >= 5 ? end.substring(5) : end) + "结束");
				// Picks the status icon from the state text; any state other than the four listed,
				// such as "已关闭", gets the closed icon.
				String progress = detailsBeans.get(childPosition).getState();
				if (progress.equals("未开始")) {
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
				} else if (progress.equals("进行中")) {
					iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
				} else if (progress.equals("已完成")) {
					iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
				} else if (progress.equals("未完成")) {
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
				} else {
					iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
				}
				String user = detailsBeans.get(childPosition).getExamineUser();
				// The reviewer section shows only when examineUser is non-empty; the parser stores
				// "" when the field is absent.
				if (TextUtils.isEmpty(user)) {
					ll_examine_apart.setVisibility(View.GONE);
				} else {
					ll_examine_apart.setVisibility(View.VISIBLE);
					tv_examine_user.setText(user);
				}
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProjectTaskDetailsBean", detailsBeans.get(childPosition));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(final int groupPosition) {
			String key = String.valueOf(groupPosition);
			// Returns 0 for a position with no entry instead of failing.
			return missionMap.get(key) != null? missionMap.get(key).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return memberList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return memberList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_project_member_detail, null);
			final ImageView iv_member_head = (ImageView) convertView.findViewById(R.id.iv_member_head);
			TextView iv_member_name  = (TextView) convertView.findViewById(R.id.iv_member_name);
			TextView iv_member_count = (TextView) convertView.findViewById(R.id.iv_member_count);
			TextView iv_member_progress = (TextView) convertView.findViewById(R.id.iv_member_progress);
			LinearLayout ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			iv_member_name.setText(memberList.get(groupPosition).getRealName());
			// number and schedule are the server's strings, shown as the task count and as a
			// completion percentage.
			iv_member_count.setText("共" + memberList.get(groupPosition).getNumber() + "个任务");
			iv_member_progress.setText("完成率" + memberList.get(groupPosition).getSchedule() + "%");
			// The head value is treated as a file path appended to a fixed server base before the
			// image loads.
			Utils.displayImage(iv_member_head, "http://oa-server.example/files/" + memberList.get(groupPosition).getHead());
			// ll_top is hidden on the first group and shown on every other group.
			if (groupPosition == 0) {
				ll_top.setVisibility(View.GONE);
			} else {
				ll_top.setVisibility(View.VISIBLE);
			}
			return convertView;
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
	 * Tab switches only toggle views; the task tab shows whatever taskDetailsList already holds,
	 * while the member tab requests fresh data each time.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_new:
			// Passes the project id and name so the new mission belongs to this project; onResume
			// reloads the list on return.
			Intent intent1 = new Intent(this, CreateProjectDetailsActivity.class);
			intent1.putExtra("projectId", bean.getProjectId());
			intent1.putExtra("projectName", projectName);
			startActivity(intent1);
			break;
		case R.id.rl_project_info:
			Intent intent = new Intent();
			intent.setClass(this, ProjectInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("projectBean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_task:
			isTask = true;
			tv_member.setTextColor(Color.parseColor("#444443"));
			iv_member.setVisibility(View.INVISIBLE);
			tv_task.setTextColor(Color.parseColor("#7bc33b"));
			iv_task.setVisibility(View.VISIBLE);
			ll_task.setVisibility(View.VISIBLE);
			projectTaskListView.setVisibility(View.VISIBLE);
			projectTaskEListView.setVisibility(View.GONE);
			break;
		case R.id.ll_task:
			// Rebuilds the six state options before each dialog opens; the dialog's choice comes
			// back as message 1002.
			getType();
			dialog = new ProjectTaskTypeDialog(context, taskList, handler);
			dialog.show();
			break;
		case R.id.rl_member:
			isTask = false;
			// Dismisses a filter dialog left open from the task tab before switching to members.
			if (dialog != null) {
				dialog.dismiss();
			}
			tv_member.setTextColor(Color.parseColor("#7bc33b"));
			iv_member.setVisibility(View.VISIBLE);
			tv_task.setTextColor(Color.parseColor("#444443"));
			iv_task.setVisibility(View.INVISIBLE);
			ll_task.setVisibility(View.GONE);
			projectTaskListView.setVisibility(View.GONE);
			projectTaskEListView.setVisibility(View.VISIBLE);
			getMissionByMember();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Fixed filter options: "全部" with id "5" and five states with ids "0" to "4". The handler
	 * filters by the option name, and taskId keeps its id.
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
	 * Builds the envelope of action, method, OA key and username, with the query fields nested as
	 * a JSON object under param; the reply arrives as FIND_MISSION. Every caller passes state "5",
	 * so state filtering happens in the handler.
	 */
	private void getProjectTask(String state){
		Map<String,Object> paramsMap = new HashMap<String,Object>();    
		paramsMap.put("action", "project");
		paramsMap.put("method", "findMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, String>paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("projectId", bean.getProjectId());
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramMap.put("state", state);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FIND_MISSION,handler);
	}
	
	/**
	 * Same envelope with method findUProject, scoped by company and project instead of user and
	 * page; all members come back in one FIND_MEMBER_MISSION reply.
	 */
	private void getMissionByMember(){
		Map<String,Object> paramsMap = new HashMap<String,Object>();    
		paramsMap.put("action", "project");
		paramsMap.put("method", "findUProject");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, String>paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("projectId", bean.getProjectId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FIND_MEMBER_MISSION,handler);
	}
	
	/**
	 * Needs deleteBean set by a long press; POSTs its mission id, and on success the handler
	 * reloads the active tab.
	 */
	private void deleteMission() {
		Map<String,Object> paramsMap = new HashMap<String,Object>();    
		paramsMap.put("action", "project");
		paramsMap.put("method", "delMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, String>paramMap = new HashMap<String, String>();
		paramMap.put("missionId", deleteBean.getMissionId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.DELETE_MISSION,handler);
	}

	/**
	 * Called for both refresh and load-more replies, so both indicators are stopped together.
	 */
	private void onLoad() {
		projectTaskListView.stopLoadMore();
		projectTaskListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1, which clears taskDetailsList when the reply arrives.
		pageNumber = 1;
		getProjectTask("5");
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting, so the reply appends to the list because pageNumber is no
		// longer 1.
		pageNumber++;
		getProjectTask("5");
	}
}
