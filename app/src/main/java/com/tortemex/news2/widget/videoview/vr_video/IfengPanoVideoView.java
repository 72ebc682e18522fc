/*
 * A frame layout that joins a GL surface for panoramic video, a PanoMediaPlayer, the controller
 * overlay, a buffering view and a cover made of picture, title and play button. initView inflates
 * the layout, creates the player and passes it to the controller, and registers listener objects
 * built with this view. It then builds the panorama manager on the GL surface. Those listeners
 * reach the private state through the static accessors. setDataSource chooses the given URL or a
 * default source, and showCover and hideCover switch between the cover and playback.
 */
package com.tortemex.news2.widget.videoview.vr_video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.AppConfig;
import unnamed.OnVrVideoPlayClickListener;
import unnamed.PanoDirectorProvider;
import unnamed.PanoEventListener;
import unnamed.PanoFallbackCallback;
import unnamed.PanoMediaPlayer;
import unnamed.PanoPlayModeCallable;
import unnamed.PanoProjectionProvider;
import unnamed.PanoSurfaceCallback;
import unnamed.PanoTouchListener;
import unnamed.PlayButtonClickListener;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;
import unnamed.VideoPreparedListener;
import unnamed.qm;
import unnamed.rc;
import unnamed.rf;

public class IfengPanoVideoView extends FrameLayout {

    /**
     * 预设的视角
     */
    private static rf[] angleSettings = new rf[]{
            rf.j().d(-8).b(-45),
            rf.j().d(-18).b(15).e(15),
            rf.j().d(-10).b(-10).e(-15),
            rf.j().d(-10).b(30).e(30),
            rf.j().d(-10).b(-30).e(-30),
            rf.j().d(-5).b(30).e(60),
            rf.j().d(-3).b(15).e(-45),
            rf.j().d(-3).b(15).e(-45).f(45),
            rf.j().d(-3).b(0).e(90)
    };

    /**
     * 初始角度
     */
    private rf initialRotation = rf.j().c(-8).b(-90);
    /**
     * 视频控制器，进度条等
     */
    private IfengPanoVideoController controller;
    /**
     * gl surface view
     */
    private GLSurfaceView glSurfaceView;
    /**
     * 全景图片管理器
     */
    private qm panoManager;

    /**
     * 视频播放器
     */
    private PanoMediaPlayer mediaPlayer;
    /**
     * 加载缓冲
     */
    private View bufferingView;
    /**
     * 封面标题
     */
    private TextView titleView;
    /**
     * 封面播放按钮
     */
    private ImageView  playButton;
    /**
     * 播放图片封面
     */
    private GalleryListRecyclingImageView backgroundImage;
    /**
     * Stored here and read by other classes through getPlayClickListener.
     */
    private OnVrVideoPlayClickListener playClickListener;


    /**
     * Static accessors give the helper listeners built with this view access to its private state.
     */
    public static PanoMediaPlayer getMediaPlayer(IfengPanoVideoView view) {
        return view.mediaPlayer;
    }

    public static IfengPanoVideoController getController(IfengPanoVideoView view) {
        return view.controller;
    }

    public static View getBufferingView(IfengPanoVideoView view) {
        return view.bufferingView;
    }

    public static OnVrVideoPlayClickListener getPlayClickListener(IfengPanoVideoView view) {
        return view.playClickListener;
    }

    public static qm getPanoManager(IfengPanoVideoView view) {
        return view.panoManager;
    }

    public static rf getInitialRotation(IfengPanoVideoView view) {
        return view.initialRotation;
    }

    /**
     * The cover's play button, title and picture go while the video plays (showCover brings them
     * back).
     */
    public static void hideCover(IfengPanoVideoView view) {
        view.playButton.setVisibility(GONE);
        view.titleView.setVisibility(GONE);
        view.backgroundImage.setVisibility(GONE);
    }

    public IfengPanoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public IfengPanoVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {

        // Inflating with this as the root attaches the children, so the findViewById calls below
        // find them.
        inflate(this.getContext(), R.layout.vr_video_view, this);
        this.glSurfaceView = (GLSurfaceView) this.findViewById(R.id.glSurfaceView);
        // The GL surface stays in the normal surface layer, and its pixel format carries alpha.
        this.glSurfaceView.setZOrderMediaOverlay(false);
        this.glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.mediaPlayer = new PanoMediaPlayer();

        this.controller = (IfengPanoVideoController) this.findViewById(R.id.vr_video_controller);
        // The controller and this view drive the same player instance.
        this.controller.setMediaPlayer(this.mediaPlayer);

        this.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        this.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        this.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        this.bufferingView = this.findViewById(R.id.video_buffering);
        this.backgroundImage = (GalleryListRecyclingImageView)this.findViewById(R.id.news_img);
        this.titleView = (TextView)this.findViewById(R.id.news_title);
        this.playButton = (ImageView)this.findViewById(R.id.video_play);
        this.playButton.setOnClickListener(new PlayButtonClickListener(this));
        // panoManager must exist before the event listener is registered on it just below.
        this.initPanoManager();
        this.controller.setOnPlayModeCheckCallable(new PanoPlayModeCallable(this));
        this.panoManager.a(new PanoEventListener(this));

    }


    public void setOnVrVideoPlayClickListener (OnVrVideoPlayClickListener listener){
        this.playClickListener = listener;
    }

    public void onPlaybackStart() {

    }

    public void showCover(){
        // The controller is hidden only while showing, so no hide animation starts on a bar that
        // is already hidden.
        if (this.controller.isShowing()) this.controller.hide();
        this.playButton.setVisibility(VISIBLE);
        this.titleView.setVisibility(VISIBLE);
        this.backgroundImage.setVisibility(VISIBLE);
    }


    /**
     * 初始化全景相关设置
     */
    private void initPanoManager () {
        // The manager is bound to the hosting Activity and to glSurfaceView, and each callback
        // object receives this view; the context must be an Activity.
        this.panoManager = qm.b((Activity)this.getContext()).a(101).b(true).b(3)
                .a(new PanoSurfaceCallback(this))
                .a(new PanoFallbackCallback(this))
                .a(true)
                .a(new PanoTouchListener(this))
                .a(new PanoProjectionProvider(this))
                .a(new rc().a(false).a(0.95f))
                .a(new PanoDirectorProvider(this))
                .a(this.glSurfaceView);
    }


    public void setVideoTitle(String title) {
        this.titleView.setText(title);
    }


    public void setBackgroundUrl(String url) {
        // The default cover is set first, so an empty or invalid URL leaves the placeholder.
        this.backgroundImage.setImageResource(AppConfig.VR_COVER_DEFAULT);
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            this.backgroundImage.setImageUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The Activity is passed to the panorama manager again after a configuration change.
        this.panoManager.a((Activity)this.getContext());
    }
    /**
     * 设置播放源，可以是本地也可以是网络视频
     */
    public void setDataSource(String sourceURL) {
        // A null or empty source falls back to the player's default data source.
        if (!TextUtils.isEmpty(sourceURL)) {
            this.mediaPlayer.setDataSource(sourceURL);
        }else {
            this.mediaPlayer.setDefaultDataSource(this.getContext());
        }
    }
}
