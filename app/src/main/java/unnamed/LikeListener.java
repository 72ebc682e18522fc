package unnamed;

/**
 * The gestures of a like button that LikeManager tells apart: press start and end, a single tap,
 * taps in a row (combo) and a long press.
 */
public interface LikeListener {
    void onPressStart();

    void onPressEnd();

    void onSingleTap();

    void onComboTap();

    void onLongPress();
}
