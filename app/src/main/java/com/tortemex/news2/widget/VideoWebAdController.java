/*
 * A web-page video ad controller that builds bottom, error, loading and normal layouts with no top
 * bar, and turns a tap anywhere on the view into an ad-detail click sent to the listener. While
 * attached, it listens for network changes: it hides the data-usage toast on connect and shows it
 * when a mobile network arrives during playback. Base-class state calls drive the widgets.
 * showNormal hides the start button and starts the playing GIF, showThumb turns the start button
 * into a replay button and stops the GIF, and onError fills the error text. setupClickListener and
 * setVideoInfo use the views looked up in initLayouts, so that lookup has to run first.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoUtils;

/**
 * Display mute video with fixed controller bar
 * <p/>
 */
@NBSInstrumented
public class VideoWebAdController extends BaseMediaController implements View.OnClickListener, NetworkListener {
	protected TextView errorText;
	protected View retryBtn;
	protected ImageView startBtn;
	protected TextView flowToast;
    protected GalleryListRecyclingImageView playingAnim;

	public VideoWebAdController(Context context, boolean isDetail) {
		this(context, null, isDetail);
	}

	public VideoWebAdController(Context context, AttributeSet attrs, boolean isDetail) {
		super(context, attrs, isDetail, false);
		// Web ads start muted, and syncVolume is a no-op, so they stay muted.
		muted = true;
	}

