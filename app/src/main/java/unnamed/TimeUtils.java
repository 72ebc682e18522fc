package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的解析与显示：服务器给的时间串（秒、毫秒或日期串）转成毫秒，列表里显示成"刚刚"、"5分钟前"、
 * "昨天 10:20"、"05-01"，时长显示成"03:25"或"1:02:03"。
 */
public class TimeUtils {

    /** 页面上显示的日期，形如 05月01日 */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** 服务器时间串的格式，形如 2024/05/01 10:20:30 */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    /** 日子，形如 2024-05-01 */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 列表项更新时间的格式，与服务器时间串相同 */
    public static final SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** 服务器可能给出的日期串格式，按顺序尝试 */
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMddHHmmss"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date now() {
        return new Date();
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    // ---------------------------------------------------------------- 解析

    /**
     * 时间串转成毫秒：10 位以内的数字按秒，14 位的数字按 yyyyMMddHHmmss，其余更长的按毫秒，其余按常见的日期格式解析。解析不了时为 0。
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (text.matches("\\d+") && text.length() != 14) {
            long value = Long.parseLong(text);
            return text.length() <= 10 ? value * 1000L : value;
        }
        for (String pattern : INPUT_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                Date date = format.parse(text);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // 试下一个格式
            }
        }
        return 0;
    }

    /** 秒或毫秒的数值统一成毫秒 */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000L : time;
    }

    /**
     * 时长串转成秒："125"、"02:05"、"1:02:05" 都可以。解析不了时为 0。
     */
    public static int parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        String text = duration.trim();
        try {
            if (!text.contains(":")) {
                return (int) Double.parseDouble(text);
            }
            int seconds = 0;
            for (String part : text.split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- 时长

    /** 秒数显示成 mm:ss，满一小时显示成 h:mm:ss */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    /** 毫秒的时长 */
    public static String formatDuration(long millis) {
        return formatSeconds((int) (millis / 1000));
    }

    /** 时长串（秒数或已格式化的时长）统一显示；空串得到空串 */
    public static String formatDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        return formatSeconds(parseDuration(duration));
    }

    public static String formatMillis(long millis) {
        return formatDuration(millis);
    }

    /** 视频广告的时长标签：给的是秒数时格式化，否则原样显示 */
    public static String formatVideoAdLength(String length) {
        if (TextUtils.isEmpty(length)) {
            return "";
        }
        return length.trim().matches("\\d+") ? formatSeconds(Integer.parseInt(length.trim())) : length;
    }

    // ---------------------------------------------------------------- 相对时间

    /**
     * 列表中显示的时间：一分钟内"刚刚"，一小时内"n分钟前"，今天"n小时前"，昨天"昨天 HH:mm"，
     * 今年"MM-dd"，更早"yyyy-MM-dd"。未来的时间按原样日期显示。
     */
    public static String formatTimeAgo(long time) {
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isToday(millis)) {
            return diff / HOUR + "小时前";
        }
        if (isToday(millis + DAY)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(String time) {
        return formatTimeAgo(parseTime(time));
    }

    public static String formatTime(long time) {
        return formatTimeAgo(time);
    }

    public static String formatRelativeTime(String time) {
        return formatTime(time);
    }

    public static String formatRelativeTime(long time) {
        return formatTimeAgo(time);
    }

    public static String formatCtime(String ctime) {
        return formatTime(ctime);
    }

    public static String formatUpdateTime(String updateTime) {
        return formatTime(updateTime);
    }

    /** 列表项的更新时间 */
    public static String formatUpdateTime(ChannelItemBean item) {
        return item == null ? "" : formatTime(item.getUpdateTime());
    }

    public static String formatSimpleTime(ChannelItemBean item) {
        return formatUpdateTime(item);
    }

    /** 一天以内的相对时间（"刚刚"、"n分钟前"、"n小时前"），更早的为空串 */
    public static String getRelativeTime(String time) {
        long millis = parseTime(time);
        if (millis <= 0 || System.currentTimeMillis() - millis >= DAY) {
            return "";
        }
        return formatTimeAgo(millis);
    }

    /** 算法推荐的时间串（秒或日期串）按列表时间显示 */
    public static String formatArithmeticTime(String time) {
        return TextUtils.isEmpty(time) ? "" : formatTime(time);
    }

    /** 日期串显示成 MM-dd HH:mm */
    public static String formatDate(String date) {
        long millis = parseTime(date);
        if (millis <= 0) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    // ---------------------------------------------------------------- 直播时间

    /** 直播开始时间：今天"今天 HH:mm"，明天"明天 HH:mm"，其余"MM-dd HH:mm" */
    public static String formatLiveTime(Context context, long startTime) {
        if (startTime <= 0) {
            return "";
        }
        long millis = toMillis(startTime);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        if (isToday(millis)) {
            return "今天 " + clock;
        }
        if (isToday(millis - DAY)) {
            return "明天 " + clock;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** 有开始时间的毫秒值时按它显示，否则显示给出的描述 */
    public static String formatLiveTime(Context context, String startTimeDesc, long startTime) {
        if (startTime > 0) {
            return formatLiveTime(context, startTime);
        }
        return startTimeDesc == null ? "" : startTimeDesc;
    }

    public static String formatLiveStartTime(Context context, long startTime) {
        return formatLiveTime(context, startTime);
    }

    // ---------------------------------------------------------------- 日期

    public static boolean isToday(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(toMillis(time));
        Calendar today = Calendar.getInstance();
        return then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar.DAY_OF_WEEK（1 为星期日）对应的星期名 */
    public static String getWeekName(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return "";
        }
        return WEEK_NAMES[dayOfWeek - Calendar.SUNDAY];
    }

    /** 时间串所在日子的星期名 */
    public static String getWeekNameOfTime(String time) {
        long millis = parseTime(time);
        if (millis <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /** 收藏保存时的时间：统一成毫秒数的字符串 */
    public static String toStoredTime(String time) {
        long millis = parseTime(time);
        return millis > 0 ? String.valueOf(millis) : time;
    }

    /** 收藏读出时的时间：毫秒数显示成 yyyy-MM-dd HH:mm */
    public static String toDisplayTime(String time) {
        long millis = parseTime(time);
        if (millis <= 0) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    // ---------------------------------------------------------------- 其它

    /** 是否已有运行时权限 */
    public static boolean hasPermission(Activity activity, String permission) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
