/*
 * Playback control bar that drives a MediaPlayerControl, with a play/pause button, a seek bar
 * scaled to 0–1000, elapsed and total time labels, a mute button that follows the music stream
 * volume, a lock button kept hidden and a screen button whose listener the host supplies. showFor
 * fades the bar in, sends SHOW_PROGRESS to the handler and, unless the timeout is 0, a delayed
 * FADE_OUT. hide starts the fade-out, and only the end of that animation sets the bar GONE and
 * clears showing. Static accessors let helper listener, receiver and handler classes built with
 * this controller read and change its private state.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.ControlBarFadeInListener;
import unnamed.MediaControllerClickListener;
import unnamed.MediaControllerHandler;
import unnamed.PlayPauseClickListener;
import unnamed.ProgressSeekListener;
import unnamed.VolumeButtonClickListener;
import unnamed.VolumeChangeReceiver;

/**
 * 播放控制条，包含播放/暂停按钮、播放进度条、播放时间、声音按钮和全屏切换按钮。
 */
public class MediaController extends RelativeLayout implements Animation.AnimationListener {
	/**
	 * Set by setMediaPlayer and cleared on detach. updateProgress allows null, but
	 * togglePlayPause, updatePlayPauseButton and the media-key branches call it directly, so it
	 * must be set before showing or sending keys.
	 */
	private android.widget.MediaController.MediaPlayerControl player;
	private Context context;
	private View rootView;
	private ImageView playPauseButton;
	private ImageView lockButton;
	private ImageView volumeButton;
	private View controlBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar progressBar;
	/**
	 * Changed from outside through setDragging. While it is true, updateProgress returns early, so
	 * the refresh does not pull the seek thumb back to the playing position.
	 */
	private boolean dragging;
	private Animation fadeInAnimation; 
	private Animation fadeOutAnimation;
	/**
	 * True from the first showFor until the fade-out animation ends. It stops a repeated showFor
	 * from starting the fade-in again.
	 */
	private boolean showing;
	/**
	 * Set in bindViews from the music stream volume, then read and written through isMuted and
	 * setMuted.
	 */
	private boolean muted = false;
	private AudioManager audioManager = null; 
	private VolumeChangeReceiver volumeReceiver;

	/**
	 * A reusable buffer behind formatter. formatTime clears it before each format, so every
	 * returned String holds one result only.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	private ImageView screenButton;

	// 动画监听器
	private Animation.AnimationListener fadeListener = new ControlBarFadeInListener(this); 

	/**
	 * The setters in this group return the value they assign, so callers can use it inline.
	 */
	public static AudioManager setAudioManager(MediaController controller, AudioManager audioManager) {
		controller.audioManager = audioManager;
		return audioManager;
	}

	public static String formatTime(MediaController controller, int timeMs) {
		return controller.formatTime(timeMs);
	}

	public static boolean isShowing(MediaController controller) {
		return controller.showing;
	}

	public static boolean setDragging(MediaController controller, boolean dragging) {
		controller.dragging = dragging;
		return dragging;
	}

	public static boolean isMuted(MediaController controller) {
		return controller.muted;
	}

	public static boolean setMuted(MediaController controller, boolean muted) {
		controller.muted = muted;
		return muted;
	}

	public static ImageView getLockButton(MediaController controller) {
		return controller.lockButton;
	}

	public static Context getControllerContext(MediaController controller) {
		return controller.context;
	}

	public static int updateProgress(MediaController controller) {
		return controller.updateProgress();
	}

	public static boolean isDragging(MediaController controller) {
		return controller.dragging;
	}

	public static android.widget.MediaController.MediaPlayerControl getPlayer(MediaController controller) {
		return controller.player;
	}

	public static void togglePlayPause(MediaController controller) {
		controller.togglePlayPause();
	}

	public static Handler getControllerHandler(MediaController controller) {
		return controller.handler;
	}

	public static TextView getCurrentTimeView(MediaController controller) {
		return controller.currentTimeView;
	}

	public static void updatePlayPauseButton(MediaController controller) {
		controller.updatePlayPauseButton();
	}

	public static AudioManager getAudioManager(MediaController controller) {
		return controller.audioManager;
	}

	public static ImageView getVolumeButton(MediaController controller) {
		return controller.volumeButton;
	}
	
	public MediaController(Context context) {
		this(context, null);
	}

