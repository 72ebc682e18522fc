/*
 * Shows a paged list of recommended topics and, once those pages run out, subscription categories
 * the user has not yet subscribed to. onCreate builds the list, wrapper and adapter through
 * initViews, and onCreateView then reloads recommendation page 1. Recommendation pages come back
 * through this fragment's own postExecute, loadComplete and loadFail. Category pages use an
 * anonymous listener that drops already-subscribed categories and puts a title row before the
 * first page. The page counters and the loading and refreshing flags are shared by both paths.
 * onScroll uses them to choose which request to send next, and the refresh paths use them to
 * decide whether earlier rows are cleared.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.TalkThemeActivity;
import com.tortemex.news2.adapter.MySubListAdapter;
import com.tortemex.news2.bean.MySubscriptionBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.LoadableView;
import unnamed.UserAccountPrefs;
import unnamed.UserHelper;
import unnamed.NetworkUtils;
import unnamed.AppLog;

/**
 * 推荐主题
 */
@NBSInstrumented
public class MyRecThemeFragment extends IfengListLoadableFragment<MySubscriptionBean>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MySubListAdapter.RecSubsToggleInterface, PageListViewWithHeader.ListViewListener {

    private ChannelList channelList;
    private LoadableViewWrapper loadableView;
    private MySubListAdapter adapter;
    private ArrayList<SubscriptionCategoryInfo> categories = new ArrayList<SubscriptionCategoryInfo>();
    /**
     * Request code for TalkThemeActivity. onActivityResult reloads only for results that carry
     * this code.
     */
    private int followRequestCode = 1001;  //订阅推荐列表是否更新的tag

    /**
     * Set by onRefresh and pullDownRefresh. While it is true, the next loadComplete clears
     * categories before adding rows, so page 1 replaces the list instead of extending it.
     */
    boolean refreshing = false;

    /**
     * Starts at 0 so that the first loadCategoryPage(categoryPage + 1) asks for page 1. Both
     * totals start at 1 so that the first request of each kind passes the range check.
     */
    private int categoryPage = 0;
    private int categoryTotalPage = 1;
    /**
     * The recommendation page last requested. loadComplete and loadFail read it to tell a
     * first-page result from a later one.
     */
    private int recPage = 1;
    private int recTotalPage = 1;
    /**
     * Text of the title row that the category loader inserts at index 0 of category page 1.
     */
    private String categoryTitle = "";
    /**
     * True while a request is outstanding. onScroll checks it so that reaching the list's end does
     * not start a second request.
     */
    private boolean loading = false;

