/*
 * Lists call tasks for the signed-in user and company, twenty per page, with pull-to-refresh and
 * paged load-more. Every onResume resets to page 1 and calls search, which shows a progress dialog
 * and sends the taskList request. The handler dismisses the dialog, clears the list when page 1
 * arrives, appends the new tasks and uses the count to decide whether more pages may exist.
 * pageNumber is shared state: onRefresh and onLoadMore set it before searching, and failures step
 * it back so the same page is requested again.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.PhoneMarketAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneMarketActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Dialog dialog;
	private LinearLayout ll_back;
	private Button btn_new_phone_market;

	private ImageView iv_phone_market_search;
	private XListView lv_phone_list;
	private ArrayList<PhoneMarket> markets = new ArrayList<PhoneMarket>();
	private PhoneMarketAdapter mAdapter;

	private int pageNumber = 1;
	private int pageSize = 20;

	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_market);
		initview();
		// The stored flag defaults to false, so the tutorial overlay shows only until the first
		// launch writes true.
		boolean isFirstStart = SharedPreferenceUtil.getInstance(this).getBoolean("icalldate_isfirst_phone", false);
		if (!isFirstStart) {
			SharedPreferenceUtil.getInstance(this).putBoolean("icalldate_isfirst_phone", true, true);
			View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_new_teach_phone, null);
			dialog = new Dialog(this, R.style.NewTeach);
			dialog.setContentView(view2);
			dialog.setCanceledOnTouchOutside(true);

			view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the overlay finishes each non-null activity registered in
					// ICallApplication.applyActivity before closing the dialog.
					for (BaseActivity activity : ICallApplication.applyActivity) {
						if (activity != null) {
							activity.finish();
						}
					}
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume also refreshes the list after returning from
		// CreateMarketActivity.
		pageNumber = 1;
		search();
	}

	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		btn_new_phone_market = (Button) findViewById(R.id.btn_new_phone_market);
		btn_new_phone_market.setOnClickListener(this);

		iv_phone_market_search = (ImageView) findViewById(R.id.iv_phone_market_search);
		iv_phone_market_search.setOnClickListener(this);

		lv_phone_list = (XListView) findViewById(R.id.lv_phone_list);
		mAdapter = new PhoneMarketAdapter(context, markets);
		lv_phone_list.setAdapter(mAdapter);

		lv_phone_list.setPullRefreshEnable(true);
		lv_phone_list.setPullLoadEnable(false);
		lv_phone_list.setXListViewListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == btn_new_phone_market) {
			startActivity(new Intent(this, CreateMarketActivity.class));
		} else if (view == iv_phone_market_search) {
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			// The same target name is passed for both the name search and the date search.
			intent.putExtra("resultByNameActivityName", "phone_market.SearchResultActivity");
			intent.putExtra("resultByDateActivityName", "phone_market.SearchResultActivity");
			intent.putExtra("title", "任务查询");
			startActivity(intent);
		}
	}

	// 搜索
	private void search() {
		// A new dialog is created for each request, and the handler dismisses whichever one was
		// created last.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "callTask");
		requestParamsMap.put("method", "taskList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("searchProperty", "name");
		paramMap.put("searchValue", "");
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		// Unlike the call-history request, param here is a single object, not an array.
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SEARCH, handler);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.OA_SEARCH) {
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				try {
					// Ends both spinners first, so a failed parse does not leave the list stuck
					// refreshing.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						// Only a first-page reply replaces the list; later pages append to it.
						if (pageNumber == 1) {
							markets.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							PhoneMarket info = PhoneMarket.analyzeJson(json);
							// The first task of each reply is flagged as head, so every loaded
							// page begins with a head row.
							if (i == 0) {
								info.setIsHead(true);
							}
							markets.add(info);
						}
						
						if(!markets.isEmpty()){
							// The first row carries the count of all loaded tasks, recomputed
							// after each page.
							markets.get(0).setTotalTask(markets.size());
						}
						
						// Uses integer division: with 40 tasks on page 2, 40/2 = 20 >= 20 keeps
						// load-more on; with 35 tasks, 35/2 = 17 turns it off.
						if (markets.size() / pageNumber >= pageSize) {
							lv_phone_list.setPullLoadEnable(true);
						} else {
							lv_phone_list.setPullLoadEnable(false);
						}

						if (mAdapter == null) {
							mAdapter = new PhoneMarketAdapter(context, markets);
							lv_phone_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}

					} else {
						// A failed load-more steps back so the next pull requests the same page;
						// page 1 is never decremented.
						if (pageNumber > 1) {
							pageNumber--;
						}
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors also undo the page step and show a generic retry message.
					if (pageNumber > 1) {
						pageNumber--;
					}
					Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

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
		// Advances before searching, and the handler undoes this if the request fails.
		pageNumber++;
		search();
	}

}
