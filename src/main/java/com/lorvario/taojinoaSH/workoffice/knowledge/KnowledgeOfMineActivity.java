/*
 * Shows the user's own knowledge items in three tabs: posts, comments and favorites. Each tab has
 * its own XListView, backing list and KnowledgeAdapter. Every list is loaded by a JSON request to
 * the knowledge/myKnowledge call, which differs only in searchTab and an optional searchType
 * filter. Each reply comes back to mhandler under the code passed with its request. mhandler also
 * receives choices from the filter and operation dialogs, sends delete or unfavorite requests, and
 * changes the local lists at once. Two shared fields steer everything: list_choose names the
 * active list or filter, and pageNum decides whether a reply replaces or extends its list.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyKnowledgeChooseDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.KnowledgeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tabs, back button and filter label, and as the
 * pull-to-refresh and load-more listener for all three lists.
 */
public class KnowledgeOfMineActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView title_name;
	// 我的帖子，我的评论，我的收藏按钮
	private RelativeLayout ll_my_tiezi;
	private RelativeLayout ll_my_pinglun;
	private RelativeLayout ll_my_shoucang;
	// 对应按钮下的listView
	private XListView lv_knowledge_all;
	private XListView lv_knowledge_problem;
	private XListView lv_knowledge_article;
	// 对应listView的三种适配器
	private KnowledgeAdapter mAllAdapter;
	private KnowledgeAdapter mProblemAdapter;
	private KnowledgeAdapter mArticleAdapter;
	// 我的帖子，我的评论，我的收藏按钮上边字体
	private TextView tv_my_tiezi;
	private TextView tv_my_pinglun;
	private TextView tv_my_shoucang;
	// 对应评论、收藏数目字体
	private TextView tv_pinlun_count;
	private TextView tv_shoucang_count;
	// 全部帖子,问答,文章的选择
	private TextView tv_choose_type;
	// 我的帖子，我的评论，我的收藏按钮的下划线
	private ImageView iv_my_tiezi;
	private ImageView iv_my_pinglun;
	private ImageView iv_my_shoucang;

	/**
	 * Page requested next, shared by all five request methods. It is reset to 1 on a tab change,
	 * filter change, refresh and resume, and raised by one on load-more. Reply handlers compare it
	 * with 1 to choose between replacing and appending.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent to the server. The reply handlers test size > 19, which matches this value of
	 * 20, to decide whether load-more stays enabled.
	 */
	private int pageSize = 20;

	/**
	 * Active list: "0" all posts, "1" comments tab, "2" favorites tab, "3" posts filtered to
	 * articles, "4" posts filtered to questions. Codes 0, 3 and 4 all show in lv_knowledge_all.
	 */
	private String list_choose = "0";

	private String titleName;
	/**
	 * Backing lists for the posts, comments and favorites views. Each adapter is built once on its
	 * list and is later handed the same list again through setList.
	 */
	private List<KnowledgeInfo> mKnowledgeAll=new ArrayList<KnowledgeInfo>();
	private List<KnowledgeInfo> mKnowledgeProblem=new ArrayList<KnowledgeInfo>();
    private List<KnowledgeInfo> mKnowledgeArticle=new ArrayList<KnowledgeInfo>();
	/**
	 * Holds only the items of the latest appended page, so its size decides whether another page
	 * may follow, not the size of the whole list. All three reply handlers share it and clear it
	 * before each use.
	 */
	private List<KnowledgeInfo> noonelist=new ArrayList<KnowledgeInfo>();
	/**
	 * Item last long-pressed in the favorites list. The unfavorite and OA_ITEM_DELETE branches
	 * read its id and type.
	 */
	private KnowledgeInfo mitem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knoewledge_ofmine);
		// Header title, passed by the caller under "titleName".
		titleName = getIntent().getStringExtra("titleName");
		// Requests all three lists before the views are bound. Their replies are handled in
		// mhandler, which touches views set up by findView, so findView must have run before any
		// reply is processed. onResume follows and requests the lists again.
		getTiezi();
		getMinepinglun();
		getMineshoucang();
		findView();
	}

	/**
	 * Fetches page pageNum of the favorites tab (searchTab "3"). The reply returns to mhandler
	 * under know_mine_shoucang and fills mKnowledgeArticle.
	 */
	private void getMineshoucang() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "3");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		// The inner parameters are nested as a JSON object under "param", and the whole map is
		// sent as one JSON string.
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_mine_shoucang, mhandler);
	}

	/**
	 * Fetches the comments tab (searchTab "2"). The reply under know_mine_pinglun fills
	 * mKnowledgeProblem and the comment count.
	 */
	private void getMinepinglun() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "2");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_mine_pinglun, mhandler);
	}

	/**
	 * Fetches the posts tab (searchTab "1") without a type filter. The reply under know_mine_tiezi
	 * fills mKnowledgeAll.
	 */
	private void getTiezi() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "1");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_mine_tiezi, mhandler);

	}

	/**
	 * Same posts request with searchType "article". Its reply code know_minewenzhang is handled by
	 * the same branch as unfiltered posts, so the results replace or extend mKnowledgeAll.
	 */
	private void getWenzhang() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "1");
		temp.put("searchType", "article");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_minewenzhang, mhandler);
	}
	/**
	 * Builds the same request as getWenzhang, including the article filter and the reply code
	 * know_minewenzhang, so its reply goes through the posts branch of mhandler.
	 */
	private void DeleteAlltiezi(){
		Map<String, Object> reqParamMap=new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "1");
		temp.put("searchType", "article");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
	HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_minewenzhang, mhandler);
	}

	/**
	 * Posts request filtered by searchType "question". Its reply comes under know_minewenti and is
	 * handled with the other post replies.
	 */
	private void getWenti() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "knowledge");
		reqParamMap.put("method", "myKnowledge");
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("searchTab", "1");
		temp.put("searchType", "question");
		temp.put("pageNumber", String.valueOf(pageNum));
		temp.put("pageSize", String.valueOf(pageSize));
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),
				Constants.know_minewenti, mhandler);
	}

	/**
	 * Binds views, sets the title and wires all listeners. The three lists start with
	 * pull-to-refresh on and load-more off until a reply shows a full page.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(titleName);
		ll_my_tiezi = (RelativeLayout) findViewById(R.id.ll_my_tiezi);
		ll_my_pinglun = (RelativeLayout) findViewById(R.id.ll_my_pinglun);
		ll_my_shoucang = (RelativeLayout) findViewById(R.id.ll_my_shoucang);
		lv_knowledge_all=(XListView) findViewById(R.id.lv_knowledge_all);
		lv_knowledge_problem=(XListView) findViewById(R.id.lv_knowledge_problem);
		lv_knowledge_article=(XListView) findViewById(R.id.lv_knowledge_article);
		tv_my_tiezi = (TextView) findViewById(R.id.tv_my_tiezi);
		tv_my_pinglun = (TextView) findViewById(R.id.tv_my_pinglun);
		tv_my_shoucang = (TextView) findViewById(R.id.tv_my_shoucang);
		tv_choose_type=(TextView) findViewById(R.id.tv_choose_type);
		tv_pinlun_count = (TextView) findViewById(R.id.tv_pinlun_count);
		tv_shoucang_count = (TextView) findViewById(R.id.tv_shoucang_count);
		iv_my_tiezi = (ImageView) findViewById(R.id.iv_my_tiezi);
		iv_my_pinglun = (ImageView) findViewById(R.id.iv_my_pinglun);
		iv_my_shoucang = (ImageView) findViewById(R.id.iv_my_shoucang);

		lv_knowledge_all.setPullRefreshEnable(true);
		lv_knowledge_all.setPullLoadEnable(false);
		lv_knowledge_all.setXListViewListener(this);

		lv_knowledge_problem.setPullRefreshEnable(true);
		lv_knowledge_problem.setPullLoadEnable(false);
		lv_knowledge_problem.setXListViewListener(this);

		lv_knowledge_article.setPullRefreshEnable(true);
		lv_knowledge_article.setPullLoadEnable(false);
		lv_knowledge_article.setXListViewListener(this);
		ll_my_tiezi.setOnClickListener(this);
		ll_my_pinglun.setOnClickListener(this);
		ll_my_shoucang.setOnClickListener(this);
		tv_choose_type.setOnClickListener(this);
		// Tapping a post opens KnowledgeMyDetailsActivity, while the other two lists open
		// KnowledgeDetailsActivity. Each passes the tapped KnowledgeInfo as a Serializable extra
		// under "info".
		lv_knowledge_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item is read through the adapter the view reports, using the position the
				// click delivered. The long-press handlers instead index the backing list and
				// subtract one for the header.
				KnowledgeInfo item=(KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent=new Intent();
				intent.setClass(KnowledgeOfMineActivity.this, KnowledgeMyDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		lv_knowledge_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				KnowledgeInfo item=(KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent=new Intent();
				intent.setClass(KnowledgeOfMineActivity.this, KnowledgeDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);					
			}
		});
		lv_knowledge_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				KnowledgeInfo item=(KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				Intent intent=new Intent();
				intent.setClass(KnowledgeOfMineActivity.this, KnowledgeDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", item);
				intent.putExtras(bundle);
				startActivity(intent);					
			}
		});
		// Long-pressing a post records its index in the shared ICallApplication.delet_pos and
		// offers delete-one or clear-all. SelectOperateDialog is given mhandler, which handles the
		// two codes listed here.
		lv_knowledge_all.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 // 列表带有头部，数据下标需减一
				 ICallApplication.delet_pos=arg2-1;
				 List<StringValue> list=new ArrayList<StringValue>();
				 list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除该条帖子"));
				 list.add(new StringValue(Constants.OA_DLG_DELETE_ALL_MSG, "清空全部帖子"));
				 SelectOperateDialog dialog=new SelectOperateDialog(context, mhandler, list);
				 dialog.show();
				return true;
			}
		});
		// Long-pressing a favorite keeps the item in mitem and its backing-list index in
		// delet_pos, then offers only the unfavorite action, listed with OA_DLG_CANCEL_MSG.
		lv_knowledge_article.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				mitem=(KnowledgeInfo) arg0.getAdapter().getItem(arg2);
				 ICallApplication.delet_pos=arg2-1;
				 List<StringValue> list=new ArrayList<StringValue>();
				 list.add(new StringValue(Constants.OA_DLG_CANCEL_MSG, "取消收藏"));
				 SelectOperateDialog dialog=new SelectOperateDialog(context, mhandler, list);
				 dialog.show();
				return true;			
			}
		});
	
	}
	/**
	 * Reloads from page 1 each time the screen returns, which picks up changes made while away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageNum = 1;
		// Filters "3" and "4" are kept. Codes "0", "1" and "2" send the unfiltered posts request,
		// even when another tab is showing.
		if (list_choose.equals("3")) {
			getWenzhang();
		} else if (list_choose.equals("4")) {
			getWenti();
		} else {
			getTiezi();
		}
		// Comments and favorites are reloaded on every resume, so both count labels are refreshed.
		getMinepinglun();
		getMineshoucang();
	}
	/**
	 * A tab click highlights the chosen label in green and greys the others. It also shows only
	 * that tab's underline and list, resets list_choose and pageNum, and reloads that tab.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if(v==tv_choose_type ){
			// The filter dialog is given mhandler. The filter branches at the top of handleMessage
			// set the label from msg.obj and reload the posts list.
			MyKnowledgeChooseDialog mdialog=new MyKnowledgeChooseDialog(this, mhandler);
			mdialog.show();
		} else if (v == ll_my_tiezi) {
			tv_my_tiezi.setTextColor(Color.parseColor("#76BB38"));
			tv_my_pinglun.setTextColor(Color.parseColor("#444443"));
			tv_my_shoucang.setTextColor(Color.parseColor("#444443"));
			// The posts tab has no count label, so both counts turn grey.
			tv_pinlun_count.setTextColor(Color.parseColor("#444443"));
			tv_shoucang_count.setTextColor(Color.parseColor("#444443"));
			iv_my_tiezi.setVisibility(View.VISIBLE);
			iv_my_pinglun.setVisibility(View.GONE);
			iv_my_shoucang.setVisibility(View.GONE);

			lv_knowledge_all.setVisibility(View.VISIBLE);
			lv_knowledge_problem.setVisibility(View.GONE);
			lv_knowledge_article.setVisibility(View.GONE);
			// Choosing the posts tab sets list_choose to "0", so an earlier article or question
			// filter is no longer sent.
			list_choose = "0";
			pageNum = 1;
			getTiezi();
		} else if (v == ll_my_pinglun) {
			tv_my_tiezi.setTextColor(Color.parseColor("#444443"));
			tv_my_pinglun.setTextColor(Color.parseColor("#76BB38"));
			tv_my_shoucang.setTextColor(Color.parseColor("#444443"));
			tv_pinlun_count.setTextColor(Color.parseColor("#76BB38"));
			tv_shoucang_count.setTextColor(Color.parseColor("#444443"));
			iv_my_tiezi.setVisibility(View.GONE);
			iv_my_pinglun.setVisibility(View.VISIBLE);
			iv_my_shoucang.setVisibility(View.GONE);

			lv_knowledge_all.setVisibility(View.GONE);
			lv_knowledge_problem.setVisibility(View.VISIBLE);
			lv_knowledge_article.setVisibility(View.GONE);
			list_choose = "1";
			pageNum = 1;
			getMinepinglun();
		} else if (v == ll_my_shoucang) {
			tv_my_tiezi.setTextColor(Color.parseColor("#444443"));
			tv_my_pinglun.setTextColor(Color.parseColor("#444443"));
			tv_my_shoucang.setTextColor(Color.parseColor("#76BB38"));
			tv_pinlun_count.setTextColor(Color.parseColor("#444443"));
			tv_shoucang_count.setTextColor(Color.parseColor("#76BB38"));
			iv_my_tiezi.setVisibility(View.GONE);
			iv_my_pinglun.setVisibility(View.GONE);
			iv_my_shoucang.setVisibility(View.VISIBLE);

			lv_knowledge_all.setVisibility(View.GONE);
			lv_knowledge_problem.setVisibility(View.GONE);
			lv_knowledge_article.setVisibility(View.VISIBLE);
			list_choose = "2";
			pageNum = 1;
			getMineshoucang();
		} 
	}


	/**
	 * Ends the refresh and load-more animations on the list that list_choose points to. Codes "0",
	 * "3" and "4" all map to lv_knowledge_all. Reply handlers call it only after a reply with
	 * errcode "0" has been parsed.
	 */
	private void onLoad() {
		if (list_choose.equals("0") || list_choose.equals("3") || list_choose.equals("4")) {
			lv_knowledge_all.stopLoadMore();
			lv_knowledge_all.stopRefresh();
		} else if (list_choose.equals("1")) {
			lv_knowledge_problem.stopLoadMore();
			lv_knowledge_problem.stopRefresh();
		} else if (list_choose.equals("2")) {
			lv_knowledge_article.stopLoadMore();
			lv_knowledge_article.stopRefresh();
		}
	}

	/**
	 * Restarts the active list at page 1. Its reply then takes the replace branch because pageNum
	 * is 1.
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		if (list_choose.equals("0")) {
			getTiezi();
		} else if (list_choose.equals("1")) {
			getMinepinglun();
		} else if (list_choose.equals("2")) {
			getMineshoucang();
		} else if (list_choose.equals("3")) {
			getWenzhang();
		} else if (list_choose.equals("4")) {
			getWenti();
		}

	}

	/**
	 * Asks for the next page of the active list. For example, after one page, pageNum becomes 2
	 * and the reply is appended through noonelist.
	 */
	@Override
	public void onLoadMore() {
		pageNum++;
		if (list_choose.equals("0")) {
			getTiezi();
		} else if (list_choose.equals("1")) {
			getMinepinglun();
		} else if (list_choose.equals("2")) {
			getMineshoucang();
		}else if (list_choose.equals("3")) {
			getWenzhang();
		} else if (list_choose.equals("4")) {
			getWenti();
		}
	}

	/**
	 * Single entry point for dialog choices and every server reply, with each branch chosen by
	 * msg.what. The Handler is bound to the looper of the thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Filter choices take the label from msg.obj and show the posts list. list_choose
			// records the filter, so refresh, load-more and resume repeat it.
			if (msg.what == Constants.OA_ALL_KNOWLEDGE) {
				tv_choose_type.setText(msg.obj.toString());
				lv_knowledge_all.setVisibility(View.VISIBLE);
				lv_knowledge_problem.setVisibility(View.GONE);
				lv_knowledge_article.setVisibility(View.GONE);
				list_choose = "0";
				pageNum = 1;
				getTiezi();
			} else if (msg.what == Constants.OA_KNOWLEDGE_ARTICLE) {
                tv_choose_type.setText(msg.obj.toString());
				lv_knowledge_all.setVisibility(View.VISIBLE);
				lv_knowledge_problem.setVisibility(View.GONE);
				lv_knowledge_article.setVisibility(View.GONE);
				list_choose = "3";
				pageNum = 1;
				getWenzhang();
			}else if (msg.what == Constants.OA_KNOWLEDGE_QUESTION) {
                tv_choose_type.setText(msg.obj.toString());
				lv_knowledge_all.setVisibility(View.VISIBLE);
				lv_knowledge_problem.setVisibility(View.GONE);
				lv_knowledge_article.setVisibility(View.GONE);
				list_choose = "4";
				pageNum = 1;
				getWenti();
			}else if(msg.what==Constants.OA_DLG_DELETE_MSG){
				Map<String, Object> reqParamMap=new HashMap<String, Object>();
				reqParamMap.put("action", "knowledge");
				reqParamMap.put("method", "doKnowledge");
				reqParamMap.put("key", ICallApplication.OA_KEY);
				HashMap<String, String> temp=new HashMap<String, String>();
				// delet_pos was set by the long-press on lv_knowledge_all, already shifted past
				// the header row.
				temp.put("itemId", mKnowledgeAll.get(ICallApplication.delet_pos).getId());
				temp.put("operationType", "2");
				reqParamMap.put("param", new JSONObject(temp));
				JSONObject jsonObject=new JSONObject(reqParamMap);
				HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengshangai, mhandler);
				mKnowledgeAll.remove(ICallApplication.delet_pos);
				mAllAdapter.notifyDataSetChanged();
			}else if(msg.what==Constants.OA_DLG_DELETE_ALL_MSG){
				// Clears all loaded posts with one request. The ids are joined with a trailing
				// comma that is then cut off: ids 12 and 15 give "12,15," and then "12,15". The
				// cut needs at least one loaded item, and only posts loaded so far are included.
				String itemids="";
				for(int i=0;i<mKnowledgeAll.size();i++){
					itemids+=mKnowledgeAll.get(i).getId()+",";
				}
				itemids=itemids.substring(0, itemids.length()-1);
				Map<String, Object> reqParamMap=new HashMap<String, Object>();
				reqParamMap.put("action", "knowledge");
				reqParamMap.put("method", "doKnowledge");
				reqParamMap.put("key", ICallApplication.OA_KEY);
				HashMap<String, String> temp=new HashMap<String, String>();
				temp.put("itemId", itemids);
				temp.put("operationType", "2");
				reqParamMap.put("param", new JSONObject(temp));
				JSONObject jsonObject=new JSONObject(reqParamMap);
				HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengshangai, mhandler);
				mKnowledgeAll.clear();
				mAllAdapter.notifyDataSetChanged();
				
			} else if(msg.what==Constants.OA_ITEM_DELETE){
				Map<String, Object> reqParamMap=new HashMap<String, Object>();
				reqParamMap.put("action", "knowledge");
				reqParamMap.put("method", "doComments");
				reqParamMap.put("key", ICallApplication.OA_KEY);
				HashMap<String, String> temp=new HashMap<String, String>();
				temp.put("itemId", mitem.getId());
				temp.put("operationType", "2");
				reqParamMap.put("param", new JSONObject(temp));
				JSONObject jsonObject=new JSONObject(reqParamMap);
				HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_shanjilu, mhandler);
				mKnowledgeProblem.remove(ICallApplication.delet_pos);
				mProblemAdapter.notifyDataSetChanged();
				tv_pinlun_count.setText("("+mKnowledgeProblem.size()+")");	
			}else if (msg.what==1045) {
	       			mKnowledgeProblem.clear();
	       			mProblemAdapter.notifyDataSetChanged();
	       			tv_pinlun_count.setText("("+mKnowledgeProblem.size()+")");				
			}else if(msg.what==Constants.OA_DLG_CANCEL_MSG){
		    	Map<String, Object> reqParamMap=new HashMap<String, Object>();
		    	reqParamMap.put("action", "knowledge");
		    	reqParamMap.put("method", "doFavorite");
		    	reqParamMap.put("key", ICallApplication.OA_KEY);
		    	HashMap<String, String> temp=new HashMap<String, String>();
		    	temp.put("operationType", "2");
		    	temp.put("userId", ICallApplication.oaloginID);
			    temp.put("type",mitem.getType());
				temp.put("itemId",mitem.getId());
				reqParamMap.put("param", new JSONObject(temp));
				JSONObject jsonObject=new JSONObject(reqParamMap);
				HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_quxiaoshoucang, mhandler);
				mKnowledgeArticle.remove(ICallApplication.delet_pos);
				mArticleAdapter.notifyDataSetChanged();
				tv_shoucang_count.setText("("+mKnowledgeArticle.size()+")");	
			}else if(msg.what==Constants.know_zengshangai){
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
					if(errcode.equals("0")){
						Toast.makeText(KnowledgeOfMineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(KnowledgeOfMineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Constants.know_mine_tiezi||msg.what==Constants.know_minewenzhang||msg.what==Constants.know_minewenti){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// The errmsg value is read and discarded. Reading it throws JSONException when
					// the key is absent, so such replies end in the catch.
					jsonObject.getString("errmsg");
					// The branch uses pageNum at the time the reply is handled, not the page the
					// request carried. Any errcode other than "0" leaves the list, the load-more
					// state and the animations unchanged.
					if (errcode.equals("0") && pageNum == 1) {
						mKnowledgeAll.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							mKnowledgeAll.add(KnowledgeInfo.analyzeJson(valueObject));
						}
						// More than 19 items means a full page of pageSize 20 came back, so
						// load-more is enabled. For example, 20 items enable it and 13 disable it.
						if (mKnowledgeAll.size() > 19) {
							lv_knowledge_all.setPullLoadEnable(true);
						} else {
							lv_knowledge_all.setPullLoadEnable(false);
						}

						// After the first reply the adapter is reused and given the list again. It
						// is created and attached only once.
						if (mAllAdapter != null) {
							mAllAdapter.setList(mKnowledgeAll);
						}

						if (mAllAdapter == null) {
							mAllAdapter = new KnowledgeAdapter(
									KnowledgeOfMineActivity.this,
									mKnowledgeAll);
							lv_knowledge_all.setAdapter(mAllAdapter);
						}
						onLoad();

					} else if (errcode.equals("0") && pageNum != 1) {
						noonelist.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
						KnowledgeInfo mKnowledgeInfo = KnowledgeInfo
									.analyzeJson(valueObject);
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
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.know_mine_pinglun) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if (errcode.equals("0") && pageNum == 1) {
						mKnowledgeProblem.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							mKnowledgeProblem.add(KnowledgeInfo
									.analyzeJson(valueObject));
						}
						tv_pinlun_count.setText("("+mKnowledgeProblem.size()+")");	
						if (mKnowledgeProblem.size() > 19) {
							lv_knowledge_problem.setPullLoadEnable(true);
						} else {
							lv_knowledge_problem.setPullLoadEnable(false);
						}

						if (mProblemAdapter != null) {
							mProblemAdapter.setList(mKnowledgeProblem);
						}

						if (mProblemAdapter == null) {
							mProblemAdapter = new KnowledgeAdapter(
									KnowledgeOfMineActivity.this,
								    mKnowledgeProblem);
							lv_knowledge_problem.setAdapter(mProblemAdapter);
						}
						onLoad();

					} else if (errcode.equals("0") && pageNum != 1) {
						noonelist.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
						    KnowledgeInfo mKnowledgeInfo = KnowledgeInfo
									.analyzeJson(valueObject);
							noonelist.add(mKnowledgeInfo);
							mKnowledgeProblem.add(mKnowledgeInfo);
						}
						tv_pinlun_count.setText("("+mKnowledgeProblem.size()+")");	

						if (noonelist.size() > 19) {
							lv_knowledge_problem.setPullLoadEnable(true);
						} else {
							lv_knowledge_problem.setPullLoadEnable(false);
						}

						if (mProblemAdapter != null) {
							mProblemAdapter.setList(mKnowledgeProblem);
						}
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.know_mine_shoucang) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if (errcode.equals("0") && pageNum == 1) {
						mKnowledgeArticle.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject valueObject = jsonArray.getJSONObject(i);
						mKnowledgeArticle.add(KnowledgeInfo
									.analyzeJson(valueObject));
						}
						tv_shoucang_count.setText("("+mKnowledgeArticle.size()+")");	

						if (mKnowledgeArticle.size() > 19) {
							lv_knowledge_article.setPullLoadEnable(true);
						} else {
							lv_knowledge_article.setPullLoadEnable(false);
						}

						if (mArticleAdapter != null) {
							mArticleAdapter.setList(mKnowledgeArticle);
						}

						if (mArticleAdapter == null) {
							mArticleAdapter = new KnowledgeAdapter(
									KnowledgeOfMineActivity.this,
									mKnowledgeArticle);
							lv_knowledge_article.setAdapter(mArticleAdapter);
						}
						onLoad();

					} else if (errcode.equals("0") && pageNum != 1) {
						noonelist.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							KnowledgeInfo mKnowledgeInfo = KnowledgeInfo
									.analyzeJson(valueObject);
							noonelist.add(mKnowledgeInfo);
							mKnowledgeArticle.add(mKnowledgeInfo);
						}
						tv_shoucang_count.setText("("+mKnowledgeArticle.size()+")");	
						// As with the other lists, only the newly appended page is tested against
						// the page size.
						if (noonelist.size() > 19) {
							lv_knowledge_article.setPullLoadEnable(true);
						} else {
							lv_knowledge_article.setPullLoadEnable(false);
						}

						if (mArticleAdapter != null) {
							mArticleAdapter.setList(mKnowledgeArticle);
						}
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(msg.what==Constants.know_quxiaoshoucang){
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
		            Toast.makeText(KnowledgeOfMineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					if (errcode.equals("0")) {
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Constants.know_shanjilu){
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
		            Toast.makeText(KnowledgeOfMineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					if (errcode.equals("0")) {
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};
}
