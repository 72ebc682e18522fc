package unnamed;

import android.app.Activity;

/**
 * The settings page's "check for a new version": one UpgradeManager for the page, told the answer
 * of a fresh UpgradeDownloader check; the page hears the outcome through its callback.
 */
public class UpgradeChecker {

    private static UpgradeChecker instance;

    private UpgradeManager upgradeManager;

    public static synchronized UpgradeChecker getInstance() {
        if (instance == null) {
            instance = new UpgradeChecker();
        }
        return instance;
    }

    public void checkUpgrade(Activity activity, UpgradeManager.UpgradeCallback callback) {
        upgradeManager = new UpgradeManager(null, activity, null, null, null, null);
        upgradeManager.setListener(callback);
        new UpgradeDownloader(activity).check(upgradeManager);
    }

    /**
     * The manager of the last check; null before the first.
     */
    public UpgradeManager getUpgradeManager() {
        return upgradeManager;
    }
}
