/*
 * Shows one folder of a shared file store by hosting a CommonFragment that is configured from the
 * launching intent's extras, with a toolbar for going back, searching and uploading whose buttons
 * are shown or hidden by intent flags. The upload button opens a two-item menu. Creating a folder
 * posts a JSON request. Uploading either opens a finance upload screen or picks a file, sends its
 * bytes through Utils.documentuploadFile and then registers it on the server with a second
 * request. Every network reply arrives in MyHandler, which holds the activity weakly, drives the
 * progress dialogs and refreshes the fragment on success.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.CommonFragment;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.PopContextMenuDialogFragment;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.PurchaseQueryActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.SalesQueryActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.StockQueryActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.UploadPurchaseFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.UploadSalesFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.UploadStockFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.personnel_management.CheckPointQueryActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//网盘文件列表
public class CommonFileActivity extends BaseActivity {
	private LinearLayout ll_back;				// 返回
	private TextView title_name;				// 标题
	private Button btn_find;					// 查询
	private TextView txt_upload;					// 上传
	//数据
	private ClickImpl impl;
	/**
	 * One handler instance is passed to every request, so folder creation, byte-upload progress
	 * and file registration replies all arrive here and are told apart by msg.what.
	 */
	private MyHandler handler;
	/**
	 * Id passed to onCreateDialog when a chosen file starts uploading.
	 */
	public static final int DIALOG_UPLOAD_PROGRESS = 1;
	/**
	 * This screen's own upload dialog; the handler reaches it through the activity, so a closed
	 * screen is not kept alive by it.
	 */
	private ProgressDialog dialog_upload;

	/**
	 * The chooser returns with this code; the finance upload screens return with
	 * REQUESTCODE_REFRESH_LIST, and RESULT_OK then reloads the list.
	 */
	private final int REQUESTCODE_CHOOSE_FILE = 141;// 选择文件
	private final int REQUESTCODE_REFRESH_LIST = 143;

	/**
	 * Both are set from the chooser result; fileName is later sent as "name" when the uploaded
	 * file is registered.
	 */
	private String filePath;// 选择文件的路径
	private String fileName;// 选择文件的名称

	private CommonFragment cf;
	/**
	 * Both default to -1 when the extra is absent, and -1 in parentFolderId means no subfolder;
	 * the upload menu item replaces that -1 with folderId, and the new value stays for later
	 * requests.
	 */
	private int folderId, parentFolderId = -1;
	private String titleNameStr = "";
	/**
	 * Each flag defaults to false, sets toolbar visibility and is passed unchanged to the
	 * fragment.
	 */
	private boolean showUploadBtn = false, showSearchBtn = false,
					showItemSendBtn = false, hasContextMenu = false;
	/**
	 * Used when the extras are missing or empty; the value "finance" switches folder creation,
	 * uploading and searching to their finance branches.
	 */
	private String defaultActionName = "humanResources", defaultFunctionName = "findPlan";
	private String parentFolderName;//父文件夹名称
	private MyProgressDialog myProgressDialog;//加载进度
	
	/**
	 * Menu labels whose index is the position handled by OnDialogItemChooseImpl: 0 creates a
	 * folder, 1 uploads.
	 */
	private String[] uploadStr = new String[] { "新建文件夹", "上传文件" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because initToolBar attaches impl as the click listener and
		// reads titleNameStr and the flags, all of which initData sets.
		initData();
		initView();
		// The fragment gets the same configuration and is added only once, here.
		cf = CommonFragment.getInstance(folderId, parentFolderId, defaultActionName, defaultFunctionName
				, hasContextMenu, showItemSendBtn, showSearchBtn, showUploadBtn, titleNameStr);
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		ts.add(R.id.frame, cf).commit();
		// Shown by createNewFolder and dismissed by the handler when a reply arrives.
		myProgressDialog = new MyProgressDialog(this);
	}
	
	public void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the foreground, for example after a chooser or
		// an upload screen closes.
		cf.refreshData();
	};

	private void initView() {
		super.setContentView(R.layout.activity_common_disk_file_mgr);
		initToolBar();
	}

	private void initData() {
		Intent intent = super.getIntent();
		//folderId 父id
		folderId = intent.getIntExtra("folderId", -1);
		parentFolderId = intent.getIntExtra("parentFolderId", -1);
		titleNameStr = intent.getStringExtra("titleNameStr");
		showUploadBtn = intent.getBooleanExtra("showUploadBtn", false);
		showSearchBtn = intent.getBooleanExtra("showSearchBtn", false);
		showItemSendBtn = intent.getBooleanExtra("showItemSendBtn", false);
		hasContextMenu = intent.getBooleanExtra("hasContextMenu", false);
		String actionName = intent.getStringExtra("defaultActionName");
		if (!TextUtils.isEmpty(actionName)) {
			defaultActionName = actionName;
		}
		String functionName = intent.getStringExtra("defaultFunctionName");
		if (!TextUtils.isEmpty(functionName)) {
			defaultFunctionName = functionName;
		}
		
		parentFolderName = intent.getStringExtra("parentFolderName");
		
		impl = new ClickImpl();
		handler = new MyHandler(this);
	}

	private void initToolBar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView) super.findViewById(R.id.title_name);
		if (!TextUtils.isEmpty(titleNameStr)) {
			// Titles longer than four characters are cut, so a six-character title shows its first
			// four characters plus "...".
			if (titleNameStr.length() > 4) {
				title_name.setText((titleNameStr.substring(0, 4) + "..."));
			} else { 
				title_name.setText(titleNameStr);
			}
		} else {
			title_name.setText("");
		}
		btn_find = (Button) super.findViewById(R.id.btn_find);
		btn_find.setOnClickListener(impl);
		txt_upload = (TextView) super.findViewById(R.id.txt_upload);
		txt_upload.setOnClickListener(impl);
		if (showSearchBtn) {
			btn_find.setVisibility(View.VISIBLE);
		} else {
			btn_find.setVisibility(View.GONE);
		}
		if (showUploadBtn) {
			txt_upload.setVisibility(View.VISIBLE);
		} else {
			txt_upload.setVisibility(View.GONE);
		}
	}
	
	//创建文件夹
	private void createNewFolder(String name) {
		myProgressDialog.show();
		//参数
		final HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);//用户名
		paramMap.put("operaType", "0");// 操作类型：新建文件夹
		paramMap.put("realName", ICallApplication.OA_USER_REAL_NAME);
		paramMap.put("filename", name);//名字
		paramMap.put("companyId", ICallApplication.companyID);
		//财务那边的
		if(defaultActionName.equals("finance")){
			//父id
			switch (folderId) {
			case 16:
				paramMap.put("parentId", 16);
				break;
			case 17:
				paramMap.put("parentId", 17);
				break;
			case 18:
				paramMap.put("parentId", 18);
				break;
			case 19:
				paramMap.put("parentId", 19);
				break;
			case 20:
				paramMap.put("parentId", 20);
				break;
			}
		}
		//在文件夹下
		if(parentFolderId>0){
			paramMap.put("parentId", parentFolderId);
		}
		
		// Requests place action, method and key at the top level, with the parameters nested as a
		// JSON object under "param".
		Map<String, Object> jsonMap = constructCommonData("fileLibrary", "doFile");
		jsonMap.put("param", new JSONObject(paramMap));
		final JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.COMMON_FILE_ADD_FOLDER, handler);
	}
	

	// 创建通用数据
	private HashMap<String, Object> constructCommonData(String action,String method) {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", action);
		jsonMap.put("method", method);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}

	/**
	 * Handles picks from the upload menu opened by txt_upload; the position is the index into
	 * uploadStr.
	 */
	private class OnDialogItemChooseImpl implements PopContextMenuDialogFragment.OnDialogItemClickListener {

		@Override
		public void onDialogItemClick(int position) {
			switch (position) {
			case 0:
				final EditText et = new EditText(CommonFileActivity.this);
				// Folder names are capped at 20 characters, and an empty name only shows a toast
				// without sending a request.
				et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				new AlertDialog.Builder(CommonFileActivity.this)
						.setTitle("请输入文件夹名")
						.setView(et)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										if(!TextUtils.isEmpty(et.getText().toString())){
											createNewFolder(et.getText().toString());
											dialog.dismiss();
										}else{
											Toast.makeText(CommonFileActivity.this, "请输入文件夹名", Toast.LENGTH_SHORT).show();
										}
										
									}
								}).create().show();
				
				break;
			case 1:
				Intent intent = new Intent();
				if (defaultActionName.equals("finance")) {
					// The upload screen is chosen by the global ICallApplication.finance rather
					// than by this screen's folderId: 18 sales, 19 stock, 17 purchase; each
					// receives parentFolderId.
					switch (ICallApplication.finance) {
					case 18:// 上传销售文件
						intent.setClass(CommonFileActivity.this,
								UploadSalesFileActivity.class);
						// At top level the current folder becomes the upload target, and the
						// assignment stays in the field.
						if (parentFolderId == -1) {
							parentFolderId = folderId;
						}
						intent.putExtra("parentFolderId", parentFolderId);
						CommonFileActivity.super.startActivityForResult(intent,
								REQUESTCODE_REFRESH_LIST);
						break;
					case 19:// 上传库存文件
						intent.setClass(CommonFileActivity.this,
								UploadStockFileActivity.class);
						if (parentFolderId == -1) {
							parentFolderId = folderId;
						}
						intent.putExtra("parentFolderId", parentFolderId);
						CommonFileActivity.super.startActivityForResult(intent,
								REQUESTCODE_REFRESH_LIST);
						break;
					case 17:// 上传采购文件
						intent.setClass(CommonFileActivity.this,
								UploadPurchaseFileActivity.class);
						if (parentFolderId == -1) {
							parentFolderId = folderId;
						}
						intent.putExtra("parentFolderId", parentFolderId);
						CommonFileActivity.super.startActivityForResult(intent,
								REQUESTCODE_REFRESH_LIST);
						break;
					default:
						// 选择文件，上传文件至服务器
						if (parentFolderId == -1) {
							parentFolderId = folderId;
						}
						// A file is picked only when a positive folder id is known; with both ids
						// at -1 the menu pick does nothing.
						if (parentFolderId > 0) {
							uploadFile();
						}
						break;

					}
				} else {
					// Outside finance, uploading opens NotOpenedActvity instead.
					intent.setClass(CommonFileActivity.this,
							NotOpenedActvity.class);
					CommonFileActivity.super.startActivity(intent);
				}
				break;
			}
		}
	}

	// 选择文件，上传文件至服务器
	private void uploadFile() {
		// The chosen file comes back in onActivityResult under REQUESTCODE_CHOOSE_FILE.
		Intent intent = new Intent();
		intent.setClass(this, SelectEnclosureActivity.class);
		super.startActivityForResult(intent, REQUESTCODE_CHOOSE_FILE);

	}

	//上传文件信息至服务器
	private void httpRequest(String fileUrlPath, String uploadfilename, String fileMd5) {
		
		// Second step of an upload, run after the bytes are stored: it sends the server path and
		// the MD5 returned by that step, with the chooser's fileName as "name", to
		// finance/addReportForm; the reply comes back as COMMON_FILE_ADD_FILE.
		final HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("name",fileName);
		paramMap.put("path", fileUrlPath);
		paramMap.put("fileMd5",fileMd5);
		Map<String, Object> jsonMap = constructCommonData("finance",
				"addReportForm");
		jsonMap.put("param", new JSONObject(paramMap));
		final JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(),Constants.COMMON_FILE_ADD_FILE, handler);
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择成功
		if (requestCode == REQUESTCODE_CHOOSE_FILE) {
			if (resultCode == RESULT_OK) { // 结果正常
				if (data != null) {
					filePath = data.getStringExtra("ENCLOSURE_PATH");
					fileName = data.getStringExtra("ENCLOSURE_NAME");
					// The progress dialog is created before the upload starts, so the size and
					// progress messages that follow find it in dialog_upload.
					onCreateDialog(DIALOG_UPLOAD_PROGRESS);
					// The target folder is sent as the string form of parentFolderId, and replies
					// are tagged NET_DISK_UPLOAD_FILE for the handler.
					Utils.documentuploadFile(filePath, String.valueOf(parentFolderId), this, handler,
							"NET_DISK_UPLOAD_FILE");
				}
			}
		} else if(requestCode == REQUESTCODE_REFRESH_LIST){
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK from a finance upload screen reloads the list; a cancel leaves it
				// as it is.
				cf.refreshData();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_UPLOAD_PROGRESS:
			// A new dialog is built and shown on every call and replaces the field; its maximum
			// and current value come from handler messages.
			dialog_upload = new ProgressDialog(context);
			dialog_upload.setMessage("上传中…");
			dialog_upload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog_upload.setCancelable(true);
			dialog_upload.show();
			return dialog_upload;
		default:
			return null;
		}
	}

	private class ClickImpl implements View.OnClickListener {
		public void onClick(View v) {
			// Views are matched by identity, so they must be the instances found in initToolBar.
			if (v == ll_back) {
				CommonFileActivity.this.finish();
			} else if (v == btn_find) {
				Intent intent = new Intent();
				// A target class is set only for finance values 17, 18 and 19, or otherwise for
				// folder ids 5 and 9, which both open CheckPointQueryActivity with a different
				// title.
				if (defaultActionName.equals("finance")) {
					switch (ICallApplication.finance) {
					case 18:// 销售查询
						intent.setClass(CommonFileActivity.this,
								SalesQueryActivity.class);
						intent.putExtra("titleNameStr", "销售查询");
						break;
					case 19:// 库存查询
						intent.setClass(CommonFileActivity.this,
								StockQueryActivity.class);
						intent.putExtra("titleNameStr", "库存查询");
						break;
					case 17:// 采购查询
						intent.setClass(CommonFileActivity.this,
								PurchaseQueryActivity.class);
						intent.putExtra("titleNameStr", "采购查询");
						break;
					}
				} else {
					switch (folderId) {
					case 5:
						// 考核查询
						intent.setClass(CommonFileActivity.this,CheckPointQueryActivity.class);
						intent.putExtra("folderId", folderId);
						intent.putExtra("titleNameStr", "考核查询");
						break;
					case 9:
						// 合同查询
						intent.setClass(CommonFileActivity.this,CheckPointQueryActivity.class);
						intent.putExtra("folderId", folderId);
						intent.putExtra("titleNameStr", "合同查询");
						break;
					}
				}
				CommonFileActivity.super.startActivity(intent);
			} else if (v == txt_upload) {
				// 新建文件夹、上传文件
				PopContextMenuDialogFragment df = PopContextMenuDialogFragment
						.getInstance(uploadStr, null);
				// Each tap builds a new menu fragment with its own listener.
				df.setOnDialogItemClickListener(new OnDialogItemChooseImpl());
				df.show(getSupportFragmentManager().beginTransaction(), "menu");
			}
		}
	}

	/**
	 * Holds the activity through a WeakReference, so messages that arrive after the activity has
	 * been collected are ignored.
	 */
	static class MyHandler extends Handler {
		private WeakReference<CommonFileActivity> wr;

		MyHandler(CommonFileActivity activity) {
			super();
			wr = new WeakReference<CommonFileActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonFileActivity f = wr.get();
			if (f != null) {
				// Message 5 sets the bar maximum from arg1, progress messages set the current
				// value in the same units, and message 7 closes the dialog.
				if (msg.what == 5) {// 上传总大小
					f.dialog_upload.setMax(msg.arg1);
				} else if (msg.what == Constants.OA_UPLOAD_MSG_PROGRESS) {// 上传进度
					f.dialog_upload.setProgress(msg.arg1);
				} else if (msg.what == 7) {// 上传结束
					if (f.dialog_upload != null && f.dialog_upload.isShowing()) {
						f.dialog_upload.dismiss();
					}
				}else if (msg.what == Constants.COMMON_FILE_ADD_FOLDER) {//新建文件夹
					if (f.myProgressDialog!=null && f.myProgressDialog.isShowing()) {
						f.myProgressDialog.dismiss();
					}

					// The reply is a JSON string whose errcode "0" means success; any other code
					// shows errmsg, and a parse failure is only logged.
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.optString("errmsg");
						if ("0".equals(errcode)) {
							Toast.makeText(f, "新建成功", Toast.LENGTH_SHORT).show();
							f.cf.refreshData();
						}else{
							Toast.makeText(f, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {//财务部特有的上传
					
					// On success the server's path and MD5 are handed to httpRequest to register
					// the file; a non-zero errcode stops the upload chain without any message.
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						if ("0".equals(errcode)) {
							String fileUrlPath = jsonObject.optString("filePath");
							String uploadfilename = jsonObject.optString("fileName");
							String fileMd5 = jsonObject.optString("fileMd5");
							f.httpRequest(fileUrlPath, uploadfilename, fileMd5);
						}
						
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				}else if (msg.what == Constants.COMMON_FILE_ADD_FILE) {//上传文件到接口
					// A reply that cannot be parsed shows a failure toast, a non-zero errcode
					// shows nothing, and "0" reloads the list.
					f.myProgressDialog.dismiss();
					
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						if ("0".equals(errcode)) {
							Toast.makeText(f, "上传成功", Toast.LENGTH_SHORT).show();
							f.cf.refreshData();
						}
						
					} catch (Exception e) {
						Toast.makeText(f, "上传失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
		}
	}

}
