/*
 * Plays an advert video like VideoNewAdvertPlayer, but the corner and right tags are hidden in
 * initViews and never shown again, so only the larger advert panel appears. The UI-state hooks
 * toggle that panel through updateAdVisibility. The begin tracking URLs from linkExtension are
 * requested in onPrepared and again when a seek is released at progress 0. beginAdsSent then lets
 * onCompletion send the end URLs once. togglePlayback and onAutoCompletion gather pause, replay
 * and completion data, which reportAdPlay sends and clears, and a click on the panel opens
 * AdDetailActivity with the advert's video page.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.UserAccountPrefs;
import unnamed.AppConfig;

/**
 * 贴片广告视频播放器，不显示左上角和右上角的广告标识
 */
@NBSInstrumented
public class VideoNewAdvertPlayer2 extends IVideoPlayerStandard {

    /**
     * Tag for the debug logs written on a pause and on a seek release.
     */
    private final String logTag = "VideoNewAdvertPlayer2";

    private RelativeLayout adTagsLayout;    // 广告标识区
    /**
     * Hidden in initViews; no code in this class shows it again, and no corner image is loaded
     * into it.
     */
    private LinearLayout leftAdTag;            // 左上角广告标识
    private GalleryListRecyclingImageView leftAdImage;    // 左上角广告图片
    private TextView leftAdText;            // 左上角广告文案

    /**
     * Hidden in initViews, and this class gives it no click listener.
     */
    private TextView rightAdTag;            // 右上角“广告”tag

    /**
     * The only advert mark this class shows, for UI states 5 and 6 and after prepare.
     */
    private LinearLayout advertLayout;
    private GalleryListRecyclingImageView advertImage;
    private TextView advertText;

    /**
     * Set from setParentPlayer by the player that hands its advert over.
     */
    private IVideoPlayer parentPlayer;

    /**
     * Filled by setAdvertInformation; a null or empty source value is stored as "".
     */
    private String stopImageUrl = "";
    private String stopText = "";
    private String stopUrl = "";

    /**
     * Reported by reportAdPlay and reset there after each report.
     */
    private boolean replayed = false;               // 播放过重播
    private int pauseCount = 0;                     // 暂停次数
    private boolean completed = false;              // 播放完成

    /**
     * Set by onPrepared or by a seek released at 0, and cleared once onCompletion sends the end
     * URLs. Several begins before one completion still send the end URLs only once.
     */
    private boolean beginAdsSent = false;


    public VideoNewAdvertPlayer2(Context context) {
        super(context);
    }


    public VideoNewAdvertPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        topLayout.setVisibility(View.GONE);

        adTagsLayout = (RelativeLayout) findViewById(R.id.video_ad_tags);
        leftAdTag = (LinearLayout) findViewById(R.id.left_ad_tag);
        // The tags and their image and text are hidden up front. Only advertLayout gets this view
        // as its click listener.
        leftAdTag.setVisibility(GONE);
        leftAdImage = (GalleryListRecyclingImageView) findViewById(R.id.left_ad_img);
        leftAdImage.setVisibility(GONE);
        leftAdText = (TextView) findViewById(R.id.left_ad_text);
        leftAdText.setVisibility(GONE);
        rightAdTag = (TextView) findViewById(R.id.right_ad_tag);
        rightAdTag.setVisibility(GONE);

        advertLayout = (LinearLayout) findViewById(R.id.advert_layout);
        advertImage = (GalleryListRecyclingImageView) findViewById(R.id.advert_img);
        advertText = (TextView) findViewById(R.id.advert_text);

        advertLayout.setOnClickListener(this);
        setVideoMobilePlayViewBackgroundColor(android.R.color.transparent);
        setMobilePlayVisible(true);
        TypedValue typedValue = new TypedValue();
        // The big play icon comes from a theme attribute, so the active theme picks the drawable.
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

    @Override
    public void showPreparedUi() {
        super.showPreparedUi();
        // Once the base prepared UI is shown, the advert panel appears.
        updateAdVisibility(true);
    }

