/*
 * Builds the header and tabbed body of a photo-and-text live page, and drives an embedded
 * live-video player from it. bindTitleBean takes the title bean, picks text or video layout from
 * its extra data, and fills the status, online count, host, reporter and description views. The
 * live and chat tabs sit in a ViewPager whose fragments the hosting PhotoTextNewActivity finds by
 * tag through LiveUtils. Video playback first fetches the server time, signs the first
 * "##"-separated live URL with it, then hands the URL to VideoItemDetail. Orientation changes,
 * pausing, resuming and release come in from the activity through the public methods.
 */
package com.tortemex.news2.photo_text_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.photo_text_live.PhotoTextNewFragment;
import com.tortemex.news2.photo_text_live.entity.OhostsBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewTitleBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewTitleContent;
import com.tortemex.news2.photo_text_live.entity.PhotoTextVideoExtra;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.util.Md5JniUtils;

import java.util.Date;
import java.util.Iterator;

import unnamed.ApiUrls;
import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import com.tortemex.news2.photo_text_live.LiveUtils;
import com.tortemex.news2.photo_text_live.SoundManager;
import unnamed.DateUtil;
import unnamed.NewsCacheManager;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.UrlUtil;
import unnamed.ScreenUtil;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.NetworkUtils;
import unnamed.SafeToast;

/**
 * Inflated as a LinearLayout and used as its own click listener for the tabs, the detail and
 * expand/fold icons, and the video areas. The context passed in is cast to Activity and to
 * PhotoTextNewActivity in several places, so it must be that activity and not an application or
 * wrapped context.
 */
@NBSInstrumented
public class LiveContentView extends LinearLayout implements View.OnClickListener {

    /**
     * Values of contentType; setupContentByType, isVideoContent and the fullscreen methods branch
     * on them.
     */
    private static final String TYPE_TEXT_LIVE = "text";
    private static final String TYPE_NORMAL_VIDEO = "normal_video";
    private static final String TYPE_PANO_VIDEO = "pano_video";

    /* 基础数据 */
    private Context context;
    /**
     * Id attached to the tab-switch statistics sent by recordPageStatistic; it stays null until
     * setStatisticId is called.
     */
    private String statisticId;
    /**
     * Content of the last bound title bean; the layout helpers read its extra, name and online
     * count, so they may run only after bindTitleBean has set it.
     */
    private PhotoTextNewTitleContent content;
    /**
     * Starts as text live and is reset by resolveContentType on each bind.
     */
    private String contentType = TYPE_TEXT_LIVE;
    /**
     * Handler built with no looper argument, so it is bound to the looper of the thread that
     * builds the view. Both messages move the player onto the small widget's rectangle; running it
     * as a message puts the work on a later pass of that looper rather than inside the click that
     * changed visibilities.
     */
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only the widget's width and height are taken from these params; its position
                    // is worked out on the next two lines.
                    RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(smallPlayerWidget.getWidth(), smallPlayerWidget.getHeight());
                    // The position adds the widget's offset to its parent's offset, so it is
                    // relative to the parent's parent. Example: widget left 20 inside a parent at
                    // left 10 gives leftMargin 30.
                    smallParams.leftMargin = smallPlayerWidget.getLeft() + ((View) smallPlayerWidget.getParent()).getLeft();
                    smallParams.topMargin = smallPlayerWidget.getTop() + ((View) smallPlayerWidget.getParent()).getTop();

