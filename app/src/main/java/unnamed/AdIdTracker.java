package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Thread-safe tracker that records which ad IDs have been shown and clicked.
 * Uses a double-checked locking singleton pattern.
 */
public class AdIdTracker {

    /**
     * volatile is required so the double-checked read in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile AdIdTracker instance;

    private Set<String> shownIds;
    private Set<String> clickedIds;

    private AdIdTracker() {
        shownIds = new HashSet<>();
        clickedIds = new HashSet<>();
    }

    /** Returns the singleton instance, lazily initialized with double-checked locking. */
    public static AdIdTracker getInstance() {
        if (instance == null) {
            synchronized (AdIdTracker.class) {
                if (instance == null) {
                    instance = new AdIdTracker();
                }
            }
        }
        return instance;
    }

    /** Marks the given ad ID as shown. */
    public synchronized void addShown(String adId) {
        shownIds.add(adId);
    }

    /** Marks the given ad ID as clicked. */
    public synchronized void addClicked(String adId) {
        clickedIds.add(adId);
    }

    /**
     * Removes the given ad ID from the shown set if present.
     *
     * @return the ad ID if it was removed, or {@code null} if it was not present
     */
    public synchronized String removeShown(String adId) {
        // remove already reports whether the element was present. A null adId is allowed, since
        // HashSet accepts null.
        boolean removed = shownIds.contains(adId) && shownIds.remove(adId);
        return removed ? adId : null;
    }

    /**
     * Removes the given ad ID from the clicked set if present.
     *
     * @return the ad ID if it was removed, or {@code null} if it was not present
     */
    public synchronized String removeClicked(String adId) {
        boolean removed = clickedIds.contains(adId) && clickedIds.remove(adId);
        return removed ? adId : null;
    }

    /** Returns {@code true} if the given ad ID has been marked as shown. */
    public synchronized boolean isShown(String adId) {
        return shownIds.contains(adId);
    }

    /** Returns {@code true} if the given ad ID has been marked as clicked. */
    public synchronized boolean isClicked(String adId) {
        return clickedIds.contains(adId);
    }
}
