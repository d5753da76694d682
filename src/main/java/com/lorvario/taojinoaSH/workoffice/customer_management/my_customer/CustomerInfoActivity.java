/*
 * Shows the details of one customer and opens call, SMS, chat, mail or edit screens for them. The
 * customer arrives as a ResultCustomerInfoBean in the "CustomerInfo" extra. It is saved to the
 * local view history when its host id is positive, and the edit button appears only when that host
 * id equals the logged-in id. Each onResume requests full details by customer id. mHandler fills
 * the text views, sets mIsComplete and then asks for the chat profile of the contact's mobile.
 * That second reply comes back to the same handler and fills fi. The action buttons wait for
 * mIsComplete and read their values from the filled views.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.CustomerViewHistorySQLite;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.WriteMailActivity;
import com.lorvario.taojinoaSH.workoffice.message_communication.MessageWriteActivity;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CustomerInfoActivity 
 * @Description: 查看客户信息
 *  
 */
public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private LinearLayout ll_back;
	private LinearLayout ll_edit_customer;
	
	private ImageView iv_customer_head;
	private TextView tv_customer_name;
	private ImageView iv_customer_sex;
	private TextView tv_customer_company;
	private TextView tv_customer_position;
	
	private LinearLayout ll_call_customer;
	private LinearLayout ll_message_customer;
	private LinearLayout ll_chat_customer;
	private LinearLayout ll_email_customer;
	
	private TextView tv_customer_project;
	private TextView tv_customer_lv;
	private TextView tv_customer_stage;
	private TextView tv_customer_superior;
	private TextView tv_customer_tel;
	private TextView tv_customer_phone_one;
	private TextView tv_customer_phone_two;
	private TextView tv_customer_email;
	private TextView tv_customer_birth;
	private TextView tv_customer_weixin;
	private TextView tv_customer_weibo;
	private TextView tv_customer_beizhu;
	
	private MyProgressDialog	myProgressDialog;
	
	private ResultCustomerInfoBean 	mCustomerInfo;
	/**
	 * Set from the contact's sex field: 0 gives 先生 and any other value gives 女士.
	 */
	private String 					mSex = "先生";
	/**
	 * Raw text of the latest customerInfos reply, passed whole to the edit screen as
	 * "CustomerJson".
	 */
	private String 					mResultJson = "";
	/**
	 * True only when the contact's isSystem equals 1; the chat button checks it.
	 */
	private boolean					mIsSystem = false;
	
	/**
	 * Becomes true on the first reply with errcode "0" and is never reset. Every action button
	 * waits for it.
	 */
	private boolean					mIsComplete = false;
	/**
	 * Mobile number of the first contact. The chat-profile request is sent with it, and it is
	 * copied into fi when that reply arrives.
	 */
	private String 					phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);
		
		mCustomerInfo = (ResultCustomerInfoBean)getIntent().getSerializableExtra("CustomerInfo");
		initview();
		
		// Only customers with a positive host id are saved to the local view history.
		if(mCustomerInfo != null && mCustomerInfo.getHostId()>0){
			CustomerViewHistorySQLite.getInstance(context).insert(mCustomerInfo);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mCustomerInfo != null) {
			searchCustomer();
		}
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("客户详情");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		iv_customer_head = (ImageView) findViewById(R.id.iv_customer_head);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		iv_customer_sex = (ImageView) findViewById(R.id.iv_customer_sex);
		tv_customer_company = (TextView) findViewById(R.id.tv_customer_company);
		tv_customer_position = (TextView) findViewById(R.id.tv_customer_position);

		ll_call_customer = (LinearLayout) findViewById(R.id.ll_call_customer);
		ll_call_customer.setOnClickListener(this);
		ll_message_customer = (LinearLayout) findViewById(R.id.ll_message_customer);
		ll_message_customer.setOnClickListener(this);
		ll_chat_customer = (LinearLayout) findViewById(R.id.ll_chat_customer);
		ll_chat_customer.setOnClickListener(this);
		ll_email_customer = (LinearLayout) findViewById(R.id.ll_email_customer);
		ll_email_customer.setOnClickListener(this);
		
		tv_customer_project = (TextView) findViewById(R.id.tv_customer_project);
		tv_customer_lv = (TextView) findViewById(R.id.tv_customer_lv);
		tv_customer_stage = (TextView) findViewById(R.id.tv_customer_stage);
		tv_customer_superior = (TextView) findViewById(R.id.tv_customer_superior);
		tv_customer_tel = (TextView) findViewById(R.id.tv_customer_tel);
		tv_customer_phone_one = (TextView) findViewById(R.id.tv_customer_phone_one);
		tv_customer_phone_two = (TextView) findViewById(R.id.tv_customer_phone_two);
		tv_customer_email = (TextView) findViewById(R.id.tv_customer_email);
		tv_customer_birth = (TextView) findViewById(R.id.tv_customer_birth);
		tv_customer_weixin = (TextView) findViewById(R.id.tv_customer_weixin);
		tv_customer_weibo = (TextView) findViewById(R.id.tv_customer_weibo);
		tv_customer_beizhu = (TextView) findViewById(R.id.tv_customer_beizhu);
		
		ll_edit_customer = (LinearLayout) findViewById(R.id.ll_edit_customer);
		// Compares the host id as a string with oaloginID. StringUtils.equals returns false when
		// either side is null, so a null login id hides the edit button.
		if(mCustomerInfo!= null && StringUtils.equals(String.valueOf(mCustomerInfo.getHostId()), ICallApplication.oaloginID)){
			ll_edit_customer.setOnClickListener(this);
			ll_edit_customer.setVisibility(View.VISIBLE);
		}else{
			ll_edit_customer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if(view == ll_back){
			finish();
		}
		if(view == ll_call_customer){
			if(mIsComplete){
				Intent callIntent = new Intent();
				// Dials the number shown in the first phone field, which holds the contact's
				// mobile.
				callIntent.putExtra("phoneNum", tv_customer_phone_one.getText().toString());
				callIntent.setClass(context, CallActivity.class);
				startActivity(callIntent);
			}else {
				Toast.makeText(context, "客户信息查询中，请稍后！", Toast.LENGTH_SHORT).show();
			}
		}
		if(view == ll_message_customer){
			if(mIsComplete){
				Intent intent = new Intent();
				intent.setClass(context, MessageWriteActivity.class);
				intent.putExtra("realName", tv_customer_name.getText().toString());
				intent.putExtra("phoneNum", tv_customer_phone_one.getText().toString());
				intent.putExtra("jumptype", "0");
				intent.putExtra("isOrganization", true);
				startActivity(intent);
			}else {
				Toast.makeText(context, "客户信息查询中，请稍后！", Toast.LENGTH_SHORT).show();
			}
		}else if(view == ll_chat_customer){
			if (!mIsComplete) {
				Toast.makeText(context, "客户信息查询中，请稍后！", Toast.LENGTH_SHORT).show();
			} else if(mIsSystem){
				Intent intent = new Intent(context, MessageIntoActivity.class);
				intent.putExtra("chattype", 10);
				intent.putExtra("friendsInfor", fi);
				startActivity(intent);
			}else {
				Toast.makeText(context, "该客户不是不是互助办公用户，无法进行聊天！", Toast.LENGTH_SHORT).show();
			}
		}else if(view == ll_email_customer){
			if(!mIsComplete){
				Toast.makeText(context, "客户信息查询中，请稍后！", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent();
				intent.setClass(context, WriteMailActivity.class);
				intent.putExtra("MailShowName", tv_customer_name.getText().toString());
				intent.putExtra("MailAddress", tv_customer_email.getText().toString());
				intent.putExtra("type", "new");
				startActivity(intent);
			}
		}else if(view == ll_edit_customer){
			if(!mIsComplete){
				Toast.makeText(context, "客户信息查询中，请稍后！", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(this,
						WriteAddActivity.class);
				// The edit screen receives the full reply text, not the bean. onResume reloads the
				// details when this screen returns.
				intent.putExtra("CustomerJson", mResultJson);
				startActivity(intent);
			}
			
		}
		
	}
	
	/**
	 * Needs mCustomerInfo to be non-null, which onResume checks. The progress dialog shown here is
	 * dismissed by mHandler when the reply arrives.
	 */
	private void searchCustomer() {
		Map<String, Object> clientMap = new HashMap<String, Object>();
		clientMap.put("action", "customer");
		clientMap.put("method", "customerInfos");
		clientMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("customerId", mCustomerInfo.getId());

		clientMap.put("param", new JSONObject(paramMap));
		
		JSONObject jsonParams = new JSONObject(clientMap);

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_CUSTOMER_INFO,
				mHandler);
	}

	/**
	 * Handles two kinds of reply: the customer details and the chat profile requested with the
	 * contact's mobile.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_CUSTOMER_INFO) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					// Stored before parsing, so it holds the latest body whatever its errcode.
					mResultJson = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(mResultJson);
					String errcode = jsonObject.optString("errcode");
					if ("0".equals(errcode)) {
						mIsComplete = true;
						// If "value" or "bussiness" is missing, optJSONObject gives null and the
						// chained call throws a NullPointerException, which the catch below takes.
						JSONObject jsonBussiness = jsonObject.optJSONObject(
								"value").optJSONObject("bussiness");
						tv_customer_project.setText(jsonBussiness.optString("project"));
						tv_customer_lv.setText(jsonBussiness.optString("levelName"));
						tv_customer_stage.setText(jsonBussiness.optString("phase"));
						String text = jsonBussiness.optString("shareUser");
						// Removes one trailing comma, so "A,B," becomes "A,B".
						if(text.endsWith(",")){
							text = text.substring(0, text.length()-1);
						}
						tv_customer_superior.setText(text);
						
						JSONObject jsonContact = jsonObject.optJSONObject(
								"value").optJSONArray("contact").optJSONObject(0);
						phoneNum = jsonContact.optString("mobile");
						// The reply to this request returns to this same handler with what ==
						// LOOK_FRIEND_INFO.
						HttpRequestUtil.getOtherUserInfo(phoneNum,mHandler);
						tv_customer_tel.setText(jsonContact.optString("telphone"));
						tv_customer_phone_one.setText(jsonContact.optString("mobile"));
						tv_customer_phone_two.setText(jsonContact.optString("secMobile"));
						tv_customer_email.setText(jsonContact.optString("email"));
						tv_customer_birth.setText(jsonContact.optString("birthday"));
						tv_customer_weixin.setText(jsonContact.optString("weixin"));
						tv_customer_weibo.setText(jsonContact.optString("weibo"));
						tv_customer_beizhu.setText(jsonContact.optString("memo"));
						
						tv_customer_name.setText(jsonContact.optString("name"));
						tv_customer_company.setText(jsonContact.optString("company"));
						tv_customer_position.setText(jsonContact.optString("post"));
						// A missing sex field also reads as 0, so it shows the man icon.
						if(jsonContact.optInt("sex") == 0){
							iv_customer_sex.setImageResource(R.drawable.icon_man);
							mSex = "先生";
						}else{
							iv_customer_sex.setImageResource(R.drawable.icon_woman);
							mSex = "女士";
						}
						mIsSystem = jsonContact.optInt("isSystem")==1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// getString throws when a field is missing, and then fi is left unchanged.
					String errorCode = js.getString("errcode");
					String message=js.getString("errmsg");
					if(errorCode.equals("0")){
						String imId=js.getString("imId");
						String head=js.getString("headImg");
						fi.setUserId(imId);
						fi.setDownloadUrl(head);
						fi.setPhoneNumber(phoneNum);
						fi.setRealName(js.getString("nickname"));
					}else{
						Toast.makeText(CustomerInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Filled by the LOOK_FRIEND_INFO branch and passed to the chat screen. The handler reads it
	 * only when a message arrives, so declaring it after the handler does no harm.
	 */
	private FriendsInfor fi=new FriendsInfor();
}
