package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of a screen's delayed UI work (such as dismissing a guide popup); it keeps
 * no reference to the screen, so pending work does not hold it in memory.
 */
public class DelayHandler extends Handler {

    public DelayHandler(Context context) {
        super(Looper.getMainLooper());
    }
}
