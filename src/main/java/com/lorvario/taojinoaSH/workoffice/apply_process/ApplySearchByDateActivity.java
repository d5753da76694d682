/*
 * Shows the apply records filed on one date, fetched from the OA server a page at a time, with
 * pull-to-refresh and pull-to-load-more. onCreate reads the date, findView wires the title, list
 * and listeners, and searchBydate sends the request for the current pageNum. The reply comes back
 * to mHandler, which parses it into ApplyContent items. Page 1 replaces the shown list and later
 * pages are appended to it. onRefresh and onLoadMore only change pageNum before asking again, and
 * the handler undoes a load-more step when the server returns an error code.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.ApplyProcessAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplySearchByDateActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * The page is counted from 1. Its value also picks the handler branch: page 1 replaces the
	 * list, and any other page appends to it.
	 */
	private int pageNum=1;
	/**
	 * Sent as the page size. The handler's size > 19 tests assume this value of 20, so a page that
	 * comes back full turns load-more on.
	 */
	private int pageSize=20;
	private LinearLayout ll_back;
	private TextView title_name;
	private ApplyProcessAdapter mAdapter;
	private XListView lv_apply_search_date;
	/**
	 * Set from the "date" intent extra and sent as both start and end, so the search covers that
	 * single day. findView cuts it from index 5, so it must have at least 5 characters.
	 */
	private String date="";
	/**
	 * Every record loaded so far, across all pages. This same list is handed to the adapter.
	 */
	private List<ApplyContent> OtherApplyContent=new ArrayList<ApplyContent>();
	private List<ExamineLevelInfo> levelList=new ArrayList<ExamineLevelInfo>();
	/**
	 * Holds only the most recent non-first page. Its size decides whether another page may exist.
	 */
	private List<ApplyContent> noonelist=new ArrayList<ApplyContent>();
	/**
	 * Scratch text for one record's items. It is reset before each record.
	 */
	private String itemsinfo="";
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles only replies tagged with the code that searchBydate passes along with this
			// handler.
			if (msg.what == Constants.search_apply_by_name){
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					// getString throws when "errcode" is missing, which sends the whole reply to
					// the catch block.
					String errcode =jsonObject.getString("errcode"); 
					jsonObject.getString("errmsg");
					if("0".equals(errcode) && pageNum==1){
						 // A first page is either a refresh or the first load, so earlier records
						 // are dropped before the new ones are added.
						 OtherApplyContent.clear();
						 JSONArray jsonArr=jsonObject.optJSONArray("apply");
						 for(int i=0;i<jsonArr.length();i++){
							 itemsinfo = "";
							 JSONObject jsonObj=(JSONObject) jsonArr.get(i);
							 ApplyContent mApplyContent=new ApplyContent();
							 mApplyContent.setApplyId(jsonObj.optString("applyId"));
							 mApplyContent.setUsername(jsonObj.optString("name"));
							 mApplyContent.setHeadpic(jsonObj.optString("head"));
							 mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
							 mApplyContent.setExamineStatus(jsonObj.optString("examine"));
							 mApplyContent.setTime(jsonObj.optString("applyTime"));
							 mApplyContent.setType(jsonObj.optString("type"));
							 mApplyContent.setApplyType(jsonObj.optString("applyType"));
							 mApplyContent.setTitle(jsonObj.optString("title"));
							 mApplyContent.setMeetRoom(jsonObj.optString("meetRoom"));
							 mApplyContent.setStartTime(jsonObj.optString("begin"));
							 mApplyContent.setEndTime(jsonObj.optString("end"));
							 mApplyContent.setContent(jsonObj.optString("content"));
							 mApplyContent.setCar(jsonObj.optString("car"));
							 mApplyContent.setPhonenum(jsonObj.optString("tel"));
							 mApplyContent.setMoney(jsonObj.optString("money"));
							 mApplyContent.setCertificates(jsonObj.optString("certificates"));
							 mApplyContent.setCopy(jsonObj.optString("copy"));
							 mApplyContent.setScanning(jsonObj.optString("scanning"));
							 if(jsonObj.has("items")){
								 JSONArray itemArray=jsonObj.optJSONArray("items");
								 if(itemArray.length() > 0) {
									 for(int k=0;k<itemArray.length();k++){
										 JSONObject itemObject=(JSONObject) itemArray.get(k);
										 // Joins each item as name plus number, followed by a
										 // comma. getString throws if either key is absent, which
										 // abandons the whole reply.
										 itemsinfo += itemObject.getString("item")+itemObject.getString("number")+",";
									 }
									 // Removes the trailing comma: items {pen,2} and {pad,1} give
									 // "pen2,pad1". With an empty array the text stays "".
									 itemsinfo = itemsinfo.substring(0, itemsinfo.length()-1);
								 }
							 }
							 mApplyContent.setItemsString(itemsinfo);
							 // isNull is true both for a missing key and for a JSON null, and
							 // either way the approval steps are skipped. Inside the loop, each
							 // key that is null leaves its field on ExamineLevelInfo unset.
							 if (!jsonObj.isNull("examines")) {
								JSONArray jsonArrs = jsonObj.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									JSONObject jsonObjs = (JSONObject) jsonArrs.get(j);
									ExamineLevelInfo levelInfo = new ExamineLevelInfo();
									if (!jsonObjs.isNull("orderNum")) {
										levelInfo.setExamineOrder(jsonObjs.optInt("orderNum"));
									}

									if (!jsonObjs.isNull("examineUser")) {
										levelInfo.setExamineName(jsonObjs.optString("examineUser"));
									}

									if (!jsonObjs.isNull("examineResult")) {
										levelInfo.setExamineState(jsonObjs.optString("examineResult"));
									}
									levelList.add(levelInfo);
								}
							}
							 OtherApplyContent.add(mApplyContent);
						 }
					// Exactly 20 records (a full page) enables load-more, while 15 disables it.
					if(OtherApplyContent.size()>19)
					{
						lv_apply_search_date.setPullLoadEnable(true);
					}else
					{
						lv_apply_search_date.setPullLoadEnable(false);
					}
					// The adapter is created on the first successful reply and reused after that.
					if(mAdapter!=null){
						mAdapter.setList(OtherApplyContent);
 					}else{
 						mAdapter=new ApplyProcessAdapter(ApplySearchByDateActivity.this, OtherApplyContent);
 						lv_apply_search_date.setAdapter(mAdapter);
 					}
					onLoad();
				}else if("0".equals(errcode) && pageNum!=1){
					 noonelist.clear();
		             JSONArray jsonArr=jsonObject.optJSONArray("apply");
			         for(int i=0;i<jsonArr.length();i++){
			          itemsinfo = "";
					  JSONObject jsonObj=(JSONObject) jsonArr.get(i);
					  ApplyContent mApplyContent=new ApplyContent();
					  mApplyContent.setApplyId(jsonObj.optString("applyId"));
					  mApplyContent.setUsername(jsonObj.optString("name"));
					  mApplyContent.setHeadpic(jsonObj.optString("head"));
					  mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
					  mApplyContent.setExamineStatus(jsonObj.optString("examine"));
					  mApplyContent.setTime(jsonObj.optString("applyTime"));
					  mApplyContent.setType(jsonObj.optString("type"));
					  mApplyContent.setApplyType(jsonObj.optString("applyType"));
					  mApplyContent.setTitle(jsonObj.optString("title"));
					  mApplyContent.setMeetRoom(jsonObj.optString("meetRoom"));
			     	  mApplyContent.setStartTime(jsonObj.optString("begin"));
					  mApplyContent.setEndTime(jsonObj.optString("end"));
					  mApplyContent.setContent(jsonObj.optString("content"));
					  mApplyContent.setCar(jsonObj.optString("car"));
					  mApplyContent.setPhonenum(jsonObj.optString("tel"));
					  mApplyContent.setMoney(jsonObj.optString("money"));
					  mApplyContent.setCertificates(jsonObj.optString("certificates"));
					  mApplyContent.setCopy(jsonObj.optString("copy"));
					  mApplyContent.setScanning(jsonObj.optString("scanning"));
					  if(jsonObj.has("items")){
								 JSONArray itemArray=jsonObj.optJSONArray("items");
								 if(itemArray.length() > 0) {
								 for(int k=0;k<itemArray.length();k++){
									 JSONObject itemObject=(JSONObject) itemArray.get(k);
									 itemsinfo += itemObject.getString("item")+itemObject.getString("number")+",";
								    }
									 itemsinfo = itemsinfo.substring(0, itemsinfo.length()-1);
								 }
							 }
					  mApplyContent.setItemsString(itemsinfo);
					  if (!jsonObj.isNull("examines")) {
						JSONArray jsonArrs = jsonObj.optJSONArray("examines");
						for (int j = 0; j < jsonArrs.length(); j++) {
							JSONObject jsonObjs = (JSONObject) jsonArrs.get(j);
							ExamineLevelInfo levelInfo = new ExamineLevelInfo();
							if (!jsonObjs.isNull("orderNum")) {
								levelInfo.setExamineOrder(jsonObjs.optInt("orderNum"));
							}

							if (!jsonObjs.isNull("examineUser")) {
								levelInfo.setExamineName(jsonObjs.optString("examineUser"));
							}

							if (!jsonObjs.isNull("examineResult")) {
								levelInfo.setExamineState(jsonObjs.optString("examineResult"));
							}
							levelList.add(levelInfo);
						}
					}
				
					noonelist.add(mApplyContent);
					OtherApplyContent.add(mApplyContent);
				}
				   // Load-more is judged on this page alone, so a final page with fewer than 20
				   // records turns it off.
				   if(noonelist.size()>19)
				   {
					   lv_apply_search_date.setPullLoadEnable(true);
				   }else
				   {
					   lv_apply_search_date.setPullLoadEnable(false);
				   }
				 if(mAdapter!=null){
					mAdapter.setList(OtherApplyContent);
				 }
				 onLoad();
				}else{
					// A nonzero errcode cancels onLoadMore's increment, so the next load-more asks
					// for the same page again. Page 1 is never lowered.
					if(pageNum>1){
						pageNum--;
					}
					onLoad();
				}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the list is re-set from the records already held, and the
					// spinners are stopped.
					if(mAdapter!=null){
						mAdapter.setList(OtherApplyContent);
					}
					onLoad();
				}

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_search_date);
		// Must be present, since findView calls substring on it straight away.
		date=getIntent().getStringExtra("date");
		findView();
		searchBydate();
	}
	private void findView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name=(TextView) findViewById(R.id.title_name);
		// drop the year part, keep "MM-dd"
		String tempDate=date.substring(5);
		// A date like yyyy-MM-dd becomes MM/dd, followed by the results suffix.
		title_name.setText(tempDate.replace("-", "/")+"查询结果");
		lv_apply_search_date=(XListView) findViewById(R.id.lv_apply_search_date);
		lv_apply_search_date.setPullRefreshEnable(true);
		// Load-more stays off until a first page arrives with 20 records.
		lv_apply_search_date.setPullLoadEnable(false);
		lv_apply_search_date.setXListViewListener(this);
		lv_apply_search_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the applyId of the tapped record is passed to the details screen.
				ApplyContent mApplyContent = (ApplyContent) parent.getAdapter().getItem(position);
				Intent intent=new Intent();
				intent.setClass(ApplySearchByDateActivity.this, ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", mApplyContent.getApplyId());
				startActivity(intent);
			}
		});

	}
	/**
	 * Builds an outer object (action, method, credentials) that wraps a param object. The param
	 * object carries the user id, an empty name, the same date as start and end, and the paging
	 * values. The request is sent with mHandler and the code the handler checks for.
	 */
	private void searchBydate() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "findApply");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key",ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name", "");
		paramMap.put("start", date);
		paramMap.put("end", date);
		paramMap.put("pageNumber",String.valueOf(pageNum));
		paramMap.put("pageSize",String.valueOf(pageSize));
		todaySignMap.put("param", new JSONObject(paramMap));		
		final JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.search_apply_by_name, mHandler);
		
	}
	@Override
	public void onClick(View view) {
		if(view==ll_back){
			finish();
		}
	}
	/**
	 * Both loading indicators are stopped, because the handler does not track whether a refresh or
	 * a load-more started the request.
	 */
	private void onLoad() {
		lv_apply_search_date.stopLoadMore();
		lv_apply_search_date.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Returning to page 1 makes the handler replace the list instead of appending to it.
		pageNum=1;
		searchBydate();	
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request. The handler steps it back if the server answers
		// with an error code.
		pageNum++;
		searchBydate();
	}

}
