/*
 * Hosts an ad-channel fragment inside this frame, using the frame's own view id as the fragment
 * container. showAdFragment adds the fragment when that id holds none, marks it visible to the
 * user, and then records a page statistic that refers to the first default channel. All of this is
 * skipped when the context is not a FragmentActivity.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChannelManager;
import unnamed.ChannelFragmentFactory;

/**
 * 创建对应的广告频道Fragment，用来展现广告内容。
 */
public class IfengLeftAdLayout extends FrameLayout {

    public IfengLeftAdLayout(Context context) {
        this(context, null);
    }

    public IfengLeftAdLayout(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    /**
     * The id check runs only when the view is inflated from attributes; an id is required because
     * the fragment is added and looked up by getId().
     */
    public IfengLeftAdLayout(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        if (attributeset != null) {
            checkIdSet();
        }
    }

    private void checkIdSet() {
        if (getId() == View.NO_ID) {
            throw new RuntimeException("You must set id for IfengLeftAdLayout!");
        }
    }

    public void showAdFragment() {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        // Adding first lets the lookup below find the fragment, because commitNowAllowingStateLoss
        // runs the transaction synchronously.
        addAdFragment();

        if (getFragment() instanceof IfengLoadableFragment) {
            IfengLoadableFragment fragment = (IfengLoadableFragment) getFragment();
            fragment.setUserVisibleHint(true);
        }

        PageStatisticBean statisticBean = new PageStatisticBean();
        statisticBean.setId(AppConfig.AD_CHANNEL_ID);
        // ref is the id of the first default channel, or "sy" when that list is null or empty.
        statisticBean.setRef(getChannelId());
        statisticBean.setType(StatisticUtil.StatisticPageType.ch.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticBean).start();
    }

    private String getChannelId() {
        ChannelManager channelModel = new ChannelManager();
        ArrayList<Channel> channels = channelModel.getDefaultChannels();
        if(channels == null || channels.isEmpty()) {
            return "sy";
        }
        return channels.get(0).getId();
    }

    private void addAdFragment() {
        Channel adChannel = new Channel();
        adChannel.setId(AppConfig.AD_CHANNEL_ID);
        adChannel.setApi(AppConfig.AD_CHANNEL_API);
        FragmentActivity activity = (FragmentActivity) getContext();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = getFragment();

        // A fragment already attached to this id is reused, so repeated calls never create a
        // second one.
        if(fragment == null) {
            fragment = ChannelFragmentFactory.createAdvFragment(getContext(), adChannel);
        }

        if (!fragment.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(getId(), fragment);
            // Committing now lets the caller use the fragment at once, and allowing state loss
            // lets this run even after the activity has saved its state.
            transaction.commitNowAllowingStateLoss();
        }
    }

    private Fragment getFragment() {
        if (!(getContext() instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        return activity.getSupportFragmentManager().findFragmentById(getId());
    }
}
