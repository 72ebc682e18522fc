/*
 * Shows a paged list of items loaded from a channel's API under a collapsing banner header, with
 * share and back buttons. The channel is resolved from intent extras before views are built. Each
 * loadPage call builds a URL with a page query parameter and starts a request. postExecut drops
 * unavailable results and removes items whose document ids are in the shared
 * ChannelFragmentFactory.selectedChannelIds set. loadComplete resets the list and banner on page 1
 * before the superclass appends items. hotFocusInfo keeps the latest page-1 result for sharing and
 * the last-page check, and findView caches view lookups for every method.
 */
package com.tortemex.news2.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.HotFocusBanner;
import com.tortemex.news2.bean.HotFocusChConfig;
import com.tortemex.news2.bean.HotFocusInfo;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.ChannelRenderHandler;
import unnamed.DeviceInfoUtils;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ListAdapterConfig;
import unnamed.NetworkUtils;
import unnamed.RetryListener;
import unnamed.ShareDialog;
import unnamed.UrlUtil;
import unnamed.WechatResultHandler;

@NBSInstrumented
public final class HotFocusActivity extends IfengListLoadableActivity<HotFocusInfo> implements View.OnClickListener {

    /**
     * Resolved in readChannelFromIntent; its API string is the base of every page URL, and it is
     * also handed to the share dialog.
     */
    private Channel channel;
    /**
     * Replaced in setupAdapter with a hot_merge id, then re-identified in applyInfo with the
     * server's static id.
     */
    private Channel pageChannel = new Channel();
    /**
     * Set to true only when the id extra matches a channel known to ChannelManager.
     */
    private boolean fromExtraChannel;
    /**
     * Assigned only when a first page completes; shareHotFocus and isLastPage read it.
     */
    private HotFocusInfo hotFocusInfo;
    private ChannelRecyclerAdapter hotFocusAdapter;
    /**
     * Starts as IDLE so setupAppBar can paint the initial icons before any scroll event arrives.
     */
    private AppBarStateChangeListener.State currentState = AppBarStateChangeListener.State.IDLE;
    /**
     * -1 means no earlier title tap, so the first tap only records its time.
     */
    private long lastClickTime = -1;
    /**
     * Guards the page statistic so it is logged once per activity, although bindBanner runs on
     * every page-1 load.
     */
    private boolean statisticLogged;
    /**
     * Ids of items that survived filtering; cleared when a first page arrives and extended by
     * later pages.
     */
    private HashSet<String> shownDocumentIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_focus_activity);
        // Must follow setContentView, because findView looks views up in this layout.
        setupViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setupViews() {
        setupLoadState();
        setupAppBar();
        setupRecyclerView();
        findView(R.id.mHotFocusBack).setOnClickListener(this);
        findView(R.id.mHotFocusShare).setOnClickListener(this);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        readChannelFromIntent();
    }

    /**
     * Looks the id extra up in ChannelManager. If no channel matches, it builds one from the url,
     * id and title extras, turning each null into an empty string. An empty url falls back to the
     * id, so id "abc" with no url gives new Channel("abc", "abc", "").
     */
    private void readChannelFromIntent() {
        Object idExtra = getExtraValue("extra.com.ifeng.news.id");
        String id = idExtra instanceof String ? (String) idExtra : null;
        Channel ch = new ChannelManager().getChannelById(id);
        // 如果在栏目列表里面是否找到栏目
        if (ch == null) {
            Object urlExtra = getExtraValue("extra.com.ifeng.news2.url");
            String url = urlExtra instanceof String ? (String) urlExtra : null;
            Object titleExtra = getExtraValue("extra.com.ifeng.news.title");
            String title = titleExtra instanceof String ? (String) titleExtra : null;
            if (TextUtils.isEmpty(url)) {
                Object fallbackExtra = getExtraValue("extra.com.ifeng.news.id");
                url = fallbackExtra instanceof String ? (String) fallbackExtra : null;
            }
            ch = new Channel(id != null ? id : "",
                    url != null ? url : "", title != null ? title : "");
        } else {
            fromExtraChannel = true;
        }
        channel = ch;
    }

    /**
     * The listener turns the scroll offset into an alpha for the title and bottom line. For
     * example, verticalOffset -150 with totalScrollRange 300 gives 150 / 300 = 0.5.
     */
    private void setupAppBar() {
        ((AppBarLayout) findView(R.id.mHotFocusAppBarLayout)).addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateStateUi(state);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                if (appBarLayout != null) {
                    int totalScrollRange = appBarLayout.getTotalScrollRange();
                    float offset = Math.abs(verticalOffset);
                    updateAppBarAlpha(offset / (float) totalScrollRange);
                }
            }
        });
        // Paints the unscrolled look at once, since no offset callback has fired yet.
        updateAppBarAlpha(0);
        updateStateUi(currentState);
    }

    /**
     * IDLE and COLLAPSED use the gray icons and turn pull-to-refresh off. Every other state uses
     * the white icons, hides the bottom line and turns pull-to-refresh back on. The new state is
     * stored in currentState.
     */
    private void updateStateUi(AppBarStateChangeListener.State state) {
        if (state == null)
            return;
        currentState = state;
        switch (state) {
            case IDLE:
            case COLLAPSED:
                ((ImageView) findView(R.id.mHotFocusBack)).setImageResource(R.drawable.gray_back);
                ((ImageView) findView(R.id.mHotFocusShare)).setImageResource(R.drawable.doc_share_point);
                // The divider under the bar shows only when fully collapsed.
                if (AppBarStateChangeListener.State.COLLAPSED == state) {
                    findView(R.id.mBottomLine).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.mBottomLine).setVisibility(View.GONE);
                }
                ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setPullRefreshEnable(false);
                break;
            default:
                ((ImageView) findView(R.id.mHotFocusBack)).setImageResource(R.drawable.white_back);
                ((ImageView) findView(R.id.mHotFocusShare)).setImageResource(R.drawable.white_share);
                findView(R.id.mBottomLine).setVisibility(View.GONE);
                ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setmCoordinatorLayoutFirstMove(true);
                ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setPullRefreshEnable(true);
                break;
        }
    }

    /**
     * Clamps the ratio into [0, 1] and snaps values near the ends, so 0.000005 becomes 0 and
     * 0.999995 becomes 1. It returns early when the title or line view is absent from the layout.
     */
    private void updateAppBarAlpha(float offset) {
        if (findView(R.id.mHotFocusAppBarTitle) == null) {
            return;
        }
        float ret;
        if (offset <= 0.00001) {
            ret = 0.0f;
        } else if (offset > 0.99999) {
            ret = 1.0f;
        } else {
            ret = offset;
        }
        findView(R.id.mHotFocusAppBarTitle).setAlpha(ret);
        if (findView(R.id.mBottomLine) == null) {
            return;
        }
        findView(R.id.mBottomLine).setAlpha(ret);
    }

    /**
     * The activity itself is cast to RetryListener, so the superclass must implement it or the
     * cast throws. The retry-click handler closes the page.
     */
    private void setupLoadState() {
        ((LoadableViewWrapper) findView(R.id.mHotFocusLoadStateView)).setOnRetryListener((RetryListener) this);
        ((LoadableViewWrapper) findView(R.id.mHotFocusLoadStateView)).setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The adapter starts empty, tagged with a hot_merge channel and with its top line hidden. Any
     * item action carrying a ChannelItemBean adds that document id to the shared
     * selectedChannelIds set, so filterNewItems drops it from later loads, and removes the item at
     * its position.
     */
    private void setupAdapter() {
        pageChannel = new Channel(StatisticUtil.SpecialPageId.hot_merge.toString());
        hotFocusAdapter = new ChannelRecyclerAdapter(this, pageChannel);
        hotFocusAdapter.setItems(new ArrayList<ChannelItemBean>());
        hotFocusAdapter.setTopLineHidden(true);
        hotFocusAdapter.setItemListener(new ChannelRenderHandler.ActionCallback() {
            @Override
            public void actionCallback(int what, int position, Object obj) {
                ChannelItemBean newsItemBean;
                if (obj instanceof ChannelItemBean) {
                    newsItemBean = (ChannelItemBean) obj;
                } else {
                    newsItemBean = null;
                }
                if (newsItemBean == null) {
                    return;
                }
                ChannelFragmentFactory.selectedChannelIds.add(newsItemBean.getDocumentId());
                hotFocusAdapter.removeItem(position);
                hotFocusAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * setupAdapter runs first because the adapter is attached here. Up to 24 item views are
     * cached, paging is enabled on the pager shared with the list, and item animations are off.
     */
    private void setupRecyclerView() {
        setupAdapter();
        PullRefreshRecyclerView mRecycerView = ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList));
        mRecycerView.setLayoutManager(new LinearLayoutManager(mRecycerView.getContext()));
        mRecycerView.setAdapter(hotFocusAdapter);
        mRecycerView.setItemViewCacheSize(24);
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setPullRefreshEnable(true);
        ListAdapterConfig pageManager = getPager();
        pageManager.setPagingEnabled(true);
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setPager(pageManager);
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setTriggerMode(0);
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setItemAnimator(null);
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).removeTopBarPlaceHolder();
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setListViewListener(new PullRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the pager and reloads page 1 with page size 20, after
                // setting footer state 3.
                resetPager();
                ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setFooterState(3);
                loadPage(1, 20);
            }
        });
        // tailLoadingView
        View tailLoadingStateView = ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).getTailLoadingStateView();
        if (tailLoadingStateView != null) {
            tailLoadingStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.day_FFFFFF_night_222226));
        }
    }

    /**
     * Finishes with a left-to-right slide. The back button and the load-state retry click also use
     * this path.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        // Detaches the retry listener, releases the list and drops its refresh listener before the
        // superclass teardown.
        if (findView(R.id.mHotFocusLoadStateView) != null) {
            ((LoadableViewWrapper) findView(R.id.mHotFocusLoadStateView)).setOnRetryListener(null);
        }
        if (findView(R.id.mHotFocusRecyclerList) != null) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).release();
        }
        if (findView(R.id.mHotFocusRecyclerList) != null) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setListViewListener(null);
        }
        super.onDestroy();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return (CacheLifecycle) findView(R.id.mHotFocusLoadStateView);
    }

    /**
     * Each image loads only when its URL is non-null, with a bundled drawable shown on error. An
     * empty title falls back to the default string. Update time and pv are joined by three spaces,
     * and a missing part becomes empty, so time "A" with no pv gives "A   ".
     */
    private void bindBanner(HotFocusBanner banner, HotFocusChConfig config) {
        if ((banner != null) && (banner.getImg() != null)) {
            ImageLoader.load(new ImageLoadOption.Builder(this, banner.getImg())
                    .setErrorResId(R.drawable.hot_focus_banner_background_default)
                    .setImageView((ImageView) findView(R.id.mHotFocusThumbnail))
                    .build());
        }
        if ((banner != null) && (banner.getTitleImg() != null)) {
            ImageLoader.load(new ImageLoadOption.Builder(this, banner.getTitleImg())
                    .setErrorResId(R.drawable.hot_focus_banner_title_img)
                    .setImageView((ImageView) findView(R.id.mHotFocusTitleImg))
                    .build());
        }
        ((TextView) findView(R.id.mHotFocusAppBarTitle)).setText(TextUtils.isEmpty(banner != null ? banner.getTitle() : null) ? getResources().getString(R.string.hot_focus_default_title)
                : (banner != null ? banner.getTitle() : null));
        ((TextView) findView(R.id.mHotFocusTimeAndPV)).setText((banner != null && banner.getUpdateTime() != null ? banner.getUpdateTime() : "") + "   " + (banner != null && banner.getPv() != null ? banner.getPv() : ""));
        if (!statisticLogged) {
            statisticLogged = true;
            // Uses the server's static id when present, otherwise hot_merge.
            logPageStatistic(config != null && config.getStaticId() != null ? config.getStaticId() : StatisticUtil.SpecialPageId.hot_merge.toString());
        }
    }

    /**
     * When both the tag and rnum are non-empty, rnum is prefixed with the raw tag, so tag "x" and
     * rnum "3" give "x_3". Only after that is the tag URL-encoded, using the platform default
     * charset of the single-argument encode.
     */
    private void logPageStatistic(String channelId) {
        String recomtype = refStatisticBean.getTag();
        String rnum = refStatisticBean.getRnum();
        if (!TextUtils.isEmpty(recomtype) && !TextUtils.isEmpty(rnum)) {
            rnum = recomtype + "_" + rnum;
        }
        if (!TextUtils.isEmpty(recomtype)) {
            recomtype = URLEncoder.encode(recomtype);
        }
        pageStatisticBean.setId(channelId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.newsgroup.toString());
        pageStatisticBean.setRnum(rnum);
        pageStatisticBean.setTag(recomtype);
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view identity against the cached views.
        if (v!= null) {
            if (v.equals(findView(R.id.mHotFocusBack))) {
                onBackPressed();
            } else if (v.equals(findView(R.id.mHotFocusAppBarTitle))) {
                scrollToTop();
            } else if (v.equals(findView(R.id.mHotFocusShare))) {
                shareHotFocus();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On foldable devices the whole list is rebound after a configuration change.
        // hotFocusAdapter already exists because setupAdapter runs during onCreate.
        if (DeviceInfoUtils.isFoldableDevice()) {
            hotFocusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until a first page has loaded. Title and content both come from the share
     * description and fall back to the default title string. The URL and the single thumbnail
     * entry fall back to an empty string.
     */
    private void shareHotFocus() {
        if (hotFocusInfo == null) {
            return;
        }
        String shareTitle = hotFocusInfo != null ? hotFocusInfo.getShareDesc() : null;
        if (shareTitle == null) {
            shareTitle = getResources().getString(R.string.hot_focus_default_title);
        }
        String shareContent = hotFocusInfo != null ? hotFocusInfo.getShareDesc() : null;
        if (shareContent == null) {
            shareContent = getResources().getString(R.string.hot_focus_default_title);
        }
        WechatResultHandler resultHandler = new WechatResultHandler(this);
        String url = hotFocusInfo != null && hotFocusInfo.getShareWebUrl() != null ? hotFocusInfo.getShareWebUrl() : "";
        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.add(hotFocusInfo != null && hotFocusInfo.getShareThumbUrl() != null ? hotFocusInfo.getShareThumbUrl() : "");
        ShareDialog shareDialog = new ShareDialog(
                this,
                resultHandler,
                url,
                shareTitle,
                shareContent,
                imgUrl,
                StatisticUtil.StatisticPageType.hot_merge.toString(),
                StatisticUtil.StatisticPageType.newsgroup,
                null,
                null,
                channel,
                null,
                null,
                null,
                false,
                false,
                null,
                null,
                WeiboContentType.hotspotlist);
        shareDialog.showShareDialog(this);
    }

    private void scrollToTop() {
        // Two taps within 1000 ms scroll to the top: a tap at t=0 records 0, and a tap at t=600
        // scrolls. A scroll does not update lastClickTime, so further taps within that second also
        // scroll.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).scrollToPosition(0);
        } else {
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean loadPage(int page, int pageSize) {
        // The request starts before the superclass updates its paging state, and the superclass
        // result is returned.
        requestPage(page);
        return super.loadPage(page, pageSize);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, HotFocusInfo> request) {
        if (request != null) {
            // A null result returns here without reaching super.postExecut.
            if (request.getResult() == null) {
                return;
            }
            // 检查服务端返回的HotFocusInfo是否可用
            if (!request.getResult().isAvail()) {
                // 如果无效，直接丢弃
                request.setResult(null);
            }
            // Runs even when the result was just nulled; filterNewItems tolerates a null result.
            filterNewItems(request);
        }
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, HotFocusInfo> request) {
        // Ignores results that arrive while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).isRefreshing()) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).collapseHeader();
        }
        // The request parameter is parsed as the page URL. Page 1 clears the list and rebinds the
        // banner before the superclass adds the new items.
        if (isFirstPage(request.getParam().toString())) {
            applyInfo(request.getResult());
        }
        super.loadComplete(request);
        // An empty data list, for example after every item was filtered out, sets footer state 1.
        if (request.getResult().getData().isEmpty()) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setFooterState(1);
        }
        // Relies on hotFocusInfo, which the first page set through applyInfo.
        if (isLastPage(request.getParam().toString())) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setFooterState(2);
        }
    }

    /**
     * Clears the adapter and list views, scrolls to the top, and sets the adapter and pageChannel
     * ids to the server static id or to hot_merge. It then stores the info and rebinds the banner.
     */
    private void applyInfo(HotFocusInfo info) {
        if (hotFocusAdapter != null) {
            hotFocusAdapter.removeAllItems();
        }
        hotFocusAdapter.setChannelId(info != null && info.getChConfig() != null && info.getChConfig().getStaticId() != null ? info.getChConfig().getStaticId() : StatisticUtil.SpecialPageId.hot_merge.toString());
        pageChannel.setId(info != null && info.getChConfig() != null && info.getChConfig().getStaticId() != null ? info.getChConfig().getStaticId() : StatisticUtil.SpecialPageId.hot_merge.toString());
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).removeAllViews();
        ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).scrollToPosition(0);
        hotFocusInfo = info;
        bindBanner(hotFocusInfo != null ? hotFocusInfo.getBanner() : null, hotFocusInfo != null ? hotFocusInfo.getChConfig() : null);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, HotFocusInfo> request) {
        if (isFinishing()) {
            return;
        }
        if (((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).isRefreshing()) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).collapseHeader();
        }
        super.loadFail(request);
        // Footer state 2 is set only when the network is up and the pager is still loading.
        if (NetworkUtils.isNetworkAvailable() && getPager().isLoading()) {
            ((PullRefreshRecyclerView) findView(R.id.mHotFocusRecyclerList)).setFooterState(2);
        }
    }

    private void requestPage(int page) {
        String url = buildPageUrl(page);
        onPageRequested(url);
        // An empty URL means the channel has no API, so no request is made and the load-state view
        // is refreshed instead.
        if (!TextUtils.isEmpty(url)) {
            BeanRequest request = new BeanRequest<>(url, this, HotFocusInfo.class,
                    ApiUrls.hotFocusInfoParser(), false, 259).setPriority(Request.Priority.HIGH);
            getLoader().startLoading(request);
        } else {
            ((LoadableViewWrapper) findView(R.id.mHotFocusLoadStateView)).updateState();
        }
    }

    /**
     * 根据页码构造请求地址
     *
     * @param page 页码
     * @return 该页的请求地址，栏目没有接口地址时为空串
     */
    private String buildPageUrl(int page) {
        String url = "";
        if (!TextUtils.isEmpty(channel != null ? channel.getApi() : null)) {
            // The page parameter is appended with "&" when the API already has a query and with
            // "?" otherwise, so "/list" becomes "/list?page=2" and "/list?a=1" becomes
            // "/list?a=1&page=2".
            String newUrl = (StringsKt.contains(channel != null ? channel.getApi() : null, "?", false)) ? ((channel != null ? channel.getApi() : null) + "&") : ((channel != null ? channel.getApi() : null) + "?");
            url = newUrl + "page=" + page;
            url = UrlUtil.processUrl(url);
        }
        return url;
    }

    private void onPageRequested(String url) {
    }

    /**
     * True only when the page query parameter is exactly "1": "/list?page=1" matches, while
     * "page=01" or an empty URL does not.
     */
    private boolean isFirstPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String page = Uri.parse(url).getQueryParameter("page");
        return "1".equals(page);
    }

    /**
     * Compares the page parameter with the text of totalPage. With totalPage 5, "page=5" is the
     * last page. Before any info exists the comparison is against "null", so no numeric page
     * matches.
     */
    private boolean isLastPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String page = Uri.parse(url).getQueryParameter("page");
        return String.valueOf(hotFocusInfo != null ? hotFocusInfo.getTotalPage() : null).equals(page);
    }

    /**
     * Keeps the items whose document id is not in selectedChannelIds and calls copyAdsLink on each
     * of them. It then replaces the result's data list in place, so that list must be mutable.
     * Kept ids are recorded, and a first page resets the record. When nothing survives, the data
     * is cleared, which leads loadComplete to set footer state 1.
     */
    private void filterNewItems(BeanRequest<?, ?, HotFocusInfo> request) {
        HotFocusInfo info = request.getResult();
        List<ChannelItemBean> beans = null;
        if (info != null && info.getData() != null) {
            beans = new ArrayList<>();
            for (ChannelItemBean item : info.getData()) {
                if (!ChannelFragmentFactory.selectedChannelIds.contains(item.getDocumentId())) {
                    beans.add(item);
                }
            }
        }
        if (beans != null) {
            for (ChannelItemBean bean : beans) {
                bean.copyAdsLink();
            }
        }
        if (beans != null && !beans.isEmpty()) {
            if (request.getResult() != null && request.getResult().getData() != null) {
                request.getResult().getData().clear();
            }
            if (request.getResult() != null && request.getResult().getData() != null) {
                request.getResult().getData().addAll(beans);
            }
            if (isFirstPage(request.getParam().toString())) {
                recordShownIds(beans, true);
            } else {
                recordShownIds(beans, false);
            }
        } else {
            if (request.getResult() != null && request.getResult().getData() != null) {
                request.getResult().getData().clear();
            }
        }
    }

    /**
     * With resetRequired the set is cleared first. Duplicate ids collapse because it is a set.
     */
    private void recordShownIds(List<? extends ChannelItemBean> list, boolean resetRequired) {
        if (resetRequired) {
            shownDocumentIds.clear();
        }
        if (list != null) {
            Iterator<? extends ChannelItemBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean newsItemBean = iterator.next();
                String docId = newsItemBean.getDocumentId();
                shownDocumentIds.add(docId);
            }
        }
    }

    /**
     * Maps view ids to views for findView; it is created lazily on first lookup.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view or calls findViewById. A missing view is stored as null, and because
     * a null lookup misses the cache, later calls look it up again.
     */
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring agent, then defers to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This and the remaining lifecycle overrides only wrap the superclass call with monitoring
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
