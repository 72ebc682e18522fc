package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.signature.US;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求地址工具：为接口地址追加客户端的通用参数（版本、产品、系统、设备、屏幕、网络、登录用户），
 * 并提供由地址得到缓存key、文件名、文档id等的方法。
 * <p>
 * 通用参数只拼一次并缓存，设备、网络或登录状态变化时由 refresh 系列方法重新拼接。
 */
public class UrlUtil {

    /** 客户端的产品id */
    public static final String PRODUCT_ID = "ifengnews";
    /** 设备形态 */
    public static final String DEVICE_FORM = "androidphone";
    /** 版本类型 */
    public static final String VERSION_TYPE = "5";

    /** 通用参数的名字，由地址求缓存key时去掉它们 */
    private static final Set<String> COMMON_KEYS = new HashSet<>(Arrays.asList(
            "gv", "av", "uid", "deviceid", "proid", "os", "df", "vt", "screen", "publishid", "nw", "loginid"));

    private static volatile String commonQuery;
    private static volatile String versionName;

    public UrlUtil(Context context) {
        if (context != null && TextUtils.isEmpty(commonQuery)) {
            init(context);
        }
    }

    // ---------------------------------------------------------------- 通用参数

    /** 按当前状态拼出通用参数并缓存 */
    public static synchronized void init(Context context) {
        commonQuery = createCommonQuery(context != null ? context : IfengNewsApp.getInstance());
    }

    public static void refresh(Context context) {
        init(context);
    }

    public static void refreshUrls(Context context) {
        init(context);
    }

    public static void reloadUrls(Context context) {
        init(context);
    }

    public static void update(Context context) {
        init(context);
    }

    public static void refreshParams(Context context) {
        init(context);
    }

    /** 登录用户变化后丢掉缓存的参数，下次使用时按新的用户重新拼接 */
    public static void clearUserCache(Context context) {
        commonQuery = null;
        init(context);
    }

