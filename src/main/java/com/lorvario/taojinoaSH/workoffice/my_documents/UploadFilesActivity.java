/*
 * Lets the user pick one file through SelectEnclosureActivity and uploads it under the parent
 * folder id passed in the launching Intent. Picking a file in onActivityResult fills filePath,
 * fileName and the read-only name field, and checkPara needs these before it can start an upload.
 * Before uploading, checkPara compares the chosen name with the folder's existing file list, and a
 * match blocks the upload. Utils reports back through mHandler, which opens a horizontal progress
 * dialog, updates its percentage, and dismisses it on success or failure; success also finishes
 * the activity.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class UploadFilesActivity extends Activity implements
View.OnClickListener {
	
	private LinearLayout ll_back;
	private RelativeLayout rel_add_file;
	private TextView title_name;
	private TextView tv_ok;
	
	private EditText ed_choose_file;
	private MyProgressDialog myProgressDialog;
	
	private String filePath="";
	private String fileName="";
	private String fileUrlPath="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_manage_new_file);
		Intent intent=getIntent();
		// parentId keeps its field default of 0 when the "fileId" extra is absent.
		parentId = intent.getIntExtra("fileId",parentId);
		// These are the files already in the target folder, and checkPara matches the chosen name
		// against them.
		filelist=(List<DocumentInfo>) getIntent().getSerializableExtra("filelist");
		filesize=getIntent().getIntExtra("filesize", 0);
		findView();
	}
	
	 private static final int SELECT_FILE = 1234; //文件的requestcode
	private void findView(){
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		rel_add_file=(RelativeLayout) findViewById(R.id.rel_add_file);
		rel_add_file.setOnClickListener(this);
		
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("上传文件");
		
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);
		
		ed_choose_file=(EditText) findViewById(R.id.ed_choose_file);
		// TYPE_NULL keeps the soft keyboard away, so the field only ever shows the name set by
		// onActivityResult.
		ed_choose_file.setInputType(InputType.TYPE_NULL);
	}
	
	private List<DocumentInfo> filelist=new ArrayList<DocumentInfo>();
	private int filesize;
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
		if(v==rel_add_file){
			Intent intent = new Intent();
			intent.setClass(UploadFilesActivity.this,SelectEnclosureActivity.class);
			intent.putExtra("type",1);
			// The pick comes back in onActivityResult under SELECT_FILE.
			startActivityForResult(intent,SELECT_FILE);
		}
		if(v==tv_ok){
			checkPara();
		}
	}
	
	private ProgressDialog dialog = null;
	public static final int DIALOG_UPLOAD_PROGRESS = 0;//上传文件时的进度条
	private int parentId = 0;
	/**
	 * isSame is set when a duplicate is found and cleared only when a new file is picked, so
	 * confirming again with the same file repeats the warning.
	 */
	private boolean isSame=false;
	/** OA系统，控件，上传控件，获取控件上的数据 */
	private boolean checkPara() {
		// The emptiness test reads the visible text, but the duplicate test uses fileName and the
		// upload uses filePath, all three set together in onActivityResult.
		String name = ed_choose_file.getText().toString();
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(this, "您尚未选择文件，请选择！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if(filelist.size()>0){
				for (int i = 0; i < filelist.size(); i++) {
					// This is an exact, case-sensitive match, so "a.pdf" and "A.pdf" count as
					// different files.
					if(fileName.equals(filelist.get(i).getFilename())){
						isSame=true;
						break;
					}
				}
				if(isSame)
					Toast.makeText(UploadFilesActivity.this, "不能上传重复文件", Toast.LENGTH_SHORT).show();
				else{
					if (!filePath.equals("")) {
						// The start message is queued before the upload begins, so the dialog
						// exists before any progress message is handled.
						mHandler.sendEmptyMessage(Constants.OA_UPLOAD_START);
						Utils.publicdocumentuploadFile(filePath,
								String.valueOf(parentId), UploadFilesActivity.this,
								mHandler, "NET_DISK_UPLOAD_FILE");
					}
				}
			}
			else{
				if (!filePath.equals("")) {
					mHandler.sendEmptyMessage(Constants.OA_UPLOAD_START);
					Utils.publicdocumentuploadFile(filePath,
							String.valueOf(parentId), UploadFilesActivity.this,
							mHandler, "NET_DISK_UPLOAD_FILE");
				}
			}
			return true;
		}
	}
	
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_UPLOAD_START) {
				// This calls onCreateDialog directly, which builds and shows a new dialog and
				// stores it in the dialog field that the other branches use.
				onCreateDialog(DIALOG_UPLOAD_PROGRESS);
				dialog.setMax(100);
			} else if (msg.what == Constants.OA_UPLOAD_PROCESS) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					long total = json.optInt("total");
					long current = json.optInt("current");
					// For example, total 2048 and current 512 give 51200 / 2048 = 25. A missing
					// key reads as 0, and a zero total throws, which the catch absorbs, leaving
					// the bar unchanged.
					int progress = (int) ((current * 100) / total);
					dialog.setProgress(progress);
				} catch (Exception e) {

				}
			} else if (msg.what == Constants.OA_MSG_UPLOAD_SUCCESS) {
				dialog.dismiss();
				Toast.makeText(UploadFilesActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				// The activity closes without setting a result for its caller.
				finish();
			} else if (msg.what == Constants.OA_UPLOAD_FAILURE) {
				// 对于普通上传文件的失败不提示信息，只是框关闭即可
				dialog.dismiss();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_UPLOAD_PROGRESS:
			dialog = new ProgressDialog(this);
			dialog.setMessage("上传中");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			// The dialog is shown here as well as returned.
			dialog.show();
			return dialog;
		default:
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SELECT_FILE && resultCode==RESULT_OK){ // 选中文件后
			// Both extras come from SelectEnclosureActivity, and resetting isSame makes the new
			// pick get a fresh duplicate check.
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			fileUrlPath = "";
			isSame=false;
			ed_choose_file.setText(fileName);
		}
	}
	
}
