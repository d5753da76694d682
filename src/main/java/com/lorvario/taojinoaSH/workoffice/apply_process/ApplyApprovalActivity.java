/*
 * Lets the current user agree or disagree with an application and add a written opinion. Each
 * button builds the same applyExamine request from the global oaloginID and examineId plus the
 * typed text. The two requests differ only in the result value ("1" or "0") and in the message
 * code that mHandler uses to match the reply. After a successful agree, the screen opens either
 * the process list or the finance approval screen, depending on ICallApplication.finance, and then
 * closes. After a successful disagree, it just closes.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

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
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.FinanceShenpiActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请审批 通过 不通过
 * 
 * @ClassName: ApplyApprovalActivity
 */
public class ApplyApprovalActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 返回
	 */
	private LinearLayout ll_back;
	/**
	 * 标题
	 */
	private TextView title_name;
	/**
	 * 不同意
	 */
	private LinearLayout ll_notagree;
	/**
	 * 同意
	 */
	private LinearLayout ll_agree;
	/**
	 * 审批意见
	 */
	private EditText et_apply_leave_content;

	private boolean isFinanceActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_approval);
		isFinanceActivity = getIntent().getBooleanExtra("isFinanceActivity", false);
		// findView must run after setContentView because findViewById looks up views in the layout
		// that was just set.
		findView();
	}

	/**
	 * 基本绑定布局
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_notagree = (LinearLayout) findViewById(R.id.ll_notagree);
		ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
		title_name = (TextView) findViewById(R.id.title_name);
		et_apply_leave_content = (EditText) findViewById(R.id.et_apply_leave_content);
		title_name.setText("审批");

		ll_back.setOnClickListener(this);
		ll_notagree.setOnClickListener(this);
		ll_agree.setOnClickListener(this);

	}

	// 同意
	private boolean examineApplyY() {
		// The request wraps action, method and credentials around a nested param object; result
		// "1" marks agreement, and the reply arrives in mHandler under Constants.shenpiY. The
		// method returns true whatever happens.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "applyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("examineId", ICallApplication.examineId);
		// The opinion is sent exactly as typed, even when it is empty.
		paramMap.put("content", et_apply_leave_content.getText().toString());
		paramMap.put("result", "1");
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.shenpiY, mHandler);
		return true;
	}

	// 不同意
	private boolean examineApplyN() {
		// This matches examineApplyY except for result "0" and the reply code Constants.shenpiN,
		// which the handler treats differently on success.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "applyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("examineId", ICallApplication.examineId);
		paramMap.put("content", et_apply_leave_content.getText().toString());
		paramMap.put("result", "0");
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.shenpiN, mHandler);
		return true;
	}
	/**
	 * Replies are told apart only by msg.what; both branches show the server's errmsg whether
	 * errcode is "0" or not.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String value;
			JSONObject jsonObject;
			if (msg.what == Constants.shenpiY) {
				value = (String) msg.obj;
				try {
					jsonObject = new JSONObject(value);
					// A missing key throws JSONException, which is logged and shown to the user as
					// a failure message.
					String errcode = jsonObject.getString("errcode");
					final String errmsg = jsonObject.getString("errmsg");

					if ("0".equals(errcode)) {
						Toast.makeText(ApplyApprovalActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// When finance equals 1, the finance approval screen opens; any other
						// value opens ApplyProcessMainActivity. This screen then finishes, so it
						// is not left in the back stack.
						if (ICallApplication.finance != 1) {
							intent.setClass(ApplyApprovalActivity.this, ApplyProcessMainActivity.class);
						} else {
							intent.setClass(ApplyApprovalActivity.this, FinanceShenpiActivity.class);
						}
						startActivity(intent);
						ApplyApprovalActivity.this.finish();

					} else {
						Toast.makeText(ApplyApprovalActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyApprovalActivity.this, "审批失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.shenpiN) {
				value = (String) msg.obj;
				try {
					jsonObject = new JSONObject(value);
					String errcode = jsonObject.getString("errcode");
					final String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(ApplyApprovalActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// A successful disagree only finishes, so the user returns to whatever
						// screen was beneath this one.
						ApplyApprovalActivity.this.finish();
					} else {
						Toast.makeText(ApplyApprovalActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyApprovalActivity.this, "审批失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	@Override
	public void onClick(View view) {
		// Clicks are told apart by comparing view references with the bound fields, not by view
		// ids.
		if (view == ll_back) {
			finish();
		} else if (view == ll_notagree) {
			examineApplyN();
		} else if (view == ll_agree) {
			examineApplyY();
		}
	}
}
