/*
 * Shows the article's video in a floating window at the bottom of the screen and slides it in and
 * out. showFloat moves the player view into the window, wires the pause, close and title clicks,
 * swaps in a float controller, switches DocVideoHelper into float mode and starts the slide-in.
 * Both slides animate the container's bottom margin between minus its height and 0, posted so the
 * height is measured first, and report each step to the listener. pause and resume mirror the play
 * state on the button, and a handler message hides the window after a delay. Most entry points
 * first check that the hosting activity still exists.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class FloatVideoHelper {
    private LinearLayout container;

    private ValueAnimator animator;

    /**
     * Message code used by scheduleAutoHide and checked in the handler.
     */
    private final int hideMessage = 1000;
    /**
     * Bound to the looper of the thread that builds this helper; returns false so the message is
     * not marked handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == hideMessage) {
                slideOut();
            }
            return false;
        }
    });

    private ImageView pauseButton;
    /**
     * Set by pause so resume can return early when the icon is already showing pause.
     */
    private boolean paused = false;

    private FloatVideoListener listener;
    private VideoInfoCallback host;
    /**
     * True while a slide-in is in progress, so a second slideIn call cannot start another
     * animation.
     */
    private boolean hiding = false;

    FloatVideoHelper(LinearLayout container, VideoInfoCallback host) {
        this.container = container;
        this.host = host;
    }

    /**
     * Returns early if the window is already visible, so repeated scroll events do not redo the
     * setup; position is the player's top offset, handed to the title-click listener.
     */
    void showFloat(final DocVideoHelper helper, final MediaPlayerFrameLayout videoHolder, final int position) {
        if (isHostGone()) return;

        if (helper == null || videoHolder == null || container.getVisibility() == View.VISIBLE) {
            return;
        }

        final VideoInfo videoInfo = videoHolder.getPlayingVideoInfo();
        if (videoInfo == null) {
            return;
        }

        FrameLayout playerContainer = (FrameLayout) container.findViewById(R.id.layout_video_float_player_container);
        pauseButton = (ImageView) container.findViewById(R.id.float_video_pause_resume_btn);
        ImageView closeButton = (ImageView) container.findViewById(R.id.float_video_close_btn);
        TextView textView = (TextView) container.findViewById(R.id.float_video_title);

        textView.setText(videoInfo.getTitle());
        // play state: 1 playing, 2 paused
        int state = helper.getPlayState();
        // States other than 1 and 2 leave the icon as it was.
        if (state == 2) {
            pauseButton.setImageResource(R.drawable.detail_float_video_play);
        } else if (state == 1) {
            pauseButton.setImageResource(R.drawable.detail_float_video_pause);
        }
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The state is read at click time, so the toggle follows pauses made elsewhere.
                int playState = helper.getPlayState();
                if (playState == 2) {
                    helper.resumePlayback();
                    pauseButton.setImageResource(R.drawable.detail_float_video_pause);
                    recordAction(StatisticUtil.StatisticRecordAction.upvideo_start);
                } else if (playState == 1) {
                    helper.pausePlayback();
                    pauseButton.setImageResource(R.drawable.detail_float_video_play);
                    recordAction(StatisticUtil.StatisticRecordAction.upvideo_stop);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Order matters: pausing sets state 2, then host.onFinish sets 4, so stopFloat
                // passes 4 to the panel and the scroll listener will not reopen the window.
                slideOut();

                helper.pausePlayback();
                helper.setFloatMode(0);
                if (host != null) {
                    host.onFinish();
                }
                helper.stopFloat();
                recordAction(StatisticUtil.StatisticRecordAction.upvideo_off);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View.OnClickListener titleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only a positive offset is handed on.
                if (position > 0 && listener != null) {
                    listener.onTitleClick(position);
                }
                recordAction(StatisticUtil.StatisticRecordAction.upvideo_title);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        container.setOnClickListener(titleClick);

        // A view can have only one parent, so it is detached before addView, which would otherwise
        // throw.
        ViewGroup parent = (ViewGroup) videoHolder.getParent();
        if (parent != null) {
            parent.removeView(videoHolder);
        }
        playerContainer.addView(videoHolder);
        // After addView these are the float container's params; both sizes fill the window.
        ViewGroup.LayoutParams containerParams = videoHolder.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoHolder.setLayoutParams(containerParams);

        // The type is changed on the playing VideoInfo object itself before the float controller
        // is built from it.
        videoInfo.setVideoType("video_doc_h5_float");
        videoHolder.updateController(VideoUtils.createController(playerContainer.getContext(), videoInfo, true), "video_doc_h5_float", false);

        // switch the helper into float mode
        helper.setFloatMode(1);
        slideIn();
    }

    /**
     * No-op while hidden or while a slide is running; posted so the container height is read after
     * layout.
     */
    void slideOut() {
        if (isHostGone()) return;
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }

        container.post(new Runnable() {
            @Override
            public void run() {
                final int height = container.getHeight();
                // Example: height 180 animates the bottom margin 0 to -180 over 250ms; at -180 the
                // window turns GONE and onSlideEnd gets true.
                animator = ValueAnimator.ofInt(0, -height);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int v = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                        params.bottomMargin = v;
                        container.setLayoutParams(params);
                        if (v == -height) {
                            container.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            listener.onSlideEnd(height, v, v == -height);
                        }
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Only acts on a visible window whose pause button has been set up by showFloat.
     */
    void pause() {
        if (isHostGone()) return;
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pauseButton != null) {
            paused = true;
            pauseButton.setImageResource(R.drawable.detail_float_video_play);
        }
    }

    /**
     * Skips when pause has not run since the last resume.
     */
    void resume() {
        if (!paused) {
            return;
        }
        if (isHostGone()) return;
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pauseButton != null) {
            pauseButton.setImageResource(R.drawable.detail_float_video_pause);
            paused = false;
        }
    }

    /**
     * After 2 seconds the handler calls slideOut, which does nothing if the window is already
     * hidden.
     */
    void scheduleAutoHide() {
        if (isHostGone()) return;
        handler.sendEmptyMessageDelayed(hideMessage, 2000L);
    }

    void setListener(FloatVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Drops pending hide messages and the callbacks; the container and views are kept.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        host = null;
    }

    /**
     * The window is made INVISIBLE first so it gets laid out without showing, then moved to
     * -height, shown and animated to margin 0; hiding is cleared when 0 is reached.
     */
    private void slideIn() {
        if (isHostGone()) return;
        if (container.getVisibility() != View.VISIBLE && !hiding) {
            hiding = true;
            container.setVisibility(View.INVISIBLE);
            container.post(new Runnable() {
                @Override
                public void run() {
                    final int height = container.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params.bottomMargin = -height;
                    container.setLayoutParams(params);
                    container.setVisibility(View.VISIBLE);

                    ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, 0);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(250);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int v = (int) animation.getAnimatedValue();
                            if (v == 0) {
                                hiding = false;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            params.bottomMargin = v;
                            container.setLayoutParams(params);

                            if (listener != null) {
                                listener.onSlide(height, v, v == 0);
                            }
                        }
                    });
                    animator.start();
                }
            });
        }
    }

    /**
     * A missing container or context, or an activity that TopicViewUtils reports as gone, counts
     * as gone.
     */
    private boolean isHostGone() {
        if (container == null) return true;
        Context context = container.getContext();
        return context == null || (context instanceof Activity && TopicViewUtils.isActivityGone((Activity) context));
    }

    private void recordAction(StatisticUtil.StatisticRecordAction recordAction) {
        ActionStatistic.newActionStatistic().addType(recordAction).start();
    }

    /**
     * The boolean in both slide callbacks is true only on the final step of the slide.
     */
    public interface FloatVideoListener {
        void onTitleClick(int position);

        void onSlide(int containHeight, int marginBottom, boolean shouldReloadData);

        void onSlideEnd(int containHeight, int marginBottom, boolean shouldReloadData);
    }
}
