/*
 * Binds each WeekList entry to one list row showing an employee's avatar, name, latest sign date
 * and a seven-cell Monday-to-Sunday strip. getView inflates a row once, or reuses one through the
 * Holder cache kept on the view's tag, and clears all seven day cells on reuse. It then walks the
 * entry's date records, turns each record's day string into a weekday label with CalendarUtil, and
 * lights the matching cell with that day's sign count. The list is held by reference and read on
 * every call, so its contents decide what each row shows.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.field_attendance.bean.WeekList;

import java.util.ArrayList;

// 指定员工周内考勤记录 适配器
public class CheckSignsByWeekAdapter extends BaseAdapter {

    /**
     * Backing rows, one per employee; may be null, which getCount treats as an empty list.
     */
    private ArrayList<WeekList> mWeekList;
    private Context mContext;
    /**
     * Turns each record's day string into a weekday label, which getView compares against 周一 to 周六
     * to pick a cell.
     */
    private CalendarUtil mCalendarUtil;

    public CheckSignsByWeekAdapter(ArrayList<WeekList> mWeekList, Context mContext) {
        super();
        this.mContext = mContext;
        this.mWeekList = mWeekList;
        mCalendarUtil = new CalendarUtil();
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller has to
     * trigger a redraw for the new list to appear.
     */
    public void setList(ArrayList<WeekList> mWeekList) {
        this.mWeekList = mWeekList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so the list view asks for no positions
        // at all.
        return mWeekList != null && mWeekList.size() > 0 ? mWeekList.size() : 0;
    }

    @Override
    public WeekList getItem(int position) {
        // No bounds or null check; positions come from the list view and stay within 0 to
        // getCount() - 1.
        return mWeekList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // First use of this row: inflate the layout once and store the looked-up views in a Holder
        // on the view's tag, so later rebinding skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_data_query, null);
            holder.head = (ImageView) convertView.findViewById(R.id.id_iv_field_check_sign_by_week_head);
            holder.name = (TextView) convertView.findViewById(R.id.id_iv_field_check_sign_by_week_name);
            holder.name.setTag(getItem(position).getRealName());
            holder.time = (TextView) convertView.findViewById(R.id.id_iv_field_check_sign_by_week_date);

            holder.mon = (TextView) convertView.findViewById(R.id.tv_mon_num);
            holder.tues = (TextView) convertView.findViewById(R.id.tv_tues_num);
            holder.wed = (TextView) convertView.findViewById(R.id.tv_wed_num);
            holder.thur = (TextView) convertView.findViewById(R.id.tv_thur_num);
            holder.fri = (TextView) convertView.findViewById(R.id.tv_fri_num);
            holder.sat = (TextView) convertView.findViewById(R.id.tv_sat_num);
            holder.sun = (TextView) convertView.findViewById(R.id.tv_sun_num);

            holder.ll_mon = (LinearLayout) convertView.findViewById(R.id.ll_mon_num);
            holder.ll_tues = (LinearLayout) convertView.findViewById(R.id.ll_tues_num);
            holder.ll_wed = (LinearLayout) convertView.findViewById(R.id.ll_wed_num);
            holder.ll_thur = (LinearLayout) convertView.findViewById(R.id.ll_thur_num);
            holder.ll_fri = (LinearLayout) convertView.findViewById(R.id.ll_fri_num);
            holder.ll_sat = (LinearLayout) convertView.findViewById(R.id.ll_sat_num);
            holder.ll_sun = (LinearLayout) convertView.findViewById(R.id.ll_sun_num);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous employee's week, so every day cell goes back
            // to the off background with empty text before this row's records light any of them;
            // without this, days signed by an earlier employee would stay lit.
            holder = (Holder) convertView.getTag();

            holder.ll_mon.setBackgroundResource(R.drawable.icon_data_off);
            holder.mon.setText("");
            holder.ll_tues.setBackgroundResource(R.drawable.icon_data_off);
            holder.tues.setText("");
            holder.ll_wed.setBackgroundResource(R.drawable.icon_data_off);
            holder.wed.setText("");
            holder.ll_thur.setBackgroundResource(R.drawable.icon_data_off);
            holder.thur.setText("");
            holder.ll_fri.setBackgroundResource(R.drawable.icon_data_off);
            holder.fri.setText("");
            holder.ll_sat.setBackgroundResource(R.drawable.icon_data_off);
            holder.sat.setText("");
            holder.ll_sun.setBackgroundResource(R.drawable.icon_data_off);
            holder.sun.setText("");
        }

        // When the date list is empty, all the binding below is skipped and only the reset above
        // applies.
        int size = getItem(position).getDate().size();
        if (size > 0) {
            String name = getItem(position).getRealName();
            // The shown date comes from the last record and the avatar from the first, so the
            // list's order decides what appears; records for Monday then Wednesday show
            // Wednesday's day.
            String lastSginDate = getItem(position).getDate().get(size - 1).getDay();

            String head = getItem(position).getDate().get(0).getHead();
            holder.name.setText(name);
            holder.time.setText(lastSginDate);
            // The record's head path is appended to the server base URL before loading.
            Utils.displayImage(holder.head, "http://oa.example/oa" + head);

            // Each record lights one weekday cell; if two records fall on the same weekday they
            // write the same cell, and the later one's count is what stays.
            for (int i = 0; i < getItem(position).getDate().size(); i++) {
                String date = getItem(position).getDate().get(i).getDay();
                String dayOfWeek = mCalendarUtil.getWeekByDate(date);
                String number = getItem(position).getDate().get(i).getNumber();
                // Counts longer than one character collapse to "+": "7" stays "7", while "12"
                // becomes "+".
                if (number.length() > 1) {
                    number = "+";
                }
                if (dayOfWeek.equals("周一")) {
                    holder.ll_mon.setBackgroundResource(R.drawable.icon_data_on);
                    holder.mon.setText(number);
                } else if (dayOfWeek.equals("周二")) {
                    holder.ll_tues.setBackgroundResource(R.drawable.icon_data_on);
                    holder.tues.setText(number);
                } else if (dayOfWeek.equals("周三")) {
                    holder.ll_wed.setBackgroundResource(R.drawable.icon_data_on);
                    holder.wed.setText(number);
                } else if (dayOfWeek.equals("周四")) {
                    holder.ll_thur.setBackgroundResource(R.drawable.icon_data_on);
                    holder.thur.setText(number);
                } else if (dayOfWeek.equals("周五")) {
                    holder.ll_fri.setBackgroundResource(R.drawable.icon_data_on);
                    holder.fri.setText(number);
                } else if (dayOfWeek.equals("周六")) {
                    holder.ll_sat.setBackgroundResource(R.drawable.icon_data_on);
                    holder.sat.setText(number);
                } else {
                    // Any label other than the six matched above, not only Sunday's, lands in the
                    // Sunday cell.
                    holder.ll_sun.setBackgroundResource(R.drawable.icon_data_on);
                    holder.sun.setText(number);
                }
            }

        }

        return convertView;
    }

    /**
     * View cache kept on each row's tag: the header views plus, for each weekday, a count TextView
     * and the LinearLayout whose background shows whether that day has a sign record.
     */
    class Holder {
        ImageView head;
        TextView name;
        TextView time;
        TextView mon;
        TextView tues;
        TextView wed;
        TextView thur;
        TextView fri;
        TextView sat;
        TextView sun;
        LinearLayout ll_mon;
        LinearLayout ll_tues;
        LinearLayout ll_wed;
        LinearLayout ll_thur;
        LinearLayout ll_fri;
        LinearLayout ll_sat;
        LinearLayout ll_sun;
    }
}
