/*
 * Paged list of the people under one help type, whose name and id arrive as intent extras.
 * onCreate requests page 1 with a page size of "3", and each reply appends its people to infos and
 * rebuilds the adapter while keeping the scroll position. A "load more" footer is added while
 * total exceeds the rows loaded. Tapping the footer removes it and asks for page n. Tapping a row
 * opens that person's contact details.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean.HelpInfo;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HpleInfoActivity extends BaseActivity {
	private TextView title;
	private TextView btn_template_add;
	private String name ="",id = "";
	private ListView help_type_list;
	private ArrayList<HelpInfo> infos = new ArrayList<HelpInfo>();
	private HelpInfoAdapter adapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * Next page number to request. It starts at 1 and goes up right after each request is sent.
	 */
	private int n=1;
	private View footView;
	/**
	 * Server-reported count of all people of this type, used to decide whether more pages remain.
	 */
	private int total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info);
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		initView();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// Requests page 1 with a page size of "3"; handler later receives GET_HELP_PERSON.
		HttpRequestUtil.GetHelpPerson(ICallApplication.CONTACTS_USERNAME, id, String.valueOf(n), "3", handler);
		n++;
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(name);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HpleInfoActivity.this.finish();
			}
		});
		help_type_list = (ListView) findViewById(R.id.help_type_list);
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.GET_HELP_PERSON){
				try{
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errcode.equals("0")){
						// total arrives as a string; a value that is not a number throws
						// NumberFormatException, which the catch below absorbs.
						String t = js.getString("total");
						total = Integer.parseInt(t);
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							HelpInfo hi = new HelpInfo();
							hi.setHead(child.getString("headImg"));
							hi.setName(child.getString("realname"));
							hi.setUsername(child.getString("username"));
							// Company and position are joined with no separator between them.
							hi.setPosition(child.getString("company")+child.getString("position"));
							// Only "0" (stranger) and "1" (phone contact) set an info line; any
							// other value leaves info unset for that row.
							if("0".equals(child.getString("isContacts"))){
								hi.setInfo("你与TA为陌生人，有"+child.getString("commonFriends")+"个共同好友");
							}else if("1".equals(child.getString("isContacts"))){
								hi.setInfo("TA为你的手机联系人，有"+child.getString("commonFriends")+"个共同好友");
							}
							hi.setSignature(child.getString("sign"));
							infos.add(hi);
						}
						// A new footer is inflated for each reply; the old one was already removed
						// by its own click before the next page was requested.
						footView = getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
						btn_template_add = (TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// getCount includes the footer row. For example, with total 7 and
								// page size 3: after page 1 the count is 3+1=4, which is at most
								// 7, so page 2 is requested; after page 2 the count is 6+1=7, so
								// page 3 is requested; that reply brings infos to 7, and no footer
								// is added.
								if(help_type_list.getCount()<=total){
									
									help_type_list.removeFooterView(footView);
									HttpRequestUtil.GetHelpPerson(ICallApplication.CONTACTS_USERNAME, id, String.valueOf(n), "3", handler);
									n++;
								}else{
									
									help_type_list.removeFooterView(footView);
								}
								
								
							}
						});
						// The footer is only added while more people remain. It is added before
						// setAdapter below, the order older ListView versions require.
						if(total>infos.size()){
							help_type_list.addFooterView(footView);
						}
						// Resetting the adapter would scroll back to the top, so the first visible
						// row is saved here and restored after the reset.
						int first = help_type_list.getFirstVisiblePosition();
						adapter = new HelpInfoAdapter(HpleInfoActivity.this, infos);
						help_type_list.setAdapter(adapter);
						help_type_list.setSelection(first);
					}else{
						// On a non-zero errcode the list keeps its earlier rows and shows the
						// server's message.
						Toast.makeText(HpleInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
		
	};
	//适配器
			private class HelpInfoAdapter extends BaseAdapter{

				private Context context;
				private ArrayList<HelpInfo> list;

				public HelpInfoAdapter(Context context, ArrayList<HelpInfo> list) {
					this.context = context;
					this.list = list;
				}

				@Override
				public int getCount() {
					return list.size();
				}

				@Override
				public Object getItem(int position) {
					return list.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final ViewHolder holder = new ViewHolder();
					final HelpInfo info = list.get(position);
					// A fresh row is inflated on every call and convertView is never reused, so
					// each bind rebuilds the holder from scratch.
					convertView = View.inflate(context, R.layout.item_help_info, null);
					holder.image = (CircularImage) convertView.findViewById(R.id.iv_help_item_headpic);
					holder.name = (TextView) convertView.findViewById(R.id.tv_help_item_name);
					holder.position = (TextView) convertView.findViewById(R.id.tv_help_item_position);
					holder.info = (TextView) convertView.findViewById(R.id.tv_help_item_info);
					holder.signature = (TextView) convertView.findViewById(R.id.tv_help_item_signature);
					
					Utils.displayImage(holder.image,"http://images.example/static"
							+ info.getHead());
					holder.name.setText(info.getName());
					holder.position.setText(info.getPosition());
					holder.info.setText(info.getInfo());
					holder.signature.setText(info.getSignature());
					
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(HpleInfoActivity.this, FirstPersonInforContactsActivity.class);
							// The phone extra is the username without its first two characters.
							intent.putExtra("phone", info.getUsername().substring(2, info.getUsername().length()));
							intent.putExtra("phoneName", info.getName());
							startActivity(intent);
							
						}
					});
					
					return convertView;
				}
				
				
				class ViewHolder {
					
					CircularImage image;
					TextView name;
					TextView position;
					TextView info;
					TextView signature;
					TextView connect;
				}
				
			}
	
}
