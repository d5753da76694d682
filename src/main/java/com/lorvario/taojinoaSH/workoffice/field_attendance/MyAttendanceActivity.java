/*
 * Shows a user's field sign-ins in two switchable panels: a paged, pull-to-refresh history grouped
 * in an expandable list, and a flat list of today's sign-ins. onResume sends both requests through
 * HttpRequestUtil with mHandler, and mHandler parses each JSON reply to update the shared lists
 * and adapters. The first history page also draws one group's points as markers and a line on an
 * AMap; when no history comes back, a repeating location client centres the map on the device
 * instead. The title bar opens a dialog given mHandler and option codes that mHandler handles to
 * swap panels, and list taps open a detail screen with the record id.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.field_attendance.adapter.SpecifyEmployeeSignedAdapter;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.RecordValue;
import com.lorvario.taojinoaSH.workoffice.field_attendance.refresh.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OA 现场签到 模块
 */
public class MyAttendanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_title;
    private TextView title_name;
    private ImageView iv_attendance_search;
    private Button btn_attendance_sign;
    /**
     * Set by getDisplayType: 1 means today's panel is showing, 2 means mine; it starts at 0, but
     * each title tap recomputes it before use.
     */
    private int currentDiaplay = 0;
    private LinearLayout ll_attendance_mine;
    private LinearLayout ll_attendance_today;
    private boolean mIsNetWork;
    /**
     * Layout passed to the last onRefresh callback, kept so the history reply can stop its
     * animation; null until the first pull-down.
     */
    private PullToRefreshLayout mRefreshLayout;
    /**
     * The view itself; its background switches between none and a default picture depending on
     * whether history came back.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Layout passed to the last onLoadMore callback, finished by the history reply just like
     * mRefreshLayout.
     */
    private PullToRefreshLayout mLoadMore;
    private ListView lv_today_attendance;
    private TodayAdapter mTodayAdapter;
    private MapView map;	//高德地图
    private AMap aMap;			//高德地图
    public AMapLocationClient mLocationClient = null;				//高德地图
    public AMapLocationClientOption mLocationOption = null;				//高德地图
    private SpecifyEmployeeSignedAdapter mSpecifyEmpAdapter;
    /**
     * Shared by reference with TodayAdapter, whose constructor reverses it in place, so taps index
     * it in displayed order.
     */
    private List<FidldRecordDetails> mTodaySignList = new ArrayList<FidldRecordDetails>();//今日签到显示的数据
    public static final String mForSignDetail = "ForSignDetail";
    /**
     * Used as the intent extra key for the record id; the history child-click path puts the same
     * literal.
     */
    public static String mSignID = "LegworkId";
    private int pageSize = 20;
    /**
     * 1-based page that the next history request asks for; getMySignRecord reads it when the
     * request is built, so callers set it first.
     */
    private int pageNumber = 1;
    /**
     * Accumulated history groups, shared by reference with mSpecifyEmpAdapter and indexed by group
     * position on child clicks.
     */
    private List<RecordValue> recordValue = new ArrayList<RecordValue>();
    private ExpandableListView lv_my_attendance;//我的签到listview
    /**
     * Replies arrive with obj holding the raw JSON text; what names the request or the dialog
     * choice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.DIALOG_ATTENDANCE_SWITCH_TODAY) {
                // 下拉选择框选择事件 （今日签到）
                ll_attendance_mine.setVisibility(View.GONE);
                ll_attendance_today.setVisibility(View.VISIBLE);
                title_name.setText("今日签到");
            } else if (msg.what == Constants.DIALOG_ATTENDANCE_SWITCH_MINE) {
                // 下拉选择框选择事件 (我的签到)
                ll_attendance_today.setVisibility(View.GONE);
                ll_attendance_mine.setVisibility(View.VISIBLE);
                title_name.setText("我的签到");
            }else if(msg.what == Constants.GET_MY_SIGN_RECORD){
            	// 我的签到返回 
            	if(mRefreshLayout != null){mRefreshLayout.refreshFinish(0);}			//刷新 请求数据成功，动画
    			if(mLoadMore != null){mLoadMore.refreshFinish(0);	}		//隐藏底部正在加载的

    			String result = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException if errcode or errmsg is missing, which lands
					// in the catch with no toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.getJSONArray("value");
						
						// An empty later page means the end: the toast shows and recordValue is
						// left as it was.
						if (pageNumber> 1 && jsonArr.length() < 1) {
                            Toast.makeText(MyAttendanceActivity.this,"已经到底，没有更多内容了！",Toast.LENGTH_SHORT).show();
                            return;
                        }
						
						List<RecordValue> temp = new ArrayList<RecordValue>();
						RecordValue value;
						for (int i = 0; i < jsonArr.length(); i++) {
							value = RecordValue.analyzeJson(jsonArr.getJSONObject(i));
							temp.add(value);
						}
						// Each page is reversed on its own before being appended; there is no
						// reorder across pages. Example: page 1 [A,B,C] becomes [C,B,A]; page 2
						// [D,E] then gives [C,B,A,E,D].
						Collections.reverse(temp); // 倒序排列
						
						  // 加载第一页的时候才需要对原有数据清空；其他情况则直接添加数据
                        if(pageNumber == 1){
                            recordValue.clear();
                        }
                        recordValue.addAll(temp);					
						
                        // recordValue is never null; the size check runs before empty groups are
                        // filtered, so a reply whose groups are all empty still takes this branch
                        // and leaves an empty list instead of starting location.
                        if(recordValue != null && recordValue.size() > 0){
                        	mPullToRefreshLayout.setBackgroundResource(0);
                        	// 筛除签到记录为空的分组
                        	List<FidldRecordDetails> recordList;
                        	// Walks from the end so removing index i doesn't shift groups not yet
                        	// visited.
                        	for (int i = recordValue.size()-1; i >= 0 ; i--) {
                        		recordList = recordValue.get(i).getLegwork();
                        		if(recordList.size() == 0){recordValue.remove(i);}
                        	}
                        	
                        	// Only page 1 redraws the map; the last group after the reversal is
                        	// the first group of the server's reply.
                        	if(pageNumber == 1 && recordValue.size() > 0){
                        		ArrayList<FidldRecordDetails> list = recordValue.get(recordValue.size()-1).getLegwork();
                        		if(list != null && list.size() > 0){
                        			drawTrajectory(list);
                        		}
                        	}
                        	
                        	// The adapter is built once around recordValue itself; later replies
                        	// hand the same list back through setList.
                        	if(mSpecifyEmpAdapter == null){
                        		mSpecifyEmpAdapter = new SpecifyEmployeeSignedAdapter(MyAttendanceActivity.this, recordValue);
                        		lv_my_attendance.setAdapter(mSpecifyEmpAdapter);
                        	}else{
                        		mSpecifyEmpAdapter.setList(recordValue);
                        	}
                        	
                        	// 把所有组展开
                            int groupCount = mSpecifyEmpAdapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
								lv_my_attendance.expandGroup(i);
                            }
                        }else{
                        	// 没有签到数据时开始定位并显示默认背景
                        	initMap();
                        	// Shown when there is no history; initMap just above replaces any
                        	// client started by an earlier empty reply.
                        	mPullToRefreshLayout.setBackgroundResource(R.drawable.icon_field_default);
                        }
                    } else {
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.GET_SIGN_TODAY){
				// 今日签到返回 
				String result = (String)msg.obj;
				// Cleared and redrawn before parsing, so stale rows vanish even when the reply is
				// malformed or errcode isn't "0", which then leaves the list empty.
				mTodaySignList.clear();
				if(mTodayAdapter != null){mTodayAdapter.notifyDataSetChanged();}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						mTodaySignList.clear();
						
						JSONArray jsonArr = jsonObject.getJSONArray("value");
						FidldRecordDetails signValue;
						for (int i = 0; i < jsonArr.length(); i++) {
							signValue = FidldRecordDetails.analyzeJson(jsonArr.getJSONObject(i));
							mTodaySignList.add(signValue);
						}
						
							// A new adapter per reply; its constructor reverses mTodaySignList in
							// place.
							mTodayAdapter = new TodayAdapter(MyAttendanceActivity.this, mTodaySignList);
							lv_today_attendance.setAdapter(mTodayAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }

    };
    
    
    
    // 初始化页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance);
        
        // 获取显示地图 mapView
        map = (MapView) findViewById(R.id.id_my_attendance_map);
        // MapView needs its lifecycle forwarded; this pairs with the onResume, onPause,
        // onSaveInstanceState and onDestroy calls below.
        map.onCreate(savedInstanceState);
        mIsNetWork = Utils.isNetworkAvailable(this);
        initview();
        // mIsNetWork is sampled once here. onResume reuses it, and aMap is obtained here only when it
        // was true; otherwise it is obtained when first drawn on.
        if(mIsNetWork){init();}
    }
    
    /**
     * Takes one group's records; lat and lng are strings parsed with Double.valueOf, so a
     * non-numeric value throws before the rest is drawn.
     */
    public void drawTrajectory(ArrayList<FidldRecordDetails> list){
		// aMap may still be null here if the network was off at creation.
		init();
		// Removes earlier markers and lines, including any location marker, before drawing this
		// group.
		aMap.clear(); 
		if(list != null && list.size() > 0){
			PolylineOptions polyline = new PolylineOptions();
			// Camera centres on the first record at zoom 17.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(Double.valueOf(list.get(0).getLat()), Double.valueOf(list.get(0).getLnt())) , 17));

			for (int i = 0 ; i < list.size(); i++) {
				double lant = Double.valueOf(list.get(i).getLat());
				double lint = Double.valueOf(list.get(i).getLnt());
				LatLng coordinates = new LatLng(lant,lint);
				
				// 在签到的位置画一个Mark
				MarkerOptions Moptions = new MarkerOptions();
				Moptions.position(coordinates);
				aMap.addMarker(Moptions);
				
				// Points are appended in list order, so the line joins the records in that order.
				polyline.add(coordinates);
				polyline.visible(true);
				aMap.addPolyline(polyline);
			}
		
		}
    }
    
    private void initview() {
    	// Pull-down reloads page 1; pull-up asks for the next page.
    	mPullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.id_PullToRefreshLayout);        //refresh
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
            	pageNumber = 1;
            	// pageNumber was reset just above because getMySignRecord reads it while building
            	// this request.
            	HttpRequestUtil.OAGetMethod(getMySignRecord(), Constants.GET_MY_SIGN_RECORD, mHandler);
            	mRefreshLayout = pullToRefreshLayout;
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
            	pageNumber = pageNumber+ 1;
            	// Example: after page 1 this sends pageNumber 2 with pageSize 20; the reply
            	// appends rather than clears.
            	HttpRequestUtil.OAGetMethod(getMySignRecord(), Constants.GET_MY_SIGN_RECORD, mHandler);
            	mLoadMore = pullToRefreshLayout;
    			// The load-more spinner is hidden right after sending; the reply later calls
    			// refreshFinish on this same layout.
    			pullToRefreshLayout.loadmoreFinish(0);	//隐藏底部正在加载的
            }
        });        
		
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_attendance_sign = (Button) findViewById(R.id.btn_attendance_sign);
        iv_attendance_search = (ImageView) findViewById(R.id.iv_attendance_search);
        title_name.setText("我的签到");
        
        ll_attendance_mine = (LinearLayout) findViewById(R.id.ll_attendance_mine);
        ll_attendance_today = (LinearLayout) findViewById(R.id.ll_attendance_today);
        ll_back.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        iv_attendance_search.setOnClickListener(this);
        btn_attendance_sign.setOnClickListener(this);
        
        lv_my_attendance = (ExpandableListView)findViewById(R.id.lv_field_my_attendance);// 我的签到listview
        // Null removes the expand/collapse arrow, matching groups that cannot be collapsed.
        lv_my_attendance.setGroupIndicator(null);	//去掉伸缩按钮
        /**
         * 拦截组点击事件，使组不可折叠
         */
        lv_my_attendance.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                        // Returning true consumes the click so ExpandableListView doesn't toggle
                        // the group.
                        return true;
                    }
                });
        lv_my_attendance.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
						// Positions index recordValue directly, which matches the rows because the
						// adapter was given that same list.
						String legWorkID = recordValue.get(groupPosition).getLegwork().get(childPosition).getLegworkId();
						Intent intent = new Intent(MyAttendanceActivity.this, AttendanceInfoActivity.class);
						// Same literal as mSignID.
						intent.putExtra("LegworkId", legWorkID);
						startActivity(intent);
						return true;
					}
				});
        lv_today_attendance = (ListView)findViewById(R.id.lv_field_today_attendance);	// 今日签到listview
        // Routed to onItemClick, which switches on the list's id.
        lv_today_attendance.setOnItemClickListener(this);
        
        
        // 通知更新表消息记录
        MessageInfoSQLite msiSQ = new MessageInfoSQLite(this);
        msiSQ.updateHasRead("30", this);
    }
    
	/**
	 * Builds the history request: a JSON envelope with action, method and credentials, whose param
	 * object carries paging and the user id. Example: pageNumber 1 gives param
	 * {"pageNumber":1,"pageSize":20,"userId":...}, in whatever key order HashMap yields.
	 */
	private String getMySignRecord() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "legwork");
		todaySignMap.put("method", "getLegwork");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		// Object values keep pageNumber and pageSize as JSON numbers rather than strings.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();	// 参数内部的键值对，不是统一的！
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		return signJson.toString();
	}
	
	/**
	 * Same envelope for today's list, with only the user id in param.
	 */
	private String getSignToday() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "legwork");
		todaySignMap.put("method", "getTodayLegwork");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();	// 参数内部的键值对，不是统一的！
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		return signJson.toString();
	}
	
    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        } else if (view == ll_title) {
            // Refreshes currentDiaplay from panel visibility so the dialog offers the other panel.
            getDisplayType();
            // 根据当前显示，提供切换到另一个显示的选项
            List<StringValue> list = new ArrayList<StringValue>();
            if (1 == currentDiaplay) {
                list.add(new StringValue(Constants.DIALOG_ATTENDANCE_SWITCH_MINE, "我的签到"));
            } else if (2 == currentDiaplay) {
                list.add(new StringValue(Constants.DIALOG_ATTENDANCE_SWITCH_TODAY, "今日签到"));
            }
            // The dialog gets mHandler and one option whose code mHandler handles; if neither
            // panel is visible and no earlier tap set a value, the list is empty.
            SelectShowDialog dialog = new SelectShowDialog(context, mHandler, list);
            dialog.show();
        } else if (view == iv_attendance_search) {
            Intent intent = new Intent(this, FieldSearchActivity.class);
            startActivity(intent);
        } else if (view == btn_attendance_sign) {
			Intent intent = new Intent(this, CreateFieldSignActivity.class);
			startActivity(intent);
		}

    }

    /**
     * 获得当前显示状态值： 1：表示当前显示今日签到 2：表示当前显示我的签到
     */
    private void getDisplayType() {
        // Today is checked second, so if both panels were visible 1 wins; if neither is, the old
        // value stays.
        if (ll_attendance_mine.getVisibility() == View.VISIBLE) {
            currentDiaplay = 2;
        }
        if (ll_attendance_today.getVisibility() == View.VISIBLE) {
            currentDiaplay = 1;
        }
    }
    
	/**
	 * 定位成功时将地图移到当前定位的位置并标记
	 * 
	 * @param amapLocation
	 */
	public void LocationChanged(AMapLocation amapLocation) {
	
		// Only non-null fixes with error code 0 move the map; failures are logged only.
		if(amapLocation != null){
		if (amapLocation.getErrorCode() == 0) {
			//定位成功回调信息，设置相关消息
			amapLocation.getLocationType();	//获取当前定位结果来源，如网络定位结果，详见定位类型表
			amapLocation.getAccuracy();		//获取精度信息
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date = new Date(amapLocation.getTime());
			df.format(date);				// 定位完成的时间
			amapLocation.getAddress();		// 地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
			amapLocation.getCountry();		// 国家信息
			amapLocation.getProvince();		// 省信息
			amapLocation.getCity();			// 城市信息
			amapLocation.getDistrict();		// 城区信息
			amapLocation.getRoad();			// 街道信息
			amapLocation.getCityCode();		// 城市编码
			amapLocation.getAdCode();		// 地区编码

			// aMap may be null here when only the location path has run.
			init();
			// Each fix also adds another marker; earlier ones are removed only by drawTrajectory's
			// clear.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())	, 17));
			// 在当前定位的位置画一个Mark
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).draggable(true).period(50));
		} else {
			//定位失败
			Log.e("AmapError","location Error, ErrCode:"+ amapLocation.getErrorCode() + ", errInfo:"+ amapLocation.getErrorInfo());
		}
		}
	}
    
	/**
	 * 初始化定位
	 */
	private void initMap() {
		// Destroy any earlier client before replacing it so it doesn't keep reporting alongside
		// the new one.
		if(mLocationClient != null){mLocationClient.onDestroy();}
		//初始化定位  
		mLocationClient = new AMapLocationClient(getApplicationContext());  

		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);  

		//初始化AMapLocationClientOption对象  
		mLocationOption = new AMapLocationClientOption();  

		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。  
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  

		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);  

		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);  

		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);  

		 // 设置是否允许模拟位置  
        mLocationOption.setMockEnable(false);
		  
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(1200000); 			//20分钟定位一次
		  
		//给定位客户端对象设置定位参数  
		mLocationClient.setLocationOption(mLocationOption);  
		  
		//启动定位  
		mLocationClient.startLocation(); 
	}


	/**
	 * 定位回调监听事件
	 */
    public AMapLocationListener mLocationListener = new AMapLocationListener(){

		// Called for each fix, repeating at the interval set in initMap because onceLocation is
		// false.
		public void onLocationChanged(AMapLocation amapLocation) {
			
			LocationChanged(amapLocation);
		}
    	
    };
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarding lets MapView restore itself when the activity is recreated.
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        // Stops periodic location, which would otherwise keep calling LocationChanged.
        if(mLocationClient != null){mLocationClient.onDestroy();}
        // aMap stays null until init() has run.
        if(aMap != null){
        	aMap.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        if(mIsNetWork){
        	// This runs on every resume from page 1, so the reply clears and replaces
        	// recordValue.
        	pageNumber = 1;
        	// Both replies come back to mHandler in either order; each what code has its own
        	// branch and they share no list.
        	HttpRequestUtil.OAGetMethod(getMySignRecord(), Constants.GET_MY_SIGN_RECORD, mHandler);
        	HttpRequestUtil.OAGetMethod(getSignToday(), Constants.GET_SIGN_TODAY, mHandler);
        }else{
        	  // mIsNetWork isn't rechecked, so this toast repeats on every resume until the
        	  // activity is recreated.
        	  Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    // 初始化地图
    private void init() {
        // Lazy, so repeated calls from drawTrajectory and LocationChanged reuse one AMap.
        if (aMap == null) {
        	// 获取显示地图，首次用到时初始化
            aMap = map.getMap();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int positon, long arg3) {
    	String todayID;
        // Only the today list registers this listener; other ids fall through.
        switch (listview.getId()) {

		case R.id.lv_field_today_attendance:
			// position indexes the reversed list, which matches the displayed row.
			todayID = mTodaySignList.get(positon).getLegworkId();
			
			//进入今日签到 详情页面
        	Intent todayIntent = new Intent(this, AttendanceInfoActivity.class);
        	todayIntent.putExtra(mSignID , todayID);
        	startActivity(todayIntent);
			break;
			
		}
    }
    
    /**
     * 今日签到
     */
    public class TodayAdapter extends BaseAdapter{
		/**
		 * Used only to inflate rows.
		 */
		private Context context;
		private List<FidldRecordDetails> mTodaySignValueList;
		
		public TodayAdapter(Context context,List<FidldRecordDetails> todaySignValueList){
			this.context = context;
			mTodaySignValueList = todaySignValueList;
			
			// Reverses the caller's list in place, so mTodaySignList itself ends up reversed and
			// row n shows its element n.
			Collections.reverse(mTodaySignValueList); // 倒序排列
		};

    	@Override
    	public int getCount() {
    		// A null or empty list both give zero rows.
    		if(mTodaySignValueList != null && mTodaySignValueList.size() > 0){
        		return mTodaySignValueList.size();
        	}else{
        		return 0;
        	}
    	}

    	@Override
    	public FidldRecordDetails getItem(int position) {
    		return mTodaySignValueList.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		// The position doubles as the id; rows have no stable id.
    		return position;
    	}

		/**
		 * Holds a row's child views so the findViewById lookups run only when a row is first
		 * inflated.
		 */
		class Holder_Today{
			ImageView mTodayHead;
			TextView mTodayName;
			TextView mTodayTime;
			TextView mTodayContent;
			TextView mTodayCompany;
			TextView mTodayLocation;
			ImageView mTodayPicture;
		}
		
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		final Holder_Today holder_today;
    		// Recycled rows reuse the holder from the tag; every field is rewritten below, so no
    		// values from the old row remain.
    		if(convertView == null){
    			convertView = View.inflate(context, R.layout.item_today_attendance, null);
    			holder_today = new Holder_Today();
    			holder_today.mTodayHead = (ImageView)convertView.findViewById(R.id.iv_item_today_head);
    			holder_today.mTodayName = (TextView)convertView.findViewById(R.id.tv_item_today_name);
    			holder_today.mTodayTime = (TextView)convertView.findViewById(R.id.tv_item_today_time);
    			holder_today.mTodayContent = (TextView)convertView.findViewById(R.id.tv_item_today_content);
    			holder_today.mTodayCompany = (TextView)convertView.findViewById(R.id.tv_item_today_company);
    			holder_today.mTodayLocation = (TextView)convertView.findViewById(R.id.tv_item_today_location);
    			holder_today.mTodayPicture = (ImageView)convertView.findViewById(R.id.iv_item_today_pic);
    			convertView.setTag(holder_today);
    		}else{
    			holder_today = (Holder_Today)convertView.getTag();
    		}
    		
    		// Head and picture paths from the server are relative and are joined to a fixed base
    		// address.
    		Utils.displayImage(holder_today.mTodayHead, "http://oa.example/oa"+getItem(position).getHead());
    		holder_today.mTodayName.setText(getItem(position).getReanName());
    		// The time cell shows dateTime, a space, then signIn.
    		holder_today.mTodayTime.setText(getItem(position).getDateTime()+" "+getItem(position).getSignIn());
    		holder_today.mTodayContent.setText(getItem(position).getMemo());
    		holder_today.mTodayCompany.setText(getItem(position).getAddress());
    		holder_today.mTodayLocation.setText(getItem(position).getGpsAddr());
    		Utils.displayImage(holder_today.mTodayPicture, "http://oa.example/oa"+getItem(position).getImage());
    		
    		return convertView;
    	}
    	
    }



}
