/*
 * Shows a screen with two modes: a pull-to-refresh list of projects fetched with the findProject
 * call, and an expandable list of pending-review missions grouped by project, fetched with
 * findMyExamine. Every network reply, dialog choice and delete confirmation arrives as a Message
 * on the single handler. The handler parses the JSON, fills projectList or formeList and
 * missionMap, binds the adapters and calls onLoad to stop the refresh indicators. currentType
 * records the mode and usetypeString the sort order, and onResume and onRefresh read both to
 * decide which request to send again. Typing in the search box filters projectList locally into
 * searchList, which is shown in a separate list view.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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
import com.lorvario.taojinoaSH.view.dialog.ChooseProjectShowTypeDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.mymission.bean.MyMissionProjectBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectManagementBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目管理
 */
@SuppressLint("HandlerLeak")
public class ProjectManagementBaseActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, XExpandableListView.IXListViewListener{
    
    private TextView title;
    private LinearLayout ll_title;
    private XListView projectListView;
    private EditText et_search;
    private LinearLayout ll_back;
    private Button btn_new;
    private Context context;
    private ListView lv_searched;
    private LinearLayout ll_classify;
    private ProjectAdapter adapter;
    private ImageView iv_project_search;
    private RelativeLayout rel_choose_type;
    /**
     * Recreated on every successful pending-review load, unlike adapter, which is created once and
     * then handed the refilled list.
     */
    private CCMyMissionAdapter Cadapter;
    private XExpandableListView mymissionEListView;
    /**
     * Holds the beans of the last successful findProject reply. The list object stays the same and
     * is cleared and refilled, so adapters holding it see the new contents.
     */
    private List<ProjectManagementBean> projectList = new ArrayList<ProjectManagementBean>();
    /**
     * Subset of projectList whose names contain the search text; it holds the same bean objects
     * that projectList holds.
     */
    private List<ProjectManagementBean> searchList = new ArrayList<ProjectManagementBean>();
    /**
     * Maps a project id string to its missions. CCMyMissionAdapter looks up a group's children
     * here by the id of the matching formeList entry.
     */
    private Map<String, List<ProjectTaskDetailsBean>> missionMap = new HashMap<String, List<ProjectTaskDetailsBean>>();
    private List<MyMissionProjectBean> formeList = new ArrayList<MyMissionProjectBean>();
    private TextView tv_choose_status;
    /**
     * Index in projectList of the bean whose delete button was last tapped. A value of -1 means no
     * button was tapped or indexOf did not find the bean, and deleteProject then sends nothing.
     */
    private int deletePos = -1;
    private ProjectManagementBean deleteBean;
    /**
     * Sent as the order parameter by getProjectListByArgo; the handler sets it to userName,
     * createDate or percent, or to empty for all.
     */
    private String usetypeString = "";//为空则为全部，否则按排序
    /**
     * Compared as a string by onResume and onRefresh to choose which list to reload.
     */
    private String currentType = "1";//1为项目管理，2为待我审核任务
    
