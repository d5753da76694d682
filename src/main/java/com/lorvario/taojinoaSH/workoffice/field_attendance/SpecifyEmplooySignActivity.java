/*
 * Shows one employee's field sign-in records as a grouped list with pull-to-refresh, and draws
 * that employee's track on an AMap map. The employee name and id come from the launching intent
 * and feed the paged request that getSpecifyEmployeeRecord builds. onCreate, refresh and load-more
 * all send this request with the same handler. The static handler parses the reply into
 * RecordValue groups and merges them into recordValue, the list that both the adapter and the
 * child-click listener index. On the first page it also draws the track of the last group.
 * pageNumber is the shared paging state: refresh resets it, load-more increments it, and
 * onLoadFailed rolls it back.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.field_attendance.adapter.SpecifyEmployeeSignedAdapter;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.RecordValue;
import com.lorvario.taojinoaSH.workoffice.field_attendance.refresh.PullToRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看指定员工的签到详情
 */
public class SpecifyEmplooySignActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
    // 页面控件
    private TextView mTitleName;
    private LinearLayout ll_back;
    private ExpandableListView mShowAllSinRecords;
    /**
     * mRefreshLayout and mLoadMore start null and are set only after a refresh or load-more
     * gesture, so the handler and onLoadFailed check them before finishing the indicators.
     */
    private PullToRefreshLayout mPullToRefreshLayout , mRefreshLayout , mLoadMore;
    // 地图相关
    private MapView map;
    private AMap aMap;
    // 数据相关
    private String mFromIntentName , mFromIntentID;
    /**
     * pageNumber is 1-based and is sent as is in the request; pageSize stays at 20 records per
     * page.
     */
    private int pageSize = 20 , pageNumber = 1;
    // lbs定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    // 字段
    private PolylineOptions poptions = new PolylineOptions();
    /**
     * The adapter is built over this same list and later handed it again through setList. Group
     * positions in the list view therefore equal indices here, which onChildClick relies on.
     */
    private List<RecordValue> recordValue = new ArrayList<RecordValue>();
    private SpecifyEmployeeSignedAdapter mSpecifySignedAdapter;
    // 消息
    private SpecifyEmplooySignHandler mHandler = new SpecifyEmplooySignHandler(this);

    /**
     * The order matters: the intent extras must be read before initview sets the title. The
     * MapView must receive onCreate before init asks it for the map. The first request goes out
     * last, so aMap is ready when the handler draws the track.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specify_emplooy_sign);

        getPreIntent();
        //在activity执行onCreate时执行map.onCreate(savedInstanceState)，创建地图
        map = (MapView) findViewById(R.id.id_map_field_specify_employee_sign);
        map.onCreate(savedInstanceState);
        initview(); // 初始化控件
        init(); // 初始化地图

        // The reply comes back through mHandler with what equal to
        // FIELD_ATTENDANCE_GET_SIGN_BY_ID, the only code the handler acts on.
        HttpRequestUtil.OAGetMethod(getSpecifyEmployeeRecord(),
                Constants.FIELD_ATTENDANCE_GET_SIGN_BY_ID, mHandler);
    }

    /**
     * Wires the title, the pull-to-refresh callbacks and the expandable list; mFromIntentName must
     * already be set. If the extra is missing, Java string concatenation puts the text null in the
     * title.
     */
    private void initview() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(mFromIntentName+"的签到");

        mPullToRefreshLayout = (PullToRefreshLayout) 
                findViewById(R.id.id_PullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) { // 刷新操作
                // A refresh starts again at page 1, so the handler clears recordValue before
                // adding the reply and redraws the track.
                pageNumber = 1;
                HttpRequestUtil.OAGetMethod(getSpecifyEmployeeRecord(),
                        Constants.FIELD_ATTENDANCE_GET_SIGN_BY_ID, mHandler);
                mRefreshLayout = pullToRefreshLayout;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) { // 加载更多
                // Load-more asks for the next page, for example 1 to 2; if that request fails,
                // onLoadFailed moves pageNumber back to 1.
                pageNumber++;
                HttpRequestUtil.OAGetMethod(getSpecifyEmployeeRecord(),
                        Constants.FIELD_ATTENDANCE_GET_SIGN_BY_ID, mHandler);
                mLoadMore = pullToRefreshLayout;
                // The load-more indicator is finished here right away, before the reply arrives;
                // the handler later calls refreshFinish on the same layout.
                pullToRefreshLayout.loadmoreFinish(0);
            }
        });

        mShowAllSinRecords = (ExpandableListView) 
                findViewById(R.id.id_lv_field_specify_employee_all_sign);
        // Passing null removes the default expand/collapse arrow, since groups are kept expanded.
        mShowAllSinRecords.setGroupIndicator(null);
        mShowAllSinRecords.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true; // 消费点击，分组不会收起
            }
        });
        mShowAllSinRecords.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

                // groupPosition indexes recordValue and childPosition indexes that group's legwork
                // list; the chosen legworkId goes to AttendanceInfoActivity under the key
                // LegworkId.
                String legworkID = recordValue.get(groupPosition).getLegwork().
                        get(childPosition).getLegworkId();
                Intent intent = new Intent(SpecifyEmplooySignActivity.this, AttendanceInfoActivity.class);
                intent.putExtra("LegworkId", legworkID);
                SpecifyEmplooySignActivity.this.startActivity(intent);
                return true; // 点击已处理
            }
        });

        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        mShowAllSinRecords.setOnItemClickListener(this);
    }

    /**
     * Reads the employee name and id; if the intent is null, both fields stay null and are sent
     * that way in the request and title.
     */
    private void getPreIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mFromIntentName = intent.getStringExtra("SpecifyEmployeeName");
            mFromIntentID = intent.getStringExtra("SpecifyEmployeeID");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == ll_back){
            finish();
        }
    }

    /**
     * Builds the request body as nested JSON. The outer object has action, method, username, key
     * and param; param holds the paging values and userId. For page 2 it carries pageNumber 2,
     * pageSize 20 and the intent id. The current pageNumber is read at call time, so callers must
     * update it first. Key order follows HashMap and is not fixed.
     */
    private String getSpecifyEmployeeRecord() {
        // 最外层json
        Map<String, Object> todaySignMap = new HashMap<String, Object>();
        todaySignMap.put("action", "legwork");
        todaySignMap.put("method", "getLegwork");
        todaySignMap.put("username", mFromIntentName);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        // 请求参数的param值json
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("pageNumber", pageNumber);
        paramMap.put("pageSize", pageSize);
        paramMap.put("userId", mFromIntentID);
        JSONObject parmaJson = new JSONObject(paramMap);
        todaySignMap.put("param", parmaJson);
        // param build
        JSONObject signJson = new JSONObject(todaySignMap);
        return signJson.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行map.onSaveInstanceState (outState)，保存地图当前的状态
        map.onSaveInstanceState(outState);
    }

    /**
     * The map is released after the activity teardown; aMap.clear then drops any markers and lines
     * drawn by drawTrajectory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行map.onDestroy()，销毁地图
        map.onDestroy();
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行map.onResume ()，重新绘制加载地图
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行map.onPause ()，暂停地图的绘制
        map.onPause();
    }

    /**
     * 获取amap对象
     */
    private void init() {
        // Fetches the AMap once; the MapView must already have been through onCreate.
        if (aMap == null) {
            aMap = map.getMap();
        }
    }

    /**
     * A list adapter over MyAttendance items that fills one item_my_attendance row per position
     * with id, time, content, company and location text.
     */
    public class MyAttendanceAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<MyAttendance> myattendances;
        public MyAttendanceAdapter (Context context, ArrayList<MyAttendance> myattendances){
            this.context = context;
            this.myattendances = myattendances;
        }
        @Override
        public int getCount() {
            return myattendances.size();
        }

        @Override
        public Object getItem(int position) {
            return myattendances.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder_Attendance holder = new Holder_Attendance();
            MyAttendance ma = myattendances.get(position);
            // A new row view is inflated on every call, and the recycled view passed in is
            // ignored.
            view = View.inflate(context, R.layout.item_my_attendance, null);
            holder.id = (TextView)view.findViewById(R.id.tv_time_shaft_id);
            holder.time = (TextView)view.findViewById(R.id.item_time);
            holder.content = (TextView)view.findViewById(R.id.tv_item_content);
            holder.company = (TextView)view.findViewById(R.id.tv_item_company);
            holder.location = (TextView) view.findViewById(R.id.tv_item_location);
            holder.picture = (ImageView)view.findViewById(R.id.item_picture);
            holder.id.setText(ma.getId());
            holder.time.setText(ma.getTime());
            holder.content.setText(ma.getContent());
            holder.company.setText(ma.getCompany());
            holder.location.setText(ma.getLocation());
            return view;
        }
        class Holder_Attendance{
            TextView id,time,content,company,location;
            ImageView picture;
        }

    }
    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id) {
        if (l == mShowAllSinRecords) {
            Intent intent = new Intent(this,AttendanceInfoActivity.class);
            this.startActivity(intent);
        }
    }
    /**
     * Undoes the page step of a failed load-more. For example, if page 3 fails, pageNumber returns
     * to 2 so the next load-more asks for page 3 again. Page 1 is never lowered. It then finishes
     * whichever indicators have been set.
     */
    private void onLoadFailed() {
        if (pageNumber > 1) {
            pageNumber--;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.refreshFinish(0);
        }
        if (mLoadMore != null) {
            mLoadMore.refreshFinish(0);
        }
    }

    /**
     * 绘制轨迹
     */
    public void drawTrajectory(ArrayList<FidldRecordDetails> recordDetails){
        // A null or empty list returns at once and leaves whatever the map already shows.
        // Otherwise the map is cleared and the camera jumps to the first point at zoom 17.
        if(recordDetails!=null&&recordDetails.size()>0) {
            aMap.clear();
            poptions = new PolylineOptions();
            //画轨迹的时候会转到第一个点所在的位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(Double.valueOf(recordDetails.get(0).getLat()),
                                    Double.valueOf(recordDetails.get(0).getLnt())), 17));
            // For n points this adds n markers and n polylines. Because each polyline is added
            // after its point is appended, the k-th line spans points 1 to k and each new line
            // extends the one before it.
            for (int i = 0; i < recordDetails.size(); i++) {
                double latitude = Double.valueOf(recordDetails.get(i)
                        .getLat());
                double longitude = Double.valueOf(recordDetails.get(i)
                        .getLnt());
                final LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions moptions = new MarkerOptions();
                moptions.position(latLng);
                aMap.addMarker(moptions);// 画点
                // poptions is reset at the start of each call, so its points build up within one track.
                poptions.add(latLng);
                poptions.visible(true);
                aMap.addPolyline(poptions);// 画线
            }
        }
    }

    /**
     * Static, holding the activity only weakly, so a reply that arrives after the activity is gone
     * does not keep it in memory.
     */
    private static class SpecifyEmplooySignHandler extends Handler{
        WeakReference<SpecifyEmplooySignActivity> mReference;
        public SpecifyEmplooySignHandler(SpecifyEmplooySignActivity activity){
            if(mReference == null){
                mReference = new WeakReference<SpecifyEmplooySignActivity>(activity);
            }
        }
        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the reply is dropped.
            SpecifyEmplooySignActivity thisActivity = mReference.get();
            if (thisActivity == null) {
                return;
            }
            if (msg.what == Constants.FIELD_ATTENDANCE_GET_SIGN_BY_ID) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    // Only errcode "0" is processed. Any other code leaves the list as it is and
                    // finishes the pull indicators.
                    if ("0".equals(errcode)) {
                        if (thisActivity.mRefreshLayout != null) {
                            thisActivity.mRefreshLayout.refreshFinish(0);
                        }

                        if (thisActivity.mLoadMore != null) {
                            thisActivity.mLoadMore.refreshFinish(0);
                        }
                        JSONArray jsonArr = jsonObject.getJSONArray("value");

                        // An empty value array changes nothing and does not roll back pageNumber.
                        // For example, after page 2 comes back empty, the next load-more asks for
                        // page 3.
                        if (jsonArr.length() >= 1) {
                            List<RecordValue> temp = new ArrayList<RecordValue>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                RecordValue value = RecordValue.analyzeJson(jsonArr.getJSONObject(i));
                                temp.add(value);
                            }

                            // The records of each page are reversed before they are appended, so
                            // within a page they appear in the opposite order to the reply.
                            Collections.reverse(temp);

                            // Only page 1 replaces the list; later pages append after the existing
                            // groups.
                            if (thisActivity.pageNumber == 1) {
                                thisActivity.recordValue.clear();
                            }

                            thisActivity.recordValue.addAll(temp);

                            if (thisActivity.recordValue != null && thisActivity.recordValue.size() > 0) {
                                // 去掉没有签到记录的分组
                                for (int j = thisActivity.recordValue.size() - 1; j >= 0; j--) {
                                    // Removal runs from the end, so remove(j) only shifts indices
                                    // already checked. For example, with groups 0 and 2 empty,
                                    // removing 2 first leaves index 0 still valid.
                                    if (thisActivity.recordValue.get(j).getLegwork().size() == 0) {
                                        thisActivity.recordValue.remove(j);
                                    }
                                }

                                // After the reversal, the last group is the first non-empty entry
                                // of the page-1 reply, and its legwork points become the track;
                                // later pages leave the map unchanged.
                                if (thisActivity.pageNumber == 1 && !thisActivity.recordValue.isEmpty()) {
                                    ArrayList<FidldRecordDetails> list = thisActivity.recordValue.get(thisActivity.recordValue.size() - 1).getLegwork();
                                    thisActivity.drawTrajectory(list);
                                }

                                // The adapter is created on the first successful reply with
                                // groups; after that it only receives the list again.
                                if (thisActivity.mSpecifySignedAdapter == null) {
                                    thisActivity.mSpecifySignedAdapter = new SpecifyEmployeeSignedAdapter(thisActivity, thisActivity.recordValue);
                                    thisActivity.mShowAllSinRecords.setAdapter(thisActivity.mSpecifySignedAdapter);
                                } else {
                                    thisActivity.mSpecifySignedAdapter.setList(thisActivity.recordValue);
                                }

                                int count = thisActivity.mSpecifySignedAdapter.getGroupCount();

                                // Every group is expanded after each update, and since group
                                // clicks are consumed, they stay expanded.
                                for(int t = 0 ; t < count ; t++){
                                    thisActivity.mShowAllSinRecords.expandGroup(t);
                                }
                            }
                        } else {
                            // The pull indicators were already finished above, so only the
                            // end-of-list toast is shown.
                            Toast.makeText(thisActivity, "已经到底，没有更多内容了！",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        thisActivity.onLoadFailed();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing errcode or value, ends here and gets the same
                    // rollback as an error code, plus a load-failed toast.
                    e.printStackTrace();
                    thisActivity.onLoadFailed();
                    Toast.makeText(thisActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
