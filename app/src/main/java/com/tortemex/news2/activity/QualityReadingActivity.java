/*
 * Shows a paged feed under a collapsing header. Each page request is the intent's URL with a page
 * parameter added, submitted through the base class's bean loader, and the result comes back
 * through postExecut, then loadComplete or loadFail. Only a non-null first-page result rebinds the
 * header: banner images, title, share fields and the channel and follow ids, which also triggers a
 * page statistic report. The app bar's scroll offset drives the title and divider alpha. Its
 * expanded or collapsed state swaps the icon sets, toggles pull-to-refresh and decides which view
 * the follow toggle updates. The share and follow actions read fields that stay null until a first
 * page has been bound.
 */
package com.tortemex.news2.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.QualityReadingBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.ChannelRenderHandler;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SubscriptionManager;
import unnamed.BeanRequest;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import com.bumptech.glide.request.target.Target;
import unnamed.IfengLogger;
import unnamed.ChannelVideoPlayer;
import unnamed.NetworkUtils;
import unnamed.ScreenUtil;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.UpdateUtil;
import unnamed.UrlUtil;
import unnamed.StatusBarUtil;

/**
 * Acts as the click listener for the title, back, share and follow views and as the refresh
 * listener of the list. The inherited pager, bean loader and statistic beans come from the base
 * class.
 */
@NBSInstrumented
public class QualityReadingActivity extends IfengListLoadableActivity<QualityReadingBean> implements View.OnClickListener, PullRefreshRecyclerView.OnRefreshListener {

    private static final String TAG = "QualityReadingActivity";

    /**
     * Base request URL from the intent. When it is null or empty, buildPageUrl yields an empty
     * request URL.
     */
    private String url;
    /**
     * Channel handed in by the caller. It is the statistic ref fallback and is passed to the share
     * dialog.
     */
    private Channel pageChannel;
    /**
     * Set from the first page's channel config. It is used as the adapter's channel id, the
     * statistic id, the share id and the subscription id.
     */
    private String staticId;
    /**
     * Key looked up under "subscribe_quality_reading" to choose the followed or unfollowed icon.
     */
    private String followId;

    private AppBarLayout appBarLayout;
    private ImageView backButton;
    private TextView titleText;
    private GalleryListRecyclingImageView foldThumbnail;// 折叠图标
    private GalleryListRecyclingImageView thumbnailBg;// 大图
    private ImageView shareButton;
    private ImageView followButton;
    private Toolbar toolbar;
    /**
     * Starts as EXPANDED to match the header's first state. The follow click reads it to pick
     * which argument slot gets followButton.
     */
    private AppBarStateChangeListener.State currentState = AppBarStateChangeListener.State.EXPANDED;
    private ImageView bottomLine;

    private PullRefreshRecyclerView recyclerView;
    /**
     * The same instance is given to the adapter, so the id set on it in bindServerData is seen by
     * the adapter without passing it again.
     */
    private Channel channel = new Channel();
    private LoadableViewWrapper loadableViewWrapper;

    private ChannelRecyclerAdapter adapter;

    /**
     * The title, share description, share URL, thumbnail and chid fields are filled only from a
     * first page carrying banner or share info.
     */
    private String title;
    private String shareDesc;
    private String weiboUrl;
    private String thumbnail;
    private String chid;

    //双击标题回到顶部
    private long lastClickTime;

