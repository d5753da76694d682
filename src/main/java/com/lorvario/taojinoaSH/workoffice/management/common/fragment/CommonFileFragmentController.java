/*
 * Drives a file-list fragment. onCreate reads its settings from the fragment's arguments Bundle,
 * so it must run before the other methods. List, delete and rename requests are built as JSON and
 * sent through HttpRequestUtil.OAGetMethod with a message code and the fragment's Handler. Replies
 * arrive as Messages that CommonFileHandler dispatches by that code. Confirmation and context
 * dialogs are shown with the fragment as target and a request code, and moves start
 * CommonMoveFileActivity. onDestroy drops the fragment reference, so any call after it throws
 * NullPointerException.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.DataAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonMoveFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonFileFragmentController implements CommonFileOpInterface{
	/**
	 * The only link to the UI: its handler, adapter, activity and fragment manager are all reached
	 * through this field. It is nulled in onDestroy.
	 */
	private CommonFragment f;
	private int functionId;
	/**
	 * Stays -1 when the Bundle has no value. getFileContent treats any value of 0 or less as
	 * having no folder and lists by functionId instead.
	 */
	private int parentFolderId = -1;
	private String titleNameStr;
	private boolean hasContextMenu = false;
	private boolean showItemSendBtn = false;
	private boolean showSearchBtn = false;
	private boolean showUploadBtn = false;
	private boolean showSendPayrollBtn = false;
	/**
	 * Both defaults stay unless the Bundle supplies a non-empty replacement. CommonFileHandler
	 * compares the action name with "humanResources" and "finance" to choose a parser.
	 */
	private String defaultFunctionName = "findPlan";
	private String defaultActionName = "humanResources";
	/**
	 * These are request codes passed to setTargetFragment, so the fragment can tell which dialog
	 * returned a result. The file and folder delete dialogs share code 2.
	 */
	public static final int DIALOG_FRAGMENT_CONTEXT_MENU = 1;
	public static final int DIALOG_FRAGMENT_DEL_FOLDER = 2;
	public static final int DIALOG_FRAGMENT_SHOW_SEND_PAYROLL = 3;
	
	/**
	 * These labels are handed to PopContextMenuDialogFragment together with the entry. Folders
	 * offer three actions (rename, move, delete), files only two (move, delete).
	 */
	private final String[] folderContextMenuStr = { "重命名文件夹", "移动文件夹", "删除文件夹" };
	private final String[] fileContextMenuStr = { "移动文件", "删除文件" };
	
	
	public boolean isShowSendPayrollBtn() {
		return showSendPayrollBtn;
	}

	public void setShowSendPayrollBtn(boolean showSendPayrollBtn) {
		this.showSendPayrollBtn = showSendPayrollBtn;
	}

	public int getFunctionId() {
		return functionId;
	}
	
	public int getParentFolderId() {
		return parentFolderId;
	}

	public boolean isShowItemSendBtn() {
		return showItemSendBtn;
	}


	public boolean isShowSearchBtn() {
		return showSearchBtn;
	}
	
	public boolean isShowUploadBtn() {
		return showUploadBtn;
	}

	public String getTitleNameStr() {
		return titleNameStr;
	}

	public boolean isHasContextMenu() {
		return hasContextMenu;
	}

	public String getDefaultFunctionName() {
		return defaultFunctionName;
	}

	public String getDefaultActionName() {
		return defaultActionName;
	}

	public CommonFileFragmentController(CommonFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Missing int and boolean keys fall back to -1 and false.
		functionId = bundle.getInt("functionId", -1);
		parentFolderId = bundle.getInt("parentFolderId", -1);
		hasContextMenu = bundle.getBoolean("hasContextMenu", false);
		showItemSendBtn = bundle.getBoolean("showItemSendBtn", false);
		showSearchBtn = bundle.getBoolean("showSearchBtn", false);
		showUploadBtn = bundle.getBoolean("showUploadBtn", false);
		// No default is used here, so the Bundle must carry titleNameStr: it is dereferenced below
		// without a null check.
		titleNameStr = bundle.getString("titleNameStr");
		String tmp1 = bundle.getString("defaultActionName");
		// TextUtils.isEmpty treats null and "" the same, so an absent key and a blank value both
		// keep the default.
		if (!TextUtils.isEmpty(tmp1)) {
			defaultActionName = tmp1;
		}

		String tmp2 = bundle.getString("defaultFunctionName");
		if (!TextUtils.isEmpty(tmp2)) {
			defaultFunctionName = tmp2;
		}
		
		// Both conditions must hold. For example, title "工资台账" with functionId 4 shows the button,
		// while the same title with functionId 7 does not. The else branch resets the flag
		// explicitly.
		if (titleNameStr.equals("工资台账") && functionId == 4) {
			setShowSendPayrollBtn(true);
		}else{
			setShowSendPayrollBtn(false);
		}
	}

	@Override
	public void onDestroy() {
		f = null;
	}

	@Override
	public void deleteFile(int fileId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "fileLibrary");
		paramsMap.put("method", "doFile");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.OA_KEY);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		paramsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("operaType", "3");
		paramMap.put("id", fileId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		// param goes in as a JSONObject rather than a map, so it serialises as a nested object
		// inside the outer JSON string.
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/app/internal/commonInternal.jsp", Constants.COMMON_FILE_DEL_FOLDER,f.getHandler());
	}

	@Override
	public void deleteFolder(int fileId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "fileLibrary");
		paramsMap.put("method", "doFile");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.OA_KEY);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		paramsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("operaType", "3");
		paramMap.put("id", fileId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/app/internal/commonInternal.jsp", Constants.COMMON_FILE_DEL_FOLDER,f.getHandler());
	}

	@Override
	public void renameFolder(String newName, int folderId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "fileLibrary");
		paramsMap.put("method", "doFile");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.OA_KEY);
		paramsMap.put("username", ICallApplication.OA_USERNAME);

		paramsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("operaType", "1");
		paramMap.put("id", folderId);
		paramMap.put("filename", newName);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/app/internal/commonInternal.jsp", Constants.COMMON_FILE_RENAME_FOLDER,f.getHandler());
	}

	@Override
	public void moveFolder(PersonnelFile folder) {
		Intent intent = new Intent(f.getActivity(), CommonMoveFileActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("file", folder);
		b.putInt("typeId", this.functionId);
		b.putString("defaultActionName", defaultActionName);
		b.putString("defaultFunctionName", defaultFunctionName);
		intent.putExtras(b);
		f.startActivity(intent);
	}

	@Override
	public void sendPayroll(int id){
		Toast.makeText(f.getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
		DataAdapter adapter = f.getAdapter();
		for (int i = 0; i < adapter.getCount();i++) {
			PersonnelFile file = adapter.getItem(i);
			if (file.getFileId() == id) {
				file.setSentpayroll(true);
				adapter.setItem(i, file);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void moveFile(PersonnelFile file) {
		Intent intent = new Intent(f.getActivity(), CommonMoveFileActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("file", file);
		intent.putExtras(b);
		intent.putExtra("typeId", this.functionId);
		intent.putExtra("defaultActionName", defaultActionName);
		intent.putExtra("defaultFunctionName", defaultFunctionName);
		f.startActivity(intent);
	}

	@Override
	public void downloadFile() {

	}
	

	@Override
	public void showDeleteFileWarningDialog(PersonnelFile file) {
		DeleteFolderWarningDialogFragment df = DeleteFolderWarningDialogFragment.getInstance(file.getFileId(),false);
		df.setTargetFragment(f, DIALOG_FRAGMENT_DEL_FOLDER);
		df.show(f.getFragmentManager().beginTransaction(), "dialog2");
	}

	@Override
	public void showDeleteFolderWarningDialog(PersonnelFile file) {
		DeleteFolderWarningDialogFragment df = DeleteFolderWarningDialogFragment.getInstance(file.getFileId(),true);
		df.setTargetFragment(f, DIALOG_FRAGMENT_DEL_FOLDER);
		df.show(f.getFragmentManager().beginTransaction(), "dialog2");
	}

	@Override
	public void createFolder() {

	}

	@Override
	public void createFile() {

	}

	@Override
	public void getFileContent(String searchText) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(searchText)) {
			paramMap.put("name", searchText);
		}
		if (parentFolderId > 0) {
			paramMap.put("folderId", parentFolderId);
		} else {
			paramMap.put("folderId", functionId);
		}
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		Map<String, Object> jsonMap = constructCommonData(defaultFunctionName);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(
				signJson.toString(),
				Constants.QUERY_PERSONNEL_COMMON_FILE, f.getHandler());
	}

	/**
	 * 构造公共参数
	 */
	private HashMap<String, Object> constructCommonData(String method) {
		// Returns a new mutable map on each call so the caller can add "param". The action is
		// defaultActionName, whereas delete and rename always send "fileLibrary".
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", defaultActionName);
		jsonMap.put("method", method);
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}

	@Override
	public void showFileContextDialog(PersonnelFile file) {
		// The entry travels with the dialog so the target fragment can act on it once a label is
		// picked. The file menu uses tag "dialog1"; the folder menu uses "dialog0" with the same
		// request code.
		PopContextMenuDialogFragment df = PopContextMenuDialogFragment
				.getInstance(this.fileContextMenuStr, file);
		df.setTargetFragment(f, DIALOG_FRAGMENT_CONTEXT_MENU);
		df.show(f.getFragmentManager().beginTransaction(), "dialog1");
	}

	@Override
	public void showFolderContextDialog(PersonnelFile file) {
		PopContextMenuDialogFragment df = PopContextMenuDialogFragment
				.getInstance(this.folderContextMenuStr, file);
		df.setTargetFragment(f, DIALOG_FRAGMENT_CONTEXT_MENU);
		df.show(f.getFragmentManager().beginTransaction(), "dialog0");
	}

	@Override
	public void showRenameFolderrDialog(final int folderId) {
		// An empty name sends no request and only shows a toast. A non-empty name goes straight to
		// renameFolder with the folderId captured here.
		final EditText et = new EditText(f.getActivity());
		AlertDialog.Builder b = new AlertDialog.Builder(f.getActivity());
		b.setTitle("修改名称");
		b.setView(et);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = et.getText().toString();
				if (!TextUtils.isEmpty(name)) {
					renameFolder(name, folderId);
					dialog.dismiss();
				} else {
					Toast.makeText(f.getActivity(), "文件夹名字不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		}).create().show();
	}

	@Override
	public void showSendPayrollDialog(PersonnelFile file) {
		// Asks to confirm sending to everyone, with request code 3. It reuses tag "dialog0", which
		// the folder context menu also uses.
		WarningDialogFragment df = WarningDialogFragment.getInstance(file.getFileId(),"给所有人发送电子工资单？");
		df.setTargetFragment(f, DIALOG_FRAGMENT_SHOW_SEND_PAYROLL);
		df.show(f.getFragmentManager().beginTransaction(), "dialog0");
	}
}
