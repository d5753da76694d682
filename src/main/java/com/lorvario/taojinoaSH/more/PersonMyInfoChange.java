/*
 * Displays the title and text passed in the intent extras titlename and info, putting the text in
 * a single editable field of its own layout. Unlike PersonInfoChange, it has no save button and
 * returns no result; its back row only finishes.
 */
package com.lorvario.taojinoaSH.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class PersonMyInfoChange extends BaseActivity {
	private TextView title;
	private EditText et_person_change2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_my_info_change);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String titlename = intent.getStringExtra("titlename");
		String name = intent.getStringExtra("info");
		// Only the second input block is made visible here, and its field is the one filled with
		// info.
		findViewById(R.id.person_info_change2).setVisibility(View.VISIBLE);
		et_person_change2 = (EditText) findViewById(R.id.et_person_change2);
		
		title = (TextView)findViewById(R.id.title_name);
		et_person_change2.setText(name);
		title.setText(titlename);
	}
}
