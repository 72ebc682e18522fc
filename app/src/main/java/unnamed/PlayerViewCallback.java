package unnamed;

/**
 * What IfengVideoView asks of the page it plays in (VideoDetailPlay): the ad overlay with its skip
 * countdown while pre-roll ads play, and the layer shown when the video has ended.
 */
public interface PlayerViewCallback {
    void showAdOverlay();

    void hideAdOverlay();

    void updateSkipCountdown(int seconds);

    void showCompleteLayer();
}
