package unnamed;

import com.tortemex.news2.widget.LoadingFooter;
import com.jaltavia.form.PageEntity;

/**
 * Keeps the paging state of a pull-to-refresh list: the first load, a refresh (pull down) and the
 * next page (pull up, or the end of the list reached). Each load's result comes back through
 * onLoadSuccess/onLoadFailed, and the helper sets the page's state from what that load was.
 */
public class PullRefreshHelper {

    private static final int LOAD_NONE = 0;
    private static final int LOAD_FIRST = 1;
    private static final int LOAD_REFRESH = 2;
    private static final int LOAD_MORE = 3;

    private final PullRefreshListener listener;

    /**
     * The load now running, one of LOAD_*.
     */
    private int loadType = LOAD_NONE;

    private int pullDownNum = 0;
    private int pullUpNum = 0;

    /**
     * Set when a next page came back empty; a refresh or a new first load clears it.
     */
    private boolean noMoreData = false;

    public PullRefreshHelper(PullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the first load (again, after an error): the page shows its loading state and loads.
     */
    public void loadFirst() {
        loadType = LOAD_FIRST;
        noMoreData = false;
        pullDownNum = 0;
        pullUpNum = 0;
        listener.showLoading();
    }

    /**
     * Pull down: loads newer rows, unless a load is running (the header is then just closed).
     */
    public void refresh() {
        if (loadType != LOAD_NONE) {
            if (loadType != LOAD_REFRESH) {
                listener.stopRefresh();
            }
            return;
        }
        loadType = LOAD_REFRESH;
        noMoreData = false;
        pullDownNum++;
        listener.onPullDown(pullDownNum);
    }

    /**
     * Loads the next page, unless a load is running or the last page came back empty.
     */
    public void loadMore() {
        if (loadType != LOAD_NONE || noMoreData) {
            return;
        }
        loadType = LOAD_MORE;
        pullUpNum++;
        listener.setFooterState(LoadingFooter.State.Loading);
        listener.onPullUp(pullUpNum);
    }

    public void onLoadSuccess(PageEntity result) {
        boolean empty = result == null || result.getData() == null || result.getData().isEmpty();
        int type = loadType;
        loadType = LOAD_NONE;
        switch (type) {
            case LOAD_FIRST:
                if (empty) {
                    listener.showError();
                } else {
                    listener.bindData(true, result);
                    listener.showContent();
                    listener.setFooterState(LoadingFooter.State.Normal);
                }
                break;
            case LOAD_REFRESH:
                listener.stopRefresh();
                if (!empty) {
                    listener.bindData(true, result);
                    listener.setFooterState(LoadingFooter.State.Normal);
                }
                break;
            case LOAD_MORE:
                if (empty) {
                    noMoreData = true;
                    listener.setFooterState(LoadingFooter.State.TheEnd);
                } else {
                    listener.bindData(false, result);
                    listener.setFooterState(LoadingFooter.State.Normal);
                }
                break;
            default:
                break;
        }
    }

    public void onLoadFailed() {
        int type = loadType;
        loadType = LOAD_NONE;
        switch (type) {
            case LOAD_FIRST:
                listener.showError();
                break;
            case LOAD_REFRESH:
                listener.stopRefresh();
                break;
            case LOAD_MORE:
                // The page number asked for is asked again on the retry.
                pullUpNum--;
                listener.setFooterState(LoadingFooter.State.NetWorkError);
                break;
            default:
                break;
        }
    }
}
