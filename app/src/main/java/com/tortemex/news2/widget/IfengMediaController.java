/*
 * Replaces the stock controller's own window with a panel window added through WindowManager,
 * sized to an anchor view and placed just below it, holding a play/pause button, a seek bar and
 * elapsed/total time labels. setAnchorView inflates the controls and setMediaPlayer supplies the
 * player; show expects both. While shown, a main-thread Handler keeps reposting SHOW_PROGRESS to
 * refresh the bar on each second boundary, and a delayed FADE_OUT message calls hide after the
 * timeout.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.AnchorLayoutChangeListener;
import unnamed.OnVideoTapListener;
import unnamed.DeviceUtil2;

public class IfengMediaController extends android.widget.MediaController {
	private boolean showProgress;

	private MediaPlayerControl mediaPlayer;
	private Context context;
	private ImageButton pauseButton;
	private ImageButton fastForwardButton;
	private ImageButton rewindButton;
	private SeekBar progressBar;
	private TextView totalTimeView;
	private TextView currentTimeView;
	StringBuilder timeBuilder;
	Formatter formatter;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private View toolbar;
	private View anchorView;
	private OnVideoTapListener videoTapListener;
	private boolean showing;
	private boolean dragging;
	private View controllerView;
	/**
	 * Runs on the main looper because both messages touch views; FADE_OUT hides, SHOW_PROGRESS
	 * refreshes and reschedules itself.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = updateProgress();
				if (!dragging && showing && mediaPlayer != null && mediaPlayer.isPlaying()) {
					// Aims at the next whole second of playback: at position 4300 ms the next
					// refresh is 700 ms later. The loop stops while dragging, when hidden or when
					// playback is paused.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			}
		}
	};
	private OnClickListener pauseClickListener;
	private SeekBar.OnSeekBarChangeListener seekListener;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Default auto-hide delay in milliseconds used by show(), touches and keys.
	 */
	private static final int sDefaultTimeout = 3000;

	protected IfengMediaController(Context context) {
		super(context);
		this.context = context;
		// The controller floats in a panel window over the anchor's window; updateFloatingWindowLayout
		// gives it the anchor's width and puts it under the anchor.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows beneath it; the
		// MATCH_PARENT width is replaced by the anchor width before each add.
		windowParams = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		// With top-left gravity, the y set in updateFloatingWindowLayout is an offset from the
		// screen's top edge, and x stays 0.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	/**
	 * Static accessors that expose showing state, window params and the window manager to code
	 * outside this class.
	 */
	public static boolean isControllerShowing(IfengMediaController controller) {
		return controller.showing;
	}

	public static void updateWindowLayout(IfengMediaController controller) {
		controller.updateFloatingWindowLayout();
	}

	public static WindowManager.LayoutParams getWindowParams(IfengMediaController controller) {
		return controller.windowParams;
	}

	public static WindowManager getWindowManager(IfengMediaController controller) {
		return controller.windowManager;
	}

	@Override
    public void onFinishInflate() {
        // Rewires the controls only if the layout was already inflated by createControllerView.
        if (controllerView != null) {
            initControllerView(controllerView);
        }
    }

	private void setOnVideoTapListener(OnVideoTapListener videoTapListener) {
		this.videoTapListener = videoTapListener;
	}

	private void updateFloatingWindowLayout() {
		int[] location = new int[2];
		// Anchor at screen y 200 with height 400 gives window y 600. Only the params object is
		// changed; show passes it to addView.
		anchorView.getLocationOnScreen(location);

		WindowManager.LayoutParams layoutParams = windowParams;
		layoutParams.width = anchorView.getWidth();
		layoutParams.y = location[1] + anchorView.getHeight();
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
		updatePausePlay();
	}

	@SuppressLint("NewApi")
	@Override
	public void setAnchorView(View view) {
		// On devices where this check passes, a layout-change listener built around this
		// controller is attached to the new anchor.
		if (DeviceUtil2.isHoneycombOrLater()) {
		    AnchorLayoutChangeListener onLayoutChangeListener = new AnchorLayoutChangeListener(this);
            if (anchorView != null) {
				anchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
			}
			anchorView = view;
			if (anchorView != null) {
				anchorView.addOnLayoutChangeListener(onLayoutChangeListener);
			}
		} else {
			anchorView = view;
		}
		LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Clearing first keeps a single controls view when setAnchorView is called more than once.
		removeAllViews();

		View v = createControllerView();
		addView(v, layoutParams);
	}

	protected View createControllerView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's own params are dropped and the
		// MATCH_PARENT params from setAnchorView apply.
		controllerView = layoutInflater.inflate(R.layout.video_player_controller, null);
		initControllerView(controllerView);
		return controllerView;
	}

	private void initControllerView(View view) {

		pauseButton = (ImageButton) view.findViewById(R.id.video_play_pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}

		progressBar = (SeekBar) view.findViewById(R.id.video_play_progress);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(seekListener);
			}
			// A scale of 1000 makes progress per-mille of the duration, and buffer percent times
			// 10 lands on the same scale.
			progressBar.setMax(1000);
		}

		totalTimeView = (TextView) view.findViewById(R.id.video_play_total_time);
		currentTimeView = (TextView) view
				.findViewById(R.id.video_play_current_time);
		timeBuilder = new StringBuilder();
		// The formatter writes into timeBuilder, which stringForTime clears before each use, so
		// both stay tied to one thread.
		formatter = new Formatter(timeBuilder, Locale.getDefault());
	}

	@Override
	public void show() {
		show(sDefaultTimeout);
	}

	private void disableUnsupportedButtons() {
		// A MediaPlayerControl built against an interface without these methods throws
		// IncompatibleClassChangeError; the catch leaves the buttons as they are.
		try {
			if (pauseButton != null && !mediaPlayer.canPause()) {
				pauseButton.setEnabled(false);
			}
			if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
				rewindButton.setEnabled(false);
			}
			if (fastForwardButton != null && !mediaPlayer.canSeekForward()) {
				fastForwardButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	@Override
	public void show(int timeout) {
		if(toolbar != null) {
			toolbar.setVisibility(View.VISIBLE);
		} 
		
		// Only the first show adds the window; later calls just renew the pause icon, the progress
		// loop and the fade timer.
		if (!showing && anchorView != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			disableUnsupportedButtons();

			updateFloatingWindowLayout();

			// A view still attached to a parent cannot be added to a window, so it is detached
			// first.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}

			windowManager.addView(this, windowParams);
			showing = true;
		}
		updatePausePlay();

		handler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = handler.obtainMessage(FADE_OUT);
		// With timeout 0 no fade is scheduled, though a fade queued by an earlier call stays
		// pending.
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
		if(videoTapListener != null){
			videoTapListener.onControllerShow();
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void hide() {
		if (anchorView == null) {
			return;
		}
		if(toolbar != null) {
			toolbar.setVisibility(View.GONE);
		} 
		
		if (showing) {
			// Stopping SHOW_PROGRESS ends the refresh loop; IllegalArgumentException means the
			// view is no longer attached, and showing is reset either way.
			try {
				handler.removeMessages(SHOW_PROGRESS);
				windowManager.removeView(this);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			showing = false;
		}
		// The listener hears every hide call, even when the controller was already hidden.
		if(videoTapListener != null){
			videoTapListener.onControllerHide();
		}
	}

	private String stringForTime(int time) {
		// 3,725,000 ms gives 3725 s, shown as 1:02:05; 65,000 ms gives 01:05.
		int totalSeconds = time / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		timeBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	private int updateProgress() {
		// Returning 0 while dragging leaves the bar where the user holds it, and the handler then
		// waits a full 1000 ms.
		if (mediaPlayer == null || dragging) {
			return 0;
		}
		if (progressBar != null) {
			if (showProgress) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				// Computed in long because position times 1000 overflows int past about 35
				// minutes; 30,000 of 120,000 ms gives 250.
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int bufferPercentage = mediaPlayer.getBufferPercentage();
			// A 45 percent buffer becomes secondary progress 450.
			progressBar.setSecondaryProgress(bufferPercentage * 10);
		}

		if (totalTimeView != null)
			totalTimeView.setText(stringForTime(duration));
		if (currentTimeView != null)
			currentTimeView.setText(stringForTime(position));

		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the controller or restarts its timeout, and the event is consumed.
		show(sDefaultTimeout);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// True only for the first ACTION_DOWN with no repeats, so a held key or the matching
		// ACTION_UP does not toggle again; handled media keys still return true on those events.
		final boolean upAndRepeat = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		boolean stopShow = true;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (upAndRepeat) {
				doPauseResume();
				show(sDefaultTimeout);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (upAndRepeat) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					updatePausePlay();
					show(sDefaultTimeout);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
				|| keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (upAndRepeat) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					updatePausePlay();
					show(sDefaultTimeout);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// Volume keys go to the default handling without renewing the timeout.
			stopShow = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			if (upAndRepeat) {
				hide();
			}
		} else {
			// Other keys keep the controller visible before normal dispatch.
			show(sDefaultTimeout);
			stopShow = super.dispatchKeyEvent(event);
		}
		return stopShow;
	}

	private void updatePausePlay() {
		// Nothing to update before setAnchorView has inflated the controls.
		if (controllerView == null || pauseButton == null) {
			return;
		}

		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.ic_video_pause1_selector);
		} else {
			pauseButton.setImageResource(R.drawable.ic_video_play1_selector);
		}
	}

	private void doPauseResume() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePausePlay();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (fastForwardButton != null) {
			fastForwardButton.setEnabled(enabled);
		}
		if (rewindButton != null) {
			rewindButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		// Runs after enabling everything so buttons the player cannot support go back to disabled.
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	public void setToolbar(View toolbar) {
		this.toolbar = toolbar;
	}
}