                    Rect r = new Rect();
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    // The player lays itself out at the computed left and top with the small
                    // widget's size.
                    playerController.setLayout(smallParams.leftMargin, smallParams.topMargin, smallPlayerWidget.getWidth(), smallPlayerWidget.getHeight());
                    break;
                case 1:
                    // Same rectangle as message 0, passed straight to the player without building
                    // params.
                    playerController.setLayout(smallPlayerWidget.getLeft() + ((View) smallPlayerWidget.getParent()).getLeft(), smallPlayerWidget.getTop() + ((View) smallPlayerWidget.getParent()).getTop(), smallPlayerWidget.getWidth(), smallPlayerWidget.getHeight());
                    break;
            }
        }
    };

    /* 头部主图 & 标题 & 播放器 */
    private ImageView textLiveBg;
    private View textHeader;
    private RelativeLayout videoHeadContent;
    private TextView videoTitleText;
    private ImageView bigThumbnail;
    private ImageView smallVideoBg;

    /* 标题TextViews */
    private TextView titleText;
    private TextView liveStateText;
    private TextView onlineCountText;
    private ImageView liveStateImage;

    /* About 详情页 */
    private View liveContentLayout;
    private UniversalViewPager contentPager;
    private View liveTab;
    private View chatTab;
    private TextView liveTabText;
    private TextView chatTabText;
    private ImageView liveNewMessageBadge;
    private ImageView chatNewMessageBadge;
    private View selectedLine;
    private ImageView checkDetailIcon;
    private ImageView expandFoldIcon;
    private View detailLayout;
    private TextView reporterText;
    private TextView compereText;
    private TextView detailText;

    /* About Video / 视频尺寸改变有关的 VIEW&Fields */
    private LinearLayout detailContainer;
    private RelativeLayout videoLayoutContent;
    private RelativeLayout smallHeadContent;
    private RelativeLayout smallPlayerWidget;
    private RelativeLayout vrVideoWrapper;

    /**
     * Set only by showNormalVideoLayout; playVideo does nothing while it is empty, so text lives
     * never start playback.
     */
    private String videoLiveUrl;

    private VideoItemDetail playerController;
    /**
     * True while the video has its full header size, false after toggleVideoSize shrank it to the
     * small widget. It also decides which container startLivePlayback plays into.
     */
    private boolean isNormalSize = true;
    /**
     * The video-live string split on "##". Example: "a##b" gives ["a", "b"]; startLivePlayback
     * needs at least two entries and signs the first.
     */
    private String[] liveUrls;

    /**
     * Shared click-time guard for toggleVideoSize (1000 ms) and toggleDetailPanel (300 ms).
     * Because it is shared, a video-size tap 500 ms after a detail tap is ignored as well.
     */
    private long lastClickTime = 0;

    /**
     * Height of the live content layout, captured once after the first layout of a text live and
     * copied to the background image.
     */
    private int contentHeight;
    /**
     * Measured height of the detail panel, taken once after its first layout; toggleDetailPanel
     * animates between 0 and this value, and it is 0 until that layout has happened.
     */
    private int detailHeight;

    public LiveContentView(Context context) {
        this(context, null);

    }

    public LiveContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();

    }

    /**
     * Must be set before page changes for the statistics to carry the id.
     */
    public void setStatisticId(String id) {

        statisticId = id;
    }

    /**
     * Looks up every child view once and wires the listeners; all later methods rely on these
     * fields being non-null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_live_content, this);

        textLiveBg = (ImageView) findViewById(R.id.layout_text_live_bg);
        liveContentLayout = findViewById(R.id.layout_live_content);

        videoLayoutContent = (RelativeLayout) findViewById(R.id.video_layout_content);

        textHeader = findViewById(R.id.layout_text_header);
        titleText = (TextView) findViewById(R.id.txt_title);

        videoHeadContent = (RelativeLayout) findViewById(R.id.video_head_content);
        bigThumbnail = (ImageView) findViewById(R.id.img_video_big_thumbnail);
        smallVideoBg = (ImageView) findViewById(R.id.iv_small_video_bg);
        videoTitleText = (TextView) findViewById(R.id.txt_video_title);
        liveStateImage = (ImageView) findViewById(R.id.img_live_state);
        liveStateText = (TextView) findViewById(R.id.txt_live_state);
        onlineCountText = (TextView) findViewById(R.id.txt_online_count);

        vrVideoWrapper = (RelativeLayout) findViewById(R.id.vr_video_wraper_layout);
        // The video wrapper height is screen width times 0.5666666666666667. Example: width 1080
        // gives 612.
        int screen_widht = ScreenUtil.getScreenWidth(context);
        int screen_height = (int) (((double) screen_widht) * 0.5666666666666667);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vrVideoWrapper.getLayoutParams();
        layoutParams.width = screen_widht;
        layoutParams.height = screen_height;
        vrVideoWrapper.setLayoutParams(layoutParams);

        liveTab = findViewById(R.id.layout_live);
        chatTab = findViewById(R.id.layout_chat);
        liveTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);

        liveTabText = (TextView) findViewById(R.id.txt_live);
        chatTabText = (TextView) findViewById(R.id.txt_chat);
        liveNewMessageBadge = (ImageView) findViewById(R.id.img_live_new_message);
        chatNewMessageBadge = (ImageView) findViewById(R.id.img_chat_new_message);
        selectedLine = findViewById(R.id.iv_selectedLine);
        checkDetailIcon = (ImageView) findViewById(R.id.img_check_detail);
        checkDetailIcon.setOnClickListener(this);
        expandFoldIcon = (ImageView) findViewById(R.id.img_content_expand_or_fold);
        expandFoldIcon.setOnClickListener(this);

        reporterText = (TextView) findViewById(R.id.txt_reporter);
        compereText = (TextView) findViewById(R.id.txt_compere);
        detailText = (TextView) findViewById(R.id.txt_detail);
        detailLayout = findViewById(R.id.layout_detail);

        detailContainer = (LinearLayout) findViewById(R.id.video_detail_container);

        smallHeadContent = (RelativeLayout) findViewById(R.id.video_head_content_small);
        smallPlayerWidget = (RelativeLayout) findViewById(R.id.video_player_small_control_widget);
        smallPlayerWidget.setOnClickListener(this);
        findViewById(R.id.iv_small_video_play).setOnClickListener(this);
        // The player is built over videoLayoutContent in HLS mode; it exists from construction on,
        // so the null checks elsewhere only matter if that constructor returns without it.
        playerController = new VideoItemDetail((Activity) context, videoLayoutContent);
        playerController.setHlsMode(true);

        contentPager = (UniversalViewPager) findViewById(R.id.view_pager_content);
        // Only onPageSelected does work: it moves the tab indicator, pauses video in both tab
        // fragments, and records the page statistic, in that order.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                switchTabIndicator(position);

                refreshPlayerFragments();

                recordPageStatistic(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    /**
     * Maps the page position to the live or chat action. A position that is neither tab leaves the
     * action null, and the statistic is still sent with it.
     */
    private void recordPageStatistic(int position) {
        StatisticUtil.StatisticRecordAction recordAction = null;
        if (LiveUtils.isLiveTab(position)) {
            recordAction = StatisticUtil.StatisticRecordAction.lv;
        } else if (LiveUtils.isChatTab(position)) {
            recordAction = StatisticUtil.StatisticRecordAction.chat;
        }
        new ActionStatistic.Builder()
                .addType(recordAction)
                .addId(statisticId)
                .builder()
                .runStatistics();
    }

    /**
     * Pauses video in the fragments tagged for tab 0 and tab 1, each of which remembers its state.
     * A fragment not yet added makes the lookup return null, and the exception thrown by the call
     * on it lands in the catch, ending the attempt there.
     */
    private void refreshPlayerFragments() {

        FragmentManager manager = ((PhotoTextNewActivity) context).getSupportFragmentManager();
        try {
            PhotoTextNewFragment liveFragment = (PhotoTextNewFragment) manager
                    .findFragmentByTag(LiveUtils.getTabType(0));
            liveFragment.pauseVideoAndRemember();

            PhotoTextNewFragment chatFragment = (PhotoTextNewFragment) manager.findFragmentByTag
                    (LiveUtils.getTabType(1));
            chatFragment.pauseVideoAndRemember();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the adapter on the content pager; the second argument is not read here.
     */
    public void setPagerAdapter(FragmentStatePagerAdapter adapter, String[] modifyIds) {
        contentPager.setAdapter(adapter);
    }

    /**
     * Shows the given tab's page; the pager's listener moves the tab indicator.
     */
    public void setViewPagerPosition(int position) {
        contentPager.setCurrentItem(position);
    }

    /**
     * The position (ms) the live video goes on from after a pause; the live stream plays under
     * the empty video id.
     */
    public void setPlayerPosition(int position) {
        if (playerController != null) {
            playerController.setVideoIdAndPosition("", position);
        }
    }

    /**
     * Sends a comment also as a danmaku of the live video (only while danmaku is shown).
     */
    public void addDanmaku(String content) {
        if (playerController != null && !TextUtils.isEmpty(content)) {
            playerController.sendDanmaku(content);
        }
    }

    /**
     * Index of the page now shown in the content pager.
     */
    public int getCurrentViewPagerItem() {
        return contentPager.getCurrentItem();
    }

    /**
     * Entry point for new page data; a null bean is ignored. The order matters: content is stored
     * before resolveContentType reads it, and contentType is set before setupContentByType and
     * bindStatusInfo, which call isVideoContent. The live-tab statistic is sent first, for
     * position 0.
     */
    public void bindTitleBean(PhotoTextNewTitleBean titleBean) {

        if (titleBean == null) return;

        recordPageStatistic(0);

        // getVideoLive may return null for a text live. In that case liveUrls is left null.
        String videoLiveUrlKey = titleBean.getContent().getExtra() != null ? titleBean.getContent().getExtra().getVideoLive() : null;
        //配置video
        liveUrls = videoLiveUrlKey != null ? videoLiveUrlKey.split("##") : null;
        content = titleBean.getContent();
        // Danmaku is enabled only when hasDanmu is exactly 1; the video id is passed to the player
        // with the value 1.
        if (playerController != null && titleBean.getContent().getExtra() != null) {
            String videoid = titleBean.getContent().getExtra().getVideoid();
            int hasDanmu = titleBean.getContent().getExtra().getHasDanmu();
            playerController.setArticleInfo(videoid, 1);
            playerController.setDanmakuEnabled(hasDanmu == 1);
        }

        resolveContentType();
        setupContentByType();
        //直播状态\关注人数
        bindStatusInfo(titleBean);

        //主持人&记者&详情
        bindHostInfo(titleBean.getContent());

    }

    /**
     * Chooses video only when the extra exists and both vpic and videoLive are non-empty; a
     * missing picture alone already yields the text layout.
     */
    private void resolveContentType() {
        PhotoTextVideoExtra extra = content.getExtra();

        if (extra == null || TextUtils.isEmpty(extra.getVpic()) || TextUtils.isEmpty(extra.getVideoLive())) {

            contentType = TYPE_TEXT_LIVE;
        } else {
            contentType = TYPE_NORMAL_VIDEO;
        }
    }

    /**
     * Any positive count shows the live-tab badge; zero or negative hides it.
     */
    public void setLiveBadgeVisible(int count) {
        if (count > 0) {
            liveNewMessageBadge.setVisibility(View.VISIBLE);
        } else {
            liveNewMessageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the full-size header player and the small floating widget. Taps within 1000
     * ms of the last guarded click are dropped, and a running animation is cleared before the
     * layouts change.
     */
    private void toggleVideoSize() {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime > 0 && currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        videoLayoutContent.clearAnimation();

        if (isNormalSize) {
            //current is normal size
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.vzoom)
                    .builder().runStatistics();
            expandFoldIcon.setImageResource(R.drawable.tag_live_detail_expand);
            // Controls are disabled and hidden while the player sits in the small widget, and
            // re-enabled when it grows back.
            playerController.setControllerEnabled(false);
            playerController.getMediaController().hide();
            findViewById(R.id.video_detail_play_layout).setVisibility(View.GONE);
            vrVideoWrapper.setVisibility(View.GONE);
            videoHeadContent.setVisibility(View.GONE);
            smallHeadContent.setVisibility(View.VISIBLE);
            // New LayoutParams start with zero margins, so this test takes the handler path, which
            // computes the widget position on a later pass of the looper.
            RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(smallPlayerWidget.getWidth(), smallPlayerWidget.getHeight());
            if (smallParams.leftMargin == 0 && smallParams.topMargin == 0) {
                this.playerHandler.sendMessage(Message.obtain(this.playerHandler, 0));
            } else {
                smallParams.leftMargin = smallPlayerWidget.getLeft() + ((View) smallPlayerWidget.getParent()).getLeft();
                smallParams.topMargin = smallPlayerWidget.getTop() + ((View) smallPlayerWidget.getParent()).getTop();

                Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                playerController.setLayout(smallParams.leftMargin, smallParams.topMargin, smallPlayerWidget.getWidth(), smallPlayerWidget.getHeight());
            }

            detailContainer.setVisibility(View.GONE);

            // With the detail container gone, the video area falls back to wrap-content height at
            // full width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayoutContent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutContent.setLayoutParams(params);
            videoLayoutContent.requestLayout();

            isNormalSize = false;
        } else {
            //current is small size
            expandFoldIcon.setImageResource(R.drawable.tag_live_detail_fold);
            smallHeadContent.setVisibility(View.GONE);
            videoHeadContent.setVisibility(View.VISIBLE);
            findViewById(R.id.video_detail_play_layout).setVisibility(View.VISIBLE);
            // Growing back uses the header's current width and height at position 0,0, so the
            // player fills the header area again.
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(videoHeadContent.getWidth(), videoHeadContent.getHeight());
            headParams.leftMargin = 0;
            headParams.topMargin = 0;

            detailContainer.setVisibility(View.VISIBLE);
            playerController.setLayout(headParams.leftMargin, headParams.topMargin, headParams.width, headParams.height);
            playerController.setControllerEnabled(true);

            isNormalSize = true;
        }
    }

    /**
     * Same rule as the live badge: a positive count shows the chat badge, anything else hides it.
     */
    public void setChatBadgeVisible(int count) {
        if (count > 0) {
            chatNewMessageBadge.setVisibility(View.VISIBLE);
        } else {
            chatNewMessageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Routes to the layout helper for the current contentType; a value that matches no case
     * changes nothing.
     */
    private void setupContentByType() {
        switch (contentType) {
            case TYPE_NORMAL_VIDEO:

                showNormalVideoLayout();
                break;
            case TYPE_PANO_VIDEO:

                showPanoVideoLayout();
                break;

            case TYPE_TEXT_LIVE:

                showTextLayout();
                break;
        }

    }

    /**
     * Hides the text header, shows the video header and the expand/fold icon, and remembers the
     * live URL for playVideo. It reads content.getExtra(), which resolveContentType has already
     * checked is non-null for this type.
     */
    private void showNormalVideoLayout() {

        findViewById(R.id.view_text_live_divide_line).setVisibility(View.GONE);
        textHeader.setVisibility(GONE);
        videoHeadContent.setVisibility(VISIBLE);
        expandFoldIcon.setVisibility(VISIBLE);

        videoLiveUrl = content.getExtra().getVideoLive();
        videoTitleText.setText(content.getName());

        int width = ScreenUtil.getScreenWidth(getContext());
        // The header gets the same 0.5666666666666667 ratio as the VR wrapper. Example: 720 px
        // wide gives 408 px.
        int height = (int) ((double) ScreenUtil.getScreenWidth(getContext()) * 0.5666666666666667);
        ViewGroup.LayoutParams videoHeadLayoutParams = videoHeadContent.getLayoutParams();
        videoHeadLayoutParams.width = width;
        videoHeadLayoutParams.height = height;
        videoHeadContent.setLayoutParams(videoHeadLayoutParams);

        // 设置小屏状态的文字
        ((TextView) findViewById(R.id.video_broadcast_small_title)).setText(content.getName());
        ((TextView) findViewById(R.id.broadcast_watching_num)).setText("在线人数:" + content.getOnline_num());
        ImageOverlayUtil.setMask(getContext(), bigThumbnail);
        ImageOverlayUtil.setMask(getContext(), smallVideoBg);

        // With a picture set, the static background is hidden and the picture goes into both the
        // big and small thumbnails; when UrlUtil refuses to load it, both thumbnails are cleared
        // rather than showing an older image.
        if (!TextUtils.isEmpty(content.getExtra().getVpic())) {
            ImageView iv_video_bg = (ImageView) findViewById(R.id.iv_video_bg);
            iv_video_bg.setVisibility(View.GONE);
            if (UrlUtil.canLoadImage(getContext(), content.getExtra().getVpic())) {
                ImageLoader.load(new ImageLoadOption.Builder(getContext(), content.getExtra().getVpic()).
                        into(bigThumbnail).
                        build());
                ImageLoader.load(new ImageLoadOption.Builder(getContext(), content.getExtra().getVpic()).
                        into(smallVideoBg).
                        build());
            } else {
                bigThumbnail.setImageDrawable(null);
                smallVideoBg.setImageDrawable(null);
            }
        }

        // Taps on the header either toggle the player controls or start playback, as decided in
        // onClick.
        videoHeadContent.setOnClickListener(this);
    }

    /**
     * Hides the text header pieces and the expand/fold icon and shows the VR wrapper; no URL is
     * stored, so playVideo does nothing for this type.
     */
    private void showPanoVideoLayout() {

        findViewById(R.id.view_text_live_divide_line).setVisibility(View.GONE);
        textHeader.setVisibility(GONE);
        expandFoldIcon.setVisibility(View.GONE);
        vrVideoWrapper.setVisibility(VISIBLE);
    }

    /**
     * Shows the text header over a masked background image, sets the title only when the name is
     * non-empty, and turns the header texts white to stand out on that background.
     */
    private void showTextLayout() {

        textHeader.setVisibility(VISIBLE);
        videoHeadContent.setVisibility(GONE);

        textLiveBg.setVisibility(View.VISIBLE);
        ImageOverlayUtil.setMask(getContext(), textLiveBg);

        findViewById(R.id.view_text_live_divide_line).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content.getName())) {
            titleText.setText(content.getName());
        }

        expandFoldIcon.setVisibility(View.GONE);

        setTextColorsWhite();

    }

    /**
     * True for normal and pano video; drives the colour and icon choices for status and detail.
     */
    private boolean isVideoContent() {

        return TYPE_NORMAL_VIDEO.equals(contentType) || TYPE_PANO_VIDEO.equals(contentType);
    }

    /**
     * Works out the live state from start, end and server time strings. When the start date does
     * not parse, the state stays 0 and the end and server times are not parsed; otherwise
     * LiveUtils compares now with start and end.
     */
    private void bindStatusInfo(PhotoTextNewTitleBean titleBean) {

        PhotoTextNewTitleContent content = titleBean.getContent();
        String start_date = content.getStart_date();
        String end_date = content.getEnd_date();
        String server_time = content.getServer_time();
        int state_type = 0;
        Date startDate = DateUtil.parse(start_date);
        if (startDate != null) {
            long start = startDate.getTime();
            long end = DateUtil.parse(end_date).getTime();
            long now = DateUtil.parse(server_time).getTime();
            state_type = LiveUtils.getTimeState(now, start, end);
        }

        //顶部视频下方 状态
        liveStateText.setText(LiveUtils.getStateText(state_type));
        // The same state is shown twice, under the video header and under the description, with
        // colours that depend on whether the content is video.
        liveStateText.setTextColor(LiveUtils.getStateColor(state_type, isVideoContent()));
        int icon = LiveUtils.getStateIcon(state_type, isVideoContent());
        // A non-positive icon id means no icon for this state, so the image is hidden instead of
        // set.
        if (icon > 0) {
            liveStateImage.setImageResource(icon);
        } else {
            liveStateImage.setVisibility(View.GONE);
        }

        //简介下 状态
        TextView tv_status = (TextView) findViewById(R.id.broadcast_status);
        tv_status.setText(LiveUtils.getStateText(state_type));
        tv_status.setTextColor(LiveUtils.getStateColor(state_type, isVideoContent()));

        //在线人数
        onlineCountText.setText(getResources().getString(R.string.participation_num) + content.getOnline_num());
    }

    /**
     * Fills host, reporter and description lines and sets up the collapsed detail panel. With no
     * host name, no description and no reporters, only the detail icon is hidden and no layout
     * listeners are added.
     */
    private void bindHostInfo(PhotoTextNewTitleContent content) {

        if (hasHostInfo(content)) {
            //主持人
            if (!TextUtils.isEmpty(content.getHost_name())) {
                // The host name is followed by a full-width space as a separator before the next
                // text.
                compereText.setText("主持人：" + content.getHost_name() + "\u3000");
                compereText.setVisibility(View.VISIBLE);
            } else {
                compereText.setVisibility(View.GONE);
            }
            //关联记者
            if (hasOHosts(content.getExtra())) {
                reporterText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder("记者:");
                // Empty names are skipped, and a comma follows a name only when more entries
                // remain. Example: names "A", "", "B" give "记者:A,B".
                Iterator<OhostsBean> iterator = content.getExtra().getO_hosts().iterator();
                while (iterator.hasNext()) {
                    OhostsBean bean = iterator.next();
                    if (!TextUtils.isEmpty(bean.getName())) {
                        sb.append(bean.getName());
                        if (iterator.hasNext()) sb.append(",");
                    }
                }
                reporterText.setText(sb.toString());
            } else {
                reporterText.setVisibility(View.GONE);
            }

            //直播简介
            if (!TextUtils.isEmpty(content.getDescription())) {
                detailText.setVisibility(View.VISIBLE);
                String description = content.getDescription();
                // Descriptions longer than 140 characters are cut to their first 136. Example: 200
                // characters show 136; exactly 140 show in full.
                if (description.length() > 140) //最多140个字
                    description = description.substring(0, 136);
                detailText.setText(description);

            } else {
                detailText.setVisibility(View.GONE);
            }

            // For text lives only, the background is stretched to the content layout's height once
            // that height is known after layout.
            if (!isVideoContent()) {
                liveContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16 on; older versions use
                        // the earlier removeGlobalOnLayoutListener. Removing first makes the
                        // listener run once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            liveContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            liveContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        contentHeight = liveContentLayout.getHeight();
                        ViewGroup.LayoutParams layoutParams = textLiveBg.getLayoutParams();
                        layoutParams.height = contentHeight;
                        textLiveBg.setLayoutParams(layoutParams);
                    }

                });
            }

            // 记录详情高度后默认收起
            detailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        detailLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        detailLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    detailHeight = detailLayout.getHeight();
                    detailLayout.setVisibility(View.GONE);
                    findViewById(R.id.view_text_live_divide_line).setVisibility(View.GONE);
                    checkDetailIcon.setImageResource(getCheckDetailIcon(false));
                }
            });
        } else {
            checkDetailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a non-null extra with a non-null, non-empty reporter list.
     */
    private boolean hasOHosts(PhotoTextVideoExtra extra) {

        return extra != null && extra.getO_hosts() != null && !extra.getO_hosts().isEmpty();
    }

    /**
     * True when any of host name, description or reporters is present; a null content gives false.
     */
    private boolean hasHostInfo(PhotoTextNewTitleContent content) {

        if (content == null) return false;
        return !TextUtils.isEmpty(content.getHost_name()) || !TextUtils.isEmpty(content.getDescription()) || hasOHosts(content.getExtra());
    }

    /**
     * Any position that is not the chat tab selects the live tab.
     */
    private void switchTabIndicator(int position) {
        if (LiveUtils.isChatTab(position)) {
            selectChatTab();
        } else {
            selectLiveTab();
        }
    }

    /**
     * Marks the live text selected, sets both tab colours and slides the indicator line with the
     * live-item animation.
     */
    private void selectLiveTab() {

        liveTabText.setSelected(true);
        liveTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_000000_night_9F9F9F));
        chatTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_757575));

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_live_item);
        selectedLine.startAnimation(animation);
    }

    /**
     * Chat counterpart of selectLiveTab, using the chat-item animation and forcing a redraw of the
     * line.
     */
    private void selectChatTab() {
        chatTabText.setSelected(true);
        liveTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_000000_night_9F9F9F));
        chatTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_757575));

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_chat_item);
        selectedLine.startAnimation(animation);
        selectedLine.invalidate();
    }

    /**
     * Routes each registered view by id; instrumentation enter and exit calls bracket the whole
     * switch.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {

            //检查详情
            case R.id.img_check_detail:
                toggleDetailPanel();
                break;

            //小屏&全屏
            case R.id.img_content_expand_or_fold:
                toggleVideoSize();
                break;

            //文本直播
            case R.id.layout_live:
                onLiveTabClick();
                break;

            //互动聊天
            case R.id.layout_chat:
                onChatTabClick();
                break;

            //视频播放区域
            case R.id.video_head_content:
                // An active player only toggles its controls. Otherwise playback is started, after
                // the network check, and the activity's live session is reset.
                if (playerController != null && playerController.isActive()) {
                    playerController.toggleController();
                } else {
                    confirmPlayVideo();
                    PhotoTextNewActivity.resetLiveSession();
                }
                break;
            case R.id.iv_small_video_play:
                // The small play icon hides itself at once. An active player restarts only when
                // the video is shrunk; an inactive one goes through the same start path as the
                // header.
                view.setVisibility(View.INVISIBLE);
                if (playerController != null && playerController.isActive()) {
                    if (!isNormalSize) {
                        playerController.startPlayback(true);
                        playerController.setScreenMode(0);
                    }
                } else {
                    confirmPlayVideo();
                    PhotoTextNewActivity.resetLiveSession();

                }
                break;
            case R.id.video_player_small_control_widget:
                // Taps on the small widget restart an active player with screen mode 0; an
                // inactive player ignores them.
                if (playerController != null && playerController.isActive()) {
                    playerController.startPlayback(true);
                    playerController.setScreenMode(0);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Picks the detail icon from three facts: expanded or not, night mode, and video or text. Text
     * lives use the same icon by day and by night.
     */
    private int getCheckDetailIcon(boolean detailVisibility) {
        if (!detailVisibility) {
            if (AppConfig.isNightMode) {
                return isVideoContent() ? R.drawable.img_live_check_detail_normal_night : R.drawable.img_text_check_detail_normal;
            } else {
                return isVideoContent() ? R.drawable.img_live_check_detail_normal_day : R.drawable.img_text_check_detail_normal;
            }
        } else {
            if (AppConfig.isNightMode) {
                return isVideoContent() ? R.drawable.img_live_check_detail_pressed_night : R.drawable.img_text_check_detail_pressed;
            } else {
                return isVideoContent() ? R.drawable.img_live_check_detail_pressed_day : R.drawable.img_text_check_detail_pressed;
            }
        }

    }

    /**
     * Expands or collapses the detail panel with a 250 ms height animation. Taps within 300 ms of
     * the last guarded click are dropped.
     */
    private void toggleDetailPanel() {
        long clickTime = System.currentTimeMillis();
        if (lastClickTime > 0 && clickTime - lastClickTime < 300) {
            return;
        }
        this.lastClickTime = clickTime;

        detailLayout.clearAnimation();

        int startH;
        int endH;
        float fromY;
        float toY;
        Animation.AnimationListener listener;
        boolean detailVisibility;
        // Collapsing runs from detailHeight down to 0 and hides the panel at the end; expanding
        // shows it at the start and grows it from 0 to detailHeight.
        if (detailLayout.getVisibility() == VISIBLE) {

            startH = detailHeight;
            endH = 0;
            fromY = 1.0f;
            toY = 0.0f;
            detailVisibility = false;
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // For text lives the divider line goes away as collapsing starts and comes
                    // back only after expanding ends.
                    if (!isVideoContent()) {
                        findViewById(R.id.view_text_live_divide_line).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailLayout.clearAnimation();
                    detailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        } else {

            startH = 0;
            endH = detailHeight;
            fromY = 0.0f;
            toY = 1.0f;
            detailVisibility = true;
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    detailLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailLayout.clearAnimation();
                    if (!isVideoContent()) {
                        findViewById(R.id.view_text_live_divide_line).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }

        // Both X scales are 1, so only the height changes; the pivots are at the top-left of the
        // panel.
        ViewHeightAnimation anim = new ViewHeightAnimation(detailLayout, startH, endH,
                1.0f, 1.0f, fromY, toY, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
        // No fill-after: the final height comes from the layout params set during the animation,
        // and the listeners set the final visibility.
        anim.setFillAfter(false);
        anim.setAnimationListener(listener);
        detailLayout.startAnimation(anim);

        // The icon switches as the animation starts, not when it ends.
        checkDetailIcon.setImageResource(getCheckDetailIcon(detailVisibility));
    }


    /**
     * Tapping the live tab while another page shows switches to it. Tapping it while already shown
     * asks the current fragment to refresh if it is an UpdatedFragment. The badge is cleared in
     * both cases.
     */
    private void onLiveTabClick() {
        if (!LiveUtils.isLiveTab(contentPager.getCurrentItem())) {

            selectLiveTab();
            contentPager.setCurrentItem(LiveUtils.getLiveTabIndex());
        } else {
            if (getContext() instanceof PhotoTextNewActivity) {
                Fragment fragment = ((PhotoTextNewActivity) getContext()).getSupportFragmentManager()
                        .findFragmentByTag(LiveUtils.getTabType(contentPager.getCurrentItem()));
                if (fragment != null && fragment instanceof UpdatedFragment) {
                    ((UpdatedFragment) fragment).onRefresh();
                }
            }
        }

        setLiveBadgeVisible(0);

    }

    /**
     * Same flow as onLiveTabClick for the chat tab and its badge.
     */
    private void onChatTabClick() {

        if (!LiveUtils.isChatTab(contentPager.getCurrentItem())) {
            selectChatTab();
            contentPager.setCurrentItem(LiveUtils.getChatTabIndex());
        } else {
            if (getContext() instanceof PhotoTextNewActivity) {
                Fragment fragment = ((PhotoTextNewActivity) getContext()).getSupportFragmentManager()
                        .findFragmentByTag(LiveUtils.getTabType(contentPager.getCurrentItem()));
                if (fragment != null && fragment instanceof UpdatedFragment) {
                    ((UpdatedFragment) fragment).onRefresh();
                }
            }
        }
        setChatBadgeVisible(0);
    }

    private void setTextColorsWhite() {
        onlineCountText.setTextColor(Color.WHITE);
        compereText.setTextColor(Color.WHITE);
        detailText.setTextColor(Color.WHITE);
        reporterText.setTextColor(Color.WHITE);

    }

    /**
     * Needs a non-empty live URL. It sets the activity's fullscreen mode to 1, stops SoundManager
     * and hides the cover and play icon before starting playback.
     */
    private void playVideo() {

        if (!TextUtils.isEmpty(videoLiveUrl)) {
            ((PhotoTextNewActivity) context).setFullscreenMode(1);
            SoundManager.getInstance().stop(true);
            ((ImageView) findViewById(R.id.iv_video_bg)).setVisibility(View.GONE);
            findViewById(R.id.iv_video_play).setVisibility(GONE);

            startLivePlayback(context);
        }
    }

    /**
     * Pauses the tab fragments' video, then requests the server time. It needs liveUrls with at
     * least two entries and a connection, otherwise only a toast is shown.
     */
    private void startLivePlayback(final Context context) {

        refreshPlayerFragments();

        if (liveUrls != null && NetworkUtils.isConnected() && liveUrls.length > 1) {
            getLoader().startLoading(new BeanRequest<>(AppConfig.serverTimeUrl, new BeanRequestCallback<String>() {

                @Override
                public void onLoadComplete(BeanRequest<?, ?, String> request) {
                    // The trimmed response is parsed as the server time and used to sign the first
                    // live URL; the player goes into the full-size or small container depending on
                    // isNormalSize.
                    Integer serverTime = Integer.valueOf(request.getResult().trim());
                    String url = Md5JniUtils.signUrl(liveUrls[0], serverTime, 0);
                    Md5JniUtils.signUrl(liveUrls[1], serverTime, 0);
                    if (isNormalSize) {
                        playerController.playVideo(url, videoLayoutContent, "", "");
                        playerController.setTitle(videoTitleText.getText().toString());
                    } else {
                        playerController.playVideo(url, smallPlayerWidget, "", "");
                        playerController.setTitle(videoTitleText.getText().toString());
                    }
                }

                // Runs on the loaded result before it is delivered: a null, non-numeric or -1
                // response is replaced by a null result.
                @Override
                public void onPostLoad(BeanRequest<?, ?, String> request) {
                    String raw = request.getResult();
                    Integer time = null;
                    try {
                        time = raw == null ? null : Integer.valueOf(raw.trim());
                    } catch (NumberFormatException e) {
                        time = null;
                    }
                    if (time == null || time == -1)
                        request.setResult((String) null); // 取不到有效值则清空结果
                }

                @Override
                public void onLoadFail(BeanRequest<?, ?, String> request) {

                    // A failed time request shows the same toast as the missing-URL case.
                    SafeToast.show(context, "暂时不能播放哦");
                }
            }, String.class, ApiUrls.rawStringParser(), 257));
            return;
        }
        SafeToast.show(context, "暂时不能播放哦");
    }

    /**
     * For network types 2, 3 and 4 as reported by NetworkUtils, the user has to confirm in a
     * two-button dialog first; any other type plays at once. The second button gets no listener,
     * so choosing it does not start playback.
     */
    private void confirmPlayVideo() {
        if (NetworkUtils.getNetworkType() != 2 && NetworkUtils.getNetworkType() != 3 && NetworkUtils.getNetworkType() != 4) {
            playVideo();

        } else {
            DialogHelper.showTwoButtonDialog(context, getResources().getString(R.string.video_dialog_title), getResources().getString(R.string.video_dialog_play_or_not), getResources().getString(R.string.video_dialog_positive), getResources().getString(R.string.video_dialog_negative),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            playVideo();
                        }
                    }, null);
        }
    }

    /**
     * In landscape, the detail, chat and pager views are hidden and the current video container is
     * stretched to match the parent with no margins. In portrait they come back and the video
     * height is worked out from the screen size.
     */
    public void setVideoFullscreen(Configuration configuration) {
        boolean isPanoVideo = TYPE_PANO_VIDEO.equals(contentType);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.live_chat_divider).setVisibility(View.GONE);
            findViewById(R.id.video_detail_container).setVisibility(View.GONE);
            findViewById(R.id.live_chat_container).setVisibility(View.GONE);
            contentPager.setVisibility(GONE);
            if (isPanoVideo) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vrVideoWrapper.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.leftMargin = 0;
                params.topMargin = 0;
                vrVideoWrapper.setLayoutParams(params);
                vrVideoWrapper.requestLayout();
            } else if (TYPE_NORMAL_VIDEO.equals(contentType)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayoutContent.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.leftMargin = 0;
                params.topMargin = 0;
                videoLayoutContent.setLayoutParams(params);
                videoLayoutContent.requestLayout();
            }
        } else {
            findViewById(R.id.live_chat_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.video_detail_container).setVisibility(VISIBLE);
            findViewById(R.id.live_chat_container).setVisibility(VISIBLE);
            contentPager.setVisibility(VISIBLE);
            if (isPanoVideo) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vrVideoWrapper.getLayoutParams();

                // h holds the screen width and is cut down to the screen height when larger, so
                // the shorter side is used whatever the current orientation. That side is divided
                // by 1.77777777778. Example: 900 gives 506.
                int h = ScreenUtil.getScreenWidth(context);
                int w = ScreenUtil.getScreenHeight(context);
                if (h > w) {
                    h = w;
                }
                int height = Math.round(h / 1.77777777778f);
                params.height = height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                vrVideoWrapper.setLayoutParams(params);
                vrVideoWrapper.requestLayout();
            } else if (TYPE_NORMAL_VIDEO.equals(contentType)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayoutContent.getLayoutParams();
                int h = ScreenUtil.getScreenWidth(context);
                int w = ScreenUtil.getScreenHeight(context);
                if (h > w) {
                    h = w;
                }
                int height = Math.round(h / 1.77777777778f);
                params.height = height;

                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutContent.setLayoutParams(params);
                videoLayoutContent.requestLayout();
                // Only the normal player is told the new orientation; the pano branch changes just
                // the wrapper layout.
                playerController.setScreenMode(configuration.orientation);
            }
        }
    }

    /**
     * In landscape, the content layout, chat container, divider and the current video container
     * are all hidden; portrait shows them again. Unlike setVideoFullscreen, no sizes change.
     */
    public void setFragmentVideoFullScreen(Configuration configuration) {

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            findViewById(R.id.live_chat_divider).setVisibility(View.GONE);
            liveContentLayout.setVisibility(GONE);
            findViewById(R.id.live_chat_container).setVisibility(GONE);

            if (TYPE_PANO_VIDEO.equals(contentType)) {

                vrVideoWrapper.setVisibility(GONE);
            } else if (TYPE_NORMAL_VIDEO.equals(contentType)) {

                videoLayoutContent.setVisibility(GONE);
            }
        } else {

            findViewById(R.id.live_chat_divider).setVisibility(View.VISIBLE);
            liveContentLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.live_chat_container).setVisibility(View.VISIBLE);

            if (TYPE_PANO_VIDEO.equals(contentType)) {

                vrVideoWrapper.setVisibility(View.VISIBLE);
            } else if (TYPE_NORMAL_VIDEO.equals(contentType)) {

                videoLayoutContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a normal video that is playing, pauses it and shows the play icon again. Pano content
     * and stopped players are left alone.
     */
    public void pauseNormalVideo() {
        if (TYPE_NORMAL_VIDEO.equals(contentType)) {

            if (playerController != null && playerController.isVideoPlaying()) {
                playerController.pausePlayback();
                findViewById(R.id.iv_video_play).setVisibility(View.VISIBLE);
            }
        } else if (TYPE_PANO_VIDEO.equals(contentType)) {

        }
    }

    public void onVisibilityHook() {
    }

    /**
     * Loader shared through the application class; startLivePlayback sends its server-time request
     * through it.
     */
    public NewsCacheManager getLoader() {

        return IfengNewsApp.getBeanLoader();
    }

    public void setViewPagerScrollable(boolean scrollable) {
        contentPager.setScrollable(scrollable);
    }

    /**
     * Media controller of the player, or null when there is no player.
     */
    public VideoItemMediaController getController() {
        if (playerController != null)
            return playerController.getMediaController();
        return null;
    }

    public void setPlayerTitle(String title) {

        if (playerController != null)
            playerController.setTitle(title);
    }

    /**
     * Counterpart of stopPlayer: restarts playback only if savePlayingState recorded it as
     * playing, and resumes the danmaku.
     */
    public void resumePlayer() {

        if (playerController != null) {

            playerController.resumeIfWasPlaying();
            playerController.resumeDanmaku();
        }
    }

    /**
     * Records whether the video was playing and pauses the danmaku, so that resumePlayer can
     * restore both.
     */
    public void stopPlayer() {
        if (playerController != null) {

            playerController.savePlayingState();
            playerController.pauseDanmaku();
        }
    }

    /**
     * Releases the player and its danmaku; the player is kept in the field, so later calls still
     * reach it.
     */
    public void releasePlayer() {

        if(playerController != null){
            playerController.releasePlayer();
            playerController.releaseDanmaku();
        }
    }

    /**
     * Animates a view's height through its layout params while keeping the scale-animation
     * constructor. Height at time t is start plus (end minus start) times t. Example: 0 to 300 at
     * t 0.5 gives 150.
     */
    static class ViewHeightAnimation extends ScaleAnimation {

        private View targetView;
        private float startHeight;
        private float heightDelta;

        public ViewHeightAnimation(View targetView, float startH, float endH, float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
            // The start height and the total change are stored, so each frame costs one multiply.
            this.startHeight = startH;
            this.heightDelta = endH - startH;
            this.targetView = targetView;
        }

        /**
         * super is not called, so no scale is put into the transformation; the height change
         * through the layout params is the only visible effect.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {


            if (targetView != null) {
                ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                lp.height = (int) (startHeight + heightDelta * interpolatedTime);
                targetView.setLayoutParams(lp);
            }
        }

        /**
         * Returning true tells the animation system that the view's bounds change during the
         * animation.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
