/*
 * Shows one column's page: a header with background image, logo, name, description and follow
 * button, a collapsing toolbar, and a paged list of items. The pager calls loadPage, which builds
 * a request URL from the "url" extra plus a page parameter and starts a high-priority BeanRequest.
 * postExecut turns an empty item list into a null result. For page 1, loadComplete applies the
 * response's list config to the header, the share fields, the follow state and the page statistic.
 * The configLoaded flag gates the share button. An app-bar offset listener fades the toolbar title
 * and switches icons between the expanded and collapsed looks.
 */
package com.tortemex.news2.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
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
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ChannelItemRenderUtil;
import unnamed.IfengLogger;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ImageOverlayUtil;
import unnamed.RetryListener;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.TopicViewUtils;
import unnamed.UrlUtil;
import unnamed.WechatResultHandler;

/**
 * 独家栏目内容页
 */
@NBSInstrumented
public class SoloColumnContentActivity extends IfengListLoadableActivity<ChannelListUnits> implements View.OnClickListener {
    private static final String TAG = SoloColumnContentActivity.class.getSimpleName();

    private LoadableViewWrapper loadableView;
    private ImageView backImage;
    private ImageView shareImage;
    private ImageView bottomLine;
    private TextView titleText;
    private ImageView toolbarFollowImage;
    private ImageView followImage;
    private GalleryListRecyclingImageView foldThumbnail;
    private GalleryListRecyclingImageView columnLogo;
    private TextView columnName;
    private TextView columnDesc;
    private PageRecyclerView recyclerView;

    private ChannelRecyclerAdapter adapter;

