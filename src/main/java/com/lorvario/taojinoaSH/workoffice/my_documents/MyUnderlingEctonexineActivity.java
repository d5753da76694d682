/*
 * Shows the contents of one document-library folder as two lists, subfolders and files, and lets
 * the user search them, open a subfolder, preview a file, delete an entry and share it with chosen
 * people. Each server call (getItemList, deleteFile, shareFile) sends a JSON request through
 * HttpRequestUtil tagged with a message code. The reply string comes back to mhandler, which also
 * receives the choices made in adapters, menus and confirmation dialogs. onResume reloads the
 * listing every time the screen returns to the front, so work done on the screens started from
 * here shows up on return. fileId is the entry that move, rename, delete and share act on, while
 * parentId is the folder being listed.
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
 * 下级目录
 * 
 */
public class MyUnderlingEctonexineActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_update;
	/**
	 * Title text taken from the "foldername" extra; it is also handed to the rename screen as the
	 * current name.
	 */
	private String folderName = "";
	/**
	 * Taken from the intent. getItemList sends it without its first two characters, and subfolder
	 * screens receive it unchanged.
	 */
	private String username = "";
	// 自由选择界面
	public static final int NOTICE_TYPE_SELECT = 102;
	private ListView lv_files;
	private ListView lv_document;
	// 文件夹搜索结果展示列表
	private ListView lv_files_searched;
	// 文库搜索结果展示列表
	private ListView lv_document_searched;
	/**
	 * Target of move, upload, rename, delete and share requests; it starts as the listed folder's
	 * own id.
	 */
	private int fileId;
	/**
	 * Folder whose children getItemList requests; it is also passed as the parent for a new
	 * folder.
	 */
	private int parentId;
	/**
	 * Comma-separated phone numbers built in onActivityResult and sent by shareFile as
	 * beShareUsernames.
	 */
	private String reportShareList = "";
	private String fileMd5 = "";
	/**
	 * Set to "1" for image previews and to "2" for online previews just before each preview call.
	 */
	private String ViewType = "";
	private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
	private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;
	private EditText edt_regime_search;
	private MyProgressDialog myProgressDialog;
	/**
	 * Passed to every file adapter; nothing in this class changes it, so it stays false.
	 */
	private boolean invoking = false;
	/**
	 * Sent to the person picker as PersonalSelectType and expected back as its result code.
	 */
	private static final int PERSONAL_SELECT_TYPE_CC = 0x67;
	/**
	 * Folders of the current listing; filelist below holds every other entry. Each successful
	 * listing reply clears and refills both.
	 */
	private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
	private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();
	/**
	 * Subsets of fileslist and filelist whose names contain the search text; rebuilt on every text
	 * change.
	 */
	private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();
	private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();
	/**
	 * Passed to the picker as SelectPersonal and replaced by the picker's "Personal" result.
	 */
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();

	/**
	 * Single dispatch point, keyed on msg.what, for server replies carrying a JSON string in
	 * msg.obj and for user choices posted by adapters and dialogs.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// 移动
			if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				Intent intent = new Intent(MyUnderlingEctonexineActivity.this,
						MoveDocumentActivity.class);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}
			// 删除
			else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
				// The dialog is given OA_DLG_DELETE_MSG, so the confirm branch further down calls
				// deleteFile; folder deletion reaches the same branch.
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？")
						.show();

			} else if (msg.what == Constants.OA_DLG_SHARE_FILE_MSG) {
				Intent intent = new Intent();
				intent.setClass(MyUnderlingEctonexineActivity.this,
						PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
				intent.putExtra("onlyOne", false);
				Bundle b = new Bundle();
				// mCCPeopleList is an ArrayList both when first created and when returned by
				// getParcelableArrayList, so this cast holds.
				b.putParcelableArrayList("SelectPersonal",
						(ArrayList<PeopleListBean>) mCCPeopleList);
				intent.putExtras(b);
				// Request code 1 is what onActivityResult checks before building the share list.
				startActivityForResult(intent, 1);
			}
			// 共享Shared
			else if (msg.what == Constants.shareFile) {
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getString throws JSONException when the key is missing, and the catch only
					// logs it. Otherwise errmsg is toasted whether the share succeeded or not.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(MyUnderlingEctonexineActivity.this,
								errmsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyUnderlingEctonexineActivity.this,
								errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 删除
			else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteFile();
			}
			// 新建文件夹
			else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG) {
				Intent intent = new Intent(MyUnderlingEctonexineActivity.this,
						MyDocumentsNewFileActivity.class);
				intent.putExtra("parentId", parentId);
				intent.putExtra("fileslist", (Serializable) fileslist);
				startActivity(intent);
			}
			// 上传文件
			else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG) {
				Intent intent = new Intent(MyUnderlingEctonexineActivity.this,
						UploadFilesActivity.class);
				intent.putExtra("fileId", fileId);
				intent.putExtra("filelist", (Serializable) filelist);
				startActivity(intent);
			}
			// 重命名
			else if (msg.what == Constants.OA_DLG_EDIT_MSG) {
				Intent intent = new Intent(MyUnderlingEctonexineActivity.this,
						MyDocumentsRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("fileId", fileId);
				startActivity(intent);
			}
			// 删除文件夹
			else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
				new OKCancelDialog(context, mhandler,
						Constants.OA_DLG_DELETE_MSG,
						"您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？").show();
			}
			// 获取数据列表
			else if (msg.what == Constants.getitemlist) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// The value is discarded, but a reply without errmsg still throws and falls
					// into the failure toast.
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// Both lists are cleared before refilling, so each reply replaces the
						// listing rather than appending to it.
						fileslist.clear();
						filelist.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonobj = jsonArr.getJSONObject(i);
							DocumentInfo mFolderInfo = new DocumentInfo();
							mFolderInfo.setFileId(jsonobj.optInt("fileId"));
							mFolderInfo
									.setFilename(jsonobj.optString("filename"));// 文件名
							// 文件大小
							mFolderInfo.setFilesize(jsonobj
									.optString("filesize"));
							// 文件的在服务器上的url
							mFolderInfo.setFilepath(jsonobj
									.optString("filepath"));
							mFolderInfo.setFileMd5(jsonobj
									.optString("fileMd5"));
							mFolderInfo.setCompanyId(jsonobj
									.optInt("companyId"));
							mFolderInfo.setFileType(jsonobj.optInt("fileType"));
							// 基础地址
							mFolderInfo.setHost(jsonobj.optString("host"));
							// 真实文件名
							mFolderInfo.setRealName(jsonobj
									.optString("realName"));
							mFolderInfo.setParentId(jsonobj.optInt("parentId"));
							mFolderInfo.setFilePrefixIco(jsonobj
									.optString("filePrefixIco"));
							mFolderInfo.setCreateTime(jsonobj
									.optString("createTime"));
							mFolderInfo.setFilecounts(jsonobj
									.optInt("filecounts"));
							// Only the exact prefix "floder" routes an entry to the folder list,
							// and its prefix is stored unchanged.
							if (jsonobj.optString("filePrefix").equals("floder")) {
								mFolderInfo.setFilePrefix(jsonobj
										.optString("filePrefix"));
								fileslist.add(mFolderInfo);
							} else {
								// A non-folder prefix loses its first character, so ".pdf" becomes
								// "pdf", the form the png/jpg check in the 0xA branch compares
								// against. An empty prefix stays empty.
								mFolderInfo.setFilePrefix(jsonobj
										.optString("filePrefix").substring(
												Math.min(1, jsonobj.optString("filePrefix").length()),
												jsonobj.optString("filePrefix")
														.length()));
								filelist.add(mFolderInfo);
							}
						}
						// Each adapter is created on the first reply and reused afterwards through
						// setList.
						if (mMyDocumentsFilesAdapter != null) {
							mMyDocumentsFilesAdapter.setList(fileslist);
						} else {
							mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(
									MyUnderlingEctonexineActivity.this,
									fileslist, mhandler);
							lv_files.setAdapter(mMyDocumentsFilesAdapter);
						}

						if (mMyDocumentsWenJianAdapter != null) {
							mMyDocumentsWenJianAdapter.setList(filelist,
									invoking);
						} else {
							mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(
									MyUnderlingEctonexineActivity.this,
									filelist, invoking, mhandler);
							lv_document.setAdapter(mMyDocumentsWenJianAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyUnderlingEctonexineActivity.this,
							"获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			// 删除文件
			else if (msg.what == Constants.deleteFile) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(MyUnderlingEctonexineActivity.this,
								errmsg, Toast.LENGTH_SHORT).show();
						// A successful delete requests the listing again, so the removed entry
						// disappears from the lists.
						getItemList();
					} else {
						Toast.makeText(MyUnderlingEctonexineActivity.this,
								errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 文件下载成功后的消息
			else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
				((Integer) msg.obj).intValue();
				mMyDocumentsWenJianAdapter.notifyDataSetChanged();
			} else if (msg.what == 0xA) {
				DocumentInfo mDocumentInfo = (DocumentInfo) msg.obj;
				if (mDocumentInfo.getFilePrefix().equals("png")
						|| mDocumentInfo.getFilePrefix().equals("jpg")) {
					ViewType = "1";
					previewUtils.FileReader(context,
							mDocumentInfo.getFilepath(),
							mDocumentInfo.getFilename(), ViewType, mhandler);
				} else {
					ViewType = "2";
					previewUtils.onlinePreview(context,
							mDocumentInfo.getFileMd5(),
							mDocumentInfo.getFilePrefix(),
							mDocumentInfo.getRealPath(),
							mDocumentInfo.getFilePrefixIco(),
							mDocumentInfo.getFilename(), ViewType, mhandler);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ectonexine_mydocuments);
		folderName = getIntent().getStringExtra("foldername");
		// Both ids come from the same "fileId" extra. When it is absent, the field's default of 0
		// is used.
		fileId = getIntent().getIntExtra("fileId", fileId);
		parentId = getIntent().getIntExtra("fileId", fileId);
		username = getIntent().getStringExtra("username");

		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(folderName);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_update.setVisibility(View.GONE);
		tv_update.setOnClickListener(this);
		lv_files = (ListView) findViewById(R.id.lv_files);
		lv_document = (ListView) findViewById(R.id.lv_document);
		lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
		lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);

		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		// Only afterTextChanged does any work. It swaps the normal lists for the search-result
		// lists while the trimmed text is non-empty, and swaps them back when it is empty.
		edt_regime_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// 得到搜索内容
				String mEidtText = edt_regime_search.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(mEidtText)) {
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_document_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);
					searchedFilesList.clear();
					searchedFileList.clear();
					for (int i = 0; i < fileslist.size(); i++) {
						// Plain substring match that is case-sensitive: "plan" matches "yearly
						// plan" but not "Plan".
						if (fileslist.get(i).getFilename().contains(mEidtText)) {
							searchedFilesList.add(fileslist.get(i));
						}
						// Each pass builds a fresh adapter over the same searchedFilesList, so the
						// one set on the last pass shows the full set of matches.
						MyDocumentsFilesAdapter searchedFilesAdapter = new MyDocumentsFilesAdapter(
								MyUnderlingEctonexineActivity.this,
								searchedFilesList, mhandler);
						lv_files_searched.setAdapter(searchedFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);

					}
					for (int j = 0; j < filelist.size(); j++) {
						if (filelist.get(j).getFilename().contains(mEidtText)) {
							searchedFileList.add(filelist.get(j));
						}
						MyDocumentsWenJianAdapter searchedFileAdapter = new MyDocumentsWenJianAdapter(
								MyUnderlingEctonexineActivity.this,
								searchedFileList, invoking, mhandler);
						lv_document_searched
								.setAdapter(searchedFileAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document_searched);

					}
				} else {
					// Clearing the search shows the unfiltered lists again without re-querying the
					// server.
					lv_files_searched.setVisibility(View.GONE);
					lv_document_searched.setVisibility(View.GONE);
					lv_files.setVisibility(View.VISIBLE);
					lv_document.setVisibility(View.VISIBLE);
				}
			}
		});
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes fileslist directly, which matches lv_files because that
				// list's adapter holds fileslist; the search-result lists have no click listener
				// here.
				String foldername = fileslist.get(arg2).getFilename();
				int fileId = fileslist.get(arg2).getFileId();
				Intent intent = new Intent(MyUnderlingEctonexineActivity.this,
						MyUnderlingEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("fileId", fileId);
				// The username is forwarded unchanged, so every nested level strips the same two
				// leading characters in getItemList.
				intent.putExtra("username", username);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取下级目录内容
	 */
	private void getItemList() {
		// The request is an action/method envelope with the app key, wrapping a "param" object;
		// the reply returns to mhandler as Constants.getitemlist.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "getFiles");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// 文件夹的PID
		paramMap.put("parent", String.valueOf(parentId));
		// Requires a username of at least two characters; for example "ab1234" is sent as "1234".
		paramMap.put("username", username.substring(2, username.length()));
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(),
				Constants.getitemlist, mhandler);
	}

	/**
	 * 删除文件
	 */
	private void deleteFile() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibrary");
		jsonMap.put("method", "doFile");
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);// 用户名
		paramMap.put("companyId", ICallApplication.companyID);// 公司id
		// operaType 3 together with id fileId makes up the delete request; the reply is handled by
		// the Constants.deleteFile branch.
		paramMap.put("operaType", 3);
		paramMap.put("id", fileId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(),
				Constants.deleteFile, mhandler);
	}

	/**
	 * 共享
	 * 
	 */
	private void shareFile() {
		// Shown before the request goes out and dismissed in the shareFile branch of mhandler when
		// the reply arrives.
		myProgressDialog = new MyProgressDialog(MyUnderlingEctonexineActivity.this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId", fileId);// 分享文件的id
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(),
				Constants.shareFile, mhandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return from a child screen, keeping the lists
		// current.
		getItemList();
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_update) {
			List<StringValue> list = new ArrayList<StringValue>();
			// Each menu entry carries the handler code that SelectOperateDialog posts when that
			// entry is picked.
			list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
			list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
			SelectOperateDialog dialog = new SelectOperateDialog(context,
					mhandler, list);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than PERSONAL_SELECT_TYPE_CC, such as a cancelled picker, leaves
		// the share list untouched and shares nothing.
		if (1 == requestCode && resultCode == PERSONAL_SELECT_TYPE_CC) {
			mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
			int nSize = mCCPeopleList.size();
			reportShareList = "";
			// For two people with phones "111" and "222" the loop builds "111,222,", and the trim
			// below turns it into "111,222".
			for (int i = 0; i < nSize; i++) {
				reportShareList = reportShareList
						+ mCCPeopleList.get(i).getPerphone() + ",";
			}
			if (!reportShareList.isEmpty()) {
				reportShareList = reportShareList.substring(0,
						reportShareList.length() - 1);
			}
			// Runs even when no one was picked, in which case beShareUsernames is sent as an empty
			// string.
			shareFile();
		}
	}
}
