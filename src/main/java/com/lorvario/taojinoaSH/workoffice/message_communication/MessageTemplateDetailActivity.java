/*
 * Shows one template, passed in as the serializable "TemplateBean" extra, and offers delete and
 * edit. Delete goes through an OKCancelDialog confirmation, then sends a doSmsPhrase request with
 * operaType "2". Its reply returns to mHandler, which closes the screen on errcode "0"; the list
 * screen then refetches in its onResume. Edit opens EditMessageTemplateActivity with the same
 * bean, and onResume closes this screen when the shared ICallApplication.editSMS flag is set.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class MessageTemplateDetailActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_title;// 标题
	private TextView tv_time;// 时间
	private TextView tv_content;// 内容
	private LinearLayout lel_templatedetail_delete;// 删除模版
	private LinearLayout lel_templatedetail_edit;// 修改模版
	private TemplateBean bean;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_template_detail);
		context = this;
		// The extra must be present: findView reads the bean's title, time and content right away.
		bean = (TemplateBean) getIntent().getSerializableExtra("TemplateBean");
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The shared flag is reset before finishing so a later detail screen is not closed by the
		// same edit.
		if(ICallApplication.editSMS){
			ICallApplication.editSMS = false;
			finish();
		}
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Posted by the confirmation dialog opened from the delete button.
			if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteTemplate();
			} else if (msg.what == Constants.SMS_TEMPLATE_EDIT) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// 判断返回的状态
					String errmsg = jsonObject.getString("errmsg");
					// The server's errmsg is shown whether or not the delete succeeded.
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					// Only a successful delete closes the screen; otherwise the user stays on the
					// detail view.
					if (errcode.equals("0")) {
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
	};

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		lel_templatedetail_delete = (LinearLayout) findViewById(R.id.lel_templatedetail_delete);
		lel_templatedetail_delete.setOnClickListener(this);
		lel_templatedetail_edit = (LinearLayout) findViewById(R.id.lel_templatedetail_edit);
		lel_templatedetail_edit.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("短信模板详情");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title.setText(bean.getTitle());
		tv_time.setText(bean.getCreateTime());
		tv_content.setText(bean.getContent());
	}
	
	/**
	 * 删除短信模版
	 */
	private void deleteTemplate() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSmsPhrase");
		paramsMap.put("key", ICallApplication.key);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// Sends the template's content and title along with its single id, unlike the list
		// screen's delete, which sends ids only.
		paramMap.put("content", bean.getContent());
		paramMap.put("title", bean.getTitle());
		paramMap.put("ids", bean.getId());
		// 2为删除
		paramMap.put("operaType", "2");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_TEMPLATE_EDIT, mHandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {// 返回
			finish();
		} else if (view == lel_templatedetail_delete) {// 删除
			OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
					Constants.OA_DLG_DELETE_MSG, "您确认要删除该模板吗？");
			dlg.show();
		} else if (view == lel_templatedetail_edit) {// 修改
			// The edit screen gets the same bean; after it finishes, onResume here checks
			// ICallApplication.editSMS to decide whether to close.
			Intent intent = new Intent();
			intent.setClass(MessageTemplateDetailActivity.this,
					EditMessageTemplateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TemplateBean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

}
