package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tortemex.ipush.client.receiver.PushReceiver;
import com.tortemex.ipush.client.service.PushService;
import com.tortemex.news2.IfengNewsApp;

/**
 * The app's own push channel: the ipush PushService that keeps a connection to the push server.
 * Registering and resuming start it; pausing stops it.
 */
public class IPushImpl implements PushChannel {

    private static Context context() {
        return IfengNewsApp.getInstance();
    }

    private static void startService(String orderType) {
        Intent intent = new Intent(context(), PushService.class);
        intent.putExtra(PushReceiver.OT, orderType);
        try {
            context().startService(intent);
        } catch (RuntimeException e) {
            // the system refuses services started from the background; the next start tries again
            IfengLogger.logWarning("IPushImpl", "startService: " + e);
        }
    }

    @Override
    public void register() {
        startService(PushService.SERVICE_ORDER_TYPE_START);
    }

    @Override
    public void resumePush() {
        startService(PushService.SERVICE_ORDER_TYPE_RESTART);
    }

    @Override
    public void pausePush() {
        context().stopService(new Intent(context(), PushService.class));
    }
}
