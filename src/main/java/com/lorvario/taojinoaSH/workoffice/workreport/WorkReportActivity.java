/*
 * Shows the signed-in user's work reports in one of four modes, which the user picks from a title
 * dialog: reports for today's date, the user's own reports, reports awaiting the user's review,
 * and reports copied to the user. Each mode builds a JSON request with action "report", a
 * mode-specific method and the application credentials, then sends it through HttpRequestUtil with
 * a response code. mRequstHandler parses the reply into the shared workReportList and binds it
 * through one of two ReportAdapter instances, one per XListView. list_choose, pageNum and the week
 * bounds zhouyiString/zhoumoString are shared state that the loaders read, so they must be set
 * before a loader is called. Pull-to-refresh goes back to page 1, and load-more works out the next
 * page from the rows already held. A pause is followed by a reload in onResume, which scrolls back
 * to the saved position once the data arrives.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.view.xListView.XListView.IXListViewListener;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.WorkreportBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作日报 界面
 */
public class WorkReportActivity extends BaseActivity implements OnClickListener,IXListViewListener {
	private LinearLayout ll_back;// 顶部导航条返回按钮
	private LinearLayout ll_title;// 标题切换
	private TextView title_name;// 顶部导航条标题
	/**
	 * tev_last_week steps back one week and tev_next_week steps forward one week; both update the
	 * label and reload the current mode.
	 */
	private TextView tev_next_week, tev_last_week;// 本周信息
	private Button btn_workreport_sign;// 写日报按钮
	/**
	 * Container of lsv_chaosongwode; it is shown for "my reports" and "copied to me" and hidden
	 * for the today and awaiting-review modes.
	 */
	private LinearLayout lel_chaosongwode;
	/**
	 * Mark-all-read button, made visible only when 待我审核 is chosen from the title dialog.
	 */
	private LinearLayout ll_onekey;
	/**
	 * End of the displayed week, sent as "end" by getMyReport and getCarbonCopyReport.
	 */
	private String zhoumoString;
	/**
	 * Start of the displayed week, sent as "start" by getMyReport and getCarbonCopyReport.
	 */
	private String zhouyiString;
	/**
	 * Shows the week range text built by CalendarUtil.weekDateFormat.
	 */
	private TextView tev_data;
	/**
	 * A new dialog is created on every request, and the response handler dismisses whichever one
	 * is current.
	 */
	private MyProgressDialog myProgressDialog;

	/**
	 * One-based page sent with each request. Refresh, mode switch, week change and onResume reset
	 * it to 1, and onLoadMore computes it. Page 1 makes the response replace the list instead of
	 * appending to it.
	 */
	private int pageNum = 1;
	/**
	 * Rows per page; also the threshold the response handler uses to enable load-more.
	 */
	private int pageSize = 20;

	/**
	 * One past the first visible row, saved in onPause and reapplied with setSelection after the
	 * next successful load.
	 */
	private int CURRENT_LISTVIEW_ITEM_POSITION = 0;

	/**
	 * Bound to lsv_todayreport and used by the today and awaiting-review modes.
	 */
	private ReportAdapter todayreportAdapter = null; // 今日报告Adapter
	/**
	 * Bound to lsv_chaosongwode and used by the my-reports and copied-to-me modes.
	 */
	private ReportAdapter myreportAdapter = null; // 抄送我的Adapter
	/**
	 * A single list shared by both adapters, so a reload for one mode replaces the rows the other
	 * adapter also points to; each adapter is refreshed only when its own mode loads.
	 */
	private List<WorkreportBean> workReportList = new ArrayList<WorkreportBean>();
	/**
	 * Offset in weeks from the current week: 0 at start, minus one per previous-week click and
	 * plus one per next-week click, then passed to CalendarUtil to get the new bounds.
	 */
	private int weeks = 0;
	/**
	 * Seven date/weekday pairs filled by initData.
	 */
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();
	private CalendarUtil mCalendarUtil;
	/**
	 * Current mode: "0" today, "1" my reports, "2" awaiting my review, "3" copied to me. It is set
	 * in onResume and in the title handler, and stays null until the first onResume.
	 */
	private String list_choose;
	private XListView lsv_todayreport;
	private XListView lsv_chaosongwode;
	private ImageView img_workreport_search;// 查询按钮

