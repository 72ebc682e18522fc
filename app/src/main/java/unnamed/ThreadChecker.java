package unnamed;

import android.os.Looper;

/**
 * Guards state that only the main thread may touch.
 */
public class ThreadChecker {

    /**
     * @throws IllegalStateException when called off the main thread
     */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }
}
