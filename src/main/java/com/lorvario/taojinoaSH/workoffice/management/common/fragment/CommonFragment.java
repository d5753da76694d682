/*
 * Shows one level of a file library as a list and routes every user action on it through the
 * CommonFileFragmentController. onCreate builds the controller, adapter and listeners, and
 * onActivityCreated wires them to the list, so the views always find a ready adapter. Tapping a
 * folder opens CommonFileActivity one level deeper. Long-pressing an item the user owns opens a
 * context dialog. Dialog and picker answers come back through onActivityResult. The inner handler
 * carries refresh, preview, pick-people and share-reply messages, and pf and mCCPeopleList hold
 * the share target between the picker and the request.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.XSearchBar;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.common.DataAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CommonFragment extends Fragment{

	private View rootView;
	private ListView listView;
	private XSearchBar xsearchbar;
	private DataAdapter adapter;
	private PersonnelFileItemClickImpl impl;
	private PersonnelFileItemLongClickImpl longClickImpl;
	private CommonFileHandler mHandler;
	// Comma-joined phone numbers of the chosen share recipients, rebuilt each time the picker
	// returns.
	private String reportShareList = "";
	// File waiting to be shared; set by the pick-people message and read by shareFile.
	private PersonnelFile pf = new PersonnelFile();
	// Current recipient selection; sent back into the picker so earlier choices stay preselected.
	private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
	MyProgressDialog myProgressDialog;
	public CommonFileFragmentController c;
	// Used both as the picker's mode extra and as the result code the picker is expected to
	// return.
	private static final int PERSONAL_SELECT_TYPE_CC = 103;
	private String ViewType="";
	// Last search text, reused when a refresh message asks for the list again.
	private String searchText="";
	
	public CommonFileHandler getHandler(){
		return mHandler;
	}
	
	public static final int NOTICE_TYPE_SELECT = 102;

	
	// Packs every display flag and name into the arguments bundle; the whole bundle is handed to
	// the controller in initData.
	public static CommonFragment getInstance(
			int functionId,int parentFolderId,String defaultActionName,String defaultFunctionName, 
			boolean hasContextMenu, boolean showItemSendBtn, boolean showSearchBtn, boolean showUploadBtn,
			String titleNameStr){
		CommonFragment f = new CommonFragment();
		Bundle b = new Bundle();
		b.putInt("functionId", functionId);
		b.putInt("parentFolderId", parentFolderId);
		b.putBoolean("hasContextMenu", hasContextMenu);
		b.putBoolean("showItemSendBtn", showItemSendBtn);
		b.putBoolean("showSearchBtn", showSearchBtn);
		b.putBoolean("showUploadBtn", showUploadBtn);
		b.putString("defaultActionName", defaultActionName);
		b.putString("defaultFunctionName", defaultFunctionName);
		b.putString("titleNameStr", titleNameStr);
		
		f.setArguments(b);
		return f;
	}
	
	// The controller is built first because the adapter takes it. The adapter gets the inner
	// handler field, which already exists because field initializers run at construction, before
	// onCreate.
	private void initData(){
		c = new CommonFileFragmentController(this);
		c.onCreate(getArguments());
		mHandler = new CommonFileHandler(this);
		if (myProgressDialog==null) {
			myProgressDialog = new MyProgressDialog(getActivity());
		}
		adapter = new DataAdapter(getActivity(), this, c,handler);
		impl = new PersonnelFileItemClickImpl();
		longClickImpl = new PersonnelFileItemLongClickImpl();
	}

	public DataAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_common_disk_file_mgr, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs rootView from onCreateView and the adapter from onCreate, so it can only run at
		// this point in the lifecycle.
		inflateView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		c.onDestroy();
	}
	
	private void inflateView(){
		listView = (ListView)rootView.findViewById(R.id.renshiguanli_common_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(impl);
		// Long-press is attached only when the controller reports that context menus are enabled.
		if(c.isHasContextMenu()){
			listView.setOnItemLongClickListener(longClickImpl);	
		}
		xsearchbar = (XSearchBar)rootView.findViewById(R.id.xsearchbar);
		xsearchbar.setOnTextSearchListener(new ImeListener());
	}
	
	
	
	private class PersonnelFileItemClickImpl implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Only folders react to a tap. The new screen gets the same flags and names so nested
			// levels behave alike, and the tapped folder's id becomes its parentFolderId.
			PersonnelFile file = adapter.getItem(arg2);
			if(file.isFolder()){
				Intent intent = new Intent(getActivity(), CommonFileActivity.class);
				intent.putExtra("folderId", c.getFunctionId());
				intent.putExtra("titleNameStr",file.getFileName());
				intent.putExtra("parentFolderId", file.getFileId());
				intent.putExtra("hasContextMenu", c.isHasContextMenu());
				intent.putExtra("showItemSendBtn", c.isShowItemSendBtn());
				intent.putExtra("showSearchBtn", c.isShowSearchBtn());
				intent.putExtra("showUploadBtn", c.isShowUploadBtn());
				intent.putExtra("defaultActionName", c.getDefaultActionName());
				intent.putExtra("defaultFunctionName", c.getDefaultFunctionName());
				intent.putExtra("parentFolderName", file.getFileName());
				startActivity(intent);
			}
		}
		
	}
	private class PersonnelFileItemLongClickImpl implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Context menus open only for the item's owner.
			PersonnelFile file = adapter.getItem(arg2);
			try {
				String id= ICallApplication.OA_USERNAME;
				// A leading "86" is dropped before the comparison, so "86123" is compared as
				// "123".
				if(!TextUtils.isEmpty(id)&&id.startsWith("86")){
					id = id.substring(2);
				}
				
				if(file.getHost().equals(id)){
					if(file.isFolder()){
						c.showFolderContextDialog(file);
					}else if(file.isFile()){
						c.showFileContextDialog(file);
					}
				}
			} catch (Exception e) {
				// Reached if the host comparison throws, for instance when the host is null.
				// Ownership is then decided by matching the creator name against the user's real
				// name.
				if(!TextUtils.isEmpty(file.getFileCreator())){
					String s =ICallApplication.realName;
					if(file.getFileCreator().equals(s)){
						if(file.isFolder()){
							c.showFolderContextDialog(file);
						}else if(file.isFile()){
							c.showFileContextDialog(file);
						}
					}
				}
			}

			// Returning true consumes the long press whether or not a dialog opened.
			return true;
		}
		
	}
	
	
	private class ImeListener implements XSearchBar.OnTextSearchListener{

		@Override
		public void onTextSearch(String text) {
			// Stored so that later REFRESHLAYOUT messages repeat the same filter.
			searchText = text;
			commonQueryData(searchText);
		}
		
	}
	
	// Shows the progress dialog, then asks the controller for the content. refreshData passes null
	// here instead of the stored text.
	private void commonQueryData(String searchText) {
		if (myProgressDialog != null) {
			myProgressDialog.show();
		}
		c.getFileContent(searchText);
	}


	public void refreshData(){
		commonQueryData(null);
	}



	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Re-runs the query with the last search text.
			if (msg.what==Constants.REFRESHLAYOUT) {
				commonQueryData(searchText);
			}else if (msg.what==10) {
				// Message 10 carries the file to preview. Its suffix loses its first character, so
				// ".png" becomes "png". png and jpg go to FileReader as view type "1", and any
				// other suffix goes to onlinePreview as "2". The match is case-sensitive.
				PersonnelFile info =(PersonnelFile)msg.obj;
				String fileSuffix=info.getFileSuffix();
				if (!TextUtils.isEmpty(fileSuffix)) {
					fileSuffix=fileSuffix.substring(1);
				}
				if ("png".equals(fileSuffix)||"jpg".equals(fileSuffix)) {
					ViewType="1";
					previewUtils.FileReader(getActivity(), info.getFileUrlPath(), info.getFileName(), ViewType, handler);
				}else {
					ViewType="2";
					previewUtils.onlinePreview(getActivity(), info.getFileMd5(), fileSuffix, info.getRealPath(),info.getFilePrefixIco(),info.getFileName(), ViewType, handler);
				}
			}else if(msg.what==1111){
				// Message 1111 remembers the file in pf, then opens the multi-select people picker
				// with the current selection under request code 1000.
				pf = (PersonnelFile) msg.obj;
				Intent intent = new Intent();
				intent.setClass(getActivity(), PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
				intent.putExtra("onlyOne", false);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) mCCPeopleList);
				intent.putExtras(bundle);
				startActivityForResult(intent,1000);
			}else if(msg.what == Constants.shareFile){
				// The share reply hides the progress dialog and toasts the server's errmsg. A
				// reply that is not JSON, or that lacks errcode or errmsg, is only logged.
				if(myProgressDialog != null && myProgressDialog.isShowing()){
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	
	
	
	/**
	 * 处理文件操作对话框和选人页面的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is the person picker.
		switch (requestCode) {
		// The context dialog returns a menu position whose meaning depends on the item type. For a
		// folder, 0 is rename, 1 is move and 2 is delete. For a file, 0 is move and 1 is delete.
		case CommonFileFragmentController.DIALOG_FRAGMENT_CONTEXT_MENU:
			if(resultCode == Activity.RESULT_OK){
				int index = data.getIntExtra("position", 0);
				PersonnelFile fileSelect = (PersonnelFile) data.getSerializableExtra("file");
				
				switch(index) {
				case 0:
					if(fileSelect.isFolder()){
						c.showRenameFolderrDialog(fileSelect.getFileId());
					}else if (fileSelect.isFile()) {
						c.moveFile(fileSelect);
					}
					break;
				case 1:
					if(fileSelect.isFolder()){
						c.moveFolder(fileSelect);
					}else if (fileSelect.isFile()) {
						c.showDeleteFileWarningDialog(fileSelect);
					}
					break;
				case 2:
					if(fileSelect.isFolder()){
						c.showDeleteFolderWarningDialog(fileSelect);
					}
					break;
					
				}
				
			}
			break;
			
		case CommonFileFragmentController.DIALOG_FRAGMENT_DEL_FOLDER:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					// -1000 is the default when the id is absent; only positive ids lead to
					// deletion.
					int id = data.getIntExtra("folderId", -1000);
					if(id > 0){
						c.deleteFolder(id);
					}else{
						Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Cancelling the confirmation also shows the failure toast here, while the
				// send-payroll case ignores a cancel.
				Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case CommonFileFragmentController.DIALOG_FRAGMENT_SHOW_SEND_PAYROLL:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					// Same id check as folder deletion; only a positive id sends the payroll.
					int id = data.getIntExtra("folderId", -1000);
					if(id > 0){
						c.sendPayroll(id);
					}else{
						Toast.makeText(getActivity(), "失败！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 1000:
			// The picker signals success with PERSONAL_SELECT_TYPE_CC rather than RESULT_OK.
			// Phones "a" and "b" become "a,b," and then "a,b" once the trailing comma is cut.
			if(resultCode == PERSONAL_SELECT_TYPE_CC){
				mCCPeopleList = data.getExtras().getParcelableArrayList("Personal"); 
				int nSize = mCCPeopleList.size();
				this.reportShareList = "";
				for(int i =0;i<nSize;i++){
					this.reportShareList += (mCCPeopleList.get(i).getPerphone() + ",");
				}
				if(!reportShareList.isEmpty()){
					reportShareList = reportShareList.substring(0, (reportShareList.length()-1));
				}
				shareFile();
			}
			break;
		}
		
		
		// Runs after the local handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Sends an action/method/param request for file pf to the recipients in reportShareList. The
	// reply arrives in the inner handler as a Constants.shareFile message.
	private void shareFile(){
		if (myProgressDialog==null) {
			myProgressDialog = new MyProgressDialog(getActivity());
		}
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "shareFile");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("beShareUsernames", reportShareList);
		paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
		paramMap.put("fileId",pf.getFileId());
		paramMap.put("companyId", ICallApplication.companyID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, handler); 
	}
	
	
}
