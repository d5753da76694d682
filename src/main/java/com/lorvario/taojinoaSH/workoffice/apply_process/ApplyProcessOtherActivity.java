/*
 * Shows one named user's applications for a single calendar week and lets the viewer step between
 * weeks and page through results. onCreate reads the user name from the launching Intent, binds
 * the views, sets the week to the current one and calls searchByname, which sends a JSON request
 * whose reply arrives in mHandler. The handler turns the reply's apply array into ApplyContent
 * rows. It replaces the list when pageNum is 1 and appends otherwise, then stops the pull
 * indicators. The week buttons, pull-to-refresh and load-more each change weeks or pageNum first
 * and then call searchByname again, so those fields and zhouyiString and zhoumoString are the
 * shared state every request reads.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.ApplyProcessAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and week buttons and as the XListView refresh and
 * load-more listener, so all user input goes through onClick, onRefresh and onLoadMore.
 */
public class ApplyProcessOtherActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_other_up_week;
	private TextView tv_other_current_work;
	private TextView tv_other_next_work;
	private XListView lv_apply_process_other;

	private CalendarUtil mCalendarUtil;
	private ApplyProcessAdapter mAdapter;
	/**
	 * Rows shown by the adapter. They are cleared on a page-1 reply, grown on later pages, and
	 * passed to the adapter through its constructor or setList.
	 */
	private List<ApplyContent> OtherApplyContent = new ArrayList<ApplyContent>();
	/**
	 * Gets one ExamineLevelInfo per record of the reply's top-level examines array for every
	 * parsed apply entry; nothing in this class clears it.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	/**
	 * Holds only the rows of the latest page after the first, so its size decides whether another
	 * load-more is offered.
	 */
	private List<ApplyContent> noonelist = new ArrayList<ApplyContent>();
	/**
	 * Sent as the name filter and shown in the title. getStringExtra gives null when the userName
	 * extra is absent, and that null replaces this empty default.
	 */
	private String user = "";

	/**
	 * Seven date and weekday pairs for the shown week, rebuilt by initData at start and on each
	 * previous-week or next-week click.
	 */
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();
	private int weeks = 0;// 周数的变量，0代表当前周，1代表下一周，-1代表上一周

	/**
	 * Page index sent as pageNumber, starting at 1. It also picks the handler branch: 1 replaces
	 * the list, any higher value appends to it.
	 */
	private int pageNum = 1;

	/**
	 * Rows asked for per page. The handler treats more than 19 rows, that is a full page of 20, as
	 * a sign that more may follow.
	 */
	private int pageSize = 20;
	/**
	 * Start and end dates sent as start and end. They are first set in findView and overwritten on
	 * every previous-week or next-week click.
	 */
	private String zhouyiString;  //   周一
	private String zhoumoString;      //周末

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_process_other);
		// 获取传过来的姓名
		user = getIntent().getStringExtra("userName");

		mCalendarUtil = new CalendarUtil();

		// findView needs user and mCalendarUtil already set, because it writes the title and the
		// start and end dates. searchByname must come last because it sends those dates.
		findView();
		getCurrentDate();// 初始化日期
		searchByname();// 按姓名请求数据
	}

	private void searchByname() {
		// The outer object names the server action and carries the account values from
		// ICallApplication; the query itself is nested under param.
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "findApply");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name", user);
		paramMap.put("start", zhouyiString);
		paramMap.put("end", zhoumoString);
		// Page values go out as strings; for example, pageNum 2 becomes "2".
		paramMap.put("pageNumber", "" + pageNum);
		paramMap.put("pageSize", "" + this.pageSize);
		JSONObject paramObject = new JSONObject(paramMap);
		todaySignMap.put("param", paramObject);
		JSONObject signJson = new JSONObject(todaySignMap);
		// The reply is handed to mHandler, which acts only on messages whose what equals
		// Constants.search_apply_by_name.
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.search_apply_by_name, mHandler);
	}

	// 初始化view
	private void findView() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_other_up_week = (TextView) findViewById(R.id.tv_other_up_week);
		tv_other_current_work = (TextView) findViewById(R.id.tv_other_current_work);
		tv_other_next_work = (TextView) findViewById(R.id.tv_other_next_work);

		lv_apply_process_other = (XListView) findViewById(R.id.lv_apply_process_other);
		// 可以刷新
		lv_apply_process_other.setPullRefreshEnable(true);
		// 不能加载更多
		lv_apply_process_other.setPullLoadEnable(false);
		// Routes pull gestures to onRefresh and onLoadMore. Load-more starts disabled and is only
		// switched on after a full page arrives.
		lv_apply_process_other.setXListViewListener(this);

		title_name.setText(user + "的申请");
		// The first range runs from this week's Monday to the value getCurrentWeekday returns.
		// searchByname reads both, so findView must run before it.
		zhouyiString=mCalendarUtil.getMondayOFWeek();
		zhoumoString=mCalendarUtil.getCurrentWeekday();

		ll_back.setOnClickListener(this);
		tv_other_up_week.setOnClickListener(this);

		// Only the back, previous and next views get click handling; tv_other_current_work only
		// shows the range.
		tv_other_next_work.setOnClickListener(this);

		lv_apply_process_other
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Takes the row from the list's adapter at the clicked position and opens
						// the details screen, passing only its applyId.
						ApplyContent mApplyContent = (ApplyContent) ((Adapter) arg0
								.getAdapter()).getItem(arg2);
						Intent intent = new Intent();
						intent.setClass(ApplyProcessOtherActivity.this,
								ApplyProcessDetailsActivity.class);

						intent.putExtra("applyId", mApplyContent.getApplyId());
						startActivity(intent);
					}
				});
	}

	// 日期初始化
	private void getCurrentDate() {
		// Resets the week offset so later previous or next clicks count from the current week.
		weeks = 0;
		initData(mCalendarUtil.getMondayOFWeek());// 获取本周
		tv_other_current_work.setText(mCalendarUtil.weekDateFormat(
				mCalendarUtil.getMondayOFWeek(),
				mCalendarUtil.getCurrentWeekday()));// 设置当前周的日期
	}

	// 按所传的参数，初始化当前周
	private void initData(String firstDate) {
		// Clears the list first, so it always holds exactly seven days starting at firstDate. A
		// Monday date gives that Monday plus the six dates afterDate returns for offsets 1 to 6,
		// each paired with getWeekByDate's weekday.
		mDateWeeks.clear();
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

		DateWeek mDateWeekone = new DateWeek();
		mDateWeekone.setDate(firstDate);
		mDateWeekone.setWeek(firstWeek);

		DateWeek mDateWeektwo = new DateWeek();
		mDateWeektwo.setDate(secondDate);
		mDateWeektwo.setWeek(secondWeek);

		DateWeek mDateWeekthree = new DateWeek();
		mDateWeekthree.setDate(thirdDate);
		mDateWeekthree.setWeek(thirdWeek);

		DateWeek mDateWeekfour = new DateWeek();
		mDateWeekfour.setDate(fourthDate);
		mDateWeekfour.setWeek(fourthWeek);

		DateWeek mDateWeekfive = new DateWeek();
		mDateWeekfive.setDate(fifthDate);
		mDateWeekfive.setWeek(fifthWeek);

		DateWeek mDateWeeksix = new DateWeek();
		mDateWeeksix.setDate(sixthDate);
		mDateWeeksix.setWeek(sixthWeek);

		DateWeek mDateWeekseven = new DateWeek();
		mDateWeekseven.setDate(seventhDate);
		mDateWeekseven.setWeek(seventhWeek);

		mDateWeeks.add(mDateWeekone);
		mDateWeeks.add(mDateWeektwo);
		mDateWeeks.add(mDateWeekthree);
		mDateWeeks.add(mDateWeekfour);
		mDateWeeks.add(mDateWeekfive);
		mDateWeeks.add(mDateWeeksix);
		mDateWeeks.add(mDateWeekseven);

	}

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs, but a view matches at most one of them. finish does
		// not return, and no later check matches ll_back.
		if (v == ll_back) {// 返回上个页面
			finish();
		}
		if (v == tv_other_up_week) {// 上个一周
			// weeks goes below zero for past weeks; two clicks from the start give -2, which both
			// calendar calls receive as the offset.
			weeks--;
			initData(mCalendarUtil.getPreviousWeekday(weeks));
			tv_other_current_work.setText(mCalendarUtil
					.weekDateFormat(
							mCalendarUtil.getPreviousWeekday(weeks),
							mCalendarUtil.getPreviousWeekSunday(weeks)));
			// Back to the first page, so the reply replaces the old week's rows instead of
			// appending to them.
			pageNum = 1;
			zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);
			searchByname();

		}

		if (v == tv_other_next_work) {// 下一周
			weeks++;
			initData(mCalendarUtil.getNextMonday(weeks));
			tv_other_current_work.setText(mCalendarUtil
					.weekDateFormat(mCalendarUtil.getNextMonday(weeks),
							mCalendarUtil.getNextSunday(weeks)));
			// Reset as in the previous-week branch, so the reply clears the list instead of adding
			// to it.
			pageNum = 1;
			zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);
			searchByname();
			
		}

	}

	/**
	 * Scratch text for one entry's items. It is reset to empty before each entry, so an entry
	 * without items gets an empty string.
	 */
	private String itemsinfo = "";
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity.
	 * handleMessage runs there, and that is what lets it update the list view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Constants.search_apply_by_name) {
				String message = (String) msg.obj;
				try {
					JSONObject jsonObject1 = new JSONObject(message);
					// getString throws if errcode is absent. Any errcode other than "0" leaves the
					// list untouched and only stops the pull indicators.
					String errcode = jsonObject1.getString("errcode");
					jsonObject1.getString("errmsg");
					if (!"0".equals(errcode)) {
						onLoad();
					}
					// First page: OtherApplyContent is rebuilt from nothing.
					if ("0".equals(errcode) && pageNum == 1) {
						OtherApplyContent.clear();
						JSONArray jsonArr = jsonObject1.optJSONArray("apply");
						for (int i = 0; i < jsonArr.length(); i++) {
							itemsinfo = "";
							// Each element is cast to JSONObject. The fields below use optString,
							// so a missing field becomes an empty string rather than an error.
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj
									.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineUser(jsonObj
									.optString("examineUser"));
							mApplyContent.setExamineStatus(jsonObj
									.optString("examine"));
							mApplyContent.setTime(jsonObj
									.optString("applyTime"));
							mApplyContent.setType(jsonObj.optString("type"));
							mApplyContent.setApplyType(jsonObj
									.optString("applyType"));
							mApplyContent.setTitle(jsonObj.optString("title"));
							
							mApplyContent.setMeetRoom(jsonObj
									.optString("meetRoom"));
							mApplyContent.setStartTime(jsonObj
									.optString("begin"));
							mApplyContent.setEndTime(jsonObj.optString("end"));
							mApplyContent
									.setContent(jsonObj.optString("content"));

							mApplyContent.setCar(jsonObj.optString("car"));
							mApplyContent.setPhonenum(jsonObj.optString("tel"));
							mApplyContent
									.setMoney(jsonObj.optString("money"));
							mApplyContent.setCertificates(jsonObj
									.optString("certificates"));
							mApplyContent.setCopy(jsonObj.optString("copy"));
							mApplyContent.setScanning(jsonObj
									.optString("scanning"));
							if(jsonObj.has("items")){
								JSONArray jsonArr1= jsonObj.optJSONArray("items");
								for(int j=0;j<jsonArr1.length();j++){
									JSONObject jsonObj1 = (JSONObject) jsonArr1.get(j);
									// The string is built as item plus number, then a comma. For
									// example, items A/2 and B/3 give "A2,B3,". getString throws
									// JSONException if either key is missing, which stops parsing,
									// so the adapter update below is skipped.
									itemsinfo += jsonObj1.getString("item")+jsonObj1.getString("number")+",";
								}
								// 去掉末尾的逗号
								if (itemsinfo.length() > 0) {
									// Trims the trailing comma, so "A2,B3," becomes "A2,B3". The
									// length check leaves an empty items array as "" instead of
									// calling substring on it.
									itemsinfo = itemsinfo.substring(0, itemsinfo.length()-1);
								}
							}
							mApplyContent.setItemsString(itemsinfo);
							// examines is read from the top-level reply, not from the apply entry,
							// and each record is added to levelList. Fields that are absent or
							// JSON null stay unset on the ExamineLevelInfo.
							if (!jsonObject1.isNull("examines")) {
								JSONArray jsonArrs = jsonObject1
										.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									JSONObject jsonObjs = (JSONObject) jsonArrs
											.get(j);
									ExamineLevelInfo levelInfo = new ExamineLevelInfo();
									if (!jsonObjs.isNull("orderNum")) {
										levelInfo.setExamineOrder(
												jsonObjs.optInt("orderNum"));
									}
									if (!jsonObjs.isNull("examineUser")) {
										levelInfo.setExamineName(
												jsonObjs.optString("examineUser"));
									}
									if (!jsonObjs.isNull("examineResult")) {
										levelInfo.setExamineState(
												jsonObjs.optString("examineResult"));
									}
									levelList.add(levelInfo);
								}
							}
							OtherApplyContent.add(mApplyContent);
						}
						// A count above 19 means the server filled the 20-row page, so load-more
						// is offered: 20 rows enables it, 7 disables it.
						if (OtherApplyContent.size() > 19) {
							lv_apply_process_other.setPullLoadEnable(true);
						} else {
							lv_apply_process_other.setPullLoadEnable(false);
						}
						// The first successful reply creates and attaches the adapter; later
						// replies give it the list through setList.
						if (mAdapter != null) {
							mAdapter.setList(OtherApplyContent);
						} else {
							mAdapter = new ApplyProcessAdapter(
									ApplyProcessOtherActivity.this,
									OtherApplyContent);
							lv_apply_process_other.setAdapter(mAdapter);
						}
						onLoad();
					} else if ("0".equals(errcode) && pageNum != 1) {
						// Later page: noonelist collects only this page, while each row is also
						// appended to OtherApplyContent.
						noonelist.clear();
						JSONArray jsonArr = jsonObject1.optJSONArray("apply");
						for (int i = 0; i < jsonArr.length(); i++) {
							itemsinfo = "";
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj
									.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineUser(jsonObj
									.optString("examineUser"));
							mApplyContent.setExamineStatus(jsonObj
									.optString("examine"));
							mApplyContent.setTime(jsonObj
									.optString("applyTime"));
							mApplyContent.setType(jsonObj.optString("type"));
							mApplyContent.setApplyType(jsonObj
									.optString("applyType"));
							mApplyContent.setTitle(jsonObj.optString("title"));
							
							mApplyContent.setMeetRoom(jsonObj
									.optString("meetRoom"));
							mApplyContent.setStartTime(jsonObj
									.optString("begin"));
							mApplyContent.setEndTime(jsonObj.optString("end"));

							mApplyContent
									.setContent(jsonObj.optString("content"));

							mApplyContent.setCar(jsonObj.optString("car"));
							
							mApplyContent.setPhonenum(jsonObj.optString("tel"));
							mApplyContent
									.setMoney(jsonObj.optString("money"));
							mApplyContent.setCertificates(jsonObj
									.optString("certificates"));
							mApplyContent.setCopy(jsonObj.optString("copy"));
							mApplyContent.setScanning(jsonObj
									.optString("scanning"));
							if(jsonObj.has("items")){
								JSONArray jsonArr1= jsonObj.optJSONArray("items");
								for(int j=0;j<jsonArr1.length();j++){
									JSONObject jsonObj1 = (JSONObject) jsonArr1.get(j);
									itemsinfo += jsonObj1.getString("item")+jsonObj1.getString("number")+",";
								}
								// 去掉末尾的逗号
								if (itemsinfo.length() > 0) {
									itemsinfo = itemsinfo.substring(0, itemsinfo.length()-1);
								}
							}
							mApplyContent.setItemsString(itemsinfo);
							if (!jsonObject1.isNull("examines")) {
								JSONArray jsonArrs = jsonObject1
										.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									JSONObject jsonObjs = (JSONObject) jsonArrs
											.get(j);
									ExamineLevelInfo levelInfo = new ExamineLevelInfo();
									if (!jsonObjs.isNull("orderNum")) {
										levelInfo.setExamineOrder(
												jsonObjs.optInt("orderNum"));
									}
									if (!jsonObjs.isNull("examineUser")) {
										levelInfo.setExamineName(
												jsonObjs.optString("examineUser"));
									}
									if (!jsonObjs.isNull("examineResult")) {
										levelInfo.setExamineState(
												jsonObjs.optString("examineResult"));
									}
									levelList.add(levelInfo);
								}
							}
							noonelist.add(mApplyContent);
							OtherApplyContent.add(mApplyContent);
						}
						// Decided from this page's count alone, so load-more stays on only while
						// each page comes back full.
						if (noonelist.size() > 19) {
							lv_apply_process_other.setPullLoadEnable(true);
						} else {
							lv_apply_process_other.setPullLoadEnable(false);
						}
						// No adapter is created here. This branch runs only after onLoadMore,
						// which needs load-more enabled, and only a page-1 reply that also creates
						// the adapter can enable it.
						if (mAdapter != null) {
							mAdapter.setList(OtherApplyContent);
						}
						onLoad();
					}

				} catch (JSONException e) {
					// A JSONException, such as a missing errcode, item or number key, drops the
					// rest of the reply before setList is called, and still stops the indicators.
					e.printStackTrace();
					onLoad();
				}
			}

		};

	};

	/**
	 * Stops both the refresh and the load-more indicator, whichever one is active. Every reply
	 * path in the handler ends here.
	 */
	private void onLoad() {
		lv_apply_process_other.stopLoadMore();
		lv_apply_process_other.stopRefresh();

	}

	@Override
	public void onRefresh() {
		// Page 1 makes the reply replace the list; the week range stays as last chosen.
		pageNum = 1;
		searchByname();
	}

	@Override
	public void onLoadMore() {
		// Increments before the request so the reply takes the append branch; from page 1 this
		// sends pageNumber 2 for the same week.
		pageNum++;
		searchByname();
	}

}
