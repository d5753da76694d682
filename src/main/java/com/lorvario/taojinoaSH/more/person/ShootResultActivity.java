/*
 * Shows a card-recognition result, passed as a JSON string in the "content" extra, next to the
 * image in ICallApplication.shootpic. It lets the user add the recognised mobile number to the
 * device contacts. onCreate builds the views and setInfo fills both the fields and their labels.
 * The add button relies on the phone field that setInfo filled: it scans every contact's numbers
 * for an exact match and, if none is found, opens the system contact editor through saveContact.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShootResultActivity extends BaseActivity  implements View.OnClickListener{
	private LinearLayout btn_back;
	private TextView title;
	private String name;
	private String phone;
	private String company;
	private String tel;
	private String email;
	private String address;
	private ImageView iv_shoot_pic_result;
	private TextView tv_card_name;
	private TextView tv_card_phone;
	private TextView tv_card_company;
	private TextView tv_card_tel;
	private TextView tv_card_email;
	private TextView tv_card_address;
	private Button btn_add_info;
	/**
	 * Starts true and is only ever set to false, so once a match is found, later taps during this
	 * screen's life also report that the contact exists.
	 */
	private boolean sucess = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoot_result);
		
		InitView();
		// Any exception while reading or parsing the extra is printed, and the labels keep their
		// layout text.
		try {
			String content = getIntent().getStringExtra("content");
			
			setInfo(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void InitView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("识别结果");
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		iv_shoot_pic_result = (ImageView) findViewById(R.id.iv_shoot_pic_result);
		iv_shoot_pic_result.setImageBitmap(ICallApplication.shootpic);
		
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_phone = (TextView) findViewById(R.id.tv_card_phone);
		tv_card_company = (TextView) findViewById(R.id.tv_card_company);
		tv_card_tel = (TextView) findViewById(R.id.tv_card_tel);
		tv_card_email = (TextView) findViewById(R.id.tv_card_email);
		tv_card_address = (TextView) findViewById(R.id.tv_card_address);
		btn_add_info = (Button) findViewById(R.id.btn_add_info);
		btn_add_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_add_info:
			// The phone field is still empty when parsing failed or no mobile number was
			// recognised, so no lookup is made.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "号码为空,无法存储", Toast.LENGTH_SHORT).show();
				break;
			}else{
				ContentResolver cr = getContentResolver();
				// Runs one phone query per contact, which costs one query for each contact on the
				// device.
				Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
				while(cursor.moveToNext()){//查询所有的数据
					//读取联系人id
					String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					
					//根据联系人id到联系人的电话表读取该联系人的电话，并遍历
					Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+ContactId, null, null);
					while(p.moveToNext()){
						String Number = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
						System.out.println("phone:"+Number);
						// The comparison is exact string equality, with no normalisation of
						// spaces, dashes or prefixes.
						if(Number.equals(phone)){
							sucess = false ;
						}
					}
					p.close();
				}
				cursor.close();
				if(sucess){
					// The phone is kept as recognised here; unlike ShootCardActivity, this screen
					// strips no country prefix.
					saveContact(name, phone);
				}else{
					Toast.makeText(this, "该联系人已存在", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		default:
			break;
		}
	}
	
	private void setInfo(String content) {
		try {
			// getJSONArray throws when a key is missing, so one absent field skips every label
			// update below.
			JSONObject js = new JSONObject(content);
			String code = js.getString("code");
			if("0".equals(code)){
				JSONArray nameArray = js.getJSONArray("name");
				if(nameArray.length() == 0){
					name = "";
				}else{
					name = (String) nameArray.get(0);
				}
					JSONArray companyArray = js.getJSONArray("comp");
				if(companyArray.length() == 0){
					company = "";
				}else{
					company = (String) companyArray.get(0);
				}
				JSONArray phoneArray = js.getJSONArray("mobile");
				if(phoneArray.length() == 0){
					phone = "";
				}else{
					phone = (String) phoneArray.get(0);
				}
				
				JSONArray telArray = js.getJSONArray("tel");
				if(telArray.length() == 0){
					tel = "";
				}else{
					tel = (String) telArray.get(0);
				}
				JSONArray emailArray = js.getJSONArray("email");
				if(emailArray.length() == 0){
					email = "";
				}else{
					email = (String) emailArray.get(0);
				}
				JSONArray addressArray = js.getJSONArray("addr");
				if(addressArray.length() == 0){
					address = "";
				}else{
					address = (String) addressArray.get(0);
				}
				// The labels are written only after all six fields have parsed.
				tv_card_name.setText("姓名："+name);
				tv_card_phone.setText("手机："+phone);
				tv_card_company.setText("单位："+company);
				tv_card_tel.setText("电话："+tel);
				tv_card_email.setText("邮箱："+email);
				tv_card_address.setText("地址："+address);
			}else{
				Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Inserts an empty raw contact to obtain its id, then adds one data row each for the name, the
     * phone and the organization, all tied to that id. Data type code 2 is mobile for phone rows;
     * the same code is used for the organization row.
     */
    public static void AddContacts(Context context,String name, String phone, String company) {
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long contact_id = ContentUris.parseId(resolver.insert(uri, values));
        uri = Uri.parse("content://com.android.contacts/data");
       
        // 名字
        values.put("raw_contact_id", contact_id);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data2", name);
        resolver.insert(uri, values);
        values.clear();
   
        // 电话
        values.put("raw_contact_id", contact_id);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data2", "2");
        values.put("data1", phone);
        resolver.insert(uri, values);
        values.clear();
       
        // 公司
        values.put("raw_contact_id", contact_id);
        values.put("mimetype", "vnd.android.cursor.item/organization");
        values.put("data2", "2");
        values.put("data1", company);
        resolver.insert(uri, values);
       
  }

    
    /**
     * Opens the system contact editor prefilled with the name and phone, and nothing is saved
     * until the user confirms there. Each setType call replaces the previous one, so only the
     * raw_contact type is sent.
     */
    public void saveContact(String name,String phone) {
    	Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
    	intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
    	intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
    	intent.setType("vnd.android.cursor.dir/person");
    	intent.setType("vnd.android.cursor.dir/contact");
    	intent.setType("vnd.android.cursor.dir/raw_contact");
    	startActivity(intent);
    }
}
