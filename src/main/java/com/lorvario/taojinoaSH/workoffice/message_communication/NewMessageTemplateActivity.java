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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建短信模板（我的模板）
 */
@SuppressLint("HandlerLeak")
public class NewMessageTemplateActivity extends Activity implements View.OnClickListener {
	private Context context;
	// 标题
	private LinearLayout ll_back;
	private TextView title_name;

	private EditText et_template_name;
	private EditText et_template_content;
	private Button btn_template_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_template);
		context = this;
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("新建短信模板");
		et_template_name = (EditText) findViewById(R.id.et_template_name);
		et_template_content = (EditText) findViewById(R.id.et_template_content);
		btn_template_submit = (Button) findViewById(R.id.btn_template_submit);
		btn_template_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			showDialog();
		} else if (view == btn_template_submit) {
			String title = et_template_name.getText().toString();
			String content = et_template_content.getText().toString();
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(context, "您尚未输入模板标题", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(content)) {
				Toast.makeText(context, "您尚未输入模板内容", Toast.LENGTH_SHORT).show();
			} else {
				createTemplate(title, content);
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DLG_OK_MSG) { // 对话框确认
				NewMessageTemplateActivity.this.finish();
			} else if (msg.what == Constants.SMS_TEMPLATE_EDIT) { // 新建短信模板
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					if (errcode.equals("0")) {
						NewMessageTemplateActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 新建模板：operaType 0 新建，1 修改，2 删除
	 */
	private void createTemplate(String title, String content) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSmsPhrase");
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("content", content);
		paramMap.put("title", title);
		paramMap.put("operaType", "0");
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
