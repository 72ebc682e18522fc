package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * 版本号：客户端版本名、版本标记的数值、系统版本判断。
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        return UrlUtil.getVersionName(context);
    }

    /** 版本标记（如 "12"、"3.1"）的整数部分，解析不了时为 0 */
    public static int parseNumber(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        int dot = text.indexOf('.');
        if (dot >= 0) {
            text = text.substring(0, dot);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
