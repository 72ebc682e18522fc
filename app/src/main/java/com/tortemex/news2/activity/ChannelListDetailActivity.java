/*
 * Hosts one news channel in a fragment container, using the title, id, page type and URL passed in
 * the starting intent. The id is looked up in ChannelManager, falling back to a Channel built from
 * those extras, and that channel drives the top bar title, the subscribe button, the page
 * statistic and the choice of content fragment. After the fragment is attached, a task posted to a
 * handler may set its loading state, and the channel show is recorded for statistics and ad
 * targeting. The right button asks ChannelManager to update the subscription, then switches its
 * icon and toast by whether the channel was added or removed.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.LoadableFragment;

import unnamed.AdvertManager;
import unnamed.AppConfig;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.ChannelOperationCallback;
import unnamed.ToastHelper;

/**
 * @Description: 频道列表详细界面，以fragment为容器启动相应的频道界面
 */
@NBSInstrumented
public class ChannelListDetailActivity extends AppBaseActivity {
    private String channelId;
    /**
     * Compared against "shortlist" to choose the statistic type, the fragment class and the
     * loading state.
     */
    private String pageType = "";
    private String title;
    private String url;

    /**
     * Set in resolveChannel to either a managed channel or one built from the intent extras.
     */
    @NonNull
    private Channel channel;
    private Fragment contentFragment;
    /**
     * True only when ChannelManager knows the id; only then is the subscribe button made visible.
     */
    private boolean channelFound;
    private IfengTop topBar;
    private ImageView rightButton;
    private ChannelManager channelManager = null;

