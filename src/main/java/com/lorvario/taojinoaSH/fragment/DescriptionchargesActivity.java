/*
 * Static screen whose text comes entirely from its layout. It only sets the title and wires the
 * back entry to finish the activity.
 */
package com.lorvario.taojinoaSH.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 资费说明（账户信息页"资费说明"进入），说明文字写在布局中
 */
public class DescriptionchargesActivity extends BaseActivity {
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descriptioncharges);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("资费说明");
		// The back entry is made visible explicitly, whatever the layout's default, because this
		// screen's only action is to return.
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
