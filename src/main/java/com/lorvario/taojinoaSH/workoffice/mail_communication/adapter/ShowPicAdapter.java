/*
 * Shows a list of picture strings as image rows in a list or grid view, one row per string.
 * getView inflates a row only when none is recycled and keeps its ImageView in a holder on the
 * row's tag, so rebinding skips the view lookup.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.List;

public class ShowPicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so later changes to this list appear once the view reloads.
     */
    private List<String> pics;

    public ShowPicAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public String getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder_Group_Item holder = null;
        // A recycled row already has its holder on the tag. Only a fresh row needs inflating and a
        // lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_brand_img, null);
            holder = new ViewHolder_Group_Item();
            holder.img_file = ((ImageView) view
                    .findViewById(R.id.img_file));
            view.setTag(holder);
        } else {
            holder = (ViewHolder_Group_Item) view.getTag();
        }
        // The image is set on every bind because a recycled row still shows the previous
        // position's picture.
        Utils.displayImage(holder.img_file, getItem(position));
        return view;
    }

    class ViewHolder_Group_Item {
        ImageView img_file;
    }
}
