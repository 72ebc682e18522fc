/*
 * Drives the on-screen controls of an inline list video player: it supplies the top, bottom,
 * loading, error and normal layouts to BaseMediaController, looks up their views and routes every
 * click, seek-bar drag, swipe and network event to the player and to the inherited listener. The
 * state it shares with the base class (player, listener, playing, muted, videoInfo, thumbVisible)
 * decides which icons, labels and panels are visible. setupClickListener dereferences the views
 * that initLayouts looked up, so initLayouts must have run first. Swipes on the controller seek or
 * change volume, a popup picks the aspect ratio, and a speed menu sets and stores the playback
 * speed for each video.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoMuteSettings;
import unnamed.VideoUtils;
import unnamed.WindowUtil;

/**
 * One instance acts as the click, touch, seek-bar and network listener for all of its own child
 * views, so onClick tells sources apart by view id rather than through separate listener objects.
 */
@NBSInstrumented
public class VideoListController extends BaseMediaController implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, NetworkListener {

    /**
     * Set true once a swipe passes the 80-pixel threshold in onTouch, and reset to false on
     * ACTION_UP.
     */
    protected boolean gestureActive = false;

    /**
     * A new popup is built on every tap of the more button; only dismissResizeMenu clears the
     * reference to null.
     */
    private PopupWindow resizePopup;

    protected View backView;
    protected TextView titleText;
    protected View moreView;
    /**
     * Hint shown next to the volume button; it is hidden whenever the controls hide or the sound
     * becomes unmuted.
     */
    protected ImageView cancelMuteDialog;

    protected TextView currentTimeText;
    protected TextView totalTimeText;
    protected ImageView volumeButton;
    protected ImageView fullscreenButton;
    protected SeekBar progressSeekBar;
    protected LinearLayout bottomSpeedLayout;
    protected TextView speedText;
    protected LottieAnimationView startButton;
    /**
     * False while the start button's animation runs, so taps on it during the animation are
     * ignored in onClick.
     */
    private boolean startButtonEnabled = true;
    /**
     * While this data-usage toast is visible, showControlsFor and resetLayouts leave the start
     * button hidden.
     */
    protected TextView flowToastText;
    protected ImageView shareButton;
    protected LinearLayout speedLayout;
    protected TextView superSpeedText;
    protected TextView higherSpeedText;
    protected TextView highSpeedText;
    protected TextView standardSpeedText;
    protected TextView lowSpeedText;

    protected View titleLayout;
    protected ProgressBar volumeDialogBar;
    protected ProgressBar progressDialogBar;
    protected TextView progressDialogText;

    /**
     * The four-argument constructor sets this to true; when it is true, onPrepared shows the top
     * controls for 4000 ms.
     */
    protected boolean autoHideControls = false;
    /**
     * True while a finger is on the progress bar; updateProgress returns early so playback ticks
     * do not move the thumb the user is dragging.
     */
    protected boolean seeking;
    /**
     * Recorded on ACTION_DOWN; each ACTION_MOVE measures its delta from this point, not from the
     * previous move event.
     */
    protected float touchDownX;
    protected float touchDownY;
    /**
     * At most one of volumeGesture and progressGesture becomes true per touch sequence, and
     * ACTION_DOWN resets both.
     */
    protected boolean volumeGesture;
    protected boolean progressGesture;
    /**
     * Playback position in milliseconds when the horizontal swipe began; swipe distance is added
     * to it.
     */
    protected int gestureStartProgress;
    /**
     * Position in milliseconds, clamped to 0..duration, that ACTION_UP seeks to when the swipe was
     * a progress gesture.
     */
    protected int targetProgress;
    /**
     * Music-stream volume level at the start of a vertical swipe; volume changes are applied
     * relative to it.
     */
    protected int gestureStartVolume;
    /**
     * Read once in the constructor from the display metrics and used to scale swipe distances into
     * time and volume.
     */
    protected int screenWidth;
    protected int screenHeight;

    protected View errorRetryView;
    protected TextView errorCodeText;
    protected TextView errorText;