    /**
     * Created on the activity's main thread, so each branch may touch views directly. Replies from
     * HttpRequestUtil carry the request's code in what and the response body as a String in obj.
     */
    private Handler handler=new Handler(){
    	
    	public void handleMessage(android.os.Message msg){
    		if(msg.what==Constants.OA_DLG_DELETE_MSG){//删除项目
    		    deleteProject();
    		}else if(msg.what==Constants.GET_PROJECT){//获取项目列表
    		    String result = (String) msg.obj;
    		    JSONObject js;
    		    try {
    			// The body must hold errcode and errmsg; if either is missing, getString throws
    			// and the catch below only logs it.
    			js = new JSONObject(result);
    			String errorCode = js.getString("errcode");
    			String message = js.getString("errmsg");
    			if(errorCode.equals("0")){
    			    // Cleared only on success, so a failed reply leaves the previous list on
    			    // screen.
    			    projectList.clear();
    				//获取数据成功
    				JSONArray valueArray = js.getJSONArray("value");
    				for(int i=0;i<valueArray.length();i++){
    				    JSONObject valueObject = valueArray.getJSONObject(i);
    				    ProjectManagementBean bean = new ProjectManagementBean ();
    				    // getInt throws if a field is missing or not numeric, which ends the whole
    				    // loop and leaves projectList holding only the beans read so far.
    				    bean.setProjectId(String.valueOf(valueObject.getInt("projectId")));
    				    bean.setProjectName(valueObject.getString("name"));
    				    bean.setUserId(String.valueOf(valueObject.getInt("userId")));
    				    bean.setSchedule(valueObject.getInt("schedule"));
    				    bean.setUserName(valueObject.getString("userName"));
    				    bean.setMission(valueObject.getInt("mission"));
    				    bean.setUsers(valueObject.getInt("users"));
    				    // start and end are optional, and their setters are skipped when absent;
    				    // getView shows an empty time only when both are empty.
    				    if(valueObject.has("start")){
    					bean.setStart(valueObject.getString("start"));
    				    }
    				    if(valueObject.has("end")){
    					bean.setEnd(valueObject.getString("end"));
    				    }
    				    projectList.add(bean);
    				}
    				//设置适配器
    				if(adapter==null){
    				    // projectList is passed by reference, so on later loads setList hands the
    				    // adapter the same refilled list and notifyDataSetChanged redraws it.
    				    adapter = new ProjectAdapter(context, projectList);
    				    projectListView.setAdapter(adapter);
    				}else{
    				    adapter.setList(projectList);
    				}
    			}else{
    				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    		    }
    		    } catch (JSONException e) {
    			e.printStackTrace();
    		    }
    		    // Called after success, failure and parse errors alike, so the pull-to-refresh
    		    // header does not stay spinning.
    		    onLoad();
    		}else if(msg.what==Constants.DELETE_PROJECT){//删除项目
    		    String result = (String) msg.obj;
    		    JSONObject js;
    		    try {
    			js = new JSONObject(result);
    			String errorCode = js.getString("errcode");
    			String message = js.getString("errmsg");
    			if(errorCode.equals("0")){
    				// A deletion is reflected by reloading from the server rather than by removing
    				// the row locally. This reload keeps any chosen order.
    				onRefresh();
    			}else{
    				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    		    }
    		    } catch (JSONException e) {
    			e.printStackTrace();
    		    }
    		}else if(msg.what==Constants.CHOOSE_ALL){//选择全部
    		    // An empty usetypeString makes onRefresh use getProjectList, which sends no order
    		    // parameter.
    		    usetypeString = "";
    		    tv_choose_status.setText("全部");
    		    getProjectList();
    		}else if(msg.what==Constants.CHOOSE_BY_PERSON){//按创建人排序
    		    tv_choose_status.setText("按创建人");
    		    // The sort branches store the order key before calling getProjectListByArgo,
    		    // because that method reads usetypeString when it builds the request.
    		    usetypeString = "userName";
    		    getProjectListByArgo();
    		}else if(msg.what==Constants.CHOOSE_BY_TIME){//选择创建时间
    		    tv_choose_status.setText("按创建时间");
    		    usetypeString = "createDate";
    		    getProjectListByArgo();
    		}else if(msg.what==Constants.CHOOSE_BY_PRO){//选择项目进度
    		    tv_choose_status.setText("按项目进度");
    		    usetypeString = "percent";
    		    getProjectListByArgo();
    		}else if(msg.what==Constants.PROJECT_MANAGEMENT){//点击项目管理
    		    // Switching back shows the title controls and the flat list, hides both other
    		    // lists and reloads. The search box text is left as it is.
    		    title.setText("项目管理");
    		    iv_project_search.setVisibility(View.VISIBLE);
    		    btn_new.setVisibility(View.VISIBLE);
    		    ll_classify.setVisibility(View.VISIBLE);
    		    mymissionEListView.setVisibility(View.GONE);
    		    projectListView.setVisibility(View.VISIBLE);
    		    lv_searched.setVisibility(View.GONE);
    		    currentType = "1";
    		    getProjectList();
    		}else if(msg.what==Constants.MY_EXAMINIE_MISSION){//点击待我审核任务
        		title.setText("待我审核任务");
        		iv_project_search.setVisibility(View.GONE);
        		btn_new.setVisibility(View.GONE);
        		ll_classify.setVisibility(View.GONE);
        		mymissionEListView.setVisibility(View.VISIBLE);
        		projectListView.setVisibility(View.GONE);
        		lv_searched.setVisibility(View.GONE);
        		// Setting currentType to 2 makes later refreshes and onResume reload missions
        		// instead of projects.
        		currentType = "2";
        		getMyExamineMission();
        	    }else if(msg.what==Constants.GET_MY_EXAMINE_MISSION){//获取待我审核任务
        		String result = (String) msg.obj;
        		JSONObject js;
        		try {
        		    js = new JSONObject(result);
        		    String errorCode = js.getString("errcode");
        		    String message = js.getString("errmsg");
        		    if(errorCode.equals("0")){
        			//获取数据成功
        			JSONArray valueArray = js.getJSONArray("value");
        			// Both collections are cleared together, so no group keeps a map entry from an
        			// earlier load.
        			formeList.clear();
        			missionMap.clear();
        			for(int i=0;i<valueArray.length();i++){
        			    JSONObject valueObject = valueArray.getJSONObject(i);
        			    MyMissionProjectBean bean = new MyMissionProjectBean();
        			    bean.setProjectId(String.valueOf(valueObject.getString("id")));
        			    bean.setProjectName(valueObject.getString("projectName"));
        			    formeList.add(bean);
        			    //获取该项目下对应的详细任务列表
        			    JSONArray missionArray = valueObject.getJSONArray("mission");
        			    List<ProjectTaskDetailsBean> missionList = new ArrayList<ProjectTaskDetailsBean>();
        			    for(int j=0;j<missionArray.length();j++){
        				JSONObject missionObject = missionArray.getJSONObject(j);
        				ProjectTaskDetailsBean projectTaskDetailsBean = new ProjectTaskDetailsBean();
        				projectTaskDetailsBean.setMissionId(String.valueOf(missionObject.getInt("missionId")));
        				projectTaskDetailsBean.setMissionName(missionObject.getString("missionName"));
        				projectTaskDetailsBean.setUserName(missionObject.getString("missionUserName"));
        				projectTaskDetailsBean.setEnd(missionObject.getString("end"));
        				projectTaskDetailsBean.setUserId(String.valueOf(missionObject.getInt("missionUserId")));
        				projectTaskDetailsBean.setExamine(missionObject.getString("examine"));
        				projectTaskDetailsBean.setExamineUserId(missionObject.getInt("examineId"));
        				projectTaskDetailsBean.setExamineUser(missionObject.getString("examineUserName"));
        				missionList.add(projectTaskDetailsBean);
        			    }
        			    // Keyed by the same id string stored in the bean. If two projects share an
        			    // id, the later mission list replaces the earlier one and both groups show
        			    // it.
        			    missionMap.put(String.valueOf(valueObject.getString("id")), missionList);
        			}
        			//设置适配器
        			Cadapter = new CCMyMissionAdapter(formeList, missionMap);
        			mymissionEListView.setAdapter(Cadapter);
        			//全部展开
        			int groupCount = Cadapter.getGroupCount();  
        			for (int i = 0; i < groupCount; i++) {  
        			    mymissionEListView.expandGroup(i);  
        			} 
        		    }else{
        			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        		    }
        		    } catch (JSONException e) {
        			e.printStackTrace();
        		    }
        		    onLoad();
        		}
    	}
    };
    
