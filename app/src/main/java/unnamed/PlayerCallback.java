package unnamed;

/**
 * The player view that VideoPlayer reports to (the head of ActivePlayerStack): the playback
 * events, and the view's screen type and video url. IVideoPlayer implements it; the events it
 * does not follow (start, network change, release, volume change) do nothing by default.
 */
public interface PlayerCallback {
    int getScreenType();

    String getUrl();

    void onPrepared();

    void onPause();

    void onResume();

    void onProgressUpdate();

    void onSeekSuccess();

    void onAutoCompletion();

    void onCompletion(boolean auto);

    boolean exitFullscreen();

    void onGoBack();

    void onBufferUpdate(int time);

    void onError(int what, int extra);

    void onVideoSizeChanged();

    default void onStart() {
    }

    default void onNetworkChanged(int netType) {
    }

    default void onRelease(boolean isRotate) {
    }

    default void onVolumeChanged() {
    }
}
