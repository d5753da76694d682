/*
 * Shows one project's details and its members. onCreate reads the ProjectManagementBean extra and
 * sends findUProject once, while onResume sends projectInfo each time the screen comes to the
 * front. Both replies reach the one handler and are told apart by msg.what. PROJECT_INFO fills the
 * header, the progress image and the edit button; getUProject rebuilds allList, which backs
 * MemberAdapter. Tapping a member passes that member's SomeOneMissionInfo and projectName to
 * OnePersonTaskActivity, and tapping edit passes the original bean to ProjectRenameActivity.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.SomeOneMissionInfo;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectManagementBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectMemberBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目管理：某一个项目下的所有项目成员
 */
public class ProjectInfoActivity extends BaseActivity implements View.OnClickListener
{
	private TextView title;
	private LinearLayout ll_back;
	private LinearLayout ll_edit;
	private ListView memberListView;
	private MemberAdapter adapter;

	private TextView tv_project_name, tv_createtime, tv_creator;
	private TextView tv_member_count, tv_percent;
	private ImageView iv_progress;

	/**
	 * Set to this in onCreate before initView runs, because the list click listener, the adapter
	 * and the edit click all use it.
	 */
	private Context context;
	/**
	 * Filled from the "users" array of the projectInfo reply; the member rows shown on screen come
	 * from allList instead.
	 */
	private List<ProjectMemberBean> memberList = new ArrayList<ProjectMemberBean>();
	private List<String> headPathList = new ArrayList<String>();
	private String projectId = "";
	/**
	 * Stays "" until the projectInfo reply arrives, so a member tapped before then is opened with
	 * an empty project name.
	 */
	private String projectName = "";

