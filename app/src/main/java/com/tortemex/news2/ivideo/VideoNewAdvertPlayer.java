/*
 * Plays an advert video and lays advert marks over it: a corner tag with image and text, a right
 * tag and a larger advert panel. Most UI-state hooks (setUiWitStateAndScreen, toggleControls,
 * showPreparedUi, showIdleUi) end in updateAdVisibility, which shows the panel and hides the
 * corner tag, or the reverse. setAdvertInformation fills linkExtension, which supplies the
 * tracking URLs requested in onPrepared and onCompletion and the ids read by reportAdPlay.
 * togglePlayback and onAutoCompletion gather pause, replay and completion data, and reportAdPlay
 * sends it and clears it. A click on any advert mark opens AdDetailActivity with the advert's
 * video page.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.VideoPlayer;
import unnamed.UrlUtil;
import unnamed.DensityUtil;
import unnamed.NetworkUtils;
import unnamed.ImageLoader;
import unnamed.BeanRequest;
import unnamed.UserAccountPrefs;
import unnamed.AppConfig;

/**
 * 贴片广告视频播放器。
 * 1. 左上角显示广告图片和文案
 * 2. 右上角有“广告”标识
 * 3. 暂停或播放结束时显示广告图片和文案
 */
@NBSInstrumented
public class VideoNewAdvertPlayer extends IVideoPlayerStandard {

    /**
     * Tag for the debug log written when playback is paused from togglePlayback.
     */
    private final String logTag = "VideoNewAdvertPlayer";

    /**
     * Its bottom margin is recomputed by updateTagMargins on every player layout change.
     */
    private RelativeLayout adTagsLayout;    // 广告标识区
    /**
     * Its visibility is set in two places: by the image-load callback in setAdvertInformation and
     * by updateAdVisibility. Whichever runs last decides whether it shows.
     */
    private LinearLayout leftAdTag;            // 左上角广告标识
    private GalleryListRecyclingImageView leftAdImage;    // 左上角广告图片
    private ImageView leftTagLine;            // 左上角标识线
    private TextView leftAdText;            // 左上角广告文案

    /**
     * This class never changes its visibility; its clicks go through onClick.
     */
    private TextView rightAdTag;            // 右上角“广告”tag，有跳转功能

    /**
     * Larger advert panel, shown for UI states 5 and 6 and after prepare. A click on it opens the
     * advert page, as the tags do.
     */
    private LinearLayout advertLayout;
    private GalleryListRecyclingImageView advertImage;
    private TextView advertText;

    /**
     * Set from setFullWindowInfo of the player that hands its advert to this instance.
     */
    private IVideoPlayer parentPlayer;

    /**
     * stopText and stopImageUrl feed both the corner tag and the advert panel.
     */
    private String stopImageUrl = "";
    private String stopText = "";
    private String stopUrl = "";

    /**
     * The three fields below are reported by reportAdPlay and reset there once a report has gone
     * out, so each report covers one viewing.
     */
    private boolean replayed = false;               // 播放过重播
    private int pauseCount = 0;                     // 暂停次数
    private boolean completed = false;              // 播放完成

    /**
     * Set when the begin URLs are requested in onPrepared and cleared when the end URLs go out in
     * onCompletion. End URLs therefore follow a begin, and go out at most once per begin.
     */
    private boolean beginAdsSent = false;


    public VideoNewAdvertPlayer(Context context) {
        super(context);
    }


    public VideoNewAdvertPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        topLayout.setVisibility(View.GONE);

        adTagsLayout = (RelativeLayout) findViewById(R.id.video_ad_tags);
        leftAdTag = (LinearLayout) findViewById(R.id.left_ad_tag);
        leftAdImage = (GalleryListRecyclingImageView) findViewById(R.id.left_ad_img);
        leftTagLine = (ImageView) findViewById(R.id.left_tag_line);
        leftAdText = (TextView) findViewById(R.id.left_ad_text);
        rightAdTag = (TextView) findViewById(R.id.right_ad_tag);

        advertLayout = (LinearLayout) findViewById(R.id.advert_layout);
        advertImage = (GalleryListRecyclingImageView) findViewById(R.id.advert_img);
        advertText = (TextView) findViewById(R.id.advert_text);

