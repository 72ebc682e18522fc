/*
 * Feeds a single seven-cell row, Sunday first, holding the week that contains a given date, with
 * today, the selection and reading-history bands marked. The long constructor passes begin, recent
 * and position to setMonth as year, month and day. setMonth finds that date's weekday, places the
 * date at that index and fills the other cells by adding or subtracting days with Calendar, so a
 * week may span two months or years. While filling, it records todayPosition and selectedPosition,
 * loads each day's history flag and gives each flagged day a backType from its neighbours, which
 * getView turns into backgrounds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DateInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekAdapter extends BaseAdapter {

    /**
     * Holds the day label and the two background layers of one inflated calendar_item, kept as the
     * view's tag for reuse.
     */
    static class WeekDayViewHolder {
        TextView dayText;
        View ovalBack;
        View circleBack;

        private WeekDayViewHolder() {}
    }

    private boolean isLeap = false;// 是否为闰年
    private int daysInMonth = 0;// 当月天数
    private int firstOffset = 0; // 第一天星期偏移量（0为周日，1为周一......）
    private int prevMonthDays = 0;// 上个月天数
    /**
     * Index of today within the week, or -1 when the week does not contain today; cells after it
     * are greyed and made non-clickable.
     */
    private int todayPosition = -1;
    /**
     * Set by setMonth when a cell matches the selected year, month and day; getSelectedYear and
     * getSelectedMonth treat -1 as no selection.
     */
    private int selectedPosition = -1;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private CalendarCalculator calculator = null;
    private LunarCalendar lunarHelper = null;
    /**
     * setMonth fills every slot, so getView and the date helpers read cells without null checks.
     */
    private DateInfo[] dates = new DateInfo[7];// 日期数组

    /** 当前日期 */
    private String todayString = "";
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-d");

    private boolean useLocalHists = false;

    List<String> recentDates = new ArrayList<>();

    private Context context;

    @Override
    public Object getItem(int position) {
        return this.getDateInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Parses today's year, month and day once from the non-padded yyyy-M-d string. calculator and
     * lunarHelper stay null here, so setMonth needs one of the longer constructors.
     */
    public WeekAdapter(Context context){
        this.context = context;
        todayPosition = -1;
        todayString = dayFormat.format(new Date());
        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);
    }

    public WeekAdapter(Context context, int year, int month, int day, boolean useLocalHists) {
        // Uses the shown date as the selection, so the week opens with that day highlighted.
        this(context, year, month, day, year, month, day, useLocalHists);
    }

    public WeekAdapter(Context context, int begin, int recent, int position, int selectedYear, int selectedMonth, int selectedDay, boolean useLocalHists) {
        this(context);
        this.useLocalHists = useLocalHists;
        // Local mode loads the fifteen days ending at TimeUtils.getCurrentDate for containsDate to
        // match.
        if(useLocalHists){
            addRecentDates(TimeUtils.getCurrentDate(), 15);
        }
        calculator = new CalendarCalculator();
        lunarHelper = new LunarCalendar();
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
        setMonth(begin, recent, position);
    }

    @Override
    public int getCount() {
        return dates.length;
    }

    public DateInfo getDateInfo(int position) {
        return dates[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView;
        WeekDayViewHolder holder;

        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder=new WeekDayViewHolder();
            holder.dayText=(TextView) convertView.findViewById(R.id.tvtext);
            holder.ovalBack = convertView.findViewById(R.id.layout_oval_back);
            holder.circleBack = convertView.findViewById(R.id.layout_circle_back);
            convertView.setTag(holder);
        } else {
            convertView=view;
            holder=(WeekDayViewHolder) convertView.getTag();
        }

        DateInfo position2Date = getDateInfo(position);
        String text = String.valueOf(position2Date.mDay);
        holder.dayText.setText(text);
        // Today's colour takes priority; other cells after today get the disabled colour only when
        // today is in this week.
        if (todayPosition == position){
            holder.dayText.setTextColor(getSelectedTextColor());
        }else if (-1 != todayPosition && todayPosition < position) {// 未到的日期
            holder.dayText.setTextColor(getDisabledTextColor());
            holder.dayText.setClickable(false);
        } else {
            holder.dayText.setTextColor(getTextColor());
        }

        // The highlight comes from selectedPosition, which setMonth computed, rather than from
        // comparing dates while drawing.
        if (selectedPosition == position) {
            holder.dayText.setBackgroundResource(getTodayBackground());
            holder.dayText.setTextColor(Color.WHITE);
        } else {
            holder.dayText.setBackgroundResource(0);
        }

        // backType 1 is a lone day, 2 opens a run, 3 is inside a run and 4 closes one; any other
        // value clears both layers.
        switch (getDateInfo(position).backType) {
            case 1: // 单独一天
                holder.circleBack.setBackgroundResource(getCircleBackground());
                holder.ovalBack.setBackgroundResource(0);
                break;
            case 3: // 连续日期的中间
                holder.ovalBack.setBackgroundResource(getRectangleBackground());
                holder.circleBack.setBackgroundResource(0);
                break;
            case 2: // 连续日期的开头
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ovalBack.getLayoutParams();
                // Indents the band's rounded start by half of cell width minus date size, e.g.
                // (145 - 60) / 2 = 42 px, so it lines up with the date circle.
                layoutParams.leftMargin = (getCellWidth() - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
                holder.ovalBack.setLayoutParams(layoutParams);
                holder.ovalBack.setBackgroundResource(getLeftCircularBackground());
                holder.circleBack.setBackgroundResource(0);
                break;
            case 4: // 连续日期的结尾
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.ovalBack.getLayoutParams();
                // Uses the same margin on the right, so the rounded end of the band meets the last
                // date's circle.
                layoutParams2.rightMargin = (getCellWidth() - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
                holder.ovalBack.setLayoutParams(layoutParams2);
                holder.ovalBack.setBackgroundResource(getRightCircularBackground());
                holder.circleBack.setBackgroundResource(0);
                break;
            default:
                holder.ovalBack.setBackgroundResource(0);
                holder.circleBack.setBackgroundResource(0);
                break;
        }

        return convertView;
    }

    private int getCellWidth() {
        // Screen width less padding on both sides, split into seven equal integer columns.
        return (DeviceInfoUtils.getScreenWidth(context) - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_padding) * 2) / 7;
    }

    private int getTodayBackground(){
        if(!AppConfig.isNightMode){
            return R.drawable.bg_oval;
        }else{
            return R.drawable.bg_oval;
        }
    }

    private int getTextColor() {
        if (!AppConfig.isNightMode) {
            return 0xff212223;
        } else {
            return 0xffcfcfd1;
        }
    }

    private int getSelectedTextColor() {
        if (!AppConfig.isNightMode) {
            return 0xfff54343;
        } else {
            return 0xffd33939;
        }
    }

    private int getDisabledTextColor() {
        if (!AppConfig.isNightMode) {
            return 0xff9E9E9E;
        } else {
            return 0xff626266;
        }
    }

    public int getCircleBackground() {
        if (!AppConfig.isNightMode) {
            return R.drawable.reading_hist_circle_bg;
        } else {
            return R.drawable.reading_hist_circle_bg_night;
        }
    }

    public int getRectangleBackground() {
        if (!AppConfig.isNightMode) {
            return R.drawable.reading_hist_rectangle_bg;
        } else {
            return R.drawable.reading_hist_rectangle_bg_night;
        }
    }

    public int getLeftCircularBackground() {
        if (!AppConfig.isNightMode) {
            return R.drawable.reading_hist_left_circular_bg;
        } else {
            return R.drawable.reading_hist_left_circular_bg_night;
        }
    }

    public int getRightCircularBackground() {
        if (!AppConfig.isNightMode) {
            return R.drawable.reading_hist_right_circular_bg;
        } else {
            return R.drawable.reading_hist_right_circular_bg_night;
        }
    }

    public int getDayColor(int position) {
        DateInfo date = dates[position];
        if (todayYear == date.mYear && todayMonth == date.mMonth
                && todayDay == date.mDay) {
            if (!AppConfig.isNightMode) {
                return 0xfff54343;
            } else {
                return 0xffd33939;
            }
        } else {
            if (!AppConfig.isNightMode) {
                return 0xff212223;
            } else {
                return 0xffcfcfd1;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 清除选中
    public void clearSelection() {
        selectedPosition = -1;
    }

    public int getSelectedYear() {
        if (selectedPosition >= 0) {
            return selectedYear;
        }
        // With no selection, falls back to the middle cell (index 3, Wednesday). For the week from
        // Sunday 2019-12-29 to Saturday 2020-1-4 that cell is Jan 1, so year 2020 and month 1 are
        // reported.
        return dates[dates.length / 2].mYear;
    }

    public int getSelectedMonth() {
        if (selectedPosition >= 0) {
            return selectedMonth;
        }
        return dates[dates.length / 2].mMonth;
    }

    /**
     * 判断最后一天是否不晚于今天
     */
    public boolean isLastDateUnmarked() {
        // True when the last cell is today or earlier, and also when today is outside this week,
        // since isAfterToday then returns false.
        return !isAfterToday(dates[dates.length - 1].mYear,
                dates[dates.length - 1].mMonth, dates[dates.length - 1].mDay);
    }

    /**
     * 判断第一天是否在规定天数内
     */
    public boolean isWithinRangeOfToday() {
        int year = dates[0].mYear;
        int month = dates[0].mMonth;
        int day = dates[0].mDay;
        // Estimates the day distance with 365-day years and 30-day months, then compares it with
        // ReadingHistoryDao.defaultKeepDays; today 2021-3-5 against a first cell of 2021-2-28
        // gives 0 + 30 + (5 - 28) = 7.
        int dateDiff = (todayYear - year) * 365 + (todayMonth - month) * 30
                + todayDay - day;
        return Math.abs(dateDiff) <= ReadingHistoryDao.defaultKeepDays;
    }

    /**
     * 添加截至 to 的最近 recentDayCount 天（yyyy-MM-dd）
     */
    public void addRecentDates(Date to, int recentDayCount) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(to);
        int toDay = calendar.get(Calendar.DAY_OF_YEAR);
        // Entries run oldest first, and Calendar's default leniency lets a day-of-year below 1
        // roll back into the previous year.
        for (int i = recentDayCount - 1; i >= 0; i--) {
            calendar.set(Calendar.DAY_OF_YEAR, toDay - i);
            String date = sdf.format(calendar.getTime());
            recentDates.add(date);
        }
    }

    /**
     * The month and day are padded to two digits, and the match is exact string equality against recentDates
     * entries.
     */
    private boolean containsDate(int year, int month, int day) {
        String today = "" + day;
        // Pads month and day to two digits, so 2021, 3, 7 becomes 2021-03-07 to match the
        // yyyy-MM-dd entries.
        String date = year + "-" + (month < 10 ? "0" + month : "" + month) + "-"
                + (today.length() == 1 ? "0" + today : today);
        if (recentDates != null && recentDates.size() > 0) {
            for (int index = 0; index < recentDates.size(); index++) {
                if (TextUtils.equals(date, recentDates.get(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMonth(int year, int prev_month, int begin) {
        isLeap = calculator.isLeapYear(year);
        daysInMonth = calculator.getDaysOfMonth(isLeap, prev_month);
        firstOffset = calculator.getWeekdayOfFirstDay(year, prev_month);
        prevMonthDays = calculator.getDaysOfMonth(isLeap, prev_month - 1);
        // pos is the given date's weekday with Sunday as 0, and each other cell m holds the date m
        // - pos days away; for Wednesday 2021-3-10, pos is 3 and the cells run from Mar 7 to Mar
        // 13.
        int pos = getFirstDayOfWeek(year, prev_month, begin);
        DateInfo tmpDate = createDateInfo(year, prev_month, begin, 0);
        dates[pos] = tmpDate;
        for (int m = 0; m < dates.length; m++) {
            if (m != pos) {
                DateInfo date = createDateInfo(year, prev_month, begin, m - pos);
                dates[m] = date;
            }
            // todayPosition and selectedPosition are set only on a match, so after construction
            // they stay -1 when the week holds neither date.
            if (todayYear == dates[m].mYear && todayMonth == dates[m].mMonth
                    && todayDay == dates[m].mDay) {
                todayPosition = m;
            }
            if (selectedYear == dates[m].mYear && selectedMonth == dates[m].mMonth
                    && selectedDay == dates[m].mDay) {
                selectedPosition = m;
            }
            if (dates[m] != null)
                loadHistFlag(dates[m]);
        }
        int length = dates.length;
        // Applies the month grid's neighbour rule: flagged cells 1, 2, 3 and 5 become 2, 3, 4 and
        // 1, and the first and last cells treat their missing side as unflagged.
        for (int index = 0; index < length; index++) {
            DateInfo info = dates[index];
            if (info != null) {
                if (info.hasHists) {
                    boolean preHasData = index != 0 && dates[index - 1] != null;
                    boolean nextHasData = !(index == length - 1) && dates[index + 1] != null;
                    if ((preHasData && dates[index - 1].hasHists)
                            || (nextHasData && dates[index + 1].hasHists)) {
                        if (preHasData && dates[index - 1].hasHists
                                && nextHasData && dates[index + 1].hasHists) {
                            info.backType = 3;
                        } else if (preHasData && dates[index - 1].hasHists
                                && !(nextHasData && dates[index + 1].hasHists)) {
                            info.backType = 4;
                        } else if (!(preHasData && dates[index - 1].hasHists)
                                && nextHasData && dates[index + 1].hasHists) {
                            info.backType = 2;
                        } else {
                            info.backType = 0;
                        }
                    } else {
                        info.backType = 1;
                    }
                } else {
                    info.backType = 0;
                }
            }

        }
    }

    private void loadHistFlag(DateInfo date) {
        // Local mode checks recentDates; otherwise ReadingHistoryDao answers for each day.
        if (useLocalHists) {
            date.hasHists = containsDate(date.mYear, date.mMonth, date.mDay);
        } else {
            date.hasHists = ReadingHistoryDao.getInstance().hasReadOn(
                    date.mYear, date.mMonth, date.mDay);
        }
    }

    /**
     * 获取该日期位于周几（周日为第0位）
     */
    private int getFirstDayOfWeek(int year, int month, int day) {
        // Calendar months are zero-based, hence month - 1, and DAY_OF_WEEK counts Sunday as 1,
        // hence the - 1 that makes Sunday 0. Fields that are not set keep the current time of day.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private DateInfo createDateInfo(int year, int month, int day, int add) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // Calendar.add carries across month and year ends; for Wednesday 2020-12-30, adding -3
        // gives Sunday Dec 27 and adding 3 gives Saturday 2021-1-2.
        cal.add(Calendar.DAY_OF_MONTH, add);
        DateInfo dateInfo = new DateInfo();
        dateInfo.mYear = cal.get(Calendar.YEAR);
        dateInfo.mMonth = cal.get(Calendar.MONTH) + 1;
        dateInfo.mDay = cal.get(Calendar.DAY_OF_MONTH);
        dateInfo.mWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dateInfo;
    }

    public DateInfo getDateAt(int position) {
        return this.getDateInfo(position);
    }

    public boolean isAfterToday(int year, int month, int day) {
        // Answers false for any date when today is not in this week.
        if (-1 == todayPosition) {
            return false;
        }
        // Compares year, then month, then day against today's cell.
        DateInfo today = dates[todayPosition];
        if (today.mYear < year) {
            return true;
        }
        if (today.mYear == year && today.mMonth < month) {
            return true;
        }
        if (today.mYear == year && today.mMonth == month && today.mDay < day) {
            return true;
        }
        return false;
    }
}
