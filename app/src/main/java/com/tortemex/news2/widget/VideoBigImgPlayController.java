/*
 * Player controller for the video article page that ties the mute state to a snapshot of the
 * system music stream volume. The constructor seeds muted from the VideoMuteSettings default,
 * captures the current volume and keeps the controls from auto-hiding. onKeyDown, syncVolume and
 * toggleMute each update muted, may rewrite the system volume when the mute setting is enabled,
 * report the mute state to VideoMuteSettings, refresh savedVolume and end in applyVolume, which
 * also redraws the volume button icon.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortemex.news2.R;

import unnamed.VideoMuteSettings;

/**
 * 视频图文阅读页播放器控制器
 */
public class VideoBigImgPlayController extends VideoListController {
    /**
     * Last STREAM_MUSIC level read by this controller; syncVolume compares it with a fresh reading
     * to detect a change, and the icon treats 0 as muted.
     */
    private int savedVolume; // 设备音量 （系统）


    public VideoBigImgPlayController(Context context, AttributeSet attrs) {
        this(context, attrs, false,false);
    }

    public VideoBigImgPlayController(Context context, boolean isLive, boolean fromList) {
        this(context, null, isLive,fromList);
    }

    public VideoBigImgPlayController(Context context, AttributeSet attrs, boolean isLive, boolean fromList) {
        super(context, attrs, isLive,fromList);
        muted = VideoMuteSettings.getInstance().isDefaultMuted();
        // The superclass may already have set audioManager; it is fetched here otherwise because
        // savedVolume is read from it on the next line.
        if(audioManager == null){
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        autoHideControls = false;
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        titleLayout.setVisibility(GONE);
        volumeButton.setVisibility(VISIBLE);

        // Taking focus lets hardware volume key events reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 响应调节板上的按键，主要是系统音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only handled while playing with a saved volume of 0: pressing volume down then forces
        // muted even though the stream level cannot drop further.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && audioManager != null && playerIsPlaying() && savedVolume == 0) {
            muted = true;
            if (VideoMuteSettings.getInstance().isMuteEnabled(context)) {
                int systemVolume = getDefaultVolume();
                // Sets the stream one step below the default volume, with flags 0, so no system
                // volume panel is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume - 1, 0);
            }
            VideoMuteSettings.getInstance().applyMute(isMuted());
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            applyVolume();
        }
        // The key is always passed on to the superclass, so the normal volume handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void syncVolume() {
        if (audioManager == null) {
            return;
        }

        if (playerIsPlaying()) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Muted follows whether the stream is at 0: with muted false and a reading of 0 it
            // becomes true, with muted true and a reading of 5 it becomes false, and the player is
            // reset only when the state flips.
            if (currentVolume <= 0 != muted) {
                muted = (currentVolume <= 0);
                resetPlayer();
            }
            if (VideoMuteSettings.getInstance().isMuteEnabled(context) && savedVolume != currentVolume) {
                // Shifts the stream by the same step the user made, measured from the default
                // level: saved 4 and current 6 sets the volume to the default plus 2.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getDefaultVolume() + currentVolume - savedVolume, 0);
            }
            VideoMuteSettings.getInstance().applyMute(isMuted());
            updateMuteState(savedVolume);
        }

        // Re-read after any setStreamVolume above, so the next comparison uses the level actually
        // applied.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (savedVolume == 0) { // 若调节完成后音量为0,更新 muted 状态
            muted = true;
        }
        applyVolume();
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
            if(audioManager != null){
                // savedVolume is set to the default as well, so the icon check for a nonzero
                // volume passes right after the toggle.
                savedVolume = getDefaultVolume();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getDefaultVolume(), 0);
            }
        }
        VideoMuteSettings.getInstance().applyMute(isMuted());
        resetPlayer();
    }

    @Override
    public void applyVolume() {
        super.applyVolume();
        updateVolumeIcon(volumeButton);
    }

    @Override
    public void updateVolumeIcon(ImageView imageView) {
        if (imageView != null) {
            // The unmute icon shows only when not muted and the saved volume is nonzero; either
            // condition failing shows the mute icon.
            imageView.setImageResource(!isMuted() && savedVolume != 0 ? R.drawable.video_unmute : R.drawable.video_mute);
        }
    }
}