    // 主线程消息：页面仍在时触发刷新
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages can arrive after the fragment is detached. Without an activity, refreshing
            // would fail on getActivity-based calls.
            if (getActivity() == null) {
                return;
            }
            pullDownRefresh(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are created here and not in onCreateView, so loadableView outlives view
        // recreation, and onCreateView can rely on it being non-null.
        initViews();
        refreshing = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same wrapper is returned on every view recreation. It must first leave its old
        // parent, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (loadableView.getParent() != null) {
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }
        loadableView.showLoading();
        // Each view creation resets the page counters and the list, then asks for recommendation
        // page 1.
        reloadFirstPage();
        loadableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadableView;
    }

    @Override
    public void initViews() {
        super.initViews();
        // On the first call adapter is still null, so resetState only resets the counters and
        // clears the list.
        resetState();  //重置状态
        channelList = new ChannelList(getActivity());
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadableView = new LoadableViewWrapper(getActivity(), channelList);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        loadableView.setOnRetryListener(this);
        adapter = new MySubListAdapter(getActivity());
        // The categories list is handed to the adapter here. resetState and loadComplete clear
        // this same list object and then notify the adapter.
        adapter.setItems(categories);
        adapter.setSubsToggleInterface(this);
        channelList.setAdapter(adapter);
        channelList.setPullLoadEnable(true);
        channelList.setTriggerMode(0);

        // A logged-in user with a uid gets the session cookie synced before requests start.
        // Otherwise the normal view is shown at once. The list is made visible in both cases.
        if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
            channelList.setVisibility(View.VISIBLE);
            UserHelper.syncCookie(getActivity());
        } else {
            loadableView.showNormal();
            channelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置状态相关
     */
    private void resetState() {
        categoryPage = 0;
        recPage = 1;
        categoryTotalPage = 1;
        recTotalPage = 1;
        // Clearing only when non-empty also tolerates a null list.
        if (categories != null && categories.size() > 0) {
            categories.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载第一页
     */
    private void reloadFirstPage() {
        resetState();
        requestPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 请求加载第几页数据
     *
     * @param page：第几页
     */
    private void requestPage(int page) {
        // loading and recPage are assigned before the range check, so a page above recTotalPage
        // still leaves both set although no request is sent.
        loading = true;
        recPage = page;
        if (recPage > recTotalPage) return; //判断合法性
        String url = buildRecUrl(recPage);
        // This fragment is the listener, so the result reaches the overridden postExecute,
        // loadComplete and loadFail below.
        BeanRequest request = new BeanRequest<>(url, this, MySubscriptionBean.class, new ApiUrls.GsonBeanParser<>(MySubscriptionBean.class), 257);
        request.setForceUpdate(true);
        AppLog.log(MyRecThemeFragment.class.getSimpleName(), "LoadContext:" + request);
        getLoader().startLoading(request);
    }


    /**
     * 返回组装的推荐请求url
     *
     * @return String
     */
    private String buildRecUrl(int recPage) {
        // Only the base URL goes through UrlUtil.build, and the query is appended afterwards. For
        // page 2 this gives the built base followed by "&followtype=ht&page=2&pagesize=" and the
        // inherited pageSize.
        return UrlUtil.build(AppConfig.recommendFollowUrl) + "&followtype=ht" + "&page=" + recPage + "&pagesize=" + pageSize;
    }

    /**
     * 请求加载category
     *
     * @return String
     */
    private String buildCategoryUrl(int categoryPage) {
        // Unlike the recommendation URL, the whole query goes through UrlUtil.build, and the page
        // size is fixed at 20.
        return UrlUtil.build(AppConfig.subscriptionCategoryUrl + "?parentid=0" + "&page=" + categoryPage + "&pagesize=20");
    }


    @Override
    public Class<MySubscriptionBean> getBeanClass() {
        return MySubscriptionBean.class;
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The item comes from the list's own adapter. A null item leaves nothing to open, so the
        // method only closes the instrumentation call.
        SubscriptionCategoryInfo item = (SubscriptionCategoryInfo) parent.getAdapter().getItem(position);
        if (item == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        Intent intent = new Intent(getActivity(), TalkThemeActivity.class);
        intent.putExtra("extra.com.ifeng.news2.url", item.getFollow_url());
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.myhuati.toString());
        // Opened for a result so that onActivityResult can reload when the follow state changed on
        // the topic page.
        startActivityForResult(intent, followRequestCode);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra counts as changed (the default is true), so any result with data but
        // without the flag reloads page 1.
        if (requestCode == followRequestCode && data != null) {
            boolean isFollowStateChanged = data.getBooleanExtra("extra_follow_state_changed", true);
            if (isFollowStateChanged) {
                loadableView.showLoading();
                reloadFirstPage();
            }
        }
    }

    @Override
    public void postExecute(BeanRequest<?, ?, MySubscriptionBean> request) {
        MySubscriptionBean result = request.getResult();
        // A missing or empty payload becomes a null result, so the later callbacks never see an
        // empty data list as a loaded page.
        if (result == null || result.getData() == null || result.getData().size() == 0) {
            request.setResult((MySubscriptionBean) null);
            return;
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, MySubscriptionBean> request) {
        // Cleared before the attach check, so a result that arrives after detach still lets
        // onScroll request pages later.
        loading = false;
        if (getActivity() == null || !isAdded()) return;
        // After a refresh, the earlier rows are dropped so the new page replaces them and does not
        // follow them.
        if (refreshing){
            categories.clear();
            if (recPage > 1){
                channelList.stopRefresh();
            }
            refreshing = false;
        }
        MySubscriptionBean result = request.getResult();
        // The new total decides onScroll's branch. While it exceeds 1, scrolling asks for more
        // recommendation pages; otherwise it switches to category pages.
        recTotalPage = result.getRecSubchannelInfoDate().getTotalPage();
        adapter.onDataLoaded(result.getData());
        adapter.notifyDataSetChanged();
        super.loadComplete(request);
        loadableView.showNormal();
        channelList.stopRefresh();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, MySubscriptionBean> request) {
        loading = false;
        if (getActivity() == null || !isAdded()) return;
        adapter.notifyDataSetChanged();
        // A later page failing keeps the rows already shown and only ends the refresh. A
        // first-page failure shows the empty image through the base failure handling.
        if (recPage > 1){
            channelList.stopRefresh();
            refreshing = false;
        }else if(recPage == 1){
            channelList.stopRefresh();

            loadableView.setEmptyImg(getResources().getDrawable(R.drawable.theme_empty_list));
            super.loadFail(request);
        }
    }

    @Override
    public void toggleOnClick() {
        // Called by the adapter's toggle. Passing true scrolls to the top and skips the
        // cache-freshness check in pullDownRefresh.
        pullDownRefresh(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Seven rows are counted as one screen. For example, firstVisibleItem 15 gives 15 / 7 + 1
        // = 3 as the scroll page reported for statistics.
        int topLineNum = 7;
        scrollPage = firstVisibleItem / topLineNum + 1;
        StatisticUtil.reportUpScreen(null, StatisticUtil.StatisticPageType.msub.toString(), scrollPage);
        // Fires only when the last visible position equals count - 3. For example, with 20 rows it
        // fires when row 17 is the last one visible, and only if no request is outstanding.
        if (view.getLastVisiblePosition() == view.getCount() - 3 && !loading) {
            if (recTotalPage > 1) {
                requestPage(recPage + 1);
            } else {
                // Category pages follow when the recommendation total is 1 or less. Tag 259 is
                // passed through to the category request.
                loadCategoryPage(categoryPage + 1, 259);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh() {
        String url = buildRecUrl(1);
        if (AppLog.debug) {
            AppLog.warn(this, "onRefresh:");
        }
        // While the cached page-1 response is younger than refreshInterval, no request is sent.
        // The pull indicator is stopped after 500 ms and the list redrawn.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url, AppConfig.refreshInterval)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    channelList.stopRefresh();
                    adapter.notifyDataSetChanged();
                }
            }, 500);
            return;
        }
        // Marks the refresh so loadComplete clears the current rows before adding page 1.
        refreshing = true;
        requestPage(1);
    }

    @Override
    public void pullDownRefresh(boolean clearFirst) {
        // Delayed work is only scheduled while an activity is alive and not finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (clearFirst) {
            channelList.setSelection(0);
        }
        // The work runs after 300 ms on the main handler, and any exception inside it is
        // swallowed.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Offline requests are skipped unless forceLoad is set.
                    if (!NetworkUtils.isNetworkAvailable() && forceLoad == false)
                        return;
                    String url = buildRecUrl(1);
                    // A refresh that is not user-forced is dropped while the cache reports page 1
                    // as still fresh.
                    if (!clearFirst && !IfengNewsApp.getInstance().getRequestQueue().getCache().needsRefresh(url))
                        return;
                    if (NetworkUtils.isNetworkAvailable()) {
                        // If a refresh is already in progress, only the request is sent. Otherwise
                        // the pull indicator is started and the flag set first, so loadComplete
                        // clears the old rows.
                        if (refreshing) {
                            requestPage(1);
                        } else {
                            channelList.startRefresh();
                            refreshing = true;
                            requestPage(1);
                        }
                    } else {
                        // Reached offline only when forceLoad allowed the run to continue, and
                        // page 1 is requested anyway.
                        requestPage(1);
                    }

                } catch (Exception e) {
                }
            }
        }, 300);
    }

    /**
     * 加载分类数据
     *
     * @param page    页码
     * @param loadtag loadtag
     */
    private void loadCategoryPage(int page, int loadtag) {
        // As in requestPage, the page and loading flag are set before the range check.
        categoryPage = page;
        loading = true;
        if (categoryPage > categoryTotalPage) return;
        String url = buildCategoryUrl(categoryPage);
        BeanRequest request = new BeanRequest<>(url, new RequestListener<MySubscriptionBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, MySubscriptionBean> request) {
                MySubscriptionBean result = request.getResult();
                ArrayList<SubscriptionCategoryInfo> categorys = result == null ? null : result.getData();
                if (categorys == null || categorys.size() == 0) {
                    request.setResult((MySubscriptionBean) null);
                    return;
                }
                // The total from this response bounds later category requests at the range check
                // above.
                categoryTotalPage = result.getRecSubchannelInfoDate().getTotalPage();
                HashMap<String, SubscriptionItem> markSubscrction = new HashMap<>();
                // Subscribed items are indexed by column id, so each category needs only two
                // lookups.
                for (SubscriptionItem entry : AppConfig.subscribedItems){
                    markSubscrction.put(entry.getColumnId(), entry);
                }
                Iterator<SubscriptionCategoryInfo> sciIt = categorys.iterator();
                while (sciIt.hasNext()){
                    SubscriptionCategoryInfo sci = sciIt.next();
                    // A category is dropped when either its follow id or its own id matches a
                    // subscribed column id. Categories that are kept are typed "ht" for the
                    // adapter.
                    if (markSubscrction.containsKey(sci.getFollowid()) || markSubscrction.containsKey(sci.getId())){
                        sciIt.remove();
                    }else {
                        sci.setAdapterType("ht");
                    }
                }
                // A page whose categories were all filtered out counts as no result.
                if (categorys.isEmpty()){
                    request.setResult((MySubscriptionBean) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, MySubscriptionBean> request) {
                loading = false;
                refreshing = false;
                if (getActivity() == null || !isAdded()) return;

                // Only the first category page gets the title row. It is inserted at index 0 of
                // the loaded data, so it sits above that page's categories.
                if (categoryPage == 1) {
                    SubscriptionCategoryInfo item = new SubscriptionCategoryInfo();
                    item.setCateTile(categoryTitle);
                    item.setAdapterType("title");
                    request.getResult().getData().add(0, item);
                }
                // 更新数据
                loadableView.showNormal();
                channelList.stopRefresh();
                adapter.notifyDataSetChanged();
                adapter.onDataLoaded(request.getResult().getData());
                // 清空下拉刷新标识
                if (refreshing) {
                    refreshing = false;
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, MySubscriptionBean> request) {
                loading = false;
                refreshing = false;
                if (getActivity() == null || !isAdded()) return;
                channelList.stopRefresh();
                // The retry screen appears only when nothing is listed yet. A failed later page
                // leaves the existing rows in place.
                if (categories.size() == 0) {
                    loadableView.showRetry();
                }
            }
        }, MySubscriptionBean.class, new ApiUrls.GsonBeanParser<>(MySubscriptionBean.class), false, loadtag).setForceRefresh(true);
        getLoader().startLoading(request);
    }

    @Override
    public void onDestroy() {
        // Pending delayed runnables call channelList. They are removed before the list is released
        // and set to null below.
        handler.removeCallbacksAndMessages(null);
        if (channelList != null) {
            channelList.release();
            channelList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // The counters and rows are reset before the refresh, so the reload starts again from page
        // 1.
        resetState();
        pullDownRefresh(false);
    }

}
