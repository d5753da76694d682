/*
 * Shows today's attendance rows. Each AttendanceInfo becomes one row with the user name, check-in
 * time and late marker, check-in ip, check-out time, early-leave marker and check-out ip. getView
 * reuses convertView and keeps a Holder in its tag, so every branch sets each marker's visibility
 * and each time text explicitly. This stops a recycled row from showing a stale value. The private
 * helpers parse "yyyy-MM-dd HH:mm:ss" strings; beforeWork and afterWork compare one against fixed
 * cut-offs on the current date, which getCurrentDate builds.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
	private Context mContext;
	private List<AttendanceInfo> mList;
	public AttendanceAdapter(Context mContext,List<AttendanceInfo> mList) {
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
		Holder mHolder;
		// Inflation and view lookup happen only for new rows; a recycled row gets its Holder back
		// from the tag set when it was first built.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.attendance_today_list_item, null);
			mHolder=new Holder();
			mHolder.tv_attendance_today_username=(TextView)convertView.findViewById(R.id.tv_attendance_today_username);
			mHolder.tv_attendance_today_work_time=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_time);
			mHolder.tv_attendance_today_work_late=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_late);
			mHolder.tv_attendance_today_ip=(TextView)convertView.findViewById(R.id.tv_attendance_today_ip);
			mHolder.tv_attendance_off_ip=(TextView)convertView.findViewById(R.id.tv_attendance_off_ip);
			mHolder.tv_attendance_today_out_work_time=(TextView)convertView.findViewById(R.id.tv_attendance_today_out_work_time);
			mHolder.tv_attendance_today_work_leave_early=(TextView)convertView.findViewById(R.id.tv_attendance_today_work_leave_early);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		AttendanceInfo bean=mList.get(position);
		mHolder.tv_attendance_today_username.setText(bean.getAttendance_user());

		// An empty or null check-in time clears the text and hides the late marker, so a recycled
		// row keeps no earlier person's values.
		if(!TextUtils.isEmpty(bean.getAttendance_work_time())){
			mHolder.tv_attendance_today_work_time.setText(bean.getAttendance_work_time()+"签到");
			// Type "2" never shows the late marker; otherwise only isLated "1" shows it. Both
			// getters must be non-null, since equals is called on them.
			if(!bean.getAttenance_type().equals( "2")){
				if(bean.getAttenance_isLated().equals("1")){
					mHolder.tv_attendance_today_work_late.setVisibility(View.VISIBLE);
				}else {
					mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
				}
			}else {
				mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
			}
		}else {
			mHolder.tv_attendance_today_work_time.setText("");
			mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
		}
		mHolder.tv_attendance_today_ip.setText("ip:"+bean.getAttendance_ip());
		

		// Check-out time must be non-null; exactly "未打卡" shows that text and hides both the
		// check-out ip and the early-leave marker.
		if(!mList.get(position).getAttenance_out_time().equals("未打卡")){//已经打卡
			mHolder.tv_attendance_today_out_work_time.setText(mList.get(position).getAttenance_out_time()+"签退");
			mHolder.tv_attendance_off_ip.setVisibility(View.VISIBLE);
			mHolder.tv_attendance_off_ip.setText("ip:"+bean.getAttendance_off_ip());
			//已经打卡早退
			if(!mList.get(position).getAttenance_type().equals( "2")){
				// Only "1" shows the early-leave marker, and rows of type "2" hide it.
				if(!mList.get(position).getAttenance_isLeavedEarly().equals("1")){
					mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
				}else {
					mHolder.tv_attendance_today_work_leave_early.setVisibility(View.VISIBLE);
				}
			}else {
				mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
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
	 * Reduces a full timestamp to "HH:mm", so "... 08:05:30" becomes "08:05"; if parsing fails,
	 * the input is returned unchanged.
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

    /**
     * Returns true only when currentTime is strictly later than 09:00:59 on the device's current
     * date: 09:01:00 gives true and 09:00:59 gives false. A timestamp from another day is still
     * compared with today's cut-off, and a parse failure returns false.
     */
    private boolean beforeWork(String currentTime) // 09:00:59
    {
        boolean isLaterThanBeforeTime = false;
        try {
        	String beforeTime=getCurrentDate()+" 09:00:59";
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
     * Builds the current date as "yyyy-MM-dd" from the device clock in the default time zone; both
     * cut-off helpers prefix their fixed times with it.
     */
    private String getCurrentDate() {
      	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      	Calendar c1 = Calendar.getInstance();
      	c1.setTime(new Date());
      	String currentdate=sdf.format(c1.getTime());
      	return currentdate;
      }

    /**
     * Returns true only when currentTime is strictly earlier than 17:30:00 on the device's current
     * date, so exactly 17:30:00 gives false. A parse failure also returns false.
     */
    private boolean afterWork(String currentTime) // 17:30:00
    {
        boolean isEarlyThanAfterTime = false;
        try {
        	String afterTime=getCurrentDate()+" 17:30:00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date after_time = sdf.parse(afterTime);
            Date current_time = sdf.parse(currentTime);
            if (after_time.getTime() > current_time.getTime()) isEarlyThanAfterTime = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isEarlyThanAfterTime;
    }

}
