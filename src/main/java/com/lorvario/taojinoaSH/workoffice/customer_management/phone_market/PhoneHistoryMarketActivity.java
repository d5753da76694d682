/*
 * Shows the signed-in caller's phone call records over a sliding seven-day window, titled with the
 * task passed in the "taskInfo" extra. onCreate sets the window to the last seven days and calls
 * searchPhoneHistory, which posts a JSON request. The reply comes back to the handler as an
 * OA_SEARCH message, and its records are appended to mMarketlooks, the list the adapter shows.
 * Pull-to-refresh clears that list and reloads the current week. The start and end dates are
 * fields shared by the request builder and both list callbacks.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.PhoneHistoryTracingAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.MarketLook;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneHistoryMarketActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView title;
	private LinearLayout ll_back;
	private TextView tv_history_count;

	private XListView lv_phone_trac;

	private PhoneHistoryTracingAdapter mAdapter;

	private PhoneMarket mPhoneMarket;

	/**
	 * Backing list shared with the adapter; entries are appended in place, so the adapter is
	 * notified rather than rebuilt.
	 */
	private ArrayList<MarketLook> mMarketlooks = new ArrayList<MarketLook>();

	private Date mEndTime = new Date(System.currentTimeMillis());

	private Date mStartTime;
	/**
	 * Only the day part is sent, so the window is expressed in whole calendar days.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	private int pageNumber = 1;
	/**
	 * One large page is requested; load-more is disabled in initview, so pageNumber stays at 1.
	 */
	private int pageSize = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_history_market);
		// Must be read before initview, which takes the title from this object.
		mPhoneMarket = (PhoneMarket) getIntent().getSerializableExtra("taskInfo");

		initview();
		// Seven days back from now: 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
		mStartTime = new Date(mEndTime.getTime() - (1000 * 60 * 60 * 24 * 7));
		searchPhoneHistory();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(mPhoneMarket.getTaskTitle());
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_history_count = (TextView) findViewById(R.id.tv_history_count);

		lv_phone_trac = (XListView)findViewById(R.id.lv_phone_trac);
		mAdapter = new PhoneHistoryTracingAdapter(context,mMarketlooks);
		lv_phone_trac.setAdapter(mAdapter);
		lv_phone_trac.setPullRefreshEnable(true);
		lv_phone_trac.setPullLoadEnable(false);
		lv_phone_trac.setXListViewListener(this);
	}

	// 查询电话回访历史
	private void searchPhoneHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "softswitch");
		requestParamsMap.put("method", "gethistorybilled");
		requestParamsMap.put("token", "");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String phone = ICallApplication.CALL_USERNAME;
		// A leading 86 prefix is dropped, so the number is sent without it.
		if (phone.startsWith("86")) {
			phone = phone.substring(2, phone.length());
		}
		paramMap.put("callerIdNumber", phone);
		paramMap.put("destinationNumber", "");
		paramMap.put("startTime", formatter.format(mStartTime));
		paramMap.put("endTime",  formatter.format(mEndTime));
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		JSONArray jArray = new JSONArray();
		// The params value is sent as an array holding one object, not as a bare object.
		jArray.put(new JSONObject(paramMap));
		requestParamsMap.put("params", jArray);
		JSONObject jsonParams = new JSONObject(requestParamsMap);

		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		HttpRequestUtil.OAPostMethod(jsonParams.toString(),reqUrl, Constants.OA_SEARCH, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SEARCH) {
				try {
					// Stops the list spinners before parsing, so they end even if the reply fails
					// to parse.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						 // Records are appended without clearing; onRefresh is what empties the
						 // list before a new request.
						 for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject json = jsonArray.getJSONObject(i);
							 MarketLook info = MarketLook.analyzeJson(json);
							 mMarketlooks.add(info);
						 }
						 // The count covers everything currently in the list, not just this reply.
						 tv_history_count.setText(String.format("共有%d条通话记录",mMarketlooks.size()));
						 if(mAdapter == null){
							 mAdapter = new PhoneHistoryTracingAdapter(context,mMarketlooks);
							 lv_phone_trac.setAdapter(mAdapter);
						 }else{
							 mAdapter.notifyDataSetChanged();
						 }
					} else {
						// A non-zero errcode shows the server's message, while parse failures are
						// only printed.
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}

	}
	
	private void onLoad() {
		lv_phone_trac.stopLoadMore();
		lv_phone_trac.stopRefresh();
	}

	@Override
	public void onRefresh() {
		 mEndTime = new Date(System.currentTimeMillis());
		 mStartTime = new Date(mEndTime.getTime() - (1000 * 60 * 60 * 24 * 7));
		 // Clearing and notifying before the request empties the screen while the new week loads.
		 mMarketlooks.clear();
		 mAdapter.notifyDataSetChanged();
		 searchPhoneHistory();
	}

	@Override
	public void onLoadMore() {
		
		// Moves the window to the seven days ending one day before the current start, so
		// consecutive windows do not overlap; no request is sent from here.
		mEndTime = new Date(mStartTime.getTime() - (1000 * 60 * 60 * 24));
		mStartTime = new Date(mEndTime.getTime()- (1000 * 60 * 60 * 24 * 7));
	}
}