        // All three advert marks use this view's onClick, which sends them to the advert page.
        leftAdTag.setOnClickListener(this);
        rightAdTag.setOnClickListener(this);
        advertLayout.setOnClickListener(this);
        setVideoMobilePlayViewBackgroundColor(android.R.color.transparent);
        setMobilePlayVisible(true);
        // The big play icon is looked up through a theme attribute, so the current theme decides
        // which drawable is used.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.ifeng_tv_big_play_icon, typedValue, true);
        setMobilePlayIcon(typedValue.resourceId);
    }

    /**
     * 设置播放暂停区域背景颜色
     */
    protected void setVideoMobilePlayViewBackgroundColor(@ColorRes int backgroundColorId) {
        mobileNetLayout.setBackgroundColor(getResources().getColor(backgroundColorId));
    }

    /**
     * 设置暂停图标
     */
    protected void setMobilePlayIcon(int resId) {
        mobileNetIcon.setBackgroundResource(resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_new_ad_player;
    }

    @Override
    public void showPlayingUiHidden() {
        super.showPlayingUiHidden();
    }

    @Override
    public void showPlayingUi() {
        super.showPlayingUi();
    }

    /**
     * After the base prepared UI is shown, the advert panel appears and the corner tag is hidden.
     */
    @Override
    public void showPreparedUi() {
        super.showPreparedUi();
        updateAdVisibility(true);
    }

    /**
     * The idle state hides the panel and shows the corner tag again.
     */
    @Override
    public void showIdleUi() {
        super.showIdleUi();
        updateAdVisibility(false);
    }

    @Override
    public void showStartImage() {
        // The icon is chosen from playState and night mode: state 2 gets a pause icon and state 6
        // a replay icon. State 7 and every unlisted state share the start icons.
        if (this.playState == 2) {
            if (AppConfig.isNightMode) {
                startButton.setImageResource(R.drawable.ivideo_pause);
            } else {
                startButton.setImageResource(R.drawable.ivideo_pause_night);
            }
        } else if (this.playState == 7) {
            if (AppConfig.isNightMode) {
                startButton.setImageResource(R.drawable.ivideo_start_night);
            } else {
                startButton.setImageResource(R.drawable.ivideo_start);
            }
        } else if (this.playState == 6) {
            if (AppConfig.isNightMode) {
                startButton.setImageResource(R.drawable.ivideo_replay_night);
            } else {
                startButton.setImageResource(R.drawable.ivideo_replay);
            }
        } else if (AppConfig.isNightMode) {
            startButton.setImageResource(R.drawable.ivideo_start_night);
        } else {
            startButton.setImageResource(R.drawable.ivideo_start);
        }
    }

    /**
     * 播放广告
     */
    public boolean playAdvert(String url, int videoPosition, String title) {
        // playerType is set after setVideoUrl, so it replaces any value set there; the result of
        // setVideoUrl is returned as it is.
        boolean play = super.setVideoUrl(url, null, videoPosition, title);
        playerType = 101;
        return play;
    }

    @Override
    public void onPrepared() {
        // Every video_begin URL is requested before super.onPrepared runs. beginAdsSent is set
        // even when the list is empty, which lets onCompletion send the end URLs later.
        if (linkExtension != null && linkExtension.getVideo_begin() != null) {
            beginAdsSent = true;
            for (int i = 0; i < linkExtension.getVideo_begin().size(); i++) {
                IfengNewsApp.getBeanLoader().load(new BeanRequest(linkExtension.getVideo_begin().get(i), null, String.class, 257));
            }
        }
        super.onPrepared();
    }

    @Override
    public void onAutoCompletion() {
        // Sets pcomplete=1 for the next report. showStartImage runs after the base class so the
        // icon matches the state the base class leaves behind.
        completed = true;
        super.onAutoCompletion();
        showStartImage();
    }

    @Override
    public void onCompletion(boolean isOnline) {
        // If linkExtension or its end list is null, nothing is sent and the flag stays set for the
        // next completion.
        if (beginAdsSent) {
            if (linkExtension != null && linkExtension.getVideo_end() != null) {
                for (int i = 0; i < linkExtension.getVideo_end().size(); i++) {
                    IfengNewsApp.getBeanLoader().load(new BeanRequest(linkExtension.getVideo_end().get(i), null, String.class, 257));
                }
                beginAdsSent = false;
            }
        }
        super.onCompletion(isOnline);
    }

    /**
     * 发送播放广告行为统计
     *
     * @param playDuration 播放时长
     */
    @Override
    protected void reportAdPlay(long playDuration) {
        // A duration of -1 sends no report and keeps the counters. After a report, the counters
        // and accumulatedPlayTime are reset so the next viewing starts from zero.
        if (playDuration != -1) {
            // Example: with pauseCount 2, replayed true and completed false, the query carries
            // pstop=2, preplay=1 and pcomplete=0. An empty uid gives "uid=" with no value.
            StringBuilder statisticsUrl = new StringBuilder("http://adserver.example/ad/video.php?");
            String uid = UserAccountPrefs.getInstanceFor(getContext()).getString("uid");  // uid
            statisticsUrl.append("uid=").append(TextUtils.isEmpty(uid) ? "" : uid);
            statisticsUrl.append("&adid=").append(adItem.getAdId());    // 广告ID
            statisticsUrl.append("&ptime=").append(StatisticUtil.formatDuration(playDuration));   // 广告播放时长
            statisticsUrl.append("&pstop=").append(String.valueOf(pauseCount));       // 广告播放暂停次数
            statisticsUrl.append("&preplay=").append(replayed ? "1" : "0");  // 广告是否重播
            statisticsUrl.append("&oid=").append(TextUtils.isEmpty(linkExtension.getOid()) ? "" : linkExtension.getOid());
            statisticsUrl.append("&pid=").append(TextUtils.isEmpty(linkExtension.getPid()) ? "" : linkExtension.getPid());
            statisticsUrl.append("&pcomplete=").append(completed ? "1" : "0");    // 1表示完整观看广告，0表示未完整观看
            statisticsUrl.append("&gv=").append(UrlUtil.getAppVersion(getContext()));    // 客户端版本
            statisticsUrl.append("&proid=").append(UrlUtil.getProId());   // 客户端的产品id
            statisticsUrl.append("&os=").append(UrlUtil.getOsName());     // 客户端的系统名

            String url = statisticsUrl.toString();
            IfengNewsApp.getBeanLoader().load(new BeanRequest(url, null, String.class, 257));

            replayed = false;
            pauseCount = 0;
            accumulatedPlayTime = 0;
            completed = false;
        }
    }


    @Override
    protected void togglePlayback() {
        // Nothing happens while videoUrl is empty. In state 2 the shared media player is paused
        // and UI state 5 is set, which also shows the advert panel through setUiWitStateAndScreen.
        // The play timer is then stopped and the pause counted. State 5 calls startPlayback, state
        // 6 resumes as a replay, and any other state resumes.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (this.playState == 2) {
                Log.d(logTag, "pauseVideo [" + hashCode() + "] ");
                VideoPlayer.getInstance().mediaPlayer.ifengPlayerPause();
                setUiWitStateAndScreen(5);
                pausePlayTiming(false);
                pauseCount++;
            } else if (this.playState == 5) {
                startPlayback();
            } else if (this.playState == 6) {
                // replayed stays true until the next report clears it.
                replayed = true;
                resumePlayback();
                if (isMuted) { // 从结束状态点重播，首次进入为静音时继续静音
                    VideoPlayer.getInstance().setVolume(0.0F);
                }
            } else {
                resumePlayback();
            }
        }
    }

    @Override
    public void onPlayerLayoutChanged(int newConfig, int oldConfig, int viewWidth, int viewHeight, int vWidth, int vHeight, int dockHeight) {
        super.onPlayerLayoutChanged(newConfig, oldConfig, viewWidth, viewHeight, vWidth, vHeight, dockHeight);
        // Margins are recomputed after the base class has handled the change, from newConfig and
        // the current screenType.
        updateTagMargins(newConfig);
    }

    @Override
    public void toggleControls() {
        // In states 1, 2 and 3 the panel is hidden and the matching base controls are toggled by
        // whether bottomLayout is visible. In state 5 the panel is shown even when a visible
        // bottom bar leads to hiding all other UI. Any other state does nothing.
        if (playState == 1) {
            updateAdVisibility(false);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showPreparingUiHidden();
            } else {
                showPreparingUi();
            }
        } else if (playState == 2) {
            updateAdVisibility(false);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showPlayingUiHidden();
            } else {
                showPlayingUi();
            }
        } else if (playState == 5) {
            updateAdVisibility(true);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showAllUiHidden();
            } else {
                showPausedUi();
            }
        } else if (playState == 3) {
            updateAdVisibility(false);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showLoadingControlsUi();
            } else {
                showLoadingUi();
            }
        }
    }

    @Override
    public void setUiWitStateAndScreen(int viewState) {
        super.setUiWitStateAndScreen(viewState);
        // Every state change passes through here. States 5 and 6 show the panel, and all others
        // hide it and show the corner tag.
        switch (viewState) {
            case 5:
            case 6:
                updateAdVisibility(true);
                break;
            default:
                updateAdVisibility(false);
                break;
        }
    }

    @Override
    public void onHidden() {
        // The player is reset only when the view is really off screen. Clearing videoUrl turns
        // togglePlayback into a no-op until a new URL is set.
        if (!isShown()) {
            releaseAll();
            videoUrl = "";
        }
    }

    /**
     * 更新广告标识相对位置
     */
    private void updateTagMargins(int newConfig) {
        // The cast requires adTagsLayout to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adTagsLayout.getLayoutParams();
        // Config 0 puts the tags 6 dp above the bottom bar, using the full bar height when
        // screenType is 2 and the normal height otherwise. Any other config gets a flat 12 dp.
        // Example: if dipToPx gives 18 px for 6 dp and the bar is 120 px, the margin is 138 px.
        if (newConfig == 0) {
            if (screenType == 2) {
                int bottomOffset = (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_full);
                lp.setMargins(0, 0, 0, DensityUtil.dipToPx(getContext(), 6) + bottomOffset);
            } else {
                int bottomOffset = (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_nomal);
                lp.setMargins(0, 0, 0, DensityUtil.dipToPx(getContext(), 6) + bottomOffset);
            }
        } else {
            lp.setMargins(0, 0, 0, DensityUtil.dipToPx(getContext(), 12));
        }
        // Setting the params again makes the new margin take effect at the next layout.
        adTagsLayout.setLayoutParams(lp);
    }


    @Override
    public void setFullWindowInfo(IVideoPlayer iVideoPlayer) {
        // The advert is copied only into a VideoNewAdvertPlayer; any other player type is left
        // untouched. The target gets this instance as its parent.
        if (iVideoPlayer instanceof VideoNewAdvertPlayer) {
            VideoNewAdvertPlayer player = (VideoNewAdvertPlayer) iVideoPlayer;
            player.setAdvertInformation(this.adItem);
            player.setParentPlayer(this);
        }
    }

    public void setAdvertInformation(ChannelItemBean advertBean) {
        // setAd must run first because linkExtension is read right after it. Empty or null stop fields
        // are stored as "".
        setAd(advertBean);
        String stopImageUrl = linkExtension.getStopimageURL(); // 结束页的图片地址
        String stopText = linkExtension.getStoptext(); // 结束页的文字
        String stopUrl = linkExtension.getStopurl(); // 结束页的落地页的地址
        this.stopImageUrl = TextUtils.isEmpty(stopImageUrl) ? "" : stopImageUrl;
        this.stopText = TextUtils.isEmpty(stopText) ? "" : stopText;
        this.stopUrl = TextUtils.isEmpty(stopUrl) ? "" : stopUrl;

        leftAdText.setText(this.stopText);  // 左上角文字
        advertText.setText(this.stopText);  // 广告区文字

        // The corner tag stays hidden from load start until the image arrives. On success the
        // drawable is set here and the tag shown; on failure the tag stays hidden. A later
        // updateAdVisibility call can still override either result.
        leftAdImage.loadImageUrl(this.stopImageUrl, new ImageLoader.Callback() {   // 左上角图片
            @Override
            public void onLoadStart(ImageView view) {
                leftAdTag.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(ImageView view, Drawable drawable, Context context) {
                view.setImageDrawable(drawable);
                leftAdTag.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(ImageView view) {
                leftAdTag.setVisibility(View.GONE);
            }
        });

        // The panel image loads without a callback, so a failed load leaves the panel's visibility
        // alone.
        advertImage.setImageUrl(this.stopImageUrl);  // 广告区图片
    }

    /**
     * 显示广告图片和内容
     */
    private void showAdvertLayout() {
        advertLayout.setVisibility(VISIBLE);
        onAdShown();
    }


    private void onAdShown() {
        // 广告区显示后的处理，目前为空
    }

    private void updateAdVisibility(boolean show) {
        // The panel and the corner tag never show together. Showing the panel also hides the
        // loading view. Hiding it shows the corner tag whether or not its image loaded.
        if (show) {
            loadingView.setVisibility(GONE);
            leftAdTag.setVisibility(GONE);
            showAdvertLayout();
        } else {
            leftAdTag.setVisibility(VISIBLE);
            advertLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each exit path must call onClickEventExit to pair with this enter. When linkExtension is null,
        // the method returns early and skips super.onClick.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The three advert ids open AdDetailActivity with the video page under the extra key
        // "URL". These ids then also fall through to super.onClick, as every other id does.
        switch (v.getId()) {
            case R.id.advert_layout:
            case R.id.left_ad_tag:
            case R.id.right_ad_tag:
                if (linkExtension == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(getContext(), AdDetailActivity.class);
                intent.putExtra("URL", linkExtension.getVideopage());
                getContext().startActivity(intent);
                break;
        }
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setParentPlayer(IVideoPlayer parent) {
        this.parentPlayer = parent;
    }

    @Override
    public void tryAutoPlay() {
        // Playback starts only when a network is available and the state is 0. The shared player
        // is then muted and isMuted set, which togglePlayback uses to keep a replay from state 6
        // muted.
        if (NetworkUtils.isNetworkAvailable()) {
            if (playState == 0) {
                togglePlayback();
                VideoPlayer.getInstance().setVolume(0.0F);
                isMuted = true;
            }
        }
    }

}