        @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_project_management_base);
	    // Saved so the handler and inner classes can create toasts, adapters and intents.
	    context = this;
	    // initView wires the listeners and sends the first project request; onResume, which
	    // follows onCreate, sends another.
	    initView();
        }
        
        /**获取项目列表*/
	private void getProjectList() {
	    // Reads the login name, key, company id and user id from static fields of
	    // ICallApplication. The nested param object is serialized with the outer map into one JSON
	    // string for the GET request, and the reply returns to the handler as GET_PROJECT.
	    String username = ICallApplication.OA_USERNAME;
	    String key = ICallApplication.key;
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "project");
	    paramsMap.put("method", "findProject");
	    paramsMap.put("key", key);
	    paramsMap.put("username", username);
	    HashMap<String, String> paramMap = new HashMap<String, String>();
	    paramMap.put("companyId", ICallApplication.companyID);
	    paramMap.put("userId", ICallApplication.oaloginID);
	    paramMap.put("name", "");
	    paramsMap.put("param", new JSONObject(paramMap));
	    JSONObject paramsJson = new JSONObject(paramsMap);
	    HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.GET_PROJECT, handler);
        }
        
        /**获取待我审核任务数据*/
	private void getMyExamineMission() {
	    String username = ICallApplication.OA_USERNAME;
	    String key = ICallApplication.key;
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "project");
	    // Same envelope as getProjectList, but with the findMyExamine method and no name field;
	    // the reply comes back as GET_MY_EXAMINE_MISSION.
	    paramsMap.put("method", "findMyExamine");
	    paramsMap.put("key", key);
	    paramsMap.put("username", username);
	    HashMap<String, String> paramMap = new HashMap<String, String>();
	    paramMap.put("companyId", ICallApplication.companyID);
	    paramMap.put("userId", ICallApplication.oaloginID);
	    paramsMap.put("param", new JSONObject(paramMap));
	    JSONObject paramsJson = new JSONObject(paramsMap);
	    HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.GET_MY_EXAMINE_MISSION, handler);
        }
	
	 /**根据排序方式获取项目列表*/
        private void getProjectListByArgo() {
	    String username = ICallApplication.OA_USERNAME;
	    String key = ICallApplication.key;
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "project");
	    paramsMap.put("method", "findProject");
	    paramsMap.put("key", key);
	    paramsMap.put("username", username);
	    HashMap<String, String> paramMap = new HashMap<String, String>();
	    paramMap.put("companyId", ICallApplication.companyID);
	    paramMap.put("userId", ICallApplication.oaloginID);
	    paramMap.put("name", "");
	    // This order key is the only difference from getProjectList, so both requests share the
	    // GET_PROJECT reply branch and the same parsing.
	    paramMap.put("order", usetypeString);
	    paramsMap.put("param", new JSONObject(paramMap));
	    JSONObject paramsJson = new JSONObject(paramsMap);
	    HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.GET_PROJECT, handler);
        }
        
        /**删除项目*/
	private void deleteProject() {
	    // deletePos is set only by a delete button tap, so -1 here means no tap happened or the
	    // tapped bean was missing from projectList when indexOf ran.
	    if(deletePos==-1){
		Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	    }else{
		String username = ICallApplication.OA_USERNAME;
		String key = ICallApplication.key;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "project");
		paramsMap.put("method", "delProject");
		paramsMap.put("key", key);
		paramsMap.put("username", username);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The id comes from the project chosen when the dialog was opened, so a reload before
		// confirming does not change which project is deleted.
		paramMap.put("projectId", deleteBean.getProjectId());
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Deletion is sent with POST while the list queries use GET; success and failure both
		// return as DELETE_PROJECT.
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.DELETE_PROJECT, handler);
	    }
        }

	/**
	 * Looks up each view before any listener or request uses it. getProjectList at the end relies
	 * on projectListView already existing, because the reply branch sets its adapter.
	 */
	private void initView() {
	    title = (TextView) findViewById(R.id.title_name);
	    tv_choose_status = (TextView) findViewById(R.id.tv_choose_status);
	    title.setText("项目管理");
	    ll_back = (LinearLayout) findViewById(R.id.ll_back);
	    ll_back.setOnClickListener(this);
	    ll_title = (LinearLayout) findViewById(R.id.ll_title);
	    ll_title.setOnClickListener(this);
	    ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
	    btn_new = (Button) findViewById(R.id.btn_new);
	    btn_new.setOnClickListener(this);
	    projectListView = (XListView) findViewById(R.id.projectListView);
	    mymissionEListView = (XExpandableListView)findViewById(R.id.mymissionEListView); 
	    et_search = (EditText) findViewById(R.id.et_search);
	    lv_searched = (ListView) findViewById(R.id.lv_searched);
	    iv_project_search = (ImageView) findViewById(R.id.iv_project_search);
	    iv_project_search.setOnClickListener(this);
	    rel_choose_type = (RelativeLayout) findViewById(R.id.rel_choose_type);
	    rel_choose_type.setOnClickListener(this);
	    // Both lists allow pull-to-refresh but not load-more, and both report to this activity's
	    // onRefresh, which picks the request by currentType.
	    projectListView.setPullRefreshEnable(true);
	    projectListView.setPullLoadEnable(false);
	    projectListView.setXListViewListener(this);
	    mymissionEListView.setPullRefreshEnable(true);
	    mymissionEListView.setPullLoadEnable(false);
	    mymissionEListView.setXListViewListener(this);
	    getProjectList();
	    et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			    // 获取窗口中EditText控件上的内容
	                        String mEidtText = et_search.getText().toString().trim();
	        	        // 通过TextUtils中的isEmpty(String str)方法判断mEidtText是否为空
	                        if (!TextUtils.isEmpty(mEidtText)) {
			        	// A non-empty query hides the full list and shows the matches. Matching is
			        	// a case-sensitive substring test of the trimmed text against each project
			        	// name. Example: typing 项目 keeps every project whose name contains it.
			        	projectListView.setVisibility(View.GONE);
			        	lv_searched.setVisibility(View.VISIBLE);
			        	searchList.clear();
				        for(int i=0;i<projectList.size();i++){
					    if(projectList.get(i).getProjectName().contains(mEidtText)){
						searchList.add(projectList.get(i));
					    }
					    lv_searched.setAdapter(new ProjectAdapter(context, searchList));
				        }
			        } else {
			        	// Clearing the text restores the full list; searchList keeps its old
			        	// contents until the next query.
			        	projectListView.setVisibility(View.VISIBLE);
			        	lv_searched.setVisibility(View.GONE);
			        }
			}
		});
	    
	    projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			        // The clicked bean goes to ProjectDetailsActivity as a Serializable extra
			        // under projectBean.
			        ProjectManagementBean bean = (ProjectManagementBean) parent.getAdapter().getItem(position);
			        Intent intent = new Intent();
			        intent.setClass(context, ProjectDetailsActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putSerializable("projectBean", bean);
			        intent.putExtras(bundle);
			        startActivity(intent);
			}
		});
            
            lv_searched.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		    // Same as the main list's click, but this adapter is over searchList, so the position
		    // indexes the filtered list.
		    ProjectManagementBean bean = (ProjectManagementBean) parent.getAdapter().getItem(position);
		    Intent intent = new Intent();
		    intent.setClass(context, ProjectDetailsActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("projectBean", bean);
		    intent.putExtras(bundle);
		    startActivity(intent);
		}
	    });
	}

	@Override
	protected void onResume() {
	    // Returning to project mode resets the sort to all before reloading, so a chosen order
	    // does not last past leaving the screen. Mission mode simply reloads.
	    if(currentType.equals("1")){
		usetypeString = "";
		tv_choose_status.setText("全部");
		getProjectList();
	    }else{
		getMyExamineMission();
	    }
	   
	    super.onResume();
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.ll_back:
	        finish();
	        break;
	    case R.id.ll_title://切换任务分类
	        // Each StringValue pairs a handler code with its label. The dialog gets the handler,
	        // and these codes match the branches that switch modes.
	        List<StringValue> list = new ArrayList<StringValue>();
	        list.add(new StringValue(Constants.PROJECT_MANAGEMENT, "项目管理"));
	        list.add(new StringValue(Constants.MY_EXAMINIE_MISSION, "待我审核任务"));
	        SelectShowDialog dialog = new SelectShowDialog(context, handler, list);
                dialog.show();
	        break;
	    case R.id.btn_new://添加项目
	        Intent intent1 = new Intent();
	        intent1.setClass(this, CreateProjectActivity.class);
	        startActivity(intent1);
	        break;
	    case R.id.iv_project_search://搜索项目
	        Intent intent3 = new Intent();
	        intent3.setClass(this, ProjectSearchBaseActivity.class);
	        startActivity(intent3);
	        break;
	    case R.id.rel_choose_type://选择排序方式
	        // The dialog is given the handler, whose CHOOSE_ALL and CHOOSE_BY branches set the
	        // order and reload.
	        ChooseProjectShowTypeDialog mDialog = new ChooseProjectShowTypeDialog(this, handler);
		mDialog.show();
		break;
	}
	}

	/**停止刷新*/
	private void onLoad() {
	    // Stops refresh on both lists whichever mode is shown, so every reply branch can call it
	    // without checking currentType.
	    projectListView.stopLoadMore();
	    projectListView.stopRefresh();
	    mymissionEListView.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
            // The pending-review list reloads its missions. Otherwise a non-empty usetypeString
            // means a sort order was chosen, and refreshing keeps that order.
            if(currentType.equals("2")){
        	 getMyExamineMission();
            }else if(!StringUtils.isEmpty(usetypeString)){
        	 getProjectListByArgo();
            }else{
        	 getProjectList();
            }
	}

	@Override
	public void onLoadMore() {

	}
	
	/**项目管理适配器*/
	private class ProjectAdapter extends BaseAdapter{

		/**
		 * May point at projectList or searchList. The adapter keeps the reference it is given, so
		 * changes the activity makes show after notifyDataSetChanged.
		 */
		private List<ProjectManagementBean> list;
		private Context context;
		private LayoutInflater inflater;

		public ProjectAdapter(Context context, List<ProjectManagementBean> list) {
		    this.list = list;
		    this.context = context;
		    inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Replaces the backing list and redraws; the handler passes the same projectList each
		 * time.
		 */
		public void setList(List<ProjectManagementBean> list) {
		    this.list = list;
		    notifyDataSetChanged();
		}

		@Override
                public int getCount() {
		    return this.list.size();
		}

		@Override
                public Object getItem(int position) {
		    return this.list.get(position);
		}

		@Override
                public long getItemId(int position) {
		    return position;
		}

		@Override
                public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    // Rows are recycled. A new row inflates the layout once and caches its child views in
		    // a ViewHolder tag, and a recycled row reads them back, so every field below must be
		    // set on each call to replace values from the previous bean.
		    if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_project_list_new_view, null);
		        holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
		        holder.tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
		        holder.tv_cy_count = (TextView) convertView.findViewById(R.id.tv_cy_count);
		        holder.ll_mession_count = (TextView) convertView.findViewById(R.id.ll_mession_count);
		        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
		        holder.ll_delet = (LinearLayout) convertView.findViewById(R.id.ll_delet);
		        holder.ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
		        holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
		        holder.iv_progress = (ImageView) convertView.findViewById(R.id.iv_progress);
		        convertView.setTag(holder);
		    }else{
			holder = (ViewHolder) convertView.getTag();
		    }
		    final ProjectManagementBean bean = list.get(position);
		    // The edit and delete controls appear only when the project's userId equals the
		    // logged-in oaloginID.
		    if(bean.getUserId().equals(ICallApplication.oaloginID)){
			holder.ll_operation.setVisibility(View.VISIBLE);
		    }else{
			holder.ll_operation.setVisibility(View.GONE);
		    }
                    holder.tv_project_name.setText(bean.getProjectName());
                    holder.tv_owner.setText(bean.getUserName());
                    holder.tv_cy_count.setText("成员 "+String.valueOf(bean.getUsers()));
                    holder.ll_mession_count.setText("任务 "+String.valueOf(bean.getMission()));
                    // The range is shown when either start or end is non-empty.
                    if(TextUtils.isEmpty(bean.getStart())&&TextUtils.isEmpty(bean.getEnd())){
                	 holder.tv_time.setText("");
                    }else{
                	 holder.tv_time.setText(bean.getStart()+" 至 "+bean.getEnd());
                    }
                    // Maps the schedule percent to one of six images by lower bound. Example: 45
                    // fails the <10 and <30 tests, passes <50 and gets progress30_49. A value of
                    // 100 or more gets progress100, and any negative value gets progress0_9.
                    int progress = bean.getSchedule();
                    holder.tv_progress.setText(bean.getSchedule()+"%");
                    if(progress<10){
                	holder.iv_progress.setBackgroundResource(R.drawable.progress0_9);
                    }else if(progress<30){
                	holder.iv_progress.setBackgroundResource(R.drawable.progress10_29);
                    }else if(progress<50){
                        holder.iv_progress.setBackgroundResource(R.drawable.progress30_49);
                    }else if(progress<70){
                        holder.iv_progress.setBackgroundResource(R.drawable.progress50_69);
                    }else if(progress<100){
                        holder.iv_progress.setBackgroundResource(R.drawable.progress70_99);
                    }else{
                        holder.iv_progress.setBackgroundResource(R.drawable.progress100);
                    }
                    
                    // A new listener is set on every bind, so a recycled row deletes the bean it
                    // currently shows, captured through the final bean.
                    holder.ll_delet.setOnClickListener(new View.OnClickListener() {//删除项目
                	
                	@Override
                        public void onClick(View v) {
                	    // The dialog is given the handler and OA_DLG_DELETE_MSG, and the handler's
                	    // branch for that code calls deleteProject.
                	    OKCancelDialog dlg = new OKCancelDialog(context, handler, Constants.OA_DLG_DELETE_MSG, "您确认要删除删除此项目吗？删除后该项目所有任务将被一起删除");
		            // 搜索结果中的位置与项目列表不同，按项目本身定位
		            deletePos = projectList.indexOf(bean);
		            // Kept alongside deletePos so deleteProject uses this bean's id whichever list
		            // the tap came from.
		            deleteBean = bean;
		            dlg.show();
                        }
                    });
                    
                    holder.ll_edit.setOnClickListener(new View.OnClickListener() {//编辑项目名称
                	
                	@Override
                        public void onClick(View v) {
                	    // The bean travels as an extra under ProjectManagementBean; this screen
                	    // reloads in onResume when that activity returns.
                	    Intent intent = new Intent(context, ProjectRenameActivity.class);
                	    intent.putExtra("ProjectManagementBean", bean);
                	    startActivity(intent);
                        }
                    });
		    return convertView;
		}
		
		/**
		 * Cached child views of one row, stored as the row's tag.
		 */
		class ViewHolder{
		    TextView tv_project_name;
		    TextView tv_owner;
		    TextView tv_cy_count;
		    TextView ll_mession_count;
		    TextView tv_time;
		    LinearLayout ll_edit;
		    LinearLayout ll_delet;
		    LinearLayout ll_operation;
		    TextView tv_progress;
		    ImageView iv_progress;
		}
		
	}
	
	/**待我审核 二级联动*/
	public class CCMyMissionAdapter extends BaseExpandableListAdapter{

		/**
		 * Receives the activity's formeList and missionMap by reference; the handler clears and
		 * refills them before it creates a new adapter.
		 */
		private List<MyMissionProjectBean> projectList;
		private Map<String, List<ProjectTaskDetailsBean>> missionMap;
		
		public CCMyMissionAdapter(List<MyMissionProjectBean> projectList, Map<String, List<ProjectTaskDetailsBean>> missionMap) {
		    this.projectList = projectList;
		    this.missionMap = missionMap;
		}

		@Override
                public Object getChild(int groupPosition, int childPosition) {
		    // A group's children are looked up by the group's project id, so their order follows
		    // the server's mission array.
		    final  String key = projectList.get(groupPosition).getProjectId();
		    return missionMap.get(key).get(childPosition);
		}

		@Override
                public long getChildId(int groupPosition, int childPosition) {
		    return childPosition;
		}

		@Override
                public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		    // Child rows are inflated fresh on each call, and the passed convertView is not
		    // reused.
		    convertView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_project_task_detail, null);
		    ImageView iv_task_progress = (ImageView) convertView.findViewById(R.id.iv_task_progress);
		    TextView tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
		    TextView tv_task_belongs = (TextView) convertView.findViewById(R.id.tv_task_belongs);
                    TextView tv_task_endtime = (TextView) convertView.findViewById(R.id.tv_task_endtime);
                    TextView tv_examine_user = (TextView) convertView.findViewById(R.id.tv_examine_user);
                    LinearLayout ll_examine_apart = (LinearLayout)convertView.findViewById(R.id.ll_examine_apart);
                    // Looked up again by project id. When the map has no entry, the row keeps the
                    // layout's default texts.
                    final List<ProjectTaskDetailsBean> detailsBeans = missionMap.get(projectList.get(groupPosition).getProjectId());
                    if(detailsBeans!=null){
                	 tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
                	 tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
                	 // Drops the first five characters of the end value, so a value written as
                	 // YYYY-MM-DD shows as MM-DD followed by 结束. A value shorter than five
                	 // characters is shown whole.
                	 String end = detailsBeans.get(childPosition).getEnd();
                	 tv_task_endtime.setText((end.length() >= 5 ? end.substring(5) : end)+"结束");
                	 // Every child row gets the same finished icon and shows the reviewer,
                	 // whatever the mission's examine value is.
                	 iv_task_progress.setBackgroundResource(R.drawable.icon_finished);//已完成
                	 ll_examine_apart.setVisibility(View.VISIBLE);
                	 tv_examine_user.setText(detailsBeans.get(childPosition).getExamineUser());
                    }
                    // The click opens TaskDetailActivity with this mission as the
                    // ProjectTaskDetailsBean extra; detailsBeans and childPosition are final so
                    // the listener can capture them.
                    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			           Intent intent = new Intent();
				   intent.setClass(context, TaskDetailActivity.class);
				   Bundle bundle = new Bundle();
				   bundle.putSerializable("ProjectTaskDetailsBean", (Serializable) detailsBeans.get(childPosition));
				   intent.putExtras(bundle);
				   startActivity(intent);
			}
		    });
                    return convertView;
		}

		@Override
                public int getChildrenCount(int groupPosition) {
		    final  String key = projectList.get(groupPosition).getProjectId();
		    // Returns 0 for a project with no map entry, so such a group expands to nothing.
		    return missionMap.get(key)!=null ? missionMap.get(key).size() : 0;//返回该组二级菜单的长度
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
                public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		    convertView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cc_mymission_title, null);
		    TextView iv_member_name  = (TextView) convertView.findViewById(R.id.iv_member_name);
		    ImageView iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
		    LinearLayout ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
		    iv_member_name.setText(projectList.get(groupPosition).getProjectName());
		    // The top area is hidden only above the first group.
		    if(groupPosition==0){
			ll_top.setVisibility(View.GONE);
		    }else{
			ll_top.setVisibility(View.VISIBLE);
		    }
		    // The arrow image follows the expand state that the list passes in.
		    if (isExpanded)
                    {
			iv_open.setBackgroundResource(R.drawable.arrow_open);
                    }
                    else
                    {
                    	iv_open.setBackgroundResource(R.drawable.arrow_close);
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
	
}
