/*
 * Drives an immersive list-style video controller that keeps the bottom bar hidden, shows a full
 * overlay with a play or replay button and an optional full-version button, and lowers audio near
 * the end of a clip. The music-stream volume read at construction, and refreshed by syncVolume, is
 * the baseline. adjustVolumeByTime halves the stream or mutes the player once the remaining whole
 * seconds fall under AppConfig.controlVoiceSec. showThumb puts both back. The two Boolean flags
 * carry that state from adjustVolumeByTime to showThumb, so the stream returns to its baseline
 * only when showThumb runs after any ducking.
 */
package com.tortemex.news2.widget

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortemex.news2.R
import com.tortemex.news2.bean.VideoInfo
import unnamed.AppConfig
import unnamed.AppLogger

/***
 * 视频列表样式沉侵式
 */
class VideoImmersionListController : VideoImmersionTopController {
    /**
     * Baseline music-stream volume. Halving in adjustVolumeByTime and restoring in showThumb both
     * use it, so it must not take on the halved value.
     */
    var volume = 0
    /**
     * True from the moment adjustVolumeByTime halves the stream until showThumb clears it. While
     * it is true, syncVolume leaves volume alone, so the lowered level never becomes the new
     * baseline.
     */
    var shouldReceiverChangeVolume = false // 记录能否响应音量变化
    /**
     * Set only when the player itself was muted in the final second. showThumb restores player
     * gain only when this is true.
     */
    var hasChangeVolumeLastSeconds = false

    constructor(context: Context,
                attrs: AttributeSet?,
                immersionInsead: Boolean,
                isScoll: Boolean
    ) : super(context, attrs, immersionInsead, isScoll) {
        // Obtained here when the superclass has not set one, because the baseline read on the next
        // line needs it.
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    constructor(context: Context, immersionInsead: Boolean, isScoll: Boolean)
            : this(context, null, immersionInsead, isScoll)

    constructor(context: Context, attrs: AttributeSet?, isScoll: Boolean)
            : this(context, attrs, false, isScoll)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, false)

    override fun getNormalLayout(): View =
            inflater.inflate(R.layout.controller_immersion_normal_layout, null)

    override fun getBottomLayout(): View =
            inflater.inflate(R.layout.controller_immersion_bottom_layout, null)

    override fun initLayouts() {
        super.initLayouts()
        // The bottom bar stays hidden in every state of this controller. Each layout hook below
        // hides it again after calling the superclass.
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.VISIBLE
    }

