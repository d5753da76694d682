/*
 * Reuses the add-category layout as a manual device-entry screen: findView retitles it, sets the
 * input hint to ask for a device serial number and renames the submit button, so one XML serves
 * both forms. onCreate has to inflate that layout before findView runs, because every lookup and
 * text change applies to it.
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
 * 添加视频
 *
 */
public class AddVideoManualActivity extends Activity implements OnClickListener {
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
		ll_back.setOnClickListener(AddVideoManualActivity.this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("手动添加");
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_name.setHint("请输入设备序列号");
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setText("添加");
		btn_tijiao.setOnClickListener(AddVideoManualActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so only the exact back-bar instance found in findView
		// finishes the activity.
		if (v == ll_back) {
			this.finish();
		}
	}
	
}
