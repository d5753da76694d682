/*
 * Shows an AlertDialog with a DatePicker that starts at a yyyy-MM-dd string or today, and returns
 * the chosen day in the same format. dateTimePicKDialog inflates the picker, creates the formatter
 * and runs init to set the start day and register this object as listener. It then shows the
 * dialog, whose title follows the picked day. The positive button writes the result to the given
 * TextView and to ICallApplication.SETTIME. The listener methods read the picker, formatter and
 * dialog fields, so they rely on dateTimePicKDialog having run first.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择年、月、日的Dialog
 * 
 */

public class DatePickDialogUtil  implements  DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
    private DatePicker datePicker;
    private AlertDialog ad;
    private String dateTime;
    private String initDateTime;
    private BaseActivity activity;
    /**
     * When false, the picker is not made visible here, and init leaves an empty initDateTime unset
     * instead of filling in today.
     */
    private boolean hasDatePicker = true;
    SimpleDateFormat  mSimpleDateFormat ; 
    
    public DatePickDialogUtil(BaseActivity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.dateTime = initDateTime;
    }
    
	public DatePickDialogUtil(BaseActivity activity, String initDateTime,
			boolean hasDatePicker) {
		super();
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.dateTime = initDateTime;
		this.hasDatePicker = hasDatePicker;
	}

	/**
	 * A non-empty initDateTime is parsed. Otherwise the current day is kept and, with
	 * hasDatePicker, formatted into initDateTime so it can serve as the dialog title.
	 */
	public void init(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        if (!(null == initDateTime || "".equals(initDateTime))) {
            calendar = getCalendarByInintData(initDateTime);
        } else {
        	// The month index is 0-based, so one is added before padding; e.g. index 2 and day 5
        	// give "03-" and "05".
        	String month = ((calendar.get(Calendar.MONTH) + 1 ) < 10 ? "0"
					+ (calendar.get(Calendar.MONTH) + 1) : (calendar
					.get(Calendar.MONTH) + 1)) + "-";
			String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
					+ calendar.get(Calendar.DAY_OF_MONTH) : "" + calendar.get(Calendar.DAY_OF_MONTH);
			if(this.hasDatePicker){
	            initDateTime = calendar.get(Calendar.YEAR) + "-" + month + day;
			}            
        }
        dateTime = initDateTime;

        // Passing this registers onDateChanged, so each later change by the user updates dateTime
        // and the title.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
    }
    
	@SuppressLint("SimpleDateFormat")
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
    	LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pick_data, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        if(this.hasDatePicker){
        	datePicker.setVisibility(View.VISIBLE);
        }
        // mSimpleDateFormat is only set here, whatever hasDatePicker is: the formatting in
        // onDateChanged, onTimeChanged and the positive button needs it.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        
        init(datePicker);

        ad = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设定", new DialogInterface.OnClickListener() {
                	
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    		datePicker.clearFocus();
						// Called with placeholder arguments; onDateChanged ignores them and reads
						// the picker directly.
						onDateChanged(null, 0, 0, 0);
                    	  Calendar calendar = Calendar.getInstance();
                    	  // Calendar.set changes only year, month and day and keeps the current
                    	  // time of day, which the yyyy-MM-dd pattern drops.
                    	  calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                    	/*获取java.util.Date对象*/
                    	  dateTime = mSimpleDateFormat.format(calendar.getTime());
                		  inputDate.setText(dateTime);
                		  ICallApplication.SETTIME = dateTime;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                	
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
        return ad;
    }
    
    /**
     * Reads fixed positions of a yyyy-MM-dd string, taking each part only when the string is long
     * enough; otherwise its fallback stays. For example, a 7-character input supplies year and
     * month but keeps the default day.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        String date = "2016";
        String date2 = "06";
        String date3 = "01";
        //parse data
        if(initDateTime.length() > 3){
            date = initDateTime.substring(0, 4);
        }
        if(initDateTime.length() > 6){
            date2 = initDateTime.substring(5, 7);
        }
        if(initDateTime.length() > 9){
           date3 = initDateTime.substring(8, 10);
        }
        
        // A non-numeric part makes Integer.valueOf throw NumberFormatException, which leaves init
        // without a result.
        int currentYear = Integer.valueOf(date.trim());
        // One is subtracted because Calendar months start at 0.
        int currentMonth = Integer.valueOf(date2.trim()) - 1;
        int currentDay = Integer.valueOf(date3.trim());

        calendar.set(currentYear, currentMonth, currentDay);
        return calendar;
    }
    
    /**
     * Ignores its arguments and rereads the picker, which is why the positive button can pass null
     * and zeros; ad must already be assigned.
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
        dateTime = mSimpleDateFormat.format(calendar.getTime());
        ad.setTitle(dateTime);
    }

    /**
     * Same as onDateChanged: the time is ignored and only the picker's day reaches the title.
     */
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
        dateTime = mSimpleDateFormat.format(calendar.getTime());
        ad.setTitle(dateTime);
    }
}
