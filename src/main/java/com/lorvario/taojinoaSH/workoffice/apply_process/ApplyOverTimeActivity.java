/*
 * Collects an overtime request (start time, end time, content and an ordered chain of approvers)
 * and posts it to the OA server. onCreate builds one empty approver slot per level count stored in
 * preferences, fills them from the approvers saved by the last submission, then asks the server
 * for the current level count; the shared mHandler rebuilds the slots if that count differs.
 * Tapping a slot opens PersonalListActivity, and onActivityResult writes the chosen person into
 * the slot recovered from the result code. The submit button runs checkPara, which validates the
 * form and joins the approver ids before submitBids sends them and saves the approvers for next
 * time.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOverTimeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back,ll_apply_overtime_start_time,ll_apply_overtime_end_time;
	private TextView title_name,tv_apply_overtime_start_time_result, tv_apply_overtime_end_time_result;
	private EditText et_apply_overtime_content;
	private Button btn_apply_overtime_submit;
	public static final int PEOPLE_TYPE_SELECT = 200201; //人员类型
	public static final int overtime_TYPE_SELECT = 100201;//加班等级
	public static final int NOTICE_TYPE_SELECT = 100102;
	private ShenPiRenAdapter mShenPiRenAdapter;
	/**
	 * One entry per approval level, where index i holds examine order i+1; the adapter renders it,
	 * and onActivityResult and checkPara read and edit it in place.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	private ListView lv_examinelevel;	
	/**
	 * Base of the PersonalSelectType extra: the clicked row position is added to it (row 2 sends
	 * 100106), and onActivityResult subtracts it from the result code to get the row back.
	 */
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 100104;//审核人
	/**
	 * Number of approval levels, first read from the "ExamineLevel" preference and then replaced
	 * by the server's getExamineLevel reply.
	 */
	private int maxcount;
	/**
	 * Comma-joined approver ids built by checkPara and sent by submitBids as the "examine"
	 * parameter.
	 */
	private String useridString="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_overtime);
		findView();
		// Falls back to 3 levels when nothing is stored yet; the LEVEL_COUNT reply in mHandler
		// overwrites this preference.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
		levelList.clear();
		// Slots are numbered from 1, so maxcount 3 gives orders 1, 2 and 3, each with no approver
		// yet.
		for (int i = 0; i < maxcount; i++) {		
			ExamineLevelInfo ExamineLevelInfo =  new ExamineLevelInfo();
			ExamineLevelInfo.setExamineOrder(i+1);
			levelList.add(ExamineLevelInfo);
		}
		
		// On a fresh onCreate the adapter field is still null, so the else branch creates it,
		// handing it mHandler.
		if(mShenPiRenAdapter!=null){
			mShenPiRenAdapter.setList(levelList);
		}else{
			mShenPiRenAdapter = new ShenPiRenAdapter(context,levelList,mHandler);
			lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}	
		try {
			// Restores approvers saved by submitBids; only the first maxcount entries are used.
			// Because submitBids saves only slots that have an id, entries come back packed:
			// approvers saved from slots 1 and 3 return in slots 1 and 2.
			String jsonLevelList = mSharedPreferences.getString("APPLY_OVER_TIME_PEOPLE_LIST", "");
			if (!StringUtils.isEmpty(jsonLevelList)) {
				JSONObject json = new JSONObject(jsonLevelList);
				JSONArray jsonArr = json.optJSONArray("examineList");
				int nSize = jsonArr.length();
				for (int i = 0; i <nSize; i++) {
					if(i<maxcount){
						JSONObject jso = jsonArr.getJSONObject(i);
						ExamineLevelInfo info = levelList.get(i);
						info.setExamineUserId(jso.optLong("Id"));
						info.setExamineName(jso.optString("Name"));
						levelList.set(i, info);						
					}
				}
				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sizes the list to fit all its rows after the slots are filled.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);	
		// The level count request is asynchronous; its reply is handled under
		// Constants.LEVEL_COUNT in mHandler.
		levelcount();	
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("加班申请");
		ll_apply_overtime_start_time = (LinearLayout) findViewById(R.id.ll_apply_overtime_start_time);
		ll_apply_overtime_end_time = (LinearLayout) findViewById(R.id.ll_apply_overtime_end_time);
		tv_apply_overtime_start_time_result = (TextView) findViewById(R.id.tv_apply_overtime_start_time_result);		
		tv_apply_overtime_end_time_result = (TextView) findViewById(R.id.tv_apply_overtime_end_time_result);
		et_apply_overtime_content = (EditText) findViewById(R.id.et_apply_overtime_content);
		btn_apply_overtime_submit = (Button) findViewById(R.id.btn_apply_overtime_submit);	
		lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);
		ll_back.setOnClickListener(this);
		ll_apply_overtime_start_time.setOnClickListener(this);
		ll_apply_overtime_end_time.setOnClickListener(this);
		// Submission goes through checkPara, which sends only when every check passes.
		btn_apply_overtime_submit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View view) {
				checkPara();
			}
		});
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {				
				// Opens the person picker for the tapped slot, passing the slot's current approver
				// id as "SelectPersonal" and "onlyOne" true; the slot index travels in
				// PersonalSelectType.
				Intent intent = new Intent();
				intent.setClass(ApplyOverTimeActivity.this,PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE+postion);
				
				List<PeopleListBean> lSelectPersonal = new java.util.ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();				
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);   
				
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal",
						(ArrayList<PeopleListBean>) lSelectPersonal); 
				intent.putExtras(bundle);

				intent.putExtra("onlyOne", true);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * 提交申请的方法  加班申请addApply
	 */
	private boolean  submitBids() {
		// Request envelope: action and method, the OA credentials, and a "param" object. The
		// overtime times are sent as the displayed texts, in the yyyy-MM-dd HH:mm form checkPara
		// parsed.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType","2");
		paramMap.put("image", "");		
		paramMap.put("begin", "");
		paramMap.put("end", "");
		paramMap.put("overTimes",tv_apply_overtime_start_time_result.getText().toString());
		paramMap.put("overTimee",tv_apply_overtime_end_time_result.getText().toString());
		paramMap.put("content", et_apply_overtime_content.getText().toString());
		
		paramMap.put("examine", useridString);
	
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);		
		// The reply arrives later under Constants.SUBMIT_BIDS, so the approvers below are saved
		// whether or not the server accepts the request.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);		
		// 保存
		try {
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonExamineArray = new JSONArray();
			
			HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
			
			// Only slots with an id above 0 are saved, in slot order, as Id/Name objects under
			// "examineList", the form onCreate reads back.
			for (int i = 0; i < levelList.size(); i++) {
				if(levelList.get(i).getExamineUserId()>0){
					paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
					paramExamineMap.put("Name", levelList.get(i).getExamineName());
					jsonExamineArray.put(new JSONObject(paramExamineMap));
				}
			}		
			objectToSave.put("examineList", jsonExamineArray);
			String jsonStr = objectToSave.toString();
			mSharedPreferences.putString("APPLY_OVER_TIME_PEOPLE_LIST", jsonStr,true);
			return true;
		} catch (Exception e) {
			
		}
		// Both paths return true; checkPara does not use the result.
		return true;	
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Submit reply: errcode "0" shows errmsg, opens ApplyProcessMainActivity and closes
			// this screen; any other code shows errmsg and leaves the form for another try; a
			// reply that is not valid JSON tells the user to check the apply list.
			if (msg.what == Constants.SUBMIT_BIDS) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(ApplyOverTimeActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(ApplyOverTimeActivity.this, ApplyProcessMainActivity.class);			
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(ApplyOverTimeActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyOverTimeActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what ==Constants.LEVEL_COUNT){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");				
						JSONObject jso =jsonArr.getJSONObject(0);
						if(maxcount!=jso.optInt("name")){
							maxcount = jso.optInt("name");
							levelList.clear();
							for (int i = 0; i < maxcount; i++) {		
								ExamineLevelInfo ExamineLevelInfo =  new ExamineLevelInfo();
								ExamineLevelInfo.setExamineOrder(i+1);
								levelList.add(ExamineLevelInfo);
							}
							mShenPiRenAdapter.setList(levelList);
						}							
						mSharedPreferences.putInt("ExamineLevel", maxcount,true);
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Asks for the number of approval levels with the same envelope as the submit request, via
	 * OAGetMethod.
	 */
	private void levelcount(){
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
	}
	/**
	 * 核实信息是否填写完整
	 */
	private boolean checkPara() {
		// 开始时间
		String startString = tv_apply_overtime_start_time_result.getText()
				.toString();
		// Fields are checked in order; the first empty one shows a toast and stops without
		// submitting.
		if (TextUtils.isEmpty(startString)) {
			Toast.makeText(ApplyOverTimeActivity.this,
					"您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 结束时间
		String endString = tv_apply_overtime_end_time_result.getText().toString();
		if (TextUtils.isEmpty(endString)) {
			Toast.makeText(ApplyOverTimeActivity.this,
					"您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// 内容
		String contentString = et_apply_overtime_content.getText().toString();
		if (TextUtils.isEmpty(contentString)) {
			Toast.makeText(ApplyOverTimeActivity.this,
					"您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		//判断加班的开始时间、结束时间大小
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// If a text fails to parse, the error is only printed and that Calendar keeps the time
		// getInstance gave it, which the comparison then uses.
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(tv_apply_overtime_start_time_result.getText().toString()));
			c2.setTime(df.parse(tv_apply_overtime_end_time_result.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int result = c1.compareTo(c2);
		// An end equal to or before the start is rejected, e.g. start 18:00 and end 18:00 on the
		// same day.
		if(result>0||result==0){
			Toast.makeText(ApplyOverTimeActivity.this,
					"结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The first slot must have an approver; later slots are optional and skipped when empty.
		// Slot ids 12, 0, 34 build "12,34,", and the substring drops the trailing comma, which
		// always exists here because slot 0 contributed one.
		if(levelList.get(0).getExamineUserId()>=1){
			useridString = "";
			for(int i=0;i<levelList.size();i++){
				if(levelList.get(i).getExamineUserId()>0){
					useridString = useridString + levelList.get(i).getExamineUserId() + ",";
				}
			}
			useridString = useridString.substring(0, useridString.length()-1);
			
		}else{
			Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Reached only after every check has passed.
		submitBids();
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
		if(v==ll_apply_overtime_start_time){
			String startTime = tv_apply_overtime_start_time_result
					.getText().toString();
			// The picker starts from the current text and writes the chosen value back into the
			// same TextView.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ApplyOverTimeActivity.this, startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_overtime_start_time_result);
		}
		if(v==ll_apply_overtime_end_time){
			String endTime = tv_apply_overtime_end_time_result.getText()
					.toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ApplyOverTimeActivity.this, endTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_overtime_end_time_result);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no data comes back, every slot stays as it was.
		if (data != null) {
			
			List<PeopleListBean> ExaminePeopleList = data.getExtras()
					.getParcelableArrayList("Personal");
			// One chosen person is accepted only if their real name differs from the logged-in
			// user's and their id is not already in another slot; choosing more than one is
			// refused.
			if (ExaminePeopleList != null && ExaminePeopleList.size() >= 1) {// 选择审核人				
				if(ExaminePeopleList.size()>1){
					Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();
				}else{
					if(!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)){
						// Recovers the slot index encoded into PersonalSelectType when the picker
						// was opened.
						int position = resultCode-PERSONAL_SELECT_TYPE_EXAMINE;
						
							for(int i=0;i<levelList.size();i++){
								if(i!=position&&levelList.get(i).getExamineUserId()==ExaminePeopleList.get(0).getId()){
									Toast.makeText(this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
							levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
							mShenPiRenAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				// An empty or missing list clears the slot, setting its name to "" and its id to
				// 0.
				int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0L);
				mShenPiRenAdapter.notifyDataSetChanged();					
			}
		}
	}
}
