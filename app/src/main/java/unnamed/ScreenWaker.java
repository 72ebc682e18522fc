/*
 * Wakes the screen for five seconds through one shared WakeHandler. wakeScreen builds a new full
 * wake lock that also turns the screen on, then posts a message. When that message is handled, the
 * lock is acquired with a 5000 ms timeout, so it releases by itself, unless canWake refuses.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

public class ScreenWaker {
    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that first
     * calls getInstance, and that thread must have a looper.
     */
    private WakeHandler wakeHandler = new WakeHandler();

    private ScreenWaker() {
        super();
    }

    public static ScreenWaker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void wakeScreen(Context context) {
        wakeHandler.startWake(context);
    }

    public static class WakeHandler extends Handler {
        private final int wakeWhat = 1;
        private PowerManager.WakeLock wakeLock;

        public void startWake(Context context) {
            wakeLock = createWakeLock(context);
            sendEmptyMessage(wakeWhat);
        }

        private PowerManager.WakeLock createWakeLock(Context context) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "news:唤醒屏幕5秒钟");
            return wakeLock;
        }

        /**
         * Refuses when no lock was created, when DeviceUtil2.isCustomRom is true, or when
         * Build.MODEL equals exactly Pixel.
         */
        private boolean canWake() {
            return wakeLock != null && !DeviceUtil2.isCustomRom() && !TextUtils.equals(Build.MODEL, "Pixel");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == wakeWhat && canWake()) {
                wakeLock.acquire(5 * 1000);
            }
        }
    }

    static class InstanceHolder {
        private static final ScreenWaker INSTANCE = new ScreenWaker();
    }
}
