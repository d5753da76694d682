/*
 * Shows one receivable (type 0) or payable (type 1) record and lets its creator delete it or go on
 * to collect or pay the rest. The record is re-fetched on every onResume through getDetailInfo.
 * The reply reaches MyHandler, which parses it into detail and calls setupViews, and the delete
 * reply comes back the same way. Clicks other than back are ignored until detail is loaded. Any
 * RESULT_OK from the follow-up screen sets isChanged, which decides whether leaving returns
 * RESULT_OK so the caller can reload its list.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetBeanc;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetDetail;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog.CommonWarningDialogFragment;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog.DeleteWarningDialogFragment;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayAndGetDetailActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView title_name;
	private LinearLayout layout_left;//删除
	private LinearLayout layout_right;//收款-付款
	private ClickImpl impl;
	//type: 0-收款（应收款），1-付款（应付款）
	private int type = 0;
	/**
	 * Thirteen text views are filled by index. Index 7 and 9 are the amount labels, 8 and 10 their
	 * values, 6 the total, and text13 (index 12) is also looked up inside layout_right to show the
	 * settled label.
	 */
	private int[] tv_id = new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5,
			R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10, R.id.text11, R.id.text12, R.id.text13 };
	private TextView[] tvs;
	private PayAndGetBeanc bean;
	private MyProgressDialog pd;
	private MyHandler handler;
	private PayAndGetDetail detail;
	//是否修改过，修改过返回true，将列表更新
	private boolean isChanged = false;
	
	/**
	 * This is the message code for the detail reply, while delete replies use
	 * Constants.PAY_AND_GET_DELETE_ITEM. handleMessage tells the two apart by msg.what.
	 */
	private static final int MSG_GET_DETAIL_INFO = 0X99;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fetch runs on every resume, so after returning from ContinuePayAndGetActivity the
		// amounts and the settled label reflect the new payment.
		getDetailInfo();
	}
	
	private void initData() {
		Intent intent = super.getIntent();
		type = intent.getIntExtra("type", 0);
		// Only this bean's id is used, as the paymentId in both requests.
		bean = (PayAndGetBeanc)intent.getSerializableExtra("PayAndGetBeanc");
		tvs = new TextView[13];
		impl = new ClickImpl();
		handler = new MyHandler(PayAndGetDetailActivity.this);
		pd = new MyProgressDialog(PayAndGetDetailActivity.this);
	}
	
	private void initView() {
		super.setContentView(R.layout.activity_finance_pay_and_get_detail);
		initToolBar();
		
		for ( int i = 0; i < 13; i++ ) {
			tvs[i] = (TextView)super.findViewById(tv_id[i]);
		}
		layout_left = (LinearLayout)super.findViewById(R.id.btn_left);
		layout_right = (LinearLayout)super.findViewById(R.id.btn_right);
		layout_left.setOnClickListener(impl);
		layout_right.setOnClickListener(impl);
		
		if ( type == 0 ) {
			tvs[7].setText("应收金额：");
			tvs[9].setText("已收金额：");
		} else {
			tvs[7].setText("应付金额：");
			tvs[9].setText("已付金额：");
		}
	}
	
	private void setupViews() {
		if ( detail != null ) {
			tvs[0].setText(detail.getPaymentName());
			tvs[1].setText(detail.getPayUserName());
			tvs[2].setText(detail.getTel());
			tvs[3].setText(detail.getCompanyName());
			tvs[4].setText(detail.getProjectName());
			tvs[5].setText(detail.getManagersName());
			// All three amounts print with exactly two decimals, so a total of "1234.5" becomes
			// "1234.50元". The total arrives as a string and is parsed first, while the pay and
			// already-paid amounts are already numbers.
			tvs[6].setText(new DecimalFormat("0.00").format(Double.parseDouble(detail.getAllMoney())) + "元");//总款项
			tvs[8].setText(new DecimalFormat("0.00").format(detail.getPayMoney()) + "元");
			tvs[10].setText(new DecimalFormat("0.00").format(detail.getAlreadyPay()) + "元");
			tvs[11].setText(detail.getContent());
			
			//若收款部分和付款部分相等，则显示已结清
			if ( detail.getPayMoney() == detail.getAlreadyPay() ) {
				((TextView)layout_right.findViewById(R.id.text13)).setText("已结清");
			}
		}
	}
	
	private void initToolBar() {
		ll_back = (LinearLayout)super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView)super.findViewById(R.id.title_name);
		
		if ( type == 0 ) {
			title_name.setText("收款详情");
		} else {
			title_name.setText("付款详情");
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key and the toolbar back both report RESULT_OK only when a follow-up screen
		// returned RESULT_OK, so the list screen can decide whether to reload.
		if ( isChanged ) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}
	
	private class ClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if ( v == ll_back ) {
				if ( isChanged ) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				PayAndGetDetailActivity.this.finish();
			} else if ( detail == null ) {
				// The detail has not been loaded yet, so there is nothing to delete or pay.
				return;
			} else if ( v == layout_left ) {
				//删除
				//首先判断是否是本人的数据
				if ( detail.getCreatorId() != Integer.parseInt(ICallApplication.oaloginID) ) {
					Toast.makeText(PayAndGetDetailActivity.this, "你不能删除不是你创建的记录", Toast.LENGTH_SHORT).show();
				} else {
					// Deletion is allowed only while nothing has been paid, so any positive
					// already-paid amount blocks it. The creator check above applies first.
					if ( detail.getAlreadyPay() > 0.0 ) {
						Toast.makeText(PayAndGetDetailActivity.this, "已收过款，无法删除", Toast.LENGTH_SHORT).show();
					} else {
						// This confirmation dialog starts the deletion from its button callback.
						DeleteWarningDialogFragment dialog = DeleteWarningDialogFragment.getInstance(0, "删除该项付款？");
						dialog.setOnButtonClickListener(new CommonWarningDialogFragment.OnDialogBtnClickListener() {

							@Override
							public void onDialogBtnItemClick(int id) {
								deleteItem();	
							}
							
						});
						dialog.show(PayAndGetDetailActivity.this.getSupportFragmentManager().beginTransaction(), "delFu");
					}
				}
			} else if ( v == layout_right ) {
				//收款，付款
				if ( detail.getCreatorId() != Integer.parseInt(ICallApplication.oaloginID) ) {
					Toast.makeText(PayAndGetDetailActivity.this, "不是你创建的记录，你不能收款付款", Toast.LENGTH_SHORT).show();
				} else {
					// Equal amounts mean the record is settled, so no further collection or
					// payment screen opens.
					if ( detail.getPayMoney() == detail.getAlreadyPay() ) {
						Toast.makeText(PayAndGetDetailActivity.this, "已结清", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(PayAndGetDetailActivity.this, ContinuePayAndGetActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("id", detail.getPaymentId());
						// The "it" extra carries the outstanding amount: for example, 500.00 owed
						// minus 200.00 paid gives 300.00.
						intent.putExtra("it", detail.getPayMoney() - detail.getAlreadyPay());
						//跳转到收款或付款界面
						PayAndGetDetailActivity.this.startActivityForResult(intent, 1);
					}
				}
			}
		}
		
	}
	
	private void deleteItem() {
		// The progress dialog stays up until MyHandler receives the reply and dismisses it.
		pd.show();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentId", bean.getId());
		// Both requests share the finance action, the credentials and a method name from
		// constructCommonData, with the payment id wrapped as a nested JSON object under "param".
		Map<String, Object> jsonMap = constructCommonData("delPayment");
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The delete goes by POST and the detail fetch by GET. The second argument is the code
		// that handleMessage checks against msg.what for this reply.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.PAY_AND_GET_DELETE_ITEM, handler);
	}
	
	private void getDetailInfo() {
		pd.show();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentId", bean.getId());
		Map<String, Object> jsonMap = constructCommonData("paymentInfo");
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), MSG_GET_DETAIL_INFO, handler);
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
	 * The handler is static and holds the activity through a weak reference, so pending replies do
	 * not keep a finished activity alive. Once the activity is collected, replies are dropped.
	 */
	private static class MyHandler extends Handler {
		
		private WeakReference<PayAndGetDetailActivity> wr;
		
		MyHandler(PayAndGetDetailActivity activity) {
			this.wr = new WeakReference<PayAndGetDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PayAndGetDetailActivity activity = wr.get();
			if ( activity != null ) {
				int what = msg.what;
				if ( what == Constants.PAY_AND_GET_DELETE_ITEM ) {
					activity.pd.dismiss();
					String result = (String)msg.obj;
					// Any reply that parses as a JSON object counts as success; otherwise the raw
					// reply text is shown as the toast.
					if ( checkIfJsonVaild(result) ) {
						Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT).show();
						// A successful delete returns RESULT_OK whatever isChanged holds, so the
						// caller reloads.
						activity.setResult(RESULT_OK);
						activity.finish();
					} else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				} else if ( what == MSG_GET_DETAIL_INFO ) {
					activity.pd.dismiss();
					String result = (String)msg.obj;
					if ( checkIfJsonVaild(result) ) {
						// The freshly parsed record replaces detail before the views are redrawn.
						activity.detail = JsonPaser.parseFinancePayAndGetDetail(result);
						activity.setupViews();
					} else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		/**
		 * This only checks that the text parses as a JSON object, without looking at its content,
		 * and any exception from parsing yields false.
		 */
		private boolean checkIfJsonVaild(String json) {
			boolean temp = true;
			try {
				new JSONObject(json);
			} catch (Exception e) {
				temp = false;
			}
			return temp;
		} 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK marks the record as changed. The
		// getDetailInfo call in onResume then reloads it.
		if ( resultCode == RESULT_OK ) {
			isChanged = true;
		}
	}

}
