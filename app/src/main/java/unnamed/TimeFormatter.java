package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播预告、点赞列表等处的时间显示：日期"MM月dd日"，钟点"HH:mm"，服务器日期串按 inputFormat 解析。
 * 时长与相对时间的算法见 {@link TimeUtils}。
 */
public class TimeFormatter {

    /** 显示的日期，形如 05月01日 */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** 显示的钟点，形如 10:20 */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /** 服务器日期串的格式，形如 2024-05-01 10:20:30 */
    public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** 秒数显示成 mm:ss 或 h:mm:ss */
    public static String formatDuration(int seconds) {
        return TimeUtils.formatSeconds(seconds);
    }

    /** 毫秒数显示成 mm:ss 或 h:mm:ss */
    public static String formatDuration(long millis) {
        return TimeUtils.formatDuration(millis);
    }

    public static String formatTime(String time) {
        return TimeUtils.formatTime(time);
    }

    public static boolean isToday(long time) {
        return TimeUtils.isToday(time);
    }

    public static boolean isTomorrow(long time) {
        return time > 0 && TimeUtils.isToday(time - DAY);
    }

    /** 日期串转成日期，解析不了时为 null */
    public static Date parseDate(String date) {
        long millis = TimeUtils.parseTime(date);
        return millis > 0 ? new Date(millis) : null;
    }

    /** 时长串（"125"、"02:05"）转成秒 */
    public static int parseSeconds(String duration) {
        return TimeUtils.parseDuration(duration);
    }

    public static long parseDurationSeconds(String duration) {
        return TextUtils.isEmpty(duration) ? 0 : parseSeconds(duration);
    }
}
