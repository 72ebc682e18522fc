/*
 * Hosts a single channel's content fragment inside a frame and handles statistics for that channel
 * page. onCreate reads the Channel from the arguments. onCreateView sizes a status-bar
 * placeholder. onViewCreated creates the child through ChannelFragmentFactory, commits it into the
 * frame, starts its loading except for some channel kinds, and registers for tab events from the
 * main tab activity. Hide and show events are passed on to the child and decide whether a duration
 * record or a page record is sent, and page timing is kept in StatisticUtil's static state.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import unnamed.ChannelFragmentFactory;
import unnamed.DeviceInfoUtils;
import unnamed.StatusBarUtil;

/**
 * 通用容器fragment
 */
@NBSInstrumented
public class GenericFragment extends BaseFragment implements IfengTabMainActivity.TabStateListener {

    private View statusPlaceholder;
    private FrameLayout contentFrame;
    /**
     * Taken from the arguments in onCreate; if it is null, onViewCreated leaves the container
     * empty and reports nothing.
     */
    private Channel channel;
    /**
     * Created in onViewCreated; refresh, hidden-state and activity-result calls are forwarded to
     * it.
     */
    private Fragment contentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.GenericFragment", container);
        View contentView = inflater.inflate(R.layout.fragment_generic_layout_content, container, false);
        bindViews(contentView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
        return contentView;
    }

    /**
     * The placeholder is sized at once, so it must be found before updateStatusPlaceholder runs.
     */
    private void bindViews(View contentView) {
        statusPlaceholder = contentView.findViewById(R.id.view_generic_status_place_bg);
        updateStatusPlaceholder();
        contentFrame = (FrameLayout) contentView.findViewById(R.id.layout_frame);
    }

