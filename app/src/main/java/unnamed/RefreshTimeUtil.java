package unnamed;

/**
 * Refresh-time text for the pull-to-refresh header of the topic list (TopicSportsFragment).
 */
public final class RefreshTimeUtil {

    /**
     * What TopicSportsFragment reads of the screen when its activity is created
     * (DisplayInfoReader.read(activity)); kept for the list's rendering, nothing else reads it yet.
     */
    public static Object displayInfo;

    private RefreshTimeUtil() {
    }

    /** The time text shown as "last refreshed", the same text the other lists show. */
    public static String currentTime() {
        return AppConfig.getCurrentTime();
    }
}
