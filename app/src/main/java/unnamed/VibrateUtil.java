/*
 * Vibrates the device for a given number of milliseconds through the system Vibrator service. A
 * null context does nothing, and any exception is printed instead of thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    /**
     * 控制手机震动
     *
     * @param ms 震动时长
     */
    public static void vibrate(Context context, long ms) {
        if (context == null) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
