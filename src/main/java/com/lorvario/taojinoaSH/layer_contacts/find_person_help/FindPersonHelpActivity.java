/*
 * Entry screen that loads the help types from the server and shows them in a grid. onCreate shows
 * a progress dialog and calls HttpRequestUtil.getHelpType. The handler then parses the reply,
 * stores the list in ICallApplication.hts for ApplyFroActivity, and sets the grid adapter. Tapping
 * a grid cell opens HpleInfoActivity with that type's name and id. The apply button opens the form
 * only after the types have loaded and only if the user's stored requirement is non-empty;
 * otherwise it shows a reminder dialog that leads to EditMyInfoActivity.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean.HelpTyper;
import com.lorvario.taojinoaSH.more.EditMyInfoActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.RemindDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FindPersonHelpActivity extends BaseActivity implements OnClickListener{
	private TextView title;
	private Button btn_apply_for;
	private LinearLayout ll_meet_my_need;
	private GridView gv_help_type;
	/**
	 * Filled by the GET_HELP_TYPE reply. The same list object is published as ICallApplication.hts
	 * and backs the grid adapter.
	 */
	private ArrayList<HelpTyper> typers = new ArrayList<HelpTyper>();
	private TypeAdapter tadapter;
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_person_help);
		initView();
		// Shown before the request starts; the handler dismisses it when any message arrives.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.getHelpType(handler);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("商业合作");
		btn_apply_for = (Button) findViewById(R.id.btn_apply_for_help);
		btn_apply_for.setVisibility(View.VISIBLE);
		btn_apply_for.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button does nothing until the type list has been stored, because the apply
				// form reads its choices from hts.
				if(ICallApplication.hts!=null){
					// The requirement is stored per user under a key suffixed with
					// CONTACTS_USERNAME; an empty or missing value blocks the application.
					String requirement = mSharedPreferences.getString("icall_requirement_"+ICallApplication.CONTACTS_USERNAME);
					if(StringUtils.isEmpty(requirement)){
						// The dialog is given this screen's handler; the handler's REMIND_GOTO
						// branch opens EditMyInfoActivity so the user can fill in the missing
						// information.
						RemindDialog dlg = new RemindDialog(context, handler, "", "抱歉，您需要完善“我的需求”才能申请加入。", "完善信息");
						dlg.show();
					}else{
						Intent intent = new Intent();
						intent.setClass(FindPersonHelpActivity.this, ApplyFroActivity.class);
						startActivity(intent);
					}
				}
				
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FindPersonHelpActivity.this.finish();
			}
		});
		ll_meet_my_need = (LinearLayout) findViewById(R.id.ll_meet_my_need);
		ll_meet_my_need.setOnClickListener(this);
		gv_help_type = (GridView) findViewById(R.id.gv_help_type);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ll_meet_my_need:
			startActivity(new Intent(FindPersonHelpActivity.this, SearchHelpActivity.class));
			
			break;
		}
	}
	private Handler handler = new Handler(){

		@Override
		public  void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog, including REMIND_GOTO, so the dismiss does
			// no harm when it is already closed.
			if(myProgressDialog!=null){
				myProgressDialog.dismiss();
			}
			if(msg.what == Constants.REMIND_GOTO){
				Intent intent = new Intent(FindPersonHelpActivity.this, EditMyInfoActivity.class);
				startActivity(intent);
			}else if (msg.what == ICallApplication.GET_HELP_TYPE){
				try{
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errcode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						// Each array entry becomes one HelpTyper, built from its imgPath, name and
						// id; a missing key throws and skips the rest of the parse.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							HelpTyper ht = new HelpTyper();
							ht.setHead(child.getString("imgPath"));
							ht.setName(child.getString("name"));
							ht.setId(child.getString("id"));
							typers.add(ht);
						}
						// Published before the adapter is set, so the apply button works from this
						// point on.
						ICallApplication.hts = typers;
						tadapter = new TypeAdapter(FindPersonHelpActivity.this, typers);
						gv_help_type.setAdapter(tadapter);
					}else{
						// A non-zero errcode leaves the grid empty and hts unset, so the apply
						// button keeps doing nothing.
						Toast.makeText(FindPersonHelpActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
	};
	//适配器
		private class TypeAdapter extends BaseAdapter{

			private Context context;
			private ArrayList<HelpTyper> list;
			
			public TypeAdapter(Context context, ArrayList<HelpTyper> list) {
				super();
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
				// A new holder is made on every call but is replaced by the tagged one when a
				// recycled view arrives.
				ViewHolder holder = new ViewHolder();
				final HelpTyper type = list.get(position);
				
				if(convertView == null) {
					convertView = View.inflate(context, R.layout.item_help_type, null);
					holder.image = (CircularImage) convertView.findViewById(R.id.iv_help_type_head);
					holder.name = (TextView) convertView.findViewById(R.id.tv_help_type_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			
				// imgPath is treated as a path appended directly to the fixed image host prefix.
				Utils.displayImage(holder.image,"http://images.example/static" + type.getHead());
				holder.name.setText(type.getName());
				
				// The listener is reattached on every bind so a recycled cell always opens the
				// type now at this position.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(FindPersonHelpActivity.this, HpleInfoActivity.class);
						intent.putExtra("name", type.getName());
						intent.putExtra("id", type.getId());
						startActivity(intent);
					}
				});
				return convertView;
			}
			
			
			class ViewHolder {
				
				CircularImage image;
				TextView name;
			}
			
		}

}