    private String url;
    private Channel channel;
    /**
     * A separate Channel handed to the adapter when the list is set up. Its id is filled in later
     * from config.chid in applyConfig. The channel extra, by contrast, is used only as a
     * statistics ref fallback and as an argument to the share dialog.
     */
    private Channel listChannel = new Channel();
    /**
     * Set to the column id by reportPageStatistic. It serves as the ref of the share-popup
     * statistic and the id passed to the share dialog and the subscription toggle, and stays null
     * until the first config is applied.
     */
    private String pageId;
    /**
     * Taken from the config. While it is still null, the subscription lookups run with a null id.
     */
    private String followId;
    /**
     * The four share fields are filled by applyConfig. A share click is ignored until configLoaded
     * is true.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String shareThumbnail;

    /**
     * Starts as IDLE and is applied in bindToolbarViews, so the icons are set before the first
     * offset event arrives.
     */
    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.IDLE;
    /**
     * Set to true after a page-1 config is applied. loadFail and onBackPressed clear it.
     */
    private boolean configLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views by id.
        setContentView(R.layout.activity_solo_column_content_list);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        channel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        // Either extra may be null. Without a url, buildPageUrl returns "" and no request is sent.
        url = (String) getExtra("extra.com.ifeng.news2.url");
    }

    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.pull_to_refresh_recycler_view);
        loadableView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View retryView) {
                // A retry reloads page 1, which also reapplies the header config.
                requestPage(1);
            }
        });

        // The click listener registered here leaves the screen through onBackPressed, which also
        // clears configLoaded and plays the exit animation.
        loadableView.setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);

                int total = appBarLayout.getTotalScrollRange();
                // For example, an offset of -150 with a scroll range of 300 gives 0.5, so the
                // title is drawn at half opacity.
                float percentage = (float) Math.abs(verticalOffset) / total;

                updateToolbarAlpha(percentage);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateToolbarState(state);
            }
        });

        bindToolbarViews();
        initRecyclerView();
    }

    private void reportPageStatistic(String pageId) {
        // If the incoming ref is empty, the channel extra's id is used, or "" when there is no
        // channel.
        String ref = refStatisticBean.getRef();
        if (TextUtils.isEmpty(ref)) {
            if (channel != null) {
                ref = channel.getId();
            } else {
                ref = "";
            }
        }

        this.pageId = pageId;

        String rnum = refStatisticBean.getRnum();
        String tag = refStatisticBean.getTag();
        // The tag prefixes the rank only when both are non-empty: tag "abc" and rnum "3" give
        // "abc_3". Otherwise rnum is kept as is.
        if (!TextUtils.isEmpty(rnum) && !TextUtils.isEmpty(tag)) {
            rnum = tag + "_" + rnum;
        }

        String encode = tag;
        // The tag is URL-encoded only when it is non-empty, so "a b" becomes "a+b". An empty or
        // null tag is passed on unchanged.
        if (!TextUtils.isEmpty(tag)) {
            encode = URLEncoder.encode(tag);
        }

        pageBean.setId(pageId);
        pageBean.setRef(ref);
        pageBean.setType(StatisticUtil.StatisticPageType.contents.toString());
        pageBean.setTag(encode);
        pageBean.setRnum(rnum);
        PageStatistic.newPageStatistic().addPageStatisticBean(pageBean).start();
    }

    private void updateToolbarState(AppBarStateChangeListener.State state) {
        // A null state is ignored and leaves the stored state unchanged.
        if (state == null) {
            return;
        }

        appBarState = state;
        switch (state) {
            // IDLE and COLLAPSED both use the dark icons, but only COLLAPSED shows the toolbar
            // follow button and the bottom line. IDLE leaves that button's visibility as it was.
            case IDLE:
            case COLLAPSED:
                backImage.setImageResource(R.drawable.gray_back);
                shareImage.setImageResource(R.drawable.doc_share_point);
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    toolbarFollowImage.setVisibility(View.VISIBLE);
                    // The icon reflects the current subscription of followId under the
                    // "subscribe_solo_column" type.
                    if (SubscriptionManager.isSubscribed(followId, "subscribe_solo_column")) {
                        toolbarFollowImage.setImageResource(R.drawable.icon_followed_normal);
                    } else {
                        toolbarFollowImage.setImageResource(R.drawable.icon_follow_normal);
                    }
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            // Any other state, such as expanded, switches to white icons over the header image and
            // hides the toolbar follow button and the line.
            default:
                toolbarFollowImage.setVisibility(View.GONE);
                backImage.setImageResource(R.drawable.white_back);
                shareImage.setImageResource(R.drawable.white_share);
                bottomLine.setVisibility(View.GONE);
                break;
        }
    }

    private void updateToolbarAlpha(float percentage) {
        // Returns early when the views are not yet bound.
        if (titleText == null || toolbarFollowImage == null) {
            return;
        }

        // Values within 0.00001 of 0 or 1 are snapped to exactly 0 or 1.
        if (percentage <= 0.00001) {
            percentage = 0;
        } else if (percentage > 0.99999) {
            percentage = 1;
        }
        titleText.setAlpha(percentage);
        if (bottomLine != null) {
            bottomLine.setAlpha(percentage);
        }
    }

    private void bindToolbarViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.image_share);
        shareImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        toolbarFollowImage = (ImageView) findViewById(R.id.toolbar_solo_column_follow_iv);
        toolbarFollowImage.setOnClickListener(this);
        followImage = (ImageView) findViewById(R.id.solo_column_follow_iv);
        followImage.setOnClickListener(this);
        // At this point bottomLine is not yet looked up, so only the title is set to transparent.
        // updateToolbarState must come after the bottomLine lookup because it uses that view
        // without a null check.
        updateToolbarAlpha(0);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        updateToolbarState(appBarState);

        foldThumbnail = (GalleryListRecyclingImageView) findViewById(R.id.image_fold_thumbnail);
        columnLogo = (GalleryListRecyclingImageView) findViewById(R.id.column_logo);
        columnName = (TextView) findViewById(R.id.column_name);
        columnDesc = (TextView) findViewById(R.id.column_desc);
        ImageOverlayUtil.setMask(this, foldThumbnail, AppConfig.nightMode);
    }

    private void initRecyclerView() {
        recyclerView = (PageRecyclerView) findViewById(R.id.recycler_view);
        // Keeps 24 off-screen item views cached. Clearing the item animator turns off change
        // animations.
        recyclerView.setItemViewCacheSize(24);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        listChannel.setShowNegativeFeedback(false);
        adapter = new ChannelRecyclerAdapter(this, listChannel);
        adapter.setTopLineHidden(true);
        adapter.setItems(new ArrayList());
        recyclerView.setAdapter(adapter);
        // The pager drives loadPage for each page after the first.
        recyclerView.setPager(getPager());
    }

    @Override
    public boolean loadPage(int page, int pageSize) {
        // Starts this page's network request, then returns whatever the superclass's loadPage
        // returns.
        requestPage(page);
        return super.loadPage(page, pageSize);
    }

    private void requestPage(int page) {
        String requestUrl = buildPageUrl(page);
        IfengLogger.logDebug(TAG, "requestUrl = " + requestUrl);
        // With an empty URL no request is made, and the loadable view only refreshes its state.
        if (TextUtils.isEmpty(requestUrl)) {
            loadableView.updateState();
            return;
        }

        BeanRequest beanRequest = new BeanRequest<>(requestUrl, this, ChannelListUnits.class,
                ApiUrls.channelListParser(), false, 259).setPriority(Request.Priority.HIGH);
        // The request is sent at high priority and marked as a refresh.
        beanRequest.setRefresh(true);
        getLoader().startLoading(beanRequest);
    }

    private String buildPageUrl(int page) {
        if (!TextUtils.isEmpty(url)) {
            String requestUrl;
            StringBuilder stringBuilder = new StringBuilder(url);
            // The page parameter joins with "&" if the URL already has a query, else with "?". For
            // example, "list?id=1" at page 2 becomes "list?id=1&page=2", and "list" becomes
            // "list?page=2", before the common parameters are appended.
            if (url.contains("?")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            requestUrl = stringBuilder.append("page=").append(page).toString();
            requestUrl = UrlUtil.appendCommonParams(requestUrl);
            return requestUrl;
        }
        return "";
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        ChannelListUnits units = beanRequest.getResult();
        if (units != null) {
            List<?> list = units.getData();
            // A response whose data list is null or empty is passed on as a null result, the same
            // as no response.
            if (list == null || list.isEmpty()) {
                beanRequest.setResult((ChannelListUnits) null);
            }
        }
        super.postExecut(beanRequest);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        if (isFinishing()) {
            return;
        }

        // The page number is read back from the request URL's query. If it is missing or not a
        // number, the parse fails and the default of 1 is kept, so the response is treated as the
        // first page.
        int page = 1;
        try {
            Uri uri = Uri.parse(beanRequest.getParam().toString());
            page = Integer.parseInt(uri.getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only page 1 with a result updates the header and share data. Later pages only add list
        // items.
        if (page == 1 && beanRequest.getResult() != null) {
            applyConfig(beanRequest.getResult().getListConfig());
        }

        super.loadComplete(beanRequest);
    }

    private void applyConfig(ChannelListUnit.AggregateConfig config) {
        // Without a config, a toast says the feature is unavailable and configLoaded is left as it
        // was. On a first load it therefore stays false, which keeps sharing disabled.
        if (config == null) {
            showToast("此功能暂不可用");
            return;
        }

        configLoaded = true;

        // The background and the logo each use the same drawable as their placeholder and their
        // error image.
        ImageLoader.load(new ImageLoadOption.Builder(this, config.backgroundImg)
                .setPlaceholderResId(R.drawable.solo_background)
                .setErrorResId(R.drawable.solo_background)
                .setImageView(foldThumbnail)
                .build());
        ChannelItemRenderUtil.applyImageTheme(columnLogo);
        ImageLoader.load(new ImageLoadOption.Builder(this, config.logo)
                .setPlaceholderResId(R.drawable.solo_logo)
                .setErrorResId(R.drawable.solo_logo)
                .setImageView(columnLogo)
                .build());

        shareTitle = config.shareTitle;
        // buildShareDesc falls back to shareTitle, so shareTitle must be assigned before this
        // line.
        shareDesc = buildShareDesc(config);
        shareThumbnail = config.shareThumbnail;
        shareUrl = config.weburl;

        titleText.setText(config.chname);
        columnName.setText(config.chname);
        columnDesc.setText(config.desc);

        followId = config.followid;
        // Sets both follow icons from the current subscription state of the new followId.
        SubscriptionManager.updateFollowIcons(followId, "subscribe_solo_column", toolbarFollowImage, followImage);

        // The column id goes to the adapter and to listChannel, and reportPageStatistic then
        // stores it as pageId.
        adapter.setChannelId(config.chid);
        listChannel.setId(config.chid);

        reportPageStatistic(config.chid);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        if (isFinishing()) {
            return;
        }

        // A failure clears configLoaded, so sharing stays disabled until a page-1 load succeeds.
        configLoaded = false;
        loadableView.updateState();
        super.loadFail(beanRequest);
    }

    @Override
    public void onBackPressed() {
        finish();

        // Clears configLoaded and applies the slide-out animation after finish is called.
        configLoaded = false;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private String buildShareDesc(ChannelListUnit.AggregateConfig config) {
        String desc = config != null ? config.desc : "";
        if (!TextUtils.isEmpty(desc)) {
            // A description longer than 20 characters is cut, so a 25-character description
            // becomes its first 20 characters plus "...". An empty description falls back to
            // shareTitle, which may itself be null.
            return desc.length() > 20 ? desc.substring(0, 20) + "..." : desc;
        } else {
            return shareTitle;
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_share:
                // Share clicks are ignored until a config is loaded. The exit hook runs before the
                // early return so that every enter hook stays paired with an exit.
                if (!configLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                ArrayList<String> shareImages = new ArrayList<>();
                // The thumbnail is added only when non-null, otherwise the dialog gets an empty
                // image list.
                if (shareThumbnail != null) {
                    shareImages.add(shareThumbnail);
                }

                ShareDialog shareDialog = new ShareDialog(this, new WechatResultHandler(this), shareUrl, shareTitle, shareDesc,
                        shareImages, pageId, StatisticUtil.StatisticPageType.contents, BaseShareUtil.ArticleType.other,
                        null, channel, null, null, null, false, false, null, pageId, WeiboContentType.solo);
                // The dialog is shown only while the activity is still present, but the statistic
                // below is sent either way.
                if (!TopicViewUtils.isActivityGone(this)) {
                    shareDialog.showShareDialog(this);
                }

                // Records that the share popup opened, with the column's pageId as the ref.
                PageStatisticBean pageStatisticBean = new PageStatisticBean();
                pageStatisticBean.setId(StatisticUtil.SpecialPageId.right_popup.toString());
                pageStatisticBean.setRef(pageId);
                pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
                PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
                break;
            case R.id.solo_column_follow_iv:
            case R.id.toolbar_solo_column_follow_iv:
                // Both follow buttons toggle the same subscription, and the toggle updates both
                // icons.
                SubscriptionManager.toggleSubscribe(this, pageId, followId, "subscribe_solo_column", toolbarFollowImage, followImage);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to tracing before the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket the super call for tracing. onResume and onStart do the
        // same.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The monitor is told the screen stopped before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
