/*
 * Loads the static-webp library at most once per process, first trying fb_jpegturbo on API 16 and
 * below.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

import android.os.Build;

public class StaticWebpLoader {
    private static boolean loaded = false;

    public StaticWebpLoader() {
    }

    /**
     * synchronized guards the flag. A failed static-webp load leaves loaded false so the next call
     * retries, while a missing fb_jpegturbo is skipped.
     */
    public static synchronized void loadStaticWebp() {
        if (!loaded) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    SoLoader.loadLibrary("fb_jpegturbo");
                } catch (UnsatisfiedLinkError e) {
                    // ignored, loading continues without it
                }
            }

            SoLoader.loadLibrary("static-webp");
            loaded = true;
        }

    }
}