    override fun setupClickListener() {
        super.setupClickListener()
        findViewById<ImageView>(R.id.img_video_immersion_play)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_video_immersion_full_version)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.img_video_immersion_play -> {
                // While the thumbnail is showing, the button acts as replay: playback restarts and
                // the tint set by showReplayState is cleared back to transparent.
                if (thumbVisible) {
                    restartPlayback()
                    updatePlayButton(false)
                    findViewById<LinearLayout>(R.id.layout_immersion_full)
                        ?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                } else {
                    togglePlayback()
                    updatePlayButton(false)
                }
                showControls()
            }
            // Delegates to the listener; nothing happens when no listener is set.
            R.id.img_video_immersion_full_version -> listener?.onReplay()
        }
    }

    override fun syncVolume() {
        super.syncVolume()
        // Skipped during the ducked phase, so a halved stream level read back here cannot replace
        // the baseline.
        if (!shouldReceiverChangeVolume && audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
    }

    override fun setVideoInfo(videoInfo: VideoInfo?) {
        super.setVideoInfo(videoInfo)
        // Visible only when showFullIcon is exactly "1"; null or any other value hides it.
        findViewById<RelativeLayout>(R.id.layout_video_full_version)?.visibility =
                if ("1" == this.videoInfo.showFullIcon) View.VISIBLE else View.GONE
    }

    override fun onPrepared() {
        super.onPrepared()
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.GONE
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        player?.let {
            val currentTime = it.currentPosition
            val duration = it.duration
            if (currentTime > 0 && duration > 0) {
                // Remaining time is truncated to whole seconds: duration 10500 ms at position 8000
                // ms gives 2500 / 1000 = 2, which halves the stream when controlVoiceSec is 3. A
                // position of 0 skips the check.
                adjustVolumeByTime(((duration - currentTime) / 1000).toInt())
            }
        }

    }

    // 剩余播放秒数低于配置阈值时降低音量，最后一秒静音
    fun adjustVolumeByTime(flowTime: Int) {
        // Does nothing without video info, when the configured window is under 1 second, or while
        // remaining time is at or above it. With controlVoiceSec 3, remaining 3 is ignored, 2 or
        // 1 halve the stream, and 0 mutes.
        if (videoInfo == null || AppConfig.controlVoiceSec < 1 || flowTime >= AppConfig.controlVoiceSec) {
            return
        }
        if (flowTime < 1) {
            // Mutes the player's own gain rather than the stream, so the stream stays at its
            // current level and showThumb restores the gain to 1.
            player.setVolume(0f)
            hasChangeVolumeLastSeconds = true
        } else {
            shouldReceiverChangeVolume = true
            // Sets the stream to half the baseline, rounded: a baseline of 7 gives 3.5, which
            // rounds to 4. Flags 0 means no system volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.round(volume.toFloat() / 2f), 0)
            AppLogger.logDebug("bigImgPreview", flowTime.toString() + "===" + Math.round(volume / 2f))
        }
    }

    override fun showThumb() {
        super.showThumb()
        if (hasChangeVolumeLastSeconds) {
            player.setVolume(1f)
        }
        // Puts the stream back to the baseline if either ducking step ran. It then clears the
        // halving flag so syncVolume tracks the stream again.
        if (hasChangeVolumeLastSeconds || shouldReceiverChangeVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        }
        shouldReceiverChangeVolume = false
    }

    override fun resetLayouts() {
        super.resetLayouts()
        startButton?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        // The full overlay comes back here only when the flow toast is hidden, so the overlay is
        // not laid over a visible toast.
        if (View.GONE == flowToastText.visibility) {
            findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.VISIBLE
        }
    }

    override fun applyVolume() {
        super.applyVolume()
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
    }

    override fun hideControls() {
        super.hideControls()
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.GONE
    }

    override fun showControls() {
        super.showControls()
        startButton?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.VISIBLE
    }

    override fun showControlsFor(statu: Int) {
        super.showControlsFor(statu)
        startButton?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom)?.visibility = View.GONE
        if (View.GONE == flowToastText.visibility) {
            findViewById<LinearLayout>(R.id.layout_immersion_full)?.visibility = View.VISIBLE
        }
    }

    override fun showReplayState() {
        // Switches the play button to replay and tints the overlay. The tint stays until a restart
        // from onClick clears it.
        findViewById<ImageView>(R.id.img_video_immersion_play)?.setImageResource(R.drawable.video_replay)
        findViewById<TextView>(R.id.txt_video_immersion_play)?.text = context.getText(R.string.replay)
        findViewById<LinearLayout>(R.id.layout_immersion_full)
                ?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_30212223))
    }

    /**
     * The icon and label follow player.isPlaying at call time, showing pause while playing and
     * play otherwise. Nothing changes when there is no player.
     */
    override fun updatePlayButton(showIcon: Boolean) {
        player?.let {
            if (it.isPlaying) {
                findViewById<ImageView>(R.id.img_video_immersion_play)?.setImageResource(R.drawable.video_play_01)
                findViewById<TextView>(R.id.txt_video_immersion_play)?.text =
                        context.getText(R.string.video_pause)
            } else {
                findViewById<ImageView>(R.id.img_video_immersion_play)?.setImageResource(R.drawable.video_play_29)
                findViewById<TextView>(R.id.txt_video_immersion_play)?.text =
                        context.getText(R.string.video_play)
            }
        }
    }

}
