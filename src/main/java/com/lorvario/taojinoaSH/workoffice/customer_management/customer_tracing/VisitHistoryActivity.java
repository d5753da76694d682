/*
 * Lists visit records for one customer id, fetched by date window from the OA service and filtered
 * locally by search text. onCreate reads Id and Name, sets a seven-day window ending now and sends
 * the request. The handler appends parsed VisitHistory rows to visits and copies them into
 * mResultSearch, which the adapter shows. Unlike the phone history screen, initview creates no
 * adapter, so one is made on the first successful reply or the first search edit. Pull-to-refresh
 * resets the window and clears old rows, and load-more is switched off in initview.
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
import com.lorvario.taojinoaSH.workoffice.adapter.VisitHistoryTracingAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.bean.VisitHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VisitHistoryActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private LinearLayout ll_back;
	private ImageView btn_search_date;
	private TextView title;
	private EditText et_visit_trac_search;
	private XListView lv_visit_history;
	/**
	 * Read from the "Id" extra with 0 when it is missing; sent as customerId and forwarded to the
	 * date screen.
	 */
	private long mId;
	private String mName;
	private VisitHistoryTracingAdapter mAdapter;
	/**
	 * All visits received since the last refresh; the filter always reads from here.
	 */
	private ArrayList<VisitHistory> visits=new ArrayList<VisitHistory>();
	/**
	 * The list bound to the adapter, cleared and refilled in place before each
	 * notifyDataSetChanged.
	 */
	private ArrayList<VisitHistory> mResultSearch=new ArrayList<VisitHistory>();
	private Date mStartTime;
	private Date mEndTime=new Date(System.currentTimeMillis());
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private int pageNumber=1;
	private int pageSize=200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_history);
		Intent intent=getIntent();
		mId=intent.getLongExtra("Id", 0);
		mName=intent.getStringExtra("Name");
		initview();
		
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		searchVisitHistory();
	}
	
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(mName+"的拜访记录");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		et_visit_trac_search = (EditText) findViewById(R.id.et_visit_trac_search);
		lv_visit_history=(XListView) findViewById(R.id.lv_visit_history);
		et_visit_trac_search.addTextChangedListener(new SerarchWatcher());
		
		lv_visit_history.setPullRefreshEnable(true);
		// Pull-to-load is off, so only the refresh gesture is enabled here.
		lv_visit_history.setPullLoadEnable(false);
		lv_visit_history.setXListViewListener(this);
	}
	
	/**
	 * Unlike the phone history request, the query fields go under "param" as a single object
	 * rather than an array, and the call uses OAGetMethod with no URL argument; the reply reaches
	 * the handler as OA_SEARCH.
	 */
	private void searchVisitHistory() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "customerVisitrecord");
		requestParamsMap.put("method", "visitList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue", "");
		paramMap.put("startTime", formatter.format(mStartTime));
		paramMap.put("endTime", formatter.format(mEndTime));
		// The request carries both the logged-in OA user's id and this customer's id.
		paramMap.put("visitorId", ICallApplication.oaloginID);
		paramMap.put("customerId", mId);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		
		requestParamsMap.put("param", new JSONObject(paramMap));

		JSONObject jsonParams = new JSONObject(requestParamsMap);
		
		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				Constants.OA_SEARCH, handler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}else if(view==btn_search_date){
			Intent intent=new Intent(this,VisitTracingDataActivity.class);
			intent.putExtra("Id", mId);
			intent.putExtra("Name", mName);
			startActivity(intent);
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == Constants.OA_SEARCH) {
				try {
					// Stops the refresh spinner before parsing so it ends even on errors.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);

					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					// Any errcode other than "0" shows errmsg in a toast and leaves the lists as
					// they were.
					if (errcode.equals("0")) {
						JSONArray jsonArray = js
								.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							VisitHistory info = VisitHistory.analyzeJson(json);
							// Appended, not replaced; onRefresh is what clears visits before a new
							// fetch.
							visits.add(info);
						}
						mResultSearch.clear();
						mResultSearch.addAll(visits);
						// The first successful reply takes this branch, because initview never
						// creates the adapter and the list shows nothing before it.
						if(mAdapter==null){
							mAdapter=new VisitHistoryTracingAdapter(context, mResultSearch);
							lv_visit_history.setAdapter(mAdapter);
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
			String searchText = et_visit_trac_search.getText()
					.toString().trim();
			searchText = searchText.trim();
			mResultSearch.clear();
			// Blank text shows every visit.
			if (StringUtils.isEmpty(searchText)) {
				mResultSearch.addAll(visits);
			} else {
				for (int i = 0; i < visits.size(); i++) {
					VisitHistory info = visits.get(i);
					// Case-sensitive substring match on company, visitor and visit time.
					if (info.getCompany().contains(searchText)||info.getVisitor().contains(searchText)||info.getVisitTime().contains(searchText)) {
						mResultSearch.add(visits.get(i));

					}
				}
			}
			// If the user types before the first reply, this creates the adapter over the empty
			// result list, and the handler then only notifies it.
			if(mAdapter==null){
				mAdapter=new VisitHistoryTracingAdapter(context, mResultSearch);
				lv_visit_history.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	
	}


	private void onLoad(){
		lv_visit_history.stopLoadMore();
		lv_visit_history.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// Resets to the seven days ending now and drops old rows, so the refreshed list holds only
		// this window.
		mEndTime=new Date(System.currentTimeMillis());
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		visits.clear();
		searchVisitHistory();
	}

	@Override
	public void onLoadMore() {
		// Same stepping as the phone history screen: the end moves to one day before the old start
		// and the start to seven days earlier, and results are added to the existing rows.
		mEndTime=new Date(mStartTime.getTime()-24*60*60*1000);
		mStartTime=new Date(mEndTime.getTime()-7*24*60*60*1000);
		searchVisitHistory();
	}
}
