/*
 * Shows the top level of a document library as two lists, folders and documents, loaded from the
 * OA server and filtered locally by a search box. onResume calls getItemList, whose JSON reply
 * reaches mhandler under Constants.getitemlist and is split into fileslist and filelist by
 * filePrefix. Long-clicks and the upload button open SelectOperateDialog with action codes that
 * are handled in mhandler, which opens a rename, move, new-folder, upload or people-picker screen,
 * or confirms and sends a delete request. The target item's id is kept in fields between the
 * long-click and the handler message, so the long-click must come first. Started with the "other"
 * extra, the screen acts as a document picker and passes a result code back through the chain of
 * folder screens.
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
import com.lorvario.taojinoaSH.workoffice.my_documents.MoveDocumentActivity;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocManageBaseActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_back;//返回
	private TextView title_name;//标题
	private TextView tv_update;//上传文件、新建文件夹
	private ListView lv_files;//文件夹
	private ListView lv_document;//文档
	private ListView lv_files_searched;//搜索的文件夹列表
	private ListView lv_document_searched;//搜索的文档列表
	private EditText edt_regime_search;//搜索框查询内容
	/**
	 * Both full lists are filled only by a successful getitemlist reply and are what the search
	 * box filters; each refresh clears and refills them.
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();//保持所有的文件夹数据源
	private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();//保存所有的文档数据源
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;//文件夹适配器
	private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;//文档适配器
	private MyProgressDialog myProgressDialog;//进度条
	/**
	 * folderName, fileId and parentId hold the item last long-clicked; the handler branches,
	 * deleteFile and shareFile read them later, so a newer long-click changes the target of any
	 * pending action.
	 */
	private String folderName="";//文件夹name
	private int parentId=0;//父id
	private int fileId;//文件id
	private TextView tv_ok; //选择文档
	private String ViewType = ""; //预览类型
	/**
	 * Built in onActivityResult as the chosen people's perphone values joined by commas, then sent
	 * as beShareUsernames.
	 */
	private String reportShareList = "";//分享对象的用户名列表
	private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();//搜索的文件夹列表数据源
	private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();//搜索的文档列表数据源
	
	/**
	 * Passed to the people picker as the current selection and replaced by whatever list the
	 * picker returns.
	 */
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();//分享对象
	public static final int NOTICE_TYPE_SELECT = 102; //接收通知选择
	private static final int PERSONAL_SELECT_TYPE_CC = 103; //抄送选择
	/**
	 * Used as the result code in setResult; the default -1 equals Activity.RESULT_OK.
	 */
	private int CHOOSE_DOUCMENT = -1;  //选择文档后返回的结果码
	
	private boolean invoking=false; //是否是为选择文档而打开的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_doc_manage);
		
		// Read before findView, because findView uses invoking to choose whether the upload button
		// or the OK button is shown.
		invoking=getIntent().getBooleanExtra("other", false);
		CHOOSE_DOUCMENT=getIntent().getIntExtra("CHOOSE_DOUCMENT", -1);
		
		findView();
	}
	
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("文档管理");
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		if(invoking){
			tv_update.setVisibility(View.GONE);
			tv_ok.setVisibility(View.VISIBLE);
		}else{
			tv_update.setVisibility(View.VISIBLE);
			tv_ok.setVisibility(View.GONE);
		}
		tv_update.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		lv_files = (ListView) findViewById(R.id.lv_files);
		lv_document = (ListView) findViewById(R.id.lv_document);
		lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
		lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);
		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		edt_regime_search.addTextChangedListener(new TextWatcher() {//对搜索框添加监听器
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The filter is a case-sensitive String.contains on the trimmed text against each
				// cached item's filename; no server call is made. For example, "rep" matches
				// "report.doc" but not "Report.doc".
				String mEidtText=edt_regime_search.getText().toString().trim();//等到输入后的内容 
				// While text is present, the searched lists replace the full lists, so taps and
				// long-clicks go to the searched-list listeners, whose positions index
				// searchedFilesList and searchedFileList.
				if(!TextUtils.isEmpty(mEidtText)){
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_document_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);
					// Cleared first so each keystroke rebuilds the results from the full lists,
					// not from the previous results.
					searchedFilesList.clear();
					searchedFileList.clear();
					//搜索文件夹
					for(int i=0;i<fileslist.size();i++){
						if(fileslist.get(i).getFilename().contains(mEidtText)){
							searchedFilesList.add(fileslist.get(i));
						}
						mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(DocManageBaseActivity.this, searchedFilesList,
								mhandler);
						lv_files_searched.setAdapter(mMyDocumentsFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);
					}
					//搜索文档
					for(int j=0;j<filelist.size();j++){
						if(filelist.get(j).getFilename().contains(mEidtText)){
							searchedFileList.add(filelist.get(j));
						}
						mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(DocManageBaseActivity.this, searchedFileList, invoking,
								mhandler);
						lv_document_searched.setAdapter(mMyDocumentsWenJianAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document_searched);
					}
				}else{
					// Clearing the box (or typing only spaces) hides the results and shows the
					// full lists again without changing them.
					lv_files_searched.setVisibility(View.GONE);
					lv_document_searched.setVisibility(View.GONE);
					lv_files.setVisibility(View.VISIBLE);
					lv_document.setVisibility(View.VISIBLE);
				}
			}
		});
		
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes fileslist because lv_files's adapter is built over that list. The
				// local fileId shadows the field, so the field keeps its old value, while the
				// parentId field is overwritten.
				String foldername=fileslist.get(arg2).getFilename();
				int fileId=fileslist.get(arg2).getFileId();
				parentId=fileslist.get(arg2).getParentId();
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				intent.putExtra("other", invoking);
				if(invoking){
					// Request code 3234 is matched in onActivityResult. A pick confirmed in the
					// subfolder screen finishes this screen too, so it closes the whole chain; a
					// plain back returns here.
					startActivityForResult(intent, 3234);
				}else{
					startActivity(intent);
				}
			}
		});
		
		lv_files_searched.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same as the lv_files click, but positions come from searchedFilesList, since the
				// searched list view shows that filtered list.
				String foldername=searchedFilesList.get(arg2).getFilename();
				int fileId=searchedFilesList.get(arg2).getFileId();
				parentId=searchedFilesList.get(arg2).getParentId();
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				intent.putExtra("other", invoking);
				if(invoking){
					startActivityForResult(intent, 3234);
				}else{
					startActivity(intent);
				}
			}
		});
		
		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Records the folder before the dialog opens; the dialog's choice later reaches
				// mhandler as OA_DLG_RENAME_FOLDER_MSG or OA_DLG_DELETE_FOLDER_MSG, which read
				// these fields.
				folderName = fileslist.get(arg2).getFilename();
				fileId = fileslist.get(arg2).getFileId();
				parentId = fileslist.get(arg2).getParentId();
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
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				folderName = searchedFilesList.get(arg2).getFilename();
				fileId = searchedFilesList.get(arg2).getFileId();
				parentId = searchedFilesList.get(arg2).getParentId();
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
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only fileId is set for documents; folderName and parentId keep whatever a
				// previous folder long-click left.
				fileId = filelist.get(arg2).getFileId();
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
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				fileId = searchedFileList.get(arg2).getFileId();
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
	
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch is chosen by msg.what: action codes from SelectOperateDialog and
			// OKCancelDialog, server replies from HttpRequestUtil under the Constants request
			// codes, and message 10 carrying a DocumentInfo in obj.
			if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				//移动文件
				Intent intent = new Intent(DocManageBaseActivity.this, MoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
				//删除文件
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？").show();
			}else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG){
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageNewFileActivity.class);
				// The same fixed value 24 that getItemList sends as "parent", so the new folder is
				// made in the level this screen lists.
				intent.putExtra("parentId", 24);
				// The current folder list is handed over; ArrayList is Serializable, so the cast
				// holds for the field as initialised.
				intent.putExtra("fileslist", (Serializable)fileslist);
				startActivity(intent);
			}else if(msg.what == Constants.OA_DLG_SHARE_FILE_MSG){
				Intent intent = new Intent();
				intent.setClass(DocManageBaseActivity.this,
						PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
				intent.putExtra("onlyOne", false);
				Bundle bundle = new Bundle();
				// The cast needs mCCPeopleList to stay an ArrayList; it starts as one and is later
				// replaced by getParcelableArrayList, which also returns an ArrayList.
				bundle.putParcelableArrayList("SelectPersonal",
						(ArrayList<? extends Parcelable>) mCCPeopleList);
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult, which builds reportShareList and
				// then calls shareFile.
				startActivityForResult(intent, 1);
			}else if(msg.what == Constants.shareFile){
				// Closes the progress dialog that shareFile opened before sending this request.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;		
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Both outcomes show the server's errmsg; a share does not change the lists,
					// so nothing is reloaded.
					if("0".equals(errcode)){
						Toast.makeText(DocManageBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(DocManageBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG){
				//上传文件
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageUploadFilesActivity.class);
				intent.putExtra("fileId", 24);
				intent.putExtra("filelist", (Serializable)filelist);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_RENAME_FOLDER_MSG){
				//重命名文件夹
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}else if(msg.what == Constants.OA_DLG_DELETE_MSG){
				// Reached from either confirmation dialog, so files and folders are deleted by the
				// same request, using whatever fileId holds now.
				deleteFile();
			}else if (msg.what == Constants.OA_DLG_REMOVE_FOLDER_MSG){
				//移动文件夹
				Intent intent = new Intent(DocManageBaseActivity.this, DocManageMoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				intent.putExtra("parentId", parentId);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG){
				//删除文件夹
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件夹？删除后\n所有下级文件将被一起删除").show();
			}else if (msg.what == Constants.getitemlist) {
				String result = (String) msg.obj;		
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// On a non-zero errcode the old lists and adapters stay as they were.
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
							// Items whose filePrefix is exactly "floder" go to the folder list;
							// every other item is treated as a document.
							if (jsonobj.optString("filePrefix").equals("floder")) {
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));
								fileslist.add(mFolderInfo);
							}else{
								String filePrefix = jsonobj.optString("filePrefix");
								// The first character of a document prefix is dropped: ".png"
								// becomes "png", which is the form the message-10 branch compares
								// against. An empty prefix is kept as is, since substring(1, 0)
								// would throw.
								mFolderInfo.setFilePrefix(filePrefix.isEmpty() ? filePrefix : filePrefix.substring(1, filePrefix.length()));
								filelist.add(mFolderInfo);
							}
							
						}
						
						// Fresh adapters are set on each refresh so the lists show the newly
						// filled data.
						mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(DocManageBaseActivity.this, fileslist,
								mhandler);
						lv_files.setAdapter(mMyDocumentsFilesAdapter);
						mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(DocManageBaseActivity.this, filelist, invoking,
								mhandler);
						lv_document.setAdapter(mMyDocumentsWenJianAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.deleteFile) {
				String result = (String) msg.obj;		
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// A successful delete reloads the lists from the server; a failed one only
					// shows the message.
					if("0".equals(errcode)){
						Toast.makeText(DocManageBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						getItemList();
					}else{
						Toast.makeText(DocManageBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==10){
				DocumentInfo info = (DocumentInfo)msg.obj;
				// Only "png" and "jpg" go to previewUtils.FileReader with ViewType "1"; every
				// other prefix goes to onlinePreview with ViewType "2".
				if(info.getFilePrefix().equals("png") || info.getFilePrefix().equals("jpg")){
					ViewType = "1";
					previewUtils.FileReader(context, info.getFilepath(), info.getFilename(),ViewType,mhandler);
				}else{
					ViewType = "2";
					previewUtils.onlinePreview(context,info.getFileMd5(), info.getFilePrefix(), info.getRealPath(), info.getFilePrefixIco(),info.getFilename(), ViewType,mhandler);
				}
				
			}
		}
	};
	
	/**
	 * 获取文件列表数据
	 */
	private void getItemList() {
		// Wraps the call as action/method/key with a nested "param" object and sends it as JSON
		// text; the reply comes back to mhandler as a String under Constants.getitemlist.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Concatenated with "" because paramMap holds only Strings.
		paramMap.put("parent", 24+"");
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getitemlist,
				mhandler);
	}
	
	private void deleteFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// The same operaType is sent for files and folders; the target is the fileId field set by
		// the last long-click.
		paramMap.put("operaType", 3);
		paramMap.put("id", fileId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.deleteFile,
				mhandler);
	}
	
	private void shareFile() {
		// A new progress dialog is shown on each call and is dismissed in the Constants.shareFile
		// branch of mhandler.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// May be an empty string if the picker returned nobody, because onActivityResult calls
		// shareFile without checking.
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId", fileId);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile,
				mhandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return from a child screen, so renames, uploads, new
		// folders and moves appear without a manual refresh.
		getItemList();
	}
	
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_update) {
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
			list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
			SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
			dialog.show();
		}else if(v==tv_ok){
			Intent intent=new Intent();
			// In picker mode the OK button returns CHOOSE_DOUCMENT with an empty Intent to whoever
			// started this screen.
			setResult(CHOOSE_DOUCMENT, intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			// The people picker signals a completed selection by returning PERSONAL_SELECT_TYPE_CC
			// as its result code; other result codes leave the share untouched.
			if (resultCode == PERSONAL_SELECT_TYPE_CC) {
				mCCPeopleList = data.getExtras().getParcelableArrayList(
						"Personal");
				int nSize = mCCPeopleList.size();
				// 每次分享都按本次选择的人员重新拼接
				reportShareList = "";
				// For two people with perphone values A and B this builds "A,B,", and the trim
				// below leaves "A,B".
				for (int i = 0; i < nSize; i++) {
					reportShareList = reportShareList
							+ mCCPeopleList.get(i).getPerphone() + ",";
				}
				// Guards the trim so an empty selection leaves "" rather than failing on
				// substring(0, -1).
				if (!reportShareList.isEmpty()) {
					reportShareList = reportShareList.substring(0,
							reportShareList.length() - 1);
				}
				shareFile();
			} 
		} else if(requestCode == 3234){
			// Any result other than RESULT_CANCELED from the subfolder screen is passed up with
			// its data, ending this screen too; a back press returns RESULT_CANCELED and keeps
			// this screen open.
			if (resultCode != RESULT_CANCELED) {
				setResult(CHOOSE_DOUCMENT, data);
				finish();
			}
		}
	}

}
