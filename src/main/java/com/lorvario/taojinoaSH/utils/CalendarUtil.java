/*
 * Formats dates as yyyy-MM-dd and computes week boundaries relative to today, with weeks starting
 * on Monday. Every week method goes through getMonday, which moves today back to its Monday and
 * then by whole weeks; a Sunday is that Monday plus six days. Input that cannot be parsed falls
 * back to today instead of throwing.
 */
package com.lorvario.taojinoaSH.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历处理：日期格式统一为 yyyy-MM-dd，一周从周一开始
 */
public class CalendarUtil {

	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	/** 字符串转日期，解析失败时返回今天 */
	private Date parse(String date) {
		try {
			return mFormat.parse(date);
		} catch (Exception e) {
			// So a bad string makes getWeekByDate give today's weekday and makes afterDate count
			// from today.
			return new Date();
		}
	}

	/**
	 * 本周一（以今天为准，周日算作本周最后一天）加上 weeks 周
	 */
	private Calendar getMonday(int weeks) {
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// 周日为1，要退回6天；其余退回(dayOfWeek-2)天
		int minus = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
		// The current time of day is kept, but results are formatted as yyyy-MM-dd, so only the
		// date matters.
		cal.add(Calendar.DATE, -minus + weeks * 7);
		return cal;
	}

	/** 获取星期，如"周一" */
	public String getWeekByDate(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(date));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKS, which also starts
		// with Sunday.
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** date 之后 day 天的日期 */
	public String afterDate(String date, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(date));
		// Calendar.add rolls over month and year, so adding 1 to the last day of a month gives the
		// 1st of the next month.
		cal.add(Calendar.DATE, day);
		return mFormat.format(cal.getTime());
	}

	/** 两个日期拼成显示用的区间，如 2016.05.02-2016.05.08 */
	public String weekDateFormat(String start, String end) {
		// A plain string replace with no validation of either argument.
		return start.replace("-", ".") + "-" + end.replace("-", ".");
	}

	/** 本周周一 */
	public String getMondayOFWeek() {
		return mFormat.format(getMonday(0).getTime());
	}

	/** 本周周日 */
	public String getCurrentWeekday() {
		Calendar cal = getMonday(0);
		cal.add(Calendar.DATE, 6);
		return mFormat.format(cal.getTime());
	}

	/** 相对本周偏移 weeks 周（负数为之前）的周一 */
	public String getPreviousWeekday(int weeks) {
		return mFormat.format(getMonday(weeks).getTime());
	}

	/** 相对本周偏移 weeks 周（负数为之前）的周日 */
	public String getPreviousWeekSunday(int weeks) {
		Calendar cal = getMonday(weeks);
		cal.add(Calendar.DATE, 6);
		return mFormat.format(cal.getTime());
	}

	/** 相对本周偏移 weeks 周的周一 */
	public String getNextMonday(int weeks) {
		// Delegates to getPreviousWeekday; a positive weeks value moves forward, so 1 gives next
		// Monday.
		return getPreviousWeekday(weeks);
	}

	/** 相对本周偏移 weeks 周的周日 */
	public String getNextSunday(int weeks) {
		// Delegates to getPreviousWeekSunday; a positive weeks value moves forward.
		return getPreviousWeekSunday(weeks);
	}

	/** 今天 yyyy-MM-dd */
	public String getCurrentDate() {
		return mFormat.format(new Date());
	}

	/** 相对本月偏移 offset 个月的月份 yyyy-MM */
	public String getCurrentDate2(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, offset);
		// Calendar handles the year change, so offset -1 in January gives December of the previous
		// year.
		return new SimpleDateFormat("yyyy-MM").format(cal.getTime());
	}

	/**
	 * 列表显示用的时间：今天显示"今天 HH:mm"，昨天显示"昨天 HH:mm"，其余显示日期
	 */
	public String DisPlayDate(String date) {
		// Null or text shorter than a date is returned unchanged.
		if (date == null || date.length() < 10) {
			return date;
		}
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			try {
				// This second pattern accepts times without seconds.
				d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
			} catch (ParseException e1) {
				// If neither pattern parses, the first ten characters are returned as they are.
				return date.substring(0, 10);
			}
		}
		String day = mFormat.format(d);
		String time = new SimpleDateFormat("HH:mm").format(d);
		if (day.equals(getCurrentDate())) {
			return "今天 " + time;
		}
		// Any date other than today or yesterday, including a future one, shows only the date.
		if (day.equals(afterDate(getCurrentDate(), -1))) {
			return "昨天 " + time;
		}
		return day;
	}
}