    /**
     * setContentView must precede initViews, since every findViewById there reads the inflated
     * layout. Instrumentation hooks bracket the whole creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_reading_content);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The base class reads its extras first. Either extra may be null, giving an empty request URL
     * or a statistic ref that falls back to an empty string.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        pageChannel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        url = (String) getExtra("extra.com.ifeng.news2.url");
    }

    /**
     * updateTitleAlpha(0) runs before initToolbarViews assigns bottomLine, so only the title
     * starts hidden. The divider's alpha is set on the first offset change.
     */
    private void initViews() {
        loadableViewWrapper = (LoadableViewWrapper) findViewById(R.id.loading_bar);
        loadableViewWrapper.setOnRetryListener(this);
        loadableViewWrapper.setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        applyNotchPadding(appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // The share of the header scrolled away. For example, an offset of -150 with a
                // range of 300 gives 0.5, and a fully collapsed header gives 1.
                float alphaScale = (float) Math.abs(verticalOffset) / totalScrollRange;
                updateTitleAlpha(alphaScale);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Delegates to the outer method, which swaps icons and the refresh mode.
                QualityReadingActivity.this.onStateChanged(state);
            }
        });
        titleText = (TextView) findViewById(R.id.title_bar_entity_title);
        titleText.setOnClickListener(this);
        updateTitleAlpha(0);
        toolbar = (Toolbar) findViewById(R.id.quality_toolbar);
        initToolbarViews();
        initRecyclerView();
    }

    // 刘海屏时加高顶部栏
    private void applyNotchPadding(View viewNeedLayoutParamsChange) {
        if (viewNeedLayoutParamsChange == null) {
            return;
        }
        if (ScreenUtil.hasNotch(this)) {
            ViewGroup.LayoutParams layoutParams = viewNeedLayoutParamsChange.getLayoutParams();
            layoutParams.height += getResources().getDimensionPixelOffset(R.dimen.top_banner_notch_height);
            viewNeedLayoutParamsChange.setLayoutParams(layoutParams);
        }
    }

    /**
     * Any alpha of 0.00001 or less snaps to 0, and any alpha above 0.99999 snaps to 1. For
     * example, 0.999995 from the offset division becomes exactly 1. The divider is updated only
     * once it has been found.
     */
    private void updateTitleAlpha(float alpha) {
        if (titleText != null) {
            if (alpha <= 0.00001) {
                alpha = 0f;
            } else if (alpha > 0.99999) {
                alpha = 1f;
            }
            titleText.setAlpha(alpha);
            if (bottomLine != null) {
                bottomLine.setAlpha(alpha);
            }
        }
    }

    /**
     * The masks are applied once, from the night-mode flag as it stands at creation.
     */
    private void initToolbarViews() {
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.image_share);

        followButton = (ImageView) findViewById(R.id.toolbar_aggregate24_follow_iv);
        shareButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        foldThumbnail = (GalleryListRecyclingImageView) findViewById(R.id.image_fold_thumbnail);
        thumbnailBg = (GalleryListRecyclingImageView) findViewById(R.id.image_thumbnail_bg);
        ImageOverlayUtil.setMask(QualityReadingActivity.this, foldThumbnail, AppConfig.isNightMode);
        ImageOverlayUtil.setMask(QualityReadingActivity.this, thumbnailBg, AppConfig.isNightMode);
    }

    /**
     * A null state is ignored. EXPANDED and every state other than COLLAPSED get white icons,
     * transparent follow icons, a hidden divider and pull-to-refresh enabled. COLLAPSED gets gray
     * icons, normal follow icons, a visible divider and pull-to-refresh disabled. The status bar's
     * last argument is false when expanded and the inverse of night mode when collapsed.
     */
    private void onStateChanged(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        currentState = state;
        switch (state) {
            case EXPANDED:
            default: {
                backButton.setImageResource(R.drawable.white_back);
                shareButton.setImageResource(R.drawable.white_share);
                if (recyclerView != null) {
                    recyclerView.setmCoordinatorLayoutFirstMove(true);
                    recyclerView.setPullRefreshEnable(true);
                }
                bottomLine.setVisibility(View.GONE);
                if (SubscriptionManager.isSubscribed(followId, "subscribe_quality_reading")) {
                    followButton.setImageResource(R.drawable.icon_followed_transparent);
                } else {
                    followButton.setImageResource(R.drawable.icon_follow_transparent);
                }
                StatusBarUtil.setStatusBarMode(QualityReadingActivity.this, 1, false);
            }
            break;
            case COLLAPSED: {
                backButton.setImageResource(R.drawable.gray_back);
                shareButton.setImageResource(R.drawable.doc_share_point);
                if (recyclerView != null) {
                    recyclerView.setPullRefreshEnable(false);
                }
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    if (SubscriptionManager.isSubscribed(followId, "subscribe_quality_reading")) {
                        followButton.setImageResource(R.drawable.icon_followed_normal);
                    } else {
                        followButton.setImageResource(R.drawable.icon_follow_normal);
                    }
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                StatusBarUtil.setStatusBarMode(QualityReadingActivity.this, 1, AppConfig.isNightMode == false);
            }
            break;
        }
    }

    /**
     * The adapter gets an empty list before the first page arrives. Item animations are off, and
     * up to 37 offscreen item views are cached. The base class's pager is attached so the list can
     * ask for further pages.
     */
    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView = (PullRefreshRecyclerView) findViewById(R.id.page_recycler_view);
        recyclerView.setListViewListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(37);
        adapter = new ChannelRecyclerAdapter(this, channel);
        adapter.setItems(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setPager(getPager());
    }

    /**
     * Submits the request for the page first, then returns the base class's result for the same
     * page. The private overload ignores pageSize.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        loadPage(page);
        return super.loadPage(page, pageSize);
    }

    /**
     * The parsed QualityReadingBean comes back through postExecut and then loadComplete or
     * loadFail on this activity.
     */
    private void loadPage(int page) {
        String requestUrl = buildPageUrl(page);
        IfengLogger.debug(TAG, "requestUrl = " + requestUrl);
        BeanRequest<?, ?, QualityReadingBean> task = new BeanRequest<>(
                requestUrl, this, QualityReadingBean.class, new ApiUrls.GsonBeanParser<>(QualityReadingBean.class), false,
                259);
        task.setForceRefresh(true);
        getBeanLoader().submit(task);
    }

    /**
     * Adds the page with "&" when the URL already has a query, otherwise with "?". For example,
     * "...?id=5" with page 2 becomes "...?id=5&page=2", and a URL without a query gets "?page=2".
     * The result then goes through UrlUtil.build. A null or empty url returns "".
     */
    private String buildPageUrl(int page) {
        String requestUrl = "";
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            requestUrl = UrlUtil.build(builder.append("page=").append(page).toString());
        }
        return requestUrl;
    }

    /**
     * A bean whose data list is null or empty becomes a null result before the base class sees it,
     * so an empty page is handled like no result. A null bean passes through unchanged.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, QualityReadingBean> task) {
        QualityReadingBean qualityReadingBean = task.getResult();
        if (qualityReadingBean != null) {
            List<ChannelItemBean> data = qualityReadingBean.getData();
            if (data == null || data.isEmpty()) {
                task.setResult((QualityReadingBean) null);
            }
        }
        super.postExecut(task);
    }

    /**
     * Does nothing once finishing. The page number is read back from the request URL, defaulting
     * to 1. Only a non-null page-1 result rebinds the header, so later pages leave the banner and
     * ids as they are.
     */
    @Override
    public void loadComplete(BeanRequest<?, ?, QualityReadingBean> task) {
        if (isFinishing()) {
            return;
        }
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        int pageIndex = 1;
        String url = task.getParam().toString();
        if (!TextUtils.isEmpty(url)) {
            pageIndex = parsePageNumber(url);
        }
        if (pageIndex == 1 && task.getResult() != null) {
            bindServerData(task.getResult());
        }
        loadableViewWrapper.showContent();
        super.loadComplete(task);
    }

    /**
     * A missing page parameter makes parseInt throw, and the catch keeps 1. For example,
     * "...?page=3" gives 3, while "...?page=abc" or no page gives 1.
     */
    private int parsePageNumber(@NonNull String url) {
        int page = 1;
        try {
            page = Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Clears the adapter's items and child views and scrolls to the top before rebinding, so a
     * refresh starts from an empty list. The banner, share and config sections are each skipped
     * when null, leaving earlier values in place.
     */
    private void bindServerData(QualityReadingBean readingBean) {
        if (readingBean == null) {
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.clearItems();
        }
        recyclerView.removeAllViews();
        recyclerView.scrollToPosition(0);
        if (readingBean.getServerData() != null) {
            QualityReadingBean.DataServerBean.BannerBean banner = readingBean.getServerData().getBanner();
            if (banner != null) {
                /**
                 * 请求缩略图
                 */
                ImageLoader.load(new ImageLoadOption.Builder(this, banner.getImg()).into(thumbnailBg)
                        .placeholder(R.drawable.quality_top_default_bg_night)
                        .error(R.drawable.quality_top_default_bg_night)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ImageLoader.load(new ImageLoadOption.Builder(QualityReadingActivity.this, banner.getTitleImg())
                                        .into(foldThumbnail)
                                        .create());
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).build());
                // Kept as the share dialog's title.
                title = banner.getTitle();
                titleText.setText(banner.getTitle());
            }
            // With no share info the share button is hidden, and the earlier share fields keep
            // their values.
            if (readingBean.getServerData().getShareInfo() != null) {
                QualityReadingBean.DataServerBean.ShareInfoBean shareInfo = readingBean.getServerData().getShareInfo();
                thumbnail = shareInfo.getThumbnail();
                shareDesc = shareInfo.getDesc();
                weiboUrl = shareInfo.getWeburl();
                chid = shareInfo.getChid();
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
            if (readingBean.getServerData().getChConfig() != null) {
                // Also reports the page statistic. The follow icon set here is always the
                // transparent variant, whatever the current app bar state.
                staticId = readingBean.getServerData().getChConfig().getStaticId();
                adapter.setChannelId(staticId);
                channel.setId(staticId);
                reportStatistic(staticId);
                followId = readingBean.getServerData().getChConfig().getFollowid();
                if (SubscriptionManager.isSubscribed(followId, "subscribe_quality_reading")) {
                    followButton.setImageResource(R.drawable.icon_followed_transparent);
                } else {
                    followButton.setImageResource(R.drawable.icon_follow_transparent);
                }
            }
        }
    }

    /**
     * When the inherited ref is empty, the ref falls back to pageChannel's id, or "" without one.
     * When both rnum and tag are present, rnum gets the tag as a prefix: tag "top" with rnum "4"
     * gives "top_4". The tag is form-encoded, so a space becomes "+". The inherited
     * pageStatisticBean is filled and sent as the deepread page.
     */
    private void reportStatistic(String staticId) {
        String ref = refStatisticBean.getRef();
        if (TextUtils.isEmpty(ref)) {
            if (pageChannel != null) {
                ref = pageChannel.getId();
            } else {
                ref = "";
            }
        }
        String rnum = refStatisticBean.getRnum();
        final String tag = refStatisticBean.getTag();
        if(!TextUtils.isEmpty(rnum) && !TextUtils.isEmpty(tag)) {
            rnum = tag+"_"+rnum;
        }
        String enCodeTag = tag;
        if(!TextUtils.isEmpty(tag)) {
            enCodeTag = URLEncoder.encode(tag);
        }
        pageStatisticBean.setId(staticId);
        pageStatisticBean.setRef(ref);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.deepread.toString());
        pageStatisticBean.setTag(enCodeTag);
        pageStatisticBean.setRnum(rnum);
        pageStatisticBean.setShowtype(refStatisticBean.getShowtype());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    /**
     * After the base class handles the failure, the footer is set to state 2 only when the network
     * is up and the pager is still enabled.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, QualityReadingBean> task) {
        if (isFinishing()) {
            return;
        }
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        super.loadFail(task);
        if (NetworkUtils.isNetworkAvailable() && getPager().isEnabled()) {
            recyclerView.setFooterState(2);
        }
    }

    /**
     * The back button and the retry wrapper's listener also lead here. The activity finishes with
     * a left-in, right-out transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // A tap within 800 ms of the stored time scrolls to the top without updating that
            // time. For example, taps at 0 and 500 ms scroll, and a tap at 1000 ms stores 1000.
            case R.id.title_bar_entity_title:
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    recyclerView.scrollToPosition(0);
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_share:
                // The thumbnail joins the image list only when it is non-null. The dialog is
                // skipped while an update is running, but the right-popup statistic, with staticId
                // as its ref, is sent either way.
                ArrayList<String> imageUrls = new ArrayList<>();
                if (thumbnail != null) {
                    imageUrls.add(thumbnail);
                }
                ShareDialog dialog = new ShareDialog(this,
                        new WechatResultHandler(this), weiboUrl, title, shareDesc, imageUrls, staticId,
                        StatisticUtil.StatisticPageType.deepread, BaseShareUtil.ArticleType.other,
                        null, pageChannel, null, null, null, false, false, null, staticId, WeiboContentType.qualityReading);
                if (!UpdateUtil.isUpdating(this)) {
                    dialog.showShareDialog(this);
                }
                PageStatisticBean pageStatisticBean = new PageStatisticBean();
                pageStatisticBean.setId(StatisticUtil.SpecialPageId.right_popup.toString());
                pageStatisticBean.setRef(staticId);
                pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
                PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
                break;
            case R.id.toolbar_aggregate24_follow_iv:
                // In the collapsed state followButton goes in the fifth argument slot, and in the
                // expanded state in the sixth. Any other state does nothing.
                if (currentState == AppBarStateChangeListener.State.COLLAPSED) {
                    SubscriptionManager.toggleSubscribe(this, staticId, followId, "subscribe_quality_reading", followButton, null);
                } else if (currentState == AppBarStateChangeListener.State.EXPANDED) {
                    SubscriptionManager.toggleSubscribe(this, staticId, followId, "subscribe_quality_reading", null, followButton);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected boolean isImmersiveStatusBar() {
        return true;
    }

    /**
     * Resets the pager, sets footer state 3 and reloads page 1, whose result rebinds the header in
     * loadComplete.
     */
    @Override
    public void onRefresh() {
        resetPager();
        recyclerView.setFooterState(3);
        loadPage(1, pageSize);
    }

    /**
     * Drops the listeners and callbacks held by the wrapper, the list and the adapter, and
     * releases the list before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (loadableViewWrapper != null) {
            loadableViewWrapper.setOnRetryListener(null);
        }
        if (recyclerView != null) {
            recyclerView.release();
            recyclerView.setListViewListener(null);
        }
        if (adapter != null) {
            adapter.setItemListener((ChannelRenderHandler.ActionCallback) null);
            adapter.setMediaController((ChannelVideoPlayer) null);
        }
        super.onDestroy();
    }

    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Records the key for instrumentation, then defers to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Brackets the super call with instrumentation begin and end hooks, as onResume and onStart do
     * below.
     */
    @Override
    protected void onRestart() {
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

    /**
     * Reports the stop to the instrumentation monitor before the base class stops.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
