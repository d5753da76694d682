/*
 * Lets a user approve a work report. It reads examineId and userId from the launching Intent, lets
 * the user pick copy recipients through PersonalListActivity and shows their names, then posts a
 * two-level JSON request on submit. Picked recipients are kept in mCCPeopleList, which both
 * onActivityResult and examineReport use. examineReport shows a progress dialog that only
 * mRequstHandler closes; the handler reads errcode and errmsg from the reply.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：工作报告----审核报告
 */

public class ReportCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tev_report_check_choose;//抄送人---点击进入抄送人列表
	private Button btn_report_check_tijiao;//提交按钮
	private EditText et_content;//审批意见

	private MyProgressDialog myProgressDialog;//网络请求进度条
	/**
	 * Starts empty, so submitting without picking anyone sends an empty cc string; each picker
	 * result replaces the whole list.
	 */
	private List<PeopleListBean> mCCPeopleList=new ArrayList<PeopleListBean>();	/** 存储选择的抄送人 */
	
	private Long userId;//传递过来的用户ID参数
	private Long examineId;//传递过来examineId 参数

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_shenhe);
		// getExtras() must not be null here; a missing key yields 0.
		examineId = getIntent().getExtras().getLong("examineId", 0);
		userId = getIntent().getExtras().getLong("userId", 0);
		findView();
	}
	private void findView() {
		/** 设置返回键 */
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("审核");
		ll_back.setOnClickListener(this);
		
		tev_report_check_choose=(TextView) findViewById(R.id.tev_report_check_choose);
		tev_report_check_choose.setOnClickListener(this);
		/** 提交报告 */
		btn_report_check_tijiao=(Button) findViewById(R.id.btn_report_check_tijiao);
		btn_report_check_tijiao.setOnClickListener(this);
		/** 审批意见 */
		et_content=(EditText) findViewById(R.id.et_content);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}else if (v==tev_report_check_choose) {
			//  抄送人---点击进入抄送人列表
			Intent intent=new Intent();
			intent.setClass(this, PersonalListActivity.class);
			/** 个人信息选择方式 */
			intent.putExtra("PersonalSelectType", 0);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(intent, 1);
		}else if (v==btn_report_check_tijiao) {
			//  提交按钮
			examineReport();
		}

	}
	/**
	 * 选择抄送人返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // resultCode is not checked, so any result for request 1 that carries data replaces the
		 // list.
		 if(1 == requestCode && data != null) {
			 mCCPeopleList=data.getExtras().getParcelableArrayList("Personal");
			String des = "";
			int nSize = mCCPeopleList.size();
			for(int i=0;i<nSize;i++) {
				des += mCCPeopleList.get(i).getRealName()+",";
			}
			// Drops the trailing comma: names A and B build "A,B," and end as "A,B"; an empty list
			// stays "".
			if (!des.isEmpty()){
				des = des.substring(0, des.length()-1);
			}
			tev_report_check_choose.setText(des);
		 }
	}
	/**
	 * 审核报告
	 */
	private boolean examineReport() {
		String content =et_content.getText().toString();
		// A blank opinion is sent as a fixed default text instead of an empty string.
		if(content.isEmpty()){
			content="已阅";
		}
		
		myProgressDialog = new MyProgressDialog(ReportCheckActivity.this);
		myProgressDialog.show();
		// True only means the request was handed to OAPostMethod, not that the server accepted it;
		// onClick ignores the result.
		boolean bOK = false;
		
		try {
			/**
			 * 发送第一层json：action，method，username，key，param
			 */
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("action", "report");
			jsonMap.put("method", "examine");
			jsonMap.put("username", ICallApplication.OA_USERNAME);
			jsonMap.put("key", ICallApplication.OA_KEY);

			/**
			 * 发送第二层json，即 param
			 */
			HashMap<String, Object> jsonParamMap = new HashMap<String, Object>();
			jsonParamMap.put("userId", userId);
			jsonParamMap.put("examineId", examineId);
			jsonParamMap.put("content", content);

			String cc = "";
			// Ids are joined the same way as names, e.g. ids 5 and 9 give "5,9".
			for (int i = 0; i < mCCPeopleList.size(); i++) {
				cc += mCCPeopleList.get(i).getId() + ",";
			}
			if (!cc.isEmpty()) {
				cc = cc.substring(0, cc.length() - 1);
			}
			jsonParamMap.put("cc", cc);

			// param is nested as a JSONObject, so it is serialized as an object inside the outer
			// JSON, not as a string.
			jsonMap.put("param", new JSONObject(jsonParamMap));
			JSONObject jsonObjParam = new JSONObject(jsonMap);
			HttpRequestUtil.OAPostMethod(jsonObjParam.toString(),
					Constants.EXAMINE_REPORT, mRequstHandler);
			bOK = true;
		} catch (Exception e1) {

		}
		return bOK;
	}
	
	
	/**
	 * 审核报告------网络请求回调
	 */
	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts only on the reply tagged with Constants.EXAMINE_REPORT, the same code passed to
			// OAPostMethod.
			if (msg.what == Constants.EXAMINE_REPORT) {
				String strResult = (String) msg.obj;
				/** 网络请求返回了，关闭进度条 */
				try {
					// Closed before parsing so the dialog goes away even if the reply is
					// malformed.
					if (myProgressDialog != null)
						myProgressDialog.dismiss();

					JSONObject jsonObject = new JSONObject(strResult);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// errcode is compared as text; on "0" the screen finishes, otherwise the
					// server's errmsg is shown and the user can submit again.
					if ("0".equals(errcode)) {
						Toast.makeText(ReportCheckActivity.this, "审核报告成功！", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(ReportCheckActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Unparsable replies or missing errcode or errmsg keys end here with a generic
					// failure toast.
					e.printStackTrace();
					Toast.makeText(ReportCheckActivity.this, "审核报告失败！",
							Toast.LENGTH_SHORT).show();

				}

			}
		}
	};

}
