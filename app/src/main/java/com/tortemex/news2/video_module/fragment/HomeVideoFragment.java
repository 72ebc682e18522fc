/*
 * Hosts the video tab: a channel tab strip bound to a view pager with one page per video channel
 * from ChannelManager. initPager rebuilds the adapter, picks the starting page and sends a page
 * statistic. It runs from onViewCreated and again whenever the ChannelSync callback fires while
 * the fragment is resumed. Page selection, hiding and going to the background drive watch-duration
 * records and page-view statistics through StatisticUtil's shared timers. Static setters let
 * callers name the initial channel, a one-shot referrer id and a channel to scroll to before the
 * pager exists.
 */
package com.tortemex.news2.video_module.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoTagBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.adapter.HomeVideoFragmentAdapter;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AdvertManager;
import unnamed.ChannelManager;
import unnamed.ChannelSync;
import unnamed.EventDispatcher;
import unnamed.ChannelFragmentFactory;
import unnamed.DeviceInfoUtils;
import unnamed.StatusBarUtil;
import unnamed.IfengLogger;
import unnamed.VisibilityCallback;

@NBSInstrumented
public class HomeVideoFragment extends BaseFragment implements IfengTabMainActivity.TabStateListener {

    private static final String TAG = HomeVideoFragment.class.getSimpleName();
    /**
     * Read by initPager to choose the starting page; empty means start from the first channel.
     */
    static String initialChannelId;

    // 需要播放特定视频时的特殊处理
    static String refChannelId = null;
    /**
     * Consumed once at the end of initPager, then cleared.
     */
    private static String pendingScrollChannelId = null;

    /**
     * True until the video tab's first channel page has loaded: the first entry into the "精选"
     * channel takes its list as it comes (the channel list clears it and notes the channel in
     * loadedChannels, by name).
     */
    public static boolean isFirstEnter = true;

    public static Set<String> loadedChannels = new HashSet<>();

    /**
     * The video categories (id and name each) that the channel list's first page names.
     */
    private ArrayList<VideoTagBean> videoTags;

    private HomeVideoFragmentAdapter pagerAdapter;

    /**
     * Index into channels, restored from "page_index" in onCreate and written back in
     * onSaveInstanceState; recordWatchDuration bounds-checks it before use.
     */
    private int currentPageIndex;


    private ViewGroup rootView;
    private View statusPlaceBg;

    private View searchView;
    private ChannelTabLayout channelTabLayout;
    private UniversalViewPager viewPager;
    private ArrayList<Channel> channels;
    /**
     * Null until initPager or a page selection sets it; it is also the key getCurrentFragment uses
     * to find the visible child.
     */
    private Channel currentChannel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without saved state the index keeps its default of 0.
            currentPageIndex = savedInstanceState.getInt("page_index", 0);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.video_module.fragment.HomeVideoFragment", container);
        rootView = (ViewGroup) inflater.inflate(R.layout.video_module_fragment_home_video, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.video_module.fragment.HomeVideoFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initPager uses viewPager and channelTabLayout, which
        // it sets.
        initViews();
        initPager();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.video_module.fragment.HomeVideoFragment");
        super.onResume();

        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity activity = (IfengTabMainActivity) getActivity();
            if (activity != null && this.isAdded()) {
                // Only when the video tab is the activity's current fragment and the user came
                // from the main tab is a page-back recorded, with the current channel id as
                // referrer. The flag is then cleared so this fires once per return.
                if (activity.getCurrentFragment() instanceof HomeVideoFragment) {
                    if (StatisticUtil.fromMainTab) {
                        StatisticUtil.referrer = (currentChannel == null ? "" : currentChannel.getId());
                        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ch.toString();
                        if (!TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
                            IfengNewsFragment.recordPageBack(StatisticUtil.referrer, StatisticUtil.sourceTag);
                        }
                        StatisticUtil.fromMainTab = false;
                    }
                }
            }
        }

