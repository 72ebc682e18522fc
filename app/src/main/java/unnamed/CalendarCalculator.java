package unnamed;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几（月份从 1 开始）
 */
public class CalendarCalculator {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 某月的天数；month 为 0 表示上一年的 12 月，13 表示下一年的 1 月
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        switch ((month + 11) % 12 + 1) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几：0 为星期日，6 为星期六
     */
    public int getWeekdayOfFirstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
