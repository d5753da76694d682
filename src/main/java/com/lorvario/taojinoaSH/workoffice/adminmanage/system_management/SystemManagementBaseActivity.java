/*
 * Loads one user's folders and institution documents from the OA server and shows them in two
 * lists, with a folder-name search that swaps both lists for a filtered one. getRegime runs in
 * onCreate and on every resume, and mhandler rebuilds both lists and adapters from the reply. A
 * long press opens SelectOperateDialog with message codes that mhandler also handles. For folders,
 * the pressed folder is first stored in folderName and folderId, which the rename and delete
 * branches read later. A delete success triggers a reload, and tapping a folder opens its contents
 * screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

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
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.SystemManageFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.SystemManageWenJianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.FilesInfo;
import com.lorvario.taojinoaSH.workoffice.bean.InstitutionInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制度管理/搜索
 */
public class SystemManagementBaseActivity extends BaseActivity implements View.OnClickListener {
	private MyListView lv_files; // 文件的listview
	private MyListView lv_document; // 文档的listview
	private MyListView lv_files_searched; // 搜索的listview


	private SystemManageFilesAdapter mSystemManageFilesAdapter;
	private SystemManageWenJianAdapter mSystemManageWenJianAdapter;

	private EditText edt_regime_search;// 制度搜索

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_create; // 新建

	/**
	 * Hold the folder last long-pressed in lv_files; the handler's rename and delete branches act
	 * on whatever is stored here.
	 */
	private String folderName = "";
	private String folderId = "";

