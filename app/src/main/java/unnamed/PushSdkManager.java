package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortemex.ipush.client.service.PushService;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's side of its own push client: the tags the device is subscribed to (location,
 * version, ...) are kept in PushPrefs and handed to the running PushService.
 */
public class PushSdkManager {

    public static String[] getTags(Context context) {
        Set<String> tags = PushPrefs.getNotificationTags(context);
        return tags.toArray(new String[0]);
    }

    /**
     * Stores the tags and binds PushService to send them to the server.
     */
    public static void bindAndSetTags(Context context, final String[] tags) {
        final Context app = context.getApplicationContext();
        PushPrefs.saveNotificationTags(app, new LinkedHashSet<>(Arrays.asList(tags)));
        Intent intent = new Intent(app, PushService.class);
        intent.setPackage(app.getPackageName());
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    if (service instanceof PushService.PushBinder) {
                        ((PushService.PushBinder) service).addTags(tags);
                    }
                } finally {
                    app.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
