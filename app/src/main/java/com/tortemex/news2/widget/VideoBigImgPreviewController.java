/*
 * Preview-mode controller for the video article page, with a bottom bar, a time label and sound,
 * play and fullscreen buttons. setVideoInfo shows the preview length in seconds; onPlayStarted
 * replaces it with the seconds left and passes that count to applyPreviewVolume, which may silence
 * the player or halve the system volume near the end. showThumb runs when the preview ends: it
 * restores the volume, clears both volume flags and shows the replay icon. Volume sync follows the
 * same saved-volume scheme as the play controller but is skipped while the volume is halved. Root
 * taps, sound, play and fullscreen clicks are routed to the listener or to mute and playback
 * toggles.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.IfengLogger;
import unnamed.VideoMuteSettings;
import unnamed.VideoUtils;

/**
 * 视频图文阅读页预览播放器控制器
 */
@NBSInstrumented
public class VideoBigImgPreviewController extends BaseMediaController implements View.OnClickListener {

    protected TextView timeText;
    protected ImageView soundIcon;
    protected LinearLayout bottomLayout2;
    protected RelativeLayout fullScreenLayout; // 全屏播放
    protected TextView titleText;
    protected TextView immersionText; // 沉浸式
    protected ImageView playButton; // 底部播放按钮
    protected ImageView fullscreenButton; // 底部全屏按钮
    /**
     * Set when applyPreviewVolume sets the player volume to 0; showThumb uses it to restore the
     * volume and then clears it.
     */
    private boolean volumeZeroed; // 音量是否被置为0 （音量测量时使用）
    /**
     * Set when applyPreviewVolume halves the system volume; while true syncVolume returns at once,
     * and showThumb clears it.
     */
    private boolean volumeDucked; // 音量是否被调整 （音量测量时使用）


    /**
     * Last STREAM_MUSIC level read here; applyPreviewVolume halves from it and showThumb restores
     * it.
     */
    private int savedVolume; //设备音量（系统）


    public VideoBigImgPreviewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBigImgPreviewController(Context context, boolean isLive, boolean isVideoList) {
        this(context, null, isLive, isVideoList);
    }

