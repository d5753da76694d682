/*
 * Shows a customer's profile summary and a menu of tracking records, and opens the matching screen
 * when a row is tapped. onCreate reads a serialized Customer from the extra "CustomerInfo" before
 * calling initview. initview binds the views, registers this activity as the click listener for
 * the back button and every menu row, and fills the header from that customer. onClick picks its
 * action by comparing the clicked view against the stored fields and passes customer data on as
 * intent extras.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

public class PersonTracingActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	/** 返回键 */
	private LinearLayout ll_back;
	/** 客户头像 */
	private ImageView iv_trac_customer_pic;
	/** 客户名字 */
	private TextView tv_trac_customer_name;
	/** 客户性别 */
	private LinearLayout ll_trac_customer_sex;
	/** 客户年龄 */
	private TextView tv_trac_customer_age;
	/** 客户公司名称 */
	private TextView tv_trac_customer_company;
	/** 客户职位 */
	private TextView tv_trac_customer_position;
	/** 客户行业 */
	private TextView tv_trac_customer_industry;
	/** 查看客户更多信息 */
	private LinearLayout ll_trac_customer_more;
	/** 致电记录 */
	private LinearLayout ll_trac_phone_history;
	/** 多方通话记录 */
	private LinearLayout ll_trac_mutil_history;
	/** 短信记录 */
	private LinearLayout ll_trac_message_history;
	/** 即时通讯 */
	private LinearLayout ll_trac_chat_history;
	/** 邮件记录 */
	private LinearLayout ll_trac_email_history;
	/** 拜访记录 */
	private LinearLayout ll_trac_visit_history;
	/** 成交记录 */
	private LinearLayout ll_trac_deal_history;
	/** 客户的所有信息 */
	private Customer mCustomerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_tracing);
		// initview reads this object's fields right away, so the activity depends on this extra
		// being supplied.
		mCustomerInfo = (Customer) getIntent().getSerializableExtra("CustomerInfo");
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_trac_customer_pic = (ImageView) findViewById(R.id.iv_trac_customer_pic);
		tv_trac_customer_name = (TextView) findViewById(R.id.tv_trac_customer_name);
		ll_trac_customer_sex = (LinearLayout) findViewById(R.id.ll_trac_customer_sex);
		tv_trac_customer_age = (TextView) findViewById(R.id.tv_trac_customer_age);
		tv_trac_customer_company = (TextView) findViewById(R.id.tv_trac_customer_company);
		tv_trac_customer_position = (TextView) findViewById(R.id.tv_trac_customer_position);
		tv_trac_customer_industry = (TextView) findViewById(R.id.tv_trac_customer_industry);
		ll_trac_customer_more = (LinearLayout) findViewById(R.id.ll_trac_customer_more);
		ll_trac_phone_history = (LinearLayout) findViewById(R.id.ll_trac_phone_history);
		ll_trac_mutil_history = (LinearLayout) findViewById(R.id.ll_trac_mutil_history);
		ll_trac_message_history = (LinearLayout) findViewById(R.id.ll_trac_message_history);
		ll_trac_chat_history = (LinearLayout) findViewById(R.id.ll_trac_chat_history);
		ll_trac_email_history = (LinearLayout) findViewById(R.id.ll_trac_email_history);
		ll_trac_visit_history = (LinearLayout) findViewById(R.id.ll_trac_visit_history);
		ll_trac_deal_history = (LinearLayout) findViewById(R.id.ll_trac_deal_history);
		// All eight menu rows share this one listener; the message, chat, email and deal rows are
		// registered, but onClick does nothing for them.
		ll_trac_customer_more.setOnClickListener(this);
		ll_trac_phone_history.setOnClickListener(this);
		ll_trac_mutil_history.setOnClickListener(this);
		ll_trac_message_history.setOnClickListener(this);
		ll_trac_chat_history.setOnClickListener(this);
		ll_trac_email_history.setOnClickListener(this);
		ll_trac_visit_history.setOnClickListener(this);
		ll_trac_deal_history.setOnClickListener(this);
		
		
		// The customer name serves as both the screen title and the header name.
		title.setText(mCustomerInfo.getName());
		tv_trac_customer_name.setText(mCustomerInfo.getName());
		// A sex value of 0 selects the man icon; any other value selects the woman icon.
		if(mCustomerInfo.getSex()==0){
			ll_trac_customer_sex.setBackgroundResource(R.drawable.icon_customer_trac_man);
		}else{
			ll_trac_customer_sex.setBackgroundResource(R.drawable.icon_customer_trac_woman);
		}
		// The age is turned into a string first; if it is an int, passing it straight to setText
		// would pick the overload that treats the number as a string resource id.
		tv_trac_customer_age.setText(String.valueOf(mCustomerInfo.getAge()));
		tv_trac_customer_company.setText(mCustomerInfo.getCompany());
		tv_trac_customer_position.setText(mCustomerInfo.getContactPost());
		tv_trac_customer_industry.setText(mCustomerInfo.getIndustryName());
		
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == ll_trac_customer_more) {
			// Repacks the customer into a ResultCustomerInfoBean, copying the id, name, company,
			// industry, post, sex, age and mobile, and sends it under the same "CustomerInfo" key
			// to the detail screen.
			Intent intent = new Intent(context, CustomerInfoActivity.class);
			Bundle bundle = new Bundle();
			ResultCustomerInfoBean info = new ResultCustomerInfoBean();
			info.setId(mCustomerInfo.getId());
			info.setName(mCustomerInfo.getName());
			info.setCompanyName(mCustomerInfo.getCompany());
			info.setIndustryId(mCustomerInfo.getIndustryId());
			info.setIndustryName(mCustomerInfo.getIndustryName());
			info.setPost(mCustomerInfo.getContactPost());
			info.setSex(mCustomerInfo.getSex());
			info.setAge(mCustomerInfo.getAge());
			info.setMobile(mCustomerInfo.getMobile());
			info.setId(mCustomerInfo.getId());
			info.setId(mCustomerInfo.getId());
			bundle.putSerializable("CustomerInfo",info);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v== ll_trac_phone_history) {
			// Name, Mobile and SecMobile are the extra keys the history screens read in onCreate;
			// for example, MutilcallHistoryTracingActivity uses Mobile as the number it queries.
			Intent intent = new Intent(context,PhoneHistoryTracingActivity.class);
			intent.putExtra("Name", mCustomerInfo.getName());
			intent.putExtra("Mobile", mCustomerInfo.getMobile());
			intent.putExtra("SecMobile", mCustomerInfo.getSecMobile());
			startActivity(intent);
		} else if(v==ll_trac_mutil_history){
			// Opens the multi-party call list with the same three extras as the call history row.
			Intent intent = new Intent(context,MutilcallHistoryTracingActivity.class);
			intent.putExtra("Name", mCustomerInfo.getName());
			intent.putExtra("Mobile", mCustomerInfo.getMobile());
			intent.putExtra("SecMobile", mCustomerInfo.getSecMobile());
			startActivity(intent);
		}else if(v==ll_trac_message_history){
			// 暂无操作
			
		}else if(v==ll_trac_chat_history){
			// 暂无操作

		}else if(v==ll_trac_email_history){
			// 暂无操作
			
		}else if(v==ll_trac_visit_history){
			// Visit records are keyed by the customer id rather than a phone number, so only Name
			// and Id are passed.
			Intent intent = new Intent(context,VisitHistoryActivity.class);
			intent.putExtra("Name", mCustomerInfo.getName());
			intent.putExtra("Id", mCustomerInfo.getId());
			startActivity(intent);
		}else if (v==ll_trac_deal_history){
			// 暂无操作
			
		}
	}
}
