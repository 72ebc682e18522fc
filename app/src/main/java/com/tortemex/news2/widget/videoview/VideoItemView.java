/*
 * A VideoView that fills whatever space its measure specs allow, ignoring the video's aspect, and
 * that layoutVideo resizes to fit a video into a window while also fixing the surface size. The
 * last video size is kept so that adjustForOrientation can run layoutVideo again in landscape with
 * the window size MyRelativeLayout reports. start, pause, resume and stopPlayback report to a
 * VideoStatusListener after the base call, so a listener must be set before any of them.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.VideoView;

public class VideoItemView extends VideoView {
    private Context context;
    /**
     * aspectHeight holds the video width and aspectWidth the height; adjustForOrientation passes
     * them back in that swapped order, so the original values return to layoutVideo.
     */
    int aspectWidth, aspectHeight;
    private VideoStatusListener listener;

    public VideoItemView(Context context) {
        super(context);
        // Only the one- and two-argument constructors keep the context; with the three-argument
        // one it stays null and adjustForOrientation does nothing.
        this.context = context;
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 计算当前videoView的大小
     *
     * @param videoWidth    视频实际宽度
     * @param videoHeight   视频实际高度
     * @param windowHeight  窗口高度，不大于0时使用屏幕尺寸
     * @param windowWidth   窗口宽度
     */
    public void layoutVideo(int videoWidth, int videoHeight, int windowHeight, int windowWidth) {
        aspectHeight = videoWidth;
        aspectWidth = videoHeight;

        ViewGroup.LayoutParams videoParams = getLayoutParams();

        // When the height is zero or below, both window sides come from the display metrics, so
        // any windowWidth passed in is replaced.
        if (windowHeight <= 0) {
            // 获取window尺寸
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            windowWidth = dm.widthPixels;
            windowHeight = dm.heightPixels;
        }

        // 计算,视频如何在window里展示
        if (windowHeight > 0 && videoWidth > 0) {
            // Compares cross products instead of ratios. Example: window 1000x500 and video
            // 400x300 give 150000 and 400000; the second branch then sets width 150000/400 = 375
            // and height 500.
            int windowSpecWidth = windowHeight * videoHeight;
            int windowSpecHeight = windowWidth * videoWidth;

            if (windowSpecWidth > windowSpecHeight) {
                videoParams.width = windowWidth;
                videoParams.height = windowSpecHeight / videoHeight;
            } else if (windowSpecWidth <= windowSpecHeight) {
                videoParams.width = windowSpecWidth / videoWidth;
                videoParams.height = windowHeight;
            } else {
                videoParams.width = windowWidth;
                videoParams.height = windowHeight;
            }
        }
        setLayoutParams(videoParams);
        // Keeps the surface buffer the same size as the view's new layout params.
        getHolder().setFixedSize(videoParams.width, videoParams.height);
    }

    public void setVideoStatusChangeListener(VideoStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is told only after the base call returns.
     */
    @Override
    public void start() {
        super.start();
        listener.onStart();
    }

    @Override
    public void pause() {
        super.pause();
        listener.onPause();
    }

    @Override
    public void resume() {
        super.resume();
        listener.onResume();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        listener.onStop();
    }

    public void adjustForOrientation(int windowWidth, int windowHeight) {
        // 调整视频界面宽高适应横屏
        if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutVideo(aspectHeight, aspectWidth, windowHeight, windowWidth);
        }
    }

    /**
     * A page that follows the inline player (VideoItemDetail.setStatusChangeListener): told when
     * the video starts, pauses, resumes, stops and completes.
     */
    public interface VideoStatusChangeListener {
        default void videoStart() {
        }

        default void videoPause() {
        }

        default void videoResume() {
        }

        default void videoStop() {
        }

        void onCompletion(MediaPlayer mediaPlayer);
    }

    /**
     * Of its methods, this class calls only onStart, onPause, onResume and onStop.
     */
    public interface VideoStatusListener {
        /**
         * The player went full screen; the base does nothing.
         */
        default void screenFullstate() {
        }

        /**
         * The player left full screen; the base does nothing.
         */
        default void screenNormalState() {
        }

        void onStart();
        void onPause();
        void onResume();
        void onStop();
        void onCompletion(MediaPlayer mediaPlayer);
    }
}
