/*
 * Shows the staff records stored in a local SQLite table as an expandable list grouped by
 * workplace, with one group for "总经理室" and one for "市场部". onCreate calls findView, which wires the
 * title bar, writes four sample rows when the table is empty, and then calls getMyInfoSQLite. That
 * method reads every row into organiList and hands off to initData, which splits the people by
 * workplace and fills the parallel lists allpeopleList, groups and childs.
 * OrganizationExpandableAdapter reads those three lists by the same group index. Each group has a
 * single child row that holds a nested ListView driven by MyItemAdapter.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.sqlite.MyInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name, tv_company_infor;
	private EditText et_organization_search;
	private ExpandableListView lv_organization;	
	/**
	 * Created as a field initializer with the activity as its context; it is used both for the
	 * empty-table check and for reading the rows.
	 */
	private MyInfoSQLite myInfoSQLite = new MyInfoSQLite(this);	
	private MyItemAdapter myItemAdapter;	
	/**
	 * Holds every row read from the table, in cursor order; it is cleared before each read.
	 */
	private List<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
	/**
	 * One list of people per non-empty workplace. Its index is the group position, and groups and
	 * childs must use the same index.
	 */
	private List<List<OrganizationInfo>> allpeopleList = new ArrayList<List<OrganizationInfo>>();
	private List<String> group;
	private List<List<OrganizationInfo>> child;
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    /**
     * Per group, a one-element list whose map stores that group's people under the key "child", so
     * each group has exactly one child row.
     */
    private List<List<Map<String, List<OrganizationInfo>>>> childs = new ArrayList<List<Map<String, List<OrganizationInfo>>>>();
    private OrganizationExpandableAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);
		findView();
	}

	/**
	 * 添加界面控件的操作事件
	 */
	private void findView() {
		tv_company_infor = (TextView) findViewById(R.id.tv_company_infor);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		et_organization_search = (EditText) findViewById(R.id.et_organization_search);
		lv_organization = (ExpandableListView) findViewById(R.id.lv_organization);
		title_name.setText("组织架构");
		tv_company_infor.setVisibility(View.VISIBLE);
		tv_company_infor.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		// 数据库为空时写入示例数据
		Cursor countCursor = myInfoSQLite.select();
		int rowCount = countCursor.getCount();
		countCursor.close();
		if(rowCount==0){
			myInfoSQLite.insert("00", "张三", "0", "总经理室", "示例网络科技有限公司", "总经理", "编号001","111","111111","111111111","skype@mail.example","1966.6.6","19999999","zhangsan@mail.example", "示例老大");
			myInfoSQLite.insert("01", "李四", "1", "总经理室", "示例网络科技有限公司", "项目总监", "编号002","222","2222222","222222222","skype@mail.example","1988.8.8","277777","lisi@mail.example", "示例项目总监");
			myInfoSQLite.insert("32", "王五", "0", "市场部", "示例网络科技有限公司", "客服经理", "编号032","333","33333","333333","skype@mail.example","1987.7.7","366666","wangwu@mail.example", "示例客服经理");
			myInfoSQLite.insert("40", "赵六", "1", "市场部", "示例网络科技有限公司", "客服总监", "编号040","444","44444","444444","skype@mail.example","1982.2.2","455555","zhaoliu@mail.example", "客服总监");
		}
		
		getMyInfoSQLite();
	}
	
	private void getMyInfoSQLite() {
		if (myInfoSQLite == null)
			return;
		else {
			organiList.clear();
			// Only the name, sex, job, worknumber and workplace columns are copied; the other
			// inserted values are not read here.
			Cursor cursor = myInfoSQLite.select();
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String job = cursor.getString(cursor.getColumnIndex("job"));
				String worknumber = cursor.getString(cursor.getColumnIndex("worknumber"));
				String workspace = cursor.getString(cursor.getColumnIndex("workplace"));

				OrganizationInfo organiza = new OrganizationInfo();
				organiza.setPersonal_job(job);
				organiza.setPersonal_name(name);
				organiza.setPersonal_number(worknumber);
				organiza.setPersonal_place(workspace);
				organiza.setPersonal_sex(sex);
				organiList.add(organiza);				
			}
			cursor.close();
			// With no rows, initData is skipped and no adapter is ever set, so the list stays
			// blank.
			if(organiList.size()>0){
				initData();
			}
			
		}
	}

	private void initData() {
		List<OrganizationInfo> managerList = new ArrayList<OrganizationInfo>();
		List<OrganizationInfo> maketList = new ArrayList<OrganizationInfo>();
		// Rows whose workplace is neither of the two known strings go into no list and are never
		// shown.
		for (int i = 0; i < organiList.size(); i++) {
			OrganizationInfo organiza = organiList.get(i);
			if(organiza.getPersonal_place().equals("总经理室")){
				managerList.add(organiza);
			}else if(organiza.getPersonal_place().equals("市场部")){
				maketList.add(organiza);
			}
		}

		// Empty workplaces are not added. This guarantees every entry of allpeopleList has at
		// least one person, which the get(0) below relies on. With the seed data both lists hold
		// two people, giving two groups. With only "市场部" rows there is one group, at position 0.
		if(managerList.size()>0){
			allpeopleList.add(managerList);
		}
		if(maketList.size()>0){
			allpeopleList.add(maketList);
		}	
		
		for (int i = 0; i < allpeopleList.size(); i++) {
			Map<String, String> groupPer = new HashMap<String, String>();
			// The group title is taken from the first person's workplace, because each list holds
			// a single workplace.
			OrganizationInfo organiza = allpeopleList.get(i).get(0);
			if(organiza.getPersonal_place().equals("总经理室")){
				groupPer.put("place", "总经理室");
			}else if(organiza.getPersonal_place().equals("市场部")){
				groupPer.put("place", "市场部");
			}
			groups.add(groupPer);
			Map<String, List<OrganizationInfo>> child = new HashMap<String, List<OrganizationInfo>>();			
			child.put("child", allpeopleList.get(i));
			List<Map<String, List<OrganizationInfo>>> chil = new ArrayList<Map<String, List<OrganizationInfo>>>();
			chil.add(child);
			childs.add(chil);
		}		
		adapter = new OrganizationExpandableAdapter();
		lv_organization.setAdapter(adapter);		
		// The count is read once, before any group is expanded. At that point each visible item is
		// a group, so the loop expands every group (two with the seed data).
		int count=lv_organization.getCount();
		for(int i=0; i<count; i++){
			lv_organization.expandGroup(i);
		}
		
	}
	
	/**
	 * Binds one workplace's people to the nested ListView inside a child row.
	 */
	class MyItemAdapter extends BaseAdapter {
		private static final int TYPE_MANAGERROOM = 0;
		private static final int TYPE_MARK = 1;
		
		private List<OrganizationInfo> list = null;
		private Context context;
		
		public void setList(List<OrganizationInfo> list) {
			this.list = list;
		}
 		public MyItemAdapter(Context context, List<OrganizationInfo> list) {
			this.list = list;
			this.context = context;
		}
 		
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}   
		
		/**
		 * Returns TYPE_MANAGERROOM for "总经理室" and TYPE_MARK otherwise, including unknown places.
		 * Both types render the same fields the same way in getView.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = TYPE_MARK;
			String itemTypeString = list.get(position).getPersonal_place();
			if(itemTypeString.equals("总经理室")){
				type = TYPE_MANAGERROOM;
			}else if(itemTypeString.equals("市场部")){
				type = TYPE_MARK;
			}  
			return type;
		}		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);		
			ViewHolder_Child_Item viewHolder_Child_Item = null;
			// The holder is created once per inflated row and stored as the tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.organization_adapter_child_item, null);
				viewHolder_Child_Item = new ViewHolder_Child_Item();	
				viewHolder_Child_Item.tev_personal_name = (TextView) convertView.findViewById(R.id.tev_personal_name);
				viewHolder_Child_Item.tev_personal_job = (TextView) convertView.findViewById(R.id.tev_personal_job);
				viewHolder_Child_Item.tev_personal_number = (TextView) convertView.findViewById(R.id.tev_personal_number);
				viewHolder_Child_Item.lel_tiaozhuan = (LinearLayout) convertView.findViewById(R.id.lel_tiaozhuan);
				viewHolder_Child_Item.img_personal_sex = (ImageView) convertView.findViewById(R.id.img_personal_sex);
				convertView.setTag(viewHolder_Child_Item);
			}else{
				viewHolder_Child_Item = (ViewHolder_Child_Item)convertView.getTag();
			}
			switch (type) {
			case TYPE_MANAGERROOM:
				OrganizationInfo bean = (OrganizationInfo)getItem(position);			
				viewHolder_Child_Item.tev_personal_name.setText(bean.getPersonal_name());
				viewHolder_Child_Item.tev_personal_job.setText(bean.getPersonal_job());
				viewHolder_Child_Item.tev_personal_number.setText(bean.getPersonal_number());
				// Sex "0" gets the man icon and "1" the woman icon. Any other value sets no icon,
				// so a recycled row keeps the icon of the person it showed before.
				if(bean.getPersonal_sex().equals("0")){
					viewHolder_Child_Item.img_personal_sex.setBackgroundResource(R.drawable.icon_man);
				}else if(bean.getPersonal_sex().equals("1")){
					viewHolder_Child_Item.img_personal_sex.setBackgroundResource(R.drawable.icon_woman);
				}
				break;
			case TYPE_MARK:
				OrganizationInfo beang = (OrganizationInfo)getItem(position);			
				viewHolder_Child_Item.tev_personal_name.setText(beang.getPersonal_name());
				viewHolder_Child_Item.tev_personal_job.setText(beang.getPersonal_job());
				viewHolder_Child_Item.tev_personal_number.setText(beang.getPersonal_number());
				if(beang.getPersonal_sex().equals("0")){
					viewHolder_Child_Item.img_personal_sex.setBackgroundResource(R.drawable.icon_man);
				}else if(beang.getPersonal_sex().equals("1")){
					viewHolder_Child_Item.img_personal_sex.setBackgroundResource(R.drawable.icon_woman);
				}
				break;	
				
			default:
				break;
			}						
			return convertView;
		}
		
		class ViewHolder_Child_Item{
			TextView tev_personal_name;
			TextView tev_personal_job;
			TextView tev_personal_number;
			LinearLayout lel_tiaozhuan;
			ImageView img_personal_pic;
			ImageView img_personal_sex;
		}
	}	
	
	/**
	 * Serves the groups and their single child rows from the three parallel lists filled by
	 * initData.
	 */
	private class OrganizationExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// The group count comes from allpeopleList, while titles come from groups and children
			// from childs. All three are appended in the same loop, so their sizes match.
			return allpeopleList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always 1 with the data built in initData, since each inner list holds one map.
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return allpeopleList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the map whose "child" entry is the group's list of people, not a single
			// person.
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(OrganizationActivity.this, R.layout.organization_adapter_father, null);
				// Turns off the list's built-in group indicator; the img_statu arrow below shows
				// the expanded state instead.
				lv_organization.setGroupIndicator(null);
				viewHolder = new ViewHolder();
				viewHolder.tev_name = (TextView) convertView.findViewById(R.id.tev_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tev_name.setText(groups.get(groupPosition).get("place"));
			// The arrow is looked up on every bind rather than kept in the holder. It is set each
			// time so that a recycled group row never shows a stale state.
			ImageView iview = (ImageView) convertView.findViewById(R.id.img_statu);
			if (!isExpanded) {// 不展开
				iview.setBackgroundResource(R.drawable.arrow_close);
			} else {
				iview.setBackgroundResource(R.drawable.arrow_open);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder_Child viewHolder_Child = null;
			if (convertView == null) {
				convertView = View.inflate(OrganizationActivity.this, R.layout.organization_adapter_child, null);
				viewHolder_Child = new ViewHolder_Child();
				viewHolder_Child.lv_item = (ListView) convertView.findViewById(R.id.lv_item);
				convertView.setTag(viewHolder_Child);
			} else {
				viewHolder_Child = (ViewHolder_Child) convertView.getTag();
			}			
			// Each child row is a whole ListView of the group's people, built from the map entry
			// stored under "child".
			List<OrganizationInfo> list = childs.get(groupPosition).get(childPosition).get("child");
			// A new adapter is made on every bind, and the field is overwritten with the most
			// recent one.
			myItemAdapter = new MyItemAdapter(OrganizationActivity.this, list);
			viewHolder_Child.lv_item.setAdapter(myItemAdapter);
			// Called after the adapter is set, so the utility sees the list's current rows.
			Utility.setListViewHeightBasedOnChildren(viewHolder_Child.lv_item);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected; taps are left to the nested ListView.
			return false;
		}

		class ViewHolder {
			TextView tev_name;
		}

		class ViewHolder_Child {
			ListView lv_item;
		}

	}

	@Override
	public void onClick(View v) {
		// The back area closes this screen; the company-info text opens CompanyInfoActivity.
		if(v == ll_back){
			finish();
		}
		if(v == tv_company_infor){
			Intent intent = new Intent();
			intent.setClass(OrganizationActivity.this, CompanyInfoActivity.class);
			startActivity(intent);
		}
	}
}
