/*
 * Shows one paged list of a user's subscriptions for a table type, inside a pull-to-refresh list
 * wrapped by MySubscripWrapper. The wrapper is also the loading/retry view, and moreBean is bound
 * to it when there is nothing to list. onRefresh loads page 1 with a count of 20. The pager asks
 * for later pages through onLoadMore, loadMore and loadPage, which share pageNo and lastPageNo to
 * drop a repeated request. Each response passes postExecut, which tags items with the table type,
 * then loadComplete, which clears rows on a refresh, puts a synthetic "more_sub" row first and
 * hands the page to the superclass; the response's moreBean is kept for that row, the wrapper's
 * title and the link opened by the wrapper's add action.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.search.adapter.SubscriptionNewAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.MySubscripWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.IfengLogger;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;
import unnamed.OnDataLoadListener;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class MySubscripFragment extends IfengListLoadableFragment<MyHomePageSubscriptionBean> implements
        OnDataLoadListener<MyHomePageSubscriptionBean>, PullRefreshRecyclerView.OnRefreshListener {

    private static final String TAG = "MySubscripFragment";
    protected PullRefreshRecyclerView recyclerView;
    /**
     * Handed to the adapter as its item list in initAdapter.
     */
    protected ArrayList<MyHomePageSubscriptionBean.ListBean.DataBean> dataList = new ArrayList<>();
    /**
     * Created lazily by getPager with the superclass pageSize, so initViews and the list share one
     * instance.
     */
    public ListAdapterConfig listLoader;
    private MySubscripWrapper wrapper;
    private CommenRecyclerAdapter adapter;
    private String ref;
    /**
     * pageNo is the page of the latest loadPage call; lastPageNo is the page of the last request
     * actually submitted, compared in loadPage to drop a repeat.
     */
    private int pageNo = 0;
    private int lastPageNo = 0;
    private String tableType;
    /**
     * Last "more" block from a usable response; kept when a later response has no data so the
     * wrapper can still bind it.
     */
    private MyHomePageSubscriptionBean.ListBean.MoreBean moreBean;
    private String subscriptionType = "author";
    private boolean pendingRefresh = true;

    /**
     * onCreate reads ref and tableType for the page statistic and initViews reads tableType for
     * the adapter, so values set after those steps do not reach them.
     */
    public void setArguments(String subscriptionType, String ref, String tab) {
        this.subscriptionType = subscriptionType;
        this.ref = ref;
        this.tableType = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Reports the page view at creation, with getStatisticPageType(tableType) as the id and
        // ref as the referrer.
        sendPageStatistic();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.MySubscripFragment", container);
        // The view is built in code rather than inflated; the wrapper around the list is returned
        // as the fragment's root.
        recyclerView = new PullRefreshRecyclerView(getContext());
        wrapper = new MySubscripWrapper(getContext(), recyclerView);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.MySubscripFragment");
        return wrapper;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.MySubscripFragment");
        super.onResume();
        // The flag is true until the first resume loads page 1; every later resume (after an
        // onPause) reloads from page 1.
        if (pendingRefresh) {
            onRefresh();
            pendingRefresh = false;
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.MySubscripFragment");

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        pendingRefresh = true;
    }

    @Override
    public ListAdapterConfig getPager() {
        if (listLoader == null) {
            listLoader = new ListAdapterConfig(this, pageSize);
        }
        return listLoader;
    }

    protected void initViews() {
        // Retry in the wrapper calls back into onRetry here, and its add-subscription action opens
        // moreBean's link.
        wrapper.setSubscriptionName(subscriptionType);
        wrapper.setOnRetryListener(this);
        wrapper.setAddSubscriptionListener(view -> {
            openMoreLink(view);
        });
        initAdapter();
        // Load more is enabled before the config is attached to the list, so the pager can ask for
        // further pages through onLoadMore.
        getPager().setLoadMoreEnabled(true);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setAdapter(adapter);
        recyclerView.setListAdapterConfig(getPager());
        recyclerView.setTriggerMode(0);
        recyclerView.setListViewListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.removeTopBarPlaceHolder();
    }

    private void openMoreLink(View v) {
        // Does nothing until a response has supplied a moreBean with a link; the opened page gets
        // the current table's statistic type as its ref.
        if (moreBean != null && moreBean.linkIsNotNull()) {
            Extension extension = new Extension();
            extension.setUrl(moreBean.getLink().getUrl());
            extension.setType(moreBean.getLink().getType());
            extension.getPageStatisticBean().setRef(getStatisticPageType(tableType));
            ActivityRouter.openExtensionWithChannel(getContext(), extension, 1, null);
        }
    }

    private void initAdapter() {
        // The adapter receives the table type and its statistic type, so setArguments must already
        // have run when the view is created.
        adapter = new SubscriptionNewAdapter(getContext(), tableType, getStatisticPageType(tableType));
        adapter.setItems(dataList);
    }

    @Override
    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public void onRefresh() {
        // Wrapper, load state and footer (state 3) are reset before page 1 is requested; page 1
        // always passes loadPage's repeat check, so a refresh is never dropped.
        wrapper.showNormal();
        resetLoadState();
        if (recyclerView != null) {
            recyclerView.setFooterState(3);
        }
        // firstLoad tells loadFail this is an initial load, so a failure clears the list and shows
        // the retry background instead of only changing the footer.
        firstLoad = true;
        loadPage(1, 20, this);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return wrapper;
    }

    @Override
    public void onRetry(View v) {
        // Skips the retry while currentPage exceeds pageSum.
        if (currentPage > pageSum) {
            return;
        }
        firstLoad = true;
        super.onRetry(v);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, MyHomePageSubscriptionBean> request) {
        // The superclass step runs first; then, if the response has a datas block with a list,
        // every item from getData() gets this fragment's table type.
        super.postExecut(request);
        MyHomePageSubscriptionBean data = request.getResult();
        if (data != null) {
            MyHomePageSubscriptionBean.MyHomePageSubscription datas = data.getDatas();
            if (datas != null && datas.getList() != null) {
                setDataTableType(data);
            }
        }
    }

    private void setDataTableType(MyHomePageSubscriptionBean data) {
        if (data != null && data.getData() != null) {
            List<MyHomePageSubscriptionBean.ListBean.DataBean> dataBeans = data.getData();
            for (MyHomePageSubscriptionBean.ListBean.DataBean dataBean : dataBeans) {
                dataBean.setTableType(tableType);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, MyHomePageSubscriptionBean> request) {
        // The pull header is closed before any early return, so it never stays open after a
        // response.
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        boolean refresh = request.isRefresh();
        MyHomePageSubscriptionBean data = request.getResult();
        // When the screen is gone or no result arrived, a refresh still rebinds the previous
        // moreBean to the wrapper, and the superclass is not told of the completion.
        if (getActivity() == null || getActivity().isFinishing() || getContext() == null || data == null) {
            if (refresh) {
                wrapper.bindMore(moreBean);
            }
            return;
        }
        // moreBean is replaced by each usable response, even with null, which also sets the title
        // to an empty string.
        moreBean = data.getMoreBean();
        wrapper.setSubscriptionTitle(moreBean != null ? moreBean.getTitle() : "");
        // An empty first page leaves the adapter as it was and binds the more block in the wrapper
        // instead.
        if (refresh && (data.getData() == null || data.getData().isEmpty())) {
            wrapper.bindMore(moreBean);
            return;
        }

        // Only a refresh clears old rows; later pages keep the rows already shown.
        if (refresh) {
            adapter.clearItems();
        }
        // The synthetic row goes into the response's item list before super.loadComplete(request)
        // runs.
        addMoreItem(request, data);
        super.loadComplete(request);

        // Footer goes to state 2 once currentPage reaches the page count reported by the
        // server.
        if (currentPage >= data.getPageSum()) {
            recyclerView.setFooterState(2);
        }
    }

    private void addMoreItem(BeanRequest<?, ?, MyHomePageSubscriptionBean> request, MyHomePageSubscriptionBean data) {
        // Only on a refresh with a linked moreBean, so the entry appears once at the top of page
        // 1. Example: page 1 returns [a, b] with moreBean titled T, giving [more_sub "T", a, b];
        // page 2 is untouched. A null item list gets nothing inserted.
        if (request.isRefresh() && moreBean != null && moreBean.linkIsNotNull()) {
            List<MyHomePageSubscriptionBean.ListBean.DataBean> dataBeans = data.getData();
            MyHomePageSubscriptionBean.ListBean.DataBean dataBean = new MyHomePageSubscriptionBean.ListBean.DataBean();
            dataBean.setTableType("more_sub");
            dataBean.setType("more_sub");
            dataBean.setLink(moreBean.getLink());
            dataBean.setName(moreBean.getTitle());
            if (dataBeans != null) {
                dataBeans.add(0, dataBean);
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, MyHomePageSubscriptionBean> request) {
        super.loadFail(request);
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        // On an initial load the adapter is emptied; the footer goes to state 2 on any later
        // failure, and on an initial one only when currentPage already reached pageSum.
        if (firstLoad) {
            wrapper.updateRetryBackground();
            if (adapter != null) {
                adapter.removeAllItems();
            }
        }
        if ((!firstLoad || currentPage >= pageSum)) {
            recyclerView.setFooterState(2);
        }
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            // The list is released and this fragment detached as its listener before the
            // superclass teardown.
            recyclerView.release();
            recyclerView.setListViewListener(null);
        }
        super.onDestroy();
    }

    /**
     * The list's pager asks for a page here (ListLoadableFragment.loadPage); it is loadMore.
     */
    @Override
    public boolean onLoadMore(int pageNo, int pageSize) {
        return loadMore(pageNo, pageSize);
    }

    @Override
    public boolean loadMore(int pageNo, int totalItemCount) {
        // The superclass hook always runs; a request starts only while no pull-down refresh is in
        // progress. Returns true whenever loadPage was reached, even if loadPage then skips a
        // repeated page.
        super.onLoadMore(pageNo, totalItemCount);
        if (recyclerView != null && !recyclerView.isRefreshing()) {
            loadPage(pageNo, totalItemCount, this);
            return true;
        }
        return false;
    }

    private void loadPage(int pageNo, int totalItemCount, LoadListener listener) {
        this.pageNo = pageNo;
        // Only page 1 is marked as a refresh, which loadComplete uses to clear rows and insert the
        // more row.
        boolean refresh = pageNo == 1;
        // a page other than the first is requested only once in a row
        if (this.pageNo == 1 || (this.pageNo != lastPageNo)) {
            // Example: calls for pages 2, 2, 3 in a row submit page 2 once and then page 3, while
            // page 1 twice in a row is submitted both times. The request's cache is disabled.
            String url = buildUrl(pageNo, totalItemCount);
            IfengNewsApp.getBeanLoader().submit(new BeanRequest<>(url, listener, MyHomePageSubscriptionBean.class,
                    ApiUrls.homePageSubscriptionParser(), refresh, 257, false).setCacheEnabled(false));
            // Set only after submitting, so a skipped call leaves lastPageNo unchanged.
            lastPageNo = this.pageNo;
        }
    }

    private String buildUrl(int pageNo, int totalItemCount) {
        String url = "";
        try {
            StringBuilder urlBuilder = new StringBuilder();
            // The format gets the page number and the item count, in that order; guid is appended
            // only for a stored uid, tabtype only for a non-empty table type. Example: page 2,
            // count 20, uid "u1", table "user" gives the formatted base plus
            // "&guid=u1&tabtype=user", then normalized.
            String subUrl = String.format(AppConfig.subscriptionUrlFormat, pageNo, totalItemCount);
            String uid = UserAccountPrefs.getInstance().getString("uid");
            urlBuilder.append(subUrl);
            if (!TextUtils.isEmpty(uid)) {
                urlBuilder.append("&guid=").append(uid);
            }
            if (!TextUtils.isEmpty(tableType)) {
                urlBuilder.append("&tabtype=").append(tableType);
            }
            url = urlBuilder.toString();
            url = UrlUtil.normalizeUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        IfengLogger.logDebug(TAG, "getUrl is " + url);
        return url;
    }

    private void sendPageStatistic() {
        PageStatisticBean subscriptionStatistic = new PageStatisticBean();
        subscriptionStatistic.setId(getStatisticPageType(tableType));
        subscriptionStatistic.setRef(ref);
        subscriptionStatistic.setType(StatisticUtil.StatisticPageType.sub.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(subscriptionStatistic).start();
    }

    /**
     * Maps a type to a statistic page type: "column" gives msub_set, "hotspot" gives msub_hot,
     * "user" gives msub_user; "author", null and any other value give msub. Callers here pass
     * tableType.
     */
    public static String getStatisticPageType(String subscriptionType) {
        String type = StatisticUtil.StatisticPageType.msub.toString();
        if ("author".equals(subscriptionType)) {
            type = StatisticUtil.StatisticPageType.msub.toString();
        } else if ("user".equals(subscriptionType)) {
            type = StatisticUtil.StatisticPageType.msub_user.toString();
        } else if ("column".equals(subscriptionType)) {
            type = StatisticUtil.StatisticPageType.msub_set.toString();
        } else if ("hotspot".equals(subscriptionType)) {
            type = StatisticUtil.StatisticPageType.msub_hot.toString();
        }
        return type;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.MySubscripFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.MySubscripFragment");
    }
}
