/*
 * Renders the child entries of one performance group, drawn from PerformanceItemTiTleBean objects.
 * The item layout holds several alternative sections (layout0 to layout8). The static
 * MyPerformanceItemActivity.positionid picks the section, both when a row is inflated and when it
 * is bound, and so decides which views are looked up, made visible and filled from which bean
 * fields. Several categories share a section: 0, 6, 9, 10 and 11 use layout0, and 4 and 7 use
 * layout4. setdata is a standalone helper that turns epoch milliseconds into a formatted date-time
 * string.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.achievement.MyPerformanceItemActivity;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceItemTiTleBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MyPerformanceItemListAdapter extends BaseAdapter{
	/**
	 * Held by reference from the outer adapter's group bean, which builds one of these adapters
	 * per bind.
	 */
	private List<PerformanceItemTiTleBean> list;
	private Context context;
	public MyPerformanceItemListAdapter( List<PerformanceItemTiTleBean> list, Context context) {
		super();
		this.list=list;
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
		// Position doubles as the id, so it is only stable while the list is unchanged.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the item layout shown depends on the performance category selected in the activity
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_performanceitemlist_item, null);
			ViewHolder holder = new ViewHolder();
			// Only the chosen section's views are looked up, and the other holder fields stay
			// null. Binding below therefore relies on positionid having the same value it had when
			// this row was inflated.
			switch (MyPerformanceItemActivity.positionid) {
			case 0:
				holder.layout0= (LinearLayout) convertView.findViewById(R.id.layout0);
				holder.tv_perfitem_categ = (TextView) convertView.findViewById(R.id.tv_perfitem_categ);
				holder.tv_perfitem_phonenum = (TextView) convertView.findViewById(R.id.tv_perfitem_phonenum);
				holder.tv_perfitem_data = (TextView) convertView.findViewById(R.id.tv_perfitem_data);
				break;
			case 1:
				holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				// Category 1 is the only case made visible already at inflate time; binding sets
				// it visible again.
				holder.layout1.setVisibility(View.VISIBLE);
				holder.tv_perfitem_data1 = (TextView) convertView.findViewById(R.id.tv_perfitem_data1);
				holder.tv_perfitem_comapny = (TextView) convertView.findViewById(R.id.tv_perfitem_comapny);
				holder.tv_perfitem_name = (TextView) convertView.findViewById(R.id.tv_perfitem_name);
				break;
			case 2:
				holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
				holder.tv_perfitem_operationnum2 = (TextView) convertView.findViewById(R.id.tv_perfitem_operationnum2);
				holder.tv_perfitem_part2 = (TextView) convertView.findViewById(R.id.tv_perfitem_part2);
				holder.tv_perfitem_loginnum2 = (TextView) convertView.findViewById(R.id.tv_perfitem_loginnum2);
				break;
			case 3:
				holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
				holder.tv_perfitem_data3 = (TextView) convertView.findViewById(R.id.tv_perfitem_data3);
				holder.tv_perfitem_postion3 = (TextView) convertView.findViewById(R.id.tv_perfitem_postion3);
				holder.tv_perfitem_part3 = (TextView) convertView.findViewById(R.id.tv_perfitem_part3);
				holder.tv_perfitem_partcontent3 = (TextView) convertView.findViewById(R.id.tv_perfitem_partcontent3);
				break;
			case 4:
				holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
				holder.tv_perfitem_phonenum4 = (TextView) convertView.findViewById(R.id.tv_perfitem_phonenum4);
				holder.tv_perfitem_name4 = (TextView) convertView.findViewById(R.id.tv_perfitem_name4);
				holder.tv_perfitem_data4 = (TextView) convertView.findViewById(R.id.tv_perfitem_data4);
				holder.tv_perfitem_comapny4 = (TextView) convertView.findViewById(R.id.tv_perfitem_comapny4);
				holder.tv_perfitem_jobname4 = (TextView) convertView.findViewById(R.id.tv_perfitem_jobname4);
				break;
			case 5:
				holder.layout5 = (LinearLayout) convertView.findViewById(R.id.layout5);
				holder.tv_perfitem_data5 = (TextView) convertView.findViewById(R.id.tv_perfitem_data5);
				holder.tv_perfitem_postion5 = (TextView) convertView.findViewById(R.id.tv_perfitem_postion5);
				holder.tv_perfitem_name5 = (TextView) convertView.findViewById(R.id.tv_perfitem_name5);
				holder.tv_perfitem_company5 = (TextView) convertView.findViewById(R.id.tv_perfitem_company5);
				holder.tv_perfitem_phonenum5 = (TextView) convertView.findViewById(R.id.tv_perfitem_phonenum5);
				
				break;
			// Category 6 reuses the layout0 section but skips the phone-number view.
			case 6:
				holder.layout0= (LinearLayout) convertView.findViewById(R.id.layout0);
				holder.tv_perfitem_categ = (TextView) convertView.findViewById(R.id.tv_perfitem_categ);
				holder.tv_perfitem_data = (TextView) convertView.findViewById(R.id.tv_perfitem_data);
				
				break;
			// Category 7 looks up exactly the same views as category 4.
			case 7:
				holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
				holder.tv_perfitem_phonenum4 = (TextView) convertView.findViewById(R.id.tv_perfitem_phonenum4);
				holder.tv_perfitem_name4 = (TextView) convertView.findViewById(R.id.tv_perfitem_name4);
				holder.tv_perfitem_data4 = (TextView) convertView.findViewById(R.id.tv_perfitem_data4);
				holder.tv_perfitem_comapny4 = (TextView) convertView.findViewById(R.id.tv_perfitem_comapny4);
				holder.tv_perfitem_jobname4 = (TextView) convertView.findViewById(R.id.tv_perfitem_jobname4);
				
				break;
			case 8:
				holder.layout8 = (LinearLayout) convertView.findViewById(R.id.layout8);
				holder.tv_perfitem_company8 = (TextView) convertView.findViewById(R.id.tv_perfitem_company8);
				holder.tv_perfitem_postion8 = (TextView) convertView.findViewById(R.id.tv_perfitem_postion8);
				holder.tv_perfitem_data8 = (TextView) convertView.findViewById(R.id.tv_perfitem_data8);
				holder.tv_perfitem_category8 = (TextView) convertView.findViewById(R.id.tv_perfitem_category8);
				break;
			case 9:
				holder.layout0= (LinearLayout) convertView.findViewById(R.id.layout0);
				holder.tv_perfitem_categ = (TextView) convertView.findViewById(R.id.tv_perfitem_categ);
				holder.tv_perfitem_phonenum = (TextView) convertView.findViewById(R.id.tv_perfitem_phonenum);
				holder.tv_perfitem_data = (TextView) convertView.findViewById(R.id.tv_perfitem_data);
				
				break;
			// Categories 10 and 11 fall through to the same case and need only the category text.
			case 10:
			case 11:
				holder.layout0= (LinearLayout) convertView.findViewById(R.id.layout0);
				holder.tv_perfitem_categ = (TextView) convertView.findViewById(R.id.tv_perfitem_categ);
				
				break;
			// Any other positionid value caches an empty holder, and the bind default below also
			// writes nothing, so the row keeps the layout as inflated.
			default:
				break;
			}
			
			convertView.setTag(holder);
		}
		// The holder comes from the tag, whether the row was just inflated or recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		switch (MyPerformanceItemActivity.positionid) {
		case 0:
			holder.layout0.setVisibility(View.VISIBLE);
			// The phone-number view is looked up for category 0 but only category and time are
			// written here.
			holder.tv_perfitem_categ.setText(list.get(position).getCategory());
			holder.tv_perfitem_data.setText(list.get(position).getTime());
			break;
		case 1:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data1.setText(list.get(position).getTime());
			holder.tv_perfitem_comapny.setText(list.get(position).getCompany());
			holder.tv_perfitem_name.setText(list.get(position).getName());
			break;
		case 2:
			// Category 2 writes operation number and part; the login-number view looked up at
			// inflate time is not written.
			holder.layout2.setVisibility(View.VISIBLE);
			holder.tv_perfitem_operationnum2.setText(list.get(position).getOperationnum());
			holder.tv_perfitem_part2.setText(list.get(position).getPart());
			break;
		case 3:
			holder.layout3.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data3.setText(list.get(position).getTime());
			holder.tv_perfitem_part3.setText(list.get(position).getPart());
			holder.tv_perfitem_partcontent3.setText(list.get(position).getPartcontent());
			break;
		case 4:
			holder.layout4.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data4.setText(list.get(position).getTime());
			holder.tv_perfitem_name4.setText(list.get(position).getName());
			holder.tv_perfitem_phonenum4.setText(list.get(position).getPhonenum());
			holder.tv_perfitem_comapny4.setText(list.get(position).getCompany());
			break;
		case 5:
			holder.layout5.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data5.setText(list.get(position).getTime());
			holder.tv_perfitem_postion5.setText(list.get(position).getPostion());
			holder.tv_perfitem_name5.setText(list.get(position).getName());
			holder.tv_perfitem_company5.setText(list.get(position).getCompany());
			holder.tv_perfitem_phonenum5.setText(list.get(position).getPhonenum());
			break;
		case 6:
			holder.layout0.setVisibility(View.VISIBLE);
			// Category 6 shows getPhonepart in the view that other layout0 categories use for
			// getCategory.
			holder.tv_perfitem_categ.setText(list.get(position).getPhonepart());
			holder.tv_perfitem_data.setText(list.get(position).getTime());
			break;
		case 7:
			holder.layout4.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data4.setText(list.get(position).getTime());
			holder.tv_perfitem_name4.setText(list.get(position).getName());
			holder.tv_perfitem_phonenum4.setText(list.get(position).getPhonenum());
			holder.tv_perfitem_comapny4.setText(list.get(position).getCompany());
			// Category 7 also fills the job name, which category 4 leaves untouched.
			holder.tv_perfitem_jobname4.setText(list.get(position).getJobname());
			break;
		case 8:
			holder.layout8.setVisibility(View.VISIBLE);
			holder.tv_perfitem_data8.setText(list.get(position).getTime());
			holder.tv_perfitem_category8.setText(list.get(position).getCategory());
			holder.tv_perfitem_postion8.setText(list.get(position).getPostion());
			holder.tv_perfitem_company8.setText(list.get(position).getCompany());
			break;
		case 9:
			holder.layout0.setVisibility(View.VISIBLE);
			holder.tv_perfitem_categ.setText(list.get(position).getCategory());
			holder.tv_perfitem_data.setText(list.get(position).getTime());
			// Category 9 is the only layout0 case that writes the phone number.
			holder.tv_perfitem_phonenum.setText(list.get(position).getPhonenum());
			break;
		case 10:
		case 11:
			holder.layout0.setVisibility(View.VISIBLE);
			// Categories 10 and 11 write only the category text.
			holder.tv_perfitem_categ.setText(list.get(position).getCategory());
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Fields are grouped by section: the suffix number matches the section they belong to, and
	 * unsuffixed ones belong to layout0 or layout1.
	 */
	class ViewHolder{
		LinearLayout layout0,layout1,layout3,layout5,layout8,layout4;
		RelativeLayout layout2;
		TextView tv_perfitem_categ,tv_perfitem_phonenum,tv_perfitem_data,
		tv_perfitem_data1,tv_perfitem_comapny,tv_perfitem_name,
		tv_perfitem_operationnum2,tv_perfitem_part2,tv_perfitem_loginnum2,
		tv_perfitem_data3,tv_perfitem_part3,tv_perfitem_partcontent3,tv_perfitem_postion3,
		tv_perfitem_data4,tv_perfitem_name4,tv_perfitem_phonenum4,tv_perfitem_comapny4,tv_perfitem_jobname4,
		tv_perfitem_data5,tv_perfitem_postion5,tv_perfitem_name5,tv_perfitem_company5,tv_perfitem_phonenum5,
		tv_perfitem_data8,tv_perfitem_category8,tv_perfitem_postion8,tv_perfitem_company8;//数据
		
	}
	/**
	 * Formats epoch milliseconds as local date-time text, with a four-digit year, month, day, then
	 * 24-hour time to the second. The Calendar takes the default time zone and locale, and its
	 * Date is handed to the formatter.
	 */
	public  String setdata(long now){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		String date=null;
		// A new formatter is made on each call, so no formatter state is shared between calls; HH
		// gives hours 00 to 23.
		DateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date=formatter.format(calendar.getTime());
		return date;
		
		
	}
}
