/*
 * Loads the native-filters library through SoLoader every time it is called; it keeps no flag of
 * its own.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

public class NativeFiltersLoader {
    public NativeFiltersLoader() {
    }

    public static void loadNativeFilters() {
        SoLoader.loadLibrary("native-filters");
    }
}
