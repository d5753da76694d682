/*
 * Draws a month grid by hand on a Canvas and turns taps into date picks. calculateDate fills the
 * 42 cells of dates with yyyyMMdd integers, beginning at the Sunday on or before the first of the
 * shown month, and records which cells belong to that month. onDraw and onTouch work out cell size
 * from the current width and height in the same way, so a tap maps to the cell drawn under it. A
 * tap goes through onCellClick, which updates the selection fields, redraws and reports start, end
 * and tapped date to the listener. The month-changing methods move calendar and must recompute
 * dates before redrawing.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历控件：一屏显示一个月（星期标题 + 6 行 7 列日期），点击日期选中。
 * 单选时点击回调 downDate；多选（selectMore）时第一次点击为开始日期，第二次点击为结束日期。
 * 年月以 "年-月" 的形式返回（月从 1 开始），调用者用 split("-") 拆分。
 */
public class CalendarView extends View implements View.OnTouchListener {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	private Calendar calendar;			// 当前显示的月份（1 号）
	private Date today;					// 今天
	private Date downDate;				// 按下的日期
	private Date selectedStartDate;		// 选中的开始日期
	private Date selectedEndDate;		// 选中的结束日期
	private boolean isSelectMore = false;	// 是否多选
	private boolean waitEnd = false;		// 多选时已选开始日期，等待结束日期
	/**
	 * Month and day occupy fixed decimal places, so numeric order equals calendar order, and
	 * onDraw relies on that for its range test.
	 */
	private int[] dates = new int[ROWS * 7];	// 格子里的日（yyyyMMdd）
	private int curStartIndex;			// 本月 1 号所在格子
	private int curEndIndex;			// 本月最后一天之后的格子

