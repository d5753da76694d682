/*
 * Backs an expandable list of customers grouped by company. Each group is a StringValue company
 * name from companyName, and its children are the beans stored under that key in companyValueList.
 * Three constructor flags decide what a child tap does: open PersonTracingActivity, leave
 * selection to a checkbox, record a single selection and post OA_UPDATE_LIST_VIEW to the owner's
 * Handler, or otherwise open CustomerInfoActivity. Group-header taps and checkbox clicks are
 * forwarded to an optional ListItemBtnClickListener. The adapter keeps references to the caller's
 * list and map, so after changing them the caller must refresh the list view itself.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.PersonTracingActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据公司名搜索的adapter
 *
 */
public class SearchByCompanyAdapter extends BaseExpandableListAdapter{

	Context mContext;
	private ArrayList<StringValue> companyName;
	/**
	 * Children per group, looked up with the group's key from companyName; getChildrenCount treats
	 * a key with no entry as zero children.
	 */
	private HashMap<StringValue,ArrayList<ResultCustomerInfoBean>> companyValueList;
	private ListItemBtnClickListener listItemBtnClickListener = null;
	/**
	 * Child index of the single selection in associate-select mode. It pairs with
	 * mSelectGroupIndex, and both start at 0, so group 0 child 0 is marked before any tap.
	 */
	private int mSelectIndex = 0;
	private int mSelectGroupIndex = 0;
	/**
	 * The child tap handler tests these flags in the order tracing, select, associate, so if
	 * several are true the first one wins. Checkbox visibility and the selection icon each read
	 * their own flag independently.
	 */
	private boolean mCustomerTracing = false;
	private boolean mCustomerSelect = false;
	private boolean mAssociateCustomerSelect = false;
	private Handler handler;
	
	public SearchByCompanyAdapter(Context context,ArrayList<StringValue> companyName,
			HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> companyValueList,
			Handler handler,
			boolean customerTracing,boolean customerSelect,boolean associateCustomerSelect){
		mContext = context;
		this.companyName = companyName;
		this.companyValueList = companyValueList;
		mCustomerTracing = customerTracing;
		mCustomerSelect = customerSelect;
		mAssociateCustomerSelect = associateCustomerSelect;
		this.handler = handler;
	}
	
	/**
	 * Returns only the child index; a caller needs getSelectGroupItem as well to locate the
	 * selected bean.
	 */
	public int getSelectItem(){
		return mSelectIndex;
	}
	
	public int getSelectGroupItem(){
		return mSelectGroupIndex;
	}
	
	public ListItemBtnClickListener getListItemBtnClickListener() {
		return listItemBtnClickListener;
	}

