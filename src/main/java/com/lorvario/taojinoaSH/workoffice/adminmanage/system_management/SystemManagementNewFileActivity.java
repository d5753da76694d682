/*
 * Creates a folder inside the folder whose id came with the intent. The name typed in ed_file_name
 * must not be empty. The name goes to the server in an addFolder request, and the reply returns to
 * mhandler. On success, the server's message is shown, SystemManagementBaseActivity is opened, and
 * this screen finishes. On failure, the message is shown and the form stays open.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemManagementNewFileActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name, tv_ok;
	private Button btn_tijiao;
	private EditText ed_file_name;

	private String folderName = "";
	private String folderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfile_systemmanagement);
		folderName = this.getIntent().getStringExtra("foldername");
		folderId = this.getIntent().getStringExtra("folderid");
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("新建文件夹");
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);
		// The button is wired to onClick but hidden, and onClick has no branch for it, so only
		// tv_ok submits the form.
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
		btn_tijiao.setVisibility(View.GONE);
		ed_file_name = (EditText) findViewById(R.id.ed_file_name);

	}

	private void newFiles() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "addFolder");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		// The name is sent as typed, with no trimming.
		temp.put("name", ed_file_name.getText().toString());
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("companyId", ICallApplication.companyID);
		// folderId is the parent folder, so the new folder is created inside the folder the user
		// was viewing when tv_create was pressed.
		temp.put("folderId", folderId);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.newFiles, mhandler);
	}

	/**
	 * The reply from newFiles arrives here on the main thread, marked with Constants.newFiles.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.newFiles) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(SystemManagementNewFileActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// No extras or flags are set, so SystemManagementBaseActivity starts with
						// nothing from this screen, and finish removes only this form.
						Intent intent = new Intent(SystemManagementNewFileActivity.this,SystemManagementBaseActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(SystemManagementNewFileActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			this.finish();
		}
		if (view == tv_ok) {
			// TextUtils.isEmpty checks only for zero length, so a name of three spaces passes and
			// is sent.
			if (TextUtils.isEmpty(ed_file_name.getText().toString())) {
				Toast.makeText(SystemManagementNewFileActivity.this, "文件名不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				newFiles();
			}
		}
	}

}
