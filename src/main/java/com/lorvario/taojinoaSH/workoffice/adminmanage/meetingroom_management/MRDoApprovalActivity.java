/*
 * Opens the approval screen layout, titles it and lets the back control close it; no other input
 * is handled here.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class MRDoApprovalActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_pi);
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("审批");
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back view is registered with this listener, so this is the only click handled.
		if (view == ll_back) {
			finish();
		}
	}
	
}
