package com.tortemex.news2.usercenter.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the user center lists. The server gives them as unix times in seconds (milliseconds
 * are taken as well) or as "yyyy-MM-dd HH:mm:ss".
 */
public class UserCenterUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The time in milliseconds, or -1 when the text is no time.
     */
    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String text = time.trim();
        try {
            long value = Long.parseLong(text);
            return value < 100000000000L ? value * 1000L : value;
        } catch (NumberFormatException e) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
                return date != null ? date.getTime() : -1;
            } catch (Exception ignored) {
                return -1;
            }
        }
    }

    /**
     * The time of a message as the message list shows it: "刚刚", minutes or hours ago, "昨天 HH:mm",
     * "MM-dd HH:mm" this year, or "yyyy-MM-dd" before.
     */
    public static String parseMessageTimeFrom(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        long now = System.currentTimeMillis();
        long passed = now - millis;
        if (passed >= 0 && passed < MINUTE) {
            return "刚刚";
        }
        if (passed >= 0 && passed < HOUR) {
            return (passed / MINUTE) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (sameDay(then, today)) {
            return (passed / HOUR) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now - DAY);
        if (sameDay(then, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * {year, month, day} of the time, two digits for month and day; null when it is no time.
     */
    public static String[] timeFormat(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis)).split("-");
    }

    /**
     * Whether two times fall on the same day.
     */
    public static boolean unixTimeEquals(String first, String second) {
        long firstMillis = toMillis(first);
        long secondMillis = toMillis(second);
        if (firstMillis < 0 || secondMillis < 0) {
            return false;
        }
        Calendar one = Calendar.getInstance();
        one.setTimeInMillis(firstMillis);
        Calendar two = Calendar.getInstance();
        two.setTimeInMillis(secondMillis);
        return sameDay(one, two);
    }

    private static boolean sameDay(Calendar one, Calendar two) {
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }
}
