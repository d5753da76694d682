/*
 * Lists the fixed assets of one type, passed in as "assetsTypeId", with a total count and an
 * optional state filter. The list reloads on every onResume, on pull-to-refresh, and whenever a
 * state is chosen in FixedAssetsStatusChooseDialog. The dialog posts its choice to mhandler, which
 * sets state_type, clears the shared kindall list, and queries again. The APPLY_TYPE reply
 * rebuilds kindall, attaches a fresh adapter and updates the count text. Every message also
 * dismisses the progress dialog and stops the list's refresh indicators.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.FixedAssetsStatusChooseDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.AdminSingleThingsAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.FixedItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedAssetsKindsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private XListView lv_kinds_all;
	private MyProgressDialog myProgressDialog;
	private AdminSingleThingsAdapter mAdapter;
	/**
	 * Taken from the intent and used both as the screen title and as the noun in the count text.
	 */
	private String titlename ;
	private TextView tv_count;
	private TextView tv_status_choose;
	/**
	 * Sent unchanged as the "state" parameter: "" at first and after code 14444, "0" after 15555,
	 * and "1" after 16666.
	 */
	private String state_type = "";
	/**
	 * Defaults to 0 when the extra is missing, and is sent as a string in the query.
	 */
	private int assetsTypeId;
	/**
	 * The one list behind the adapter; it is cleared and refilled in place so the adapter and the
	 * handler always share the same data.
	 */
	private List<FixedItemInfo> kindall = new ArrayList<FixedItemInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedassets_kinds);
		Intent intent = getIntent();
		titlename = intent.getStringExtra("titlename");
		assetsTypeId = intent.getIntExtra("assetsTypeId", 0);
		findView();
		
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in onCreate, so the list is fetched once at
		// start and again whenever the user comes back from another screen.
		getFixobj();
	}
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);		
		ll_back.setOnClickListener(this);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(titlename);
		
		lv_kinds_all = (XListView) findViewById(R.id.lv_kinds_all);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_status_choose = (TextView) findViewById(R.id.tv_status_choose);
		tv_status_choose.setOnClickListener(this);
		lv_kinds_all.setPullRefreshEnable(true);	
		lv_kinds_all.setPullLoadEnable(false);
		lv_kinds_all.setXListViewListener(this);
	}
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			// Runs for every message, including the filter codes, so the pull-refresh indicator
			// stops even before the new query answers.
			onLoad();
			// 14444, 15555 and 16666 are the status filters picked in the status dialog
			if (msg.what == 14444) {
				// The dialog sends the chosen label's text in msg.obj, and it is shown as the
				// current filter.
				tv_status_choose.setText(msg.obj.toString());
				// The old rows are cleared and the adapter notified before the new query, so the
				// previous filter's items vanish while loading.
				kindall.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				state_type = "";
				getFixobj();
			}else if (msg.what == 15555) {
				tv_status_choose.setText(msg.obj.toString());
				kindall.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				state_type = "0";
				getFixobj();
			}else if (msg.what == 16666) {
				tv_status_choose.setText(msg.obj.toString());
				kindall.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				state_type = "1";
				getFixobj();
			}else if (msg.what == Constants.APPLY_TYPE){
				String result = (String) msg.obj;
		         JSONObject jsonObject;
		         try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					// optInt yields 0 when "total" is missing.
					int total = jsonObject.optInt("total");
		        	 // The list is emptied before errcode is checked, so a non-zero errcode leaves
		        	 // an empty list while the count text keeps its old value.
		        	 kindall.clear();
		        	 if (mAdapter != null) {
		        		 mAdapter.notifyDataSetChanged();
		        	 }
	        	     if (errcode.equals("0")) {
	        	    	 JSONArray jsonArr = jsonObject.optJSONArray("value");
	        	    	 // A missing "value" array or a non-object element throws, and the catch
	        	    	 // only prints, so the list stays empty after the clear above.
	        	    	 for (int i = 0; i < jsonArr.length(); i++) {
	        	    		 	final JSONObject jsonObj = (JSONObject) jsonArr.get(i);
	        	    		    FixedItemInfo mFixedItemInfo = new FixedItemInfo();
	        	    		    mFixedItemInfo.setAssetsId(jsonObj.optString("assetsId"));
	        	    		    mFixedItemInfo.setNumber(jsonObj.optString("number"));
	        	    		    mFixedItemInfo.setName(jsonObj.optString("name"));
	        	    		    mFixedItemInfo.setState(jsonObj.optString("state"));
	        	    		    kindall.add(mFixedItemInfo);
	        	    	 }
		        	 // Each successful reply builds a new adapter over the same kindall list and
		        	 // attaches it again.
		        	 mAdapter = new AdminSingleThingsAdapter(FixedAssetsKindsActivity.this, kindall);
						lv_kinds_all.setAdapter(mAdapter);
						// For example, a total of 12 with the title "X" gives "共12张X".
						tv_count.setText("共"+String.valueOf(total)+"张"+titlename);
	        	     }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 获取种类资产
	 */
	private void getFixobj() {
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "getAssets");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		// Company id, type id and current state filter make up the whole query, so each reload
		// fetches the full matching list.
		HashMap<String, String>temp = new HashMap<String, String>();
		temp.put("companyId",ICallApplication.companyID);
		temp.put("assetsTypeId", String.valueOf(assetsTypeId));
		temp.put("state", state_type);
		reqParamMap.put("param",new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.APPLY_TYPE,
				mhandler);
	}
	@Override
	public void onClick(View v) {
		if (v==ll_back) {
			finish();
		}if (v == tv_status_choose) {
			FixedAssetsStatusChooseDialog mFixedAssetsStatusChooseDialog = new FixedAssetsStatusChooseDialog(FixedAssetsKindsActivity.this,mhandler);
			mFixedAssetsStatusChooseDialog.show();
		}
	}
	
	private void onLoad() {
		// Stops both the load-more and refresh indicators, since the handler cannot tell which
		// gesture started the request.
		lv_kinds_all.stopLoadMore();
		lv_kinds_all.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Reruns the same query with the current state_type filter.
		getFixobj();
	}
	@Override
	public void onLoadMore() {
		// Sends no page parameter, so it reloads the whole list; load-more is turned off in
		// findView.
		getFixobj();
	}
}
