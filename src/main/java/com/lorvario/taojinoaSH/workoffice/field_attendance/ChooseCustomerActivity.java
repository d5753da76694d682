/*
 * Shows a customer list, lets the user pick one entry and returns that customer's name to the
 * calling screen. Tapping a row stores its index in choose and the customer's name in name, then
 * refreshes the adapter so that getView draws the tick only on the row whose position equals
 * choose. The confirm button puts name into the result intent under "name" with result code 2514
 * and closes the screen. Until a row is tapped, name stays the empty string. The two notice
 * headers only swap their title colour and indicator image; they do not change which rows are
 * listed.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.util.ArrayList;

public class ChooseCustomerActivity extends BaseActivity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{
private LinearLayout ll_back;
private Button btn_ensure;
private Button btn_add_customer;
private TextView title;
private EditText et_search;
private RelativeLayout ll_notice_name;
private TextView tv_name_title;
private ImageView iv_notice_name;
private RelativeLayout ll_notice_company;
private TextView tv_company_title;
private ImageView iv_notice_company;
private ListView lv_notice;
private CustomerAdapter adapter;
/**
 * onItemClick reads names from this list by the clicked position, so it must hold the same rows,
 * in the same order, as the list the adapter shows.
 */
private ArrayList<Customer> customers=new ArrayList<Customer>();
/**
 * Index of the picked row; -1 matches no position, so no tick is drawn until a row is tapped.
 */
private int choose=-1;
/**
 * Sent back to the caller on confirm; it is the empty string when nothing was picked.
 */
private String name="";


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_choose_customer);
	initview();
}

private void initview() {
	title = (TextView)findViewById(R.id.title_name);
	title.setText("选择客户");
	ll_back = (LinearLayout)findViewById(R.id.ll_back);
	ll_back.setOnClickListener(this);
	btn_ensure = (Button)findViewById(R.id.btn_person_save);
	btn_ensure.setVisibility(View.VISIBLE);
	btn_ensure.setText("确定");
	btn_ensure.setOnClickListener(this);
	btn_add_customer = (Button)findViewById(R.id.btn_add_customer);
	et_search = (EditText)findViewById(R.id.et_search);
	ll_notice_name = (RelativeLayout)findViewById(R.id.ll_notice_name);
	tv_name_title = (TextView)findViewById(R.id.tv_name_title);
	iv_notice_name = (ImageView)findViewById(R.id.iv_notice_name);
	ll_notice_company = (RelativeLayout)findViewById(R.id.ll_notice_company);
	tv_company_title = (TextView)findViewById(R.id.tv_company_title);
	iv_notice_company = (ImageView)findViewById(R.id.iv_notice_company);
	lv_notice = (ListView)findViewById(R.id.lv_notice);
	lv_notice.setOnItemClickListener(this);
	//添加监听器
	ll_notice_name.setOnClickListener(this);
	ll_notice_company.setOnClickListener(this);
	et_search.addTextChangedListener(this);
	btn_add_customer.setOnClickListener(this);
}

//点击声明
@Override
public void onClick(View view) {
	// These are separate ifs rather than else-if, but a view can equal at most one of the compared
	// fields, so at most one branch runs per click.
	if (view==ll_back) {
		this.finish();
	}
	if (view==btn_ensure) {
		Intent intent=new Intent();
		intent.putExtra("name", name);
		// The caller tells this result apart by code 2514 and reads the picked name from the
		// "name" extra.
		this.setResult(2514, intent);
		this.finish();
	}
	if (view==ll_notice_name) {
		// Highlighting one header greys the other and shows only its own indicator, so exactly one
		// header looks active after either click.
		tv_name_title.setTextColor(Color.parseColor("#76BB38"));
		tv_company_title.setTextColor(Color.parseColor("#444443"));
		iv_notice_name.setVisibility(View.VISIBLE);
		iv_notice_company.setVisibility(View.GONE);
	}
	if (view==ll_notice_company) {
		tv_name_title.setTextColor(Color.parseColor("#444443"));
		tv_company_title.setTextColor(Color.parseColor("#76BB38"));
		iv_notice_name.setVisibility(View.GONE);
		iv_notice_company.setVisibility(View.VISIBLE);
	}
}
//搜索框发生变化
@Override
public void afterTextChanged(Editable s) {
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
	
}

@Override
public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
	if (listview==lv_notice) {
		choose=position;
		name=customers.get(position).getName();
		// Redraws the visible rows so the tick moves from the previously chosen row to the new
		// one.
		adapter.notifyDataSetChanged();
	}
}


public class CustomerAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Customer> list;
	
	public CustomerAdapter(Context context, ArrayList<Customer> list) {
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// A fresh row view is inflated on every call and convertview is overwritten rather than
		// reused, so the holder is never stored as a tag.
		Holder_customer holder=new Holder_customer();
		convertview=View.inflate(context, R.layout.item_choose_customer, null);
		holder.name=(TextView)convertview.findViewById(R.id.tv_name);
		holder.company=(TextView)convertview.findViewById(R.id.tv_company);
		holder.ok=(ImageView)convertview.findViewById(R.id.iv_ok);
		Customer customer=list.get(position);
		holder.name.setText(customer.getName());
		holder.company.setText(customer.getCompany());
		// Only the row at the chosen position shows the tick; with choose at -1 every row hides
		// it.
		if (choose==position) {
			holder.ok.setVisibility(View.VISIBLE);
		}else{
			holder.ok.setVisibility(View.GONE);
		}
		return convertview;
	}
	
	class Holder_customer {
		TextView name;
		TextView company;
		ImageView ok;
	}
	
}

}
