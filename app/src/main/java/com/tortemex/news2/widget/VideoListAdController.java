/*
 * Video ad player controller that builds on the base media controller with error text, a start
 * button and a toast about mobile data use, and starts muted. A click anywhere on the controller
 * stops a playing video and passes the ad's click target to the listener. The retry and start
 * views are routed through onClick. While attached to a window it receives network events from the
 * app's ReceiverManager. A connection hides the toast, while a disconnect during playback shows
 * the toast for a configured time. The start button only appears while the toast is gone, so the
 * two never show together.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.IfengLogger;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoUtils;

/**
 * 视频号广告流程
 * 
 */
@NBSInstrumented
public class VideoListAdController extends BaseMediaController implements View.OnClickListener, NetworkListener {

	protected TextView errorTextView;
	protected View errorRetryView;
	protected ImageView startView;
	protected TextView flowToastView;

	public VideoListAdController(Context context, boolean hasNightMode) {
		this(context, null, hasNightMode);
	}

	public VideoListAdController(Context context, AttributeSet attrs, boolean hasNightMode) {
		super(context, attrs, hasNightMode, false);
		// Ad playback begins with sound off.
		muted = true;
	}

	@Override
	protected View getLoadingLayout() {
		return inflater.inflate(R.layout.controller_loading_layout, null);
	}

	@Override
	protected View getErrorLayout() {
		return inflater.inflate(R.layout.controller_error_layout, null);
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
	protected View getBottomLayout() {
		return null;
	}

	@Override
	protected void initLayouts() {
		super.initLayouts();
		errorTextView = (TextView) findViewById(R.id.error_text);
		errorRetryView = findViewById(R.id.error_retry);
		startView = (ImageView) findViewById(R.id.start);
		flowToastView = (TextView) findViewById(R.id.flow_toast);
		// Ends setup in the loading state with controls showing.
		showLoading();
		showControls();
	}

	@Override
	protected void setupClickListener() {
		super.setupClickListener();
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				handleAdClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Relies on initLayouts having assigned these views; both clicks are handled in onClick
		// below.
		errorRetryView.setOnClickListener(this);
		startView.setOnClickListener(this);
	}

	/**
	 * Does nothing until both a listener and video info exist; a playing video is toggled before
	 * the ad click is reported, so it does not keep running behind the detail page.
	 */
	private void handleAdClick() {
		if (listener != null && videoInfo != null) {
			if (player != null && player.isPlaying()) {
				togglePlaying();
			}
			listener.onAdDetailClick(videoInfo.getAdClick());
		}

	}

	@Override
	public void setVideoInfo(VideoInfo videoInfo) {
		super.setVideoInfo(videoInfo);
		// videoInfo is dereferenced directly here, so a null argument fails at this line.
		setFlowToast(VideoUtils.sizeInKb(videoInfo.getFileSize()));
	}

	private void setFlowToast(String size) {
		// An empty size picks the message without a size; otherwise the size string fills the
		// format placeholder.
		if (TextUtils.isEmpty(size)) {
			flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
		} else {
			flowToastView
					.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), size));
		}
	}

	private void updateProgress(long pos, long duration) {
		// Progress is a 0–100 percentage: pos 30000 and duration 120000 give 3000000 / 120000 =
		// 25. A zero duration would divide by zero. The buffer value is scaled by 100, so 0.4
		// becomes 40.
		int position = (int) (pos * 100 / duration);
		int bufferPosition = (int) (player.getDownloadPercent() * 100.0);
		if (seekBar != null) {
			seekBar.setProgress(position);
			seekBar.setSecondaryProgress(bufferPosition);
		}
	}

	@Override
	public void showControlsFor(int animation) {
		super.showControlsFor(animation);
		// The start button stays hidden while the data toast is on screen.
		if (flowToastView.getVisibility() == View.GONE) {
			startView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideControls() {
		super.hideControls();
		startView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Retry switches to the loading view at once, then asks the listener to reload.
		if (v.getId() == R.id.error_retry) {
			showLoading();
			if (listener != null) {
				listener.onRetryClick();
			}
		} else if (v.getId() == R.id.start) {
			togglePlayback();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void syncVolume() {
	}

	@Override
	public void onChanged(NetworkInfo connectedNetwork) {
	}

	@Override
	public void onConnected(NetworkInfo connectedNetwork) {
		// Any new connection removes the data toast and brings the controls back.
		IfengLogger.logDebug(className, "onWifiConnected");
		flowToastView.setVisibility(View.GONE);
		showControls();
	}

	@Override
	public void onDisconnected(NetworkInfo lastNetwork) {
		IfengLogger.logDebug(className, "onMobileConnected");
		// When the config ignores mobile networks, a disconnect leaves playback alone.
		if (AppConfig.ignoreMobileNetwork) {
			return;
		}
		// Only a video that is playing enters the dismissed state with the toast.
		if (playerIsPlaying()) {
			markUserDismissed();
		}
	}

	@Override
	public void markUserDismissed() {
		super.markUserDismissed();
		// The toast takes the start button's place; the runnable below clears it after
		// AppConfig.flowToastDuration milliseconds, though the start button is not restored there.
		startView.setVisibility(View.GONE);
		flowToastView.setVisibility(View.VISIBLE);
		hideControls();
		// hide the mobile data toast again after a delay
		hideHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				flowToastView.setVisibility(View.GONE);
			}
		}, AppConfig.flowToastDuration);
	}

	@Override
	public void showNormal() {
		super.showNormal();
		hideControls();
	}

	@Override
	public void onPlayStarted() {
		super.onPlayStarted();
		if (player != null) {
			long position = player.getCurrentPosition();
			long duration = player.getDuration();
			// Both values must be positive, which keeps updateProgress from dividing by zero.
			if (position > 0 && duration > 0) {
				updateProgress(position, duration);
			}
		}
	}

	@Override
	public void showThumb() {
		super.showThumb();
		showStartButtonOnError();
	}

	protected void showStartButtonOnError() {
		// Clears every control first, then restores only the start button, and only if the toast
		// is not showing.
		hideAllControls();
		if (flowToastView.getVisibility() == View.GONE) {
			startView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onError(String errorCode) {
		super.onError(errorCode);
		setErrorText(errorCode);
	}

	private void setErrorText(String errorCode) {
		// Falls back to an empty guid when no video info is set.
		String guid = videoInfo != null ? videoInfo.getGuid() : "";
		SpannableString errorCodeText = new SpannableString(context.getString(R.string.video_error_reason_error_code,
				errorCode, guid));
		int color = context.getResources().getColor(R.color.video_error_text);
		// Colours the last guid.length() characters, so the guid is expected at the end of the
		// formatted text; a 10-character guid colours the final 10. An empty guid gives an empty
		// span.
		errorCodeText.setSpan(new ForegroundColorSpan(color), errorCodeText.length() - guid.length(),
				errorCodeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		errorTextView.setText(errorCodeText);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to the window lifetime and is undone on detach.
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
	}
}
