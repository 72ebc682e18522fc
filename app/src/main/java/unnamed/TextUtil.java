package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 文字的小工具：统计 id、文章 id、图片地址、截断与编码，以及按机型判断推送通道。
 */
public class TextUtil {

    /** 前缀加上去掉分隔符后的名字，如 ("#话题#", "htkey_", "#") 得到 "htkey_话题" */
    public static String transform(String name, String prefix, String separator) {
        String text = name == null ? "" : name;
        if (!TextUtils.isEmpty(separator)) {
            text = text.replace(separator, "");
        }
        return (prefix == null ? "" : prefix) + text;
    }

    /** 地址中的文章 id */
    public static String getIdFromUrl(String url) {
        return UrlUtil.parseDocumentId(url);
    }

    /** 推送记录用的 id：去掉空白和 # 之后的部分 */
    public static String getPushIdKey(String aid) {
        if (aid == null) {
            return "";
        }
        String key = aid.trim();
        int index = key.indexOf('#');
        return index >= 0 ? key.substring(0, index) : key;
    }

    /** 分享用的图片地址：去掉空白，"//" 开头的补上 https: */
    public static String formatImageUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        return result;
    }

    /** 超过 max 个字时截断并加"..." */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void showShortToastText(android.content.Context context, String text) {
        SafeToast.showShortToastText(context, text);
    }

    // ---------------------------------------------------------------- 机型与推送通道

    private static boolean manufacturerIs(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        for (String name : names) {
            if (manufacturer.equalsIgnoreCase(name) || brand.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return manufacturerIs("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return manufacturerIs("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return manufacturerIs("oppo", "oneplus", "realme");
    }

    public static boolean isMeizu() {
        return manufacturerIs("meizu");
    }

    public static boolean isVivo() {
        return manufacturerIs("vivo");
    }

    /** 小米机型走小米推送 */
    public static boolean isMiPushUsed() {
        return isXiaomi();
    }

    /** 华为、OPPO、vivo、魅族机型走厂商推送 */
    public static boolean isVendorPushUsed() {
        return isHuawei() || isOppo() || isVivo() || isMeizu();
    }
}
