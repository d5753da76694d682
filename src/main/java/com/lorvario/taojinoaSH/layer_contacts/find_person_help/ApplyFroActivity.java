/*
 * Form screen for applying to join one of the help types. The type choices come from
 * ICallApplication.hts, which FindPersonHelpActivity fills after loading the types. A dialog list
 * lets the user pick a type name, and the form then checks each field in turn. When all fields
 * pass, it sends the request through HttpRequestUtil.ApplyHelp and finishes on a zero errcode. The
 * handler receives the reply on the main thread.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean.HelpTyper;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApplyFroActivity extends BaseActivity implements OnClickListener{
	private TextView title;
	private EditText et_apply_name,et_apply_contact,et_apply_emali,et_apply_signature;
	private TextView tv_apply_type_choose;
	private LinearLayout ll_apply_type_choose;
	private String[] types;
	private Dialog dialog;
	/**
	 * Replaced in onCreate by the shared list, so its initial empty list is not used once the
	 * screen is created.
	 */
	private ArrayList<HelpTyper> typers = new ArrayList<HelpTyper>();
	private Button btn_send_apple;
	/**
	 * Set from the matching type when the form is sent; an empty value means no type has been
	 * matched.
	 */
	private String id = "";
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for);
		// FindPersonHelpActivity opens this screen only after hts is non-null, so typers holds the
		// loaded help types.
		typers = ICallApplication.hts;
		initView();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("申请加入");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ApplyFroActivity.this.finish();
			}
		});
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);
		et_apply_contact = (EditText) findViewById(R.id.et_apply_contact);
		// Prefills the contact field with the current user's name, which the user can still edit.
		et_apply_contact.setText(Utils.getContactsUserName());
		et_apply_emali = (EditText) findViewById(R.id.et_apply_emali);
		et_apply_signature = (EditText) findViewById(R.id.et_apply_signature);
		tv_apply_type_choose = (TextView) findViewById(R.id.tv_apply_type_choose);
		ll_apply_type_choose = (LinearLayout) findViewById(R.id.ll_apply_type_choose);
		
		ll_apply_type_choose.setOnClickListener(this);
		btn_send_apple = (Button) findViewById(R.id.btn_send_apple);
		btn_send_apple.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ll_apply_type_choose:
			// Rebuilt on every tap, so the dialog always reflects the current contents of typers.
			types = new String[typers.size()];
			for(int i=0;i<typers.size();i++) {
				types[i] = typers.get(i).getName();
			}
			View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_help_types, null);
			ListView lv_person_position = (ListView) view2.findViewById(R.id.lv_person_position);
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			for(String type : types) {
				Map<String,String> map = new HashMap<String, String>();
				map.put("class", type);
				list.add(map);
			}
			SimpleAdapter simple_adapter = new SimpleAdapter(this, list, R.layout.item_text_person, new String[]{"class"}, new int[]{R.id.tv_item_text});
			lv_person_position.setAdapter(simple_adapter);
			dialog = new Dialog(this,R.style.dialog1);
			dialog.setContentView(view2);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			lv_person_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View itemView, int position, long itemId) {
					
					// SimpleAdapter returns the maps built above, so each item is the HashMap
					// holding its name under "class".
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
					tv_apply_type_choose.setText(map.get("class"));
					// Switches the label to opaque black (ARGB 0xff000000) once a real choice
					// replaces the placeholder.
					tv_apply_type_choose.setTextColor(0xff000000);
					dialog.cancel();
				}
			});
			break;
		case R.id.btn_send_apple:
			// Fields are checked in order (name, contact, email, then type and signature), and
			// only the first missing one is reported.
			if("".equals(et_apply_name.getText().toString())) {
				Toast.makeText(ApplyFroActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			} else if("".equals(et_apply_contact.getText().toString())) {
				Toast.makeText(ApplyFroActivity.this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
			} else if("".equals(et_apply_emali.getText().toString())) {
				Toast.makeText(ApplyFroActivity.this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
			} else {
				
				// Maps the chosen label back to a type id by name; if two types share a name, the
				// later one's id is used.
				for(int i=0;i<typers.size();i++) {
					if(tv_apply_type_choose.getText().toString().equals(typers.get(i).getName())) {
						id = typers.get(i).getId();
					} 
				}
				// An empty id means the label never matched a type name, so no type has been
				// chosen.
				if("".equals(id)) {
					Toast.makeText(ApplyFroActivity.this, "请选择想要申请的类型", Toast.LENGTH_SHORT).show();
				} else if("".equals(et_apply_signature.getText().toString())) {
					Toast.makeText(ApplyFroActivity.this, "请输入您的签名", Toast.LENGTH_SHORT).show();
				} else {
					myProgressDialog = new MyProgressDialog(this);
					myProgressDialog.show();
					// The password is sent as its MD5 hash. The reply reaches handler with what
					// set to APPLY_FOR_HELP.
					HttpRequestUtil.ApplyHelp(ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
							et_apply_name.getText().toString(), et_apply_emali.getText().toString(),
							et_apply_contact.getText().toString(), et_apply_signature.getText().toString(), id,handler);
				}
			}
			
			
			break;
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for any incoming message, before its type is checked, so the spinner never
			// stays up after a reply.
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.APPLY_FOR_HELP){
				try{
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					// Only errcode "0" closes the screen. In both branches the server's errmsg is
					// shown as is.
					if (errcode.equals("0")){
						Toast.makeText(ApplyFroActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(ApplyFroActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(ApplyFroActivity.this, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
}
