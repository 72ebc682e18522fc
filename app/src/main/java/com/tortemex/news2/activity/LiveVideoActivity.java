/*
 * Plays live video channels in a page with a player area on top, sliding tabs over a ViewPager of
 * per-channel schedule fragments, and a bottom toolbar for share and back. Channels come from the
 * launch intent's channel_live_data extra or, when that is absent or empty, from
 * AppConfig.liveHeaderUrl. populateChannels then builds the tab names, finds the tab matching the
 * channel_live_id extra and builds the views. Selecting a tab plays that channel: playChannel
 * checks the network and, for some network types, asks before playing. loadPlayUrl then fetches a
 * key, signs the video URL with it and starts the player after 200 ms. Lifecycle callbacks pause,
 * resume and release the player, and landscape makes the player area full screen.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.bean.LivetHeaderBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.VideoLiveScheduleFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.jaltavia.util.Md5JniUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlUtil;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.DialogHelper;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.RequestListener;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.VideoUtils;
import com.tortemex.news2.widget.videoview.VideoItemDetail;

public class LiveVideoActivity extends IfengLoadableActivity implements View.OnClickListener, SlidingTabLayout.b {
    /**
     * Bundle key under which LivePagerAdapter.getItem stores each channel item for its schedule
     * fragment.
     */
    public static String ITEM_INFO_KEY = "video_live_item_info";

    /**
     * 0 while the player is shown small on the page; set before the page is built.
     */
    private int screenMode;

    private LoadableViewWrapper loadableWrapper;
    private LinearLayout detailWrapper; // 包含loadableWrapper的布局

    private RelativeLayout headLayout;
    private VideoItemDetail videoController;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private IfengBottomToolbar bottomToolbar;

    private LivePagerAdapter pagerAdapter;
    /**
     * 当前的频道的ID
     */
    private String channelId;

    /**
     * All channels shown as tabs, in tab order. Tab positions, pager positions and selectChannel
     * indices all index into this list.
     */
    private ArrayList<LiveChannelItem> channelItems = new ArrayList<LiveChannelItem>();

    /**
     * 直播频道的名字
     */
    private String[] channelNames;

    /**
     * The channel last passed to selectChannel. Playback, statistics and every share helper read
     * it, so sharing needs a channel to have been selected.
     */
    private LiveChannelItem currentItem;

    /**
     * 暂停时是否在播放
     */
    private boolean wasPlayingOnPause = false;

    /**
     * Channel parcel from the intent, passed on unchanged to the share dialog.
     */
    private Channel channel;

    private String pageId;
    private String refSource;
    private String swFlag;


    /**
     * 当前的选中的频道所在数组中的位置
     */
    private int currentIndex = 0;

    /**
     * Created with the activity on the main thread, so its delayed play runs on the UI thread.
     * loadPlayUrl clears it before each new post.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 根据所设置的主题来设置当前的主题
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }

        screenMode = 0;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_live_detail);

        View contentView = LayoutInflater.from(this).inflate(R.layout.video_live_detail_content, null);
        // The schedule content is wrapped so the wrapper can show a retry state when the channel
        // list fails to load. The wrapper, not the raw content, goes into video_detail_wrapper.
        loadableWrapper = new LoadableViewWrapper(this, contentView);
        detailWrapper = (LinearLayout) findViewById(R.id.video_detail_wrapper);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        detailWrapper.addView(loadableWrapper, layoutParams);

        // 加载出错，设置重试的时候的会掉
        loadableWrapper.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadLiveHeader();
            }
        });

        // initData either fills the tabs right away from the intent or starts the network load
        // that fills them later.
        initData();
    }

    /**
     * 初始化相关的数据
     */
    private void initData() {
        pageId = StatisticUtil.SpecialPageId.video_info.toString();
        refSource = getIntent().getStringExtra("ifeng.page.attribute.ref");
        swFlag = getIntent().getStringExtra("sw");

        if (getIntent().getSerializableExtra("extra.com.ifeng.channel_live_data") != null) {
            channelItems.addAll((ArrayList<LiveChannelItem>) getIntent().getSerializableExtra("extra.com.ifeng.channel_live_data"));
        }
        // channelId chooses the initial tab; channel is only used when sharing.
        channelId = getIntent().getStringExtra("extra.com.ifeng.channel_live_id");
        channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        // A non-empty channel list from the intent skips the network fetch entirely.
        if (channelItems != null && channelItems.size() > 0) {
            populateChannels();
        }else {
            loadLiveHeader();
        }
    }

    /**
     * 填充TAB
     */
    private void populateChannels() {
        // An empty list does nothing here, and the views stay unbuilt.
        if (channelItems.size() > 0) {
            channelNames = new String[channelItems.size()];

            // If several channels match channelId, the last match wins because the loop keeps
            // going.
            for (int i = 0; i < channelItems.size(); i++) {
                channelNames[i] = channelItems.get(i).getChannelName();

                if (!TextUtils.isEmpty(channelId) && channelId.equals(channelItems.get(i).getChannelId())) {
                    currentIndex = i;
                }
            }

            // 初始化各个组件
            initViews();
            // Views are built only now, after channelNames is filled, because the tab layout takes
            // those names. showNormal switches the wrapper to its normal content.
            loadableWrapper.showNormal();

            // Index 0 is selected here directly. Any other index is only handed to setCurrentTab,
            // and a(i) calls selectChannel when the tab layout reports a selection.
            if (currentIndex != 0) {
                tabLayout.setCurrentTab(currentIndex);
            } else {
                selectChannel(currentIndex);
            }
        }
    }

    /**
     * 加载直播频道列表数据
     */
    private void loadLiveHeader() {
        // Fetches the channel list, and the results arrive in the listener below. A retry tap on
        // the wrapper calls this method again.
        String url = UrlUtil.build(AppConfig.liveHeaderUrl);
        RequestListener<LivetHeaderBean> listener = new RequestListener<LivetHeaderBean>() {

            @Override
            public void postExecut(BeanRequest<?, ?, LivetHeaderBean> request) {
                // A result with a missing or empty channel list becomes null.
                if (request.getResult() != null && (request.getResult().getLiveChannelList() == null || request.getResult().getLiveChannelList().isEmpty())) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, LivetHeaderBean> request) {
                LivetHeaderBean livetHeaderBean = request.getResult();
                List<LiveChannelItem> headerlist = livetHeaderBean.getLiveChannelList();

                // For the phtv ref, only channels titled info, chinese or hongkong are kept; any
                // other ref takes the whole list. Channels are appended to channelItems rather
                // than replacing it.
                if ("phtv".equals(refSource) && headerlist != null) {

                    for (int i = 0; i < headerlist.size(); i++) {
                        if ((headerlist != null) && "info".equals(headerlist.get(i).getTitle()) || "chinese".equals(headerlist.get(i).getTitle()) || "hongkong".equals(headerlist.get(i).getTitle())) {
                            channelItems.add(headerlist.get(i));
                        }
                    }
                } else {
                    channelItems.addAll(livetHeaderBean.getLiveChannelList());
                }

                populateChannels();
            }

            @Override
            public void loadFail(BeanRequest<?, ?, LivetHeaderBean> request) {
                loadableWrapper.showRetry();
            }
        };
        BeanRequest dataRequest = new BeanRequest<>(url, listener, LivetHeaderBean.class, new ApiUrls.GsonBeanParser<>(LivetHeaderBean.class),
                259, true);

        getLoader().startLoading(dataRequest);

    }

    private void initViews() {
        headLayout = (RelativeLayout) findViewById(R.id.video_head_rl);
        headLayout.setOnClickListener(this);
        // Sized for the portrait layout; onConfigurationChanged sizes it again on each rotation.
        VideoUtils.fitViewHeight(headLayout, false);

        // The player is built inside headLayout, which also takes taps through onClick.
        videoController = new VideoItemDetail(this, headLayout);

        tabLayout = (SlidingTabLayout) findViewById(R.id.video_name_list);
        viewPager = (ViewPager) findViewById(R.id.video_schedule_content);
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The tab layout needs channelNames, so initViews may only run after populateChannels has
        // filled it. Tab selections come back through a(i).
        tabLayout.setViewPager(viewPager, channelNames);
        tabLayout.setmSlideListener(this);

        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);

        if (videoController.getMediaController() != null) {
            videoController.getMediaController().resetViews();
        }
    }

    /**
     * Routes the bottom toolbar's share and back buttons; other views are ignored.
     */
    public void buttonOnClick(View v) {
        if (v.getId() == R.id.bottom_share) {
            this.share();
        } else if (v.getId() == R.id.bottom_back) {
            this.goBack();
        }
    }

    /**
     * 选中相应的频道
     *
     * @param position 频道在列表中的位置
     */
    private void selectChannel(int position) {
        // position must be a valid index into channelItems.
        currentItem = channelItems.get(position);

        // Playing is done through playChannel, which may show a dialog or a toast instead of
        // starting playback.
        playChannel(currentItem);
        // channelId follows the selection, so getDocumentId and the share dialog use the chosen
        // channel.
        channelId = currentItem.getChannelId();

        // fragment的加载时通过viewpage在Fragment发生选中变化时来控制的,因此不需要再做控制
        sendPageStatistic();
    }

    /**
     * 统计相关的信息
     */
    private void sendPageStatistic() {
        // The page ID is "video_" plus the channel title; a title of info gives video_info. The
        // ref and sw extras read in initData go with it.
        new PageStatistic.Builder().addID("video_" + currentItem.getTitle()).
                addRef(refSource).addSw(swFlag).addType(StatisticUtil.StatisticPageType.video).builder().runStatistics();
    }

    @Override
    public LoadableView getLoadableView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_head_rl:
                // A tap on the player area toggles the media controller while video plays.
                // Otherwise it starts the channel at currentIndex, the tab chosen in
                // populateChannels.
                if (videoController.isVideoPlaying()) {
                    VideoItemMediaController mIfengMediaController = videoController.getMediaController();
                    if (mIfengMediaController != null) {
                        if (mIfengMediaController.isControllerShowing()) {
                            mIfengMediaController.hide();
                        } else {
                            mIfengMediaController.show();
                        }
                    }

                } else {
                    if (this.channelItems.size() > 0)
                        selectChannel(currentIndex);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // In landscape, back first returns the player to screen mode 1 and portrait and stays on
        // the page. Only a back in another orientation releases the media controller and finishes.
        if (videoController != null && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoController.setScreenMode(1);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        } else {
            VideoItemMediaController videoItemMediaController = videoController != null ? videoController.getMediaController() : null;

            if (videoItemMediaController != null) {

                videoController.getMediaController().release();
            }

            this.finish();
            // The exit animation is overridden right after finish so the page slides out to the
            // right.
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, not only one from a back press, sets StatisticUtil.isBackPressed.
        StatisticUtil.isBackPressed = true;
    }

    /**
     * 播放给定的频道
     *
     * @param itemBean 要播放的频道
     */
    private void playChannel(LiveChannelItem itemBean) {
        // With no network, only a toast is shown. For network types 2, 3 and 4, playback needs
        // VideoItemDetail.allowMobilePlay or a positive answer in the two-button dialog; any other
        // type plays right away.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            if (NetworkUtils.getNetworkType() != 2 && NetworkUtils.getNetworkType() != 3 && NetworkUtils.getNetworkType() != 4) {
                playItem(itemBean);
            } else {
                if (VideoItemDetail.allowMobilePlay) {
                    new SafeToast(this).show(R.string.video_toast_allow_play);
                    playItem(itemBean);
                } else {
                    DialogHelper.showTwoButtonDialog(LiveVideoActivity.this, getResources().getString(R.string.video_dialog_title), getResources().getString(R.string.video_dialog_play_or_not),
                            getResources().getString(R.string.video_dialog_positive), getResources().getString(R.string.video_dialog_negative),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A yes is stored in the static allowMobilePlay, so later
                                    // plays skip the dialog. A no closes the player, and the
                                    // dialog appears again next time.
                                    VideoItemDetail.allowMobilePlay = true;
                                    playItem(itemBean);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VideoItemDetail.allowMobilePlay = false;
                                    if (videoController != null) {
                                        videoController.closePlayer();
                                    }
                                }
                            });
                }
            }
        }
    }

    private void playItem(LiveChannelItem itemBean) {
        loadPlayUrl(this, itemBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback resumes only if the player is still active, passing whether it was playing when
        // paused.
        if (videoController != null && videoController.isActive()) {
            videoController.startPlayback(wasPlayingOnPause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null) {
            // The playing state is read before pausePlayback so that onResume knows whether to
            // restart.
            wasPlayingOnPause = videoController.isVideoPlaying();
            videoController.pausePlayback();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoController != null) {
            // The player is released together with the activity.
            videoController.releasePlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Expects initViews to have run, since headLayout, the tabs, the pager and the toolbar are
        // used directly. Landscape lets the window lay out past the screen decorations, stretches
        // the player area to fill it and hides everything else. Portrait undoes each step and
        // refits the player height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            headLayout.setLayoutParams(lp);
            headLayout.requestLayout();

            // 隐藏tab列表以及body部分
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            VideoUtils.fitViewHeight(headLayout, false);
            headLayout.requestLayout();

            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载获取url的 md5值并播放
     */
    private void loadPlayUrl(final Context context, final LiveChannelItem item) {

        // The key request is made even when the item has no video; postExecut then turns the
        // result into null.
        final String video = item.getVideo();
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context, "暂时无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        // The key endpoint returns raw text, read with rawStringParser and flag 257.
        final BeanRequest dataRequest = new BeanRequest(AppConfig.liveKeyUrl, new RequestListener<String>() {
            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {
                String raw = request.getResult();
                Integer result = null;
                try {
                    // Trimmed text such as " 42 " becomes 42; a null result or text that is not an
                    // integer becomes null.
                    result = raw == null ? null : Integer.valueOf(raw.trim());
                } catch (NumberFormatException e) {
                    result = null;
                }
                // A null, non-numeric or -1 key, or an item without a video, becomes a null result.
                if (result == null || result == -1) {
                    request.setResult(null);
                }
                if (TextUtils.isEmpty(video)) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                // Parses the trimmed key again, since postExecut has already set a null result for
                // any text that is not a usable integer.
                Integer result = Integer.valueOf(request.getResult().trim());
                // The play URL is built by Md5JniUtils.signUrl from the video address, the key and
                // 0.
                final String playUrl = Md5JniUtils.signUrl(video, result, 0);
                // Pending plays from earlier selections are dropped. When tabs change quickly,
                // only the latest channel starts, 200 ms after its key arrives.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoController.playVideo(playUrl, headLayout, "video_" + item.getTitle(), refSource);
                        videoController.setAutoPlay(true);
                    }
                }, 200);

            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
                // A failed key request and a missing network show the same short toast.
                Toast.makeText(context, "暂时无法播放", Toast.LENGTH_SHORT).show();
            }

        }, String.class, ApiUrls.rawStringParser(), 257);

        getLoader().startLoading(dataRequest);

    }

    /**
     * Provides one schedule fragment per channel, in channelItems order. FragmentStatePagerAdapter
     * can destroy fragments for pages far from view and rebuild them through getItem.
     */
    class LivePagerAdapter extends FragmentStatePagerAdapter {
        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return channelItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelItems.get(position).getChannelName();
        }

        @Override
        public Fragment getItem(int position) {
            // The channel goes into the fragment's arguments under ITEM_INFO_KEY. Its channel ID
            // is the tag in the transaction begun here, the same tag getShareTitle searches for.
            Bundle bundle = new Bundle();
            LiveChannelItem channelItem = channelItems.get(position);
            bundle.putSerializable(ITEM_INFO_KEY, channelItem);
            Fragment f = Fragment.instantiate(LiveVideoActivity.this, VideoLiveScheduleFragment.class.getName(), bundle);
            LiveVideoActivity.this.getSupportFragmentManager().beginTransaction().add(f, channelItem.getChannelId());
            return f;
        }
    }


    /**
     * Callback from the sliding tab layout with the chosen tab position; it plays that channel.
     */
    @Override
    public void a(int i) {
        selectChannel(i);
    }

    private void share() {
        // All share data comes from currentItem and channelId, sent as a video share of kind phtv.
        ShareDialog mShareDialog = new ShareDialog(me, new WechatResultHandler(this), getShareUrl(), getShareTitle(), getShareDefaultText(), getShareImages(), getDocumentId(), StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.phtv, null, channel);
        mShareDialog.setVideoShare(true);

        mShareDialog.showShareDialog(me);

        if (IfengLogger.isEnabled) {
            IfengLogger.logInfo(this, "onShare:" + "ShareUrl" + "=" + getShareUrl() + " ShareTitle=" + getShareTitle()
                    + " ShareImage=" + getShareImages() + " DocumentId=" + getDocumentId());
        }
    }

    /**
     * 获取分享的链接
     *
     * @return 分享的链接
     */
    public String getShareUrl() {
        return currentItem.getShareUrl();
    }

    /**
     * 获取用于分享的标题，拼接前面标题
     */
    private String getShareTitle() {
        // Builds 直播：【name】, followed by a space and the program title when a schedule fragment is
        // found by the channel's tag and has one. For name X and program Y the result is 直播：【X】 Y.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("直播：");
        sBuffer.append("【").append(currentItem.getChannelName()).append("】");
        Fragment f = getSupportFragmentManager().findFragmentByTag(currentItem.getChannelId());
        if (f != null && f instanceof VideoLiveScheduleFragment) {
            String liveTitle = ((VideoLiveScheduleFragment) f).getProgramTitle();
            if (!TextUtils.isEmpty(liveTitle)) {
                sBuffer.append(" ").append(liveTitle);
            }
        }
        return sBuffer.toString();
    }

    /**
     * 获取用于分享的默认文本
     */
    private String getShareDefaultText() {
        return getResources().getString(R.string.share_text_from_default);
    }

    /**
     * 获取用于分享图
     *
     * @return 分享图
     */
    private ArrayList<String> getShareImages() {
        ArrayList<String> images = new ArrayList<String>();
        // A single image: the current channel's thumbnail.
        images.add(currentItem.getChannelThumbnailUrl());
        return images;
    }

    /**
     * 获取用于分享的DocumentId
     *
     * @return DocumentId
     */
    private String getDocumentId() {
        // The channel ID serves as the document ID for sharing.
        return channelId;
    }


}
