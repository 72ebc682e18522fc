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
}
