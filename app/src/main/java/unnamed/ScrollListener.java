package unnamed;

/**
 * A list page inside a tab that the host tells when it is shown: it may scroll back to the top
 * and refresh a list that is empty or old.
 */
public interface ScrollListener {

    /**
     * isReShow: the page is shown again (its tab chosen once more), not for the first time.
     */
    void scheduleRefresh(boolean isReShow);
}