	/**
	 * Set in onPause and cleared by the first successful list load after it, so the saved scroll
	 * position is restored only once.
	 */
	private boolean mIsPause = false;
	@Override
	public void onClick(View view) {
		if (view == ll_back)
			finish();
		else if (view == ll_title) {
			// The dialog reports the choice by sending the picked entry's constant as Message.what
			// to mHandler.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.DIALOG_WORKREPORT_SWITCH_TODAY, "今日报告"));
			list.add(new StringValue(Constants.DIALOG_WORKREPORT_SWITCH_MINE, "我的报告"));
			list.add(new StringValue(Constants.DIALOG_WORKREPORT_SWITCH_WAITMY, "待我审核"));
			list.add(new StringValue(Constants.DIALOG_WORKREPORT_SWITCH_COPYMY, "抄送我的"));
			SelectShowDialog dialog = new SelectShowDialog(context ,mHandler, list);
			dialog.show();
		} else if (view == img_workreport_search) {
			// Opens the shared search screen and tells it, by name, which result screens to open
			// and which title to show.
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			intent.putExtra("resultByNameActivityName", "WorkreportSearchResultByNameActivity");// 按姓名查询结果界面名字
			intent.putExtra("resultByDateActivityName", "WorkreportSearchResultByDateActivity");// 按日期查询结果界面名字
			intent.putExtra("title", "报告查询");// 搜索界面标题
			startActivity(intent);
		} else if (view == btn_workreport_sign) {
			// Opens the write screen; on return, onResume reloads the current mode.
			Intent intent = new Intent();
			intent.setClass(this, ReportWriteActivity.class);
			startActivity(intent);
		} else if (view == tev_last_week) {
			// The date label and both week bounds are recomputed from the new offset, for example
			// weeks going from 0 to -1.
			weeks--;
			pageNum = 1;
			tev_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));

			zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);

			// Only modes "1" to "3" reload. Today mode ("0") gets the new label but no request,
			// and mode "2" reloads without sending dates, so its rows do not depend on the week.
			if (list_choose.equals("1"))
				getMyReport();
			else if (list_choose.equals("2"))
				getExamineReport();
			else if (list_choose.equals("3"))
				getCarbonCopyReport();
		} else if (view == tev_next_week) {
			// Mirror of the previous-week branch with the offset moved forward, for example from 0
			// to 1.
			weeks++;
			pageNum = 1;
			tev_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			zhouyiString = mCalendarUtil.getNextMonday(weeks);
			zhoumoString = mCalendarUtil.getNextSunday(weeks);
			if (list_choose.equals("1"))
				getMyReport();
			else if (list_choose.equals("2"))
				getExamineReport();
			else if (list_choose.equals("3"))
				getCarbonCopyReport();
		}else if(view==ll_onekey){
			// Marks all reports awaiting review as read; the reply comes back to mRequstHandler as
			// APPLY_TYPE.
			oneKeyRead();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workreport);
		// findView must run after setContentView because it looks up views in that layout; it also
		// sets the title that onResume reads to choose the first load.
		findView();
	}

	private void findView() {

		// Created first because the date label and week bounds below depend on it.
		mCalendarUtil = new CalendarUtil();

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_workreport_sign = (Button) findViewById(R.id.btn_workreport_sign);
		img_workreport_search = (ImageView) findViewById(R.id.img_workreport_search);
		lsv_todayreport = (XListView) findViewById(R.id.lsv_todayreport);

		ll_back.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		img_workreport_search.setOnClickListener(this);
		btn_workreport_sign.setOnClickListener(this);

		lel_chaosongwode = (LinearLayout) findViewById(R.id.lel_chaosongwode);

		ll_onekey=(LinearLayout) findViewById(R.id.ll_onekey);
		ll_onekey.setOnClickListener(this);
		tev_last_week = (TextView) findViewById(R.id.tev_last_week);
		tev_last_week.setOnClickListener(this);
		tev_next_week = (TextView) findViewById(R.id.tev_next_week);
		tev_next_week.setOnClickListener(this);
		tev_data = (TextView) findViewById(R.id.tev_data);

		lsv_chaosongwode = (XListView) findViewById(R.id.lsv_chaosongwode);
		// 设置XListView属性 支援下拉刷新 和 加载更多
		lsv_todayreport.setPullRefreshEnable(true);
		// Load-more starts disabled; the response handler turns it on once a full page has
		// arrived.
		lsv_todayreport.setPullLoadEnable(false);
		lsv_todayreport.setXListViewListener(this);
		
		lsv_chaosongwode.setPullRefreshEnable(true);
		lsv_chaosongwode.setPullLoadEnable(false);
		lsv_chaosongwode.setXListViewListener(this);

		// onResume dispatches on this title text, so this initial value makes the first load the
		// today list.
		title_name.setText("今日报告");
		getCurrentDate();
		
		// Initial week bounds: Monday of this week through the date CalendarUtil returns as the
		// current weekday.
		zhouyiString = mCalendarUtil.getMondayOFWeek();
		zhoumoString = mCalendarUtil.getCurrentWeekday();

		new MessageInfoSQLite(this).updateHasRead("70", WorkReportActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPause = true;
		// Records the scroll position of the list the current mode shows: the carbon-copy list for
		// "1" and "3", the today list for "0" and "2".
		if (list_choose != "0" && list_choose != "2") {
			CURRENT_LISTVIEW_ITEM_POSITION = lsv_chaosongwode.getFirstVisiblePosition()+1;
		} else {
			CURRENT_LISTVIEW_ITEM_POSITION = lsv_todayreport.getFirstVisiblePosition()+1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1 of the mode named by the title, so returning from the write
		// or detail screens shows fresh data.
		pageNum = 1;
		String titleName = title_name.getText().toString();
		if (titleName.equals("今日报告")) {
			list_choose = "0";
			setTodayWorkReoort();
		} else if (titleName.equals("我的报告")) {
			list_choose = "1";
			getMyReport();
		} else if (titleName.equals("待我审核")) {
			list_choose = "2";
			getExamineReport();
		} else if (titleName.equals("抄送我的")) {
			list_choose = "3";
			getCarbonCopyReport();
		}
	}

	private void getCurrentDate() {
		// Resets the week offset to the current week, fills mDateWeeks starting at this week's
		// Monday, and shows this week's range.
		weeks = 0;
		initData(mCalendarUtil.getMondayOFWeek());
		tev_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}

	private void initData(String firstDate) {
		// Cleared first so that repeated calls never hold more than seven entries.
		mDateWeeks.clear();

		// Each entry i (0 to 6) pairs afterDate(firstDate, i) with its weekday from getWeekByDate;
		// entry 0 is firstDate itself.
		String firstWeek = mCalendarUtil.getWeekByDate(firstDate);
		String secondDate = mCalendarUtil.afterDate(firstDate, 1);
		String secondWeek = mCalendarUtil.getWeekByDate(secondDate);
		String thirdDate = mCalendarUtil.afterDate(firstDate, 2);
		String thirdWeek = mCalendarUtil.getWeekByDate(thirdDate);
		String fourthDate = mCalendarUtil.afterDate(firstDate, 3);
		String fourthWeek = mCalendarUtil.getWeekByDate(fourthDate);
		String fifthDate = mCalendarUtil.afterDate(firstDate, 4);
		String fifthWeek = mCalendarUtil.getWeekByDate(fifthDate);
		String sixthDate = mCalendarUtil.afterDate(firstDate, 5);
		String sixthWeek = mCalendarUtil.getWeekByDate(sixthDate);
		String seventhDate = mCalendarUtil.afterDate(firstDate, 6);
		String seventhWeek = mCalendarUtil.getWeekByDate(seventhDate);

		DateWeek firstBean = new DateWeek();
		firstBean.setDate(firstDate);
		firstBean.setWeek(firstWeek);

		DateWeek secondBean = new DateWeek();
		secondBean.setDate(secondDate);
		secondBean.setWeek(secondWeek);

		DateWeek thirdBean = new DateWeek();
		thirdBean.setDate(thirdDate);
		thirdBean.setWeek(thirdWeek);

		DateWeek fourthBean = new DateWeek();
		fourthBean.setDate(fourthDate);
		fourthBean.setWeek(fourthWeek);

		DateWeek fifthBean = new DateWeek();
		fifthBean.setDate(fifthDate);
		fifthBean.setWeek(fifthWeek);

		DateWeek sixthBean = new DateWeek();
		sixthBean.setDate(sixthDate);
		sixthBean.setWeek(sixthWeek);

		DateWeek seventhBean = new DateWeek();
		seventhBean.setDate(seventhDate);
		seventhBean.setWeek(seventhWeek);

		// Added in offset order, so index i holds the date shifted by i.
		mDateWeeks.add(firstBean);
		mDateWeeks.add(secondBean);
		mDateWeeks.add(thirdBean);
		mDateWeeks.add(fourthBean);
		mDateWeeks.add(fifthBean);
		mDateWeeks.add(sixthBean);
		mDateWeeks.add(seventhBean);

	}
	/*
	 * 根据指定时间查询当天日报
	 */
	private void setTodayWorkReoort() {
		title_name.setText("今日报告");
		// The date is formatted as yyyy-MM-dd in the device's default time zone and sent as "day"
		// with an empty name, so findReport's both-empty check never rejects it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = formatter.format(new Date());
		findReport("", strDate);
	}

	
	/**
	 * 全部阅读
	 */
	private void oneKeyRead(){
		Map<String, Object> reqParamMap = new HashMap<String, Object>();// 请求所有参数的的map
		reqParamMap.put("action", "report");
		reqParamMap.put("method", "allExamine");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		// param is a nested JSONObject holding only userId.
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject signJson = new JSONObject(reqParamMap);
		// Unlike the loaders, which use OAGetMethod, this request is posted; on success the
		// APPLY_TYPE branch reloads the awaiting-review list.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.APPLY_TYPE, this.mRequstHandler);
		
	}
	/*
	 * 获取我的报告
	 */
	private boolean getMyReport() {
		myProgressDialog = new MyProgressDialog(WorkReportActivity.this);
		myProgressDialog.show();
		if (myreportAdapter != null)
			myreportAdapter.notifyDataSetChanged();
		// My reports are shown in the carbon-copy container while the today list is hidden.
		lsv_todayreport.setVisibility(View.GONE);
		lel_chaosongwode.setVisibility(View.VISIBLE);
		Map<String, Object> jsonMap = new HashMap<String, Object>();// 请求所有参数的的map
		jsonMap.put("action", "report");
		jsonMap.put("method", "getReport");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNum", pageNum);
		paramMap.put("start", zhouyiString);
		paramMap.put("end", zhoumoString);
		// param carries userId, paging and the week bounds; the reply is tagged GET_MY_REPORT.
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_MY_REPORT, mRequstHandler);
		return true;
	}

	/*
	 * 获取待我审核的报告
	 */
	private boolean getExamineReport() {
		myProgressDialog = new MyProgressDialog(WorkReportActivity.this);
		myProgressDialog.show();
		if (todayreportAdapter != null)
			todayreportAdapter.notifyDataSetChanged();
		// Awaiting review uses the today list and sends no week bounds.
		lsv_todayreport.setVisibility(View.VISIBLE);
		lel_chaosongwode.setVisibility(View.GONE);
		Map<String, Object> jsonMap = new HashMap<String, Object>();// 请求所有参数的的map
		jsonMap.put("action", "report");
		jsonMap.put("method", "getExamineReport");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("pageNum", pageNum);
		paramMap.put("pageSize", pageSize);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The reply is parsed in the same branch as FIND_REPORT.
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_EXAMINE_REPORT, mRequstHandler);
		return true;
	}

	/*
	 * 获取抄送我的日报
	 */
	private boolean getCarbonCopyReport() {
		myProgressDialog = new MyProgressDialog(WorkReportActivity.this);
		myProgressDialog.show();
		if (myreportAdapter != null)
			myreportAdapter.notifyDataSetChanged();
		// Copied-to-me shares the carbon-copy list and its adapter with my reports.
		lsv_todayreport.setVisibility(View.GONE);
		lel_chaosongwode.setVisibility(View.VISIBLE);
		Map<String, Object> jsonMap = new HashMap<String, Object>();// 请求所有参数的的map
		jsonMap.put("action", "report");
		jsonMap.put("method", "getCarbonCopyReport");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("pageNum", pageNum);
		paramMap.put("pageSize", pageSize);
		paramMap.put("start", zhouyiString);
		paramMap.put("end", zhoumoString);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.GET_CARBONCOPY_REPORT, mRequstHandler);
		return true;
	}

	/**
	 * Searches by submitter name and/or day. If both are empty it only shows a toast and returns
	 * false without sending anything; otherwise it sends FIND_REPORT and returns true.
	 */
	private boolean findReport(String userName, String date) {
		if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(date)) {
			Toast.makeText(WorkReportActivity.this, "日报提交者和时间不能两个都为空！", Toast.LENGTH_SHORT).show();
		} else {
			myProgressDialog = new MyProgressDialog(WorkReportActivity.this);
			myProgressDialog.show();
			if (todayreportAdapter != null)
				todayreportAdapter.notifyDataSetChanged();
			lsv_todayreport.setVisibility(View.VISIBLE);
			lel_chaosongwode.setVisibility(View.GONE);
			Map<String, Object> jsonMap = new HashMap<String, Object>();// 请求所有参数的的map
			jsonMap.put("action", "report");
			jsonMap.put("method", "findReport");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// Scoped by companyId, whereas the other loaders send userId.
			paramMap.put("companyId", ICallApplication.companyID);
			paramMap.put("name", userName);
			paramMap.put("day", date);
			paramMap.put("pageNum", pageNum);
			paramMap.put("pageSize", pageSize);

			jsonMap.put("param", new JSONObject(paramMap));

			JSONObject signJson = new JSONObject(jsonMap);
			HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.FIND_REPORT, this.mRequstHandler);
			return true;
		}
		return false;
	}

	
	
	// 处理标题切换的选择
	private Handler mHandler = new Handler() {
		// Each choice sets the title, resets to page 1 and records list_choose, so refresh,
		// load-more and the week arrows reload the same mode. It then toggles the mark-all-read
		// button and starts the load.
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DIALOG_WORKREPORT_SWITCH_TODAY) {
				title_name.setText("今日报告");
				pageNum=1;
				list_choose="0";
				ll_onekey.setVisibility(View.GONE);
				setTodayWorkReoort();
			} else if (msg.what == Constants.DIALOG_WORKREPORT_SWITCH_MINE) {
				title_name.setText("我的报告");
				pageNum=1;
				list_choose="1";
				ll_onekey.setVisibility(View.GONE);
				getMyReport();
			} else if (msg.what == Constants.DIALOG_WORKREPORT_SWITCH_WAITMY) {
				title_name.setText("待我审核");
				pageNum=1;
				list_choose="2";
				// Mark-all-read is offered only in this mode.
				ll_onekey.setVisibility(View.VISIBLE);
				getExamineReport();
			} else if (msg.what == Constants.DIALOG_WORKREPORT_SWITCH_COPYMY) {
				title_name.setText("抄送我的");
				pageNum=1;
				list_choose="3";
				ll_onekey.setVisibility(View.GONE);
				getCarbonCopyReport();
			}
		}
	};

	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// GET_MY_REPORT and GET_CARBONCOPY_REPORT fill the carbon-copy list,
			// GET_EXAMINE_REPORT and FIND_REPORT fill the today list, and APPLY_TYPE carries the
			// mark-all-read result.
			int rsp_http_type = msg.what;
			if (rsp_http_type == Constants.GET_MY_REPORT || rsp_http_type == Constants.GET_CARBONCOPY_REPORT) {
				String result = (String) msg.obj;
				// Stops the pull animations of both lists before parsing, so they end even if
				// parsing fails.
				onLoad();
				try {
					if(myProgressDialog != null)
						myProgressDialog.dismiss();
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if errcode or errmsg is missing. That exception lands in
					// the catch below and shows the failure toast, as does a missing value array,
					// where optJSONArray returns null and length() throws.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Page 1 replaces the list; later pages append to the rows already held.
						if(pageNum==1)
							workReportList.clear();
						lsv_todayreport.setVisibility(View.GONE);
						lel_chaosongwode.setVisibility(View.VISIBLE);
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							WorkreportBean wp = new WorkreportBean();
							// Absent or JSON-null fields are left unset on the bean, except
							// examine_state, which defaults to 未知 so the state button always has
							// text.
							if(!jsonObj.isNull("id")){
								wp.setId(jsonObj.getLong("id"));
							}
							if(!jsonObj.isNull("name")){
								wp.setName(jsonObj.getString("name"));
							}
							if(!jsonObj.isNull("examine_state")){
								wp.setExamineState(jsonObj.getString("examine_state"));
							}else{
								wp.setExamineState("未知");
							}
							if(!jsonObj.isNull("examine_user")){
								wp.setExamineUser(jsonObj.getString("examine_user"));
							}
							if(!jsonObj.isNull("title")){
								wp.setTitle(jsonObj.getString("title"));
							}
							if(!jsonObj.isNull("content")){
								wp.setContent(jsonObj.getString("content"));
							}
							if(!jsonObj.isNull("image")){
								wp.setImage(jsonObj.getString("image"));
							}
							if(!jsonObj.isNull("head")){
								wp.setHeadImage(jsonObj.getString("head"));
							}
							if(!jsonObj.isNull("reportType")){
								wp.setType(jsonObj.getString("reportType"));
							}
							if(!jsonObj.isNull("date")){
								wp.setTime(jsonObj.getString("date"));
							}
							// Each row is inserted at the front, so this page appears in reverse
							// of the server's order and a later page goes above earlier ones; rows
							// A, B, C become C, B, A.
							workReportList.add(0, wp);
						}
						// Load-more is enabled when rows held divided by the requested page
						// reaches pageSize. With pageSize 20, page 1 returning 20 rows gives
						// 20/1=20 and enables it, while 15 rows disables it. On page 2 with 35
						// rows held, 35/2=17 disables it.
						if(workReportList.size()/pageNum>=pageSize){
							lsv_chaosongwode.setPullLoadEnable(true);
						}else{
							lsv_chaosongwode.setPullLoadEnable(false);
						}
						// The adapter is created on the first successful load and then kept; it
						// holds workReportList itself, so later loads only need
						// notifyDataSetChanged.
						if (myreportAdapter == null) {
							myreportAdapter = new ReportAdapter(WorkReportActivity.this, workReportList);
							lsv_chaosongwode.setAdapter(myreportAdapter);
						} else {
							myreportAdapter.notifyDataSetChanged();
						}

						// After a pause, the first successful load scrolls back to the saved
						// position and then clears the flag.
						if (mIsPause) {
							mIsPause = false;
							lsv_chaosongwode.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
						}
					} else {
						Toast.makeText(WorkReportActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WorkReportActivity.this, "获取我的报告失败！", Toast.LENGTH_SHORT).show();
				}
			} else if (rsp_http_type == Constants.GET_EXAMINE_REPORT || rsp_http_type == Constants.FIND_REPORT) {
				// This branch dismisses the dialog before parsing begins.
				if(myProgressDialog != null)
					myProgressDialog.dismiss();
				String result = (String) msg.obj;
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						if(pageNum==1)
							workReportList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							WorkreportBean wp = new WorkreportBean();
							// Rows may carry the key as report_id or id; report_id wins when both
							// are present.
							if(!jsonObj.isNull("report_id")){
								wp.setId(jsonObj.getLong("report_id"));
							}else if(!jsonObj.isNull("id")){
								wp.setId(jsonObj.getLong("id"));
							}
							if(!jsonObj.isNull("name")){
								wp.setName(jsonObj.getString("name"));
							}
							if(!jsonObj.isNull("examine_state")){
								wp.setExamineState(jsonObj.getString("examine_state"));
							}else{
								wp.setExamineState("未知");
							}
							if(!jsonObj.isNull("examine_user")){
								wp.setExamineUser(jsonObj.getString("examine_user"));
							}
							if(!jsonObj.isNull("title")){
								wp.setTitle(jsonObj.getString("title"));
							}
							if(!jsonObj.isNull("content")){
								wp.setContent(jsonObj.getString("content"));
							}
							if(!jsonObj.isNull("image")){
								wp.setImage(jsonObj.getString("image"));
							}
							if(!jsonObj.isNull("head")){
								wp.setHeadImage(jsonObj.getString("head"));
							}
							if(!jsonObj.isNull("reportType"))
								wp.setType(jsonObj.getString("reportType"));
							if(!jsonObj.isNull("date")){
								wp.setTime(jsonObj.getString("date"));
							}
							// Unlike the carbon-copy branch, rows are appended in server order.
							workReportList.add(wp);
						}
						// Same full-page rule as above, applied to the today list.
						if(workReportList.size()/pageNum>=pageSize){
							lsv_todayreport.setPullLoadEnable(true);
						}else{
							lsv_todayreport.setPullLoadEnable(false);
						}
						if (todayreportAdapter == null) {
							todayreportAdapter = new ReportAdapter(WorkReportActivity.this, workReportList);
							lsv_todayreport.setAdapter(todayreportAdapter);
						} else {
							todayreportAdapter.notifyDataSetChanged();
						}

						if (mIsPause) {
							mIsPause = false;
							lsv_todayreport.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
						}
					} else {
						Toast.makeText(WorkReportActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WorkReportActivity.this, "查询报告失败！", Toast.LENGTH_SHORT).show();
				}
			}else if(rsp_http_type == Constants.APPLY_TYPE){
				// Only JSONException is caught here. On success the message is shown and the
				// awaiting-review list reloads at the current pageNum; otherwise only the message
				// is shown.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(WorkReportActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						getExamineReport();
					} else {
						Toast.makeText(WorkReportActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Renders WorkreportBean rows with the workreport_todayreport_item layout. It keeps the list
	 * reference it is given, so changes to workReportList appear after notifyDataSetChanged.
	 */
	class ReportAdapter extends BaseAdapter {

		private List<WorkreportBean> list = null;
		private Context context;

		public ReportAdapter(Context context, List<WorkreportBean> list) {
			this.list = list;
			this.context = context;
		}
		/**
		 * Swaps the backing list and redraws at once.
		 */
		public void setList(List<WorkreportBean> list){
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not report ids; the click listener reads the report id from
			// the bean.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder;
			// Child views are looked up once per inflated row and cached in a holder kept in the
			// view's tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.workreport_todayreport_item, null);
				holder = new ViewHolder_Child_Item();
				holder.img_todayreport_head = (ImageView) convertView.findViewById(R.id.img_todayreport_head);
				holder.tev_todayreport_name = (TextView) convertView.findViewById(R.id.tev_todayreport_name);
				holder.tev_todayreport_time = (TextView) convertView.findViewById(R.id.tev_todayreport_time);
				holder.tev_todayreport_type = (TextView) convertView.findViewById(R.id.tev_todayreport_type);
				holder.tev_todayreport_title = (TextView) convertView.findViewById(R.id.tev_todayreport_title);
				holder.tev_todayreport_content = (TextView) convertView.findViewById(R.id.tev_todayreport_content);
				holder.btn_todayreport_examine_state=(Button) convertView.findViewById(R.id.btn_todayreport_examine_state);
				holder.tev_todayreport_examine_user = (TextView) convertView.findViewById(R.id.tev_todayreport_examine_user);
				holder.iv_todayreport_image = (ImageView) convertView.findViewById(R.id.iv_todayreport_image);
				holder.ll_todayreport_image = (LinearLayout) convertView.findViewById(R.id.ll_todayreport_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			final WorkreportBean wp = list.get(position);
			// Server image paths are appended to a fixed base URL.
			Utils.displayImage(holder.img_todayreport_head, "http://oa.example/officeapp" + wp.getHeadImage());
			holder.tev_todayreport_name.setText(wp.getName());
			// 取得时间中的秒(去掉)
			String timeT = wp.getTime();
			// Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm";
			// null or shorter times are shown unchanged.
			if (timeT != null && timeT.length() > 16)
				timeT = timeT.substring(0, 16);
			holder.tev_todayreport_time.setText(timeT);
			String string = "【" + wp.getType() + "】";
			holder.tev_todayreport_type.setText(string);
			holder.tev_todayreport_title.setText(wp.getTitle());
			holder.tev_todayreport_content.setText(wp.getContent());
			holder.btn_todayreport_examine_state.setText(wp.getExamineState());
			// Only the exact text 已阅 gets the read background; any other state, including the 未知
			// default, gets the unread one.
			if("已阅".equals(wp.getExamineState())){
				holder.btn_todayreport_examine_state.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
			}else{
				holder.btn_todayreport_examine_state.setBackgroundResource(R.drawable.todayreport_biaoti_unread);

			}
			holder.tev_todayreport_examine_user.setText(wp.getExamineUser());
			// The image row is hidden when the bean's image path is null or empty.
			if (StringUtils.isEmpty(wp.getImage())) {
				holder.ll_todayreport_image.setVisibility(View.GONE);
			} else {
				holder.ll_todayreport_image.setVisibility(View.VISIBLE);
				Utils.displayImage(holder.iv_todayreport_image, "http://oa.example/officeapp" + wp.getImage());
			}
			holder.tev_todayreport_name.setText(wp.getName());

			// 跳转报告详情
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The listener is set again on every bind, so a recycled row opens the report
					// now at its position; ReportDetailActivity receives the bean's id as
					// "reportId".
					Intent intent = new Intent();
					intent.setClass(WorkReportActivity.this, ReportDetailActivity.class);
					intent.putExtra("reportId", wp.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches one row's child views so that getView skips findViewById on recycled rows.
		 */
		class ViewHolder_Child_Item {
			ImageView img_todayreport_head;
			TextView tev_todayreport_name;
			TextView tev_todayreport_time;
			TextView tev_todayreport_type;
			TextView tev_todayreport_title;
			TextView tev_todayreport_content;
			Button btn_todayreport_examine_state;// 审阅状态
			TextView tev_todayreport_examine_user;
			ImageView iv_todayreport_image;
			LinearLayout ll_todayreport_image;
		}

	}

	/**
	 * Ends the refresh and load-more animations on both lists, whichever one issued the request.
	 */
	private void onLoad() {
		lsv_todayreport.stopLoadMore();
		lsv_todayreport.stopRefresh();
		lsv_chaosongwode.stopLoadMore();
		lsv_chaosongwode.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 of the current mode; any value other than "1" to "3"
		// falls back to the today list.
		pageNum=1;
		if(list_choose.equals("1"))
			getMyReport();
		else if (list_choose.equals("2"))
			getExamineReport();
		else if (list_choose.equals("3"))
			getCarbonCopyReport();
		else
			setTodayWorkReoort();
	}

	@Override
	public void onLoadMore() {
		// The page number is set to the page after the rows already shown before the request, so
		// the response appends page pageNum to the list.
		pageNum = workReportList.size() / pageSize + 1;
		// Dispatches like onRefresh, so today mode pages through findReport with the new pageNum.
		if(list_choose.equals("1"))
			getMyReport();
		else if (list_choose.equals("2"))
			getExamineReport();
		else if (list_choose.equals("3"))
			getCarbonCopyReport();
		else
			setTodayWorkReoort();
	}

}
