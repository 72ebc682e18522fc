/*
 * Overlay controls for a video ad. The view inflates video_ad_item, binds the play, default-image,
 * close and check-detail views, and drives a VideoAdPlayer supplied through setMediaPlayer. play
 * pauses or resumes a player that already exists underneath. When no underlying player exists yet,
 * play checks connectivity and then starts playback at once on Wi-Fi, or after a confirmation
 * dialog on other networks. The visibility changes that follow closing and starting are sent to a
 * Handler as messages 11 and 12, so they run after the current call returns. Until setMediaPlayer
 * has been called, play and closeAd do nothing.
 */
package com.tortemex.news2.plutus.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import unnamed.DialogHelper;
import unnamed.NetworkUtils;

public class VideoAdController extends FrameLayout implements
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	private ImageView playButton;
	private ImageView defaultDisplay;
	private FrameLayout videoContainer;
	private ImageView closeButton;
	private TextView checkDetailText;
	private CheckDetailCallback checkDetailCallback;
	/**
	 * When this is false, this class never changes the check-detail text's visibility, so it keeps
	 * whatever visibility the layout gives it.
	 */
	private boolean checkDetailShow;
	private VideoAdPlayer mediaPlayer;
	private Context context;
	private View contentView;
	private View loadingView;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * view. Message 11 restores the idle state: play button and default image shown, close button,
	 * surface and loading view hidden. Message 12 shows the playback controls, and shows the
	 * loading view only if the player is not yet in STATE_PLAYING.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				playButton.setVisibility(View.VISIBLE);
				defaultDisplay.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				mediaPlayer.getSurfaceView().setVisibility(View.GONE);
				if (checkDetailShow) {
					checkDetailText.setVisibility(View.GONE);
				}
				hideLoading();
				break;
			case 12:
				closeButton.setVisibility(View.VISIBLE);
				if (checkDetailShow) {
					checkDetailText.setVisibility(View.VISIBLE);
				}
				if (mediaPlayer.getState() != VideoAdPlayer.VideoStatus.STATE_PLAYING) {
					showLoading();
				}
				break;
			}
		}
	};
	public interface CheckDetailCallback {
		void onCheckDetail();
	}

	public VideoAdController(Context context) {
		this(context, null);
	}

	public VideoAdController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoAdController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Inflating with a null parent drops the root's XML layout params, so explicit
		// MATCH_PARENT params are passed to addView instead.
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.video_ad_item, null);
		videoContainer = (FrameLayout) contentView
				.findViewById(R.id.frame_video_container);
		// onTouch returns false, so touches on the container are never consumed here.
		videoContainer.setOnTouchListener(this);
		loadingView = contentView.findViewById(R.id.view_loading);
		// The loading view stays hidden until message 12 or an outside call to showLoading makes
		// it visible.
		loadingView.setVisibility(View.GONE);
		addView(contentView, params);
		bindViews(contentView);
	}

	private void bindViews(View contentView)

	{
		playButton = (ImageView) contentView.findViewById(R.id.img_play);
		defaultDisplay = (ImageView) contentView.findViewById(R.id.img_default_display);
		closeButton = (ImageView) contentView.findViewById(R.id.img_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				closeAd();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		checkDetailText = (TextView) contentView
				.findViewById(R.id.txt_check_detail);
		checkDetailText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Clicks do nothing until a callback has been set through setCheckDetailCallable.
				if (checkDetailCallback != null) {
					checkDetailCallback.onCheckDetail();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public void setCheckDetailShow(boolean checkDetailShow) {
		this.checkDetailShow = checkDetailShow;
	}

	public void setMediaPlayer(VideoAdPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setCheckDetailCallable(CheckDetailCallback checkDetailCallback) {
		this.checkDetailCallback = checkDetailCallback;
	}

	public ImageView getDefaultDisplay() {
		return defaultDisplay;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The controls are hidden at once. The player is paused only if an underlying player exists
	 * and is playing or preparing. Message 11 is queued before stop, release and clearSurface run.
	 * The play button hidden here therefore becomes visible again once the handler processes
	 * message 11.
	 */
	public void closeAd() {
		if (mediaPlayer != null) {
			playButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			if (checkDetailShow) {
				checkDetailText.setVisibility(View.GONE);
			}
			if (mediaPlayer.getmMediaPlayer() != null) {
				if (mediaPlayer.isPlaying() || mediaPlayer.isPreparing()) {
					mediaPlayer.pausePlayback();
				}
			}
			Message msg = handler.obtainMessage();
			msg.what = 11;
			handler.sendMessage(msg);
			mediaPlayer.stopPlayback();
			mediaPlayer.releasePlayer();
			mediaPlayer.clearSurface();
		}
	}

	/**
	 * With an underlying player in place: if it is playing, it is paused and the play button is
	 * shown. If it is paused, stopped or prepared, it is resumed, but only when a surface view
	 * exists. In any other state nothing happens.
	 */
	public synchronized void play() {

		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer != null && mediaPlayer.getmMediaPlayer() != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pausePlayback();
				playButton.setVisibility(View.VISIBLE);
			} else if (mediaPlayer.isPaused() || mediaPlayer.isStopped()
					|| mediaPlayer.getState() == VideoAdPlayer.VideoStatus.STATE_PREPARED) {
				if (mediaPlayer.getSurfaceView() != null) {
					if (mediaPlayer.getSurfaceView().getVisibility() == View.GONE) {
						mediaPlayer.getSurfaceView()
								.setVisibility(View.VISIBLE);
					}
					closeButton.setVisibility(View.VISIBLE);
					if (checkDetailShow) {
						checkDetailText.setVisibility(View.VISIBLE);
					}
					playButton.setVisibility(View.GONE);
					defaultDisplay.setVisibility(View.GONE);
					mediaPlayer.startPlayback();
				}
			}
		} else if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(context, R.string.play_net_invilable,
					Toast.LENGTH_SHORT).show();
		} else
		if (NetworkUtils.isWifiConnected()) {
			startPlayback();
		} else {
			DialogHelper.showTwoButtonDialog(
					context,
					context.getString(R.string.video_dialog_title),
					context.getString(R.string.video_dialog_play_or_not),
					context.getString(R.string.video_dialog_positive),
					context.getString(R.string.video_dialog_negative),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startPlayback();
						}
					}, null);
		}

	}

	/**
	 * Unlike a resume in play, this calls mediaPlayer.play() and posts message 12. Once the
	 * handler runs, the close and check-detail controls appear, and the loading view also appears
	 * unless the player has already reached STATE_PLAYING.
	 */
	private void startPlayback() {
		if (mediaPlayer.getSurfaceView() != null) {
			if (mediaPlayer.getSurfaceView().getVisibility() == View.GONE) {
				mediaPlayer.getSurfaceView().setVisibility(View.VISIBLE);
			}
		}
		defaultDisplay.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		Message msg = handler.obtainMessage();
		msg.what = 12;
		handler.sendMessage(msg);
		mediaPlayer.play();
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}
}
