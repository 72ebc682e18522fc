package unnamed;

/**
 * Shows and hides the first-use guide of the channel editing grid.
 */
public interface SubscriptionGuideListener {
    void onShowGuide();

    void onDismissGuide();
}
