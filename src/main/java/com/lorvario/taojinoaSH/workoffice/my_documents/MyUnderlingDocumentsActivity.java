/*
 * Shows another user's document library. On every resume it asks the OA server for that user's
 * items, splits the reply into folders and files, and lists them in two ListViews with a live name
 * filter. Server replies and dialog choices all come back as messages on the shared mhandler,
 * which branches on msg.what. Deleting goes through a confirm dialog before the request is sent,
 * and a successful delete fetches the list again. Sharing first opens a person picker for a
 * result, then builds the recipient list and sends it.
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
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the username and realname extras from the launching Intent; username must have at least two
 * characters because getItemList cuts off its first two.
 */
public class MyUnderlingDocumentsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 文件夹名
	 */
	private String folderName = "";
	/**
	 * 分享给哪些人
	 */
	private String reportShareList = "";
	/**
	 * 文件夹ID
	 */
	private int fileId, parentId;
	/**
	 * 用户username
	 */
	private String username = "";
	/**
	 * 用户realname
	 */
	private String realname = "";
	private boolean invoking = false;

	public static final int NOTICE_TYPE_SELECT = 102;

	private EditText edt_regime_search;

	private LinearLayout ll_back;
	private TextView title_name, tv_update;

	/**
	 * 主文件夹list
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	/**
	 * 主文档list
	 */
	private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();
	/**
	 * 搜索主文件夹list
	 */
	private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();
	/**
	 * 搜索主文档list
	 */
	private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();
	private ListView lv_files, lv_document, lv_files_searched, lv_document_searched;
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
	private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;

	private String fileMd5 = "";
	private String ViewType = "";

	/**
	 * Passed to the person picker as the select type, and expected back as its resultCode in
	 * onActivityResult.
	 */
	private final static int PERSONAL_SELECT_TYPE_CC = 103;
	private MyProgressDialog myProgressDialog;
	/**
	 * Last chosen share recipients. It is handed to the picker under "SelectPersonal" and replaced
	 * by the list the picker returns.
	 */
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ectonexine_mydocuments);
		// The list itself is not loaded here; onResume loads it, which also covers the first
		// start.
		username = getIntent().getStringExtra("username");
		realname = getIntent().getStringExtra("realname");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		// realname is put directly before the literal suffix, so a missing extra shows as "null"
		// in the title.
		title_name.setText(realname + "的文档");

		tv_update = (TextView) findViewById(R.id.tv_update);
		// Hidden here, so the new-folder and upload menu in onClick can only be reached if
		// something makes this view visible again.
		tv_update.setVisibility(View.GONE);
		tv_update.setOnClickListener(this);

		lv_files = (ListView) findViewById(R.id.lv_files);
		lv_document = (ListView) findViewById(R.id.lv_document);
		lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
		lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);
		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		edt_regime_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Filtering is a case-sensitive substring match on the trimmed text against each
				// item's filename, done on every edit.
				String mEidtText = edt_regime_search.getText().toString().trim();
				// Non-empty text swaps the two main lists for the two search lists; empty text
				// swaps them back without clearing the search results.
				if (!TextUtils.isEmpty(mEidtText)) {
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_document_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);

					// Results are rebuilt from scratch on each edit, so removing characters widens
					// the match again.
					searchedFilesList.clear();
					searchedFileList.clear();

					for (int i = 0; i < fileslist.size(); i++) {
						if (fileslist.get(i).getFilename().contains(mEidtText)) {
							searchedFilesList.add(fileslist.get(i));
						}
						// A new adapter is set and the height measured on each pass, so after the
						// last pass the list shows every match. If fileslist is empty the loop
						// never runs and lv_files_searched keeps its earlier adapter.
						MyDocumentsFilesAdapter searchedFilesAdapter = new MyDocumentsFilesAdapter(MyUnderlingDocumentsActivity.this, searchedFilesList, mhandler);
						lv_files_searched.setAdapter(searchedFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);
					}
					// Same filter for plain files, keeping the invoking flag that the main file
					// adapter also gets.
					for (int j = 0; j < filelist.size(); j++) {
						if (filelist.get(j).getFilename().contains(mEidtText)) {
							searchedFileList.add(filelist.get(j));
						}
						MyDocumentsWenJianAdapter searchedFileAdapter = new MyDocumentsWenJianAdapter(MyUnderlingDocumentsActivity.this, searchedFileList, invoking, mhandler);
						lv_document_searched.setAdapter(searchedFileAdapter);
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

		// Only the main folder list opens subfolders; no click listener is set on the search
		// result lists here.
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes fileslist directly, which holds because lv_files's adapter is
				// built on that same list.
				String foldername = fileslist.get(position).getFilename();
				int fileId = fileslist.get(position).getFileId();
				Intent intent = new Intent(MyUnderlingDocumentsActivity.this, MyUnderlingEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				// Passes the full username, not the shortened form sent to the server.
				intent.putExtra("username", username);
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取文件列表
	 */
	private void getItemList() {
		// The reply comes back on mhandler under Constants.getitemlist and fills both lists.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Drops the first two characters, e.g. "ab1234" is sent as "1234". A username shorter than
		// two characters throws StringIndexOutOfBoundsException.
		paramMap.put("username", username.substring(2, username.length()));
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getitemlist, mhandler);
	}

	/**
	 * 删除文件
	 */
	private void deleteFile() {
		// Acts on the fileId field and sends the signed-in OA user as username, not the library
		// owner.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		// operaType 3 is the operation code this request uses for delete.
		paramMap.put("operaType", 3);
		paramMap.put("id", fileId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.deleteFile, mhandler);
	}

	/**
	 * 共享文件
	 */
	private void shareFile() {
		// The dialog is dismissed only in the Constants.shareFile branch of mhandler.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Comma-separated recipient phones built in onActivityResult; it may be empty if no one
		// was picked.
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId", fileId);
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, mhandler);
	}

	/**
	 * One handler for everything: dialog menu choices, confirm results, HTTP replies and preview
	 * requests. Each msg.what picks one branch.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Menu choices forward the fileId field to another screen; the list's own contents are
			// not changed here.
			if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				Intent intent = new Intent(MyUnderlingDocumentsActivity.this, MoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
				// Confirming fires OA_DLG_DELETE_MSG back on this handler, which calls deleteFile.
				new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？").show();
			} else if (msg.what == Constants.OA_DLG_SHARE_FILE_MSG) {
				Intent intent = new Intent();
				intent.setClass(MyUnderlingDocumentsActivity.this, PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
				intent.putExtra("onlyOne", false);
				Bundle bundle = new Bundle();
				// The cast needs mCCPeopleList to be an ArrayList; both the field's initial value
				// and the list from getParcelableArrayList are.
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<PeopleListBean>) mCCPeopleList);
				intent.putExtras(bundle);
				// Request code 1 must match the check in onActivityResult.
				startActivityForResult(intent, 1);
			} else if (msg.what == Constants.shareFile) {
				// Null check covers a reply that arrives when shareFile did not create the dialog.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Success and failure both just show the server's errmsg.
					if ("0".equals(errcode)) {
						Toast.makeText(MyUnderlingDocumentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyUnderlingDocumentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteFile();
			} else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG) {
				Intent intent = new Intent(MyUnderlingDocumentsActivity.this, MyDocumentsNewFileActivity.class);
				intent.putExtra("parentId", parentId);
				intent.putExtra("fileslist", (Serializable) fileslist);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG) {
				Intent intent = new Intent(MyUnderlingDocumentsActivity.this, UploadFilesActivity.class);
				intent.putExtra("fileId", fileId);
				intent.putExtra("filelist", (Serializable) filelist);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_EDIT_MSG) {
				Intent intent = new Intent(MyUnderlingDocumentsActivity.this, MyDocumentsRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
				// Folder delete uses the same OA_DLG_DELETE_MSG path as file delete, so deleteFile
				// sends the same request for both.
				new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？").show();
			} else if (msg.what == Constants.getitemlist) {
				// A reply that is not JSON, or lacks errcode or errmsg, only logs the
				// JSONException and leaves the lists as they were.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Cleared before parsing so each refresh replaces the lists instead of
						// adding to them.
						fileslist.clear();
						filelist.clear();
						// optJSONArray returns null when "value" is missing or not an array, and
						// the loop then throws a NullPointerException.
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
							// Only the exact prefix "floder" marks a folder; it is stored as is,
							// while every other prefix is trimmed below.
							if (jsonobj.optString("filePrefix").equals("floder")) {
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));
								fileslist.add(mFolderInfo);
							} else {
								// Strips the first character of each non-folder prefix, e.g.
								// ".pdf" becomes "pdf". The preview branch compares against this
								// bare form ("png", "jpg"). An empty prefix stays empty.
								mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1, jsonobj.optString("filePrefix").length()) : "");
								filelist.add(mFolderInfo);
							}
						}
						// The adapters are created once and then just get the new lists, so the
						// ListViews keep their adapter across refreshes.
						if (mMyDocumentsFilesAdapter != null) {
							mMyDocumentsFilesAdapter.setList(fileslist);
						} else {
							mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MyUnderlingDocumentsActivity.this, fileslist, mhandler);
							lv_files.setAdapter(mMyDocumentsFilesAdapter);
						}
						if (mMyDocumentsWenJianAdapter != null) {
							mMyDocumentsWenJianAdapter.setList(filelist, invoking);
						} else {
							mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(MyUnderlingDocumentsActivity.this, filelist, invoking, mhandler);
							lv_document.setAdapter(mMyDocumentsWenJianAdapter);
						}
					} else {
						// On a non-zero errcode the old lists stay on screen.
						Toast.makeText(MyUnderlingDocumentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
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
					if ("0".equals(errcode)) {
						Toast.makeText(MyUnderlingDocumentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// Reloads the whole list so the deleted item disappears.
						getItemList();
					} else {
						Toast.makeText(MyUnderlingDocumentsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {// 表示文件下载成功
				// Only the file list is redrawn; the position carried in msg.obj is not used for
				// anything else.
				int postion = (Integer) msg.obj;
				mMyDocumentsWenJianAdapter.notifyDataSetChanged();
			} else if (msg.what == 10) {
				// Message code 10 carries the DocumentInfo to preview in msg.obj.
				DocumentInfo documentInfo = (DocumentInfo) msg.obj;
				// Compares against the trimmed prefix from the list parse, so ".png" from the
				// server matches "png" here. The match is case-sensitive, so "PNG" goes to online
				// preview.
				if (documentInfo.getFilePrefix().equals("png") || documentInfo.getFilePrefix().equals("jpg")) {
					ViewType = "1";
					// 图片
					previewUtils.FileReader(context, documentInfo.getFilepath(), documentInfo.getFilename(), ViewType, mhandler);
				} else {
					// Every other type, including an empty prefix, goes to online preview, which
					// also gets the MD5, realPath and icon.
					ViewType = "2";
					// 其他文件走在线预览
					previewUtils.onlinePreview(context, documentInfo.getFileMd5(), documentInfo.getFilePrefix(), documentInfo.getRealPath(), documentInfo.getFilePrefixIco(), documentInfo.getFilename(), ViewType, mhandler);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made in the new-folder, upload, rename
		// or move screens show up without other refresh code.
		getItemList();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_update) {
			// Each label is paired with the message code that mhandler handles for it.
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
			list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
			SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and PERSONAL_SELECT_TYPE_CC as resultCode must match; any other
		// result, including a cancel, leaves the share list alone.
		if ((1 == requestCode) && (resultCode == PERSONAL_SELECT_TYPE_CC)) {// 从联系人列表返回
			mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
			// Rebuilt from empty. For two people with perphone "a" and "b" the loop gives "a,b,",
			// and the cut below gives "a,b".
			reportShareList = "";
			int nSize = mCCPeopleList.size();
			for (int i = 0; i < nSize; i++) {
				reportShareList = reportShareList + mCCPeopleList.get(i).getPerphone() + ",";
			}
			// The check skips the trailing-comma cut when no one was returned, which would
			// otherwise throw on an empty string.
			if (!reportShareList.isEmpty()) {
				reportShareList = reportShareList.substring(0, reportShareList.length() - 1);
			}
			// Called even when the list is empty, so an empty beShareUsernames is sent.
			shareFile();
		}
	}
}
