package unnamed;

import android.app.Activity;

/**
 * 弹出对话框、升级提示前检查页面：已经结束或销毁的页面不再弹出。
 */
public class UpdateUtil {

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isBlocked(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isUpdating(Activity activity) {
        return isActivityFinished(activity);
    }
}
