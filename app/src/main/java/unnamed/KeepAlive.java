package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.ipush.client.service.PushService;
import com.tortemex.news2.IfengNewsApp;

/**
 * Keeps the app's own push connection up: the heartbeat work starts PushService again when push
 * is on and the service is not running.
 */
public class KeepAlive {

    public static boolean shouldStart(Context context) {
        return PushIntentFactory.isPushActivated(context) && !NetworkUtils.isServiceRunning(context);
    }

    public static void start() {
        Context context = IfengNewsApp.getInstance();
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("OT", PushService.SERVICE_ORDER_TYPE_START);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background; the next heartbeat tries again.
            IfengLogger.logWarning("KeepAlive", "start push service: " + e.getMessage());
        }
    }
}
