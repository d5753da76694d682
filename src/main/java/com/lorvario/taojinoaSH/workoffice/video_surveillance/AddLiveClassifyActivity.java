/*
 * Shows the form for adding a live-stream category. onCreate inflates the category layout and
 * findView titles it and routes the back bar and submit button to one click handler. The content
 * view must be set before findView runs, because every lookup searches that layout.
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
 * 我要直播 添加分类
 *
 */
public class AddLiveClassifyActivity extends Activity implements OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText ed_name;
	private Button btn_tijiao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_live_classify);
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(AddLiveClassifyActivity.this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("添加分类");
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(AddLiveClassifyActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view by identity with the stored back bar and finishes the activity
		// on a match, returning to the screen that started it.
		if (v == ll_back) {
			this.finish();
		}
	}
	
}
