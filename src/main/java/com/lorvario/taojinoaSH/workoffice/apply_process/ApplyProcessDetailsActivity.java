/*
 * Shows the details of one approval application that the server returns for the applyId passed in
 * the starting Intent. onCreate binds the views, sends the detail request and marks the matching
 * stored message as read. The response comes back asynchronously through mHandler, which fills the
 * shared string fields and views according to the application type, loads the voucher pictures,
 * builds the examiner list and decides whether the approval entry is shown. onClick then uses the
 * examineUser value that the handler stored to choose between a reminder dialog and the approval
 * screen, so it depends on the response having been handled first.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.ApplyShenPiRemindDialog;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请审批详情
 */

public class ApplyProcessDetailsActivity extends BaseActivity implements View.OnClickListener {


	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_apply_title_info;
	private TextView tv_apply_process_money;
	private TextView tv_apply_fujian;
	private Button btn_examine_state;
	private Button btn_examine_stated;
	private RelativeLayout ll_no_tips;
	private MyListView lv_shenpilie;
	private ImageView iv_apply_process_details_headpic;
	private TextView tv_apply_process_details_username;
	private TextView tv_apply_process_details_time;
	private TextView tv_apply_process_details_type;
	private TextView tv_apply_process_details_content;
	private TextView tv_apply_process_details_start_time;
	private TextView tv_apply_process_details_end_time;
	private TextView tev_examine_user;
	private TextView tv_use_type;//用款类型
	private TextView tv_bizhong;//币种
	private TextView tv_hetonghao;//合同号
	private TextView tv_baozhangqi;//报账期
	private TextView tv_unit_name;//收款单位
	private TextView tv_zhanghu;//账号
	private TextView tv_kaihuhang;//开户行
	private LinearLayout ll_apply_process_details_approval;
	private LinearLayout ll_apply_process_pending_examine;
	private LinearLayout ll_apply_process_details_start_end_time;
	private LinearLayout ll_apply_title;
	private LinearLayout ll_apply_process_money;
	private LinearLayout ll_apply_fujian;
	private LinearLayout ll_noney_spent;
	private ImageView btn_delete_detail;

	/**
	 * Comma-joined names of every examine level, rebuilt for each response record; it feeds the
	 * examiner label and the substring check that decides whether the current user may approve.
	 */
	private String exnameString = "";

	private ExamineAdapter mExamineAdapter;
	/**
	 * levelList holds every examine level in server order; isReadList holds only the levels whose
	 * result is no longer 待审批, and only isReadList is shown in the list.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	private List<ExamineLevelInfo> isReadList = new ArrayList<ExamineLevelInfo>();

	private String applytype = "";		// 申请类型
	private String sendtype = "";		// 申请子类型
	private String begintime = "";		// 开始时间
	private String endtime = "";		// 结束时间
	private String contentString = "";	// 申请内容
	private String car_type = "";		// 用车类型
	private String meetRoom = "";		// 会议室
	private String title = "";	//自定义标题
	
	private String money = "";		//金额
	private String certificates = "";	//证照原件
	private String copy = "";	//证照复印
	private String scanning = "";	//扫描
	private String itemsinfo = "";		// 物品名称以及数量
	/**
	 * Filled from scanning, copy or certificates in that priority; only the 证照借用 type shows it
	 * together with license_name.
	 */
	private String changeString = ""; // 证照形式：扫描件、复印件或原件
	private String license_name = ""; //证照借用带显示名字

	
	private String applyId;
	/**
	 * Top-level examineUser of the application, compared with ICallApplication.realName in onClick
	 * to pick the dialog or the approval screen.
	 */
	private String examineUser;
	/**
	 * Result of the examine level whose examiner name equals the current user's realName; it stays
	 * null when no level matches, which keeps the approval entry hidden.
	 */
	private String current_status;

	private String filePath = "";
	private String fileName = "";
	
	private String expenses = "";//用款类型
	private String currency = "";//币种
	private String contract = "";//合同号
	private String rendered = "";//报账期
	private String payee = "";//收款单位
	private String account = "";//账号
	private String bank = "";//开户行
	
