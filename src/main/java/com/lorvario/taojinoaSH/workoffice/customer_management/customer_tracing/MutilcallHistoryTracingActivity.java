/*
 * Shows a customer's multi-party call records in a pull-to-refresh list, fetched one week at a
 * time from a meeting-record service and filtered locally by typed text. onCreate reads the
 * customer's name and numbers from the launching intent, builds the views, sets a seven-day window
 * ending now, and posts the first request. The handler receives the reply, parses the rows into
 * marketlooks and mirrors them into mResultSearch, the list handed to the adapter. Pull-to-refresh
 * restarts from the current week, while load-more steps the window back a week and appends. The
 * search watcher rebuilds mResultSearch from marketlooks on each text change.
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

public class MutilcallHistoryTracingActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView title;
	private LinearLayout ll_back;
	private ImageView btn_search_date;
	private EditText et_phone_trac_search;
	private XListView lv_phone_trac;
	private PhoneHistoryTracingAdapter mAdapter;
	/** 存储该用户的通话记录 */
	private ArrayList<MarketLook> marketlooks = new ArrayList<MarketLook>();
	/** 模糊查询出来的数据 */
	private ArrayList<MarketLook> mResultSearch = new ArrayList<MarketLook>();
	private String mName;
	private String mMobile;
	private String mSecMobile;
	private Date mStartTime;
	/**
	 * mEndTime and mStartTime bound the query window; both are sent as day strings through
	 * formatter, so only their calendar dates reach the server.
	 */
	private Date mEndTime = new Date(System.currentTimeMillis());
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The page number stays 1 and the page size stays 200, so each request asks for at most 200
	 * records of the current window.
	 */
	private int pageNumber = 1;
	private int pageSize = 200;

	// 二级界面json数据解析
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies tagged Constants.OA_SEARCH, the code passed to HttpRequestUtil in
			// searchPhoneHistory, are handled here; any parse error, such as a missing errcode, is
			// caught and printed and no toast is shown.
			if (msg.what == Constants.OA_SEARCH) {
				try {
					// The refresh and load-more indicators are stopped before parsing, so they end
					// even when the reply is an error or fails to parse.
					onLoad(); //关闭下拉列表
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MarketLook info = MarketLook.analyzeJson(json);
							// Each row is stamped with the customer name from the intent, and the
							// search filter also matches against that name.
							info.setName(mName);
							// Rows are appended, not replaced: onRefresh clears marketlooks before
							// requesting, while onLoadMore keeps the earlier weeks so older
							// records accumulate below them.
							marketlooks.add(info);
						}
						// mResultSearch is refilled in place from the whole accumulated list,
						// since it is the list the adapter was built on; notifyDataSetChanged then
						// redraws.
						mResultSearch.clear();
						mResultSearch.addAll(marketlooks);
						if (mAdapter == null) {
							mAdapter = new PhoneHistoryTracingAdapter(context,
									mResultSearch);
							lv_phone_trac.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}

					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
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
		setContentView(R.layout.activity_phone_history_tracing);
		Intent intent = getIntent();
		mName = intent.getStringExtra("Name");
		mMobile = intent.getStringExtra("Mobile");
		mSecMobile = intent.getStringExtra("SecMobile");
		initview();
		// 7 * 86,400,000 ms = 604,800,000 ms, which is still within int range, so the first window
		// covers the seven days up to now.
		mStartTime = new Date(mEndTime.getTime() - 7 * (1000 * 60 * 60 * 24));
		// The request is sent after initview, so mAdapter and lv_phone_trac exist by the time the
		// handler gets the reply.
		searchPhoneHistory();

	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(mName + "的多方通话记录");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		et_phone_trac_search = (EditText) findViewById(R.id.et_phone_trac_search);
		lv_phone_trac = (XListView) findViewById(R.id.lv_phone_trac);
		et_phone_trac_search.addTextChangedListener(new SerarchWatcher());
		mAdapter = new PhoneHistoryTracingAdapter(context, mResultSearch);
		lv_phone_trac.setAdapter(mAdapter);
		lv_phone_trac.setPullRefreshEnable(true);
		// Load-more is switched off here, so the list only offers pull-to-refresh; onLoadMore runs
		// only if this is enabled.
		lv_phone_trac.setPullLoadEnable(false);
		lv_phone_trac.setXListViewListener(this);
	}

	class SerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String searchText = et_phone_trac_search.getText().toString()
					.trim();
			searchText = searchText.trim();
			mResultSearch.clear();
			if (StringUtils.isEmpty(searchText)) {
				mResultSearch.addAll(marketlooks);
			} else {
				// A record is kept if its name, phone, time or duration contains the trimmed text;
				// for example, typing 138 keeps records whose phone includes 138, while empty text
				// restores every record.
				for (int i = 0; i < marketlooks.size(); i++) {
					MarketLook info = marketlooks.get(i);
					if (info.getName().contains(searchText)
							|| info.getPhone().contains(searchText)
							|| info.getTime().contains(searchText)
							|| info.getTimelength().contains(searchText)) {
						mResultSearch.add(marketlooks.get(i));
					}
				}
			}
			if (mAdapter == null) {
				mAdapter = new PhoneHistoryTracingAdapter(context, mResultSearch);
				lv_phone_trac.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/** 查询通话记录 */
	private void searchPhoneHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting"); // action
		requestParamsMap.put("method", "meetingRecord"); // method
		requestParamsMap.put("token", ""); // 传空字符串
		HashMap<String, Object> paramMap = new HashMap<String, Object>();// 业务参数
		paramMap.put("uname", mMobile); // uname：要查询的电话
		paramMap.put("startStamp", formatter.format(mStartTime)); // startStamp
		paramMap.put("endStamp", formatter.format(mEndTime)); // endStamp
		paramMap.put("pageNumber", pageNumber); // pageNumber
		paramMap.put("pageSize", pageSize); // pageSize
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		HttpRequestUtil.OAPostMethod(jsonParams.toString(), reqUrl,
				Constants.OA_SEARCH, handler);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == btn_search_date) { // 按日期查询通话记录
			// The date search screen gets the same customer extras, plus IsMutilcall set to true.
			Intent intent = new Intent(MutilcallHistoryTracingActivity.this, PhoneTracingDateActivity.class);
			intent.putExtra("Name", mName);
			intent.putExtra("Mobile", mMobile);
			intent.putExtra("SecMobile", mSecMobile);
			intent.putExtra("IsMutilcall", true);
			startActivity(intent);
		}
	}

	/**
	 * Stops both XListView indicators; the handler calls this whenever a reply arrives.
	 */
	private void onLoad() {
		lv_phone_trac.stopLoadMore();
		lv_phone_trac.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Refresh resets the window to the seven days ending now and clears the stored records, so
		// the reply replaces the list rather than extending it.
		mEndTime = new Date(System.currentTimeMillis());
		mStartTime = new Date(mEndTime.getTime() - 7 * (1000 * 60 * 60 * 24));
		marketlooks.clear();
		searchPhoneHistory();
	}

	@Override
	public void onLoadMore() {
		// Steps the window back: the new end is one day before the old start, and the new start is
		// seven days before that. After a window from day D-7 to D, the next runs from D-15 to
		// D-8, so day D-7 is not requested twice.
		mEndTime = new Date(mStartTime.getTime() - 1 * (1000 * 60 * 60 * 24));
		mStartTime = new Date(mEndTime.getTime() - 7 * (1000 * 60 * 60 * 24));
		searchPhoneHistory();
	}
}
