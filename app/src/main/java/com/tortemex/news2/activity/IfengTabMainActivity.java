package com.tortemex.news2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.BottomNavBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.fragment.GenericFragment;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.IfengWebFragment;
import com.tortemex.news2.fragment.SplashWebAdFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.view.TabMainBottomView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.AppConfigLoader;
import unnamed.BottomNavIconLoader;
import unnamed.ChannelManager;
import unnamed.ChannelSync;
import unnamed.DeviceUtil2;
import unnamed.IfengLogger;
import unnamed.KeyEventHandler;
import unnamed.PushIntentFactory;
import unnamed.ResultCallback;
import unnamed.StatusBarUtil;
import unnamed.TabIconManager;
import unnamed.UserCenterMainFragment;
import unnamed.VisibilityCallback;

/**
 * 主界面: the app's top-level pages (news with its channel pages, video, square, mine) over a
 * bottom tab bar. Each tab's fragment is added to the content layout under the tab's type as its
 * tag ("tabnews", "tabvideo", ...) the first time the tab is shown, and hidden while another tab
 * is shown. The tabs come from the server's bottom navigation config when it is complete,
 * else the default four. On start the channel list is fetched from the server; the news tab
 * rebuilds its channel pages once the list is stored.
 */
public class IfengTabMainActivity extends AppBaseActivity implements TabMainBottomView.TabSelectListener {

    private static final String TAG = "IfengTabMainActivity";

    /**
     * True from onCreate to onDestroy: pages opened from outside go back here only when it is not
     * there.
     */
    public static boolean isAlive = false;
    public static boolean isRunning = false;
    /**
     * True while this screen is in front; a page shown over it (the audio player) clears it.
     */
    public static boolean isForeground = false;
    /**
     * Set by the offline audio player when it is started from the offline cache.
     */
    public static boolean fromOfflinePlay = false;

    public View bottomBar;
    public View contentLayout;
    /**
     * The channel of a channel page that sets itself in as it is created (TopicSportsFragment in
     * a channel).
     */
    public Channel currentChannel;
    /**
     * The ActivityRouter open code for links opened from views inside this screen
     * (TopisSportsDynamicInfoLayout); 0, the default, opens them as a plain article link.
     */
    public int openType;

    private final List<Tab> tabs = new ArrayList<>();
    private final ArrayList<TabStateListener> tabListeners = new ArrayList<>();
    private TabMainCallback tabMainCallback;
    private Tab currentTab;
    /**
     * The page the user was on before the current tab, the ref of the tab's page statistics.
     */
    private String pageRef;
    /**
     * Set while a click moves to another tab, so that the same click is not taken as a reselect.
     */
    private boolean switchedByClick;
    private boolean needGuideCheck;
    private SplashWebAdFragment splashAdFragment;

    /**
     * The tab's state when the activity is recreated.
     */
    private static final String STATE_TAB = "current_tab";