	public void setListItemBtnClickListener(
			ListItemBtnClickListener listItemBtnClickListener) {
		this.listItemBtnClickListener = listItemBtnClickListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group's key first, then indexes that group's child list.
		StringValue key = companyName.get(groupPosition);
		return companyValueList.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		childViewHolder holder;
		// Checkbox visibility is set only when a row is first inflated; recycled rows keep it,
		// which holds because mCustomerSelect is fixed at construction.
		if(convertView == null){
			holder = new childViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_company_child, null);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.cb_isSelect = (CheckBox) convertView.findViewById(R.id.cb_isSelect);
			holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
			holder.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
			if(mCustomerSelect){
				holder.cb_isSelect.setVisibility(View.VISIBLE);
			} else{
				holder.cb_isSelect.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else{
			holder = (childViewHolder) convertView.getTag();
		}
		final childViewHolder holderRef = holder;
		final ArrayList<ResultCustomerInfoBean> lInfo = companyValueList.get(companyName.get(groupPosition));
		// In associate mode the icon shows only on the row matching both saved indices. For
		// example, after a tap on group 1 child 2, that row alone shows it on the next redraw.
		if(mAssociateCustomerSelect){
			if(groupPosition == mSelectGroupIndex && childPosition == mSelectIndex){
				holder.iv_isSelect.setVisibility(View.VISIBLE);
			} else{
				holder.iv_isSelect.setVisibility(View.GONE);
			}
		} 
		if(mCustomerSelect){
			// The tick is restored from the bean on every bind, because a recycled row would
			// otherwise keep the previous row's state.
			holder.cb_isSelect.setChecked(lInfo.get(childPosition).getIsSelect());
			holder.cb_isSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// By the time onClick runs, the checkbox has already toggled, so isChecked is
					// the new state saved into the bean. The listener receives the child position
					// only, not the group.
					lInfo.get(childPosition).setIsSelect(holderRef.cb_isSelect.isChecked());
					if(listItemBtnClickListener != null){
						listItemBtnClickListener.onClick(childPosition,null,parent);
					}
				}
			});
		}
		// The name and the row tap handler are bound only when the group has a child list.
		if(lInfo != null){
			holder.tv_user_name.setText(lInfo.get(childPosition).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(mCustomerTracing){
						Intent intent = new Intent(mContext,PersonTracingActivity.class);
						Bundle bundle = new Bundle();
						// Copies the bean's fields into a Customer, which PersonTracingActivity
						// receives as the "CustomerInfo" extra.
						Customer customerInfo = new Customer();
						customerInfo.setId(lInfo.get(childPosition).getId());
						customerInfo.setCompany(lInfo.get(childPosition).getCompanyName());
						customerInfo.setMobile(lInfo.get(childPosition).getMobile());
						customerInfo.setName(lInfo.get(childPosition).getName());
						customerInfo.setIndustryId(lInfo.get(childPosition).getIndustryId());
						customerInfo.setIndustryName(lInfo.get(childPosition).getIndustryName());
						customerInfo.setContactPost(lInfo.get(childPosition).getPost());
						customerInfo.setSex(lInfo.get(childPosition).getSex());
						customerInfo.setAge(lInfo.get(childPosition).getAge());
						bundle.putSerializable("CustomerInfo",customerInfo);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else if(mCustomerSelect){
						// selection is handled by the checkbox
					} else if(mAssociateCustomerSelect){
						// Stores both indices, then asks the owner through the Handler to redraw
						// so the icon moves; the adapter does not call notifyDataSetChanged
						// itself.
						mSelectGroupIndex = groupPosition;
						mSelectIndex = childPosition;
						Message msg = new Message();
						msg.what = Constants.OA_UPDATE_LIST_VIEW;
						handler.sendMessage(msg);
					} else{
						Intent intent = new Intent(mContext,CustomerInfoActivity.class);
						Bundle bundle = new Bundle();
						// Passes the bean itself under the same "CustomerInfo" key used by the
						// tracing branch.
						bundle.putSerializable("CustomerInfo", lInfo.get(childPosition));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		StringValue key = companyName.get(groupPosition);
		return companyValueList.get(key) != null?companyValueList.get(key).size():0;
	}
	
	/**
	 * Sums the children of all groups and skips keys with no list. For example, lists of 3 and 2
	 * plus one missing key give 5.
	 */
	public int getChildrenItemCount(){
		int size = 0;
		for (int i = 0; i < companyName.size();i++ ) {
			StringValue key = companyName.get(i);
			if(companyValueList.get(key) != null){
				size += companyValueList.get(key).size();
			}
		}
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView,final ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_company_parent, null);
			holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.ll_customer_company = (LinearLayout) convertView.findViewById(R.id.ll_customer_company);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_company_name.setText(companyName.get(groupPosition).getValue());
		final ViewHolder holderRef = holder;
		// A header tap passes the group position and the header layout to the listener; with no
		// listener set, the tap does nothing here.
		holder.ll_customer_company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listItemBtnClickListener != null){
					listItemBtnClickListener.onClick(groupPosition,holderRef.ll_customer_company,parent);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class childViewHolder{
		public CheckBox cb_isSelect;
		public LinearLayout ll_user;
		public TextView tv_user_name;
		public ImageView iv_isSelect;
	}
	
	class ViewHolder{
		public TextView tv_company_name;
		public LinearLayout ll_customer_company;
	}

}
