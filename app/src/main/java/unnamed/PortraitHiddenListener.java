package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;
import com.tortemex.news2.widget.videoview.IfengMediaController;

/**
 * The controls in the page went: the overlay goes with them, unless an ad plays (its skip
 * countdown stays).
 */
public class PortraitHiddenListener implements IfengMediaController.OnHiddenListener {

    private final VideoDetailPlay videoPlay;

    public PortraitHiddenListener(VideoDetailPlay videoPlay, byte unused) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onHidden() {
        if (!videoPlay.videoView.isPlayingAd()) {
            videoPlay.detachOverlay();
        }
    }
}
