package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Rings the notification sound for an ad push that was just handed to the push receiver, which
 * posts the notification itself.
 */
public class PushNotifier {

    public static void showNotification(Context context) {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            IfengLogger.logError("PushNotifier", "notification sound: " + e.getMessage());
        }
    }
}
