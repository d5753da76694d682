/*
 * Shows a fixed 信息审核 screen with the on-screen back arrow hidden. Its button opens
 * EditInfoActivity so the profile can be filled in again, and the hardware back key first brings
 * up the home screen.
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

public class CheckFailActivity extends BaseActivity{
	private TextView title;
	private Button btn_go_updata_info;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_check_fail); 
		initview();
	}
	private void initview() {
		title=(TextView) findViewById(R.id.title_name);
		title.setText("信息审核");
		findViewById(R.id.ll_back).setVisibility(View.GONE);
		btn_go_updata_info=(Button) findViewById(R.id.btn_go_updata_info);
		btn_go_updata_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckFailActivity.this,EditInfoActivity.class));
				
			}
		});
	}
	/** 重写回退按钮 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// FLAG_ACTIVITY_NEW_TASK lets the launcher start in its own task. Control then still
			// falls through to super, so the default back handling also runs after the home screen
			// is started.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
	 }
	 return super.onKeyDown(keyCode, event);
	}
	

}
