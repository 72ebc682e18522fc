package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 已读标记与直播预约标记，存在偏好里，重启后仍在。
 * 已读记录按标记时间只保留最近的 {@link #MAX_READ} 条；预约标记的值为 "1"，取消预约时删除。
 */
public class ReadStatusHelper {

    private static final String PREFS_READ = "read_status";
    private static final String PREFS_TIMING = "live_reminder_status";
    /** 保留的已读记录数 */
    private static final int MAX_READ = 2000;

    private static SharedPreferences prefs(String name) {
        return IfengNewsApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- 已读

    public static boolean isReaded(String id) {
        return !TextUtils.isEmpty(id) && prefs(PREFS_READ).contains(id);
    }

    public static boolean isRead(String id) {
        return isReaded(id);
    }

    public static synchronized void markReaded(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        SharedPreferences prefs = prefs(PREFS_READ);
        SharedPreferences.Editor editor = prefs.edit().putLong(id, System.currentTimeMillis());
        Map<String, ?> all = prefs.getAll();
        if (all.size() >= MAX_READ) {
            // 删掉最早的一批
            List<Map.Entry<String, ?>> entries = new ArrayList<>(all.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, ?>>() {
                @Override
                public int compare(Map.Entry<String, ?> a, Map.Entry<String, ?> b) {
                    return Long.compare(timeOf(a.getValue()), timeOf(b.getValue()));
                }
            });
            for (int i = 0; i <= entries.size() - MAX_READ; i++) {
                editor.remove(entries.get(i).getKey());
            }
        }
        editor.apply();
    }

    public static void markRead(String id) {
        markReaded(id);
    }

    private static long timeOf(Object value) {
        return value instanceof Long ? (Long) value : 0;
    }

    // ---------------------------------------------------------------- 直播预约

    /** 直播的预约标记："1" 为已预约，未预约时为 null */
    public static String isTiming(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return null;
        }
        return prefs(PREFS_TIMING).getString(liveId, null);
    }

    public static void setTiming(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            prefs(PREFS_TIMING).edit().putString(liveId, "1").apply();
        }
    }

    public static void removeTiming(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            prefs(PREFS_TIMING).edit().remove(liveId).apply();
        }
    }
}
