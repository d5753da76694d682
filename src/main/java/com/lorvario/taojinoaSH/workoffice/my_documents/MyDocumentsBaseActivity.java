/*
 * Shows the signed-in user's document library: one server request returns folders and files
 * together, and the reply is split into two lists, each shown in its own list view. A text filter
 * swaps in filtered copies of both lists. Row long-clicks store the chosen item's name and ids in
 * fields and open an operation dialog. The dialog posts a message code to mhandler, which starts
 * the matching screen or request. Every network reply also arrives on mhandler, keyed by its
 * request constant. When started with the extra "other" set to true, the screen works as a picker
 * and returns CHOOSE_DOUCMENT as its result code.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsWenJianAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.MySubordinateAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentsBaseActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout ll_back, ll_title, ll_workreport_search;
	private TextView title_name;
	private TextView tv_update,tv_ok;
	private ListView lv_files, lv_document, lv_files_searched, lv_document_searched;
	private MyListView lv_my_under;
	private EditText edt_regime_search;
	/**
	 * Name of the folder last long-pressed; the rename branch of mhandler passes it to the rename
	 * screen.
	 */
	private String folderName = "";
	/**
	 * Id of the item last long-pressed, folder or file; the move, delete, share, upload and rename
	 * actions all read it. It stays 0 until the first long-press.
	 */
	private int fileId;
	private String folderId = "";
	private String fileMd5 = "";
	private RelativeLayout rel_my_received;
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
	private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;
	private MySubordinateAdapter mAdapter;
	private MyProgressDialog myProgressDialog;
	private String reportShareList = "";
	private String ViewType = "";
	/**
	 * Set by folder clicks and long-clicks, and read when the new-folder screen is opened; it is 0
	 * before any folder row is touched.
	 */
	private int parentId = 0;
	private boolean invoking=false;//是否从别处进入
	/**
	 * Used as the result code for setResult in picker mode, read from the intent with a default of
	 * -1, which equals Activity.RESULT_OK.
	 */
	private int CHOOSE_DOUCMENT=-1;
	public static final int NOTICE_TYPE_SELECT = 102;									// 通知类型选择
	/**
	 * Sent to the person picker as "PersonalSelectType" and expected back as its result code in
	 * onActivityResult.
	 */
	private static final int PERSONAL_SELECT_TYPE_CC = 103;	
	/**
	 * Folders from the last successful load, that is entries whose filePrefix is "floder"; all
	 * other entries go to filelist below.
	 */
	private List<DocumentInfo> fileslist =new ArrayList<DocumentInfo>();
	private List<DocumentInfo> filelist =new ArrayList<DocumentInfo>();
	/**
	 * Filtered subsets of fileslist and filelist, cleared and refilled on every change of the
	 * search text.
	 */
	private List<DocumentInfo> searchedFilesList =new ArrayList<DocumentInfo>();
	private List<DocumentInfo> searchedFileList =new ArrayList<DocumentInfo>();
	/**
	 * People chosen in the last share; handed back to the picker as its preselection and replaced
	 * by each confirmed pick.
	 */
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
	/**
	 * Subordinates from the last getChildUser reply; a row position in lv_my_under indexes this
	 * list directly.
	 */
	private ArrayList<MySubordinateValue> beanValueList = new ArrayList<MySubordinateValue>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_mydocuments);
		// Must be read before findView, which uses it to choose between the add button and the ok
		// button.
		invoking=getIntent().getBooleanExtra("other", false);
		CHOOSE_DOUCMENT=getIntent().getIntExtra("CHOOSE_DOUCMENT", -1);
		findView();
		// On a first start this load runs here and again in onResume, so the file list is
		// requested twice.
		getItemList();
	}

	/*** 初始化组件 */
	private void findView()
	{
		ll_back = ((LinearLayout) findViewById(R.id.ll_back));
		ll_back.setOnClickListener(this);
		title_name = ((TextView) findViewById(R.id.title_name));
		title_name.setText("我的文档");
		ll_title = ((LinearLayout) findViewById(R.id.ll_title));
		ll_title.setOnClickListener(this);
		ll_workreport_search = (LinearLayout) findViewById(R.id.ll_workreport_search);
		tv_update = ((TextView) findViewById(R.id.tv_update));
		tv_ok = ((TextView) findViewById(R.id.tv_ok));
		// In picker mode the add/upload entry is hidden and the ok button that returns the pick is
		// shown.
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
		lv_my_under = (MyListView) findViewById(R.id.lv_my_under);
		lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
		lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);
		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		rel_my_received = (RelativeLayout) findViewById(R.id.rel_my_received);
		rel_my_received.setOnClickListener(this);
		edt_regime_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{			
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{			
			}
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// The match is a case-sensitive substring test on the trimmed text: "rep" matches
				// "report.doc" but not "Report.doc". Text that is empty or only spaces brings back
				// the unfiltered lists.
				String mEidtText = edt_regime_search.getText().toString().trim();
				if (!TextUtils.isEmpty(mEidtText))
				{
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_document_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);
					searchedFilesList.clear();
					searchedFileList.clear();	
					for(int i =0;i<fileslist.size();i++){
						if(fileslist.get(i).getFilename().contains(mEidtText)){
							searchedFilesList.add(fileslist.get(i));
						}
						mMyDocumentsFilesAdapter=new MyDocumentsFilesAdapter(MyDocumentsBaseActivity.this, 
								searchedFilesList, mhandler);
						lv_files_searched.setAdapter(mMyDocumentsFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);
					}
					
					for(int j =0;j<filelist.size();j++){
						if(filelist.get(j).getFilename().contains(mEidtText)){
							searchedFileList.add(filelist.get(j));
						}
						mMyDocumentsWenJianAdapter=new MyDocumentsWenJianAdapter(MyDocumentsBaseActivity.this, 
								searchedFileList, invoking, mhandler);
						lv_document_searched.setAdapter(mMyDocumentsWenJianAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document_searched);
					}
				}
				else
				{
					lv_files_searched.setVisibility(View.GONE);
					lv_document_searched.setVisibility(View.GONE);
					lv_files.setVisibility(View.VISIBLE);
					lv_document.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		
		lv_my_under.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				    // arg2 indexes beanValueList, which is the same list the subordinate adapter
				    // was built from.
				    String username = beanValueList.get(arg2).getAccount();
				    String realname = beanValueList.get(arg2).getRealName();
				    Intent intent = new Intent(MyDocumentsBaseActivity.this,MyUnderlingDocumentsActivity.class);
				    intent.putExtra("username", username);
				    intent.putExtra("realname", realname);
				    startActivity(intent);
			}
		});
		
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// The local fileId shadows the field, so a plain click leaves the stored id alone.
				// Only parentId is updated, and a later new-folder action uses it.
				String foldername=fileslist.get(arg2).getFilename();
				int fileId=fileslist.get(arg2).getFileId();		
				parentId=fileslist.get(arg2).getParentId();
				Intent intent=new Intent(MyDocumentsBaseActivity.this,MyDocumentsEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("other", invoking);
				intent.putExtra("fileId", fileId);
				if(invoking){
					// When this screen was opened from elsewhere, the folder screen is started for
					// a result. A pick confirmed there (request code 3234, not a cancel) closes this
					// screen; a plain back returns here.
					startActivityForResult(intent,3234);
				}else{
					startActivity(intent);
				}				
			}
		});
		
		lv_files_searched.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// Positions in the filtered view index searchedFilesList, not fileslist, because
				// that view's adapter wraps the filtered list.
				String foldername=searchedFilesList.get(arg2).getFilename();
				int fileId=searchedFilesList.get(arg2).getFileId();
				parentId=searchedFilesList.get(arg2).getParentId();
				Intent intent=new Intent(MyDocumentsBaseActivity.this,MyDocumentsEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("other", invoking);
				intent.putExtra("fileId", fileId);
				if(invoking){
					startActivityForResult(intent,3234);
				}else{
					startActivity(intent);
				}				
			}
		});
		
		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// The dialog reply carries only a message code, so the target folder must be
				// stored in fields first. Returning true consumes the long-press, so the normal
				// click handler does not also fire.
				folderName = fileslist.get(arg2).getFilename();
				fileId=fileslist.get(arg2).getFileId();			
				parentId=fileslist.get(arg2).getParentId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));			
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();			
				return true;
			}
		});
		
		lv_files_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				folderName = searchedFilesList.get(arg2).getFilename();
				fileId=searchedFilesList.get(arg2).getFileId();			
				parentId=searchedFilesList.get(arg2).getParentId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));			
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();			
				return true;
			}
		});
		
		lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// For files only the id is stored; the move, delete and share branches in mhandler
				// read it.
				fileId=filelist.get(arg2).getFileId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
				list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		
		lv_document_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// Reads from searchedFileList because this view shows the filtered file list.
				fileId=searchedFileList.get(arg2).getFileId();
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
	 * 获取条目列表
	 */
	private void getItemList(){	
		// Envelope with action, method and key, plus a nested param object. The reply is posted to
		// mhandler with what = Constants.getitemlist.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(),Constants.getitemlist, mhandler);	
	}
	
	/**
	 * 我的下属
	 */
	private void getSubordinate(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getChildUser");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		// Unlike the file list request, this one sends the login user id instead of the company
		// id.
		paramMap.put("userId", ICallApplication.oaloginID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.MY_SUBORDINATE_ACTIVITY, mhandler);
	}
	
	/**
	 * 删除文件
	 */
	private void deleteFile(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", 3);
		// The same id field holds both folder and file ids, so this request acts on whichever item
		// was long-pressed last. It runs only after the confirmation dialog posts
		// OA_DLG_DELETE_MSG.
		paramMap.put("id", fileId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.deleteFile, mhandler);
	}
	
	/**
	 * 分享文件
	 */
	private void shareFile(){
		// The progress dialog stays up until the shareFile reply reaches mhandler, which dismisses
		// it.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Comma-joined phone list built in onActivityResult from the people picker's result.
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId", fileId);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, mhandler);	
	}
	
	
	
	/**
	 * Single dispatch point for dialog choices, adapter row events and network replies, all told
	 * apart by msg.what. It is created during field initialisation on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 1116 / 1117: title switch chosen in SelectShowDialog
			if (msg.what == 1116)
			{
				title_name.setText("我的文档");
				// Keeps the add button hidden in picker mode when switching back from the
				// subordinate view.
				tv_update.setVisibility(invoking ? View.GONE : View.VISIBLE);
				ll_workreport_search.setVisibility(View.VISIBLE);
				rel_my_received.setVisibility(View.VISIBLE);
				lv_files.setVisibility(View.VISIBLE);
				lv_files_searched.setVisibility(View.GONE);
				lv_document.setVisibility(View.VISIBLE);
				lv_document_searched.setVisibility(View.GONE);
				lv_my_under.setVisibility(View.GONE);
			}
			else if(msg.what == 1117){
				title_name.setText("我下属的文档");
				tv_update.setVisibility(View.GONE);
				ll_workreport_search.setVisibility(View.GONE);
				rel_my_received.setVisibility(View.GONE);
				lv_files.setVisibility(View.GONE);
				lv_files_searched.setVisibility(View.GONE);
				lv_document.setVisibility(View.GONE);
				lv_document_searched.setVisibility(View.GONE);
				lv_my_under.setVisibility(View.VISIBLE);
				// The subordinate list is fetched again every time this view is chosen; the reply
				// fills lv_my_under.
				getSubordinate();
			}
			else if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG)
			{
				Intent intent=new Intent(MyDocumentsBaseActivity.this,MoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG)
			{
				// Deletion takes two steps: this confirmation dialog posts OA_DLG_DELETE_MSG, and
				// that branch calls deleteFile. Folder deletion below uses the same code.
				OKCancelDialog dialog = new OKCancelDialog(context, mhandler, 
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？");
				dialog.show();
			}else if (msg.what == Constants.OA_DLG_SHARE_FILE_MSG)
			{
				Intent intent = new Intent();
				intent.setClass(MyDocumentsBaseActivity.this,PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
				intent.putExtra("onlyOne", false);
				Bundle bundle = new Bundle();
				// The cast holds because mCCPeopleList starts as an ArrayList and is later
				// replaced only by getParcelableArrayList results.
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<PeopleListBean>) mCCPeopleList);		// 选择过的抄送人员
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult, which then starts shareFile.
				startActivityForResult(intent, 1);
			}else if (msg.what == Constants.shareFile)
			{
				// Dismissed before parsing, so the dialog closes even when the reply is not valid
				// JSON.
				if(myProgressDialog != null){
					myProgressDialog.dismiss();
				}			
				String result = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode))
					{
						Toast.makeText(MyDocumentsBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(MyDocumentsBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			else if (msg.what == Constants.OA_DLG_DELETE_MSG)
			{
				deleteFile();
			}else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG)
			{
				Intent intent=new Intent(MyDocumentsBaseActivity.this,MyDocumentsNewFileActivity.class);
				// parentId is the value left by the most recent folder click or long-press, or 0
				// if there was none.
				intent.putExtra("parentId", parentId);
				intent.putExtra("fileslist", (Serializable)fileslist);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG)
			{
				Intent intent=new Intent(MyDocumentsBaseActivity.this,UploadFilesActivity.class);
				// The whole current file list is passed along with the last long-pressed id.
				intent.putExtra("fileId", fileId);
				intent.putExtra("filelist", (Serializable)filelist);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_EDIT_MSG)
			{
				Intent intent=new Intent(MyDocumentsBaseActivity.this,MyDocumentsRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG)
			{
				OKCancelDialog dialog = new OKCancelDialog(context, mhandler, 
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？");
				dialog.show();
			}else if (msg.what == Constants.getitemlist)
			{
				String result = (String) msg.obj;

				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode))
					{
						// Both lists are cleared only when errcode is "0", so a failed reply
						// leaves the previous contents on screen.
						fileslist.clear();
						filelist.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject jsonobj = jsonArr.getJSONObject(i);
							DocumentInfo mFolderInfo=new DocumentInfo();
							mFolderInfo.setFileId(jsonobj.optInt("fileId"));
							mFolderInfo.setFilename(jsonobj.optString("filename"));
							mFolderInfo.setFilesize(jsonobj.optString("filesize"));
							mFolderInfo.setFilepath(jsonobj.optString("filepath"));						
							mFolderInfo.setCompanyId(jsonobj.optInt("companyId"));
							mFolderInfo.setFileType(jsonobj.optInt("fileType"));
							mFolderInfo.setFileMd5(jsonobj.optString("fileMd5"));
							mFolderInfo.setRealPath(jsonobj.optString("realPath"));
							mFolderInfo.setHost(jsonobj.optString("host"));
							mFolderInfo.setRealName(jsonobj.optString("realName"));
							mFolderInfo.setParentId(jsonobj.optInt("parentId"));
							mFolderInfo.setFilePrefixIco(jsonobj.optString("filePrefixIco"));
							mFolderInfo.setCreateTime(jsonobj.optString("createTime"));
							mFolderInfo.setFilecounts(jsonobj.optInt("filecounts"));					
							// A prefix of exactly "floder" marks a folder. For any other entry the
							// first character is dropped, so ".pdf" becomes "pdf" and an empty
							// prefix stays empty. This is the form the preview branch compares
							// against.
							if(jsonobj.optString("filePrefix").equals("floder")){
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));
								fileslist.add(mFolderInfo);
							}else{
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1, jsonobj.optString("filePrefix").length()) : "");
								filelist.add(mFolderInfo);
							}	
						    
						}
						// Adapters are rebuilt on each reload and receive mhandler, through which
						// rows can post messages such as code 10.
						mMyDocumentsFilesAdapter=new MyDocumentsFilesAdapter(MyDocumentsBaseActivity.this, 
								fileslist, mhandler);
						lv_files.setAdapter(mMyDocumentsFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files);
						
						mMyDocumentsWenJianAdapter=new MyDocumentsWenJianAdapter(MyDocumentsBaseActivity.this, 
								filelist, invoking, mhandler);
						lv_document.setAdapter(mMyDocumentsWenJianAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document);
						
						
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			else if (msg.what == Constants.deleteFile)
			{
				String result = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode))
					{
						Toast.makeText(MyDocumentsBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// A successful delete reloads the list from the server; a failure only
						// shows the server's message.
						getItemList();
					}
					else
					{
						Toast.makeText(MyDocumentsBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			else if (msg.what == 10)
			{
				// msg.obj must be a DocumentInfo. The prefixes png, jpg, wav, mp3 and mp4 are read
				// from filepath with ViewType "1"; every other prefix goes to online preview with
				// ViewType "2" using the md5 and real path. The test is case-sensitive, so "PNG"
				// takes the online route.
				DocumentInfo filebean = (DocumentInfo) msg.obj;
				if (filebean.getFilePrefix().equals("png") || filebean.getFilePrefix().equals("jpg") || filebean.getFilePrefix().equals("wav")
						|| filebean.getFilePrefix().equals("mp3") || filebean.getFilePrefix().equals("mp4"))
				{
					ViewType = "1";
					previewUtils.FileReader(context, filebean.getFilepath(), filebean.getFilename(), ViewType,mhandler);
				}
				else
				{
					ViewType = "2";
					previewUtils.onlinePreview(context, filebean.getFileMd5(), filebean.getFilePrefix()
							, filebean.getRealPath(), filebean.getFilePrefixIco(),filebean.getFilename(), ViewType,mhandler);
				}

			}else if (msg.what == Constants.MY_SUBORDINATE_ACTIVITY)
			{
				String result=(String) msg.obj;
				try
				{
					JSONObject js=new JSONObject(result);
					String errorCode=js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0"))
					{
						// These fields are read with strict getters, so a missing key throws
						// JSONException. That is caught below after the list was cleared, and the
						// adapter is then not replaced.
						beanValueList.clear();
						JSONArray valueArray=js.getJSONArray("value");
						for(int i=0;i<valueArray.length();i++)
						{
						   JSONObject valueObject=valueArray.getJSONObject(i);
						   MySubordinateValue value=new MySubordinateValue();
						   value.setRealName(valueObject.getString("realName"));
						   // userId arrives as a number and is stored as its decimal string.
						   value.setUserId(String.valueOf(valueObject.getInt("userId")));
						   value.setAccount(valueObject.getString("account"));
						   value.setIdentificationPhoto(valueObject.getString("identificationPhoto"));
						   beanValueList.add(value);
						}
						mAdapter = new MySubordinateAdapter(MyDocumentsBaseActivity.this.context,beanValueList);
						lv_my_under.setAdapter(mAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_my_under);
					}
					else
					{
						Toast.makeText(MyDocumentsBaseActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}				
			}
		}
	};


	@Override
	protected void onResume()
	{
		// Reloading on each resume makes changes from the new-folder, upload, rename and move
		// screens visible when returning here.
		super.onResume();
		getItemList();
	}

	@Override
	public void onClick(View view)
	{
		if (view == ll_back)
		{
			finish();
		}
		else if (view == tv_update)
		{
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
			list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
			SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
			dialog.show();
		}
		else if (view == rel_my_received)
		{
			Intent intent=new Intent(this,MYReceivedDocumentActivity.class);
			startActivity(intent);
		}else if(view==tv_ok){
			Intent intent=new Intent();
			// Returns CHOOSE_DOUCMENT as the result code with an empty intent.
			setResult(CHOOSE_DOUCMENT, intent);
			finish();
		}else if(view==ll_title){
			List<StringValue> list = new ArrayList<StringValue>();
			// Ids 1116 and 1117 are the msg.what values that mhandler's first two branches handle.
			list.add(new StringValue(1116L, "我的文档"));
			list.add(new StringValue(1117L, "我下属的文档"));
			SelectShowDialog dialog=new SelectShowDialog(context, mhandler,list);
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode)
		{// 人员选择
			// Only a confirmed pick, signalled by PERSONAL_SELECT_TYPE_CC as the result code,
			// starts sharing; any other result is ignored.
			if (resultCode == PERSONAL_SELECT_TYPE_CC)
			{
				mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
				int nSize = mCCPeopleList.size();
				reportShareList = "";
				for(int i = 0; i < nSize; i++)
				{
					// Picks with phones "a" and "b" build "a,b," and the trim below gives "a,b".
					// An empty pick leaves "" and still calls shareFile.
					reportShareList += mCCPeopleList.get(i).getPerphone() + ",";
				}
				if(!reportShareList.isEmpty())
				 reportShareList=reportShareList.substring(0, reportShareList.length() - 1);
				shareFile();
			}
		}else if(requestCode==3234){
			if (resultCode != RESULT_CANCELED) {
				// The child's data is passed through unchanged, but the result code is replaced by
				// CHOOSE_DOUCMENT.
				setResult(CHOOSE_DOUCMENT, data);
				finish();
			}
		}
	}
}
