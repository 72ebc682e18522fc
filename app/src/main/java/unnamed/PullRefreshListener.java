package unnamed;

import com.tortemex.news2.widget.LoadingFooter;
import com.jaltavia.form.PageEntity;

import in.srain.cube.views.ptr.PtrHandler;

/**
 * The page side of a PullRefreshHelper: the states the helper switches the page to, the data it
 * hands on, and the loads it asks for. As the pull-to-refresh frame's handler the page also says
 * whether a pull may start and begins the refresh.
 */
public interface PullRefreshListener extends PtrHandler {

    /**
     * Shows the loading state of the first load; the page starts that load here.
     */
    void showLoading();

    void showContent();

    /**
     * Shows the error state after a failed first load, with a way to retry.
     */
    void showError();

    /**
     * Hands a loaded page to the list: cleanData replaces the rows, otherwise they are appended.
     */
    <BeanData extends PageEntity> void bindData(boolean cleanData, BeanData data);

    /**
     * Closes the pull-to-refresh header after a refresh ends.
     */
    void stopRefresh();

    void setFooterState(LoadingFooter.State state);

    /**
     * Loads the next page; refreshNum counts the pages asked for this way.
     */
    void onPullUp(int refreshNum);

    /**
     * Loads newer rows; refreshNum counts the refreshes.
     */
    void onPullDown(int refreshNum);
}
