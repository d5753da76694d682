/*
 * Shows the contents of one folder, with subfolders in lv_files and institution documents in
 * lv_document, both loaded by one server request. getRegime sends the request, and the reply comes
 * back to mhandler as a message whose what is Constants.getRegime. mhandler rebuilds both lists
 * and their adapters from that reply. Tapping a subfolder opens a new instance of this same
 * activity for it, so each level of folders is its own screen on the back stack. A long-press on a
 * subfolder stores its name and id and shows an operation dialog built with mhandler. mhandler
 * then either opens the rename screen with those values or runs deleteFiles; a successful delete
 * reloads the list through getRegime.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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

public class SystemManagementEctonexineActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name, tv_create;
	private MyListView lv_files, lv_document;
	private SystemManageFilesAdapter mSystemManageFilesAdapter;
	private SystemManageWenJianAdapter mSystemManageWenJianAdapter;

	/**
	 * These come from the launching intent and describe the folder this screen shows; they stay
	 * fixed for the life of the instance.
	 */
	private String folderName = "";
	private String folderId = "";
	private String number = "";
	/**
	 * Both stay empty until a folder row is long-pressed, and they keep the last pressed row
	 * afterwards.
	 */
	private String selectedFolderName = "";
	private String selectedFolderId = "";

	/**
	 * Backs lv_files; the click listeners use the row position as an index into it, so it must
	 * hold the same rows as the adapter set in mhandler.
	 */
	private List<FilesInfo> fileslist = new ArrayList<FilesInfo>();
	/**
	 * Backs lv_document and is refilled together with fileslist on each successful load.
	 */
	private List<InstitutionInfo> filelist = new ArrayList<InstitutionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_management_ectonexine);
		folderName = this.getIntent().getStringExtra("foldername");
		folderId = this.getIntent().getStringExtra("folderid");
		number = this.getIntent().getStringExtra("number");
		// findView has to run first, because the reply handled by mhandler writes into lv_files
		// and lv_document.
		findView();
		getRegime();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(folderName);
		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_create.setVisibility(View.VISIBLE);
		tv_create.setOnClickListener(this);
		lv_files = (MyListView) findViewById(R.id.lv_files);
		lv_document = (MyListView) findViewById(R.id.lv_document);

		/**
		 * 文件夹长按事件
		 **/
		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// This records the pressed row's values separately, so rename and delete act on
				// that subfolder while reloads and the create screen keep the opened folder.
				selectedFolderName = fileslist.get(position).getFolderName();
				selectedFolderId = fileslist.get(position).getFolderId();
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
				// The dialog is given mhandler and these code and label pairs, and mhandler's
				// branches on OA_DLG_EDIT_MSG and OA_DLG_DELETE_FOLDER_MSG act on the choice.
				SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
				dialog.show();
				// Returning true consumes the long-press, so the row's click listener does not
				// also fire and open the folder.
				return true;
			}
		});

		/**
		 * 文件夹点击事件
		 */
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String foldername = fileslist.get(position).getFolderName();
				String folderid = fileslist.get(position).getFolderId();
				String number = fileslist.get(position).getNumber();
				// Each subfolder opens in a new instance of this activity with its own extras, so
				// finishing it through ll_back returns to the parent folder's screen.
				Intent intent = new Intent(SystemManagementEctonexineActivity.this, SystemManagementEctonexineActivity.class);
				intent.putExtra("foldername", foldername);
				intent.putExtra("folderid", folderid);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});

		/**
		 * 文件长按事件
		 */
		lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the folder list, no row values are stored here, so only the chosen
				// operation code reaches mhandler.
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
	 * 获取体系文件
	 */

	private void getRegime() {
		// Every request uses the same envelope: action and method name the server operation,
		// username and key come from ICallApplication, and the operation's own fields go in param.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "findInstitution");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		// The server is asked for the contents of folderId only, which is the opened folder.
		temp.put("folderId", folderId);
		temp.put("userId", ICallApplication.oaloginID);
		// param is put as a nested JSONObject, so it is serialised as an object inside the outer
		// JSON and not as a quoted string.
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		// The call returns at once, and the reply is handled later in mhandler's
		// Constants.getRegime branch.
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getRegime, mhandler);
	}

	/**
	 * 删除文件
	 */

	private void deleteFiles() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "institution");
		reqParamMap.put("method", "delFile");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		// Only folderId is sent, so this deletes the last long-pressed subfolder.
		temp.put("folderId", selectedFolderId);

		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.deleteFiles, mhandler);
	}

	/**
	 * 消息传递
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.OA_DLG_EDIT_MSG) {
				Intent intent = new Intent();
				intent.setClass(SystemManagementEctonexineActivity.this, SystemManagementRenameActivity.class);
				intent.putExtra("folderName", selectedFolderName);
				intent.putExtra("folderId", selectedFolderId);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
				// 删除文件夹
				deleteFiles();
			} else if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
				// 移动文件
				Intent intent = new Intent();
				intent.setClass(SystemManagementEctonexineActivity.this, SystemManageMovetoActivity.class);
				startActivity(intent);
			} else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
				// file deletion has no action here

			} else if (msg.what == Constants.getRegime) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only errcode "0" replaces the lists; with any other code the rows on screen
					// stay as they were and errmsg is not shown.
					if (errcode.equals("0")) {
						// Both lists are cleared before refilling, so a reload after a delete
						// shows the new contents instead of adding rows to the old ones.
						fileslist.clear();
						filelist.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("folder");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							FilesInfo mFilesInfo = new FilesInfo();
							mFilesInfo.setFolderId(jsonObj.optString("folderId"));
							mFilesInfo.setFolderName(jsonObj.optString("folderName"));
							mFilesInfo.setNumber(jsonObj.optString("number"));
							mFilesInfo.setUserName(jsonObj.optString("userName"));
							mFilesInfo.setDate(jsonObj.optString("date"));
							fileslist.add(mFilesInfo);
						}
						// A new adapter is made over the refilled list each time instead of
						// notifying the old one.
						mSystemManageFilesAdapter = new SystemManageFilesAdapter(SystemManagementEctonexineActivity.this, fileslist, mhandler);
						lv_files.setAdapter(mSystemManageFilesAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_files);

						JSONArray jsonarr = jsonObject.optJSONArray("institution");
						for (int j = 0; j < jsonarr.length(); j++) {
							JSONObject jsob = (JSONObject) jsonarr.get(j);
							InstitutionInfo mInstitutionInfo = new InstitutionInfo();
							mInstitutionInfo.setInstitutionId(jsob.optString("institutionId"));
							mInstitutionInfo.setInstitutionName(jsob.optString("institutionName"));
							mInstitutionInfo.setPath(jsob.optString("path"));
							mInstitutionInfo.setUserName(jsob.optString("userName"));
							mInstitutionInfo.setDate(jsob.optString("date"));
							filelist.add(mInstitutionInfo);
						}
						mSystemManageWenJianAdapter = new SystemManageWenJianAdapter(SystemManagementEctonexineActivity.this, filelist, mhandler);
						lv_document.setAdapter(mSystemManageWenJianAdapter);
						Utility.setListViewHeightBasedOnChildren(lv_document);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.deleteFiles) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// On success the server's errmsg is shown as the confirmation, and getRegime
					// reloads so the deleted folder leaves the list.
					if (errcode.equals("0")) {
						Toast.makeText(SystemManagementEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						getRegime();
					} else {
						Toast.makeText(SystemManagementEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			this.finish();
		}
		// The create screen gets the opened folder, not the long-pressed one, so anything created
		// is placed in the folder shown here.
		if (view == tv_create) {
			Intent intent = new Intent();
			intent.setClass(SystemManagementEctonexineActivity.this, SystemManagementNewActivity.class);
			intent.putExtra("foldername", folderName);
			intent.putExtra("folderid", folderId);
			startActivity(intent);
		}
	}

}
