/*
 * Shows two attendance views on one screen: today's attendance for everyone, and the user's own
 * records for one week. A choice dialog opened from the title bar switches between them. Each
 * view's data comes from a server request built as JSON by getTodayAttendancerecord or
 * getMyAttendanceRecord and sent by HttpRequestUtil.OAGetMethod. The reply arrives at handler
 * under the request's what code and is parsed into AttendanceInfo lists held by the two adapters.
 * The today list pages with pageNum and pageSize; the week view moves by the weeks offset, first
 * showing local SQLite rows and then asking the server for the same range.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.AttendanceMineSQLite;
import com.lorvario.taojinoaSH.sqlite.AttendanceTodaySQLite;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.sqlite.sqlite_operation.SQLiteOperationImplements;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.AttendanceAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.AttendanceMineAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤
 */
@SuppressLint("SimpleDateFormat")
public class AttendanceListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
	

	/**
	 * Stays 0 until getDisplayType runs on a title tap; it is derived from which layout is visible
	 * and only decides which switch option the dialog offers.
	 */
	private int currentDiaplay=0;//当前显示的是哪个布局 1-今日考勤；2-我的考勤
	
	/**
	 * Today's date as yyyy-MM-dd, set once in onCreate and used as the key for the local today
	 * query.
	 */
	private String currentDate;
	
	private LinearLayout ll_back;//返回键
	private LinearLayout ll_title;//标题栏
	private LinearLayout ll_shownum_apart;//考勤多少人栏目
	private TextView title_name;//标题
	private Button btn_attendance_sign;//签到按钮
	private ImageView iv_attendance_search;//搜索图标
	private ImageView img_head_pic;//头像
	private TextView tv_mine_up_week;//上一周
	private TextView tv_mine_current_work;//当前周
	private TextView tv_mine_next_work;//下一周
	private LinearLayout ll_attendance_today;//今日考勤
	private LinearLayout ll_attendance_mine;//我的考勤
	private XListView lv_today_attendance;//今日考勤列表
	private XListView lv_attendance_mine;//我的考勤列表
	private AttendanceAdapter mAttendanceTodayAdapter;//今日界面适配器
	private AttendanceMineAdapter mAttendanceMineAdapter;//我的考勤适配器
	private TextView tv_today_week;//今天周几
	private TextView tv_mine_user;//我的考勤用户
	private TextView tv_qiandao_num;//签到人数
	private TextView tv_qiantui_num;//签退人数
	
	/**
	 * Backing list shared with mAttendanceTodayAdapter; a first-page reply replaces its contents,
	 * and later pages are appended to it.
	 */
	private List<AttendanceInfo> mTodayAttendanceInfos=new ArrayList<AttendanceInfo>();
	private List<AttendanceInfo> noonelist=new ArrayList<AttendanceInfo>();
	/**
	 * Backing list shared with mAttendanceMineAdapter; each week reply or local query replaces it
	 * completely.
	 */
	private List<AttendanceInfo> mMineAttendanceInfos=new ArrayList<AttendanceInfo>();
	
	private String mineDate;//我的考勤时间
	private CalendarUtil mCalendarUtil;//日历处理
	/**
	 * Week offset from the current week, passed to the CalendarUtil helpers: each previous-week
	 * tap subtracts one and each next-week tap adds one, and getMineDate resets it to 0.
	 */
	private int weeks=0; 
	/**
	 * One-based page of the today list; onLoadMore raises it, refresh, resume and switching reset
	 * it to 1, and a failed later page steps it back.
	 */
	private int pageNum=1;
	private int pageSize=20;
	/**
	 * Start and end dates sent as "start" and "end" in the week request; onCreate fills them from
	 * mCalendarUtil and each week tap replaces them.
	 */
	private String zhouyiString;
	private String zhoumoString;
	
	/**
	 * Seven consecutive days built by initData; the first and last entries bound the local week
	 * query, so it must be filled before getMineSQLiteData runs.
	 */
	private List<DateWeek> mDateWeeks=new ArrayList<DateWeek>();
	private AttendanceTodaySQLite mAttendanceTodaySQLite;
	private AttendanceMineSQLite mAttendanceMineSQLite;
	private SQLiteOperationImplements mSQLiteOperationImplements;
	/** 处理刷新界面 */
	private	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.getTodayAttendancerecord) {
				String result = (String) msg.obj;
				boolean loaded = false;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The counters are read and shown before errcode is checked; a missing "total"
					// makes getString throw, so the catch leaves loaded false, while a missing
					// signOutTotal becomes an empty string.
					String total = jsonObject.getString("total");
					String signOutTotal = jsonObject.optString("signOutTotal");
					tv_qiandao_num.setText(total);
					tv_qiantui_num.setText(signOutTotal);

					// Only errcode "0" counts as success; any other code shows errmsg in a toast
					// and loaded stays false.
					if ("0".equals(errcode)) {
						// Page 1 replaces the list, and any later page is appended to what earlier
						// pages gathered.
						if (pageNum == 1) {
							mTodayAttendanceInfos.clear();
						}
						JSONArray jsonArray = jsonObject.getJSONArray("value");
 						for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject valueObject = jsonArray.getJSONObject(i);
							AttendanceInfo mAttendanceInfo=new AttendanceInfo();
							mAttendanceInfo.setAttendance_user(valueObject.getString("reanName"));
							mAttendanceInfo.setAttendance_work_time(valueObject.getString("signIn"));
							mAttendanceInfo.setAttenance_out_time(valueObject.getString("signOut"));
							mAttendanceInfo.setAttenance_isLated(valueObject.getString("isLated"));//是否迟到 1是;0否
							mAttendanceInfo.setAttenance_isLeavedEarly(valueObject.getString("isLeavedEarly"));//是否早退1是;0否
							mAttendanceInfo.setAttendance_ip(valueObject.getString("ip"));
							mAttendanceInfo.setAttendance_off_ip(valueObject.optString("signOutIp"));
							mAttendanceInfo.setAttenance_type(valueObject.getString("attendanceType"));
							mTodayAttendanceInfos.add(mAttendanceInfo);
						}
						// Integer average per loaded page decides whether another page may exist;
						// at page 2, 40 rows gives 40/2 = 20 and enables load-more, while 35 rows
						// gives 17 and disables it.
						if (mTodayAttendanceInfos.size() / pageNum >= pageSize) {
							lv_today_attendance.setPullLoadEnable(true);
						} else {
							lv_today_attendance.setPullLoadEnable(false);
						}
						// setList is called even when the collected list is empty.
						if (mAttendanceTodayAdapter != null) {
							mAttendanceTodayAdapter.setList(mTodayAttendanceInfos);
						}
						loaded = true;
					} else {
						Toast.makeText(AttendanceListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rolling back a failed page means the next load-more asks for the same page
				// again; if page 3 fails, pageNum drops to 2 and the next pull requests 3 once
				// more.
				if (!loaded && pageNum > 1) {
					pageNum--;
				}
				// Runs whether the reply succeeded or not, so the today list's refresh and
				// load-more indicators always stop.
				onLoad();
			}else if (msg.what == Constants.getMyAttendanceRecord) {
				// Stops the week list's indicator before parsing, so it clears even when the reply
				// is an error or cannot be parsed.
				lv_attendance_mine.stopRefresh();
				
				String result = (String) msg.obj;
				try {
				JSONObject jsonObject=new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				if("0".equals(errcode)){
					mMineAttendanceInfos.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("value");
					for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject valueObject = jsonArray.getJSONObject(i);
									AttendanceInfo mAttendanceInfo=new AttendanceInfo();
									mAttendanceInfo.setAttendance_user(valueObject.getString("reanName"));
									mAttendanceInfo.setAttendance_work_time(valueObject.getString("signIn"));
									mAttendanceInfo.setAttenance_out_time(valueObject.getString("signOut"));
									mAttendanceInfo.setAttenance_isLated(valueObject.getString("isLated"));//是否迟到 1是;0否
									mAttendanceInfo.setAttenance_isLeavedEarly(valueObject.getString("isLeavedEarly"));//是否早退1是;0否
									mAttendanceInfo.setAttendance_ip(valueObject.getString("ip"));
									mAttendanceInfo.setAttendance_off_ip(valueObject.optString("signOutIp"));
									mAttendanceInfo.setAttenance_type(valueObject.getString("attendanceType"));
									// Only the week rows carry dateTime, since they span several
									// days.
									mAttendanceInfo.setAttenance_dateTime(valueObject.getString("dateTime"));//日期
									mMineAttendanceInfos.add(mAttendanceInfo);
																				
					}
					if (mAttendanceMineAdapter != null) {
						mAttendanceMineAdapter.setList(mMineAttendanceInfos);
					}	
						
				}else {
					Toast.makeText(AttendanceListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			
		}
		
	};
	
	/**
	 * findView must run before setContentView and getCurrentDate because both use views it looks
	 * up, and mCalendarUtil must exist before getMineDate. The first request is sent by onResume,
	 * which follows onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);		
		mSQLiteOperationImplements = new SQLiteOperationImplements();
		mAttendanceTodaySQLite=new AttendanceTodaySQLite(this);
		mAttendanceMineSQLite=new AttendanceMineSQLite(this);
		findView();//获取资源id
		setContentView();//设置内容填充
		getCurrentDate();//获取当前时间
		mCalendarUtil=new CalendarUtil();
		getMineDate();//初始化我的考勤信息
		zhouyiString = mCalendarUtil.getMondayOFWeek();
		zhoumoString = mCalendarUtil.getCurrentWeekday();
		
		
	}
	/**
	 * Handles the two switch codes that onClick puts into the SelectShowDialog list together with
	 * this handler; each branch swaps the visible layout and requests that view's data.
	 */
	private	Handler mHandler = new Handler(){    
	    public void handleMessage(android.os.Message msg) {
	    	if (msg.what==Constants.DIALOG_ATTENDANCE_SWITCH_TODAY) {//切换成今日考勤
	    			ll_attendance_mine.setVisibility(View.GONE);
	    			ll_attendance_today.setVisibility(View.VISIBLE);
	    			iv_attendance_search.setVisibility(View.VISIBLE);
	    			ll_shownum_apart.setVisibility(View.VISIBLE);
	    			// The title strings set here are what onResume compares against, so changing
	    			// them changes which request a resume sends.
	    			title_name.setText("今日考勤");
	    			// Resetting to page 1 makes the reply replace the today list instead of
	    			// appending to it.
	    			pageNum=1;
	    			HttpRequestUtil.OAGetMethod(getTodayAttendancerecord(), Constants.getTodayAttendancerecord, handler);
			}else if (msg.what==Constants.DIALOG_ATTENDANCE_SWITCH_MINE) {//切换成我的考勤
		    			ll_attendance_today.setVisibility(View.GONE);
		    			ll_attendance_mine.setVisibility(View.VISIBLE);
		    			// INVISIBLE rather than GONE keeps the icon's space in the title bar while
		    			// the week view is shown.
		    			iv_attendance_search.setVisibility(View.INVISIBLE);
						ll_shownum_apart.setVisibility(View.GONE);
						title_name.setText("我的考勤");
		    			HttpRequestUtil.OAGetMethod(getMyAttendanceRecord(), Constants.getMyAttendanceRecord, handler);
			}
	    };
	};
	private void findView() {	
		ll_back = (LinearLayout) findViewById(R.id.ll_back);	
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_shownum_apart=(LinearLayout) findViewById(R.id.ll_shownum_apart);//考勤多少人栏目
		title_name = (TextView) findViewById(R.id.title_name);
		btn_attendance_sign =(Button) findViewById(R.id.btn_attendance_sign);
		iv_attendance_search=(ImageView) findViewById(R.id.iv_attendance_search);
		img_head_pic=(ImageView) findViewById(R.id.img_head_pic);
		title_name.setText("今日考勤");//当前默认显示今日考勤
		tv_today_week=(TextView) findViewById(R.id.tv_today_week);
		tv_mine_user=(TextView) findViewById(R.id.tv_mine_user);
		tv_qiandao_num=(TextView) findViewById(R.id.tv_qiandao_num);
		tv_qiantui_num=(TextView) findViewById(R.id.tv_qiantui_num);
		tv_mine_user.setText(ICallApplication.realName);//我的考勤用户名
		ll_attendance_today=(LinearLayout) findViewById(R.id.ll_attendance_today);
		ll_attendance_mine=(LinearLayout) findViewById(R.id.ll_attendance_mine);
		ll_back.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		btn_attendance_sign.setOnClickListener(this);
		iv_attendance_search.setOnClickListener(this);
		lv_today_attendance=(XListView) findViewById(R.id.lv_today_attendance);
		lv_attendance_mine=(XListView) findViewById(R.id.lv_attendance_mine);
		// Both lists allow pull-to-refresh, but load-more starts off; handler turns it on for the
		// today list only after a full page arrives.
		lv_today_attendance.setPullRefreshEnable(true);
		lv_today_attendance.setPullLoadEnable(false);
		lv_attendance_mine.setPullRefreshEnable(true);
		lv_attendance_mine.setPullLoadEnable(false);
		lv_today_attendance.setXListViewListener(this);
		// Both lists share this activity as their listener, so a pull on either list runs
		// onRefresh or onLoadMore. onRefresh requests the shown view's data; onLoadMore the today data.
		lv_attendance_mine.setXListViewListener(this);
		// Each adapter is created once around its backing list; later updates pass the same list
		// object back through setList.
		if (mAttendanceTodayAdapter==null) {
			mAttendanceTodayAdapter=new AttendanceAdapter(AttendanceListActivity.this, mTodayAttendanceInfos);
			lv_today_attendance.setAdapter(mAttendanceTodayAdapter);
		}
		if (mAttendanceMineAdapter==null) {
			mAttendanceMineAdapter=new AttendanceMineAdapter(AttendanceListActivity.this, mMineAttendanceInfos);
			lv_attendance_mine.setAdapter(mAttendanceMineAdapter);
		}
		
		tv_mine_up_week=(TextView) findViewById(R.id.tv_mine_up_week);
		tv_mine_current_work=(TextView) findViewById(R.id.tv_mine_current_work);
		tv_mine_next_work=(TextView) findViewById(R.id.tv_mine_next_work);
		tv_mine_up_week.setOnClickListener(this);
		tv_mine_next_work.setOnClickListener(this);
		
		
		//将未读清空
		new MessageInfoSQLite(this).updateHasRead("20",this);
	
	}
	
	/**
	 * 设置头像
	 */
	private void setContentView() {
		// 读取图片方法
		Utils.initImageLoaderConfiguration("http://oa.example/taojinoa"+ ICallApplication.photo,img_head_pic, context);
	}
	/**
	 * 获取当前日期
	 */
	private void getCurrentDate() {
		// 创建一个日期格式化对象，设置为"yyyy-MM-dd"日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 创建一个日期格式化对象，设置为"EEEE"星期几格式
		SimpleDateFormat sdf_week = new SimpleDateFormat("EEEE");
		// 获取当前日期
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date());
		currentDate=sdf.format(calendar1.getTime());
		// The weekday name follows the default locale; for Chinese names the "星期" prefix is
		// shortened to "周", so "星期一" shows as "周一".
		tv_today_week.setText(sdf_week.format(calendar1.getTime()).replace("星期", "周"));
	}
	/** 获取今日考勤数据*/
	private String getTodayAttendancerecord() {
		// Outer object holds action, method, username and key; the call's own arguments are nested
		// as a JSON object under "param", with every value sent as a string.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "getTodayAttendancerecord");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("userId", ICallApplication.oaloginID);
			// pageNum is read when the string is built, so callers must set it before calling
			// here.
			temp.put("pageNum", pageNum + "");
			temp.put("pageSize", pageSize + "");
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}
	/** 获取我的考勤数据*/
	private String getMyAttendanceRecord() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "getMyAttendanceRecord");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("userId", ICallApplication.oaloginID);
			// The week range comes from zhouyiString and zhoumoString, so week taps update them
			// before sending.
			temp.put("start", zhouyiString);
			temp.put("end", zhoumoString);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}
	/**
	 * 获取今日考勤所有数据
	 */
	private void getTodaySQLiteData() {
		mTodayAttendanceInfos.clear();//清空集合数据，重新填充
		if (mSQLiteOperationImplements != null) {
			List<AttendanceInfo> mTempList = mSQLiteOperationImplements
					.AttendanceToday_SelectByDate(mAttendanceTodaySQLite, currentDate);
			if (mTempList.size() > 0) {
				mTodayAttendanceInfos.addAll(mTempList);
			}

			// 数据变化，即时更新列表
			if (mAttendanceTodayAdapter != null&&mTodayAttendanceInfos.size()>0) {
				mAttendanceTodayAdapter.setList(mTodayAttendanceInfos);
			}
		}
	}
	/**
	 * 获取我的考勤一周数据
	 */
	private void getMineSQLiteData() {//指定一周一查
		mMineAttendanceInfos.clear();//清空集合数据，重新填充
		if (mSQLiteOperationImplements != null) {
			List<AttendanceInfo> mTempList = mSQLiteOperationImplements
					.AttendanceMine_SelectBetween(mAttendanceMineSQLite, mDateWeeks.get(0).getDate()+" 00:00:00", mDateWeeks.get(mDateWeeks.size()-1).getDate()+" 23:59:59");
			if (mTempList.size() > 0) {
				mMineAttendanceInfos.addAll(mTempList);
			}
			
			// 数据变化，即时更新列表
			if (mAttendanceMineAdapter != null) {
				mAttendanceMineAdapter.setList(mMineAttendanceInfos);
			}
		}
	}	
	/**
	 * 将我的考勤初始化成本周数据
	 */
	private void getMineDate() {

		// Returns the week view to the current week, so later taps count offsets from here.
		weeks=0;
		initData(mCalendarUtil.getMondayOFWeek());
		tv_mine_current_work.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()))	;
	}
	/**
	 * 初始化一周的数据
	 * @param date 传过来的第一天yyyy-MM-dd的String
	 */
	private void initData(String date){
		// Builds seven DateWeek entries from date plus 0 to 6 days, each paired with the weekday
		// name that getWeekByDate gives.
		mDateWeeks.clear();
		String week1=mCalendarUtil.getWeekByDate(date);
				
		String date2=mCalendarUtil.afterDate(date, 1);		
		String week2=mCalendarUtil.getWeekByDate(date2);
		
		String date3=mCalendarUtil.afterDate(date, 2);
		String week3=mCalendarUtil.getWeekByDate(date3);
		
		String date4=mCalendarUtil.afterDate(date, 3);
		String week4=mCalendarUtil.getWeekByDate(date4);
		
		String date5=mCalendarUtil.afterDate(date, 4);
		String week5=mCalendarUtil.getWeekByDate(date5);
		
		String date6=mCalendarUtil.afterDate(date, 5);
		String week6=mCalendarUtil.getWeekByDate(date6);
		
		String date7=mCalendarUtil.afterDate(date, 6);
		String week7=mCalendarUtil.getWeekByDate(date7);
	
		DateWeek dateWeek1=new DateWeek();
		dateWeek1.setDate(date);
		dateWeek1.setWeek(week1);
		
		DateWeek dateWeek2=new DateWeek();
		dateWeek2.setDate(date2);
		dateWeek2.setWeek(week2);
		
		DateWeek dateWeek3=new DateWeek();
		dateWeek3.setDate(date3);
		dateWeek3.setWeek(week3);
		
		DateWeek dateWeek4=new DateWeek();
		dateWeek4.setDate(date4);
		dateWeek4.setWeek(week4);
		
		DateWeek dateWeek5=new DateWeek();
		dateWeek5.setDate(date5);
		dateWeek5.setWeek(week5);
		
		DateWeek dateWeek6=new DateWeek();
		dateWeek6.setDate(date6);
		dateWeek6.setWeek(week6);
		
		DateWeek dateWeek7=new DateWeek();
		dateWeek7.setDate(date7);
		dateWeek7.setWeek(week7);
		
		mDateWeeks.add(dateWeek1);
		mDateWeeks.add(dateWeek2);
		mDateWeeks.add(dateWeek3);
		mDateWeeks.add(dateWeek4);
		mDateWeeks.add(dateWeek5);
		mDateWeeks.add(dateWeek6);	
		mDateWeeks.add(dateWeek7);

	}
	/**
	 * Also runs on returning from the sign-in or search screens, so the visible view is fetched
	 * again; the title text decides which request is sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageNum=1;
		if (StringUtils.equals(title_name.getText().toString(), "我的考勤")) {
    			HttpRequestUtil.OAGetMethod(getMyAttendanceRecord(), Constants.getMyAttendanceRecord, handler);
		}else{
				HttpRequestUtil.OAGetMethod(getTodayAttendancerecord(), Constants.getTodayAttendancerecord, handler);
		}		
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		// getDisplayType must run first so currentDiaplay reflects the visible layout; the dialog
		// then offers only the other view.
		if (v==ll_title) {
			getDisplayType();
			List<StringValue> list = new ArrayList<StringValue>();
			if (1 == currentDiaplay) {
				list.add(new StringValue(Constants.DIALOG_ATTENDANCE_SWITCH_MINE, "我的考勤"));
			} else if (2 == currentDiaplay) {
				list.add(new StringValue(Constants.DIALOG_ATTENDANCE_SWITCH_TODAY, "今日考勤"));
			}
			SelectShowDialog dialog = new SelectShowDialog(context,mHandler,list);
			dialog.show();
			
		}
		if (v==btn_attendance_sign) {
			Intent intent=new Intent();
			intent.setClass(AttendanceListActivity.this, AttendanceActivity.class);
			intent.putExtra("initType", "other");
			startActivity(intent);
		}	
		if (v==iv_attendance_search) {
			Intent intent=new Intent();
			intent.setClass(context, SearchMainActivity.class);
			intent.putExtra("resultByNameActivityName", "AttendanceOtherActivity");
			intent.putExtra("resultByDateActivityName", "AttendanceResultDateActivity");
			intent.putExtra("title", "考勤查询");
			startActivity(intent);
		}
		if (v==tv_mine_up_week) {
			// The local rows for the new week are shown at once, and the server reply handled by
			// handler then replaces them with the same range.
			weeks--;
			//初始化上周的周一和周日
			initData(mCalendarUtil.getPreviousWeekday(weeks));
			tv_mine_current_work.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)))	;		
			zhouyiString=mCalendarUtil.getPreviousWeekday(weeks);//上周一
			zhoumoString=mCalendarUtil.getPreviousWeekSunday(weeks);//上周日
			//将上周一到周天的数据查询出来，展示
			getMineSQLiteData();
			HttpRequestUtil.OAGetMethod(getMyAttendanceRecord(), Constants.getMyAttendanceRecord, handler);
		}
		if (v==tv_mine_next_work) {
			// Moving forward uses the next-week helpers with the same shared offset, so one
			// previous tap followed by one next tap returns to offset 0.
			weeks++;
			//初始化下周的周一和周日
			initData(mCalendarUtil.getNextMonday(weeks));
			tv_mine_current_work.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)))	;			
			zhouyiString=mCalendarUtil.getNextMonday(weeks);//下周一
			zhoumoString=mCalendarUtil.getNextSunday(weeks);//下周日
			//将下周一到周天的数据查询出来，展示
			getMineSQLiteData();
			HttpRequestUtil.OAGetMethod(getMyAttendanceRecord(), Constants.getMyAttendanceRecord, handler);
		}
	}
	/**
	 * 获取当前的状态
	 */
	private void getDisplayType(){
		// If both layouts were visible the today check runs last and wins; if neither is, the old
		// value stays.
		if (ll_attendance_mine.getVisibility()==View.VISIBLE) {
			currentDiaplay=2;
		}
		if (this.ll_attendance_today.getVisibility()==View.VISIBLE) {
			currentDiaplay=1;
		}
	}
	/**
	 * 停止今日考勤列表的刷新和加载
	 */
	private void onLoad() {
		lv_today_attendance.stopLoadMore();
		lv_today_attendance.stopRefresh();
		
	}
	
	@Override
	public void onRefresh() {//下拉刷新
		// The week view has no paging, so its refresh sends the same range again and leaves
		// pageNum alone.
		if (ll_attendance_mine.getVisibility()==View.VISIBLE) {
			HttpRequestUtil.OAGetMethod(getMyAttendanceRecord(), Constants.getMyAttendanceRecord, handler);
			return;
		}
		//重新获取今日考勤第一页数据
		pageNum = 1;
		HttpRequestUtil.OAGetMethod(getTodayAttendancerecord(), Constants.getTodayAttendancerecord, handler);		
	
	}
	@Override
	public void onLoadMore() {//上拉加载
		// Raised before the request is built so it asks for the next page; handler steps it back
		// if that page fails.
		pageNum++;
		HttpRequestUtil.OAGetMethod(getTodayAttendancerecord(), Constants.getTodayAttendancerecord, handler);		
	}

}
