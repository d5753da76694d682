/*
 * Renames one folder. The folder's current name and id come in the intent, the name is pre-filled
 * for editing, and tv_ok sends a rename request for that id. The reply is handled in mhandler: on
 * success the server's message is shown, SystemManagementBaseActivity opens, and this screen
 * finishes. On failure the message is shown and the form stays open for another try.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemManagementRenameActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name, tv_ok;
	private EditText ed_file_name;

	private String folderName = "";
	private String folderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename_systemmanagement);
		// These keys are the camel-case folderName and folderId that the folder screen puts in its
		// rename intent, unlike the lowercase keys used by the create screens.
		folderName = this.getIntent().getStringExtra("folderName");
		folderId = this.getIntent().getStringExtra("folderId");
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("重命名文件夹");
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);
		ed_file_name = (EditText) findViewById(R.id.ed_file_name);
		// The field starts with the current name, so pressing tv_ok without editing still sends a
		// rename with the same name.
		ed_file_name.setText(folderName);
	}

	private void renameFiles() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "rename");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		// Only the new name and the folder id go in param; unlike addFolder, no user or company id
		// is sent.
		temp.put("name", ed_file_name.getText().toString());
		temp.put("folderId", folderId);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		// The reply is handled in mhandler's Constants.renameFiles branch, on the main thread.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.renameFiles, mhandler);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.renameFiles) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(SystemManagementRenameActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// No extras are passed, so SystemManagementBaseActivity starts without
						// knowing which folder was renamed.
						Intent intent = new Intent(SystemManagementRenameActivity.this,SystemManagementBaseActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(SystemManagementRenameActivity.this, errmsg, Toast.LENGTH_SHORT).show();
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
			// Only an empty field is rejected; a name of just spaces still reaches renameFiles.
			if (TextUtils.isEmpty(ed_file_name.getText().toString())) {
				Toast.makeText(SystemManagementRenameActivity.this, "文件名不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				renameFiles();
			}
		}
	}

}
