/*
 * Shows one folder of a company file library: it lists the sub-folders and documents inside it and
 * lets the user open, search, create, upload, rename, move, delete and share them. onResume asks
 * the server for the folder's contents, and the reply comes back as a message on mhandler, which
 * fills the folder list and the document list and binds their adapters. Long-clicks and menu taps
 * store the chosen item in the fileId, parentId and folderName fields and then open a
 * SelectOperateDialog. The dialog reports the chosen action to the same handler, which starts
 * another screen or a request using those stored fields. When opened with the "other" flag it acts
 * as a picker: nested folders are opened for a result, and a confirm tap or a passed-up result
 * finishes the whole chain.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsWenJianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.my_documents.MyDocumentsEctonexineActivity;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************
 *@Description 进入文件管理中二级文件夹显示界面
 ***********************/
public class DocManageEctonexineActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_files, lv_document,lv_files_searched,lv_document_searched;//文件，文档界面
	private LinearLayout ll_back;//返回
	private TextView title_name,tv_update;//标题
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
	private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;
	private EditText edt_regime_search ; 
	private MyProgressDialog myProgressDialog;
	private String folderName="";//文件夹名
	private TextView tv_ok ;
	private String folderId = "";
	/**
	 * Set to "1" for image previews and "2" for online document previews just before calling
	 * previewUtils.
	 */
	private String ViewType = "";
	/**
	 * Starts as the opened folder's id, but each long-click overwrites it with the pressed item's
	 * id, which delete, share, move and rename then read.
	 */
	private int fileId;//文件ID
	/**
	 * Parent id sent as "parent" by getItemList, so it picks which folder's contents are listed;
	 * folder long-clicks and search taps also overwrite it.
	 */
	private int parentId;
	private int onlyID;
	/**
	 * Comma-joined phone numbers of the people picked to receive a share, built in
	 * onActivityResult and sent by shareFile.
	 */
	private String reportShareList = "";
	public static final int NOTICE_TYPE_SELECT = 102;
	private static final int PERSONAL_SELECT_TYPE_CC = 103;
	/**
	 * True when this screen was opened as a picker (extra "other"); it is passed to every nested
	 * folder and to the document adapter.
	 */
	private boolean invoking = false;
	/**
	 * Sub-folders of the current folder, that is, entries whose filePrefix is "floder"; filelist
	 * below holds every other entry.
	 */
	private List<DocumentInfo>fileslist = new ArrayList<DocumentInfo>();
	private List<DocumentInfo>filelist = new ArrayList<DocumentInfo>();
	/**
	 * Filtered copies of the two lists; they back the searched list views while the search box
	 * holds text.
	 */
	private List<DocumentInfo>searchedFilesList = new ArrayList<DocumentInfo>();
	private List<DocumentInfo>searchedFileList = new ArrayList<DocumentInfo>();
	/**
	 * People chosen in the last share, handed back to the person picker as its initial selection.
	 */
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_ectonexine_docmanage);
		folderName = getIntent().getStringExtra("foldername");
		// Both fileId and parentId take the same "fileId" extra, so the listing request asks for
		// the children of the folder that was opened.
		fileId = getIntent().getIntExtra("fileId", fileId);
		parentId = getIntent().getIntExtra("fileId", fileId);
		// The picker flag decides which title-bar button is shown and how nested folders are
		// opened.
		invoking = getIntent().getBooleanExtra("other", false);
		findView();
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(folderName);
		tv_update =  (TextView) findViewById(R.id.tv_update);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		// In picker mode only the confirm button shows; otherwise only the button that opens the
		// new-folder/upload menu shows.
		if (invoking) {
			tv_ok.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.GONE);
		}else {
			tv_ok.setVisibility(View.GONE);
			tv_update.setVisibility(View.VISIBLE);
		}
		tv_update.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		lv_files = (ListView) findViewById(R.id.lv_files);
		lv_document = (ListView) findViewById(R.id.lv_document);
		lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
		lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);
		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		// 监听文本
		edt_regime_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mEidtText = edt_regime_search.getText().toString().trim();
				if (!TextUtils.isEmpty(mEidtText)) {
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_document_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);
					// Cleared first so each keystroke filters the full lists again instead of
					// narrowing the previous result.
					searchedFilesList.clear();
					searchedFileList.clear();
					for (int i = 0; i < fileslist.size(); i++) {
						if (fileslist.get(i).getFilename().contains(mEidtText)) {
							searchedFilesList.add(fileslist.get(i));
							
						}
						// The adapter is rebuilt and the list height recomputed inside the loop,
						// once per folder, so the searched list shows the matches found so far.
						mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(DocManageEctonexineActivity.this, searchedFilesList,mhandler);
						lv_files_searched.setAdapter(mMyDocumentsFilesAdapter);
						// Resizes the list to fit its rows, which keeps both lists visible
						// together in the scrolling layout.
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);
					}
					for (int j = 0; j < filelist.size(); j++) {
						if (filelist.get(j).getFilename().contains(mEidtText)) {
							searchedFileList.add(filelist.get(j));
						}
					// The document adapter gets the picker flag and the handler; its messages,
					// such as code 10 for preview, arrive on mhandler.
					mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(DocManageEctonexineActivity.this, searchedFileList,invoking,mhandler);
					lv_document_searched.setAdapter(mMyDocumentsWenJianAdapter);
					Utility.setListViewHeightBasedOnChildren(lv_document_searched);
					}
				} else {
					lv_files_searched.setVisibility(View.GONE);
					lv_document_searched.setVisibility(View.GONE);
					lv_files.setVisibility(View.VISIBLE);
					lv_document.setVisibility(View.VISIBLE);
				}
			}
		});
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到文件内部
				String foldername = fileslist.get(position).getFilename();
				int fileId = fileslist.get(position).getFileId();
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				intent.putExtra("other", invoking);
				// In picker mode the child is started for result code 3234, so its confirm can be
				// passed back up through onActivityResult.
				if (invoking) {
					startActivityForResult(intent,3234);
				}else {
					startActivity(intent);
				}
			}
			
		});
		lv_files_searched.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到文件内部
				String foldername = searchedFilesList.get(position).getFilename();
				int fileId = searchedFilesList.get(position).getFileId();
				// A folder found through search opens this same class, as lv_files does.
				parentId = searchedFilesList.get(position).getParentId();
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				intent.putExtra("other", invoking);
				if (invoking) {
					startActivityForResult(intent,3234);
				}else {
					startActivity(intent);
				}
			}
			
		});
		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				folderName = fileslist.get(position).getFilename();
				fileId = fileslist.get(position).getFileId();
				parentId = fileslist.get(position).getParentId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_RENAME_FOLDER_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		lv_files_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				folderName = searchedFilesList.get(position).getFilename();
				fileId = searchedFilesList.get(position).getFileId();
				parentId = searchedFilesList.get(position).getParentId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_RENAME_FOLDER_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				fileId = filelist.get(position).getFileId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
				list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		lv_document_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				fileId = searchedFileList.get(position).getFileId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
				list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		
	}
	/**
	 * 获取文件，文件夹列表
	 */
	private void getItemList(){
		Map<String,Object> jsonMap = new HashMap<String,Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("parent", String.valueOf(parentId));
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getitemlist, mhandler);		
	}
	/**
	 * 删除文件
	 */
	private void deleteFile(){
		Map<String,Object> jsonMap = new HashMap<String,Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", 3);
		paramMap.put("id", fileId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.deleteFile, mhandler);	
	}
	/**
	 * 分享文件
	 */
	private void shareFile(){
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> jsonMap = new HashMap<String,Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		HashMap<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId", fileId);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, mhandler);	
	}
	/**
	 * One dispatcher for both dialog choices (the OA_DLG_* codes) and network replies (keyed by
	 * the request constants), so every action reads the shared fields at the moment its message
	 * arrives.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 移动文件
			if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageMoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
				// 删除文件
			}else if(msg.what == Constants.OA_DLG_DELETE_FILE_MSG){
				// Delete is confirmed first; the OK button reports OA_DLG_DELETE_MSG, which calls
				// deleteFile with whatever fileId holds then.
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG,
						"您确认要删除该文件吗？").show();
				// 新建文件夹
			}else if(msg.what == Constants.OA_DLG_NEW_FOLDER_MSG){
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageNewFileActivity.class);
				// The new-folder screen gets the current folder's sub-folders along with parentId.
				intent.putExtra("parentId", parentId);	
				intent.putExtra("fileslist", (Serializable)fileslist);
				startActivity(intent);
				// 分享文件
			}else if(msg.what == Constants.OA_DLG_SHARE_FILE_MSG){
			
						Intent intent = new Intent();
						intent.setClass(DocManageEctonexineActivity.this,PersonalListActivity.class);
						// The picker returns its choice through onActivityResult with request code
						// 1 and result PERSONAL_SELECT_TYPE_CC, which then calls shareFile.
						intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
						intent.putExtra("onlyOne", false);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) mCCPeopleList);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
				// 分享文件,成功
			}else if(msg.what == Constants.shareFile){
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Both outcomes show the server's errmsg; the errcode check only decides
					// success, and nothing else changes either way.
					if("0".equals(errcode)){
						Toast.makeText(DocManageEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(DocManageEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			// 上传文件
			}else if(msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG){
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageUploadFilesActivity.class);
				// Reads the folder id from the launching intent instead of the fileId field,
				// because long-clicks may have overwritten the field with another item's id.
				intent.putExtra("fileId", getIntent().getIntExtra("fileId", 0));
				intent.putExtra("filelist", (Serializable)filelist);
				startActivity(intent);
				// 重命名文件夹
			}else if(msg.what == Constants.OA_DLG_RENAME_FOLDER_MSG){
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
				// 删除文件
			}else if(msg.what == Constants.OA_DLG_DELETE_MSG){
				deleteFile();
				// 移动文件夹
			}else if(msg.what == Constants.OA_DLG_REMOVE_FOLDER_MSG){
				Intent intent = new Intent(DocManageEctonexineActivity.this, DocManageMoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				intent.putExtra("parentId", parentId);
				startActivity(intent);
				// 删除文件夹
			}else if(msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG){
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG,
						"您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？").show();
				// 获取文件，文件夹列表
			}else if(msg.what == Constants.getitemlist){
				// Reply to getItemList; on errcode "0" both lists are rebuilt from "value", and on
				// any other code the lists on screen stay as they were.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode)){
						fileslist.clear();
						filelist.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonobj = jsonArr.getJSONObject(i);
							DocumentInfo mFolderInfo = new DocumentInfo();
							mFolderInfo.setFileId(jsonobj.optInt("fileId"));
							mFolderInfo.setFilename(jsonobj.optString("filename"));
							mFolderInfo.setFilesize(jsonobj.optString("filesize"));
							mFolderInfo.setFilepath(jsonobj.optString("filepath"));
							mFolderInfo.setFileMd5(jsonobj.optString("fileMd5"));
							mFolderInfo.setCompanyId(jsonobj.optInt("companyId"));
							mFolderInfo.setFileType(jsonobj.optInt("fileType"));
							mFolderInfo.setHost(jsonobj.optString("host"));
							mFolderInfo.setRealName(jsonobj.optString("realName"));	
							mFolderInfo.setParentId(jsonobj.optInt("parentId"));
							mFolderInfo.setFilePrefixIco(jsonobj.optString("filePrefixIco"));
							mFolderInfo.setCreateTime(jsonobj.optString("createTime"));
							mFolderInfo.setFilecounts(jsonobj.optInt("filecounts"));
							// An entry with filePrefix "floder" is a folder; every other entry
							// goes to the document list.
							if (jsonobj.optString("filePrefix").equals("floder")) {//当返回结果为floder则把filePrefix设为floder
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));	
								fileslist.add(mFolderInfo);
							}else {
								// Drops the first character of the prefix, so a value like ".pdf"
								// becomes "pdf", which the preview branch compares with "png" and
								// "jpg"; an empty prefix stays empty.
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1, jsonobj.optString("filePrefix").length()) : "");	
								filelist.add(mFolderInfo);
							}
								
						}
					// New adapters are bound over the refilled lists; the searched lists are not
					// refreshed here and are rebuilt only on the next edit of the search text.
					mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(DocManageEctonexineActivity.this, fileslist,mhandler);
					lv_files.setAdapter(mMyDocumentsFilesAdapter);
					mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(DocManageEctonexineActivity.this, filelist,invoking,mhandler);
					lv_document.setAdapter(mMyDocumentsWenJianAdapter);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				//删除文件
			}else if(msg.what == Constants.deleteFile){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// A successful delete reloads the folder so the removed item leaves the list.
					if("0".equals(errcode)){
						Toast.makeText(DocManageEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						getItemList();
					}else{
						Toast.makeText(DocManageEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//下载
			}else if(msg.what ==  Constants.OA_DOWNLOAD_SUCCESS){
				int localId=(int) msg.obj;
				// Redraws the document rows after a download so their state reflects the new local
				// file.
				mMyDocumentsWenJianAdapter.notifyDataSetChanged();
			}else if(msg.what ==  10){
				DocumentInfo info=(DocumentInfo) msg.obj;
				// Only the extensions png and jpg are opened as images through FileReader; every
				// other type goes to onlinePreview with its md5, prefix and path.
				if (info.getFilePrefix().equals("png")||info.getFilePrefix().equals("jpg")) {
					ViewType = "1";
					previewUtils.FileReader(context, info.getFilepath(), info.getFilename(), ViewType, mhandler);//查看图片
				}else {
					ViewType = "2";
					previewUtils.onlinePreview(context, info.getFileMd5(), info.getFilePrefix(), info.getRealPath(), info.getFilePrefixIco(), info.getFilename(), ViewType, mhandler);//在线查看文档
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made by the new-folder, upload, rename and move
		// screens show up when the user returns.
		getItemList();
	}
	@Override
	public void onClick(View view) {
		if (view == ll_back) {//返回
			finish();
		}else if (view == tv_update) {
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
			list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
			SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
			dialog.show();
		}else if (view == tv_ok) {
			Intent intent = new Intent();
			// Confirming in picker mode returns 3234 to the parent, whose onActivityResult passes
			// it further up.
			setResult(3234, intent);
			finish();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the person picker started by the share action.
		if (1 == requestCode) {
			if (resultCode == PERSONAL_SELECT_TYPE_CC) {
				mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
				int nSize = mCCPeopleList.size();
				reportShareList = "";
				for (int i = 0; i < nSize; i++) {
					
					// Joins phone numbers with trailing commas; for two people with numbers A and
					// B this gives "A,B,", trimmed to "A,B" below.
					reportShareList += mCCPeopleList.get(i).getPerphone() + ",";
					
				}
				// The check keeps an empty selection from cutting a character off an empty string;
				// shareFile is still called with an empty list.
				if (!reportShareList.isEmpty()) {
					reportShareList = reportShareList.substring(0, reportShareList.length()-1);
				}
				shareFile();
			}
		}else if (requestCode == 3234 && resultCode != RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	}
	
}