    /**
     * Both overlay dialogs are built lazily by their show methods and only dismissed by the hide
     * methods, never set back to null.
     */
    protected Dialog progressDialog;
    protected Dialog volumeDialog;

    /**
     * Chains to the four-argument constructor with singleMode false and isVideoList false.
     */
    public VideoListController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Used when building the controller in code, with no XML attributes.
     */
    public VideoListController(Context context, boolean singleMode, boolean isVideoList) {
        this(context, null, singleMode, isVideoList);
    }

    public VideoListController(Context context, AttributeSet attrs, boolean isVideoList) {
        this(context, attrs, false, isVideoList);
    }

    /**
     * Every constructor ends here; the mute state is read from the shared VideoMuteSettings after
     * the base constructor returns.
     */
    public VideoListController(Context context, AttributeSet attrs, boolean singleMode, boolean isVideoList) {
        super(context, attrs, singleMode, isVideoList);
        muted = VideoMuteSettings.getInstance().isMuted();
        autoHideControls = true;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected View getTopLayout() {
        // Inflated with a null root, so the root element's layout_ attributes from the XML are not
        // applied by this call.
        return inflater.inflate(R.layout.controller_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_bottom_layout, null);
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
    protected void initLayouts() {
        // Lookups go through this controller's view hierarchy, so they find only views from
        // layouts already added to it.
        super.initLayouts();

        errorCodeText = findViewById(R.id.err_code);
        errorText = findViewById(R.id.error_text);
        errorRetryView = findViewById(R.id.error_retry);

        titleLayout = findViewById(R.id.title_layout);
        backView = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        moreView = findViewById(R.id.more);
        cancelMuteDialog = findViewById(R.id.cancel_mute_dialog);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        volumeButton = findViewById(R.id.volume);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressSeekBar = findViewById(R.id.seekbar);
        bottomSpeedLayout = findViewById(R.id.layout_bottom_speed);
        speedText = findViewById(R.id.txt_speed);
        startButton = findViewById(R.id.start);
        flowToastText = findViewById(R.id.flow_toast);
        shareButton = findViewById(R.id.detail_share_point);
        speedLayout = findViewById(R.id.layout_speed);
        superSpeedText = findViewById(R.id.txt_controller_speed_supper);
        higherSpeedText = findViewById(R.id.txt_controller_speed_higher);
        highSpeedText = findViewById(R.id.txt_controller_speed_high);
        standardSpeedText = findViewById(R.id.txt_controller_speed_standard);
        lowSpeedText = findViewById(R.id.txt_controller_speed_low);

        // Initial state: the fullscreen icon follows playing, the loading view is shown and the
        // controls start hidden.
        updateFullscreenIcon(fullscreenButton);
        showLoading();
        hideControls();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();

        // The touch listener on the whole controller drives the seek and volume swipes in onTouch.
        setOnTouchListener(this);
        errorRetryView.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        bottomSpeedLayout.setOnClickListener(this);
        superSpeedText.setOnClickListener(this);
        higherSpeedText.setOnClickListener(this);
        highSpeedText.setOnClickListener(this);
        standardSpeedText.setOnClickListener(this);
        lowSpeedText.setOnClickListener(this);

        // Tracks the start button's animation so that startButtonEnabled is false from its start
        // until its end.
        startButton.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startButtonEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startButtonEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Sets the inherited ended flag to true on ACTION_DOWN and to false on ACTION_UP or
        // ACTION_CANCEL; returning false lets the SeekBar still handle the touch and run its own
        // drag callbacks.
        progressSeekBar.setOnTouchListener((v, event) -> {
            int actionType = event.getAction();
            switch (actionType) {
                case MotionEvent.ACTION_UP:
                    ended = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    ended = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ended = false;
                    break;
            }
            return false;
        });

    }

    @Override
    public void setVideoInfo(VideoInfo info) {
        super.setVideoInfo(info);
        setTitle(info.getTitle());
        if (this instanceof VideoDetailController) {
            return;
        }
        // The file size is converted to a KB string by VideoUtils and passed to setFlowToast.
        setFlowToast(VideoUtils.sizeInKb(info.getFileSize()));
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * An empty or null size picks the no-size message; otherwise the size is inserted into the
     * formatted toast string.
     */
    public void setFlowToast(String sizeInKB) {
        if (TextUtils.isEmpty(sizeInKB)) {
            flowToastText.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToastText.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), sizeInKB));
        }
    }