	/**
	 * fileslist backs lv_files and is the source the search filters into searchedFilesList;
	 * filelist backs lv_document. Each successful getRegime reply refills both lists.
	 */
	private List<FilesInfo> fileslist = new ArrayList<>();
	private List<InstitutionInfo> filelist = new ArrayList<>();
	private List<FilesInfo> searchedFilesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_systemmanagement);
		findView();
		getRegime();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("制度管理");

		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_create.setVisibility(View.VISIBLE);
		tv_create.setOnClickListener(this);

		lv_files = (MyListView) findViewById(R.id.lv_files);
		lv_document = (MyListView) findViewById(R.id.lv_document);
		lv_files_searched = (MyListView) findViewById(R.id.lv_files_searched);

		edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
		edt_regime_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Trimmed text drives the view swap: whitespace-only input counts as empty and
				// restores the two full lists.
				String mEidtText = edt_regime_search.getText().toString().trim();
				if (!TextUtils.isEmpty(mEidtText)) {
					lv_files_searched.setVisibility(View.VISIBLE);
					lv_files.setVisibility(View.GONE);
					lv_document.setVisibility(View.GONE);

					searchedFilesList.clear();
					for (int i = 0; i < fileslist.size(); i++) {
						// String.contains is a case-sensitive substring test: for folders "Staff
						// Rules" and "Leave", typing "Rules" keeps only "Staff Rules".
						if (fileslist.get(i).getFolderName().contains(mEidtText)) {
							searchedFilesList.add(fileslist.get(i));
						}
						mSystemManageFilesAdapter = new SystemManageFilesAdapter(SystemManagementBaseActivity.this, searchedFilesList, mhandler);
						lv_files_searched.setAdapter(mSystemManageFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files_searched);  
					}
				} else {
					// The full lists were never modified by the search, so showing them again
					// needs no reload.
					lv_files_searched.setVisibility(View.GONE);
					lv_files.setVisibility(View.VISIBLE);
					lv_document.setVisibility(View.VISIBLE);
					
				}
			}
		});
		

		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				folderName = fileslist.get(arg2).getFolderName();
				folderId = fileslist.get(arg2).getFolderId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
				// Each StringValue pairs a message code with its label, and mhandler has a branch
				// for each of these codes.
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes fileslist, which is valid because lv_files's adapter is
				// built over that same list.
				String foldername = fileslist.get(arg2).getFolderName();
				String folderid = fileslist.get(arg2).getFolderId();
				String number = fileslist.get(arg2).getNumber();

				Intent intent = new Intent(SystemManagementBaseActivity.this, SystemManagementEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("folderid", folderid);
				intent.putExtra("number", number);

				startActivity(intent);
			}
		});

		lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Unlike the folder press, no selected document is stored, so the move branch
				// starts SystemManageMovetoActivity without extras.
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				return true;
			}
		});

	}

	/**
	 * 获取制度列表
	 */
	private void getRegime() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "findInstitution");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);

		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		// The reply comes back to mhandler under Constants.getRegime.
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getRegime, mhandler);
	}

	/**
	 * 删除整个文件夹
	 */
	private void deleteFiles() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "delFile");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> temp = new HashMap<String, String>();
		// Only the id of the last long-pressed folder is sent; the reply comes back under
		// Constants.deleteFiles.
		temp.put("folderId", folderId);

		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.deleteFiles, mhandler);
	}

	@Override
	protected void onResume() {
		// Reloading on each resume picks up changes made in the rename, new-item and contents
		// screens once the user returns here.
		getRegime();
		super.onResume();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One handler serves both dialog choices and network replies, telling them apart only
			// by msg.what, so these codes must not collide.
			if (msg.what == Constants.OA_DLG_EDIT_MSG) {
				Intent intent = new Intent();
				intent.setClass(SystemManagementBaseActivity.this, SystemManagementRenameActivity.class);
				intent.putExtra("folderName", folderName);
				intent.putExtra("folderId", folderId);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
				deleteFiles();
			} else if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				Intent intent = new Intent();
				intent.setClass(SystemManagementBaseActivity.this, SystemManageMovetoActivity.class);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
			} else if (msg.what == Constants.getRegime) {
				String result = (String) msg.obj;
				try {
					JSONObject j = new JSONObject(result);
					String errcode = j.getString("errcode");
					String errmsg = j.getString("errmsg");
					// A non-zero errcode leaves both lists and their adapters exactly as they
					// were.
					if (errcode.equals("0")) {
						// Clearing both lists first means repeated loads, such as onCreate
						// followed by onResume, replace the entries instead of appending
						// duplicates.
						fileslist.clear();
						filelist.clear();

						JSONArray jsonArr = j.optJSONArray("folder");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							FilesInfo mFilesInfo = new FilesInfo();
							// optString returns "" for a missing key, so an absent field becomes
							// an empty string, not an exception.
							mFilesInfo.setFolderId(jsonObj.optString("folderId"));
							mFilesInfo.setFolderName(jsonObj.optString("folderName"));
							mFilesInfo.setNumber(jsonObj.optString("number"));
							mFilesInfo.setUserName(jsonObj.optString("userName"));
							mFilesInfo.setDate(jsonObj.optString("date"));
							fileslist.add(mFilesInfo);
						}
						// A fresh adapter is bound on every load, and the height is then
						// recomputed from the new rows.
						mSystemManageFilesAdapter = new SystemManageFilesAdapter(SystemManagementBaseActivity.this, fileslist, mhandler);
						lv_files.setAdapter(mSystemManageFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files); // 设置ListView高度
																	 

						// Institutions are parsed only after the folder list is bound, so a parse
						// error here can leave folders updated while documents keep the old rows.
						JSONArray jsonarr = j.optJSONArray("institution");
						for (int j2 = 0; j2 < jsonarr.length(); j2++) {
							JSONObject jsob = (JSONObject) jsonarr.get(j2);
							InstitutionInfo mInstitutionInfo = new InstitutionInfo();
							mInstitutionInfo.setInstitutionId(jsob.optString("institutionId"));
							mInstitutionInfo.setInstitutionName(jsob.optString("institutionName"));
							mInstitutionInfo.setPath(jsob.optString("path"));
							mInstitutionInfo.setUserName(jsob.optString("userName"));
							mInstitutionInfo.setDate(jsob.optString("date"));
							filelist.add(mInstitutionInfo);
						}
						mSystemManageWenJianAdapter = new SystemManageWenJianAdapter(SystemManagementBaseActivity.this, filelist, mhandler);
						lv_document.setAdapter(mSystemManageWenJianAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document); // 设置ListView高度
																		 

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.deleteFiles) {
				String result = (String) msg.obj;
				try {
					JSONObject j = new JSONObject(result);
					String errcode = j.getString("errcode");
					String errmsg = j.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(SystemManagementBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						// A successful delete reloads both lists from the server, and does not
						// remove the folder locally.
						getRegime();
					} else {
						Toast.makeText(SystemManagementBaseActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	public void onClick(View view) {
		// Separate if statements rather than else-if; only one view matches any click, so at most
		// one action runs.
		if (view == ll_back) {
			finish();
		}
		if (view == tv_create) {
			Intent intent = new Intent();
			intent.setClass(this, SystemManagementNewActivity.class);
			// folderid is "" here, so the new item is created at the top level.
			intent.putExtra("folderid", "");
			startActivity(intent);
		}
	}

}
