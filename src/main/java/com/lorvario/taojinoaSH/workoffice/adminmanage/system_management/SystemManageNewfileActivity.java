/*
 * Uploads a locally picked file and then registers it in a folder on the OA server, in two chained
 * requests. Tapping the attach row starts SelectEnclosureActivity. Its result stores the local
 * path and name and clears any earlier server path. Tapping OK calls checkPara, which starts the
 * upload. mHandler's OA_UPLOAD_FILE branch reads the server path from the reply and calls addfile.
 * addfile posts the name, folder id and server path, and the Constants.addfile branch reports the
 * outcome and opens the management list.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemManageNewfileActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_back;
	private RelativeLayout rel_add_file;
	private TextView title_name;
	private TextView tv_ok;

	private EditText ed_choose_file;

	private String folderName = "";
	/**
	 * Taken from the "folderid" extra; getStringExtra yields null when the caller omitted it, and
	 * addfile sends it as the target folder.
	 */
	private String folderId = "";

	private String filePath;
	private String fileName;
	/**
	 * Server-side path from the upload reply; the empty string means no successful upload yet for
	 * the current pick.
	 */
	private String fileUrlPath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_manage_new_file);
		folderName = getIntent().getStringExtra("foldername");
		folderId = getIntent().getStringExtra("folderid");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		rel_add_file = (RelativeLayout) findViewById(R.id.rel_add_file);
		rel_add_file.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("上传文件");

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);

		ed_choose_file = (EditText) findViewById(R.id.ed_choose_file);
		// TYPE_NULL keeps the soft keyboard from editing the field, so its text normally comes
		// only from the name set in onActivityResult.
		ed_choose_file.setInputType(InputType.TYPE_NULL);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_MSG_UPLOAD_FILE) {
				String result = (String) msg.obj;
				try {
					JSONObject j = new JSONObject(result);
					String errcode = j.getString("errcode");
					String errmsg = j.getString("errmsg");

					if ("0".equals(errcode)) {
						JSONArray jsonArr = j.optJSONArray("image");
						int nSize = jsonArr.length();
						// Each entry overwrites fileUrlPath, so only the last one counts: with two
						// entries in "image", the second entry's file_path is registered.
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							fileUrlPath = jsonObj.getString("file_path");
						}
						// An "image" array that is empty or has only blank file_path values leaves
						// fileUrlPath empty, so no addfile request is sent.
						if (!fileUrlPath.equals("")) {
							addfile();
						} else {
							Toast.makeText(SystemManageNewfileActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SystemManageNewfileActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SystemManageNewfileActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.addfile) {
				String result = (String) msg.obj;
				try {
					JSONObject j = new JSONObject(result);
					String errcode = j.getString("errcode");
					String errmsg = j.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(SystemManageNewfileActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SystemManageNewfileActivity.this,SystemManagementBaseActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(SystemManageNewfileActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 上传后获取到的路径
	private void addfile() {
		// 向服务器发送数据
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "addFile");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		// The server path from the upload goes in "path", not the local filePath, together with
		// the picker's file name.
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("name", fileName);
		temp.put("folderId", folderId);
		temp.put("path", fileUrlPath);

		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.addfile, mHandler);
	}

	private boolean checkPara() {
		boolean mIsAbleCommit = false;
		String fileString = ed_choose_file.getText().toString();
		if (StringUtils.isEmpty(fileString)) {
			Toast.makeText(SystemManageNewfileActivity.this, "您尚未选择文件，请选择！", Toast.LENGTH_SHORT).show();
		} else {
			// A non-empty field implies onActivityResult ran and set filePath. The upload finishes
			// later in mHandler, so true here means only that it was started.
			if (!filePath.equals("")) {
				Utils.uploadFile(filePath, this, mHandler, "OA_UPLOAD_FILE");
			}
			mIsAbleCommit = true;
		}

		return mIsAbleCommit;
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		// Request code 1234 is the one onActivityResult checks; the picker is asked for type 3.
		if (view == rel_add_file) {
			Intent intent = new Intent();
			intent.setClass(this, SelectEnclosureActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1234);
		}
		if (view == tv_ok) {
			checkPara();
		}
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick fails the RESULT_OK test, so the earlier selection stays in place.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			// Clearing the old server path keeps a previous upload's path from being registered
			// under the newly picked name.
			fileUrlPath = "";
			ed_choose_file.setText(fileName);
		}
	}

}