    public void setDuration(long duration) {
        totalTimeText.setText(VideoUtils.formatMillisLong(duration));
    }

    public void setCurrentTime(long time) {
        currentTimeText.setText(VideoUtils.formatMillisLong(time));
    }

    /**
     * Converts positions to 0..100 percentages for both the inherited seekBar and progressSeekBar;
     * for example, current 30000 with duration 120000 gives progress 25, and a download fraction
     * of 0.5 gives secondary progress 50.
     */
    protected void updateProgress(long current, long duration) {
        if (seeking) {
            return;
        }
        setCurrentTime(current);
        // Multiplying before dividing in long arithmetic keeps the percentage exact before the
        // cast to int.
        int progress = (int) (current * 100 / duration);
        int bufferingProgress = (int) (player.getDownloadPercent() * 100.0);
        if (seekBar != null) {
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(bufferingProgress);
        }
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(progress);
            progressSeekBar.setSecondaryProgress(bufferingProgress);
        }
    }

    // 根据当前视频播放倍速，更新UI显示
    private void applyTitlePadding() {
        // All five labels are reset to white first, then the one whose speed matches exactly is
        // tinted; a speed of -1.0 counts as standard, and any other unmatched value leaves the
        // standard title with no label tinted.
        if (player != null) {
            updateAdRecycleMargin();
            String title = context.getString(R.string.speed_standard);
            if (player.getSpeed() == 2.0f) {
                title = context.getString(R.string.speed_super);
                superSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1.5f) {
                title = context.getString(R.string.speed_higher);
                higherSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1.25f) {
                title = context.getString(R.string.speed_high);
                highSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1.0f) {
                title = context.getString(R.string.speed_standard);
                standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 0.75f) {
                title = context.getString(R.string.speed_low);
                lowSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == -1.0f) {
                title = context.getString(R.string.speed_standard);
                standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            }
            speedText.setText(title);
        }
    }

    /**
     * Closes the speed menu and refreshes the speed labels and the title of the speed button.
     */
    private void isAdRecycleExpanded() {
        speedLayout.setVisibility(View.GONE);
        applyTitlePadding();
    }

    /**
     * Paints all five speed labels white so that at most one is tinted afterwards.
     */
    private void updateAdRecycleMargin() {
        superSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        higherSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        highSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        lowSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Notifies the listener, applies the speed to the player, closes the menu and stores the speed
     * under the video's guid; videoInfo must be non-null because it is dereferenced without a
     * check.
     */
    protected void setSpeed(float speed) {
        if (listener != null) {
            listener.onGearClick(speed);
        }
        if (player != null) {
            player.setSpeed(speed);
        }
        isAdRecycleExpanded();
        VideoUtils.putSpeed(videoInfo.getGuid(), speed);
    }

    @Override
    public void showControlsFor(int timeoutMillis) {
        // The start button comes back only while the data-usage toast is gone, so the two never
        // show together here.
        super.showControlsFor(timeoutMillis);
        if (flowToastText.getVisibility() == View.GONE) {
            startButton.setVisibility(View.VISIBLE);
        }
        applyTitlePadding();
    }

    @Override
    public void hideControls() {
        // Besides the base hiding, it hides the start button, the mute hint and the speed menu.
        super.hideControls();
        startButton.setVisibility(View.GONE);
        if (cancelMuteDialog.getVisibility() == View.VISIBLE) {
            cancelMuteDialog.setVisibility(View.GONE);
        }
        if (speedLayout != null)
            speedLayout.setVisibility(View.GONE);
    }

    @Override
    public void toggleMute() {
        // The first time sound is turned on, the flag is saved in the "volume" preferences; after
        // that the flag is true, so the write happens only once per instance.
        super.toggleMute();
        if (!muted && !alreadySwitchedMute) {
            alreadySwitchedMute = true;
            context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putBoolean("already_switched_mute_volume", alreadySwitchedMute).apply();
        }

    }

    @Override
    public void togglePlaying() {
        // After the base toggle, the fullscreen icon and back button are refreshed and the speed
        // button is shown only when isHomeSpeedAllowed holds.
        super.togglePlaying();
        updateFullscreenIcon(fullscreenButton);
        bottomSpeedLayout.setVisibility(isHomeSpeedAllowed() ? View.VISIBLE : View.GONE);
    }

    /**
     * True only on Marshmallow or later, outside single mode and while playing is true.
     */
    private boolean isHomeSpeedAllowed() {
        return VideoUtils.isMarshmallowOrLater() && !singleMode && playing;
    }

    /**
     * When playing is true the exit icon is set and the back button shown; otherwise the
     * fullscreen icon is set and back hidden.
     */
    public void updateFullscreenIcon(ImageView fullscreen) {
        if (fullscreen != null) {
            fullscreen.setImageResource(playing ? R.drawable.ivideo_exit_screen : R.drawable.ivideo_full_screen);
        }
        if (backView != null) {
            backView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void applyVolume() {
        super.applyVolume();
        if (videoInfo != null && "video_list_body".equals(videoInfo.getVideoType())) {
            VideoMuteSettings.getInstance().setMuteOverride(muted);
        }
        if (!muted && cancelMuteDialog.getVisibility() == View.VISIBLE) {
            cancelMuteDialog.setVisibility(View.GONE);
        }
        updateVolumeIcon(volumeButton);
    }

    public void updateVolumeIcon(ImageView volume) {
        if (volume != null) {
            volume.setImageResource(muted ? R.drawable.video_mute : R.drawable.video_unmute);
        }
    }

    @Override
    public void setIsVideoList(boolean isVideoList) {
        super.setIsVideoList(isVideoList);
        if (this.isVideoList) {
            VideoMuteSettings.getInstance().setMuteOverride(muted);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.error_retry:
                showLoading();
                if (listener != null) {
                    listener.onRetryClick();
                }
                break;
            // Back only acts while playing is true, and then toggles it off through togglePlaying.
            case R.id.back:
                if (playing) {
                    togglePlaying();
                }
                break;
            // The listener receives the mute state after the toggle has flipped it.
            case R.id.volume:
                toggleMute();
                if (listener != null) {
                    listener.onMuteChanged(muted);
                }
                break;
            case R.id.fullscreen:
                togglePlaying();
                break;
            // Opens the aspect-ratio popup anchored near the more button.
            case R.id.more:
                onDelayedMobileConnected();
                break;
            // Ignored while the animation runs; a visible thumbnail means playback is at its end,
            // so it restarts from zero, otherwise it toggles play and pause.
            case R.id.start:
                if (startButtonEnabled) {
                    if (thumbVisible) {
                        restartPlayback();
                        updatePlayButton(false);
                    } else {
                        togglePlayback();
                        updatePlayButton(true);
                    }
                    showControls();
                }
                break;
            // Does nothing without a listener; in single mode while playing, the controls are
            // hidden before the share callback runs.
            case R.id.detail_share_point:
                if (listener != null) {
                    if (singleMode && playing) {
                        hideControls();
                    }
                    listener.onShareClick();
                }
                break;
            // Opens the speed menu and sends -1 to onGearClick to report the menu opening, rather
            // than a chosen speed.
            case R.id.layout_bottom_speed:
                showControls();
                speedLayout.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onGearClick(-1f);
                }
                break;
            case R.id.txt_controller_speed_supper:
                setSpeed(2f);
                break;
            case R.id.txt_controller_speed_higher:
                setSpeed(1.5f);
                break;
            case R.id.txt_controller_speed_high:
                setSpeed(1.25f);
                break;
            case R.id.txt_controller_speed_standard:
                setSpeed(1f);
                break;
            case R.id.txt_controller_speed_low:
                setSpeed(0.75f);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Seeks to the start before the listener's onReplay callback runs.
     */
    protected void restartPlayback() {
        seekTo(0L);
        if (listener != null) {
            listener.onReplay();
        }
    }

    /**
     * Skipped while the start button animates, so a running animation is not overwritten; true
     * selects video_play_01 and false selects video_play_29.
     */
    public void setStartPauseBtnState(boolean playing) {
        if (startButton != null && !startButton.isAnimating()) {
            if (playing) {
                startButton.setBackgroundResource(R.drawable.video_play_01);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_29);
            }
        }
    }

    /**
     * The drawable is chosen from player.isPlaying(); nothing changes when the player or button is
     * missing or the button is animating.
     */
    public void updatePlayButton(boolean force) {
        if (player != null && startButton != null && !startButton.isAnimating()) {
            if (!force) {
                if (player.isPlaying()) {
                    startButton.setBackgroundResource(R.drawable.video_play_01);
                } else {
                    startButton.setBackgroundResource(R.drawable.video_play_29);
                }
                return;
            }
            if (player.isPlaying()) {
                startButton.setBackgroundResource(R.drawable.video_play_01);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_29);
            }
        }
    }

    /**
     * Shows the replay icon on the start button; showThumb calls it when playback has reached its
     * end.
     */
    public void showReplayState() {
        if (startButton != null) {
            startButton.setBackgroundResource(R.drawable.video_replay);
        }
    }

    /**
     * Builds the ratio popup, checks the radio button matching the player's ratio type (0, 1 or
     * 2), dims the activity window to 0.7 alpha while it is open and restores it to 1.0 on
     * dismiss.
     */
    private void onDelayedMobileConnected() {
        View resizeView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ivideo_ratio_resize, null);
        RadioGroup group = resizeView.findViewById(R.id.resize_ratio);
        final RadioButton originalRatio = resizeView.findViewById(R.id.resize_original_ratio);
        final RadioButton cutRatio = resizeView.findViewById(R.id.resize_cut_ratio);
        final RadioButton spreadRatio = resizeView.findViewById(R.id.resize_spread_ratio);
        if (player != null) {
            int widthScope = player.getRatioType();
            if (widthScope == 0) {
                originalRatio.setChecked(true);
            } else if (widthScope == 1) {
                cutRatio.setChecked(true);
            } else if (widthScope == 2) {
                spreadRatio.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice sets the matching ratio type on the player, then the popup closes
                // and the controls are shown again.
                switch (checkedId) {
                    case R.id.resize_original_ratio:
                        originalRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(0);
                        }
                        break;
                    case R.id.resize_cut_ratio:
                        cutRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(1);
                        }
                        break;
                    case R.id.resize_spread_ratio:
                        spreadRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(2);
                        }
                        break;
                    default:
                        break;
                }
                // Dismissing here also fires the dismiss listener below, which restores the window
                // alpha and shows the controls.
                resizePopup.dismiss();
                showControls();
            }
        });
        int popupWidth = getResources().getDimensionPixelSize(R.dimen.ivideo_resize_popup_width);
        // A focusable popup with a background set lets a tap outside dismiss it.
        resizePopup = new PopupWindow(resizeView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        resizePopup.setOutsideTouchable(true);
        resizePopup.setFocusable(true);
        // Color value 0 is fully transparent in ARGB, so only the popup's own layout is drawn.
        ColorDrawable drawable = new ColorDrawable(0);
        resizePopup.setBackgroundDrawable(drawable);
        resizePopup.setAnimationStyle(R.style.ivideo_popup_anim_style);
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.alpha = 0.7f;
            activity.getWindow().setAttributes(attributes);
        }
        resizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    activity.getWindow().setAttributes(attributes);
                }
                resizePopup.dismiss();
                showControls();
            }
        });

        int xOff = 0;
        int yOff = 0;
        // Offsets for right-top gravity: for example, screen width 1080, more button right edge
        // 1040 and navigation bar 0 give xOff 40, and yOff is the button's bottom edge.
        int navigationBarHeight = DeviceInfoUtils.getNavigationBarHeight(VideoUtils.findActivity(getContext()));
        if (moreView != null) {
            xOff = DeviceInfoUtils.getScreenWidth(getContext()) - moreView.getRight() + navigationBarHeight;
            yOff = moreView.getBottom();
        }
        WindowUtil.showPopupSafely(resizePopup, this, Gravity.RIGHT | Gravity.TOP, xOff, yOff);
    }

    /**
     * Safe to call repeatedly; after the first call the reference is null and later calls do
     * nothing.
     */
    public void dismissResizeMenu() {
        if (resizePopup != null) {
            resizePopup.dismiss();
            resizePopup = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                volumeGesture = false;
                progressGesture = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = x - touchDownX;
                float deltaY = y - touchDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);

                // A gesture is chosen once per touch: only while playing, and only after moving
                // more than 80 px; if both axes pass, the horizontal seek gesture wins.
                if (playing && !progressGesture && !volumeGesture && (absDeltaX > 80 || absDeltaY > 80)) {
                    gestureActive = true;
                    if (absDeltaX >= 80) {
                        progressGesture = true;
                        if (player != null) {
                            gestureStartProgress = (int) player.getCurrentPosition();
                        }
                    } else {
                        volumeGesture = true;
                        gestureStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }

                if (progressGesture) {
                    int duration = (int) player.getDuration();
                    // A full-width swipe spans the whole duration; for example, duration 100000
                    // ms, width 1000 px and deltaX 200 move the target 20000 ms forward.
                    int toPosition = (int) (gestureStartProgress + (deltaX * duration / screenWidth));
                    targetProgress = toPosition;
                    if (targetProgress < 0) {
                        targetProgress = 0;
                    } else if (targetProgress > duration) {
                        targetProgress = duration;
                    }
                    showProgressDialog(targetProgress, duration);
                }
                if (volumeGesture) {
                    // Swiping up gives a negative deltaY, so it is negated to make upward mean
                    // louder.
                    float percent = -deltaY;
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A swipe of one third of the screen height covers the full volume range; for
                    // example, max 15, height 2000 and a 400 px upward swipe add 9 levels.
                    int deltaVolume = (int) (maxVolume * percent * 3 / screenHeight);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            gestureStartVolume + deltaVolume, 0);
                    // Percentage for the dialog: start level 5 of 15 gives 33, plus 400 px of 2000
                    // times 300 gives 60, showing 93.
                    int volumePercent = (int) (gestureStartVolume * 100 / maxVolume + percent * 3 * 100 / screenHeight);
                    showVolumeDialog(volumePercent);
                }
                break;
            }
            // The seek is applied only on release; while moving, only the dialog shows the target
            // position.
            case MotionEvent.ACTION_UP:
                hideProgressDialog();
                hideVolumeDialog();
                if (progressGesture) {
                    seekTo((long) targetProgress);
                }
                gestureActive = false;
                break;
        }
        return false;
    }

    public void showProgressDialog(int currentProgress, int totalDuration) {
        // Flagged not focusable and not touchable, so touches pass through to the controller and
        // the swipe keeps running underneath the dialog.
        if (progressDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ivideo_progress_dialog, null);
            progressDialogBar = view.findViewById(R.id.duration_progressbar);
            progressDialogText = view.findViewById(R.id.tv_current);
            progressDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            progressDialog.setContentView(view);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.TOP;
            progressDialog.getWindow().setAttributes(layoutParams);
        } else if (!progressDialog.isShowing()) {
            WindowUtil.showDialogSafely(progressDialog);
        }
        String text = VideoUtils.formatMillisLong(targetProgress)
                + "/" + VideoUtils.formatMillisLong(totalDuration);
        progressDialogText.setText(text);
        // A duration of zero or less shows 0 rather than dividing by it.
        progressDialogBar.setProgress(totalDuration <= 0 ? 0 : currentProgress * 100 / totalDuration);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showVolumeDialog(int deltaVolumePercent) {
        if (volumeDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ivideo_volume_dialog, null);
            // The content is rotated to match this controller's rotation, so it lines up when the
            // player view is rotated.
            view.findViewById(R.id.content).setRotation(getRotation());
            volumeDialogBar = view.findViewById(R.id.volume_progressbar);
            volumeDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            volumeDialog.setContentView(view);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = volumeDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            volumeDialog.getWindow().setAttributes(layoutParams);
        } else if (!volumeDialog.isShowing()) {
            WindowUtil.showDialogSafely(volumeDialog);
        }
        volumeDialogBar.setProgress(deltaVolumePercent);
    }

    public void hideVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null) {
            if (fromUser) {
                long newPosition = player.getDuration() * progress / 100;
                setCurrentTime(newPosition);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        showControlsFor(0);
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        showControls();
        if (player != null && seekBar != null) {
            long newPosition = player.getDuration() * seekBar.getProgress() / 100;
            seekTo(newPosition);
        }
    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {
        IfengLogger.logDebug(className, "onWifiConnected");
        flowToastText.setVisibility(View.GONE);
        showControls();
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {
        IfengLogger.logDebug(className, "onMobileConnected");
        if (AppConfig.mobileFlowToastDisabled) {
            return;
        }
        markUserDismissed();
    }

    @Override
    public void markUserDismissed() {
        super.markUserDismissed();
        startButton.setVisibility(View.GONE);
        flowToastText.setVisibility(VISIBLE);
        hideControls();
        if (hideHandler != null) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowToastText.setVisibility(View.GONE);
                }
            }, AppConfig.flowToastDuration);
        }

    }


    @Override
    public void showNormal() {
        super.showNormal();
        if (player != null) {
            setDuration(player.getDuration());
            updatePlayButton(false);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (autoHideControls) {
            showTopControls(4000);
        }
        updateFullscreenIcon(fullscreenButton);
        if (videoInfo != null) {
            setSpeed(VideoUtils.getSpeed(videoInfo.getGuid()));
        }
        applyTitlePadding();
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long current = player.getCurrentPosition();
            long duration = player.getDuration();
            if (current > 0 && duration > 0) {
                updateProgress(current, duration);
            }
        }
    }

    @Override
    public void showThumb() {
        super.showThumb();
        resetLayouts();
        showReplayState();
        if (player != null) {
            long duration = player.getDuration();
            if (duration > 0) {
                updateProgress(duration, duration);
            }
        }
    }

    /**
     * Hides every control; the start button returns only while the data-usage toast is not
     * showing.
     */
    protected void resetLayouts() {
        hideAllControls();
        if (flowToastText.getVisibility() == View.GONE) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String errorText) {
        super.onError(errorText);
        setErrorText(errorText);
    }

    /**
     * The reason line gets the error text in brackets, the second line gets the video's guid, or
     * stays empty without videoInfo, and the retry view is shown.
     */
    private void setErrorText(String text) {
        String prefix = "";
        if (videoInfo != null) {
            prefix = videoInfo.getGuid();
        }
        errorCodeText.setText(getResources().getString(R.string.video_detail_error_reason) + "[" + text + "]");
        errorText.setText(prefix);

        errorRetryView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also closes both gesture dialogs and the ratio popup, so none stays on screen after the
        // controller leaves its window.
        super.onDetachedFromWindow();
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        hideProgressDialog();
        hideVolumeDialog();
        dismissResizeMenu();
    }

    @Override
    public void onChanged(NetworkInfo networkInfo) {

    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        // Passes false, which selects the video_play_29 image unless the button is animating.
        setStartPauseBtnState(false);
    }

    @Override
    public void onPlaybackStopped() {
        // Before the end the button follows player.isPlaying(); at the end showThumb sets the
        // replay icon instead.
        super.onPlaybackStopped();
        if (player.getCurrentPosition() < player.getDuration()) {
            updatePlayButton(false);
        }
    }
}
