/*
 * Shows the form for renaming a live-stream category, the screen the category list's rename option
 * opens. It inflates its own layout, titles it, and sends back-bar and submit clicks to one
 * handler. findView depends on onCreate having set the content view first.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 编辑分类名字
 *
 */
public class EditLiveClassifyActivity extends Activity implements OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText ed_name;
	private Button btn_tijiao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_live_classify);
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(EditLiveClassifyActivity.this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑分类");
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(EditLiveClassifyActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Identity check against the stored back bar; a match finishes the activity and returns to
		// the list.
		if (v == ll_back) {
			this.finish();
		}
	}
	
}
