/*
 * Shows one channel's content as a search result and lets the user subscribe to it or unsubscribe
 * from it. initPageStatistic reads the query, args, api and channel from the launching intent and
 * builds a page id. onCreate sends a page statistic with that id and then runs initViews, which
 * finds or builds a channel and puts its fragment into fl_search_result. The top bar's right icon
 * calls ChannelManager.updateChannel, and the callback updates the icon, shows a message and
 * records an action. Channels whose from field is "guide" get their own page id, referrer and load
 * call, and finish and onBackPressed set static StatisticUtil flags before leaving.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.LoadableFragment;

import unnamed.AppConfig;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.ChannelOperationCallback;
import unnamed.KeyEventHandler;

@NBSInstrumented
public class SearchChannelActivity extends AppBaseActivity {

    /**
     * Fragment that currently fills fl_search_result; each showResultFragment call replaces it,
     * and the posted Runnable reads it later, so it must still be the loadable fragment when that
     * Runnable runs.
     */
    private Fragment resultFragment;

    /**
     * Page id sent in the page statistic: srhkey followed by "_" and the query, or by the channel
     * id for guide channels; it stays bare srhkey only when there is no intent.
     */
    protected String pageId;

    private ChannelManager channelManager;

    /**
     * Channel being shown. It comes from the intent or is looked up or created in initViews, and
     * it is the object passed to updateChannel when the right icon is tapped.
     */
    protected Channel channel;

    private ImageView subscribeIcon;

    private Args args;

    protected String query;

    private String api;

    /**
     * Defaults to true, so the subscribe icon shows unless the intent passes false for
     * show_channel_subscribe.
     */
    protected boolean showChannelSubscribe = true;

    /**
     * Handles the top bar's clicks: back goes through onBackPressed so the back_channel redirect
     * still applies, and text clicks do nothing.
     */
    private IfengTop.OnTopClickListener topListener = new IfengTop.OnTopClickListener() {
        @Override
        public void onTextClick() {
        }

        @Override
        public void onBackClick() {
            SearchChannelActivity.this.onBackPressed();
        }

        @Override
        public void onRightClick() {
            // A single call can add the channel or remove it; the callback reports which one
            // happened through onSuccess (added) or onRemoved, so one icon works for both
            // subscribing and unsubscribing.
            SearchChannelActivity.this.channelManager.updateChannel(SearchChannelActivity.this.channel, new ChannelOperationCallback() {
                @Override
                public void onSuccess(Channel channel) {
                    if (AppConfig.isNightMode) {
                        SearchChannelActivity.this.subscribeIcon.setImageResource(R.drawable.move_channel_selector);
                    } else {
                        SearchChannelActivity.this.subscribeIcon.setImageResource(R.drawable.move_channel_selector);
                    }
                    SearchChannelActivity.this.notifier.showIconTextRes(R.drawable.search_page_channels_toast, R.string.search_channel_added);
                    ActionStatistic.Builder builder = ActionStatistic.newActionStatistic();
                    // The id is the raw query, while src is the same query URL-encoded as UTF-8,
                    // and sw is the referrer of the current page.
                    builder.addType(StatisticUtil.StatisticRecordAction.btnrecmd).addId(SearchChannelActivity.this.query)
                            .addSw(SearchChannelActivity.this.pageBean.getRef())
                            .addSrc(StringUtil.encodeGetParamsByUTF_8(SearchChannelActivity.this.query));
                    // The page type is search only when the page tag equals t10; any other tag,
                    // null included, records other.
                    if (TextUtils.equals(StatisticUtil.TagId.t10.toString(), SearchChannelActivity.this.pageBean.getTag())) {
                        builder.addPty(StatisticUtil.StatisticPageType.search.toString());
                    } else {
                        builder.addPty(StatisticUtil.StatisticPageType.other.toString());
                    }
                    builder.start();
                }

                @Override
                public void onLimitReached() {
                    SearchChannelActivity.this.showToast(R.string.subscribe_add_fail);
                }

                @Override
                public void onRemoved(Channel channel) {
                    if (AppConfig.isNightMode) {
                        SearchChannelActivity.this.subscribeIcon.setImageResource(R.drawable.add_channel_selector);
                    } else {
                        SearchChannelActivity.this.subscribeIcon.setImageResource(R.drawable.add_channel_selector);
                    }
                    SearchChannelActivity.this.notifier.showIconTextRes(R.drawable.delete_toast, R.string.search_remove_toast);
                    // The head-channel flag is taken from the channel handed back by the callback,
                    // not from this.channel.
                    boolean isHeadChannel = ChannelFragmentFactory.isHeadChannel(channel);
                    String pageType = TextUtils.equals(StatisticUtil.TagId.t10.toString(), SearchChannelActivity.this.pageBean.getTag()) ? StatisticUtil.StatisticPageType.search.toString() : StatisticUtil.StatisticPageType.other.toString();
                    StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.chsub, SearchChannelActivity.this.query, isHeadChannel, pageType);
                }

                @Override
                public void onFailure() {
                    SearchChannelActivity.this.showToast(R.string.subscribe_os_fail);
                }
            });
        }
    };

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        // The layout must be set before initViews, which looks up the top bar and the
        // right icon by id.
        setContentView(R.layout.news_channel_search_layout);
        // initViews uses the manager to look up and create channels, so it must be created before
        // initViews runs.
        this.channelManager = new ChannelManager();
        // The statistic sends pageId and query, so both must already have been set from the intent
        // by initPageStatistic.
        sendPageStatistic();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        this.pageId = StatisticUtil.SpecialPageId.srhkey.toString();
        Intent intent = getIntent();
        if (intent != null) {
            this.query = intent.getStringExtra("query");
            this.args = (Args) intent.getParcelableExtra("extra.com.ifeng.news.args");
            this.api = intent.getStringExtra("api");
            this.channel = (Channel) intent.getParcelableExtra("extra.com.ifeng.news2.channel");
            this.showChannelSubscribe = intent.getBooleanExtra("show_channel_subscribe", true);
            Channel channel = this.channel;
            // With no channel, or a channel not from "guide", the id uses the query: for query NBA
            // it becomes srhkey_NBA. A guide channel uses its id instead, for example srhkey_
            // followed by the channel id.
            if (channel == null || !"guide".equals(channel.getFrom())) {
                this.pageId = StatisticUtil.SpecialPageId.srhkey.toString() + "_" + this.query;
                return;
            }
            this.pageId = StatisticUtil.SpecialPageId.srhkey.toString() + "_" + this.channel.getId();
        }
    }

    private void sendPageStatistic() {
        this.statisticPageBean.setId(this.pageId);
        this.statisticPageBean.setType(StatisticUtil.StatisticPageType.ch.toString());
        this.statisticPageBean.setSw(this.query);
        PageStatistic.newPageStatistic().addPageStatisticBean(this.statisticPageBean).start();
    }

    /**
     * There are three cases. A channel passed in the intent is shown as it is. Otherwise a
     * non-empty query is matched to a channel, or a new one is made from it. With neither, no
     * fragment is shown and the icon keeps its layout state.
     */
    public void initViews() {
        this.subscribeIcon = (ImageView) findViewById(R.id.right);
        IfengTop ifengTop = (IfengTop) findViewById(R.id.top);
        ifengTop.setAllContentClickListener(this.topListener);
        ifengTop.setTextContent(this.query);
        Channel channel = this.channel;
        if (channel != null) {
            showChannel(channel);
        } else if (!TextUtils.isEmpty(this.query)) {
            // Names are matched in upper case, so the query "nba" looks up "NBA", and the same
            // upper-cased name is used when a search channel has to be created.
            this.channel = this.channelManager.getChannelByName(this.query.toUpperCase());
            if (this.channel == null) {
                this.channel = this.channelManager.createSearchChannel(this.query.toUpperCase());
            }
            // When args were passed, the channel becomes a guide channel with id sp and type
            // default. This happens after pageId is built, so it changes onResume's referrer and
            // the load call, not the page id.
            if (this.args != null) {
                if (!TextUtils.isEmpty(this.api)) {
                    this.channel.setApi(this.api);
                }
                this.channel.setType("default");
                this.channel.setFrom("guide");
                this.channel.setId(ChannelId.sp.toString());
                this.channel.setIsUpdownSupport(1);
            }
            showChannel(this.channel);
        }
    }

    /**
     * Visibility comes from showChannelSubscribe. The image is chosen by checking the query text,
     * not the channel's name, against the default channels.
     */
    private void updateSubscribeIcon(String name) {
        if (this.showChannelSubscribe) {
            this.subscribeIcon.setVisibility(View.VISIBLE);
        } else {
            this.subscribeIcon.setVisibility(View.GONE);
        }
        if (this.channelManager.isDefaultChannelByName(name)) {
            this.subscribeIcon.setImageResource(R.drawable.move_channel_selector);
        } else {
            this.subscribeIcon.setImageResource(R.drawable.add_channel_selector);
        }
    }

    private void showChannel(Channel channel) {
        showResultFragment(channel);
        updateSubscribeIcon(this.query);
    }

    @Override
    public void finish() {
        // A guide referrer sets the hot-action flag and clears the other two; any other referrer
        // only sets fromUserCenter and leaves the other flags as they were.
        if (StatisticUtil.StatisticPageType.guess.toString().equals(this.pageBean.getRef())) {
            StatisticUtil.fromHotAction = true;
            StatisticUtil.fromMainTab = false;
            StatisticUtil.fromUserCenter = false;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
        // Runs after super.finish() so the exit slides out to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void showResultFragment(Channel channel) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        this.resultFragment = ChannelFragmentFactory.createChannelFragmentWithArgs(this, channel, this.args);
        beginTransaction.replace(R.id.fl_search_result, this.resultFragment);
        // Committing while allowing state loss avoids an exception after state has been saved, but
        // the replacement may then be lost when the activity is restored.
        beginTransaction.commitAllowingStateLoss();
        Fragment fragment = this.resultFragment;
        // && binds tighter than ||, so a guide channel always takes the posted path; any other
        // channel needs a LoadableFragment that is neither a head channel nor up-down supported.
        if (fragment instanceof LoadableFragment && !ChannelFragmentFactory.isHeadChannel(channel) && !ChannelFragmentFactory.isUpdownSupported(channel) || "guide".equals(channel.getFrom())) {
            // Start loading once the fragment transaction has been applied
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Guide channels load with type "default", the same type initViews gives a
                    // channel built from args; other channels use plain startLoading.
                    if ("guide".equals(channel.getFrom())) {
                        ((LoadableFragment) SearchChannelActivity.this.resultFragment).startLoadingWithType("default", true);
                    } else {
                        ((LoadableFragment) SearchChannelActivity.this.resultFragment).startLoading(true);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        Channel channel = this.channel;
        // The referrer is set before super.onResume, so a guide channel reports its own id as the
        // referrer and ch as the source; every other case reports srhkey and other.
        if (channel != null && !TextUtils.isEmpty(channel.getFrom()) && "guide".equals(this.channel.getFrom())) {
            StatisticUtil.referrer = this.channel.getId();
            StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ch.toString();
        } else {
            StatisticUtil.referrer = StatisticUtil.SpecialPageId.srhkey.toString();
            StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.other.toString();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        // When this page was reached with ref back_channel, the main tab activity is started
        // first, so leaving here lands on it.
        if ("back_channel".equals(this.pageBean.getRef())) {
            Intent intent = new Intent();
            intent.setClass(this, IfengTabMainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Registered handlers get the event first
        for (KeyEventHandler handler : this.listeners) {
            if (handler.onKeyEvent(keyEvent)) {
                return true;
            }
        }
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so back is handled on the down
        // event (and on any other non-up action). Returning false means the back event is not
        // passed to super.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() != 1) {
            onBackPressed();
            return false;
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
