package unnamed;

/**
 * What a sliding view (BaseSlidingView) does around a slide: prepareViews when a drag starts (the
 * views that the effect draws are set up, e.g. replaced by their snapshots), showViews when the
 * slide has finished (the real views come back).
 */
public interface SlidingController {

    void prepareViews();

    void showViews();

    default void onDragStarted() {
        prepareViews();
    }

    default void onSlideFinished() {
        showViews();
    }
}
