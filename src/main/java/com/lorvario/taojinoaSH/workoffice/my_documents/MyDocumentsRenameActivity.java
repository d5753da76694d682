/*
 * Renames one folder. onCreate reads the current name and fileId from the Intent and prefills the
 * edit box with the name. Submitting a non-empty name calls renameFile, which sends a doFile
 * request with operaType 1. mhandler then shows the server's message and returns to
 * MyDocumentsBaseActivity when errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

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

public class MyDocumentsRenameActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_tijiao;
	private String folderName = "";
	private String folderId = "";
	private EditText ed_file_name;
	/**
	 * Id of the folder being renamed; it is 0 if the Intent omitted it, and it is sent as it is.
	 */
	private int fileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename_systemmanagement);
		folderName = getIntent().getStringExtra("folderName");
		fileId = getIntent().getIntExtra("fileId", 0);
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("重命名文件夹");

		ed_file_name = (EditText) findViewById(R.id.ed_file_name);
		// Prefilled so the user edits the existing name; submitting it unchanged still sends a
		// request, because no comparison is made.
		ed_file_name.setText(folderName);

		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
	}
	
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.renameFile) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// On success the server's message is shown, the documents home screen is
					// started, and this screen closes.
					if ("0".equals(errcode)) {
						Toast.makeText(MyDocumentsRenameActivity.this,errmsg,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyDocumentsRenameActivity.this, MyDocumentsBaseActivity.class);					
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(MyDocumentsRenameActivity.this,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply, or one missing errcode or errmsg, gets a generic retry
					// prompt instead of the server text.
					Toast.makeText(MyDocumentsRenameActivity.this,"重命名失败，请重试",Toast.LENGTH_SHORT).show();
				}
			} 
		}
	};
	// 重命名文件夹
	private void renameFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// operaType 1 selects rename; unlike creation, no parentId is sent, only the target id and
		// the new name.
		paramMap.put("operaType", 1);
		paramMap.put("id", fileId);
		paramMap.put("filename", ed_file_name.getText().toString());
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.renameFile, mhandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == btn_tijiao) {//提交
			// Only a zero-length name is stopped here; a name of spaces, or one already used by
			// another folder, goes to the server unchanged.
			if (!TextUtils.isEmpty(ed_file_name.getText().toString())) {
				renameFile();
			}else{
				Toast.makeText(MyDocumentsRenameActivity.this,"文件名不能为空！",Toast.LENGTH_SHORT).show();
			}
		}

	}
}
