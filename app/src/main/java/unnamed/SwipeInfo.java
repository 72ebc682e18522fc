package unnamed;

import com.tortemex.news2.swipe.SmartSwipeWrapper;

/**
 * A swipe consumer. It is added to a SmartSwipeWrapper, says from which edges a swipe may start,
 * and is told how far the finger has pulled and when it lets go; subclasses move the content.
 */
public class SwipeInfo {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_TOP = 4;
    public static final int DIRECTION_BOTTOM = 8;
    public static final int DIRECTION_HORIZONTAL = DIRECTION_LEFT | DIRECTION_RIGHT;
    public static final int DIRECTION_VERTICAL = DIRECTION_TOP | DIRECTION_BOTTOM;

    protected SmartSwipeWrapper wrapper;
    protected int enabledDirections;
    /** How far the page below follows the swipe, as a share of the swipe's distance. */
    protected float relativeMoveFactor;

    public SwipeInfo enableLeft() {
        return enableDirection(DIRECTION_LEFT);
    }

    public SwipeInfo enableRight() {
        return enableDirection(DIRECTION_RIGHT);
    }

    public SwipeInfo enableTop() {
        return enableDirection(DIRECTION_TOP);
    }

    public SwipeInfo enableBottom() {
        return enableDirection(DIRECTION_BOTTOM);
    }

    public SwipeInfo enableHorizontal() {
        return enableDirection(DIRECTION_HORIZONTAL);
    }

    public SwipeInfo enableVertical() {
        return enableDirection(DIRECTION_VERTICAL);
    }

    public SwipeInfo disableAll() {
        enabledDirections = 0;
        return this;
    }

    public SwipeInfo setFactor(float relativeMoveFactor) {
        this.relativeMoveFactor = relativeMoveFactor;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends SwipeInfo> T as(Class<T> type) {
        return (T) this;
    }

    private SwipeInfo enableDirection(int directions) {
        enabledDirections |= directions;
        return this;
    }

    public boolean isDirectionEnabled(int direction) {
        return (enabledDirections & direction) != 0;
    }

    /** Called by the wrapper that the consumer is added to. */
    public void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onDetachFromWrapper() {
        wrapper = null;
    }

    /** The finger has pulled {@code distance} pixels away from the edge of {@code direction}. */
    public void onSwipeMove(int direction, float distance) {
    }

    /**
     * The finger let go after {@code distance} pixels, moving away from the edge at
     * {@code velocity} pixels per second (negative: back towards it).
     */
    public void onSwipeRelease(int direction, float distance, float velocity) {
    }
}
