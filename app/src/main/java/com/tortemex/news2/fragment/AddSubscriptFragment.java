/*
 * Shows a paged list of items that can be subscribed to for one tab type, with an optional left
 * column of categories that filters the list. setCategoryData supplies the tab type and categories
 * before the view is built; onCreateView selects the first category, and each new category choice
 * clears the list and requests page 1 again. Pages are fetched by requestPage through the app bean
 * loader with a URL built from tab type, category id, page and page size, and results come back
 * through postExecut, loadComplete or loadFail, which share the inherited pageIndex, pageTotal and
 * firstLoad state. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * keeps each row's follow status in step with follow and unfollow actions made elsewhere.
 */
package com.tortemex.news2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.AddSubscriptListAdapter;
import com.tortemex.news2.bean.AddSubScriptCategoryBean;
import com.tortemex.news2.bean.AddSubscriptListBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SubscriptCategoryAdapter;
import unnamed.FollowBroadcastUtil;
import unnamed.UrlUtil;
import com.jaltavia.form.PageLoader;
import unnamed.ListAdapterConfig;
import unnamed.NewsCacheManager;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.LoadableView;
import unnamed.AppLog;

@NBSInstrumented
public class AddSubscriptFragment extends IfengListLoadableFragment<AddSubscriptListBean> implements PageLoader<AddSubscriptListBean>, PullRefreshRecyclerView.OnRefreshListener {
    private static final String TAG = "AddSubscriptFragment";
    /**
     * Backing list handed to the adapter in initAdapter.
     */
    protected ArrayList<AddSubscriptListBean.DataEntity.ListEntity> dataList = new ArrayList<>();
    public ListAdapterConfig listLoader;
    private AddSubscriptListAdapter listAdapter;
    /**
     * Lets the anonymous item-click listener pass the fragment as the LoadListener, since this
     * there refers to the listener.
     */
    private AddSubscriptFragment self;
    protected PullRefreshRecyclerView refreshRecyclerView;
    private String tabType;
    private int currentPage = 0;
    /**
     * Page of the most recent request; requestPage uses it to drop a repeat request for the same
     * page, and loadFail resets it to 0.
     */
    private int lastRequestedPage = 0;

    private ListView listView;
    private SubscriptCategoryAdapter categoryAdapter;
    private List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity> categoryList;
    private LinearLayout leftLayout;
    private LoadableViewWrapper loadableWrapper;
    private String selectedCategoryId;
    private View rootView;

    /**
     * Must be called before onCreateView for the category column to appear; the values survive
     * recreation through onSaveInstanceState and restoreState.
     */
    public void setCategoryData(String tabType, List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity> categoryList) {
        this.tabType = tabType;
        this.categoryList = categoryList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs before any view exists and only fills fields still empty, so values already given
        // through setCategoryData are kept.
        restoreState(savedInstanceState);
        self = this;
        // Paired with the unregister call in onDestroy.
        FollowBroadcastUtil.register(getActivity(), followReceiver);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment", container);
        rootView = inflater.inflate(R.layout.fragment_add_subscription, null);
        refreshRecyclerView = (PullRefreshRecyclerView) rootView.findViewById(R.id.pull_refresh_recyclerview_add_subscription);
        refreshRecyclerView.setPullRefreshEnable(false);
        refreshRecyclerView.scrollToPosition(0);
        listView = (ListView) rootView.findViewById(R.id.listview_add_subscription);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_left);

        //刷新和重试
        loadableWrapper = (LoadableViewWrapper) rootView.findViewById(R.id.load_wrapper_add_subscription);
        loadableWrapper.setOnRetryListener(v -> retryLoad(v));

