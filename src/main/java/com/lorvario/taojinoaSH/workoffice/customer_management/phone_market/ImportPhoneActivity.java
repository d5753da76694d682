/*
 * Offers two ways to collect phone numbers, and returns them to the caller as a string list under
 * "SelectCustomer" with RESULT_OK. One path opens a system picker for a plain-text file, reads it
 * line by line and keeps only the lines Utils.checkPhone accepts. The other opens
 * MyCustomerActivity with a select flag and forwards the list it returns unchanged. Both round
 * trips start in onClick with startActivityForResult and end in onActivityResult, which matches
 * them by request code.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.MyCustomerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportPhoneActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_import_from_local, ll_import_from_customer;
	private LinearLayout ll_back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_phone);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("号码导入");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_import_from_local = (LinearLayout) findViewById(R.id.ll_import_from_local);
		ll_import_from_customer = (LinearLayout) findViewById(R.id.ll_import_from_customer);

		ll_import_from_local.setOnClickListener(this);
		ll_import_from_customer.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// 返回
		if (view == ll_back) {
			finish();
			// 从本地导入
		} else if (view == ll_import_from_local) {
			// Asks for any app that can supply openable plain-text content.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("text/plain");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			try {
				startActivityForResult(Intent.createChooser(intent, "选取文件"), Constants.OA_SELECT_LOCAL_FILE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(ImportPhoneActivity.this, "您的设备中没有文件管理APK，无法选择文件", Toast.LENGTH_SHORT).show();
			}

			// 从客户列表导入
		} else if (view == ll_import_from_customer) {
			Intent intent = new Intent(ImportPhoneActivity.this, MyCustomerActivity.class);
			// The reply is read back under the same SelectCustomer key in onActivityResult.
			intent.putExtra("CustomerSelect", true);
			startActivityForResult(intent, Constants.OA_IMPORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, fails both branches and leaves this screen open.
		if (requestCode == Constants.OA_IMPORT && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("SelectCustomer", data.getStringArrayListExtra("SelectCustomer"));
			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == Constants.OA_SELECT_LOCAL_FILE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// The content Uri from the picker is turned into a file path so that File can open it.
			String path = FileUtils.getPathByUri4kitkat(context, uri);
			FileUtils.getFileName(ImportPhoneActivity.this, path);
			ArrayList<String> phones = new ArrayList<String>();
			File file = new File(path);
			// Directories and any path whose extension is not exactly "txt" are refused with a
			// toast, and the screen stays open for another try.
			if (file.isDirectory() || !Utils.getFileExt(path).equals("txt")) {
				Toast.makeText(ImportPhoneActivity.this, "请选择一个文本文件", Toast.LENGTH_SHORT).show();
			} else {
				try {
					InputStream instream = new FileInputStream(file);
					if (instream != null) {
						// No charset is given, so the file is decoded with the platform default.
						InputStreamReader inputreader = new InputStreamReader(instream);
						BufferedReader buffreader = new BufferedReader(inputreader);
						String line = "";
						// 分行读取
						while ((line = buffreader.readLine()) != null) {
							// Lines that fail the phone check are dropped without notice; a file
							// with no valid numbers still returns an empty list.
							if (Utils.checkPhone(line)) {
								phones.add(line);
							}
						}
						instream.close();

						Intent intent = new Intent();
						intent.putStringArrayListExtra("SelectCustomer", phones);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (FileNotFoundException e) {
					// A read error shows a toast and returns nothing to the caller.
					Toast.makeText(ImportPhoneActivity.this, "文件不存在，请重新选择", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(ImportPhoneActivity.this, "文件读取失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
