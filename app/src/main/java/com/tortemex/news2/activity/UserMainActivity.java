/*
 * Shows one user's profile page: a collapsing header with avatar, nickname, title tag, follow and
 * fan counts, introduction, medals and token list, above a tabbed pager of that user's posts. The
 * static open methods put the user id into a Bundle and pass it to ActivityRouter, or pass a web
 * URL instead when lookupWebUrl maps the id to one. The layout depends on whether userId equals
 * the logged-in uid: the own page gets message and edit controls, and other users get a follow
 * button. Profile data comes in through bindUserMainData, which keeps userInfo and redPack for the
 * later share, level, medal and exchange actions. Follow and fan counts are refreshed from app
 * messages and from a local follow-count broadcast, and both registrations are removed in
 * onDestroy.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.UserCenterTokenGridViewAdapter;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsData;
import com.tortemex.news2.bean.Medals;
import com.tortemex.news2.bean.RedPackBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.user_main.UserMainData;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.UserMainBaseFragment;
import com.tortemex.news2.receiver.FollowReveiver;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.WeMediaBottomLayout;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountUtil;
import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppSingleton;
import unnamed.BeanRequest;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.IntParser;
import unnamed.LoadListener;
import unnamed.MessageListener;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtil;
import unnamed.ShareActionHelper;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.TopicViewUtils;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;

/**
 * 用户主页
 */
@NBSInstrumented
public class UserMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        MessageListener, ShareDialog.ScreenShareListener, FollowReveiver.OnFollowNumChangedListener {
    /**
     * Guid of the profile on screen. isSelfUser compares it with the stored "uid", and it builds
     * ids such as "ph_<userId>_cmt" and "user_<userId>". It is restored from saved state only when
     * it is still empty.
     */
    private String userId;
    /**
     * Optional; it is read from the extras and passed on to the share dialog and the screen card,
     * so it may be null.
     */
    private Channel channel;
    private Toolbar toolbar;
    /**
     * Inflated only on another user's page, so it stays null on the user's own page.
     */
    private WeMediaBottomLayout followBottomLayout;
    private TextView nicknameText;
    private TextView titleText;
    private TextView editButton;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView descText;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private View rootView;
    private UserHeadLayout headLayout;
    /**
     * Id most recently passed to recordPageStatistic; web pages opened from here send it as their
     * ref.
     */
    private String pageRef;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Request code for the edit screen; onActivityResult refreshes the pager only for this code.
     */
    private final int requestCodeEdit = 104;
    private FollowReveiver followReceiver;
    /**
     * Latest bound profile, null until bindUserMainData runs. While it is null, sharing and screen
     * sharing return early, and the level and medal pages fall back to the configured URLs.
     */
    private WeMediaUserInfoBean userInfo = null;
    /**
     * Kept locally so that a follow toggle can move the shown count by one without a refetch. It
     * is overwritten whenever server data is bound.
     */
    private int fansCount = 0;
    private RedPackBean redPack = null;
    /**
     * Built by shareUserMain and read again by showShareDialog and onScreenShare.
     */
    private ShareBean shareBean = null;

