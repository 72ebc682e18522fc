/*
 * Hosts a two-page tab screen inside IfengTabMainActivity, pairing a ViewPager of two child
 * fragments with a SlidingTabLayout strip. onCreateView builds the pages and tabs, registers a
 * login broadcast receiver, requests the subscription status, and posts a delayed message that
 * records the page-0 statistic. Swiping or selecting a tab updates currentPage, clears that page's
 * pending-refresh flag and records page statistics. The activity drives the rest through
 * TabMainCallback: refreshing, recording actions, and saving or restoring the current page index
 * in AppConfig.pageStates.
 */
package com.tortemex.news2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.SubStatus;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.TabItem;
import unnamed.SimpleTabItem;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.flyco.tablayout.listener.TabSelectListener;

public class IfengHotFragment extends BaseFragment implements IfengTabMainActivity.TabMainCallback {
    /**
     * The context.
     */
    private Context activity = null;

    /**
     * 推荐列表.
     */
    private IfengReadFragment readFragment;

    /**
     * 我的订阅列表.
     */
    private MyRecSubscripFragment recSubscripFragment;

    /**
     * 页面列表.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * tab标题.
     */
    private String[] tabTitles = {"猜你喜欢", "我的订阅"};

    /**
     * Filled in onCreateView with one SimpleTabItem per entry of tabTitles, in the same order.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<>();

    /**
     * The layout.
     */
    private SlidingTabLayout tabLayout = null;

    /**
     * 标签页Pager.
     */
    private ViewPager viewPager;

    /**
     * Inflated once per onCreateView call and returned to the framework as this fragment's view.
     */
    private View rootView;

    /**
     * 各页面待刷新标记.
     */
    private boolean[] pageReadFlags;

