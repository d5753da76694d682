/*
 * Takes a user id, display name and search key from the launching intent, asks the server for that
 * user's missions filtered by the key, and lists every match. searchMission sends the request
 * through HttpRequestUtil.OAGetMethod with the handler. The reply comes back to handleMessage
 * under Constants.FIND_MY_MISSION. It fills the header photo and position and flattens each
 * project's missions into the one shared taskDetailsList behind the ListView. Tapping a row opens
 * TaskDetailActivity with the chosen bean.
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.TaskDetailActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.adapter.ProjectTaskDetailsAdapter;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMissionSearchResultActivity extends Activity{
	private LinearLayout ll_back;
	private ListView searchResultListView;
	private TextView title, tv_name, tv_job, tv_search_result;
	private Context context;
	private String searchKey;
	private RelativeLayout rel_head;
	private ImageView iv_head;
	/**
	 * One list instance for the whole activity; after the first reply the adapter holds this same
	 * reference, so clearing and refilling it changes what the list shows.
	 */
	private List<ProjectTaskDetailsBean> taskDetailsList = new ArrayList<ProjectTaskDetailsBean>();
	private String userID = "", realName = "";
	private ProjectTaskDetailsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mission_search_result);
		context = this;
		// getStringExtra returns null when the extra is absent, which replaces the empty-string
		// defaults above.
		userID = getIntent().getStringExtra("userId");
		realName = getIntent().getStringExtra("realName");
		initView();
	}
	
	private void initView() {
		// Read before searchMission runs because it is sent as the "name" filter and later quoted
		// in the result text.
		searchKey = getIntent().getStringExtra("searchKey");
		title = (TextView) findViewById(R.id.title_name);
		title.setText("查询结果");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_name  = (TextView) findViewById(R.id.tv_name);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_search_result = (TextView) findViewById(R.id.tv_search_result);
		tv_name.setText(realName);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		rel_head = (RelativeLayout) findViewById(R.id.rel_head);
		searchResultListView = (ListView) findViewById(R.id.searchResultListView);
		
		searchMission();
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item comes from the adapter at the clicked position (arg2), so it is the
				// same bean that row displays.
				ProjectTaskDetailsBean bean = (ProjectTaskDetailsBean)arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, TaskDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ProjectTaskDetailsBean", bean);
				// This screen sends the "MyMission" flag, while OneMissionActivity sends
				// "MyUnderling" for the same target activity.
				intent.putExtra("MyMission", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void searchMission() {
		// The outer object carries action, method, key and username, and the filter goes nested
		// under "param". Username is the app-wide OA_USERNAME, while userId is the one from the
		// intent.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "findMyMission");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userID);
		paramMap.put("state", "5");
		paramMap.put("name", searchKey);
		// The filter map is wrapped as a JSONObject, so it is serialized as a nested object rather
		// than a string.
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FIND_MY_MISSION, handler);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread. It is therefore bound to the main looper, and handleMessage may touch views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.FIND_MY_MISSION) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// getString throws JSONException when a key is missing. The catch below then
					// only logs the error and leaves the screen as it was.
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Only errcode "0" counts as success; any other code shows errmsg as a short
					// toast.
					if (errorCode.equals("0")) {
						// Cleared first so a repeated reply replaces the previous results instead
						// of appending to them.
						taskDetailsList.clear();
						String head = js.getString("head");
						Utils.displayImage(iv_head,
								"http://oa.example/oa/" + head);
						tv_job.setText(js.getString("position"));
						
						JSONArray valueArray = js.getJSONArray("value");
						// The header is shown when at least one project group exists. The count in
						// the text is of missions, not groups: two groups holding 3 and 1 missions
						// report 4 results.
						if(valueArray.length() > 0) {
							rel_head.setVisibility(View.VISIBLE);
							for (int k = 0; k < valueArray.length(); k++) {
								JSONArray missionArray = valueArray.getJSONObject(k).getJSONArray("missions");
								for (int i = 0; i < missionArray.length(); i++) {
									JSONObject missionObject = missionArray.getJSONObject(i);
									ProjectTaskDetailsBean bean = new ProjectTaskDetailsBean();
									bean.setEnd(missionObject.getString("end"));
									bean.setMissionId(missionObject.getString("missionId"));
									bean.setMissionName(missionObject.getString("missionName"));
									bean.setStateId(missionObject.getString("stateId"));
									bean.setUserName(missionObject.getString("missionUserName"));
									
									taskDetailsList.add(bean);
								}
							}
							
							// The adapter is built once on the first successful reply and only
							// updated after that.
							if(adapter == null) {
								adapter = new ProjectTaskDetailsAdapter(context, taskDetailsList);
								searchResultListView.setAdapter(adapter);
							} else
								adapter.setList(taskDetailsList);
							
							tv_search_result.setText("对\"" + searchKey +"\"关键词共搜索到" + taskDetailsList.size() + "个结果");
						} else {
							// An empty "value" array hides the header and reports zero results.
							rel_head.setVisibility(View.GONE);
							tv_search_result.setText("对\"" + searchKey +"\"关键词共搜索到0个结果");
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
}
