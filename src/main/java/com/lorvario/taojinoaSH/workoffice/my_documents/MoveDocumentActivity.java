/*
 * Shows the subfolders of one folder as the first screen of a move. onCreate reads the item's id
 * and the starting folder id from the Intent, builds the views, then asks the server for that
 * folder's children. The reply arrives on mhandler, which turns the JSON "value" array into
 * DocumentInfo rows held in fileslist and hands them to a single adapter. Tapping a row opens
 * MoveEctonexineActivity with the same item id and the tapped folder as the new parent, so the
 * move itself is confirmed on a deeper screen.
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

public class MoveDocumentActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private ListView lv_files_list;
	/**
	 * Id of the item being moved, passed unchanged to every deeper screen; it is 0 when the Intent
	 * lacks the extra.
	 */
	private int fileId;
	/**
	 * Folder whose children are listed; a missing extra gives 0, so the request then asks for
	 * "floder_0".
	 */
	private int parentId;
	/**
	 * Backs the ListView, and clicked row positions index straight into it, so it must change only
	 * together with the adapter refresh in mhandler.
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_document);
		fileId = getIntent().getIntExtra("fileId", 0);
		parentId = getIntent().getIntExtra("parentId", 0);
		findView();
		// Runs after findView so that lv_files_list exists when the reply arrives and the adapter
		// is attached.
		getfolderList();
	}

	private void findView() {
		lv_files_list = (ListView) findViewById(R.id.lv_files_list);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("移动文件夹");
		lv_files_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MoveDocumentActivity.this, MoveEctonexineActivity.class);
				intent.putExtra("fileId", fileId);
				// The tapped folder's own id becomes the next screen's parentId, so that screen
				// lists that folder's contents.
				intent.putExtra("parentId", fileslist.get(arg2).getFileId());
				intent.putExtra("fileName", fileslist.get(arg2).getFilename());
				startActivity(intent);	
			}
		});
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views directly; the adapter is also given this handler.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.getfolderList) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws when errcode or errmsg is missing; the catch below only
					// logs, and the rows already on screen stay.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Any errcode other than "0" leaves the list as it was and shows nothing to
					// the user.
					if ("0".equals(errcode)) {
						fileslist.clear();
						JSONObject jsonobj = null;
						// optJSONArray yields null when "value" is absent or not an array, and the
						// loop guard then skips it, so the list ends up empty; missing numbers
						// read as 0 and missing strings as empty.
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
						// The first successful reply creates and attaches the adapter; later
						// replies pass it the same list object through setList.
						if (mMyDocumentsFilesAdapter != null) {
							mMyDocumentsFilesAdapter.setList(fileslist);
						} else {
							mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MoveDocumentActivity.this,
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
					if ("0".equals(errcode)) {
						Toast.makeText(MoveDocumentActivity.this,errmsg,Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(MoveDocumentActivity.this,errmsg,Toast.LENGTH_SHORT).show();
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
		// The parent goes out as a prefixed string, e.g. parentId 12 becomes "floder_12", while
		// username and companyId are sent as they are.
		paramMap.put("parent", "floder_" + parentId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The reply comes back to mhandler tagged Constants.getfolderList, which selects the
		// parsing branch.
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getfolderList, mhandler);
	}
	//移动文件
	private void moveFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", 2);
		paramMap.put("id", fileId);
		paramMap.put("parentId", parentId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.moveFile, mhandler);
	}

	@Override
	public void onClick(View view) {
		// Only the back bar is handled here; rows respond through the item listener set in
		// findView.
		if (view == ll_back) {
			finish();
		}
	}
}