	/**
	 * The order matters. Animations load first, setupWindow casts the context to Activity, so any
	 * other Context type fails there. createView then inflates and binds the children, and the
	 * volume receiver is registered last. The receiver stays registered until
	 * unregisterVolumeReceiver runs.
	 */
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.controlbar_fade_in_animation);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.controlbar_fade_out_animation);
		// The two animations use different listeners. Only the fade-out end reaches onAnimationEnd
		// here, which hides the bar.
		fadeInAnimation.setAnimationListener(fadeListener);
		fadeOutAnimation.setAnimationListener(this);

		setupWindow();
		addView(createView());
		registerVolumeReceiver();
		setOnClickListener(new MediaControllerClickListener(this));
	}

	/**
	 * Hardware volume keys then adjust the music stream while this Activity's window is in front.
	 * The focus flags let this view receive keys for dispatchKeyEvent.
	 */
	private void setupWindow() {
		((Activity) context).getWindow().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 设置MediaPlayer的状态监听器，通知状态改变
	 * @param player
	 */
	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		this.player = player;
		// Refreshes the icon at once to match the new player's state.
		updatePlayPauseButton();
	}

	// 进度条拖动监听
	private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

	/**
	 * 创建全屏的底部控制条的View或者半屏的全部的控制条
	 **/
	protected View createView() {
		// Inflated with attachToRoot false because the constructor adds the returned view itself.
		rootView = LayoutInflater.from(context).inflate(R.layout.media_controller, this, false);
		rootView.findViewById(R.id.controlBar).setClickable(true);
		
		controlBar = rootView.findViewById(R.id.controlBar);
		// The bar starts hidden until the first showFor makes it visible.
		controlBar.setVisibility(View.INVISIBLE);

		bindViews(rootView);

		return rootView;
	}

	/**
	 * 检索并初始化用户界面控制器
	 * @param rootView
	 */
	private void bindViews(View rootView) {
		playPauseButton = (ImageView) rootView.findViewById(R.id.playPauseButton);
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playClickListener);
		}

		// 全屏切换按钮
		screenButton = (ImageView) rootView.findViewById(R.id.screenButton);
		
		progressBar = (SeekBar) rootView.findViewById(R.id.playProgressBar);

		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(seekListener);
			}

			// Progress is stored in thousandths. updateProgress maps position over duration onto
			// 0–1000, and the buffer percentage times 10 fills the same range.
			progressBar.setMax(1000);
		}
	
		this.totalTimeView = (TextView) rootView.findViewById(R.id.totalTimeView);
		this.currentTimeView = (TextView) rootView.findViewById(R.id.currentTimeView);

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		// 初始化声音控制器，设置监听器
		if(audioManager == null){
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeButton = (ImageView) rootView.findViewById(R.id.volumeButton);
		TypedValue tv = new TypedValue();
		// A music volume of 0 starts the controller muted with the sound-off icon, and any higher
		// volume starts it unmuted. The icon comes from a theme attribute, so it follows the
		// current theme.
		if (currentVol <= 0) {
			muted = true;
			context.getTheme().resolveAttribute(R.attr.ic_menu_soundoff, tv, true);
		} else {
			muted = false;
			context.getTheme().resolveAttribute(R.attr.ic_menu_soundon, tv, true);
		}
		volumeButton.setImageResource(tv.resourceId);
		volumeButton.setVisibility(View.VISIBLE);
		volumeButton.setOnClickListener(new VolumeButtonClickListener(this));
		
		lockButton = (ImageView) rootView.findViewById(R.id.lockButton);
		// Hidden here and again in hide. No method in this class makes it visible.
		lockButton.setVisibility(View.GONE);
	}

	/**
	 * 显示控制器，默认6秒后隐藏
	 */
	public void show() {
		showFor(6000);
	}

	/**
	 * 显示控制器
	 * 
	 * @param timeout
	 *            显示的时长，单位为毫秒，如果设置为0，则永久显示
	 */
	public void showFor(int timeout) {
		// The fade-in, progress refresh and focus happen only on the change from hidden to shown.
		// Repeated calls while the bar is showing only update the icon and reschedule.
		if (!showing) {
			controlBar.setVisibility(View.VISIBLE);
			controlBar.startAnimation(fadeInAnimation);

			// 更新一遍播放进度条、播放时间
			updateProgress();
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}

			showing = true;
		}
		// 更新播放/暂停按钮的图标
		updatePlayPauseButton();

		// 启动更新播放进度的任务
		handler.sendEmptyMessage(SHOW_PROGRESS);

		// A timeout of 0 schedules no fade-out and does not remove one already pending. Otherwise
		// the old FADE_OUT is dropped first, so the bar hides timeout ms after the latest call.
		// For example, show() twice, 2 s apart, hides the bar 6 s after the second call.
		Message msg = handler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() {
		// This only starts the fade-out and removes any pending SHOW_PROGRESS. showing stays true
		// until onAnimationEnd clears it.
		if (showing) {
			try {
				lockButton.setVisibility(View.GONE);
				controlBar.startAnimation(fadeOutAnimation);
				handler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops every pending message so neither FADE_OUT nor SHOW_PROGRESS is handled after
		// detach, then releases the player.
		handler.removeCallbacksAndMessages(null);
		this.player = null;
	}

	/**
	 * Truncates to whole seconds and uses H:MM:SS from one hour up, MM:SS below that. For example,
	 * 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, so "1:02:05". 65,000 ms gives
	 * "01:05".
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Formatter appends to the shared builder, so it is emptied first.
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Update播放进度条、播放时间
	 * @return
	 */
	private int updateProgress() {
		// With no player, or while the user drags, it returns 0 without touching any view.
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();

		if (progressBar != null) {
			// A zero or negative duration leaves the primary progress unchanged. For example,
			// position 30,000 of 120,000 ms gives 1000 × 30000 / 120000 = 250 of 1000.
			if (duration > 0) {
				// 使用长整型数值以免计算出现溢出
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercentage();
			// The 0–100 buffer percentage is scaled to the 0–1000 bar, so 45% gives 450.
			progressBar.setSecondaryProgress(percent * 10);
		}

		if (totalTimeView != null)
			totalTimeView.setText(formatTime(duration));
		if (currentTimeView != null)
			currentTimeView.setText(formatTime(position));

		return position;
	}

	// 媒体控制键的控制事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = event.getKeyCode();
		
		// Only the first ACTION_DOWN of a press acts. For media keys, repeats and ACTION_UP are
		// consumed without effect.
		final boolean isDown = (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);
		// Headset hook, play/pause and space toggle playback and restart the 6-second hide timer.
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
			if (isDown) {
				togglePlayPause();
				showFor(6000);
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (isDown && !player.isPlaying()) {
				player.start();
				updatePlayPauseButton();
				showFor(6000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (isDown && player.isPlaying()) {
				player.pause();
				updatePlayPauseButton();
				showFor(6000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// Volume keys go to normal dispatch and leave the hide timer untouched.
			result = super.dispatchKeyEvent(event);
		// 按返回键隐藏媒体控制器
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu hide the bar on the first press. result stays true, so these keys are
			// consumed and not passed on to super.
			if (isDown) {
				hide();
			}
		} else {
			// Any other key keeps the bar up for another 6 seconds, then dispatches normally.
			showFor(6000);
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Has effect only when the layout contains the screen button. A new listener replaces the
	 * earlier one.
	 */
	public void setChangeScreenListener(View.OnClickListener listener) {
		if (screenButton != null) {
			screenButton.setOnClickListener(listener);
		}
	}
	
	// 播放暂停按钮的事件监听相应
	private View.OnClickListener playClickListener = new PlayPauseClickListener(this);

	// 更新播放/暂停按钮的图标
	private void updatePlayPauseButton() {
		// Returns without change until createView has bound the button.
		if (rootView == null || playPauseButton == null) {
			return;
		}

		// Requires player to be non-null; the icon shows the pause drawable while playing.
		if (player.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.msv_pause_btn);
		} else {
			playPauseButton.setImageResource(R.drawable.msv_play_btn);
		}
	}

	/**
	 * Flips playback based on the player's current state, then syncs the icon.
	 */
	private void togglePlayPause() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePlayPauseButton();
	}
	
	/**
	 * Enables or disables the play/pause button and seek bar along with this view. The volume,
	 * screen and lock buttons are left unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	/**
	 * 更新播放进度
	 */
	protected static final int SHOW_PROGRESS = 2;
	/**
	 * 隐藏控制器
	 */
	protected static final int FADE_OUT = 1;

	/**
	 * Receives the SHOW_PROGRESS and FADE_OUT messages that showFor sends, and is shared with
	 * helper classes through getControllerHandler.
	 */
	private Handler handler = new MediaControllerHandler(this);

	// 控制栏隐藏
	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only for the fade-out, because the fade-in has its own listener. Setting GONE and
		// clearing the flag lets the next showFor fade in again.
		controlBar.setVisibility(View.GONE);
		showing = false;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Registered on the constructor's context for the volume-change broadcast action, which is
	 * written here as a string literal.
	 */
	private void registerVolumeReceiver() {
		volumeReceiver = new VolumeChangeReceiver(this, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		context.registerReceiver(volumeReceiver, filter);
	}

	public void unregisterVolumeReceiver() {
		// A failure, such as a receiver that is no longer registered, is printed and swallowed, so
		// a second call does not throw.
		try {
			this.context.unregisterReceiver(volumeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
