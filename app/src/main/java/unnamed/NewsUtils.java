package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days of the 24-hour important-news page. A day is a "yyyy-MM-dd" string; the page shows it as
 * today, yesterday or month and day, with its weekday.
 */
public class NewsUtils {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String[] UPDATE_TIME_PATTERNS = {
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm"};
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * The day that lies the given number of days before the date, as "yyyy-MM-dd".
     */
    public static String getDayBefore(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return format(calendar.getTime());
    }

    /**
     * "今天", "昨天", or month and day such as "10月1日".
     */
    public static String getShowingName(String day) {
        Date date = parseDay(day);
        if (date == null) {
            return "";
        }
        String today = format(getCurrentDate());
        if (today.equals(day)) {
            return "今天";
        }
        if (getDayBefore(getCurrentDate(), 1).equals(day)) {
            return "昨天";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
    }

    public static String getWeekName(String day) {
        Date date = parseDay(day);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The label of a pull that loads the given day; without a day there is nothing more to load.
     */
    public static String getPullDateLabel(String day) {
        if (TextUtils.isEmpty(day) || parseDay(day) == null) {
            return "没有更多了";
        }
        return getShowingName(day) + " " + getWeekName(day);
    }

    /**
     * The header line of a day, such as "10月1日 周一 要闻".
     */
    public static String getTitleDesc(String day) {
        Date date = parseDay(day);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date) + " " + getWeekName(day) + " 要闻";
    }

    /**
     * The day of an item's update time, or null when the time cannot be read.
     */
    public static String getDayOfUpdateTime(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return null;
        }
        for (String pattern : UPDATE_TIME_PATTERNS) {
            try {
                return format(new SimpleDateFormat(pattern, Locale.CHINA).parse(updateTime.trim()));
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(date);
    }

    private static Date parseDay(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
