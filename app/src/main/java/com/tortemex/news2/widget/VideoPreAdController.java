/*
 * Drives the controls laid over a pre-roll ad video. It supplies ad-specific top and bottom bars
 * plus loading and normal layers to the base controller, and it supplies no error layer. It binds
 * the skip, volume, fullscreen, detail and start buttons and reports each action to the shared
 * listener. The skip label counts down: it is first filled from the ad's declared length when
 * video info arrives, then recomputed from the player's position and duration when playback
 * starts. A playback error becomes a skip that the user did not request. The button fields are
 * looked up in initLayouts and must be set before setupClickListener attaches listeners to them.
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 客户端统一的大前贴广告播放控制view
 */
@NBSInstrumented
public class VideoPreAdController extends BaseMediaController implements View.OnClickListener {

    /**
     * Shows the countdown label; tapping it reports a skip that the user requested.
     */
    protected TextView skipBtn;
    protected ImageView volumeBtn;
    protected ImageView fullscreenBtn;
    protected TextView checkDetailBtn;
    protected ImageView startBtn;

    public VideoPreAdController(Context context) {
        this(context, null);
    }

    public VideoPreAdController(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    protected View getErrorLayout() {
        // No error layer is supplied; onError skips the ad instead.
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_normal_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        // skip button
        skipBtn = (TextView) findViewById(R.id.skip_btn);
        volumeBtn = (ImageView) findViewById(R.id.volume);
        fullscreenBtn = (ImageView) findViewById(R.id.fullscreen);
        checkDetailBtn = (TextView) findViewById(R.id.check_detail_btn);
        startBtn = (ImageView) findViewById(R.id.start);
        // The controller starts in the loading state until the base controller moves it on.
        showLoading();
        showControlsFor(0);
    }

    @Override
	protected void setupClickListener() {
        // whole video view
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap anywhere on the video area counts as an ad click, the same as the detail
                // button.
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // skip button
        skipBtn.setOnClickListener(this);

        // volume button to mute/unmute
        volumeBtn.setOnClickListener(this);
        // fullscreen button, to change video to different screen space
        fullscreenBtn.setOnClickListener(this);
        checkDetailBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // Seeds the countdown from the declared length string; a null or empty length leaves the
        // label as the bare skip text.
        setCountdown(videoInfo.getLength());
    }

    private void setCountdown(String countdown) {
        String pre = context.getString(R.string.skip_video_ad);
        if (!TextUtils.isEmpty(countdown)) {
            // For example, a length of "15" appends "15s" to the skip text.
            pre = pre + countdown + "s";
        }
        SpannableStringBuilder countLabel = new SpannableStringBuilder(pre);
        // Colours the first two characters white, so the skip text needs at least two characters
        // for this span to be valid.
        countLabel.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipBtn.setText(countLabel);
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        // After the toggle, the icon is redrawn from the updated playing flag.
        updateFullscreenIcon(fullscreenBtn);
    }

    /**
     * 修改全屏图标
     */
    public void updateFullscreenIcon(ImageView fullScreenIv) {
        if (fullScreenIv != null) {
            // The landscape icon is used when playing is true, and the portrait icon otherwise.
            fullScreenIv.setImageResource(playing ? R.drawable.video_ad_landscape_screen : R.drawable.video_ad_portrait_screen);
        }
    }

    @Override
    public void applyVolume() {
        super.applyVolume();
        updateVolumeIcon(volumeBtn);
    }

    /**
     * 修改声音图标
     */
    public void updateVolumeIcon(ImageView volumeIv) {
        if (volumeIv != null) {
            // A muted player shows the closed-sound icon.
            volumeIv.setImageResource(muted ? R.drawable.ad_sound_close : R.drawable.ad_sound_open);
        }
    }

    @Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
            case R.id.skip_btn:
                skipAd(true);
                break;
            case R.id.start:
                togglePlayback();
                break;
            case R.id.volume:
                toggleMute();
                if (null != listener) {
                    // The listener receives the mute state as it stands after the toggle.
                    listener.onMuteChanged(muted);
                }
                break;
            case R.id.fullscreen:
                togglePlaying();
                break;
            case R.id.check_detail_btn:
                handleAdClick();
                break;
		}
        NBSActionInstrumentation.onClickEventExit();
	}

    private void handleAdClick() {
        if (null != listener && null != videoInfo) {
            // If the player is fullscreen, it is toggled back first, and only then does the
            // listener get the ad's click data.
            if (null != player && player.isFullScreen()) {
                togglePlaying();
            }
            listener.onAdDetailClick(videoInfo.getAdClick());
        }
    }

    private void skipAd(boolean userCalled) {
        // userCalled is true for a tap on the skip button and false when an error forces the skip.
        if (null != listener) {
            listener.onAdSkipClick(userCalled);
        }
    }

	@Override
	public void showNormal() {
		// Only hides the state layers and does not call the base version.
		hideStateLayouts();
	}

    @Override
    public void onPrepared() {
        super.onPrepared();
        updateFullscreenIcon(fullscreenBtn);
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (null != player) {
            long position = player.getCurrentPosition();
            long length = player.getDuration();
            // The countdown is only recomputed when both values are positive; otherwise the label
            // keeps its earlier value.
            if (position > 0 && length > 0) {
                // Integer seconds remaining, truncated: duration 15000 ms and position 3000 ms
                // give 12, and 12500 ms remaining also gives 12.
                setCountdown(String.valueOf((int) ((length - position) / 1000l)));
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The base error handling is not called; the ad is simply skipped with userCalled false.
        skipAd(false);
    }

}