	private Paint paint;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		today = clearTime(new Date());
		calendar = Calendar.getInstance();
		calendar.setTime(today);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calculateDate();
		setOnTouchListener(this);
	}

	private Date clearTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 计算当前月份每个格子的日期（前后补上月、下月的日期）
	 */
	private void calculateDate() {
		// Works on a clone so that stepping day by day does not move the displayed month.
		Calendar c = (Calendar) calendar.clone();
		// DAY_OF_WEEK counts Sunday as 1, so subtracting SUNDAY gives 0 for a month starting on
		// Sunday and 6 for one starting on Saturday, matching the order of the WEEK header.
		curStartIndex = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// curEndIndex is exclusive. The worst case, a 31-day month starting on Saturday, gives 6 +
		// 31 = 37, which is at most 42, so six rows always hold the whole month.
		curEndIndex = curStartIndex + monthDays;
		// Stepping back curStartIndex days lands on the Sunday of the first row, so the leading
		// cells hold the previous month's last days. The loop then advances one day per cell, and
		// Calendar rolls over into the next month and year.
		c.add(Calendar.DAY_OF_MONTH, -curStartIndex);
		for (int i = 0; i < dates.length; i++) {
			dates[i] = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Turns a yyyyMMdd int back into a Date. clear() zeroes the time fields so the result is
	 * midnight, like today. The month is reduced by 1 because Calendar months are zero-based.
	 */
	private Date toDate(int ymd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ymd / 10000, ymd / 100 % 100 - 1, ymd % 100);
		return c.getTime();
	}

	/**
	 * Returns -1 for null. Every real encoded date is positive, so onDraw's start > 0 test and
	 * equality checks never match a missing date.
	 */
	private int toInt(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A zero size, as with an unspecified spec, falls back to the screen width so the grid is
		// never collapsed.
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// 星期标题占半行，日期 6 行，每格近似正方形
		int cell = width / 7;
		// Worked example: width 700 gives cell 100 and a height of 6 * 100 + 50 = 650.
		setMeasuredDimension(width, cell * ROWS + cell / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float weekH = cellW / 2;
		// cellH comes from the actual height rather than from cellW, so cells stretch if the
		// parent gives a height other than the one measured.
		float cellH = (getHeight() - weekH) / ROWS;
		// 星期标题
		paint.setTextSize(weekH * 0.6f);
		paint.setColor(Color.parseColor("#888888"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, weekH * 0.75f, paint);
		}
		// All four dates are encoded once per draw, so each cell test is a plain integer
		// comparison.
		int todayInt = toInt(today);
		int start = toInt(selectedStartDate);
		int end = toInt(selectedEndDate);
		int down = toInt(downDate);
		paint.setTextSize(cellH * 0.4f);
		for (int i = 0; i < dates.length; i++) {
			float left = cellW * (i % 7);
			float top = weekH + cellH * (i / 7);
			// In multi mode a cell is filled when its date lies between start and end inclusive,
			// falling back to start alone when there is no end. Because whole encoded dates are
			// compared, spill-over cells from the neighbouring months inside the range are
			// highlighted too. In single mode only the tapped date matches.
			boolean selected = isSelectMore ? (start > 0 && dates[i] >= start && dates[i] <= (end > 0 ? end : start)) : dates[i] == down;
			if (selected) {
				paint.setColor(Color.parseColor("#7BC33B"));
				canvas.drawRect(left + 2, top + 2, left + cellW - 2, top + cellH - 2, paint);
			}
			// Colour precedence is selected, then outside the current month, then today, then
			// normal, so a today that falls in a spill-over cell is drawn in the outside colour.
			if (selected) {
				paint.setColor(Color.WHITE);
			} else if (i < curStartIndex || i >= curEndIndex) {
				paint.setColor(Color.parseColor("#CCCCCC"));
			} else if (dates[i] == todayInt) {
				paint.setColor(Color.parseColor("#E53935"));
			} else {
				paint.setColor(Color.parseColor("#444443"));
			}
			// % 100 keeps only the day of the month from the yyyyMMdd value.
			canvas.drawText(String.valueOf(dates[i] % 100), left + cellW / 2, top + cellH * 0.65f, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for DOWN is what lets the view receive the matching UP. Picks happen
			// on UP with no movement check, so a drag that ends on a cell also picks it.
			return true;
		case MotionEvent.ACTION_UP:
			float cellW = getWidth() / 7f;
			float weekH = cellW / 2;
			float cellH = (getHeight() - weekH) / ROWS;
			// Ignores touches before layout, when the size is still zero, and taps in the header
			// strip.
			if (cellW <= 0 || cellH <= 0 || event.getY() < weekH) {
				return true;
			}
			int col = (int) (event.getX() / cellW);
			int row = (int) ((event.getY() - weekH) / cellH);
			// Rejects taps where the X position rounds to column 7 at the right edge, or that fall
			// below the sixth row.
			if (col < 0 || col > 6 || row < 0 || row >= ROWS) {
				return true;
			}
			// row * 7 + col is the same index onDraw used to place this cell.
			onCellClick(row * 7 + col);
			return true;
		}
		return false;
	}

	/**
	 * 点击第 index 个格子：单选时记为 downDate；多选时依次记为开始、结束日期
	 */
	private void onCellClick(int index) {
		// The tapped cell may belong to a neighbouring month. The displayed month does not change.
		downDate = toDate(dates[index]);
		if (isSelectMore) {
			if (!waitEnd) {
				selectedStartDate = downDate;
				selectedEndDate = downDate;
				waitEnd = true;
			} else {
				// A second tap earlier than the first swaps the two dates, so start is never after
				// end. Tapping the same day twice gives a one-day range.
				if (downDate.before(selectedStartDate)) {
					selectedEndDate = selectedStartDate;
					selectedStartDate = downDate;
				} else {
					selectedEndDate = downDate;
				}
				waitEnd = false;
			}
		} else {
			selectedStartDate = downDate;
			selectedEndDate = downDate;
		}
		invalidate();
		// Every branch above sets all three dates, so the listener never receives null.
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	/**
	 * 设置显示的月份（取 date 所在月）
	 */
	public void setCalendarData(Date date) {
		// The selection fields are kept, so a chosen date stays highlighted wherever it appears in
		// the new grid. Day 1 is set before calculateDate because that method reads the weekday of
		// the current day.
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calculateDate();
		invalidate();
	}

	/**
	 * 当前显示的年月，如 "2015-1"
	 */
	public String getYearAndmonth() {
		// Adds 1 because Calendar months are zero-based. The month has no zero padding.
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * 上一月，返回新的年月
	 */
	public String clickLeftMonth() {
		// calendar always sits on day 1, so adding or subtracting a month never clips the day, and
		// year rollover is handled by Calendar.
		calendar.add(Calendar.MONTH, -1);
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 下一月，返回新的年月
	 */
	public String clickRightMonth() {
		calendar.add(Calendar.MONTH, 1);
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	public void setSelectMore(boolean isSelectMore) {
		// Clearing waitEnd means the next multi-mode tap starts a new range. The existing start
		// and end stay until that tap, and no redraw is requested here.
		this.isSelectMore = isSelectMore;
		waitEnd = false;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 日期点击回调
	 */
	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
