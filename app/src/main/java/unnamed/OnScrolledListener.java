package unnamed;

/**
 * Follows a sliding view (BaseSlidingView): each scroll step, and the end of a slide.
 */
public interface OnScrolledListener {
    default void onScrolled() {
    }

    default void onSlideFinished() {
    }
}
