/*
 * Backs a flat list of customer search results, each row showing a name and a company. The same
 * three constructor flags as the company adapter decide what a row tap does: open
 * PersonTracingActivity, leave selection to a checkbox, record a single selection and post
 * OA_UPDATE_LIST_VIEW to the owner's Handler, or otherwise open CustomerInfoActivity. setList
 * swaps in a new result list and triggers a redraw. Checkbox clicks are forwarded to an optional
 * ListItemBtnClickListener.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.PersonTracingActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import java.util.ArrayList;

/**
 * 根据姓名搜索的adapter
 *
 */
public class SearchByNameAdapter extends BaseAdapter{

	/**
	 * May be null; getCount then reports 0, so getView is never asked for a row.
	 */
	private ArrayList<ResultCustomerInfoBean> mValuelist;
	private boolean mCustomerTracing = false;
	private boolean mCustomerSelect = false;
	private boolean mAssociateCustomerSelect = false;
	/**
	 * Position of the single selection in associate mode; it starts at 0, so the first row is
	 * marked before any tap.
	 */
	private int mSelectIndex = 0;
	private ListItemBtnClickListener listItemBtnClickListener = null;
	private Context mContext;
	private Handler handler;
	
	public SearchByNameAdapter(Context context,ArrayList<ResultCustomerInfoBean> valuelist,
			Handler handler,
			boolean customerTracing,boolean customerSelect,boolean associateCustomerSelect) {
		this.mContext = context;
		this.mValuelist = valuelist;
		this.mCustomerTracing = customerTracing;
		this.mCustomerSelect = customerSelect;
		this.mAssociateCustomerSelect = associateCustomerSelect;
		this.handler = handler;
	}
	
	public ListItemBtnClickListener getListItemBtnClickListener() {
		return listItemBtnClickListener;
	}

	public void setListItemBtnClickListener(
			ListItemBtnClickListener listItemBtnClickListener) {
		this.listItemBtnClickListener = listItemBtnClickListener;
	}

	public int getSelectItem(){
		return mSelectIndex;
	}
	
	/**
	 * Keeps the caller's list reference, then notifies the view so every row rebinds against the
	 * new data.
	 */
	public void setList(ArrayList<ResultCustomerInfoBean> valuelist){
		mValuelist = valuelist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows.
		return mValuelist != null && mValuelist.size()>0?mValuelist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mValuelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		SearchByNameHolder holder = null;
		if (view == null) {
			// Checkbox visibility is set only when a row is first inflated; recycled rows keep it,
			// which holds because mCustomerSelect is fixed at construction.
			view = View.inflate(mContext, R.layout.item_choose_customer, null);
			holder = new SearchByNameHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.company = (TextView) view.findViewById(R.id.tv_company);
			holder.cb_isSelect = (CheckBox) view.findViewById(R.id.cb_isSelect);
			holder.iv_isSelect = (ImageView) view.findViewById(R.id.iv_isSelect);
			if(mCustomerSelect){
				holder.cb_isSelect.setVisibility(View.VISIBLE);
			} else{
				holder.cb_isSelect.setVisibility(View.GONE);
			}
			view.setTag(holder);
		} else{
			holder = (SearchByNameHolder) view.getTag();
		}
		if(mAssociateCustomerSelect){
			// Shows the icon only on the row equal to mSelectIndex. For example, after a tap on
			// row 4, only row 4 shows it once the list redraws.
			if(position == mSelectIndex){
				holder.iv_isSelect.setVisibility(View.VISIBLE);
			} else{
				holder.iv_isSelect.setVisibility(View.GONE);
			}
		} 
		final ResultCustomerInfoBean bean = mValuelist.get(position);
		final SearchByNameHolder holderRef = holder;
		holder.name.setText(bean.getName());
		holder.company.setText(bean.getCompanyName());
		if(mCustomerSelect){
			// The tick is restored from the bean on every bind, because recycled rows would
			// otherwise keep the previous row's state.
			holder.cb_isSelect.setChecked(bean.getIsSelect());
			holder.cb_isSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The checkbox has already toggled, so isChecked is the new state stored in
					// the bean; the listener then gets the row position and a null view.
					bean.setIsSelect(holderRef.cb_isSelect.isChecked());
					if(listItemBtnClickListener != null){
						listItemBtnClickListener.onClick(position,null,parent);
					}
				}
			});
		} 
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tested in the order tracing, select, associate, so if several flags are true the
				// first one wins.
				if(mCustomerTracing){
					Intent intent = new Intent(mContext,PersonTracingActivity.class);
					Bundle bundle = new Bundle();
					// Copies the bean's fields into a Customer, which PersonTracingActivity
					// receives as the "CustomerInfo" extra.
					Customer customerInfo = new Customer();
					customerInfo.setId(bean.getId());
					customerInfo.setCompany(bean.getCompanyName());
					customerInfo.setMobile(bean.getMobile());
					customerInfo.setName(bean.getName());
					customerInfo.setIndustryId(bean.getIndustryId());
					customerInfo.setIndustryName(bean.getIndustryName());
					customerInfo.setContactPost(bean.getPost());
					customerInfo.setSex(bean.getSex());
					customerInfo.setAge(bean.getAge());
					bundle.putSerializable("CustomerInfo",customerInfo);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if(mCustomerSelect){
					// selection is handled by the checkbox
				} else if(mAssociateCustomerSelect){
					// Stores the position, then asks the owner through the Handler to redraw; the
					// adapter does not notify the view itself, so the icon moves only after the
					// owner refreshes.
					mSelectIndex = position;
					Message msg = new Message();
					msg.what = Constants.OA_UPDATE_LIST_VIEW;
					handler.sendMessage(msg);
				} else {
					Intent intent = new Intent(mContext, CustomerInfoActivity.class);
					Bundle bundle = new Bundle();
					// Passes the bean itself under the same "CustomerInfo" key used by the tracing
					// branch.
					bundle.putSerializable("CustomerInfo", bean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	private class SearchByNameHolder {
		public TextView name;
		public TextView company;
		public CheckBox cb_isSelect;
		public ImageView iv_isSelect;
	}
}
