package unnamed;

/**
 * The view that a loadable screen hands its base class (getLoadableView()): it shows the loading
 * state, the content, or that there is nothing to show, over the screen's own content view.
 * LoadableViewWrapper is the one the screens create.
 */
public interface LoadableView extends CacheLifecycle {
    void showLoading();

    void showNormal();

    void showNoData();

    /**
     * Called when the user asks to load again after a failure.
     */
    interface OnRetryListener {
        void onRetry();
    }
}
