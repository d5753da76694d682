/*
 * Search entry for licences. The keyboard's search action opens ZhengzhaoSearchedResultActivity
 * with the typed text, and the date button opens zhengzhaoSearchByDateActivity. findView runs
 * right after setContentView because every view lookup depends on that layout.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class ZhengzhaoSearchBaseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_agenda_search;
	private ImageView btn_search_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengzhao_searchbase);

		findView();
	}

	private void findView() {

		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("证照查询");

		et_agenda_search = (EditText) findViewById(R.id.et_agenda_search);

		// 搜索框响应软键盘回车事件
		et_agenda_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action reacts; any other editor action falls straight
				// through to return false. The keyboard is hidden first, using the window token of
				// the currently focused view. The text is then sent as the "key" extra, even when
				// it is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 收键盘
					InputMethodManager imm = (InputMethodManager) et_agenda_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					Intent intent = new Intent(context,
							ZhengzhaoSearchedResultActivity.class);
					intent.putExtra("key", et_agenda_search.getText()
							.toString());
					startActivity(intent);

				}

				// Returning false reports the action as not consumed, so the framework may still
				// apply its default handling after the new screen has been started.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == ll_back)// 返回键，关闭当前页面
			this.finish();
		if (v == btn_search_date) {// 按日期查询
			Intent intent = null;
			intent = new Intent();
			intent.setClass(this, zhengzhaoSearchByDateActivity.class);
			this.startActivity(intent);
		}

	}
}
