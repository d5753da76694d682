/*
 * Shows the terms text in a TextView under a title bar whose back area closes the screen.
 * readTerms copies the raw resource into memory in 1 KB chunks before decoding it; if reading
 * fails, it logs the error and returns an empty string, so the screen shows no text.
 */
package com.lorvario.taojinoaSH.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 服务条款：显示res/raw/terms中的条款全文
 */
public class ServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		((TextView) findViewById(R.id.title_name)).setText("服务条款");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_terms)).setText(readTerms());
	}

	//读取条款文本
	private String readTerms() {
		InputStream in = getResources().openRawResource(R.raw.terms);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decodes all the bytes at once, so a multi-byte UTF-8 character split across two 1 KB
			// chunks is still read correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
