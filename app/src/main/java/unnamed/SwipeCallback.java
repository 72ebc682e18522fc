package unnamed;

/**
 * Swipe events callback
 */
public interface SwipeCallback {

    /**
     * @param direction 2 for a swipe to the right, 1 for a swipe to the left
     */
    void onSwipe(int direction);

}
