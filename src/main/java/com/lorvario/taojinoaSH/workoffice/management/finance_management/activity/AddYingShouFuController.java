/*
 * Holds the state and actions behind AddYingShouFuActivity: the chosen related project, the chosen
 * people and the manager built from them. The activity constructs it and calls onCreate to
 * allocate the people list. Taps are routed to submit and the two select methods, and picker
 * results come back through the setters. submit checks the required text boxes, then posts a
 * finance addPay request whose reply goes to the activity's handler. onDestroy drops the activity
 * reference, so no method that touches the activity may run afterwards.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetManager;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.RelatedProject;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddYingShouFuController implements AddYingShouFuImpl{
	
	/**
	 * Request codes for the two pickers. The manager request code and the result code the people
	 * picker returns share one value, and the activity reads all three directly.
	 */
	final int REQUEST_SELECTE_RELATED_PROJECT = 0x0090;
	final int REQUEST_SELECTE_MANAGER = 0x0091;
	final int RESULT_SELECTE_MANAGER = 0x0091;
	private AddYingShouFuActivity activity;
	private RelatedProject project;
	private ArrayList<PeopleListBean> mCCPeopleList;
	private PayAndGetManager manager;
	public AddYingShouFuController(AddYingShouFuActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list is made here rather than in the constructor, so onCreate must run before
		// selectProjectManager hands the list to the picker.
		mCCPeopleList = new ArrayList<PeopleListBean>();
	}

	@Override
	public void onDestroy() {
		activity = null;
		mCCPeopleList.clear();
	}
	
	
	
	public RelatedProject getProject() {
		return project;
	}
	public void setProject(RelatedProject project) {
		this.project = project;
	}
	
	public PayAndGetManager getManager() {
		return manager;
	}
	public void setManager(PayAndGetManager manager) {
		this.manager = manager;
	}
	
	public List<PeopleListBean> getmCCPeopleList() {
		return mCCPeopleList;
	}
	/**
	 * Replaces the list with the one the picker returned rather than merging into it.
	 */
	public void setmCCPeopleList(ArrayList<PeopleListBean> mCCPeopleList) {
		this.mCCPeopleList = mCCPeopleList;
	}
	
	/**
	 * Checks the required fields in the order 0, 1, 2, 4, 5, 6 and stops at the first empty one
	 * with its toast. Fields 3 (companyName) and 7 (content) may be blank, and only emptiness is
	 * checked, not whether an amount is a number.
	 */
	private boolean checkParams(){
		if(TextUtils.isEmpty(activity.getEditTextByIndex(0).getText().toString())){
			Toast.makeText(activity, "请输入科目名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(activity.getEditTextByIndex(1).getText().toString())){
			Toast.makeText(activity, "请输入付款人姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(activity.getEditTextByIndex(2).getText().toString())){
			Toast.makeText(activity, "请输入联系方式", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(activity.getEditTextByIndex(4).getText().toString())){
			Toast.makeText(activity, "请输入合同全款", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(activity.getEditTextByIndex(5).getText().toString())){
			Toast.makeText(activity, "请输入应收应付金额", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(activity.getEditTextByIndex(6).getText().toString())){
			Toast.makeText(activity, "请输入已收已付金额", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	@Override
	public void submit() {
		if(checkParams())httpRequest();
	}
	
	private void httpRequest(){
		// The dialog shown here is dismissed by the activity's handler when the reply arrives.
		activity.getProgressDialog().show();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name", activity.getEditTextByIndex(0).getText().toString());
		paramMap.put("payUserName", activity.getEditTextByIndex(1).getText().toString());
		paramMap.put("tel", activity.getEditTextByIndex(2).getText().toString());
		paramMap.put("allMoney", activity.getEditTextByIndex(4).getText().toString());
		paramMap.put("payMoney", activity.getEditTextByIndex(5).getText().toString());
		paramMap.put("alreadyPay", activity.getEditTextByIndex(6).getText().toString());
		paramMap.put("pay", activity.getPayType());//1：付款data
		paramMap.put("companyName", activity.getEditTextByIndex(3).getText().toString());
		// projectId/projectName and managersName/managersId are added only once a project or a
		// manager has been set.
		if(project!=null){
			paramMap.put("projectId", project.getId());
			paramMap.put("projectName", project.getName());
		}
		if(manager!=null){
			paramMap.put("managersName", manager.getName());
			paramMap.put("managersId", manager.getId());
		}
		paramMap.put("content", activity.getEditTextByIndex(7).getText().toString());
		// The request nests the form under param beside the common fields, for example
		// {"action":"finance","method":"addPay","username":...,"key":...,"param":{"name":...,"pay":...}}.
		Map<String, Object> jsonMap = constructCommonData();
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// Constants.PAY_AND_GET_ADD_NEW is also the value the activity's handler compares msg.what
		// with to recognise this reply.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.PAY_AND_GET_ADD_NEW, activity.getHandler());
	}
	
	/**
	 * Builds the fields shared by finance requests: action, method, and the account name and key
	 * from ICallApplication.
	 */
	private HashMap<String, Object> constructCommonData() {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "finance");
		jsonMap.put("method", "addPay");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}

	@Override
	public void selectProjectManager() {
		Intent it = new Intent();
		it.setClass(activity, PersonalListActivity.class);
		// The select type extra carries the same value as the result code the activity waits for.
		it.putExtra("PersonalSelectType", RESULT_SELECTE_MANAGER);
		
		Bundle bundle = new Bundle();
		// The current picks travel with the picker intent under SelectPersonal.
		bundle.putParcelableArrayList("SelectPersonal", mCCPeopleList);
		it.putExtras(bundle);
		
		activity.startActivityForResult(it, REQUEST_SELECTE_MANAGER);
	}
	@Override
	public void selectRelatedProject() {
		// The pick comes back with RESULT_OK as a serializable "project" extra.
		Intent it = new Intent(activity, SelectRelatedProjectActivity.class);
		activity.startActivityForResult(it, REQUEST_SELECTE_RELATED_PROJECT);
	}

}
