package unnamed;

/**
 * Told when a scrolling view reaches its top and when it leaves it.
 */
public interface ScrollTopListener {
    void onReachTop();

    void onLeaveTop();
}
