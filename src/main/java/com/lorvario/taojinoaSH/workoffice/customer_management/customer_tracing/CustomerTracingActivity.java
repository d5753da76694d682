/*
 * Searches customers as the user types and lists the matches in an XListView that supports
 * pull-to-refresh and load-more. Each non-empty edit of the search box resets to page one and
 * sends a paged request through HttpRequestUtil. The reply comes back to the handler as an
 * OA_CUSTOMER_INFO message, which clears or appends to the shared customers list that the inner
 * adapter reads directly. Pull-down resets pageNumber to 1 and pull-up increments it before the
 * same request, and the handler steps the counter back when a later page fails. Tapping a row
 * opens PersonTracingActivity with that customer, and an empty box clears the list and shows a
 * link to MyCustomerActivity.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.MyCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**客户管理——客户追溯
 */
public class CustomerTracingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private LinearLayout ll_back;
	private TextView title;
	
	private EditText et_customer_trac_search;
	private XListView lv_customer_trac_search;
	private TextView tv_list_count;
	private TextView tv_select_customer;
	private View view_line;
	
	/**
	 * The same list object is handed to CustomerAdapter, so the handler's clear/add calls followed
	 * by notifyDataSetChanged are what update the rows.
	 */
	private ArrayList<Customer> customers = new ArrayList<Customer>();
	private CustomerAdapter mAdapter;
	
	/**
	 * Holds the trimmed box text, sent as searchValue with every request, including refresh and
	 * load-more.
	 */
	private String mSearchText = "";
	
	/**
	 * One-based page sent with each request: onRefresh and text edits set it to 1, onLoadMore
	 * advances it, and the handler decrements it when a later page fails.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				if(msg.what==Constants.OA_CUSTOMER_INFO){
					
					// Both indicators are stopped before parsing, whichever gesture started the
					// request, so a failed or malformed reply still ends the spinner.
					onLoad();
					lv_customer_trac_search.setPullRefreshEnable(true);
					
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					
					// Page one replaces the results, so the list is emptied before errcode is
					// checked; an error on page one therefore leaves an empty list.
					if(pageNumber == 1){
						customers.clear();
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
					if(errcode.equals("0")){
						tv_select_customer.setVisibility(View.GONE);
						view_line.setVisibility(View.VISIBLE);
						tv_list_count.setVisibility(View.VISIBLE);
						JSONArray jsonArray = js.getJSONArray("value");
						for(int index = 0;index<jsonArray.length();index++){
							JSONObject json = jsonArray.getJSONObject(index);
							Customer customer = Customer.analyzeJson(json);
							customers.add(customer);
						}
						
						// customers holds every loaded page, so this uses integer division to test
						// whether pages averaged a full pageSize: with 40 items on page 2, 40/2=20
						// ≥ 20 keeps load-more on; with 35, 35/2=17 turns it off.
						if(customers.size() / pageNumber >= pageSize){
							lv_customer_trac_search.setPullLoadEnable(true);
						}else{
							lv_customer_trac_search.setPullLoadEnable(false);
						}
						// The adapter is created on the first successful reply or first empty
						// search, whichever comes first, and reused afterwards.
						if(mAdapter==null){
							mAdapter = new CustomerAdapter(context, customers);
							lv_customer_trac_search.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						String text = String.format("搜到%d条结果", customers.size());
						tv_list_count.setText(text);
					}else if(pageNumber > 1){
						pageNumber--;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// A parse error or a missing errcode/value field rolls the page back the same way
				// as an error code.
				if(pageNumber > 1){
					pageNumber--;
				}
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_tracing);
		initview();
	}
	
	/**
	 * 控件的初始化
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("客户追溯");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		et_customer_trac_search = (EditText) findViewById(R.id.et_customer_trac_search);
		lv_customer_trac_search = (XListView) findViewById(R.id.lv_customer_trac_search);
		tv_list_count = (TextView) findViewById(R.id.tv_list_count);
		
		lv_customer_trac_search.setOnItemClickListener(this);
		
		view_line = findViewById(R.id.view_line);
		
		tv_select_customer = (TextView) findViewById(R.id.tv_select_customer);
		tv_select_customer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_select_customer.setOnClickListener(this);
		
		// Every edit fires a new search, so typing sends one request per change.
		et_customer_trac_search.addTextChangedListener(new SerarchWatcher());
		
		lv_customer_trac_search.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows a full page of results.
		lv_customer_trac_search.setPullLoadEnable(false);
		lv_customer_trac_search.setXListViewListener(this);
	}

	/**
	 * 控件的监听器
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if(v==ll_back){
			this.finish();
		}else if(v==tv_select_customer){
			Intent intent = new Intent(context,MyCustomerActivity.class);
			intent.putExtra("CustomerTracing", true);
			context.startActivity(intent);
		}
	}

	/**
	 * 搜索客户追溯
	 */
	private void searchTrace(){
		// Top-level fields name the server action, method and key, while the query fields are
		// nested as a JSON object under "param". The response is tagged with OA_CUSTOMER_INFO, the
		// code the handler checks.
		Map<String,Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "customerTrace");
		requestParamsMap.put("method", "customerTraceList");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("searchValue", mSearchText);
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		
		requestParamsMap.put("param", new JSONObject(paramMap));
		
		JSONObject signJson = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.OA_CUSTOMER_INFO, handler);
	}

	/**
	 * listview条目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent==lv_customer_trac_search){
			Intent intent = new Intent(context, PersonTracingActivity.class);
			Bundle bundle = new Bundle();
			// Row positions are one ahead of list indices, so position 1 maps to customers.get(0).
			bundle.putSerializable("CustomerInfo", customers.get(position-1));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	private void onLoad() {
		lv_customer_trac_search.stopLoadMore();
		lv_customer_trac_search.stopRefresh();
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts from the first page, which makes the handler clear the old
		// results.
		pageNumber = 1;
		searchTrace();
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The counter is advanced before sending; the handler undoes this if the page fails.
		pageNumber++;
		searchTrace();
	}

	
	/**
	 * 客户追溯listview的Adapter
	 */
	public class CustomerAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<Customer> list;
		
		class Holder_customer {
			TextView name;
			TextView company;
			ImageView ok;
		}
		
		/**
		 * Keeps the caller's list reference, so changes made by the activity show up after
		 * notifyDataSetChanged.
		 */
		public CustomerAdapter(Context context,ArrayList<Customer> list) {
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
			Holder_customer holder = null;
			// Recycled rows reuse the Holder_customer stored as their tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView == null){
				convertView = View.inflate(context,
						R.layout.item_choose_customer, null);
				holder = new Holder_customer();
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.company = (TextView) convertView
						.findViewById(R.id.tv_company);
				holder.ok = (ImageView) convertView.findViewById(R.id.iv_ok);
				convertView.setTag(holder);
			}else{
				holder = (Holder_customer) convertView.getTag();
			}
			
			Customer customer = list.get(position);
			
			holder.name.setText(customer.getName());
			holder.company.setText(customer.getCompany());
				
			return convertView;
		}
		
	}

	/**
	 * 输入框的监听器
	 */
	class SerarchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mSearchText = et_customer_trac_search.getText().toString().trim();
			mSearchText = mSearchText.trim();
			//如果搜索框中为空，则清空listview中的数据，并设置隐藏或显示一些控件
			if(StringUtils.isEmpty(mSearchText)){
				// With an empty box, both gestures are disabled so no request is sent with an
				// empty searchValue.
				lv_customer_trac_search.setPullRefreshEnable(false);
				lv_customer_trac_search.setPullLoadEnable(false);
				customers.clear();
				if(mAdapter==null){
					mAdapter = new CustomerAdapter(context,customers);
					lv_customer_trac_search.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				tv_select_customer.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.GONE);
				tv_list_count.setVisibility(View.GONE);
			}else{
				//新的搜索内容从第一页开始
				pageNumber = 1;
				// pageNumber is reset first so the handler treats the reply as a fresh result set.
				searchTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
