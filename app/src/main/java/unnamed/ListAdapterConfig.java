package unnamed;

import com.jaltavia.form.PageLoader;

import java.util.Collections;
import java.util.List;

/**
 * The pager of a paged list (the PageManager that a PageLoader hands out): it asks its loader for
 * the next page when the list reaches its end, and the loader reports each page back through
 * notifyPageResult with PageLoader.LOAD_COMPLETE or LOAD_FAIL. The list view that shows the pages
 * registers as the observer.
 */
public class ListAdapterConfig<T> {

    /**
     * Told of every page result, for the list view to add the rows or show the failure.
     */
    public interface PageObserver<T> {
        void onPageResult(int state, int pageNo, int pageSum, List<T> data);
    }

    private final PageLoader<T> loader;
    private final int pageSize;
    private PageObserver<T> observer;
    private boolean enabled;
    private boolean loading;
    private int pageNo;
    private int pageSum = Integer.MAX_VALUE;

    /**
     * Set by a loader that knows itself whether more pages follow; null while the page count decides.
     */
    private Boolean moreKnown;

    public ListAdapterConfig(PageLoader<T> loader, int pageSize) {
        this.loader = loader;
        this.pageSize = pageSize;
    }

    public void setObserver(PageObserver<T> observer) {
        this.observer = observer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setAutoLoad(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean hasMore() {
        return moreKnown != null ? moreKnown : pageNo < pageSum;
    }

    /**
     * The loader says whether the list has more pages to ask for, whatever the pages report.
     */
    public void setHasMore(boolean hasMore) {
        moreKnown = hasMore;
    }

    /**
     * Asks the loader for the page after the last one loaded; false while a page is on its way,
     * when paging is off or when the last page is there.
     */
    public boolean loadNextPage() {
        if (!enabled || loading || !hasMore()) {
            return false;
        }
        loading = true;
        loader.loadPage(pageNo + 1, pageSize);
        return true;
    }

    /**
     * Asks the loader for the first page, as a list bound to this pager starts; false when a page
     * has already loaded (or is on its way, or paging is off).
     */
    public boolean loadFirstPage() {
        return pageNo == 0 && loadNextPage();
    }

    /**
     * The loader's report of a page: with LOAD_COMPLETE, pageNo becomes the last loaded page and
     * pageSum the number of pages; with LOAD_FAIL the same page is asked for again next time.
     */
    public void notifyPageResult(int state, int pageNo, int pageSum, List<T> data) {
        loading = false;
        if (state == PageLoader.LOAD_COMPLETE) {
            this.pageNo = pageNo;
            this.pageSum = pageSum;
        }
        if (observer != null) {
            observer.onPageResult(state, pageNo, pageSum, data);
        }
    }

    /**
     * A page reported as one object of the loader's content type (a page bean or a list of rows):
     * the same as notifyPageResult with that object as the page's data.
     */
    public void dispatchResult(int state, int pageNo, int pageSum, T content) {
        notifyPageResult(state, pageNo, pageSum, content == null ? null : Collections.singletonList(content));
    }

    /**
     * Starts again before the first page.
     */
    public void reset() {
        loading = false;
        pageNo = 0;
        pageSum = Integer.MAX_VALUE;
        moreKnown = null;
    }
}
