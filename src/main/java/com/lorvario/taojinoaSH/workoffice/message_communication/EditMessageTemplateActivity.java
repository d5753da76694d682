/*
 * A form for a new or edited SMS template; the mode depends on whether the launching intent
 * carries a TemplateBean extra. onCreate reads that extra before findView, which uses it for the
 * title text and to prefill the fields. Submit checks both fields and sends one doSmsPhrase
 * request, whose reply comes to mHandler as SMS_TEMPLATE_EDIT. Leaving by the title-bar back
 * button or the back key opens an OK/Cancel dialog that is given mHandler and OA_DLG_OK_MSG, and
 * mHandler finishes the activity on that code.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.TemplateBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class EditMessageTemplateActivity extends Activity implements View.OnClickListener{
	private Context context;
	// 标题
	private LinearLayout ll_back;
	private TextView title_name;
	
	private EditText et_template_name;
	private EditText et_template_content;
	private Button btn_template_submit;
	/**
	 * Null means create mode. Non-null means edit mode, and its id is sent so the server changes
	 * that template.
	 */
	private TemplateBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_template);
		context=this;
		// 修改时调用方传入 TemplateBean；没有时是新建模板（NewMessageTemplateActivity）
		bean = (TemplateBean) this.getIntent().getSerializableExtra("TemplateBean");
		findView();
	}
	
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(bean == null ? "新建短信模板" : "修改短信模板");
		et_template_name=(EditText) findViewById(R.id.et_template_name);
		et_template_content=(EditText) findViewById(R.id.et_template_content);
		btn_template_submit=(Button) findViewById(R.id.btn_template_submit);
		btn_template_submit.setOnClickListener(this);
		if (bean != null) {
			et_template_name.setText(bean.getTitle());
			et_template_content.setText(bean.getContent());
		}
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			showDialog();
		}else if (view == btn_template_submit) {
			String title=et_template_name.getText().toString();
			String content=et_template_content.getText().toString();
			
			// The title is checked first, so with both fields empty only the title toast shows.
			// Whitespace-only text counts as filled.
			if(TextUtils.isEmpty(title)){
				Toast.makeText(context, "您尚未输入模板标题", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(content)){
				Toast.makeText(context, "您尚未输入模板内容", Toast.LENGTH_SHORT).show();
			}else{
				createTemplate(title, content);
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DLG_OK_MSG) { // 对话框确认
				EditMessageTemplateActivity.this.finish();
			}else if(msg.what == Constants.SMS_TEMPLATE_EDIT){		// 编辑短信模板
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The server's errmsg is shown for both success and failure. Only errcode "0"
					// closes the screen, so on failure the user stays with the input intact.
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					if (errcode.equals("0")) {
						// Set only on a successful edit (not for a new template).
						if (bean != null) {
							ICallApplication.editSMS=true;
						}
						EditMessageTemplateActivity.this.finish();
					} 
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void createTemplate(String title,String content) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSmsPhrase");
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("content", content);
		paramMap.put("title", title);
		// operaType "1" 带上模板 id 修改该模板，"0" 新建
		if (bean != null) {
			paramMap.put("ids", bean.getId());
		}
		// Example: editing a bean with id 7 sends ids "7" and operaType "1"; a new template sends
		// no ids and operaType "0".
		paramMap.put("operaType", bean == null ? "0" : "1");
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap); // 这里是获取传递的参数
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_TEMPLATE_EDIT, mHandler);
	}
	
	private void showDialog() {
		OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
				Constants.OA_DLG_OK_MSG, "离开短信模板？已填写的内容将丢失");
		dlg.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same leave dialog as the title-bar back button. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
		}
		return false;
	}
}