    private static String createCommonQuery(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("gv=").append(encodeValue(getVersionName(context)));
        sb.append("&av=").append(encodeValue(getAv()));
        sb.append("&uid=").append(encodeValue(getDeviceId(context)));
        sb.append("&deviceid=").append(encodeValue(getDeviceId(context)));
        sb.append("&proid=").append(PRODUCT_ID);
        sb.append("&os=").append(encodeValue(getOs()));
        sb.append("&df=").append(DEVICE_FORM);
        sb.append("&vt=").append(VERSION_TYPE);
        sb.append("&screen=").append(encodeValue(getScreen(context)));
        sb.append("&publishid=").append(encodeValue(AppConfig.publishId));
        sb.append("&nw=").append(encodeValue(NetworkUtils.getNetTypeName()));
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            sb.append("&loginid=").append(encodeValue(UserAccountPrefs.getInstance().getString("uid")));
        }
        return sb.toString();
    }

    /** 通用参数，形如 gv=..&av=..&proid=.. ，不带开头的 ? 或 & */
    public static String getCommonQuery() {
        String query = commonQuery;
        if (TextUtils.isEmpty(query)) {
            init(IfengNewsApp.getInstance());
            query = commonQuery;
        }
        return query;
    }

    public static String commonParams() {
        return getCommonQuery();
    }

    public static String getCommonParams() {
        return getCommonQuery();
    }

    /** 以 & 开头的通用参数，拼在已有的查询串之后 */
    public static String buildSuffix(String prefix) {
        return (prefix == null ? "" : prefix) + "&" + getCommonQuery();
    }

    // ---------------------------------------------------------------- 拼接地址

    /**
     * 为地址追加通用参数：地址没有 ? 时补 ?，已有查询串时补 &，以 ? 或 & 结尾时直接拼接。
     * 已经带有通用参数的地址原样返回，所以重复调用不会重复追加。空地址原样返回。
     */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String query = getCommonQuery();
        if (url.contains(query)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        return sb.append(query).toString();
    }

    public static String buildUrl(Context context, String url) {
        if (TextUtils.isEmpty(commonQuery) && context != null) {
            init(context);
        }
        return buildUrl(url);
    }

    public static String build(String url) {
        return buildUrl(url);
    }

    public static String build(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String buildWithContext(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String buildFullUrl(String url) {
        return buildUrl(url);
    }

    public static String appendCommonParams(String url) {
        return buildUrl(url);
    }

    public static String appendCommon(String url) {
        return buildUrl(url);
    }

    public static String append(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String appendParams(String url) {
        return buildUrl(url);
    }

    public static String addParams(String url) {
        return buildUrl(url);
    }

    public static String addCommonParams(String url) {
        return buildUrl(url);
    }

    public static String processUrl(String url) {
        return buildUrl(url);
    }

    public static String wrapUrl(String url) {
        return buildUrl(url);
    }

    public static String prepareUrl(String url) {
        return buildUrl(url);
    }

    public static String formatUrl(String url) {
        return buildUrl(url);
    }

    public static String formatUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String resolve(String url) {
        return buildUrl(url);
    }

    public static String resolveUrl(String url) {
        return buildUrl(url);
    }

    public static String normalizeUrl(String url) {
        return buildUrl(url);
    }

    public static String toFullUrl(String url) {
        return buildUrl(url);
    }

    public static String fixUrl(String url) {
        return buildUrl(url);
    }

    public static String getUrl(String url) {
        return buildUrl(url);
    }

    public static String getBaseUrl(String url) {
        return buildUrl(url);
    }

    public static String buildApiUrl(String url) {
        return buildUrl(url);
    }

    public static String buildRequestUrl(String url) {
        return buildUrl(url);
    }

    public static String buildWebUrl(String url) {
        return buildUrl(url);
    }

    public static String buildJumpUrl(String url) {
        return buildUrl(url);
    }

    /** 配置地址：空地址得到空串，否则追加通用参数 */
    public static String getConfigUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return buildUrl(context, url);
    }

    /** 追加通用参数后签名，签名附在地址末尾 */
    public static String buildSignedUrl(String url) {
        return US.signUrl(buildUrl(url));
    }

    /** 追加通用参数，登录时再追加用户的 guid 和 token */
    public static String buildUserUrl(String url) {
        return addAuthParams(url);
    }

    public static String addAuthParams(String url) {
        String result = buildUrl(url);
        if (TextUtils.isEmpty(result) || !UserAccountPrefs.getInstance().isLoggedIn()) {
            return result;
        }
        String guid = UserAccountPrefs.getInstance().getString("uid");
        String token = UserAccountPrefs.getInstance().getString("token");
        StringBuilder sb = new StringBuilder(result);
        if (!TextUtils.isEmpty(guid) && !result.contains("guid=")) {
            sb.append("&guid=").append(encodeValue(guid));
        }
        if (!TextUtils.isEmpty(token) && !result.contains("token=")) {
            sb.append("&token=").append(encodeValue(token));
        }
        return sb.toString();
    }

    /** 下载地址：追加通用参数和视频的 guid、时长 */
    public static String buildDownloadUrl(String url, DownloadParams params) {
        String result = buildUrl(url);
        if (TextUtils.isEmpty(result) || params == null) {
            return result;
        }
        StringBuilder sb = new StringBuilder(result);
        if (!TextUtils.isEmpty(params.getGuid())) {
            sb.append("&guid=").append(encodeValue(params.getGuid()));
        }
        sb.append("&length=").append(params.getLength());
        return sb.toString();
    }

    // ---------------------------------------------------------------- 由地址求值

    /**
     * 去掉通用参数后的地址，作为缓存的key：同一个接口在版本、网络或用户变化后仍然命中同一份缓存。
     */
    public static String toCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, index));
        String[] pairs = url.substring(index + 1).split("&");
        char separator = '?';
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (COMMON_KEYS.contains(key)) {
                continue;
            }
            sb.append(separator).append(pair);
            separator = '&';
        }
        return sb.toString();
    }

    /** 地址的 md5，作为下载到本地的文件名；原地址的扩展名保留 */
    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getLastPathSegment();
        String ext = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                ext = path.substring(dot);
            }
        }
        return md5(url) + ext;
    }

    /** 地址中的文档id：先取 aid、docid、id 参数，没有时取路径的最后一段（去掉扩展名） */
    public static String parseDocumentId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String key : new String[]{"aid", "docid", "documentId", "id"}) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
            String last = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(last)) {
                int dot = last.lastIndexOf('.');
                return dot > 0 ? last.substring(0, dot) : last;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 对地址中的空格、中文等不能直接出现在地址里的字符做百分号编码，地址的结构字符保持不变 */
    public static String encode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\'
                    && c != '^' && c != '`' && c != '{' && c != '|' && c != '}') {
                sb.append(c);
            } else {
                String s = String.valueOf(c);
                if (Character.isHighSurrogate(c) && i + 1 < url.length()
                        && Character.isLowSurrogate(url.charAt(i + 1))) {
                    s = url.substring(i, i + 2);
                    i++;
                }
                try {
                    sb.append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }

    public static String encodeUrl(String url) {
        return encode(url);
    }

    /** 解析查询串（可带开头的 ? 或整个地址），值做解码 */
    public static Bundle parse(String query) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return bundle;
        }
        int index = query.indexOf('?');
        if (index >= 0) {
            query = query.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                bundle.putString(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /** 无图模式下不加载网络图片 */
    public static boolean canLoadImage(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN;
    }

    // ---------------------------------------------------------------- 单个参数

    public static String getVersionName(Context context) {
        if (versionName == null) {
            try {
                Context ctx = context != null ? context : IfengNewsApp.getInstance();
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (versionName == null) {
                versionName = "";
            }
        }
        return versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSoftVersion(Context context) {
        return getVersionName(context);
    }

    public static String getGv(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /** 接口版本，与客户端版本一致 */
    public static String getAv() {
        return getVersionName(IfengNewsApp.getInstance());
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    public static String getProId() {
        return PRODUCT_ID;
    }

    public static String getProid() {
        return PRODUCT_ID;
    }

    /** 系统名和版本，形如 android_14 */
    public static String getOs() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return getOs();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDf() {
        return DEVICE_FORM;
    }

    public static String getVt() {
        return VERSION_TYPE;
    }

    /** 屏幕尺寸，形如 1080x1920 */
    public static String getScreen(Context context) {
        Context ctx = context != null ? context : IfengNewsApp.getInstance();
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private static String getDeviceId(Context context) {
        String id = DeviceUtil2.getDeviceId(context != null ? context : IfengNewsApp.getInstance());
        return id == null ? "" : id;
    }

    /** 设备信息（品牌、型号、系统、屏幕、设备id），json 串 */
    public static String getMachineInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os", getOs());
            json.put("screen", getScreen(context));
            json.put("deviceid", getDeviceId(context));
            json.put("gv", getVersionName(context));
            json.put("proid", PRODUCT_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getMachineId(Context context) {
        return getMachineInfo(context);
    }

    // ---------------------------------------------------------------- 其它

    private static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
