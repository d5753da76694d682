/*
 * Edits one text value handed in by the starting activity and returns it as a result. The intent
 * supplies the title under titlename, the initial text under info, and an int change that picks
 * one of two input blocks and is echoed back as num. Save finishes with result code 2 carrying the
 * edited text. The back row finishes without setting a result.
 */
package com.lorvario.taojinoaSH.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class PersonInfoChange extends BaseActivity {
	private TextView title;
	private EditText et_person_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_change);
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
		// If the extra is absent, change defaults to 0, which falls outside 1..8 and selects the
		// second block. For example, change=3 shows person_info_change1, while change=9 shows
		// person_info_change2.
		final int change = intent.getIntExtra("change", 0);
		if (change >= 1 && change <= 8) {
			findViewById(R.id.person_info_change1).setVisibility(View.VISIBLE);
			findViewById(R.id.person_info_change2).setVisibility(View.GONE);
			et_person_change = (EditText) findViewById(R.id.et_person_change1);
		}else{
			findViewById(R.id.person_info_change1).setVisibility(View.GONE);
			findViewById(R.id.person_info_change2).setVisibility(View.VISIBLE);
			et_person_change = (EditText) findViewById(R.id.et_person_change2);
		}
		title = (TextView)findViewById(R.id.title_name);
		// et_person_change already points at the field inside whichever block was made visible
		// above, so the initial text lands in the shown one.
		et_person_change.setText(name);
		title.setText(titlename);
		
		findViewById(R.id.btn_person_save).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_person_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String info = et_person_change.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("info", info);
				// change is final so this listener can capture it, and it is returned as num so
				// the receiver can tell which field the text belongs to.
				intent.putExtra("num", change);
				setResult(2, intent);
				finish();
			}
		});
	}
}
