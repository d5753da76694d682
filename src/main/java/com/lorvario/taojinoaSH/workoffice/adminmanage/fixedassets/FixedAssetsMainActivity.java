/*
 * Shows the company's fixed-asset categories. onCreate builds a getAssetsType request and sends it
 * through HttpRequestUtil.OAGetMethod. The handler parses the reply into fiexdobjList and binds
 * that list to the list view. Tapping a row opens FixedAssetsKindsActivity for that category, and
 * the search icon opens FixedAssetsSearchBaseActivity. fiexdobjList is shared between the handler,
 * which refills it, and the item click listener, which reads it by position.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.FixedAssetsListAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.FixedAssetsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedAssetsMainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private FixedAssetsListAdapter mAdapter;
	private ImageView mFixedAssetsSearch;
	private ListView mFixedAssetsListView;


	private FixedAssetsListAdapter mFixedAssetListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fixedassets);
		findView();

		// findView must run before this because the handler writes into mFixedAssetsListView. The
		// handler does not check the 111 request code and treats every message it gets as this
		// reply.
		HttpRequestUtil.OAGetMethod(setParams(), 111, handler);


	}

	/**
	 * 设置与服务器交互的参数
	 */
	private String setParams() {
		// Builds the envelope {action, method, username, key, param}, where param is itself a JSON
		// object holding only companyId, e.g.
		// {"action":"assets","method":"getAssetsType",...,"param":{"companyId":...}}.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "getAssetsType");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);


		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("companyId", ICallApplication.companyID);
		reqParamMap.put("param", new JSONObject(tempMap));

		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();

	}


	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("固定资产");

		mFixedAssetsSearch = (ImageView) findViewById(R.id.iv_zichan_search);
		mFixedAssetsSearch.setVisibility(View.VISIBLE);
		mFixedAssetsSearch.setOnClickListener(this);

		mFixedAssetsListView = (ListView) findViewById(R.id.id_lv_fixed_assets_list);
		mFixedAssetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.setClass(FixedAssetsMainActivity.this,FixedAssetsKindsActivity.class);
				// position indexes fiexdobjList directly, which matches the rows because the
				// adapter is built on this same list.
				intent.putExtra("titlename",fiexdobjList.get(position).getFix_name());
				intent.putExtra("assetsTypeId",fiexdobjList.get(position).getAssetsTypeId());

				FixedAssetsMainActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
		if(v==mFixedAssetsSearch){
			Intent intent = new Intent();
			intent.setClass(this, FixedAssetsSearchBaseActivity.class);
			startActivity(intent);
		}
	}
	private List<FixedAssetsInfo> fiexdobjList = new ArrayList<FixedAssetsInfo>();

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is taken as the response text. The reply must carry both errcode and errmsg,
			// because getString throws JSONException when either is missing, and the catch then
			// leaves the current rows untouched.
			String result = (String)msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				jsonObject.getString("errmsg");
				if(errcode.equals("0")){
					// The list is cleared only when errcode is "0", so a failed call keeps the
					// rows already shown. Each entry of value becomes one FixedAssetsInfo, and
					// optInt gives 0 for a missing id or number.
					fiexdobjList.clear();
					JSONArray jsonArr = jsonObject.optJSONArray("value");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						FixedAssetsInfo mFixedAssetsInfo = new FixedAssetsInfo();
						mFixedAssetsInfo.setAssetsTypeId(jsonObj.optInt("assetsTypeId"));
						mFixedAssetsInfo.setFix_name(jsonObj.optString("name"));
						mFixedAssetsInfo.setNumber(jsonObj.optInt("number"));
						fiexdobjList.add(mFixedAssetsInfo);
					}
					// A new adapter is built and set on each successful reply instead of notifying
					// an existing one.
					mAdapter = new FixedAssetsListAdapter(FixedAssetsMainActivity.this, fiexdobjList);
					mFixedAssetsListView.setAdapter(mAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
