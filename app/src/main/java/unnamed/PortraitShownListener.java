package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;
import com.tortemex.news2.widget.videoview.IfengMediaController;

/**
 * The controls in the page came up: the overlay with the sound and orientation buttons comes with
 * them.
 */
public class PortraitShownListener implements IfengMediaController.OnShownListener {

    private final VideoDetailPlay videoPlay;

    public PortraitShownListener(VideoDetailPlay videoPlay, byte unused) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onShown() {
        videoPlay.attachOverlay();
    }
}
