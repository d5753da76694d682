/*
 * Creates a folder under a given parent through the OA file service. onCreate takes the parent id
 * and the list of entries already in that folder from the intent. Pressing submit rejects an empty
 * or already-used name, then newFile sends a doFile request with operaType 0. The reply comes back
 * to mhandler, which on success opens DocManageBaseActivity and finishes this screen, and
 * otherwise shows the server's message.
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
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网盘新建文件夹页面
 * 
 */
public class DocManageNewFileActivity extends BaseActivity implements
		View.OnClickListener {
	private int parentId;
	/**
	 * Supplied by the caller and used only to check the new name against existing ones. The intent
	 * extra replaces the initial empty list outright.
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_tijiao;
	private EditText ed_file_name;
	/**
	 * Reset at the start of each submit, so an earlier duplicate does not block a changed name.
	 */
	private boolean isSame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_newfile_systemmanagement);

		// Passing the field itself as the default keeps 0 when no parentId extra is sent.
		parentId = getIntent().getIntExtra("parentId", parentId);
		fileslist = (List<DocumentInfo>) getIntent().getSerializableExtra(
				"fileslist");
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

	/*
	 * 新建文件
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void newFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("operaType", 0);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("realName", ICallApplication.realName);
		paramMap.put("companyId", ICallApplication.companyID);
		// Sent exactly as typed, without trimming. onClick has already made sure it is non-empty
		// and not a listed name.
		paramMap.put("filename", ed_file_name.getText().toString());
		paramMap.put("parentId", parentId);
		
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.newFile,
				mhandler);

	}

	/**
	 * Only the newFile reply is handled; other message codes are ignored.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.newFile) {// 新建文件
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(DocManageNewFileActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						
						//新建文件夹后直接返回网盘目录，而不是返回新建文件夹页面
						Intent intent=new Intent(DocManageNewFileActivity.this,DocManageBaseActivity.class);
						startActivity(intent);
						
						finish();
					} else {
						Toast.makeText(DocManageNewFileActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// An unparsable reply, or one lacking errcode or errmsg, ends here: a generic
					// failure message is shown and the screen stays open.
					e.printStackTrace();
					Toast.makeText(DocManageNewFileActivity.this, "新建文件夹失败！",
							Toast.LENGTH_SHORT).show();
				}
			} 
		}
	};

	@Override
	public void onClick(View v) {
		// The two checks are separate ifs, and a view matches at most one of them.
		if (v == ll_back) {
			finish();
		}
		if (v == btn_tijiao) {
			isSame = false;
			if (!TextUtils.isEmpty(ed_file_name.getText().toString())) {
				/*
				 * 检查文件名称是否重复
				 */
				for (int i = 0; i < fileslist.size(); i++) {
					String name = fileslist.get(i).getFilename();
					// The comparison is exact and case-sensitive. With "Reports" in the list,
					// "Reports" is rejected but "reports" and "Reports " are sent.
					if (ed_file_name.getText().toString().equals(name)) {
						isSame = true;
						break;
					}
				}
				if (isSame) {
					Toast.makeText(DocManageNewFileActivity.this, "文件名不能重复！",
							Toast.LENGTH_SHORT).show();
					return;
				} else
					newFile();
			} else {
				Toast.makeText(DocManageNewFileActivity.this, "文件名不能为空！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