    @Override
	protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_web_ad_bottom_layout, null);
	}

	@Override
	protected View getErrorLayout() {
		return inflater.inflate(R.layout.controller_error_layout, null);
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
	protected View getTopLayout() {
		return null;
	}

    @Override
    protected void initLayouts() {
        super.initLayouts();
		errorText = (TextView) findViewById(R.id.error_text);
		retryBtn = findViewById(R.id.error_retry);
        startBtn = (ImageView) findViewById(R.id.start);
		flowToast = (TextView) findViewById(R.id.flow_toast);
        // The cast requires the layout's playing_anim view to be this image type, because
        // updateGifAnim reads its drawable.
        playingAnim = (GalleryListRecyclingImageView) findViewById(R.id.playing_anim);
        // The loading layout stays up until a later state call, such as showNormal or onError,
        // replaces it.
        showLoading();
    }

	@Override
	protected void setupClickListener() {
		super.setupClickListener();
		// Any tap on the view outside the retry and start buttons counts as an ad click.
		setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
		retryBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
	}

    private void handleAdClick() {
        // Without both a listener and video info the tap does nothing, and fullscreen is not left.
        // Otherwise fullscreen is left before the click target is handed on.
        if (null != listener && null != videoInfo) {
            if (null != player && player.isFullScreen()) {
                togglePlaying();
            }
            listener.onAdDetailClick(videoInfo.getAdClick());
        }
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // videoInfo must not be null. An empty size string switches the toast to the text that
        // carries no data amount.
        setFlowToast(VideoUtils.sizeInKb(videoInfo.getFileSize()));
    }

    private void setFlowToast(String sizeAndUnit) {
		if (TextUtils.isEmpty(sizeAndUnit)) {
			flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
		} else {
			flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), sizeAndUnit));
		}
	}
    
	/**
	 * The caller ensures duration is positive, so the division is safe there. For example,
	 * position 30000 ms of 120000 ms gives progress 25. The multiplication happens in long
	 * arithmetic.
	 */
	private void updateProgress(long position, long duration) {
		// update progress
		int progress = (int) (position * 100 / duration);
		// Scaled by 100, so a fraction is expected. For example, 0.75 gives 75.
		int bufferPercent = (int) (player.getDownloadPercent() * 100);
		// The seek bar comes from the base class and may be absent, so only the null check guards
		// the update.
		if (null != seekBar) {
			seekBar.setProgress(progress);
			seekBar.setSecondaryProgress(bufferPercent);
		}
	}

	/**
	 * Left empty, so the controller bar never hides. This matches the fixed bar this controller
	 * shows.
	 */
	@Override
	public void hideControls() {
	}

	@Override
	public void showControlsFor(int millis) {
		super.showControlsFor(millis);
		// Showing the controls always hides the start button.
		startBtn.setVisibility(View.GONE);
	}

	@Override
	public void onConnected(NetworkInfo mNetworkInfo) {
		AppLogger.logDebug(className, "onWifiConnected");
		flowToast.setVisibility(View.GONE);
		// Besides hiding the toast, reconnecting brings the controls back.
		showControls();
	}

	@Override
	public void onDisconnected(NetworkInfo mNetworkInfo) {
		AppLogger.logDebug(className, "onMobileConnected");
		if (AppConfig.skipMobileFlowToast) {
			return;
		}
		
		// The flow toast appears only when a mobile network arrives during playback.
		if (playerIsPlaying()) {
			markUserDismissed();
		}
	}

	@Override
	public void markUserDismissed() {
		super.markUserDismissed();
		startBtn.setVisibility(View.GONE);
		flowToast.setVisibility(View.VISIBLE);
		// A no-op in this class.
		hideControls();
		// Unlike the small controller, only the toast is hidden after the delay. The start button
		// stays gone until showThumb shows it again.
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flowToast.setVisibility(View.GONE);
			}
		}, AppConfig.flowToastDuration);
	}

	@Override
	public void onChanged(NetworkInfo mNetworkInfo) {
	}

	@Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
            // If the thumbnail is not showing, a tap on start goes straight to the reload and
            // never toggles playback.
            case R.id.start:
                // With the thumbnail showing, the start button acts as replay. Both cases fall
                // through to the reload below.
                if (thumbVisible) {
                    // give start play button the duty of replay button
                    seekTo(0);
                    if (null != listener) {
                        listener.onReplay();
                    }
                }
                // falls through to reload
            case R.id.error_retry:
                // Both buttons end here: the loading layout is shown and the listener is asked to
                // reload.
                showLoading();
                if (null != listener) {
                    listener.onRetryClick();
                }
                break;
		}
        NBSActionInstrumentation.onClickEventExit();
	}

    @Override
    public void syncVolume() {
        // no need to sync volume
    }

	@Override
	public void showNormal() {
		super.showNormal();
        startBtn.setVisibility(View.GONE);
        // Starting the GIF marks the ad as playing. updateGifAnim(false) in showThumb and
        // onDetachedFromWindow undoes it.
        updateGifAnim(true);
        showControlsFor(0);
	}

    private void updateGifAnim(boolean needShow) {
        // playingAnim must not be null, so initLayouts must have found it.
        Drawable playingDrawable = playingAnim.getDrawable();
        // Only a GifDrawable is started or stopped. Other drawables leave the view's visibility
        // unchanged.
        if (playingDrawable instanceof GifDrawable) {
            GifDrawable playingGif = (GifDrawable) playingDrawable;
            if (needShow) {
                playingAnim.setVisibility(View.VISIBLE);
                playingGif.start();
            } else {
                playingAnim.setVisibility(View.GONE);
                playingGif.stop();
            }
        }
    }

	@Override
	public void onPlayStarted() {
		super.onPlayStarted();
        if (null != player) {
            long position = player.getCurrentPosition();
            long length = player.getDuration();
            // Progress is set once, when playback starts, and only after the player reports a
            // positive position and duration. Before that the bar keeps its previous value.
            if (position > 0 && length > 0) {
                updateProgress(position, length);
            }
        }
	}

    @Override
	public void showThumb() {
		super.showThumb();
        startBtn.setVisibility(View.VISIBLE);
        // Uses the background, not the image, for the replay icon.
        showReplayIcon(startBtn);
        updateGifAnim(false);
	}

	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
		setErrorText(errorMessage);
	}

	private void setErrorText(String errorMessage) {
		String videoId = "";
		if (videoInfo != null) {
			videoId = videoInfo.getGuid();
		}
		SpannableString errorReason = new SpannableString(context.getString(R.string.video_error_reason_error_code, errorMessage, videoId));
		int color = context.getResources().getColor(R.color.video_error_text);
		// The span covers only the trailing video id, so the formatted string must end with the
		// id, and getGuid must not return null. For example, an 8-character id colors the last 8
		// characters. With no video info the id is empty and the span is zero-length.
		errorReason.setSpan(new ForegroundColorSpan(color), errorReason.length() - videoId.length(), errorReason.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		errorText.setText(errorReason);
	}

	public void showReplayIcon(ImageView startBtnIv) {
		if (startBtnIv != null) {
			// This sets the background, so any image already on the button is drawn over the
			// replay icon.
			startBtnIv.setBackgroundResource(R.drawable.ivideo_replay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is paired with the removal in onDetachedFromWindow, so the listener
		// only gets network events while attached.
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        // Stops the GIF before the listener is unregistered.
        updateGifAnim(false);
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
	}

}
