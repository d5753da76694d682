/*
 * Renames one folder through the OA file service. onCreate takes the folder's current name and id
 * from the intent and pre-fills the edit box with the name. On submit, a non-empty name is sent as
 * a doFile request with operaType 1. The reply arrives in mhandler, which on success opens
 * DocManageBaseActivity and closes this screen, and otherwise shows the server's message.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 网盘文件夹重命名页面
 * 
 */
public class DocManageRenameActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private String folderName = "", folderId = "";//传过来的文件夹名称
	/**
	 * Id of the folder being renamed, sent as "id"; it is 0 when the intent has no fileId.
	 */
	private int fileId;
	private Button btn_tijiao;
	private EditText ed_file_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_rename_systemmanagement);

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
		// Pre-filled so the user edits the old name. Submitting it unchanged still sends a
		// request.
		ed_file_name.setText(folderName);

		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
	}

	/*
	 * 重命名文件
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void renameFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", 1);
		paramMap.put("id", fileId);
		// The name is sent as typed, without trimming.
		paramMap.put("filename", ed_file_name.getText().toString());
	
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.renameFile,
				mhandler);

	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {		
			// Matched against the code passed to OANetGetMethod in renameFile.
			if (msg.what == Constants.renameFile) {// 重命名
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(DocManageRenameActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						//重命名后直接返回网盘目录，而不是返回重命名文件夹页面
						Intent intent=new Intent(DocManageRenameActivity.this,DocManageBaseActivity.class);
						startActivity(intent);
						
						finish();
					} else {
						Toast.makeText(DocManageRenameActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// An unparsable reply, or one lacking errcode or errmsg, shows a retry message
					// and keeps the screen open.
					e.printStackTrace();
					Toast.makeText(DocManageRenameActivity.this, "重命名失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		if (v == btn_tijiao) {
			// Only emptiness is checked, so text made only of spaces passes and is sent.
			if (!TextUtils.isEmpty(ed_file_name.getText().toString())) {
				renameFile();
			} else {
				Toast.makeText(DocManageRenameActivity.this, "文件名不能为空！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
