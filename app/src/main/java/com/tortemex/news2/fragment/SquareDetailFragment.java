/*
 * Shows a square channel's news list under two header areas, one for a sole column and one for
 * themes, and loads it page by page from the channel's API. Pull-to-refresh, visibility changes
 * and retry all request page 1, while load-more requests the page the list asks for. Each request
 * calls back into loadComplete or loadFail, which read the page number back from the request URL.
 * For page 1, loadComplete empties the adapter, refills both headers and picks a refresh tip. Row
 * deletions from the item action callback go through the shared adapter and block the deleted
 * document id. Tracing instrumentation calls wrap the lifecycle methods.
 */
package com.tortemex.news2.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.widget.LoadingOrRetryView;
import com.tortemex.news2.widget.SquareColunmLayout;
import com.tortemex.news2.widget.SquareThemesLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.ChannelRenderHandler;
import unnamed.ApiUrls;
import unnamed.ModuleListUtils;
import com.tortemex.news2.util.ChannelUtils;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.PreferenceUtil;
import unnamed.ListAdapterConfig;
import unnamed.ScreenUtil;
import unnamed.UrlUtil;

/**
 * 广场频道详情列表，顶部带专栏和主题区域
 *
 * */
@NBSInstrumented
public final class SquareDetailFragment extends IfengListLoadableFragment<ChannelListUnits> implements PullRefreshRecyclerView.OnRefreshListener {

