/*
 * Loads module-list pages over the network and feeds them to the view callback. loadFromServer
 * fetches the first page, reads the page count from the response and resets paging through
 * setRefreshType. refresh re-fetches pullDown's url at currentPage after clearing items, and
 * loadMore fetches pullUp's url at nextPage. Each request follows the same pattern: postExecut
 * runs handleResult to merge the response into items and null out empty results, and loadComplete
 * reports to the view. refreshType doubles as the total page count that isPastStart compares
 * against.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.module_list.CustomListDataBean;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ModuleListBean;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.List;

public class ModuleListFromServerPresenter extends BaseModuleListPresenter {

    /**
     * Nothing in this class changes useCache, so setForceRefresh(!useCache) passes false on every
     * request.
     */
    private boolean useCache = true;
    /**
     * currentPage is the page refresh asks for and nextPage the page loadMore asks for next; both
     * start at 1.
     */
    private int currentPage = 1;
    private int nextPage = 1;
    private int refreshType = 1;

    public ModuleListFromServerPresenter(ListViewCallback view) {
        super(view);
    }

    @Override
    public void setRefreshType(int refreshType) {
        // A positive refreshType enables paging, so page 1 counts as loaded and loadMore starts at
        // 2; zero or negative keeps nextPage at 1. Example: setRefreshType(3) gives currentPage 1
        // and nextPage 2.
        this.refreshType = refreshType;
        currentPage = 1;
        if (refreshType > 0) {
            nextPage = 2;
        } else {
            nextPage = 1;
        }
    }

    @Override
    public void loadFromServer(String url) {
        // An empty url is reported as an empty load, and no request is made.
        if (TextUtils.isEmpty(url)) {
            if (hasView()) {
                view.onLoadEmpty();
            }
            return;
        }
        LoadListener<CustomListRootBean> pageOneMessageListener = new LoadListener<CustomListRootBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CustomListRootBean> context) {
                handleResult(context);
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CustomListRootBean> context) {
                if (!hasView()) {
                    return;
                }
                if (context == null || context.getResult() == null) {
                    loadFail(context);
                    return;
                }
                CustomListRootBean rootBean = context.getResult();
                // An offline response sends onFollowNumChanged instead of onRefreshStart and
                // leaves paging unchanged.
                if (isOffline(rootBean)) {
                    view.onFollowNumChanged();
                    return;
                }
                // The response's total page count becomes refreshType, and setRefreshType resets
                // the counters. Example: 5 pages gives nextPage 2, and isPastStart turns true at
                // page 5.
                refreshType = ModuleListPageUtil.getTotalPage(rootBean.getServerData());
                setRefreshType(refreshType);
                view.onRefreshStart(rootBean);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CustomListRootBean> context) {
                if (hasView()) view.onLoadEmpty();
            }
        };
        BeanRequest request = new BeanRequest<>(url,
                pageOneMessageListener, CustomListRootBean.class, ApiUrls.customListRootParser(), false, 259);
        request.setPriority(Request.Priority.HIGH);
        request.setForceRefresh(!useCache);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    @Override
    public void refresh() {
        if (pullDown == null) {
            if (hasView()) view.onNoMore();
            return;
        }
        String url = pullDown.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (hasView()) view.onNoMore();
            return;
        }
        // With paging enabled a refresh always asks for page 1; otherwise it asks for whatever
        // page earlier refreshes advanced currentPage to.
        if (refreshType > 0) {
            currentPage = 1;
        }
        url = buildPageUrl(url, currentPage);
        // Clearing items before the request keeps the refreshed page from being filtered against
        // the old list, and makes it the new duplicate baseline.
        items.clear();
        LoadListener<CustomListRootBean> pageOneMessageListener = new LoadListener<CustomListRootBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CustomListRootBean> context) {
                handleResult(context);
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CustomListRootBean> context) {
                if (!hasView()) {
                    return;
                }
                // currentPage advances even when the result is missing. Without paging, each
                // refresh then asks for the following page; with paging it is put back to 1 below.
                currentPage++;
                if (context == null || context.getResult() == null || context.getResult().getServerData() == null) {
                    loadFail(context);
                    return;
                }
                if (refreshType > 0) {
                    nextPage = 2;
                    currentPage = 1;
                }
                view.onPullDownSuccess(context.getResult(), pullDown);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CustomListRootBean> context) {
                if (hasView()) view.onNoMore();
            }
        };
        BeanRequest request = new BeanRequest<>(UrlUtil.buildUrl(url),
                pageOneMessageListener, CustomListRootBean.class, ApiUrls.customListRootParser(), false, 259);
        request.setPriority(Request.Priority.HIGH);
        request.setForceRefresh(!useCache);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    @Override
    public void loadMore() {
        if (pullUp == null) {
            if (hasView()) view.setRefreshing(true);
            return;
        }
        String url = pullUp.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (hasView()) view.setRefreshing(true);
            return;
        }
        url = buildPageUrl(url, nextPage);
        BeanRequest request = new BeanRequest<>(UrlUtil.buildUrl(url),
                new LoadListener<CustomListRootBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, CustomListRootBean> context) {
                        handleResult(context);
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, CustomListRootBean> context) {
                        if (!hasView()) {
                            return;
                        }
                        // nextPage advances before the result is checked, so a failed page is not
                        // retried. nextPage - 1 is the page just requested. Example: refreshType 3
                        // with page 3 requested makes nextPage 4, and isPastStart(3) is true.
                        nextPage++;
                        if (context == null || context.getResult() == null) {
                            loadFail(context);
                            return;
                        }
                        CustomListRootBean rootBean = context.getResult();

                        ModuleListBean chlist = rootBean.getServerData().getChlist();
                        List<ModuleListBean> lists = rootBean.getServerData().getLists();
                        boolean isChlistEmpty = chlist == null || chlist.getItems() == null || chlist.getItems().isEmpty();
                        boolean isListsEmpty = lists == null || lists.isEmpty();
                        // A page with neither chlist items nor lists only updates the refreshing
                        // flag; otherwise the view gets onPullUpSuccess with the same flag.
                        if (isChlistEmpty && isListsEmpty) {
                            view.setRefreshing(isPastStart(nextPage - 1));
                        } else {
                            view.onPullUpSuccess(context.getResult(), pullUp, isPastStart(nextPage - 1));
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, CustomListRootBean> context) {
                        if (hasView()) view.setRefreshing(false);
                    }
                }, CustomListRootBean.class, ApiUrls.customListRootParser(), false, 259);
        request.setPriority(Request.Priority.HIGH);
        request.setForceRefresh(!useCache);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * Filters and merges the response into items from postExecut. Clearing the request's result is
     * how an empty or unusable page is marked, since loadComplete treats a null result as failure.
     */
    private void handleResult(BeanRequest<?, ?, CustomListRootBean> request) {
        if (!hasView()) {
            return;
        }
        if (request == null || request.getResult() == null) {
            IfengLogger.logDebug("ModuleListFromServerPresenter", "load fail, context or result is null.");
            return;
        }
        CustomListDataBean serverData = request.getResult().getServerData();
        if (serverData == null) {
            request.setResult((CustomListRootBean) null);
            IfengLogger.logDebug("ModuleListFromServerPresenter", "load fail, serverData is null.");
            return;
        }
        List<ModuleListBean> lists = serverData.getLists();
        // chlist is used only when lists is absent or empty. It is wrapped in a one-element list
        // so it goes through the same filtering and appending as lists.
        if (lists == null || lists.isEmpty()) {
            ModuleListBean chlist = serverData.getChlist();
            if (chlist == null) {
                return;
            }
            List<ModuleListBean> defaultList = new ArrayList<>();
            defaultList.add(chlist);
            ModuleListUtils.removeInvalidItems(defaultList);
            appendLists(defaultList);
            // appendLists filters chlist's own item list in place, so this check sees what remains
            // after invalid and duplicate items are removed.
            if (chlist.getItems() == null || chlist.getItems().isEmpty()) {
                request.setResult((CustomListRootBean) null);
            }
        } else {
            ModuleListUtils.removeInvalidItems(lists);
            appendLists(lists);
            // appendLists removes null or fully duplicated modules from lists itself, so lists
            // ends empty only when items already held entries and nothing new arrived.
            if (lists.isEmpty()) {
                request.setResult((CustomListRootBean) null);
            }
        }
    }

    /**
     * True only when paging is enabled and page has reached refreshType. Example: with refreshType
     * 2, page 1 gives false and page 2 gives true; with refreshType 0 it is always false.
     */
    private boolean isPastStart(int page) {
        return refreshType > 0 && page >= refreshType;
    }

    /**
     * Appends the page as a query parameter. Examples: "a" becomes "a?page=2", "a?" becomes
     * "a?page=2", and "a?b=1" becomes "a?b=1&page=2".
     */
    private String buildPageUrl(@NonNull String url, int page) {
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                url = url + "page=" + page;
            } else {
                url = url + "&page=" + page;
            }
        } else {
            url = url + "?page=" + page;
        }
        return url;
    }

}
