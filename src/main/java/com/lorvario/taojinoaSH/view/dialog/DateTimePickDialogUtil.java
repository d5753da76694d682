/*
 * Shows a date picker, a time picker or both in an AlertDialog, and writes the chosen value into
 * the caller's TextView and into ICallApplication.SETTIME. dateTimePicKDialog picks the mode from
 * the two flags, hides the unused picker and chooses a matching SimpleDateFormat. It then calls
 * init, which seeds both pickers from initDateTime through getCalendarByInintData, or from the
 * current clock when that text is empty. While the dialog is open, onDateChanged and onTimeChanged
 * reformat the picker values into the title, and the positive button formats them once more for
 * the result.
 */
package com.lorvario.taojinoaSH.view.dialog;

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
 * 包含日期和时间的 DatePicker和TimePicker 
 */

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,  
        TimePicker.OnTimeChangedListener {  
  
    private DatePicker datePicker;  
    private TimePicker timePicker;  
    private AlertDialog ad;  
    private String initDateTime;
    /**
     * Set by dateTimePicKDialog to "yyyy-MM-dd", "HH:mm" or "yyyy-MM-dd HH:mm" by mode; the change
     * callbacks and the positive button format with it, so only the fields of the visible pickers
     * appear.
     */
    SimpleDateFormat mSimpleDateFormat;
    private BaseActivity activity;
    private String dateTime;
    /**
     * Both flags default to true. Date-only mode needs hasDatePicker true and hasTime false,
     * time-only mode needs the reverse, and any other combination, including both false, shows
     * both pickers.
     */
    private boolean hasDatePicker = true;
    private boolean hasTime = true;
  
    /** 
     * 日期时间弹出选择框构造函数 
     *  
     * @param activity 
     *            ：调用的父activity 
     * @param initDateTime 
     *            初始日期时间值，作为弹出窗口的标题和日期时间初始值 
     */  
    public DateTimePickDialogUtil(BaseActivity activity, String initDateTime) {
        this.activity = activity;  
        this.initDateTime = initDateTime;
        this.dateTime = initDateTime;
    } 
    
    /**
     * 日期时间弹出选择框构造函数
     * @param activity
     * @param initDateTime
     * @param hasDatePicker 是否包含日期选择器
     * @param hasTime	是否包含时间选择器
     */
    public DateTimePickDialogUtil(BaseActivity activity, String initDateTime, boolean hasDatePicker, boolean hasTime) {
    	this.activity = activity;  
        this.initDateTime = initDateTime;
        this.dateTime = initDateTime;
        this.hasDatePicker = hasDatePicker;
        this.hasTime = hasTime;
    }

    /**
     * Seeds the pickers and sets initDateTime and dateTime to the same text, which becomes the
     * dialog title. With no initial text it builds one from the current clock and zero-pads each
     * field: minute 5 gives "05", and Calendar month 2 gives "03-" because Calendar months are
     * zero-based. The month piece carries its own trailing dash.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {  
  
        Calendar calendar = Calendar.getInstance();
        
        if (initDateTime == null || "".equals(initDateTime)) {  
        	String month = (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "-";
        	String day = "";
    		if(calendar.get(Calendar.DAY_OF_MONTH) < 10){
    			day = "0" + calendar.get(Calendar.DAY_OF_MONTH); 
        	}else{
        		day = (calendar.get(Calendar.DAY_OF_MONTH)) + ""; 
        	}
    		
    		String hour = "";
    		if(calendar.get(Calendar.HOUR_OF_DAY) < 10){
    			hour = "0" + calendar.get(Calendar.HOUR_OF_DAY); 
        	}else{
        		hour = (calendar.get(Calendar.HOUR_OF_DAY)) + ""; 
        	}
    		
    		String minute = "";
    		if(calendar.get(Calendar.MINUTE) < 10){
    			minute = "0" + calendar.get(Calendar.MINUTE); 
        	}else{
        		minute = (calendar.get(Calendar.MINUTE)) + ""; 
        	}
    		
            if (hasDatePicker && !hasTime) {
            	initDateTime =calendar.get(Calendar.YEAR) + "-" + month + day;
			}else if (!hasDatePicker && hasTime) {
				initDateTime =  hour+ ":" + minute;
			}else {
				initDateTime =calendar.get(Calendar.YEAR) + "-" + month + day + " " + hour + ":" + minute;  
			}
        } else {  
            // 解析初始日期时间字符串
            calendar = this.getCalendarByInintData(initDateTime);  
  
        }
        this.dateTime = initDateTime;
        // Registers this object as the date listener; the time listener is attached later in
        // dateTimePicKDialog.
        datePicker.init(calendar.get(Calendar.YEAR),  
                calendar.get(Calendar.MONTH),  
                calendar.get(Calendar.DAY_OF_MONTH), this);  

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));  
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));  
    }  
  
    /**
     * Inflates the layout, applies the mode, seeds the pickers, then returns the dialog already
     * shown, with initDateTime as its first title.
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate) {  
        LinearLayout dateTimeLayout = (LinearLayout) activity  
                .getLayoutInflater().inflate(R.layout.common_datetime, null);  
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);  
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);  
        
      //设置24小时制  
        timePicker.setIs24HourView(true);
        if (hasDatePicker && !hasTime) {
        	datePicker.setVisibility(View.VISIBLE);
    		timePicker.setVisibility(View.GONE);
    		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}else if (!hasDatePicker && hasTime) {
			datePicker.setVisibility(View.GONE);
    		timePicker.setVisibility(View.VISIBLE);
    		mSimpleDateFormat = new SimpleDateFormat("HH:mm");
		}else {
			datePicker.setVisibility(View.VISIBLE);
    		timePicker.setVisibility(View.VISIBLE);
    		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		}
        
        init(datePicker, timePicker);
        // ad is assigned only when show() returns, and both change callbacks call ad.setTitle.
        ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout).setPositiveButton("设定",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	
                    	// Clearing focus makes the pickers take in a value still being edited
                    	// before their values are read.
                    	datePicker.clearFocus();
                    	timePicker.clearFocus();
                    	// The arguments are ignored; the call only refreshes the title from the
                    	// current picker values.
                    	onDateChanged(null, 0, 0,0);
                        Calendar calendar = Calendar.getInstance();
                    	calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    	// Fields missing from the chosen pattern are dropped, so in time-only mode
                    	// the hidden date picker's date does not appear in the result.
                    	dateTime = mSimpleDateFormat.format(calendar.getTime());
                    	
                        inputDate.setText(dateTime);
                        ICallApplication.SETTIME = dateTime;
                    }
                })  
                .setNegativeButton("取消",  
                        new DialogInterface.OnClickListener() {  
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {  
                            }  
                        }).show();  
  
        /** 
         * 监听时间改变事件 
         */  
        
        timePicker.setOnTimeChangedListener(this);  
        return ad;  
    }  
  
    /**
     * Splits a "yyyy-MM-dd HH:mm"-shaped string by fixed positions, and reads each field only when
     * the string is long enough to reach it; shorter strings keep the built-in defaults for the
     * remaining fields. A date-only text of length 10 leaves hour and minute at "00". A
     * non-numeric field makes Integer.valueOf throw NumberFormatException.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();  
  
        // 将初始日期时间 yyyy-MM-dd HH:mm 拆分成年 月 日 时 分
        String init = initDateTime;
        
        String init_year = "2016", init_month = "06", init_day = "01",init_hour = "00", init_minute = "00";
        // In time-only mode a bare "HH:mm" such as "09:30" gets the default date put in front,
        // giving a 16-character string with the hour at positions 11–12 and the minute at 14–15.
        if (!hasDatePicker && hasTime && init.indexOf('-') < 0) {
        	init = init_year + "-" + init_month + "-" + init_day + " " + init;
        }
        
        if(init.length()>3){
        	init_year = init.substring(0, 4);
		}
        
        if(init.length()>6){
        	init_month = init.substring(5, 7);
		}
        
        if(init.length()>9){
        	init_day = init.substring(8, 10);
		}
        
        if(init.length()>12){
        	init_hour = init.substring(11, 13);
		}
        
        if(init.length()>15){
        	init_minute = init.substring(14, 16);
		}
       
        int currentYear = Integer.valueOf(init_year.trim()).intValue();  
        // Calendar months are zero-based, so "07" becomes 6.
        int currentMonth = Integer.valueOf(init_month.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(init_day.trim()).intValue();  
        int currentHour = Integer.valueOf(init_hour.trim()).intValue();  
        int currentMinute = Integer.valueOf(init_minute.trim()).intValue();  
  
        // Seconds and milliseconds keep the values they had from getInstance.
        calendar.set(currentYear, currentMonth, currentDay, currentHour,  
                currentMinute);  
  
        return calendar;  
    }  
  
    @Override  
    public void onDateChanged(DatePicker view, int year, int monthOfYear,  
            int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
    	calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    	dateTime = mSimpleDateFormat.format(calendar.getTime());
        ad.setTitle(dateTime); 
        
    }  
  
    @Override  
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {  
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    	dateTime = mSimpleDateFormat.format(calendar.getTime());
        ad.setTitle(dateTime);  
    }  
}
