/*
 * Serves as the customer-management hub screen. onCreate inflates the layout, and initview binds
 * the title, the back row and eight buttons, registering this activity as their single click
 * listener. onClick then maps the clicked view either to finishing or to starting one target
 * activity. Building the screen also calls MessageInfoSQLite.updateHasRead with the key "80", so
 * every creation of this activity has that database side effect as well as showing the menu.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.AddCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.CardManageActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.count_customer.CountCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.CustomerTracingActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.MyCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.PhoneMarketActivity;
import com.lorvario.taojinoaSH.workoffice.mail_communication.MyMailActivity;
import com.lorvario.taojinoaSH.workoffice.message_communication.MessageMainActivity;

public class CustomerManagementActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Button fields are kept so onClick can match the clicked view by identity; each must be
	 * assigned in initview before any click can arrive.
	 */
	private Button btn_build_customer,btn_phone_market,btn_customer_statistics,btn_email_market,btn_message_market;
	private Button btn_customer_tracing,btn_my_customer,btn_contact_guide;
	private LinearLayout ll_back;
    private TextView title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_management_rela);
		// initview has to run after setContentView, because every findViewById lookup needs the
		// inflated layout; called earlier, the lookups return null and the first
		// setOnClickListener throws.
		initview();
	}
	
	private void initview(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("客户管理");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
	    ll_back.setOnClickListener(this);
		
		btn_build_customer=(Button)findViewById(R.id.btn_build_customer);
		btn_phone_market = (Button)findViewById(R.id.btn_phone_market);
		btn_customer_statistics = (Button)findViewById(R.id.btn_customer_statistics);
		btn_email_market = (Button)findViewById(R.id.btn_email_market);
		btn_message_market = (Button)findViewById(R.id.btn_message_market);
		btn_customer_tracing = (Button)findViewById(R.id.btn_customer_tracing);
		btn_my_customer = (Button)findViewById(R.id.btn_my_customer);
		btn_contact_guide = (Button)findViewById(R.id.btn_contact_guide);
		
		btn_build_customer.setOnClickListener(this);
		btn_phone_market.setOnClickListener(this);
		btn_customer_statistics.setOnClickListener(this);
		btn_email_market.setOnClickListener(this);
		btn_message_market.setOnClickListener(this);
		btn_customer_tracing.setOnClickListener(this);
		btn_my_customer.setOnClickListener(this);
		btn_contact_guide.setOnClickListener(this);
		
		//修改客户管理通知為已讀
		MessageInfoSQLite messageSQLite = new MessageInfoSQLite(this);
		// Runs on every onCreate, including recreation after a configuration change, so the read
		// flag is written again each time the activity is rebuilt.
		messageSQLite.updateHasRead("80", this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, not by id; a view that was not bound in initview
		// matches no branch and its click is silently ignored.
		if (v == ll_back) {
			this.finish();
		}
		else if(v == btn_build_customer){
			startActivity(new Intent(this,AddCustomerActivity.class));
		}
		else if(v == btn_phone_market){
			startActivity(new Intent(this,PhoneMarketActivity.class));
		}
		else if(v == btn_customer_statistics){
			startActivity(new Intent(this,CountCustomerActivity.class));
		}
		else if(v == btn_email_market){
			// The mail and message branches open screens from other workoffice modules and build
			// their Intent from the inherited context field rather than this.
			Intent intent = new Intent(context, MyMailActivity.class);
			startActivity(intent);
		}
		else if(v == btn_message_market){
			Intent intent = new Intent(context, MessageMainActivity.class);
			startActivity(intent);
		}
		else if(v == btn_customer_tracing){
			startActivity(new Intent(this,CustomerTracingActivity.class));
		}
		else if(v == btn_my_customer){
			startActivity(new Intent(this,MyCustomerActivity.class));
		}
		else if(v == btn_contact_guide){
			startActivity(new Intent(this,CardManageActivity.class));
		}
	}

}
