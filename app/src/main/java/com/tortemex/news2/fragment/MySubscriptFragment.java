/*
 * Shows the signed-in user's subscriptions for one tab type as a pull-to-refresh list that loads
 * page by page. A pull, a retry, a load-more or a follow broadcast leads to loadData, which builds
 * the request URL and hands a BeanRequest to the shared bean loader. Results come back through
 * postExecut, which tags each item with the tab type, and then through loadComplete or loadFail,
 * which update the adapter, footer and wrapper. The tab type must be set before the view is
 * created, because the wrapper title, the adapter's statistics type and every request URL read it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.adapter.SubscriptionNewAdapter;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.MySubscripWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.NewsCacheManager;
import unnamed.FollowBroadcastUtil;
import unnamed.ActivityRouter;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import com.jaltavia.form.PageLoader;
import unnamed.ListAdapterConfig;
import unnamed.SubscriptionCallback;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * 订阅
 */
@NBSInstrumented
public class MySubscriptFragment extends IfengListLoadableFragment<MyHomePageSubscriptionBean>
        implements PageLoader<MyHomePageSubscriptionBean>, PullRefreshRecyclerView.OnRefreshListener {

    private static final String logTag = "MySubscriptFragment";
    protected PullRefreshRecyclerView recyclerView;
    private MySubscripWrapper wrapper;
    /**
     * Backing list given to the adapter in initAdapter; later changes go through the adapter's own
     * methods.
     */
    protected ArrayList<MyHomePageSubscriptionBean.ListBean.DataBean> dataList = new ArrayList<>();
    public ListAdapterConfig loader;
    private CommenRecyclerAdapter adapter;
    private String tabType;

    /**
     * Page passed to the latest loadData call, including calls that end up skipped.
     */
    private int currentPage = 0;
    /**
     * Last page actually sent to the loader; loadData uses it to drop a repeated request for the
     * same page, and loadFail resets it to 0.
     */
    private int lastRequestedPage = 0;
    /**
     * Taken from the latest successful result; it feeds the title, the empty-state binding and the
     * add-subscription link.
     */
    private MyHomePageSubscriptionBean.ListBean.MoreBean moreBean;
    /**
     * Reacts to follow broadcasts: a new follow reloads from page 1, and a cancelled follow
     * removes the matching row locally without a request.
     */
    private BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String followId = intent.getStringExtra("follow_id");
            String action = intent.getAction();
            if (TextUtils.equals(action, "on_follow")) {
                onRefresh();
            } else if (TextUtils.equals(action, "on_cancel_follow")) {
                removeItemByFollowId(followId);
            }
        }
    };

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs before registration so a recreated fragment gets its tab type back before any view
        // or request needs it.
        restoreTabType(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        FollowBroadcastUtil.register(getActivity(), followReceiver);

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment", container);
        // No XML layout: the wrapper built around the list is itself the root view, filling its
        // parent.
        recyclerView = new PullRefreshRecyclerView(getContext());
        wrapper = new MySubscripWrapper(getContext(), recyclerView);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        android.view.View rootView = wrapper;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // An empty tab type is not saved, so a restore then leaves tabType unset.
        if (!TextUtils.isEmpty(tabType)) {
            outState.putString("tab_type", tabType);
        }
        super.onSaveInstanceState(outState);
    }


    private void restoreTabType(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // A value already given through setTabType takes priority over the saved one.
        if (TextUtils.isEmpty(tabType)) {
            tabType = savedInstanceState.getString("tab_type");
        }
    }

    /**
     * Removes only the first row whose follow id matches; a null id matches only a row whose
     * follow id is also null.
     */
    private void removeItemByFollowId(String followId) {
        List<MyHomePageSubscriptionBean.ListBean.DataBean> data = adapter.getItems();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.equals(followId, data.get(i).getFollowid())) {
                    continue;
                }
                adapter.removeItem(i);
                break;
            }
        }
    }

    @Override
    public ListAdapterConfig getPager() {
        // Created on first use with the inherited pageSize, so every caller shares the same pager.
        if (loader == null) {
            loader = new ListAdapterConfig<>(this, pageSize);
        }
        return loader;
    }

    /**
     * 初始化RecyclerView
     */
    protected void setupRecyclerView() {
        // Order matters here: the adapter must exist before setAdapter, and startRefresh shows the
        // header before onRefresh sends the first request.
        wrapper.setSubscriptionName(tabType);
        wrapper.setOnRetryListener(this);
        wrapper.setAddSubscriptionListener(view -> openMoreLink(view));
        initAdapter();

        getPager().setLoadMoreEnabled(true);
        //设置正常颜色
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setAdapter(adapter);
        recyclerView.setListAdapterConfig(getPager());
        recyclerView.setTriggerMode(0);
        recyclerView.setListViewListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.startRefresh();
        onRefresh();
    }

    private void openMoreLink(View view) {
        // Does nothing until a load has supplied a moreBean with a link; the opened page gets this
        // tab's statistics type as its referrer.
        if (moreBean != null && moreBean.linkIsNotNull()) {
            Extension extension = new Extension();
            extension.setUrl(moreBean.getLink().getUrl());
            extension.setType(moreBean.getLink().getType());
            extension.getPageStatisticBean().setRef(getStatisticPageType(tabType));
            ActivityRouter.openExtensionWithChannel(getContext(), extension, 1, null);
        }

    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        adapter = new SubscriptionNewAdapter(getContext(), getStatisticPageType(tabType), new SubscriptionCallback() {
            @Override
            public void onCancelSubscribe(String from, String id) {
                // Matches on the item id, not the follow id used by the broadcast path, and
                // removes only the first match.
                List<MyHomePageSubscriptionBean.ListBean.DataBean> datas = adapter.getItems();
                if (datas == null || datas.size() <= 0) {
                    return;
                }
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(id, datas.get(i).getId())) {
                        adapter.removeItem(i);
                        break;
                    }

                }
            }
        });
        adapter.setItems(dataList);
    }


    @Override
    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public void onRefresh() {
        // Page 1 always passes the duplicate check in loadData, so a refresh always reaches the
        // server, with a fixed size of 20.
        resetLoadState();
        if (recyclerView != null) {
            recyclerView.setFooterState(3);
        }
        firstLoad = true;
        loadData(1, 20, this);
    }

    @Override
    public LoadableView getLoadableView() {
        return wrapper;
    }

    @Override
    public void onRetry(View view) {
        // A retry past the last known page is ignored, and neither the request nor the superclass
        // retry runs.
        if (pageIndex > pageTotal) {
            return;
        }
        firstLoad = true;
        loadData(pageIndex, pageSize, this);
        super.onRetry(view);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, MyHomePageSubscriptionBean> task) {
        // The superclass runs first; after it, each item in the result gets this fragment's tab
        // type, and a hosting MyRecSubscriptionActivity is sent the tab's moreBean.
        super.postExecut(task);
        MyHomePageSubscriptionBean bean = task.getResult();

        if (bean != null) {
            MyHomePageSubscriptionBean.MyHomePageSubscription datas = bean.getDatas();
            // The check looks at getList, while applyTableType walks getData.
            if (datas != null && datas.getList() != null) {
                applyTableType(bean);
            }

            FragmentActivity activity = getActivity();
            if (activity instanceof MyRecSubscriptionActivity) {
                ((MyRecSubscriptionActivity) activity).updateMoreBean(tabType, bean.getMoreBean());
            }
        }
    }

    /**
     * tableType由fragment主动设置
     */
    private void applyTableType(MyHomePageSubscriptionBean bean) {
        if (bean != null && bean.getData() != null) {
            for (MyHomePageSubscriptionBean.ListBean.DataBean data : bean.getData()) {
                data.setTableType(tabType);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, MyHomePageSubscriptionBean> task) {
        // The header is collapsed whether or not the result can be shown.
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        boolean isRefresh = task.isRefresh();

        MyHomePageSubscriptionBean bean = task.getResult();

        // Results that arrive after the activity is finishing, or with no bean, update nothing
        // except the empty-state binding on a refresh.
        if (getActivity() != null && !getActivity().isFinishing() && getContext() != null && bean != null) {
            moreBean = bean.getMoreBean();
            wrapper.setSubscriptionTitle(moreBean != null ? moreBean.getTitle() : "");
            // An empty first page binds the wrapper's empty state and returns before clearing, so
            // rows already in the adapter stay and the superclass handler is skipped.
            if (isRefresh && bean.getData().isEmpty()) {
                wrapper.bindMore(moreBean);
                return;
            }
            if (isRefresh) {
                adapter.clearItems();
            }
            super.loadComplete(task);
            // Example: with pageIndex 3 and a page sum of 3, the footer is set to state 2 and no
            // more pages are requested.
            if (pageIndex >= bean.getPageSum()) {
                recyclerView.setFooterState(2);
            }
        } else if (isRefresh) {
            // Uses the moreBean from an earlier successful load, which may still be null.
            wrapper.bindMore(moreBean);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, MyHomePageSubscriptionBean> task) {
        super.loadFail(task);
        // A page that failed is no duplicate: asking for it again must reach the server.
        lastRequestedPage = 0;
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        // A failed first load shows the retry view and empties the list instead of leaving stale
        // rows.
        if (firstLoad) {
            wrapper.showRetry();
            if (adapter != null) {
                adapter.removeAllItems();
            }
        }

        // The footer also moves to state 2 when the failure happened on a later page.
        if (!firstLoad || pageIndex >= pageTotal) {
            recyclerView.setFooterState(2);
        }
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            // Released before the receiver is unregistered; the listener is cleared so the view no
            // longer calls back into this fragment.
            recyclerView.release();
            recyclerView.setListViewListener(null);
        }
        FollowBroadcastUtil.unregister(getContext(), followReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onLoadMore(int page, int pageSize) {
        // The superclass hook always runs, but the request is refused while a pull-to-refresh is
        // in progress, and false is returned.
        super.onLoadMore(page, pageSize);
        if (recyclerView == null || recyclerView.isRefreshing()) {
            return false;
        }
        loadData(page, pageSize, this);
        return true;
    }

    /**
     * 获取数据
     *
     * @param page     第几页
     * @param pageSize 单页大小
     * @param callback 回调
     */
    private void loadData(int page, int pageSize, LoadListener callback) {
        currentPage = page;
        boolean isRefresh = false;
        // Only page 1 counts as a refresh, which is what makes loadComplete clear the list before
        // new items go in.
        if (page == 1) {
            isRefresh = true;
        }

        // 同一页不重复请求，第一页除外
        if (currentPage != 1 && currentPage == lastRequestedPage) {
            return;
        }

        // Results are not cached, so every load goes to the network.
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(buildUrl(page, pageSize), callback,
                MyHomePageSubscriptionBean.class, ApiUrls.homePageSubscriptionParser(), isRefresh, 257, false)
                .setCacheable(false));
        // Set only after the request is queued, so a skipped call leaves it as it was.
        lastRequestedPage = currentPage;
    }

    private String buildUrl(int page, int pageSize) {
        String url = "";
        try {
            StringBuilder sb = new StringBuilder();
            // The format string gets the page and the page size in that order; the user id and tab
            // type are added only when they are non-empty.
            url = String.format(AppConfig.MY_SUBSCRIPTION_URL, page, pageSize);
            String uid = UserAccountPrefs.getInstance().getString("uid");
            sb.append(url);
            if (!TextUtils.isEmpty(uid)) {
                sb.append("&guid=").append(uid);
            }
            if (!TextUtils.isEmpty(tabType)) {
                sb.append("&tabtype=").append(tabType);
            }
            url = UrlUtil.appendParams(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        IfengLogger.logDebug(logTag, "getUrl is " + url);
        return url;
    }

    public static String getStatisticPageType(String tabType) {
        // msub is the default, so "author", null and any unknown tab type all map to it; for
        // example "column" gives msub_set.
        String pageType = StatisticUtil.StatisticPageType.msub.toString();
        if ("author".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.msub.toString();
        } else if ("column".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.msub_set.toString();
        } else if ("hotspot".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.msub_hot.toString();
        } else if ("topic".equals(tabType)) {
            pageType = StatisticUtil.StatisticPageType.msub_topic.toString();
        }
        return pageType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Instrumentation begin and end calls wrap the superclass call so the time spent in it is
        // measured.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.MySubscriptFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
