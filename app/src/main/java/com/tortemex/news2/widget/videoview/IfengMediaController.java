package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * The control panel laid over VideoDetailPlay's IfengVideoView (PortraitController in the page,
 * LandScapeMediaController in full screen): play/pause, seek bar, current and total time, and the
 * share, collect and orientation buttons that the subclasses show or hide. A tap inside
 * getControlBounds shows the panel, or hides it while it shows; it hides itself after a while.
 */
public class IfengMediaController extends FrameLayout {

    /**
     * Told when the panel comes up.
     */
    public interface OnShownListener {
        void onShown();
    }

    /**
     * Told when the panel goes.
     */
    public interface OnHiddenListener {
        void onHidden();
    }

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int DEFAULT_TIMEOUT = 3000;

    protected View shareButton;
    protected View collectButton;
    protected View orientationButton;

    private ImageButton pauseButton;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(timeBuilder, Locale.getDefault());

    /**
     * whether the panel is for an online source (set by VideoDetailPlay)
     */
    protected boolean onlineMode;
    private IfengVideoView player;
    private View controllerView;
    private boolean showing;
    private boolean dragging;
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    int position = updateProgress();
                    if (!dragging && showing && player != null && player.isPlaying()) {
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (position % 1000));
                    }
                    break;
            }
        }
    };

    public IfengMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IfengMediaController(Context context, boolean onlineMode) {
        super(context);
        this.onlineMode = onlineMode;
    }

    /**
     * The panel's views, inflated into this view.
     */
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(R.layout.video_player_controller, this);
    }

    /**
     * Finds the buttons of the page's own functions (share, collect, orientation); subclasses
     * choose which of them show.
     */
    protected void initExtraBusinessView(View controller) {
        shareButton = controller.findViewById(R.id.share);
        collectButton = controller.findViewById(R.id.collect);
        orientationButton = controller.findViewById(R.id.orientationButton);
    }

    /**
     * The screen area, from the panel's place on screen, where a tap shows or hides the panel.
     */
    protected Rect getControlBounds(int[] location, final View controller) {
        return new Rect(location[0], location[1], location[0] + controller.getWidth(), location[1] + controller.getHeight());
    }

    protected int getPauseButtonDrawable() {
        return R.drawable.ic_video_pause1_selector;
    }

    protected int getPlayButtonDrawable() {
        return R.drawable.ic_video_play1_selector;
    }

    public void setOnShownListener(OnShownListener listener) {
        this.shownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        this.hiddenListener = listener;
    }

    public void setMediaPlayer(IfengVideoView player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * Lays the panel over the given container (the video's area), building its views the first
     * time.
     */
    public void setAnchorView(ViewGroup anchor) {
        if (controllerView == null) {
            controllerView = inflateLayout();
            initControllerView(controllerView);
            initExtraBusinessView(controllerView);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != anchor) {
            if (parent != null) {
                parent.removeView(this);
            }
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        hide();
    }

    private void initControllerView(View view) {
        pauseButton = (ImageButton) view.findViewById(R.id.video_play_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPauseResume();
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
        progressBar = (SeekBar) view.findViewById(R.id.video_play_progress);
        if (progressBar != null) {
            progressBar.setMax(1000);
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    show(3600000);
                    dragging = true;
                    handler.removeMessages(SHOW_PROGRESS);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && player != null && currentTimeView != null) {
                        currentTimeView.setText(stringForTime((int) ((long) player.getDuration() * progress / 1000L)));
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (player != null) {
                        player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000L));
                    }
                    dragging = false;
                    updateProgress();
                    updatePausePlay();
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
        totalTimeView = (TextView) view.findViewById(R.id.video_play_total_time);
        currentTimeView = (TextView) view.findViewById(R.id.video_play_current_time);
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the panel; it hides again after timeout ms (0: stays until hide()).
     */
    public void show(int timeout) {
        if (!showing) {
            setPanelVisibility(View.VISIBLE);
            showing = true;
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updateProgress();
        updatePausePlay();
        handler.sendEmptyMessage(SHOW_PROGRESS);
        handler.removeMessages(FADE_OUT);
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        handler.removeMessages(SHOW_PROGRESS);
        handler.removeMessages(FADE_OUT);
        setPanelVisibility(View.INVISIBLE);
        if (showing) {
            showing = false;
            if (hiddenListener != null) {
                hiddenListener.onHidden();
            }
        }
    }

    /**
     * Shows or hides the panel's views; the panel itself stays, so that a tap on the video still
     * reaches it.
     */
    private void setPanelVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Back to the start after the video stopped: no progress, the play picture, hidden.
     */
    public void reset() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(stringForTime(0));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(stringForTime(0));
        }
        if (pauseButton != null) {
            pauseButton.setImageResource(getPlayButtonDrawable());
        }
        hide();
    }

    /**
     * Moves the seek bar and the times to the player's position; returns the position.
     */
    public int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                progressBar.setProgress((int) (1000L * position / duration));
            }
            progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(stringForTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(stringForTime(position));
        }
        return position;
    }

    private void updatePausePlay() {
        if (pauseButton == null || player == null) {
            return;
        }
        pauseButton.setImageResource(player.isPlaying() ? getPauseButtonDrawable() : getPlayButtonDrawable());
    }

    private void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * A tap inside the control bounds shows the panel, or hides it while it shows; the panel's
     * own buttons take their taps first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || controllerView == null) {
            return true;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect bounds = getControlBounds(location, this);
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            if (showing) {
                hide();
            } else {
                show(DEFAULT_TIMEOUT);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
