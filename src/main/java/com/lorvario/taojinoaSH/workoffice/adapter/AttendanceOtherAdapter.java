/*
 * Binds a list of AttendanceInfo records into ListView rows. Each row shows the weekday and HH:mm
 * of the check-in, the IP, and the HH:mm of the check-out, plus a late marker and a leave-early
 * marker. getView reuses recycled rows through the Holder tag and passes each raw "yyyy-MM-dd
 * HH:mm:ss" string through formatTime, formatWeek, beforeWork and afterWork. The two marker checks
 * build their threshold on the record's own date via getFormatDate and compare epoch milliseconds,
 * so the markers do not depend on today's date. Unparseable strings are logged, and the row then
 * falls back to the raw text or to no marker.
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

public class AttendanceOtherAdapter extends BaseAdapter{

	
	private Context mContext;
	private List<AttendanceInfo> mList;
	public AttendanceOtherAdapter(Context mContext, List<AttendanceInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}
	/**
	 * Replaces the backing list and redraws. The adapter holds the caller's list reference, so
	 * later changes to that list show on the next notifyDataSetChanged.
	 */
	public void setList(List<AttendanceInfo> mList){
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflated with a null parent, so the inflater applies no parent layout params to the
			// row's root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_today_list_item, null);
			Holder mHolder = new Holder();
			mHolder.tv_attendance_today_username = (TextView) convertView.findViewById(R.id.tv_attendance_today_username);
			mHolder.tv_attendance_today_work_time = (TextView) convertView.findViewById(R.id.tv_attendance_today_work_time);
			mHolder.tv_attendance_today_work_late = (TextView) convertView.findViewById(R.id.tv_attendance_today_work_late);
			mHolder.tv_attendance_today_ip = (TextView) convertView.findViewById(R.id.tv_attendance_today_ip);
			mHolder.tv_attendance_today_out_work_time = (TextView) convertView.findViewById(R.id.tv_attendance_today_out_work_time);
			mHolder.tv_attendance_today_work_leave_early = (TextView) convertView.findViewById(R.id.tv_attendance_today_work_leave_early);
			convertView.setTag(mHolder);
		}
		// Read back for both new and recycled rows. Every field below is set on each pass, because
		// a recycled row still shows its previous record.
		Holder mHolder = (Holder) convertView.getTag();
		AttendanceInfo bean = mList.get(position);
		
		// The username field receives the check-in weekday. For example, a Monday timestamp in a
		// Chinese locale formats as 星期一 and is shown as 周一.
		mHolder.tv_attendance_today_username.setText(formatWeek(bean.getAttendance_work_time()));
		// The late flag is only shown when a check-in time exists.
		if (!TextUtils.isEmpty(bean.getAttendance_work_time())) {
			mHolder.tv_attendance_today_work_time.setText(formatTime(bean.getAttendance_work_time()) + "签到");
			// beforeWork is true for a check-in after 09:00:59. For example, 09:01:00 shows the
			// late marker and 09:00:59 does not.
			if (beforeWork(bean.getAttendance_work_time())) {
				mHolder.tv_attendance_today_work_late.setVisibility(View.VISIBLE);
			}else{
				mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
			}
		}else{
			mHolder.tv_attendance_today_work_time.setText("");
			mHolder.tv_attendance_today_work_late.setVisibility(View.GONE);
		}
		mHolder.tv_attendance_today_ip.setText("ip:"+bean.getAttendance_ip());
		if (!TextUtils.isEmpty(bean.getAttenance_out_time())) {
			mHolder.tv_attendance_today_out_work_time.setText(formatTime(bean.getAttenance_out_time()) + "签退");
			// afterWork is true for a check-out before 17:30:00. For example, 17:29:59 shows the
			// leave-early marker and 17:30:00 does not.
			if (afterWork(bean.getAttenance_out_time())) {
				mHolder.tv_attendance_today_work_leave_early.setVisibility(View.VISIBLE);
			}else{
				mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
			}
		}else{
			mHolder.tv_attendance_today_out_work_time.setText("");
			mHolder.tv_attendance_today_work_leave_early.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	
	//时间格式
	private String formatTime(String mTime) {
		// Reduces a full timestamp to hours and minutes, e.g. a time of 12:34:56 becomes 12:34. On
		// a parse error the original string is returned unchanged.
		try {
			SimpleDateFormat sdf_long = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = sdf_long.parse(mTime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			mTime = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mTime;
	}

	// 时间格式
	private String formatWeek(String mTime) {
		// EEEE yields the full weekday name in the default locale. The replace only changes names
		// that contain 星期.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf_week = new SimpleDateFormat("EEEE");
			Date date = sdf.parse(mTime);
			mTime = sdf_week.format(date).replace("星期", "周");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mTime;
	}
	
	/**
	 * Caches the row's TextViews so that findViewById runs only when a row is first inflated.
	 */
	class Holder{
		TextView tv_attendance_today_username;
		TextView tv_attendance_today_work_time;//签到时间
		TextView tv_attendance_today_work_late;//上班迟到
		TextView tv_attendance_today_ip;//ip
		TextView tv_attendance_today_out_work_time;//签退时间
		TextView tv_attendance_today_work_leave_early;//签退早退
	}
	
	
	/**
	 * parse matches only the leading yyyy-MM-dd and ignores the time that follows. Formatting the
	 * result back yields the bare date. On failure the input is returned as is.
	 */
	private String getFormatDate(String date) {
		String strDate = "";
		try {
			SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = sdf_old.parse(date);

			SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd");
			strDate = sdf_new.format(mDate);
		} catch (ParseException e) { 
			e.printStackTrace();
			strDate = date;
		}
		return strDate;
	}

	
	private boolean beforeWork(String mTime) {
		boolean b = false;
		try {
			String formatDate = getFormatDate(mTime);
			// The threshold is 09:00:59 on the check-in's own date, so each record is judged
			// against its own day.
			String beforeTime = formatDate + " 09:00:59";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date before_time = sdf.parse(beforeTime);
			Date current_time = sdf.parse(mTime);
			// Only strictly later times count; a check-in equal to the threshold returns false.
			if (current_time.getTime() > before_time.getTime()) {
				b = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}


	private String getCurrentDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		c1.setTime(new Date());
		String currentDate = sdf.format(c1.getTime());
		return currentDate;
	}
	
	/**
	 * Mirrors beforeWork with a 17:30:00 threshold on the check-out's own date. Returns true only
	 * when the check-out is strictly earlier, and false on any parse error.
	 */
	private boolean afterWork(String mTime) {
		boolean b = false;
		try {
			String formatDate = getFormatDate(mTime);
			String afterTime = formatDate + " 17:30:00";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date after_time = sdf.parse(afterTime);
			Date current_time = sdf.parse(mTime);
			if (after_time.getTime() > current_time.getTime()) {
				b = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}

}
