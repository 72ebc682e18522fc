/*
 * Shows a two-page swipeable pager of square channels, recommended and original, under a tab
 * strip, and reports page views and time spent per channel. onViewCreated builds the channel list,
 * finds the views, then creates the adapter, so the pager and the tab strip both read the same
 * list and page index equals list position. Each page selection reports the time spent on the
 * previous channel, records the new one, and may trigger a refresh. A main-thread Handler shows a
 * guide image after a delay and hides it again, and preference flags keep it from being scheduled
 * again. The fragment also registers as a tab listener, so it refreshes when its tab is clicked
 * again and reports time spent when the app goes to the background.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.adapter.HomeVideoFragmentAdapter;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AdvertManager;
import unnamed.ChannelFragmentFactory;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.EventDispatcher;
import unnamed.IfengLogger;
import unnamed.PreferenceUtil;
import unnamed.StatusBarUtil;

@NBSInstrumented
public final class SquareFragment extends BaseFragment implements IfengTabMainActivity.TabStateListener {

    private static final Object TAG = "SquareFragment";
    private ViewGroup rootView;
    private HomeVideoFragmentAdapter mPagerAdapter;
    private UniversalViewPager viewPager;
    /**
     * Index of the selected page, 0 by default. It is kept across view recreation because it lives
     * on the fragment instance, and reportDuration bounds-checks it before use.
     */
    private int currentIndex;
    private ChannelTabLayout tabLayout;
    private ImageView guideView;
    /**
     * The same list instance is handed to the pager adapter, so list position doubles as page
     * index.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Channel of the shown page. It is set in setupViewPager and again on each page selection, and
     * it is the key getCurrentFragment uses to find the child fragment.
     */
    private Channel currentChannel = null;
    private View placeholderView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SquareFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SquareFragment.class.getName(), "com.tortemex.news2.fragment.SquareFragment", container);
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework adds the view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_newssquare,container,false);
        ViewGroup viewGroup = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(SquareFragment.class.getName(), "com.tortemex.news2.fragment.SquareFragment");
        return viewGroup;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the channels must exist before setupViewPager hands them to the adapter,
        // and initViews must find viewPager and tabLayout before setupViewPager uses them.
        initChannels();
        initViews();
        setupViewPager();
        // The guide is scheduled only when square_showguide is true (default false) and
        // squarepage_guide has not been cleared (default true).
        if (PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), "square_showguide", false)) {
            if (PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), "squarepage_guide", true)) {
                // Posted 5 seconds later; onPause or selecting page 1 cancels it.
                handler.sendEmptyMessageDelayed(Handler_Show_Guide,5000);
                // Cleared as soon as the guide is scheduled, so a later view creation will not
                // schedule it again even if it was cancelled before it showed. squarepage_guide is
                // cleared only when the guide actually appears.
                PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), "square_showguide", false);
            }
        }

    }
    /**
     * List position is the page index: 0 is square_rcmd and 1 is square_original. Each call
     * replaces the existing list contents.
     */
    private void initChannels(){
        Channel rcmdChannel = new Channel();
        rcmdChannel.setId("square_rcmd");
        rcmdChannel.setName("推荐");
        rcmdChannel.setApi(AppConfig.SQUARE_RCMD_URL);
        rcmdChannel.setType("square_rcmd");
        Channel ywsChannel = new Channel();
        ywsChannel.setId("square_original");
        ywsChannel.setName("凤凰说");
        ywsChannel.setApi(AppConfig.SQUARE_ORIGINAL_URL);
        ywsChannel.setType("square_original");
        channels.clear();
        channels.add(rcmdChannel);
        channels.add(ywsChannel);
    }


    private void initViews() {
        guideView = findView(rootView, R.id.guide);
        placeholderView = findView(rootView, R.id.view_video_status_place_bg);
        adjustPlaceholderHeight();
        tabLayout = findView(rootView, R.id.home_video_navigator);
        // Leaves a 36dp gap between tabs, converted to pixels for the current screen density.
        tabLayout.setTabBetweenMarginWidthPx(DensityUtil.dpToPx(36.0f));
        viewPager = findView(rootView, R.id.home_video_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                IfengLogger.logDebug(TAG,"onPageSelected.position = "+position);
                // Page 1 is square_original. Swiping there cancels a pending guide and hides one
                // already on screen.
                if(position == 1) {
                    handler.removeMessages(Handler_Show_Guide);
                    handler.sendEmptyMessage(Handler_Hide_Guide);
                }
                // currentIndex already points at the new page here, so the old channel's id is
                // passed to reportDuration explicitly; otherwise it would fall back to the new
                // page's channel.
                currentIndex = position;
                Channel oldChannel = currentChannel;
                reportDuration(oldChannel.getId());
                if (hasChannels()) {
                    currentChannel = channels.get(position);
                    recordChannel(currentChannel);
                }
                // Records a page view for the new channel with the old one as referrer, for
                // example id square_original with ref square_rcmd.
                reportPageStatistic(oldChannel, currentChannel);
                // Channels without up/down support refresh every time their page is selected.
                // dispatchPullDownRefresh then forces ignoreExpired to true for them.
                if (!ChannelFragmentFactory.isUpdownSupported(currentChannel)) {
                    dispatchPullDownRefresh(false);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Registers for tab events, so onRefreshRequested and onBackground are called by the main
        // activity.
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
    }
    /**
     * When shown, the placeholder is exactly the status bar's height, so the content below starts
     * under the status bar.
     */
    private void adjustPlaceholderHeight() {
        if (shouldShowPlaceholder()) {
            placeholderView.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = placeholderView.getLayoutParams();
            lp.height = statusBarHeight;
            placeholderView.setLayoutParams(lp);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }
    /**
     * Inside the main tab activity its feature flag decides. In any other activity, status bar
     * support decides. With no activity attached it returns false.
     */
    private boolean shouldShowPlaceholder() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isFeatureEnabled();
        } else if (getActivity() != null) {
            return StatusBarUtil.isStatusBarSupported(getActivity());
        }
        return false;
    }

    /**
     * isClicked is passed on as ignoreExpired. Nothing happens unless the current page's fragment
     * is a LoadableFragment. After the refresh, a "channel_<id>" event with "channelDown" is
     * dispatched.
     */
    private void dispatchPullDownRefresh(boolean isClicked) {
        Fragment activeFragment = getCurrentFragment();
        if (activeFragment instanceof LoadableFragment) {
            LoadableFragment loadableFragment = (LoadableFragment) activeFragment;
            if (!ChannelFragmentFactory.isUpdownSupported(currentChannel)) {
                isClicked = true;
            }
            IfengLogger.logDebug(TAG, "dispatch pullDownRefresh.ignoreExpired=" + isClicked);
            loadableFragment.pullDownRefresh(isClicked);
            if (currentChannel != null) {
                String id = currentChannel.getId();
                EventDispatcher.triggerEvent(new EventTempBean("channel_" + id, "channelDown"));
            }

        }
    }

    /**
     * Returns null until setupViewPager has created the adapter. Otherwise the adapter looks the
     * fragment up by currentChannel, not by index.
     */
    public Fragment getCurrentFragment() {
        if (mPagerAdapter != null) {
            return mPagerAdapter.getFragment(currentChannel);
        }
        return null;
    }

    /**
     * 上报pageView - 更新当前的
     */
    private void reportPageStatistic(Channel prevChannel, Channel nowChannel) {
        // Nothing is reported without a current channel. A missing previous channel gives an empty
        // referrer.
        if (nowChannel != null) {
            String pageId = nowChannel.getId();
            String refPageId = prevChannel != null ? prevChannel.getId() : "";
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(pageId);
            pageStatisticBean.setRef(refPageId);
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.square.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
        }
    }

    /**
     * A null channel is ignored. Otherwise the show is recorded and the advert manager is told
     * which channel is current.
     */
    private void recordChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channel.getId());
        AdvertManager.getInstance().setCurrentChannel(channel.getId());
    }
    /**
     * Page 0 becomes currentChannel and its show is recorded. The advert manager is not updated
     * here, because recordChannel is not called.
     */
    private void setupViewPager() {
        mPagerAdapter = new HomeVideoFragmentAdapter(getActivity(), getChildFragmentManager(), channels);
        if (hasChannels()) {
            currentChannel = channels.get(0);
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channels.get(0).getId());
        }
        if (viewPager != null) {
            viewPager.setAdapter(mPagerAdapter);
            // Selects currentIndex, which is 0 unless this fragment instance has already had a
            // page selected.
            viewPager.setCurrentItem(currentIndex);
        }
        tabLayout.setupWithViewPager(viewPager);
        // Marks the page enter time before the page view is reported, so duration counting starts
        // from setup.
        flushStatistic();
        reportCurrentPage();
    }

    /**
     * The referrer is the main activity's current channel id. It stays null when the fragment is
     * not attached to that activity, and it is wrapped in a Channel because reportPageStatistic
     * takes channels.
     */
    private void reportCurrentPage() {
        String refId = null;
        if (getActivity() != null && isAdded() && getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity tabMainActivity = (IfengTabMainActivity) getActivity();
            refId = tabMainActivity.getCurrentChannelId();
        }
        Channel refChannel = new Channel();
        refChannel.setId(refId);
        reportPageStatistic(refChannel, currentChannel);
    }
    /**
     * Created at construction time, so it uses that thread's looper. showing the guide posts its
     * own hide three seconds later and clears squarepage_guide, so the guide is never scheduled
     * again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Handler_Show_Guide:
                    guideView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(Handler_Hide_Guide,3*1000);
                    PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), "squarepage_guide", false);
                    break;
                case Handler_Hide_Guide:
                    guideView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private static final int Handler_Show_Guide = 701;

    private static final int Handler_Hide_Guide = 702;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        IfengLogger.logDebug(TAG, currentChannel == null ? "" : currentChannel.getName() + "onHiddenChanged:hidden=" + currentChannel);
        // Hiding or showing this fragment is passed on to the current page's child fragment as its
        // user-visible hint.
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(!hidden);
            }
        }
        // When hidden, the duration is reported under the channel at currentIndex, because the id
        // is null. When shown again, a fresh page view is recorded.
        if (hidden) {
            reportDuration(null);
        } else {
            reportCurrentPage();
        }
    }

    private void flushStatistic() {
        StatisticUtil.markPageEnterTime();
    }

    public void reportDuration(String currChannelId) {
        reportDuration(currChannelId, false);
    }

    /**
     * The stored page time is used as accumulated milliseconds. Unless isSkipFlush is set, the
     * time since the session start is added first. For example, 4500 ms accumulated gives
     * "type=ch$id=square_rcmd$sec=4.5".
     */
    public void reportDuration(String currChannelId, boolean isSkipFlush) {
        if (!hasChannels()) {
            return;
        }
        // An index outside the list, for example when the list is empty, reports nothing and keeps
        // the accumulated time.
        if (currentIndex < 0 || currentIndex >= channels.size()) {
            return;
        }
        if (!isSkipFlush) {
            StatisticUtil.setPageEnterTime(
                    StatisticUtil.getPageEnterTime() + (System.currentTimeMillis()
                            - StatisticUtil.getSessionStartTime()));
            StatisticUtil.markPageEnterTime();
        }
        // Dividing by 100 and then by 10 turns milliseconds into seconds as a float: 4500 becomes
        // 4.5.
        float endTime = (float) (StatisticUtil.getPageEnterTime()) / 100 / 10;
        // Under 3 seconds nothing is logged and the accumulated time is kept, so it carries into
        // the next call.
        if (endTime < 3) {
            return;
        }
        StringBuilder durationData = new StringBuilder();
        // Callers that pass null or an empty id get the id of the channel at currentIndex.
        if (TextUtils.isEmpty(currChannelId)) {
            currChannelId = channels.get(currentIndex).getId();
        }
        durationData.append("type=").append("ch").append("$id=").append(currChannelId)
                .append("$sec=").append(endTime);
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.duration,
                durationData.toString());
        // After logging, the start is re-marked and the total is zeroed, so the next report counts
        // only new time.
        StatisticUtil.markPageEnterTime();
        StatisticUtil.setPageEnterTime(0l);
    }

    public Channel getCurrentChannel(){
        return currentChannel;
    }
    private boolean hasChannels() {
        return channels != null && channels.size() > 0;
    }

    /**
     * The return type is inferred from the assignment target, so callers need no cast; a wrong
     * target type fails at runtime with ClassCastException.
     */
    private <T extends View> T findView(View parentView, @IdRes int id) {
        return parentView.findViewById(id);
    }

    /**
     * A repeated tab click refreshes the current page with ignoreExpired true, but only while this
     * fragment is not hidden.
     */
    @Override
    public void onRefreshRequested() {
        if (!isHidden()) {
            dispatchPullDownRefresh(true);
        }
    }

    /**
     * The duration is reported only if the main activity's current fragment is a
     * HomeVideoFragment. isSkipFlush is true, so the accumulated total is used without adding the
     * time since the session start.
     */
    @Override
    public void onBackground() {
        if (getActivity() instanceof IfengTabMainActivity) {
            Fragment currentFragment = ((IfengTabMainActivity) getActivity()).getCurrentFragment();
            if (currentFragment instanceof HomeVideoFragment) {
                reportDuration(null, true);
            }
        }
    }
    @Override
    public void onTabChanged(String currentTabTag, boolean isSingleClickTab) {

    }
    @Override
    public void onForeground() {

    }
    @Override
    public void onReturnFromBackground(String pageType) {

    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SquareFragment.class.getName(), "com.tortemex.news2.fragment.SquareFragment");
        super.onResume();
        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity tabMainActivity = (IfengTabMainActivity) getActivity();
            if (tabMainActivity == null || !isAdded()) {
                NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.SquareFragment");
                return;
            }
            if (tabMainActivity.getCurrentFragment() instanceof SquareFragment) {
                // Runs only when this fragment is the main activity's current tab and fromMainTab
                // is set. It records a page return under the current channel id, then clears the
                // flag so the return is recorded once.
                if (StatisticUtil.fromMainTab) {
                    StatisticUtil.referrer = currentChannel == null ? "" : currentChannel.getId();
                    StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.square.toString();
                    if (!TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
                        IfengNewsFragment.recordPageBack(StatisticUtil.referrer, StatisticUtil.sourceTag);
                    }
                    StatisticUtil.fromMainTab = false;
                }
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.SquareFragment");
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SquareFragment.class.getName(), isVisible());
        super.onPause();
        // Leaving the screen cancels a pending guide and hides one already showing.
        handler.removeMessages(Handler_Show_Guide);
        handler.sendEmptyMessage(Handler_Hide_Guide);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SquareFragment.class.getName(), "com.tortemex.news2.fragment.SquareFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SquareFragment.class.getName(), "com.tortemex.news2.fragment.SquareFragment");
    }

}
