/*
 * Shows call tasks matching a search handed in by intent: a date, which filters by dateTime, or
 * otherwise a user id. search builds the taskList request from those extras and pageNumber. The
 * handler appends the parsed tasks to markets, grouping consecutive tasks of the same user under a
 * head row that holds the group's size. Refresh and load-more only change pageNumber before
 * searching again, and a failed page is stepped back so it can be retried.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.content.Intent;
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
import com.lorvario.taojinoaSH.workoffice.adapter.PhoneMarketAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	
	private XListView lv_phone_list;
	
	private PhoneMarketAdapter adapter;
	private ArrayList<PhoneMarket> markets = new ArrayList<PhoneMarket>();
	
	private String mUserName;
	private long mUserId;
	private String mSearchDate;
	private LinearLayout ll_back;
	private TextView title;
	
	private int pageNumber = 1;
	private int pageSize = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("userName");
		// Defaults to 0 when the extra is absent.
		mUserId = intent.getLongExtra("userId",0);
		mSearchDate = intent.getStringExtra("date");
		initview();
		search();
	}
	
	private void initview() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title_name);
		if(StringUtils.isEmpty(mSearchDate)){
			title.setText("查询结果");
		}else{
			// Drops the first five characters of the date before appending the result label.
			title.setText(mSearchDate.substring(5, mSearchDate.length())+"查询结果");
		}
		lv_phone_list = (XListView)findViewById(R.id.lv_phone_list);
		adapter = new PhoneMarketAdapter(this, markets);
		lv_phone_list.setAdapter(adapter);
		
		lv_phone_list.setPullRefreshEnable(true);
		lv_phone_list.setPullLoadEnable(false);
		lv_phone_list.setXListViewListener(this);
	}

	private void search() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "taskList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue","");
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		// A date search takes priority: when a date is present, the user id is not sent at all.
		if(StringUtils.isEmpty(mSearchDate)){
			paramMap.put("userId", mUserId);
		}else{
			paramMap.put("dateTime", mSearchDate);
		}
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SEARCH, handler);
	}
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SEARCH) {
				try {
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						if(pageNumber == 1){
							markets.clear();
						}
						// Tasks arrive grouped by user: mark the first task of each group as head
						// and store the group size on it.
						int offset = markets.size();
						long tempId = 0;
						int nCount = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							PhoneMarket info = PhoneMarket.analyzeJson(json);
							// Grouping restarts with each reply, so a user whose tasks span two
							// pages gets a second head row on the next page.
							if(i == 0){
								info.setIsHead(true);
								tempId = info.getUserId();
								nCount = 1;
							}else{
								if(tempId != info.getUserId()){
									tempId = info.getUserId();
									info.setIsHead(true);
									// The previous group began nCount rows before index i of this
									// reply. Example with offset 0 and user ids A, A, B: at i = 2
									// nCount is 2, so row 0 + 2 - 2 = 0 gets a total of 2.
									markets.get(offset + i - nCount).setTotalTask(nCount);
									nCount = 1;
								}else{
									nCount++;
								}
							}
							markets.add(info);
						}
						
						// Closes the final group, since no later user change sets its total; with
						// A, A, B the last row gets a total of 1. An empty reply leaves nCount at
						// 0 and skips this step.
						if (nCount > 0) {
							markets.get(markets.size() - nCount).setTotalTask(nCount);
						}
						
						// Same page-full test as the task list: load-more stays on only while
						// loaded rows average at least pageSize per page, using integer division.
						if(markets.size() / pageNumber >= pageSize){
							lv_phone_list.setPullLoadEnable(true);
						}else{
							lv_phone_list.setPullLoadEnable(false);
						}

						if(adapter != null){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new PhoneMarketAdapter(context, markets);
							lv_phone_list.setAdapter(adapter);
						}
					
					} else {
						// A failed load-more steps back so the next pull requests the same page.
						if (pageNumber > 1) {
							pageNumber--;
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (pageNumber > 1) {
						pageNumber--;
					}
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

	};

	@Override
	public void onClick(View v) {
		if(v == ll_back){
			finish();
		}
	}
	private void onLoad() {
		lv_phone_list.stopLoadMore();
		lv_phone_list.stopRefresh();
	}
	@Override
	public void onRefresh() {
		pageNumber = 1;
		search();
	}
	@Override
	public void onLoadMore() {
		pageNumber++;
		search();
	}
}
