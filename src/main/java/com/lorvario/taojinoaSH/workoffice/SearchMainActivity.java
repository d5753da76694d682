/*
 * Loads the users of the signed-in user's company from the server, filters them by name as the
 * user types, and opens a caller-named result screen for the tapped user. getCompanyUsers sends
 * the request in onCreate, and handler stores the reply in mAllCompanyUsers and the parallel name
 * list. Each text change rebuilds mSearchedUsers from those lists; the adapter reads that list
 * directly, so a refresh only needs notifyDataSetChanged. The date icon instead forwards the
 * caller's date-result action and title to SearchByDateActivity.
 */
package com.lorvario.taojinoaSH.workoffice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 搜索
 */
public class SearchMainActivity extends BaseActivity implements View.OnClickListener{

	private EditText ed_search;
	private ImageView btn_search_date;
	private LinearLayout ll_back;
	private TextView title_name,tv_list_count;
	private ListView lv_search_result;
	private MyItemAdapter myItemAdapter;
	/**
	 * Holds each loaded user's realName in the same order as mAllCompanyUsers; the filter only
	 * uses it to tell whether any users have arrived.
	 */
	private  List<String> name = new ArrayList<String>();

    private String mResultByNameActivityName;
    private String mResultByDateActivityName;
	private String mTitle;
	/**
	 * Stays empty until the reply is handled; the handler appends to it without clearing.
	 */
	private List<StringValue> mAllCompanyUsers = new ArrayList<StringValue>();
	/**
	 * Current matches; shared with MyItemAdapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<StringValue> mSearchedUsers = new ArrayList<StringValue>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);

		Intent intent = getIntent();
		mResultByNameActivityName = intent.getStringExtra("resultByNameActivityName");
		mResultByDateActivityName = intent.getStringExtra("resultByDateActivityName");
		mTitle = intent.getStringExtra("title");
		
		
		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setVisibility(View.VISIBLE);
		btn_search_date.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(mTitle);
		ed_search = (EditText) findViewById(R.id.ed_search);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		tv_list_count = (TextView) findViewById(R.id.tv_list_count);
		
		getCompanyUsers();

		
		     ed_search.addTextChangedListener(new TextWatcher() {          
		           public void  onTextChanged(CharSequence s,  int  start,  int  before,  int  count) {  
		              
		           }  
		         
		           public void  beforeTextChanged(CharSequence s,  int  start,  int  count,  
		                     int  after) {           
		          }  

		           public void afterTextChanged(Editable s) {

					   // The text is trimmed, so input of only spaces counts as empty and hides
					   // both the list and the count.
					   String mEidtText = ed_search.getText().toString().trim();
					   if(!TextUtils.isEmpty(mEidtText)){

						   mSearchedUsers.clear();
						   tv_list_count.setVisibility(View.VISIBLE);
						   lv_search_result.setVisibility(View.VISIBLE);

						   // Until users have loaded, any search gives zero results.
						   if (name.size() > 0) {
							   for (int i = 0; i < mAllCompanyUsers.size(); i++) {

								   // A plain case-sensitive substring test on the real name: with
								   // names AB, BC and CA, typing B keeps AB and BC in server
								   // order.
								   if (mAllCompanyUsers.get(i).getValue().contains(mEidtText)) {
									   mSearchedUsers.add(mAllCompanyUsers.get(i));
								   }
							   }
						   }

						   // The adapter is built on the first non-empty search; later searches
						   // only notify it, since it holds the same list.
						   if(myItemAdapter == null){
							   myItemAdapter = new MyItemAdapter(context, mSearchedUsers);
							   lv_search_result.setAdapter(myItemAdapter);
						   }
						   else
						   {
							   myItemAdapter.notifyDataSetChanged();
						   }

						   tv_list_count.setText("搜到" + mSearchedUsers.size() + "条结果");


					   }
					   else
					   {
						   tv_list_count.setVisibility(View.GONE);
						   lv_search_result.setVisibility(View.GONE);
					   }

			  }  
		       
		   });  
		
		     
		    lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Passes the tapped user's name and numeric id, read from mSearchedUsers, the
					// list the rows were drawn from.
					Intent intent = new Intent(mResultByNameActivityName);
					intent.putExtra("userName",mSearchedUsers.get(position).getValue());
					intent.putExtra("userId",mSearchedUsers.get(position).getId());
					SearchMainActivity.this.startActivity(intent);

				}
			});
		   

	}

	//获取单位所有用户
	private void getCompanyUsers(){

		// Builds one JSON request: action and method pick the server call, username and key come
		// from the application's stored credentials, and param nests the logged-in user's id.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "user");
		reqParamMap.put("method", "getCompanyUsers");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put("userId", ICallApplication.oaloginID);
		JSONObject tempObject = new JSONObject(temp);
		reqParamMap.put("param",tempObject);

		JSONObject jsonObject = new JSONObject(reqParamMap);
		// The reply comes back to handler with Constants.getCompanyUsers as its what code.
		HttpRequestUtil.OAGetMethod(jsonObject.toString(),Constants.getCompanyUsers,handler);

	}
	
	 class  MyItemAdapter extends BaseAdapter{
		 
		 
		 private List<StringValue> list = null ;
			private Context context; 
			
			public  MyItemAdapter(Context context , List<StringValue> list){
				
				this.list = list;
				this.context = context;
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
			
				// Row ids are just positions, so the click handler reads the user id from the list
				// instead.
				return position;
			}

		
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder_Child_Item holder;
				if (convertView == null) {
					
					convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
					holder = new ViewHolder_Child_Item();
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				}else{
					
					holder = (ViewHolder_Child_Item) convertView.getTag();
				}
				
				holder.tv_name.setText(list.get(position).getValue());
				
				return convertView;
			}
			
			class ViewHolder_Child_Item {
				TextView tv_name;
			}
		
		 
	 }


	/**
	 * Handles only the company-users reply; a JSON error is printed and keeps any users already
	 * added before it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == Constants.getCompanyUsers) {
				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);

					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// errcode "0" means success; any other code shows the server's errmsg in a
					// toast and loads nothing.
					if("0".equals(errcode)){

						JSONArray jsonArray = jsonObject.getJSONArray("value");

						for(int i = 0 ; i < jsonArray.length() ; i ++){
							StringValue value = new StringValue();
							value.setValue(jsonArray.getJSONObject(i).optString("realName"));
							// A missing userId becomes 0 through optLong.
							value.setId(jsonArray.getJSONObject(i).optLong("userId"));
							mAllCompanyUsers.add(value);
							// optString gives an empty string if realName is missing, so the
							// loop goes on to the next user.
							name.add(jsonArray.getJSONObject(i).optString("realName"));
						}
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back://退出
			finish();
			break;

		case R.id.btn_search_date://按日期搜索
			Intent intent = new Intent();
			intent.setClass(context, SearchByDateActivity.class);
			intent.putExtra("resultByDateActivityName",mResultByDateActivityName);
			intent.putExtra("title",mTitle);
			startActivity(intent);
			break;


		default:
			break;
		}
	}
}
