package unnamed;

/**
 * Told when the page becomes visible to the user or stops being visible (tab or pager switch).
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