    public VideoBigImgPreviewController(Context context, AttributeSet attrs, boolean isLive, boolean isVideoList) {
        super(context, attrs, isLive, isVideoList);
        // The starting mute state comes from VideoMuteSettings.shouldMute for this context.
        muted = VideoMuteSettings.getInstance().shouldMute(context);
        if(audioManager == null){
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected View getTopLayout() {
        // Returns null: this controller supplies no top layout.
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_preview_bottom_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_bigimg_preview_normal_layout, null);
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        timeText = (TextView) findViewById(R.id.txt_time);
        soundIcon = (ImageView) findViewById(R.id.img_sound);

        bottomLayout2 = (LinearLayout) findViewById(R.id.controller_bottom_layout2);
        titleText = (TextView) findViewById(R.id.txt_title);
        immersionText = (TextView) findViewById(R.id.txt_video_immersion_full_version);
        playButton = (ImageView) findViewById(R.id.img_play_icon);
        fullscreenButton = (ImageView) findViewById(R.id.img_right_switch);

        fullScreenLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
        // The second bottom bar always gets the same background color, whether it shows the play
        // or the replay state.
        bottomLayout2.setBackgroundColor(ContextCompat.getColor(context, R.color.color_30212223));

        showLoading();
        showControlsFor(0);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus lets hardware volume keys reach onKeyDown.
        requestFocus();
    }

    @Override
    protected void setupClickListener() {
        // Taps on the controller body go to onRootClick, while the three buttons share onClick.
        setOnClickListener(view -> onRootClick(view));
        soundIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    private void onRootClick(View v) {
        notifyPlayClick();
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);

        updatePreviewTime(videoInfo);

        if (fullScreenLayout != null) {
            // Only the exact string "1" shows the fullscreen layout; because the literal is the
            // receiver, a null flag simply hides it.
            fullScreenLayout.setVisibility("1".equals(this.videoInfo.getShowFullIcon()) ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the configured preview length, for example 15 as "15s"; a zero or negative length
     * hides the label.
     */
    private void updatePreviewTime(VideoInfo videoInfo){
        if (videoInfo != null && timeText != null) {
            int previewTime = videoInfo.getPreviewlength();
            if (previewTime > 0) {
                timeText.setText(previewTime + "s");
                timeText.setVisibility(VISIBLE);
            } else {
                timeText.setVisibility(GONE);
            }
        } else {
            timeText.setVisibility(GONE);
        }
    }

    @Override
    public void showControls() {
        super.showControls();
        if (bottomLayout2 != null){
            // The replay and play bar is hidden whenever the regular controls appear.
            bottomLayout2.setVisibility(GONE);
        }
    }

    @Override
    public void showNormal() {
        super.showNormal();
        bottomLayout2.setVisibility(GONE);
    }

    /**
     * 响应调节板上的按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the play controller: volume down while playing at a saved volume of 0
        // forces muted, and the stream is only lowered when isVolumeMuted holds.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && audioManager != null && playerIsPlaying() && savedVolume == 0) {
            muted = true;
            if (isVolumeMuted()) {
                int systemVolume = getDefaultVolume();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume - 1, 0);
            }
            VideoMuteSettings.getInstance().applyMute(isMuted());
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            applyVolume();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void syncVolume() {
        // While the volume is halved, the drop made by applyPreviewVolume would otherwise look
        // like a user change and alter muted and savedVolume.
        if (volumeDucked || audioManager == null) {
            return;
        }

        if (playerIsPlaying()) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Muted follows whether the stream is at 0, and the player is reset only when that
            // state flips.
            if (currentVolume <= 0 != muted) {
                muted = (currentVolume <= 0);
                resetPlayer();
            }
            if (isVolumeMuted() && savedVolume != currentVolume) {
                // Moves the stream by the user's step from the default level: saved 4 and current
                // 2 sets the default minus 2.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getDefaultVolume() + currentVolume - savedVolume, 0);
            }
            VideoMuteSettings.getInstance().applyMute(isMuted());
            updateMuteState(savedVolume);
        }

        // Re-read after any change above so the saved level matches the stream.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (savedVolume == 0) { // 若调静音至0,仍改变muted状态
            muted = true;
        }
        applyVolume();
    }

    /**
     * When shouldMute holds the result is the preference flag alone; otherwise the preference flag
     * must hold and the saved volume must be 0.
     */
    private boolean isVolumeMuted() {
        if (VideoMuteSettings.getInstance().shouldMute(context)) {
            return VideoMuteSettings.getInstance().isUsePreference();
        } else {
            return VideoMuteSettings.getInstance().isUsePreference() && savedVolume == 0;
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // Same value: the call returns early and applyVolume is not run again.
        if (this.muted == muted) {
            return;
        }

        this.muted = muted;
        applyVolume();
    }

    /**
     * 播发器OK后，如果有视频信息则开始播放
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        // Playback setup runs only with video info, because startPlayback reads the guid from it.
        if (videoInfo != null) {
            startPlayback();
        }
    }

    protected void startPlayback() {
        if (player != null) {
            // Applies the speed stored for this video's guid.
            player.setSpeed(VideoUtils.getSpeed(videoInfo.getGuid()));
        }
    }

    /**
     * 视频预览时长
     */
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long video_start = player.getCurrentPosition();
            long video_end = player.getDuration();
            if (video_start > 0 && video_end > 0) {
                // Seconds left in the preview: a position of 5000 ms with a duration of 20000 ms
                // gives 15, shown as "15s" and passed to applyPreviewVolume.
                int time = (int) ((video_end - video_start) / 1000);
                if (timeText.getVisibility() == GONE) {
                    timeText.setVisibility(VISIBLE);
                }
                timeText.setText(time + "s");

                applyPreviewVolume(time);
            }
        }
        if (bottomLayout2 != null) {
            bottomLayout2.setVisibility(GONE);
        }
    }

    @Override
    public void onLoadingStarted() {
        super.onLoadingStarted();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        showNormal();
        if (bottomLayout2 != null) {
            bottomLayout2.setVisibility(VISIBLE);
            showPlayIcon();
        }
    }

    /**
     * 视频预览  播放时长判断 是否调整 音量--> 静音
     */
    public void applyPreviewVolume(int seconds) {
        // Nothing changes when the mute setting applies or there is no video info.
        if (VideoMuteSettings.getInstance().shouldMute(context) || videoInfo == null) {
            return;
        }
        int duckTh = AppConfig.previewDuckThreshold; // 音量降低阈值
        // A threshold below 1 turns this off. With a threshold of 5, 0 seconds left sets the
        // player volume to 0, 3 seconds halves the system volume, and 5 or more leaves it alone.
        if(duckTh >= 1 && seconds < duckTh) {
            if(seconds < 1) {
                player.setVolume(0.0F);
                volumeZeroed = true;
            }else {
                volumeDucked = true;
                // Halves the system stream, not the player, and rounds: a saved volume of 7
                // becomes round(3.5) = 4; savedVolume itself keeps 7 so showThumb can restore it.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(savedVolume / 2.0f), 0);
                IfengLogger.logDebug("bigImgPreview", seconds+ "===" + Math.round(savedVolume / 2.0f));
            }
        }
    }

    /**
     * 视频预览结束，展示缩略图
     */
    @Override
    public void showThumb() {
        super.showThumb();
        // 恢复被置为0的音量
        if (!VideoMuteSettings.getInstance().shouldMute(context) && (volumeZeroed || volumeDucked)) {
            player.setVolume(1.0F);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        // Both flags are cleared even when nothing was restored, so syncVolume works again and the
        // next preview starts fresh.
        volumeDucked = false; // 预览完成，不再处于音量调整状态
        volumeZeroed = false;
        showControlsFor(0);
        // Shows the bottom bar with the replay text and icon, and updatePreviewTime then restores
        // the preview-length label.
        showReplayIcon();
        updatePreviewTime(videoInfo);

        hideTipView(); // 预览模式无播放中心按钮
    }

    private void hideTipView(){
        if (thumbView != null && thumbView.getVisibility() == VISIBLE) {
            thumbView.setVisibility(GONE);
        }
    }


    @Override
    public void applyVolume() {
        super.applyVolume();
        updateSoundIcon(soundIcon);
    }

    public void updateSoundIcon(ImageView soundIcon) {
        if (soundIcon != null) {
            // Same rule as the play controller's icon, using the filled drawables: unmute only
            // when not muted and the saved volume is nonzero.
            soundIcon.setImageResource(!isMuted() && savedVolume != 0 ? R.drawable.video_fill_unmute : R.drawable.video_fill_mute);
        }
    }

    public void showPlayIcon() {
        if (player != null){
            // Icon and text change only when a player exists and both views were found.
            if ( titleText != null && playButton != null ){
                titleText.setText(context.getString(R.string.video_play));
                playButton.setImageResource(R.drawable.video_play_29);
            }
        }
    }

    public void showReplayIcon() {
        if (bottomLayout2 != null) {
            bottomLayout2.setVisibility(VISIBLE);
        }
        if (titleText != null) {
            titleText.setText(context.getText(R.string.replay));
            playButton.setImageResource(R.drawable.video_replay);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.img_sound: // 静音
                toggleMute();
                if (listener != null) {
                    listener.onMuteChanged(muted);
                }
                break;
            case R.id.img_play_icon: // 播放、重播
                // With the thumbnail showing, the preview has ended, so the button seeks to 0 and
                // reports a replay; otherwise it toggles playback and resets the play icon.
                if (thumbVisible) {
                    seekTo(0L);
                    if (listener != null) {
                        listener.onReplay();
                    }
                } else {
                    togglePlaying();
                    showPlayIcon();
                }
                break;
            case R.id.img_right_switch: // 全屏
                if (listener != null) {
                    listener.onFullVideoClick();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void notifyPlayClick(){
        if (listener != null && videoInfo != null) {
            // A tap on the controller body reports an ad detail click with a null argument, and
            // only when video info is set.
            listener.onAdDetailClick(null);
        }
    }

    /**
     * 调节静音状态
     */
    @Override
    public void toggleMute() {
        muted = !muted;
        applyVolume();
        // 配置开启静音或系统音量为0时，恢复默认音量
        if (VideoMuteSettings.getInstance().isMuteEnabled(context) || savedVolume == 0) {
            if (audioManager != null) {
                savedVolume = getDefaultVolume();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getDefaultVolume(), 0);
            }
        }
        VideoMuteSettings.getInstance().applyMute(isMuted());
        resetPlayer();
    }

    @Override
    public void onPlaybackStopped() {
        // After playback stops, the speed stored for this video is applied again.
        super.onPlaybackStopped();
        startPlayback();
    }
}
