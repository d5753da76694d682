/*
 * Drives a form for borrowing a licence as an original, a copy or a scan, and submits it as an
 * approval request. onCreate reads the preselected licence from the intent and builds one approver
 * slot per approval level, using the count cached in shared preferences (default 3). It then
 * refills those slots from the last saved approver list and asks the server for the current level
 * count. The submit button runs checkPara, which calls submitBids only when the form passes; both
 * server replies arrive on mHandler. Approver slots are filled through PersonalListActivity and
 * licence names through ApplyLicenseTypeActivity, and both return through onActivityResult.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.LicenceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 证照借用申请
 */
public class ApplyLicenseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_apply_license_username,	tv_apply_license_phonenumber;// 姓名,手机号
	private RadioButton	rb_apply_license_copy, rb_apply_license_scanning,rb_apply_license_original;// 复印件，扫描件，原件
	private LinearLayout ll_apply_license_copy,	ll_apply_license_scanning,ll_apply_license_original,ll_apply_license_time;
	private TextView tv_apply_license_copy,	tv_apply_license_scanning,tv_apply_license_original,tv_apply_license_start_time,tv_apply_license_end_time;
	private LinearLayout ll_apply_license_start_time, ll_apply_license_end_time;//开始时间，结束时间
	private EditText et_apply_license_content;// 说明用途
	private Button	btn_apply_license_submit;// 提交
	private ListView lv_examinelevel;//审批角色列表
	private ShenPiRenAdapter mShenPiRenAdapter;
	
	/**
	 * Number of approval levels, which is also the size of levelList; it starts from the cached
	 * "ExamineLevel" preference and is replaced by the server's count.
	 */
	private int maxcount;
	
	/**
	 * One entry per approval level with a 1-based examine order; index i is the slot shown at row
	 * i of lv_examinelevel, and an id of 0 or less means no approver is chosen.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	private MyProgressDialog myProgressDialog;
	/**
	 * Licence id sent as "licences"; it comes from the intent and is overwritten by every licence
	 * picked in onActivityResult.
	 */
	private long licenceId = 0;
	private String licenceName = "";
	private String licenceType = "";
	
	public static final int NOTICE_TYPE_SELECT = 65529;
	//复印件
	public static final int COPY_TYPE_SELECT = 65530;
	//扫描件
	public static final int SCANNING_TYPE_SELECT = 65531;
	//原件
	public static final int ORIGINAL_TYPE_SELECT = 65532;
	
	//审批人
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 65531;
	
	/**
	 * Handles both server replies on the main thread; any reply closes the progress dialog first.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if(myProgressDialog != null) {
        		myProgressDialog.dismiss();
        	}
        	if (msg.what == Constants.SUBMIT_BIDS) {
                // Clearing the in-flight marker before parsing lets submitBids run again even when
                // the reply is an error or malformed.
                mRequestCode = 0;
                String result = (String) msg.obj;  
                try {
                	JSONObject jsonObject = new JSONObject(result);  
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                    	Toast.makeText(ApplyLicenseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    	// Success closes the form; any other errcode keeps it open so the user can
                    	// send again.
                    	finish();
                    } else {
                    	Toast.makeText(ApplyLicenseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyLicenseActivity.this, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show(); 
				}
            } else if(msg.what == Constants.LEVEL_COUNT) {
            	String result = (String) msg.obj;  
                try {
                	JSONObject jsonObject = new JSONObject(result);  
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
						JSONObject jso = jsonObject.optJSONArray("value").getJSONObject(0);
						// The level count is read from the "name" field of the first element of
						// "value". Slots are rebuilt only when the count changed, and the rebuild
						// drops the approvers restored in onCreate; e.g. a cached 3 and a server 2
						// give two empty slots.
						if(maxcount != jso.optInt("name")){
							maxcount = jso.optInt("name");
							levelList.clear();
	                        //审批级别
							for(int i=0; i<maxcount; i++){
								ExamineLevelInfo examineLevelInfo = new ExamineLevelInfo();
								examineLevelInfo.setExamineOrder(i+1);
								levelList.add(examineLevelInfo);
							}
							mShenPiRenAdapter.setList(levelList);
						}
						// Caching the count lets the next onCreate build the right number of slots
						// before the reply arrives.
						mSharedPreferences.putInt("ExamineLevel", maxcount, true);
						// The row count may have changed, so the list height is recomputed.
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
                    } else {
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
		setContentView(R.layout.activity_apply_license);
		licenceId = getIntent().getLongExtra("licenceId", 0);
		licenceName = getIntent().getStringExtra("licenceName");
		licenceType = getIntent().getStringExtra("licenceType");
		findView();
		// Falls back to 3 levels until a server count has been cached.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
        //审批级别
		levelList.clear();
		for(int i=0; i<maxcount; i++){
			ExamineLevelInfo examineLevelInfo = new ExamineLevelInfo();
			examineLevelInfo.setExamineOrder(i+1);
			levelList.add(examineLevelInfo);
		}
		// On a fresh instance the field is still null, so the adapter is created here, attached,
		// and given mHandler.
		if(mShenPiRenAdapter != null){
			mShenPiRenAdapter.setList(levelList);
		}else{
			mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList, mHandler);
	        lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}
		try {
			// Restores the approvers saved by the previous submission, stored as
			// {"examineList":[{"Id","Name"},...]}; entries fill slots from index 0, and any
			// entries beyond maxcount are dropped.
			String jsonLevelList = mSharedPreferences.getString("APPLY_LICENSE_PEOPLE_LIST", "");
			if(!StringUtils.isEmpty(jsonLevelList)){
				JSONObject jsonObj = new JSONObject(jsonLevelList);
				JSONArray jsonArr = jsonObj.optJSONArray("examineList");
				int nSize = jsonArr.length();
				for(int i = 0; i < nSize && i < maxcount; i++){
					JSONObject jso = jsonArr.getJSONObject(i);
					ExamineLevelInfo info = levelList.get(i);
					info.setExamineUserId(jso.optLong("Id"));
					info.setExamineName(jso.optString("Name"));
					levelList.set(i, info);
				}
				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		// The level count is requested last, so a differing server count rebuilds the slots
		// restored above.
		levelcount();
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_apply_license_username = (TextView) findViewById(R.id.tv_apply_license_username);
		tv_apply_license_phonenumber = (TextView) findViewById(R.id.tv_apply_license_phonenumber);
		rb_apply_license_copy = (RadioButton) findViewById(R.id.rb_apply_license_copy);
		rb_apply_license_scanning = (RadioButton) findViewById(R.id.rb_apply_license_scanning);
		rb_apply_license_original = (RadioButton) findViewById(R.id.rb_apply_license_original);
		ll_apply_license_copy = (LinearLayout) findViewById(R.id.ll_apply_license_copy);
		ll_apply_license_scanning = (LinearLayout) findViewById(R.id.ll_apply_license_scanning);
		ll_apply_license_original = (LinearLayout) findViewById(R.id.ll_apply_license_original);
		ll_apply_license_time = (LinearLayout) findViewById(R.id.ll_apply_license_time);
		tv_apply_license_copy = (TextView) findViewById(R.id.tv_apply_license_copy);
		tv_apply_license_scanning = (TextView) findViewById(R.id.tv_apply_license_scanning);
		tv_apply_license_original = (TextView) findViewById(R.id.tv_apply_license_original);
		ll_apply_license_start_time = (LinearLayout) findViewById(R.id.ll_apply_license_start_time);
		ll_apply_license_end_time = (LinearLayout) findViewById(R.id.ll_apply_license_end_time);
		tv_apply_license_start_time = (TextView) findViewById(R.id.tv_apply_license_start_time);
		tv_apply_license_end_time = (TextView) findViewById(R.id.tv_apply_license_end_time);
		et_apply_license_content = (EditText) findViewById(R.id.et_apply_license_content);
		btn_apply_license_submit = (Button) findViewById(R.id.btn_apply_license_submit);
		lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);
		
		title_name.setText("证照借用申请");
		
		ll_back.setOnClickListener(this);
		rb_apply_license_copy.setOnClickListener(this);
		rb_apply_license_scanning.setOnClickListener(this);
		rb_apply_license_original.setOnClickListener(this);
		ll_apply_license_copy.setOnClickListener(this);
		ll_apply_license_scanning.setOnClickListener(this);
		ll_apply_license_original.setOnClickListener(this);
		ll_apply_license_start_time.setOnClickListener(this);
		ll_apply_license_end_time.setOnClickListener(this);
		
		// Submit goes through checkPara, which sends only when validation passes.
		btn_apply_license_submit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View arg0) {
				checkPara();
			}
		});
		
		tv_apply_license_username.setText(ICallApplication.OA_USER_REAL_NAME);
		// Shows at most the last 11 characters of the login name; e.g. "sh13812345678" (13 chars)
		// gives substring(2, 13) = "13812345678", and shorter names are shown whole.
		tv_apply_license_phonenumber.setText(StringUtils.substring(ICallApplication.OA_USERNAME, 
				Math.max(0, ICallApplication.OA_USERNAME.length() - 11), ICallApplication.OA_USERNAME.length()));
		// Preselects the radio button and name field that match the licence type passed in; only
		// an original shows the borrowing-time row. Any other type leaves all three radios
		// unchecked.
		if(StringUtils.equals(licenceType, "原件")){
			rb_apply_license_original.setChecked(true);
			tv_apply_license_original.setText(licenceName);
			ll_apply_license_time.setVisibility(View.VISIBLE);
		}else if(StringUtils.equals(licenceType, "复印件")){
			rb_apply_license_copy.setChecked(true);
			tv_apply_license_copy.setText(licenceName);
			ll_apply_license_time.setVisibility(View.GONE);
		}else if(StringUtils.equals(licenceType, "扫描件")){
			rb_apply_license_scanning.setChecked(true);
			tv_apply_license_scanning.setText(licenceName);
			ll_apply_license_time.setVisibility(View.GONE);
		}
		
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ApplyLicenseActivity.this, PersonalListActivity.class);
				
				// Encodes the clicked row in the select type, e.g. row 2 gives 65533;
				// onActivityResult subtracts the same base from resultCode to find the slot.
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE + postion);
				
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				
				// Passes the slot's current approver under "SelectPersonal" as an id only, which
				// is 0 when the slot is empty.
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) lSelectPersonal);
		        intent.putExtras(bundle);
		        intent.putExtra("onlyOne", true);
		        // Request code 1 matches none of the three licence request codes, so the reply
		        // lands in the approver branch of onActivityResult.
		        startActivityForResult(intent, 1);
			}
		});
		
	}
	
	/**
     * 提交证照借用申请
     */
	private boolean submitBids(){
		// mRequestCode stays SUBMIT_BIDS from sending until mHandler receives the reply, so a
		// second tap in between only shows a toast.
		if (mRequestCode != Constants.SUBMIT_BIDS) {
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();

	    	Map<String,Object> jsonMap = new HashMap<String, Object>();
	    	jsonMap.put("action", "apply");
	    	jsonMap.put("method", "addApply");
	    	jsonMap.put("username", ICallApplication.OA_USERNAME);
	    	jsonMap.put("key", ICallApplication.OA_KEY);
	    	HashMap<String,String> paramMap = new HashMap<String,String>();
	    	paramMap.put("userId", ICallApplication.oaloginID);
	    	paramMap.put("applyType", "6");
	    	paramMap.put("image", "");
	    	// Only an original uses the picked times. Copies and scans get a one-day window
	    	// starting ten minutes from now, e.g. at 09:00 begin is 09:10 today and end is 09:10
	    	// tomorrow, both formatted as yyyy-MM-dd HH:mm.
	    	if(rb_apply_license_original.isChecked()) {
	    		paramMap.put("begin", tv_apply_license_start_time.getText().toString());
		    	paramMap.put("end", tv_apply_license_end_time.getText().toString());
	    	}else {
	    		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    		Date now1 = new Date();
	    		Date now = new Date(now1.getTime()+10*60*1000);
	    		Date now2 = new Date(now.getTime()+1*24*60*60*1000);
	    		paramMap.put("begin", s.format(now));
		    	paramMap.put("end", s.format(now2));
	    	}
	    	
	    	// All three name fields are sent as they stand, because switching the radio does not
	    	// clear the other two.
	    	paramMap.put("certificates", tv_apply_license_original.getText().toString());
	    	paramMap.put("copy", tv_apply_license_copy.getText().toString());
	    	paramMap.put("scanning", tv_apply_license_scanning.getText().toString());
	    	paramMap.put("licences", String.valueOf(licenceId));
	    	paramMap.put("content", et_apply_license_content.getText().toString());
	    	String examine = "";
			// Joins the ids of filled slots in level order with commas and strips the final comma,
			// e.g. ids 12, 0, 34 give "12,34". checkPara has already required the first slot
			// before calling here, so the string is not empty.
			for(int i=0;i<levelList.size();i++){
				if(levelList.get(i).getExamineUserId() > 0){
					examine = examine + levelList.get(i).getExamineUserId() + ",";
				}
			}
			examine = examine.substring(0, examine.length() - 1);
			paramMap.put("examine", examine);
	    	jsonMap.put("param", new JSONObject(paramMap));
	    	
	    	JSONObject signJson = new JSONObject(jsonMap);
			// Sends the request; the reply comes back to mHandler with what = SUBMIT_BIDS.
			HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);
			mRequestCode = Constants.SUBMIT_BIDS;
			// Saves the chosen approvers for the next form. Empty slots are skipped, so the saved
			// list is compacted: approvers at levels 1 and 3 are restored to levels 1 and 2.
			try {
				JSONObject objectToSave = new JSONObject();
				JSONArray jsonExamineArray = new JSONArray();
				HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
				for(int i = 0; i < levelList.size(); i++){
					if(levelList.get(i).getExamineUserId() > 0){
						paramExamineMap.put("Id", levelList.get(i).getExamineUserId()); 
						paramExamineMap.put("Name", levelList.get(i).getExamineName()); 
						
						jsonExamineArray.put(new JSONObject(paramExamineMap)); 
					}
				}
				objectToSave.put("examineList", jsonExamineArray); 
				String jsonStr = objectToSave.toString();
				mSharedPreferences.putString("APPLY_LICENSE_PEOPLE_LIST", jsonStr, true);
			} catch (Exception e) {
			}
			return true;
        } else {
        	Toast.makeText(context, "当前证照申请正在提交中，请稍后", Toast.LENGTH_SHORT).show();
        	return false;
        }
	}
	
    
	/**
     * 获取审批级别数量
     */
	private void levelcount(){
		// Asks the server for this user's number of approval levels; the reply is handled in
		// mHandler under LEVEL_COUNT.
		Map<String,Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
    	todaySignMap.put("username", ICallApplication.OA_USERNAME);
    	todaySignMap.put("key", ICallApplication.OA_KEY);
    	HashMap<String,String> paramMap = new HashMap<String,String>();
    	paramMap.put("userId", ICallApplication.oaloginID);
    	todaySignMap.put("param", new JSONObject(paramMap));
    	JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
	}
	
	/**
	 * Validates the form in order, shows a toast for the first failure, and calls submitBids only
	 * when every check passes. It returns true only when it submitted, and the click listener
	 * ignores the result.
	 */
	private boolean checkPara() {
		boolean bad = false;
		//原件
		String certificates = tv_apply_license_original.getText().toString();
		//复印件
		String copy = tv_apply_license_copy.getText().toString();
		//扫描件
		String scanning = tv_apply_license_scanning.getText().toString();
		// At least one licence name must be filled, whichever radio is checked.
		if(TextUtils.isEmpty(certificates) && TextUtils.isEmpty(copy) && TextUtils.isEmpty(scanning)) {
			Toast.makeText(this, "您尚未选择“证照类型”，请选择！", Toast.LENGTH_SHORT).show();
		}else {
			// Times are required only for an original. Both are parsed as yyyy-MM-dd HH:mm, and
			// the end must be strictly after the start, so a start and end of 10:00 are rejected.
			if(rb_apply_license_original.isChecked()) {
				String startString = tv_apply_license_start_time.getText().toString();
				if(TextUtils.isEmpty(startString)) {
					Toast.makeText(this, "您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
					return false;
				}
				
				String endString = tv_apply_license_end_time.getText().toString();
				if(TextUtils.isEmpty(endString)) {
					Toast.makeText(this, "您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
					return false;
				}
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				try {
				    c1.setTime(df.parse(tv_apply_license_start_time.getText().toString()));
				    c2.setTime(df.parse(tv_apply_license_end_time.getText().toString()));
				} catch (ParseException e) {
				    e.printStackTrace();
				}
				int result = c1.compareTo(c2);
				if(result > 0 || result == 0) {
					Toast.makeText(this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
				
			// A purpose and a first-level approver are required; later levels may stay empty.
			String contentString = et_apply_license_content.getText().toString();
			if(TextUtils.isEmpty(contentString)) {
				Toast.makeText(this, "您尚未说明用途，请填写！", Toast.LENGTH_SHORT).show();
				bad = false;
			}else if (levelList.get(0).getExamineUserId() < 1) {
				Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
				bad = false;
			} else {
				bad = true;
				submitBids();
			}
		}
		return bad;
	}

	@Override
	public void onClick(View view) {
		if(view == ll_back) {//返回
			finish();
		}else if(view == rb_apply_license_copy) {//复印件radio
			ll_apply_license_time.setVisibility(View.GONE);
			rb_apply_license_copy.setChecked(true);
			rb_apply_license_scanning.setChecked(false);
			rb_apply_license_original.setChecked(false);
		}else if(view == rb_apply_license_scanning) {//扫描件
			ll_apply_license_time.setVisibility(View.GONE);
			rb_apply_license_copy.setChecked(false);
			rb_apply_license_scanning.setChecked(true);
			rb_apply_license_original.setChecked(false);
		}else if(view == rb_apply_license_original) {//原件
			ll_apply_license_time.setVisibility(View.VISIBLE);
			rb_apply_license_copy.setChecked(false);
			rb_apply_license_scanning.setChecked(false);
			rb_apply_license_original.setChecked(true);
		}else if(view == ll_apply_license_copy) {//复印件
			if(rb_apply_license_copy.isChecked()) {//已经选中复印件
				Intent intent = new Intent();
				intent.setClass(this, ApplyLicenseTypeActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, COPY_TYPE_SELECT);
			}else {//提示先选择复印件
				Toast.makeText(this, "请先选中复印件", Toast.LENGTH_SHORT).show();
			}
		}else if(view == ll_apply_license_scanning) {//扫描件
			if(rb_apply_license_scanning.isChecked()) {//已经选中扫描件
				Intent intent = new Intent();
				intent.setClass(this, ApplyLicenseTypeActivity.class);
				intent.putExtra("type", "2");
				startActivityForResult(intent, SCANNING_TYPE_SELECT);
			}else {//提示先选择扫描件
				Toast.makeText(this, "请先选中扫描件", Toast.LENGTH_SHORT).show();
			}
		}else if(view == ll_apply_license_original) {//原件
			if(rb_apply_license_original.isChecked()) {//已经选中原件
				Intent intent = new Intent();
				intent.setClass(this, ApplyLicenseTypeActivity.class);
				intent.putExtra("type", "0");
				startActivityForResult(intent, ORIGINAL_TYPE_SELECT);
			}else {//提示先选择原件
				Toast.makeText(this, "请先选中原件", Toast.LENGTH_SHORT).show();
			}
		}else if(view == ll_apply_license_start_time) {//开始时间
			// The date dialog is seeded with the current text and given the same TextView to write
			// into.
			String startTime = tv_apply_license_start_time.getText().toString(); 
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_license_start_time);
		}else if(view == ll_apply_license_end_time) {//结束时间
			String endTime = tv_apply_license_end_time.getText().toString(); 
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, endTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_license_end_time);
		}
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Licence replies need RESULT_OK and carry a LicenceInfo under "selectItem"; its name goes
        // to the matching field and its id replaces licenceId.
        if (requestCode == COPY_TYPE_SELECT && resultCode==Activity.RESULT_OK) {
        	Bundle b = data.getExtras();
        	LicenceInfo bean= (LicenceInfo) b.getSerializable("selectItem");
        	
        	tv_apply_license_copy.setText(bean.getLicence_name());
        	licenceId = bean.getLicence_id();
		}else if (requestCode == SCANNING_TYPE_SELECT && resultCode==Activity.RESULT_OK) {
			Bundle b = data.getExtras();  //data为B中回传的Intent
			LicenceInfo bean= (LicenceInfo) b.getSerializable("selectItem");
			
			tv_apply_license_scanning.setText(bean.getLicence_name());
			licenceId = bean.getLicence_id();
		}else if (requestCode == ORIGINAL_TYPE_SELECT && resultCode==Activity.RESULT_OK) {
			Bundle b = data.getExtras();  //data为B中回传的Intent
			LicenceInfo bean= (LicenceInfo) b.getSerializable("selectItem");
			
			tv_apply_license_original.setText(bean.getLicence_name());
			licenceId = bean.getLicence_id();
		} else if (data != null) {
			List<PeopleListBean> ExaminePeopleList = 
	        		data.getExtras().getParcelableArrayList("Personal");
			if(ExaminePeopleList != null && ExaminePeopleList.size() >= 1){
				// A pick must be exactly one person who is not the current user and not already in
				// another slot; picking the same person again for the same slot is allowed.
				if(ExaminePeopleList.size() > 1){
					Toast.makeText(ApplyLicenseActivity.this, "审核人唯一", Toast.LENGTH_SHORT).show();
	        	}else{
	        		if(ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)){
	        			Toast.makeText(ApplyLicenseActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
	        		}else{
	        			// Recovers the slot from resultCode, e.g. 65533 minus 65531 gives slot 2.
	        			int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE; 
	        			for(int i=0;i<levelList.size();i++){
		        			if(i != position && levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()){
		        				Toast.makeText(ApplyLicenseActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
		        				return;
		        			}
		        		}
	        			levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
						levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
	        			mShenPiRenAdapter.notifyDataSetChanged();
	        		}
	        	}
			}else{
				// A null or empty list clears the slot.
				int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE; 
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			}
        } 
    }

}
