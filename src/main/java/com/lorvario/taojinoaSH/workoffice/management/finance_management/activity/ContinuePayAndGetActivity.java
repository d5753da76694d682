/*
 * Records a further receipt or payment against an existing entry. The caller passes the kind, the
 * entry id and a maximum amount as intent extras. The entered amount and remark are checked
 * against that maximum, then posted as a finance editPayment request whose reply returns to the
 * nested handler as MSG_CONTINUE_ADD. A reply that parses as JSON ends the screen with RESULT_OK;
 * anything else is shown as a toast and the screen stays open.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContinuePayAndGetActivity extends BaseActivity{
	
	//UI
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et;
	private EditText et1;
	private Button btn_submit;
	
	//Data
	private ClickImpl impl;
	private int type/*0:收款，1：付款*/;
	private int id;
	/**
	 * Upper bound for the amount, read from the "it" extra. With no extra it is 0, so any positive
	 * amount fails the check.
	 */
	private double limit;
	private MyProgressDialog pd;
	private MyHandler handler;
	/**
	 * A compile-time constant, so it can serve as a switch case in the handler.
	 */
	private static final int MSG_CONTINUE_ADD = 0x0099;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first because initToolBar needs type and impl.
		initData();
		initView();
	}
	
	private void initToolBar(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView)findViewById(R.id.title_name);
		// Any type other than 0 gets the payment title.
		if(type==0){
			title_name.setText("继续收款");
		}else{
			title_name.setText("继续付款");
		}
	}
	
	private void initData(){
		Intent data = getIntent();
		type = data.getIntExtra("type", 0);
		id = data.getIntExtra("id", 0);
		limit = data.getDoubleExtra("it", 0);
		impl = new ClickImpl();
		handler = new MyHandler(this);
		pd = new MyProgressDialog(this);
	}
	
	private void initView(){
		setContentView(R.layout.activity_finance_continue_pay_and_get);
		initToolBar();
		et = (EditText)findViewById(R.id.et);
		et1 = (EditText)findViewById(R.id.et1);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(impl);
	}
	
	private class ClickImpl implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==ll_back){
				ContinuePayAndGetActivity.this.finish();
			}else if(v==btn_submit){
				if(checkVars())httpRequest();
			}
		}
		
	}
	
	/**
	 * Order matters: the text is parsed only after isAmount accepts it. With limit 500, "abc" gets
	 * the wrong-amount toast and "600" gets the over-maximum toast, while an amount equal to the
	 * limit passes.
	 */
	private boolean checkVars(){
		if(TextUtils.isEmpty(et.getText().toString())){
			Toast.makeText(this, "请输入金额！", Toast.LENGTH_SHORT).show();
		}else if(!isAmount(et.getText().toString())){
			Toast.makeText(this, "请输入正确的金额！", Toast.LENGTH_SHORT).show();
		}else if(Double.parseDouble(et.getText().toString())>limit){
			Toast.makeText(this, "输入金额超过了最大金额,最大金额为"+limit, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et1.getText().toString())){
			Toast.makeText(this, "请填写备注", Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
	private boolean isAmount(String s){
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	private void httpRequest(){
		pd.show();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentId", id);
		// On the click path, checkVars has already required a remark, so content is always sent
		// there.
		if(!TextUtils.isEmpty(et1.getText().toString()))
			paramMap.put("content", et1.getText().toString());
		// The amount is sent as the typed text, not as the parsed number.
		paramMap.put("alreadyPay", et.getText().toString());
		Map<String, Object> jsonMap = constructCommonData("editPayment");
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), MSG_CONTINUE_ADD, handler);
	}
	
	private HashMap<String, Object> constructCommonData(String method) {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "finance");
		jsonMap.put("method", method);
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}

	/**
	 * Holds the activity weakly so a late reply cannot keep a closed screen alive; such replies
	 * are ignored.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<ContinuePayAndGetActivity> wr;
		MyHandler(ContinuePayAndGetActivity activity){
			wr = new WeakReference<ContinuePayAndGetActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ContinuePayAndGetActivity f = wr.get();
			if(f!=null){
				switch(msg.what){
				case MSG_CONTINUE_ADD:
					f.pd.dismiss();
					String result = (String)msg.obj;
					// As in the add screen, any reply that parses as a JSON object counts as
					// success.
					if(checkIfJsonVaild(result)){
						if(f.type==0)Toast.makeText(f, "继续收款成功！", Toast.LENGTH_SHORT).show();
						else Toast.makeText(f, "继续付款成功！", Toast.LENGTH_SHORT).show();
						f.setResult(Activity.RESULT_OK);
						f.finish();
					}else{
						Toast.makeText(f, result, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
		
		private boolean checkIfJsonVaild(String json){
			try {
				new JSONObject(json);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
