/*
 * Shows one person's work reports for a chosen week, one page at a time, in a pull-to-refresh
 * list. onCreate reads the name from the intent, findView sets up the views and the current week's
 * start and end dates, and getOtherReport sends the query. mRequstHandler parses the reply into
 * workReportList and hands that list to ReportAdapter. The week buttons, pull-to-refresh and
 * load-more all change the shared pageNum and date-range fields and then send the query again, so
 * those fields must be set before each request.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;
import com.lorvario.taojinoaSH.workoffice.bean.WorkreportBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and week buttons and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class WorkreportSearchResultByNameActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private MyProgressDialog myProgressDialog;
	// 上一周、下一周
	private TextView title_name, tev_last_week, tev_next_week, tev_data;
	private CalendarUtil mCalendarUtil;
	private LinearLayout ll_back; // 返回
	private String userName; // 查询人名字
	private long userId; // 查询用户ID
	/**
	 * Start and end dates of the shown week, sent as the query's start and end. findView sets them
	 * before the first request, and each week change replaces them.
	 */
	private String zhouyiString, zhoumoString;

	// 每天的日期相关
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();
	/**
	 * Week offset from the current week: 0 is this week, -1 last week, +1 next week. The same
	 * counter goes to both the previous-week and next-week helpers of CalendarUtil.
	 */
	private int weeks = 0;
	private ReportAdapter mReportAdapter;
	private XListView lsv_otherreportinfo;
	/**当前页*/
	private int pageNum = 1;
	/**分页大小*/
	private int pageSize = 20;
	/**
	 * The adapter keeps this same list object, so clearing or adding here and then calling
	 * notifyDataSetChanged is how the rows change.
	 */
	private List<WorkreportBean> workReportList = new ArrayList<WorkreportBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_search_resultbyname);
		userName = getIntent().getStringExtra("userName");
		userId = getIntent().getLongExtra("userId", 0);
		// findView must run before getOtherReport, because it fills in zhouyiString and
		// zhoumoString; without it the first query would send null dates.
		findView();
		myProgressDialog = new MyProgressDialog(WorkreportSearchResultByNameActivity.this);
		// The dialog is shown only for this first load. The handler dismisses it when the reply
		// arrives.
		myProgressDialog.show();
		getOtherReport();
	}

	@SuppressWarnings("unchecked")
	private boolean getOtherReport() {
		HashMap map = new HashMap();
		map.put("action", "report");
		map.put("method", "findReport");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);

		
		HashMap map1 = new HashMap();
		map1.put("name", userName);
		map1.put("companyId", ICallApplication.companyID);
		map1.put("day", "");
		map1.put("pageSize",String.valueOf(pageSize));
		map1.put("pageNum", String.valueOf(pageNum));
		map1.put("start", zhouyiString);
		map1.put("end", zhoumoString);
		
		// Wrapping map1 in a JSONObject makes "param" a nested object in the JSON text rather than
		// a quoted string.
		map.put("param", new JSONObject(map1));
		JSONObject json_re = new JSONObject(map);
		HttpRequestUtil.OAGetMethod(json_re.toString(), Constants.GET_MY_REPORT,
				mRequstHandler);
		return true;
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		mCalendarUtil = new CalendarUtil();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		tev_last_week = (TextView) findViewById(R.id.tev_last_week);
		tev_last_week.setOnClickListener(this);
		tev_next_week = (TextView) findViewById(R.id.tev_next_week);
		tev_next_week.setOnClickListener(this);
		tev_data = (TextView) findViewById(R.id.tev_data);
		title_name.setText(userName + "的查询结果");

		lsv_otherreportinfo=(XListView) findViewById(R.id.lsv_otherreportinfo);
		
		lsv_otherreportinfo.setPullRefreshEnable(true);
		// Load-more stays off until the handler sees a full page.
		lsv_otherreportinfo.setPullLoadEnable(false);
		lsv_otherreportinfo.setXListViewListener(this);
		// getCurrentDate resets weeks to 0 and the date label. The range below then uses the same
		// Monday and current-weekday values, so the label and the first query match.
		getCurrentDate();
		zhouyiString=mCalendarUtil.getMondayOFWeek();
		zhoumoString=mCalendarUtil.getCurrentWeekday();
		
	}

	/**
	 * 当前日期
	 */
	private void getCurrentDate() {
		weeks = 0;
		initData(mCalendarUtil.getMondayOFWeek());
		tev_data.setText(mCalendarUtil.weekDateFormat(
				mCalendarUtil.getMondayOFWeek(),
				mCalendarUtil.getCurrentWeekday()));
	}

	/**
	 * 初始化日期和对应的周几
	 */
	@SuppressWarnings("deprecation")
	private void initData(String firstDate) {
		// Clears the list first, so repeated calls replace the seven entries instead of adding
		// more. Each entry is firstDate plus 0 to 6 days, with its weekday from getWeekByDate.
		mDateWeeks.clear();

		String firstWeek, fourthWeek, fourthDate, fifthWeek, fifthDate, sixthWeek, sixthDate, seventhWeek, seventhDate, secondWeek, thirdWeek;
		// 初始化日期
		String secondDate, thirdDate;
		// 周几
		firstWeek = mCalendarUtil.getWeekByDate(firstDate);
		secondDate = mCalendarUtil.afterDate(firstDate, 1);
		secondWeek = mCalendarUtil.getWeekByDate(secondDate);
		thirdDate = mCalendarUtil.afterDate(firstDate, 2);
		thirdWeek = mCalendarUtil.getWeekByDate(thirdDate);
		fourthDate = mCalendarUtil.afterDate(firstDate, 3);
		fourthWeek = mCalendarUtil.getWeekByDate(fourthDate);
		fifthDate = mCalendarUtil.afterDate(firstDate, 4);
		fifthWeek = mCalendarUtil.getWeekByDate(fifthDate);
		sixthDate = mCalendarUtil.afterDate(firstDate, 5);
		sixthWeek = mCalendarUtil.getWeekByDate(sixthDate);
		seventhDate = mCalendarUtil.afterDate(firstDate, 6);
		seventhWeek = mCalendarUtil.getWeekByDate(seventhDate);

		DateWeek dw = new DateWeek();
		dw.setDate(firstDate);
		dw.setWeek(firstWeek);

		DateWeek dw1 = new DateWeek();
		dw1.setDate(secondDate);
		dw1.setWeek(secondWeek);

		DateWeek dw2 = new DateWeek();
		dw2.setDate(thirdDate);
		dw2.setWeek(thirdWeek);

		DateWeek dw3 = new DateWeek();
		dw3.setDate(fourthDate);
		dw3.setWeek(fourthWeek);

		DateWeek dw4 = new DateWeek();
		dw4.setDate(fifthDate);
		dw4.setWeek(fifthWeek);

		DateWeek dw5 = new DateWeek();
		dw5.setDate(sixthDate);
		dw5.setWeek(sixthWeek);

		DateWeek dw6 = new DateWeek();
		dw6.setDate(seventhDate);
		dw6.setWeek(seventhWeek);

		mDateWeeks.add(dw);
		mDateWeeks.add(dw1);
		mDateWeeks.add(dw2);
		mDateWeeks.add(dw3);
		mDateWeeks.add(dw4);
		mDateWeeks.add(dw5);
		mDateWeeks.add(dw6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.tev_last_week:
			// The offset changes first and then the range is worked out from it. pageNum goes back
			// to 1 so the handler replaces the list instead of adding the new week's reports to
			// the old one.
			weeks--;
			tev_data.setText(mCalendarUtil.weekDateFormat(
					mCalendarUtil.getPreviousWeekday(weeks),
					mCalendarUtil.getPreviousWeekSunday(weeks)));
			zhouyiString=mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString=mCalendarUtil.getPreviousWeekSunday(weeks);
			pageNum=1;
			getOtherReport();
			break;
		case R.id.tev_next_week:
			// Example: from this week (0), one tap gives 1, and the range becomes getNextMonday(1)
			// to getNextSunday(1).
			weeks++;
			tev_data.setText(mCalendarUtil.weekDateFormat(
					mCalendarUtil.getNextMonday(weeks),
					mCalendarUtil.getNextSunday(weeks)));
			zhouyiString=mCalendarUtil.getNextMonday(weeks);
			zhoumoString=mCalendarUtil.getNextSunday(weeks);
			pageNum=1;
			getOtherReport();
			break;

		default:
			break;
		}
	}

	/**
	 * A Handler made with no Looper argument is tied to the thread that built the activity, so
	 * handleMessage can update the views.
	 */
	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == Constants.GET_MY_REPORT) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if either key is missing, and the catch block below then
					// shows the generic failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Page 1 replaces the list; later pages are added after the rows already
						// loaded.
						if(pageNum==1){
							workReportList.clear();
						}
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						// If "value" is absent, optJSONArray returns null and this line throws, so
						// that case also ends in the catch block.
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {

							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							WorkreportBean wp = new WorkreportBean();
							if (!jsonObj.isNull("id")) {
								wp.setId(jsonObj.getLong("id"));
							}
							if (!jsonObj.isNull("name")) {
								wp.setName(jsonObj.getString("name"));
							}
							if (!jsonObj.isNull("examine_state")) {
								wp.setExamineState(jsonObj
										.getString("examine_state"));
							} else {
								// A report with no examine state shows a placeholder. The adapter
								// styles it as unread, because only an exact 已阅 gets the read
								// background.
								wp.setExamineState("未知");
							}
							if (!jsonObj.isNull("examine_user")) {
								wp.setExamineUser(jsonObj
										.getString("examine_user"));
							}
							if (!jsonObj.isNull("title")) {
								wp.setTitle(jsonObj.getString("title"));
							}
							if (!jsonObj.isNull("content")) {
								wp.setContent(jsonObj.getString("content"));
							}
							if (!jsonObj.isNull("image")) {
								wp.setImage(jsonObj.getString("image"));
							}
							if (!jsonObj.isNull("head")) {
								wp.setHeadImage(jsonObj.getString("head"));
							}
							if (!jsonObj.isNull("reportType")) {
								wp.setType(jsonObj.getString("reportType"));
							}
							if (!jsonObj.isNull("date")) {
								wp.setTime(jsonObj.getString("date"));
							}
							workReportList.add(wp);
						}
						// Integer division of the total rows by the page count checks whether the
						// last page was full. Example: pageNum 2 with 40 rows gives 20 ≥ 20, so
						// load-more is on; with 35 rows it gives 17, so it is off.
						if(workReportList.size()/pageNum>=pageSize){
							lsv_otherreportinfo.setPullLoadEnable(true);
						}else{
							lsv_otherreportinfo.setPullLoadEnable(false);
						}
						// The adapter is made on the first successful reply and bound to
						// workReportList. Later replies only notify it.
						if (mReportAdapter == null) {
							mReportAdapter = new ReportAdapter(
									WorkreportSearchResultByNameActivity.this,
									workReportList);
							lsv_otherreportinfo.setAdapter(mReportAdapter);
						} else {
							mReportAdapter.notifyDataSetChanged();
						}
						// Ends whichever refresh or load-more spinner started this request.
						onLoad();						
					}else{
						Toast.makeText(WorkreportSearchResultByNameActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// Undoes the increment made in onLoadMore, so the next load-more asks for
						// the same page again. Example: load-more raises pageNum to 3, the request
						// fails, and pageNum goes back to 2. Page 1 is never lowered.
						if (pageNum > 1) {
							pageNum--;
						}
						onLoad();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WorkreportSearchResultByNameActivity.this,
							"查询报告失败！", Toast.LENGTH_SHORT).show();
					if (pageNum > 1) {
						pageNum--;
					}
					onLoad();
				}
			}
		}
	};

	/**
	 * Turns each WorkreportBean in the shared list into a row built from
	 * workreport_todayreport_item.
	 */
	class ReportAdapter extends BaseAdapter {
		/**
		 * 填充信息的列表
		 */
		private List<WorkreportBean> list = null;
		/**
		 * 上下文
		 */
		private Context context;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文，
		 */
		public ReportAdapter(Context context, List<WorkreportBean> list) {
			this.list = list;
			this.context = context;
		}

		// 获取数据的条数
		@Override
		public int getCount() {
			return list.size();
		}

		// 获取某项对应的数据
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		// 获取某项的ID
		@Override
		public long getItemId(int position) {
			// The row position is used as the id; the report's own id is read in the click
			// listener instead.
			return position;
		}

		// 获取对应position位置的View对象，此为重点
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder;
			// Inflates a new row and saves its child views in a holder tag. A recycled row reuses
			// the saved holder, so findViewById runs only once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.workreport_todayreport_item, null);
				holder = new ViewHolder_Child_Item();
				holder.img_todayreport_head = (ImageView) convertView
						.findViewById(R.id.img_todayreport_head);
				holder.tev_todayreport_name = (TextView) convertView
						.findViewById(R.id.tev_todayreport_name);
				holder.tev_todayreport_time = (TextView) convertView
						.findViewById(R.id.tev_todayreport_time);
				holder.tev_todayreport_type = (TextView) convertView
						.findViewById(R.id.tev_todayreport_type);
				holder.tev_todayreport_title = (TextView) convertView
						.findViewById(R.id.tev_todayreport_title);
				holder.tev_todayreport_content = (TextView) convertView
						.findViewById(R.id.tev_todayreport_content);
				holder.btn_todayreport_examine_state = (Button) convertView
						.findViewById(R.id.btn_todayreport_examine_state);
				holder.tev_todayreport_examine_user = (TextView) convertView
						.findViewById(R.id.tev_todayreport_examine_user);
				holder.iv_todayreport_image = (ImageView) convertView
						.findViewById(R.id.iv_todayreport_image);
				holder.ll_todayreport_image = (LinearLayout) convertView
						.findViewById(R.id.ll_todayreport_image);
				convertView.setTag(holder); // 保存控件
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			final WorkreportBean wp = list.get(position);
			// 显示数据
			Utils.displayImage(holder.img_todayreport_head,
					"http://oa.example/office" + wp.getHeadImage());
			holder.tev_todayreport_name.setText(wp.getName());
			// Keeps the first 16 characters of the report date; a shorter or missing date is shown
			// as it is.
			String time = wp.getTime();
			holder.tev_todayreport_time.setText(time != null && time.length() > 16 ? time.substring(0, 16) : time);
			String type = "【" + wp.getType() + "】";
			holder.tev_todayreport_type.setText(type);
			holder.tev_todayreport_title.setText(wp.getTitle());
			holder.tev_todayreport_content.setText(wp.getContent());
			holder.btn_todayreport_examine_state.setText(wp.getExamineState());

			// Every state except 已阅, including the 未知 placeholder, gets the unread background.
			if ("已阅".equals(wp.getExamineState())) {
				holder.btn_todayreport_examine_state
						.setBackgroundResource(R.drawable.todayreport_biaoti_reading);
			} else {
				holder.btn_todayreport_examine_state
						.setBackgroundResource(R.drawable.todayreport_biaoti_unread);
			}
			holder.tev_todayreport_examine_user.setText(wp.getExamineUser());
			// StringUtils.isEmpty treats null and "" alike, so both hide the image area. The else
			// branch must set VISIBLE again because a recycled row may have been hidden before.
			if (StringUtils.isEmpty(wp.getImage())) {
				holder.ll_todayreport_image.setVisibility(View.GONE);
			} else {
				holder.ll_todayreport_image.setVisibility(View.VISIBLE);
				Utils.displayImage(holder.iv_todayreport_image,
						"http://oa.example/office" + wp.getImage());
			}
			holder.tev_todayreport_name.setText(wp.getName());
			// A new listener is set each time the row is bound and it keeps this row's bean. A
			// recycled view therefore opens the report now shown in it, passing its id as
			// reportId.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WorkreportSearchResultByNameActivity.this,
							ReportDetailActivity.class);
					intent.putExtra("reportId", wp.getId());
					startActivity(intent);					
				}
			});
			return convertView;
		}

		class ViewHolder_Child_Item {
			ImageView img_todayreport_head, iv_todayreport_image;
			TextView tev_todayreport_name, tev_todayreport_time,
					tev_todayreport_type, tev_todayreport_title,
					tev_todayreport_content, tev_todayreport_examine_user;
			Button btn_todayreport_examine_state;
			LinearLayout ll_todayreport_image;

		}
	}

	/**
	 * Stops both list spinners, since the same reply handling serves both refresh and load-more.
	 */
	private void onLoad() {
		
		lsv_otherreportinfo.stopLoadMore();
		lsv_otherreportinfo.stopRefresh();
	}
	
	
	@Override
	public void onRefresh() {
		// Refresh keeps the current week's range and reloads from the first page, which makes the
		// handler clear the list.
		pageNum=1;
		getOtherReport();
	}
	@Override
	public void onLoadMore() {
		// The page number goes up before the request. The handler lowers it again if the reply is
		// an error or cannot be parsed.
		pageNum++;
		getOtherReport();
	}
}
