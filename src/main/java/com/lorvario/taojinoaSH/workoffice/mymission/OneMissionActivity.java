/*
 * Shows one subordinate's tasks grouped by project in an expandable list. The MySubordinateValue
 * passed in the intent supplies the title name, the account and user id sent with the
 * findMyMission request, and the extras handed to the search screen. The handler parses the reply
 * into projectList, which gives the groups in order, and missionMap, which holds each project's
 * missions keyed by projectId. It then builds a fresh MySubMissionAdapter over both and expands
 * every group. The adapter looks up children by the group's projectId each time a row is drawn.
 * Tapping a child opens TaskDetailActivity with the "MyUnderling" flag.
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;
import com.lorvario.taojinoaSH.workoffice.mymission.bean.MyMissionProjectBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.TaskDetailActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclass declared below.
 */
@SuppressLint("HandlerLeak")
public class OneMissionActivity extends Activity implements View.OnClickListener{
	private LinearLayout ll_back, lel_search;
	private TextView title;
	private Context context;
	private ExpandableListView mymissionEListView;
	private MySubMissionAdapter adapter;
	private List<MyMissionProjectBean> projectList = new ArrayList<MyMissionProjectBean>();
	/**
	 * Keyed by projectId. If two projects in a reply share an id, the later mission list replaces
	 * the earlier one, and both groups show it.
	 */
	private Map<String, List<ProjectTaskDetailsBean>> missionMap = new HashMap<String, List<ProjectTaskDetailsBean>>();
	private MySubordinateValue bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_mission);
		context = this;
		initView();
	}
	
	private void initView() {
		// The launching intent must carry this extra, because the title, the request and the
		// search button all dereference it.
		bean = (MySubordinateValue)getIntent().getSerializableExtra("MySubordinateValue");
		title = (TextView) findViewById(R.id.title_name);
		title.setText(bean.getRealName() + "的任务");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		lel_search = (LinearLayout) findViewById(R.id.lel_search);
		// The search entry is made visible here and, like the back button, is routed to onClick.
		lel_search.setVisibility(View.VISIBLE);
		lel_search.setOnClickListener(this);
		
		mymissionEListView = (ExpandableListView) findViewById(R.id.mymissionEListView);
		
		getMyMission();
	}
	
	private void getMyMission() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "findMyMission");
		paramsMap.put("key", ICallApplication.key);
		// Sends the subordinate's own account as username. The search result screen sends the
		// app's OA_USERNAME instead.
		paramsMap.put("username", bean.getAccount());
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", bean.getUserId());
		// No "name" filter is sent, so the reply holds all of this user's missions for the given
		// state value.
		paramMap.put("state", "5");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FIND_MY_MISSION, handler);
	}
	
	
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == Constants.FIND_MY_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")) {
						JSONArray valueArray = js.getJSONArray("value");
						// Both structures are cleared together so groups and their children stay
						// in step.
						projectList.clear();
						missionMap.clear();
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							// This local bean shadows the activity's MySubordinateValue field of
							// the same name.
							MyMissionProjectBean bean = new MyMissionProjectBean();
							bean.setProjectId(valueObject.getString("projectId"));
							bean.setProjectName(valueObject.getString("projectName"));
							// Read as an int and stored as text. getGroupView parses it back with
							// Integer.valueOf to pick the progress image.
							bean.setSchedule(valueObject.getInt("schedule1") + "");
							projectList.add(bean);
							
							JSONArray missionArray = valueObject.getJSONArray("missions");
							List<ProjectTaskDetailsBean> missionList = new ArrayList<ProjectTaskDetailsBean>();
							for (int j = 0; j < missionArray.length(); j++) {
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
						
						// A new adapter is built for every successful reply, over the same two
						// shared collections.
						adapter = new MySubMissionAdapter(projectList, missionMap);
						mymissionEListView.setAdapter(adapter);
						int groupCount = adapter.getGroupCount();
						// Every group is expanded so all missions are visible without tapping a
						// header.
						for (int i = 0; i < groupCount; i++) {
							mymissionEListView.expandGroup(i);
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.lel_search:
			// Forwards userId and realName under the same key names that
			// MyMissionSearchResultActivity reads from its intent.
			Intent intent = new Intent(context, MyMissionSearchActivity.class);
			intent.putExtra("userId", bean.getUserId());
			intent.putExtra("realName", bean.getRealName());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * A non-static inner class, so it can call the activity's getSystemService and startActivity
	 * and use its context. Its fields receive the activity's own list and map references.
	 */
	public class MySubMissionAdapter extends BaseExpandableListAdapter {
		private Map<String, List<ProjectTaskDetailsBean>> missionMap;
		private List<MyMissionProjectBean> projectList;
		
		public MySubMissionAdapter(List<MyMissionProjectBean> projectList,
				Map<String, List<ProjectTaskDetailsBean>> missionMap) {
			this.projectList = projectList;
			this.missionMap = missionMap;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Assumes missionMap has an entry for the group's projectId. getChildrenCount instead
			// falls back to 0 when it does not.
			String key = projectList.get(groupPosition).getProjectId();
			return missionMap.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_project_task_detail, null);
			
			ImageView iv_task_progress = (ImageView) view.findViewById(R.id.iv_task_progress);
			TextView tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
			TextView tv_task_belongs = (TextView) view.findViewById(R.id.tv_task_belongs);
			TextView tv_task_endtime = (TextView) view.findViewById(R.id.tv_task_endtime);
			// Declared final so the click listener below can capture it together with
			// childPosition.
			final List<ProjectTaskDetailsBean> detailsBeans = missionMap.get(projectList.get(groupPosition).getProjectId());
			if(detailsBeans != null) {
				tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
				tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
				tv_task_endtime.setText(detailsBeans.get(childPosition).getEnd());
				String progress = detailsBeans.get(childPosition).getStateId();
				// stateId "0" through "3" each select their own icon, and any other value selects
				// icon_closed.
				if(progress.equals("0"))
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
				else if(progress.equals("1"))
					iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
				else if(progress.equals("2"))
					iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
				else if(progress.equals("3"))
					iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
				else
					iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
				
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProjectTaskDetailsBean", detailsBeans.get(childPosition));
					// Marks the detail screen as opened from a subordinate's task list, unlike the
					// "MyMission" flag set by the search results.
					intent.putExtra("MyUnderling", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = projectList.get(groupPosition).getProjectId();
			// Returns 0 for a project with no map entry, so such a group shows no children.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_mymission_title, null);
			TextView iv_member_name = (TextView) view.findViewById(R.id.iv_member_name);
			TextView iv_member_progress = (TextView) view.findViewById(R.id.iv_member_progress);
			ImageView iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
			ImageView iv_open = (ImageView) view.findViewById(R.id.iv_open);
			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			iv_member_name.setText(projectList.get(groupPosition).getProjectName());
			iv_member_progress.setText(projectList.get(groupPosition).getSchedule() + "%");
			
			// The ll_top block is hidden only for the first group and shown for every later one.
			if(groupPosition == 0)
				ll_top.setVisibility(View.GONE);
			else
				ll_top.setVisibility(View.VISIBLE);
			
			// Picks a bucket by upper bound. For example, 45 fails the <10 and <30 checks and
			// matches <50, giving progress30_49. Anything 100 or above gets progress100, and
			// negative values fall into the first bucket.
			int state = Integer.valueOf(projectList.get(groupPosition).getSchedule());
			if (state < 10)
				iv_progress.setBackgroundResource(R.drawable.progress0_9);
			else if (state < 30)
				iv_progress.setBackgroundResource(R.drawable.progress10_29);
			else if (state < 50)
				iv_progress.setBackgroundResource(R.drawable.progress30_49);
			else if (state < 70)
				iv_progress.setBackgroundResource(R.drawable.progress50_69);
			else if (state < 100)
				iv_progress.setBackgroundResource(R.drawable.progress70_99);
			else
				iv_progress.setBackgroundResource(R.drawable.progress100);
			
			// The arrow image follows the group's current expanded state, which is passed in on
			// each redraw.
			if (isExpanded)
				iv_open.setBackgroundResource(R.drawable.arrow_open);
			else
				iv_open.setBackgroundResource(R.drawable.arrow_close);
			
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
}
