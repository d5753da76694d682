/*
 * Shows a knowledge list for one category in three tabs (all, questions, articles), optionally
 * filtered by a search key passed in the intent. Each tab has its own XListView, backing list and
 * KnowledgeAdapter. The get* methods build a JSON request and hand it to
 * HttpRequestUtil.OAGetMethod with a message code (know_jiansuo, know_article or know_question).
 * The shared mhandler uses that code to route each response to the matching tab, replacing the
 * list when pageNum is 1 and appending otherwise. onCreate and onResume request all three tabs,
 * while refresh and load-more request only the tab picked by list_choose. Tapping an item opens a
 * different detail screen depending on whether the logged-in user wrote it.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.KnowledgeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.BeanListInfo;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库管理列表
 * */
public class KnowledgeListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout	ll_back;
	private TextView		title_name;

	/**
	 * Tab headers; clicks on them are handled in onClick, which switches the visible list and the
	 * highlight.
	 */
	private RelativeLayout	ll_knowledge_all;
	private RelativeLayout	ll_knowledge_problem;
	private RelativeLayout	ll_knowledge_article;

	/**
	 * The selected tab is marked by its label colour and by making its indicator image visible.
	 */
	private TextView		tv_knowledge_all;
	private TextView		tv_knowledge_problem;
	private TextView		tv_knowledge_article;
	private ImageView		iv_knowledge_all;
	private ImageView		iv_knowledge_problem;
	private ImageView		iv_knowledge_article;

	/**
	 * One list view per tab; only the selected one is visible, and hidden ones keep their rows.
	 */
	private XListView		lv_knowledge_all;
	private XListView		lv_knowledge_problem;
	private XListView		lv_knowledge_article;

	/**
	 * Created in findView over the matching lists below; first-page responses in mhandler replace
	 * them with fresh adapters over the same lists.
	 */
	private KnowledgeAdapter	mAllAdapter;
	private KnowledgeAdapter	mProblemAdapter;
	private KnowledgeAdapter	mArticleAdapter;

	private BeanListInfo		mBeanListInfo;

	/**
	 * Backing lists for each tab. They are cleared on pull-to-refresh and on a first-page
	 * response, and appended to on later pages.
	 */
	private List<KnowledgeInfo>	mKnowledgeAll		= new ArrayList<KnowledgeInfo>();
	private List<KnowledgeInfo>	mKnowledgeProblem	= new ArrayList<KnowledgeInfo>();
	private List<KnowledgeInfo>	mKnowledgeArticle	= new ArrayList<KnowledgeInfo>();
	private String				titleName;
	/**
	 * Holds only the rows of the most recent non-first page, so its size tells whether that page
	 * was full. All three tabs use it, and it is cleared before each append.
	 */
	private List<KnowledgeInfo>	noonelist			= new ArrayList<KnowledgeInfo>();

	/**
	 * Sent as catatoryId in every request.
	 */
	private String				type_id;
	/**
	 * When equal to the empty string, the plain request methods are used; otherwise the *Key
	 * variants, which add it as searchValue. onCreate overwrites this default with the intent
	 * extra.
	 */
	private String				searchkey			= "";

	/**
	 * One page counter is shared by all three tabs. Switching tabs sets it to the pages the shown
	 * list already holds, pull-to-refresh and onResume reset it to 1, and onLoadMore raises it
	 * before requesting only the selected tab.
	 */
	private int					pageNum				= 1;
	/**
	 * Sent with every request; the handler's size checks against 19 treat exactly 20 rows as a
	 * full page.
	 */
	private int					pageSize			= 20;

	/**
	 * "0" selects the all tab, "1" questions, "2" articles. It decides which tab refresh and
	 * load-more request and which indicators onLoad stops, and it starts on the all tab.
	 */
	private String				list_choose			= "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_list);

		// The extras are read before findView because findView puts titleName into the header.
		titleName = getIntent().getStringExtra("title");
		type_id = getIntent().getStringExtra("type_id");
		searchkey = getIntent().getStringExtra("searchkey");

		findView();

		// With pageNum still 1, all three tabs get a first-page request, plain or keyword-filtered
		// as a whole.
		if (searchkey.equals("")) {
			getAll();
			getArticle();
			getQuestion();
		} else {
			getAllKey();
			getArticleKey();
			getQuestionKey();
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);

		ll_knowledge_all = (RelativeLayout) findViewById(R.id.ll_knowledge_all);
		ll_knowledge_problem = (RelativeLayout) findViewById(R.id.ll_knowledge_problem);
		ll_knowledge_article = (RelativeLayout) findViewById(R.id.ll_knowledge_article);

		tv_knowledge_all = (TextView) findViewById(R.id.tv_knowledge_all);
		tv_knowledge_problem = (TextView) findViewById(R.id.tv_knowledge_problem);
		tv_knowledge_article = (TextView) findViewById(R.id.tv_knowledge_article);
		iv_knowledge_all = (ImageView) findViewById(R.id.iv_knowledge_all);
		iv_knowledge_problem = (ImageView) findViewById(R.id.iv_knowledge_problem);
		iv_knowledge_article = (ImageView) findViewById(R.id.iv_knowledge_article);

		lv_knowledge_all = (XListView) findViewById(R.id.lv_knowledge_all);
		lv_knowledge_problem = (XListView) findViewById(R.id.lv_knowledge_problem);
		lv_knowledge_article = (XListView) findViewById(R.id.lv_knowledge_article);

		title_name.setText(titleName);
		ll_back.setOnClickListener(this);

		// Pull-to-refresh is on from the start. Load-more stays off until a response brings a full
		// page.
		lv_knowledge_all.setPullRefreshEnable(true);
		lv_knowledge_all.setPullLoadEnable(false);
		lv_knowledge_all.setXListViewListener(this);
		lv_knowledge_problem.setPullRefreshEnable(true);
		lv_knowledge_problem.setPullLoadEnable(false);
		lv_knowledge_problem.setXListViewListener(this);
		lv_knowledge_article.setPullRefreshEnable(true);
		lv_knowledge_article.setPullLoadEnable(false);
		lv_knowledge_article.setXListViewListener(this);

		ll_knowledge_all.setOnClickListener(this);
		ll_knowledge_problem.setOnClickListener(this);
		ll_knowledge_article.setOnClickListener(this);

		if (mAllAdapter == null) {
			mAllAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeAll);
			lv_knowledge_all.setAdapter(mAllAdapter);
		}
		if (mProblemAdapter == null) {
			mProblemAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeProblem);
			lv_knowledge_problem.setAdapter(mProblemAdapter);
		}
		if (mArticleAdapter == null) {
			mArticleAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeArticle);
			lv_knowledge_article.setAdapter(mArticleAdapter);
		}

		// An item whose userId equals ICallApplication.oaloginID opens KnowledgeMyDetailsActivity,
		// and any other opens KnowledgeDetailsActivity. The item itself goes along as a
		// Serializable extra under "info".
		lv_knowledge_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				KnowledgeInfo item = (KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				if (item.getUserId().equals(ICallApplication.oaloginID)) {
					intent.setClass(KnowledgeListActivity.this, KnowledgeMyDetailsActivity.class);
				} else {
					intent.setClass(KnowledgeListActivity.this, KnowledgeDetailsActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same routing as the all tab, for question items.
		lv_knowledge_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				KnowledgeInfo item = (KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				if (item.getUserId().equals(ICallApplication.oaloginID)) {
					intent.setClass(KnowledgeListActivity.this, KnowledgeMyDetailsActivity.class);
				} else {
					intent.setClass(KnowledgeListActivity.this, KnowledgeDetailsActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same routing as the all tab, for article items.
		lv_knowledge_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				KnowledgeInfo item = (KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				if (item.getUserId().equals(ICallApplication.oaloginID)) {
					intent.setClass(KnowledgeListActivity.this, KnowledgeMyDetailsActivity.class);
				} else {
					intent.setClass(KnowledgeListActivity.this, KnowledgeDetailsActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/** 知识库_搜索 全部 **/
	private boolean getAll() {
		// The outer map carries action, method and key, and the inner param map carries company,
		// category and paging, nested as its own JSONObject. Unlike the article and question
		// requests, no searchType is sent. The reply comes back to mhandler tagged know_jiansuo,
		// and the returned true is ignored by every caller.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "search");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("catatoryId", type_id);
		// pageNum is read when the request is built, so a change made just before the call, such
		// as the increment in onLoadMore, takes effect.
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_jiansuo, mhandler);
		return true;
	}

	/** 知识库_搜索 搜索关键字 全部 **/
	private boolean getAllKey() {
		// Same request as getAll plus searchValue carrying the search key; the reply is also
		// tagged know_jiansuo.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "search");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchValue", searchkey);
		temp.put("catatoryId", type_id);
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_jiansuo, mhandler);
		return true;
	}

	/** 知识库_搜索 文章 **/
	private boolean getArticle() {
		// Adds searchType "article", and the reply is tagged know_article so mhandler fills the
		// article tab.
		Map<String, Object> reqParamMap_c = new HashMap<String, Object>();
		reqParamMap_c.put("action", "knowledge");
		reqParamMap_c.put("method", "search");
		reqParamMap_c.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchType", "article");
		temp.put("catatoryId", type_id);
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap_c.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap_c);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_article, mhandler);
		return true;
	}

	/** 知识库_搜索 搜索关键字 文章 **/
	private boolean getArticleKey() {
		// Article request plus searchValue; the reply is tagged know_article.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "search");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchValue", searchkey);
		temp.put("searchType", "article");
		temp.put("catatoryId", type_id);
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_article, mhandler);
		return true;
	}

	/** 知识库_搜索 问答 **/
	private boolean getQuestion() {
		// Adds searchType "question", and the reply is tagged know_question so mhandler fills the
		// question (problem) tab.
		Map<String, Object> reqParamMap_c = new HashMap<String, Object>();
		reqParamMap_c.put("action", "knowledge");
		reqParamMap_c.put("method", "search");
		reqParamMap_c.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchType", "question");
		temp.put("catatoryId", type_id);
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap_c.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap_c);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_question, mhandler);
		return true;
	}

	/** 知识库_搜索 搜索关键字 问答 **/
	private boolean getQuestionKey() {
		// Question request plus searchValue; the reply is tagged know_question.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "search");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("searchValue", searchkey);
		temp.put("searchType", "question");
		temp.put("catatoryId", type_id);
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_question, mhandler);
		return true;
	}

	/**
	 * Created with the activity, so messages are handled on the main thread where views can be
	 * touched. msg.what picks the tab and msg.obj holds the response text.
	 */
	private Handler	mhandler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.know_jiansuo) {
				String result = (String) msg.obj;
				// The pull indicators of this tab are stopped before parsing, so they end even
				// when the response cannot be used.
				lv_knowledge_all.stopLoadMore();
				lv_knowledge_all.stopRefresh();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// getString throws JSONException when "errmsg" is missing, so such a response
					// ends in the catch below. A response whose errcode is not "0" is also
					// ignored. In neither case is onLoad called, but this list's indicators were
					// already stopped above.
					jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// The shared counter is read when the response arrives, not when the
						// request was sent. After onCreate and onResume each of the six responses
						// sees 1 and replaces its list.
						if (pageNum == 1) { // 刷新
							mKnowledgeAll.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) { // 解析数据
								JSONObject valueObject = jsonArray.optJSONObject(i);
								mKnowledgeAll.add(KnowledgeInfo.analyzeJson(valueObject));
							}
							// Load-more is enabled only for a full page: 20 rows enable it, and 19
							// or fewer turn it off.
							if (mKnowledgeAll.size() > 19) { // 有分页
								lv_knowledge_all.setPullLoadEnable(true);
							} else { // 无分页
								lv_knowledge_all.setPullLoadEnable(false);
							}
							if (mAllAdapter != null) {
								mAllAdapter.setList(mKnowledgeAll);
							}

							// A new adapter over the same list is bound after setList, so the list
							// view redraws from the first row.
							mAllAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeAll);
							lv_knowledge_all.setAdapter(mAllAdapter);
						} else { // 加载
							// The page's rows go both into noonelist, to size this page alone, and
							// onto the end of mKnowledgeAll. For example, a third page of 7 rows
							// grows the list from 40 to 47 and turns load-more off because 7 is
							// not above 19.
							noonelist.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject valueObject = jsonArray.getJSONObject(i);
								KnowledgeInfo mKnowledgeInfo = KnowledgeInfo.analyzeJson(valueObject);
								noonelist.add(mKnowledgeInfo);
								mKnowledgeAll.add(mKnowledgeInfo);
							}
							if (noonelist.size() > 19) {
								lv_knowledge_all.setPullLoadEnable(true);
							} else {
								lv_knowledge_all.setPullLoadEnable(false);
							}
							if (mAllAdapter != null) {
								mAllAdapter.setList(mKnowledgeAll);
							}
						}

						// onLoad stops the indicators of the selected tab, which need not be the
						// tab this response belongs to.
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.know_article) {
				String result = (String) msg.obj;
				// Same handling as the all tab, for the article list and adapter.
				lv_knowledge_article.stopLoadMore();
				lv_knowledge_article.stopRefresh();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						if (pageNum == 1) { // 刷新
							mKnowledgeArticle.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) { // 解析数据
								JSONObject valueObject = jsonArray.getJSONObject(i);
								mKnowledgeArticle.add(KnowledgeInfo.analyzeJson(valueObject));
							}
							// A full page of 20 articles enables load-more.
							if (mKnowledgeArticle.size() > 19) { // 有分页
								lv_knowledge_article.setPullLoadEnable(true);
							} else { // 无分页
								lv_knowledge_article.setPullLoadEnable(false);
							}
							if (mArticleAdapter != null) {
								mArticleAdapter.setList(mKnowledgeArticle);
							}

							mArticleAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeArticle);
							lv_knowledge_article.setAdapter(mArticleAdapter);
						} else { // 加载
							// noonelist is cleared again here, so it reflects only this article
							// page.
							noonelist.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject valueObject = jsonArray.getJSONObject(i);
								KnowledgeInfo mKnowledgeInfo = KnowledgeInfo.analyzeJson(valueObject);
								noonelist.add(mKnowledgeInfo);
								mKnowledgeArticle.add(mKnowledgeInfo);
							}
							if (noonelist.size() > 19) {
								lv_knowledge_article.setPullLoadEnable(true);
							} else {
								lv_knowledge_article.setPullLoadEnable(false);
							}
							if (mArticleAdapter != null) {
								mArticleAdapter.setList(mKnowledgeArticle);
							}
						}

						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.know_question) {
				String result = (String) msg.obj;
				// Same handling as the all tab, for the question list and adapter.
				lv_knowledge_problem.stopLoadMore();
				lv_knowledge_problem.stopRefresh();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						if (pageNum == 1) { // 刷新
							mKnowledgeProblem.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) { // 解析数据
								JSONObject valueObject = jsonArray.getJSONObject(i);
								mKnowledgeProblem.add(KnowledgeInfo.analyzeJson(valueObject));
							}
							// A full page of 20 questions enables load-more.
							if (mKnowledgeProblem.size() > 19) { // 有分页
								lv_knowledge_problem.setPullLoadEnable(true);
							} else { // 无分页
								lv_knowledge_problem.setPullLoadEnable(false);
							}
							if (mProblemAdapter != null) {
								mProblemAdapter.setList(mKnowledgeProblem);
							}

							mProblemAdapter = new KnowledgeAdapter(KnowledgeListActivity.this, mKnowledgeProblem);
							lv_knowledge_problem.setAdapter(mProblemAdapter);
						} else { // 加载
							// noonelist is cleared again here, so it reflects only this question
							// page.
							noonelist.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject valueObject = jsonArray.getJSONObject(i);
								KnowledgeInfo mKnowledgeInfo = KnowledgeInfo.analyzeJson(valueObject);
								noonelist.add(mKnowledgeInfo);
								mKnowledgeProblem.add(mKnowledgeInfo);
							}
							if (noonelist.size() > 19) {
								lv_knowledge_problem.setPullLoadEnable(true);
							} else {
								lv_knowledge_problem.setPullLoadEnable(false);
							}
							if (mProblemAdapter != null) {
								mProblemAdapter.setList(mKnowledgeProblem);
							}
						}

						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every tab is requested again from page 1 each time the activity comes to
		// the foreground, including right after onCreate.
		pageNum = 1;
		if (searchkey.equals("")) {
			getAll();
			getArticle();
			getQuestion();
		} else {
			getAllKey();
			getArticleKey();
			getQuestionKey();
		}
	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs, but a view matches at most one of them.
		if (view == ll_back) { // 知识库_返回按钮
			finish();
		}
		if (view == ll_knowledge_all) { // 全部
			// The chosen tab's label turns green and the other two grey. The matching indicator
			// and list become visible and the rest are hidden.
			tv_knowledge_all.setTextColor(Color.parseColor("#76BB38"));
			tv_knowledge_problem.setTextColor(Color.parseColor("#444443"));
			tv_knowledge_article.setTextColor(Color.parseColor("#444443"));

			iv_knowledge_all.setVisibility(View.VISIBLE);
			iv_knowledge_problem.setVisibility(View.GONE);
			iv_knowledge_article.setVisibility(View.GONE);

			lv_knowledge_all.setVisibility(View.VISIBLE);
			lv_knowledge_problem.setVisibility(View.GONE);
			lv_knowledge_article.setVisibility(View.GONE);

			list_choose = "0";
			// Matching the counter to the rows already shown makes the next load-more on the
			// newly shown tab ask for the following page.
			pageNum = Math.max(1, mKnowledgeAll.size() / pageSize);
		}
		if (view == ll_knowledge_problem) { // 问题
			tv_knowledge_all.setTextColor(Color.parseColor("#444443"));
			tv_knowledge_problem.setTextColor(Color.parseColor("#76BB38"));
			tv_knowledge_article.setTextColor(Color.parseColor("#444443"));

			iv_knowledge_all.setVisibility(View.GONE);
			iv_knowledge_problem.setVisibility(View.VISIBLE);
			iv_knowledge_article.setVisibility(View.GONE);

			lv_knowledge_all.setVisibility(View.GONE);
			lv_knowledge_problem.setVisibility(View.VISIBLE);
			lv_knowledge_article.setVisibility(View.GONE);

			list_choose = "1";
			// Integer division counts whole pages held. For example, 45 rows give 45 / 20 = 2, so
			// load-more asks for page 3, while 10 rows give 0, raised to 1.
			pageNum = Math.max(1, mKnowledgeProblem.size() / pageSize);
		}
		if (view == ll_knowledge_article) { // 文章
			tv_knowledge_all.setTextColor(Color.parseColor("#444443"));
			tv_knowledge_problem.setTextColor(Color.parseColor("#444443"));
			tv_knowledge_article.setTextColor(Color.parseColor("#76BB38"));

			iv_knowledge_all.setVisibility(View.GONE);
			iv_knowledge_problem.setVisibility(View.GONE);
			iv_knowledge_article.setVisibility(View.VISIBLE);

			lv_knowledge_all.setVisibility(View.GONE);
			lv_knowledge_problem.setVisibility(View.GONE);
			lv_knowledge_article.setVisibility(View.VISIBLE);

			list_choose = "2";
			pageNum = Math.max(1, mKnowledgeArticle.size() / pageSize);
		}
	}

	/** 结束下拉刷新、上拉加载更多 **/
	private void onLoad() {
		// Only the selected tab's indicators are stopped; the handler already stops the responding
		// tab's own indicators.
		if (list_choose.equals("0")) { // 全部
			lv_knowledge_all.stopLoadMore();
			lv_knowledge_all.stopRefresh();
		} else if (list_choose.equals("1")) { // 问题
			lv_knowledge_problem.stopLoadMore();
			lv_knowledge_problem.stopRefresh();
		} else if (list_choose.equals("2")) { // 文章
			lv_knowledge_article.stopLoadMore();
			lv_knowledge_article.stopRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the coming response replace the tab's list instead of appending to
		// it.
		pageNum = 1;
		if (searchkey.equals("")) {
			if (list_choose.equals("0")) { // 全部
				// The list is emptied before the request, so the tab shows no rows until the
				// response arrives.
				mKnowledgeAll.clear();
				getAll();
			} else if (list_choose.equals("1")) { // 问答
				mKnowledgeProblem.clear();
				getQuestion();
			} else if (list_choose.equals("2")) { // 文章
				mKnowledgeArticle.clear();
				getArticle();
			}
		} else {
			if (list_choose.equals("0")) { // 全部
				mKnowledgeAll.clear();
				getAllKey();
			} else if (list_choose.equals("1")) { // 问答
				mKnowledgeProblem.clear();
				getQuestionKey();
			} else if (list_choose.equals("2")) { // 文章
				mKnowledgeArticle.clear();
				getArticleKey();
			}
		}
		// Each adapter is handed its list so the emptied one redraws at once. findView guarantees
		// all three adapters exist.
		mAllAdapter.setList(mKnowledgeAll);
		mProblemAdapter.setList(mKnowledgeProblem);
		mArticleAdapter.setList(mKnowledgeArticle);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so it asks for the next page. For example, after the first
		// page of 20 rows, pageNum becomes 2.
		pageNum++;
		if (searchkey.equals("")) {
			if (list_choose.equals("0")) { // 全部
				getAll();
			} else if (list_choose.equals("1")) { // 问答
				getQuestion();
			} else if (list_choose.equals("2")) { // 文章
				getArticle();
			}
		} else {
			if (list_choose.equals("0")) { // 全部
				getAllKey();
			} else if (list_choose.equals("1")) { // 问答
				getQuestionKey();
			} else if (list_choose.equals("2")) { // 文章
				getArticleKey();
			}
		}
	}

}
