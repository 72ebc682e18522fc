package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 游戏中心、下载模块的事件统计：每个事件带上渠道和会话，异步请求统计地址。
 */
public class StatAgent {

    private static String serverUrl;
    private static Context appContext;
    private static String session;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void init() {
        session = null;
    }

    public static void setContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    /** 开始一次会话，之后的事件带上这次会话的 id */
    public static void startSession(Context context) {
        setContext(context);
        session = String.valueOf(System.currentTimeMillis());
    }

    public static void reportLaunch(Context context) {
        onEvent(context, "launch");
    }

    public static void onEvent(Context context, String event) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(event)) {
            return;
        }
        if (appContext == null) {
            setContext(context);
        }
        try {
            StringBuilder url = new StringBuilder(serverUrl);
            if (!serverUrl.endsWith("?") && !serverUrl.endsWith("&")) {
                url.append(serverUrl.contains("?") ? '&' : '?');
            }
            url.append("event=").append(URLEncoder.encode(event, "UTF-8"));
            url.append("&channel=").append(URLEncoder.encode(TextUtils.isEmpty(StatConfig.channelId) ? StatConfig.channel : StatConfig.channelId, "UTF-8"));
            if (session != null) {
                url.append("&session=").append(session);
            }
            url.append('&').append(UrlUtil.getCommonQuery());
            HttpClientManager.getInstance().getAsync(url.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean debug;
    private static int policy;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Same as init() with the context the events are sent from. */
    public static void init(Context context) {
        init();
        setContext(context);
    }

    /**
     * How events are sent; events go out as they happen (policy 1, send at once, is the only one
     * the callers use).
     */
    public static void setPolicy(Context context, int sendPolicy) {
        setContext(context);
        policy = sendPolicy;
    }

    /** Starts the session of the page that opens the module. */
    public static void register(Context context) {
        startSession(context);
    }

    /** Same as onEvent. */
    public static void sendEvent(Context context, String event) {
        onEvent(context, event);
    }
}
