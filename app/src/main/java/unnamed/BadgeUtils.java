/*
 * Sets or clears the app icon badge by starting BadgeNotificationService with a msg_count extra.
 * Clearing also resets the stored badge preference to 0.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.service.BadgeNotificationService;

/**
 * 设置应用图标角标
 */
public class BadgeUtils {

    /**
     * Ignores addCount and always returns 1.
     */
    public static int getDefaultBadgeCount(int addCount) {
        return 1;
    }

    /**
     * Errors from starting the service are caught and printed, so callers never see them.
     */
    private static void sendBadgeCount(Context context, int count) {
        try {
            Intent intent = new Intent(context, BadgeNotificationService.class);
            intent.putExtra("msg_count", count);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug("BadgeUtils", "setBadge" + context);
        }
    }

    public static void setBadge(Context context) {
        sendBadgeCount(context, 1);
    }

    public static void clearBadge(Context context) {
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug("BadgeUtils", "clearBadge" + context);
        }
        try {
            Intent intent = new Intent(context, BadgeNotificationService.class);
            intent.putExtra("msg_count", 0);
            context.startService(intent);
            PreferenceUtil.putInt(context.getApplicationContext(), "ifeng_badge_key", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
