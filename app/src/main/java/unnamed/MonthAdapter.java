/*
 * Feeds a grid of up to six seven-day rows for one month. Blank leading cells line the first day
 * up with its weekday, and each day cell may carry a reading-history band. The long constructor
 * turns an offset month number into a year and month and calls setMonth, which asks
 * CalendarCalculator for the month's length and first weekday and then runs fillDates. fillDates
 * fills the dates array, records which cell is today, flags days with history and classifies each
 * flagged day by its neighbours. getView then reads dates, todayPosition and the selected year,
 * month and day to colour and decorate each cell, with AppConfig night mode choosing the colour
 * and drawable variants on every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthAdapter extends BaseAdapter {

    /**
     * Caches the day label and the two background layers of one inflated calendar_item, so a
     * recycled cell skips the findViewById lookups.
     */
    static class DayViewHolder{
        TextView dayText;
        View ovalBack;
        View circleBack;

        private DayViewHolder() {}
    }

    private boolean isLeap = false;// 是否为闰年
    private int monthDays = 0;// 当月天数
    private int firstDayOffset = 0; // 第一天星期偏移量（0为周日，1为周一......）
    private int prevMonthDays = 0;// 上个月天数
    /**
     * Forty-two slots cover six full weeks; fillDates may replace this with a shorter copy that
     * ends right after the month's last day.
     */
    private DateInfo[] dates = new DateInfo[42];// 日期数组
    private CalendarCalculator calculator = null;
    private LunarCalendar lunarHelper = null;
    private Resources resources = null;
    private Drawable background = null;
    /**
     * The non-padded pattern gives strings like 2021-3-7, which the constructor splits on dashes
     * into today's year, month and day numbers.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Index of today's cell, or -1 while the shown month does not contain today; getView greys out
     * and disables every cell after it.
     */
    private int todayPosition = -1;
    /**
     * Set by getView when it draws the cell matching the selected year, month and day, so it only
     * means something after that cell has been rendered.
     */
    private int selectedPosition = -1;

    private int[] extraValues = null;
    private String yearText = "";
    private String monthText = "";
    private String ganzhiYear = "";
    private String lunarDay = "";
    private String lunarExtra = "";

    /** 当前日期 */
    private String todayString;
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * When true, history flags come from recentDates instead of ReadingHistoryDao.
     */
    private boolean useLocalHists = false;
    /**
     * Dates in yyyy-MM-dd form, filled by addRecentDates and scanned by containsDate.
     */
    List<String> recentDates = new ArrayList<>();
    private Context context;

    /**
     * Captures today's date once at construction, so the adapter keeps that day for its whole
     * life. calculator and lunarHelper stay null here, so only the longer constructors prepare the
     * adapter for setMonth.
     */
    public MonthAdapter(Context context){
        this.context = context;
        todayPosition = -1;
        todayString = dayFormat.format(new Date());
        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);
    }

    public MonthAdapter(Context context, Resources res, int position, int selectedPos, int year, int month, int day,
                        boolean useLocalHists) {
        this(context);
        this.useLocalHists = useLocalHists;
        if(useLocalHists){
            addRecentDates(TimeUtils.getCurrentDate(), 15);
        }
        calculator = new CalendarCalculator();
        lunarHelper = new LunarCalendar();
        this.resources = res;
        // 由偏移后的月份序号换算出显示的年份和月份
        int monthPos = position + month;
        int moveYear;
        int prev_monthPos = 12;
        if (monthPos > 0) {
            int remainder = monthPos % 12;
            if (remainder == 0) {
                moveYear = monthPos / 12 + year - 1;
            } else {
                moveYear = monthPos / 12 + year;
                prev_monthPos = remainder;
            }
        } else {
            moveYear = year - 1 + monthPos / 12;
            prev_monthPos = 12 + monthPos % 12;
        }
        // The selection is the original year, month and day, not the shifted month; getView
        // highlights it only if it falls inside the shown month.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        setMonth(moveYear, prev_monthPos);
    }

    public MonthAdapter(Context context, Resources res, int year, int month, int day, boolean useLocalHists) {
        this(context, res, 0, 0, year, month, day, useLocalHists);
    }

    @Override
    public int getCount() {
        return dates.length;
    }

    public DateInfo getDateInfo(int position) {
        return dates[position];
    }

    @Override
    public Object getItem(int position) {
        return this.getDateInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView;
        DayViewHolder holder;

        if(null == view){
            convertView=LayoutInflater.from(context).inflate(R.layout.calendar_item,null);
            holder = new DayViewHolder();
            holder.dayText=(TextView)convertView.findViewById(R.id.tvtext);
            holder.ovalBack = convertView.findViewById(R.id.layout_oval_back);
            holder.circleBack = convertView.findViewById(R.id.layout_circle_back);
            convertView.setTag(holder);
        }else{
            convertView = view;
            holder = (DayViewHolder)view.getTag();
        }

        DateInfo position2Date = getDateInfo(position);
        // Leading blank cells before the first weekday hold null and get empty, non-clickable
        // text.
        if (null == position2Date) {//无日期
            holder.dayText.setText("");
            holder.dayText.setClickable(false);
        }else {
            String text = String.valueOf(position2Date.mDay);
            holder.dayText.setText(text);

            // Today's colour takes priority; cells after today are only greyed when today lies in
            // this month.
            if (todayPosition == position){
                holder.dayText.setTextColor(getSelectedTextColor());
            }else if (-1 != todayPosition && todayPosition < position) {// 未到的日期
                holder.dayText.setTextColor(getDisabledTextColor());
                holder.dayText.setClickable(false);
            } else {
                holder.dayText.setTextColor(getTextColor());
            }

            // The selected date turns the text white on the oval background and records
            // selectedPosition as a side effect of drawing.
            if (position2Date.mYear == selectedYear && position2Date.mMonth == selectedMonth
                    && position2Date.mDay == selectedDay) {
                holder.dayText.setBackgroundResource(getTodayBackground());
                holder.dayText.setTextColor(Color.WHITE);
                selectedPosition = position;
            } else {
                holder.dayText.setBackgroundResource(0);
            }

            // backType comes from fillDates: 1 is a lone day, 2 starts a run, 3 is inside a run, 4
            // ends one, and any other value means no band.
            switch (position2Date.backType){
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
                    // Indents the band's rounded start by half the gap between cell width and date
                    // size so it lines up with the date circle; a 145 px cell and a 60 px size
                    // give 42 px.
                    layoutParams.leftMargin = (getCellWidth() - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)) / 2;
                    holder.ovalBack.setLayoutParams(layoutParams);
                    holder.ovalBack.setBackgroundResource(getLeftCircularBackground());
                    holder.circleBack.setBackgroundResource(0);
                    break;
                case 4: // 连续日期的结尾
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.ovalBack.getLayoutParams();
                    // Mirrors the start case with a right margin, so the rounded end of the band
                    // sits under the last date's circle.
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

        }
        return convertView;
    }

    private int getCellWidth(){
        // Screen width minus padding on both sides, split into seven columns; 1080 px with 30 px
        // padding gives 1020 / 7 = 145 px by integer division.
        return (DeviceInfoUtils.getScreenWidth(context) - IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_padding) * 2) / 7;
    }

    public int getGridHeight(){
        // Rows are the cell count divided by seven and rounded up, times the date size, plus
        // bottom padding; a 34-cell month gives five rows and the full 42 cells give six.
        return (dates.length / 7 + (dates.length % 7 > 0 ? 1 : 0)) * IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_size)
                + IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.calendar_date_bottom_padding);
    }

    private int getTodayBackground(){
        if(!AppConfig.isNightMode){
            return R.drawable.bg_oval;
        }else{
            return R.drawable.bg_oval;
        }
    }

    private int getTextColor(){
        if(!AppConfig.isNightMode){
            return context.getResources().getColor(R.color.channel_list_title_color);
        }else{
            return context.getResources().getColor(R.color.channel_list_title_night_color);
        }
    }

    private int getSelectedTextColor(){
        if(!AppConfig.isNightMode){
            return 0xfff54343;
        }else{
            return 0xffd33939;
        }
    }

    private int getDisabledTextColor(){
        if(!AppConfig.isNightMode) {
            return context.getResources().getColor(R.color.color_FF9E9E9E);
        }else{
            return context.getResources().getColor(R.color.color_626266);
        }
    }

    public int getCircleBackground(){
        if (!AppConfig.isNightMode){
            return R.drawable.reading_hist_circle_bg;
        }else{
            return R.drawable.reading_hist_circle_bg_night;
        }
    }

    public int getRectangleBackground(){
        if (!AppConfig.isNightMode){
            return R.drawable.reading_hist_rectangle_bg;
        }else{
            return R.drawable.reading_hist_rectangle_bg_night;
        }
    }

    public int getLeftCircularBackground(){
        if (!AppConfig.isNightMode){
            return R.drawable.reading_hist_left_circular_bg;
        }else{
            return R.drawable.reading_hist_left_circular_bg_night;
        }
    }

    public int getRightCircularBackground(){
        if (!AppConfig.isNightMode){
            return R.drawable.reading_hist_right_circular_bg;
        }else{
            return R.drawable.reading_hist_right_circular_bg_night;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    /**
     * Recomputes the month's length and first weekday for the given 1-based month, then rebuilds
     * the cells through fillDates.
     */
    public void setMonth(int year, int month) {
        isLeap = calculator.isLeapYear(year);
        monthDays = calculator.getDaysOfMonth(isLeap, month);
        firstDayOffset = calculator.getWeekdayOfFirstDay(year, month);
        prevMonthDays = calculator.getDaysOfMonth(isLeap, month - 1);
        fillDates(year, month);
    }

    /**
     * 添加截至 to 的最近 recentDayCount 天（yyyy-MM-dd）
     */
    public void addRecentDates(Date to, int recentDayCount){
        // Walks backward from to, so entries run oldest first; 15 days ending on day-of-year 100
        // cover days 86 to 100.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(to);
        int toDay = calendar.get(Calendar.DAY_OF_YEAR);
        for (int i = recentDayCount - 1; i >= 0; i--){
            // Calendar is lenient by default, so a day-of-year below 1 rolls back into the
            // previous year; ending on day 5 with 15 days starts at day -9, which is in late
            // December.
            calendar.set(Calendar.DAY_OF_YEAR, toDay - i);
            String date = sdf.format(calendar.getTime());
            recentDates.add(date);
        }
    }

    private void fillDates(int year, int month) {
        // Becomes the first cell after the month's last day, or stays -1 when the month fills all
        // 42 cells.
        int endIndex = -1;
        for (int i = 0; i < dates.length; i++) {
            DateInfo date = null;
            if (i < firstDayOffset) {
                date = null;
            } else if(i < (monthDays + firstDayOffset)) {
                String day = String.valueOf((i - firstDayOffset) + 1);
                date = new DateInfo();
                date.mYear = year;
                date.mMonth = month;
                date.mDay = (i - firstDayOffset) + 1;
                // Only the cell matching today's year, month and day sets todayPosition.
                if(todayYear == year && todayMonth == month &&todayDay == Integer.parseInt(day)){
                    todayPosition = i;
                }
                // The header texts are set from the arguments on each in-month cell, so after the
                // loop they hold this year and month for isPastMonth and isAdjacentToToday to
                // parse.
                setYearText(String.valueOf(year));
                setMonthText(String.valueOf(month));
                setGanzhiYear(lunarHelper.getGanzhiYear(year));
                int d = lunarHelper.lunarDay;
                setLunarDay(d == 0 ? "" : String.valueOf(d));
                setLunarExtra(lunarHelper.getLunarExtra(year));
            } else {
                endIndex = i;
                break;
            }
            if (date != null) loadHistFlag(date);
            dates[i] = date;
        }
        // Cuts the array to endIndex cells. A month starting on Wednesday (offset 3) with 31 days
        // fills cells 0 to 33, and endIndex 34 gives a 34-cell array.
        if (endIndex >= 0 && endIndex < dates.length - 1) {
            dates = Arrays.copyOf(dates, endIndex);
        }

        int length = dates.length;
        // Classifies each flagged day by whether its array neighbours are flagged, with nulls
        // counting as unflagged; flagged cells 5, 6, 7 and 10 get 2, 3, 4 and 1. Runs follow array
        // order, so a run can continue from the last cell of one row into the first cell of the
        // next.
        for (int index = 0; index < length; index ++){
            DateInfo info = dates[index];
            if(info != null){
                if(info.hasHists){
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
                }else{
                    info.backType = 0;
                }
            }
        }
    }

    private void loadHistFlag(DateInfo date){
        if(useLocalHists){
            // Local mode matches against the fifteen days collected at construction; otherwise
            // ReadingHistoryDao answers for each day.
            date.hasHists = containsDate(date.mYear, date.mMonth, date.mDay);
        }else{
            date.hasHists = ReadingHistoryDao.getInstance().hasReadOn(date.mYear,
                    date.mMonth, date.mDay);
        }
    }

    /**
     * The month and day are padded to two digits, and the match is exact string equality against recentDates
     * entries.
     */
    private boolean containsDate(int year, int month, int day){
        // Pads month and day to two digits, so 2021, 3, 7 becomes 2021-03-07, the form
        // addRecentDates produces.
        String today = "" + day;
        String date = year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (today.length() == 1 ? "0" + today : today);
        if(recentDates != null && recentDates.size() > 0){
            for(int index = 0; index < recentDates.size(); index ++){
                if(TextUtils.equals(date, recentDates.get(index))){
                    return true;
                }
            }
        }
        return false;
    }

    public int getDayColor(int position){
        // Positions at or past the possibly trimmed array length fall back to the ordinary colour.
        DateInfo date = position < dates.length ? dates[position] : null;
        if(date != null && todayYear == date.mYear && todayMonth == date.mMonth && todayDay == date.mDay){
            if(!AppConfig.isNightMode){
                return 0xfff54343;
            }else{
                return 0xffd33939;
            }
        }else{
            if(!AppConfig.isNightMode){
                return 0xff212223;
            }else{
                return 0xffcfcfd1;
            }
        }
    }

    public String getYearText() {
        return yearText;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setGanzhiYear(String ganzhiYear) {
        this.ganzhiYear = ganzhiYear;
    }

    public void setLunarDay(String lunarDay) {
        this.lunarDay = lunarDay;
    }

    public void setLunarExtra(String lunarExtra) {
        this.lunarExtra = lunarExtra;
    }

    public DateInfo getDateAt(int position) {
        return this.getDateInfo(position);
    }

    public boolean isAfterToday(int year, int month, int day) {
        // Compares against today's cell, so when today is not in the shown month the answer is
        // false for any date.
        if (-1 == todayPosition) {
            return false;
        }
        DateInfo today = dates[todayPosition];
        // Compares year, then month, then day; with today 2021-3-7, the dates 2021-3-8 and
        // 2021-4-1 give true and 2021-3-7 gives false.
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

    public boolean isPastMonth() {
        // Requires setMonth to have filled the year and month texts first, since both are parsed
        // as integers.
        int month = Integer.parseInt(getMonthText());
        int year = Integer.parseInt(getYearText());
        return todayYear > year || (todayYear == year && todayMonth > month);
    }

    public boolean isAdjacentToToday(){
        int month = Integer.parseInt(getMonthText());
        int year = Integer.parseInt(getYearText());
        // Counts the months between the shown month and today; January 2021 against December 2020
        // gives 12 + (1 - 12) = 1, which counts as adjacent. Only -1, 0 and 1 pass.
        int monthDiff = (year - todayYear) * 12 + (month - todayMonth);
        return Math.abs(monthDiff) < 2;
    }
}