        //分类
        if (categoryList != null && categoryList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            refreshRecyclerView.scrollToPosition(0);
            // Forces exactly the first category to be selected on each view creation, whatever
            // selection the list carried in, e.g. one restored from saved state.
            categoryList.get(0).setSelected(true);
            selectedCategoryId = categoryList.get(0).getId();
            for (int i = 0; i < categoryList.size(); i++) {
                if (i != 0) {
                    categoryList.get(i).setSelected(false);
                }
            }
            categoryAdapter = new SubscriptCategoryAdapter(getActivity(), categoryList);
            listView.setAdapter(categoryAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // A tap on the category already selected does nothing; otherwise the selection
                    // moves, the list is cleared and paging restarts from page 1.
                    if (!categoryList.get(position).isSelected()) {
                        categoryList.get(position).setSelected(true);
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (position != i) {
                                categoryList.get(i).setSelected(false);
                            }
                        }
                        categoryAdapter.notifyDataSetChanged();
                        selectedCategoryId = categoryList.get(position).getId();

                        loadableWrapper.showLoading();
                        listAdapter.clearItems();
                        refreshRecyclerView.scrollToPosition(0);
                        pageIndex = 1;
                        // With firstLoad true, a failure of this request shows the retry view in
                        // loadFail instead of only changing the footer.
                        firstLoad = true;
                        requestPage(pageIndex, pageSize, self);
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            selectedCategoryId = null;
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment");
        return rootView;
    }

    /**
     * Always restarts from page 1 with the current page size.
     */
    private void retryLoad(View view) {
        requestPage(1, pageSize, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (!TextUtils.isEmpty(tabType)) {
            outState.putString("tab_type", tabType);
        }
        if (categoryList != null && !categoryList.isEmpty()) {
            // The category list is stored as one Serializable so restoreState can bring it back
            // after the fragment is recreated.
            outState.putSerializable("list_items", (Serializable) categoryList);
        }
        super.onSaveInstanceState(outState);
    }

    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (TextUtils.isEmpty(tabType)) {
            tabType = savedInstanceState.getString("tab_type");
        }
        if (categoryList == null || categoryList.isEmpty()) {
            final List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity> items = (List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity>) savedInstanceState.getSerializable("list_items");
            if (items != null && !items.isEmpty()) {
                categoryList = items;
            }
        }
    }

    @Override
    public ListAdapterConfig getPager() {
        // Created lazily so the recycler view and the base class share the same pager instance.
        if (listLoader == null) {
            listLoader = new ListAdapterConfig<>(this, pageSize);
        }
        return listLoader;
    }

    /**
     * Called from onViewCreated, after onCreateView has found loadableWrapper and
     * refreshRecyclerView, which this method needs.
     */
    protected void initRecyclerView() {
        loadableWrapper.setOnRetryListener(this);
        initAdapter();
        getPager().setEnabled(true);
        refreshRecyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        refreshRecyclerView.setAdapter(listAdapter);
        refreshRecyclerView.setPager(getPager());
        refreshRecyclerView.setTriggerMode(0);
        refreshRecyclerView.setListViewListener(this);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshRecyclerView.setItemAnimator(null);
        refreshRecyclerView.setFocusableInTouchMode(true);
        refreshRecyclerView.setup();
    }

    private void initAdapter() {
        // The statistics page type follows the tab type, see getStatisticPageType.
        listAdapter = new AddSubscriptListAdapter(getContext(), getStatisticPageType(tabType));
        listAdapter.setItems(dataList);
    }

    @Override
    public NewsCacheManager getLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View view) {
        // Once the page index is past the known total there is nothing more to fetch, so a retry
        // is ignored.
        if (pageIndex > pageTotal) {
            return;
        }
        firstLoad = true;
        super.onRetry(view);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AddSubscriptListBean> loader) {
        super.postExecut(loader);
        AddSubscriptListBean netData = loader.getResult();
        if (netData != null) {
            List<AddSubscriptListBean.DataEntity.ListEntity> list = netData.getData();
            if (list != null && list.size() > 0) {
                // Each item records the tab type it was loaded for.
                for (AddSubscriptListBean.DataEntity.ListEntity listEntity : list) {
                    //记录数据所属的类型
                    listEntity.setTabType(tabType);
                }
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AddSubscriptListBean> loader) {
        final boolean refresh = loader.isRefresh();
        final AddSubscriptListBean netData = loader.getResult();
        // Page 1 requests are marked as refresh in requestPage, so the old items are removed
        // before the base class handles the new page.
        if (refresh) {
            listAdapter.clearItems();
        }

        super.loadComplete(loader);
        // When the current page reaches the server's page count, the footer is set to state 2, the
        // same state loadFail sets.
        if (pageIndex >= netData.getPageSum()) {
            refreshRecyclerView.setFooterState(2);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AddSubscriptListBean> loader) {
        super.loadFail(loader);
        // A page that failed may be requested again.
        lastRequestedPage = 0;

        // A failed first load leaves an empty list behind a retry view rather than stale items.
        if (firstLoad) {
            loadableWrapper.showRetry();
            if (listAdapter != null) {
                listAdapter.removeAllItems();
            }
        }

        if (!firstLoad || pageIndex >= pageTotal) {
            refreshRecyclerView.setFooterState(2);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the list listener so no callback reaches the fragment after it is destroyed.
        if (refreshRecyclerView != null) {
            refreshRecyclerView.release();
            refreshRecyclerView.setListViewListener(null);
        }

        FollowBroadcastUtil.unregister(getContext(), followReceiver);
        super.onDestroy();
    }

    @Override
    public boolean loadPage(int requestPage, int pageSize) {
        // Returns false without a request when the view has not been created, so the pager knows
        // nothing was loaded.
        super.loadPage(requestPage, pageSize);
        if (refreshRecyclerView == null) {
            return false;
        }
        requestPage(requestPage, pageSize, this);
        return true;
    }

    /**
     * Page 1 is always sent and counts as a refresh; any other page is dropped when it equals the
     * last page requested, e.g. two requests for page 4 in a row send only one until a failure
     * resets the guard.
     */
    private void requestPage(int page, int pageSize, LoadListener l) {
        currentPage = page;
        boolean refresh = page == 1;
        if (currentPage != 1 && currentPage == lastRequestedPage) {
            return;
        }
        // Responses are not cached, so every page request goes to the network.
        IfengNewsApp.getBeanLoader().load(
                new BeanRequest(buildRequestUrl(page, pageSize), l, AddSubscriptListBean.class,
                        new ApiUrls.GsonBeanParser<>(AddSubscriptListBean.class), refresh, 257, false).setCacheEnabled(false));

        // Set after the load call, so a request for the same page that arrives before this line is
        // not blocked.
        lastRequestedPage = currentPage;
    }

    private String buildRequestUrl(int page, int pageSize) {
        // Query parameters are concatenated as they are, without encoding; pid is the selected
        // category id.
        return UrlUtil.appendCommonParams(AppConfig.ADD_SUBSCRIPTION_LIST_URL + "sbType=" + tabType + "&pid=" + selectedCategoryId + "&page=" + page + "&pagesize=" + pageSize);
    }

    /**
     * Maps weMedia and any unrecognised or null tab type to dl, column to dl_set and hotspot to
     * dl_hot.
     */
    public static String getStatisticPageType(String tabType) {
        String pageType = StatisticUtil.StatisticPageType.dl.toString();
        if ("weMedia".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.dl.toString();
        } else if ("column".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.dl_set.toString();
        } else if ("hotspot".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.dl_hot.toString();
        }
        return pageType;
    }

    private BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action name: on_follow marks the item followed, on_cancel_follow
            // unfollowed; other actions are ignored.
            if (intent == null) {
                return;
            }
            String followId = intent.getStringExtra("follow_id");
            String action = intent.getAction();
            if (TextUtils.equals(action, "on_follow")) {
                updateFollowState(followId, true);
            } else if (TextUtils.equals(action, "on_cancel_follow")) {
                updateFollowState(followId, false);
            }
        }
    };

    /**
     * Finds the first loaded item whose follow id equals the broadcast id, sets its status to "1"
     * or "0" and redraws only that row; null items are skipped and the search stops at the first
     * match.
     */
    private void updateFollowState(String followId, boolean follow) {
        if (listAdapter == null || listAdapter.getItemCount() <= 0 || TextUtils.isEmpty(followId)) {
            return;
        }
        List<AddSubscriptListBean.DataEntity.ListEntity> followList = listAdapter.getItems();
        for (int i = 0; i < followList.size(); i++) {
            AddSubscriptListBean.DataEntity.ListEntity item = followList.get(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(item.getFollowid(), followId)) {
                item.setFollow_status(follow ? "1" : "0");
                listAdapter.notifyItemChanged(i);
                AppLog.debug(TAG, "updateFollowButton,followId:" + followId + ",follow：" + follow);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    /**
     * Left empty; pull-to-refresh is switched off in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.AddSubscriptFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