	private ProjectManagementBean bean;
	/**
	 * Rebuilt from each findUProject reply. MemberAdapter holds this same list object, so its row
	 * positions match the indices used in the click listener.
	 */
	private List<SomeOneMissionInfo> allList = new ArrayList<SomeOneMissionInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info);

		context = this;
		initView();
		// findUProject is requested only here, so the member list loads once per activity
		// instance.
		getUProject();
	}

	private void initView()
	{
		// The bean extra is required: initView, both requests and the edit click all read it.
		bean = (ProjectManagementBean) getIntent().getSerializableExtra("projectBean");
		title = (TextView) findViewById(R.id.title_name);
		title.setText("项目信息");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_edit.setOnClickListener(this);

		memberListView = (ListView) findViewById(R.id.memberListView);
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(context, OnePersonTaskActivity.class);
				// positon indexes allList directly, and this matches the adapter row because the
				// adapter's list is allList.
				intent.putExtra("SomeOneMissionInfo", (Serializable) allList.get(positon));
				intent.putExtra("projectName", projectName);
				startActivity(intent);
			}
		});

		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_creator = (TextView) findViewById(R.id.tv_creator);
		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		// Shows the name from the intent at once; the projectInfo reply later overwrites it with
		// the server's current name.
		tv_project_name.setText(bean.getProjectName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Requesting here rather than in onCreate refreshes the header every time the screen
		// returns, for example after a rename.
		getProjectInfo();
	}

	private void getProjectInfo()
	{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "projectInfo");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Only projectId is sent, whereas findUProject also sends companyId.
		paramMap.put("projectId", bean.getProjectId());
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.PROJECT_INFO, handler);
	}

	private void getUProject()
	{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "findUProject");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("projectId", bean.getProjectId());
		paramMap.put("companyId", ICallApplication.companyID);
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.getUProject, handler);
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.PROJECT_INFO)
			{
				String result = (String) msg.obj;
				try
				{
					JSONObject js = new JSONObject(result);
					JSONArray valueArray = js.getJSONArray("value");
					// Only the first entry of "value" is used. An empty array makes
					// getJSONObject(0) throw, so nothing in the header changes.
					JSONObject valueObject = valueArray.getJSONObject(0);
					projectId = valueObject.getString("projectId");
					projectName = valueObject.getString("projectName");
					tv_project_name.setText(valueObject.getString("projectName"));
					tv_createtime.setText(valueObject.getString("time"));
					tv_creator.setText(valueObject.getString("userName"));
					// The edit button appears only when the creator's name equals the logged-in
					// user's real name.
					if (valueObject.getString("userName").equals(ICallApplication.realName))
						ll_edit.setVisibility(View.VISIBLE);
					else
						ll_edit.setVisibility(View.GONE);

					// 进度条
					int state = Integer.valueOf(valueObject.getString("schedule"));
					tv_percent.setText(String.valueOf(state) + "%");
					// Same ranges as the member screen. For example, 70 fails every test up to
					// below 70 and matches below 100, giving progress70_99.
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

					JSONArray usersArray = valueObject.getJSONArray("users");

					// The list is cleared and refilled only when "users" has entries. An empty
					// array keeps the previous members while the count text shows 0人.
					if (usersArray.length() > 0)
					{
						memberList.clear();
						for (int i = 0; i < usersArray.length(); i++)
						{
							JSONObject userObject = usersArray.getJSONObject(i);
							ProjectMemberBean bean = new ProjectMemberBean();
							bean.setMemberName(userObject.getString("name"));
							bean.setMemberTaskCount(userObject.getString("number"));
							bean.setUserId(userObject.getString("userId"));
							memberList.add(bean);
						}
					}
					tv_member_count.setText(String.valueOf(usersArray.length()) + "人");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == Constants.getUProject)
			{
				String result = (String) msg.obj;
				try
				{
					JSONObject js = new JSONObject(result);
					JSONArray valueArray = js.getJSONArray("value");
					// Cleared first, so each reply replaces the members rather than appending to
					// them.
					allList.clear();
					for (int i = 0; i < valueArray.length(); i++)
					{
						List<ProjectTaskDetailsBean> items = new ArrayList<ProjectTaskDetailsBean>();
						items.clear();
						JSONObject objitem = valueArray.getJSONObject(i);
						SomeOneMissionInfo bean = new SomeOneMissionInfo();
						bean.setRealName(objitem.optString("realName"));
						bean.setHead(objitem.optString("head"));
						// Through the opt getters, a missing number or schedule defaults to 0 and
						// a missing string defaults to "".
						bean.setNumber(objitem.optInt("number"));
						bean.setSchedule(objitem.optInt("schedule"));
						String realname = objitem.optString("realName");
						// getJSONArray throws when "missions" is missing. That stops the loop with
						// allList holding only the members parsed so far and skips the adapter
						// update below.
						JSONArray arr = objitem.getJSONArray("missions");
						for (int j = 0; j < arr.length(); j++)
						{
							JSONObject item = arr.getJSONObject(j);
							ProjectTaskDetailsBean its = new ProjectTaskDetailsBean();
							its.setMissionId(item.optString("missionId"));
							its.setMissionName(item.optString("missionName"));
							its.setEnd(item.optString("end"));
							its.setState(item.optString("state"));
							// A missing stateId becomes "0".
							its.setStateId(String.valueOf(item.optInt("stateId")));
							// Each mission records its member's realName as its user name.
							its.setUserName(realname);
							items.add(its);
						}
						bean.setMissionsList(items);
						allList.add(bean);
					}

					// The first reply creates the adapter; later replies hand it the same list and
					// trigger a redraw.
					if (adapter == null)
					{
						adapter = new MemberAdapter(context, allList);
						memberListView.setAdapter(adapter);
					}
					else
					{
						adapter.setList(allList);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		};
	};

	/** 成员列表适配器 */
	private class MemberAdapter extends BaseAdapter
	{
		private Context context;
		private LayoutInflater inflater;
		private List<SomeOneMissionInfo> list;

		public MemberAdapter(Context context, List<SomeOneMissionInfo> list)
		{
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the backing list and notifies the ListView to redraw every row.
		 */
		public void setList(List<SomeOneMissionInfo> list)
		{
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent)
		{
			ViewHolder holder;
			// Only new rows are inflated. Recycled rows reuse the views that were looked up once
			// and stored in the tag.
			if (rowView == null)
			{
				holder = new ViewHolder();
				rowView = inflater.inflate(R.layout.item_project_member, null);
				holder.tv_member_name = (TextView) rowView.findViewById(R.id.tv_member_name);
				holder.tv_task_count = (TextView) rowView.findViewById(R.id.tv_task_count);
				rowView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) rowView.getTag();
			}
			SomeOneMissionInfo bean = list.get(position);
			holder.tv_member_name.setText(bean.getRealName());
			// The count is the member's server-side "number", not the size of the member's
			// missions list.
			holder.tv_task_count.setText("共" + bean.getNumber() + "个任务");
			return rowView;
		}

		class ViewHolder
		{
			TextView tv_member_name;
			TextView tv_task_count;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_edit:
				Intent intent = new Intent();
				intent.setClass(context, ProjectRenameActivity.class);
				Bundle bundle = new Bundle();
				// Passes the bean from the intent, not the values from the projectInfo reply.
				bundle.putSerializable("ProjectManagementBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
