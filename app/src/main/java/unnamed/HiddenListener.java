package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;
import com.tortemex.news2.widget.videoview.IfengMediaController;

/**
 * The full-screen controls went: the title bar goes with them.
 */
public class HiddenListener implements IfengMediaController.OnHiddenListener {

    private final VideoDetailPlay videoPlay;

    public HiddenListener(VideoDetailPlay videoPlay, byte unused) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onHidden() {
        videoPlay.detachFullscreenView();
    }
}
