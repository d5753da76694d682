/*
 * Lists one day's billed calls between the signed-in user's number and a customer's number.
 * onCreate reads the day (SearchDate, yyyy-MM-dd), the name and the numbers from the intent.
 * initview then sets the title and date label and attaches the adapter to marketlooks before
 * searchPhoneHistory posts the query. The handler parses the reply into marketlooks and tells the
 * adapter to redraw, which works only because initview ran first.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adapter.PhoneHistoryTracingAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.MarketLook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneHistoryDateResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private LinearLayout ll_back;
	private TextView tv_data_search_result;
	private ListView lv_phone_trac_result;
	private PhoneHistoryTracingAdapter mAdapter;
	/** 存储该用户的通话记录 */
	private ArrayList<MarketLook> marketlooks = new ArrayList<MarketLook>();
	private String mName;
	private String mMobile;
	// 查询日期
	private String mSearchDate;

	/**
	 * pageNumber never changes, so only the first page of up to 200 records is requested.
	 */
	private int pageNumber = 1;
	private int pageSize = 200;

	private String mSecMobile;

	// 二级界面json数据解析
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SEARCH) {
				try {
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// When errcode is "0", each row of value becomes a MarketLook tagged with the
					// customer name; any other code shows errmsg as a toast.
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MarketLook info = MarketLook.analyzeJson(json );
							info.setName(mName);
							marketlooks.add(info);
						}
						// mAdapter is non-null here because initview creates it before the request
						// is sent.
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_trac_search);
		Intent intent = getIntent();
		mSearchDate = intent.getStringExtra("SearchDate");
		mName = intent.getStringExtra("Name");
		mMobile = intent.getStringExtra("Mobile");
		mSecMobile = intent.getStringExtra("SecMobile");
		initview();
		searchPhoneHistory();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_data_search_result = (TextView) findViewById(R.id.tv_data_search_result);
		lv_phone_trac_result = (ListView) findViewById(R.id.lv_phone_trac_result);
		// 把查询到的日期显示上去
		try {
			// Re-formats SearchDate from yyyy-MM-dd to MM/dd for the title, and adds the weekday
			// from Utils.getWeek to the label below it.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(mSearchDate);

			formatter = new SimpleDateFormat("MM/dd");
			String text = formatter.format(date);
			title.setText(text + "查询结果");
			text = text + " " + Utils.getWeek(date);
			tv_data_search_result.setText(text);
		} catch (Exception e) {
		}
		// If the date fails to parse, the exception is ignored and the title and label keep their
		// layout text; the adapter is set up after the try, so the list still works.
		mAdapter = new PhoneHistoryTracingAdapter(context, marketlooks);
		lv_phone_trac_result.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}

	/** 按日期查询通话记录 */
	private void searchPhoneHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "softswitch"); // action
		requestParamsMap.put("method", "gethistorybilled"); // method
		requestParamsMap.put("token", "");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();// 业务参数
		// The caller number is the app's call user name with a leading 86 country prefix removed;
		// for example, 8613800000000 becomes 13800000000.
		String phone = ICallApplication.CALL_USERNAME;
		if (phone.startsWith("86")) {
			phone = phone.substring(2, phone.length());
		}
		paramMap.put("callerIdNumber", phone); // 主叫号码
		paramMap.put("destinationNumber", mMobile);
		// Start and end are the same day string, so the query covers just that one date.
		paramMap.put("startTime", mSearchDate); // startTime
		paramMap.put("endTime", mSearchDate); // endTime
		paramMap.put("pageNumber", pageNumber); // pageNumber
		paramMap.put("pageSize", pageSize); // pageSize

		// This service takes its parameters as a one-element JSON array under "params", unlike the
		// meeting-record request, which sends a single object under "param".
		JSONArray jArray = new JSONArray();
		jArray.put(new JSONObject(paramMap));
		requestParamsMap.put("params", jArray);
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		HttpRequestUtil.OAPostMethod(jsonParams.toString(), reqUrl,
				Constants.OA_SEARCH, handler);
	}
}