    /**
     * Created during field initialization, so the loading tasks it posts run on the thread that
     * built the activity.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Created before super.onCreate because initPageStatistic reads it through
        // resolveChannel, and channel must be set before initTopBar and sendPageStatistic
        // dereference it.
        channelManager = new ChannelManager();
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopBar looks up the top bar and right button.
        setContentView(R.layout.top_left_activity_layout);
        // Order matters: the top bar and statistic need the channel resolved during
        // super.onCreate, and updateLoadingState needs contentFragment from attachContentFragment.
        initTopBar();
        sendPageStatistic();
        contentFragment = attachContentFragment();
        updateLoadingState();
        // channelId is "" rather than null when the intent carried no id.
        recordChannelAction(channelId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();

        //从上一个activity获取相关数据
        title = (String) getExtraValue("extra.com.ifeng.news.title");
        channelId = (String) getExtraValue("extra.com.ifeng.news.id");
        // A missing id becomes "" so later string comparisons and getChannelById never receive
        // null.
        channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        pageType = (String) getExtraValue("extra.com.ifeng.news.pagetype");
        url = (String) getExtraValue("extra.com.ifeng.news2.url");

        resolveChannel();
    }

    private void resolveChannel() {
        // When the id is unknown, a new Channel carries the title, URL and id from the intent, and
        // channelFound stays false so no subscribe button is offered.
        channel = channelManager.getChannelById(channelId);
        if (channel != null) {
            channelFound = true;
        } else {
            channel = new Channel(title, url, channelId);
        }
    }

    private void initTopBar() {
        topBar = (IfengTop) findViewById(R.id.top);
        rightButton = (ImageView) findViewById(R.id.right);
        rightButton.setOnClickListener(rightClickListener);
        topBar.setTextContent(channel.getName());
        // The icon reflects current state: a channel already among the defaults gets the move
        // icon, any other found channel the add icon.
        if (channel != null && channelFound) {
            rightButton.setVisibility(View.VISIBLE);
            if (channelManager.isDefaultChannel(channel)) {
                rightButton.setImageResource(R.drawable.move_channel_selector);
            } else {
                rightButton.setImageResource(R.drawable.add_channel_selector);
            }
        }
    }

    private void sendPageStatistic() {
        StatisticUtil.StatisticPageType type;
        // Example: pageType "shortlist" sends type shortlist; any other value, including "" or
        // null, sends ch with the channel id.
        if ("shortlist".equals(pageType)) {
            type = StatisticUtil.StatisticPageType.shortlist;
        } else {
            type = StatisticUtil.StatisticPageType.ch;
        }
        statisticPageBean.setId(channel.getId());
        statisticPageBean.setType(type.toString());
        PageStatistic.newPageStatistic().
                addPageStatisticBean(statisticPageBean).start();
    }

    private Fragment attachContentFragment() {
        // A fragment already in the container, such as one restored after recreation, is reused so
        // a second copy is not added.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top_left_content);
        if (fragment == null) {
            // The first matching case picks the fragment: an empty channel id, then the fm id,
            // then a shortlist page, and otherwise the factory's choice for the channel.
            if (TextUtils.isEmpty(channel.getId())) {// 未配置id的频道
                Bundle b = new Bundle();
                b.putParcelable("extra.com.ifeng.news2.channel", channel);
                fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), b);
            } else if (ChannelId.fm.toString().equals(channel.getId())) {//FM插入
                Bundle b = new Bundle();
                b.putBoolean("is_pay_type_key", false);
                // The FM fragment is opened in its non-paid mode, and this branch also records an
                // "fm" channel show on top of the one onCreate records.
                fragment = Fragment.instantiate(this, FmFragment.class.getName(), b);
                IfengNewsApp.getInstance().getRecordUtil().sendChannelShow("fm");
            } else if (TextUtils.equals("shortlist", pageType)) {
                Bundle b = new Bundle();
                b.putParcelable("extra.com.ifeng.news2.channel", channel);
                fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), b);
            } else {
                // 依据频道创建相应的频道Fragment
                fragment = ChannelFragmentFactory.createChannelFragment(this, channel);
            }
            // When no fragment was produced, nothing is added and null is returned, so
            // updateLoadingState falls through for non-shortlist pages.
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.top_left_content, fragment);
                ft.commit();
            }
        }
        return fragment;
    }

    private void updateLoadingState() {
        // Manual loading is requested only for channels that are neither the head channel nor have
        // up/down or focus loading enabled.
        boolean manualLoad = channel != null && !ChannelFragmentFactory.isHeadChannel(channel) && !ChannelFragmentFactory.isUpdownOrFocusEnabled(channel);
        // A shortlist page always posts setLoading(false); other pages post setLoading(true) only
        // when manualLoad holds and the fragment is a LoadableFragment.
        if ("shortlist".equals(pageType)) {
            scheduleLoading(false);
        } else if (manualLoad && contentFragment instanceof LoadableFragment) {
            scheduleLoading(true);
        }
    }

    private void setFragmentLoading(Boolean finish) {
        ((LoadableFragment) contentFragment).setLoading(finish);
    }

    public void scheduleLoading(final Boolean finish) {
        // The call is deferred to the handler's message queue rather than made inside onCreate;
        // onDestroy drops it if it has not yet run.
        handler.post(() -> setFragmentLoading(finish));
    }

    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The exit hook is called before returning early so each enter hook is paired with an
            // exit.
            if (channel == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            ChannelOperationCallback callback = new ChannelOperationCallback() {
                @Override
                public void onFailure() {
                    showToast(R.string.subscribe_os_fail);
                }

                @Override
                public void onLimitReached() {
                    showToast(R.string.subscribe_add_fail);
                }

                @Override
                public void onSuccess(Channel channel) {
                    if (AppConfig.USE_ALT_ICON) {
                        rightButton.setImageResource(R.drawable.move_channel_selector);
                    } else {
                        rightButton.setImageResource(R.drawable.move_channel_selector);
                    }
                    ToastHelper.getInstance(ChannelListDetailActivity.this).showIconTextRes(R.drawable.search_page_channels_toast, R.string.search_channel_added);
                    ActionStatistic.newActionStatistic()
                            .addType(StatisticUtil.StatisticRecordAction.btnrecmd)
                            .addId(channel.getId())
                            .addSw(StringUtil.encodeGetParamsByUTF_8(TextUtils.isEmpty(ChannelListDetailActivity.this.pageBean.getRef()) ? "" : ChannelListDetailActivity.this.pageBean.getRef()))
                            .addSrc(StringUtil.encodeGetParamsByUTF_8(channel.getName()))
                            .start();
                }

                @Override
                public void onRemoved(Channel c) {
                    if (AppConfig.USE_ALT_ICON) {
                        rightButton.setImageResource(R.drawable.add_channel_selector);
                    } else {
                        rightButton.setImageResource(R.drawable.add_channel_selector);
                    }
                    notifier.showIconTextRes(R.drawable.delete_toast, R.string.search_remove_toast);
                    boolean isHead = ChannelFragmentFactory.isHeadChannel(c);
                    String source = "other";
                    // The removal is recorded as a chsub action with the channel name, whether it
                    // is the head channel, and the fixed source "other".
                    StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.chsub, c.getName(), isHead, source);
                }
            };
            // The result arrives through the callback, which sets the button icon to match the new
            // subscription state.
            channelManager.updateChannel(channel, callback);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * 记录用户点击的频道
     */
    public void recordChannelAction(String action) {
        // The same id is used both for the channel-show record and as the current channel for ads.
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(action);
        AdvertManager.getInstance().setCurrentChannel(action);
    }


    @Override
    public void onDestroy() {
        // Removes any pending setLoading task so it does not run against the fragment once the
        // activity is being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
