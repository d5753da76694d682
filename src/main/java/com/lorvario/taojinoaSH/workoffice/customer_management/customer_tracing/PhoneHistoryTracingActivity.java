/*
 * Shows call records between the logged-in user's number and one customer's mobile, fetched one
 * seven-day window at a time from the softswitch service and filtered locally as the user types.
 * onCreate reads the customer extras, builds the list, sets a window ending now and posts the
 * first request. The reply arrives on the handler, which appends parsed rows to marketlooks and
 * copies them into mResultSearch, the list the adapter shows. Pull-to-refresh resets the window to
 * the last seven days and drops earlier rows, while load-more steps the window back and adds older
 * rows. The text watcher rebuilds mResultSearch from marketlooks on every edit, and both it and
 * the handler run on the main thread.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneHistoryTracingActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener {

	private LinearLayout ll_back;
	private ImageView btn_search_date;
	private TextView title;
	private EditText et_phone_trac_search;
	private XListView lv_phone_trac;
	/**
	 * Every record received since the last refresh; the search filter always reads from this list.
	 */
	private ArrayList<MarketLook> marketlooks = new ArrayList<>();
	/**
	 * The adapter is given this very instance, so the code clears and refills it in place and then
	 * calls notifyDataSetChanged instead of assigning a new list.
	 */
	private ArrayList<MarketLook> mResultSearch = new ArrayList<MarketLook>();
	private String mMobile;
	private String mName;
	private String mSecMobile;
	private PhoneHistoryTracingAdapter mAdapter;
	private Date mStartTime;
	private Date mEndTime=new Date(System.currentTimeMillis());
	/**
	 * Dates go to the server as day strings, so the time of day in mStartTime and mEndTime is
	 * dropped from the request.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * pageNumber and pageSize are never changed here, so each window asks for page 1 with at most
	 * 200 rows.
	 */
	private int pageNumber=1;
	private int pageSize=200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_history_tracing);
		Intent intent=getIntent();
		mName=intent.getStringExtra("Name");
		mMobile=intent.getStringExtra("Mobile");
		mSecMobile=intent.getStringExtra("SecMobile");
		
		initview();
		// 7*24*60*60*1000 is 604,800,000 ms, which fits in an int; the start is exactly seven days
		// before the end set when the activity was created.
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		searchPhoneHistory();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(mName+"的电话记录");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		et_phone_trac_search = (EditText) findViewById(R.id.et_phone_trac_search);
		lv_phone_trac=(XListView) findViewById(R.id.lv_phone_trac);
		et_phone_trac_search.addTextChangedListener(new SerarchWatcher());
		mAdapter=new PhoneHistoryTracingAdapter(context, mResultSearch);
		lv_phone_trac.setAdapter(mAdapter);
		
		lv_phone_trac.setPullRefreshEnable(true);
		lv_phone_trac.setPullLoadEnable(true);
		lv_phone_trac.setXListViewListener(this);
	}

	/**
	 * Builds an outer object with action, method, token and "params", where "params" is an array
	 * holding one object of query fields, and posts it; the reply comes back to the handler tagged
	 * OA_SEARCH. The lists are not cleared here, so each caller decides whether rows are replaced
	 * or added.
	 */
	private void searchPhoneHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "softswitch");
		requestParamsMap.put("method", "gethistorybilled");
		requestParamsMap.put("token", "");

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String phone=ICallApplication.CALL_USERNAME;
		// A leading "86" country prefix is stripped, e.g. "861234" becomes "1234", so the caller
		// number is sent without it.
		if(phone.startsWith("86")){
			phone=phone.substring(2, phone.length());
		}
		paramMap.put("callerIdNumber", phone);
		paramMap.put("destinationNumber", mMobile);
		paramMap.put("startTime", formatter.format(mStartTime));
		paramMap.put("endTime", formatter.format(mEndTime));
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);

		JSONArray jArray = new JSONArray();
		JSONObject jo = new JSONObject(paramMap);
		jArray.put(jo);
		requestParamsMap.put("params", jArray);

		JSONObject jsonParams = new JSONObject(requestParamsMap);
		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		
		HttpRequestUtil.OAPostMethod(jsonParams.toString(), reqUrl,
				Constants.OA_SEARCH, handler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}else if(view==btn_search_date){
			// Opens the calendar screen with the same customer extras; IsMutilcall is not passed,
			// so that screen falls back to false and opens PhoneHistoryDateResultActivity.
			Intent mIntent=new Intent(PhoneHistoryTracingActivity.this, PhoneTracingDateActivity.class);
			mIntent.putExtra("Name", mName);
			mIntent.putExtra("Mobile", mMobile);
			mIntent.putExtra("SecMobile", mSecMobile);
			startActivity(mIntent);
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == Constants.OA_SEARCH) {
				try {
					// Called first so the pull spinners stop even when the reply fails to parse or
					// reports an error.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);

					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// errcode is compared as a string; any other value shows errmsg in a toast and
					// leaves both lists untouched.
					if (errcode.equals("0")) {
						JSONArray jsonArray = js
								.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MarketLook info = MarketLook.analyzeJson(json);
							// Each row gets the customer name from the intent, which is what a
							// name search in the filter matches against.
							info.setName(mName);
							// Rows are appended, so load-more keeps the earlier weeks; onRefresh
							// clears the list before asking again.
							marketlooks.add(info);
						}
						// The displayed list is reset to the full list, so a typed filter is not
						// reapplied until the text changes again.
						mResultSearch.clear();
						mResultSearch.addAll(marketlooks);
						if(mAdapter==null){
							mAdapter=new PhoneHistoryTracingAdapter(context, mResultSearch);
							lv_phone_trac.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};
	
	/**
	 * 即时搜索栏的监听
	 */
	class SerarchWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			// 输入字符串之后执行
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// 输入字符串前执行
			// s：原来的字符串
			// start：从全文的哪个字符位 开始输入的
			// count：要改变的文本字符长度
			// after：改变的文本之后的长度
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 输入字符串之中执行
			// s：文本字符串
			// start：全文的字符位 输入后字符串的开始位置
			// before：全文文本字符开始的长度
			// count：改变之后的文本长度
			String searchText = et_phone_trac_search.getText()
					.toString().trim();
			searchText = searchText.trim();
			mResultSearch.clear();
			// Empty or blank text shows every record again.
			if (StringUtils.isEmpty(searchText)) {
				mResultSearch.addAll(marketlooks);
			} else {
				for (int i = 0; i < marketlooks.size(); i++) {
					MarketLook info = marketlooks.get(i);
					// Plain case-sensitive substring match on four fields, e.g. typing "123" keeps
					// any row whose phone, name, time or duration contains it.
					if (info.getName().contains(searchText)||info.getPhone().contains(searchText)||info.getTime().contains(searchText)||info.getTimelength().contains(searchText)) {
						mResultSearch.add(marketlooks.get(i));

					}
				}
			}
			if(mAdapter==null){
				mAdapter=new PhoneHistoryTracingAdapter(context, mResultSearch);
				lv_phone_trac.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	
	}


	private void onLoad(){
		lv_phone_trac.stopLoadMore();
		lv_phone_trac.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		mEndTime=new Date(System.currentTimeMillis());
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		marketlooks.clear();
		searchPhoneHistory();
	}

	@Override
	public void onLoadMore() {
		// The new end is one day before the old start and the new start seven days before that;
		// with a first window of day 0 to day 7, the next is day -8 to day -1, so the formatted
		// day ranges neither overlap nor leave a gap.
		mEndTime=new Date(mStartTime.getTime()-24*60*60*1000);
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		searchPhoneHistory();
	}
}
