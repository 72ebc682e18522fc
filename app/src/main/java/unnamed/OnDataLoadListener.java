package unnamed;

import com.jaltavia.form.PageLoader;

/**
 * The loader of a paged list, as some pages name it: the pager asks it for page after page
 * through loadPage, which is its loadMore.
 */
public interface OnDataLoadListener<Content> extends PageLoader<Content> {

    /**
     * Called with a start position and a count, and returns a boolean result.
     */
    boolean loadMore(int start, int count);

    @Override
    default boolean loadPage(int page, int pageSize) {
        return loadMore(page, pageSize);
    }

}
