/*
 * Media controller for video ads. It supplies ad-specific top, bottom, loading and normal layouts
 * to BaseMediaController, has no error layout, and turns playback events into ad actions. The skip
 * label shows a countdown, first from the video's declared length and then from the player's
 * remaining time on each onPlayStarted call. Detail clicks and skips, whether made by the user or
 * caused by an error, go to the listener. The volume and fullscreen icons are refreshed from the
 * base muted and playing flags after the matching base calls.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;

public class VideoAdController extends BaseMediaController implements View.OnClickListener{

    protected TextView skipButton;
    protected ImageView startView, volumeView, fullscreenView;
    protected TextView checkDetailButton;

    public VideoAdController(Context context) {
        this(context, null);
    }

    public VideoAdController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoAdController(Context context, AttributeSet attrs, boolean isLiveVideo) {
        super(context, attrs, isLiveVideo);
    }

    @Override
    protected View getTopLayout() {
        return inflater.inflate(R.layout.controller_ad_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_ad_bottom_layout, null);
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        return null;
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_normal_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        skipButton = (TextView) findViewById(R.id.skip_btn);
        volumeView = (ImageView) findViewById(R.id.volume);
        fullscreenView = (ImageView) findViewById(R.id.fullscreen);
        checkDetailButton = (TextView) findViewById(R.id.check_detail_btn);
        startView = (ImageView) findViewById(R.id.start);
        // The controller starts in the loading state; onPlayStarted later replaces it with the
        // normal state.
        showLoading();
        showControlsFor(0);
    }

    @Override
    protected void setupClickListener() {
        // A tap anywhere on the controller that no child button takes opens the ad detail, the
        // same as the detail button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClick();
            }
        });
        skipButton.setOnClickListener(this);
        volumeView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);
        checkDetailButton.setOnClickListener(this);
        startView.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // videoInfo must not be null here, since getLength is read straight after the base call.
        String duration = videoInfo.getLength();
        setCountdown(duration);
    }

    /**
     * 设置倒计时
     */
    private void setCountdown(String duration) {
        String text = context.getString(R.string.skip_video_ad);
        if (!TextUtils.isEmpty(duration)) {
            // Example: a length of 15 appends 15s to the skip text, while an empty length leaves
            // just the base string.
            text = text + duration + "s";
        }
        SpannableStringBuilder sb= new SpannableStringBuilder(text);
        // Only the first two characters of the label are painted white, so the skip string needs
        // at least two characters for this range to be valid.
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipButton.setText(sb);
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        updateFullscreenIcon(fullscreenView);
    }

    /**
     * 更新全屏按钮图标
     */
    public void updateFullscreenIcon(ImageView fullscreenImg) {
        if (fullscreenImg != null) {
            // The icon follows the base playing flag, so it is refreshed only after
            // super.togglePlaying or super.onPrepared has run.
            fullscreenImg.setImageResource(playing ? R.drawable.video_ad_landscape_screen : R.drawable.video_ad_portrait_screen);
        }
    }

    @Override
    public void applyVolume() {
        super.applyVolume();
        updateVolumeIcon(volumeView);
    }

    /**
     * 更新声音按钮图标
     */
    public void updateVolumeIcon(ImageView volumnImg) {
        if (volumnImg != null) {
            // Likewise, muted is read after super.applyVolume so the icon matches the new volume
            // state.
            volumnImg.setImageResource(muted ? R.drawable.ad_sound_close : R.drawable.ad_sound_open);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                togglePlayback();
                break;
            case R.id.volume:
                toggleMute();
                break;
            case R.id.fullscreen:
                togglePlaying();
                break;
            case R.id.check_detail_btn:
                onDetailClick();
                break;
            case R.id.skip_btn:
                skipAd(true);
                break;
        }
    }


    private void onDetailClick() {
        if (listener != null && videoInfo != null) {
            // If the player is full screen, it leaves full screen before leaving for the details.
            if (player != null && player.isFullScreen()) {
                togglePlaying();
            }
            // Nothing happens without both a listener and video info; the result of getAdClick is
            // passed on as is.
            listener.onAdDetailClick(videoInfo.getAdClick());
        }
    }

    private void skipAd(boolean isProactiveClick) {
        if (listener != null) {
            listener.onAdSkipClick(isProactiveClick);
        }
    }

    @Override
    public void showNormal() {
        // Unlike the other overrides, this one does not call the base-class showNormal().
        hideStateLayouts();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        updateFullscreenIcon(fullscreenView);
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            // At position 0, or when the duration is not positive, the label keeps its previous
            // text.
            if (currentPosition > 0 && duration > 0) {
                // Remaining time is truncated to whole seconds: a duration of 15000 ms at position
                // 4300 ms gives 10700 / 1000 = 10, shown as 10s.
                setCountdown(String.valueOf((int)((duration - currentPosition) / 1000)));
            }
        }
        // If the loading layout is showing, it is hidden on every progress tick.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            showNormal();
        }
    }

    @Override
    public void onError(String errorMsg) {
        // A playback error ends the ad as a skip the user did not make, instead of showing an
        // error layout.
        skipAd(false);
    }
}
