/*
 * Shows one licence, identified by the licenceId extra, together with its applicant and usage, and
 * offers the actions the current user may take on it. onCreate paints a first status from the
 * status extra, and onResume asks the server for details through getLicenseDetail. mHandler then
 * fills the views, picks the pending approval step and calls setStatus to decide which buttons to
 * show. Cancel and return first go through an OKCancelDialog that is handed mHandler; the handler
 * then calls repealApply or toReturn, and their replies close the page on errcode "0". Booking
 * opens ApplyLicenseActivity, and approving opens ApplyApprovalActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyApprovalActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyLicenseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhengzhaoDetailsActivity extends BaseActivity implements View.OnClickListener{

	//返回
	private LinearLayout ll_back;
	
	//标题
	private TextView title_name;
	
	//证照
	private ImageView iv_licence;
	//名称
	private TextView tv_licence_name;
	//入库时间
	private TextView tv_intime;
	//类型
	private TextView tv_licenece_type;
	//状态
	private TextView tv_status;
	
	//申请人
	private TextView tv_apply_name;
	//手机号
	private TextView tv_phone;
	//开始时间
	private TextView tv_start_time;
	//结束时间
	private TextView tv_end_time;
	//用途说明
	private TextView tv_purpose;
	
	//取消预定
	private LinearLayout ll_undo;
	//预订证照
	private LinearLayout ll_apply;
	//归还证照
	private LinearLayout ll_return;
	
	//审核
	private LinearLayout ll_examine;
	
	//所属证照id
	private long licenceId = 0;
	//状态
	private String status = "";
	
	//当前节点的审批事件id
	private long examineId = 0;
	/**
	 * Order number of the first step still marked "待审批"; it is reset on each detail reply.
	 */
	private int examineOrderNum = 0;
	/**
	 * Approver of that pending step; setStatus compares it with the logged-in user to decide
	 * whether the approve button shows.
	 */
	private long examineUserId = 0;
	//申请人
	private long applyUserId = 0;
	//审批流list
	private List<ExamineBean> lExamine = new ArrayList<ExamineBean>();
	
	//用途
	private LinearLayout ll_use_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhao_details);
	    
		licenceId = getIntent().getLongExtra("licenceId", 0);
		// The status extra only seeds the badge until the detail reply replaces it.
		status = getIntent().getStringExtra("status");
		
		findView();
}
	
	/**
	 * Fetching in onResume rather than in onCreate refreshes the page each time it returns to the
	 * front, for example after booking or approving on another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		getLicenseDetail();
	}
	
	/**
	 * Binds the views and colours the status badge from the intent status; the action buttons keep
	 * their layout visibility until setStatus runs after the detail reply.
	 */
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_undo = (LinearLayout)findViewById(R.id.ll_undo);
		ll_apply = (LinearLayout)findViewById(R.id.ll_apply);
		ll_return = (LinearLayout)findViewById(R.id.ll_return);
		ll_examine = (LinearLayout)findViewById(R.id.ll_examine);
		ll_use_info = (LinearLayout)findViewById(R.id.ll_use_info);
		
		iv_licence = (ImageView)findViewById(R.id.iv_licence);
		
		title_name = (TextView)findViewById(R.id.title_name);
		
        tv_licence_name = (TextView)findViewById(R.id.tv_licence_name);
        tv_intime = (TextView)findViewById(R.id.tv_intime);
        tv_licenece_type = (TextView)findViewById(R.id.tv_licenece_type);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_apply_name = (TextView)findViewById(R.id.tv_apply_name);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_start_time = (TextView)findViewById(R.id.tv_start_time);
        tv_end_time = (TextView)findViewById(R.id.tv_end_time);
        tv_purpose = (TextView)findViewById(R.id.tv_purpose);
        
		title_name.setText("证照详情");
		
		ll_back.setOnClickListener(this);
		ll_undo.setOnClickListener(this);
		ll_apply.setOnClickListener(this);
		ll_return.setOnClickListener(this);
		ll_examine.setOnClickListener(this);
		
        
        tv_status.setText(status);
        
        // A status outside these five leaves ll_use_info and the badge colours as the layout
        // defines them.
        if(status.equals("保管中")){
        	ll_use_info.setVisibility(View.GONE);
        	tv_status.setTextColor(Color.parseColor("#ffffff"));
        	tv_status.setBackgroundResource(R.drawable.btn_small);
        }else if(status.equals("待审批")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#ffffff"));
        	tv_status.setBackgroundResource(R.drawable.btn_red_h);
        }else if(status.equals("已预订")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        }else if(status.equals("借用中")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        }else if(status.equals("未归还")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        }
        
	}
	

	/**
	 * Rebuilds the badge and the buttons from status, applyUserId and examineUserId as set by the
	 * last detail reply.
	 */
	private void setStatus(){
		
		tv_status.setText(status);
		// Clearing the background and hiding all four buttons first means each branch only turns
		// on what it needs, so no button from a previous status is left showing.
		tv_status.setBackgroundResource(0);
		ll_apply.setVisibility(View.GONE);
		ll_undo.setVisibility(View.GONE);
		ll_return.setVisibility(View.GONE);
		ll_examine.setVisibility(View.GONE);
		
		if(status.equals("保管中")){
        	ll_use_info.setVisibility(View.GONE);
        	ll_apply.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#ffffff"));
        	tv_status.setBackgroundResource(R.drawable.btn_small);
        }else if(status.equals("已预订")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        	// Only the applicant may cancel a booking.
        	if(ICallApplication.OA_LOGIN_ID == applyUserId){
        	   ll_undo.setVisibility(View.VISIBLE);
        	}
        }else if(status.equals("借用中")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        	// Returning is offered only to the applicant, both for 借用中 and for 未归还.
        	if(ICallApplication.OA_LOGIN_ID == applyUserId){
        	   ll_return.setVisibility(View.VISIBLE);
        	}
        }else if(status.equals("未归还")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#00a2ff"));
        	if(ICallApplication.OA_LOGIN_ID == applyUserId){
            	ll_return.setVisibility(View.VISIBLE);
            }
        }else if(status.equals("待审批")){
        	ll_use_info.setVisibility(View.VISIBLE);
        	tv_status.setTextColor(Color.parseColor("#ffffff"));
        	tv_status.setBackgroundResource(R.drawable.btn_red_h);
        	// While a request is pending, the applicant gets cancel; otherwise the approver of the
        	// pending step gets approve. Because of the else, an applicant who is also that
        	// approver sees only cancel.
        	if(ICallApplication.OA_LOGIN_ID == applyUserId){
            	ll_undo.setVisibility(View.VISIBLE);
            }else if(ICallApplication.OA_LOGIN_ID == examineUserId){
            	ll_examine.setVisibility(View.VISIBLE);
            }
        }
	}
	
	/**
	 * One handler serves the three server replies and the two dialog confirmations, and msg.what
	 * tells them apart.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
            if(msg.what == Constants.getLicenseDetail){
            	String result = (String) msg.obj;
    			
    			try {
    				JSONObject jsonObject = new JSONObject(result);
    				String errcode = jsonObject.getString("errcode");
    				String errmsg = jsonObject.getString("errmsg");
    				
    				if (errcode.equals("0")) {
    					
    					// The approval fields are reset before parsing, so a refresh never keeps a
    					// step from an earlier reply.
    					examineId = 0;
    					examineOrderNum = 0;
    					examineUserId = 0;
    					lExamine.clear();
    					
    					JSONArray jsonArr = jsonObject.optJSONArray("value");
    					
    					// Each array element rewrites the same views and fields, so with several
    					// entries the page shows the last one.
    					for(int i = 0;i < jsonArr.length(); i++){
							JSONObject jsonObj = (JSONObject)jsonArr.get(i);
    					
		    					
		    					tv_licence_name.setText(jsonObj.optString("name"));
		    					tv_intime.setText(jsonObj.optString("dateTime"));
		    					tv_licenece_type.setText(jsonObj.optString("type"));
		    					// status and applyUserId from the reply drive both the
		    					// approval-chain parsing below and setStatus.
		    					status = jsonObj.optString("state");
		    					tv_status.setText(status);
		    					
		    					tv_apply_name.setText(jsonObj.optString("userName"));
		    					applyUserId = jsonObj.optLong("userId");
		    					tv_phone.setText(jsonObj.optString("tel"));
		    					tv_start_time.setText(jsonObj.optString("start"));
		    					tv_end_time.setText(jsonObj.optString("end"));
		    					tv_purpose.setText(jsonObj.optString("content"));
		    					
		    					//证照图片
		    	                JSONArray imageArr = jsonObj.getJSONArray("images");
								// Only the first image is shown, and its relative path is appended
								// to the server base address.
								if(imageArr != null && imageArr.length() > 0){
									JSONObject jsonImage = (JSONObject) imageArr.get(0);
									String url = jsonImage.optString("image");
									if (!StringUtils.isEmpty(url))
										Utils.displayImage(iv_licence, "http://oa-server.example/oa" + url);
								}
		    					
								//审批流 不是自己已经预订的情况下
		    					if((ICallApplication.OA_LOGIN_ID != applyUserId)&&(status.equals("待审批"))){
		    						// The approval chain is read only when someone other than the
		    						// applicant views a pending request; in every other case
		    						// examineUserId stays 0.
		    						if(jsonObj.has("examine")){
										JSONArray examineArr = jsonObj.optJSONArray("examine");
										
										for(int j = 0;j < examineArr.length(); j++){
											JSONObject examineJson = (JSONObject)examineArr.get(j);
							    			
											ExamineBean examine = new ExamineBean();
											examine.setExamineId(examineJson.optLong("examineId"));
											examine.setExamineOrder(examineJson.optInt("orderNum"));
											examine.setExamineUserId(examineJson.optLong("userId"));
											examine.setExamineState(examineJson.optString("res"));
							    			
							    			// The examineId < 1 guard keeps the first pending step
							    			// in array order. For example, with the steps 已通过, 待审批
							    			// id 12 and 待审批 id 15, examineId becomes 12.
							    			if(examine.getExamineState().equals("待审批")&&(examineId < 1)){
							    				examineId = examine.getExamineId();
							    				examineOrderNum = examine.getExamineOrder();
							    				examineUserId = examine.getExamineUserId();
							    			}
							    			
							    			// Every step is kept in lExamine, not only the pending
							    			// one.
							    			lExamine.add(examine);
										}
									}
		    					}
    					}
    				}
    			}catch (JSONException e) {
    				// On a parse error the toast shows, and setStatus below still runs with
    				// whatever was read before the failure.
    				e.printStackTrace();
    				Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
    			}
    			
    			setStatus();
            }else if(msg.what == Constants.repealApply){
            	String result = (String) msg.obj;
    			
    			try {
    				JSONObject jsonObject = new JSONObject(result);
    				String errcode = jsonObject.getString("errcode");
    				String errmsg = jsonObject.getString("errmsg");

    				Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();

    				if (errcode.equals("0")) {
    					finish();
    				}
    			}catch (JSONException e) {
    				e.printStackTrace();
    				Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
    			}
            }else if(msg.what == Constants.returnLicence){
            	String result = (String) msg.obj;
    			
    			try {
    				JSONObject jsonObject = new JSONObject(result);
    				String errcode = jsonObject.getString("errcode");
    				String errmsg = jsonObject.getString("errmsg");

    				Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();

    				if (errcode.equals("0")) {
    					finish();
    				}
    			}catch (JSONException e) {
    				e.printStackTrace();
    				Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
    			}
            }else if(msg.what == Constants.OA_DLG_OK_MSG){
            	toReturn();
			}else if(msg.what == Constants.OA_DLG_DELETE_MSG){
				repealApply();
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		
		if(view == ll_back){
			finish();
		}else if(view == ll_undo){
			// Nothing is sent until OA_DLG_DELETE_MSG comes back to mHandler.
			OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_DELETE_MSG, "你确认要撤销此预定吗？");
			dlg.show();
		}else if(view == ll_apply){
			// The name and type are taken from the views as the last detail reply filled them.
			Intent intent = new Intent(context, ApplyLicenseActivity.class);
			intent.putExtra("licenceId", licenceId);
			intent.putExtra("licenceName", tv_licence_name.getText().toString());
			intent.putExtra("licenceType", tv_licenece_type.getText().toString());
			startActivity(intent);
		}else if(view == ll_return){
			OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_OK_MSG, "你确认该证照已归还了吗？");
			dlg.show();
		}else if(view == ll_examine){
			 // The pending step's id is passed as a string through the static field
			 // ICallApplication.examineId, not as an intent extra.
			 ICallApplication.examineId = String.valueOf(examineId);
			 Intent intent = new Intent(context, ApplyApprovalActivity.class);
			 startActivity(intent);
		 }
	}
	
	/**
	 * The detail is fetched with OAGetMethod. Cancel and return below use OAPostMethod with the
	 * same request shape and differ only in method and reply code.
	 */
	private void getLicenseDetail() {

		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "licenceInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("licenceId", licenceId);
		
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getLicenseDetail, mHandler);
	}
	
	/**
	 * Cancels the booking or pending request for licenceId; the reply arrives as
	 * Constants.repealApply.
	 */
	private void repealApply(){
		
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "cancelLicenceApply");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("licenceId", licenceId);
		
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.repealApply, mHandler);
	}
	
	/**
	 * Reports the licence as returned; the reply arrives as Constants.returnLicence.
	 */
	private void toReturn(){
		
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "licenceBack");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("licenceId", licenceId);
		
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.returnLicence, mHandler);
	}
}
