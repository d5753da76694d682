/*
 * Uploads one local file into a given folder of the OA file store. The user opens
 * SelectEnclosureActivity, whose result sets filePath and fileName and shows the name in a
 * read-only box. Pressing the confirm text runs checkPara, which rejects an empty choice or a name
 * already in filelist, and otherwise calls Utils.documentuploadFile. The upload's reply is
 * delivered to mHandler, which closes the screen on success and shows the server's message
 * otherwise.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import android.app.Activity;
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
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class DocManageUploadFilesActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name, tv_ok;
	/**
	 * Read from the "fileId" extra, not "parentId", and 0 when that extra is absent.
	 */
	private int parentId;//传过来的文件夹Id
	private EditText ed_choose_file;
	private RelativeLayout rel_add_file;
	/**
	 * filePath and fileName are set only by onActivityResult and stay null until then. checkPara
	 * does not read them in that state because the box is still empty.
	 */
	private String fileName, filePath, fileUrlPath = "";
	private int filesize;
	private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();
	/**
	 * Set when checkPara finds a duplicate and cleared only when a new file is picked. Pressing
	 * confirm again with the same choice keeps rejecting it.
	 */
	private boolean isSame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_doc_manage_new_file);

		parentId = getIntent().getIntExtra("fileId", parentId);
		filelist = (List<DocumentInfo>) getIntent().getSerializableExtra(
				"filelist");
		filesize = getIntent().getIntExtra("filesize", 0);
		findView();
	}

	private void findView() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		rel_add_file = (RelativeLayout) findViewById(R.id.rel_add_file);
		rel_add_file.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("上传文件");

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);

		ed_choose_file = (EditText) findViewById(R.id.ed_choose_file);
		// TYPE_NULL keeps the soft keyboard from opening, so the box only shows the picked file's
		// name.
		ed_choose_file.setInputType(InputType.TYPE_NULL);

	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		if (v == rel_add_file) {
			Intent intent = new Intent();
			intent.setClass(DocManageUploadFilesActivity.this,
					SelectEnclosureActivity.class);
			intent.putExtra("type", 1);
			// Request code 1234 must match the check in onActivityResult. Type 1 is passed on to
			// the picker.
			startActivityForResult(intent, 1234);
		}

		if (v == tv_ok) {
			checkPara();
		}
	}

	/*
	 * 审核选框的参数是否正确
	 */
	private boolean checkPara() {
		boolean canQingjia = true;
		String fileString = ed_choose_file.getText().toString();
		// The box is tested instead of filePath because it is filled only after a picker result.
		if (StringUtils.isEmpty(fileString)) {
			Toast.makeText(DocManageUploadFilesActivity.this, "您尚未选择文件，请选择！",
					Toast.LENGTH_SHORT).show();
			canQingjia = false;
		} else {
			/*
			 * 检查文件名称是否重复
			 */
			if (filelist.size() > 0) {
				// For example, if filelist holds "a.pdf" and the user picks "a.pdf", the loop sets
				// isSame, a toast is shown and nothing is uploaded.
				for (int i = 0; i < filelist.size(); i++) {
					String name = filelist.get(i).getFilename();
					if (fileName.equals(name)) {
						isSame = true;
						break;
					}
				}
				if (isSame) {
					Toast.makeText(DocManageUploadFilesActivity.this, "不能上传重复文件",
							Toast.LENGTH_SHORT).show();
				} else {
					
					// parentId is sent as a string. The upload's reply is expected in mHandler
					// with msg.what equal to Constants.NET_DISK_UPLOAD_FILE.
					if (!filePath.equals("")) {// 附件文件路径不为空
						Utils.documentuploadFile(filePath, String.valueOf(parentId), this,
								mHandler, "NET_DISK_UPLOAD_FILE");
					}
				}
			} else {
				//上传文件
				if (!filePath.equals("")) {// 附件文件路径不为空
					Utils.documentuploadFile(filePath, String.valueOf(parentId), this,
							mHandler, "NET_DISK_UPLOAD_FILE");
				}
			}
		}
		// True also when a duplicate stopped the upload; false only for an empty choice.
		return canQingjia;
	}

	/**
	 * 上传网盘文件的handler
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						Toast.makeText(DocManageUploadFilesActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(DocManageUploadFilesActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception, including a missing errcode or errmsg, shows a hint to
					// refresh and keeps the screen open.
					e.printStackTrace();
					Toast.makeText(DocManageUploadFilesActivity.this, "无法获取上传结果，请刷新后查看",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous selection and isSame untouched.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			fileUrlPath = "";
			isSame = false;
			ed_choose_file.setText(fileName);
		}
	}
}
