/*
 * Shows the last card image stored in ICallApplication.shootpic under a preview title, and closes
 * when the back area is tapped.
 */
package com.lorvario.taojinoaSH.more.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class ShowLocalPicActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView iv_acatar_preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_avatar_preview);
		findView();
	}
	
	private void findView(){
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("名片预览");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_acatar_preview = (ImageView)findViewById(R.id.iv_acatar_preview);
		// Shows whatever bitmap the card-shooting screen last stored, which may be null if no card
		// has been shot yet.
		iv_acatar_preview.setImageBitmap(ICallApplication.shootpic);
		
	}

	@Override
	public void onClick(View view) {
		// The back area is the only view given this listener, so it is the only case handled.
		if(view == ll_back){
			finish();
		}
		
	}
}
