/*
 * Hosts one channel's content fragment, chosen by the key extra, under a title bar whose right
 * button subscribes to or unsubscribes from that channel. onCreate reads the extras, then
 * setupChannel looks the channel up through ChannelManager, commits the matching fragment and
 * decides whether that fragment starts loading. After that, onCreate records a page view. The
 * click listener passes the channel to ChannelManager, and the callback that fires sets the button
 * icon, a toast and statistics. Back presses and the resume, pause and destroy steps are forwarded
 * to IVideoPlayer, which gets the first claim on back.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.LoadableFragment;

import unnamed.ChannelFragmentFactory;
import unnamed.SubscriptionManager;
import unnamed.AppConfig;
import unnamed.SubscribeCallback;
import unnamed.ChannelManager;

public class TopLeftActivity extends AppBaseActivity {
    private ChannelManager channelManager = null;

    private Fragment contentFragment;

    private Channel channel = null;
    private IfengTop topBar;
    private String title;
    private String key;
    private String uri;

    private ImageView rightButton;

    /**
     * Holds this activity so the anonymous subscription callbacks can build toasts.
     */
    private Context context = null;

    private String swParam = null;

    /**
     * The referring page. onAdded sends it URL-encoded with the subscribe statistic, as an encoded
     * empty string when the extra is absent.
     */
    private String refPage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.top_left_activity_layout);
        Intent intent = getIntent();
        swParam = intent.getStringExtra("sw");
        key = intent.getStringExtra("key");
        title = intent.getStringExtra("title");
        topBar = (IfengTop) findViewById(R.id.top);
        rightButton = (ImageView) findViewById(R.id.right);
        rightButton.setOnClickListener(clickListener);
        channelManager = new ChannelManager();
        if ("discover_more".equals(key)) {
            // uri is read only for discover_more, where setupChannel passes it into the Channel it
            // builds.
            uri = getIntent().getStringExtra("uri");
        }
        // The intent's title is shown first and is replaced by the channel's name if setupChannel
        // finds the channel.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTextContent(title);
        }
        // setupChannel runs only after topBar, rightButton, channelManager and uri are set,
        // because it uses all four.
        setupChannel(key);
        String showType = intent.getStringExtra("extra.com.ifeng.news.showtype");
        String src = intent.getStringExtra("ifeng.page.attribute.src");
        String tag = intent.getStringExtra("ifeng.page.attribute.tag");
        PageStatistic.newPageStatistic()
                .addID(key)
                .addShowType(TextUtils.isEmpty(showType) ? "" : showType)
                // 源网页
                .addSrc(!TextUtils.isEmpty(src) ? src : "")
                .addType(StatisticUtil.StatisticPageType.ch)
                .addTag(tag).start();
        // refPage is only needed later, when a subscription callback fires, so reading it after
        // setupChannel is enough.
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");
    }

    private void setupChannel(String key) {
        // 根据channel的id 定义当前频道的逻辑
        if (!TextUtils.isEmpty(key)) {
            // A channel that is already set is kept; the manager is asked only while channel is
            // still null.
            if (channel == null) {
                channel = channelManager.getChannelById(key);
            }
            if(channel != null) {
                title = channel.getName();
                topBar.setTextContent(title);
                // The subscribe button is made visible only for a channel the manager returned.
                // The discover_more and fm channels built below do not change its visibility.
                rightButton.setVisibility(View.VISIBLE);
                boolean isHasHeader = channelManager.isSubscribed(channel);
                TypedValue resId = new TypedValue();
                // A subscribed channel shows the move icon and an unsubscribed one shows the add
                // icon. Both are resolved from theme attributes, so the current theme picks the
                // drawable.
                if (isHasHeader) {
                    getTheme()
                            .resolveAttribute(R.attr.move_channel_selector_attr, resId, true);
                } else {
                    getTheme()
                            .resolveAttribute(R.attr.add_channel_selector_attr, resId, true);
                }
                rightButton.setImageResource(resId.resourceId);
            }
            // "discover_more" always gets a fresh Channel, even when the manager found one; "fm"
            // gets an empty Channel only when the manager found none.
            if ("discover_more".equals(key)) {
                channel = new Channel(key, uri, key);
            } else if ("fm".equals(key) && channel == null) {
                channel = new Channel();
            }
            if (channel != null) {
                FragmentTransaction ft = this.getSupportFragmentManager()
                        .beginTransaction();
                if ("discover_more".equals(key)) {
                    Bundle bundle = new Bundle();
                    // 传递数据
                    bundle.putParcelable(
                            "extra.com.ifeng.news2.channel", channel);
                    bundle.putBoolean(
                            "com.tortemex.news.channel.flag_channel_list", false);
                    contentFragment = Fragment.instantiate(this,
                            NormalChannelFragment.class.getName(), bundle);
                } else if ("fm".equals(key)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_pay_type_key", false);
                    contentFragment = Fragment.instantiate(this,
                            FmFragment.class.getName(), bundle);
                    // 当前是哪个fragment
                    IfengNewsApp.getInstance().getFragmentTracker()
                            .setCurrentFragment("fm");
                }else {
                    contentFragment = ChannelFragmentFactory.createChannelFragment(this, channel);
                }
                ft.replace(R.id.top_left_content, contentFragment);
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state has been saved, at the cost of that change not being kept on restore.
                ft.commitAllowingStateLoss();
                // Data is queried only for channels without a header that are not custom;
                // "discover_more" and "fm" always query.
                boolean shouldQueryData = !channelManager.isSubscribed(channel) && ChannelFragmentFactory.isNormalChannel(channel);
                if ("discover_more".equals(key) || "fm".equals(key)) {
                    shouldQueryData = true;
                }
                if (contentFragment instanceof LoadableFragment) {
                    if (shouldQueryData) {
                        // startLoading is posted to the main thread's queue instead of being
                        // called directly, so it runs after the fragment transaction that the
                        // commit queued.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                ((LoadableFragment) contentFragment).startLoading(true);
                            }
                        });
                    }
                }
            }

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The channel's id, name, choice type, type and API go to toggleSubscribe. Whichever
            // callback fires decides the icon, toast and statistics that follow.
            channelManager.toggleSubscribe(channel
                            .getId(),
                    channel.getName(),
                    channel.getChoicetype(),
                    channel.getType(),
                    channel.getApi(),
                    new SubscribeCallback() {

                        @Override
                        public void onAdded(final Channel channel) {
                            // Here the icon is chosen from fixed drawables by the night-mode flag,
                            // not from a theme attribute as in setupChannel.
                            if (AppConfig.isNightMode) {
                                rightButton.setImageResource(R.drawable.move_channel_selector_night);
                            } else {
                                rightButton.setImageResource(R.drawable.move_channel_selector);
                            }
                            Toast.makeText(context, String.format(
                                            getString(R.string.search_channel_added),
                                            channel.getName()),
                                    Toast.LENGTH_SHORT).show();
                            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.btnrecmd).addId(channel.getId())
                                    .addSw(StringUtil.encodeGetParamsByUTF_8(!TextUtils.isEmpty(refPage) ? refPage : "")).addSrc(StringUtil.encodeGetParamsByUTF_8(channel.getName()))
                                    .builder().runStatistics();
                        }

                        @Override
                        public void onAddFailed() {
                            Toast.makeText(context, R.string.subscribe_add_fail,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRemoved(Channel channel) {
                            if (AppConfig.isNightMode) {
                                rightButton.setImageResource(R.drawable.add_channel_selector_night);
                            } else {
                                rightButton.setImageResource(R.drawable.add_channel_selector);
                            }
                            Toast.makeText(context, String.format(
                                            getString(R.string.search_remove_toast),
                                            channel.getName()),
                                    Toast.LENGTH_SHORT).show();
                            // The subscription state is read after the removal and sent with the
                            // chsub action.
                            boolean isHasHeader = channelManager.isSubscribed(channel);
                            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.chsub, channel.getName(), isHasHeader,
                                    "other", "");
                        }

                        @Override
                        public void onRemoveFailed() {
                            Toast.makeText(context, R.string.subscribe_os_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    };

    @Override
    public void onBackPressed() {
        // The activity goes back only when IVideoPlayer.onBackPressed returns false, that is, when
        // the player did not use the press.
        if (!IVideoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The volume receiver is registered and the player resumed after super.onResume, then paused
        // and unregistered after super.onPause, so it stays bound to this activity only while visible.
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
    }

    @Override
    public void onPause() {
        super.onPause();
        IVideoPlayer.pauseCurrent();
        IVideoPlayer.unregisterVolumeReceiver(this);
    }

    @Override
    public void onDestroy() {
        // All players are released before the activity's own teardown runs.
        IVideoPlayer.releaseAll();
        super.onDestroy();
    }
}
