/*
 * Declares what a video player view offers. Three queries return its integer state, its integer
 * screen type and the URL being played. The other methods are event callbacks for preparation,
 * completion, buffering, seeking, errors, info, size changes, pause, resume, slider and volume
 * changes, and entering or leaving full screen.
 */
package com.tortemex.news2.ivideo;

public interface IMediaPalyerListener {

    /**
     * 播放器状态
     */
    int getState();

    /**
     * 屏幕类型
     */
    int getScreenType();

    /**
     * 播放url
     */
    String getUrl();
    void onPrepared();

    void onCompletion();

    void onAutoCompletion();

    void onBufferingUpdate(int percent);

    void onSeekSuccess();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onPause();

    void onResume();

    //当滑动条变化的时候改变
    void onScrollChange();

    //当调节音量条发生变化
    void volumeChange();

    void goBackThisListener();

    //自动全屏并且横屏
    void autoFullscreenRight();

    //自动全屏并且横屏
    void autoFullscreenLeft();

    //自动退出全屏
    void autoQuitFullscreen();

    //返回正常的播放界面
    boolean backNormalVideoPlayer();
}
