/*
 * Displays a contact's card from four intent extras: headpic, name, sex and city. onCreate runs
 * InitView, which reads the extras and binds the views, before setInfo, which writes the stored
 * values into those views. The back button finishes the activity.
 */
package com.lorvario.taojinoaSH.more.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

public class CardDetailsActivity extends BaseActivity implements View.OnClickListener{

	
	private TextView title;
	private LinearLayout btn_back;
	
	private String headpic,name,sex,city;
	private TextView friend_name,friend_sex,friend_area;
	private CircularImage friend_headpic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_details_activity);
		InitView();
		setInfo();
	}
	private void InitView(){
		// All four values come from the intent's extras bundle, so the launching intent must carry
		// one.
		headpic=getIntent().getExtras().getString("headpic");
		name=getIntent().getExtras().getString("name");
		sex=getIntent().getExtras().getString("sex");
		city=getIntent().getExtras().getString("city");
		title=(TextView) findViewById(R.id.title_name);
		title.setText("名片资料");
		btn_back=(LinearLayout) findViewById(R.id.ll_back);
		friend_name=(TextView) findViewById(R.id.friend_name);
		friend_sex=(TextView) findViewById(R.id.friend_sex);
		friend_area=(TextView) findViewById(R.id.friend_area);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		friend_headpic=(CircularImage) findViewById(R.id.friend_headpic);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void setInfo(){
		friend_name.setText(name);
		// Sex "0" shows 男 and any other string shows 女; sex must not be null, because equals is
		// called on it.
		if(sex.equals("0")){
			friend_sex.setText("男");
		}else{
			friend_sex.setText("女");
		}
		
		friend_area.setText(city);
		// The headpic extra is a path that is appended to the server base URL to form the image
		// address.
		Utils.displayImage(friend_headpic, 
				"http://server.example/app" + headpic);

		
	}
	
}
