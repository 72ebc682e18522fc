package unnamed;

import android.os.Environment;

/**
 * Checks of the device environment the app's functions rely on.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * Whether the environment is usable: external storage is mounted and writable, which the
     * image, audio and offline caches need.
     */
    public static boolean checkEnvironment() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
