/*
 * Shows one user's own attendance records, one row per day, in the same row layout as the daily
 * list. The first text shows the weekday of the record's date instead of a name. getView reuses
 * convertView with a tagged Holder and clears the check-in text and both markers before deciding
 * them, so recycled rows start blank. The cut-off helpers anchor 09:00:59 and 17:30:00 on the
 * record's own date through getFormatDate, not on the current date.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceMineAdapter extends BaseAdapter {
	private Context mContext;
	private List<AttendanceInfo> mList;
	public AttendanceMineAdapter(Context mContext,List<AttendanceInfo> mList) {
		this.mContext=mContext;
		this.mList=mList;
	}
	public void setList(List<AttendanceInfo> mList){
		this.mList=mList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, which change whenever setList swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A Holder is created and tagged only for a newly inflated row; the line after this block
		// reads the tag for both new and recycled rows.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.attendance_today_list_item, null);
			Holder mHolder=new Holder();
			mHolder.tv_attendance_today_username=(TextView)convertView.findViewById(R.id.tv_attendance_today_username);
			mHolder.tv_attendance_today_work_time=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_time);
			mHolder.tv_attendance_today_work_late=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_late);
			mHolder.tv_attendance_today_ip=(TextView)convertView.findViewById(R.id.tv_attendance_today_ip);
			mHolder.tv_attendance_off_ip=(TextView)convertView.findViewById(R.id.tv_attendance_off_ip);
			mHolder.tv_attendance_today_out_work_time=(TextView)convertView.findViewById(R.id.tv_attendance_today_out_work_time);
			mHolder.tv_attendance_today_work_leave_early=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_leave_early);
			convertView.setTag(mHolder);
		}
		Holder mHolder=(Holder)convertView.getTag();
		AttendanceInfo bean=mList.get(position);
		// show the weekday of the attendance date, e.g. 周一
		mHolder.tv_attendance_today_username.setText(formatWeek(bean.getAttenance_dateTime()));
		

		// These resets matter because the type "2" branch below has no else. Without them, a
		// recycled row could keep a late marker from the item it showed before.
		mHolder.tv_attendance_today_work_time.setText("");
		mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(bean.getAttendance_work_time())){
			mHolder.tv_attendance_today_work_time.setText(bean.getAttendance_work_time()+"签到");
			if(!bean.getAttenance_type().equals( "2")){
				if(bean.getAttenance_isLated().equals("1")){
					mHolder.tv_attendance_today_work_late.setVisibility(View.VISIBLE);
				}else {
					mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
				}
			}
		}
		// The check-in ip is written even when there is no check-in time, showing "ip:" followed
		// by whatever the getter returns.
		mHolder.tv_attendance_today_ip.setText("ip:"+bean.getAttendance_ip());
		

		// Check-out time must be non-null; exactly "未打卡" shows that text and hides the check-out
		// ip and the early-leave marker.
		if(!mList.get(position).getAttenance_out_time().equals("未打卡")){//已经打卡
			mHolder.tv_attendance_today_out_work_time.setText(mList.get(position).getAttenance_out_time()+"签退");
			mHolder.tv_attendance_off_ip.setVisibility(View.VISIBLE);
			mHolder.tv_attendance_off_ip.setText("ip:"+bean.getAttendance_off_ip());
			//已经打卡早退
			mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
			// The hide just above is the result for type "2" rows, since this test has no else
			// branch.
			if(!mList.get(position).getAttenance_type().equals( "2")){
				// Only "1" shows the early-leave marker, and rows of type "2" keep it hidden.
				if(!mList.get(position).getAttenance_isLeavedEarly().equals("1")){
					mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
				}else {
					mHolder.tv_attendance_today_work_leave_early.setVisibility(View.VISIBLE);
				}
			}
		}else{
			mHolder.tv_attendance_today_out_work_time.setText("未打卡");
			mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
			mHolder.tv_attendance_off_ip.setVisibility(View.GONE);
		}
		return convertView;
	}
	class Holder{
		TextView tv_attendance_today_username;
		TextView tv_attendance_today_ip;
		TextView tv_attendance_today_work_time,tv_attendance_today_work_late;
		TextView tv_attendance_today_out_work_time;
		TextView tv_attendance_today_work_leave_early;
		TextView tv_attendance_off_ip;
	}
	/**
	 * Reduces a full timestamp to "HH:mm", such as "... 08:05:30" to "08:05", and returns the
	 * input unchanged if parsing fails.
	 */
	private String formatTime(String mTime){
		SimpleDateFormat sdf_long;
		String format_time=mTime;
		try {
			sdf_long = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf_long.parse(mTime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			format_time=sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format_time;
	}

    private boolean beforeWork(String currentTime) // 09:00:59
    {
        boolean isLaterThanBeforeTime = false;
        try {
        	// getFormatDate keeps only the date part of currentTime, so the cut-off falls on the
        	// record's own day instead of the current one.
        	String beforeTime=getFormatDate(currentTime)+" 09:00:59";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date before_time = sdf.parse(beforeTime);
            Date current_time = sdf.parse(currentTime);
            if (current_time.getTime() > before_time.getTime()) isLaterThanBeforeTime = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLaterThanBeforeTime;
    }
    /**
     * Parsing with "yyyy-MM-dd" reads only the leading date and ignores any time after it, and
     * reformatting pads single-digit months and days with zeros. "D 09:30:00" therefore gives the
     * padded form of D, and input that fails to parse is returned unchanged.
     */
    private String getFormatDate(String yyyy_MM_dd){
    	String formatDate=yyyy_MM_dd;
		try {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Date mDate=sdf.parse(yyyy_MM_dd);
			SimpleDateFormat sdf_new=new SimpleDateFormat("yyyy-MM-dd");
			formatDate=sdf_new.format(mDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
    }

    /**
     * Returns true only when currentTime is strictly before 17:30:00 on its own date. Exactly
     * 17:30:00, or a parse failure, gives false.
     */
    private boolean afterWork(String currentTime) // 17:30:00
    {
        boolean isEarlyThanAfterTime = false;
        try {
        	String afterTime=getFormatDate(currentTime)+" 17:30:00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date after_time = sdf.parse(afterTime);
            Date current_time = sdf.parse(currentTime);
            if (after_time.getTime() > current_time.getTime()) isEarlyThanAfterTime = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isEarlyThanAfterTime;
    }
	/**
	 * "EEEE" gives the full weekday name in the default locale. Replacing "星期" with "周" shortens
	 * only Chinese names, so names in other locales pass through as they are. A date that fails to
	 * parse is returned unchanged.
	 */
	private String formatWeek(String mTime) {
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
	        SimpleDateFormat sdf_week = new SimpleDateFormat("EEEE");
	        Date date = sdf.parse(mTime);
	        mTime=sdf_week.format(date).replace("星期", "周");
        } catch (ParseException e) {
	        e.printStackTrace();
        }
		return mTime;
    }

}
