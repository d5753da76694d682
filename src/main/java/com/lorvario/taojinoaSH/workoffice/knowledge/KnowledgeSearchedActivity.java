/*
 * Shows the knowledge-base entries that match the keyword passed in the launching Intent under
 * "key", 20 per page, in a pull-to-refresh list. onCreate wires the views and sends the first
 * request. Refresh resets pageNum to 1 and load-more increments it, and both then call getAllKey.
 * The reply reaches mhandler, which reads the shared pageNum to decide whether to replace
 * mKnowledgeAll or append to it, and turns pull-to-load on or off by how many rows came back.
 * Tapping a row opens one of two detail screens, chosen by whether the entry belongs to the
 * logged-in user.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.KnowledgeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库查询搜索结果
 */
public class KnowledgeSearchedActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView title_name;
	private LinearLayout ll_back;
	private XListView lv_search_result;
	private KnowledgeAdapter mAllAdapter;
	private KnowledgeAdapter mSearchedAdapter;
	/**
	 * Static, so each onCreate overwrites it from its own Intent and every later request from any
	 * instance sends that value.
	 */
	private static String searchkey;
	// 全部集合
	private List<KnowledgeInfo> mKnowledgeAll = new ArrayList<KnowledgeInfo>();
	// 搜索集合
	private List<KnowledgeInfo> mKnowledgeSearched = new ArrayList<KnowledgeInfo>();

	/**
	 * Holds only the rows of the latest load-more page, so its size shows whether that page was
	 * full.
	 */
	private List<KnowledgeInfo> noonelist = new ArrayList<KnowledgeInfo>();
	
	/**
	 * Page to request next; 1 makes the handler replace the list, and any other value makes it
	 * append.
	 */
	private int pageNum = 1;
	/**
	 * Rows per page sent to the server; the handler's thresholds of 19 and 20 rows depend on this
	 * being 20.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledgesearched);
		searchkey = getIntent().getStringExtra("key");
		findview();
		getAllKey();
	}

	private void findview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("查询结果");
		lv_search_result = (XListView) findViewById(R.id.lv_search_result);
		lv_search_result.setPullRefreshEnable(true);
		// Load-more stays off until a first page comes back with at least 20 rows.
		lv_search_result.setPullLoadEnable(false);
		lv_search_result.setXListViewListener(this);
		// Attached over an empty list so the view has an adapter before the first reply, which
		// swaps in mAllAdapter.
		if (mSearchedAdapter == null) {
			mSearchedAdapter = new KnowledgeAdapter(this, mKnowledgeSearched);
			lv_search_result.setAdapter(mSearchedAdapter);
		}
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Read through parent's adapter because the handler replaces the list's adapter
				// after each first-page load.
				KnowledgeInfo item = (KnowledgeInfo) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent();
				// Entries written by the logged-in user open the "my" detail screen; getUserId
				// must not be null here, or equals throws.
				if (item.getUserId().equals(ICallApplication.oaloginID)) {
					intent.setClass(KnowledgeSearchedActivity.this,
							KnowledgeMyDetailsActivity.class);
				} else {
					intent.setClass(KnowledgeSearchedActivity.this,
							KnowledgeDetailsActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 搜索知识
	 */
	private boolean getAllKey() {

		Map<String, Object> reqParamMap = new HashMap<String, Object>();

		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "search");
		// Top-level fields name the server action, and paging and search values are nested as a
		// JSON object under "param".
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> temp = new HashMap<String, String>();

		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchValue", searchkey);
		// Sent as strings because temp only holds String values.
		temp.put("pageNumber",String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject jsonObject = new JSONObject(reqParamMap);

		// The request runs asynchronously and its reply arrives in mhandler with what equal to
		// Constants.know_jiansuo; the method always returns true.
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_jiansuo,
				mhandler);

		return true;
	}

	/**
	 * 消息处理类
	 */

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The branch is chosen by pageNum when the reply is handled, not when the request was
			// sent.
			if (msg.what == Constants.know_jiansuo&&pageNum==1) {// 第一页

				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errormsg = jsonObject.getString("errmsg");
					if (errcode.equals("0") && pageNum==1) {
						
						mKnowledgeAll.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							mKnowledgeAll.add(KnowledgeInfo
									.analyzeJson(valueObject));
						}
						// More than 19 rows means a full page of 20 came back, so another page may
						// exist.
						if (mKnowledgeAll.size() > 19) {
							lv_search_result.setPullLoadEnable(true);
						}else{
							lv_search_result.setPullLoadEnable(false);
						}
						if (mAllAdapter != null) {
							mAllAdapter.setList(mKnowledgeAll);
						}
						// A new adapter is built and attached on every first-page load.
						mAllAdapter = new KnowledgeAdapter(KnowledgeSearchedActivity.this, mKnowledgeAll);
						lv_search_result.setAdapter(mAllAdapter);
						// Stops both the refresh and load-more indicators, whichever one started
						// the request.
						onLoad();
					} else {
						onLoad();
						Toast.makeText(KnowledgeSearchedActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					onLoad();
				}
			}else if (msg.what == Constants.know_jiansuo&&pageNum!=1) {// 加载更多

				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errormsg = jsonObject.getString("errmsg");
					// Cleared before parsing so its size counts only this page.
					noonelist.clear();
					if (errcode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							KnowledgeInfo mKnowledgeInfo = KnowledgeInfo
									.analyzeJson(valueObject);
							noonelist.add(mKnowledgeInfo);
							// Appended to the shared list so the adapter shows every page loaded
							// so far, in order.
							mKnowledgeAll.add(mKnowledgeInfo);
						}
						// A short page ends paging; for example, 7 rows turn pull-to-load off,
						// while exactly 20 keep it on.
						if (noonelist.size() < 20) {
							lv_search_result.setPullLoadEnable(false);
						} else {
							lv_search_result.setPullLoadEnable(true);
						}
						if (mAllAdapter != null) {
							mAllAdapter.setList(mKnowledgeAll);
						}
						onLoad();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}

	private void onLoad() {
		lv_search_result.stopLoadMore();
		lv_search_result.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Back to page 1 so the handler replaces the whole list.
		pageNum=1;
		getAllKey();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, e.g. from 1 to 2, so the handler takes the append branch.
		pageNum++;
		getAllKey();
		
	}

}