    @Override
    public void showIdleUi() {
        super.showIdleUi();
        // The idle state hides the advert panel.
        updateAdVisibility(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	IfengLogger.logDebug(logTag, "onStopTrackingTouch");
        // A seek released at progress 0 counts as a new start: the begin URLs are requested again
        // and beginAdsSent is set before the base class handles the seek. Any other progress sends
        // nothing.
        if (seekBar.getProgress() == 0) {
            if (linkExtension != null && linkExtension.getVideo_begin() != null) {
                beginAdsSent = true;
                for (int i = 0; i < linkExtension.getVideo_begin().size(); i++) {
                    IfengNewsApp.getBeanLoader().load(new BeanRequest(linkExtension.getVideo_begin().get(i), null, String.class, 257));
                }
            }
        }
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void showStartImage() {
        // State 2 shows a pause icon and state 6 a replay icon. State 7 and every unlisted state
        // use the start icons, with night mode choosing the variant.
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

    @Override
    public void onPrepared() {
    	// Logs the begin list, or null when linkExtension is missing. The URLs are requested
    	// before the base class prepares, and the flag is set even for an empty list.
    	IfengLogger.logDebug("onPrepared", "---"+(linkExtension == null ? null : linkExtension.getVideo_begin()));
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
        // Sets pcomplete=1 for the next report. The start icon is refreshed after the base class
        // sets the end state.
        completed = true;
        super.onAutoCompletion();
        showStartImage();
    }

    @Override
    public void onCompletion(boolean isOnline) {
    	IfengLogger.logDebug("onCompletion", "---"+(linkExtension == null ? null : linkExtension.getVideo_end()));
        // End URLs are sent only after begin URLs. If linkExtension or its end list is null, the
        // flag stays set.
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
        // A duration of -1 sends no report. After a report, the counters and accumulatedPlayTime are
        // reset so the next viewing is counted separately.
        if (playDuration != -1) {
            // Example: after one pause, no replay and a full viewing, the query carries pstop=1,
            // preplay=0 and pcomplete=1. An empty uid is sent as "uid=".
            StringBuilder statisticsUrl = new StringBuilder("http://adserver.example/ad/video.php?");
            String uid = UserAccountPrefs.getInstanceFor(getContext()).getString("uid");
            statisticsUrl.append("uid=").append(TextUtils.isEmpty(uid) ? "" : uid);
            statisticsUrl.append("&adid=").append(adItem.getAdId());
            statisticsUrl.append("&ptime=").append(StatisticUtil.formatDuration(playDuration));
            statisticsUrl.append("&pstop=").append(String.valueOf(pauseCount));
            statisticsUrl.append("&preplay=").append(replayed ? "1" : "0");
            statisticsUrl.append("&oid=").append(TextUtils.isEmpty(linkExtension.getOid()) ? "" : linkExtension.getOid());
            statisticsUrl.append("&pid=").append(TextUtils.isEmpty(linkExtension.getPid()) ? "" : linkExtension.getPid());
            statisticsUrl.append("&pcomplete=").append(completed ? "1" : "0");
            statisticsUrl.append("&gv=").append(UrlUtil.getAppVersion(getContext()));
            statisticsUrl.append("&proid=").append(UrlUtil.getProId());
            statisticsUrl.append("&os=").append(UrlUtil.getOsName());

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
        // Ignored while videoUrl is empty. In state 2 the shared media player is paused and UI
        // state 5 is set, which also reveals the panel. The play timer is then stopped and
        // pauseCount raised. State 5 calls startPlayback, state 6 resumes as a replay, and other
        // states resume.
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
                // replayed stays true until reportAdPlay clears it.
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
        // The tag margins are recomputed after the base layout change, from newConfig and
        // screenType.
        updateTagMargins(newConfig);
    }

    @Override
    public void toggleControls() {
        // States 1, 2 and 3 hide the panel and toggle the base controls by bottomLayout's
        // visibility. State 5 shows the panel, and either hides all other UI or shows the paused
        // UI. Other states are ignored.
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
        // States 5 and 6 show the panel, and every other state hides it. This is how a pause in
        // togglePlayback brings up the panel.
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
        // The player is reset only when off screen. Clearing videoUrl turns togglePlayback into a
        // no-op until a new URL is set.
        if (!isShown()) {
            releaseAll();
            videoUrl = "";
        }
    }

    /**
     * 更新广告标识相对位置
     */
    private void updateTagMargins(int newConfig) {
        // adTagsLayout must sit in a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adTagsLayout.getLayoutParams();
        // Config 0 places the tags 6 dp above the bottom bar, choosing the full bar height when
        // screenType is 2 and the normal height otherwise. Other configs get 12 dp.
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
        // The params are set again so the new margin applies at the next layout.
        adTagsLayout.setLayoutParams(lp);
    }


    @Override
    public void setFullWindowInfo(IVideoPlayer iVideoPlayer) {
        // Only a VideoNewAdvertPlayer target receives the advert and this instance as its parent;
        // any other type, this class included, is skipped.
        if (iVideoPlayer instanceof VideoNewAdvertPlayer) {
            VideoNewAdvertPlayer player = (VideoNewAdvertPlayer) iVideoPlayer;
            player.setAdvertInformation(this.adItem);
            player.setParentPlayer(this);
        }
    }

    public void setAdvertInformation(ChannelItemBean advertBean) {
        // setAd must run before linkExtension is read. Empty or null stop fields become "".
        setAd(advertBean);
        String stopImageUrl = linkExtension.getStopimageURL(); // 结束页的图片地址
        String stopText = linkExtension.getStoptext(); // 结束页的文字
        String stopUrl = linkExtension.getStopurl(); // 结束页的落地页的地址
        this.stopImageUrl = TextUtils.isEmpty(stopImageUrl) ? "" : stopImageUrl;
        this.stopText = TextUtils.isEmpty(stopText) ? "" : stopText;
        this.stopUrl = TextUtils.isEmpty(stopUrl) ? "" : stopUrl;

        leftAdText.setText(this.stopText);
        advertText.setText(this.stopText);
        advertImage.setImageUrl(this.stopImageUrl);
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
        // Only the panel is toggled here, and the corner tag keeps the hidden state set in
        // initViews. Showing the panel also hides the loading view.
        if (show) {
            loadingView.setVisibility(GONE);
            showAdvertLayout();
        } else {
            advertLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each exit path must call onClickEventExit to pair with this enter. When linkExtension is null,
        // the method skips super.onClick.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only advertLayout has this listener here, but the tag ids are still matched. A matched
        // click opens AdDetailActivity with the video page under "URL" and then reaches
        // super.onClick.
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
        // Starts playback only when a network is available and the state is 0. The player is then
        // muted and isMuted set, so a replay from state 6 stays muted.
        if (NetworkUtils.isNetworkAvailable()) {
            if (playState == 0) {
                togglePlayback();
                VideoPlayer.getInstance().setVolume(0.0F);
                isMuted = true;
            }
        }
    }

}