        // The listener lives only between onResume and onPause, and each callback rebuilds the
        // whole pager.
        ChannelSync.setListener(new VisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                IfengLogger.logDebug(TAG, "onUpdate");
                initPager();
            }
        });
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.video_module.fragment.HomeVideoFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        ChannelSync.setListener(null);
    }

    private void initViews() {
        channelTabLayout = findView(rootView, R.id.home_video_navigator);

        statusPlaceBg = findView(rootView, R.id.view_video_status_place_bg);
        updateStatusPlaceholder();

        searchView = findView(rootView, R.id.home_video_search);

        viewPager = findView(rootView, R.id.home_video_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                IfengLogger.logDebug(TAG, "onPageSelected." + "position = " + position);
                // The old channel is kept before being overwritten so the statistic can report
                // where the user came from.
                Channel oldChannel = currentChannel;
                // Duration is recorded before currentPageIndex changes, because
                // recordWatchDuration reads channels.get(currentPageIndex) and so charges the time
                // to the page being left.
                pauseWatchRecord();
                currentPageIndex = position;
                if (hasChannels()) {
                    currentChannel = channels.get(currentPageIndex);
                    recordChannelVisit(currentChannel);
                }

                sendPageStatistic(oldChannel, currentChannel);

                // Channels without up/down support are refreshed on selection;
                // dispatchPullDownRefresh forces the flag to true for them anyway.
                if (!ChannelFragmentFactory.isUpdownSupported(currentChannel)) {
                    dispatchPullDownRefresh(false);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
    }

    private void recordChannelVisit(Channel channel) {
        if (channel == null) {
            return;
        }
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channel.getId());
        AdvertManager.getInstance().setCurrentChannel(channel.getId());
    }

    private void updateStatusPlaceholder() {
        // When a status bar is shown, the placeholder takes exactly its height so content starts
        // below it; otherwise the placeholder is removed from layout.
        if (hasStatusBar()) {
            statusPlaceBg.setVisibility(View.VISIBLE);
            int statusHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = statusPlaceBg.getLayoutParams();
            lp.height = statusHeight;
            statusPlaceBg.setLayoutParams(lp);
        } else {
            statusPlaceBg.setVisibility(View.GONE);
        }
    }

    public boolean hasStatusBar() {
        // The main tab activity decides through its own feature flag; any other activity is asked
        // through StatusBarUtil, and no activity means false.
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isFeatureEnabled();
        } else if (getActivity() != null) {
            return StatusBarUtil.isStatusBarSupported(getActivity());
        }
        return false;
    }

    public void sendCurrentPageStatistic() {
        // The referrer is the activity's current channel id, or null when not attached to
        // IfengTabMainActivity.
        String channelId = null;
        if (getActivity() != null && this.isAdded() && getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity activity = (IfengTabMainActivity) getActivity();
            channelId = activity.getCurrentChannelId();
        }

        Channel fromChnInfo = new Channel();
        fromChnInfo.setId(channelId); // 频道Id
        sendPageStatistic(fromChnInfo, currentChannel);
    }

    /**
     * Nothing is sent when currentChannel is null. The referrer is fromChannel's id unless
     * refChannelId is set. For example, with refChannelId "x" the ref is "x" and refChannelId is
     * nulled, so the next call falls back to fromChannel.
     */
    public void sendPageStatistic(Channel fromChannel, Channel currentChannel) {
        if (currentChannel != null) {
            String curChannelId = currentChannel.getId(); // 当前Id

            String refid = fromChannel == null ? "" : fromChannel.getId(); // 频道Id

            StatisticUtil.StatisticPageType type = StatisticUtil.StatisticPageType.vch;

            if (!TextUtils.isEmpty(getRefChannelId())) {
                refid = getRefChannelId();
                //只用一次
                setRefChannelId(null);
            }
            PageStatisticBean statisticBean = new PageStatisticBean();
            statisticBean.setId(curChannelId);
            statisticBean.setRef(refid);
            statisticBean.setType(type.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticBean).start();//统计

        }
    }

    /**
     * The return type is inferred from the caller's variable, so a wrong type fails with a cast
     * error at the call site.
     */
    private <T extends View> T findView(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    private void initPager() {
        // A fresh list and adapter are built on every call, replacing the previous ones.
        channels = new ChannelManager().getVideoChannels();
        pagerAdapter = new HomeVideoFragmentAdapter(
                getActivity(), getChildFragmentManager(), channels);

        if (hasChannels()) {
            boolean isCurChannelVerify = true;
            int tmpCurPageIndex = 0;
            // Example with channels [a, vch_sele, b]: "b" gives index 2; an unknown "z" scans all
            // three and falls back to index 1; with no vch_sele the fallback is 0. The vch_sele
            // index is only picked up if it appears before the matched channel.
            if (!TextUtils.isEmpty(initialChannelId)) {
                for (Channel channel : channels) {
                    if ("vch_sele".equals(channel.getId())) {
                        tmpCurPageIndex = channels.indexOf(channel);
                    }

                    if (initialChannelId.equals(channel.getId())) {
                        currentPageIndex = channels.indexOf(channel);
                        currentChannel = channel;
                        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(initialChannelId);
                        isCurChannelVerify = false;
                        break;
                    }
                }

                if (isCurChannelVerify) {
                    currentPageIndex = tmpCurPageIndex;
                }
            } else {
                // currentPageIndex is not touched here, so a value restored from saved state is
                // what setCurrentItem receives.
                currentChannel = channels.get(0);
                IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channels.get(0).getId());
            }
        }
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPageIndex);
        }
        channelTabLayout.setupWithViewPager(viewPager);

        // The page enter time is marked before the statistic is sent, so watch duration is counted
        // from this rebuild.
        flushStatistics();
        sendCurrentPageStatistic();

        // Runs after the tab layout is bound to the new adapter, so selectChannel can move the
        // tabs.
        if (!TextUtils.isEmpty(pendingScrollChannelId)) {
            selectChannel(pendingScrollChannelId);
            pendingScrollChannelId = null;
        }
    }

    private boolean hasChannels() {
        return channels != null && channels.size() > 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        IfengLogger.logDebug(TAG, currentChannel == null ? "" : currentChannel.getName() + "onHiddenChanged:hidden=" + currentChannel);

        // The hidden state is forwarded to the visible child page as its user-visible hint.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(!hidden);
            }
        }

        // Hiding closes the watch-duration span; showing again sends a fresh page statistic.
        if (hidden) {
            pauseWatchRecord();
        } else {
            sendCurrentPageStatistic();
        }
    }


    @Override
    public void onRefreshRequested() {
        // A tab refresh request reaches the child only while this fragment is visible, and it
        // always passes true.
        if (!isHidden()) {
            dispatchPullDownRefresh(true);
        }
    }

    /**
     * The flag is logged as ignoreExpired. Only a LoadableFragment child is refreshed, and a
     * "channel_<id>" / "channelDown" event follows when a current channel exists.
     */
    private void dispatchPullDownRefresh(boolean isAdopt) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof LoadableFragment) {
            if (!ChannelFragmentFactory.isUpdownSupported(currentChannel)) {
                isAdopt = true;
            }

            IfengLogger.logDebug(TAG, "dispatch pullDownRefresh." + "ignoreExpired=" + isAdopt);
            ((LoadableFragment) fragment).pullDownRefresh(isAdopt);

            if (currentChannel != null) {
                String channelId = currentChannel.getId();
                EventDispatcher.triggerEvent(new EventTempBean("channel_" + channelId, "channelDown"));
            }
        }
    }

    /**
     * Null when the adapter is not built yet or when currentChannel is null.
     */
    public Fragment getCurrentFragment() {
        if(pagerAdapter != null) {
            return pagerAdapter.getFragment(currentChannel);
        }
        return null;
    }

    @Override
    public void onBackground() {
        // Background time is only recorded when the video tab is the activity's current fragment.
        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity activity = (IfengTabMainActivity) getActivity();
            if (activity.getCurrentFragment() instanceof HomeVideoFragment) {
                recordWatchDuration(true);
            }
        }
    }

    @Override
    public void onForeground() {

    }

    private void flushStatistics() {
        StatisticUtil.markPageEnterTime();
    }

    public void pauseWatchRecord() {
        recordWatchDuration(false);
    }

    /**
     * With background false, the time since the session start is added to the accumulated page
     * time before reporting; with true, the accumulated value is reported as is. The value is
     * divided by 1000, so 4500 becomes sec 4.5 and logs "type=chvideo$id=<id>$sec=4.5". A 2000
     * value gives 2.0, which returns early and keeps the accumulated time.
     */
    public void recordWatchDuration(boolean background) {
        if (!hasChannels()) {
            return;
        }

        if (currentPageIndex < 0 || currentPageIndex >= channels.size()) {
            return;
        }

        // 若从后台回来，则不重新计算进入时间
        if (!background) {
            long sessionDuration = System.currentTimeMillis() - StatisticUtil.getSessionStartTime();
            long updatePageEnterTime = StatisticUtil.getPageEnterTime() + sessionDuration;
            StatisticUtil.setPageEnterTime(updatePageEnterTime);
            StatisticUtil.markPageEnterTime();
        }

        // 计算停留时长
        float sec = StatisticUtil.getPageEnterTime() / 100f / 10.0f;
        // 小于 3s 时长的不记录
        if (sec < 3) {
            return;
        }

        String id = channels.get(currentPageIndex).getId();
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.duration,
                "type=chvideo$id=" + id + "$sec=" + sec);
        // 更新Session起始时间(进入时间)
        StatisticUtil.markPageEnterTime();
        // 清空已记录的时长
        StatisticUtil.setPageEnterTime(0L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index survives recreation; channels are reloaded by initPager.
        outState.putInt("page_index", currentPageIndex);
    }


    public void setVideoTags(ArrayList<VideoTagBean> tags) {
        videoTags = tags;
    }

    public static void setInitialChannelId(String channelId) {
        HomeVideoFragment.initialChannelId = channelId;
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }


    public static void setRefChannelId(String refChannelId) {
        HomeVideoFragment.refChannelId = refChannelId;
    }

    public static String getRefChannelId() {
        return refChannelId;
    }

    public void selectChannel(String channelId) {
        // The last matching index wins. No match leaves the tab unchanged, and channels must
        // already be loaded by initPager.
        int matchedId = -1;
        for (int index = 0; index < channels.size(); index++) {
            if (channels.get(index).getId().equals(channelId)) {
                matchedId = index;
            }
        }

        if (matchedId >= 0 && matchedId < channels.size()) {
            channelTabLayout.setCurrentItem(matchedId);
        }
    }

    /**
     * Stored statically so it can be set before this fragment's pager exists.
     */
    public static void setPendingScrollChannelId(String channelId) {
        HomeVideoFragment.pendingScrollChannelId = channelId;
    }

    @Override
    public void onTabChanged(String tabId, boolean isSelected) {

    }

    @Override
    public void onReturnFromBackground(String tabId) {

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.video_module.fragment.HomeVideoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.video_module.fragment.HomeVideoFragment");
    }
}
