package unnamed;

/**
 * Told when the user swipes right on the second page of the user center pager, the gesture that
 * goes back.
 */
public interface BackGestureListener {
    void onBackGesture();
}