    /**
     * 当前页标签.
     */
    private int currentPage = 0;
    /**
     * Kept in a field so that saveStateAndUnregister unregisters the same instance that
     * registerLoginReceiver registered.
     */
    private LoginStateReceiver loginReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be IfengTabMainActivity, because the cast on the next line would otherwise
        // throw ClassCastException.
        activity = getActivity();
        ((IfengTabMainActivity) getActivity()).setTabMainCallback(this);
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        rootView = inflater.inflate(R.layout.ifeng_hot_content, null);
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new SimpleTabItem(tabTitles[i]));
        }
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.ifeng_hot_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.ifeng_hot_vp);
        // initPages sets the pager adapter first, because initTabs then hands viewPager and its
        // pages to the tab strip.
        initPages();
        initTabs();
        registerLoginReceiver();
        loadSubscriptionStatus();
        // arg1 carries the page index; after 3000 ms the handler records the statistic for page 0.
        Message msg = handler.obtainMessage();
        msg.arg1 = 0;
        handler.sendMessageDelayed(msg, 3000);
        return rootView;
    }

    private void initPages() {
        readFragment = new IfengReadFragment();
        recSubscripFragment = new MyRecSubscripFragment();
        // Cleared first so the list holds exactly the two new instances, in tab order, each time
        // the pages are built.
        fragments.clear();
        fragments.add(readFragment);
        fragments.add(recSubscripFragment);
        viewPager.setAdapter(new HotPagerAdapter(getChildFragmentManager()));
        // One flag per page, all false at first. onActionRecorded sets them to true, and
        // clearUnreadFlag resets the current one.
        pageReadFlags = new boolean[fragments.size()];
    }

    private void initTabs() {
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setmSlideListener(new SlidingTabLayout.b() {

            @Override
            public void a(int position) {
                // currentPage is the index that clearUnreadFlag checks and that
                // saveStateAndUnregister stores.
                currentPage = position;
                clearUnreadFlag();
                trackPageStatistic(position);
                // On the subscription page, a logged-in user with a uid gets the last read time
                // stamped in seconds (for example 12345678 ms becomes 12345). buildSubscribeIds
                // later sends this value, and the list is scrolled to the top and refreshed.
                if (position == 1) {
                    if (UserAccountPrefs.getInstance().isLoggedIn()
                            && UserAccountPrefs.getInstance().getString("uid") != null) {
                        long bindTime = System.currentTimeMillis() / 1000;
                        PreferenceUtil.saveLastReadTime(getActivity(), bindTime);
                        if (recSubscripFragment != null) {
                            recSubscripFragment.scrollToTopAndRefresh();
                        }
                    }
                    // Runs for page 1 whether or not the user is logged in.
                    tabLayout.a(position);
                }
            }
        });
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            /**
             * 切换Tab
             */
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void trackPageStatistic(int position) {
        // Page 0 is recorded as guess/ch and page 1 as msub/other; any other position records
        // nothing.
        if (position == 0) {
            new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.guess.toString())
                    .addType(StatisticUtil.StatisticPageType.ch)
                    .builder().runStatistics();
        } else if (position == 1) {
            new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.msub.toString())
                    .addType(StatisticUtil.StatisticPageType.other)
                    .builder().runStatistics();
        }
    }

    /**
     * 刷新可读页面,供 MainActivity 调用.
     */
    @Override
    public void refreshOnMainTab() {
        // Refreshes only while the first tab is showing and its fragment exists.
        if (tabLayout.getCurrentTab() == 0 && readFragment != null) {
            readFragment.refresh(true);
            readFragment.reportGuessStatistic(false);
        }
    }

    @Override
    public void onResume() {
        // Sets the global current page id and type before super.onResume, so that a
        // back-navigation record below uses the tab that is visible.
        if (tabLayout.getCurrentTab() == 0) {
            StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.guess.toString();
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();
        } else {
            StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.msub.toString();
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        }
        // The back-pressed flag is consumed once: it produces a record such as
        // "id=msub$ref=back$type=other" and is then reset.
        if (StatisticUtil.isBackPressed) {
            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.page,
                    "id=" + StatisticUtil.currentPageId + "$ref=back$type=" + StatisticUtil.currentPageType);
            StatisticUtil.isBackPressed = false;
        }
        super.onResume();
    }

    @Override
    public void onActionRecorded(StatisticUtil.StatisticRecordAction action) {
        // Any recorded action marks every page as needing a refresh. The flag is consumed later,
        // when the user reaches that page.
        if (pageReadFlags != null && pageReadFlags.length > 0) {
            Arrays.fill(pageReadFlags, true);
        }
        // A btnhot action consumes the current page's flag at once instead of waiting for a page
        // change.
        if (StatisticUtil.StatisticRecordAction.btnhot.equals(action)) {
            clearUnreadFlag();
        }
    }

    /**
     * 清除当前页标注.
     */
    private void clearUnreadFlag() {
        // Acts only when the current page's flag is set. Page 0 refreshes only while its fragment
        // is visible, and page 1's flag is just cleared.
        if (pageReadFlags != null && pageReadFlags.length > 0 && pageReadFlags[currentPage]) {
            pageReadFlags[currentPage] = false;
            if (currentPage == 0) {
                if (readFragment != null && readFragment.isVisible()) {
                    readFragment.refresh(false);
                }
            }
        }
    }

    private void loadSubscriptionStatus() {
        // Can be null when nothing is subscribed (see buildSubscribeIds).
        String url = buildSubscribeIds();
        IfengNewsApp.getRequestManager().addRequest(
                new BeanRequest(url, new RequestListener<SubStatus>() {

                    @Override
                    public void postExecut(BeanRequest<?, ?, SubStatus> request) {
                        // A request with no parsed result keeps null as its result.
                        SubStatus ss = request.getResult();
                        if (ss == null) {
                            request.setResult(null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, SubStatus> request) {
                        SubStatus ss = request.getResult();
                        // A status of "0" and the other branches lead either to showMsg(1, 0) on
                        // the subscription tab, when that tab is not current, or to a(1).
                        if (ss.getStatus().equals("0")) {

                            tabLayout.a(1);
                        } else {
                            if (tabLayout.getCurrentTab() != 1) {
                                tabLayout.showMsg(1, 0);
                            } else {
                                tabLayout.a(1);
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, SubStatus> request) {
                        // On failure the strip gets the same a(1) call as in the "0" status case.
                        tabLayout.a(1);
                    }

                }, SubStatus.class, new ApiUrls.GsonBeanParser<>(SubStatus.class), true, 257));
    }

    private String buildSubscribeIds() {
        // With no subscription items at all, no URL is built.
        if (AppConfig.subscriptionItems.size() == 0) {
            return null;
        }
        StringBuilder subscribeIds = new StringBuilder();
        StringBuilder scribeUrl = new StringBuilder();
        // Column ids of subscribed items are joined with commas. For subscribed ids 12 and 34 this
        // gives "12,34,", and the trailing comma is removed below, leaving "12,34".
        for (SubscriptionItem subscription : AppConfig.subscriptionItems) {
            if (subscription.isSubscribe()) {
                subscribeIds.append(subscription.getColumnId());
                subscribeIds.append(",");
            }
        }
        // The last read time stored by the slide listener becomes the second argument of the URL
        // format.
        scribeUrl.append(PreferenceUtil.getLastReadTime(getActivity()));
        // Items exist but none is subscribed, so there is nothing to query and null is returned.
        if (subscribeIds.length() < 1) {
            return null;
        }
        subscribeIds.deleteCharAt(subscribeIds.length() - 1);
        // subscribeStatusUrlFormat receives the id list first and the read time second.
        return String.format(AppConfig.subscribeStatusUrlFormat, subscribeIds.toString(), scribeUrl.toString());
    }

    /**
     * 点击Tab作为刷新或者重选，都需要上传统计。
     */
    @Override
    public void onHotActionRecorded(StatisticUtil.StatisticRecordAction action, boolean forceUpdate) {
        // Only btnhot is handled. On page 0 it schedules the delayed page-0 statistic and, when
        // forceUpdate is set and the feed is visible, refreshes it. On page 1 it records that
        // page's statistic immediately.
        if (StatisticUtil.StatisticRecordAction.btnhot.equals(action)) {
            if (tabLayout.getCurrentTab() == 0) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                handler.sendMessageDelayed(msg, 3000);
                if (forceUpdate && readFragment != null && readFragment.isVisible()) {
                    readFragment.refresh(false);
                }
            } else {
                trackPageStatistic(1);
            }
        }
    }

    @Override
    public void onTabPause() {

    }

    @Override
    public void onTabResume() {

    }

    class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Subscription status is reloaded only for a logged-in user with a uid, whatever the
            // intent carries.
            if (UserAccountPrefs.getInstance().isLoggedIn()
                    && UserAccountPrefs.getInstance().getString("uid") != null) {
                loadSubscriptionStatus();
            }
        }
    }

    private void registerLoginReceiver() {
        loginReceiver = new LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.login.state");
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 保存当前页状态并注销登录广播.
     */
    @Override
    public void saveStateAndUnregister() {
        // The index is stored as a string under this fragment's key; for example, the subscription
        // tab is stored as "1".
        AppConfig.pageStates.put(getFragmentKey(), "" + currentPage); // 保存当前页状态 按从左到右的顺序.
        getActivity().unregisterReceiver(loginReceiver);
    }

    /**
     * 恢复页面状态，切换到保存的标签页.
     */
    @Override
    public void restoreState() {
        // An empty or missing entry leaves the pager where it is. A stored index is applied once
        // and then removed, so later calls do not jump back to it.
        String flag = AppConfig.pageStates.get(getFragmentKey());
        if (!TextUtils.isEmpty(flag)) {
            int currentTab = Integer.parseInt(flag);
            viewPager.setCurrentItem(currentTab);
            AppConfig.pageStates.remove(getFragmentKey());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment is shown again, the subscription page scrolls to the top and
        // refreshes.
        if (!hidden && recSubscripFragment != null) {
            recSubscripFragment.scrollToTopAndRefresh();
        }
    }

    class HotPagerAdapter extends FragmentPagerAdapter {

        public HotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list, which initPages fills with exactly two pages.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initPages. FragmentPagerAdapter asks for an item only
            // when no fragment is already attached for that position.
            return fragments.get(position);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this fragment.
     * Messages carry the page index in arg1, which is passed to trackPageStatistic.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            trackPageStatistic(position);
            super.handleMessage(msg);
        }
    };

}
