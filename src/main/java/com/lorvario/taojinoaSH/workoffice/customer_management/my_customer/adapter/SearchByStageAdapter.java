/*
 * Shows customers grouped by stage in an expandable list: each group is a stage from an ordered
 * list, and its children are the customers stored under that stage in a map keyed by the same
 * stage objects. Three flags fixed in the constructor decide what a customer row does. Tracing
 * opens a tracing screen with a Customer built from the bean. Select shows a checkbox that writes
 * the choice back into the bean. Associate-select remembers one group and child pair and posts a
 * refresh message to the handler. With no flag set, a tap opens the customer detail screen.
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
 * 说明:按阶段查找的adapter
 */
public class SearchByStageAdapter extends BaseExpandableListAdapter {


    /**
     * Group order comes from this list; a group's index is also the basis of the number shown in
     * its tag.
     */
    private ArrayList<StringValue> mStageSet;
    /**
     * Stages with no entry here count as having zero children in getChildrenCount and
     * getChildrenItemCount.
     */
    private HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> persons;

    Context mContext;

    private ListItemBtnClickListener listItemBtnClickListener = null;


    private boolean mCustomerTracing = false;     //客户详情中的客户跟进详情
    private boolean mCustomerSelect = false;    //客户选择
    private boolean mAssociateCustomerSelect = false;   //关联客户设置

    /**
     * Both indexes start at 0, so in associate mode the first customer of the first stage shows as
     * chosen before any tap.
     */
    private int mSelectIndex = 0;
    private int mSelectGroupIndex = 0;

    private Handler handler;

    /**
     * The caller's list and map are stored, not copied. In row clicks the flags are tested in the
     * order tracing, select, associate, so the first true one wins. The handler is used only in
     * associate mode.
     */
    public SearchByStageAdapter(Context context, ArrayList<StringValue> stageSet, HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> list, Handler handler, boolean customerTracing, boolean customerSelect, boolean associateCustomerSelect) {
        this.mContext = context;
        this.mStageSet = stageSet;
        this.persons = list;

        mCustomerTracing = customerTracing;
        mCustomerSelect = customerSelect;
        mAssociateCustomerSelect = associateCustomerSelect;
        this.handler = handler;

    }


    /**
     * Child index within the group given by getSelectGroupItem; the two only make sense read
     * together.
     */
    public int getSelectItem() {
        return mSelectIndex;
    }

    public int getSelectGroupItem() {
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
        StringValue key = mStageSet.get(groupPosition);
        return persons.get(key).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions inside the group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        childViewHolder holder;
        // Checkbox visibility is set only when a row is inflated, because mCustomerSelect never
        // changes after construction.
        if (convertView == null) {
            holder = new childViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_customer, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.cb_isSelect = (CheckBox) convertView.findViewById(R.id.cb_isSelect);
            holder.iv_isSelect = (ImageView) convertView.findViewById(R.id.iv_isSelect);
            if (mCustomerSelect) {
                holder.cb_isSelect.setVisibility(View.VISIBLE);
            } else {
                holder.cb_isSelect.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (childViewHolder) convertView.getTag();
        }
        final ArrayList<ResultCustomerInfoBean> lInfo = persons.get(mStageSet.get(groupPosition));
        // Only associate mode touches the tick image; in other modes it keeps whatever visibility
        // the layout gives it.
        if (mAssociateCustomerSelect) {
            // Example: after tapping the second customer of the third stage, only the row with
            // group 2 and child 1 shows the tick.
            if (groupPosition == mSelectGroupIndex && childPosition == mSelectIndex) {
                holder.iv_isSelect.setVisibility(View.VISIBLE);
            } else {
                holder.iv_isSelect.setVisibility(View.GONE);
            }
        }
        // When the stage has no list, the row is returned without setting text or listeners.
        if (lInfo != null) {
            holder.tv_name.setText(lInfo.get(childPosition).getName());
            holder.tv_company.setText(lInfo.get(childPosition).getCompanyName());

            if (mCustomerSelect) {
                // The state is pushed into the checkbox before the click listener is set. Because
                // this is a click listener and not a checked-change listener, setting the state
                // here does not write back into the bean.
                holder.cb_isSelect.setChecked(lInfo.get(childPosition).getIsSelect());
                final childViewHolder finalHolder = holder;
                holder.cb_isSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Reads the box after the user's toggle and stores it in the shared bean,
                        // so the choice survives row recycling.
                        lInfo.get(childPosition).setIsSelect(finalHolder.cb_isSelect.isChecked());

                        if (listItemBtnClickListener != null) {
                            // Passes the child position and a null view; the stage header passes
                            // its layout view instead, which lets the listener tell the two
                            // callers apart.
                            listItemBtnClickListener.onClick(childPosition, null, parent);
                        }
                    }
                });
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mCustomerTracing) {
                        Intent intent = new Intent(mContext, PersonTracingActivity.class);
                        Bundle bundle = new Bundle();
                        // The tracing screen receives a Customer under "CustomerInfo", so the
                        // bean's fields are copied into one field by field.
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
                        bundle.putSerializable("CustomerInfo", customerInfo);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (mCustomerSelect) {

                    } else if (mAssociateCustomerSelect) {
                        // Only records the pair; redrawing the ticks is left to whoever handles
                        // OA_UPDATE_LIST_VIEW on the handler.
                        mSelectGroupIndex = groupPosition;
                        mSelectIndex = childPosition;

                        Message msg = new Message();
                        msg.what = Constants.OA_UPDATE_LIST_VIEW;
                        handler.sendMessage(msg);
                    } else {
                        Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets the bean itself under the same "CustomerInfo" key
                        // that the tracing path uses.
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
        StringValue key = mStageSet.get(groupPosition);
        return (persons.get(key) != null ? persons.get(key).size() : 0);
    }

    /**
     * Sums the children over all stages and skips stages missing from the map; for example, sizes
     * 3, missing and 2 give 5.
     */
    public int getChildrenItemCount() {
        int size = 0;
        for (int i = 0; i < mStageSet.size(); i++) {
            StringValue key = mStageSet.get(i);
            if (persons.get(key) != null) {
                size = size + persons.get(key).size();
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStageSet.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mStageSet.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_stage_parent, null);
            holder.tv_stage_tag = (TextView) convertView.findViewById(R.id.tv_stage_tag);
            holder.tv_stage_name = (TextView) convertView.findViewById(R.id.tv_stage_name);
            holder.ll_stage = (LinearLayout) convertView.findViewById(R.id.ll_stage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are one-based, so group 0 shows "1".
        holder.tv_stage_tag.setText(String.valueOf(groupPosition + 1));
        holder.tv_stage_name.setText(mStageSet.get(groupPosition).getValue());

        final ViewHolder finalHolder = holder;

        // Stage taps go to the same listener as checkbox taps, with the group position and the
        // stage layout as the view.
        holder.ll_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listItemBtnClickListener != null) {
                    listItemBtnClickListener.onClick(groupPosition, finalHolder.ll_stage, parent);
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


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class childViewHolder {
        public TextView tv_name, tv_company;
        public LinearLayout ll_info;
        public CheckBox cb_isSelect;
        public ImageView iv_isSelect;

    }

    class ViewHolder {
        public TextView tv_stage_name, tv_stage_tag;
        public LinearLayout ll_stage;
    }


}
