package unnamed;

/**
 * Foreground state kept across a screen's recreate (night mode, font size): a recreated screen
 * counts as a fresh start of the app, not as a return from the background.
 */
public class ForegroundUtil {

    public static void reset() {
        AppLifecycleTracker.needRestart = true;
    }
}
