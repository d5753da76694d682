/*
 * Shows one day's query results for the date and weekday passed in the launching Intent. The
 * titleName extra picks one of two modes. In 考勤查询 mode the list shows attendance records fetched
 * page by page from the server. In 申请查询 mode it shows a fixed set of ApplyContent entries built
 * locally. onCreate reads the extras, findView binds the views and chooses the adapter, and then
 * the first page is requested; onRefresh and onLoadMore resend that request with a new pageNum,
 * and mhandler parses each reply into mCurrentAttendanceInfos, using the shared pageNum to decide
 * whether the reply replaces or extends the list.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.AttendanceTodaySQLite;
import com.lorvario.taojinoaSH.sqlite.sqlite_operation.SQLiteOperationImplements;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.ApplyProcessAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.AttendanceAdapter;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessOtherActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 考勤页面.点击某日的---显示当前某人某日的出勤情况
 * @File: AttendanceResultDateActivity.java
 */
@SuppressLint("HandlerLeak")
public class AttendanceResultDateActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private LinearLayout ll_back;// 后退
	private TextView title_name;
	/**
	 * Rows behind the attendance adapter; the item-click listener indexes this same list, so a
	 * clicked position maps to the row the adapter was given.
	 */
	private List<AttendanceInfo> mCurrentAttendanceInfos = new ArrayList<AttendanceInfo>();
	private AttendanceAdapter mAdapter;
	private ApplyProcessAdapter mApplyAdapter;
	private XListView lv_attendance_date;// 当前某日数据展示。
	private TextView tv_attendance_date_week;
	private SQLiteOperationImplements mSQLiteOperationImplements;
	private AttendanceTodaySQLite mAttendanceTodaySQLite;
	private String currentDate;
	private String currentWeek;
	private String titleName;
	private LinearLayout ll_attendance_date_work;//本日打卡信息
	/**
	 * Page last requested. It starts at 1, onRefresh resets it, onLoadMore raises it, and the
	 * handler lowers it again when a later page fails.
	 */
	private int pageNum = 1;
	/**
	 * Rows per page sent to the server; the handler's size > 19 checks rely on this being 20.
	 */
	private int pageSize = 20;
	/**
	 * Holds only the rows of the latest non-first page, so the has-more check counts that page
	 * alone rather than the growing total.
	 */
	private List<AttendanceInfo> noonelist = new ArrayList<>();// 用来保存每次请求返回的数据
	private List<ApplyContent> mApplyContents = new ArrayList<ApplyContent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_result_date);
		mSQLiteOperationImplements = new SQLiteOperationImplements();
		mAttendanceTodaySQLite = new AttendanceTodaySQLite(this);
		// These extras are needed in practice: findView calls substring on the date and compares
		// titleName, so a missing date throws.
		currentDate = getIntent().getStringExtra("date");
		currentWeek = getIntent().getStringExtra("week");
		titleName = getIntent().getStringExtra("titleName");
		// findView runs before the request so that lv_attendance_date exists when mhandler, which
		// uses it unconditionally, receives the reply.
		findView();
		// 查询某日的出勤记录
		HttpRequestUtil.OAGetMethod(getDataAttendancerecord(), Constants.riqichaxun,
				mhandler);
		// The attendance request is sent in both modes; in 申请查询 mode mAdapter stays null, so
		// parsed rows are kept but not shown, and the list displays the local entries instead.
		if ("申请查询".equals(titleName)) {
			// 数据显示
			modelApplyData();
		}
	}

	/**
	 * @Description: 初始化控件
	 */

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_attendance_date_week = (TextView) findViewById(R.id.tv_attendance_date_week);
		ll_attendance_date_work=(LinearLayout) findViewById(R.id.ll_attendance_date_work);
		// Any other title leaves the punch-in section as the layout defines it.
		if ("申请查询".equals(titleName)) {
			ll_attendance_date_work.setVisibility(View.GONE);
		}else if ("考勤查询".equals(titleName)) {
			ll_attendance_date_work.setVisibility(View.VISIBLE);
		}
		// Drops the first five characters, so a date shaped YYYY-MM-DD appears as MM/DD in the
		// title; a date shorter than five characters throws.
		String tempDate = currentDate.substring(5);
		title_name.setText(tempDate.replace("-", "/") + "查询结果");
		tv_attendance_date_week.setText(currentWeek);
		lv_attendance_date = (XListView) findViewById(R.id.lv_attendance_date);
		// Load-more starts disabled and is enabled only by the handler once a full page has
		// arrived.
		lv_attendance_date.setPullRefreshEnable(true);
		lv_attendance_date.setPullLoadEnable(false);
		lv_attendance_date.setXListViewListener(this);
		ll_back.setOnClickListener(this);
		// Only one adapter is created, chosen by mode; with any other title the list gets no
		// adapter.
		if ("考勤查询".equals(titleName)) {
			if (mAdapter == null) {
				mAdapter = new AttendanceAdapter(AttendanceResultDateActivity.this,
						mCurrentAttendanceInfos);
				lv_attendance_date.setAdapter(mAdapter);
			}
		} else if ("申请查询".equals(titleName)) {
			if (mApplyAdapter == null) {
				mApplyAdapter = new ApplyProcessAdapter(
						AttendanceResultDateActivity.this, mApplyContents);
				lv_attendance_date.setAdapter(mApplyAdapter);
			}
		}

		lv_attendance_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// 列表有下拉刷新的头部，position 要减去头部数才是数据的下标
				position -= lv_attendance_date.getHeaderViewsCount();
				// The row is looked up in whichever list matches the current mode, and that row's
				// user name (and, for attendance, user id) is passed on.
				if ("考勤查询".equals(titleName)) {
					AttendanceInfo mAttendanceInfo = mCurrentAttendanceInfos
							.get(position);
					intent.setClass(AttendanceResultDateActivity.this,
							AttendanceOtherActivity.class);
					intent.putExtra("userName", mAttendanceInfo.getAttendance_user());
					// The int id is widened to long, so the receiving activity has to read userId
					// as a long extra.
					intent.putExtra("userId", (long) mAttendanceInfo.getID());
				} else if ("申请查询".equals(titleName)) {
					ApplyContent mApplyContent = mApplyContents.get(position);
					intent.setClass(AttendanceResultDateActivity.this,
							ApplyProcessOtherActivity.class);
					intent.putExtra("userName", mApplyContent.getUsername());
				}

				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the request body: action, method and credentials at the top level, with the logged-in
	 * user id, day and paging nested as a JSON object under param. Every nested value is a string,
	 * so page 2 is sent as "2". pageNum is read at call time, so callers must set it before
	 * calling.
	 */
	private String getDataAttendancerecord() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "getSomedayAttendancerecord");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("day", currentDate);
		temp.put("pageNum", pageNum + "");
		temp.put("pageSize", pageSize + "");
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}

	/**
	 * @Description: 从本地SQLite获取构建当前日期的数据
	 */
	private void getCurrentSQLiteData() {

		// Replaces the attendance rows with those stored locally for currentDate; setList is only
		// called when at least one row was found.
		mCurrentAttendanceInfos.clear();
		if (mCurrentAttendanceInfos != null) {
			List<AttendanceInfo> mTempList = mSQLiteOperationImplements
					.AttendanceToday_SelectByDate(mAttendanceTodaySQLite,
							currentDate);
			if (mTempList.size() > 0) {
				mCurrentAttendanceInfos.addAll(mTempList);
			}
			if (mAdapter != null && mCurrentAttendanceInfos.size() > 0) {
				mAdapter.setList(mCurrentAttendanceInfos);
			}
		}
	}

	/**
	 * @Description: 模拟申请数据
	 */
	private void modelApplyData() {
		// Clearing first stops repeated calls from duplicating the three entries; the first entry
		// sets only pending reviewers, the other two only reviewed ones, and only the third
		// carries a money amount.
		mApplyContents.clear();
		ApplyContent bean_one = new ApplyContent();
		bean_one.setId(1);
		bean_one.setUsername("钱小梅");
		bean_one.setType("事假");
		bean_one.setTime("2015 12-22 11:20");
		bean_one.setContent("宝宝打预防针");
		bean_one.setStartTime("2015-12-25 09:00");
		bean_one.setEndTime("2015-12-25 12:00");
		List<String> pendingExamine_one = new ArrayList<String>();
		pendingExamine_one.add("孙明远");
		bean_one.setPendingExamine(pendingExamine_one);

		ApplyContent bean_two = new ApplyContent();
		bean_two.setId(2);
		bean_two.setUsername("陈静怡");
		bean_two.setType("病假");
		bean_two.setTime("2015 12-20 12:20");
		bean_two.setContent("发烧感冒去医院");
		bean_two.setStartTime("2015-12-21 09:00");
		bean_two.setEndTime("2015-12-21 18:00");
		List<String> alreadyExamine_two = new ArrayList<String>();
		alreadyExamine_two.add("吴雅琴");
		alreadyExamine_two.add("孙明远");
		bean_two.setAlreadyExamine(alreadyExamine_two);

		ApplyContent bean_three = new ApplyContent();
		bean_three.setId(3);
		bean_three.setUsername("刘天宇");
		bean_three.setType("报销");
		bean_three.setTime("2015 12-20 11:20");
		bean_three.setContent("展会车费");
		bean_three.setMoney("报销金额30元");
		List<String> alreadyExamine_three = new ArrayList<String>();
		alreadyExamine_three.add("孙明远");
		alreadyExamine_three.add("吴雅琴");
		bean_three.setAlreadyExamine(alreadyExamine_three);
		mApplyContents.add(bean_one);
		mApplyContents.add(bean_two);
		mApplyContents.add(bean_three);
		// This adapter exists only in 申请查询 mode, which is also the only mode that calls this
		// method.
		if (mApplyAdapter != null) {
			mApplyAdapter.setList(mApplyContents);
		}

	}

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View view) {
		// 关闭事件
		if (view == ll_back) {
			finish();
		}
	}

	/**
	 * 加载和刷新方法
	 */
	private void onLoad() {
		// Ends both the pull-down and pull-up states; every branch of the handler calls it so the
		// list does not stay in a loading state.
		lv_attendance_date.stopLoadMore();
		lv_attendance_date.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// 需要每次变为第一页，现实数据不会冲突混淆
		pageNum = 1;
		HttpRequestUtil.OAGetMethod(getDataAttendancerecord(), Constants.riqichaxun,
				mhandler);
	}

	@Override
	public void onLoadMore() {
		// 上拉获取数据
		pageNum++;
		// pageNum is raised before the request is built; if the reply fails, the handler lowers it
		// so the next pull-up retries the same page.
		HttpRequestUtil.OAGetMethod(getDataAttendancerecord(), Constants.riqichaxun,
				mhandler);
	}

	/**
	 * 处理某日出勤记录的分页返回结果
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is expected to hold the response text. The branch is chosen by pageNum when
			// the reply arrives, so a refresh issued while a later page is loading makes that
			// page's reply rebuild the list.
			if (msg.what == Constants.riqichaxun) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// errmsg is read only for its presence: getString throws when the key is
					// missing, which sends the reply to the catch block.
					jsonObject.getString("errmsg");
					// First page or refresh rebuilds the list from scratch. Example: 20 rows give
					// size 20 > 19 and enable load-more; 12 rows disable it.
					if ("0".equals(errcode) && pageNum == 1) {
						mCurrentAttendanceInfos.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							AttendanceInfo mAttendanceInfo = new AttendanceInfo();
							// 这一行考勤人的用户ID，点击时传给他人考勤页
							mAttendanceInfo.setID(valueObject.optInt("userId"));
							// getString makes reanName, signIn, signOut, isLated, isLeavedEarly,
							// ip and attendanceType mandatory, and one missing key stops parsing
							// after the rows already added; optInt and optString let userId and
							// signOutIp be absent without failing.
							mAttendanceInfo.setAttendance_user(valueObject
									.getString("reanName"));
							mAttendanceInfo.setAttendance_work_time(valueObject
									.getString("signIn"));
							mAttendanceInfo.setAttenance_out_time(valueObject
									.getString("signOut"));
							mAttendanceInfo.setAttenance_isLated(valueObject
									.getString("isLated"));
							mAttendanceInfo.setAttenance_isLeavedEarly(valueObject
									.getString("isLeavedEarly"));
							mAttendanceInfo.setAttendance_ip(valueObject
									.getString("ip"));
							mAttendanceInfo.setAttendance_off_ip(valueObject
									.optString("signOutIp"));//签退时的IP地址
							mAttendanceInfo.setAttenance_type(valueObject
									.getString("attendanceType"));
							// 放入数据
							mCurrentAttendanceInfos.add(mAttendanceInfo);
						}
						// 判断是否有下一页
						if (mCurrentAttendanceInfos.size() > 19) {
							// 如果等于20说明有下一页，添加按钮或脚布局
							lv_attendance_date.setPullLoadEnable(true);
						} else {
							lv_attendance_date.setPullLoadEnable(false);
						}
						if (mAdapter != null) {
							mAdapter.setList(mCurrentAttendanceInfos);
						}
						onLoad();
					} else if ("0".equals(errcode) && pageNum != 1) {
						// Later pages append to the existing rows while noonelist counts just this
						// page. Example: page 2 with 20 rows keeps load-more on; page 3 with 5
						// rows turns it off.
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						noonelist.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							AttendanceInfo mAttendanceInfo = new AttendanceInfo();
							// 这一行考勤人的用户ID，点击时传给他人考勤页
							mAttendanceInfo.setID(valueObject.optInt("userId"));
							mAttendanceInfo.setAttendance_user(valueObject
									.getString("reanName"));
							mAttendanceInfo.setAttendance_work_time(valueObject
									.getString("signIn"));
							mAttendanceInfo.setAttenance_out_time(valueObject
									.getString("signOut"));
							mAttendanceInfo.setAttenance_isLated(valueObject
									.getString("isLated"));
							mAttendanceInfo.setAttenance_isLeavedEarly(valueObject
									.getString("isLeavedEarly"));
							mAttendanceInfo.setAttendance_ip(valueObject
									.getString("ip"));
							mAttendanceInfo.setAttendance_off_ip(valueObject
									.optString("signOutIp"));
							mAttendanceInfo.setAttenance_type(valueObject
									.getString("attendanceType"));
							// 将该条数据放入本页集合
							noonelist.add(mAttendanceInfo);
							// 从总的listview里面加进去
							mCurrentAttendanceInfos.add(mAttendanceInfo);
						}
						// 判断是否有下一页
						if (noonelist.size() > 19) {
							// 如果等于20说明有下一页，添加按钮或脚布局
							lv_attendance_date.setPullLoadEnable(true);
						} else {
							lv_attendance_date.setPullLoadEnable(false);
						}
						if (mAdapter != null) {
							mAdapter.setList(mCurrentAttendanceInfos);
						}
						onLoad();
					} else {
						// A non-zero errcode on page 3 drops pageNum back to 2, so the next
						// pull-up asks for page 3 again; page 1 is never lowered.
						if (pageNum > 1) {
							pageNum--;
						}
						onLoad();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing required key is handled like a server error: the
					// page is rolled back and loading stops.
					e.printStackTrace();
					if (pageNum > 1) {
						pageNum--;
					}
					onLoad();
				}
			}

		}
	};
}
