/*
 * Small-window video controls with no top or bottom bar, and with their own error, loading and
 * normal layers, a start button and a mobile-data toast. Touches go through a GestureDetector: a
 * single tap is acted on after a 200 ms delay so that a double tap can cancel it. A double tap
 * shows an animated heart at the touch point and notifies the listener when the heart has
 * finished. While attached, the view is registered for network events: the toast is shown on
 * disconnect unless config skips it, and hidden on connect. The tap runnables and the toast-hide
 * runnable share hideHandler, so clearing its callbacks on a double tap also drops a pending toast
 * hide.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Random;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoUtils;

/**
 * 客户端统一的小窗播放控制view
 */
@NBSInstrumented
public class VideoSmallController extends BaseMediaController implements View.OnClickListener, NetworkListener {

    @Override
	protected View getBottomLayout() {
		return null;
	}

    @Override
    protected View getErrorLayout() {
        return inflater.inflate(R.layout.controller_small_video_error_layout, null);
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_small_video_loading_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_small_video_normal_layout, null);
    }

	@Override
	protected View getTopLayout() {
		return null;
	}

    protected TextView errorText;
    protected View retryLayout;
    protected ImageView startBtn;
    protected TextView flowToast;
    private GestureDetector gestureDetector;
    /**
     * True for 600 ms after a double tap; while true, a tap-up clears hideHandler instead of
     * queuing a toggle.
     */
    private boolean doubleTapPending = false;

    public VideoSmallController(Context context, boolean isDetail) {
        this(context, null, isDetail);
    }

    public VideoSmallController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoSmallController(Context context, AttributeSet attrs, boolean isDetail) {
        // Starts unmuted and paused, so nothing plays until the user taps or playback is started
        // elsewhere.
        super(context, attrs, isDetail, false);
        muted = false;
        paused = true;
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        errorText = (TextView) findViewById(R.id.error_text);
        retryLayout = findViewById(R.id.error_retry);
        startBtn = (ImageView) findViewById(R.id.start);
        flowToast = (TextView) findViewById(R.id.flow_toast);
        showLoading();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        // whole video view
        setOnClickListener(null);
        setupGestures();
        retryLayout.setOnClickListener(this);
        startBtn.setOnClickListener(this);
    }

    protected void setupGestures() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Delaying by 200 ms gives onDoubleTap time to remove this runnable if a second
                // tap follows.
                if (!doubleTapPending) {
                    hideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // At the end of the video, with the thumbnail showing, a tap restarts
                            // from 0 instead of toggling.
                            if (thumbVisible) {
                                seekTo(0);
                            } else {
                                togglePlayback();
                                updatePlayIcon(startBtn);
                            }
                        }
                    }, 200l);
                } else {
                    // This clears every pending message on hideHandler, not only the tap runnable,
                    // and then ends the pending state.
                    hideHandler.removeCallbacksAndMessages(null);
                    doubleTapPending = false;
                }
                // Returning false leaves the event unconsumed by this callback.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showDoubleTapHeart(e.getRawX(), e.getRawY());
                // Cancels the queued single-tap action so that a double tap never also toggles
                // playback.
                hideHandler.removeCallbacksAndMessages(null);
                doubleTapPending = true;
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleTapPending = false;
                    }
                }, 600l);
                return super.onDoubleTap(e);
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is routed to the detector; its result tells the view whether the
                // event was consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void updatePlayIcon(ImageView startBtnIv) {
        if (startBtnIv != null) {
            // Uses player directly, so player must already be set; the pause icon shows while
            // playing and the start icon otherwise.
            startBtnIv.setImageResource(player.isPlaying() ? R.drawable.ivideo_pause : R.drawable.ivideo_start);
        }
    }

    @Override
    public void startPlayer(boolean byUser) {
        super.startPlayer(byUser);
        startBtn.setVisibility(View.GONE);
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        startBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // Stores the info itself without calling the base version, then loads the cover image into
        // the thumbnail if one exists.
        this.videoInfo = videoInfo;
        if (null != thumbView) {
            VideoUtils.fitImageWidth(getContext(), thumbView);
            VideoUtils.loadCoverImage(getContext(), thumbView, videoInfo.getThumbnail());
        }
        setFlowToast(VideoUtils.sizeInKb(videoInfo.getFileSize()));
    }

    private void setFlowToast(String sizeAndUnit) {
        // An empty size string selects the toast text without a size; otherwise the size is
        // formatted into the flow text.
        if (TextUtils.isEmpty(sizeAndUnit)) {
            flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), sizeAndUnit));
        }
    }

    @Override
    public void onConnected(NetworkInfo mNetworkInfo) {
        AppLogger.logDebug(className, "onWifiConnected");
        // Any connection hides the data toast.
        flowToast.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnected(NetworkInfo mNetworkInfo) {
        AppLogger.logDebug(className, "onMobileConnected");
        // A config flag can suppress the data toast entirely.
        if (AppConfig.skipMobileFlowToast) {
            return;
        }

        markUserDismissed();
    }

    @Override
    public void markUserDismissed() {
        super.markUserDismissed();
        // Hides the start button and shows the toast, and then hides both after
        // AppConfig.flowToastDuration.
        startBtn.setVisibility(View.GONE);
        flowToast.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBtn.setVisibility(View.GONE);
                flowToast.setVisibility(View.GONE);
            }
        }, AppConfig.flowToastDuration);
    }

	@Override
	public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
            case R.id.start:
                togglePlayback();
                updatePlayIcon(startBtn);
                break;
            case R.id.error_retry:
                // The loading layer is shown before the listener retries, replacing the error
                // layer.
                showLoading();
                if (null != listener) {
                    listener.onRetryClick();
                }
                break;
		}
        NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void showNormal() {
		super.showNormal();
		// In the normal state the start button is hidden.
		startBtn.setVisibility(View.GONE);
	}

    @Override
    public void showThumb() {
        super.showThumb();
        // Either loop setting being "0" is enough to seek back.
        if ("0".equals(AppConfig.videoLoopSetting) || "0".equals(AppConfig.shortVideoLoopSetting)) {
            // play again from the start
            seekTo(0);
        }
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        // The error text is filled after the base handler has run.
        setErrorText(errorMessage);
    }

    private void setErrorText(String errorMessage) {
        String videoId = "";
        if (videoInfo != null) {
            // Without video info the id stays empty.
            videoId = videoInfo.getGuid();
        }
        SpannableString errorReason = new SpannableString(context.getString(R.string.video_error_reason_error_code, errorMessage, videoId));
        int color = context.getResources().getColor(R.color.video_error_text);
        // Colours only the trailing id characters, so the formatted string is expected to end with
        // the id; an id of 8 characters colours the last 8, and an empty id gives an empty span at
        // the end.
        errorReason.setSpan(new ForegroundColorSpan(color), errorReason.length() - videoId.length(), errorReason.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorText.setText(errorReason);
    }

    private void showDoubleTapHeart(float x, float y) {
        AppLogger.logDebug(className, "x = " + x + ", y = " + y);
        final ImageView heart = new ImageView(context);
        heart.setClickable(false);
        // Hidden until the 1 ms pre-rotation ends, so the heart never shows untilted.
        heart.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.short_video_double_click_heart);
        heart.setImageDrawable(drawable);

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
        // Puts the heart's bottom centre at the tap: a 100 by 120 drawable tapped at (500, 800)
        // gets left 450 and top 680.
        layoutParams.leftMargin = (int) x - intrinsicWidth / 2;
        layoutParams.topMargin = (int) y - intrinsicHeight;

        heart.setPivotX(intrinsicWidth / 2);
        // The pivot is at the bottom centre, so tilt and scaling grow out of the tap point.
        heart.setPivotY(intrinsicHeight);

        addView(heart, layoutParams);

        AnimatorSet animatorSet = createHeartAnimator(heart);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The heart view is removed after the fade, and only then is the listener told of
                // the double click.
                removeView(heart);
                if (listener != null) {
                    listener.onDoubleClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Create the heart animation: a random tilt, a short pop, then a fading scale-up.
     *
     * @param heart ImageView
     * @return AnimatorSet
     */
    private AnimatorSet createHeartAnimator(final View heart) {
        final AnimatorSet heartAnimatorSet = new AnimatorSet();
        AnimatorSet pop = new AnimatorSet();
        AnimatorSet fly = new AnimatorSet();

        // pop animation
        ObjectAnimator preAnimator = ObjectAnimator.ofFloat(heart, "rotation", 0, (new Random()).nextInt(60) - 30).setDuration(1);
        preAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                heart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(heart, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(heart, "scaleY", 0.8f, 1.0f);
        // Pops from 80 % to full size over 200 ms.
        pop.setDuration(200).playTogether(scaleXUp, scaleYUp);

        // fly animation
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(heart, "scaleX", 1.0f, 1.8f);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(heart, "scaleY", 1.0f, 1.8f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 0.0f);
        fly.setDuration(600).playTogether(scaleXDown, scaleYDown, alpha);
        // Holds for 800 ms, then over 600 ms grows to 1.8 times size while fading out, slowing
        // down as it goes.
        fly.setStartDelay(800);
        fly.setInterpolator(new DecelerateInterpolator());

        // Run in order, the sequence lasts about 1 + 200 + 800 + 600 = 1601 ms.
        heartAnimatorSet.playSequentially(preAnimator, pop, fly);

        return heartAnimatorSet;
    }

    @Override
    public void onChanged(NetworkInfo info) {

    }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers while attached and unregisters on detach, so network callbacks only reach a
		// view that is on screen.
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
	}

    public void setStartBtnVisible(boolean visible) {
        if (null != startBtn) {
            startBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // Showing the button always resets it to the start icon, whatever its icon was
                // before.
                startBtn.setImageResource(R.drawable.ivideo_start);
            }
        }
    }

}
