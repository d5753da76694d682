/*
 * Lets the user type an asset name. On the keyboard's search action it hides the keyboard and
 * opens FixedAssetsSearchedResultActivity with the typed text in the "key" extra. onClick handles
 * only the back layout, which closes the screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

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

public class FixedAssetsSearchBaseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView btn_search_date;
	private EditText et_assets_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseassets_search);
		
		findView();
	}

	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("资产查询");
		
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		
		et_assets_search = (EditText) findViewById(R.id.et_assets_search);
		
		et_assets_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_SEARCH starts a search, and other editor actions fall through.
				// The text is passed exactly as typed, so an empty field still opens the result
				// screen with an empty name.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) et_assets_search.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(FixedAssetsSearchBaseActivity.this,FixedAssetsSearchedResultActivity.class);
					intent.putExtra("key", et_assets_search.getText().toString());
					startActivity(intent);
					// Both branches return false, so the action is not consumed and the editor's
					// default handling still runs after the result screen is started.
					return false;
				}
				return false;
			}
			
		});
	}


	@Override
	public void onClick(View v) {
		if(v==ll_back){
			finish();
		}
		
	}
}
