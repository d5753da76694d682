/*
 * Shows one day's call records for a contact. onCreate reads the date, name and mobile from the
 * intent, derives the title and a date-plus-weekday header from the date, binds
 * PhoneHistoryTracingAdapter to the marketlooks list, and then sends a single request. The handler
 * parses the reply's value array into MarketLook entries, stamps each with the contact's name,
 * appends them and refreshes the adapter; if the reply carries an error code, it shows errmsg in a
 * toast. Only page 1 with up to 200 records is requested, with no further paging.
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

public class MutilcallHistoryDateResultActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private TextView title;
	
	private ListView lv_phone_trac_result;
	private TextView tv_data_search_result;
	
	private String mMobile; //当前手机号码
	private String mSecMobile;
	private String mName; //当前姓名
	/**
	 * Expected in yyyy-MM-dd form: it is parsed for the title and sent unchanged as both time
	 * bounds.
	 */
	private String mSearchDate;
	
	/**
	 * Shared with the adapter created in initview; the handler only appends, so the list grows
	 * with each successful reply.
	 */
	private ArrayList<MarketLook> marketlooks = new ArrayList<MarketLook>();
	private PhoneHistoryTracingAdapter mAdapter;
	
	private int pageNumber = 1;
	/**
	 * Together with pageNumber fixed at 1, this caps the result at one page of 200 records.
	 */
	private int pageSize = 200;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==Constants.OA_SEARCH){
				try{
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if(errcode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i = 0;i<jsonArray.length();i++){
							JSONObject json = jsonArray.getJSONObject(i);
							MarketLook info = MarketLook.analyzeJson(json);
							// The reply's records do not supply the display name here; it comes
							// from the intent's Name extra.
							info.setName(mName);
							marketlooks.add(info);
						}
						// Safe to call because initview builds the adapter before
						// searchPhoneHistory sends the request.
						mAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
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
		// Extras must be read before initview, which formats mSearchDate for the title.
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
		
		//设置标题栏中时间显示
		try{
			// Parses the yyyy-MM-dd date and reformats it as MM/dd. The title gets the short date
			// alone, while the header also gets the weekday from Utils.getWeek. If the date is
			// missing or malformed, the exception is swallowed and both texts keep their layout
			// defaults.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(mSearchDate);
			SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd");
			
			String text = formatter2.format(date);
			title.setText(text + "查询结果");
			
			text += " " + Utils.getWeek(date);
			tv_data_search_result.setText(text);
		}catch(Exception e){}
		
		mAdapter = new PhoneHistoryTracingAdapter(context, marketlooks);
		lv_phone_trac_result.setAdapter(mAdapter);
		
	}

	@Override
	public void onClick(View v) {
		if(v==ll_back){
			this.finish();
		}
	}
	
	/**
	 * 查询通话历史记录
	 */
	private void searchPhoneHistory(){
		// Uses the meeting/meetingRecord action with the query fields nested under "param". The
		// request is posted to a fixed URL rather than through OAGetMethod, and the response is
		// tagged OA_SEARCH for the handler.
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "meetingRecord");
		requestParamsMap.put("token", "");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uname", mMobile);
		// Start and end get the same date string so the query covers only the selected day.
		paramMap.put("startStamp", mSearchDate);
		paramMap.put("endStamp", mSearchDate);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		
		String reqUrl = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
		String requestParams = jsonParams.toString();
		HttpRequestUtil.OAPostMethod(requestParams, reqUrl, Constants.OA_SEARCH, handler);
	}

}
