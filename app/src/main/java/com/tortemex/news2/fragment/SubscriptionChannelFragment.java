/*
 * Shows the channel editing screen: a four-column grid of channels that can be reordered by
 * dragging. When it closes, it tells the news tab which channel to show and pops itself off the
 * back stack. onCreate reads the referrer from the arguments, keeps a copy of the default channel
 * list, and registers with the main tab activity. Adapter callbacks either close the screen at
 * once or collect a channel to show later. onDestroy unregisters, clears the collected state, and
 * reports how the default channel list changed since onCreate.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.adapter.SubscriptionChannelAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.helper.ItemDragHelperCallback;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;

import unnamed.ChannelChangeListener;
import unnamed.ChannelManager;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.KeyEventHandler;
import unnamed.StatusBarUtil;

@NBSInstrumented
public class SubscriptionChannelFragment extends BaseFragment implements View.OnClickListener, ChannelChangeListener,
        KeyEventHandler {
    private final String TAG = SubscriptionChannelFragment.class.getSimpleName();

    private View rootView;
    /**
     * Shared with the adapter, so edits made in the grid and the final comparison in saveChanges
     * go through the same store.
     */
    private ChannelManager channelStore;
    private View statusPlaceholderView;
    private View closeButton;
    private RecyclerView recyclerView;
    private SubscriptionChannelAdapter channelAdapter;
    private String refPage;

    /**
     * Number of grid columns. Full-width rows in the span lookup take all of them.
     */
    private final int spanCount = 4;

    /**
     * The default channel list read in onCreate. It is compared with the current list when the
     * fragment is destroyed.
     */
    private ArrayList<Channel> originalChannels = new ArrayList<>();
    /**
     * Channels collected through onChannelRemoved and taken back out by onChannelUpdated. close
     * shows the first one still in the list.
     */
    private ArrayList<Channel> selectedChannels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        IfengLogger.logDebug(TAG, "onCreate");
        // The fragment must be created with arguments, or this throws a NullPointerException. The
        // statistic bean under this key is optional and only supplies the referrer page.
        PageStatisticBean pageStatisticBean = (PageStatisticBean) getArguments()
                .getSerializable("action.com.ifeng.new2.page.statistic.bean");
        if (pageStatisticBean != null) {
            refPage = pageStatisticBean.getRef();
        }
        channelStore = new ChannelManager();
        originalChannels = channelStore.getDefaultChannels();

        FragmentActivity activity = getActivity();
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).addListener(this);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment", container);
        rootView = inflater.inflate(R.layout.subscription_channel_layout, null);
        initViews();
        reportPageView();
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        return view;
    }

    /**
     * Records a page view with id cmg and type set. The referrer is null when no bean was passed.
     */
    private void reportPageView() {
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.StatisticPageType.cmg.toString());
        pageStatisticBean.setRef(refPage);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().
                addPageStatisticBean(pageStatisticBean).start();
    }

    private void notifyDataChanged() {
        IfengLogger.logDebug(TAG, "notifyData");
        if (channelAdapter != null) {
            channelAdapter.refresh();
        }
    }

    private void initViews() {
        statusPlaceholderView = rootView.findViewById(R.id.view_subscribe_status_place_bg);
        adjustPlaceholderHeight();
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // An IndexOutOfBoundsException thrown during layout is caught and printed, so that layout
        // pass is dropped instead of crashing the app.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        // The same helper is given to the adapter, so the adapter's items can start drags through
        // it.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        channelAdapter = new SubscriptionChannelAdapter(getActivity(), helper, channelStore);
        channelAdapter.setListener(this);
        recyclerView.setAdapter(channelAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type -1, or no adapter yet, gives a span size of 0.
                if (channelAdapter == null || channelAdapter.getItemViewType(position) == -1) {
                    return 0;
                }
                // For example, four items of view type 3 fill one row, while any other type, such
                // as 2, takes all 4 columns alone.
                int viewType = channelAdapter.getItemViewType(position);
                // view types 1, 3, 5 and 6 take one cell, all others fill the whole row
                if (viewType == 1 || viewType == 3
                        || viewType == 5 || viewType == 6) {
                    return 1;
                } else {
                    return spanCount;
                }
            }
        });
    }

    /**
     * When shown, the placeholder is exactly the status bar's height. The decision rules in
     * shouldShowPlaceholder are the same as in the square screen.
     */
    private void adjustPlaceholderHeight() {
        if (shouldShowPlaceholder()) {
            statusPlaceholderView.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = statusPlaceholderView.getLayoutParams();
            lp.height = statusBarHeight;
            statusPlaceholderView.setLayoutParams(lp);
        } else {
            statusPlaceholderView.setVisibility(View.GONE);
        }
    }
    public boolean shouldShowPlaceholder() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isFeatureEnabled();
        } else if (getActivity() != null) {
            return StatusBarUtil.isStatusBarSupported(getActivity());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.close) {
            close();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Does nothing if the fragment is detached. The news fragment tagged "tabnews" is told which
     * channel to show: the one passed in, or its own current channel when none is given. The back
     * stack is popped even if that fragment is not found.
     */
    private void closeWithChannel(Channel selectedChannel) {
        if (isAttached()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                IfengNewsFragment fragment = (IfengNewsFragment) fragmentManager.findFragmentByTag("tabnews");
                if (fragment != null) {
                    Channel channel = selectedChannel != null ? selectedChannel : fragment.getCurrentChannel();
                    fragment.refreshChannelList(channel);
                }
                fragmentManager.popBackStack();
                removeActivityListener();
            }
        }
    }

    @Override
    public void onUpdateComplete(boolean changed) {
        // The editch statistic is sent only when the update actually changed something.
        if (changed) {
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.editch)
                    .builder().runStatistics();
        }
    }

    @Override
    public void onChannelAdded(Channel channel) {
        // Adding a channel closes the screen at once and switches the news tab to that channel.
        closeWithChannel(channel);
    }

    @Override
    public void onChannelRemoved(Channel channel) {
        // Duplicates are kept. Since onChannelUpdated removes only the first equal entry, a
        // channel added twice and updated once stays in the list.
        selectedChannels.add(channel);
    }

    @Override
    public void onChannelUpdated(Channel channel) {
        selectedChannels.remove(channel);
    }

    @Override
    public void onUpdateStart() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.more_ch)
                .builder().runStatistics();
    }

    private boolean isAttached() {
        return getActivity() != null && isAdded();
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        super.onResume();
        // Refreshes the adapter on each resume, so the grid reflects the store's current state.
        if (isAttached()) {
            notifyDataChanged();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.SubscriptionChannelFragment");
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The screen closes on any back-key action except ACTION_UP and consumes the event. The
        // ACTION_UP that follows is returned as not handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            close();
            return true;
        }
        return false;
    }

    public void close() {
        // With nothing collected, null is passed, and the news tab keeps its own current channel.
        Channel channel = selectedChannels.isEmpty() ? null : selectedChannels.get(0);
        closeWithChannel(channel);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        IfengLogger.logDebug(TAG, "onDestroy");
        // Unregistering here covers the case where the fragment is destroyed without going through
        // closeWithChannel.
        removeActivityListener();
        saveChanges();
    }
    private void removeActivityListener() {
        IfengLogger.logDebug(TAG, "removeListener");
        FragmentActivity activity = getActivity();
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).removeListener(this);
        }
    }

    private void saveChanges() {
        IfengLogger.logDebug(TAG, "clear");
        if (channelAdapter != null) {
            channelAdapter.clearAll();
        }
        selectedChannels.clear();
        // The is_new attribute is reset to 0 through the store before the current default list is
        // read. That list is then compared with the copy taken in onCreate.
        channelStore.resetAttribute("is_new", 0);
        ArrayList<Channel> updateChannels = channelStore.getDefaultChannels();
        StatisticUtil.reportChannelChanges(originalChannels, updateChannels);
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
    }
}
