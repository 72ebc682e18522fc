/*
 * Shows an account's main page. onCreate builds the views and requests the page info, and the
 * reply fills the header (titles, fan count, description, logo, honor name, medals, an optional
 * shop entry) and one pager tab per nav entry. The fields set in initPageStatistic from the extras
 * feed the request URL, the tab fragments and the statistics. navList, pageRef and pageStatId are
 * shared state: the adapter builds fragments from navList, and each reported tab rewrites pageRef
 * and pageStatId for later fragments, shares and clicks. Follow state comes from
 * SubscriptionManager and is re-read on resume and after a matching activity result, and finish()
 * hands back whether it changed.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Medals;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WeMediaExtNav;
import com.tortemex.news2.bean.WeMediaMainPageInfoBean;
import com.tortemex.news2.bean.WeMediaMainPageInfoData;
import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.WeMediaBaseFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.WeMediaBottomLayout;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.IfengLogger;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtil;
import unnamed.RetryListener;
import unnamed.ShareActionHelper;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.TopicViewUtils;
import unnamed.ToastHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;
import unnamed.BeanRequest;

@NBSInstrumented
public class SubscriptionDetailNewActivity extends BaseFragmentActivity implements View.OnClickListener, ShareDialog.ScreenShareListener {

    private UniversalViewPager viewPager;
    private ChannelTabLayout tabLayout;
    private WeMediaUserInfoBean userInfo;
    /**
     * Fan count kept as text, because the follow callback adds to it or takes from it by parsing
     * it back into an integer.
     */
    private String fansCount;
    private String weMediaId;
    private Toolbar toolbar;
    private boolean isFollowed;
    private ImageView loadFailImage;
    private View rootView;
    /**
     * Set only through setFollowNum or setArticleTotal; it stays 0 until one of them is called,
     * and onScreenShare sends it as "0" in that case.
     */
    private int followNum;
    private WeMediaMainPageInfoData pageInfoData;
    /**
     * Holds a copy of the reply's nav entries. Both the pager adapter and reportPageStatistic
     * index into it, so its order is the tab order.
     */
    private ArrayList<WeMediaMainPageNav> navList = new ArrayList<>();
    private TextView mainPageTitle;
    private TextView fansView;
    private TextView descView;
    private TextView subscriptionTitle;
    private TextView honorNameView;
    private LinearLayout houseStoreLayout;
    private ImageView houseStoreIcon;
    private TextView houseStoreTitle;
    private UserHeadLayout headLayout;
    private WeMediaBottomLayout bottomLayout;

    private String mediaType;
    private String mediaName;
    private String mediaDesc;
    /**
     * Starts as the incoming referrer and is replaced by each reported tab id, so every report
     * names the previous tab as its ref.
     */
    private String pageRef;
    /**
     * Raw "push" extra: subscribing passes true to SubscriptionManager only when it equals "1".
     */
    private String pushParam;
    /**
     * Sent with the first page statistic only; reportPageStatistic clears it afterwards.
     */
    private String rnum;
    private String videoSource;
    /**
     * Set on any successful follow or unfollow and returned by finish() as the "changed" result
     * extra.
     */
    private boolean changed;
    private String pageFrom;
    private LoadableViewWrapper loadableWrapper;
    /**
     * URL-encoded id of the last reported tab; used as the ref for the shop click, the shop page
     * and the screen-share card.
     */
    private String pageStatId;

    /**
     * Opens this screen through the router. A missing type falls back to "weMedia", and a null or
     * empty name or desc is stored as "" so these extras always hold a string.
     */
    public static void launch(Context context, String type, @NonNull String cid, String name, String desc,
                              String pageRef, String pageFrom) {
        if (TextUtils.isEmpty(type)) {
            type = "weMedia";
        }
        Extension extension = new Extension();
        extension.setType(type);
        extension.getPageStatisticBean().setRef(pageRef);
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.type", type);
        bundle.putString("ifeng.we.media.cid", cid);
        bundle.putString("ifeng.we.media.name", TextUtils.isEmpty(name) ? "" : name);
        bundle.putString("ifeng.we.media.desc", TextUtils.isEmpty(desc) ? "" : desc);
        bundle.putString("ifeng.we.media.page_from", pageFrom);
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        // The account id drives the request URL, the subscription checks and every statistic id;
        // the other extras are optional.
        weMediaId = (String) getExtraValue("ifeng.we.media.cid");
        videoSource = (String) getExtraValue("ifeng.we.media.video_source");
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(weMediaId);
        mediaType = (String) getExtraValue("ifeng.we.media.type");
        // pageBean is filled by super.initPageStatistic(), so the ref and rnum can only be read
        // after that call.
        pageRef = pageBean.getRef();
        pushParam = (String) getExtraValue("push");
        mediaName = (String) getExtraValue("ifeng.we.media.name");
        mediaDesc = (String) getExtraValue("ifeng.we.media.desc");
        rnum = pageBean.getRnum();
        pageFrom = (String) getExtraValue("ifeng.we.media.page_from");
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "obtainExtras:id=" + weMediaId + " pageRef=" + pageRef + " name=" + mediaName
                    + " desc=" + mediaDesc);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // rootView is kept because the lazy header parts (follow bar, sign tag, honor name, medal
        // wall) are found or inflated from it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_subscription_detail_new, null);
        setContentView(rootView);
        loadableWrapper = (LoadableViewWrapper) findViewById(R.id.userinfo_main_page_wrapper);
        // A retry simply repeats the request. The views bound by initViews are reused, and
        // setupViewPager clears navList first, so a later bind replaces the tabs and does not add
        // to them.
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View loadableView) {
                loadPageInfo();
            }
        });
        initViews();
        loadableWrapper.showLoading();
        loadPageInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadPageInfo() {
        // The query tail from buildRequestSuffix is appended to the built base URL.
        String url = UrlUtil.buildUrl(AppConfig.weMediaMainPageUrl) + buildRequestSuffix();
        BeanRequest<?, ?, WeMediaMainPageInfoBean> task = new BeanRequest<>(url,
                new LoadListener<WeMediaMainPageInfoBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, WeMediaMainPageInfoBean> request) {
                        // The reply can arrive after the screen is closing; touching views then is
                        // skipped.
                        if (isFinishing()) {
                            return;
                        }
                        if (request.getResult() == null) {
                            showLoadFail();
                            return;
                        }
                        pageInfoData = request.getResult().getData();
                        if (pageInfoData == null) {
                            showLoadFail();
                            return;
                        }
                        // The header needs userinfo and the pager needs nav. If either is missing
                        // the retry view is shown and bindPageData is never reached, so
                        // pageInfoData may hold a reply that was never bound.
                        if (pageInfoData.getUserinfo() == null || pageInfoData.getNav() == null) {
                            showLoadFail();
                            return;
                        }
                        loadableWrapper.showContent();
                        bindPageData();
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, WeMediaMainPageInfoBean> request) {
                        showLoadFail();
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, WeMediaMainPageInfoBean> request) {

                    }
                }, WeMediaMainPageInfoBean.class, ApiUrls.weMediaMainPageParser(), false, 257, false);
        IfengNewsApp.getBeanLoader().startLoading(task);
    }

    /**
     * Shows the retry view and the floating back image. The image stays clickable so the user can
     * leave a page that failed to load; onClick sends it to finish().
     */
    private void showLoadFail() {
        if (isFinishing()) {
            return;
        }
        if (loadableWrapper != null) {
            loadableWrapper.showRetry();
        }
        loadFailImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only the exact type "source" counts; any other or empty type takes the weMedia branch of
     * buildRequestSuffix.
     */
    protected boolean isSourceType() {
        return !TextUtils.isEmpty(mediaType)
                && TextUtils.equals("source", mediaType);
    }

    /**
     * Builds the query tail from the account id. For example, a source id "a b" gives
     * "&followid=source_a+b", while a weMedia id "123" gives "&followid=weMedia_123" unencoded. A
     * videoSource of "x" adds "&miniVideoSource=x". If the encoding throws, the followid part is
     * left as "".
     */
    private String buildRequestSuffix() {
        String followIdSuffix = "";
        if (isSourceType()) {
            try {
                followIdSuffix = "&followid=source_" + URLEncoder.encode(weMediaId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            followIdSuffix = "&followid=weMedia_" + weMediaId;
        }
        if (!TextUtils.isEmpty(videoSource)) {
            followIdSuffix += "&miniVideoSource=" + videoSource;
        }
        return followIdSuffix;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // These static fields are set on every resume, so returning from another screen points the
        // shared statistics state back at this account before super.onResume runs.
        StatisticUtil.referrer = weMediaId;
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.sub.toString();
        StatisticUtil.channelTag = weMediaId;
        // Re-reads the subscription, because a follow made on another screen must show here when
        // the user comes back.
        refreshFollowState();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is saved. onRestoreInstanceState puts it back when the extras did not
        // already supply it.
        outState.putString("id", weMediaId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(weMediaId) && savedInstanceState != null) {
            weMediaId = savedInstanceState.getString("id");
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.userinfo_main_page_toolbar);
        tabLayout = (ChannelTabLayout) findViewById(R.id.userinfo_main_page_tabs);
        viewPager = (UniversalViewPager) findViewById(R.id.userinfo_main_page_viewpager);
        // The follow bar is looked up by its stub id and its view id. refreshFollowState and
        // addFollowClick rely on it being non-null.
        bottomLayout = (WeMediaBottomLayout) TopicViewUtils.findOrInflateView(rootView, R.id.vs_wemedia_folow_btn,
                R.id.wemedia_folow_btn);
        mainPageTitle = (TextView) findViewById(R.id.user_info_main_page_title);
        fansView = (TextView) findViewById(R.id.fans_subscription);
        descView = (TextView) findViewById(R.id.desc_subscription);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        headLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        subscriptionTitle = (TextView) findViewById(R.id.title_subscription);
        loadFailImage = (ImageView) findViewById(R.id.load_fail_back_iv);
        loadFailImage.setOnClickListener(this);
        houseStoreLayout = (LinearLayout) findViewById(R.id.ll_house_store_layout);
        houseStoreIcon = (ImageView) findViewById(R.id.iv_house_store_icon);
        houseStoreTitle = (TextView) findViewById(R.id.tv_house_store_title);
        findViewById(R.id.user_info_main_page_back).setOnClickListener(this);
        findViewById(R.id.user_info_main_page_more).setOnClickListener(this);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.userinfo_main_page_appbarlayout);
        // The toolbar fades in over the first 25dp of collapse. The offset is negative while
        // collapsing, so its absolute value over that distance in px gives 0..1 or more;
        // setToolbarAlpha clamps that value.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                float maxTransitOffset = DeviceInfoUtils.dpToPx(SubscriptionDetailNewActivity.this, 25.0F);
                float percent = Math.abs((float) verticalOffset) / maxTransitOffset;
                setToolbarAlpha(percent);
            }
        });
    }

    /**
     * Snaps values near the ends so the toolbar is fully clear or fully opaque. For example,
     * 0.000005 gives 0. An offset of 75px with 25dp = 50px gives 1.5, which becomes 1.0. Values in
     * between pass through unchanged.
     */
    private void setToolbarAlpha(float percent) {
        if (toolbar == null) {
            return;
        }
        float alpha = percent;
        if (percent <= 0.00001) {
            alpha = 0.0f;
        } else if (percent > 0.99999) {
            alpha = 1.0f;
        }
        toolbar.setAlpha(alpha);
    }

    /**
     * Called only from a load that passed every check, so userinfo and nav are non-null here. The
     * order matters: the pager and navList must exist before tab selection and reportPageStatistic
     * index into them.
     */
    private void bindPageData() {
        loadFailImage.setVisibility(View.GONE);
        bindUserInfo(pageInfoData.getUserinfo());
        setupViewPager();
        // Runs after bindUserInfo, so when the extras carry a non-empty name it replaces the title
        // taken from the reply.
        bindTitles(mediaName);
        bindExtNav(pageInfoData.getExtNav());
        refreshFollowState();
        addPageChangeListener();
        IfengLogger.logDebug("subscription", pageFrom + "==");
        // Switching to the requested tab reports it through the page change listener
        if (!TextUtils.isEmpty(pageFrom)) {
            for (int i = 0; i < navList.size(); i++) {
                WeMediaMainPageNav nav = navList.get(i);
                if (nav != null) {
                    String id = nav.getTag();
                    if (!TextUtils.isEmpty(id) && pageFrom.equals(id)) {
                        if (viewPager.getCurrentItem() != i) {
                            viewPager.setCurrentItem(i);
                            return;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Reached when no pageFrom is given, no tag matches, or the matching tab is already
        // current; in every such case tab 0 is reported.
        reportPageStatistic(0);
    }

    private void setupViewPager() {
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt when the user swipes nearby.
        viewPager.setOffscreenPageLimit(2);
        navList.clear();
        navList.addAll(pageInfoData.getNav());
        NavPagerAdapter adapter = new NavPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 26.0F));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Makes one fragment per nav entry. Each fragment gets the pageRef value current when it is
     * built, so a tab built after a switch carries the newer ref.
     */
    class NavPagerAdapter extends FragmentPagerAdapter {

        NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WeMediaMainPageNav nav = navList.get(position);
            return WeMediaBaseFragment
                    .newInstance(position, weMediaId, mediaType, nav, pageRef);
        }

        @Override
        public int getCount() {
            return navList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is guarded against a position beyond navList; the returned name is read
            // from the entry as it is.
            if (position >= navList.size()) return "";
            return navList.get(position).getName();
        }
    }

    /**
     * Makes the page id from the tab tag and reports it. With id "123": article gives "123_doc",
     * video "123v", miniVideo "123_sv", short "123_live", and any other tag leaves "123". The ref
     * is the previous pageRef, which then becomes this id so the next switch chains from it.
     */
    private void reportPageStatistic(int position) {
        if (position >= navList.size()) {
            return;
        }
        String nextPageId = weMediaId;
        String pageTypeTag = navList.get(position).getTag();
        if ("article".equals(pageTypeTag)) {
            nextPageId = weMediaId + "_doc";
        } else if ("video".equals(pageTypeTag)) {
            nextPageId = weMediaId + "v";
        } else if ("miniVideo".equals(pageTypeTag)) {
            nextPageId = weMediaId + "_sv";
        } else if ("short".equals(pageTypeTag)) {
            nextPageId = weMediaId + "_live";
        }
        pageStatId = StatisticUtil.urlEncode(nextPageId);
        statisticPageBean.setId(pageStatId);
        statisticPageBean.setRef(StatisticUtil.urlEncode(pageRef));
        statisticPageBean.setType(StatisticUtil.StatisticPageType.sub.toString());
        statisticPageBean.setSrc(weMediaId);
        statisticPageBean.setRnum(rnum);
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
        // Only the first report carries the incoming rnum.
        rnum = "";
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(nextPageId);
        pageRef = nextPageId;
    }

    private void addPageChangeListener() {
        // The only path that reports a tab after bindPageData's first report. A programmatic
        // setCurrentItem to a different index also lands here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                reportPageStatistic(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.load_fail_back_iv:
            case R.id.user_info_main_page_back:
                // Sets the user-center flag before finish(), which may set fromEditor or
                // fromHotAction as well, depending on pageRef and the intent action.
                StatisticUtil.fromUserCenter = true;
                finish();
                break;
            case R.id.user_info_main_page_more:
                // Without a connection the share dialog is not built and only a network error
                // toast appears.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastHelper.getInstance(this).showNetworkError();
                    break;
                }
                showShareDialog();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * When followed, the current time in seconds is saved under the account id as the preference
     * key, each time this runs. The follow bar shows the state just read.
     */
    private void refreshFollowState() {
        isFollowed = SubscriptionManager.isSubscribed(weMediaId, mediaType);
        if (isFollowed) {
            long curTime = System.currentTimeMillis() / 1000;
            PreferenceUtil.saveLong(activity, weMediaId, curTime);
        }
        bottomLayout.setFollowState(isFollowed);
    }

    /**
     * A null info binds nothing and leaves userInfo null, which turns onScreenShare, onFansClick
     * and showShareDialog into no-ops.
     */
    public void bindUserInfo(WeMediaUserInfoBean info) {
        userInfo = info;
        if (userInfo == null) {
            return;
        }
        bindTitles(info.getName());
        bindFans(info.getFollow_num(), info.getFans_num());
        // Passes a null uid. bindDesc then chooses the own-profile text only when the stored
        // account uid is null too.
        bindDesc(info.getDesc(), null);
        bindLogo(info.getLogo(), info);
        bindHonorName(info.getHonorName());
        bindMedals(info.getMedals());
    }

    /**
     * Only the first ext nav entry is used. The shop row is hidden when the list is empty, the
     * first entry is null or its title is empty.
     */
    private void bindExtNav(ArrayList<WeMediaExtNav> extNavList) {
        if (extNavList == null || extNavList.size() <= 0) {
            houseStoreLayout.setVisibility(View.GONE);
            return;
        }
        WeMediaExtNav wemediaNav = extNavList.get(0);
        if (wemediaNav == null) {
            houseStoreLayout.setVisibility(View.GONE);
            return;
        }
        String title = wemediaNav.getTitle();
        String icon = wemediaNav.getIcon();
        String nightIcon = wemediaNav.getNightIcon();
        final Extension link = wemediaNav.getLink();
        if (TextUtils.isEmpty(title)) {
            houseStoreLayout.setVisibility(View.GONE);
            return;
        }
        houseStoreLayout.setVisibility(View.VISIBLE);
        houseStoreTitle.setText(title);
        // In night mode the night icon replaces the day icon even when it is empty; the icon view
        // is then hidden below.
        if (AppConfig.nightMode) {
            icon = nightIcon;
        }
        if (TextUtils.isEmpty(icon)) {
            houseStoreIcon.setVisibility(View.GONE);
        } else {
            houseStoreIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(new ImageLoadOption.Builder(this, icon)
                    .setImageView(houseStoreIcon)
                    .setErrorResId(R.drawable.icon_channel_list_normal_default)
                    .setPlaceholderResId(R.drawable.icon_channel_list_normal_default)
                    .build());
        }
        // A link with an empty URL leaves the row visible with no click handler.
        if (link != null && !TextUtils.isEmpty(link.getUrl())) {
            houseStoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActionStatistic.newActionStatistic()
                            .addType(StatisticUtil.StatisticRecordAction.houseshop)
                            .addRef(pageStatId)
                            .start();
                    // A fresh Extension is sent with only the type and URL copied from the link
                    // and pageStatId as its ref.
                    Extension extension = new Extension();
                    extension.setType(link.getType());
                    extension.setUrl(link.getUrl());
                    extension.getPageStatisticBean().setRef(pageStatId);
                    ActivityRouter.openExtensionWithChannel(SubscriptionDetailNewActivity.this, extension, 16, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Only the fan count is stored and shown; followNum is not read here.
     */
    public void bindFans(String followNum, String fans) {
        fansCount = fans;
        fansView.setText(DeviceUtil2.formatCount(fansCount));
    }

    public void bindDesc(String desc, String uid) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setText("简介：" + desc);
            return;
        }
        // The text depends on whether uid matches the account uid stored in preferences;
        // TextUtils.equals treats two nulls as equal.
        int res = TextUtils.equals(uid, UserAccountPrefs.getInstance().getString("uid"))
                ? R.string.i_have_no_des : R.string.have_no_des;
        descView.setText(res);
    }

    public void bindLogo(String sybsLogoUrl, WeMediaUserInfoBean userInfo) {
        // The sign tag is looked up only when isShowSign is exactly "1" and a sign exists, so an
        // account without one never gets the tag view.
        if (!TextUtils.isEmpty(userInfo.getIsShowSign()) && TextUtils.equals(userInfo.getIsShowSign(), "1")
                && !TextUtils.isEmpty(userInfo.getSign())) {
            TextView tvDafengTag = (TextView) TopicViewUtils
                    .findOrInflateView(rootView,
                            R.id.vs_we_media_dafenghao_tag,
                            R.id.tv_we_media_dafenghao_tag);
            TopicViewUtils.bindTagText(userInfo.getIsShowSign(), userInfo.getSign(), tvDafengTag);
        }
        // The head layout gets both the logo and the honor image, which may be null or empty.
        headLayout.loadHeadImages(sybsLogoUrl, userInfo.getHonorImg());
    }

    public void bindHonorName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // The field is replaced by the view found through the stub pair, so the lookup in
            // initViews no longer applies once a name arrives.
            honorNameView = (TextView) TopicViewUtils
                    .findOrInflateView(rootView, R.id.vs_honor_name, R.id.tv_honor_name);
            honorNameView.setText(name);
        }
    }

    private void bindMedals(List<Medals> medals) {
        if (medals != null && !medals.isEmpty()) {
            bindMedalWall(medals);
        }
    }

    /**
     * Fills at most three slots from the list in order. A null entry returns at once, leaving
     * later slots untouched and skipping the step that hides look-more. For example, [m0, null,
     * m2] binds only the first slot.
     */
    private void bindMedalWall(List<Medals> medals) {

        LinearLayout lookMedalWallImageTag = (LinearLayout) TopicViewUtils
                .findOrInflateView(rootView,
                        R.id.vs_we_media_look_medal_wall_image_tag,
                        R.id.tv_we_media_look_medal_wall_image_tag);
        GalleryListRecyclingImageView medalWallImg1 = (GalleryListRecyclingImageView) lookMedalWallImageTag
                .findViewById(R.id.medal_wall_img1);
        GalleryListRecyclingImageView medalWallImg2 = (GalleryListRecyclingImageView) lookMedalWallImageTag
                .findViewById(R.id.medal_wall_img2);
        GalleryListRecyclingImageView medalWallImg3 = (GalleryListRecyclingImageView) lookMedalWallImageTag
                .findViewById(R.id.medal_wall_img3);
        ImageView lookMoreView = (ImageView) lookMedalWallImageTag.findViewById(R.id.look_more);
        for (int i = 0; i < medals.size(); i++) {
            Medals medal = medals.get(i);
            if (medal == null) {
                return;
            }
            if (i == 0) {
                bindMedalImage(medalWallImg1, medal);
            } else if (i == 1) {
                bindMedalImage(medalWallImg2, medal);
            } else if (i == 2) {
                bindMedalImage(medalWallImg3, medal);
            }
        }
        lookMoreView.setVisibility(View.GONE);

    }

    /**
     * A medal with no image hides its slot instead of showing an empty one.
     */
    private void bindMedalImage(GalleryListRecyclingImageView img, Medals medal) {
        if (!TextUtils.isEmpty(medal.getImg())) {
            img.setImageUrl(medal.getImg());
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * An empty title keeps whatever both title views already show.
     */
    private void bindTitles(String title) {
        if (!TextUtils.isEmpty(title)) {
            mainPageTitle.setText(title);
            subscriptionTitle.setText(title);
        }
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    /**
     * The account's article total as the fresh-news tab's feeds give it (text): the same count
     * WeMediaListFragment hands to setFollowNum; a total that is no number leaves it as it is.
     */
    public void setArticleTotal(String total) {
        if (total == null) {
            return;
        }
        try {
            setFollowNum(Integer.parseInt(total.trim()));
        } catch (NumberFormatException e) {
            // not a count: the last one stays
        }
    }

    @Override
    public void onScreenShare() {
        // The card needs the loaded account, so nothing happens before a successful load.
        if (userInfo == null) {
            return;
        }
        String subType = userInfo.getSub_type();
        boolean isFromUserMain = false;
        // The card is marked as an account card only for the sub types "zmt", "weMedia" and
        // "vampire".
        boolean isWeMedia = TextUtils.equals("zmt", subType) || TextUtils.equals("weMedia", subType)
                || TextUtils.equals("vampire", subType);
        ShareScreenCardBean shareScreenCardBean = new ShareScreenCardBean();
        shareScreenCardBean.shareUrl = userInfo.getShare_url();
        shareScreenCardBean.shareTitle = userInfo.getShareTitle();
        shareScreenCardBean.documentId = weMediaId;
        shareScreenCardBean.shareDesc = userInfo.getIntroduction();
        shareScreenCardBean.catename = userInfo.getNickname();
        shareScreenCardBean.logo = userInfo.getUserimg();
        shareScreenCardBean.honor = userInfo.getHonorImg();
        shareScreenCardBean.honorName = userInfo.getHonorName();
        shareScreenCardBean.followNum = followNum + "";
        shareScreenCardBean.fansNum = fansCount;
        shareScreenCardBean.mChannel = null;
        shareScreenCardBean.isFromUserMain = isFromUserMain;
        shareScreenCardBean.isWeMedia = isWeMedia;
        shareScreenCardBean.isShowSign = this.userInfo != null ? this.userInfo.getIsShowSign() : "";
        shareScreenCardBean.sign = this.userInfo != null ? this.userInfo.getSign() : "";
        shareScreenCardBean.ref = pageStatId;

        shareScreenCardBean.wbContentId = userInfo.getSub_id();
        ShareActionHelper.openShareScreenCardType8(SubscriptionDetailNewActivity.this, shareScreenCardBean);
    }

    public void addFollowClick(View view) {
        // The action is chosen from what the follow bar shows, not from SubscriptionManager. The
        // loading animation is stopped in both callbacks.
        SubscriptionManager.showLoadingAnim(bottomLayout.getFollowButton(), true);
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                SubscriptionManager.showLoadingAnim(bottomLayout.getFollowButton(), false);
                // The bar is toggled first, so isFollowing() below gives the new state.
                bottomLayout.toggleFollow();
                changed = true;
                ActionStatistic.Builder builder = new ActionStatistic
                        .Builder();
                builder.addId(weMediaId)
                        .addPty(StatisticUtil.StatisticPageType.other.toString());
                // A local copy is adjusted and written back to the field. If parsing throws, the
                // old text is kept: "12" becomes "13" on follow, "1" becomes "0" on unfollow, "0"
                // stays "0" because the result is floored at 0, and a text such as "1.2万" is left
                // unchanged.
                String fansCount = SubscriptionDetailNewActivity.this.fansCount;
                boolean isSubscribed = SubscriptionManager.isSubscribed(weMediaId, mediaType);
                // The count only changes when SubscriptionManager agrees with the new bar state;
                // otherwise the action is still reported but the text stays.
                if (bottomLayout.isFollowing()) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                    if (isSubscribed) {
                        try {
                            fansCount = String.valueOf(Integer.valueOf(fansCount) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                    if (!isSubscribed) {
                        try {
                            fansCount = String.valueOf(Integer.valueOf(fansCount) - 1 > 0
                                    ? Integer.valueOf(fansCount) - 1 : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                SubscriptionDetailNewActivity.this.fansCount = fansCount;
                fansView.setText(DeviceUtil2.formatCount(SubscriptionDetailNewActivity.this.fansCount));
                if (userInfo != null) {
                    builder.addSrc(StringUtil.encodeGetParamsByUTF_8(userInfo.getName()));
                }
                builder.builder().runStatistics();
                // Other screens registered for this local action can update their own follow
                // counts.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(SubscriptionDetailNewActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                SubscriptionManager.showLoadingAnim(bottomLayout.getFollowButton(), false);
                // Re-applies the state the bar already shows, which was not toggled, so the button
                // returns to its look from before the tap.
                bottomLayout.setFollowState(bottomLayout.isFollowing());
            }
        };
        if (bottomLayout.isFollowing()) {
            SubscriptionManager.unsubscribe(weMediaId, mediaType, callback);
        } else {
            SubscriptionManager.subscribe(this, weMediaId, ("1".equals(pushParam)), mediaType, callback);
        }
    }

    public void onFansClick(View view) {
        if (userInfo == null) {
            return;
        }
        // Opens the follow and fans list for the loaded account; before the load finishes the tap
        // does nothing.
        FollowAndFansActivity.openWithFlag(SubscriptionDetailNewActivity.this, userInfo.getGuid(),
                userInfo.getFollowid(), StatisticUtil.StatisticPageType.aggregation.toString(), true,
                1);
    }

    protected void showShareDialog() {
        if (userInfo == null) {
            return;
        }
        // The single share image is the account's share logo. The description appends the
        // formatted fan count to the share text.
        ArrayList<String> list = new ArrayList<>();
        list.add(userInfo.getShareLogo());
        String shareTitle = "分享" + userInfo.getName() + "的个人主页";
        ShareDialog shareDialog = new ShareDialog(this, new WechatResultHandler(this),
                userInfo.getShareUrl(), shareTitle,
                userInfo.getShareDesc() + "，粉丝数" + DeviceUtil2.formatCount(userInfo.getFans_num()),
                list, weMediaId, StatisticUtil.StatisticPageType.aggregation,
                BaseShareUtil.ArticleType.other, null, null, null, null, null, false, false, null, userInfo.getSub_id(),
                WeiboContentType.sub);
        // Turns on screen sharing with this activity as the listener, so choosing it in the dialog
        // calls onScreenShare.
        shareDialog.setScreenShareEnabled(true);
        shareDialog.setScreenShareListener(this);
        shareDialog.setReportListener(new ShareDialog.ReportListener() {
            @Override
            public void onReportClick() {
                openReport();
            }
        });
        shareDialog.showShareDialog(this);
    }

    public void openReport() {
        // Works before the load too: the name falls back to "" and the id comes from the extras.
        String userName = userInfo != null ? userInfo.getName() : "";
        Extension mExtension = new Extension();
        mExtension.setType("web");
        Bundle bundle = new Bundle();
        // AppConfig.reportUrl is a format string filled in this order: account id, the fixed kind
        // "wemedia", then the user name.
        bundle.putString("URL", String.format(AppConfig.reportUrl, weMediaId,
                "wemedia", userName));
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(this, mExtension, 1, null, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request and result code both equal to 101 refresh anything. Subscriptions are
        // fetched again and the follow state is re-read only when that fetch succeeds; a failure
        // leaves the bar as it is.
        if (requestCode != 101 || resultCode != 101) {
            return;
        }
        SubscriptionManager.refreshSubscriptions(this, new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                refreshFollowState();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void finish() {
        // The result is always -1, which is Activity.RESULT_OK, and carries whether a follow
        // change happened while the screen was open.
        Intent intent = new Intent();
        intent.putExtra("changed", changed);
        setResult(-1, intent);
        // Exactly one of the three static flags is set here: editor when pageRef still equals the
        // editor page id, hot action when the intent carries that action, and user center
        // otherwise.
        if (StatisticUtil.SpecialPageId.editor.toString().equals(pageRef)) {
            StatisticUtil.fromEditor = true;
        } else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
            StatisticUtil.fromHotAction = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
        // The slide animation must follow super.finish() to replace the default close transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracing hooks wrap the lifecycle and input callbacks; each one calls the superclass and
        // returns its result unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
