/*
 * Shows the confirmation screen that the go-live form's next button opens: it titles the page and
 * handles one action, the back bar, which finishes it. onCreate stores the activity in the context
 * field inherited from BaseActivity before findView sets up the back bar.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 视频监控填写直播介绍后会过去提交成功的界面
 *
 */
public class SubmitResultActivity extends BaseActivity implements
		OnClickListener {

	private TextView title_name;
	private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_submit_result);
		context = this;
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(SubmitResultActivity.this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我要直播");
	}

	@Override
	public void onClick(View v) {
		// Ids other than the back bar fall to default and are ignored.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
