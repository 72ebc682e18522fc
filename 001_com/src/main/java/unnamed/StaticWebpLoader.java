package unnamed;

import android.os.Build;

public class StaticWebpLoader {
    private static boolean loaded = false;

    public StaticWebpLoader() {
    }

    public static synchronized void loadStaticWebp() {
        if (!loaded) {
            if (Build.VERSION.SDK_INT <= 16) {
                try {
                    NativeLibraryLoader.load("fb_jpegturbo");
                } catch (UnsatisfiedLinkError e) {
                    // ignored, loading continues without it
                }
            }

            NativeLibraryLoader.load("static-webp");
            loaded = true;
        }

    }
}
