package unnamed;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * Each eye's camera starts at the view's initial rotation.
 */
public class PanoDirectorProvider implements qm.DirectorFactory {

    private final IfengPanoVideoView videoView;

    public PanoDirectorProvider(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public rf createDirector(int index) {
        return IfengPanoVideoView.getInitialRotation(videoView);
    }
}
