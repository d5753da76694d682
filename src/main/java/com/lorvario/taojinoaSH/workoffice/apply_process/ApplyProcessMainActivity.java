/*
 * Shows three paged lists of approval requests (this week's requests, the user's own requests for
 * a chosen week, and requests waiting on the user's approval) and switches between them from a
 * menu opened on the title. Each list has a request method that builds a JSON envelope of action,
 * method, credentials and a param object, then hands it to HttpRequestUtil with a reply code and
 * mHandler. mHandler parses each reply into ApplyContent items and feeds the matching adapter. The
 * shared fields flag and pageNum decide which list and page the next request, refresh or load-more
 * targets, so a list switch must set both before fetching.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.ApplyProcessAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请流程
 */
public class ApplyProcessMainActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	/**
	 * Supplies every date string used here (week starts, week ends, day offsets and weekday
	 * names); it is created in onCreate before findView and getCurrentDate run.
	 */
	private CalendarUtil mCalendarUtil;
	
	private LinearLayout ll_back;
	private LinearLayout ll_title;
	private TextView title_name;
	private Button btn_apply_write;
	private ImageView iv_apply_search;
	
	private LinearLayout ll_apply_week_list;
	private LinearLayout ll_apply_mine_list;
	private LinearLayout ll_applay_mine_approval;
	private XListView lv_apply_week;
	private XListView lv_apply_mine;
	private XListView lv_apply_mine_approval;
	private ApplyProcessAdapter mWeekAdapter;
	private ApplyProcessAdapter mMineAdapter;
	private ApplyProcessAdapter mMineApprovalAdapter;
	private TextView tv_apply_mine_up_week;
	private TextView tv_apply_mine_current_week;
	private TextView tv_apply_mine_next_week;
	private TextView tv_applay_mine_approval_all_through;
	
	/**
	 * Selects the visible list: 0 is this week's requests, 1 is the user's own requests, 2 is
	 * requests awaiting approval. It starts at 0 to match the initial title and the week request
	 * in onCreate, and only the menu branches of mHandler change it.
	 */
	private int flag = 0;
	/**
	 * One-based page sent as pageNumber. It is reset to 1 on every list switch, refresh and week
	 * change, and raised by onLoadMore; the reply handlers clear their list only when it is 1, so
	 * any later page is appended.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	
	/**
	 * Scratch buffer for one request's item summary; each reply loop resets it to empty before
	 * parsing the next array element.
	 */
	private String itemsinfo = "";
	
	/**
	 * Holds seven date and weekday pairs for the week being browsed; initData rebuilds it on each
	 * call.
	 */
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();
	/**
	 * Offset in weeks from the current week for the own-requests list: 0 is this week, -1 the week
	 * before, 1 the week after. getCurrentDate resets it to 0.
	 */
	private int weeks = 0;
	/**
	 * Start and end date strings that getMine sends; they are set by getCurrentDate and rewritten
	 * by the previous-week and next-week buttons.
	 */
	private String zhouyiString;
	private String zhoumoString;
	
	/**
	 * Backing lists for the three adapters, each passed to exactly one adapter and replaced or
	 * extended by its reply branch.
	 */
	private List<ApplyContent> applyWeek = new ArrayList<ApplyContent>();
	private List<ApplyContent> applyMine = new ArrayList<ApplyContent>();
	private List<ApplyContent> applyMineApproval = new ArrayList<ApplyContent>();
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	private List<ApplyContent> noonelist = new ArrayList<ApplyContent>();
	
	/**
	 * Receives two kinds of message: menu choices carrying the DIALOG_APPLY_PROCESS codes, and
	 * HTTP replies whose what matches the code the request method passed to HttpRequestUtil. It is
	 * built during field initialisation with no explicit Looper, so it runs on the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 本周申请
			if(msg.what == Constants.DIALOG_APPLY_PROCESS_WEEK){
				// Shows only the week container, selects it through flag and restarts at page 1
				// before fetching.
				title_name.setText("本周申请");
				ll_apply_week_list.setVisibility(View.VISIBLE);
				ll_apply_mine_list.setVisibility(View.GONE);
				ll_applay_mine_approval.setVisibility(View.GONE);
				flag = 0;
				pageNum = 1;
				getWeekApply();
				
				// 我的申请
			}else if(msg.what == Constants.DIALOG_APPLY_PROCESS_MINE){
				title_name.setText("我的申请");
				ll_apply_week_list.setVisibility(View.GONE);
				ll_apply_mine_list.setVisibility(View.VISIBLE);
				ll_applay_mine_approval.setVisibility(View.GONE);
				flag = 1;
				pageNum = 1;
				getMine();
				// 待我审批
			}else if(msg.what == Constants.DIALOG_APPLY_PROCESS_MINE_APPROVAL){
				title_name.setText("待我审批");
				ll_apply_week_list.setVisibility(View.GONE);
				ll_apply_mine_list.setVisibility(View.GONE);
				ll_applay_mine_approval.setVisibility(View.VISIBLE);
				flag = 2;
				pageNum = 1;
				getMineApply();
				
				//获取本周申请
			}else if(msg.what == Constants.getWeekApply){
				// msg.obj is the raw reply text, expected as JSON with errcode and errmsg. A
				// missing key or bad JSON throws JSONException, which is only printed, so the list
				// stays as it was.
				String result = (String) msg.obj;
				System.out.println("zzp resulkut = "+result);
				// Runs before parsing so the pull header and footer stop even if the reply fails
				// to parse; it stops whichever list flag names at this moment.
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode)){
						
						// Page 1 replaces the list's contents; any later page adds to what is
						// already there.
						if(pageNum==1){
							applyWeek.clear();							
						}
						// This reply carries its requests under "apply", while the other two
						// replies use "value".
						JSONArray jsonArr = jsonObject.optJSONArray("apply");
						for (int i = 0; i < jsonArr.length(); i++) {
							itemsinfo = "";
							//申请
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
							mApplyContent.setExamineStatus(jsonObj.optString("examine"));
							mApplyContent.setTime(jsonObj.optString("applyTime"));
							mApplyContent.setType(jsonObj.optString("type"));
							// 申请类型
							mApplyContent.setApplyType(jsonObj.optString("applyType"));
							mApplyContent.setTitle(jsonObj.optString("title"));
							// 会议室名
							mApplyContent.setMeetRoom(jsonObj.optString("meetRoom"));
							mApplyContent.setStartTime(jsonObj.optString("begin"));
							mApplyContent.setEndTime(jsonObj.optString("end"));
							mApplyContent.setContent(jsonObj.optString("content"));
							mApplyContent.setFilePath(jsonObj.optString("filePath"));
							mApplyContent.setFileName(jsonObj.optString("fileName"));
							mApplyContent.setCar(jsonObj.optString("car"));
							mApplyContent.setPhonenum(jsonObj.optString("tel"));
							mApplyContent.setMoney(jsonObj.optString("money"));
							mApplyContent.setCertificates(jsonObj.optString("certificates"));
							mApplyContent.setCopy(jsonObj.optString("copy"));
							mApplyContent.setScanning(jsonObj.optString("scanning"));
							
							// Builds a summary from each item's item and number joined together,
							// entries separated by commas, and then cuts the trailing comma.
							// Example: [{item:"pen",number:"2"},{item:"ink",number:"1"}] gives
							// "pen2,ink1".
							if(jsonObj.has("items")){
								JSONArray itemArray = jsonObj.optJSONArray("items");
								if(itemArray.length()>0){
									for(int k=0;k<itemArray.length();k++){
										
										JSONObject itemObject = (JSONObject)itemArray.get(k);
										itemsinfo = itemsinfo+itemObject.getString("item")+itemObject.getString("number")+",";
									}
									itemsinfo = itemsinfo.substring(0,itemsinfo.length()-1);
								}
							}
							// Only the week list appends the request content. With content
							// "urgent" the example becomes "pen2,ink1,urgent"; with no items it
							// becomes just "urgent".
							if(itemsinfo.equals("")){
								itemsinfo = itemsinfo+jsonObj.optString("content");
							}else{
								itemsinfo = itemsinfo+","+jsonObj.optString("content");
							}
							mApplyContent.setItemsString(itemsinfo);
							
							// Examine levels are read from the top-level reply under "examines",
							// not from the element. Each ExamineLevelInfo is added to levelList
							// before its fields are set, and a key that is absent or JSON null
							// leaves that field at its default.
							if (!jsonObject.isNull("examines")) {
								JSONArray jsonArrs = jsonObject.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									
									// 审批层级
									JSONObject jsonObjs = (JSONObject) jsonArrs.get(j);
									ExamineLevelInfo mLevelInfo = new ExamineLevelInfo();
									levelList.add(mLevelInfo);
									// orderNum
									if (!jsonObjs.isNull("orderNum")) {
										mLevelInfo.setExamineOrder(jsonObjs.optInt("orderNum"));
									}
									// examineUser
									if (!jsonObjs.isNull("examineUser")) {
										mLevelInfo.setExamineName(jsonObjs.optString("examineUser"));
									}
									// examineResult
									if (!jsonObjs.isNull("examineResult")) {
										mLevelInfo.setExamineState(jsonObjs.optString("examineResult"));
									}
								}
							}
							applyWeek.add(mApplyContent);
						}
						
						// 如果当前页（pageNum）乘以每页条数（pageSize）小于总条数，则允许加载更多
						if(applyWeek.size()/pageSize>=pageNum){
							lv_apply_week.setPullLoadEnable(true);
						}else{
							lv_apply_week.setPullLoadEnable(false);
						}
						
						// findView already created every adapter, so this normally just hands the
						// list over again; the else branch covers an adapter that was never built.
						if(mWeekAdapter!=null){
							mWeekAdapter.setList(applyWeek);
						}else{
							mWeekAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyWeek);
							lv_apply_week.setAdapter(mWeekAdapter);
						}
					}else{
						// A non-zero errcode shows the server's errmsg and leaves the list
						// untouched.
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				//获取我的申请
			}else if(msg.what == Constants.getMineShenqin){
				// Same parse as the week reply, for the user's own requests; flag is expected to
				// be 1 so that onLoad stops this list.
				String result = (String) msg.obj;
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode)){

						if(pageNum ==1){
							applyMine.clear();
							
						}
						// This reply carries its requests under "value".
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							itemsinfo = "";
							// 申请
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineStatus(jsonObj.optString("examine"));
							mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
							mApplyContent.setTime(jsonObj.optString("applyTime"));
							mApplyContent.setType(jsonObj.optString("type"));
							// 申请类型
							mApplyContent.setApplyType(jsonObj.optString("applyType"));
							mApplyContent.setTitle(jsonObj.optString("title"));
							mApplyContent.setMeetRoom(jsonObj.optString("meetRoom"));
							mApplyContent.setStartTime(jsonObj.optString("begin"));
							mApplyContent.setEndTime(jsonObj.optString("end"));
							mApplyContent.setContent(jsonObj.optString("content"));
							mApplyContent.setFilePath(jsonObj.optString("filePath"));
							mApplyContent.setFileName(jsonObj.optString("fileName"));
							mApplyContent.setCar(jsonObj.optString("car"));
							mApplyContent.setPhonenum(jsonObj.optString("tel"));
							mApplyContent.setMoney(jsonObj.optString("money"));
							mApplyContent.setCertificates(jsonObj.optString("certificates"));
							mApplyContent.setCopy(jsonObj.optString("copy"));
							mApplyContent.setScanning(jsonObj.optString("scanning"));
							
							if(jsonObj.has("items")){
								JSONArray itemArray = jsonObj.optJSONArray("items");
								if(itemArray.length()>0){
									for(int k=0;k<itemArray.length();k++){
										
										JSONObject itemObject = (JSONObject)itemArray.get(k);
										itemsinfo = itemsinfo+itemObject.getString("item")+itemObject.getString("number")+",";
									}
									itemsinfo = itemsinfo.substring(0,itemsinfo.length()-1);
								}
							}
							
							// Unlike the week list, content is not appended here, so the summary
							// is only the joined items, or empty when there are none.
							mApplyContent.setItemsString(itemsinfo);
							
							if (!jsonObject.isNull("examines")) {
								JSONArray jsonArrs = jsonObject.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									
									// 审批层级
									JSONObject jsonObjs = (JSONObject) jsonArrs.get(j);
									ExamineLevelInfo mLevelInfo = new ExamineLevelInfo();
									levelList.add(mLevelInfo);
									// orderNum
									if (!jsonObjs.isNull("orderNum")) {
										mLevelInfo.setExamineOrder(jsonObjs.optInt("orderNum"));
									}
									// examineUser
									if (!jsonObjs.isNull("examineUser")) {
										mLevelInfo.setExamineName(jsonObjs.optString("examineUser"));
									}
									// examineResult
									if (!jsonObjs.isNull("examineResult")) {
										mLevelInfo.setExamineState(jsonObjs.optString("examineResult"));
									}
								}
							}
							
							applyMine.add(mApplyContent);
						}
						
						// 如果当前页（pageNum）乘以每页条数（pageSize）小于总条数，则允许加载更多
						if(applyMine.size()/pageNum >= pageSize){
							lv_apply_mine.setPullLoadEnable(true);
						}else{
							lv_apply_mine.setPullLoadEnable(false);
						}
						
						if(mMineAdapter!=null){
							mMineAdapter.setList(applyMine);
						}else{
							mMineAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyMine);
							lv_apply_mine.setAdapter(mMineAdapter);
						}
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 获取待审批

			}else if(msg.what == Constants.getMineApply){
				// Reply for requests awaiting the user's approval, parsed with the same layout as
				// the own-requests reply.
				String result = (String) msg.obj;
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode)){
						
						if(pageNum ==1){
							applyMineApproval.clear();
						}
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							itemsinfo = "";
							// 申请
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							
							ApplyContent mApplyContent = new ApplyContent();
							mApplyContent.setApplyId(jsonObj.optString("applyId"));
							mApplyContent.setUsername(jsonObj.optString("name"));
							mApplyContent.setHeadpic(jsonObj.optString("head"));
							mApplyContent.setExamineStatus(jsonObj.optString("examine"));
							mApplyContent.setExamineUser(jsonObj.optString("examineUser"));
							// This reply supplies the request time under "time", where the other
							// two replies use "applyTime".
							mApplyContent.setTime(jsonObj.optString("time"));
							mApplyContent.setType(jsonObj.optString("type"));
							// 申请类型
							mApplyContent.setApplyType(jsonObj.optString("applyType"));
							mApplyContent.setTitle(jsonObj.optString("title"));
							mApplyContent.setMeetRoom(jsonObj.optString("meetRoom"));
							mApplyContent.setStartTime(jsonObj.optString("begin"));
							mApplyContent.setEndTime(jsonObj.optString("end"));
							mApplyContent.setContent(jsonObj.optString("content"));
							mApplyContent.setFilePath(jsonObj.optString("filePath"));
							mApplyContent.setFileName(jsonObj.optString("fileName"));
							mApplyContent.setCar(jsonObj.optString("car"));
							mApplyContent.setPhonenum(jsonObj.optString("tel"));
							mApplyContent.setMoney(jsonObj.optString("money"));
							mApplyContent.setCertificates(jsonObj.optString("certificates"));
							mApplyContent.setCopy(jsonObj.optString("copy"));
							mApplyContent.setScanning(jsonObj.optString("scanning"));
							
							if(jsonObj.has("items")){
								JSONArray itemArray = jsonObj.optJSONArray("items");
								if(itemArray.length()>0){
									for(int k=0;k<itemArray.length();k++){
										
										JSONObject itemObject = (JSONObject)itemArray.get(k);
										itemsinfo = itemsinfo+itemObject.getString("item")+itemObject.getString("number")+",";
									}
									itemsinfo = itemsinfo.substring(0,itemsinfo.length()-1);
								}
							}
							
							mApplyContent.setItemsString(itemsinfo);
							
							if (!jsonObject.isNull("examines")) {
								JSONArray jsonArrs = jsonObject.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									
									// 审批层级
									JSONObject jsonObjs = (JSONObject) jsonArrs.get(j);
									ExamineLevelInfo mLevelInfo = new ExamineLevelInfo();
									levelList.add(mLevelInfo);
									// orderNum
									if (!jsonObjs.isNull("orderNum")) {
										mLevelInfo.setExamineOrder(jsonObjs.optInt("orderNum"));
									}
									// examineUser
									if (!jsonObjs.isNull("examineUser")) {
										mLevelInfo.setExamineName(jsonObjs.optString("examineUser"));
									}
									// examineResult
									if (!jsonObjs.isNull("examineResult")) {
										mLevelInfo.setExamineState(jsonObjs.optString("examineResult"));
									}
								}
							}
							applyMineApproval.add(mApplyContent);
						}
						
						// 如果当前页（pageNum）乘以每页条数（pageSize）小于总条数，则允许加载更多
						if(applyMineApproval.size()/pageNum >= pageSize){
							lv_apply_mine_approval.setPullLoadEnable(true);
						}else{
							lv_apply_mine_approval.setPullLoadEnable(false);
						}
						
						if(mMineApprovalAdapter!=null){
							mMineApprovalAdapter.setList(applyMineApproval);
						}else{
							mMineApprovalAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyMineApproval);
							lv_apply_mine_approval.setAdapter(mMineApprovalAdapter);
						}
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_process_main);
		// Registers this screen in the application-wide activity list kept by ICallApplication.
		ICallApplication.activitiesList.add(this);
		mCalendarUtil = new CalendarUtil();
		// Must run before getCurrentDate, which writes into tv_apply_mine_current_week found here.
		findView();
		// This fills zhouyiString and zhoumoString, which getMine sends as start and end.
		getCurrentDate();
		// flag starts at 0, so the first fetch is the week list, matching the title set in
		// findView.
		getWeekApply();
	}
	
	/**
	 * Binds the views, wires clicks and pull callbacks, and attaches the adapters. Pull-to-refresh
	 * starts on and load-more starts off for all three lists; a reply turns load-more on once its
	 * page looks full. The current-week label gets no click listener; only the previous-week and
	 * next-week labels do.
	 */
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_apply_write = (Button) findViewById(R.id.btn_apply_write);
		iv_apply_search = (ImageView) findViewById(R.id.iv_apply_search);
		
		ll_apply_week_list = (LinearLayout) findViewById(R.id.ll_apply_week_list);
		ll_apply_mine_list = (LinearLayout) findViewById(R.id.ll_apply_mine_list);
		ll_applay_mine_approval = (LinearLayout) findViewById(R.id.ll_applay_mine_approval);
		lv_apply_week = (XListView) findViewById(R.id.lv_apply_week);
		lv_apply_mine = (XListView) findViewById(R.id.lv_apply_mine);
		lv_apply_mine_approval = (XListView) findViewById(R.id.lv_apply_mine_approval);
		
		tv_apply_mine_up_week = (TextView) findViewById(R.id.tv_apply_mine_up_week);
		tv_apply_mine_current_week = (TextView) findViewById(R.id.tv_apply_mine_current_week);
		tv_apply_mine_next_week = (TextView) findViewById(R.id.tv_apply_mine_next_week);
		tv_applay_mine_approval_all_through = (TextView) findViewById(R.id.tv_applay_mine_approval_all_through);
		
		title_name.setText("本周申请");
		ll_back.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		btn_apply_write.setOnClickListener(this);
		iv_apply_search.setOnClickListener(this);
		tv_apply_mine_up_week.setOnClickListener(this);
		tv_apply_mine_next_week.setOnClickListener(this);
		
		lv_apply_week.setPullRefreshEnable(true);
		lv_apply_week.setPullLoadEnable(false);
		lv_apply_week.setXListViewListener(this);
		lv_apply_mine.setPullRefreshEnable(true);
		lv_apply_mine.setPullLoadEnable(false);
		lv_apply_mine.setXListViewListener(this);
		lv_apply_mine_approval.setPullRefreshEnable(true);
		lv_apply_mine_approval.setPullLoadEnable(false);
		lv_apply_mine_approval.setXListViewListener(this);
		tv_applay_mine_approval_all_through.setOnClickListener(this);
		
		// Adapters are created here over the empty backing lists, so later replies take the
		// setList path in mHandler.
		if(mWeekAdapter == null){
			mWeekAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyWeek);
			lv_apply_week.setAdapter(mWeekAdapter);
		}
		if(mMineAdapter == null){
			mMineAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyMine);
			lv_apply_mine.setAdapter(mMineAdapter);
		}
		if(mMineApprovalAdapter==null){
			mMineApprovalAdapter = new ApplyProcessAdapter(ApplyProcessMainActivity.this, applyMineApproval);
			lv_apply_mine_approval.setAdapter(mMineApprovalAdapter);
		}
		
		// The three lists open the same details screen with the tapped request's applyId. Reading
		// the item through arg0's adapter keeps it in the same position space the click reports,
		// which matters if the list adds header rows.
		lv_apply_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				ApplyContent mApplyContent = (ApplyContent) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(ApplyProcessMainActivity.this, ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", mApplyContent.getApplyId());
				startActivity(intent);
			}
		});
		
		lv_apply_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				ApplyContent mApplyContent = (ApplyContent) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(ApplyProcessMainActivity.this, ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", mApplyContent.getApplyId());
				startActivity(intent);
			}
		});
		
		lv_apply_mine_approval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				ApplyContent mApplyContent = (ApplyContent) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(ApplyProcessMainActivity.this, ApplyProcessDetailsActivity.class);
				intent.putExtra("applyId", mApplyContent.getApplyId());
				startActivity(intent);
			}
		});
		
		// Calls MessageInfoSQLite.updateHasRead with the fixed key "60" every time the views are
		// set up.
		MessageInfoSQLite mMessageInfoSQLite = new MessageInfoSQLite(ApplyProcessMainActivity.this);
		mMessageInfoSQLite.updateHasRead("60", ApplyProcessMainActivity.this);
	}
	
	/**
	 * Resets the week offset and shows the range from getMondayOFWeek to getCurrentWeekday. It
	 * also fills mDateWeeks with the seven days from that Monday.
	 */
	private void getCurrentDate(){
		weeks = 0;
		System.out.println("zzp week = "+mCalendarUtil.getMondayOFWeek());
		// 从本周一起取七天的日期
		initData(mCalendarUtil.getMondayOFWeek());
		
		tv_apply_mine_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
		
		zhouyiString = mCalendarUtil.getMondayOFWeek();
		zhoumoString = mCalendarUtil.getCurrentWeekday();
	}
	
	/**
	 * Always asks for the calendar's current week, whatever the weeks offset is, along with the
	 * company id and the current page. The reply comes back to mHandler as Constants.getWeekApply;
	 * the true result is ignored by every caller.
	 */
	private boolean getWeekApply(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "getWeekApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		
		Map<String,String> paramMap = new HashMap<String,String>(); 
		paramMap.put("start", mCalendarUtil.getMondayOFWeek());
		paramMap.put("end", mCalendarUtil.getCurrentWeekday());
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("pageNumber", String.valueOf(pageNum));
		paramMap.put("pageSize", String.valueOf(pageSize));
		
		JSONObject jsonParam = new JSONObject(paramMap);
		
		jsonMap.put("param", jsonParam);
		JSONObject signJson = new JSONObject(jsonMap);
		System.out.println("zzp signJson = "+signJson);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getWeekApply, mHandler);
		return true;
	}
	// 待我审批
	private boolean getMineApply(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "getMyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		
		Map<String,String> paramMap = new HashMap<String,String>(); 
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("pageNumber", String.valueOf(pageNum));
		paramMap.put("pageSize", String.valueOf(pageSize));
		
		JSONObject jsonParam = new JSONObject(paramMap);
		
		jsonMap.put("param", jsonParam);
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getMineApply, mHandler);
		return true;
	}
	// 获取我的申请
	private boolean getMine(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "getMyApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		
		Map<String,String> paramMap = new HashMap<String,String>(); 
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("start", zhouyiString);
		paramMap.put("end", zhoumoString);
		paramMap.put("pageNumber", String.valueOf(pageNum));
		paramMap.put("pageSize", String.valueOf(pageSize));
		
		JSONObject jsonParam = new JSONObject(paramMap);
		
		jsonMap.put("param", jsonParam);
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getMineShenqin, mHandler);
		return true;
	}

	/**
	 * 初始化数据
	 * @param firstDate
	 */
	private void initData(String firstDate){
		mDateWeeks.clear();
		String firstWeek = mCalendarUtil.getWeekByDate(firstDate);
		
		String secondDate = mCalendarUtil.afterDate(firstDate, 1);
		String secondWeek = mCalendarUtil.getWeekByDate(secondDate);
		
		String thirdDate = mCalendarUtil.afterDate(firstDate, 2);
		String thirdWeek = mCalendarUtil.getWeekByDate(thirdDate);
		
		String fourthDate = mCalendarUtil.afterDate(firstDate, 3);
		String fourthWeek = mCalendarUtil.getWeekByDate(fourthDate);
		
		String fifthDate = mCalendarUtil.afterDate(firstDate, 4);
		String fifthWeek = mCalendarUtil.getWeekByDate(fifthDate);
		
		String sixthDate = mCalendarUtil.afterDate(firstDate, 5);
		String sixthWeek = mCalendarUtil.getWeekByDate(sixthDate);
		
		String seventhDate = mCalendarUtil.afterDate(firstDate, 6);
		String seventhWeek = mCalendarUtil.getWeekByDate(seventhDate);
		
		DateWeek firstBean = new DateWeek();
		firstBean.setDate(firstDate);
		firstBean.setWeek(firstWeek);
		
		DateWeek secondBean = new DateWeek();
		secondBean.setDate(secondDate);
		secondBean.setWeek(secondWeek);
		
		DateWeek thirdBean = new DateWeek();
		thirdBean.setDate(thirdDate);
		thirdBean.setWeek(thirdWeek);
		
		DateWeek fourthBean = new DateWeek();
		fourthBean.setDate(fourthDate);
		fourthBean.setWeek(fourthWeek);
		
		DateWeek fifthBean = new DateWeek();
		fifthBean.setDate(fifthDate);
		fifthBean.setWeek(fifthWeek);
		
		DateWeek sixthBean = new DateWeek();
		sixthBean.setDate(sixthDate);
		sixthBean.setWeek(sixthWeek);
		
		DateWeek seventhBean = new DateWeek();
		seventhBean.setDate(seventhDate);
		seventhBean.setWeek(seventhWeek);
		
		mDateWeeks.add(firstBean);
		mDateWeeks.add(secondBean);
		mDateWeeks.add(thirdBean);
		mDateWeeks.add(fourthBean);
		mDateWeeks.add(fifthBean);
		mDateWeeks.add(sixthBean);
		mDateWeeks.add(seventhBean);
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate as well, so a first start sends a second page-1 request for the
		// current list; it also reloads the list on return from the details, writing or search
		// screens.
		super.onResume();
		onRefresh();
	}
	
	@Override
	public void onClick(View view) {
		// Clicks are matched by view identity against the fields bound in findView.
		if(view == ll_back){
			finish();
		}else if(view == btn_apply_write){
			Intent intent = new Intent();
			intent.setClass(ApplyProcessMainActivity.this, ApplyTypeSelectedActivity.class);
			startActivity(intent);
		}else if(view == iv_apply_search){
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			// The search screen gets the names of the follow-up screens as plain strings, together
			// with its title.
			intent.putExtra("resultByNameActivityName", "ApplyProcessOtherActivity");
			intent.putExtra("resultByDateActivityName", "ApplySearchByDateActivity");
			intent.putExtra("title", "申请查询");
			startActivity(intent);
			
		}else if(view == ll_title){
			// Opens a dialog with the three list choices. A pick comes back through mHandler with
			// one of these DIALOG codes as what, and the menu branches then switch the visible
			// list.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.DIALOG_APPLY_PROCESS_WEEK, "本周申请"));
			list.add(new StringValue(Constants.DIALOG_APPLY_PROCESS_MINE, "我的申请"));
			list.add(new StringValue(Constants.DIALOG_APPLY_PROCESS_MINE_APPROVAL, "待我审核"));
			SelectShowDialog dialog = new SelectShowDialog(context, mHandler, list);
			dialog.show();
		}else if(view == tv_apply_mine_up_week){
			// Moves the offset back one week, for example from 0 to -1, then rebuilds the days and
			// the label from getPreviousWeekday and getPreviousWeekSunday. It stores the same pair
			// as the range and reloads page 1 of the own-requests list.
			weeks--;
			initData(mCalendarUtil.getPreviousWeekday(weeks));
			tv_apply_mine_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));
			
			zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);
			pageNum = 1;
			getMine();
		}else if(view == tv_apply_mine_next_week){
			// Moves the offset forward one week; the days and the label come from getNextMonday
			// and getNextSunday. The range sent to getMine is taken from getPreviousWeekday and
			// getPreviousWeekSunday at the new offset.
			weeks++;
			initData(mCalendarUtil.getNextMonday(weeks));
			tv_apply_mine_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			zhouyiString = mCalendarUtil.getPreviousWeekday(weeks);
			zhoumoString = mCalendarUtil.getPreviousWeekSunday(weeks);
			pageNum = 1;
			getMine();
		}
	}
	
	/**
	 * Ends the pull-to-refresh and load-more indicators of the list that flag selects; any other
	 * flag value stops nothing.
	 */
	private void onLoad() {
		if(flag == 0){
			lv_apply_week.stopLoadMore();
			lv_apply_week.stopRefresh();
		}else if(flag == 1){
			lv_apply_mine.stopLoadMore();
			lv_apply_mine.stopRefresh();
		}else if(flag == 2){
			lv_apply_mine_approval.stopLoadMore();
			lv_apply_mine_approval.stopRefresh();
		}
	}
	@Override
	public void onRefresh() {
		pageNum = 1;
		if(flag == 0){
			getWeekApply();
		}else if(flag == 1){
			getMine();
		}else if(flag == 2){
			getMineApply();
		}
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		if(flag == 0){
			getWeekApply();
		}else if(flag == 1){
			getMine();
		}else if(flag == 2){
			getMineApply();
		}
	}
}
