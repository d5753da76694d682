/*
 * Shows one user's agenda for a single chosen day, with buttons to step back and forward by whole
 * weeks. onCreate reads the user's name and id from the Intent, binds seven day labels and their
 * markers, and getCurrentDate selects today in the current week. Two fields hold the selection:
 * weeks is the offset from the current week and weekDay is the day index from 0 (Monday) to 6
 * (Sunday). Every day click, week click and onResume calls searchAgenda, which asks the server for
 * the date derived from those two fields. mHandler then parses the reply into the list shown by
 * the ListView.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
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
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.AgendaInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaUserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回
	 */

	private LinearLayout ll_back;

	/**
	 * 显示*月*日-*月*日 TextView tv_data; 上一周 TextView tv_last_week; 下一周
	 * TextView tv_next_week; 周一,周二。。。TextView tvWeeks; 对应ImageView ivWeeks
	 */

	private TextView tv_data, tv_last_week, tv_next_week;
	/**
	 * Index 0 is Monday and 6 is Sunday, matching weekDay; only the ImageView at the selected
	 * index is kept visible as the marker.
	 */
	private TextView[] tvWeeks = new TextView[7];
	private ImageView[] ivWeeks = new ImageView[7];

	/**
	 * 显示日程相关内容的ListView
	 */

	private ListView lv_my_agenda_info;

	// 显示周几了
	private int weekDay = 0;
	/**
	 * Offset in whole weeks from the current week: negative is earlier, positive is later and 0 is
	 * the current week; getSearchDate combines it with weekDay.
	 */
	private int weeks = 0;

	private MyProgressDialog myProgressDialog;
	private AgendaInfoAdapter mAgendaInfoAdapter;

	/**
	 * The handler refills this list in place rather than replacing it, so it stays the same object
	 * that was passed to the adapter on the first reply.
	 */
	private List<AgendaInfo> alldatalist = new ArrayList<AgendaInfo>();
	private CalendarUtil mCalendarUtil;

	private TextView title_name;

	// userId(用户id)、userName(用户名称)
	private String userName;
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_user);
		mCalendarUtil = new CalendarUtil();

		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		// If the caller sent no "userId" extra this is 0, and 0 is sent to the server as is.
		userId = intent.getLongExtra("userId", 0);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(userName + "的日程");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		tv_last_week = (TextView) findViewById(R.id.tv_last_week);
		tv_last_week.setOnClickListener(this);

		tv_next_week = (TextView) findViewById(R.id.tv_next_week);
		tv_next_week.setOnClickListener(this);

		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_data.setOnClickListener(this);

		lv_my_agenda_info = (ListView) findViewById(R.id.lv_my_agenda_info);

		tvWeeks[0] = (TextView) findViewById(R.id.tv_agenda_monday);
		tvWeeks[1] = (TextView) findViewById(R.id.tv_agenda_tuesday);
		tvWeeks[2] = (TextView) findViewById(R.id.tv_agenda_wed);
		tvWeeks[3] = (TextView) findViewById(R.id.tv_agenda_thurs);
		tvWeeks[4] = (TextView) findViewById(R.id.tv_agenda_fri);
		tvWeeks[5] = (TextView) findViewById(R.id.tv_agenda_sat);
		tvWeeks[6] = (TextView) findViewById(R.id.tv_agenda_sun);

		ivWeeks[0] = (ImageView) findViewById(R.id.iv_agenda_monday);
		ivWeeks[1] = (ImageView) findViewById(R.id.iv_agenda_tuesday);
		ivWeeks[2] = (ImageView) findViewById(R.id.iv_agenda_wed);
		ivWeeks[3] = (ImageView) findViewById(R.id.iv_agenda_thurs);
		ivWeeks[4] = (ImageView) findViewById(R.id.iv_agenda_fri);
		ivWeeks[5] = (ImageView) findViewById(R.id.iv_agenda_sat);
		ivWeeks[6] = (ImageView) findViewById(R.id.iv_agenda_sun);

		// Copying i into the final index gives each listener its own day; a click moves the
		// marker, sets weekDay and queries again without changing weeks.
		for (int i = 0; i < 7; i++) {
			final int index = i;
			tvWeeks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					for (int j = 0; j < 7; j++) {
						if (j != index) {
							ivWeeks[j].setVisibility(View.GONE);
						} else {
							ivWeeks[j].setVisibility(View.VISIBLE);
						}
					}
					weekDay = index;
					searchAgenda();
				}
			});
		}

		// This runs before onResume, so the first query in onResume already uses today's weekday
		// and week offset 0.
		getCurrentDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first start and again whenever the screen returns to the front, so the list
		// is refreshed after coming back from another screen.
		searchAgenda();
	}

	private void getCurrentDate() {
		weeks = 0;
		// 周一,周二.。。
		String week = mCalendarUtil.getWeekByDate(mCalendarUtil.getCurrentDate());
		// The day is matched by which numeral the weekday string contains; a string that matches
		// none of the six checks falls through to 6 (Sunday).
		if (StringUtils.contains(week, "一")) {
			weekDay = 0;
		} else if (StringUtils.contains(week, "二")) {
			weekDay = 1;
		} else if (StringUtils.contains(week, "三")) {
			weekDay = 2;
		} else if (StringUtils.contains(week, "四")) {
			weekDay = 3;
		} else if (StringUtils.contains(week, "五")) {
			weekDay = 4;
		} else if (StringUtils.contains(week, "六")) {
			weekDay = 5;
		} else {
			weekDay = 6;
		}
		for (int j = 0; j < 7; j++) {
			if (j != weekDay) {
				ivWeeks[j].setVisibility(View.GONE);
			} else {
				ivWeeks[j].setVisibility(View.VISIBLE);
			}
		}

		// The header shows the range from this week's Monday to the value returned by
		// getCurrentWeekday.
		tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}

	/**
	 * 获取搜索日期
	 */
	private String getSearchDate() {
		String date;
		// The sign of weeks picks the source of the base date, and afterDate then moves forward
		// weekDay days; for example, weeks = 0 and weekDay = 3 gives afterDate(getMondayOFWeek(),
		// 3).
		if (weeks < 0) {
			date = mCalendarUtil.getPreviousWeekday(weeks);
		} else if (weeks > 0) {
			date = mCalendarUtil.getNextMonday(weeks);
		} else {
			date = mCalendarUtil.getMondayOFWeek();
		}
		return mCalendarUtil.afterDate(date, weekDay);
	}

	/**
	 * 查询该用户的日程
	 */
	private void searchAgenda() {
		// An earlier dialog is dismissed before a new one replaces the reference, so quick
		// repeated clicks don't leave an unreachable dialog on screen.
		if (null != myProgressDialog) {
			myProgressDialog.dismiss();
		}
		myProgressDialog = new MyProgressDialog(AgendaUserActivity.this);
		myProgressDialog.show();
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "memorandum");
		todaySignMap.put("method", "getWeekMemorandum");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// 传过来userId
		paramMap.put("userId", userId);
		// start and end are the same date, so each request covers only the selected day.
		String time = getSearchDate();
		paramMap.put("start", time);
		paramMap.put("end", time);
		paramMap.put("pageNumber", 1);
		// Only page 1 is requested, with 200 entries per page.
		paramMap.put("pageSize", 200);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.OA_GET_MY_AGENDA, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			if (msg.what == Constants.OA_GET_MY_AGENDA) { // 查询用户某天的日程

				result = (String) msg.obj;
				// The dialog is dismissed before parsing, so it closes whether the reply succeeds,
				// reports an error or fails to parse.
				if (null != myProgressDialog) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					final String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// optJSONArray gives null when "value" is missing or is not an array;
						// length() then throws, and the catch below shows the failure toast.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						alldatalist.clear();
						for (int i = 0; i < nSize; i++) {
							alldatalist.add(AgendaInfo.analyzeJson(jsonArr.getJSONObject(i)));
						}
						// The first successful reply creates the adapter and attaches it; later
						// replies only notify it, because the list it holds was refilled.
						if (mAgendaInfoAdapter == null) {
							mAgendaInfoAdapter = new AgendaInfoAdapter(context, alldatalist, mHandler);
							lv_my_agenda_info.setAdapter(mAgendaInfoAdapter);
						} else {
							mAgendaInfoAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取我的日程失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 事件点击监听
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			// 返回
			finish();
			break;
		case R.id.tv_last_week: // 上一周
			// Stepping back resets the selection to Monday; the header runs from
			// getPreviousWeekday(weeks) to getPreviousWeekSunday(weeks), both using the new
			// offset.
			weeks -= 1;
			weekDay = 0;

			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));
			for (int j = 0; j < 7; j++) {
				if (j != weekDay) {
					ivWeeks[j].setVisibility(View.GONE);
				} else {
					ivWeeks[j].setVisibility(View.VISIBLE);
				}
			}
			searchAgenda();
			break;
		case R.id.tv_next_week: // 下一周
			// Stepping forward likewise resets to Monday; the header uses getNextMonday and
			// getNextSunday with the incremented offset.
			weeks += 1;
			weekDay = 0;
			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			for (int j = 0; j < 7; j++) {
				if (j != weekDay) {
					ivWeeks[j].setVisibility(View.GONE);
				} else {
					ivWeeks[j].setVisibility(View.VISIBLE);
				}
			}
			searchAgenda();
			break;
		default:
			break;
		}
	}
}
