/*
 * Shows the visit records for one customer on a single day chosen from a calendar. onCreate reads
 * the customer id from the intent and builds the views and the date format in initview. It then
 * sets mSearchDate to today and sends the first query. Tapping a day sets mSearchDate again and
 * repeats the query. The handler refills the shared visits list, which the adapter also holds, and
 * notifies the adapter. The month arrows only move the calendar and rewrite its header; they do
 * not query.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.VisitHistoryTracingAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.CalendarView;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.bean.VisitHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: VisitTracingDataActivity 
 * @Description: 拜访记录（日期查询）
 *  
 */
public class VisitTracingDataActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private LinearLayout ll_back;
	
	private ListView lv_visit_history_data;
	/**
	 * This is the one list instance given to the adapter on the first success. Every later reply
	 * clears and refills it in place, so it must not be reassigned.
	 */
	private ArrayList<VisitHistory> visits = new ArrayList<VisitHistory>();
	private VisitHistoryTracingAdapter mAdapter;
	
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private CalendarView calendar;
	
	/**
	 * Created in initview and used by onCreate right after, so initview has to run before any
	 * format call.
	 */
	private SimpleDateFormat format;
	
	/**
	 * pageNumber and pageSize are sent unchanged and nothing here ever changes pageNumber, so one
	 * query returns at most the first 200 rows.
	 */
	private int pageNumber = 1;
	private int pageSize = 200;
	/**
	 * The day being queried, as "yyyy-MM-dd". It is sent as both startTime and endTime, so each
	 * query covers exactly one day.
	 */
	private String mSearchDate = "";
	
	/**
	 * Customer id from the "Id" extra; it is 0 when the extra is absent.
	 */
	private long	mId			= 0L;
	private String	mName		= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_trac_data);
		Intent intent = getIntent();
		mId 	= intent.getLongExtra("Id", 0);
		mName	= intent.getStringExtra("Name");
		// Must come before format.format below, because format is null until initview creates it.
		initview();
		
		Date curDate = new Date();
		mSearchDate = format.format(curDate);
		searchVisitHistory();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("日期查询");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		lv_visit_history_data = (ListView) findViewById(R.id.lv_visit_history_data);
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		
		/**是否开启多选*/
		calendar.setSelectMore(false);
		
		Date date;
        try {
                // The calendar opens on the current date. The formatted string matches the
                // "yyyy-MM-dd" pattern, so the parse succeeds.
                date = format.parse(format.format(new Date()));
                calendar.setCalendarData(date);
        } catch (ParseException e) {
                e.printStackTrace();
        }
		
		
        // The calendar reports the year and month joined by "-". Index 0 is the year and index 1
        // the month, so the header reads month 月, then year 年.
        final String []  ya=calendar.getYearAndmonth().split("-");
		calendarCenter.setText( ya[1]+"月"+" " +ya[0]+"年");
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar turns the page and returns the new year-month string, which is
				// split and shown the same way as the first header.
				final String []  ya =calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[1]+"月"+" "+ya[0]+"年");
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String []  ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[1]+"月"+" " +ya[0]+"年");
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate,Date downDate) {
				// Multi-select is switched off in initview, so this branch only shows a toast.
				// Only the single-day branch below sends a query.
				if(calendar.isSelectMore()){
					Toast.makeText(getApplicationContext(),
							format.format(selectedStartDate) + "到"+ format.format(selectedEndDate)
							, Toast.LENGTH_SHORT).show();
				}else{
					// The tapped day becomes both bounds of the next query, and its reply replaces
					// the whole list.
					mSearchDate = format.format(downDate);
					searchVisitHistory();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(view == ll_back){
			finish();
		}
	}
	
	/**
	 * Builds a two-level JSON body: action, method and key outside, and the search fields as a
	 * nested "param" object. The reply arrives later at handler with what == OA_SEARCH.
	 */
	private void searchVisitHistory() {
		//获取请求参数
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "customerVisitrecord");
		requestParamsMap.put("method", "visitList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue", "");
		paramMap.put("startTime", mSearchDate);
		paramMap.put("endTime", mSearchDate);
		// Limits the query to visits made by the logged-in user to this customer.
		paramMap.put("visitorId", ICallApplication.oaloginID);
		paramMap.put("customerId", mId);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SEARCH, handler);
		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SEARCH) {
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					// errcode is read before visits is cleared. A body that is not JSON or lacks
					// errcode throws here, and the catch empties the list.
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					visits.clear();
					// errcode is compared as the string "0". Any other value shows errmsg, and the
					// list stays empty because it was cleared above.
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							VisitHistory info = VisitHistory.analyzeJson(json);
							visits.add(info);
						}
						// The first successful reply creates the adapter around visits. Later
						// replies only notify, because the adapter already holds the same list.
						if(mAdapter == null){
							mAdapter = new VisitHistoryTracingAdapter(context, visits);
							lv_visit_history_data.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// The adapter is still null if no query has succeeded yet. Only an
						// existing adapter has to be told that the list is now empty.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					visits.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}

			} 
		};
	};
}