    /**
     * When shown, the placeholder takes exactly the device's status-bar height; otherwise it is
     * GONE and takes no space.
     */
    private void updateStatusPlaceholder() {
        if (needsStatusPlaceholder()) {
            statusPlaceholder.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = statusPlaceholder.getLayoutParams();
            lp.height = statusBarHeight;
            statusPlaceholder.setLayoutParams(lp);
        } else {
            statusPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Inside the main tab activity its feature flag decides; in another activity the status-bar
     * support check decides; returns false while detached.
     */
    public boolean needsStatusPlaceholder() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity)getActivity()).isFeatureEnabled();
        } else {
            if (getActivity() != null) {
                return StatusBarUtil.isStatusBarSupported(getActivity());
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without a channel there is nothing to host, so no child, no tab listener and no
        // statistics.
        if (channel == null) {
            return;
        }
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channel.getId());
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction tx = mFragmentManager.beginTransaction();
        contentFragment = ChannelFragmentFactory.createChannelFragment(getActivity(), channel);

        // 加载频道内容
        tx.replace(R.id.layout_frame, contentFragment);

        // The state-loss variant lets the commit go through even if the host's state has already
        // been saved.
        tx.commitAllowingStateLoss();

        // Deferred with post so startLoading runs after this callback returns rather than while
        // the child is being attached. Head, up-down and square channels are skipped.
        if (contentFragment instanceof LoadableFragment
                && !ChannelFragmentFactory.isHeadChannel(channel)
        && !ChannelFragmentFactory.isUpdownSupported(channel)
        && !ChannelFragmentFactory.isSquareChannel(channel)) {
            // 头条、上下滑和广场频道不在这里主动载入
            getView().post(new Runnable() {
                @Override
                public void run() {
                    ((LoadableFragment)contentFragment).startLoading(true);
                }
            });
        }
        // Registering here lets onRefreshRequested and onBackground reach this fragment.
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
        reportStatistics();
        reportPageStatistic();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
        super.onResume();
        // Runs once after arriving from a main tab: it sets the referrer to the channel id, or
        // "channel" when there is none, records the page-back event, and then clears fromMainTab
        // so later resumes skip this.
        if(getActivity() instanceof IfengTabMainActivity){
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) getActivity();
            if (mainActivity != null && isAdded()) {
                if (mainActivity.getCurrentFragment() instanceof GenericFragment && StatisticUtil.fromMainTab) {
                    StatisticUtil.referrer = channel == null ? "channel" : channel.getId();
                    StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ch.toString();
                    if (!TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
                        IfengNewsFragment.recordPageBack(StatisticUtil.referrer,
                                StatisticUtil.sourceTag);
                    }
                    StatisticUtil.fromMainTab = false;
                }
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.GenericFragment");
    }

    private void reportStatistics() {
        StatisticUtil.markPageEnterTime();
    }

    /**
     * A refresh request is ignored while this container is hidden.
     */
    @Override
    public void onRefreshRequested() {
        if (!isHidden()) {
            refreshContentFragment();
        }
    }

    void refreshContentFragment() {
        if (contentFragment instanceof LoadableFragment) {
            ((LoadableFragment)contentFragment).startLoading(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passed to the child by hand so the hosted fragment also sees the change. Hiding sends a
        // duration record and showing sends a new page record.
        super.onHiddenChanged(hidden);
        if (contentFragment != null)
        {
            contentFragment.onHiddenChanged(hidden);
        }
        if (hidden) {
            reportDuration(false);
        }
        else
        {
            reportPageStatistic();
        }

    }


    @Override
    public void onTabChanged(String previousTabId, boolean tabIdVisitCount) {
    }

    /**
     * Sends a duration only while the main activity's current fragment is a HomeVideoFragment;
     * with sendLog true, no extra time is added first.
     */
    @Override
    public void onBackground() {
        if (getActivity() instanceof IfengTabMainActivity && ((IfengTabMainActivity) getActivity()).getCurrentFragment() instanceof HomeVideoFragment) {
            reportDuration(true);
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onReturnFromBackground(String previousTabId) {
    }

    /**
     * With sendLog false, the time since the session start is first added to the stored value. The
     * total is then read as milliseconds and turned into seconds: 4500 becomes 4.5 and is logged,
     * then the value is reset to 0. Below 3 seconds, such as 2500 becoming 2.5, nothing is logged
     * and the total is kept.
     */
    public void reportDuration(boolean sendLog) {
        if (channel == null) {
            return;
        }
        long duration;
        if (!sendLog) {
            StatisticUtil.setPageEnterTime(StatisticUtil.getPageEnterTime() + (System.currentTimeMillis() - StatisticUtil.getSessionStartTime()));
            StatisticUtil.markPageEnterTime();
        }
        duration = StatisticUtil.getPageEnterTime();
        float durationSecond = duration / 100.0f / 10.0f;
        if (durationSecond < 3) {
            return;
        }
        String id = channel.getId();
        String statisticPageType = StatisticUtil.StatisticPageType.ch.toString();
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.duration, "type=" + statisticPageType + "$id=" + id + "$sec=" + durationSecond);
        StatisticUtil.markPageEnterTime();
        StatisticUtil.setPageEnterTime(0L);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is not forwarded to the child.
        if (data == null) {
            return;
        }
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns "" rather than null when there is no channel.
     */
    public String getChannelId() {
        return channel == null ? "" : channel.getId();
    }

    public void reportPageStatistic() {

        //易视频频道独立页面
        if (channel == null || TextUtils.equals("square", channel.getId())) {
            return;
        }

        String refPage = null;
        // The referring page is the main activity's current channel id, or null in another
        // activity.
        if (getActivity() != null && isAdded() && getActivity() instanceof IfengTabMainActivity) {
            refPage = ((IfengTabMainActivity) getActivity()).getCurrentChannelId();
        }
        PageStatisticBean mPageBean = new PageStatisticBean();
        mPageBean.setId(channel.getId());
        mPageBean.setRef(refPage);
        /**
         * 直播频道根据type 来区分stype 值,参照type枚举值
         * */
        if (TextUtils.equals("live", channel.getId())) {
            // The live channel's type is looked up by name in StatisticPageType; a null or unknown
            // name throws, and the record then falls back to "ch".
            try {
                mPageBean.setType(StatisticUtil.StatisticPageType.valueOf(channel.getType()).toString());
            } catch (Exception e) {
                mPageBean.setType(StatisticUtil.StatisticPageType.ch.toString());
            }
        } else {
            mPageBean.setType(StatisticUtil.StatisticPageType.ch.toString());
            mPageBean.setTag(StatisticUtil.TagId.t40.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(mPageBean).start();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
    }
}
