/*
 * Presents a choice between two creation screens, SystemManagementNewFileActivity and
 * SystemManageNewfileActivity. The name and id of the current folder come in through the intent
 * and are passed on unchanged to whichever screen is picked.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class SystemManagementNewActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private RelativeLayout rel_newfile, rel_shangchuan;

	private String folderName = "";
	private String folderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_systemmanagement);
		// These keys are the lowercase foldername and folderid that the folder screen's tv_create
		// sends; if an extra is missing, the field becomes null and is passed on as null.
		folderName = this.getIntent().getStringExtra("foldername");
		folderId = this.getIntent().getStringExtra("folderid");
		findView();

	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("创建");
		rel_newfile = (RelativeLayout) findViewById(R.id.rel_newfile);
		rel_shangchuan = (RelativeLayout) findViewById(R.id.rel_shangchuan);

		rel_newfile.setOnClickListener(this);
		rel_shangchuan.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs, but a clicked view can equal only one field, so only one
		// branch runs.
		if (view == ll_back) {
			this.finish();
		}

		if (view == rel_newfile) {
			Intent intent = new Intent();
			intent.setClass(SystemManagementNewActivity.this, SystemManagementNewFileActivity.class);
			// Both targets get the same lowercase keys, and SystemManagementNewFileActivity reads
			// these exact keys.
			intent.putExtra("foldername", folderName);
			intent.putExtra("folderid", folderId);
			startActivity(intent);
		}

		if (view == rel_shangchuan) {
			Intent intent = new Intent();
			intent.setClass(SystemManagementNewActivity.this, SystemManageNewfileActivity.class);
			intent.putExtra("foldername", folderName);
			intent.putExtra("folderid", folderId);
			startActivity(intent);
		}
	}

}
