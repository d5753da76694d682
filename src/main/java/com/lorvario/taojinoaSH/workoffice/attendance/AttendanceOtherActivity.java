/*
 * Shows one colleague's attendance for one week at a time. onCreate reads the colleague's name and
 * id from the Intent, labels the seven-day range starting at the current week's Monday, and sends
 * a request for that range. The Handler parses the JSON reply into AttendanceInfo rows for the
 * list adapter and loads the head picture. The previous-week and next-week buttons move a shared
 * week counter, recompute the range fields and the label, and send the request again. The same
 * Handler receives every reply.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.AttendanceTodaySQLite;
import com.lorvario.taojinoaSH.sqlite.sqlite_operation.SQLiteOperationImplements;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adapter.AttendanceMineAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其他人的考勤   activity_other_attendance
 */

public class AttendanceOtherActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private TextView tv_other_user;
	private TextView title_name;
	private ImageView img_head_pic;
	private ListView lv_attendance_other;
	private AttendanceMineAdapter mAttendanceOtherAdapter;  //我的考勤（其他人的考勤）适配器
	/**
	 * Backing list for the adapter; it is cleared and refilled by the Handler on each successful
	 * reply and by getOtherSQLiteData.
	 */
	private List<AttendanceInfo> mOtherAttendanceInfos = new ArrayList<AttendanceInfo>(); //其他人的考勤信息集合
	                         
	private CalendarUtil mCalendarUtil;
	private TextView tv_other_up_week; 
	private TextView tv_other_current_work;
	private TextView tv_other_next_work;
	private SQLiteOperationImplements mSQLiteOperationImplements;
	private AttendanceTodaySQLite mAttendanceTodaySQLite;        //今日考勤数据库
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();// 一周内 日期 星期
	/**
	 * Week offset from the current week, passed to CalendarUtil by onClick. getCurrentDate resets
	 * it to 0; each previous-week click lowers it by one and each next-week click raises it by
	 * one.
	 */
	private int weeks = 0;
	private String user = "";       //用户
	/**
	 * Stays 0 when the Intent has no "userId" extra, and is sent as "otherId" in the request.
	 */
	private long id = 0; //其他人的id
	private String headpic ;
	
	/**
	 * Handles every reply to the getOtherAttendanceRecord request, both from onCreate and from the
	 * week buttons, on the thread that created this activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.getOtherAttendanceRecord){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The head picture is loaded before errcode is checked, so it is refreshed
					// even when the server reports an error; optString keeps a missing "headImg"
					// from throwing.
					headpic=jsonObject.optString("headImg");
					setContentView();
					// Only errcode "0" replaces the list; any other code leaves the previous rows
					// shown and toasts the server's errmsg.
					if ("0".equals(errcode)) {
						mOtherAttendanceInfos.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							 // 获取到其他人的考勤信息
							AttendanceInfo mAttendanceInfo = new AttendanceInfo();
							// getString throws if a field is absent, which ends the loop; the
							// catch then skips setList, so the adapter is not told about rows
							// added before the failure.
							mAttendanceInfo.setAttendance_user(valueObject.getString("reanName"));
							mAttendanceInfo.setAttendance_work_time(valueObject.getString("signIn"));
							mAttendanceInfo.setAttenance_out_time(valueObject.getString("signOut"));
							mAttendanceInfo.setAttenance_isLated(valueObject.getString("isLated"));
							mAttendanceInfo.setAttenance_isLeavedEarly(valueObject.getString("isLeavedEarly"));
							mAttendanceInfo.setAttendance_ip(valueObject.getString("ip"));
							// The sign-out IP is read with optString, so rows without "signOutIp"
							// are still accepted.
							mAttendanceInfo.setAttendance_off_ip(valueObject.optString("signOutIp"));
							mAttendanceInfo.setAttenance_type(valueObject.getString("attendanceType"));
							mAttendanceInfo.setAttenance_dateTime(valueObject.getString("dateTime"));
							mOtherAttendanceInfos.add(mAttendanceInfo);
						}		
						if (mAttendanceOtherAdapter != null) {
								mAttendanceOtherAdapter
										.setList(mOtherAttendanceInfos);
							}
					}else{
						Toast.makeText(AttendanceOtherActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_attendance);		
		// Must be read before findView, which uses it for the title and name label.
		user = getIntent().getStringExtra("userName");
		id = getIntent().getLongExtra("userId",0);
		
		mCalendarUtil = new CalendarUtil();
		mSQLiteOperationImplements = new SQLiteOperationImplements();
		mAttendanceTodaySQLite = new AttendanceTodaySQLite(
				AttendanceOtherActivity.this);
		// Runs before getCurrentDate, because getCurrentDate writes the range label that findView
		// looks up.
		findView();
		
		getCurrentDate();
		// The range fields must be set before getOtherAttendanceRecord builds the request, or
		// start and end would be null.
		zhouyiString = mCalendarUtil.getMondayOFWeek();
		zhoumoString = mCalendarUtil.getCurrentWeekday();
		HttpRequestUtil.OAGetMethod(getOtherAttendanceRecord(),Constants.getOtherAttendanceRecord, handler);
	}
	 private String zhouyiString; //周一
	    private String zhoumoString; //周末
	/**
	 * 构建获取其他人的打卡记录
	 */  
	private String getOtherAttendanceRecord() {
		// Builds an outer object with action, method, the logged-in user's name and key, and a
		// nested "param" object. That object holds the caller's login id, the start and end of the
		// current range, and the other user's id as a string, e.g. id 42 becomes "42".
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
			reqParamMap.put("action", "attendance");
			reqParamMap.put("method", "getOtherAttendanceRecord");
			reqParamMap.put("username", ICallApplication.OA_USERNAME);
			reqParamMap.put("key", ICallApplication.OA_KEY);
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("userId", ICallApplication.oaloginID);
			temp.put("start", zhouyiString);  	
			temp.put("end", zhoumoString);
			temp.put("otherId", id+"");
			reqParamMap.put("param", new JSONObject(temp));
			JSONObject jsonObject = new JSONObject(reqParamMap);
			return jsonObject.toString();
	}
	/**
	 * 获取当前日期
	 */
	private void getCurrentDate() {
		// Returns to the current week, so a later button press counts from 0 again.
		weeks = 0;
		initData(mCalendarUtil.getMondayOFWeek()); //星期
		tv_other_current_work.setText(mCalendarUtil.weekDateFormat(
				mCalendarUtil.getMondayOFWeek(),
				mCalendarUtil.getCurrentWeekday())); //周一到周日的日期
	}
	/*
	 * 方法功能：
	 * 根据时间设置情况表
	 */
	private void initData(String firstDate) {
		// Refills the list with seven consecutive days. CalendarUtil.afterDate offsets 1 to 6 from
		// firstDate, and each entry pairs a date with its weekday name from getWeekByDate.
		mDateWeeks.clear();
     //到取每天的日期   
	    // 第一天
		String firstWeek = mCalendarUtil.getWeekByDate(firstDate); //得到周几
		// 第二天
		String secondDate = mCalendarUtil.afterDate(firstDate, 1);
		String secondWeek = mCalendarUtil.getWeekByDate(secondDate);
		// 第三天 
		String thirdDate = mCalendarUtil.afterDate(firstDate, 2);
		String thirdWeek = mCalendarUtil.getWeekByDate(thirdDate);
		// 第四天 
		String fourthDate = mCalendarUtil.afterDate(firstDate, 3);
		String fourthWeek = mCalendarUtil.getWeekByDate(fourthDate);
		// 第五天 
		String fifthDate = mCalendarUtil.afterDate(firstDate, 4);
		String fifthWeek = mCalendarUtil.getWeekByDate(fifthDate);
		// 第六天 
		String sixthDate = mCalendarUtil.afterDate(firstDate, 5);
		String sixthWeek = mCalendarUtil.getWeekByDate(sixthDate);
		// 第七天
		String seventhDate = mCalendarUtil.afterDate(firstDate, 6);
		String seventhWeek = mCalendarUtil.getWeekByDate(seventhDate);

		// 第一天月日和是星期
		DateWeek firstBean = new DateWeek();
		firstBean.setDate(firstDate);
		firstBean.setWeek(firstWeek);

		// 第二天月日和是星期
		DateWeek secondBean = new DateWeek();
		secondBean.setDate(secondDate);
		secondBean.setWeek(secondWeek);

		// 第三天月日和是星期
		DateWeek thirdBean = new DateWeek();
		thirdBean.setDate(thirdDate);
		thirdBean.setWeek(thirdWeek);

		// 第四天月日和是星期
		DateWeek fourthBean = new DateWeek();
		fourthBean.setDate(fourthDate);
		fourthBean.setWeek(fourthWeek);

		// 第五天月日和是星期
		DateWeek fifthBean = new DateWeek();
		fifthBean.setDate(fifthDate);
		fifthBean.setWeek(fifthWeek);

		// 第六天月日和是星期
		DateWeek sixthBean = new DateWeek();
		sixthBean.setDate(sixthDate);
		sixthBean.setWeek(sixthWeek);

		// 第七天月日和是星期
		DateWeek seventhBean = new DateWeek();
		seventhBean.setDate(seventhDate);
		seventhBean.setWeek(seventhWeek);

		// 将7天的数据添加上
		mDateWeeks.add(firstBean);
		mDateWeeks.add(secondBean);
		mDateWeeks.add(thirdBean);
		mDateWeeks.add(fourthBean);
		mDateWeeks.add(fifthBean);
		mDateWeeks.add(sixthBean);
		mDateWeeks.add(seventhBean);
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back); 
		title_name = (TextView) findViewById(R.id.title_name);
		tv_other_user = (TextView) findViewById(R.id.tv_other_user);
		img_head_pic = (ImageView) findViewById(R.id.img_head_pic);//图片
		title_name.setText(user+"的考勤");
		tv_other_user.setText(user);
		
		ll_back.setOnClickListener(this);
		lv_attendance_other = (ListView) findViewById(R.id.lv_attendance_other);//listview展示数据
		// The adapter is created once and bound to the same list that the Handler fills.
		if(mAttendanceOtherAdapter == null){
			mAttendanceOtherAdapter = new AttendanceMineAdapter(AttendanceOtherActivity.this,mOtherAttendanceInfos);
			lv_attendance_other.setAdapter(mAttendanceOtherAdapter);
		}
		
		//设置日历
		tv_other_up_week = (TextView) findViewById(R.id.tv_other_up_week);//上一周
		tv_other_current_work = (TextView) findViewById(R.id.tv_other_current_work);
		tv_other_next_work = (TextView) findViewById(R.id.tv_other_next_work);//下一周
		
		tv_other_up_week.setOnClickListener(this);
		tv_other_next_work.setOnClickListener(this);
		
	}
	private void setContentView() {
		// 设置头像
		
		Utils.initImageLoaderConfiguration("http://oa.example-host.example/taojinoa"+headpic, img_head_pic,AttendanceOtherActivity.this);
		
	}
	/**
	 * Fills the list from the local today-attendance table, keeping only rows whose user equals
	 * the display name passed in the Intent. The adapter is updated only when at least one row
	 * matches. A null result from the query returns with the list already cleared.
	 */
	private void getOtherSQLiteData() {
		mOtherAttendanceInfos.clear();
		List<AttendanceInfo> mTempList = mSQLiteOperationImplements.AttendanceToday_Select(mAttendanceTodaySQLite);
		if (mTempList != null){
			for (AttendanceInfo bean : mTempList) {
				if(user.equals(bean.getAttendance_user())){
					mOtherAttendanceInfos.add(bean);
				}
			}
			if (mAttendanceOtherAdapter != null && mOtherAttendanceInfos.size() > 0) {
				mAttendanceOtherAdapter.setList(mOtherAttendanceInfos);
			}
		}else{					
			return;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View view) {
		// These checks are separate ifs rather than else-if, but a view matches only one of them.
		if(view ==ll_back ){
			finish();
		}
		if (view == tv_other_up_week){
			// The decremented counter goes to getPreviousWeekday for the start date and to
			// getPreviousWeekSunday for the end date. The same values then become the request
			// range, so the label and the query stay in step.
			weeks--;
			initData(mCalendarUtil.getPreviousWeekday(weeks));
			tv_other_current_work.setText(mCalendarUtil.weekDateFormat
					(mCalendarUtil.getPreviousWeekday(weeks),
							mCalendarUtil.getPreviousWeekSunday(weeks)));
			 zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			 zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);
			HttpRequestUtil.OAGetMethod(getOtherAttendanceRecord(),Constants.getOtherAttendanceRecord, handler);
		}
		if (view == tv_other_next_work){
			// Mirrors the previous-week branch with getNextMonday and getNextSunday. The counter
			// is shared, so one step back followed by one step forward passes 0 to these methods.
			weeks++;
			initData(mCalendarUtil.getNextMonday(weeks));
			tv_other_current_work.setText(mCalendarUtil.weekDateFormat
					(mCalendarUtil.getNextMonday(weeks),
							mCalendarUtil.getNextSunday(weeks)));
			zhouyiString = mCalendarUtil.getNextMonday(weeks);
			zhoumoString = mCalendarUtil.getNextSunday(weeks);
			HttpRequestUtil.OAGetMethod(getOtherAttendanceRecord(),Constants.getOtherAttendanceRecord, handler);
		}
	}
}