    /**
     * Does nothing for an empty guid or a null context. If lookupWebUrl maps the guid, it opens a
     * web page with that URL and the not-an-ad flag. Otherwise it opens the user type with the ref
     * and the guid, stored under the key that initPageStatistic reads back.
     */
    public static void openUserMain(Context context, String guId, String ref) {
        if (!TextUtils.isEmpty(guId) && context != null) {
            Extension extension = new Extension();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(lookupWebUrl(guId))) {
                extension.setType("web");
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                bundle.putString("URL", lookupWebUrl(guId));
            } else {
                extension.setType("user");
                extension.getPageStatisticBean().setRef(ref);
                bundle.putString("ifeng.user.main.guid", guId);
            }
            ActivityRouter.openExtensionWithChannelBundle(context, extension,
                    1, null, bundle);
        }
    }

    /**
     * Same routing as openUserMain, but the position is forwarded to
     * ActivityRouter.startExtension.
     */
    public static void openUserMainWithPosition(Context context, String guId, String ref,
                                                int pos) {
        if (!TextUtils.isEmpty(guId) && context != null) {
            Extension extension = new Extension();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(lookupWebUrl(guId))) {
                extension.setType("web");
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                bundle.putString("URL", lookupWebUrl(guId));
            } else {
                extension.setType("user");
                extension.getPageStatisticBean().setRef(ref);
                bundle.putString("ifeng.user.main.guid", guId);
            }
            // Only an Activity context starts anything here; any other context returns without
            // opening a page.
            if (context instanceof Activity) {
                ActivityRouter.startExtension(context, extension, 1, null,
                        pos, bundle, -1, null);
            }
        }
    }

    public static void openUserMainWithChannel(Context context, String guId, String ref,
                                               Channel channel) {
        // Passes null for args.
        openUserMainWithChannel(context, guId, ref, channel, null);
    }

    /**
     * @param context
     * @param guId    用户id
     * @param ref     跳转引起来源页
     * @param channel 栏目信息
     */
    public static void openUserMainWithChannel(Context context, String guId, String ref,
                                               Channel channel, Args args) {
        if (!TextUtils.isEmpty(guId) && context != null) {
            Extension extension = new Extension();
            Bundle bundle = new Bundle();
            // lookupWebUrl returns "" when no mapping exists, so an isEmpty check picks the
            // branch; it is called a second time to fetch the URL.
            if (!TextUtils.isEmpty(lookupWebUrl(guId))) {
                extension.setType("web");
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                bundle.putString("URL", lookupWebUrl(guId));
            } else {
                extension.setType("user");
                extension.getPageStatisticBean().setRef(ref);
                bundle.putString("ifeng.user.main.guid", guId);
                // The channel travels only in the user branch, under the key initPageStatistic
                // reads; the web branch drops it.
                bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
            }
            ActivityRouter.openExtensionWithChannelBundle(context, extension,
                    1, null, bundle);
        }
    }

    public static void openUserMainWithRnum(Context context, String guId, String ref, int rnum) {
        if (!TextUtils.isEmpty(guId) && context != null) {
            Extension extension = new Extension();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(lookupWebUrl(guId))) {
                extension.setType("web");
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                bundle.putString("URL", lookupWebUrl(guId));
            } else {
                extension.setType("user");
                PageStatisticBean bean = extension.getPageStatisticBean();
                bean.setRef(ref);
                // The row number is stored on the page statistic bean as text, for example rnum 3
                // becomes "3".
                String rnumber = rnum + "";
                bean.setRnum(rnumber);
                bundle.putString("ifeng.user.main.guid", guId);
            }
            ActivityRouter.openExtensionWithChannelBundle(context, extension,
                    1, null, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the ViewStubs for the tag, medal, token, edit and
        // follow views are found or inflated through it later.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_user_info_main_page, null);
        setContentView(rootView);
        // initViews has to run before showNicknameAndTitle, which writes into nicknameText. Both
        // depend on userId already being set to choose between the own-page and other-user
        // controls.
        initViews();
        showNicknameAndTitle();
        addPageChangeListener();
        // Records the first tab explicitly; the page-change listener added just before it reports
        // only later selections.
        recordPageStatistic("ph_" + userId + "_cmt");
        // Registers for app messages, which onMessage filters down to UserRealTimeInfo; onDestroy
        // unregisters it.
        AppSingleton.getInstance().register(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        followReceiver = new FollowReveiver();
        // addFollowClick sends this same action after a follow change, so this activity's own
        // toggles also reach onFollowNumChanged.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.UPDATE_FOLLOWNUM");
        followReceiver.setListener(this);
        localBroadcastManager.registerReceiver(followReceiver, intentFilter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads the guid and channel back from the extras under the keys the open methods use, then
     * sends a channel show with the bare guid.
     */
    @Override
    public void initPageStatistic() {
        super.initPageStatistic();

        userId = (String) getExtraValue("ifeng.user.main.guid");
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(userId);
        // 本栏目
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.userinfo_main_page_toolbar);
        viewPager = (ViewPager) findViewById(R.id.userinfo_main_page_viewpager);
        titleText = (TextView) findViewById(R.id.user_info_main_page_title);
        followCountText = (TextView) findViewById(R.id.attention_subscription);
        fansCountText = (TextView) findViewById(R.id.fans_subscription);
        descText = (TextView) findViewById(R.id.desc_subscription);
        headLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        nicknameText = (TextView) findViewById(R.id.title_subscription);
        findViewById(R.id.user_info_main_page_back).setOnClickListener(this);
        findViewById(R.id.user_info_main_page_more).setOnClickListener(this);
        followCountText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        // One offscreen page; with the adapter holding one fragment this limit never comes into
        // play.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ChannelTabLayout mTabLayout = (ChannelTabLayout) findViewById(R.id.userinfo_main_page_tabs);
        // 26dp gap between tabs, converted to pixels for the tab layout.
        mTabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(),
                26.0F));
        mTabLayout.setupWithViewPager(viewPager);

        // Must follow the pager setup and precede any data binding, because the binding code
        // checks editButton and followBottomLayout for null.
        initUserOrFollowViews();

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.userinfo_main_page_appbarlayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                // The toolbar fades in over the first 25dp of collapse. For example, if 25dp is
                // 50px, an offset of -25 gives progress 0.5, and -50 or beyond gives 1 or more,
                // which setToolbarAlpha clamps to 1.
                final int maxOffset = DeviceInfoUtils.dpToPx(UserMainActivity.this, 25.0F);
                float progress = (float) (Math.abs(verticalOffset)) / maxOffset;
                setToolbarAlpha(progress);
            }
        });
    }

    /**
     * Only for the user's own page: it fills the nickname and title from the cached account prefs,
     * so the header is not blank before the profile data arrives. bindUserInfo later overwrites
     * both.
     */
    private void showNicknameAndTitle() {
        if (!isSelfUser()) {
            return;
        }

        String nicknameStr = UserAccountPrefs.getInstance().getString("nickname");
        nicknameText.setText(nicknameStr);
        String titleStr = UserAccountPrefs.getInstance().getString("usertitle");
        bindWeMediaTag(titleStr);
    }

    /**
     * Clamps the progress into 0..1 with a small tolerance at each end. For example, 1.4 becomes
     * 1, 0.000001 becomes 0 and 0.3 stays 0.3.
     */
    private void setToolbarAlpha(float offset) {
        if (toolbar != null) {
            final float percent;
            if (offset <= 0.00001) {
                percent = 0f;
            } else if (offset > 0.99999) {
                percent = 1f;
            } else {
                percent = offset;
            }
            toolbar.setAlpha(percent);
        }
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Position 0 is the comment tab, and the adapter holds only that one fragment.
                if (position == 0) {
                    recordPageStatistic("ph_" + userId + "_cmt");
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    /**
     * Sets the global page type and reuses the inherited statisticPageBean before starting the
     * page statistic. It also sends a channel show for the same id and keeps that id as pageRef
     * for pages opened later.
     */
    private void recordPageStatistic(String id) {
        StatisticUtil.setCurrentPageType(StatisticPageType.ph.toString());
        statisticPageBean.setId(id);
        statisticPageBean.setType(StatisticPageType.ph.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(id);
        pageRef = id;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // Set before super.onResume so that pages opened from here attribute their referrer and
        // source to this profile.
        StatisticUtil.referrer = "ph_" + userId;
        StatisticUtil.sourceTag = StatisticPageType.ph.toString();
        // Resends the comment tab's show each time the page comes back while that tab is current;
        // viewPager is null-checked.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(userId + "_cmt");
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "userId" so that onRestoreInstanceState can recover it.
        outState.putString("userId", userId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fills it only when it is still empty, so a value already read from the extras wins.
        if (TextUtils.isEmpty(userId) && savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Several of these ids belong to ViewStub-inflated views that get this listener only on
        // the own page, such as the tag, medal wall, edit and message entries.
        switch (v.getId()) {
        case R.id.user_info_main_page_back:
            // Sets the global flag and then finishes without the slide animation that
            // onBackPressed uses.
            StatisticUtil.fromUserCenter = true;
            finish();
            break;
        case R.id.user_info_main_page_more:
            // Checked here for the toast, and checked again inside showShareDialog.
            if (NetworkUtils.isNetworkConnected()) {
                shareUserMain();
            } else {
                ToastHelper.getInstance(this).showNetworkError();
            }
            break;
        case R.id.tv_we_media_tag:
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.level_zy).start();
            openUserLevel();
            break;
        case R.id.tv_edit_user_info:
            // 点击编辑页
            openEditProfile();
            break;
        case R.id.attention_subscription:
            onFollowClick(v);
            break;
        case R.id.fans_subscription:
            onFansClick(v);
            break;
        case R.id.user_info_main_page_msg:
            onMsgClick(v);
            break;
        case R.id.tv_we_media_look_medal_wall_image_tag:
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.meidal_see).start();
            openMedalWall();
            break;
        case R.id.tv_we_media_look_medal_wall_tag:
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.medal_hot).start();
            openMedalWall();
            break;
        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openMedalWall() {
        // Uses the profile's medal link when present, or else the configured medal wall URL. Both
        // go through UrlUtil.buildWebUrl, opened as a web page titled "勋章墙" with the
        // from-user-center coin flag.
        String url = userInfo != null && !TextUtils.isEmpty(userInfo.getJump_url_medals()) ? userInfo.getJump_url_medals() : null;
        url = !TextUtils.isEmpty(url) ? UrlUtil.buildWebUrl(url) : UrlUtil.buildWebUrl(AppConfig.MEDAL_WALL_URL);
        Extension extension = new Extension();
        extension.getPageStatisticBean().setRef(pageRef);
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putBoolean("action.com.ifeng.news2.from_user_center.coin", true);
        bundle.putString("web_top_title", "勋章墙");
        ActivityRouter.openExtensionWithChannelBundle(this, extension,
                7, null, bundle);

        // Records the bonus action after the page has been launched.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.bonus).builder().runStatistics();
    }

    private void setFollowText(String text) {
        // The count is formatted by DeviceUtil2.formatCount from the raw server string.
        followCountText.setText(DeviceUtil2.formatCount(text));
    }

    /**
     * Negative values are shown as 0. Only the label is clamped, and the fansCount field keeps the
     * value it was given.
     */
    private void setFansCount(int fensCount) {
        if (fensCount < 0) {
            fensCount = 0;
        }
        fansCountText.setText(DeviceUtil2.formatCount(fensCount));
    }

    /**
     * Applies only on the user's own page. Real-time info belongs to the logged-in account, so on
     * another user's page it must not overwrite that user's counts.
     */
    private void applyRealTimeInfo(UserRealTimeInfo userInfo) {
        if (isSelfUser()) {
            setFollowText(userInfo.getFollowNum());
            // The fan count arrives as a string; IntParser turns it into the int that follow
            // toggles adjust.
            fansCount = IntParser.parseInt(userInfo.getFansNum());
            setFansCount(fansCount);
        }
    }

    @Override
    public void onMessage(Object obj) {
        // Ignores messages once the activity is finishing, and any other message type.
        if (!isFinishing() && obj != null && obj instanceof UserRealTimeInfo) {
            UserRealTimeInfo userInfo = (UserRealTimeInfo) obj;
            applyRealTimeInfo(userInfo);
        }
    }

    @Override
    public void onFollowNumChanged() {
        // Fetches real-time info for the logged-in account ("uid"), not for userId.
        // applyRealTimeInfo then drops the result unless this is the user's own page. With no
        // stored uid, nothing is requested.
        final String guid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            LoadListener<UserRealTimeInfo> listener = new LoadListener<UserRealTimeInfo>() {
                @Override
                public void loadComplete(
                        BeanRequest<?, ?, UserRealTimeInfo> beanRequest) {
                    if (beanRequest != null && beanRequest.getResult() != null) {
                        UserRealTimeInfo userInfo = beanRequest.getResult();
                        applyRealTimeInfo(userInfo);
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, UserRealTimeInfo> beanRequest) {
                }

                @Override
                public void postExecut(
                        BeanRequest<?, ?, UserRealTimeInfo> beanRequest) {
                }
            };
            // The guid is formatted into the configured URL, and the account and API parameters
            // are then added by UrlUtil.buildApiUrl.
            String url = String.format(AppConfig.USER_REAL_TIME_INFO_URL, guid);
            url = UrlUtil.buildApiUrl(url);
            final String isPyramidUser = PreferenceUtil.getString(IfengNewsApp.getInstance(), "is_pyramid_user", "");

            // Any non-empty stored "is_pyramid_user" value adds the flag as an extra query
            // parameter.
            if (!TextUtils.isEmpty(isPyramidUser)) {
                url += "&is_pyramid_user=1";
            }

            BeanRequest request =
                    new BeanRequest<>(url, listener, UserRealTimeInfo.class,
                            ApiUrls.userRealTimeParser(), 257,
                            false);
            IfengNewsApp.getBeanLoader().startLoading(request);
        }
    }

    /*****************************************************************************************************
     * 以下是不同的情况下Viewstub的处理
     *****************************************************************************************************/
    private void initUserOrFollowViews() {
        // Exactly one branch runs, so editButton is null on other users' pages and
        // followBottomLayout is null on the own page. findOrInflateView gives back the same view
        // if the stub was already inflated.
        if (isSelfUser()) {
            TopicViewUtils.findOrInflateView(rootView, R.id.vs_user_info_main_page_msg,
                    R.id.user_info_main_page_msg).setOnClickListener(this);
            editButton = (TextView) TopicViewUtils.findOrInflateView(rootView, R.id.vs_edit_user_info, R.id.tv_edit_user_info);
            editButton.setOnClickListener(this);
        } else {
            followBottomLayout =
                    (WeMediaBottomLayout) TopicViewUtils.findOrInflateView(rootView,
                            R.id.vs_wemedia_folow_btn, R.id.wemedia_folow_btn);
        }
    }

    /**
     * The header from the first page of the user's fresh-news posts (UserMainOriginalFragment):
     * the same user info and red pack as the user-main page binds. A page without user info
     * binds nothing.
     */
    public void updateFreshNewsData(FreshNewsData data) {
        if (data == null || data.getUserInfo() == null) {
            return;
        }
        // Wraps the fresh-news header in a UserMainData so it goes through the same binding path.
        UserMainData userMainData = new UserMainData();
        userMainData.setUserInfo(data.getUserInfo());
        userMainData.setRedPack(data.getRedPack());
        bindUserMainData(userMainData);
    }

    public void bindUserMainData(UserMainData data) {
        if (data == null) {
            return;
        }
        // Stored before binding, because share, level, medal and exchange actions read these
        // fields later.
        userInfo = data.getUserInfo();
        redPack = data.getRedPack();
        bindMedals(data);
        bindUserInfo(userInfo);
        // The token list is shown only for other users' profiles.
        if (!isSelfUser()) {
            bindTokenList(redPack);
        }
        if (userInfo != null) {
            String userName = userInfo.getNickname();
            titleText.setText(userName);

            if (followBottomLayout != null) {
                // When logged in, the server's follow status decides the button. When logged out,
                // the locally stored subscription for the guid with type "user" decides it.
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    followBottomLayout.setFollowState(userInfo.getFollow_status());
                } else {
                    boolean isSubscribed =
                            SubscriptionManager.isSubscribed(userInfo.getGuid(), "user");
                    followBottomLayout.setFollowState(isSubscribed);
                }
            }
        }
    }

    /**
     * With no medals, only the own page shows the "see medal wall" tag and other users show
     * nothing. With medals, the image strip is shown.
     */
    private void bindMedals(UserMainData data) {
        List<Medals> medals;
        if (data.getUserInfo() == null) {
            return;
        }
        medals = data.getUserInfo().getMedals();
        if (medals == null || medals.isEmpty()) {
            if (isSelfUser()) {
                bindMedalWallTag();
            }
        } else {
            bindMedalWall(medals);
        }
    }

    private void bindUserInfo(WeMediaUserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        // Shows a placeholder string when the nickname is empty.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nicknameText.setText(userInfo.getNickname());
        } else {
            nicknameText.setText(getString(R.string.no_set_nickname));
        }
        bindWeMediaTag(userInfo.getTitle_1());
        final String userImg = userInfo.getUserimg();
        headLayout.loadHeadImages(userImg, null);
        // When the shown profile is the logged-in account, the avatar URL is cached under
        // "thumbnails". The comparison uses the profile's guid rather than userId.
        if (TextUtils.equals(UserAccountPrefs.getInstance().getString("uid"), userInfo.getGuid())) {
            UserAccountPrefs.getInstance().putString("thumbnails", userImg);
        }
        // The avatar opens the full head image for every profile, own or not.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                UserHeadImageActivity.start(UserMainActivity.this, userImg);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setFollowText(userInfo.getFollow_num());
        fansCount = IntParser.parseInt(userInfo.getFans_num());
        setFansCount(fansCount);
        // The introduction goes into the user_introduction format. An empty one uses the own-page
        // or other-user placeholder, chosen by comparing the profile guid with "uid".
        if (!TextUtils.isEmpty((userInfo.getIntroduction()))) {
            descText.setText(getResources().getString(R.string.user_introduction,
                    userInfo.getIntroduction()));
        } else {
            String guid = UserAccountPrefs.getInstance().getString("uid");
            int resId =
                    TextUtils.equals(userInfo.getGuid(), guid) ? R.string.i_have_no_des
                            : R.string.have_no_des;
            descText.setText(getResources().getString(R.string.user_introduction,
                    getResources().getString(resId)));
        }
    }

    /**
     * An empty tag leaves the stub as it is and sets no listener. The tag is clickable only on the
     * own page, where onClick opens the level page.
     */
    private void bindWeMediaTag(String weMediatag) {
        if (!TextUtils.isEmpty(weMediatag)) {
            TextView tv =
                    (TextView) TopicViewUtils.findOrInflateView(rootView, R.id.vs_we_media_tag,
                            R.id.tv_we_media_tag);
            tv.setText(weMediatag);
            if (isSelfUser()) {
                tv.setOnClickListener(this);
            } else {
                tv.setOnClickListener(null);
            }
        }
    }

    /**
     * Shown only for the own page with no medals; a click records medal_hot and opens the medal
     * wall.
     */
    private void bindMedalWallTag() {
        TextView bindWeMediaTag =
                (TextView) TopicViewUtils.findOrInflateView(rootView,
                        R.id.vs_we_media_look_medal_wall_tag, R.id.tv_we_media_look_medal_wall_tag);

        bindWeMediaTag.setOnClickListener(this);
    }

    /**
     * Fills at most three fixed slots; medals after the third are ignored. The "look more" entry
     * and the click through to the medal wall exist only on the own page.
     */
    private void bindMedalWall(List<Medals> medalList) {
        LinearLayout bindWeMediaTagImage =
                (LinearLayout) TopicViewUtils.findOrInflateView(rootView,
                        R.id.vs_we_media_look_medal_wall_image_tag,
                        R.id.tv_we_media_look_medal_wall_image_tag);
        if (isSelfUser()) {
            bindWeMediaTagImage.setOnClickListener(this);
            bindWeMediaTagImage.findViewById(R.id.look_more).setVisibility(View.VISIBLE);
        } else {
            bindWeMediaTagImage.setOnClickListener(null);
            bindWeMediaTagImage.findViewById(R.id.look_more).setVisibility(View.GONE);
        }
        GalleryListRecyclingImageView imageView1 =
                (GalleryListRecyclingImageView) bindWeMediaTagImage
                        .findViewById(R.id.medal_wall_img1);
        GalleryListRecyclingImageView imageView2 =
                (GalleryListRecyclingImageView) bindWeMediaTagImage
                        .findViewById(R.id.medal_wall_img2);
        GalleryListRecyclingImageView imageView3 =
                (GalleryListRecyclingImageView) bindWeMediaTagImage
                        .findViewById(R.id.medal_wall_img3);
        int size = medalList.size();
        for (int i = 0; i < size; i++) {
            Medals medalItem = medalList.get(i);
            // A null medal stops the loop, so the slots after it keep whatever state they already
            // had.
            if (medalItem == null) {
                return;
            }
            if (i == 0) {
                loadMedalImage(imageView1, medalItem);
            } else if (i == 1) {
                loadMedalImage(imageView2, medalItem);
            } else if (i == 2) {
                loadMedalImage(imageView3, medalItem);
            }
        }
    }

    /**
     * Hides a slot whose medal has no image URL instead of showing an empty frame.
     */
    private void loadMedalImage(GalleryListRecyclingImageView imageView, Medals medalItem) {
        String url = medalItem.getImg();
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageUrl(url);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void bindTokenList(RedPackBean redPack) {
        // Skipped while finishing, since the call can arrive after the page is closing.
        if (isFinishing()) {
            return;
        }
        // Needs a non-empty termid list. Each call builds a fresh horizontal list and adapter,
        // then passes the counts and picture info to it.
        if (redPack != null && redPack.getTermid_list() != null && redPack.getTermid_list().size() > 0) {
            View inflateView =
                    TopicViewUtils.findOrInflateView(rootView, R.id.vs_ifeng_token_layout, R.id.user_ifeng_token);
            RecyclerView mGridView = inflateView.findViewById(R.id.rv_ifeng_token);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mGridView.setLayoutManager(layoutManager);

            UserCenterTokenGridViewAdapter adapter = new UserCenterTokenGridViewAdapter(this);
            mGridView.setAdapter(adapter);

            adapter.setRedCounts(redPack.getTermid_list());
            adapter.setPicInfos(redPack.getPic());
        }
    }

    /******************************************************************************************
     * 不同情况下按钮事件
     ******************************************************************************************/

    /**
     * 打开等级页面
     */
    public void openUserLevel() {
        // Uses the profile's level link when present, or else AppConfig.USER_LEVEL_URL, and either
        // one goes through UrlUtil.buildWebUrl. It opens as a web page with pageRef as ref, then
        // records the ugrade action.
        String url = userInfo != null && !TextUtils.isEmpty(userInfo.getJump_url_levels()) ? userInfo.getJump_url_levels() : null;
        url = TextUtils.isEmpty(url) ? UrlUtil.buildWebUrl(AppConfig.USER_LEVEL_URL) : UrlUtil.buildWebUrl(url);
        Extension extension = new Extension();
        extension.setType("web");
        extension.getPageStatisticBean().setRef(pageRef);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        ActivityRouter.openExtensionWithChannelBundle(this, extension,
                1, null, bundle);

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.ugrade).builder().runStatistics();
    }

    /**
     * 分享个人主页
     */
    public void shareUserMain() {
        // Requires bound profile data. The document id "ph_<userId>" ties the share to this
        // profile's statistics.
        if (userInfo == null) {
            return;
        }

        // For example, the nickname "Tom" gives the title "分享Tom的个人主页".
        String shareTitle = "分享" + userInfo.getNickname() + "的个人主页";
        shareBean =
                new ShareBean(userInfo.getShare_url(),
                        shareTitle, userInfo.getIntroduction(), userInfo.getUserimg(), "ph_" + userId);
        showShareDialog();
    }

    private void showShareDialog() {

        if (shareBean == null) {
            return;
        }

        if (NetworkUtils.isNetworkConnected()) {
            // The avatar is the only image offered to share targets.
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(shareBean.getThumbnail());

            ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this),
                    shareBean.getShareUrl(),
                    shareBean.getTitle(), shareBean.getContent(), imageList,
                    shareBean.getDocumentId(), StatisticPageType.ph,
                    BaseShareUtil.ArticleType.other, null, channel,
                    null, null, null, false, false, null, userId, WeiboContentType.my);
            // Screen sharing calls back into onScreenShare.
            dialog.setScreenShareEnabled(true);
            dialog.setScreenShareListener(this);
            // Report is offered only on other users' pages and opens openReport.
            if (!isSelfUser()) {
                dialog.setReportListener(new ShareDialog.ReportListener() {
                    @Override
                    public void onReportClick() {
                        openReport();
                    }
                });
            }
            dialog.showShareDialog(this);
        } else {
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    @Override
    public void onScreenShare() {
        // Expects shareBean to have been built by shareUserMain, which runs before the dialog that
        // offers screen sharing.
        if (userInfo == null) {
            return;
        }

        String subType = userInfo.getSub_type();
        // Sub type "zmt", "weMedia" or "vampire" marks the card as we-media; any other value,
        // including null, does not.
        boolean isWeMedia =
                TextUtils.equals("zmt", subType) || TextUtils.equals("weMedia", subType)
                        || TextUtils.equals("vampire", subType);

        ShareScreenCardBean bean = new ShareScreenCardBean();
        bean.shareUrl = shareBean.getShareUrl();
        bean.shareTitle = shareBean.getTitle();
        bean.documentId = shareBean.getDocumentId();
        bean.shareDesc = userInfo.getIntroduction();
        bean.catename = userInfo.getNickname();
        bean.logo = userInfo.getUserimg();
        bean.honor = userInfo.getHonorImg();
        // The card leaves the follow count blank and carries only the fan count string.
        bean.followNum = "";
        bean.fansNum = userInfo.getFans_num();
        bean.mChannel = channel;
        bean.isFromUserMain = true;
        bean.isWeMedia = isWeMedia;
        bean.isShowSign = userInfo != null ? userInfo.getIsShowSign() : "";
        bean.sign = userInfo != null ? userInfo.getSign() : "";
        bean.wbContentId = userId;

        ShareActionHelper.openShareScreenCard(this, bean);
    }

    /**
     * 点击返回
     */
    @Override
    public void onBackPressed() {
        // finish is followed by the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 关注数点击
     *
     * @param view
     */
    public void onFollowClick(View view) {
        // Both id arguments are "user_<userId>", for example "user_abc" for guid abc.
        FollowAndFansActivity.open(this, "user_" + userId, "user_" + userId, StatisticPageType.ph.toString());
    }

    /**
     * 粉丝数点击
     *
     * @param view
     */
    public void onFansClick(View view) {
        // Same ids as onFollowClick; the extra true flag is passed to openWithFans.
        FollowAndFansActivity.openWithFans(this, "user_" + userId, "user_" + userId, StatisticPageType.ph.toString(), true);
    }

    /**
     * 打开编辑页
     */
    public void openEditProfile() {
        // Only the own page may edit. The result comes back through onActivityResult under
        // requestCodeEdit.
        if (!isSelfUser()) {
            return;
        }
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        startActivityForResult(intent, requestCodeEdit);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 打开举报页面
     */
    public void openReport() {

        // REPORT_URL gets userId, the fixed type "person" and the nickname, which is "" when the
        // profile has not been bound.
        String nickName = userInfo != null ? userInfo.getNickname() : "";
        String url = String.format(AppConfig.REPORT_URL, userId, "person", nickName);
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(this, extension,
                1, null, bundle);
    }

    private boolean isSelfUser() {
        // Reads "uid" on every call, so the answer follows login changes. TextUtils.equals treats
        // two nulls as equal.
        String guid = UserAccountPrefs.getInstance().getString("uid");
        if (TextUtils.equals(guid, userId)) {
            return true;
        }
        return false;
    }

    /**
     * 打开消息中心
     *
     * @param view
     */
    public void onMsgClick(View view) {
        startActivity(new Intent(this, ConversationListActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Records the message-button action with the ph page id after the message center has been
        // opened.
        new ActionStatistic.Builder().addId(StatisticPageType.ph.toString())
                .addType(StatisticUtil.StatisticRecordAction.btnmymsg).builder().runStatistics();
    }

    /**
     * 关注按钮
     *
     * @param view
     */
    public void addFollowClick(View view) {
        // Shows the loading state on the button until the callback clears it on success or on
        // failure.
        SubscriptionManager.showLoadingAnim(followBottomLayout.getFollowButton(), true);
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                SubscriptionManager.showLoadingAnim(followBottomLayout.getFollowButton(), false);
                followBottomLayout.toggleFollow();
                // The count moves by the new follow state, for example 10 becomes 11 after
                // following and 9 after unfollowing.
                setFansCount(followBottomLayout.isFollowing() ? ++fansCount : --fansCount);
                StatisticUtil.StatisticRecordAction action =
                        followBottomLayout.isFollowing() ? StatisticUtil.StatisticRecordAction.chsub
                                : StatisticUtil.StatisticRecordAction.chunsub;
                ActionStatistic.newActionStatistic().addId("ph_" + userId).addTag(StatisticUtil.TagId.t28.toString()).addType(action).start();
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                // Also triggers this activity's own onFollowNumChanged through the receiver
                // registered in onCreate.
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                SubscriptionManager.showLoadingAnim(followBottomLayout.getFollowButton(), false);
                // Resets the button to its current, unchanged state, so a failed request leaves
                // the old follow state shown.
                followBottomLayout.setFollowState(followBottomLayout.isFollowing());
            }
        };
        // The current button state decides the direction: following leads to unsubscribe, and not
        // following leads to subscribe.
        if (followBottomLayout.isFollowing()) {
            SubscriptionManager.unsubscribe(userId, "user", callback);
        } else {
            SubscriptionManager.subscribe(this, userId, true, "user",
                    callback);
        }
    }

    /**
     * 兑换金币的链接
     */
    public void exchangeIfengToken(View view) {
        // Needs a red pack with a jump URL. The URL gets the account parameters and then
        // "&exchange_guid=<userId>", and opens in AdDetailActivity with the from-user-center
        // action.
        if (redPack != null && !TextUtils.isEmpty(redPack.getJump_url())) {
            String exchange_url = redPack.getJump_url();
            Intent intent = new Intent(this, AdDetailActivity.class);
            intent.putExtra("extra.com.ifeng.extra_url_isad", false);
            intent.setAction("action.com.ifeng.news2.from_user_center");
            intent.putExtra("URL", AccountUtil.appendAccountParams(exchange_url) + "&exchange_guid=" + userId);
            startActivity(intent);
        }
    }

    /**
     * 编辑页返回后更新编辑按钮或刷新当前页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 is checked first for any request code, so an edit returning 101 only updates
        // the edit button and does not refresh.
        if (resultCode == 101) {
            if (editButton != null) {
                editButton.setVisibility(isSelfUser() ? View.VISIBLE : View.GONE);
            }
        } else if (requestCode == requestCodeEdit && resultCode == RESULT_OK) {
            refreshCurrentFragment();
        }
    }

    /**
     * Takes the current fragment from the adapter's own list, sets mPageSize to 259 and reloads
     * from page 1.
     */
    private void refreshCurrentFragment() {
        int currIndex = viewPager.getCurrentItem();
        UserMainBaseFragment currentFragment = (UserMainBaseFragment) pagerAdapter.getItem(currIndex);
        currentFragment.mPageSize = 259;
        currentFragment.loadPage(1);
    }

    private static String lookupWebUrl(String guid) {
        // 根据用户guid查找对应的网页链接，没有则返回空串
        String url = AppConfig.USER_WEB_URLS.get(guid);
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    /**
     * Holds one fragment, the comment tab, built when the adapter is constructed in initViews with
     * the userId and pageRef held at that moment. getPageTitle also has a title for position 1,
     * but getCount reports only the list size.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<UserMainBaseFragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<UserMainBaseFragment>();
            fragments.add(0, UserMainBaseFragment.newInstance(0, userId, pageRef));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
            case 0:
                return "评论";
            case 1:
                return "分享";
            default:
                return "";
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs the registrations made in onCreate: app messages and the local follow-count
        // receiver.
        AppSingleton.getInstance().unregister(this);
        localBroadcastManager.unregisterReceiver(followReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracing hook; the key handling itself stays with the superclass.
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
        // Reports the start to the application state monitor before the framework start runs.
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