	/**
	 * Only passed through from the starting Intent to ApplyApprovalActivity; this screen does not
	 * otherwise read it.
	 */
	private boolean isFinanceActivity = false;
	
	/**
	 * Eight fixed picture slots filled by index from pathList; pictures beyond the eighth are not
	 * shown, and slots with no path keep their layout visibility.
	 */
	private ImageView[] imageViews = new ImageView[8];
	private List<String> pathList = new ArrayList<String>(); // 凭证图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply_process_details);
		// The id is also copied into the application-wide static apply_applyId, so it remains
		// reachable outside this activity.
		applyId = getIntent().getStringExtra("applyId");
		isFinanceActivity=getIntent().getBooleanExtra("isFinanceActivity", false);
		ICallApplication.apply_applyId = applyId;
		findView();

		// The request is asynchronous: the views stay in their layout defaults until mHandler
		// receives the response.
		getApplyDetail();
		
		//更新阅读状态
		Intent intent = getIntent();
		// Marks the stored message identified by the module and Id extras as read; this runs
		// whether or not the detail request succeeds.
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
		messageInfoSQLite.updateHasReadByMsgId(intent.getStringExtra("module") , intent.getStringExtra("Id"));
	}

	private void findView() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_apply_title_info = (TextView) findViewById(R.id.tv_apply_title_info);
		tv_apply_process_money = (TextView) findViewById(R.id.tv_apply_process_money);
		tv_apply_fujian = (TextView) findViewById(R.id.tv_apply_fujian);
		btn_examine_state = (Button) findViewById(R.id.btn_examine_state);
		btn_examine_stated = (Button) findViewById(R.id.btn_examine_stated);
		ll_no_tips = (RelativeLayout) findViewById(R.id.ll_no_tips);
		lv_shenpilie = (MyListView) findViewById(R.id.lv_shenpilie);
		iv_apply_process_details_headpic = (ImageView) findViewById(R.id.iv_apply_process_details_headpic);
		tv_apply_process_details_username = (TextView) findViewById(R.id.tv_apply_process_details_username);
		tv_apply_process_details_time = (TextView) findViewById(R.id.tv_apply_process_details_time);
		tv_apply_process_details_type = (TextView) findViewById(R.id.tv_apply_process_details_type);
		tv_apply_process_details_content = (TextView) findViewById(R.id.tv_apply_process_details_content);
		tv_apply_process_details_start_time = (TextView) findViewById(R.id.tv_apply_process_details_start_time);
		tv_apply_process_details_end_time = (TextView) findViewById(R.id.tv_apply_process_details_end_time);
		tev_examine_user = (TextView) findViewById(R.id.tev_examine_user);
		tv_use_type = (TextView) findViewById(R.id.tv_use_type);
		tv_bizhong = (TextView) findViewById(R.id.tv_bizhong);
		tv_hetonghao = (TextView) findViewById(R.id.tv_hetonghao);
		tv_baozhangqi = (TextView) findViewById(R.id.tv_baozhangqi);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		tv_zhanghu = (TextView) findViewById(R.id.tv_zhanghu);
		tv_kaihuhang = (TextView) findViewById(R.id.tv_kaihuhang);
		ll_apply_process_details_approval = (LinearLayout) findViewById(R.id.ll_apply_process_details_approval);
		ll_apply_process_pending_examine = (LinearLayout) findViewById(R.id.ll_apply_process_pending_examine);
		ll_apply_process_details_start_end_time = (LinearLayout) findViewById(R.id.ll_apply_process_details_start_end_time);
		ll_apply_title = (LinearLayout) findViewById(R.id.ll_apply_title);
		ll_apply_process_money = (LinearLayout) findViewById(R.id.ll_apply_process_money);
		ll_apply_fujian = (LinearLayout) findViewById(R.id.ll_apply_fujian);
		ll_noney_spent = (LinearLayout) findViewById(R.id.ll_noney_spent);
		imageViews[0] = (ImageView) findViewById(R.id.iv_images_1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_images_2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_images_3);
		imageViews[3] = (ImageView) findViewById(R.id.iv_images_4);
		imageViews[4] = (ImageView) findViewById(R.id.iv_images_5);
		imageViews[5] = (ImageView) findViewById(R.id.iv_images_6);
		imageViews[6] = (ImageView) findViewById(R.id.iv_images_7);
		imageViews[7] = (ImageView) findViewById(R.id.iv_images_8);
		btn_delete_detail=(ImageView) findViewById(R.id.btn_delete_detail);

		// The delete icon is bound and given a click listener but always hidden here, and onClick
		// has no branch for it.
		btn_delete_detail.setVisibility(View.GONE);
		title_name.setText("申请详情");

		ll_back.setOnClickListener(this);
		ll_apply_process_details_approval.setOnClickListener(this);
		btn_delete_detail.setOnClickListener(this);
	}
	
	/**
	 * 获取申请详情
	 */
	private boolean getApplyDetail(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "applyInfo");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("applyId", applyId);
		jsonMap.put("param", new JSONObject(paramMap));
		
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getApplyDetail, mHandler);
		
		return true;
	}
	
	/**
	 * Runs on the main thread, so it can touch views directly; it reacts only to the
	 * getApplyDetail reply, whose obj is the raw JSON response string.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(final Message msg) {
			if (msg.what == Constants.getApplyDetail) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					// Only errcode "0" is handled; any other code leaves the screen unchanged
					// without feedback.
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						// Each record first resets the accumulated lists and strings and then
						// overwrites the same views, so when the server returns several records
						// only the last one stays visible.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							itemsinfo = "";
							exnameString = "";
							pathList.clear();
							levelList.clear();
							isReadList.clear();

							examineUser = jsonObj.optString("examineUser");
							applytype = jsonObj.optString("type");
							sendtype = jsonObj.optString("applyType");
							begintime = jsonObj.optString("begin");
							endtime = jsonObj.optString("end");
							contentString = jsonObj.optString("content");
							filePath = jsonObj.optString("filePath");
							fileName = jsonObj.optString("fileName");
							car_type = jsonObj.optString("car");
							meetRoom = jsonObj.optString("meetRoom");
							title = jsonObj.optString("title");
							certificates = jsonObj.optString("certificates");
							copy = jsonObj.optString("copy");
							scanning = jsonObj.optString("scanning");
							money = jsonObj.optString("money");
							expenses = jsonObj.optString("expenses");
							currency = jsonObj.optString("currency");
							contract = jsonObj.optString("contract");
							rendered = jsonObj.optString("rendered");
							payee = jsonObj.optString("payee");
							account = jsonObj.optString("account");
							bank = jsonObj.optString("bank");
							// Priority is scanning, then copy, then the original: with scanning
							// "A" and copy "B", the type line shows "A 扫描件"; with both empty it
							// falls back to certificates and "原件".
							if(!TextUtils.isEmpty(scanning)){
								changeString = "扫描件";
								license_name = scanning;
							}else if(!TextUtils.isEmpty(copy)){
								changeString = "复印件";
								license_name = copy;
							}else{
								changeString = "原件";
								license_name = certificates;
							}
							tv_apply_process_details_username.setText(jsonObj.getString("name"));

							// Keeps the first 16 characters of applyTime, so the value must be at
							// least that long.
							tv_apply_process_details_time.setText(jsonObj
									.getString("applyTime").substring(0, 16));
							// Each item adds name+number+","; the trailing comma is cut and the
							// content appended. Items pen/2 and paper/5 with content "urgent" give
							// "pen2,paper5,urgent"; without items the text is just "urgent".
							if(jsonObj.has("items")){
								JSONArray itemArray = jsonObj.optJSONArray("items");
								if (itemArray.length() > 0) {
									for (int k = 0; k < itemArray.length(); k++) {
										JSONObject itemObject = (JSONObject) itemArray
												.get(k);
										itemsinfo += itemObject.getString("item")
												+ itemObject.getString("number")
												+ ",";
									}
									itemsinfo = itemsinfo.substring(0, itemsinfo.length() - 1);
								}
							}
							if (itemsinfo.equals("")) {
								itemsinfo += contentString;
							} else {
								itemsinfo += "," + contentString;
							}
							// The type decides which optional blocks appear: the time row is
							// hidden for 物品领用, 报销, resignation/confirmation, 其他 and 用款, while the
							// money, attachment, title and spending blocks are made visible only
							// by their own types.
							if (applytype.equals("物品领用")) {
								ll_apply_process_details_start_end_time.setVisibility(View.GONE);
								tv_apply_process_details_content
										.setText(itemsinfo);
								tv_apply_process_details_type.setText(applytype);
							} else if (applytype.equals("报销")) {
								ll_apply_process_details_start_end_time.setVisibility(View.GONE);
								ll_apply_process_money.setVisibility(View.VISIBLE);
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_type.setText(applytype + " " + sendtype);
								tv_apply_process_money.setText("金额:" + money);
							} else if (applytype.equals("请假")) {
								tv_apply_process_details_content.setText(contentString);
								tv_apply_process_details_start_time.setText(begintime);
								tv_apply_process_details_end_time.setText(endtime);
								tv_apply_process_details_type.setText(applytype + " " + sendtype);
							} else if (applytype.equals("离职申请")||applytype.equals("转正申请")) {
								tv_apply_process_details_content.setText(contentString);
								ll_apply_fujian.setVisibility(View.VISIBLE);
								ll_apply_process_details_start_end_time
										.setVisibility(View.GONE);
								tv_apply_process_details_type.setText(applytype);
								tv_apply_fujian.setText(fileName);
							} else if (applytype.equals("其他")) {
								ll_apply_title.setVisibility(View.VISIBLE);
								ll_apply_process_details_start_end_time
										.setVisibility(View.GONE);
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_type.setText(applytype);
								tv_apply_title_info.setText(title);
							} else if (applytype.equals("用车")) {
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_start_time
										.setText(begintime);
								tv_apply_process_details_end_time
										.setText(endtime);
								tv_apply_process_details_type.setText(applytype
										+ " " + car_type);
							} else if (applytype.equals("会议室")) {
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_start_time
										.setText(begintime);
								tv_apply_process_details_end_time
										.setText(endtime);
								tv_apply_process_details_type.setText(applytype
										+ " " + meetRoom);
							} else if (applytype.equals("证照借用")) {
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_start_time
										.setText(begintime);
								tv_apply_process_details_end_time
										.setText(endtime);
								tv_apply_process_details_type.setText(applytype
										+ " " + license_name + " " + changeString);
							}else if (applytype.equals("用款")) {
								ll_apply_process_details_start_end_time.setVisibility(View.GONE);
								ll_apply_process_money.setVisibility(View.VISIBLE);
								ll_noney_spent.setVisibility(View.VISIBLE);
								tv_apply_process_details_content.setText(contentString);
								tv_apply_process_details_type.setText(applytype + " " + sendtype);
								tv_apply_process_money.setText("金额:" + money);
								tv_use_type.setText(expenses);
								tv_bizhong.setText(currency);
								tv_hetonghao.setText(contract);
								// StringUtils.left keeps at most the first 10 characters of the
								// reporting period and leaves a shorter string whole.
								tv_baozhangqi.setText(StringUtils.left(rendered, 10));
								tv_unit_name.setText(payee);
								tv_zhanghu.setText(account);
								tv_kaihuhang.setText(bank);
							} else {
								tv_apply_process_details_content
										.setText(contentString);
								tv_apply_process_details_start_time
										.setText(begintime);
								tv_apply_process_details_end_time
										.setText(endtime);
								tv_apply_process_details_type.setText(applytype);
							}

							// An application still 待审批 shows the pending button; otherwise the
							// second button shows the final status text itself.
							if (jsonObj.getString("examine").equals("待审批")) {
								btn_examine_state.setVisibility(View.VISIBLE);
								btn_examine_stated.setVisibility(View.GONE);
							} else {
								btn_examine_state.setVisibility(View.GONE);
								btn_examine_stated.setVisibility(View.VISIBLE);
								btn_examine_stated.setText(jsonObj.getString("examine")
										.toString());
							}

							String headpathString = jsonObj.getString("head");
							// The head path is relative and is always prefixed with the fixed
							// server address before loading.
							Utils.displayImage(iv_apply_process_details_headpic, "http://oa.office-host.example/oa"+headpathString);

							if (jsonObj.has("picture")) {
								JSONArray picArray = jsonObj
										.optJSONArray("picture");
								for (int l = 0; l < picArray.length(); l++) {
									JSONObject picObject = picArray
											.getJSONObject(l);
									pathList.add(picObject
											.getString("applyPicture"));
								}
							}

							// The a < 8 bound keeps the index inside imageViews; empty paths are
							// skipped, and their slot keeps its layout visibility.
							for (int a = 0; a < pathList.size() && a < 8; a++) {
								if (!StringUtils.isEmpty(pathList.get(a))) {
									imageViews[a].setVisibility(View.VISIBLE);
									final String urlPath = pathList.get(a);
									if (!StringUtils.isEmpty(urlPath)) {
										String imagePath = "";
										// Paths that already carry the server prefix are used as
										// they are, so a full URL does not get the prefix twice.
										if (!urlPath.startsWith("http://oa.office-host.example/oa")){
											imagePath = "http://oa.office-host.example/oa" + urlPath;
										} else{
											imagePath = urlPath;
										}
										Utils.displayImage(imageViews[a], imagePath, listener);
										// A final copy is needed so that each click listener opens
										// its own picture rather than the last one in the loop.
										final String s = imagePath;
										imageViews[a].setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												viewImage(s);
											}
										});
									}
								}
							}


							// Without an examines array, the examiner label, the approval entry
							// and the history list all keep their previous or layout state.
							if(jsonObj.has("examines")){
								JSONArray jsonArrs = jsonObj.optJSONArray("examines");
								for (int j = 0; j < jsonArrs.length(); j++) {
									JSONObject jsonObjs = jsonArrs.getJSONObject(j);
									ExamineLevelInfo bean = new ExamineLevelInfo();
									
									if(jsonObjs.has("orderNum")){
										bean.setExamineOrder(jsonObjs.optInt("orderNum"));
									}
									if(jsonObjs.has("examineId")){
										bean.setExamineId(jsonObjs.optInt("examineId"));
									}
									if(jsonObjs.has("examineUser")){
										bean.setExamineName(jsonObjs.optString("examineUser"));
									}
									// Besides filling current_status, a match also writes this
									// level's examineId into the application-wide static field;
									// when several levels match, the last one wins.
									if(jsonObjs.optString("examineUser").equals(ICallApplication.realName)){
										ICallApplication.examineId = String.valueOf(jsonObjs.optInt("examineId"));
										current_status = jsonObjs.optString("examineResult");
									}
									if(jsonObjs.has("examineResult")){
										bean.setExamineResult(jsonObjs.optString("examineResult"));
									}
									if(jsonObjs.has("examHead")){
										bean.setExamineHeadPic(jsonObjs.optString("examHead"));
									}
									if(jsonObjs.has("examContent")){
										bean.setExamineContent(jsonObjs.optString("examContent"));
									}
									if(jsonObjs.has("state")){
										bean.setExamineState(jsonObjs.optString("state"));
									}
									if(jsonObjs.has("examTime")){
										bean.setExamineDate(jsonObjs.optString("examTime"));
									}

									levelList.add(bean);
									
									// A level joins the visible history only once its result
									// differs from 待审批, so pending levels appear only in the name
									// list.
									if(!bean.getExamineResult().equals("待审批")){
										isReadList.add(bean);
									}
								}
								for (int k = 0; k < levelList.size(); k++) {
									exnameString += levelList.get(k)
											.getExamineName() + ",";
								}
								// Removes the trailing comma, e.g. names Li and Wang give
								// "Li,Wang", and the label reads "examineUser(Li,Wang)"; with no
								// levels the label is left untouched.
								if (levelList.size() > 0) {
									exnameString = exnameString.substring(0,
											exnameString.length() - 1);
									tev_examine_user.setText(jsonObj.getString("examineUser")	+ "(" + exnameString + ")");
								}
								if(!jsonObj.getString("examine").equals("待审批")){
									ll_apply_process_details_approval.setVisibility(View.GONE);
								}else{
									// The entry is shown only while the whole application is
									// pending, the user's realName appears inside the joined names
									// (a substring match), and that user's own level is still 待审批.
									if(exnameString.contains(ICallApplication.realName) && "待审批".equals(current_status)){
										ll_apply_process_details_approval.setVisibility(View.VISIBLE);
									}else{
										ll_apply_process_details_approval.setVisibility(View.GONE);
									}
								}
								
								if(isReadList.size()>0){
									ll_no_tips.setVisibility(View.GONE);
									lv_shenpilie.setVisibility(View.VISIBLE);
									// A new adapter is built on each response over the same
									// isReadList object, so no notifyDataSetChanged call is
									// needed.
									mExamineAdapter = new ExamineAdapter(
											ApplyProcessDetailsActivity.this,
											isReadList);
									lv_shenpilie
											.setAdapter(mExamineAdapter);
								}else{
									ll_no_tips.setVisibility(View.VISIBLE);
									lv_shenpilie.setVisibility(View.GONE);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A missing required key such as name, applyTime, examine or head throws here,
					// which abandons the rest of that response's view updates.
					e.printStackTrace();
				}
			}
		};
	};

	@SuppressWarnings("static-access")
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == ll_apply_process_details_approval) {
			// Needs examineUser from a handled response; when it differs from the current realName
			// a reminder dialog sharing mHandler is shown instead of opening the approval screen.
			if(!examineUser.equals(ICallApplication.realName)){
				ApplyShenPiRemindDialog mApplyShenPiRemindDialog = new ApplyShenPiRemindDialog(ApplyProcessDetailsActivity.this, mHandler);
				mApplyShenPiRemindDialog.show();
			}else{
				Intent intent = new Intent();
				intent.setClass(this.context,
						ApplyApprovalActivity.class);
				intent.putExtra("applyId", applyId);
				// The approval screen gets the same applyId and finance flag this screen was
				// started with.
				intent.putExtra("isFinanceActivity", isFinanceActivity);
				startActivity(intent);
			}
		}
	}

	/**
	 * Read-only adapter over the list given at construction; it keeps a reference to that list, so
	 * later changes to it show up after a refresh.
	 */
	class ExamineAdapter extends BaseAdapter {

		private List<ExamineLevelInfo> list = null;
		private Context context;

		public ExamineAdapter(Context con, List<ExamineLevelInfo> mylists) {
			this.list = mylists;
			this.context = con;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Standard view recycling: a new row is inflated and its views are cached in a ViewHolder
		 * tag only when convertView is null, otherwise the cached holder is reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.workreport_examine_item, null);
				vh = new ViewHolder_Child_Item();
				vh.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				vh.tev_examine_username = (TextView) convertView
						.findViewById(R.id.tev_examine_username);
				vh.tv_shenpizhuangtai = (TextView) convertView
						.findViewById(R.id.tv_shenpizhuangtai);
				vh.tev_examine_time = (TextView) convertView
						.findViewById(R.id.tev_examine_time);
				vh.tev_examine_content = (TextView) convertView
						.findViewById(R.id.tev_examine_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder_Child_Item) convertView.getTag();
			}
			
			ExamineLevelInfo bean = list.get(position);
			Utils.displayImage(vh.img_head, "http://oa.office-host.example/oa"+bean.getExamineHeadPic());
			vh.tev_examine_username.setText(bean.getExamineName());
			// Only dates longer than 15 characters are trimmed to their first 16; shorter or empty
			// dates show blank, so substring never runs on a string that is too short.
			if(!StringUtils.isEmpty(bean.getExamineDate()) && StringUtils.length(bean.getExamineDate())>15){
				vh.tev_examine_time.setText(bean.getExamineDate().substring(0, 16));
			}else{
				vh.tev_examine_time.setText("");
			}
			vh.tv_shenpizhuangtai.setText(bean.getExamineResult());
			// A null comment is shown as empty text so that a recycled row does not keep the
			// previous row's comment.
			if(bean.getExamineContent()!=null){
				vh.tev_examine_content.setText(bean.getExamineContent());
			}else{
				vh.tev_examine_content.setText("");
			}
			
			return convertView;
		}

		/**
		 * Caches the five row views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		class ViewHolder_Child_Item {
			ImageView img_head;
			TextView tv_shenpizhuangtai;
			TextView tev_examine_username;
			TextView tev_examine_time;
			TextView tev_examine_content;
		}

	}
}
