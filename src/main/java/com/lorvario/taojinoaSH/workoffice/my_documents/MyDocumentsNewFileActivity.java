/*
 * Creates a new folder inside parentId. onCreate takes the parent id and the caller's current list
 * of entries from the Intent, and the submit button checks the typed name before anything is sent.
 * A name is refused when it is empty or exactly equals the name of any entry in that list.
 * Otherwise newFile sends a doFile request with operaType 0, and mhandler reports the result,
 * opening MyDocumentsBaseActivity on success.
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
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentsNewFileActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_tijiao;
	private int parentId;// 父id
	private EditText ed_file_name;
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	/**
	 * Reset on every submit, so an earlier duplicate result cannot block a corrected name.
	 */
	private boolean isSame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfile_systemmanagement);
		// The default is the field's own initial value, 0, which is used when the extra is
		// missing.
		parentId = getIntent().getIntExtra("parentId", parentId);
		// Used only for the client-side duplicate check; it reflects what the caller had loaded,
		// not a fresh listing.
		fileslist = (List<DocumentInfo>) getIntent().getSerializableExtra("fileslist");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("新建文件夹");
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
		ed_file_name = (EditText) findViewById(R.id.ed_file_name);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.newFile) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(MyDocumentsNewFileActivity.this,errmsg,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyDocumentsNewFileActivity.this, MyDocumentsBaseActivity.class);					
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(MyDocumentsNewFileActivity.this,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, or lacks errcode or errmsg, shows this generic
					// failure text instead of the server's message.
					Toast.makeText(MyDocumentsNewFileActivity.this,"新建文件夹失败！",Toast.LENGTH_SHORT).show();
				}
			} 
		}
	};
	// 新建文件夹
	private void newFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// operaType 0 selects creation in the shared doFile method; realName is sent alongside the
		// raw typed name.
		paramMap.put("operaType", 0);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("realName", ICallApplication.realName);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("filename", ed_file_name.getText().toString());
		paramMap.put("parentId", parentId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.newFile, mhandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == btn_tijiao) {//提交
			isSame = false;
			// TextUtils.isEmpty rejects only a zero-length string, so a name made of spaces
			// passes.
			if (!TextUtils.isEmpty(ed_file_name.getText().toString())) {
				for(int i=0;i<fileslist.size();i++){
					// Exact, case-sensitive comparison: with "report" already present, typing
					// "Report" is allowed, while "report" hits the toast below.
					if(ed_file_name.getText().toString().equals(fileslist.get(i).getFilename())){
						isSame = true;
						break;
					}
				}
				if(isSame){
					Toast.makeText(MyDocumentsNewFileActivity.this,"文件名不能重复！",Toast.LENGTH_SHORT).show();
					return;
				}
				newFile();
			}else{
				Toast.makeText(MyDocumentsNewFileActivity.this,"文件名不能为空！",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
