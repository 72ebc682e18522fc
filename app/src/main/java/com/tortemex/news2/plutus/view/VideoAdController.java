/*
 * Overlay for a video ad: a play button, a still image shown before playback, a close button, an
 * optional check-detail text and a loading view, all driven by a VideoAdPlayer given through
 * setMediaPlayer. togglePlay starts playback after network checks, or pauses or resumes it, and
 * closeAd stops and releases the player. The visibility changes tied to starting and closing go
 * through a handler, so they land after the current call returns. The check-detail text is toggled
 * only after setCheckDetailShow(true).
 */
package com.tortemex.news2.plutus.view;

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

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;

public class VideoAdController extends FrameLayout implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final int HIDE_CONTROLLER = 11;
    private static final int SHOW_CONTROLLER = 12;

    /**
     * Bound to the looper of the thread that creates this view. SHOW_CONTROLLER shows the close
     * button and loading; HIDE_CONTROLLER restores the idle look with the play button and still
     * image shown and the surface, close and loading hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CONTROLLER:
                    closeButton.setVisibility(View.VISIBLE);
                    if (checkDetailShow) {
                        checkDetailView.setVisibility(View.VISIBLE);
                    }
                    // Checked when the message is handled, not when it is sent, so a player that
                    // has reached playing by then shows no loading view.
                    if (mediaPlayer.getState() != VideoAdPlayer.VideoStatus.STATE_PLAYING) {
                        showLoading();
                    }
                    break;

                case HIDE_CONTROLLER:
                    playButton.setVisibility(View.VISIBLE);
                    defaultDisplay.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    mediaPlayer.getSurfaceView().setVisibility(View.GONE);
                    if (checkDetailShow) {
                        checkDetailView.setVisibility(View.GONE);
                    }
                    hideLoading();
                    break;
            }
        }
    };


    private Context context;
    private ImageView playButton;
    private ImageView defaultDisplay;
    private TextView checkDetailView;
    private ImageView closeButton;
    private FrameLayout videoContainer;
    /**
     * togglePlay and closeAd do nothing while this is null.
     */
    private VideoAdPlayer mediaPlayer;
    private View loadingView;
    private View rootView;
    private CheckDetailCallback checkDetailCallback;

    /**
     * Gates every visibility change of checkDetailView; when false, this class never shows or
     * hides it.
     */
    private boolean checkDetailShow;

    public void setCheckDetailShow(boolean checkDetailShow) {
        this.checkDetailShow = checkDetailShow;
    }

    public void setMediaPlayer(VideoAdPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setCheckDetailCallable(CheckDetailCallback checkDetailCallback) {
        this.checkDetailCallback = checkDetailCallback;
    }

    public VideoAdController(Context context) {
        this(context, null);
    }

    public VideoAdController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the layout root's own layout attributes are dropped, and
        // the MATCH_PARENT params are given in addView instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_ad_item, null);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.frame_video_container);
        videoContainer.setOnTouchListener(this);
        loadingView = rootView.findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);
        addView(rootView, params);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        playButton = (ImageView) view.findViewById(R.id.img_play);
        defaultDisplay = (ImageView) view.findViewById(R.id.img_default_display);
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click body sits between the instrumentation enter and exit calls; keep them
                // paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeAd();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        checkDetailView = (TextView) view.findViewById(R.id.txt_check_detail);
        checkDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps are ignored until a callback has been set.
                if (checkDetailCallback != null) {
                    checkDetailCallback.onCheckDetailClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    public ImageView getDefaultDisplay() {
        return defaultDisplay;
    }

    public void closeAd() {
        if (mediaPlayer != null) {
            playButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            if (checkDetailShow) {
                checkDetailView.setVisibility(View.GONE);
            }
            // Pauses only when an underlying player exists and is playing or preparing, before
            // stop and release.
            if (mediaPlayer.getmMediaPlayer() != null && (mediaPlayer.isPlaying() || mediaPlayer
                    .isPreparing())) {
                mediaPlayer.pause();
            }
            // Queued rather than run, so when called on the handler's thread the idle look lands
            // after stop, releasePlayer and clearSurface below. It also shows the play button
            // again after it was hidden above.
            Message msg = handler.obtainMessage();
            msg.what = HIDE_CONTROLLER;
            handler.sendMessage(msg);

            mediaPlayer.stop();
            mediaPlayer.releasePlayer();
            mediaPlayer.clearSurface();
        }
    }

    /**
     * No underlying player yet means starting from scratch, playing means pause, and paused,
     * stopped or prepared means resume. Any other state is left alone.
     */
    public synchronized void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer == null || mediaPlayer.getmMediaPlayer() == null) {
            // Without network a toast is shown. On Wi-Fi playback starts at once; on other
            // networks only the dialog's positive button starts it.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.getInstance(context).show(R.string.play_net_invilable);
                return;
            }
            if (NetworkUtils.isWifiConnected()) {
                startPlayback();
            } else {
                DialogHelper.showTwoButtonDialog(context, context.getString(R.string.video_dialog_title),
                        context.getString(R.string.video_dialog_play_or_not), context.getString
                                (R.string.video_dialog_positive), context.getString(R.string
                                .video_dialog_negative), new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPlayback();
                            }
                        }, null);
            }
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        } else if (mediaPlayer.isPaused() || mediaPlayer.isStopped() || mediaPlayer.getState() ==
                VideoAdPlayer.VideoStatus.STATE_PREPARED) {
            // Resuming needs a surface; without one nothing changes.
            if (mediaPlayer.getSurfaceView() == null) {
                return;
            }
            if (mediaPlayer.getSurfaceView().getVisibility() == View.GONE) {
                mediaPlayer.getSurfaceView().setVisibility(View.VISIBLE);
            }
            closeButton.setVisibility(View.VISIBLE);
            if (checkDetailShow) {
                checkDetailView.setVisibility(View.VISIBLE);
            }
            playButton.setVisibility(View.GONE);
            defaultDisplay.setVisibility(View.GONE);
            mediaPlayer.start();
        }
    }


    /**
     * Shows the surface and hides the play button and still image now. Close and loading follow
     * through SHOW_CONTROLLER, queued before the player is started.
     */
    private void startPlayback() {
        if (mediaPlayer.getSurfaceView() != null && mediaPlayer.getSurfaceView().getVisibility()
                == View.GONE) {
            mediaPlayer.getSurfaceView().setVisibility(View.VISIBLE);
        }
        defaultDisplay.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        Message msg = handler.obtainMessage();
        msg.what = SHOW_CONTROLLER;
        handler.sendMessage(msg);

        mediaPlayer.startPlayback();
    }


    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Set through setCheckDetailCallable and called on each tap of the check-detail text.
     */
    public interface CheckDetailCallback {
        public void onCheckDetailClick();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
