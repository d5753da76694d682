/*
 * Lets the user pick customers from one of three views, a flat name list and two expandable lists
 * grouped by company and by stage, then reports how many picks were made. Tapping a header in
 * onClick shows that header's list and hides the other two. Tapping a row in onItemClick or
 * onChildClick flips the isIschoose flag on the object behind that row, redraws its mark and moves
 * the counter num, which all three lists share. The inner adapters draw each mark from isIschoose
 * on the objects they hold, so a row drawn again shows its current state. The import button
 * finishes with num as a string extra under result code 12.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.ItemCompany;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the save button and header taps, item taps in the name list, and child taps in both
 * expandable lists; each handler compares the source view by reference to tell which widget fired.
 */
public class ImportCustomerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	private static final String ImageView = null;

	private ListView lv_customer_name;

	private EditText et_my_customer_search;
	/**
	 * Header bars for the three views; clicking one in onClick switches to its list.
	 */
	private RelativeLayout ll_customer_name, ll_customer_company, ll_customer_stage;
	private TextView tv_name_title, tv_company_title, tv_stage_title;
	private TextView title;
	private ExpandableListView elv_customer_company;
	private ExpandableListView elv_customer_stage;
	/**
	 * Markers under each header; only the active header's marker is visible.
	 */
	private ImageView iv_customer_name, iv_customer_company, iv_customer_stage;
	private Button btn_person_save;
	/**
	 * Backing data for the name list; item i must match row i of lv_customer_name, since
	 * onItemClick looks customers up by the tapped position.
	 */
	private ArrayList<Customer> customers = new ArrayList<Customer>();
	private CustomerAdapter cadapter;
	private LinearLayout ll_back;
	/**
	 * Group keys for the company list, in display order; each must be a key of personName, whose
	 * value holds that company's entries.
	 */
	private ArrayList<String> companyName = new ArrayList<String>();
	private CompanyExpandableAdapter edadapter;
	private HashMap<String, ArrayList<ItemCompany>> personName = new HashMap<String, ArrayList<ItemCompany>>();
	/**
	 * Group keys for the stage list, each of which must be a key of persons; the stage adapter
	 * numbers these groups from 1.
	 */
	private ArrayList<String> stageName = new ArrayList<String>();
	private StageExpandableAdapter seadapter;
	private HashMap<String, ArrayList<Customer>> persons = new HashMap<String, ArrayList<Customer>>();
	private String name;

	/**
	 * Starts at zero and changes only on taps: each mark turned on adds one and each mark turned
	 * off subtracts one, across all three lists. Entries that were already marked when first shown
	 * were never counted, so unmarking one can take num below zero.
	 */
	private int num=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_some_one_customer);

		initview();
	}

	/**
	 * Looks up views and wires listeners: the save button, the three headers, the name list's item
	 * taps and both expandable lists' child taps all route to this activity.
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的客户");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// Back finishes without setResult, so the caller gets RESULT_CANCELED.
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_person_save = (Button) findViewById(R.id.btn_person_save);
		btn_person_save.setVisibility(View.VISIBLE);
		btn_person_save.setText("导入");
		btn_person_save.setOnClickListener(this);
		et_my_customer_search = (EditText) findViewById(R.id.et_my_customer_search);
		ll_customer_name = (RelativeLayout) findViewById(R.id.ll_customer_name);
		tv_name_title = (TextView) findViewById(R.id.tv_name_title);
		iv_customer_name = (ImageView) findViewById(R.id.iv_customer_name);
		ll_customer_company = (RelativeLayout) findViewById(R.id.ll_customer_company);
		tv_company_title = (TextView) findViewById(R.id.tv_company_title);
		iv_customer_company = (ImageView) findViewById(R.id.iv_customer_company);
		ll_customer_stage = (RelativeLayout) findViewById(R.id.ll_customer_stage);
		tv_stage_title = (TextView) findViewById(R.id.tv_stage_title);
		iv_customer_stage = (ImageView) findViewById(R.id.iv_customer_stage);

		ll_customer_name.setOnClickListener(this);
		ll_customer_company.setOnClickListener(this);
		ll_customer_stage.setOnClickListener(this);


		lv_customer_name = (ListView) findViewById(R.id.lv_customer_name);
		lv_customer_name.setOnItemClickListener(this);

		elv_customer_company = (ExpandableListView) findViewById(R.id.elv_customer_company);
		elv_customer_stage = (ExpandableListView) findViewById(R.id.elv_customer_stage);

		elv_customer_company.setOnChildClickListener(this);
		elv_customer_stage.setOnChildClickListener(this);
	}

	/**
	 * Each header branch sets all three titles, markers and lists, so exactly one list is visible
	 * and its title is coloured #76BB38 while the other two titles are #444443.
	 */
	@Override
	public void onClick(View view) {
		//保存按钮
		if (view == btn_person_save) {
			Intent intent = new Intent();
			// num goes out as a string, so 3 becomes "3" and the caller must read it with
			// getStringExtra; 12 is a custom result code, not RESULT_OK.
			intent.putExtra("num", "" + num);
			setResult(12, intent);
			finish();
		}

		// 选择姓名，默认布局
		if (view == ll_customer_name) {
			tv_name_title.setTextColor(Color.parseColor("#76BB38"));
			tv_company_title.setTextColor(Color.parseColor("#444443"));
			tv_stage_title.setTextColor(Color.parseColor("#444443"));
			iv_customer_name.setVisibility(View.VISIBLE);
			iv_customer_company.setVisibility(View.GONE);
			iv_customer_stage.setVisibility(View.GONE);
			lv_customer_name.setVisibility(View.VISIBLE);
			elv_customer_company.setVisibility(View.GONE);
			elv_customer_stage.setVisibility(View.GONE);
		}

		// 选择公司，展开条目
		if (view == ll_customer_company) {
			tv_name_title.setTextColor(Color.parseColor("#444443"));
			tv_company_title.setTextColor(Color.parseColor("#76BB38"));
			tv_stage_title.setTextColor(Color.parseColor("#444443"));
			iv_customer_name.setVisibility(View.GONE);
			iv_customer_company.setVisibility(View.VISIBLE);
			iv_customer_stage.setVisibility(View.GONE);
			lv_customer_name.setVisibility(View.GONE);
			elv_customer_company.setVisibility(View.VISIBLE);
			elv_customer_stage.setVisibility(View.GONE);
		}

		// 选择客户阶段，展开条目
		if (view == ll_customer_stage) {
			tv_name_title.setTextColor(Color.parseColor("#444443"));
			tv_company_title.setTextColor(Color.parseColor("#444443"));
			tv_stage_title.setTextColor(Color.parseColor("#76BB38"));
			iv_customer_name.setVisibility(View.GONE);
			iv_customer_company.setVisibility(View.GONE);
			iv_customer_stage.setVisibility(View.VISIBLE);
			lv_customer_name.setVisibility(View.GONE);
			elv_customer_company.setVisibility(View.GONE);
			elv_customer_stage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Only the tapped row's image changes here. The chosen state lives on the Customer, and
		// getView draws each row's mark from it.
		if (arg0 == lv_customer_name) {
			// arg2, the tapped position, is used directly as the index into customers.
			if (customers.get(arg2).isIschoose()) {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_off);
				customers.get(arg2).setIschoose(false);
				// Turning a mark off subtracts, so num counts net picks: choosing A, choosing B
				// and then unchoosing A leaves 1.
				num--;
			} else {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_on);
				customers.get(arg2).setIschoose(true);
				num++;
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
		// The group index picks a key from companyName, the map gives that group's list, and the
		// child index picks the entry. If the key has no entry in personName, get returns null and
		// the chain throws NullPointerException.
		if (arg0 == elv_customer_company) {

			if (personName.get(companyName.get(groupPosition)).get(childPosition).isIschoose()) {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_off);
				personName.get(companyName.get(groupPosition)).get(childPosition).setIschoose(false);
				num--;
			} else {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_on);
				personName.get(companyName.get(groupPosition)).get(childPosition).setIschoose(true);
				num++;
			}
		}
		// The same toggle for the stage list, going through stageName into persons; a click comes
		// from only one list, so at most one of the two branches runs.
		if (arg0 == elv_customer_stage) {
			if (persons.get(stageName.get(groupPosition)).get(childPosition).isIschoose()) {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_off);
				persons.get(stageName.get(groupPosition)).get(childPosition).setIschoose(false);
				num--;
			} else {
				((ImageView) arg1.findViewById(R.id.iv_ok)).setImageResource(R.drawable.icon_sign_on);
				persons.get(stageName.get(groupPosition)).get(childPosition).setIschoose(true);
				num++;
			}
		}
		// Returning false reports the child click as not handled, so ExpandableListView still runs
		// any default handling it has.
		return false;
	}

	// 我的客户适配器
	public class CustomerAdapter extends BaseAdapter {

		/**
		 * Builds every row from scratch and ignores convertView. Each row's mark follows
		 * isIschoose().
		 */
		private Context context;
		/**
		 * Stored as the reference the caller passed, so changes to its Customer objects appear the
		 * next time a row is drawn.
		 */
		private ArrayList<Customer> list;

		/**
		 * Only groups the view lookups inside one getView call; it is never stored on the row as a
		 * tag.
		 */
		class Holder_customer {
			// 人名 公司名字
			TextView name, company;
			// 选中标识
			ImageView ok;
		}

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
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			Holder_customer holder = new Holder_customer();
			view = View.inflate(context, R.layout.item_choose_customer, null);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.company = (TextView) view.findViewById(R.id.tv_company);
			holder.ok = (ImageView) view.findViewById(R.id.iv_ok);
			holder.ok.setImageResource(list.get(position).isIschoose() ? R.drawable.icon_sign_on : R.drawable.icon_sign_off);
			holder.ok.setVisibility(View.VISIBLE);
			Customer customer = list.get(position);
			holder.name.setText(customer.getName());
			holder.company.setText(customer.getCompany());
			return view;
		}
	}

	// 公司适配器
	public class CompanyExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * Kept by reference. Every string in it must be a key in personName, or getChildrenCount,
		 * getChild and getChildView throw NullPointerException.
		 */
		private ArrayList<String> companyName;
		private HashMap<String, ArrayList<ItemCompany>> personName;

		/**
		 * The jobName argument becomes companyName; both arguments are stored as given.
		 */
		public CompanyExpandableAdapter(ArrayList<String> jobName, HashMap<String, ArrayList<ItemCompany>> personName) {
			this.companyName = jobName;
			this.personName = personName;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = companyName.get(groupPosition);
			return personName.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is the child's index alone, so it is unique only within one group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// getSystemService resolves to the enclosing activity, because this is a non-static
			// inner class.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated with a null parent on every call, and convertView is never
			// reused.
			View view = inflater.inflate(R.layout.item_customer_company_child, null);
			TextView child = (TextView) view.findViewById(R.id.tv_user_name);
			ImageView choose = (ImageView) view.findViewById(R.id.iv_ok);
			// The mark is drawn from isIschoose, the same flag a child tap flips.
			choose.setImageResource(personName.get(companyName.get(groupPosition)).get(childPosition).isIschoose() ? R.drawable.icon_sign_on : R.drawable.icon_sign_off);
			choose.setVisibility(View.VISIBLE);

			String temp = personName.get(companyName.get(groupPosition)).get(childPosition).getName();

			child.setText(temp);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// An empty list gives 0 children; a key with no list in the map throws
			// NullPointerException here.
			String key = companyName.get(groupPosition);
			int size = personName.get(key).size();
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return companyName.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return companyName.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.item_customer_company_parent, null);
			TextView child = (TextView) view.findViewById(R.id.tv_company_name);
			child.setText(companyName.get(groupPosition));
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Must return true, or child taps never reach onChildClick.
			return true;
		}
	}

	// 客户阶段适配器
	public class StageExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * Stage keys in display order; each must map to a customer list in persons.
		 */
		private ArrayList<String> stageName;
		private HashMap<String, ArrayList<Customer>> persons;

		public StageExpandableAdapter(ArrayList<String> stageName, HashMap<String, ArrayList<Customer>> persons) {
			this.stageName = stageName;
			this.persons = persons;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = stageName.get(groupPosition);
			return persons.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the name list's row layout, so stage children show both name and company,
			// while company children show only the name.
			View view = inflater.inflate(R.layout.item_choose_customer, null);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			TextView company = (TextView) view.findViewById(R.id.tv_company);
			ImageView choose = (ImageView) view.findViewById(R.id.iv_ok);
			choose.setImageResource(persons.get(stageName.get(groupPosition)).get(childPosition).isIschoose() ? R.drawable.icon_sign_on : R.drawable.icon_sign_off);
			choose.setVisibility(View.VISIBLE);

			name.setText(persons.get(stageName.get(groupPosition)).get(childPosition).getName());
			company.setText(persons.get(stageName.get(groupPosition)).get(childPosition).getCompany());
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = stageName.get(groupPosition);
			int size = persons.get(key).size();
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return stageName.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return stageName.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.item_customer_stage_parent, null);
			TextView tag = (TextView) view.findViewById(R.id.tv_stage_tag);
			TextView name = (TextView) view.findViewById(R.id.tv_stage_name);

			// Groups are numbered from 1: group 0 shows "1" and group 2 shows "3".
			tag.setText("" + (groupPosition + 1));
			name.setText(stageName.get(groupPosition));
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}
}
