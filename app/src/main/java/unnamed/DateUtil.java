package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss", or a timestamp in seconds or
 * milliseconds) and as the pages show them.
 */
public class DateUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Parses text in the given pattern; null for empty or unreadable text.
     */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text) {
        return parse(text, DATE_TIME_PATTERN);
    }

    /**
     * The time of a "yyyy-MM-dd HH:mm:ss" text in milliseconds, 0 for unreadable text.
     */
    public static long parseDateToMillis(String text) {
        Date date = parse(text);
        return date == null ? 0L : date.getTime();
    }

    /**
     * A server time (a date text, or a timestamp in seconds or milliseconds) in milliseconds, as
     * text; "" when it cannot be read.
     */
    public static String parseTime(String text) {
        long millis = toMillis(text, false);
        return millis <= 0 ? "" : String.valueOf(millis);
    }

    /**
     * Reads a time as a timestamp (ten digits or fewer are seconds unless inSeconds says so
     * anyway) or as a date text; -1 when it cannot be read.
     */
    private static long toMillis(String text, boolean inSeconds) {
        if (TextUtils.isEmpty(text)) {
            return -1L;
        }
        String trimmed = text.trim();
        if (TextUtils.isDigitsOnly(trimmed)) {
            try {
                long value = Long.parseLong(trimmed);
                return inSeconds || trimmed.length() <= 10 ? value * 1000L : value;
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        Date date = parse(trimmed);
        if (date == null) {
            date = parse(trimmed, "yyyy-MM-dd");
        }
        return date == null ? -1L : date.getTime();
    }

    public static String format(long millis) {
        return format(millis, DATE_TIME_PATTERN);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The current time in the pattern.
     */
    public static String format(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * A server time in the pattern; the text itself when it cannot be read.
     */
    public static String format(String time, String pattern) {
        return format(time, pattern, false);
    }

    /**
     * As format(time, pattern); inSeconds reads a numeric time as seconds whatever its length.
     */
    public static String format(String time, String pattern, boolean inSeconds) {
        long millis = toMillis(time, inSeconds);
        return millis < 0 ? (time == null ? "" : time) : format(millis, pattern);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(int seconds) {
        return TimeUtils.formatDuration(seconds);
    }

    public static boolean isToday(long millis) {
        return TimeUtils.isToday(millis);
    }

    /**
     * Full years from a birthday (in seconds or milliseconds) to today.
     */
    public static long getAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday < 100000000000L ? birthday * 1000L : birthday);
        Calendar now = Calendar.getInstance();
        long age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * True for a time within the last 24 hours.
     */
    public static boolean isRecent(long millis) {
        long age = System.currentTimeMillis() - millis;
        return age >= 0 && age < DAY_MILLIS;
    }
}
