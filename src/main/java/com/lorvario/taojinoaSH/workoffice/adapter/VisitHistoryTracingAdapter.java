/*
 * Shows visit records in a list, one row per entry with visit time, company and visitor name,
 * reusing recycled rows through a tagged holder.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.bean.VisitHistory;

import java.util.ArrayList;

public class VisitHistoryTracingAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * No setter exists, so rows change only when this same list is modified and the list view is
	 * told to refresh.
	 */
	private ArrayList<VisitHistory> list;

	public VisitHistoryTracingAdapter(Context context, ArrayList<VisitHistory> list){
		this.mContext = context;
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
	public View getView(int position, View view, ViewGroup arg2) {
		Holder_histoy holder_histoy;
		// First use inflates item_visit_history and caches its three text views in the tag; later
		// calls reuse them and skip repeated findViewById.
		if(view == null){
			view =  View.inflate(mContext, R.layout.item_visit_history, null);
			holder_histoy = new Holder_histoy();
			holder_histoy.tv_visit_time = (TextView) view.findViewById(R.id.tv_visit_time);
			holder_histoy.tv_visit_company = (TextView) view.findViewById(R.id.tv_visit_company);
			holder_histoy.tv_visit_name = (TextView) view.findViewById(R.id.tv_visit_name);
			view.setTag(holder_histoy);
		}else{
			holder_histoy = (Holder_histoy) view.getTag();
		}
		
		// Every field is rewritten on each bind, so a reused row never keeps text from its
		// previous position.
		VisitHistory visit = list.get(position);
		holder_histoy.tv_visit_time.setText(visit.getVisitTime());
		holder_histoy.tv_visit_company.setText(visit.getCompany());
		holder_histoy.tv_visit_name.setText(visit.getVisitor());
		
		return view;
	}

	class Holder_histoy{
		TextView tv_visit_time, tv_visit_company, tv_visit_name;
	}
	
}
