package com.tortemex.news2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.BaseChannelFragmentPagerAdapter;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelMenu;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import java.util.ArrayList;

import unnamed.AdvertManager;
import unnamed.AppConfig;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.DensityUtil;
import unnamed.ExposureRecorder;
import unnamed.FragmentLoadRunnable;
import unnamed.IfengLogger;

/**
 * The news tab of the main screen (added under the tag "tabnews"): the subscribed channels as a
 * tab strip over a pager with one channel fragment a page. The title row is a flipper: child 0
 * holds the channel strip (ChannelMenu, whose add button opens the channel editing screen),
 * child 1 the edit row (hintText, editButton) that the channel editing screen takes over while it
 * is open. Switching channels records a channel page statistic.
 */
public class IfengNewsFragment extends BaseFragment implements IfengTabMainActivity.TabStateListener {

    private static final String TAG = IfengNewsFragment.class.getSimpleName();

    /**
     * Side padding, in pixels, of a one-character type tag of a list item.
     */
    public static final int PADDING_TAG = 8;

    /**
     * An ad the splash screen fetched for the news tab; shown ads clear it.
     */
    public static AdMaterial pendingAdMaterial;

    /**
     * Set by a channel list once it recorded the channel page statistic itself (on its first click
     * or retry), so that the next channel switch does not record it again.
     */
    public static boolean pageStatRecorded;

    /**
     * Set by the channel lists on the user's first own refresh or page load; reset when the
     * channel changes.
     */
    public static boolean hasUserInteracted;
    public static boolean channelSwitching;
    public static boolean recommendPulled;

    /**
     * Whether the title row is shown; the lists' top bar placeholders follow it.
     */
    public boolean topBarShowing = true;

    public ViewFlipper titleFlipper;
    public RelativeLayout tipLayout;
    public TextView hintText;
    public TextView editButton;

    private View rootView;
    private ChannelTabLayout channelTabLayout;
    private UniversalViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    private final ArrayList<Channel> channels = new ArrayList<>();
    private Channel currentChannel;
    private int currentPageIndex;
    private boolean videoFullScreen;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt("page_index", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleFlipper = new ViewFlipper(context);
        ChannelMenu channelMenu = new ChannelMenu(context);
        channelTabLayout = channelMenu.findViewById(R.id.channel_tab_menu);
        channelMenu.findViewById(R.id.nav_settings_bt).setOnClickListener(v -> openChannelEditor());
        titleFlipper.addView(channelMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipLayout = new RelativeLayout(context);
        int padding = DensityUtil.dpToPx(12, context.getResources().getDisplayMetrics().density);
        tipLayout.setPadding(padding, 0, padding, 0);
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tipLayout.addView(hintText, hintParams);
        editButton = new TextView(context);
        editButton.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipLayout.addView(editButton, editParams);
        titleFlipper.addView(tipLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int titleHeight = DensityUtil.dpToPx(44, context.getResources().getDisplayMetrics().density);
        root.addView(titleFlipper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        viewPager = new UniversalViewPager(context);
        viewPager.setId(R.id.viewpager);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onChannelSelected(position);
            }
        });
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
        initPager(currentPageIndex);
    }

    /**
     * Builds the pages from the subscribed channels and shows the one at index (the first one
     * when index is out of range).
     */
    private void initPager(int index) {
        channels.clear();
        ArrayList<Channel> subscribed = new ChannelManager().getDefaultChannels();
        if (subscribed != null) {
            for (Channel channel : subscribed) {
                if (channel != null) {
                    channels.add(channel);
                }
            }
        }
        AppConfig.channelList = channels;
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        channelTabLayout.setupWithViewPager(viewPager);
        if (channels.isEmpty()) {
            currentChannel = null;
            return;
        }
        currentPageIndex = index >= 0 && index < channels.size() ? index : 0;
        viewPager.setCurrentItem(currentPageIndex, false);
        Channel previous = currentChannel;
        currentChannel = channels.get(currentPageIndex);
        recordChannelVisit(currentChannel);
        if (previous == null || !TextUtils.equals(previous.getId(), currentChannel.getId())) {
            StatisticUtil.reportChannelPage(previous, currentChannel);
        }
    }

    private void onChannelSelected(int position) {
        if (position < 0 || position >= channels.size()) {
            return;
        }
        IfengLogger.logDebug(TAG, "onPageSelected position=" + position);
        Channel previous = currentChannel;
        currentPageIndex = position;
        currentChannel = channels.get(position);
        hasUserInteracted = false;
        channelSwitching = false;
        recommendPulled = false;
        recordChannelVisit(currentChannel);
        // The page of the channel that becomes current refreshes unless its copy is fresh, as the
        // square and video tabs ask theirs: the photo and recommend pages, whose first load reads
        // the cache only, reach the network here; the normal and beauty pages, whose every load
        // reaches it, are not asked again.
        Fragment page = getCurrentFrag();
        if (page instanceof LoadableFragment && !(page instanceof NormalChannelFragment)
                && !(page instanceof BeautyChannelFragment)) {
            ((LoadableFragment) page).pullDownRefresh(false);
        }
        if (pageStatRecorded) {
            pageStatRecorded = false;
        } else {
            StatisticUtil.reportChannelPage(previous, currentChannel);
        }
    }

