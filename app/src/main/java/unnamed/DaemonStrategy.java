package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tortemex.daemon.DaemonConfigurations;

/**
 * What a daemon process does when the process it watches has died: it starts the watched
 * process's service again through an alarm.
 */
public class DaemonStrategy {

    /**
     * Holds the service of the watched (partner) process; DefaultDaemon hands it on when it starts
     * the service of its own process.
     */
    public static class DaemonProvider {

        private static final DaemonProvider INSTANCE = new DaemonProvider();

        private Context context;

        private String partnerServiceName;

        private DaemonProvider() {
        }

        public static DaemonProvider getInstance() {
            return INSTANCE;
        }

        public void setPartnerService(Context context, DaemonConfigurations.Configuration partner) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.partnerServiceName = partner != null ? partner.serviceName : null;
        }

        /**
         * Sets an alarm that starts the partner's service at once; nothing happens before a
         * partner service is known.
         */
        public void startAlarm() {
            if (context == null || partnerServiceName == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), partnerServiceName));
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            }
        }
    }
}