    /**
     * Read from the fragment arguments in onCreate; initViews, buildPageUrl and the header layouts
     * all dereference it, so the fragment needs that argument.
     */
    private Channel channel;
    private ChannelRecyclerList recyclerList;
    private LoadingOrRetryView loadingView;
    private ChannelRecyclerAdapter adapter;
    private FrameLayout soleColumnContainer;
    private FrameLayout themeContainer;
    /**
     * Created lazily on the first page-1 result that carries a matching unit, then reused so later
     * refreshes only replace its content.
     */
    private SquareColunmLayout soleColumnLayout;
    private SquareThemesLayout themesLayout;
    /**
     * Bound to the main looper so the delayed clearHeaderTip runs on the UI thread; loadComplete
     * cancels anything still queued before posting again.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle state) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(state);
        readChannelArgs(getArguments());
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Leaves channel null when no arguments are set, and initViews then fails on channel.getId().
     */
    private void readChannelArgs(Bundle arguments) {
        if (arguments != null) {
            channel = (Channel) arguments.get("extra.com.ifeng.news2.channel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment", container);
        View view = inflater.inflate(R.layout.fragment_news_square_detail, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The list is given a pager, its header containers and an empty adapter here. No data is
     * loaded until a refresh, retry or load-more calls requestPage.
     */
    private void initViews(@NonNull View view) {
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setOnRetryListener(this);

        recyclerList = view.findViewById(R.id.refresh_recycler_view);
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerList.setListViewListener(this);
        ListAdapterConfig divider = getPager();
        divider.setEnabled(true);
        recyclerList.setPager(divider);
        recyclerList.setTriggerMode(0);
        recyclerList.setItemAnimator(null);

        recyclerList.setup();
        addContainers();
        adapter = new ChannelRecyclerAdapter(getContext(), channel);
        adapter.setChannelId(channel.getId());
        adapter.setItemListener(actionListener);
        adapter.setItems(new LinkedList<>());
        recyclerList.setAdapter(adapter);
    }


    /**
     * Only ad rows with adapter type 27 record anything. The stored value is the day of the year
     * (1–366), not a timestamp, keyed per channel id.
     */
    private void saveAdDeleteTime(@NonNull ChannelItemBean item) {
        if (item.isAd() && item.getAdapterType() == 27) {
            PreferenceUtil.putInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(), Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * Handles only the delete action; any other action id, or data that does not convert to a
     * ChannelItemBean, is ignored.
     */
    public ChannelRenderHandler.ActionCallback actionListener = new ChannelRenderHandler.ActionCallback() {
        @Override
        public void actionCallback(int actionId, int position, Object data) {
            ChannelItemBean item = ModuleListUtils.toChannelItem(data);
            if (item == null) {
                return;
            }
            switch (actionId) {
                case R.id.del_click:
                    // 删除数据
                    boolean hasDeleteAdChild = false;
                    int index = -1;
                    // Items are matched by identity, not equals. A top-level match records its index,
                    // and the row is removed below before the delete time is saved and the id is
                    // blocked.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (item == adapter.getItem(i)) {
                            index = i;
                            break;
                        }
                        // A row's nested items come from its news list when that list is
                        // non-empty, otherwise from its relation list. Only the chosen list is
                        // searched, and List.remove matches with equals rather than identity.
                        List<ChannelItemBean> relation = null;
                        if (!((ChannelItemBean) adapter.getItem(i)).getNewsList().isEmpty()) {
                            relation = ((ChannelItemBean) adapter.getItem(i)).getNewsList();
                        } else if (!((ChannelItemBean) adapter.getItem(i)).getRelation().isEmpty()) {
                            relation = ((ChannelItemBean) adapter.getItem(i)).getRelation();
                        }
                        // If removing the child empties the nested list, the whole parent row is
                        // removed. Otherwise the parent stays and only needs a redraw.
                        if (relation != null && relation.remove(item)) {
                            if (relation.isEmpty()) {
                                index = i;
                            } else {
                                hasDeleteAdChild = true;
                            }
                            break;
                        }
                    }
                    // Nothing matched, so no delete time is saved and no id is blocked.
                    if (index == -1 && !hasDeleteAdChild) {
                        return;
                    }
                    if (index != -1) {
                        adapter.removeItem(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    saveAdDeleteTime(item);
                    addBlockedId(item.getDocumentId());
                    break;
            }
        }

    };

    @Override
    public void onFragmentVisibilityChanged(boolean update) {
        super.onFragmentVisibilityChanged(update);
        if (getActivity() != null) {
            // The 300 ms delay runs the refresh after the visibility change has settled;
            // refreshIfAttached checks the activity again when it runs.
            getView().postDelayed(this::refreshIfAttached, 300);
        }
    }

    /**
     * fragment 仍在界面中且列表未在刷新时，触发下拉刷新
     */
    private void refreshIfAttached() {
        // Skips the refresh while a pull is already in progress, so a fast visibility toggle does
        // not start a second page-1 request.
        if (getActivity() == null || recyclerList.isRefreshing()) {
            return;
        }
        recyclerList.startRefresh();
        if (recyclerList != null) {
            recyclerList.setFooterState(3);
        }
        // Resetting load state before requesting page 1 lets paging start over, matching what
        // onRefresh does.
        resetLoadState();
        requestPage(1);
    }

    @Override
    public void onRefresh() {
        if (recyclerList != null) {
            recyclerList.setFooterState(3);
        }
        resetLoadState();
        requestPage(1);
    }

    @Override
    public void onRetry(View v) {
        // A retry always reloads page 1 through onLoadMore, so it also passes through the base
        // class's load-more handling.
        onLoadMore(1, pageSize);
    }

    /**
     * The column container is added first, so it sits above the theme container. Both start empty
     * and are filled by updateSoleColumn and updateThemeLayout.
     */
    private void addContainers() {
        soleColumnContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(soleColumnContainer);
        themeContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(themeContainer);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment");
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only large-screen layouts redraw rows on a configuration change.
        if (ScreenUtil.isLargeScreen()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> task) {
        super.postExecut(task);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> task) {
        ChannelListUnits result = task.getResult();
        String headerTip = null;
        // The default of 1 is used only when reading the request parameter throws. If the URL has
        // no valid page value, parsePageNumber returns 0 instead, and the result is handled as a
        // later page.
        int backPage = 1;
        try {
            String url =  task.getParam().toString();
            backPage = parsePageNumber(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 replaces everything: the adapter is emptied before super.loadComplete runs, and
        // both header areas are refreshed from the same result.
        if (backPage == 1) {
            adapter.clearItems();
            updateThemeLayout(result);
            updateSoleColumn(result);
            int listSize = 0;
            // If several units have type "list", the last one's item count wins.
            for (int i = 0; i < result.size(); i++) {
                if (TextUtils.equals("list", result.get(i).getType())) {
                    listSize = result.get(i).getItem().size();
                }
            }
            // Example: a focus-algorithm channel returning 12 list items gets the pull-down tip
            // formatted with "12". A non-empty result on another channel gets the editor tip only
            // when cacheFirst is false. An empty list always gets the no-refresh tip.
            if (listSize > 0) {
                if (ChannelUtils.isFocusAlgorChannel(channel.getId())) {
                    headerTip = String.format(getResources().getString(R.string.tips_content_first_pull_down), String.valueOf(listSize));

                } else if (!cacheFirst) {
                    headerTip = getString(R.string.editor_tips_content_no_refresh);
                }
            } else {
                headerTip = getString(R.string.tips_content_no_refresh);
            }
        }
        super.loadComplete(task);
        if (backPage == 1) {
            recyclerList.scrollToPosition(0);
            if (!TextUtils.isEmpty(headerTip)) {
                ((HeaderView) recyclerList.getHeaderView()).showRefreshToast(headerTip);
                // Cancels a clearHeaderTip still pending from an earlier load, so the new tip
                // stays up for the full 800 ms.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::clearHeaderTip, 800);
                recyclerList.showToastHeader();
            }
        } else {
            recyclerList.collapseHeader();
        }
        // When the returned page equals a list unit's totalPage, the footer is set to state 2. For
        // example, page 3 of 3 sets it; page 2 of 3 does not.
        for (int i = 0; i < result.size(); i++) {
            if (TextUtils.equals("list", result.get(i).getType())) {
                if (backPage == result.get(i).getTotalPage()) {
                    if (recyclerList != null) {
                        recyclerList.setFooterState(2);
                    }
                }
            }
        }

    }

    /**
     * Scans from the end and uses the last "solecolumnlist" unit. The content itself comes from
     * result.getSoleColumListUnit(), and the method stops early if that or the container is null.
     */
    private void updateSoleColumn(ChannelListUnits result) {
        ChannelListUnit unit;
        for (int i = result.size() - 1; i >= 0; i--) {
            unit = result.get(i);
            if (unit == null) {
                continue;
            }
            if ("solecolumnlist".equalsIgnoreCase(unit.getType())) {
                if (soleColumnContainer == null || result.getSoleColumListUnit() == null) {
                    return;
                }
                if (soleColumnLayout == null) {
                    soleColumnLayout = new SquareColunmLayout(getContext());
                    soleColumnLayout.setRef(channel.getId());
                    soleColumnContainer.addView(soleColumnLayout);
                    soleColumnLayout.setColumContent(result.getSoleColumListUnit());
                } else {
                    soleColumnLayout.setColumContent(result.getSoleColumListUnit());
                }
                break;
            }
        }

    }

    /**
     * Works the same way as updateSoleColumn, but for the "theme_list" unit, the theme container
     * and the themes layout.
     */
    private void updateThemeLayout(ChannelListUnits result) {
        ChannelListUnit unit;
        for (int i = result.size() - 1; i >= 0; i--) {
            unit = result.get(i);
            if (unit == null) {
                continue;
            }
            if ("theme_list".equalsIgnoreCase(unit.getType())) {
                if (themeContainer == null || result.getThemeListUnit() == null) {
                    return;
                }
                if (themesLayout == null) {
                    themesLayout = new SquareThemesLayout(getContext());
                    themesLayout.setRef(channel.getId());
                    themeContainer.addView(themesLayout);
                    themesLayout.setThemesContent(result.getThemeListUnit());
                } else {
                    themesLayout.setThemesContent(result.getThemeListUnit());
                }
                break;
            }
        }

    }

    /**
     * Returns 0 when parsing fails. For example, a URL with no page parameter makes
     * Integer.parseInt receive null and throw, so the result is 0. A URL ending in "?id=7&page=2"
     * returns 2.
     */
    private int parsePageNumber(String url) {
        int backPage = 0;
        try {
            Uri uri = Uri.parse(url);
            String page = uri.getQueryParameter("page");
            backPage = Integer.parseInt(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backPage;
    }

    /**
     * Runs 800 ms after a tip is shown, so it checks that the fragment is still added before
     * touching the header view.
     */
    private void clearHeaderTip() {
        if (!isAdded()) {
            return;
        }
        ((HeaderView) recyclerList.getHeaderView()).stopRefresh((HeaderView.AnimationEndListener) null);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> task) {
        super.loadFail(task);
        recyclerList.collapseHeader();
    }

    /**
     * The fragment itself is the callback, so the response arrives in loadComplete or loadFail.
     * HIGH priority asks the loader to serve it ahead of lower-priority work.
     */
    private void requestPage(int page) {
        BeanRequest<?, ?, ?> task = new BeanRequest<>(buildPageUrl(page),
                this, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, false).setPriority(Request.Priority.HIGH);
        getLoader().load(task);
    }

    private String buildPageUrl(int page) {
        String api = channel.getApi();
        StringBuilder sbUrl = new StringBuilder(api);
        // The separator depends on whether the API already has a query. Example: "list" becomes
        // "list?page=2" and "list?id=3" becomes "list?id=3&page=2". Common parameters are appended
        // after this.
        if (api.contains("?")) {
            sbUrl.append("&");
        } else {
            sbUrl.append("?");
        }
        sbUrl.append("page").append("=").append(page);
        return UrlUtil.appendCommonParams(sbUrl.toString());
    }

    @Override
    public boolean onLoadMore(int loadingType, int loadingId) {
        requestPage(loadingType);
        return super.onLoadMore(loadingType, loadingId);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadingView;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the listeners set in initViews so the destroyed fragment is no longer called back
        // by its views.
        if (loadingView != null) {
            loadingView.setOnRetryListener(null);
        }
        if (recyclerList != null) {
            recyclerList.release();
            recyclerList.setListViewListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareDetailFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
