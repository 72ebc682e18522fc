/*
 * Builds the seven days of one calendar week, Sunday first, and shows them as grid cells for
 * browsing reading history. The long constructor stores the checked date and calls getWeek.
 * getWeek fills the DateInfo array by day offsets from the given date, marks which cell is today
 * and which is checked, and asks ReadingHistoryDao whether each day has history. It then sets each
 * cell's background type from whether its neighbours also have history. getView reads these flags
 * to pick text colour and background, and night mode switches every colour and drawable. hasNext,
 * hasPre, getShowYear and getShowMonth let the caller decide paging and the header label.
 */
package com.tortemex.news2.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DateInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.CalendarCalculator;
import unnamed.LunarCalendar;
import unnamed.ReadingHistoryDao;
import unnamed.ScreenUtil;

public class CalendarWeekAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Today's date is parsed once in the constructor, so it stays fixed for the adapter's lifetime
	 * even if the adapter outlives midnight.
	 */
	private int sys_year;
	private int sys_month;
	private int sys_day;
	/**
	 * Index of the cell matching the checked date, or -1 when that date falls outside this week.
	 */
	private int initCheckedPos = -1;
	private boolean isLeapyear = false;  //是否为闰年
	private int daysOfMonth = 0;  //某月的天数
	private int dayOfWeek = 0; //具体某一天是星期几
	private int lastDaysOfMonth = 0;  //上一个月的总天数
	
	/**
	 * Index of the cell holding today, or -1 when today is not in this week; getView and
	 * isFutureDay both branch on the -1 case.
	 */
	private int currentFlag = -1;     //用于标记当天
	private CalendarCalculator calendarHelper = null;
	private LunarCalendar dateHelper = null;
	/**
	 * Index 0 is Sunday and index 6 is Saturday, because getCurrentWeekInfo maps DAY_OF_WEEK to 0
	 * to 6.
	 */
	private DateInfo dayWeekNumber[] = new DateInfo[7]; // 用于保存每天（或周）的信息
	private int mCheckedYear;
	private int mCheckedMonth;
	private int mCheckedDay;
	private String sysDate = "";
	/**
	 * 構造器に現在の時間を決める
	 * @param context
	 */
	public CalendarWeekAdapter(Context context) {
		super();
		this.mContext = context;
		currentFlag = -1;
		// sdf is declared further down, but field initializers run before the constructor body, so
		// it is already set here; the "yyyy-M-d" pattern has no leading zeros, and splitting on
		// "-" gives year, month and day.
		sysDate = sdf.format(new Date());
		sys_year = Integer.parseInt(sysDate.split("-")[0]);
		sys_month = Integer.parseInt(sysDate.split("-")[1]);
		sys_day = Integer.parseInt(sysDate.split("-")[2]);
	}
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	public CalendarWeekAdapter(Context context, int year, int monthOfYear, int dayOfMonth, int checkedYear, int checkedMonth, int checkedDay) {
		this(context);
		// The helpers and the checked date must be set before getWeek, which uses calendarHelper
		// and compares every cell against mChecked* to find initCheckedPos. The one-argument
		// constructor sets neither.
		calendarHelper = new CalendarCalculator();
		dateHelper = new LunarCalendar();
		mCheckedYear = checkedYear;
		mCheckedMonth = checkedMonth;
		mCheckedDay = checkedDay;
		getWeek(year, monthOfYear, dayOfMonth);
	}

	public CalendarWeekAdapter(Context context, int year, int monthOfYear, int dayOfMonth) {
	    // With no separate checked date, the shown date itself becomes the checked one, so its
	    // cell gets the oval highlight.
	    this(context, year, monthOfYear, dayOfMonth, year, monthOfYear, dayOfMonth);
	}

	@Override
	public int getCount() {
		// Always 7, one cell per weekday.
		return dayWeekNumber.length;
	}

	@Override
	public DateInfo getItem(int position) {
		return dayWeekNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The ViewHolder caches the three child views so recycled cells skip the findViewById
			// lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, null);
			holder = new ViewHolder();
			holder.textView = ((TextView) convertView.findViewById(R.id.tvtext));
			holder.ovalBack = convertView.findViewById(R.id.layout_oval_back);
			holder.circleBack = convertView.findViewById(R.id.layout_circle_back);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(String.valueOf((getItem(position).mDay)));
		// When today is in this week, days after it are greyed and made non-clickable; days before
		// it and every day of a week without today use the default colour.
		if(currentFlag == position){
		    holder.textView.setTextColor(getCurrentDayTextColor());
		}else if(-1 !=currentFlag && currentFlag < position){
		    holder.textView.setTextColor(getUnClickedTextColor());
		    holder.textView.setClickable(false);
		}else{
		    holder.textView.setTextColor(getDefaultTextColor());
		}
		// The checked cell overrides the colour chosen above with white text on an oval.
		if (initCheckedPos == position) {
			holder.textView.setBackgroundResource(getOvalBackground());
			holder.textView.setTextColor(Color.WHITE);
		} else {
			holder.textView.setBackgroundResource(0);
		}

		switch (getItem(position).backType) {
			case 1: // 单独一天
				holder.circleBack.setBackgroundResource(getCircleBackground());
				holder.ovalBack.setBackgroundResource(0);
				break;
			case 3: // 左右都有
				holder.ovalBack.setBackgroundResource(getRectangleBackground());
				holder.circleBack.setBackgroundResource(0);
				break;
			case 2: // 左端
				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.ovalBack.getLayoutParams();
				// This insets the left-end bar by half the gap between the cell width and the date
				// circle, so the bar starts under the circle. For example, a cell of 145 px and a
				// circle of 91 px give a margin of 27.
				leftParams.leftMargin = (getItemWidthPx() - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
				holder.ovalBack.setLayoutParams(leftParams);
				holder.ovalBack.setBackgroundResource(getLeftCircleBackground());
				holder.circleBack.setBackgroundResource(0);
				break;
			case 4: // 右端
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.ovalBack.getLayoutParams();
				rightParams.rightMargin = (getItemWidthPx() - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
				holder.ovalBack.setLayoutParams(rightParams);
				holder.ovalBack.setBackgroundResource(getRightCircleBackground());
				holder.circleBack.setBackgroundResource(0);
				break;
			case 0:
			default:
				holder.ovalBack.setBackgroundResource(0);
				holder.circleBack.setBackgroundResource(0);
				break;
		}
		return convertView;
	}

	/**
	 * 获取单元格大小
	 * @return
	 */
	private int getItemWidthPx() {
		// This splits the screen width, minus padding on both sides, into seven equal columns
		// using integer division. For example, (1080 − 2·30) / 7 = 145.
		return (ScreenUtil.getScreenWidth(mContext) - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_padding) * 2) / 7;
	}

	private int getOvalBackground() {
		return AppConfig.isNightMode ? R.drawable.bg_oval_night : R.drawable.bg_oval;
	}

    private int getDefaultTextColor()
	{
		return AppConfig.isNightMode ? 0xFF9F9F9F : 0xFF3E3E3E;
	}

	private int getCurrentDayTextColor()
	{
		return AppConfig.isNightMode ? 0xFFCB3D3D : 0xFFF54343;
	}

	private int getUnClickedTextColor()
	{
		return AppConfig.isNightMode ? 0xFF444E5A : 0xFF9F9F9F;
	}

	public int getCircleBackground() {
		return AppConfig.isNightMode ? R.drawable.reading_hist_circle_bg_night : R.drawable.reading_hist_circle_bg;
	}

	public int getRectangleBackground() {
		return AppConfig.isNightMode ? R.drawable.reading_hist_rectangle_bg_night : R.drawable.reading_hist_rectangle_bg;
	}

	public int getLeftCircleBackground() {
		return AppConfig.isNightMode ? R.drawable.reading_hist_left_circular_bg_night : R.drawable.reading_hist_left_circular_bg;
	}

	public int getRightCircleBackground() {
		return AppConfig.isNightMode ? R.drawable.reading_hist_right_circular_bg_night : R.drawable.reading_hist_right_circular_bg;
	}

	/**
	 * This returns the same red and default colours as getView, but it compares against today's
	 * date directly instead of using currentFlag.
	 */
	public int geTextColor(int position) {
		DateInfo day = dayWeekNumber[position];
		return (sys_year == day.mYear && sys_month == day.mMonth && sys_day == day.mDay) ? (AppConfig.isNightMode ? 0xFFCB3D3D : 0xFFF54343) : (AppConfig.isNightMode ? 0xFF9F9F9F : 0xFF3E3E3E);
	}

	public int getInitCheckedPos() {
		return initCheckedPos;
	}
	/**
	 * 显示页将要重新显示新的历史上的某天，重置initCheckedPos
	 */
	public void resetInitCheckedPos() {
		initCheckedPos = -1;
	}

	/**
	 * 将要显示的年份
	 * @return
	 */
	public int getShowYear() {
		// If the checked day is not in this week, index 3 (Wednesday) decides the year. A week
		// from Sunday 29 to Saturday 4 therefore reports the later month and year, because its
		// Wednesday is the 1st.
		return initCheckedPos >= 0 ? mCheckedYear : dayWeekNumber[dayWeekNumber.length/2].mYear;
	}

	/**
	 * 将要显示的月份
	 * @return
	 */
	public int getShowMonth() {
		return initCheckedPos >= 0 ? mCheckedMonth :  dayWeekNumber[dayWeekNumber.length/2].mMonth;
	}

	/**
	 * 是否可以执行翻页到本周之后的动作
	 * @return
	 */
	public boolean hasNext() {
		// Paging forward is allowed only once the week's Saturday is today or earlier.
		return !isFutureDay(dayWeekNumber[dayWeekNumber.length - 1].mYear, dayWeekNumber[dayWeekNumber.length - 1].mMonth, dayWeekNumber[dayWeekNumber.length - 1].mDay);
	}

	/**
	 * 是否可以执行翻页到历史上允许范围以内的动作
	 * @return
	 */
	public boolean hasPre() {
		int year = dayWeekNumber[0].mYear;
		int month = dayWeekNumber[0].mMonth;
		int day = dayWeekNumber[0].mDay;
		// Approximate day count using 365-day years and 30-day months, not a true calendar
		// difference; the result is compared against ReadingHistoryDao.defaultKeepDays after subtracting
		// sys_day.
		int _day = ( year - sys_year )*365 + ( month - sys_month )*30 + day;
		// Example: the first cell is one month back on day 5 and today is day 20. Then _day = −30
		// + 5 = −25, and |−25 − 20| = 45, which is compared with the keep limit.
		return   Math.abs(_day-sys_day) <= ReadingHistoryDao.defaultKeepDays;
	}
	/** 
	 * 包含星期信息，但是没有星期标识
	 */
	public void getWeek(int year, int month, int day) {
		isLeapyear = calendarHelper.isLeapYear(year); //是否为闰年
		daysOfMonth = calendarHelper.getDaysOfMonth(isLeapyear, month);  //某月的总天数
		dayOfWeek = calendarHelper.getWeekdayOfFirstDay(year, month);  //某月第一天为星期几
		lastDaysOfMonth = calendarHelper.getDaysOfMonth(isLeapyear, month - 1);

		// This is the weekday index of the given date. A Wednesday gives 3, so cell 0 gets offset
		// −3 and cell 6 gets +3.
		int currentPos = getCurrentWeekInfo(year, month, day);

		DateInfo holderCurrentDay = createHolder(year, month, day, 0);
		dayWeekNumber[currentPos] = holderCurrentDay;
		for(int i=0; i < dayWeekNumber.length; i++ ){
			if (i != currentPos ) {
				dayWeekNumber[i] = createHolder(year, month, day, i - currentPos);
			}
			// Today and the checked date are matched on all three fields, so each flag lands on at
			// most one cell.
			if(sys_year == dayWeekNumber[i].mYear && sys_month == dayWeekNumber[i].mMonth && sys_day == dayWeekNumber[i].mDay){
				currentFlag = i;
			}
			if (mCheckedYear == dayWeekNumber[i].mYear && mCheckedMonth == dayWeekNumber[i].mMonth && mCheckedDay == dayWeekNumber[i].mDay) {
				initCheckedPos = i;
			}
			if (dayWeekNumber[i] != null) {
				dayWeekNumber[i].hasHists = ReadingHistoryDao.getInstance().hasReadOn(dayWeekNumber[i].mYear, dayWeekNumber[i].mMonth, dayWeekNumber[i].mDay);
			}
		}
		// A second pass is needed because each cell's type depends on the hasHists of the cell
		// after it, which is only known once the first loop finishes. The first and last cells
		// treat the missing neighbour as having no history.
		for (int i = 0 ; i < dayWeekNumber.length; i++) {
			DateInfo info = dayWeekNumber[i];
			if (info == null) {
				continue;
			}
			if (info.hasHists) {
				boolean hasPre = i != 0 && dayWeekNumber[i - 1] != null;
				boolean hasNext = i != dayWeekNumber.length - 1 && dayWeekNumber[i + 1] != null;
				// Example: hasHists for cells 0 to 6 of F T T T F T F gives cell 1 = 2 (left end),
				// cell 2 = 3 (middle), cell 3 = 4 (right end) and cell 5 = 1 (single).
				if (!(hasPre && dayWeekNumber[i - 1].hasHists) && !(hasNext && dayWeekNumber[i + 1].hasHists)) { // 只当前天有历史上的某天列表
					info.backType = 1;
				} else if (!(hasPre && dayWeekNumber[i - 1].hasHists) && (hasNext && dayWeekNumber[i + 1].hasHists)) { // 当前的左边没有某天列表，右边有
					info.backType = 2;
				} else if ((hasPre && dayWeekNumber[i - 1].hasHists) && !(hasNext && dayWeekNumber[i + 1].hasHists)) { // 当前的左边有某天列表，右边没有
					info.backType = 4;
				} else if ((hasPre && dayWeekNumber[i - 1].hasHists) && (hasNext && dayWeekNumber[i + 1].hasHists)) { // 当前的左右都有
					info.backType = 3;
				} else {
					info.backType = 0;
				}
			} else {
				info.backType = 0;
			}
		}
	}
	
	private int getCurrentWeekInfo(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so the 1 to 12 month used throughout is shifted here and
		// shifted back in createHolder.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) whatever the locale, so this gives 0 to
		// 6 with Sunday first.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	private DateInfo createHolder(int year, int month, int day, int offset) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		// add() carries across month and year ends, so offsets near a boundary produce correct
		// dates in the next or previous month.
		calendar.add(Calendar.DATE, offset);
		DateInfo newday = new DateInfo();
		newday.mYear = calendar.get(Calendar.YEAR);
		newday.mMonth = calendar.get(Calendar.MONTH) + 1;
		newday.mDay = calendar.get(Calendar.DATE);
		newday.mWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return newday;
	}

	/**
	 * 获取日历
	 * 
	 * @param position
	 * @return
	 */
	public DateInfo getCalendar(int position) {
		return getItem(position);
	}
	
	public boolean isFutureDay(int year, int month, int day) {
		// When today is not in this week, the day is compared against today's date directly.
		if (currentFlag == -1) {
			return sys_year < year || (sys_year == year && sys_month < month) || (sys_year == year && sys_month == month && sys_day < day);
		}
		// This cell holds today's date, so comparing against it gives the same result as the
		// branch above.
		DateInfo currentDay = dayWeekNumber[currentFlag];
		return (currentDay.mYear < year || (currentDay.mYear == year && currentDay.mMonth < month) || (currentDay.mYear == year && currentDay.mMonth == month && currentDay.mDay < day)) ? true : false;
	}
	
	
	
	/**
	 * Holds the date text plus the two background layers: ovalBack for the bar and its ends, and
	 * circleBack for a lone day.
	 */
	static class ViewHolder {
		TextView textView;
		View ovalBack;
		View circleBack;

		private ViewHolder() {}
	}

}
