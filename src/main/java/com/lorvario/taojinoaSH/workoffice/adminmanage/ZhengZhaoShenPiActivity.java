/*
 * Lets an approver accept or reject the current step of a licence request, identified by the
 * examineId and type extras. onCreate reads the extras, and findView wires the views and shows the
 * seal section only for the type "扫描件". A tap on agree or disagree sets mAgree and calls apply,
 * which checks the input, builds the request and posts it through HttpRequestUtil with the code
 * Constants.shenpiN. mHandler receives the reply on that code, toasts errmsg and closes the page
 * when errcode is "0". Picking a seal goes through ElectronicMarkSelectActivity, and
 * onActivityResult stores the chosen sealId.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证照申请的审批页面
 */
public class ZhengZhaoShenPiActivity extends BaseActivity implements View.OnClickListener{
	
	//当前节点的审批事件id
	private long examineId = 0;
	//证照类型
	private String type = "";
	//电子章id  
	private long sealId = 0;
	
	//返回
	private LinearLayout ll_back;
	//title
	private TextView title_name;
	//申请内容
	private EditText et_apply_content;
	//用途说明
	private EditText edt_use_content;
	//已选电子印章
	private TextView tv_elc_yinzhang;
	
	//可视化布局
	private LinearLayout ll_elc_set;
	//选择电子章
	private LinearLayout ll_elc_yinzhang;
	//同意
	private LinearLayout ll_agree;
	//不同意
	private LinearLayout ll_disagree;
	

    //进度条
	private MyProgressDialog myProgressDialog;
	
	//是否同意
	private boolean mAgree = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengzhao_shen_pi);
		
		//审批事件id
		examineId = getIntent().getLongExtra("examineId", 0);
		// type decides both whether the seal section is visible and whether apply demands a seal
		// and a purpose.
		type = getIntent().getStringExtra("type");
		
	    findView();
	}
	
	
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_agree = (LinearLayout)findViewById(R.id.ll_agree);
		ll_disagree = (LinearLayout)findViewById(R.id.ll_disagree);
		
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("审批");
		
		ll_back.setOnClickListener(this);
		ll_agree.setOnClickListener(this);
		ll_disagree.setOnClickListener(this);
		
	    tv_elc_yinzhang = (TextView)findViewById(R.id.tv_elc_yinzhang);
	    
	    ll_elc_set = (LinearLayout)findViewById(R.id.ll_elc_set);
	    
	    ll_elc_yinzhang = (LinearLayout)findViewById(R.id.ll_elc_yinzhang);

	    et_apply_content = (EditText)findViewById(R.id.et_apply_content);
	    
	    edt_use_content = (EditText)findViewById(R.id.edt_use_content);
	    
	    ll_elc_yinzhang.setOnClickListener(this);
	    
	    if(type.equals("扫描件")){
	    	ll_elc_set.setVisibility(View.VISIBLE);
	    }else{
	    	ll_elc_set.setVisibility(View.GONE);
	    }
	    
	}
    
    /**
     * Handles only replies tagged Constants.shenpiN; any other message code is ignored.
     */
    private Handler mHandler = new Handler(){
		
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == Constants.shenpiN){
				String result = (String) msg.obj;
				
				// Dismisses the dialog made by the latest apply before parsing, so the dialog is
				// closed even when the reply is not valid JSON.
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");

					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();

					// The server message is shown on success and on failure alike; only errcode
					// "0" closes the page, so any other code leaves the form open for another try.
					if (errcode.equals("0")) {
						finish();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {

		if(view == ll_back){
			finish();
		}else if(view == ll_elc_yinzhang){
			Intent intent = new Intent();
			intent.setClass(context, ElectronicMarkSelectActivity.class);
			intent.putExtra("sealId", sealId);
			// The current sealId is passed along, and onActivityResult checks for this same
			// request code, Constants.OA_GET_TYPE.
			startActivityForResult(intent, Constants.OA_GET_TYPE);
		}else if(view == ll_agree){
			mAgree = true;
			apply();
		}else if(view == ll_disagree){
			mAgree = false;
			apply();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled pick or a different request code leaves both sealId and the shown seal name
        // unchanged.
        if((requestCode == Constants.OA_GET_TYPE)&&(resultCode == RESULT_OK)){
        	sealId = data.getLongExtra("sealId", 0);
        	tv_elc_yinzhang.setText(data.getStringExtra("name"));	
        }
    }
	
	/**
	 * Reads mAgree, which onClick sets just before the call, so one form serves both decisions.
	 */
	private void apply(){
		
		// The dialog is shown before validation, so each early return below has to dismiss it
		// itself.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "applyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.OA_LOGIN_ID);
		paramMap.put("examineId", examineId);
		
        if(StringUtils.equals(type, "扫描件")){
        	// sealId starts at 0 and only a returned pick changes it, so a value below 1 means no
        	// seal has been chosen yet.
        	if(sealId < 1){
        		myProgressDialog.dismiss();
        		Toast.makeText(context, "您尚未选择电子印章，请选择", Toast.LENGTH_SHORT).show();
        		return;
        	}else if(StringUtils.isEmpty(edt_use_content.getText().toString())){
        		myProgressDialog.dismiss();
        		Toast.makeText(context, "您尚未输入用途说明，请输入", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	paramMap.put("sealId", sealId);
        	paramMap.put("purpose", edt_use_content.getText().toString());
        }
		
        // The approval text is trimmed, and blank input becomes "同意" for either decision; for
        // example, a rejection with an empty box is sent with content "同意" and result "0".
        String content = et_apply_content.getText().toString().trim();
        if(StringUtils.isEmpty(content)){
        	content = "同意";
        }
        paramMap.put("content", content);
        
        if(mAgree){
        	 paramMap.put("result","1");
        }else{
        	 paramMap.put("result","0");
        }
       
		// param is nested as its own JSON object inside the outer request, beside action, method,
		// username and key.
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.shenpiN, mHandler);
	}
}
