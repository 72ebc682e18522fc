package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;
import com.tortemex.news2.widget.videoview.IfengMediaController;

/**
 * The full-screen controls came up: the title bar with the close button comes with them.
 */
public class ShownListener implements IfengMediaController.OnShownListener {

    private final VideoDetailPlay videoPlay;

    public ShownListener(VideoDetailPlay videoPlay, byte unused) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onShown() {
        VideoDetailPlay.showFullscreenView(videoPlay);
    }
}
