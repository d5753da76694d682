/*
 * Shows the logged-in user's subordinates, fetched from the OA server, as a list, and opens
 * MyCustomerActivity for the subordinate that is tapped. onCreate finds the views and then sends
 * one request through getSubordinate. HttpRequestUtil delivers the reply to mHandler, tagged with
 * MY_SUBORDINATE_ACTIVITY. The handler parses the reply into mMySubordinateList and binds or
 * refreshes the adapter. onItemClick reads the tapped row from that same list, which is the list
 * handed to the adapter.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.MySubordinateAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySubordinateActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView title;
	private LinearLayout ll_back;
	private ListView lv_my_subordinate;
	/**
	 * Parsed subordinates are appended here on each successful reply and never cleared, so a
	 * second reply would add to the rows already held.
	 */
	private ArrayList<MySubordinateValue> mMySubordinateList = new ArrayList<MySubordinateValue>();
	private MySubordinateAdapter mAdapter;
	/**
	 * Paging values sent with the request; nothing here changes them, so only page 1 with 20
	 * entries is ever requested.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subordinate);
		// initview runs first so lv_my_subordinate is already set when the reply handler attaches
		// an adapter to it.
		initview();
		getSubordinate();
	}
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的下属");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_my_subordinate = (ListView) findViewById(R.id.lv_my_subordinate);
		lv_my_subordinate.setOnItemClickListener(this);
	}
	
	/**
	 * Receives the server reply. Messages with any other what code are ignored, and only a reply
	 * whose errcode is "0" is parsed. JSON errors are caught and printed, so a malformed reply
	 * adds no rows after the failing entry.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constants.MY_SUBORDINATE_ACTIVITY){
				String result = (String) msg.obj;
				try{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if("0".equals(errcode)){
						JSONArray valueArray = jsonObject.getJSONArray("value");
						// Each array element becomes one bean; optString yields an empty string
						// for a missing field, so an entry without realName is still listed.
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							MySubordinateValue value = new MySubordinateValue();
							value.setRealName(valueObject.optString("realName"));
							value.setUserId(valueObject.optString("userId"));
							value.setAccount(valueObject.optString("account"));
							mMySubordinateList.add(value);
						}
						// The first reply creates and attaches the adapter; later replies pass the
						// list again through setList.
						if (mAdapter != null) {
							mAdapter.setList(mMySubordinateList);
						} else {
							mAdapter = new MySubordinateAdapter(context,
									mMySubordinateList);
							lv_my_subordinate.setAdapter(mAdapter);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	};
	
	private void getSubordinate(){
		// Request envelope: action and method pick the server call, key carries the app's OA key,
		// and param nests the search filter as a JSON object.
		Map<String, Object> subMap = new HashMap<String, Object>();
		subMap.put("action", "user");
		subMap.put("method", "childUsers");
		subMap.put("key",ICallApplication.OA_KEY);
		HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
		paramHashMap.put("searchProperty","name");
		paramHashMap.put("searchValue","");
		// The filter is built around the logged-in OA user id, together with the paging fields
		// below.
		paramHashMap.put("userId",ICallApplication.oaloginID);
		paramHashMap.put("pageNumber",pageNumber);
		paramHashMap.put("pageSize",pageSize);
		subMap.put("param", new JSONObject(paramHashMap));
		JSONObject json = new JSONObject(subMap);
		// The reply arrives later at mHandler, tagged with the same MY_SUBORDINATE_ACTIVITY code
		// that handleMessage checks for.
		HttpRequestUtil.OAGetMethod(json.toString(),Constants.MY_SUBORDINATE_ACTIVITY,mHandler);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == lv_my_subordinate){
			Intent intent = new Intent(MySubordinateActivity.this, MyCustomerActivity.class);
			MySubordinateValue bean = mMySubordinateList.get(position);
			// If the bean is null, the intent is still started, just without userName or userId
			// extras.
			if(bean!= null){
				intent.putExtra("userName",bean.getRealName());
				intent.putExtra("userId", bean.getUserId());
			}
			startActivity(intent);
		}
	}

}
