package unnamed;

import android.content.Context;

/**
 * 每个订阅栏目最后一次看到的更新时间（秒），存在偏好里；请求订阅列表时带上，以便服务器给出新内容数。
 */
public class SubscribeTimeUtil {

    private static final String PREFS = "subscribe_update_time";

    /** 栏目最后的更新时间（秒），没有记录时为 0 */
    public static long getUpdateTime(Context context, String columnId) {
        if (context == null || columnId == null) {
            return 0;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(columnId, 0);
    }

    public static void saveUpdateTime(Context context, String columnId, long timestamp) {
        if (context == null || columnId == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(columnId, timestamp).apply();
    }
}
