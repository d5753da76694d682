/*
 * Second and deeper levels of the move flow. Each instance lists the subfolders of parentId under
 * that folder's name. The user can open a subfolder or confirm the move into the folder shown.
 * Opening a subfolder starts a fresh instance of this same class carrying the unchanged fileId, so
 * browsing builds a stack with one screen per level. Confirming sends a doFile request with
 * operaType 2 for fileId and parentId. mhandler parses both the listing reply and the move reply,
 * and after a successful move it opens MyDocumentsBaseActivity.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveEctonexineActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_ok;
	private int fileId;
	private int parentId;
	/**
	 * Screen title; onCreate overwrites it with the Intent extra, which is null if the caller left
	 * it out.
	 */
	private String fileName = "";
	private ListView lv_files_list;
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the first move screen's layout; the confirm button tv_ok is only made visible in
		// findView.
		setContentView(R.layout.activity_move_document);
		fileId = getIntent().getIntExtra("fileId", 0);
		parentId = getIntent().getIntExtra("parentId", 0);
		fileName = getIntent().getStringExtra("fileName");
		findView();
		getfolderList();
	}

	private void findView() {
		lv_files_list = (ListView) findViewById(R.id.lv_files_list);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		// Shows the name of the folder currently listed, which is also the folder the item would
		// move into.
		title_name.setText(fileName);
		
		lv_files_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opens this same class again, with the tapped folder's id as parentId and its
				// name as title, so each tap goes one level down.
				Intent intent = new Intent(MoveEctonexineActivity.this, MoveEctonexineActivity.class);
				intent.putExtra("fileId", fileId);
				intent.putExtra("parentId", fileslist.get(arg2).getFileId());
				intent.putExtra("fileName", fileslist.get(arg2).getFilename());
				startActivity(intent);

			}
		});
	}

	/**
	 * Created on the main thread during construction, so both reply branches can update views and
	 * start activities directly.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.getfolderList) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing errcode or errmsg throws here, and the catch below only logs,
					// leaving the current rows on screen.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						fileslist.clear();
						JSONObject jsonobj = null;
						// An absent "value" gives null, the loop is skipped, and the screen shows
						// an empty list; absent fields fall back to 0 or the empty string.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
							jsonobj = jsonArr.getJSONObject(i);
							DocumentInfo mFolderInfo = new DocumentInfo();
							mFolderInfo.setFileId(jsonobj.optInt("fileId"));
							mFolderInfo.setFilename(jsonobj.optString("filename"));
							mFolderInfo.setFilesize(jsonobj.optString("filesize"));
							mFolderInfo.setFilepath(jsonobj.optString("filepath"));
							mFolderInfo.setCompanyId(jsonobj.optInt("companyId"));
							mFolderInfo.setHost(jsonobj.optString("host"));
							mFolderInfo.setRealName(jsonobj.optString("realName"));
							mFolderInfo.setParentId(jsonobj.optInt("parentId"));
							mFolderInfo.setFilePrefixIco(jsonobj.optString("filePrefixIco"));
							mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));
							mFolderInfo.setCreateTime(jsonobj.optString("createTime"));
							mFolderInfo.setFilecounts(jsonobj.optInt("filecounts"));
							fileslist.add(mFolderInfo);
						}
						// The adapter is created once, on the first good reply; later replies
						// reuse it with the same list object.
						if (mMyDocumentsFilesAdapter != null) {
							mMyDocumentsFilesAdapter.setList(fileslist);
						} else {
							mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MoveEctonexineActivity.this,
									fileslist, mhandler);
							lv_files_list.setAdapter(mMyDocumentsFilesAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.moveFile) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// On errcode "0" the server's errmsg is shown as confirmation, the documents
					// home screen is started, and finish closes only this instance, not the ones
					// opened before it.
					if ("0".equals(errcode)) {
						Toast.makeText(MoveEctonexineActivity.this,errmsg,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MoveEctonexineActivity.this, MyDocumentsBaseActivity.class);					
						startActivity(intent);
						finish();
					} else {
						// On failure the user stays on this folder and sees the server's message,
						// so a different target can be chosen.
						Toast.makeText(MoveEctonexineActivity.this,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 获取当前文件夹下的文件夹列表
	private void getfolderList() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Same request as the first move screen, e.g. after tapping folder 34 this sends parent
		// "floder_34".
		paramMap.put("parent", "floder_" + parentId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getfolderList, mhandler);
	}

	// 移动文件
	private void moveFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// operaType 2 selects a move in the shared doFile method; the new-folder and rename
		// screens send 0 and 1 to the same method.
		paramMap.put("operaType", 2);
		// id is the item being moved and parentId is the folder this screen lists, that is, the
		// destination.
		paramMap.put("id", fileId);
		paramMap.put("parentId", parentId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.moveFile, mhandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		// tv_ok and ll_back are different views, so at most one of the two branches runs per
		// click.
		if (view == tv_ok) {
			moveFile();
		}
	}
}
