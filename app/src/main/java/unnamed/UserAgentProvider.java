package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.tortemex.news2.IfengNewsApp;

public class UserAgentProvider {

    private static final String TAG = "bmx";

    /**
     * Computed once into AppConfig.userAgent and recomputed only while it is empty.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(AppConfig.userAgent)) {
            AppConfig.userAgent = resolveUserAgent(IfengNewsApp.getInstance());
        }
        return AppConfig.userAgent;
    }

    /**
     * 获取UserAgent，优先读取缓存，其次WebView默认UA，最后自行拼接
     */
    private static String resolveUserAgent(Context context) {
        // Starts as "", so an exception before the first assignment returns "" rather than null.
        String userAgent = "";
        try {
            userAgent = PreferenceUtil.getString(context, "UA_FROM_WEBSETTINGS", null);
            // A stored UA containing "ifengnews" is discarded and rebuilt.
            if (!TextUtils.isEmpty(userAgent) && userAgent.contains("ifengnews")) { //过滤含ifengnews的缓存UA
                userAgent = null;
            }

            if (TextUtils.isEmpty(userAgent)) {
                userAgent = getWebViewUserAgent(context);
            }
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = buildDefaultUserAgent();
            }

            // Escaped before storing. Escaped output is printable ASCII, so escaping a stored
            // value again leaves it unchanged.
            userAgent = escapeNonAscii(userAgent);
            PreferenceUtil.putString(context, "UA_FROM_WEBSETTINGS", userAgent);
        } catch (Exception e) {
            // A failure in any step, including escaping or storing, skips the store, and the value
            // reached so far is what gets logged and returned.
            IfengLogger.logError(TAG, "getUserAgent:" + e);
            e.printStackTrace();
        }
        IfengLogger.logDebug(TAG, "getUserAgent:" + userAgent);
        return userAgent;
    }

    private static String getWebViewUserAgent(Context context) {
        try {
            // WebSettings.getDefaultUserAgent needs API 17; older devices use the system
            // http.agent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return System.getProperty("http.agent");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here yields "", so resolveUserAgent falls through to
            // buildDefaultUserAgent.
            return "";
        }
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If WebSettings throws, http.agent is tried instead. A null from it is treated as
            // empty by the caller.
            try {
                return System.getProperty("http.agent");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    // 拼接默认UA，系统版本和机型含非可打印ASCII字符时省略
    private static String buildDefaultUserAgent() {
        // Any char outside 32..126 drops the whole version/model part, giving "(Linux; Android;
        // <language>)".
        String version = DeviceUtil2.getOsVersion() + "/" + Build.MODEL;
        for (int i = 0; i < version.length(); ++i) {
            char ch = version.charAt(i);
            if (ch > 31 && ch < 127) {
                continue;
            }
            version = "";
            break;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");

        builder.append("Linux; ");
        builder.append("Android; ");
        builder.append(DeviceUtil2.getLanguageTag());

        // For example, if getLanguageTag returns "en-US" and version is "13/Pixel", the result is
        // "(Linux; Android; en-US; 13/Pixel)".
        if (TextUtils.isEmpty(version)) {
            builder.append(")");
        } else {
            builder.append("; ");
            builder.append(version);
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * 将非可打印ASCII字符转义
     */
    private static String escapeNonAscii(String userAgent) {
        StringBuilder out = new StringBuilder();
        int nonPrintableAsciiEncoded_charCount = userAgent.length();
        char c;
        for (int i = 0; i < nonPrintableAsciiEncoded_charCount; i++) {
            c = userAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }
}
