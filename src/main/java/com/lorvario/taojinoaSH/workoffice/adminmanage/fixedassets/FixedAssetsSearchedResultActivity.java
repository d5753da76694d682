/*
 * Runs a fixed-asset search by name and lists the matches. onCreate reads the search text from the
 * "key" extra and binds an adapter over resultall in findView. searchFixed then sends a findAssets
 * request. mHandler refills resultall in place, notifies the adapter and shows the count from the
 * reply. Because the adapter wraps that same list, clearing and refilling resultall is what
 * changes the rows on screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.FixedAssetsSearchResultAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.FixedItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedAssetsSearchedResultActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name, tv_searched_count;
	private ListView lv_assets_search;
	private FixedAssetsSearchResultAdapter mFixedAssetsSearchResultAdapter;
	private String keyString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_searcher_result);
		// getStringExtra returns null when the extra is absent, and the value is sent unchanged as
		// the name field.
		keyString = getIntent().getStringExtra("key");
		findView();
		searchFixed();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_searched_count = (TextView) findViewById(R.id.tv_searched_count);
		title_name.setText("查询结果");
		lv_assets_search = (ListView) findViewById(R.id.lv_assets_search);
		
		// The adapter is bound here, before searchFixed is called, so the handler finds one
		// already wrapping resultall.
		if(mFixedAssetsSearchResultAdapter==null){
			mFixedAssetsSearchResultAdapter = new FixedAssetsSearchResultAdapter(this,resultall);
			lv_assets_search.setAdapter(mFixedAssetsSearchResultAdapter);
		}
	}

	private void searchFixed(){
		/**
		 * 查找固定资产
		 * 传入参数：KEY：companyId（公司ID） ，name（固定资产名称）
		 * param传入参数：JSON格式  
		 * 业务逻辑：根据固定资产的名称,进行查询
		 * 返回参数：
		 * assetsId（固定资产Id），number（编号），name（名称）,state（存放地点）,userName（使用人），departmentName（部门名称）
		 */
		Map<String, Object> reqParamMap = new HashMap<String, Object>();

		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "findAssets");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		// For the text desk, param becomes {"companyId":...,"name":"desk"}, nested as a JSON
		// object inside the outer request.
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("name", keyString);

		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.APPLY_TYPE, mHandler);
	}
	private List<FixedItemInfo> resultall = new ArrayList<FixedItemInfo>();
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only messages carrying the same Constants.APPLY_TYPE code that searchFixed passed
			// are handled, and all others are ignored.
			if (msg.what == Constants.APPLY_TYPE) {
				String result = (String) msg.obj;
				try {

					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					// total is read before errcode is checked. A reply without total throws
					// JSONException, which skips both the clear and the refresh and leaves the
					// previous rows.
					String total = jsonObject.getString("total");
					// The list is cleared before errcode is tested, so a non-zero errcode ends
					// with an empty list once notifyDataSetChanged runs below, while the count
					// label keeps its last text.
					resultall.clear();
					if (errcode.equals("0")) {
						{
							JSONArray jsonArr = jsonObject.optJSONArray("value");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								FixedItemInfo mFixedItemInfo = new FixedItemInfo();
								mFixedItemInfo.setAssetsId(jsonObj.optString("assetsId"));
								mFixedItemInfo.setNumber(jsonObj.optString("number"));
								mFixedItemInfo.setName(jsonObj.optString("name"));
								mFixedItemInfo.setState(jsonObj.optString("state"));
								mFixedItemInfo.setUserName(jsonObj.optString("userName"));
								mFixedItemInfo.setDepartmentName(jsonObj.optString("departmentName"));
								resultall.add(mFixedItemInfo);
							}
							if(mFixedAssetsSearchResultAdapter==null){
								mFixedAssetsSearchResultAdapter =new FixedAssetsSearchResultAdapter(FixedAssetsSearchedResultActivity.this,resultall);
								lv_assets_search.setAdapter(mFixedAssetsSearchResultAdapter);
							}
							
							// The label uses the server's total field rather than the number of
							// parsed rows in resultall.
							tv_searched_count.setText("共搜索到"+total+"条记录");
						}
					}
					// This runs on both the success path and the non-zero errcode path, redrawing
					// from whatever resultall now holds.
					mFixedAssetsSearchResultAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}

	}

}
