/*
 * A search screen: the controller is created with the intent extras before the layout is set, so
 * getListView returns null until initView runs. After that, each non-blank edit shows the list and
 * passes the text to the controller's getFilterTextList, while blank input hides the list. The
 * controller's onCreate and onDestroy follow the activity's own lifecycle.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 搜索联系人
 * 
 */
public class ContactsSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_del;
	public ListView getListView() {
		return lv;
	}

	private EditText et_input;
	private ListView lv;
	private ContactSearchActivityController searchController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchController = new ContactSearchActivityController(this);
		searchController.onCreate(getIntent().getExtras());
		setContentView(R.layout.activity_contacts_search);
		initView();
		initEvent();

	}

	private void initView() {
		et_input = (EditText) findViewById(R.id.et_input);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		lv = (ListView) findViewById(R.id.lv);
	}

	private void initEvent() {
		iv_del.setOnClickListener(this);
		et_input.addTextChangedListener(new ImputListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_del:
			// The delete icon closes the whole screen instead of clearing the input.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchController.onDestroy();
	}

	private class ImputListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Whitespace-only input counts as empty, but non-blank input is passed untrimmed, so "
			// ab" reaches the controller with its leading space.
			if (TextUtils.isEmpty(s.toString().trim())) {
				lv.setVisibility(View.GONE);
			} else {
				lv.setVisibility(View.VISIBLE);
				searchController.getFilterTextList(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

	}
}
