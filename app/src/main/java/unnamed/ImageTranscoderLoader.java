/*
 * Loads the native-imagetranscoder library at most once per process, first trying fb_jpegturbo on
 * API 16 and below.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

import android.os.Build;

public class ImageTranscoderLoader {
    private static boolean loaded = false;

    public ImageTranscoderLoader() {
    }

    /**
     * synchronized guards the flag. If native-imagetranscoder fails to load, loaded stays false
     * and the next call tries again; a missing fb_jpegturbo is skipped.
     */
    public static synchronized void loadImageTranscoder() {
        if (!loaded) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    SoLoader.loadLibrary("fb_jpegturbo");
                } catch (UnsatisfiedLinkError e) {
                    // ignored, loading continues without it
                }
            }

            SoLoader.loadLibrary("native-imagetranscoder");
            loaded = true;
        }

    }
}
