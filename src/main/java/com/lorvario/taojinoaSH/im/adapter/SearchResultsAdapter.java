/*
 * Feeds a list of FriendsInfor entries to a list view, one row per entry showing a round head
 * picture and the real name. The list given at construction can be swapped with setList, and
 * getView reuses recycled rows through a Holder stored in each row's tag.
 */
package com.lorvario.taojinoaSH.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {
    private Context context;
    private List<FriendsInfor> list;

    public SearchResultsAdapter(Context context, List<FriendsInfor> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list and redraws the view; the list must not be null, since getCount
     * calls size on it.
     */
    public void setList(List<FriendsInfor> list){
        this.list=list;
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
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_friend_list_item, null);
            Holder holder=new Holder();
            holder. img_head=(CircularImage)convertView.findViewById(R.id.img_head);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.person_name=(TextView)convertView.findViewById(R.id.person_name);
            convertView.setTag(holder);
        }
        Holder holder=(Holder)convertView.getTag();
        final FriendsInfor bean=list.get(position);
        // A download path of 10 characters or fewer counts as no picture; clearing the drawable
        // keeps a recycled row from showing the previous entry's head.
        if (bean.getDownloadUrl()!=null && bean.getDownloadUrl().length()>10) {
            Utils.displayImage(holder.img_head, "http://im-server.example/TJsyh" + bean.getDownloadUrl());
        } else {
            holder.img_head.setImageDrawable(null);
        }
        // The second name field is always hidden, so only the real name shows.
        holder.person_name.setVisibility(View.GONE);
        holder.tv_name.setText(bean.getRealName());
        return convertView;
    }
    class Holder{
        CircularImage img_head;//头像
        TextView tv_name,person_name;
    }
}
