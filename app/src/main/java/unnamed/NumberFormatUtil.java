package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.video_module.utils.StringUtils;

/**
 * Counts as the lists show them (10000 and more in units of 万 with one decimal, see
 * StringUtils.changeNumberMoreThen10000), and checks that a count is a plain number.
 */
public class NumberFormatUtil {

    public static String formatCount(String count) {
        return StringUtils.changeNumberMoreThen10000(count);
    }

    public static String formatCount(int count) {
        return formatCount(String.valueOf(count));
    }

    public static String formatPlayCount(String count) {
        return formatCount(count);
    }

    public static String format(String count) {
        return formatCount(count);
    }

    public static String format(int count) {
        return formatCount(count);
    }

    /**
     * True for a non-empty run of digits, such as a vote count.
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValid(String text) {
        return isNumeric(text);
    }
}
