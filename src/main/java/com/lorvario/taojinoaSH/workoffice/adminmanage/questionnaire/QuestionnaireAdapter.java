/*
 * Binds QuestionnaireBean items to item_questionnaire_detail rows in a ListView: the name, a begin
 * and end line, the count, and a settings icon. Rows are recycled through a ViewHolder stored as
 * the view's tag. setList swaps the backing list and triggers a redraw. The settings icon appears
 * only on rows whose user id equals ICallApplication.oaloginID.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean.QuestionnaireBean;

import java.util.List;

public class QuestionnaireAdapter extends BaseAdapter{

    /**
     * Kept by reference, not copied; getCount and getView read it directly, so it must be non-null
     * before the ListView asks for rows.
     */
    private List<QuestionnaireBean> list=null;
    private Context context;
    private LayoutInflater inflater;

    public QuestionnaireAdapter(Context context,List<QuestionnaireBean> list) {
        this.list = list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    public void setList(List<QuestionnaireBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an id names a slot rather than a particular bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionnaireAdapter.ViewHolder holder;
        // Only a new row is inflated and has its children looked up. A recycled convertView takes
        // its holder from the tag and skips findViewById.
        if(convertView==null){
            holder=new QuestionnaireAdapter.ViewHolder();
            convertView=inflater.inflate(R.layout.item_questionnaire_detail, null);
            holder.tv_questionnaire_name=(TextView)convertView.findViewById(R.id.tv_questionnaire_name);
            holder.tv_questionnaire_duration=(TextView)convertView.findViewById(R.id.tv_questionnaire_duration);
            holder.tv_questionnaire_count=(TextView)convertView.findViewById(R.id.tv_questionnaire_count);
            holder.iv_questionnaire_setting=(ImageView)convertView.findViewById(R.id.iv_questionnaire_setting);
            convertView.setTag(holder);
        }else{
            holder=(QuestionnaireAdapter.ViewHolder)convertView.getTag();
        }
        QuestionnaireBean bean=list.get(position);
        holder.tv_questionnaire_name.setText(bean.getName());
        holder.tv_questionnaire_duration.setText(bean.getBeginTime() + "\u5f00\u59cb "+bean.getEndTime()+"\u7ed3\u675f");
        holder.tv_questionnaire_count.setText(bean.getCount());
        // equals is called on oaloginID, so that value must be non-null; a null userId simply
        // hides the icon.
        if (ICallApplication.oaloginID.equals(bean.getUserId())){
            // Both branches set visibility because a recycled row may still carry the other state.
            holder.iv_questionnaire_setting.setVisibility(View.VISIBLE);
        }else{
            holder.iv_questionnaire_setting.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolder{
        TextView tv_questionnaire_name;
        TextView tv_questionnaire_duration;
        TextView tv_questionnaire_count;
        ImageView iv_questionnaire_setting;

    }
}
