/*
 * Shows task search results grouped by project name. onCreate reads the keyword and calls
 * findMission, which sends a findMissionN query. handler turns the reply into departList (ordered
 * project names) and orgName (name to task list), then builds DepartExpandableAdapter over those
 * same collections and expands every group. The adapter keeps references to both collections
 * rather than copies. Tapping a task row opens TaskDetailActivity with that task's bean.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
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
 * 任务搜索结果页
 */
public class ProjectSearchResultActivity extends Activity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView tv_search_result;
    private ExpandableListView lv_explistview;
    private TextView title_name;
    private DepartExpandableAdapter departAdapter;
    /**
     * Search text from the "key" extra. It is sent as the name filter and echoed in the summary
     * line. getStringExtra returns null when the extra is absent, which replaces the "" default.
     */
    private String KeyString = "";
    private int GroupPos=0;
    private int ChildPos = 0;
    private Context context;
    private boolean isPause = false;
    private ArrayList<ProjectTaskDetailsBean> orList = new ArrayList<ProjectTaskDetailsBean>();
    /**
     * Group order for the list: one entry for each distinct non-empty projectName, in the order
     * the reply lists them.
     */
    private ArrayList<String> departList = new ArrayList<String>();
    private List<ProjectTaskDetailsBean> searchList = new ArrayList<ProjectTaskDetailsBean>();
    /**
     * Maps a project name to its tasks. The value is null for a project that came back with no
     * missions, and getChildrenCount reads that as zero children.
     */
    private HashMap<String, ArrayList<ProjectTaskDetailsBean>> orgName = new HashMap<String, ArrayList<ProjectTaskDetailsBean>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search_result);
        // Kept so the row click listener inside the adapter can build its Intent.
        context = this;
        KeyString = getIntent().getStringExtra("key");
        findView();
        findMission();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        tv_search_result = (TextView) findViewById(R.id.tv_search_result);
        title_name.setText("查询结果");
        lv_explistview = (ExpandableListView) findViewById(R.id.lv_explistview);
    }

    //查询任务
    private void findMission() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "project");
        paramsMap.put("method", "findMissionN");
        paramsMap.put("key", ICallApplication.key);
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("companyId",ICallApplication.companyID);
        paramMap.put("name", KeyString);
        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject paramsJson = new JSONObject(paramsMap);
        // The reply reaches handler with what set to Constants.findMission, the same id checked
        // there.
        HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.findMission, handler);
    }
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.findMission) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // Only departList is cleared, so orgName keeps entries from any earlier
                        // reply; the groups shown still come only from departList.
                        departList.clear();
                        // A reply without a "value" array throws here, and the catch only prints
                        // it, leaving the list and the summary text as they were.
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject child = jsonArray.getJSONObject(i);
                                // getString and getJSONArray throw if a project lacks projectName
                                // or missions. That stops the whole parse before the adapter is
                                // set, so nothing is shown.
                                String department = child.getString("projectName");
                                JSONArray array = child.getJSONArray("missions");
                                ArrayList<ProjectTaskDetailsBean> organiList = new ArrayList<ProjectTaskDetailsBean>();
                                    // Projects with an empty name are dropped, both here and in
                                    // the no-missions branch below.
                                    if (!department.equals("") && array.length() > 0) {
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject obj = array.getJSONObject(j);
                                            ProjectTaskDetailsBean bean = new ProjectTaskDetailsBean();
                                            bean.setMissionId(obj.optString("missionId"));
                                            bean.setMissionName(obj.optString("missionName"));
                                            bean.setUserId(obj.optString("missionUserId"));
                                            bean.setUserName(obj.optString("missionUserName"));
                                            bean.setEnd(obj.optString("end"));
                                            // optInt gives 0 when stateId is missing or not
                                            // numeric. Such a task becomes "0" and shows the
                                            // not-begun icon.
                                            bean.setStateId(String.valueOf(obj.optInt("stateId")));
                                            orList.add(bean);
                                            organiList.add(bean);
                                        }
                                        // If a projectName repeats, its missions are added to the
                                        // earlier group's list and no second group is added.
                                        if (departList.contains(department) && orgName.get(department) != null) {
                                            orgName.get(department).addAll(organiList);
                                        } else {
                                            orgName.put(department,organiList);
                                        }
                                        if (!departList.contains(department)) {
                                            departList.add(department);
                                        }
                                    }
                                // A project with no missions still gets a group with no children.
                                // The contains check stops it from overwriting an earlier group
                                // for the same name with null.
                                if (!department.equals("") && array.length() == 0 && !departList.contains(department)) {
                                    orgName.put(department,null);
                                    departList.add(department);
                                }
                            }
                            // A new adapter is built for each reply, over the shared departList
                            // and orgName.
                            departAdapter = new DepartExpandableAdapter(departList, orgName);
                            lv_explistview.setAdapter(departAdapter);
                            int groupCount = departAdapter.getGroupCount();
                            // Expands every group so all tasks are visible without tapping the
                            // headers.
                            for (int i = 0; i < groupCount; i++) {
                                lv_explistview.expandGroup(i);
                            }
                            // The count is the number of project groups, not tasks. For example, 3
                            // projects holding 7 tasks shows 3.
                            tv_search_result.setText("对" + "\"" + KeyString + "\"" +  "关键词共搜索到" + departList.size() + "个结果");
                        } else {
                            // An empty value array hides the list and reports 0 results. A
                            // non-zero errcode skips both branches, so no message is shown and the
                            // old text stays.
                            lv_explistview.setVisibility(View.GONE);
                            tv_search_result.setText("对" + "\"" + KeyString + "\"" + "关键词共搜索到0个结果");
                        }
                        if (isPause) {
                            lv_explistview.setSelectedChild(GroupPos,ChildPos,true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };


    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        }
    }

    /**
     * Group rows come from departName by index; child rows come from org, looked up by that
     * group's name.
     */
    public class DepartExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList<String> departName;
        private HashMap<String, ArrayList<ProjectTaskDetailsBean>> org;
        public DepartExpandableAdapter(ArrayList<String> departName, HashMap<String, ArrayList<ProjectTaskDetailsBean>> org) {
            this.departName = departName;
            this.org = org;
        }

        //获取当前父item下的子item的个数
        @Override
        public int getChildrenCount(int groupPosition) {
            String key = departName.get(groupPosition);
            // A null task list (a project with no missions) counts as zero children.
            int size = org.get(key) !=null?org.get(key).size():0;
            return size;
        }

        //获取当前父item的数据
        @Override
        public Object getGroup(int groupPosition) {
            return departName.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return departName.size();
        }


        //获取当前父item的id
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        //获取当前子item的数据
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // No null check here. It relies on groups with a null list reporting zero children, so
            // no child index exists for them.
            return org.get(departName.get(groupPosition)).get(childPosition);
        }

        //获取当前子item的id

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        //设置父item组件
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView; the row only shows
            // the project name.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_project_result_group, null);

            ImageView groupImg = (ImageView) convertView.findViewById(R.id.group_img_manageroffice);
            TextView name = (TextView) convertView.findViewById(R.id.group_name);

            name.setText(departName.get(groupPosition));
            return convertView;
        }

        //获得子item显示的视图
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)  {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_project_task_detail, null);
            ImageView iv_task_progress = (ImageView) convertView.findViewById(R.id.iv_task_progress);
            TextView tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
            TextView tv_task_belongs = (TextView) convertView.findViewById(R.id.tv_task_belongs);
            TextView tv_task_endtime = (TextView) convertView.findViewById(R.id.tv_task_endtime);
            // Declared final so the click listener below can read the same list when the row is
            // tapped.
            final List<ProjectTaskDetailsBean>  detailsBeans = org.get(departName.get(groupPosition));
            if (detailsBeans != null) {
                tv_task_name.setText(detailsBeans.get(childPosition).getMissionName());
                tv_task_belongs.setText(detailsBeans.get(childPosition).getUserName());
                tv_task_endtime.setText(detailsBeans.get(childPosition).getEnd());
                // Maps stateId to an icon: "0" not begun, "1" doing, "2" finished, "3" not
                // finished. Any other value, including an unexpected number, gets the closed icon.
                String progress = detailsBeans.get(childPosition).getStateId();
                if (progress.equals("0")) {
                    iv_task_progress.setBackgroundResource(R.drawable.icon_not_begin);
                } else if (progress.equals("1")) {
                    iv_task_progress.setBackgroundResource(R.drawable.icon_doing);
                } else if (progress.equals("2")) {
                    iv_task_progress.setBackgroundResource(R.drawable.icon_finished);
                } else if (progress.equals("3")) {
                    iv_task_progress.setBackgroundResource(R.drawable.icon_not_finished);
                } else {
                    iv_task_progress.setBackgroundResource(R.drawable.icon_closed);
                }
            }
            // The whole row is clickable. The task bean goes under the key
            // "ProjectTaskDetailsBean"; the Serializable cast is needed because putSerializable
            // only accepts that type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Returning true lets child rows take selection and clicks.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