    /**
     * The tab switch sent by TabJumper, EventActionUtils and LogoutHelper: "tabType" names the tab,
     * "tab_sub_channel" the channel of the news tab.
     */
    private final BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tabType = intent.getStringExtra("tabType");
            if (!TextUtils.isEmpty(tabType)) {
                switchToTab(tabType, intent.getStringExtra("tab_sub_channel"));
            }
        }
    };

    /**
     * Rebuilds the news tab's channel pages when a channel list download stored a new list.
     */
    private final VisibilityCallback channelListCallback = new VisibilityCallback() {
        @Override
        public void onVisibilityChanged(boolean uploaded) {
            Fragment news = getSupportFragmentManager().findFragmentByTag("tabnews");
            if (news instanceof IfengNewsFragment) {
                ((IfengNewsFragment) news).refresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        isRunning = true;
        setContentView(R.layout.activity_ifeng_tab_main);
        contentLayout = findViewById(R.id.content_layout);
        bottomBar = findViewById(R.id.bottom_bar);

        // The channel store is seeded from the shipped channel config when it is empty, then the
        // server's list replaces it.
        AppConfigLoader.loadChannelConfig(this);
        ChannelSync.setListener(channelListCallback);
        ChannelSync.downloadChannels(false);

        initTabs();
        IntentFilter filter = new IntentFilter("tab_ifeng_main_postion");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tabSwitchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tabSwitchReceiver, filter);
        }

        String tabType = savedInstanceState != null ? savedInstanceState.getString(STATE_TAB) : null;
        if (tabType == null) {
            tabType = getIntent().getStringExtra("extra.com.ifeng.news2.tabId");
        }
        selectTab(findTab(tabType) != null ? findTab(tabType) : tabs.get(0));
        handleChannelExtras(getIntent());
        showSplashAd(getIntent());
        if (savedInstanceState == null) {
            openPushedPage(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String tabType = intent.getStringExtra("extra.com.ifeng.news2.tabId");
        if (findTab(tabType) != null) {
            selectTab(findTab(tabType));
        }
        handleChannelExtras(intent);
        openPushedPage(intent);
    }

    /**
     * A tapped notification (PushIntentFactory.buildPushIntent: action.com.ifeng.news2.push, data
     * comifengnewsclient://call?type=...&id=...) opens the page of its type and id over the tabs.
     */
    private void openPushedPage(Intent intent) {
        if ("action.com.ifeng.news2.push".equals(intent.getAction()) && intent.getData() != null) {
            handlePushIntent(intent);
            ActivityRouter.openOutLink(this, intent.getData(), "push", null);
        }
    }

    /**
     * The bottom tabs: the server's bottom navigation when it is complete (4 or 5 tabs with news,
     * video and mine, all their icons loaded), else news, video, square and mine.
     */
    private void initTabs() {
        List<BottomNavBean> navBeans = AppConfig.configurationInfo != null ? AppConfig.configurationInfo.getBottomNav() : null;
        boolean online = navBeans != null && BottomNavIconLoader.buildNavIcons(navBeans, new SparseArray<Drawable>());
        if (online) {
            TabIconManager.instance.loadBottomNavIcons(navBeans);
            for (BottomNavBean bean : navBeans) {
                Tab tab = new Tab(bean.getNavType(), bean.getNavId(), bean.getNavTitle(), bean);
                if (bean.getChannelDetail() != null) {
                    tab.channel = new Channel(bean.getNavTitle(), bean.getChannelDetail().getApi(), bean.getNavId());
                    tab.channel.setType(bean.getChannelDetail().getType());
                }
                if (!tab.canShow()) {
                    online = false;
                    break;
                }
                tabs.add(tab);
            }
        }
        if (!online) {
            tabs.clear();
            tabs.add(new Tab("tabnews", "bottomNavNews", "新闻", new BottomNavBean()));
            tabs.add(new Tab("tabvideo", "bottomNavVideo", "视频", new BottomNavBean()));
            Tab square = new Tab("channel", "square", "广场", new BottomNavBean());
            square.channel = new Channel("广场", "", "square");
            square.channel.setType("square");
            tabs.add(square);
            tabs.add(new Tab("mine", "bottomNavMine", getString(R.string.tab_account), new BottomNavBean()));
        }
        LinearLayout bar = (LinearLayout) bottomBar;
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.view = new TabMainBottomView(this);
            tab.view.setText(tab.title);
            tab.view.bind(tab.type, i, tab.key, tab.bean, online);
            tab.view.setTabMainOnCheckedChangeListener(this);
            bar.addView(tab.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            // A recreated activity gets its tab fragments back from the fragment manager.
            tab.fragment = fm.findFragmentByTag(tab.type);
        }
    }

    private Tab findTab(String type) {
        if (type == null) {
            return null;
        }
        for (Tab tab : tabs) {
            if (type.equals(tab.type)) {
                return tab;
            }
        }
        return null;
    }

    private Tab findTab(TabMainBottomView view) {
        for (Tab tab : tabs) {
            if (tab.view == view) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Shows the tab's fragment (made on its first show) and hides the others; the tab listeners
     * hear of the change.
     */
    private void selectTab(Tab tab) {
        if (tab == null || tab == currentTab) {
            return;
        }
        Tab previous = currentTab;
        if (previous != null) {
            pageRef = getCurrentPageId();
        }
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Tab other : tabs) {
            if (other != tab && other.fragment != null && other.fragment.isAdded()) {
                transaction.hide(other.fragment);
            }
        }
        if (tab.fragment == null) {
            tab.fragment = createTabFragment(tab);
            transaction.add(R.id.content_layout, tab.fragment, tab.type);
        } else {
            transaction.show(tab.fragment);
        }
        transaction.commitAllowingStateLoss();
        for (Tab other : tabs) {
            if (other != tab) {
                other.view.setChecked(false);
            }
        }
        tab.view.setChecked(true);
        for (TabStateListener listener : new ArrayList<>(tabListeners)) {
            listener.onTabChanged(tab.type, true);
        }
        IfengLogger.logDebug(TAG, "selectTab " + tab.type);
    }

    private Fragment createTabFragment(Tab tab) {
        Fragment fragment;
        if ("tabnews".equals(tab.type)) {
            fragment = new IfengNewsFragment();
        } else if ("tabvideo".equals(tab.type)) {
            fragment = new HomeVideoFragment();
        } else if ("mine".equals(tab.type)) {
            fragment = new UserCenterMainFragment();
        } else {
            fragment = "live".equals(tab.type) ? new IfengWebFragment() : new GenericFragment();
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel", tab.channel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * "extra.com.ifeng.news2.channelId" (a channel id) or "index_channel_key" (a channel name)
     * open that channel in the news tab.
     */
    private void handleChannelExtras(Intent intent) {
        String channelId = intent.getStringExtra("extra.com.ifeng.news2.channelId");
        String channelName = intent.getStringExtra("index_channel_key");
        if (TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
            Channel channel = new ChannelManager().getChannelByName(channelName);
            channelId = channel != null ? channel.getId() : null;
        }
        if (!TextUtils.isEmpty(channelId)) {
            switchToTab("tabnews", channelId);
        }
    }

    private void switchToTab(String tabType, final String channelId) {
        Tab tab = findTab(tabType);
        if (tab == null) {
            return;
        }
        selectTab(tab);
        if ("tabnews".equals(tabType) && !TextUtils.isEmpty(channelId)) {
            // The news tab's pages exist once its view is laid out.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    Fragment news = getSupportFragmentManager().findFragmentByTag("tabnews");
                    if (news instanceof IfengNewsFragment) {
                        ((IfengNewsFragment) news).switchToChannel(channelId);
                    }
                }
            });
        }
    }

    /**
     * The splash screen hands its ad over ("need_show_splash_ad"): it is shown over the tabs
     * until it ends.
     */
    private void showSplashAd(Intent intent) {
        if (!intent.getBooleanExtra("need_show_splash_ad", false)) {
            return;
        }
        intent.removeExtra("need_show_splash_ad");
        SplashCoverUnit coverUnit = (SplashCoverUnit) intent.getSerializableExtra("splash_web_ad_data");
        Bundle bundle = new Bundle();
        bundle.putSerializable("splash_web_ad_data", coverUnit);
        bundle.putString("splash_web_ad_type", intent.getStringExtra("splash_web_ad_type"));
        splashAdFragment = new SplashWebAdFragment();
        splashAdFragment.setArguments(bundle);
        splashAdFragment.setSplashCallback(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                hideSplashAd();
            }

            @Override
            public void onFinish() {
                hideSplashAd();
            }
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, splashAdFragment).commitAllowingStateLoss();
    }

    private void hideSplashAd() {
        if (splashAdFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(splashAdFragment).commitAllowingStateLoss();
            splashAdFragment = null;
        }
    }

    public boolean isSplashShowing() {
        return splashAdFragment != null;
    }

    @Override
    public void onTabChecked(TabMainBottomView view) {
        Tab tab = findTab(view);
        if (tab != null && tab != currentTab) {
            switchedByClick = true;
            selectTab(tab);
        }
    }

    /**
     * A click on the tab already shown asks its page to refresh.
     */
    @Override
    public void onTabSelected(TabMainBottomView view) {
        if (switchedByClick) {
            switchedByClick = false;
            return;
        }
        if (findTab(view) == currentTab) {
            for (TabStateListener listener : new ArrayList<>(tabListeners)) {
                listener.onRefreshRequested();
            }
            if (tabMainCallback != null) {
                tabMainCallback.refreshOnMainTab();
            }
        }
    }

    public Fragment getCurrentFragment() {
        return currentTab != null ? currentTab.fragment : null;
    }

    /**
     * The id of the channel the news tab shows, or null before it shows one.
     */
    public String getCurrentChannelId() {
        Fragment news = getSupportFragmentManager().findFragmentByTag("tabnews");
        if (news instanceof IfengNewsFragment && ((IfengNewsFragment) news).getCurrentChannel() != null) {
            return ((IfengNewsFragment) news).getCurrentChannel().getId();
        }
        return null;
    }

    private String getCurrentPageId() {
        if (currentTab != null && "tabnews".equals(currentTab.type)) {
            return getCurrentChannelId();
        }
        return currentTab != null ? currentTab.type : null;
    }

    public String getPageRef() {
        return pageRef;
    }

    /**
     * Whether the pages lay themselves out under the status bar, which this screen draws over.
     */
    public boolean isFeatureEnabled() {
        return pageType == 1 && StatusBarUtil.isStatusBarSupported(this);
    }

    public void setTabMenuShowOrHide(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void addTabListener(TabStateListener listener) {
        if (listener != null && !tabListeners.contains(listener)) {
            tabListeners.add(listener);
        }
    }

    public void removeTabListener(TabStateListener listener) {
        tabListeners.remove(listener);
    }

    public void setTabMainCallback(TabMainCallback callback) {
        this.tabMainCallback = callback;
    }

    /**
     * The push switch page sent the user to the system settings; on return the notification state
     * is checked again.
     */
    public void setNeedGuideCheck() {
        needGuideCheck = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The latest registered handler (a page shown over the tabs) gets the key first.
        ArrayList<KeyEventHandler> handlers = new ArrayList<>(listeners);
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).onKeyEvent(event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // The mine tab's title reads the login state (未登录 while signed out), so a sign-in or
        // sign-out on another page shows when this screen comes back, as the user center's head
        // does.
        Tab mine = findTab("mine");
        if (mine != null && mine.view != null) {
            mine.view.setAccountTitle(mine.title);
        }
        if (tabMainCallback != null) {
            tabMainCallback.onTabResume();
        }
        if (needGuideCheck) {
            needGuideCheck = false;
            if (DeviceUtil2.isNotificationEnabled(this)) {
                PushIntentFactory.showPushPrompt(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if (tabMainCallback != null) {
            tabMainCallback.onTabPause();
        }
    }

    @Override
    protected void onAppForeground() {
        super.onAppForeground();
        for (TabStateListener listener : new ArrayList<>(tabListeners)) {
            listener.onForeground();
            listener.onReturnFromBackground(currentTab != null ? currentTab.type : null);
        }
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        for (TabStateListener listener : new ArrayList<>(tabListeners)) {
            listener.onBackground();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentTab != null) {
            outState.putString(STATE_TAB, currentTab.type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
        isRunning = false;
        isForeground = false;
        unregisterReceiver(tabSwitchReceiver);
        ChannelSync.setListener((VisibilityCallback) null);
        tabListeners.clear();
        tabMainCallback = null;
    }

    /**
     * One bottom tab: its type ("tabnews", "tabvideo", "channel", "live", "mine"), its key for the
     * icons, its title, and for a channel tab the channel it shows.
     */
    private static class Tab {
        final String type;
        final String key;
        final String title;
        final BottomNavBean bean;
        Channel channel;
        TabMainBottomView view;
        Fragment fragment;

        Tab(String type, String key, String title, BottomNavBean bean) {
            this.type = type;
            this.key = key;
            this.title = title;
            this.bean = bean;
        }

        /**
         * The types this screen has a page for; a channel or live tab needs its channel.
         */
        boolean canShow() {
            if ("tabnews".equals(type) || "tabvideo".equals(type) || "mine".equals(type)) {
                return true;
            }
            return ("channel".equals(type) || "live".equals(type)) && channel != null;
        }
    }

    /**
     * A top-level page that wants to hear of the tab bar and of the app going to the background.
     */
    public interface TabStateListener {
        /**
         * The shown tab was clicked again.
         */
        void onRefreshRequested();

        void onBackground();

        void onForeground();

        void onTabChanged(String tabId, boolean isSelected);

        void onReturnFromBackground(String tabId);
    }

    /**
     * A page that the main screen drives directly.
     */
    public interface TabMainCallback {
        void refreshOnMainTab();

        void onActionRecorded(StatisticUtil.StatisticRecordAction action);

        void onHotActionRecorded(StatisticUtil.StatisticRecordAction action, boolean forceUpdate);

        void onTabPause();

        void onTabResume();

        void saveStateAndUnregister();

        void restoreState();
    }
}
