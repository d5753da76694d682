/*
 * Lets the user pick a destination folder for one document and moves the document there through
 * the OA file service. onCreate reads the document id and the starting folder id from the intent,
 * then requests the folders under that folder. The reply arrives in mhandler, which fills
 * fileslist and binds it to the list view. Tapping a row overwrites parentId with that folder's id
 * and sends the move request, whose reply comes back through the same handler, told apart by
 * msg.what. A successful move closes the screen; a failed one leaves it open and shows the
 * server's message.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 网盘文件移动页面
 *
 */
public class DocManageMoveDocumentActivity extends Activity implements View.OnClickListener {
	/**
	 * fileId is the document being moved. parentId starts as the folder whose children are listed
	 * and becomes the target once a row is tapped. Both are 0 when the intent lacks them.
	 */
	private int fileId,parentId;
	/**
	 * Shared by the handler, which refills it, and by the row click listener, which indexes it by
	 * position. The adapter is given this same list.
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	private ListView lv_files_list;// 文件夹
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
	private LinearLayout ll_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_move_document_docmanage);
		
		fileId = getIntent().getIntExtra("fileId", 0);
		parentId = getIntent().getIntExtra("parentId", 0);
		findView();
		getfolderList();
	}

	private void findView() {
		lv_files_list = (ListView) findViewById(R.id.lv_files_list);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("移动文件夹");
		

		// Row positions match fileslist indices because the adapter is built from fileslist. A
		// single tap moves the file at once, and there is no browsing into subfolders, since
		// getfolderList runs only from onCreate.
		lv_files_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				parentId = fileslist.get(arg2).getFileId();
				moveFile();
			}
		});
	}

	/*
	 * 获取网盘的文件夹
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getfolderList() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);

		// The parent value is parentId joined to a fixed prefix, so parentId 12 is sent as
		// "floder_12".
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("parent", "floder_" + parentId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The handler matches the reply by the code passed here and expects msg.obj to hold the
		// response text as a String.
		HttpRequestUtil.OANetGetMethod(signJson.toString(),
				Constants.getfolderList, mhandler);

	}

	/*
	 * 移动文件
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void moveFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// operaType 2 picks the move operation of doFile. The new-folder and rename screens send 0
		// and 1 to the same method.
		paramMap.put("operaType", 2);
		paramMap.put("id", fileId);
		paramMap.put("parentId", parentId);

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(),
				Constants.moveFile, mhandler);
	}

	/**
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * looper of the thread that builds the activity. That is why the replies can update views
	 * directly.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getfolderList) {// 获取文件夹列表
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is missing, which
					// lands in the catch and leaves the list unchanged.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Cleared only on success, so a non-zero errcode keeps whatever was shown
						// before.
						fileslist.clear();
						// optJSONArray gives null when "value" is missing or is not an array, and
						// the loop guard then leaves the list empty.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
							JSONObject jsonobj = jsonArr.getJSONObject(i);
							DocumentInfo mFolderInfo = new DocumentInfo();
							// Missing numeric fields read as 0 and missing strings as "", so an
							// absent field never stops a row from being added.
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
						// The adapter is created on the first reply and reused after that; later
						// replies just hand it the same list again.
						if(mMyDocumentsFilesAdapter != null){
							mMyDocumentsFilesAdapter.setList(fileslist);
						}else{
							mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(
									DocManageMoveDocumentActivity.this, fileslist,mhandler);
							lv_files_list.setAdapter(mMyDocumentsFilesAdapter);
						}
									
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.moveFile){//移动文件
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode)){
						// On success the server's message is shown and the screen closes;
						// otherwise the screen stays open for another choice.
						Toast.makeText(DocManageMoveDocumentActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(DocManageMoveDocumentActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}

	}

}