    private void recordChannelVisit(Channel channel) {
        if (channel == null) {
            return;
        }
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channel.getId());
        AdvertManager.getInstance().setCurrentChannel(channel.getId());
    }

    /**
     * The strip's add button: the channel editing screen over the main screen, on the back stack
     * that it pops when it closes.
     */
    private void openChannelEditor() {
        SubscriptionChannelFragment editor = new SubscriptionChannelFragment();
        editor.setArguments(new Bundle());
        getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The fragment of the shown channel, or null before one is shown.
     */
    public Fragment getCurrentFrag() {
        return pagerAdapter != null ? pagerAdapter.getPrimaryItem() : null;
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Shows the channel with this id; an id that is not subscribed leaves the pager as it is.
     */
    public void switchToChannel(String channelId) {
        if (TextUtils.isEmpty(channelId) || viewPager == null) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(channels.get(i).getId())) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /**
     * Rebuilds the pages after the subscribed channels changed, and shows the given channel (the
     * shown one when it is null or no longer subscribed).
     */
    public void refreshChannelList(Channel channel) {
        if (viewPager == null) {
            return;
        }
        Channel target = channel != null ? channel : currentChannel;
        int index = 0;
        ArrayList<Channel> subscribed = new ChannelManager().getDefaultChannels();
        if (target != null && subscribed != null) {
            for (int i = 0; i < subscribed.size(); i++) {
                if (subscribed.get(i) != null && TextUtils.equals(target.getId(), subscribed.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        ExposureRecorder.clearExposures();
        initPager(index);
    }

    /**
     * Rebuilds the pages from the subscribed channels, keeping the shown channel.
     */
    public void refresh() {
        refreshChannelList(currentChannel);
    }

    /**
     * Hides (View.GONE) or shows (View.VISIBLE) the title row, as a full screen video needs.
     */
    public void setMenuVisibility(int visibility) {
        if (titleFlipper != null) {
            titleFlipper.setVisibility(visibility);
        }
        topBarShowing = visibility == View.VISIBLE;
    }

    public void setVideoFullScreen(boolean fullScreen) {
        videoFullScreen = fullScreen;
        if (viewPager != null) {
            viewPager.setScrollable(!fullScreen);
        }
    }

    public boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    /**
     * Records a page view of page id of the given type (a channel id and "ch" when the user comes
     * back to a channel from another tab), with the page shown before as its ref.
     */
    public static void recordPageBack(String id, String type) {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(id);
        bean.setType(type);
        bean.setRef(StatisticUtil.getCurrentPageType());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        StatisticUtil.setCurrentPageType(type);
    }

    /**
     * Records a page view of a tab page (such as the live tab) that is not a channel.
     */
    public static void sendPageStatistic(Context context, String id, String type) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        recordPageBack(id, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A channel changed on another page (the local channel's city switch) shows when the tab
        // comes back, on the same page.
        ArrayList<Channel> subscribed = new ChannelManager().getDefaultChannels();
        if (viewPager != null && subscribed != null && !subscribed.equals(channels)) {
            initPager(currentPageIndex);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment fragment = getCurrentFrag();
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
        if (!hidden && currentChannel != null) {
            StatisticUtil.reportChannelPage(null, currentChannel);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_index", currentPageIndex);
    }

    @Override
    public void onRefreshRequested() {
        if (isHidden()) {
            return;
        }
        Fragment fragment = getCurrentFrag();
        if (fragment instanceof LoadableFragment) {
            ((LoadableFragment) fragment).pullDownRefresh(!ChannelFragmentFactory.isUpdownSupported(currentChannel));
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onTabChanged(String tabId, boolean isSelected) {
    }

    @Override
    public void onReturnFromBackground(String tabId) {
    }

    /**
     * One page per subscribed channel, made by the channel fragment factory and tagged with the
     * channel name.
     */
    private class ChannelPagerAdapter extends BaseChannelFragmentPagerAdapter {

        ChannelPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < 0 || position >= channels.size() || getActivity() == null) {
                return null;
            }
            Fragment fragment = ChannelUtils.createChannelFragment(getActivity(), channels.get(position));
            // NormalChannelFragment loads its first page itself; the other channel pages (fm,
            // editor, ...) load when their host asks (setLoading), once they are attached.
            if (!(fragment instanceof NormalChannelFragment)) {
                viewPager.post(new FragmentLoadRunnable(getActivity(), fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getName();
        }
    }
}
