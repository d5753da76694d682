/*
 * Creates, edits or deletes a phone calling task. The "isEdit" and optional "taskInfo" extras
 * decide whether the form is pre-filled. Numbers come from ImportPhoneActivity through
 * onActivityResult. Save and delete both build a callTask/doCallTask JSON request with
 * operationType 0 for create, 1 for edit and 2 for delete, and send it through
 * HttpRequestUtil.OAGetMethod. Replies come back to the handler by message code; it dismisses the
 * progress dialog, checks errcode, and closes the screen on "0". Delete first goes through an
 * OKCancelDialog, whose OA_DLG_DELETE_MSG on the same handler starts the request.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class CreateMarketActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back, ll_import_phone;
	private TextView title, tv_import_phone_result, tv_import_file_name;
	private EditText et_market_name;
	
	//是否录音单选按钮
	private RadioButton rb_record_sound_yes, rb_record_sound_no;
	
	//外呼方式
	private RadioButton rb_automatic_call, rb_manual_call, rb_ivr_call;
	
	private Button btn_import_voice_file, btn_delete_market, btn_save_market;
	
	//待提交号码列表
	private ArrayList<String> mPhoneList = new ArrayList<String>();
	
	private MyProgressDialog myProgressDialog;
	
	//音频文件本地路径
	private String mVoicePath = "";
	/**
	 * Sent as voicePath only for IVR calls, and an IVR submit is refused while this is empty.
	 */
	private String mVoiceUrl = "";
	
	private PhoneMarket mPhoneMarket;
	
	/**
	 * Selects the edit layout and the operationType 1 update path. Delete reads mPhoneMarket's id,
	 * so that extra has to be present when editing.
	 */
	private boolean mIsEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_market);

		Intent intent = getIntent();
		mIsEdit = intent.getBooleanExtra("isEdit", false);
		if (intent.hasExtra("taskInfo")) {
			mPhoneMarket = (PhoneMarket) intent.getSerializableExtra("taskInfo");
		}
		
		initview();
	}

	

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		btn_delete_market = (Button) findViewById(R.id.btn_delete_market);
		btn_delete_market.setOnClickListener(this);
		
		et_market_name = (EditText) findViewById(R.id.et_market_name);
		rb_record_sound_yes = (RadioButton) findViewById(R.id.rb_record_sound_yes);
		rb_record_sound_no = (RadioButton) findViewById(R.id.rb_record_sound_no);
		rb_automatic_call = (RadioButton) findViewById(R.id.rb_automatic_call);
		rb_manual_call = (RadioButton) findViewById(R.id.rb_manual_call);
		rb_ivr_call = (RadioButton) findViewById(R.id.rb_ivr_call);
		btn_import_voice_file = (Button) findViewById(R.id.btn_import_voice_file);
		ll_import_phone = (LinearLayout) findViewById(R.id.ll_import_phone);
		tv_import_phone_result = (TextView) findViewById(R.id.tv_import_phone_result);
		btn_save_market = (Button) findViewById(R.id.btn_save_market);
		tv_import_file_name = (TextView) findViewById(R.id.tv_import_file_name);


		
		btn_import_voice_file.setOnClickListener(this);
		ll_import_phone.setOnClickListener(this);
		
		// Save goes through NoDoubleClickListener's onNoDoubleClick rather than this activity's
		// onClick.
		btn_save_market.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View arg0) {
				submit();
			}
		});


		if (mIsEdit) {
			title.setText("电话任务");

			btn_delete_market.setVisibility(View.VISIBLE);

			if (mPhoneMarket != null) {
				et_market_name.setText(mPhoneMarket.getTaskTitle());

				// Only 1 means recording; 0 or any other value checks "no".
				if (mPhoneMarket.getIsRecord() == 1) {
					rb_record_sound_yes.setChecked(true);
					rb_record_sound_no.setChecked(false);
				} else {
					rb_record_sound_yes.setChecked(false);
					rb_record_sound_no.setChecked(true);
				}

				//1:1V1外呼，2:手动外呼，3:IVR外呼
				switch (mPhoneMarket.getCallType()) {
					case 1:
						rb_automatic_call.setChecked(true);
						rb_manual_call.setChecked(false);
						rb_ivr_call.setChecked(false);
						break;
					case 2:
						rb_automatic_call.setChecked(false);
						rb_manual_call.setChecked(true);
						rb_ivr_call.setChecked(false);
						break;
					case 3:
						rb_automatic_call.setChecked(false);
						rb_manual_call.setChecked(false);
						rb_ivr_call.setChecked(true);
						break;
				}

				tv_import_file_name.setText(mPhoneMarket.getVoicePath());

				// submit treats non-empty label text as proof that numbers were imported, so the
				// label is filled only when the task has numbers.
				if (mPhoneMarket.getTotalNumber() > 0) {
					tv_import_phone_result.setText("已导入" +mPhoneMarket.getTotalNumber() +"个号码");
				}

			}
		} else {
			title.setText("新增电话任务");
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == btn_import_voice_file) {

		} else if (view == ll_import_phone) {
			// In edit mode numbers cannot be imported, so an update never sends uploadNumbers.
			if (mIsEdit) {
				Toast.makeText(context, "电话任务号码不可编辑，可在电话营销控制台中编辑", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context, ImportPhoneActivity.class);
				startActivityForResult(intent, Constants.OA_IMPORT);
			}
		} else if (view == btn_delete_market) {
			// Nothing is deleted here; the request starts only when the handler receives
			// OA_DLG_DELETE_MSG.
			OKCancelDialog dlg = new OKCancelDialog(context,
					handler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该任务吗？");
			dlg.show();

		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled imports are ignored. For example, a result of 12 numbers replaces the list and
		// the label shows a count of 12.
		if (requestCode == Constants.OA_IMPORT && resultCode == RESULT_OK) {
			mPhoneList = data.getStringArrayListExtra("SelectCustomer");
			tv_import_phone_result.setText("已导入" +mPhoneList.size() +"个号码");
		}
		
	}
	
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the delete confirmation, which then opens a new
			// dialog in deleteMarket.
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}
			if (msg.what == Constants.OA_SUBMIT) {
				try {
					String result = (String) msg.obj;
					JSONObject js=new JSONObject(result);
					// getString throws when errcode is missing; the catch only prints, so the
					// screen stays open with the dialog already closed.
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					
					if (errcode.equals("0")) {
						Toast.makeText(context, "电话任务提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.DELETE_REPORT) {
				try {
					String result = (String) msg.obj;
					JSONObject js=new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");

					if (errcode.equals("0")) {
						Toast.makeText(context, "电话任务删除成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if (msg.what == Constants.OA_DLG_DELETE_MSG){
				deleteMarket();
			}
		}
		
	};
	
	
	
	/**
	 * Returns true once the request is handed to HttpRequestUtil, or false if building it throws.
	 */
	private boolean deleteMarket(){
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		try {
			Map<String,Object> requestParamsMap = new HashMap<String,Object>();
			requestParamsMap.put("action", "callTask");
			requestParamsMap.put("method", "doCallTask");
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			
			HashMap<String,Object> paramMap =new HashMap<String, Object>();
			paramMap.put("id", String.valueOf(mPhoneMarket.getId()));
			paramMap.put("operationType", "2");
			
			// Wrapping the inner map as a JSONObject makes "param" serialize as a nested object,
			// not as a string.
			requestParamsMap.put("param", new JSONObject(paramMap));
			JSONObject jsonParams = new JSONObject(requestParamsMap);
			
			HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.DELETE_REPORT, handler);
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	private void submit() {
		String taskName = et_market_name.getText().toString();
		// Checks run in order: task name, then imported-number label, then the IVR voice file; the
		// first failure shows its toast and nothing is sent.
		if (StringUtils.isEmpty(taskName)) {
			Toast.makeText(context, "电话任务名称为空，请输入电话任务名称", Toast.LENGTH_SHORT).show();
		} else {
			String text = tv_import_phone_result.getText().toString();
			if (StringUtils.isEmpty(text)) {
				Toast.makeText(context, "没有导入任何号码，请导入", Toast.LENGTH_SHORT).show();
			} else {
				// Goes ahead unless IVR is chosen while no voice URL is set.
				if (!rb_ivr_call.isChecked() || !StringUtils.isEmpty(mVoiceUrl)) {
					myProgressDialog = new MyProgressDialog(this);
					myProgressDialog.show();
					
					Map<String,Object> requestParamsMap = new HashMap<String,Object>();
					requestParamsMap.put("action", "callTask");
					requestParamsMap.put("method", "doCallTask");
					requestParamsMap.put("key", ICallApplication.OA_KEY);
					
					HashMap<String,Object> paramMap =new HashMap<String, Object>();
					// Update sends the task id with operationType 1; create sends no id and
					// operationType 0.
					if (mIsEdit) {
						paramMap.put("id", String.valueOf(mPhoneMarket.getId()));
						paramMap.put("operationType", "1");
					} else {
						paramMap.put("operationType", "0");
					}
					paramMap.put("userId", ICallApplication.oaloginID);
					paramMap.put("name", taskName);
					
					if (rb_record_sound_yes.isChecked()) {
						paramMap.put("isRecord", 1);
					} else {
						paramMap.put("isRecord", 0);
					}
					
					// If no call-type button is checked, callType is left out of the request.
					if (rb_automatic_call.isChecked()) {
						paramMap.put("callType", 1);
					} else if (rb_manual_call.isChecked()) {
						paramMap.put("callType", 2);
					} else if (rb_ivr_call.isChecked()) {
						paramMap.put("callType", 3);
						paramMap.put("voicePath", mVoiceUrl);
					}
					
					String uploadNumbers="";
					for (int i = 0; i < mPhoneList.size(); i++) {
						// Each number gets a trailing comma; for example, "a" and "b" give "a,b,"
						// and the trim below makes it "a,b".
						uploadNumbers = uploadNumbers +mPhoneList.get(i) +",";
					}
					
					//去掉末尾的逗号
					if (!StringUtils.isEmpty(uploadNumbers)) {
						uploadNumbers = uploadNumbers.substring(0, uploadNumbers.length() - 1);
					}
					
					// An empty list, as in edit mode, leaves uploadNumbers out of the request
					// instead of sending an empty string.
					if (!StringUtils.isEmpty(uploadNumbers)) {
						paramMap.put("uploadNumbers", uploadNumbers);
					}

					requestParamsMap.put("param", new JSONObject(paramMap));
					JSONObject jsonParams = new JSONObject(requestParamsMap);
					
					// The reply reaches the handler as OA_SUBMIT.
					HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SUBMIT, handler);
				} else {
					Toast.makeText(context, "您当前选择了IVR外呼，请导入语音文件", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
