/*
 * Player controller for brand ad videos, built on VideoListController. It starts muted, keeps the
 * controls visible and leaves syncVolume empty, so outside volume changes never alter the mute
 * state. Two ad tags filled with the same text and image take turns: the center tag shows while
 * paused or on the thumbnail, and the left tag shows once playback starts, is prepared or
 * restarts. A mute hint dialog is shown once per static AppConfig flag, one for the video list and
 * one for elsewhere. Taps on the tags send the ad click or ad page value to the listener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;

/**
 * 视频品牌广告播放器控制器
 */
@NBSInstrumented
public class VideoBrandAdController extends VideoListController {

    protected LinearLayout adTagCenter;
    protected GalleryListRecyclingImageView centerAdImage;
    protected TextView centerAdText;
    protected RelativeLayout bottomAdTag;
    protected LinearLayout leftAdTag;
    protected GalleryListRecyclingImageView leftAdImage;
    protected TextView leftAdText;
    protected TextView rightAdTag;

    public VideoBrandAdController(Context context, boolean isLive, boolean fromList) {
        this(context, null, isLive, fromList);
    }

    public VideoBrandAdController(Context context, AttributeSet attrs, boolean isLive, boolean fromList) {
        super(context, attrs, isLive, fromList);
        // Screen size is read from the display metrics into the inherited fields.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Always starts muted, whatever the mute settings say.
        muted = true;
        autoHideControls = false;
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_brand_ad_normal_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        adTagCenter = (LinearLayout) findViewById(R.id.center_ad_tag);
        centerAdImage = (GalleryListRecyclingImageView) findViewById(R.id.center_ad_img);
        centerAdText = (TextView) findViewById(R.id.center_ad_text);
        bottomAdTag = (RelativeLayout) findViewById(R.id.bottom_ad_tag);
        leftAdTag = (LinearLayout) findViewById(R.id.left_ad_tag);
        leftAdImage = (GalleryListRecyclingImageView) findViewById(R.id.left_ad_img);
        leftAdText = (TextView) findViewById(R.id.left_ad_text);
        rightAdTag = (TextView) findViewById(R.id.right_ad_tag);
        titleLayout.setVisibility(GONE);
        volumeButton.setVisibility(VISIBLE);

        showLoading();
        // Controls are shown at start, which also gives the muted hint a first chance to appear.
        showControls();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        // The controller itself handles touches on its root view.
        setOnTouchListener(this);
        adTagCenter.setOnClickListener(this);
        leftAdTag.setOnClickListener(this);
        rightAdTag.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // Both tags get the same text and image, so whichever one is visible matches.
        leftAdText.setText(videoInfo.getAdText());
        centerAdText.setText(videoInfo.getAdText());
        leftAdImage.setImageUrl(videoInfo.getAdImg());
        centerAdImage.setImageUrl(videoInfo.getAdImg());
    }

    @Override
    public void showNormal() {
        super.showNormal();
        // While muted and the hint flag for this context is still unset, showControls is called so
        // the hint dialog can appear.
        if (muted) {
            if (isVideoList) {
                if (!AppConfig.muteTipShownInVideoList) {
                    showControls();
                }
            } else {
                if (!alreadySwitchedMute && !AppConfig.muteTipShown) {
                    showControls();
                }
            }
        }
    }

    @Override
    public void showControls() {
        super.showControls();
        if (bottomAdTag == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomAdTag.getLayoutParams();
        // The bottom tag sits 6 dp above the bottom bar, using the full bar height while playing
        // and the normal height otherwise.
        if (playing) {
            lp.setMargins(0, 0, 0, DeviceInfoUtils.dpToPx(getContext(), 6f) + (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_full));
        } else {
            lp.setMargins(0, 0, 0, DeviceInfoUtils.dpToPx(getContext(), 6f) + (int) getContext().getResources().getDimension(R.dimen.ivideo_bottom_height_nomal));
        }
        bottomAdTag.setLayoutParams(lp);

        if (muted) {
            if (isVideoList) {
                if (!AppConfig.muteTipShownInVideoList) {
                    // The static flag is set before the dialog is shown, so only the first call
                    // across all instances shows the hint in the video list.
                    AppConfig.muteTipShownInVideoList = true;
                    cancelMuteDialog.setVisibility(VISIBLE);
                }
            } else {
                // Outside the list, the hint is skipped once this controller has switched mute or
                // any instance has already shown it.
                if (!alreadySwitchedMute && !AppConfig.muteTipShown) {
                    AppConfig.muteTipShown = true;
                    cancelMuteDialog.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void restartPlayback() {
        super.restartPlayback();
        adTagCenter.setVisibility(GONE);
        leftAdTag.setVisibility(VISIBLE);
    }

    @Override
    public void hideControls() {
        super.hideControls();
        // The start button goes invisible but keeps its space in the layout.
        startButton.setVisibility(INVISIBLE);
        if (bottomAdTag == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomAdTag.getLayoutParams();
        // With the controls hidden, the bottom tag drops to a fixed 12 dp margin.
        lp.setMargins(0, 0, 0, DeviceInfoUtils.dpToPx(getContext(), 12f));
        bottomAdTag.setLayoutParams(lp);
    }

    @Override
    public void syncVolume() {
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The superclass handles the shared buttons first; this switch adds the ad tags.
        super.onClick(v);
        switch (v.getId()) {
            // Center and left tags both send the ad click value, while the right tag sends the ad
            // page value.
            case R.id.center_ad_tag:
            case R.id.left_ad_tag:
                if (listener != null && videoInfo != null) {
                    listener.onAdDetailClick(videoInfo.getAdClick());
                }
                break;
            case R.id.right_ad_tag:
                if (listener != null && videoInfo != null) {
                    listener.onAdDetailClick(videoInfo.getAdPage());
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();

    }

    @Override
    public void toggleMute() {
        super.toggleMute();
        // The player is reset after every mute toggle.
        resetPlayer();
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        // The speed options bar is hidden whenever playback is toggled.
        bottomSpeedLayout.setVisibility(GONE);
    }

    @Override
    public void startPlayer(boolean isFromClick) {
        super.startPlayer(isFromClick);
        adTagCenter.setVisibility(GONE);
        leftAdTag.setVisibility(VISIBLE);
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        adTagCenter.setVisibility(VISIBLE);
        leftAdTag.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        adTagCenter.setVisibility(GONE);
        leftAdTag.setVisibility(VISIBLE);
    }

    @Override
    public void showThumb() {
        super.showThumb();
        adTagCenter.setVisibility(VISIBLE);
        leftAdTag.setVisibility(GONE);
    }
}
