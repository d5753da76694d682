/*
 * Lets the user edit a text introduction: onCreate inflates the layout and keeps the activity as
 * the context for toasts, and findView routes back-bar and submit clicks to one handler. Submit
 * shows a short "提交" toast and then finishes, the same exit the back bar takes.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;

/**
 * 编辑简介
 *
 */
public class EditAbstractActivity extends Activity implements OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_contact;
	private Button btn_submit;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_abstract);
		// Saved before findView so the toast in onClick has a context; it is the activity itself.
		context = this;
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(EditAbstractActivity.this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑简介");
		et_contact = (EditText) findViewById(R.id.et_contact);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(EditAbstractActivity.this);
		
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			this.finish();
		}
		// A separate if rather than else-if; the two views differ, so one click matches at most
		// one branch.
		if (v == btn_submit) {
			Toast.makeText(context, "提交", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
}
