package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library of the player: from the app's native library directory when the file is
 * there, otherwise by name through the system loader. A library that cannot be found or linked
 * throws UnsatisfiedLinkError, which the player reports in its load state code.
 */
public class NativeLibLoader {

    public static void load(Context context, String libraryName) {
        if (context != null && context.getApplicationInfo() != null
                && context.getApplicationInfo().nativeLibraryDir != null) {
            File file = new File(context.getApplicationInfo().nativeLibraryDir,
                    System.mapLibraryName(libraryName));
            if (file.isFile()) {
                System.load(file.getAbsolutePath());
                return;
            }
        }
        System.loadLibrary(libraryName);
    }
}
