/*
 * Shows a fixed 完善信息 screen with the on-screen back arrow hidden. Its button opens
 * WelcomeActivity, and the hardware back key opens LoginActivity.
 */
package com.lorvario.taojinoaSH.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class CheckingActivity extends BaseActivity{
	private TextView title;
	private Button btn_go_login;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_checking); 
		initview();
	}
	private void initview() {
		title=(TextView) findViewById(R.id.title_name);
		title.setText("完善信息");
		// With the back arrow hidden, a back press is handled only by onKeyDown below.
		findViewById(R.id.ll_back).setVisibility(View.GONE);
		btn_go_login=(Button) findViewById(R.id.btn_go_login);
		btn_go_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckingActivity.this,WelcomeActivity.class));
				
			}
		});
	}
	/** 重写回退按钮 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// LoginActivity is started before super.onKeyDown runs, so the default back handling
			// still follows this redirect rather than being replaced by it.
			startActivity(new Intent(this,LoginActivity.class));
	 }
	 return super.onKeyDown(keyCode, event);
	}
	

}
