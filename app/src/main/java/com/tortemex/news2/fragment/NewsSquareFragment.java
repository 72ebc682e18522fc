/*
 * Shows a channel's square page: a search bar with rotating keywords, three header layouts for
 * channel entries, hot words and new hot words, and a list of channel items. The channel is read
 * from the fragment arguments in onCreate and must be present before the view is built, since
 * initViews and buildUrl use it directly. Every list request goes through loadData, which adds an
 * action parameter to the channel's API URL, "default" for page 1, refresh and retry and "up" for
 * later pages; loadComplete reads it back and rebuilds the headers and clears the list only for
 * "default". Search keywords come from a separate request when the view is created and again on
 * each pull-down refresh. Deleting an item removes it locally, may store a day stamp for one ad
 * type, and passes its document id to addBlockedId.
 */
package com.tortemex.news2.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.widget.LoadingOrRetryView;
import com.tortemex.news2.widget.SquareChannelLayout;
import com.tortemex.news2.widget.SquareHotWordLayout;
import com.tortemex.news2.widget.SquareNewHotWordLayout;
import com.tortemex.news2.widget.SquareSearchLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ChannelRenderHandler;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.ModuleListUtils;
import unnamed.PreferenceUtil;
import unnamed.UrlUtil;

@NBSInstrumented
public final class NewsSquareFragment extends IfengListLoadableFragment<ChannelListUnits>
        implements PullRefreshRecyclerView.OnRefreshListener {

    PullRefreshRecyclerView recyclerView;
    /**
     * Last keyword list shown in the search bar; set only when a keyword response has a usable
     * first entry.
     */
    private ArrayList<SearchKeyWord> searchKeyWords;
    private SquareSearchLayout searchLayout;
    private LoadingOrRetryView loadingView;
    private SquareChannelLayout channelLayout;
    private SquareHotWordLayout hotWordLayout;
    private SquareNewHotWordLayout newHotWordLayout;
    private ChannelRecyclerAdapter adapter;
    private Channel channel;
    /**
     * Cache for getChannelId, filled on the first call that finds a channel.
     */
    private String channelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());

    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            // With no bundle or no entry under this key, channel stays null.
            channel = (Channel) bundle.get("extra.com.ifeng.news2.channel");
        }
    }

    public String getChannelId() {
        // Returns the cached id when non-empty; otherwise reads it from channel, or "" when
        // channel is null, in which case the next call looks again.
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        channelId = channel != null ? channel.getId() : "";
        return channelId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.NewsSquareFragment", container);
        View view = inflater.inflate(R.layout.fragment_news_square, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.NewsSquareFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSearchKeyWords();
    }

    private void initViews(@NonNull View view) {
        loadingView = (LoadingOrRetryView) view.findViewById(R.id.loading_square);
        // Retry in the loading view calls onRetry, which asks for page 1 again.
        loadingView.setOnRetryListener(this);
        searchLayout = (SquareSearchLayout) view.findViewById(R.id.square_search_layout);
        searchLayout.setRef(getChannelId());
        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.refresh_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setListViewListener(this);
        // Load more is enabled on the superclass pager before it is attached, so further pages
        // arrive through onLoadMore.
        ListAdapterConfig listLoader = getPager();
        listLoader.setLoadMoreEnabled(true);
        recyclerView.setListAdapterConfig(listLoader);
        recyclerView.setTriggerMode(0);
        recyclerView.setItemAnimator(null);
        recyclerView.removeTopBarPlaceHolder();

        // Rows start as an empty LinkedList; channel.getId() here needs the arguments to have
        // supplied a channel.
        adapter = new ChannelRecyclerAdapter(getContext(), channel);
        adapter.setChannelId(channel.getId());
        adapter.setItemListener(actionListener);
        adapter.setItems(new LinkedList<>());

        recyclerView.setAdapter(adapter);

        // Headers are added after the adapter is attached, in the order channel, hot words, new
        // hot words.
        initLayouts();
    }

    /**
     * Handles row actions from the adapter; only del_click is acted on, and objects
     * ModuleListUtils cannot turn into a ChannelItemBean are ignored.
     */
    public ChannelRenderHandler.ActionCallback actionListener = new ChannelRenderHandler.ActionCallback() {
        @Override
        public void actionCallback(int id, int arg1, Object object) {
            ChannelItemBean item = ModuleListUtils.toChannelItem(object);
            if (item == null) {
                return;
            }
            switch (id) {
                case R.id.del_click:
                    // pos: row to remove afterwards; dirty: a nested list shrank but its row stays
                    int pos = -1;
                    boolean dirty = false;
                    // Rows are scanned in order. A row that is the item itself (same reference) is
                    // removed whole; otherwise its news list, or its relation list when the news
                    // list is empty, is searched and the item removed by equals. Every row is cast
                    // to ChannelItemBean, so the adapter must hold only those. Example: row 2's
                    // news list [a, b] with a deleted becomes [b] and all rows are redrawn;
                    // deleting b then empties it and row 2 itself is removed.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (item == adapter.getItem(i)) {
                            pos = i;
                            break;
                        }

                        List<ChannelItemBean> items = null;
                        if (!((ChannelItemBean) adapter.getItem(i)).getNewsList().isEmpty()) {
                            items = ((ChannelItemBean) adapter.getItem(i)).getNewsList();
                        } else if (!((ChannelItemBean) adapter.getItem(i)).getRelation().isEmpty()) {
                            items = ((ChannelItemBean) adapter.getItem(i)).getRelation();
                        }
                        if (items != null && items.remove(item)) {
                            if (items.isEmpty()) {
                                pos = i;
                                break;
                            }

                            dirty = true;
                            break;
                        }
                    }

                    // Nothing was removed, so no delete time is stored and the id is not
                    // blocked.
                    if (pos == -1 && !dirty) {
                        return;
                    } else if (pos != -1) {
                        adapter.removeItem(pos);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    recordAdDeleteTime(item);
                    addBlockedId(item.getDocumentId());
                    break;

                default:
                    break;
            }
        }
    };

    private void recordAdDeleteTime(@NonNull ChannelItemBean item) {
        // Only ads with adapter type 27 are recorded. The value stored is the day of the year (1
        // to 366) from Calendar, under a key ending in the channel id, so each channel keeps its
        // own stamp.
        if (item.isAd() && item.getAdapterType() == 27) {
            PreferenceUtil.putInt(getActivity(), "key_video_top_adv_delete_time_millis_"
                    + channel.getId(), Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    private void loadSearchKeyWords() {
        String url = UrlUtil.processUrl(AppConfig.searchKeyWordsUrl);
        // postExecut cleans the list before loadComplete sees it: entries with an empty search key
        // are dropped through the iterator, the rest get search form 1, and an empty list becomes
        // a null result. Failures are ignored, so the bar keeps what it showed before.
        LoadListener<List<SearchKeyWord>> loadListener = new LoadListener<List<SearchKeyWord>>() {
            @Override
            public void postExecut(BeanRequest<?, ?, List<SearchKeyWord>> request) {
                List<SearchKeyWord> keyWords = request.getResult();
                if (keyWords != null && !keyWords.isEmpty()) {
                    Iterator<SearchKeyWord> iterator = keyWords.iterator();
                    while (iterator.hasNext()) {
                        SearchKeyWord keyWord = iterator.next();
                        if (TextUtils.isEmpty(keyWord.getSearchKey())) {
                            iterator.remove();
                        } else {
                            keyWord.setSearchForm(1);
                        }
                    }
                }
                if (keyWords == null || keyWords.isEmpty()) {
                    request.setResult((List<SearchKeyWord>) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, List<SearchKeyWord>> request) {
                // Results arriving after the fragment is detached are dropped; the list is shown
                // only when its first entry has a search key.
                if (getActivity() != null && isAdded()) {
                    if (request.getResult() != null && request.getResult().size() > 0 && request.getResult().get(0) != null && !TextUtils.isEmpty(request.getResult().get(0).getSearchKey())) {
                        searchKeyWords = (ArrayList<SearchKeyWord>) request.getResult();
                        showSearchKeyWords(searchKeyWords);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, List<SearchKeyWord>> request) {

            }
        };
        // A raw BeanRequest with List.class is used, since Java has no class literal for
        // List<SearchKeyWord>.
        BeanRequest request = new BeanRequest<>(url, loadListener,
                List.class, ApiUrls.searchKeyWordListParser(), false, 259, true);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    private void showSearchKeyWords(List<SearchKeyWord> keyWords) {
        searchLayout.setSearchContent(keyWords);
    }

    @Override
    public void pullDownRefresh(boolean pullDown) {
        // The superclass statistic gets the inverse of pullDown. The list then scrolls to the top
        // and, after 300 ms, if still attached and not already refreshing, starts the refresh
        // animation and reloads both the list ("default") and the keywords.
        recordRefreshStatistic(!pullDown);
        if (getActivity() != null) {
            recyclerView.scrollToPosition(0);
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !recyclerView.isRefreshing()) {
                        recyclerView.startRefresh();
                        loadData("default");
                        loadSearchKeyWords();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 only; unlike pullDownRefresh it does not reload the
        // keywords.
        loadData("default");
    }

    @Override
    public void onRetry(View v) {
        // Page 1 maps to the "default" action, so a retry rebuilds the headers and the list.
        onLoadMore(1, pageSize);
    }

    private void initLayouts() {
        channelLayout = new SquareChannelLayout(getContext());
        channelLayout.setPageRef(getChannelId());
        recyclerView.addHeaderView(channelLayout);
        hotWordLayout = new SquareHotWordLayout(getContext());
        hotWordLayout.setRef(getChannelId());
        recyclerView.addHeaderView(hotWordLayout);
        newHotWordLayout = new SquareNewHotWordLayout(getContext());
        newHotWordLayout.setRef(getChannelId());
        recyclerView.addHeaderView(newHotWordLayout);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.NewsSquareFragment");
        super.onResume();
        // Returning from a search started in the bar clears its flag and calls the bar's search
        // handler once with an empty keyword and this channel as ref.
        if (searchLayout != null && searchLayout.isSearchActivityStarted()) {
            searchLayout.setSearchActivityStarted(false);
            searchLayout.onSearchClicked(false, "", getChannelId());
        }
        // Rotation runs while resumed and is stopped again in onPause and onDestroy.
        searchLayout.startRotation();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.NewsSquareFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only foldable devices are resized: the search bar width becomes the screen width minus
        // 26dp in pixels, and all rows are rebound for the new width.
        if (DeviceInfoUtils.isFoldableDevice()) {
            if (getActivity() != null && searchLayout != null) {
                int screenWidth = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dpToPx(26.0F);
                ViewGroup.LayoutParams layoutParams = searchLayout.getLayoutParams();
                layoutParams.width = screenWidth;
                searchLayout.setLayoutParams(layoutParams);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits units = request.getResult();
        // The action is read back from the request's URL. For "default", old rows are dropped and
        // the three headers are refilled from the same units before the superclass handles the
        // result, so units must be non-null there; for "up" only the superclass step runs. The
        // header is closed in every case.
        if ("default".equals(getAction(request.getParam().toString()))) {
            adapter.removeAllItems();
            setChannelUnit(units);
            setHotWordUnits(units);
        }
        super.loadComplete(request);
        recyclerView.collapseHeader();
    }

    private String getAction(String url) {
        // Returns null when the URL has no action parameter, which loadComplete treats as a
        // non-default page.
        return Uri.parse(url).getQueryParameter("action");
    }

    private void setChannelUnit(ChannelListUnits units) {
        ChannelListUnit unit = units.getChannelUnit();
        // A missing channel unit passes null to the layout.
        List<ChannelItemBean> channelItemBeanList = unit != null ? unit.getItem() : null;
        channelLayout.setChannelContent(channelItemBeanList);
    }

    private void setHotWordUnits(ChannelListUnits units) {
        // Both hot-word layouts are filled from the same units object.
        hotWordLayout.setHotWordContent(units.getHotWordUnit());
        newHotWordLayout.setHotWordContent(units.getNewHotWordUnit());
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        super.loadFail(request);
        recyclerView.collapseHeader();
    }

    private void loadData(@NonNull String action) {
        String url = buildUrl(action);
        // This fragment is the listener, so results come back to postExecut, loadComplete and
        // loadFail here; requests are submitted with high priority.
        BeanRequest request = new BeanRequest<>(url, this,
                ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, false)
                .setPriority(Request.Priority.HIGH);
        getBeanLoader().submit(request);
    }

    private String buildUrl(@NonNull String action) {
        String api = channel.getApi();
        StringBuilder sb = new StringBuilder(api);
        // The action is added as a new query parameter. Example: "base?id=5" with "up" gives
        // "base?id=5&action=up", and "base" with "default" gives "base?action=default"; the result
        // then goes through UrlUtil.processUrl.
        if (api.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        return UrlUtil.processUrl(sb.append("action=").append(action).toString());
    }

    @Override
    public boolean onLoadMore(int refreshTimes, int action) {
        // The first argument is used as the page number: 1 gives "default", 2 gives "up". The
        // request starts before the superclass hook runs, and the superclass result is returned.
        loadData(getActionForPage(refreshTimes));
        return super.onLoadMore(refreshTimes, action);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        // The superclass shows loading and retry states in loadingView.
        return loadingView;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        searchLayout.stopRotation();
    }

    @Override
    public void onDestroy() {
        // Listeners are detached and the list released before the superclass teardown.
        if (loadingView != null) {
            loadingView.setOnRetryListener(null);
        }
        if (recyclerView != null) {
            recyclerView.release();
            recyclerView.setListViewListener(null);
        }
        searchLayout.stopRotation();
        super.onDestroy();
    }

    private String getActionForPage(int pageNo) {
        // Page 0 and below also map to "default".
        return pageNo <= 1 ? "default" : "up";
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.NewsSquareFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.NewsSquareFragment");
    }
}
