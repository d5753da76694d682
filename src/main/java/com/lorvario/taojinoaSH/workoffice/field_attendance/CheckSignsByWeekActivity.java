/*
 * Shows the current user's field sign-ins one week at a time, starting with Monday through today
 * of the current week. weeks holds the offset from the current week. The previous and next buttons
 * change it by one, update the date label through CalendarUtil and request that range from the
 * "weekLegwork" method. Each reply arrives in mHandler, which rebuilds weekListBean from the
 * "week" array, drops days with no entries and sets a new CheckSignsByWeekAdapter.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.workoffice.field_attendance.adapter.CheckSignsByWeekAdapter;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.WeekList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录 查询 本周签到情况
 * 
 */
public class CheckSignsByWeekActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CheckSignsByWeekActivity";
	private LinearLayout ll_back;
	private TextView title;
	private TextView tv_search_date_current_week; // 当前时间
	private TextView tv_search_date_up_week; // 上一周按钮
	private TextView tv_search_date_next_work; // 下一周按钮
	private ListView mShowEmployeeSignByWeekLV; // 显示 一周签到情况
	private CalendarUtil mCalendarUtil; // 时间工具类
	private CheckSignsByWeekAdapter mByWeekAdapter;
	/**
	 * Offset from the current week: 0 is this week, -1 last week and 1 next week.
	 */
	private int weeks = 0;
	/**
	 * Shared with the adapter; cleared and refilled on each successful reply.
	 */
	private ArrayList<WeekList> weekListBean = new ArrayList<WeekList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_query);
		initview();
		mCalendarUtil = new CalendarUtil();
		getCurrentDate();
		// The first request covers Monday of this week up to today, matching the label that
		// getCurrentDate sets.
		HashMap<String, String> tempMap = setParamMap(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday());
		HttpRequestUtil.OAGetMethod(getSignsInWeek(tempMap), Constants.CHECK_FIELD_SIGNS_BY_WEEK, mHandler);
	}

	// 获取本周签到情况的接口信息
	private String getSignsInWeek(HashMap<String, String> tempMap) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "legwork"); // 接口属于
		map.put("method", "weekLegwork"); // 接口
		map.put("key", ICallApplication.OA_KEY);
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("param", new JSONObject(tempMap));
		JSONObject tempJson = new JSONObject(map);
		return tempJson.toString();
	}

	// 设置上传参数
	private HashMap<String, String> setParamMap(String startDate, String endDate) {

		HashMap<String, String> tempMap = new HashMap<String, String>();
		// userId comes from the login id, while username and key go in the outer request.
		tempMap.put("userId", ICallApplication.oaloginID); // 用户Id
		tempMap.put("start", startDate); // 起始日期
		tempMap.put("end", endDate); // 截止日期
		return tempMap;
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("签到查询");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mShowEmployeeSignByWeekLV = (ListView) findViewById(R.id.lv_attendance_search_date);
		tv_search_date_up_week = (TextView) findViewById(R.id.tv_search_date_up_week);
		tv_search_date_current_week = (TextView) findViewById(R.id.tv_search_date_current_work);
		tv_search_date_next_work = (TextView) findViewById(R.id.tv_search_date_next_work);
		ll_back.setOnClickListener(this);
		tv_search_date_up_week.setOnClickListener(this);
		tv_search_date_next_work.setOnClickListener(this);
	}

	// 设置初始的展示时间
	private void getCurrentDate() {
		// Resets the offset so the label and later button clicks count from the current week.
		weeks = 0;
		tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.CHECK_FIELD_SIGNS_BY_WEEK) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// A non-zero errcode leaves the previous list on screen unchanged.
					if ("0".equals(errcode)) {
						weekListBean.clear();
						JSONArray jsonArr = jsonObject.getJSONArray("week");
						for (int i = 0; i < jsonArr.length(); i++) {
							WeekList value = WeekList.analyzeJson(jsonArr.getJSONObject(i));
							weekListBean.add(value);
						}
						if (weekListBean != null && weekListBean.size() > 0) {
							// Walks backward so that a removal does not shift the entries still to
							// be checked; e.g. with 7 days where days 5 and 6 are empty, index 6
							// and then index 5 are removed, and 0 to 4 stay in place.
							for (int i = weekListBean.size() - 1; i >= 0; i--) {
								if (weekListBean.get(i).getDate().size() == 0) {
									weekListBean.remove(i);
								}
							}
						}

						// A new adapter is set each time rather than notifying the old one.
						mByWeekAdapter = new CheckSignsByWeekAdapter(weekListBean, CheckSignsByWeekActivity.this);
						mShowEmployeeSignByWeekLV.setAdapter(mByWeekAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View view) {
		// Each branch is tested on its own; a given view matches at most one of them.
		if (view == ll_back) {
			finish();
		}
		// 查询上一周信息
		if (view == tv_search_date_up_week) {
			// The offset changes first so the label and the request both use the new value; e.g.
			// from 0, one click asks for offset -1.
			weeks--;
			tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));
			HashMap<String, String> tempMap = setParamMap(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks));
			HttpRequestUtil.OAGetMethod(getSignsInWeek(tempMap), Constants.CHECK_FIELD_SIGNS_BY_WEEK, mHandler);
		}
		// 查询下一周信息
		if (view == tv_search_date_next_work) {
			// The offset changes first so the label and the request both use the new value; e.g.
			// from -2, one click moves to -1.
			weeks++;
			tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			HashMap<String, String> tempMap = setParamMap(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks));
			HttpRequestUtil.OAGetMethod(getSignsInWeek(tempMap), Constants.CHECK_FIELD_SIGNS_BY_WEEK, mHandler);
		}

	}
}
