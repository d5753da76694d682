/*
 * Presents four ways to add a customer and forwards each tap to the matching screen: the contact
 * list, the friends picker, the manual entry form or card capture. The back row finishes the
 * activity, and nothing is returned here, so any adding happens in the launched screens.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.add_customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.contact.ContactActivity;
import com.lorvario.taojinoaSH.more.person.ShootCardActivity;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_contact_add, ll_friend_add;
	private LinearLayout ll_write_add, ll_shoot_card_add;
	private LinearLayout ll_back ;
    private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer);
		initview();
	}
	
    private void initview(){
    	title = (TextView) findViewById(R.id.title_name);
		title.setText("新增客户");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
	    ll_back.setOnClickListener(this);
		
		ll_contact_add=(LinearLayout)findViewById(R.id.ll_contact_add);
		ll_friend_add=(LinearLayout)findViewById(R.id.ll_friend_add);
		ll_write_add=(LinearLayout)findViewById(R.id.ll_write_add);
		ll_shoot_card_add=(LinearLayout)findViewById(R.id.ll_shoot_card_add);
		
		ll_contact_add.setOnClickListener(this);
		ll_friend_add.setOnClickListener(this);
		ll_write_add.setOnClickListener(this);
		ll_shoot_card_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all five rows; matching is by reference against the fields set in
		// initview.
		if (v == ll_back) {
			this.finish();
		}
		else if(v == ll_contact_add){
			 Intent intent = new Intent(context, ContactActivity.class);
			 // The contact screen gets IsNeedCall=false and, further down, the card screen gets
			 // isAddCustomer=true, so these screens shared with other parts of the app receive a
			 // flag for this launch.
			 intent.putExtra("IsNeedCall", false);
	         startActivity(intent);
		}
		else if(v == ll_friend_add){
			startActivity(new Intent(this,FriendsActivity.class));
		}
		else if(v == ll_write_add){
			startActivity(new Intent(this,WriteAddActivity.class));
		}
		else if(v == ll_shoot_card_add){
			Intent intent = new Intent(context, ShootCardActivity.class);
			intent.putExtra("isAddCustomer", true);
	        startActivity(intent);
		}
	}

}
