package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen mode of a player page: the status bar shows in the normal mode and hides in full
 * screen.
 */
public class ImageViewCleaner {

    public static void applyScreenMode(boolean showStatusBar, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (showStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
